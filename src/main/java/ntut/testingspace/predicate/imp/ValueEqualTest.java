/*
 * Unit tests of ValueEqual, each building one from a fixed value and checking evaluate against the
 * same instance, an alias and distinct values; Java's overload rules pick the constructor from
 * each argument's static type.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IRelation;

public class ValueEqualTest extends TestCase {
	/**
	 * Object matches only the Object constructor, and Object's default equals is identity, so the
	 * separate objB fails.
	 */
	public void testEvaluateForObject(){
		Object objA = new Object();
		Object objB = new Object();
		Object objC = objA;
		IRelation expected = new ValueEqual(objA);
		assertEquals(true,expected.evaluate(objA));
		assertEquals(false,expected.evaluate(objB));
		assertEquals(true,expected.evaluate(objC));
	}
	/**
	 * String is Comparable, so this path uses compareTo, which compares contents and lets the
	 * distinct objB pass.
	 */
	public void testEvaluateForString(){
		String objA = new String("");
		String objB = new String("");
		String objC = objA;
		IRelation expected = new ValueEqual(objA);
		assertEquals(true,expected.evaluate(objA));
		assertEquals(true,expected.evaluate(objB));
		assertEquals(true,expected.evaluate(objC));
	}
	public void testEvaluateForInteger(){
		Integer objA = new Integer(10);
		Integer objB = new Integer(10);
		Integer objC = objA;
		// Integer also selects the Comparable constructor, so 10 compared to 10 gives 0.
		IRelation expected = new ValueEqual(objA);
		assertEquals(true,expected.evaluate(objA));
		assertEquals(true,expected.evaluate(objB));
		assertEquals(true,expected.evaluate(objC));
	}

	public void testConstractorComparable(){
		Integer objA = new Integer(20);
		Integer objB = new Integer(100);
		Integer objC = new Integer(5);
		// Against 20, both 100 and 5 give nonzero compareTo results, so each evaluates false.
		IRelation expected = new ValueEqual(objA);
		assertEquals(true,expected.evaluate(objA));
		assertEquals(false,expected.evaluate(objB));
		assertEquals(false,expected.evaluate(objC));		
	}
	public void testConstractorComparator(){
		CompFixture objA = new CompFixture("Today");
		CompFixture objB = new CompFixture("Yesterday");
		CompFixture objC = new CompFixture("Now");
		IRelation expected = new ValueEqual(objA);
		assertEquals(true,expected.evaluate(objA));
		assertEquals(false,expected.evaluate(objB));
		assertEquals(false,expected.evaluate(objC));		
	}	
}
