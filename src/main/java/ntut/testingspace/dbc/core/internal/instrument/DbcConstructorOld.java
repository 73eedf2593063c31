/*
 * Derives the old-value method for a constructor from the DbcOld template, changing nothing except
 * adding the static access flag to the generated method.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.AccessFlag;

import ntut.testingspace.dbc.core.IContractContext;

/**
 * DbcConstructorOld a = new DbcConstructorOld
 *                              (ctMethod, 
 *                               newMethodInfo, ICBindingInfo);
 * CtMethod newOld = a.instrument();
 */  
public class DbcConstructorOld extends  DbcOld  {
	
	public DbcConstructorOld(CtBehavior aCtMethod,
		 		             NewMethodInfo aNewMethodInfo,
		 		             IContractContext aICBindingInfo) {
		
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	
	public CtMethod createTemplate(){
		/**创建方法骨架*/ 
		CtMethod theNewCtMethod = 
				super.createTemplate();
		
		int accessFlags = theNewCtMethod.getMethodInfo().getAccessFlags();			
		/**由于是Constructor，所以给OLD()方法加上static flag*/
		accessFlags |= AccessFlag.STATIC;
		// The bitwise OR leaves the template's other flags intact and has no effect if STATIC is
		// already set; flags 0x0002 (private) become 0x000A.
		theNewCtMethod.getMethodInfo().setAccessFlags(
				accessFlags);
		
		return theNewCtMethod;
	}
}
