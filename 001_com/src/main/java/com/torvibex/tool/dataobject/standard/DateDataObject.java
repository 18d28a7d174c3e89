package com.torvibex.tool.dataobject.standard;

import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This data object wraps a date in a data object,
 * so this can be written/read to files upon other data-objects.
 */
public final class DateDataObject implements I_DataObject {

    /** The property definitions */
    private static final DataPropertyDefinition dateDefinition =
        new DataPropertyDefinition("Date", "d",
            "9", false);

    /** The list of properties */
    private static final DataPropertyDefinition[] definitions =
        new DataPropertyDefinition[] {dateDefinition};

    /** The format we use to represent dates reliably in strings */
    private static SimpleDateFormat formatter = null;

    /** The date we represent */
    private Date date;

    /** Create a date data-object wrapping the input date */
    public DateDataObject(Date date) {
        if (date == null) {
            throw new RuntimeException("DateDataObject : Cannot accept a null date");
        }

        this.date = date;
    }

    /** Default constructor for data-object initialization */
    public DateDataObject(I_DataObjectInitializer initializer) throws Exception {
        initializer.setPropertyValues(this);
    }

    /**
     * Get the list of properties that we support.
     * Here there is only one property handled transparently.
     */
    @Override
    public final DataPropertyDefinitionList getPropertyDefinitions() {
        return new DataPropertyDefinitionList(0, definitions, null, null);
    }

    private static synchronized SimpleDateFormat getFormat() {
        if (formatter == null) {
            formatter = new SimpleDateFormat("yyyy.MM.dd");
        }

        return (SimpleDateFormat) formatter.clone();
    }

    @Override
    public final void getPropertyValue(DataPropertyDefinition definition,
            I_PropertyValueSetter setter) throws PropertyNotFoundException {

        if (definition == dateDefinition) {
            setter.setString(getFormat().format(date));
            return;
        }

        throw new PropertyNotFoundException(definition);
    }

    @Override
    public final void setPropertyValue(DataPropertyDefinition definition,
            I_PropertyValueGetter getter) throws
            PropertyNotFoundException, InvalidPropertyValueException {

        if (definition == dateDefinition) {
            try {
                date = getFormat().parse(getter.getString());
                return;
            } catch (ParseException e) {
                throw new InvalidPropertyValueException(definition,
                    "Invalid date string '" + getter.getString() + "'");
            }
        }

        throw new PropertyNotFoundException(definition);
    }

    /** Convenience method to get the underlying date */
    public final Date getDate() {
        return date;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

}
