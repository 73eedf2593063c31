/*
 * Unchecked exception thrown by DBC.ensure when its condition is false.
 */
package ntut.testingspace.dbc.core.imp;

public class PostconditionViolation extends RuntimeException {

	public PostconditionViolation(String aMessage, Throwable aCause) {

		super(aMessage, aCause);
	}

	public PostconditionViolation(Throwable aCause) {

		super(aCause);
	}
}
