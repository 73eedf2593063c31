/*
 * Copies the body range as DbcBody does.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtBehavior;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;

import ntut.testingspace.dbc.core.IContractContext;

public class DbcBodyReplace extends DbcBody{

	public DbcBodyReplace(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
    
	protected Bytecode createBytecode(){
		Bytecode bytecode = null;
		try {
			bytecode = super.createBytecode();
			
			// Then it passes that copy, with the source method's name and the new name, through
			// BytecodeTool.replaceInvokespecialTargetMethodName, and returns the result.
			bytecode =
			BytecodeTool.replaceInvokespecialTargetMethodName(bytecode,
					getCtMethod().getName(),
					getName());
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}
		return bytecode;
	}
}
