/*
 * JUnit tests for Lesser: against one reference value, an equal argument and a larger one are
 * expected false, and a smaller one true.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IRelation;

public class LesserTest extends TestCase {

	/*
	 * 範例說明
	 * 大於=>100
	 * 等於=>20
	 * 小於=>5
	 * */

	public void testConstractorComparable() {
		Integer objA = new Integer(20);
		Integer objB = new Integer(100);
		Integer objC = new Integer(5);
		// Unlike LesserOrEqualTest, evaluating the reference value 20 against itself is expected
		// to give false, because equality is excluded.
		IRelation relation = new Lesser(objA);
		//測試是否有小於
		assertEquals(false,
				relation.evaluate(objA));
		//測試是否有大於
		assertEquals(false,
				relation.evaluate(objB));
		assertEquals(true,
				relation.evaluate(objC));

	}
	public void testConstractorComparator() {
		CompFixture objA = new CompFixture("Today");
		CompFixture objB = new CompFixture("Yesterday");
		CompFixture objC = new CompFixture("Now");
		IRelation relation = new Lesser(objA);
		//測試是否有小於
		assertEquals(false,
				relation.evaluate(objA));
		//測試是否有大於
		assertEquals(false,
				relation.evaluate(objB));
		// Of the three fixtures, only the third is expected to satisfy Lesser against objA.
		assertEquals(true,
				relation.evaluate(objC));
	}
}
