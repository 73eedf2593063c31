/*
 * JUnit tests for ReferenceEqual with plain Objects, Strings and Integers. In each case the same
 * object and an alias of it pass, while a separately constructed value fails.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IRelation;

/**
 * 負責測試ReferenceEqual 的行為表現
 */
public class ReferenceEqualTest extends TestCase {

	public void testEvaluateForObject() {

		Object objA = new Object();
		Object objB = new Object();
		// objC is an alias of objA, so it passes the identity check.
		Object objC = objA;

		IRelation refEqual = new ReferenceEqual(objA);
		//測試相同物件
		assertEquals(true, refEqual.evaluate(objA));
		//測試不相同物件
		assertEquals(false, refEqual.evaluate(objB));
		//測試與給定object相同
		assertEquals(true, refEqual.evaluate(objC));
	}

	public void testEvaluateForString() {
		String objA = new String("");
		// new String always creates a fresh instance, so objB is a separate object from objA and
		// is rejected.
		String objB = new String("");
		String objC = objA;
		IRelation refEqual = new ReferenceEqual(objA);
		//測試相同物件
		assertEquals(true, refEqual.evaluate(objA));
		//測試不相同物件
		assertEquals(false, refEqual.evaluate(objB));
		//測試與給定object相同
		assertEquals(true, refEqual.evaluate(objC));
	}

	public void testEvaluateForInteger() {
		Integer objA = new Integer(10);
		// new Integer always allocates, so objB is a different object from objA even though both
		// hold 10, and identity comparison rejects it.
		Integer objB = new Integer(10);
		Integer objC = objA;
		IRelation refEqual = new ReferenceEqual(objA);
		//測試相同物件
		assertEquals(true, refEqual.evaluate(objA));
		//測試不相同物件
		assertEquals(false, refEqual.evaluate(objB));
		//測試與給定object相同
		assertEquals(true, refEqual.evaluate(objC));
	}
}
