/*
 * Tests DBC's static checks by looking up each check method by name through reflection, in both
 * its condition-only and message-taking forms, and matching the cause of each failure to a
 * violation class. A second test runs checkClassInvariant on an anonymous supporter whose
 * invariant records DBCRuntime's nested state and then fails.
 */
package ntut.testingspace.dbc.core.imp;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.IDBCSupporter;

public class DBCTest extends TestCase {

	/**
	 * Each check passes when its condition holds, and otherwise throws its own violation, with the
	 * message when one is given.
	 */
	public void testFailedChecksThrowTheirViolations() throws Exception {
		String[] theChecks = {"require", "requireElse", "ensure", "ensureThen", "check", "classInvariant"};
		// Violation classes pair with theChecks by index, so both arrays must keep the same order
		// and length.
		Class[] theViolations = {PreconditionViolation.class, SubPreconditionViolation.class,
				PostconditionViolation.class, SubPostconditionViolation.class,
				CheckViolation.class, ClassInvariantViolation.class};
		for (int i = 0; i < theChecks.length; i++) {
			Method theCheck = DBC.class.getMethod(theChecks[i], new Class[]{boolean.class});
			Method theMessageCheck = DBC.class.getMethod(theChecks[i], new Class[]{String.class, boolean.class});
			theCheck.invoke(null, new Object[]{Boolean.TRUE});
			theMessageCheck.invoke(null, new Object[]{"holds", Boolean.TRUE});
			try {
				// Method.invoke wraps whatever the check throws in InvocationTargetException, so
				// the catch blocks inspect getCause.
				theCheck.invoke(null, new Object[]{Boolean.FALSE});
				fail(theChecks[i]);
			} catch (InvocationTargetException e) {
				assertEquals(theViolations[i], e.getCause().getClass());
			}
			try {
				theMessageCheck.invoke(null, new Object[]{"fails", Boolean.FALSE});
				fail(theChecks[i]);
			} catch (InvocationTargetException e) {
				assertEquals(theViolations[i], e.getCause().getClass());
				assertEquals("fails", e.getCause().getMessage());
			}
		}
	}

	/**
	 * The invariant runs with the lock held, so the methods it calls check nothing themselves.
	 */
	public void testCheckClassInvariantHoldsTheLock() {
		// A one-element array lets the anonymous class record a value, since it can only capture
		// final locals.
		final boolean[] theNested = new boolean[1];
		try {
			DBC.checkClassInvariant(new IDBCSupporter() {
				public void classInvariant() {
					theNested[0] = DBCRuntime.isNestedAsseration();
					DBC.classInvariant(false);
				}
			});
			fail("ClassInvariantViolation expected");
		} catch (ClassInvariantViolation e) {
			assertTrue(theNested[0]);
		} finally {
			// Releasing in finally resets the nested state even when the invariant fails, which
			// the last assertion relies on.
			DBCRuntime.releaseLock();
		}
		assertFalse(DBCRuntime.isNestedAsseration());
	}
}
