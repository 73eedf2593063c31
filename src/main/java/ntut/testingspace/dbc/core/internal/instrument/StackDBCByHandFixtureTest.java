/*
 * Checks that the hand-instrumented stack fixture enforces its push precondition.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.PreconditionViolation;
import ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCByHandFixture;

/**
 * Passing null to push raises PreconditionViolation.
 */
public class StackDBCByHandFixtureTest extends TestCase {
	public void testException() {
		StackDBCByHandFixture stack = new StackDBCByHandFixture();
		try {
			stack.push(null);
			// Reached only if push returned normally, meaning the precondition was not enforced.
			fail("PreconditionViolation expected");
		} catch (PreconditionViolation e) {
			e.printStackTrace();
		}
	}
}
