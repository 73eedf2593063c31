package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.AccessFlag;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;

import ntut.commons.util.StringTool;
import ntut.testingspace.dbc.core.IContractContext;

/**
 * <p>
 * 產生模擬外部 Ensure 方法的類別。
 * </p>
 * 
 */
public class DbcExternalEnsure extends DbcEnsure {

	/**
	 * 建構 DbcExternalEnsure 物件。
	 * 
	 * @param aCtMethod
	 *            The method where the contract resides.
	 * @param aNewMethodInfo
	 *            The indexes of every part of contract statements.
	 * @param aICBindingInfo
	 *            Where is the external contract.
	 */
	public DbcExternalEnsure(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	
	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcEnsure#setBytecode(javassist.CtMethod, javassist.bytecode.Bytecode)
	 */
	protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {
		super.setBytecode(aCtMethod, aBytecode);
		try {
			// Reads back the code the superclass just set, so the class-name rewrite runs on the
			// final body rather than on aBytecode.
			Bytecode bytecode = BytecodeTool.getBytecode(aCtMethod);
			// Invokevirtual calls naming the contract's declaring class are redirected to the
			// binding target, so the generated method calls into the bound class, not the class
			// that holds the contract.
			bytecode =
				BytecodeTool.replaceInvokevirtualTargetClassName(
					bytecode,
					getCtMethod().getDeclaringClass().getName(),
					getContractContext().getBindingTarget().getName());	
			// Nothing written here takes effect until the rewritten code is stored back on
			// aCtMethod; dropping this line leaves the superclass body unchanged.
			aCtMethod.getMethodInfo().setCodeAttribute(bytecode.toCodeAttribute());
		} catch (BadBytecode bbe) {
			// BadBytecode is checked, so it is wrapped to keep this override's signature matching
			// the superclass.
			throwRuntimeException(bbe);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcEnsure#setSignature(javassist.CtMethod)
	 */
	protected void setSignature(CtMethod aOriginalMethod) {
		super.setSignature(aOriginalMethod);
		
		// The external ensure is made static, so it no longer has an implicit this; the target
		// object has to come in as an explicit parameter instead.
		aOriginalMethod.getMethodInfo().setAccessFlags(
				aOriginalMethod.getMethodInfo().getAccessFlags() | AccessFlag.STATIC);
			// 外部契約需加上原物件參數
			String newParam =
				StringTool.classQNameToDescriptor(getContractContext().getBindingTarget().getName());
			// The binding target's type descriptor is inserted into the parameter list; the body's
			// local-variable slots must agree with this new layout.
			String newDescriptor =
				StringTool.insertParameter(
					aOriginalMethod.getMethodInfo().getDescriptor(),
					newParam);
			aOriginalMethod.getMethodInfo().setDescriptor(newDescriptor);
	}
}
