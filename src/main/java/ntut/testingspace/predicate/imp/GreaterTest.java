/*
 * Checks Greater against the same equal, above and below items as GreaterOrEqualTest, so that the
 * two can be compared side by side.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IRelation;

public class GreaterTest extends TestCase {
	
	/**
	 * With bound 20, item 20 now fails, since equality does not count. This is the one expectation
	 * that differs from GreaterOrEqualTest.
	 */
	public void testConstractorComparable(){
		Integer objA = new Integer(20);
		Integer objB = new Integer(100);
		Integer objC = new Integer(5);
		IRelation relation = new Greater(objA);
		assertEquals(false,relation.evaluate(objA));
		// 等於
		assertEquals(true,relation.evaluate(objB));
		// 大於
		assertEquals(false,relation.evaluate(objC));
		// 小於
	}
	
	/**
	 * Same fixtures as the comparable case; item Today, equal to the bound, is expected to fail.
	 */
	public void testConstractorComparator(){
		CompFixture objA = new CompFixture("Today");
		CompFixture objB = new CompFixture("Yesterday");
		CompFixture objC = new CompFixture("Now");	
		IRelation relation = new Greater(objA);
		assertEquals(false,relation.evaluate(objA));
		// 等於
		assertEquals(true,relation.evaluate(objB));
		// 大於
		assertEquals(false,relation.evaluate(objC));
		// 小於
	}

}
