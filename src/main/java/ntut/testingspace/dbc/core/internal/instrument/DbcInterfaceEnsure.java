/*
 * Builds the static ensure helper for a contract bound to an interface. setBytecode lets the
 * superclass install the code, records where calls on the declaring class sit, rewrites them from
 * INVOKEVIRTUAL to INVOKEINTERFACE on the binding target, then records where the new calls sit.
 * adjustLineNumberTable reads both range lists, which stay null until setBytecode has run, to
 * realign line numbers. setSignature makes the helper static and adds a parameter of the binding
 * target's type.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.util.List;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.AccessFlag;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.LineNumberAttribute;
import javassist.bytecode.Opcode;

import ntut.commons.util.StringTool;
import ntut.testingspace.dbc.core.IContractContext;

/**
 * <p>
 * 產生模擬介面 Ensure 方法的類別。
 * </p>
 * 
 */
public class DbcInterfaceEnsure extends DbcEnsure {
	/**
	 * 紀錄原始指令片段中，呼叫受測物件函式的 &lt;開始位置, 結束位置&gt; 之 pair。
	 */
	protected List fInvokevirtualCodeRange =
		null;
	
	/**
	 * 紀錄新指令片段中，以 <code>INVOKEINTERFACE</code> 呼叫受測物件函式的
	 * &lt;開始位置, 結束位置&gt; 之 pair。
	 */
	protected List fInvokeinterfaceCodeRange =
		null;
	
	/**
	 * 建構 DbcInterfaceEnsure 物件。
	 * 
	 * @param aCtMethod
	 *            The method where the contract resides.
	 * @param aNewMethodInfo
	 *            The indexes of every part of contract statements.
	 * @param aICBindingInfo
	 *            Where is the external contract.
	 */
	public DbcInterfaceEnsure(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	
	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcEnsure#setBytecode(javassist.CtMethod, javassist.bytecode.Bytecode)
	 */
	protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {
		super.setBytecode(aCtMethod, aBytecode);
		try {
			// Reads back the code the superclass just installed, so the rewrite works on the final
			// ensure body.
			Bytecode bytecode = BytecodeTool.getBytecode(aCtMethod);
			
			// Ranges must be taken before the rewrite, because an INVOKEINTERFACE instruction is 5
			// bytes against 3 for INVOKEVIRTUAL, so later offsets shift by 2 per replaced call.
			fInvokevirtualCodeRange =
				BytecodeTool.getCodeRanges(
					aCtMethod, 
					Opcode.INVOKEVIRTUAL,
					getCtMethod().getDeclaringClass().getName());			
			bytecode =
				BytecodeTool.replaceInvokevirtualToInvokeinterface(
					bytecode,
					getCtMethod().getDeclaringClass().getName(), 
					getContractContext().getBindingTarget().getName());
			// The rewritten code must be installed first so the following scan sees the new
			// INVOKEINTERFACE offsets.
			aCtMethod.getMethodInfo().setCodeAttribute(bytecode.toCodeAttribute());
			// 用來紀錄 InvokeinterfaceCodeRange 的 pc 適用於 adjustLineNumberTable
			fInvokeinterfaceCodeRange =
				BytecodeTool.getCodeRanges(
					aCtMethod, 
					Opcode.INVOKEINTERFACE,
					getContractContext().getBindingTarget().getName());
		} catch (BadBytecode bbe) {
			throwRuntimeException(bbe);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcEnsure#setSignature(javassist.CtMethod)
	 */
	protected void setSignature(CtMethod aOriginalMethod) {
		super.setSignature(aOriginalMethod);
		// OR-ing in STATIC keeps the existing access bits; a static helper has no receiver, so the
		// target object must come in as an argument.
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
	
	/*
	 * (non-Javadoc)
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcEnsure#adjustLineNumberTable(javassist.CtMethod)
	 */
	protected void adjustLineNumberTable(CtMethod aEnsure)
		throws CannotCompileException, BadBytecode, NotFoundException {
		super.adjustLineNumberTable(aEnsure);
		// 先增加 LineNumberAttribute，再調整 LineNumber
		LineNumberAttribute ensureLNAttribute =
			LineNumberTable.createLineNumberAttribute(aEnsure);
		LineNumberTable ensureLNTable =
			new LineNumberTable(aEnsure);
		// Pairs old and new ranges to shift each line entry's pc by the growth caused by the
		// rewritten calls.
		LineNumberTable.adjustLineNumberTable(
			ensureLNTable, 
			fInvokevirtualCodeRange, 
			fInvokeinterfaceCodeRange);
		ensureLNAttribute.set(ensureLNTable.get());
		// The adjusted entries are written into the attribute before it is attached to the method.
		LineNumberTable.addLineNumberAttribute(aEnsure, ensureLNAttribute);
	}
}
