/*
 * Unchecked exception thrown by DBC.classInvariant when its asserted condition is false.
 */
package ntut.testingspace.dbc.core.imp;

public class ClassInvariantViolation extends RuntimeException {

	public ClassInvariantViolation(String aMessage, Throwable aCause) {

		super(aMessage, aCause);
	}

	public ClassInvariantViolation(Throwable aCause) {

		super(aCause);
	}
}
