/*
 * Generates, with Javassist, a no-argument method that returns an OldImp holding values captured
 * from expressions in a given method. getOldCodeRanges finds each expression that ends in a static
 * call on the Old class. generateStoredOldBytecode copies those expressions into code that stores
 * each result into the OldImp. replaceOldThenMarker inserts that code in front of the
 * DBC.oldThen() call that each template places as a marker. Templates are built first, then
 * patched, then have their max stack recomputed; the subclass variant starts from the superclass's
 * OldImp instead of a new one.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javassist.CannotCompileException;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Opcode;

public class OldInstrumentor {
	
	/**
	 * Returns the patched template without adding it to the class, which is the one difference
	 * from addOld. Without an ensure part the method only creates and returns an empty OldImp.
	 */
	public static CtMethod createOld(CtMethod aOriginalMethod, DBCMethodInfo aDBCClassInfo) 
	throws CannotCompileException, BadBytecode {
		CtMethod ctMethod = null;
			ctMethod = createOldTemplate(aOriginalMethod, aDBCClassInfo.getOldMethodName());
			
			if(aDBCClassInfo.hasEnsure()){
				Bytecode extractedOld = generateStoredOldBytecode(aOriginalMethod);
				replaceOldThenMarker(ctMethod, extractedOld);
				// The inserted code pushes the OldImp, an int index and a value (two slots for
				// long or double), more than the template's compiled body needed, so the max stack
				// is recomputed after patching.
				ctMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
			}
			
		return ctMethod;
	}
	
	/**
	 * Compiles the source in the original method's declaring class, so it shares that class's
	 * constant pool with bytecode built from that method. As an instance method, this takes slot 0
	 * and theOldImp is local slot 1, which the generated capture code reads with aload 1.
	 */
	public static CtMethod createOldTemplate(CtMethod aOriginalMethod, String aNewMethodName) throws CannotCompileException {
		StringBuffer theOld = new StringBuffer();
		theOld.append("public ntut.testingspace.dbc.core.imp.OldImp ");
		theOld.append(aNewMethodName).append("() {\n");
		theOld.append(" ntut.testingspace.dbc.core.imp.OldImp theOldImp = new ntut.testingspace.dbc.core.imp.OldImp();\n");
		// The call is a marker: replaceOldThenMarker puts the capture code in front of it, and the
		// call itself stays in the body.
		theOld.append(" ntut.testingspace.dbc.core.imp.DBC.oldThen();\n");
		theOld.append(" return theOldImp; }");
		CtMethod ctMethod 
			= CtNewMethod.make(theOld.toString(), aOriginalMethod.getDeclaringClass());
		return ctMethod;
	}
	
	/**
	 * Same shape as createOldTemplate, but theOldImp comes from the superclass's method of the
	 * same name, so values the superclass stored come first and this class's values are appended
	 * at the following indices.
	 */
	public static CtMethod createOldThenTemplate(CtMethod aOriginalMethod, String aNewMethodName) throws CannotCompileException {
		StringBuffer theOld = new StringBuffer();
		theOld.append("public ntut.testingspace.dbc.core.imp.OldImp ");
		theOld.append(aNewMethodName).append("() {\n");
		theOld.append(" ntut.testingspace.dbc.core.imp.OldImp theOldImp = super.");
		theOld.append(aNewMethodName).append("();\n");
		theOld.append(" ntut.testingspace.dbc.core.imp.DBC.oldThen();\n");
		theOld.append(" return theOldImp; }");
		CtMethod ctMethod 
			= CtNewMethod.make(theOld.toString(), aOriginalMethod.getDeclaringClass());
		return ctMethod;
	}
	
	/**
	 * Both branches build the same template; only with an ensure part is capture code inserted and
	 * the max stack recomputed. The result is added to the original method's class.
	 */
	public static void addOldThen(CtMethod aOriginalMethod, DBCMethodInfo aDBCClassInfo) 
	throws CannotCompileException, BadBytecode {
		CtMethod ctMethod = null;
		if (!aDBCClassInfo.hasEnsure()) {
			ctMethod = createOldThenTemplate(aOriginalMethod, aDBCClassInfo.getOldMethodName());
		} else {
			ctMethod = createOldThenTemplate(aOriginalMethod, aDBCClassInfo.getOldMethodName());
			Bytecode extractedSubClassOld = generateStoredOldBytecode(aOriginalMethod);
			replaceOldThenMarker(ctMethod, extractedSubClassOld);
			ctMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		}
		aOriginalMethod.getDeclaringClass().addMethod(ctMethod);
	}
	
	/**
	 * Returns BytecodeRange objects, each running from the aload_0 that starts an expression to
	 * the last byte of the three-byte invokestatic on Old that ends it. Every non-invokestatic
	 * instruction index is pushed on a stack so the scan can walk back from the call; an
	 * invokestatic, to Old or not, is never pushed.
	 */
	public static List getOldCodeRanges(CtMethod aEnsureMethod) throws BadBytecode {
		ArrayList theCodeRangeList = new ArrayList();
		ConstPool theConstPool = aEnsureMethod.getDeclaringClass().getClassFile().getConstPool();
		CodeIterator theCodeIter = aEnsureMethod.getMethodInfo().getCodeAttribute().iterator();
		Stack theStack = new Stack();
		int theOPCodeIndex = 0;
		theCodeIter.begin();
		while (theCodeIter.hasNext()) {
			theOPCodeIndex = theCodeIter.next();
			if (theCodeIter.byteAt(theOPCodeIndex) == Opcode.INVOKESTATIC) { 
				int cpIndex = theCodeIter.u16bitAt(theOPCodeIndex + 1);
				String theMRefClassName = theConstPool.getMethodrefClassName(cpIndex);
				String theMRefName = theConstPool.getMethodrefName(cpIndex); 
				// Only the declaring class is compared, so a static call of any name on Old
				// counts.
				if (theMRefClassName.equals("ntut.testingspace.dbc.core.imp.Old")) {
					int theCorrectedOPCodeIndex = 0;
					int theTagCount = 0;
					int theTagOPCode = 0;
					boolean theTagNotFound = true;
					// walk back to the nearest invokevirtual/getfield preceding the Old call
					while (!theStack.isEmpty() && theTagNotFound) {
						// Popped indices are gone even when no match is found, so a later Old call
						// can only walk back over instructions pushed after this one.
						theCorrectedOPCodeIndex = ((Integer)theStack.pop()).intValue();
						if (theCodeIter.byteAt(theCorrectedOPCodeIndex) == Opcode.INVOKEVIRTUAL ||
								theCodeIter.byteAt(theCorrectedOPCodeIndex) == Opcode.GETFIELD) {
							theTagOPCode = theCodeIter.byteAt(theCorrectedOPCodeIndex);
							theTagCount = theTagCount + 1;
							theTagNotFound = false;
						}
					}	
					// keep walking back until each tagged access is matched by an aload_0
					while (!theStack.isEmpty() && theTagCount > 0) {
						theCorrectedOPCodeIndex = ((Integer)theStack.pop()).intValue();
						if (theTagOPCode == Opcode.INVOKEVIRTUAL
								&& theCodeIter.byteAt(theCorrectedOPCodeIndex) == theTagOPCode) {
							// A further call may take an argument read from this, which needs one
							// more aload_0; a getfield takes none, so a chained field read needs
							// no more.
							theTagCount = theTagCount + 1;
						} else if (theCodeIter.byteAt(theCorrectedOPCodeIndex) == Opcode.ALOAD_0) {
							theTagCount = theTagCount - 1;
						}
					}
					// Example: aload_0 at 0, getfield at 1 and invokestatic Old at 4 push 0 and 1;
					// popping 1 finds the getfield (count 1), popping 0 finds aload_0 (count 0),
					// giving the range 0 to 6.
					if (theTagCount == 0 && (!theTagNotFound)) {
						System.out.println("found old");
						// Clearing stops the next Old call from walking back into this expression.
						theStack.clear();
						theCodeRangeList.add(new BytecodeRange(theCorrectedOPCodeIndex, theOPCodeIndex + 2));
					}
				}
			} else {
				theStack.push(new Integer(theOPCodeIndex));
			}
		}
		return theCodeRangeList;
	}
	
	/**
	 * Scans for every invokestatic of DBC.oldThen and inserts the given code before it, so the
	 * captured values are stored before the marker call runs.
	 */
	public static void replaceOldThenMarker(CtMethod aCtMethod , Bytecode aByteCode) throws BadBytecode {
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		ConstPool constPool = aCtMethod.getDeclaringClass().getClassFile().getConstPool();
		int theOPCodeIndex = 0;
		while (iter.hasNext()) {
			theOPCodeIndex = iter.next();
			if (iter.byteAt(theOPCodeIndex) == Opcode.INVOKESTATIC) {
				int cpIndex = iter.u16bitAt(theOPCodeIndex + 1);
				String theMRefClassName = constPool.getMethodrefClassName(cpIndex);
				String theMRefName = constPool.getMethodrefName(cpIndex);
				if ((theMRefClassName.equals("ntut.testingspace.dbc.core.imp.DBC") 
						&& theMRefName.equals("oldThen"))) {
					iter.insert(theOPCodeIndex, aByteCode.get());	
				}
			}
		}
	}
	
	/**
	 * For each range emits aload 1, aload 1 and OldImp.size(), so the index used is the count of
	 * values already stored, then a copy of the range and a setValue call; with an OldImp already
	 * holding two values, the next goes in at index 2. Slot 1 must hold the OldImp, as it does in
	 * both templates.
	 */
	public static Bytecode generateStoredOldBytecode(CtMethod aCtMethodEnsure) throws BadBytecode {
		ConstPool theConstPool = aCtMethodEnsure.getDeclaringClass().getClassFile().getConstPool();
		List theCodeRanges = getOldCodeRanges(aCtMethodEnsure);
		Bytecode theBytecode = new Bytecode(aCtMethodEnsure.getDeclaringClass().getClassFile().getConstPool());
		for (int i = 0; i < theCodeRanges.size(); i++) {
			theBytecode.addAload(1);
			theBytecode.addAload(1);
			theBytecode.addInvokevirtual("ntut.testingspace.dbc.core.imp.OldImp", "size", "()I");
			BytecodeRange theCodeRange = (BytecodeRange)theCodeRanges.get(i);
			BytecodeTool.appendToBytecode(aCtMethodEnsure, theCodeRange, theBytecode);
			String theFRefClassName 
				= BytecodeTool.getMethodRefName(aCtMethodEnsure, theCodeRange.getLastOpCodeIndex());
			String theDescription = null; 
			if (theFRefClassName.equals("Int")) {
				theDescription = "(II)V";
			} else if (theFRefClassName.equals("Long")) {
				theDescription = "(IJ)V";
			} else if (theFRefClassName.equals("Float")) {
				theDescription = "(IF)V";
			} else if (theFRefClassName.equals("Double")) {
				theDescription = "(ID)V";
			} else if (theFRefClassName.equals("Boolean")) {
				theDescription = "(IZ)V";
			} else if (theFRefClassName.equals("Char")) {
				theDescription = "(IC)V";
			} else if (theFRefClassName.equals("Byte")) {
				theDescription = "(IB)V";
			} else if (theFRefClassName.equals("Object")) {
				theDescription = "(ILjava/lang/Object;)V";
			} else if (theFRefClassName.equals("String")) {
				theDescription = "(ILjava/lang/String;)V";
			}
			theBytecode.addInvokevirtual("ntut.testingspace.dbc.core.imp.OldImp", "setValue", theDescription);	
		}
		return theBytecode;
	}	
	
	/**
	 * Builds a full method body rather than a patch: it creates the OldImp in slot 1, stores each
	 * range's value with setValue at the constant index i, and returns the OldImp. It also prints
	 * progress text to standard output.
	 */
	public static Bytecode generateOldByteCode(CtMethod aCtMethodEnsure) throws BadBytecode {
		ConstPool theConstPool = aCtMethodEnsure.getDeclaringClass().getClassFile().getConstPool();
		System.out.println("A1");
		List theCodeRanges = getOldCodeRanges(aCtMethodEnsure);
		System.out.println("KKKKKKKKKKKKKKKKKKKKKKKKKK");
		System.out.println("theCodeRanges.size = " + theCodeRanges.size());
		System.out.println("A2");
		Bytecode theBytecode = new Bytecode(aCtMethodEnsure.getDeclaringClass().getClassFile().getConstPool());
		theBytecode.addNew("ntut.testingspace.dbc.core.imp.OldImp");
		theBytecode.add(Opcode.DUP);
		theBytecode.addInvokespecial("ntut.testingspace.dbc.core.imp.OldImp", "<init>", "()V");
		theBytecode.addAstore(1);
		for (int i = 0; i < theCodeRanges.size(); i++) {
			System.out.println("KKKKKKKKKKKKKKKKKKKKKKKKKK, i = " + i);
			theBytecode.addAload(1);	
			theBytecode.addOpcode(Opcode.BIPUSH);
			// bipush takes a one-byte signed operand, so the index i is written as that single
			// byte.
			theBytecode.add(i);
			BytecodeRange theCodeRange = (BytecodeRange)theCodeRanges.get(i);
			BytecodeTool.appendToBytecode(aCtMethodEnsure, theCodeRange, theBytecode);
			String theFRefClassName 
				= BytecodeTool.getMethodRefName(aCtMethodEnsure, theCodeRange.getEnd());
			String theDescription = null; 
			if (theFRefClassName.equals("Int")) {
				theDescription = "(II)V";
			} else if (theFRefClassName.equals("Long")) {
				theDescription = "(IJ)V";
			} else if (theFRefClassName.equals("Float")) {
				theDescription = "(IF)V";
			} else if (theFRefClassName.equals("Double")) {
				theDescription = "(ID)V";
			} else if (theFRefClassName.equals("Boolean")) {
				theDescription = "(IZ)V";
			} else if (theFRefClassName.equals("Char")) {
				theDescription = "(IC)V";
			} else if (theFRefClassName.equals("Byte")) {
				theDescription = "(IB)V";
			} else if (theFRefClassName.equals("Object")) {
				theDescription = "(ILjava/lang/Object;)V";
			} else if (theFRefClassName.equals("String")) {
				theDescription = "(ILjava/lang/String;)V";
			}
			theBytecode.addInvokevirtual("ntut.testingspace.dbc.core.imp.OldImp", "setValue", theDescription);	
		}
		theBytecode.addAload(1);	
		theBytecode.addOpcode(Opcode.ARETURN);
		return theBytecode;
	}
	
	/**
	 * Same steps as createOld, after which the result is added to the original method's class.
	 */
	public static void addOld(CtMethod aOriginalMethod, DBCMethodInfo aDBCClassInfo) 
			throws CannotCompileException, BadBytecode {
			CtMethod ctMethod = null;
			if (!aDBCClassInfo.hasEnsure()) {
				ctMethod = createOldTemplate(aOriginalMethod, aDBCClassInfo.getOldMethodName());
			} else {
				ctMethod = createOldTemplate(aOriginalMethod, aDBCClassInfo.getOldMethodName());
				Bytecode extractedOld = generateStoredOldBytecode(aOriginalMethod);
				replaceOldThenMarker(ctMethod, extractedOld);
				ctMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
			}
			aOriginalMethod.getDeclaringClass().addMethod(ctMethod);
		}
}
