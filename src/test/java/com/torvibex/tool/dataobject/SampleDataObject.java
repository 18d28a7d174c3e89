/*
 * Implements I_DataObject for tests, with a string, an int, a double, long and string arrays, a
 * nested object and an array of objects. A serializer reads a value by passing a definition to
 * getPropertyValue, which pushes the matching field into the setter. It writes a value back
 * through setPropertyValue, which pulls it from the getter. Both methods pick the field by
 * comparing the definition with the static constants by identity. equals compares every field, so
 * round-trip tests can assert the rebuilt object against the original.
 */
package com.torvibex.tool.dataobject;

import com.torvibex.tool.Types;

import java.util.Arrays;
import java.util.Objects;

/** A data object as an application defines one: strings, numbers, arrays and a nested object. */
public final class SampleDataObject implements I_DataObject
	{
	/**
	 * The last constructor argument is true exactly for the three array-valued fields: VALUES,
	 * TAGS and ITEMS.
	 */
	private static final DataPropertyDefinition NAME = new DataPropertyDefinition ("Name", "n", PrimitiveTypes.STRING, false);
	private static final DataPropertyDefinition COUNT = new DataPropertyDefinition ("Count", "c", PrimitiveTypes.INT, false);
	private static final DataPropertyDefinition RATIO = new DataPropertyDefinition ("Ratio", "r", PrimitiveTypes.DOUBLE, false);
	private static final DataPropertyDefinition VALUES = new DataPropertyDefinition ("Values", "v", PrimitiveTypes.LONG, true);
	private static final DataPropertyDefinition TAGS = new DataPropertyDefinition ("Tags", "t", PrimitiveTypes.STRING, true);
	/**
	 * Object-valued properties name their type by class name. Here that is this class itself, so
	 * instances nest recursively.
	 */
	private static final DataPropertyDefinition CHILD = new DataPropertyDefinition ("Child", "ch", SampleDataObject.class.getName (), false);
	private static final DataPropertyDefinition ITEMS = new DataPropertyDefinition ("Items", "i", SampleDataObject.class.getName (), true);
	private static final DataPropertyDefinition [] PROPERTIES = {NAME, COUNT, RATIO, VALUES, TAGS, CHILD, ITEMS};

	public String name;
	public int count;
	public double ratio;
	public long [] values;
	public String [] tags;
	public SampleDataObject child;
	public SampleDataObject [] items;

	public SampleDataObject (String name, int count, double ratio, long [] values, String [] tags, SampleDataObject child, SampleDataObject [] items)
		{
		this.name = name;  this.count = count;  this.ratio = ratio;  this.values = values;
		this.tags = tags;  this.child = child;  this.items = items;
		}

	/**
	 * The initializer is handed the new, empty instance to fill in. Any field it does not set
	 * keeps its Java default.
	 */
	public SampleDataObject (I_DataObjectInitializer initializer)
		{
		initializer.setPropertyValues (this);
		}

	/** A sample with a nested object and an array of objects; tagCount strings make it as large as wanted. */
	public static SampleDataObject sample (int tagCount)
		{
		// tagCount is the array length. Zero gives an empty array, and a negative count throws
		// NegativeArraySizeException.
		String [] tags = new String [tagCount];
		for (int i = 0; i < tagCount; i++)
			tags [i] = "tag-" + (i % 7) + " \u00e9t\u00e9 <&>";
		// The leaf carries edge values: a negative count, Long.MIN_VALUE and an empty array of
		// objects.
		SampleDataObject leaf = new SampleDataObject ("leaf", -3, 0.25, new long [] {Long.MIN_VALUE}, new String [] {"x"}, null, new SampleDataObject [0]);
		// One leaf instance serves as the child and as both items. 1L << 40 (1099511627776) needs
		// more than 32 bits.
		return new SampleDataObject ("root", 42, 3.5, new long [] {1, -2, 1L << 40}, tags, leaf, new SampleDataObject [] {leaf, leaf});
		}

	@Override
	public DataPropertyDefinitionList getPropertyDefinitions ()
		{
		// A new list is built on each call from the fixed PROPERTIES array.
		return new DataPropertyDefinitionList (0, PROPERTIES, null, null);
		}

	@Override
	public void getPropertyValue (DataPropertyDefinition p, I_PropertyValueSetter s)
		{
		// Matching is by reference, so a definition equal in content but a different instance
		// falls through to PropertyNotFoundException.
		if (p == NAME) s.setString (name);
		else if (p == COUNT) s.setInt (count);
		else if (p == RATIO) s.setDouble (ratio);
		else if (p == VALUES) s.setLongs (values);
		else if (p == TAGS) s.setStrings (tags);
		else if (p == CHILD) s.setObject (child);
		else if (p == ITEMS) s.setObjects (items);
		else throw new PropertyNotFoundException (p);
		}

	@Override
	public void setPropertyValue (DataPropertyDefinition p, I_PropertyValueGetter g)
		{
		if (p == NAME) name = g.getString ();
		else if (p == COUNT) count = g.getInt ();
		else if (p == RATIO) ratio = g.getDouble ();
		else if (p == VALUES) values = g.getLongs ();
		else if (p == TAGS) tags = g.getStrings ();
		else if (p == CHILD) child = (SampleDataObject)g.getObject ();
		else if (p == ITEMS) items = Types.getTypedArray (g.getObjects (), new SampleDataObject [0]);
		else throw new PropertyNotFoundException (p);
		}

	@Override
	public boolean equals (Object o)
		{
		if (!(o instanceof SampleDataObject)) return false;
		SampleDataObject d = (SampleDataObject)o;
		// ratio is compared with ==, so NaN never equals itself and 0.0 equals -0.0. child is
		// compared recursively through equals.
		return Objects.equals (name, d.name) && count == d.count && ratio == d.ratio && Arrays.equals (values, d.values)
			&& Arrays.equals (tags, d.tags) && Objects.equals (child, d.child) && Arrays.equals (orEmpty (items), orEmpty (d.items));
		}

	/** No objects and an empty array of objects read back alike. */
	private static SampleDataObject [] orEmpty (SampleDataObject [] a)
		{
		return a == null ? new SampleDataObject [0] : a;
		}

	@Override
	public int hashCode ()
		{
		// Hashes only name and count, a subset of what equals compares, so equal objects still get
		// equal hashes.
		return Objects.hash (name, count);
		}

	@Override
	public String toString ()
		{
		// Tags are shown only by their count (-1 for null), which keeps the output short for large
		// samples.
		return name + "/" + count + "/" + ratio + "/" + Arrays.toString (values) + "/" + (tags == null ? -1 : tags.length) + "/" + child + "/" + Arrays.toString (items);
		}
	}
