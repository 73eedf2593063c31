/*
 * JUnit tests for LesserOrEqual, each built around one reference value and checking an equal, a
 * larger and a smaller argument against it.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IRelation;

public class LesserOrEqualTest extends TestCase {

	/*
	 * 範例說明
	 * 小於等於=>20
	 * 大於=>100
	 * 小於=>5
	 * */

	public void testConstractorComparable() {
		Integer objA = new Integer(20);
		Integer objB = new Integer(100);
		Integer objC = new Integer(5);
		// With 20 as the reference, 20 itself and 5 are expected to pass and 100 to fail.
		IRelation relation = new LesserOrEqual(objA);
		//測試是否有小於等於
		assertEquals(true,
				relation.evaluate(objA));
		//測試是否有大於
		assertEquals(false,
				relation.evaluate(objB));
		// 5 is below 20, so 20.compareTo(5) is positive and evaluate returns true.
		assertEquals(true,
				relation.evaluate(objC));

	}
	public void testConstractorComparator() {
		CompFixture objA = new CompFixture("Today");
		CompFixture objB = new CompFixture("Yesterday");
		CompFixture objC = new CompFixture("Now");
		// The same three-way check, using CompFixture objects built from strings.
		IRelation relation = new LesserOrEqual(objA);
		//測試是否有小於等於
		assertEquals(true,
				relation.evaluate(objA));
		//測試是否有大於
		assertEquals(false,
				relation.evaluate(objB));
		assertEquals(true,
				relation.evaluate(objC));
	}
}
