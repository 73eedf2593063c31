/*
 * Derives the postcondition method for a constructor from the DbcEnsure template, differing only
 * in that the generated method is made static.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.AccessFlag;

import ntut.testingspace.dbc.core.IContractContext;

/**
 * DbcConstructorEnsure a = new DbcConstructorEnsure(ctMethod, newMethodInfo, contractContext);
 * CtMethod newEnsure = a.instrument();
 */  
public class DbcConstructorEnsure extends  DbcEnsure  {
	
	public DbcConstructorEnsure(CtBehavior aCtMethod,
					 		   NewMethodInfo aNewMethodInfo,
					 		   IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}

	public CtMethod createTemplate() {
		/**create method skeleton*/ 
		CtMethod theNewCtMethod = 
						super.createTemplate();
		
		int accessFlags = theNewCtMethod.getMethodInfo().getAccessFlags();			
		/**Set the flag of static*/
		accessFlags |= AccessFlag.STATIC;
		// OR-ing keeps every flag the superclass template set and only adds STATIC; for example, a
		// public template with flags 0x0001 becomes 0x0009.
		theNewCtMethod.getMethodInfo().setAccessFlags(
					accessFlags);
		
		return theNewCtMethod;
	}
}
