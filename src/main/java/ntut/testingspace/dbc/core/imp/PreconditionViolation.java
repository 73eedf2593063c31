/*
 * Unchecked exception thrown by DBC.require when its condition is false.
 */
package ntut.testingspace.dbc.core.imp;

public class PreconditionViolation extends RuntimeException {

	public PreconditionViolation(String aMessage, Throwable aCause) {

		super(aMessage, aCause);
	}

	public PreconditionViolation(Throwable aCause) {

		super(aCause);
	}

}
