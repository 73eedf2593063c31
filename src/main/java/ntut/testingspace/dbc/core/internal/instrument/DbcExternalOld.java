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
 * 產生模擬外部 Old 指令片段的類別。
 * </p>
 * 
 */
public class DbcExternalOld extends DbcOld {
	
	/**
	 * 建構 DbcExternalOld 物件。
	 * 
	 * @param aCtMethod
	 *            The method where the contract resides.
	 * @param aNewMethodInfo
	 *            The indexes of every part of contract statements.
	 * @param aICBindingInfo
	 *            Where is the external contract.
	 */
	public DbcExternalOld(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
		// The binding context is handed to the superclass, which keeps it for getContractContext.
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	
	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcOld#createBytecode()
	 */
	protected Bytecode createBytecode() {
		// The rewrite happens after the superclass builds the code, so it sees the complete Old
		// fragment.
		Bytecode bytecode = super.createBytecode();
		try {
			// Invokevirtual targets naming the contract's declaring class are retargeted to the
			// binding target.
			bytecode =
				BytecodeTool.replaceInvokevirtualTargetClassName(
					bytecode,
					getCtMethod().getDeclaringClass().getName(), 
					getContractContext().getBindingTarget().getName());
		} catch (BadBytecode bbe) {
			// BadBytecode is wrapped as an unchecked exception, so createBytecode can keep its
			// signature without a throws clause.
			throwRuntimeException(bbe);
		}
		return bytecode;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcOld#setSignature(javassist.CtMethod)
	 */
	protected void setSignature(CtMethod aOriginalMethod) {
		super.setSignature(aOriginalMethod);
		// Made static, so the receiver is no longer this and is passed in as an extra parameter.
		aOriginalMethod.getMethodInfo().setAccessFlags(
				aOriginalMethod.getMethodInfo().getAccessFlags() | AccessFlag.STATIC);
		// 外部契約需加上原物件參數
		String newParam =
			StringTool.classQNameToDescriptor(getContractContext().getBindingTarget().getName());
		// The binding target's descriptor is inserted into the existing descriptor, which must be
		// a valid method descriptor.
		String newDescriptor =
			StringTool.insertParameter(
				aOriginalMethod.getMethodInfo().getDescriptor(),
				newParam);
		aOriginalMethod.getMethodInfo().setDescriptor(newDescriptor);
	}
}
