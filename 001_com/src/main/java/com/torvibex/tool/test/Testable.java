package com.torvibex.tool.test;

import java.util.List;

/**
 * Interface for objects that can be tested for unit testing and installation testing.
 */
public interface Testable
{
	/**
	 * Executes unit and/or installation tests that can be run on an object that supports the
	 * Testable interface.
	 * @param unit a short name for the unit being tested
	 * @param mask a mask to filter the type of testing to execute
	 * @param tests List containing TestResult objects to fill in with test results
	 * @throws Exception if the unit test could not be completed
	 */
	public void runTests(String unit,String mask,List<TestResult> tests)
	throws Exception;
}
