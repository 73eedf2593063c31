/*
 * Checks that a new BasicReport starts with empty lists and that items added straight to the
 * returned lists are counted by their size.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IReport;

public class BasicReportTest extends TestCase {
	
	private IReport fReport;
	


	/**
	 * A fresh report per test keeps counts from leaking between tests.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		fReport = new BasicReport();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	
	public void testEmpty() {
		assertEquals(0, fReport.getSuccess().size());
		assertEquals(0, fReport.getFail().size());
	}
	
	public void testAddSuccess() {
		fReport.getSuccess().add("item 1");
		fReport.getSuccess().add("item 2");
		fReport.getSuccess().add("item 3");
		assertEquals(3, fReport.getSuccess().size());
	}

	public void testAddFail() {
		fReport.getFail().add("item 1");
		fReport.getFail().add("item 2");
		fReport.getFail().add("item 3");
		assertEquals(3, fReport.getFail().size());
	}
}
