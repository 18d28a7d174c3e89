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
public final class DateTimeDataObject implements I_DataObject {

    /** The property definitions */
    private static final DataPropertyDefinition dateTimeDefinition =
        new DataPropertyDefinition("DateTime", "d",
            "9", false);

    /** The list of properties */
    private static final DataPropertyDefinition[] definitions =
        new DataPropertyDefinition[] {dateTimeDefinition};

    /** The format we use to represent dates reliably in strings */
    private static SimpleDateFormat formatter = null;

    /** The date we represent */
    private Date dateTime;

    /** Create a date data-object wrapping the input date */
    public DateTimeDataObject(Date date) {
        if (date == null) {
            throw new RuntimeException("DateTimeDataObject : Cannot accept a null date");
        }

        this.dateTime = date;
    }

    /** Default constructor for data-object initialization */
    public DateTimeDataObject(I_DataObjectInitializer initializer) throws Exception {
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
            formatter = new SimpleDateFormat("yyyy.MM.dd.HH.mm.ss.SSS");
        }

        return (SimpleDateFormat) formatter.clone();
    }

    @Override
    public final void getPropertyValue(DataPropertyDefinition definition,
            I_PropertyValueSetter setter) throws PropertyNotFoundException {

        if (definition == dateTimeDefinition) {
            setter.setString(getFormat().format(dateTime));
            return;
        }

        throw new PropertyNotFoundException(definition);
    }

    @Override
    public final void setPropertyValue(DataPropertyDefinition definition,
            I_PropertyValueGetter getter) throws
            PropertyNotFoundException, InvalidPropertyValueException {

        if (definition == dateTimeDefinition) {
            try {
                dateTime = getFormat().parse(getter.getString());
                return;
            } catch (ParseException e) {
                throw new InvalidPropertyValueException(definition,
                    "Invalid date string '" + getter.getString() + "'");
            }
        }

        throw new PropertyNotFoundException(definition);
    }

    /** Convenience method to get the underlying date-time */
    public final Date getDate() {
        return dateTime;
    }

    public final void setDate(Date date) {
        this.dateTime = date;
    }

}
