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
 * 產生模擬介面 Old 指令片段的類別。
 * </p>
 * 
 */
public class DbcInterfaceOld extends DbcOld {

	/**
	 * 建構 DbcInterfaceOld 物件。
	 * 
	 * @param aCtMethod
	 *            The method where the contract resides.
	 * @param aNewMethodInfo
	 *            The indexes of every part of contract statements.
	 * @param aICBindingInfo
	 *            Where is the external contract.
	 */
	public DbcInterfaceOld(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}

	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcOld#createBytecode()
	 */
	protected Bytecode createBytecode() {
		// The interface rewrite runs on the complete code built by the superclass.
		Bytecode bytecode = super.createBytecode();
		try {
			// Invokevirtual on the contract class is turned into invokeinterface on the binding
			// target.
			bytecode =
				BytecodeTool.replaceInvokevirtualToInvokeinterface(
					bytecode,
					getCtMethod().getDeclaringClass().getName(), 
					getContractContext().getBindingTarget().getName());
		} catch (BadBytecode bbe) {
			// BadBytecode is rethrown unchecked.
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
		// Static, with the target instance passed as a new parameter.
		aOriginalMethod.getMethodInfo().setAccessFlags(
				aOriginalMethod.getMethodInfo().getAccessFlags() | AccessFlag.STATIC);
		// 外部契約需加上原物件參數
		String newParam =
			StringTool.classQNameToDescriptor(getContractContext().getBindingTarget().getName());
		// The interface's descriptor is inserted into the current method descriptor.
		String newDescriptor =
			StringTool.insertParameter(
				aOriginalMethod.getMethodInfo().getDescriptor(),
				newParam);
		aOriginalMethod.getMethodInfo().setDescriptor(newDescriptor);
	}
}
