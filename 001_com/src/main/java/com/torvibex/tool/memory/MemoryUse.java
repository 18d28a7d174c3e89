package com.torvibex.tool.memory;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.Strings;
import com.torvibex.tool.Types;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.mutable.MBoolean;
import com.torvibex.tool.mutable.MByte;
import com.torvibex.tool.mutable.MDouble;
import com.torvibex.tool.mutable.MFloat;
import com.torvibex.tool.mutable.MInteger;
import com.torvibex.tool.mutable.MLong;
import com.torvibex.tool.mutable.MShort;
import com.torvibex.tool.mutable.MString;

import java.util.ArrayList;

/**
 * Class to represent a memory use. A memory use represents the memory use
 * or part of the memory use caused by a process or a data object.
 * A memory use tree can show the detail of the root memory use. For example
 * the root memory use may be named "memory" and could have a single child
 * memory use named "process" which would have lots of subordinates memory uses,
 * each maybe associated with a running thread.
 */
public final class MemoryUse implements I_DataObject
{
    /**
     * The type strings "9" and "5" are passed on as given. Changing them changes how the property
     * is typed by the data object layer.
     */
    private static final DataPropertyDefinition descriptionProperty =
        new DataPropertyDefinition("Description", "d", "9", false);

    private static final DataPropertyDefinition sizeProperty =
        new DataPropertyDefinition("Size", "s", "5", false);

    private static final DataPropertyDefinition totalSizeProperty =
        new DataPropertyDefinition("TotalSize", "t", "5", false);

    /**
     * The true flag pairs with the setObjects/getObjects calls used for the child list.
     */
    private static final DataPropertyDefinition memoryProperty =
        new DataPropertyDefinition("Memory", "m", MemoryUse.class.getName(),
            true);

    private static final DataPropertyDefinition[]  propertyDefinitions =
    {
        descriptionProperty,
        sizeProperty,
        totalSizeProperty,
        memoryProperty
    };

    private String  description;
    private long    size;
    private long    totalSize;

    /**
     * Never null after construction. setPropertyValue replaces the whole list rather than
     * appending to it.
     */
    private ArrayList<MemoryUse>  children;

    public MemoryUse(final String description, final long size)
    {
        this.description = description;
        this.size = size;

        // The total is not kept up to date by add(). It stays 0 until computeTotalSize runs.
        totalSize = Numbers.intToLong(0);

        children = new ArrayList<>();
    }

    public MemoryUse(final String description)
    {
        this(description, 0);
    }

    public static I_DataObject newDataObject(I_DataObjectInitializer initializer)
    {
        // Description starts null and is filled only if the initializer sets it.
        return initializer.setPropertyValues(new MemoryUse(null, 0));
    }

    public final DataPropertyDefinitionList getPropertyDefinitions()
    {
        return new DataPropertyDefinitionList(0, propertyDefinitions, null,
            null);
    }

    public final void getPropertyValue(DataPropertyDefinition propertyDefinition,
        I_PropertyValueSetter valueSetter)
        throws PropertyNotFoundException
    {
        if (propertyDefinition == descriptionProperty)
            valueSetter.setString(description);
        else if (propertyDefinition == sizeProperty)
            valueSetter.setLong(size);
        else if (propertyDefinition == totalSizeProperty)
            valueSetter.setLong(totalSize);
        else if (propertyDefinition == memoryProperty)
            valueSetter.setObjects(children.toArray());
        else
            throw new PropertyNotFoundException(propertyDefinition);
    }

    public final void setPropertyValue(DataPropertyDefinition propertyDefinition,
        I_PropertyValueGetter valueGetter)
        throws PropertyNotFoundException, InvalidPropertyValueException
    {
        if (propertyDefinition == descriptionProperty)
            description = valueGetter.getString();
        else if (propertyDefinition == sizeProperty)
            size = valueGetter.getLong();
        else if (propertyDefinition == totalSizeProperty)
            totalSize = valueGetter.getLong();
        else if (propertyDefinition == memoryProperty)
        {
            final Object[]  objects = valueGetter.getObjects();

            // Replaces any children added before, so deserialisation does not merge with existing
            // entries.
            children = Types.getTypedList(objects, new MemoryUse[0]);
        }
        else
            throw new PropertyNotFoundException(propertyDefinition);
    }

    /**
     * Gets memory use description.
     *
     * @return Description.
     */
    public final String getDescription()
    {
        return description;
    }

    /**
     * Gets memory use size. This is the size of this memory use excluding
     * children.
     *
     * @return Size in bytes.
     */
    public final long getSize()
    {
        return size;
    }

    /**
     * Gets the total memory use size. This is the size of this memory use
     * including all children.
     * By default the total size is set to 0 and it is computed using
     * computeTotalSize().
     *
     * @return Total size in bytes.
     */
    public final long getTotalSize()
    {
        return totalSize;
    }

    /**
     * Computes total memory use size which is this memory use size plus the
     * total children size.
     *
     * @return Total size.
     */
    final long computeTotalSize()
    {
        // Recomputes from scratch on each call, so calling it twice does not double-count.
        // Example: size 10 with children whose totals are 5 and 7 gives 22.
        totalSize = size;

        // Recursion visits every child. The tree must not contain cycles, or this never ends. A
        // child shared by two parents is counted under each.
        for (final MemoryUse child: children)
            totalSize = Numbers.addLong(totalSize, child.computeTotalSize());

        return totalSize;
    }

    /**
     * Adds a children memory use.
     *
     * @param child Children memory use to add.
     *
     * @return Child added.
     */
    public final MemoryUse add(final MemoryUse child)
    {
        // Null children are ignored and null is returned, so callers can pass an optional child
        // without checking.
        if (child != null)
            children.add(child);
        
        return child;
    }

    /**
     * Adds a children memory use.
     *
     * @param description Description of memory use process.
     * @param size Size in bytes.
     *
     * @return Child added.
     */
    public final MemoryUse add(final String description, final long size)
    {
        return add(new MemoryUse(description, size));
    }

    /**
     * Adds a children memory use.
     *
     * @param description Description of memory use process.
     *
     * @return Child added.
     */
    public final MemoryUse add(final String description)
    {
        return add(new MemoryUse(description, 0));
    }

    /**
     * Prints memory use.
     *
     * @param prefix Prefix to use for line output.
     * @param currentDepth Current depth.
     * @param maximumDepth Maximum depth to print. Zero indicates only the root.
     */
    public final void print(final String prefix, final int currentDepth,
        final int maximumDepth)
    {
        // Prints totalSize, so run computeTotalSize first or every line shows "0 B". With prefix
        // "/", root "memory" prints "/memory : ..." and its child "process" prints
        // "/memory/process : ...".
        Message.print("MemoryUse", prefix + description + " : " +
            getSizeDescription(totalSize));

        // Depth 0 prints only the node it is called on. Depth 1 adds its direct children, and so
        // on.
        if (currentDepth >= maximumDepth)
            return;

        for (final MemoryUse child: children)
            child.print(prefix + description + "/", currentDepth + 1,
                maximumDepth);
    }

    /**
     * Prints memory use.
     *
     * @param maximumDepth Maximum depth to print. Zero indicates only the root.
     */
    public final void print(int maximumDepth)
    {
        // A negative depth prints nothing.
        if (maximumDepth >= 0)
            print("/", 0, maximumDepth);
    }

    /**
     * Gets size expressed in her natural unit (bytes, kilobytes, megabytes,
     * gigabytes, terabytes).
     *
     * @param size Size in bytes.
     *
     * @return Size with natural unit.
     */
    public static String getSizeDescription(final long size)
    {
        // Integer division truncates. A unit is used only once the value in it reaches 10: 10239
        // gives "10239 B", 10240 gives "10 KB", and 1572864 gives "1536 KB".
        long  kilobytes = size / 1024;

        // A negative size divides toward zero, stays below 10 and is shown in bytes.
        if (kilobytes < 10)
            return size + " B";

        long   megabytes = kilobytes / 1024;

        if (megabytes < 10)
            return kilobytes + " KB";

        long   gigabytes = megabytes / 1024;

        if (gigabytes < 10)
            return megabytes + " MB";

        long   terabytes = gigabytes / 1024;

        if (terabytes < 10)
            return gigabytes + " GB";

        return terabytes + " TB";
    }

    /**
     * Gets the size (bytes) taken by an object with no state. This is also
     * the minimum size taken by all objects.
     *
     * @return The minimum size taken by any object.
     */
    public static long getObjectSize()
    {
        // Fixed estimates, not read from the running VM.
        return Numbers.intToLong(16);
    }

    /**
     * Gets the size of a pointer (bytes).
     *
     * @return The size of a pointer in bytes.
     */
    public static long getPointerSize()
    {
        return Numbers.intToLong(8);
    }

    /**
     * Gets array size (bytes). This is the size without the elements.
     *
     * @param length The number of elements.
     *
     * @return Size of array without the elements in bytes.
     */
    public static long getArraySize(final int length)
    {
        // 8 bytes per element with no header. The shift is done in int before widening, so it is
        // exact only for lengths below 2^28.
        return Numbers.intToLong(length << 3);
    }

    /**
     * Gets array instance size (bytes). This is the size of the array
     * including the pointers stored in the array.
     *
     * @param array Array.
     *
     * @return Size of array without the elements in bytes.
     */
    public static long getArrayInstanceSize(final Object[] array)
    {
        if (array == null)
            return Numbers.intToLong(0);

        // An 8-byte header plus 8 bytes per entry. Three entries give 32. Null gives 0.
        return Numbers.intToLong(8 + (Numbers.arrayLength(array) << 3));
    }

    /**
     * Gets the size taken by an object in memory.
     *
     * @param object Object to get the size of.
     *
     * @return Size taken by object.
     */
    public static long getByteSize(final Object object)
    {
        if (object == null)
            return 0;

        // Boxed values count as the object size plus the payload. Integer gives 16 + 4 = 20.
        if (object instanceof Boolean)
            return Numbers.addLong(getObjectSize(), 1);

        if (object instanceof Byte)
            return Numbers.addLong(getObjectSize(), 1);

        if (object instanceof Short)
            return Numbers.addLong(getObjectSize(), 2);

        if (object instanceof Integer)
            return Numbers.addLong(getObjectSize(), 4);

        if (object instanceof Long)
            return Numbers.addLong(getObjectSize(), 8);

        if (object instanceof Float)
            return Numbers.addLong(getObjectSize(), 4);

        if (object instanceof Double)
            return Numbers.addLong(getObjectSize(), 8);

        if (object instanceof Character)
            return Numbers.addLong(getObjectSize(), 2);

        if (object instanceof String)
        {
            final int  length = Strings.getLength((String)object);

            // Not based on getObjectSize: 36 plus 2 bytes per character. "abc" gives 42.
            return Numbers.intToLong(36 + 2 * length);
        }

        if (object instanceof MBoolean)
            return Numbers.addLong(getObjectSize(), 1);

        if (object instanceof MByte)
            return Numbers.addLong(getObjectSize(), 1);

        if (object instanceof MShort)
            return Numbers.addLong(getObjectSize(), 2);

        if (object instanceof MInteger)
            return Numbers.addLong(getObjectSize(), 4);

        if (object instanceof MLong)
            return Numbers.addLong(getObjectSize(), 8);

        if (object instanceof MFloat)
            return Numbers.addLong(getObjectSize(), 4);

        if (object instanceof MDouble)
            return Numbers.addLong(getObjectSize(), 8);

        if (object instanceof MString)
        {
            final String  string = ((MString)object).get();

            // 24 plus the string's size. A null string adds 0, giving 24.
            return Numbers.addLong(Numbers.intToLong(24), getByteSize(string));
        }

        // Unknown types count as 0 and are only warned about, so totals can come out smaller than
        // the real use.
        Message.printWarning("MemoryUse", "Unable to get size of object " +
            Strings.getClassName(object));

        return 0;
    }

    /**
     * Adds a 32-bit value to a size.
     *
     * @param size Size to add to.
     * @param value 32-bit value to add.
     *
     * @return Sum of size and value.
     */
    public static long addSize32(final long size, final int value)
    {
        return Numbers.addLong(size, Numbers.intToLong(value));
    }

    /**
     * Adds the size of a specific number of elements having the same size to
     * a base size.
     *
     * @param size 64-bit size to add value to.
     * @param count Number of elements.
     * @param elementSize Size of an element in bytes.
     *
     * @return Sum of 64-bit size and total element size.
     */
    public static long addCountedSize32(final long size, final int count,
        final int elementSize)
    {
        // count * elementSize is multiplied in int before widening, so the product must fit in an
        // int. 1000 × 8 gives 8000.
        return addSize32(size, count * elementSize);
    }

    /**
     * Adds a 64-bit value to a size.
     *
     * @param size Size to add to.
     * @param value 64-bit value to add.
     *
     * @return Sum of size and value.
     */
    public static long addSize64(final long size, final long value)
    {
        return Numbers.addLong(size, value);
    }

    /**
     * Adds the size of a specific number of elements having the same size to
     * a base size.
     *
     * @param size 64-bit size to add value to.
     * @param count Number of elements.
     * @param elementSize Size of an element in bytes.
     *
     * @return Sum of 64-bit size and total element size.
     */
    public static long addCountedSize64(final long size, final int count,
        final long elementSize)
    {
        // Multiplies in long, so products above the int range still fit. 300000000 × 8 gives
        // 2400000000.
        return addSize64(size, Numbers.mulLong(Numbers.intToLong(count),
            elementSize));
    }
}
