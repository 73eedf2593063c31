/*
 * Checks GreaterOrEqual with a bound that evaluate compares against items equal to, above and
 * below it.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IRelation;

public class GreaterOrEqualTest extends TestCase{
	
	/**
	 * With bound 20, item 20 passes because the comparison allows equality; 100 passes and 5
	 * fails.
	 */
	public void testConstractorComparable(){
		Integer objA = new Integer(20);
		Integer objB = new Integer(100);
		Integer objC = new Integer(5);
		IRelation relation = new GreaterOrEqual(objA);
		assertEquals(true,relation.evaluate(objA));
		// 等於
		assertEquals(true,relation.evaluate(objB));
		// 大於
		assertEquals(false,relation.evaluate(objC));
		// 小於
	}
	
	/**
	 * These expectations follow the alphabetical order of the three strings, Now, Today,
	 * Yesterday, with Today as the bound.
	 */
	public void testConstractorComparator(){
		CompFixture objA = new CompFixture("Today");
		CompFixture objB = new CompFixture("Yesterday");
		CompFixture objC = new CompFixture("Now");	
		IRelation relation = new GreaterOrEqual(objA);
		assertEquals(true,relation.evaluate(objA));
		// 等於
		assertEquals(true,relation.evaluate(objB));
		// 大於
		assertEquals(false,relation.evaluate(objC));
		// 小於
	}

}
