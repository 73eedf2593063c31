/*
 * Unchecked exception thrown by DBC.check when its condition is false.
 */
package ntut.testingspace.dbc.core.imp;

public class CheckViolation extends RuntimeException {

	public CheckViolation(String aMessage, Throwable aCause) {

		super(aMessage, aCause);
	}

	public CheckViolation(Throwable aCause) {

		super(aCause);
	}
}
