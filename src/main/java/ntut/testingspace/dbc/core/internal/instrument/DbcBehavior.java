/*
 * Base for generating one new method from a section of an existing method. Subclasses supply the
 * steps, and the final instrument method runs them in a fixed order: template first, then, only
 * for a non-empty code range, code, max stack, max locals and line numbers. Each instance holds
 * the source method, the section description and a contract context, which every
 * DbcBehaviorFactory method passes as null.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.LineNumberAttribute;

import ntut.testingspace.dbc.core.IContractContext;

public abstract class DbcBehavior {

	protected CtBehavior fCtMethod;

	protected NewMethodInfo fNewMethodInfo;

	protected IContractContext fContractContext;

	public DbcBehavior(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo,
			IContractContext aICBindingInfo) {
		set(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}

	public CtBehavior getCtMethod() {
		return fCtMethod;
	}

	public NewMethodInfo getNewMethodInfo() {
		return fNewMethodInfo;
	}

	public String getName() {
		return getNewMethodInfo().getName();
	}

	public void set(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo,
			IContractContext aICBindingInfo) {
		fCtMethod = aCtMethod;
		fNewMethodInfo = aNewMethodInfo;
		fContractContext = aICBindingInfo;
	}

	public void throwRuntimeException(Exception e) {
		throw new RuntimeException(e);
	}

	public final CtMethod instrument() {
		
		CtMethod newCtMethod = null;
		
		newCtMethod = createTemplate();

		// An empty code range returns the template as createTemplate made it, with nothing copied
		// in.
		if (getNewMethodInfo().getCodeRange().length() > 0) {
			Bytecode newBytecode = createBytecode();

			setBytecode(newCtMethod, newBytecode);

			// computeMaxStack works on the code attribute that setBytecode has just installed, so
			// it has to come after it.
			computeMaxStack(newCtMethod);

			computeMaxLocal(newCtMethod);
			
			addLineNumberTable(newCtMethod);
		}

		return newCtMethod;
	}
	
	protected void computeMaxStack(CtMethod aCtMethod) {
		try {
			aCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		} catch (BadBytecode e) {
			throw new RuntimeException(e);
		}
	}
	
	protected void addLineNumberTable(CtMethod aCtMethod){
		try {
			// Line entries come from the source method for the copied range and are attached to
			// the new method; a BadBytecode becomes a RuntimeException.
			LineNumberAttribute lna = LineNumberTable.createLineNumberAttribute(getCtMethod(), getNewMethodInfo().getCodeRange());
			
			LineNumberTable.addLineNumberAttribute(aCtMethod, lna);
			
		} catch (BadBytecode e) {
			throw new RuntimeException(e);
		}
	}

	/*
	 * A template method for creating a new method
	 */
	protected abstract CtMethod createTemplate();

	protected abstract Bytecode createBytecode();

	protected abstract void setBytecode(CtMethod aCtMethod, Bytecode aBytecode);

	protected abstract void computeMaxLocal(CtMethod aCtMethod);

	public IContractContext getContractContext() {
		return fContractContext;
	}
}
