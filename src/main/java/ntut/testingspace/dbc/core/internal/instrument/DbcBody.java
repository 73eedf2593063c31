package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;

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
		// Replaces the template's whole code attribute with the copied bytecode.
		aCtMethod.getMethodInfo().setCodeAttribute(aBytecode.toCodeAttribute());
	}

	protected void computeMaxLocal(CtMethod aCtMethod) {
		// Copying the source method's max locals keeps every local slot the copied code may touch
		// within bounds, since the code keeps its original slot numbers.
		aCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(getCtMethod().getMethodInfo().getCodeAttribute().getMaxLocals());
	}
}
