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
 * Builds the require method for a contract bound to an interface: the generated method is static,
 * takes the interface type as an explicit first parameter, and its invokevirtual calls on the
 * declaring class are rewritten to invokeinterface on the binding target.
 */
public class DbcInterfaceRequire extends DbcRequire {
	/**
	 * Offsets of the invokevirtual calls before rewriting; stays null until setBytecode has run,
	 * which turns off line number adjustment.
	 */
	protected List fInvokevirtualCodeRange = null;
	/**
	 * Offsets of the matching invokeinterface calls after rewriting; paired with
	 * fInvokevirtualCodeRange to shift line numbers.
	 */
	protected List fInvokeinterfaceCodeRange = null;

	public DbcInterfaceRequire(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	/**
	 * Change invokevirtual to invokeinterface after calling super.setBytecode()
	 */
	protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {		
		// The base class installs the copied contract bytecode first, so the rewrite below works
		// on that code rather than on the template.
		super.setBytecode(aCtMethod, aBytecode);
		
		// The invokevirtual ranges must be taken before the code attribute is replaced, because
		// afterwards those instructions no longer exist.
		try {
			/* Original Bytecode */
			Bytecode iBytecode = BytecodeTool.getBytecode(aCtMethod);
			
			/* Find invokevirtual */
			fInvokevirtualCodeRange = BytecodeTool.getCodeRanges(aCtMethod, Opcode.INVOKEVIRTUAL, getCtMethod().getDeclaringClass().getName());	
			/* Replace Invokevirtual to be Invokeinterface */
			iBytecode = BytecodeTool.replaceInvokevirtualToInvokeinterface(iBytecode, getCtMethod().getDeclaringClass().getName(), getContractContext().getBindingTarget().getName());
			// invokeinterface is longer than invokevirtual, so offsets move; the invokeinterface
			// ranges are read only after the new code is installed.
			aCtMethod.getMethodInfo().setCodeAttribute(iBytecode.toCodeAttribute());
			
			/* Find invokeinterface */
			fInvokeinterfaceCodeRange = BytecodeTool.getCodeRanges(aCtMethod, Opcode.INVOKEINTERFACE, getContractContext().getBindingTarget().getName());							
		} catch(BadBytecode e ) {
			// A BadBytecode here leaves the method half rewritten, so it is rethrown unchecked
			// instead of being ignored.
			throwRuntimeException(e);
		}
	}

	/*
	 * Compute MaxLocal from orginal method
	 */
	protected void computeMaxLocal(CtMethod aCtMethod) {
		// Keeps the original max locals with no extra slot, because the added "this" parameter
		// takes the slot the receiver used before.
		aCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(getCtMethod().getMethodInfo().getCodeAttribute().getMaxLocals());
	}

	/**
	 * The method becomes static and the receiver becomes an explicit first parameter of the
	 * interface type, so the slot layout stays the same.
	 */
	protected void setSignature(CtMethod aOriginalMethod) {
		super.setSignature(aOriginalMethod);
		/* Transform to static method */
		aOriginalMethod.getMethodInfo().setAccessFlags(aOriginalMethod.getMethodInfo().getAccessFlags() | AccessFlag.STATIC);
		
		/* Add this to descriptor */
		// Create the descriptor of "this" for behavior interface
		String newParam = StringTool.classQNameToDescriptor(getContractContext().getBindingTarget().getName());
		// Insert "this" as the first parameter of method. Here, parameter is also refer to Java method descriptor
		String newDescriptor = StringTool.insertParameter(aOriginalMethod.getMethodInfo().getDescriptor(), newParam);
		// For example, with an interface a.I, (I)V becomes (La/I;I)V.
		aOriginalMethod.getMethodInfo().setDescriptor(newDescriptor);
	}

	/**
	 * Line numbers are shifted only when setBytecode recorded both ranges; failures are printed,
	 * not rethrown, so the method is still produced without the adjustment.
	 */
	protected void addLineNumberTable(CtMethod aCtMethod) {
		super.addLineNumberTable(aCtMethod);
		try {
			// Adjust line number only when both invokevirtual and invokeinterface code ranges were found.
			if (fInvokevirtualCodeRange != null && fInvokeinterfaceCodeRange != null) {
				// Rebuilds the table so that entries after each longer invokeinterface move by the
				// size difference.
				adjustLineNumberTable(aCtMethod);
			}
		} catch (CannotCompileException e) {
			e.printStackTrace();
		} catch (BadBytecode e) {
			e.printStackTrace();
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adjust line number for the method
	 * 
	 * @param aEnsure 
	 *            generated method
	 * @throws CannotCompileException
	 * @throws BadBytecode
	 * @throws NotFoundException
	 */
	protected void adjustLineNumberTable(CtMethod aEnsure) throws CannotCompileException, BadBytecode, NotFoundException {
		// Get new Ensure line number
		LineNumberAttribute ensureLNAttribute = LineNumberTable.createLineNumberAttribute(aEnsure);
		// The table is read from the generated method, which already holds the rewritten bytecode.
		LineNumberTable ensureLNTable = new LineNumberTable(aEnsure);
		LineNumberTable.adjustLineNumberTable(ensureLNTable, fInvokevirtualCodeRange, fInvokeinterfaceCodeRange);
		ensureLNAttribute.set(ensureLNTable.get());
		LineNumberTable.addLineNumberAttribute(aEnsure, ensureLNAttribute);
	}
}
