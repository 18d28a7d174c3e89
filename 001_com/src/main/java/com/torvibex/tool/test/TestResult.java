package com.torvibex.tool.test;

import com.torvibex.tool.Times;
import com.torvibex.tool.XMLDocuments;
import com.torvibex.tool.dataobject.DataPropertyDefinition;
import com.torvibex.tool.dataobject.DataPropertyDefinitionList;
import com.torvibex.tool.dataobject.I_DataObject;
import com.torvibex.tool.dataobject.I_DataObjectInitializer;
import com.torvibex.tool.dataobject.I_PropertyValueGetter;
import com.torvibex.tool.dataobject.I_PropertyValueSetter;
import com.torvibex.tool.dataobject.InvalidPropertyValueException;
import com.torvibex.tool.dataobject.PropertyNotFoundException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data object that describes the results of a unit test.
 */
public final class TestResult implements I_DataObject
{
	/** Result string for test success. */
	public static final String RESULT_SUCCESS = "Success";

	/** Result string for test failure. */
	public static final String RESULT_FAILED = "Failed";

	// Definitions of data object properties.
	private static final DataPropertyDefinition unitNameProperty = new DataPropertyDefinition("UnitName", "u", "9", false);
	private static final DataPropertyDefinition testNameProperty = new DataPropertyDefinition("TestName", "n", "9", false);
	private static final DataPropertyDefinition testResultProperty = new DataPropertyDefinition("TestResult", "r", "9", false);
	private static final DataPropertyDefinition detailsProperty = new DataPropertyDefinition("Details", "d", "9", false);
	private static final DataPropertyDefinition timestampProperty = new DataPropertyDefinition("Timestamp", "t", "9", false);

	/**
	 * The getter and setter below match definitions by reference against these instances, so a
	 * caller must pass one of these objects; an equal copy throws PropertyNotFoundException.
	 */
	private static final DataPropertyDefinition[] properties = {
		unitNameProperty,testNameProperty,testResultProperty,detailsProperty,timestampProperty };

	// Member variables.
	private String unitName;
	private String testName;
	private String testResult;
	private String details;
	private String timestamp;

	/**
	 * Creates a new TestResult data object.
	 * @param unitName the name of the unit being tested
	 * @param testName the name of the test that was performed
	 * @param testResult the result of the test
	 */
	public TestResult(String unitName,String testName,String testResult)
	{ this(unitName,testName,testResult,null); }

	/**
	 * Creates a new TestResult data object.
	 * @param unitName the name of the unit being tested
	 * @param testName the name of the test that was performed
	 * @param testResult the result of the test
	 * @param details additional details about the test, can be null
	 */
	public TestResult(String unitName,String testName,String testResult,String details)
	{ this.unitName = unitName;
		this.testName = testName;
		this.testResult = testResult;
		this.details = details;
		// The timestamp is the creation time, formatted with Times.DATETIME_FORMAT;
		// parseTestDocument overwrites it with the stored value.
		this.timestamp = Times.DATETIME_FORMAT.format(new Date()); }

	/**
	 * Constructor that can be called by I_DataObjectInitializer.
	 * @param initializer the initializer that will set the member variables
	 * @throws Exception if there is an error setting the member variables
	 */
	public TestResult(I_DataObjectInitializer initializer)
	throws Exception
	{ initializer.setPropertyValues(this); }

	// Methods required by the I_DataObject interface.

	/**
	 * Gets a DataPropertyDefinitionList describing the properties of this data object.
	 * @return a DataPropertyDefinitionList describing the properties of this data object
	 */
	public final DataPropertyDefinitionList getPropertyDefinitions()
	{ return new DataPropertyDefinitionList(0,properties,null,null); }

	/**
	 * Returns the value of a property via a I_PropertyValueSetter instance.
	 * @param pd the definition the of property to get the value for
	 * @param setter the I_PropertyValueSetter instance to set the property on
	 * @throws PropertyNotFoundException if the property is not defined in the data object
	 */
	public final void getPropertyValue(DataPropertyDefinition pd,I_PropertyValueSetter setter)
	throws PropertyNotFoundException
	{ if (pd==unitNameProperty) setter.setString(unitName);
		else if (pd==testNameProperty) setter.setString(testName);
		else if (pd==testResultProperty) setter.setString(testResult);
		else if (pd==detailsProperty) setter.setString(details);
		else if (pd==timestampProperty) setter.setString(timestamp);
		else throw new PropertyNotFoundException(pd); }

	/**
	 * Sets the value of a property via a I_PropertyValueGetter instance.
	 * @param pd the definition of the property to set the value for
	 * @param getter the I_PropertyValueGetter instance to get the property value from
	 * @throws PropertyNotFoundException if the property is not defined in the data object
	 * @throws InvalidPropertyValueException if the property value cannot be parsed
	 */
	public final void setPropertyValue(DataPropertyDefinition pd,I_PropertyValueGetter getter)
	throws PropertyNotFoundException,InvalidPropertyValueException
	{ if (pd==unitNameProperty) unitName = getter.getString();
		else if (pd==testNameProperty) testName = getter.getString();
		else if (pd==testResultProperty) testResult = getter.getString();
		else if (pd==detailsProperty) details = getter.getString();
		else if (pd==timestampProperty) timestamp = getter.getString();
		else throw new PropertyNotFoundException(pd); }

	// Methods specific to this class.

	/** Gets the unit name of the test result. */
	public final String getUnitName() { return unitName; }

	/** Gets the name of the test result. */
	public final String getTestName() { return testName; }

	/** Gets the full name of the test result, equal to UnitName.TestName. */
	public final String getFullName()
	{ return this.unitName + "." + this.testName; }

	/** Gets the result of the test. */
	public final String getTestResult() { return testResult; }

	/** Gets additional details about the test. */
	public final String getDetails() { return details; }

	/** Gets the timestamp of the test result. */
	public final String getTimestamp() { return timestamp; }

	/** Determines whether a test name is masked using wildcards (*). */
	public static boolean isMasked(String name,String mask)
	{ if (mask==null) return true;
		else if (mask.length()==0) return true;
		else if (mask.equals("*")) return true;
		else if (mask.endsWith(".*")) return name.startsWith(mask.substring(0,mask.length() - 2));
		else if (mask.endsWith("*")) return name.startsWith(mask.substring(0,mask.length() - 1));
		else if (mask.startsWith("*")) return name.endsWith(mask.substring(1,mask.length()));
		else return name.equals(mask); }

	/**
	 * Adds this test result to an XML document.
	 * @param parent the test element within an XML document
	 */
	public final void addToDocument(Element parent)
	{ Element test = XMLDocuments.appendElement(parent,"TestResult",null);
		XMLDocuments.appendElement(test,"UnitName",unitName);
		XMLDocuments.appendElement(test,"TestName",testName);
		XMLDocuments.appendElement(test,"TestResult",testResult);
		// Details is optional, and a null value writes no Details element. Text that starts with
		// '<' and ends with '>' is added as XML markup, anything else as plain text.
		if (details!=null)
		{ if (details.startsWith("<") && details.endsWith(">"))
			 XMLDocuments.appendXMLElement(test,"Details",details);
			else XMLDocuments.appendElement(test,"Details",details); }
		XMLDocuments.appendElement(test,"Timestamp",timestamp); }

	/**
	 * Creates an XML test document given a list of TestResult instances.
	 * @param tests a list of TestResult instances describing the outcome of the unit tests
	 */
	public static Document createTestDocument(List<TestResult> tests)
	throws Exception
	{ Document doc = XMLDocuments.newDocument();
		Element root = XMLDocuments.appendElement(doc,"TestResults",null);
		// Each result becomes one TestResult child of the TestResults root, in list order. An
		// empty list gives a root with no children.
		for (TestResult _r : tests) _r.addToDocument(root);
		return doc; }

	/**
	 * Parses a test result document and adds each test to an ArrayList of TestResult instances.
	 * @param doc the document containing the test results information
	 */
	public static ArrayList<TestResult> parseTestDocument(Document doc)
	throws Exception
	{ ArrayList<TestResult> results = new ArrayList<TestResult>();
		Element root = doc.getDocumentElement();
		// Only TestResult children of the root are read, and the root's own name is not checked. A
		// missing child element gives a null field.
		for (Element test: XMLDocuments.getChildren2(root,"TestResult"))
		{ String unitName = XMLDocuments.getChildValue(test,"UnitName",null);
			String testName = XMLDocuments.getChildValue(test,"TestName",null);
			String testResult = XMLDocuments.getChildValue(test,"TestResult",null);
			String details = XMLDocuments.getChildValue(test,"Details",null);
			String timestamp = XMLDocuments.getChildValue(test,"Timestamp",null);
			TestResult _r = new TestResult(unitName,testName,testResult,details);
			// Restore the stored timestamp, replacing the one the constructor took from the
			// current time.
			_r.timestamp = timestamp;
			results.add(_r); }
		return results; }

	/**
	 * Executes a series of unit tests on the memory subsystem of the current JVM.
	 * @param unitName the name of the unit being tested
	 * @param unitMask the mask of the test to run
	 * @param tests list of TestResult instances to receive results
	 */
	public static void runMemoryTests(String unitName,String unitMask,List<TestResult> tests)
	{ Runtime runt = Runtime.getRuntime();
		// Shifting right by 20 turns bytes into whole megabytes and drops the remainder, e.g.
		// 536870912 >> 20 = 512.
		int memMax = (int)(runt.maxMemory() >> 20);
		int memTotal = (int)(runt.totalMemory() >> 20);
		int memFree = (int)(runt.freeMemory() >> 20);
		// Used is the heap claimed so far minus its free part, e.g. total 256 and free 56 give
		// 200.
		int memUsed = memTotal - memFree;
		if (isMasked(unitName + ".MemMax",unitMask))
		tests.add(new TestResult(unitName,"MemMax",memMax + ""));
		if (isMasked(unitName + ".MemUsed",unitMask))
		tests.add(new TestResult(unitName,"MemUsed",memUsed + ""));
		// Free is measured against the maximum heap, not the current total: max 512 and used 200
		// give 312.
		if (isMasked(unitName + ".MemFree",unitMask))
		tests.add(new TestResult(unitName,"MemFree",(memMax - memUsed) + ""));
		// Load is the percentage of the maximum heap as a double, e.g. 100.0 * 200 / 512 =
		// 39.0625.
		if (isMasked(unitName + ".MemLoad",unitMask))
		tests.add(new TestResult(unitName,"MemLoad",(100.0 * memUsed) / memMax + "")); }

	/**
	 * Executes a series of unit tests on the processor subsystem of the current JVM.
	 * Currently adds no results.
	 * @param unitName the name of the unit being tested
	 * @param unitMask the mask of the test to run
	 * @param tests list of TestResult instances to receive results
	 */
	public static void runProcessorTests(String unitName,String unitMask,List<TestResult> tests)
	{ }

	/**
	 * Finds a particular test result in an array of test results.
	 * @param results array contain one or more test results
	 * @param name full name of the test (UnitName.TestName) to find
	 * @return TestResult instance containing the test or null if not found
	 */
	public static TestResult findTest(TestResult[] results,String name)
	{ if (results==null) return null;
		// Names are compared as UnitName.TestName, ignoring case, and the first match wins. A null
		// name matches nothing.
		for (TestResult _r: results)
		if (_r.getFullName().equalsIgnoreCase(name)) return _r;
		return null; }

	/** 
	 * Finds a particular test result value in an array of test results,
	 * returning a default value if not found.
	 * @param results array contain one or more test results
	 * @param name full name of the test (UnitName.TestName) to find
	 * @param defaultval default value to return if the test is not found
	 * @return test value or defaultval if not found
	 */
	public static String findTestResult(TestResult[] results,String name,String defaultval)
	{ TestResult _r = findTest(results,name);
		// A test that is found but holds a null result returns null, not defaultval.
		if (_r==null) return defaultval; return _r.getTestResult(); }
}
