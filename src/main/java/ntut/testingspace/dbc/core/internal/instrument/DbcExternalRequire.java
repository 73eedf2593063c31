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
 * 產生模擬外部 Requre 方法的類別。
 * </p>
 * 
 */
public class DbcExternalRequire extends DbcRequire {
	
	/**
	 * 建構 DbcExternalRequire 物件。
	 * 
	 * @param aCtMethod
	 *            The method where the contract resides.
	 * @param aNewMethodInfo
	 *            The indexes of every part of contract statements.
	 * @param aICBindingInfo
	 *            Where is the external contract.
	 */
	public DbcExternalRequire(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	
	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcRequire#createBytecode()
	 */
	protected Bytecode createBytecode() {
		// The class-name replacement needs the finished code from the superclass, so it runs
		// afterwards.
		Bytecode bytecode = super.createBytecode();
		try {
			// Invokevirtual calls naming the contract class are moved onto the binding target.
			bytecode =
				BytecodeTool.replaceInvokevirtualTargetClassName(
					bytecode,
					getCtMethod().getDeclaringClass().getName(), 
					getContractContext().getBindingTarget().getName());
		} catch (BadBytecode bbe) {
			// Turns the checked BadBytecode into an unchecked exception.
			throwRuntimeException(bbe);
		}
		return bytecode;
	}
	
	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcRequire#setSignature(javassist.CtMethod)
	 */
	protected void setSignature(CtMethod aOriginalMethod) {
		// The superclass sets up the base signature first; the access flag and the extra parameter
		// are layered on top of it.
		super.setSignature(aOriginalMethod);
		// 設成 static
		aOriginalMethod.getMethodInfo().setAccessFlags(
				aOriginalMethod.getMethodInfo().getAccessFlags() | AccessFlag.STATIC);
		// 外部契約需加上原物件參數
		String newParam =
			StringTool.classQNameToDescriptor(getContractContext().getBindingTarget().getName());
		String newDescriptor =
			StringTool.insertParameter(
				aOriginalMethod.getMethodInfo().getDescriptor(),
				newParam);
		aOriginalMethod.getMethodInfo().setDescriptor(newDescriptor);
	}
}
