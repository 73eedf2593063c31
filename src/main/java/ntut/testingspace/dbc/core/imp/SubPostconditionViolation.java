/*
 * Unchecked exception thrown by DBC.ensureThen when its condition is false.
 */
package ntut.testingspace.dbc.core.imp;

public class SubPostconditionViolation extends RuntimeException {

	public SubPostconditionViolation(String aMessage, Throwable aCause) {

		super(aMessage, aCause);
	}

	public SubPostconditionViolation(Throwable aCause) {

		super(aCause);
	}
}
