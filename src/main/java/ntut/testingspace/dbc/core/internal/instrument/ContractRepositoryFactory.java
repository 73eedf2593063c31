/*
 * Hands out two static maps created once at class load; every caller shares the same
 * unsynchronized HashMap instances.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.util.HashMap;
import java.util.Map;

public class ContractRepositoryFactory {
	private static Map fInterfaceRepository = new HashMap();
	private static Map fExternalRepository = new HashMap();
	
	public static Map getInterfaceContractRepository(){
		return fInterfaceRepository;
	}
	
	public static Map getExternalContractRepository(){
		return fExternalRepository;
	}
}
