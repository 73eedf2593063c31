/*
 * DBC.checkClassInvariant calls classInvariant on implementers after marking the current thread.
 */
package ntut.testingspace.dbc.core;

public interface IDBCSupporter {

	public void classInvariant();
}
