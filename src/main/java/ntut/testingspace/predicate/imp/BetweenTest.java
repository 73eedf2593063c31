/*
 * Checks Between with Integer ends and with CompFixture ends, which compare by name length, each
 * with the constructor arguments in ascending and in reversed order.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IRelation;

public class BetweenTest extends TestCase {

	/*
	 * Test method for 'ntut.testingspace.predicate.imp.Between.evaluate(Object)'
	 */
	public void testConstractorComparableLowerUpperRange() {
				
		Integer objA = new Integer(20);
		Integer objB = new Integer(100);
		Integer objC = new Integer(19);
		Integer objD = new Integer(101);
		Integer objE = new Integer(50);
		Integer objF = new Integer(0);
		Integer objG = new Integer(1);
		Integer objH = new Integer(-1);
		
		// The range 20..100 is inclusive at both ends: 20, 50 and 100 pass, while 19, 101 and the
		// small values 0, 1 and -1 fail.
		IRelation theRange = new Between(objA, objB);
		
		assertEquals(true, theRange.evaluate(objA));
		assertEquals(true, theRange.evaluate(objB));
		assertEquals(false, theRange.evaluate(objC));
		assertEquals(false, theRange.evaluate(objD));
		assertEquals(true, theRange.evaluate(objE));
		assertEquals(false, theRange.evaluate(objF));	
		assertEquals(false, theRange.evaluate(objG));
		assertEquals(false, theRange.evaluate(objH));
	}
	
	public void testConstractorComparableUpperLowerRange() {
		
		Integer objA = new Integer(20);
		Integer objB = new Integer(100);
		Integer objC = new Integer(19);
		Integer objD = new Integer(101);
		Integer objE = new Integer(50);
		Integer objF = new Integer(0);
		Integer objG = new Integer(1);
		Integer objH = new Integer(-1);
		
		// With lower 100 and upper 20, a value would need to be at least 100 and at most 20, so
		// every case is false.
		IRelation theRange = new Between(objB, objA);
		
		assertEquals(false, theRange.evaluate(objA));
		assertEquals(false, theRange.evaluate(objB));
		assertEquals(false, theRange.evaluate(objC));
		assertEquals(false, theRange.evaluate(objD));
		assertEquals(false, theRange.evaluate(objE));
		assertEquals(false, theRange.evaluate(objF));
		assertEquals(false, theRange.evaluate(objG));
		assertEquals(false, theRange.evaluate(objH));		
	}
	
	public void testConstractorComparatorLowerUpperRange() {
				
		CompFixture objA = new CompFixture("Today");
		CompFixture objB = new CompFixture("Yesterday");
		CompFixture objC = new CompFixture("Four");
		CompFixture objD = new CompFixture("Characters");
		CompFixture objE = new CompFixture("Integer");
		CompFixture objF = new CompFixture("");
		CompFixture objG = new CompFixture("A");
		
		// Name lengths set the range: "Today" is 5 and "Yesterday" 9, so "Integer" (7) passes,
		// while "Four" (4), "Characters" (10), "" (0) and "A" (1) fail.
		IRelation theRange = new Between(objA, objB);
		
		// The ends themselves pass because compare returns 0 for equal lengths.
		assertEquals(true, theRange.evaluate(objA));
		assertEquals(true, theRange.evaluate(objB));
		assertEquals(false, theRange.evaluate(objC));
		assertEquals(false, theRange.evaluate(objD));
		assertEquals(true, theRange.evaluate(objE));
		assertEquals(false, theRange.evaluate(objF));	
		// "A" fails the lower test: 5 against 1 gives 1, which is not at most 0.
		assertEquals(false, theRange.evaluate(objG));
	}
	
	public void testConstractorComparatorUpperLowerRange() {
		
		CompFixture objA = new CompFixture("Today");
		CompFixture objB = new CompFixture("Yesterday");
		CompFixture objC = new CompFixture("Four");
		CompFixture objD = new CompFixture("Characters");
		CompFixture objE = new CompFixture("Integer");
		CompFixture objF = new CompFixture("");
		CompFixture objG = new CompFixture("A");
		
		// Reversing gives lower length 9 and upper length 5, an empty range, so even the end
		// objects fail.
		IRelation theRange = new Between(objB, objA);
		
		assertEquals(false, theRange.evaluate(objA));
		assertEquals(false, theRange.evaluate(objB));
		assertEquals(false, theRange.evaluate(objC));
		assertEquals(false, theRange.evaluate(objD));
		assertEquals(false, theRange.evaluate(objE));
		assertEquals(false, theRange.evaluate(objF));
		assertEquals(false, theRange.evaluate(objG));
	}
	
}
