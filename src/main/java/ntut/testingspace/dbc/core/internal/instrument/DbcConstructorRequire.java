/*
 * Derives the precondition method for a constructor from the DbcRequire template, with the only
 * change being that the generated method is declared static.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.AccessFlag;

import ntut.testingspace.dbc.core.IContractContext;

/**
 * DbcConstructorRequire a = new DbcConstructorRequire
 *                              (ctMethod, 
 *                               newMethodInfo, ICBindingInfo);
 * CtMethod newRequire = a.instrument();
 */  
public class DbcConstructorRequire extends  DbcRequire  {
	
	public DbcConstructorRequire(CtBehavior aCtMethod,
			                    NewMethodInfo aNewMethodInfo,
			                    IContractContext aICBindingInfo) {
		
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	
	public CtMethod createTemplate() {
		/**creat skeleton*/ 
		CtMethod theNewCtMethod = super.createTemplate();
		
		int accessFlags = theNewCtMethod.getMethodInfo().getAccessFlags();			
		/**add the static flag*/
		accessFlags |= AccessFlag.STATIC;
		// Because the flag is OR-ed in, the access level chosen by the superclass template
		// survives; a public template's 0x0001 becomes 0x0009.
		theNewCtMethod.getMethodInfo().setAccessFlags(
				accessFlags);
		
		return theNewCtMethod;
	}
}
