/*
 * Holds the class given at construction and returns it as the binding target.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import ntut.testingspace.dbc.core.IContractContext;

public class ContractContext implements IContractContext {
	private Class fClass;
	public ContractContext(Class a_Class){
		fClass = a_Class;
	}
	public Class getBindingTarget() {
		return fClass;
	}
	
}
