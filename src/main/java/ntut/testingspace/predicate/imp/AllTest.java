/*
 * Gathers the package's JUnit test case classes into one suite named after the package, which the
 * static suite method returns for a runner.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.Test;
import junit.framework.TestSuite;

public class AllTest {

	public static Test suite() {
		TestSuite theSuite = new TestSuite("ntut.testingspace.predicate.imp");
//	    $JUnit-BEGIN$
		theSuite.addTestSuite(BasicReportTest.class);
		theSuite.addTestSuite(BasicNewshawkTest.class);
		theSuite.addTestSuite(BetweenTest.class);
		theSuite.addTestSuite(ChecksumEqualTest.class);
		theSuite.addTestSuite(ExistTest.class);
		theSuite.addTestSuite(ForAllTest.class);
		theSuite.addTestSuite(GreaterOrEqualTest.class);
		theSuite.addTestSuite(GreaterTest.class);
		theSuite.addTestSuite(InstanceOfTest.class);
		theSuite.addTestSuite(LesserOrEqualTest.class);
		theSuite.addTestSuite(LesserTest.class);
		theSuite.addTestSuite(ReferenceEqualTest.class);
		theSuite.addTestSuite(ValueEqualTest.class);
//	    $JUnit-END$
		return theSuite;
	}
}
