/*
 * Exposes a raw Class through getBindingTarget; both contract interfaces extend it.
 */
package ntut.testingspace.dbc.core;

public interface IContractContext {

	public Class getBindingTarget();
}
