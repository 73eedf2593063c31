/*
 * Unchecked exception thrown by DBC.requireElse when its condition is false.
 */
package ntut.testingspace.dbc.core.imp;

public class SubPreconditionViolation extends RuntimeException {

	public SubPreconditionViolation(String aMessage, Throwable aCause) {

		super(aMessage, aCause);
	}

	public SubPreconditionViolation(Throwable aCause) {

		super(aCause);
	}
}
