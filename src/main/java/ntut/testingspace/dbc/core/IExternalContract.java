/*
 * Joins the classInvariant hook with getBindingTarget's Class in one type.
 */
package ntut.testingspace.dbc.core;

public interface IExternalContract extends IDBCSupporter, IContractContext {

}
