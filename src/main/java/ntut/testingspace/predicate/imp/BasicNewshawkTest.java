/*
 * Checks that each report method of BasicNewshawk puts exactly one message on the matching list of
 * a fresh BasicReport and leaves the other list empty.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.INewshawk;
import ntut.testingspace.predicate.IReport;

public class BasicNewshawkTest extends TestCase {

	private INewshawk fNewshawk;
	private IReport fReport;

	/**
	 * setUp runs before each test, so every test starts with an empty report.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		fNewshawk = new BasicNewshawk();
		fReport = new BasicReport();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/*
	 * Test method for 'ntut.testingspace.predicate.imp.BasicNewshawk.reportGoodNews(IReport, INews)'
	 */
	public void testReportGoodNews() {
		fNewshawk.reportGoodNews(fReport, 
				new BasicNews(new Integer(10), new Integer(50)));
		assertEquals(1, fReport.getSuccess().size());
		assertEquals(0, fReport.getFail().size());
		assertEquals("10 evaluated by 50 was success", 
				ForAll.join(fReport.getSuccess()));
	}

	/*
	 * Test method for 'ntut.testingspace.predicate.imp.BasicNewshawk.reportBadNews(IReport, INews)'
	 */
	public void testReportBadNews() {
		// No exception is set, so the expected fail text has no colon suffix.
		fNewshawk.reportBadNews(fReport, 
				new BasicNews(new Integer(10), new Integer(50)));
		assertEquals(0, fReport.getSuccess().size());
		assertEquals(1, fReport.getFail().size());
		assertEquals("10 evaluated by 50 was fail", 
				ForAll.join(fReport.getFail()));
	}

}
