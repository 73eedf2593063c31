/*
 * Checks Exist.ensure against the relation classes Greater, GreaterOrEqual, Lesser, LesserOrEqual
 * and Between, over a fixture of the Integers 0 through 99. Each case asserts the boolean result
 * and then the sizes of the report's success and fail lists, which must add up to all 100 items
 * because the default Exist checks every element. The report is cleared after each case, so every
 * count covers one call only. A separate test asserts that an empty collection gives false for
 * every relation.
 */
package ntut.testingspace.predicate.imp;

import java.util.Collection;
import java.util.Vector;

import junit.framework.TestCase;

public class ExistTest extends TestCase {
	private Exist fExist;
	private Collection fCol;
	/**
	 * Several expected counts are written in terms of this value, but the Between cases for 30..60
	 * (31 and 69) and 100..150 assume exactly 100 items, so changing it also means updating those
	 * literals.
	 */
	private int MAX_ITEM = 100;
	/**
	 * Each test gets a fresh default Exist, which keeps scanning after a match, and the Integers 0
	 * through 99 in order.
	 */
	protected void setUp() throws Exception {
		super.setUp();
		fExist = new Exist();
		fCol = new Vector();

		for (int i = 0; i < MAX_ITEM; i++)
			fCol.add(new Integer(i));
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		fExist = null;
		fCol.clear();
		fCol = null;
	}

	/**
	 * An empty collection must give false even for relations that would hold for 0, such as
	 * Greater(-1) or LesserOrEqual(1).
	 */
	public void testEnsureCollectionEmpty() {
		assertEquals(false, fExist.ensure(new Vector(), new Greater(
				new Integer(-1))));
		assertEquals(false, fExist.ensure(new Vector(), new Greater(
				new Integer(0))));
		assertEquals(false, fExist.ensure(new Vector(), new Greater(
				new Integer(1))));

		assertEquals(false, fExist.ensure(new Vector(), new GreaterOrEqual(
				new Integer(-1))));
		assertEquals(false, fExist.ensure(new Vector(), new GreaterOrEqual(
				new Integer(0))));
		assertEquals(false, fExist.ensure(new Vector(), new GreaterOrEqual(
				new Integer(1))));

		assertEquals(false, fExist.ensure(new Vector(), new Lesser(
				new Integer(-1))));
		assertEquals(false, fExist.ensure(new Vector(), new Lesser(
				new Integer(0))));
		assertEquals(false, fExist.ensure(new Vector(), new Lesser(
				new Integer(1))));

		assertEquals(false, fExist.ensure(new Vector(), new LesserOrEqual(
				new Integer(-1))));
		assertEquals(false, fExist.ensure(new Vector(), new LesserOrEqual(
				new Integer(0))));
		assertEquals(false, fExist.ensure(new Vector(), new LesserOrEqual(
				new Integer(1))));

		assertEquals(false, fExist.ensure(new Vector(), new Between(
				new Integer(-1), new Integer(100))));
	}

	public void testEnsureGreater() {
		// Greater(-1) holds for every value in 0..99, so all 100 go to success and none to fail.
		assertEquals(true, fExist.ensure(fCol, new Greater(new Integer(-1))));
		assertEquals(MAX_ITEM, fExist.getReport().getSuccess().size());
		assertEquals(0, fExist.getReport().getFail().size());
		// Clearing here is what keeps the next case's counts from adding to this one's.
		fExist.clearReport();

		// Only 0 fails Greater(0), giving 99 successes and 1 failure.
		assertEquals(true, fExist.ensure(fCol, new Greater(new Integer(0))));
		assertEquals((MAX_ITEM - 1), fExist.getReport().getSuccess().size());
		assertEquals(1, fExist.getReport().getFail().size());
		fExist.clearReport();

		// Greater(99) matches nothing in 0..99, so the result is false and all 100 items are
		// failures.
		assertEquals(false, fExist.ensure(fCol, new Greater(new Integer(
				MAX_ITEM - 1))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(false, fExist.ensure(fCol, new Greater(new Integer(
				MAX_ITEM))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();
	}

	public void testEnsureGreaterOrEqual() {
		assertEquals(true, fExist.ensure(fCol, new GreaterOrEqual(
				new Integer(-1))));
		assertEquals(MAX_ITEM, fExist.getReport().getSuccess().size());
		assertEquals(0, fExist.getReport().getFail().size());
		fExist.clearReport();

		// The bound itself counts, so GreaterOrEqual(0) accepts all 100 values where Greater(0)
		// accepted 99.
		assertEquals(true, fExist.ensure(fCol, new GreaterOrEqual(
				new Integer(0))));
		assertEquals(MAX_ITEM, fExist.getReport().getSuccess().size());
		assertEquals(0, fExist.getReport().getFail().size());
		fExist.clearReport();

		// Only 99 is at least 99, giving 1 success and 99 failures.
		assertEquals(true, fExist.ensure(fCol, new GreaterOrEqual(
				new Integer(MAX_ITEM - 1))));
		assertEquals(1, fExist.getReport().getSuccess().size());
		assertEquals((MAX_ITEM - 1), fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(false, fExist.ensure(fCol, new GreaterOrEqual(
				new Integer(MAX_ITEM))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();
	}

	public void testEnsureLesser() {
		// No value in 0..99 is below -1 or below 0, so both of these cases report 100 failures.
		assertEquals(false, fExist.ensure(fCol, new Lesser(new Integer(-1))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(false, fExist.ensure(fCol, new Lesser(new Integer(0))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		// Lesser(99) accepts 0..98, which is 99 values, and rejects only 99 itself.
		assertEquals(true, fExist.ensure(fCol, new Lesser(new Integer(
				MAX_ITEM - 1))));
		assertEquals((MAX_ITEM - 1), fExist.getReport().getSuccess().size());
		assertEquals(1, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(true, fExist.ensure(fCol, new Lesser(new Integer(
				MAX_ITEM))));
		assertEquals(MAX_ITEM, fExist.getReport().getSuccess().size());
		assertEquals(0, fExist.getReport().getFail().size());
		fExist.clearReport();
	}

	public void testEnsureLesserOrEqual() {
		assertEquals(false, fExist.ensure(fCol, new LesserOrEqual(
				new Integer(-1))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		// LesserOrEqual(0) accepts only 0, giving 1 success and 99 failures.
		assertEquals(true, fExist.ensure(fCol, new LesserOrEqual(new Integer(
				0))));
		assertEquals(1, fExist.getReport().getSuccess().size());
		assertEquals((MAX_ITEM - 1), fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(true, fExist.ensure(fCol, new LesserOrEqual(
				new Integer(MAX_ITEM - 1))));
		assertEquals(MAX_ITEM, fExist.getReport().getSuccess().size());
		assertEquals(0, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(true, fExist.ensure(fCol, new LesserOrEqual(
				new Integer(MAX_ITEM))));
		assertEquals(MAX_ITEM, fExist.getReport().getSuccess().size());
		assertEquals(0, fExist.getReport().getFail().size());
		fExist.clearReport();
	}

	/**
	 * The Between cases expect both bounds to be inclusive, with the lower bound given first;
	 * every case with the bounds swapped expects no match at all.
	 */
	public void testEnsureBetween() {
		// 在範圍之內
		assertEquals(true, fExist.ensure(fCol, new Between(new Integer(0),
				new Integer(MAX_ITEM - 1))));
		assertEquals(MAX_ITEM, fExist.getReport().getSuccess().size());
		assertEquals(0, fExist.getReport().getFail().size());
		fExist.clearReport();

		// Swapped bounds 99, 0 match no element, so every item is a failure.
		assertEquals(false, fExist.ensure(fCol, new Between(new Integer(
				MAX_ITEM - 1), new Integer(0))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		// Inclusive 30..60 holds 60 - 30 + 1 = 31 values, and the other 69 fail.
		assertEquals(true, fExist.ensure(fCol, new Between(new Integer(30),
				new Integer(60))));
		assertEquals(31, fExist.getReport().getSuccess().size());
		assertEquals(69, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(false, fExist.ensure(fCol, new Between(new Integer(60),
				new Integer(30))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		// 在範圍之外
		assertEquals(true, fExist.ensure(fCol, new Between(new Integer(-1),
				new Integer(MAX_ITEM - 1))));
		assertEquals(MAX_ITEM, fExist.getReport().getSuccess().size());
		assertEquals(0, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(false, fExist.ensure(fCol, new Between(new Integer(
				MAX_ITEM - 1), new Integer(-1))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		// A range far wider than the data, -100..5000, still counts only the 100 items present.
		assertEquals(true, fExist.ensure(fCol, new Between(new Integer(-100),
				new Integer(MAX_ITEM * 50))));
		assertEquals(MAX_ITEM, fExist.getReport().getSuccess().size());
		assertEquals(0, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(false, fExist.ensure(fCol, new Between(new Integer(
				MAX_ITEM * 50), new Integer(-100))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		// 在邊界
		assertEquals(true, fExist.ensure(fCol, new Between(new Integer(-10),
				new Integer(0))));
		// Of -10..0 only 0 is in the data, so 1 success and 99 failures.
		assertEquals(1, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM - 1, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(false, fExist.ensure(fCol, new Between(new Integer(0),
				new Integer(-10))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		// 100..150 starts just above the largest item, 99, so nothing matches.
		assertEquals(false, fExist.ensure(fCol, new Between(new Integer(100),
				new Integer(150))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(false, fExist.ensure(fCol, new Between(new Integer(150),
				new Integer(100))));
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		// 等於的情況
		assertEquals(false, fExist.ensure(fCol, new Between(new Integer(-1),
				new Integer(-1))));
		// A one-point range at -1 lies outside the data and matches nothing.
		assertEquals(0, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM, fExist.getReport().getFail().size());
		fExist.clearReport();

		// A one-point range on a present value, here 0, 5 and 99, matches exactly that one item.
		assertEquals(true, fExist.ensure(fCol, new Between(new Integer(0),
				new Integer(0))));
		assertEquals(1, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM - 1, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(true, fExist.ensure(fCol, new Between(new Integer(5),
				new Integer(5))));
		assertEquals(1, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM - 1, fExist.getReport().getFail().size());
		fExist.clearReport();

		assertEquals(true, fExist.ensure(fCol, new Between(new Integer(
				MAX_ITEM - 1), new Integer(MAX_ITEM - 1))));
		assertEquals(1, fExist.getReport().getSuccess().size());
		assertEquals(MAX_ITEM - 1, fExist.getReport().getFail().size());
		fExist.clearReport();
	}
}
