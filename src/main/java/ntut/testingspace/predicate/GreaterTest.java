package ntut.testingspace.predicate;

import junit.framework.TestCase;
import ntut.testingspace.predicate.imp.Greater;

/**
 * Greater used from outside its own package, as a caller of the library uses it.
 */
public class GreaterTest extends TestCase {

	public void testGreaterFromAnotherPackage() {
		// Built outside its package, so Greater's constructor must be public.
		IRelation relation = new Greater(new Integer(20));
		assertTrue(relation.evaluate(new Integer(100)));
		// Strict: a value equal to the bound gives false.
		assertFalse(relation.evaluate(new Integer(20)));
	}
}
