package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.ExceptionTable;

import ntut.testingspace.dbc.core.IContractContext;

/**
 * Builds the body method by copying the body range of the source method into an empty DBC method.
 */
public class DbcBody extends DbcBehavior{
	
	public DbcBody(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}

	public CtMethod createTemplate() {
		CtMethod theNewCtMethod = null;
		try {
				theNewCtMethod = BytecodeTool.createEmptyDBCMethod(
						getCtMethod(), getName());
		} catch (CannotCompileException e) {
			// throwRuntimeException always throws, so the null return below is never reached on
			// failure.
			throwRuntimeException(e);
		}
		return theNewCtMethod;
	}

	protected Bytecode createBytecode() {
		Bytecode bytecode = null;
		try {
			bytecode = 
				BytecodeTool.getBytecode(
					getCtMethod(),
					getNewMethodInfo().getCodeRange());					
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}
		return bytecode;
	}

	protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {
		// The handlers of the source method that lie in the copied range move along with it.
		ExceptionTable theTable = getCtMethod().getMethodInfo().getCodeAttribute().getExceptionTable();
		BytecodeRange theRange = getNewMethodInfo().getCodeRange();
		for (int i = 0; i < theTable.size(); i++) {
			if (theTable.startPc(i) >= theRange.getBegin() && theTable.endPc(i) <= theRange.getEnd() + 1) {
				aBytecode.addExceptionHandler(theTable.startPc(i) - theRange.getBegin(),
						theTable.endPc(i) - theRange.getBegin(),
						theTable.handlerPc(i) - theRange.getBegin(), theTable.catchType(i));
			}
		}
		// Replaces the template's whole code attribute with the copied bytecode.
		aCtMethod.getMethodInfo().setCodeAttribute(aBytecode.toCodeAttribute());
	}

	protected void computeMaxLocal(CtMethod aCtMethod) {
		// Copying the source method's max locals keeps every local slot the copied code may touch
		// within bounds, since the code keeps its original slot numbers.
		aCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(getCtMethod().getMethodInfo().getCodeAttribute().getMaxLocals());
	}
}
