/*
 * Only prints DBC's class name, with no assertion, so it fails only if DBC cannot load.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.DBC;

public class ContractBuilderTestDev extends TestCase {
	public void test(){
		System.out.println("DBC.class = "+DBC.class.getName());
	}
	 
}
