/*
 * Builds a method holding a copy of one code range of a source method. The steps are: an empty
 * method under the new name, NOP padding, the range's bytes, then the source's exception handlers
 * and line numbers shifted to the new offsets. The padding and the shift both come from the
 * range's begin offset, so the code, handlers and line entries stay in step.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.ExceptionTable;
import javassist.bytecode.LineNumberAttribute;
import javassist.bytecode.Opcode;

import ntut.testingspace.dbc.core.IContractContext;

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
			throwRuntimeException(e);
		}
		return theNewCtMethod;
	}

	/**
	 * A tableswitch or lookupswitch is padded to a four-byte boundary counted from the start of
	 * its method, so the body is copied after as many NOPs as keep its offsets the same mod 4.
	 */
	protected int getPadding() {
		// A range beginning at 6 gives 2 NOPs, so the byte from 6 lands at 2, and 6 and 2 agree
		// mod 4. A range beginning at 24 needs none.
		return getNewMethodInfo().getCodeRange().getBegin() % 4;
	}

	protected Bytecode createBytecode() {
		Bytecode bytecode = null;
		try {
			byte[] theCode = 
				BytecodeTool.getBytecode(
					getCtMethod(),
					getNewMethodInfo().getCodeRange()).get();
			bytecode = new Bytecode(getCtMethod().getDeclaringClass().getClassFile().getConstPool());
			for (int i = 0; i < getPadding(); i++) {
				bytecode.add(Opcode.NOP);
			}
			for (int i = 0; i < theCode.length; i++) {
				bytecode.add(theCode[i]);
			}
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}
		return bytecode;
	}

	protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {
		// The handlers of the source method that lie in the copied range move along with it.
		ExceptionTable theTable = getCtMethod().getMethodInfo().getCodeAttribute().getExceptionTable();
		BytecodeRange theRange = getNewMethodInfo().getCodeRange();
		// Subtracting this maps source offsets to new ones: with begin 6 and padding 2 the origin
		// is 4, so a handler at 6 moves to 2.
		int theOrigin = theRange.getBegin() - getPadding();
		for (int i = 0; i < theTable.size(); i++) {
			// Only handlers whose whole protected span lies in the range are copied. endPc is
			// exclusive while the range end is inclusive, hence the + 1.
			if (theTable.startPc(i) >= theRange.getBegin() && theTable.endPc(i) <= theRange.getEnd() + 1) {
				aBytecode.addExceptionHandler(theTable.startPc(i) - theOrigin,
						theTable.endPc(i) - theOrigin,
						theTable.handlerPc(i) - theOrigin, theTable.catchType(i));
			}
		}
		// The handlers are added before toCodeAttribute so that they are part of the attribute it
		// builds.
		aCtMethod.getMethodInfo().setCodeAttribute(aBytecode.toCodeAttribute());
	}

	protected void addLineNumberTable(CtMethod aCtMethod) {
		// Runs first so that the loop below shifts the attribute just attached.
		super.addLineNumberTable(aCtMethod);
		try {
			// The lines move past the NOPs too.
			LineNumberAttribute theAttribute = LineNumberTable.getLineNumberAttribute(aCtMethod);
			LineNumberTable theTable = new LineNumberTable(theAttribute.get());
			for (int i = 0; i < theTable.size(); i++) {
				theTable.setStartPC(i, theTable.getStartPC(i) + getPadding());
			}
			theAttribute.set(theTable.get());
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}
	}

	protected void computeMaxLocal(CtMethod aCtMethod) {
		// The copied code uses the source method's local variable slots, so its max locals is
		// reused.
		aCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(getCtMethod().getMethodInfo().getCodeAttribute().getMaxLocals());
	}
}
