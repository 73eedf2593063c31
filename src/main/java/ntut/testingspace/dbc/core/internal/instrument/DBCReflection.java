package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtClass;
import javassist.NotFoundException;

import ntut.testingspace.dbc.core.IDBCSupporter;

/**
 * Detects whether a class is declared to take part in design by contract.
 */
public class DBCReflection {

	/**
	 * Check if aCtClass implements a DBC interface or not.
	 * 
	 * @param aCtClass
	 * @return true if the dbc interface is used, otherwise false
	 * @throws NotFoundException
	 */
	public static boolean isSupportingDBC(CtClass aCtClass) throws NotFoundException {
		// Ends the recursion once the superclass chain runs out.
		if(aCtClass == null) return false;
		CtClass[] interfaces = aCtClass.getInterfaces();
		for(int i = 0; i < interfaces.length; ++i){
			String name = interfaces[i].getName();
			if(name.equals(IDBCSupporter.class.getName())){
				return true;
			}
		}
		// Only directly listed interfaces are compared by name, so support inherited from any
		// superclass is found by recursing up the chain.
		return isSupportingDBC(aCtClass.getSuperclass());
	}
}
