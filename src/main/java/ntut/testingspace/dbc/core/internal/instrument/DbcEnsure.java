/*
 * Builds the method that runs a contract's ensure block after the body. createTemplate makes a
 * void method whose only statement is a marker call, and setBytecode replaces that call with the
 * ensure bytecode copied out of the original method. setBytecode then turns reads of Result fields
 * into loads of an added result parameter, and old() expressions into calls on an added OldImp
 * parameter. The signature gains those two parameters, OldImp first and then the result, and
 * returns void. The offset ranges read before and after the old() rewrite are kept in fields, so
 * addLineNumberTable can move line numbers to match.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Modifier;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.LineNumberAttribute;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;

import ntut.commons.util.StringTool;
import ntut.testingspace.dbc.core.IContractContext;
import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.imp.Result;

public class DbcEnsure extends DbcBehavior {
	
	//TODO Ensure可以用Old的方法嗎?
	
	//	For resolving lineNumber
	protected List fOldCodeRange = null;
	/**
	 * Holds the ranges of the old() calls after replaceOldAccess, paired with fOldCodeRange, which
	 * is read just before that rewrite; both stay null until setBytecode runs.
	 */
	protected List fNewCodeRange = null;
	
	public DbcEnsure(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo,
			IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	
	/**
	 * The template is a placeholder: setBytecode later splices the ensure bytecode in at its
	 * marker call, and the trailing return ends the void method after that code.
	 */
	public CtMethod createTemplate() {
		
		
		StringBuffer theEnsure = new StringBuffer();
	
		theEnsure.append("{\n");
		theEnsure.append(
				Marker.class.getName() + "." + 
				"ensureThen" + "();\n");
		theEnsure.append("return;\n");
			
		theEnsure.append("}");
		CtMethod theNewCtMethod = null;
		try {
			theNewCtMethod = BytecodeTool.createEmptyDBCMethod(getCtMethod(), getName());
			// The signature is changed before setBody so the compiled body already has the added
			// OldImp and result parameters and the void return.
			setSignature(theNewCtMethod);
			theNewCtMethod.setBody(theEnsure.toString());
		
		} catch (CannotCompileException e) {
			throwRuntimeException(e);
		}
		return theNewCtMethod;
	}
	
	/**
	 * Copies from the original method the bytecode inside the code range that the NewMethodInfo
	 * gives; a BadBytecode goes to throwRuntimeException.
	 */
	protected Bytecode createBytecode() {
		Bytecode theBytecode = null;
		try {
			theBytecode = BytecodeTool.getBytecode(this.getCtMethod(), this.getNewMethodInfo().getCodeRange());
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}
		return theBytecode;
	}
	
	protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {
		try {
			// The marker is replaced first so the later rewrites see the ensure code. Result reads
			// are rewritten in place without moving any offset, while the old ranges must be read
			// before replaceOldAccess rebuilds the code and shifts offsets, so lines can be moved
			// from one set of ranges to the other.
			BytecodeTool.replaceMarker(aCtMethod, aBytecode,new BytecodeMarker(Marker.class.getName(), "ensureThen"));
			replaceResultAccess(aCtMethod);
			fOldCodeRange = DbcOld.getOldCodeRanges(aCtMethod);
			fNewCodeRange = DbcEnsure.replaceOldAccess(aCtMethod);
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		} catch (NotFoundException e) {
			throwRuntimeException(e);
		}
	}
	
	protected void computeMaxLocal(CtMethod aCtMethod) {
		// Reads the count from the original method, not the new one, because the result is the
		// original's locals plus the two added parameters.
		aCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(getMaxLocals(getCtMethod()));
	}

	/**
	 * Locals are added on top of the original method's count, one for the OldImp parameter and
	 * one for the result parameter, two for a long or double result (a void one passes as Void).
	 */
	/*package*/ static int getMaxLocals(CtBehavior aOriginalMethod) {
		String theRetType = StringTool.getReturnType(aOriginalMethod.getMethodInfo().getDescriptor());
		// For an instance method returning int with 3 locals this gives 3 + 1 + 1 = 5; returning
		// long, 3 + 1 + 2 = 6; returning void, dataSize of V is 0 and max lifts it to 1, giving 5.
		return aOriginalMethod.getMethodInfo().getCodeAttribute().getMaxLocals() + 1 + Math.max(1, Descriptor.dataSize(theRetType));
	}
	
	/**
	 * Errors while adjusting are printed, not thrown, so the method keeps the line table the
	 * superclass added.
	 */
	protected void addLineNumberTable(CtMethod aCtMethod) {
		super.addLineNumberTable(aCtMethod);
		try {
			if (fOldCodeRange != null && fNewCodeRange != null) {
				adjustLineNumberTable(aCtMethod);
			}
		} catch (CannotCompileException e) {
			e.printStackTrace();
		}catch (BadBytecode e) {
			e.printStackTrace();
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the ensure method's line table, shifts its entries from the old ranges to the new
	 * ones, and writes the rewritten attribute back onto the method.
	 */
	protected void adjustLineNumberTable(CtMethod aEnsure) throws CannotCompileException, BadBytecode, NotFoundException {
		LineNumberAttribute ensureLNAttribute = LineNumberTable.createLineNumberAttribute(aEnsure);
		LineNumberTable ensureLNTable = new LineNumberTable(aEnsure);
		LineNumberTable.adjustLineNumberTable(ensureLNTable, fOldCodeRange, fNewCodeRange);
		ensureLNAttribute.set(ensureLNTable.get());
		LineNumberTable.addLineNumberAttribute(aEnsure, ensureLNAttribute);
	}
	
	protected void setSignature(CtMethod aOriginalMethod) {
		String theDescriptor = aOriginalMethod.getMethodInfo().getDescriptor();
		String theRetType = StringTool.getReturnType(theDescriptor);
			appendOldImpTypeAsParameter(aOriginalMethod.getMethodInfo());
			BytecodeTool.appendReturnTypeAsParameter(aOriginalMethod.getMethodInfo());
		BytecodeTool.setReturnType(aOriginalMethod.getMethodInfo(), "V");
	}
	
	public static void appendOldImpTypeAsParameter(MethodInfo aMethodInfo) {
		String theDescriptor = aMethodInfo.getDescriptor();
		aMethodInfo.setDescriptor(
				StringTool.appendParameter(
						theDescriptor, 
						StringTool.classQNameToDescriptor(OldImp.class.getName())));
	}

	/**
	 * The slot of the result, the last parameter: it follows this (absent in a static method) and
	 * the other parameters, of which a long or double takes two slots. The OldImp is the slot
	 * before it.
	 */
	/*package*/ static int getResultSlot(CtMethod aCtMethod) throws NotFoundException {
		CtClass[] theTypes = aCtMethod.getParameterTypes();
		// For an instance method (I, OldImp, I)V, paramSize is 3, minus 1 for the int result gives
		// 2, plus 1 for this gives slot 3; with a long result paramSize is 4, minus 2, plus 1,
		// again slot 3.
		int theSlot = Descriptor.paramSize(aCtMethod.getMethodInfo().getDescriptor())
				- Descriptor.dataSize(Descriptor.of(theTypes[theTypes.length - 1]));
		return Modifier.isStatic(aCtMethod.getModifiers()) ? theSlot : theSlot + 1;
	}

	/**
	 * Rewrites each GETSTATIC of a Result field into a typed local load that reads the result
	 * parameter.
	 */
	public static void replaceResultAccess(CtMethod aCtMethod) throws BadBytecode, NotFoundException {
		ConstPool constPool = aCtMethod.getDeclaringClass().getClassFile().getConstPool();
		//		we don't have to do instrumenting in order to maintain original method signature.
		if (aCtMethod.getParameterTypes().length == 0) return;
		// With no parameters there is no result slot, so the code is left as it is.
		int theResultSlot = getResultSlot(aCtMethod);
		
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		
		int theOPCodeIndex = 0;
		while (iter.hasNext()) {
			theOPCodeIndex = iter.next();
			
			//	GETSTATIC
			if (iter.byteAt(theOPCodeIndex) == Opcode.GETSTATIC) {
				// GETSTATIC carries a two-byte constant pool index, so the instruction is three
				// bytes long; the field it names picks the load.
				int cpIndex = iter.u16bitAt(theOPCodeIndex + 1);
				String theFRefClassName = constPool.getFieldrefClassName(cpIndex);
				String theFRefName = constPool.getFieldrefName(cpIndex);
				if (theFRefClassName.equals(Result.class.getName())) {
					if (theFRefName.equals("INT")) {
						iter.writeByte(Opcode.ILOAD, theOPCodeIndex);
					} else if (theFRefName.equals("LONG")) {
						iter.writeByte(Opcode.LLOAD, theOPCodeIndex);
					} else if (theFRefName.equals("FLOAT")) {
						iter.writeByte(Opcode.FLOAD, theOPCodeIndex);
					} else if (theFRefName.equals("DOUBLE")) {
						iter.writeByte(Opcode.DLOAD, theOPCodeIndex);
					} else if (theFRefName.equals("BOOLEAN") || theFRefName.equals("CHAR") || theFRefName.equals("BYTE")) {
						// Boolean, char and byte values live in int locals, so ILOAD reads them.
						iter.writeByte(Opcode.ILOAD, theOPCodeIndex);
					} else if (theFRefName.equals("OBJECT")) {
						iter.writeByte(Opcode.ALOAD, theOPCodeIndex);
					} else {
						System.out.println("Error at replaceResultAccess()");
					}
				    // The low byte of the slot becomes the load's one-byte operand, and the high
				    // byte fills the third byte; for a slot under 256 that byte is 0, the NOP
				    // opcode, so the instruction stays three bytes and no branch offset moves.
				    iter.writeByte(((theResultSlot >>> 0) & 0xFF), theOPCodeIndex + 1);
				    iter.writeByte(((theResultSlot >>> 8) & 0xFF), theOPCodeIndex + 2);
				}
			}
		}
	}
	
	/**
	 * Rebuilds the method code, and for each old() range inserts a call on the OldImp parameter
	 * that takes the range index and returns the typed value, with the branches moved to match; it
	 * returns the new ranges so line numbers can be moved.
	 */
	public static List replaceOldAccess(CtMethod aCtMethod) throws BadBytecode, NotFoundException {
		List newCodeRanges = new ArrayList();
		// With no parameters or no old() ranges, the code is not rebuilt and an empty list is
		// returned, so no line numbers move.
		int theParameterLength = aCtMethod.getParameterTypes().length;

		//parameter 參數的個數
		if (theParameterLength == 0) {
			return newCodeRanges;
		}
		List theCodeRanges = OldInstrumentor.getOldCodeRanges(aCtMethod);

		if (theCodeRanges.size() == 0) {
			return newCodeRanges;
		}
		
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		iter.begin();
		Bytecode theBytecode = new Bytecode(aCtMethod.getDeclaringClass().getClassFile().getConstPool());
		// Where each copied instruction lands, so the branches can be moved with it.
		int[] theNewIndex = new int[iter.getCodeLength() + 1];
		// The extra entry past the code length lets the end offset be looked up; -1 marks an
		// offset whose instruction is not copied, such as the inside of an old() expression.
		Arrays.fill(theNewIndex, -1);
		
		// The iterator only moves forward, so a range is found only if it starts after the one
		// before it.
		for (int rangeIndex = 0; rangeIndex < theCodeRanges.size(); rangeIndex++) {
			BytecodeRange theCodeRange = (BytecodeRange) theCodeRanges.get(rangeIndex);
			
			boolean theContinueFlag = true;
			int theFirstOPIndex = 0;
			int theSecondOPIndex = 0;
			int theOffset = 0;
//			 初始值是要指到oldexpr的第一個opcode
			while (iter.hasNext() && theContinueFlag) {
				theFirstOPIndex = iter.next();
				if (iter.hasNext()) {
					theSecondOPIndex = iter.next();
					// The next instruction is read only to learn the length of the current one: an
					// instruction at 10 followed by one at 13 has 2 operand bytes.
					theOffset = theSecondOPIndex - theFirstOPIndex - 1;
				} else { //到了method最後一個Opcode
					// At the final instruction there is no next offset, so only its opcode byte is
					// copied, which covers one-byte instructions such as a return.
					theSecondOPIndex = theFirstOPIndex;
					theOffset = 0;
				}
				theNewIndex[theFirstOPIndex] = theBytecode.length();
				theBytecode.addOpcode(iter.byteAt(theFirstOPIndex));
				for (int k = 1; k <= theOffset; k++) {
					theBytecode.add(iter.byteAt(k + theFirstOPIndex));
				}
				// Copying stops when the next instruction opens the old() expression, which is not
				// copied. Otherwise the iterator is moved back so that instruction is read again
				// as the current one.
				if (theSecondOPIndex == theCodeRange.getBegin()) {
					theContinueFlag = false;
				} else {
					iter.move(theSecondOPIndex);
				}
			}
			
			int start = theBytecode.length();
			// Mapping the range's start to the inserted call makes a branch aimed at the old()
			// expression land on its replacement.
			theNewIndex[theCodeRange.getBegin()] = start;
			
			// The OldImp parameter sits just before the result parameter.
			theBytecode.addAload(getResultSlot(aCtMethod) - 1);
			//BIPUSH
			theBytecode.addOpcode(Opcode.BIPUSH);
			//index of the old expression
			theBytecode.add(rangeIndex);

			// BIPUSH takes a signed byte, so the index pushed above can be at most 127. The name
			// found at the range's last instruction picks the OldImp getter and its descriptor,
			// and each getter takes that index.
			String theFRefClassName = BytecodeTool.getMethodRefName(
					aCtMethod,
					theCodeRange.getLastOpCodeIndex());
			System.out.println("theFRefClassName = " + theFRefClassName);
			
			String theDescription = null;
			String theMethodName = null;
			if (theFRefClassName.equals("Int")) {
				theMethodName = "intValue";
				theDescription = "(I)I";
			} else if (theFRefClassName.equals("Long")) {
				theMethodName = "longValue";
				theDescription = "(I)J";
			} else if (theFRefClassName.equals("Float")) {
				theMethodName = "floatValue";
				theDescription = "(I)F";
			} else if (theFRefClassName.equals("Double")) {
				theMethodName = "doubleValue";
				theDescription = "(I)D";
			} else if (theFRefClassName.equals("Boolean")) {
				theMethodName = "booleanValue";
				theDescription = "(I)Z";
			} else if (theFRefClassName.equals("Char")) {
				theMethodName = "charValue";
				theDescription = "(I)C";
			} else if (theFRefClassName.equals("Byte")) {
				theMethodName = "byteValue";
				theDescription = "(I)B";
			} else if (theFRefClassName.equals("Object")) {
				theMethodName = "objectValue";
				theDescription = "(I)Ljava/lang/Object;";
			} else if (theFRefClassName.equals("String")) {
				theMethodName = "stringValue";
				theDescription = "(I)Ljava/lang/String;";
			}
			
			theBytecode.addInvokevirtual(OldImp.class.getName(),
					theMethodName,
					theDescription);
			int end = theBytecode.length();
			
			// With the OldImp in slot 2, the inserted aload_2, bipush and invokevirtual take 6
			// bytes, so the recorded range runs from the expression's original offset begin to
			// begin + 8.
			BytecodeRange bytecodeRange = new BytecodeRange(theSecondOPIndex,
					theSecondOPIndex + end-start-1+3);
			
			newCodeRanges.add(bytecodeRange);
			
			// Copying resumes at the offset the range gives as its last opcode index, so the
			// instructions between the range's start and there are dropped.
			iter.move(theCodeRange.getLastOpCodeIndex());
		}
		
		//Copy Others to newBytecode
		boolean theContinueFlag = true;
		int theFirstOPIndex = 0;
		int theSecondOPIndex = 0;
		int theOffset = 0;
		while (iter.hasNext() && theContinueFlag) {
			try {
				theFirstOPIndex = iter.next();
				if (iter.hasNext()) {
					theSecondOPIndex = iter.next();
					theOffset = theSecondOPIndex - theFirstOPIndex - 1;
				} else { //到了method最後一個Opcode
					theSecondOPIndex = theFirstOPIndex;
					theOffset = 0;
					theContinueFlag = false;
				}
			} catch (BadBytecode e) {
				e.printStackTrace();
			}
			theNewIndex[theFirstOPIndex] = theBytecode.length();
			theBytecode.addOpcode(iter.byteAt(theFirstOPIndex));
			
			for (int k = 1; k <= theOffset; k++) {
				theBytecode.add(iter.byteAt(k + theFirstOPIndex));
			}
			iter.move(theSecondOPIndex);
		}
		
		BytecodeTool.moveBranches(iter, theNewIndex, theBytecode);
		theBytecode.setMaxLocals(
				aCtMethod.getMethodInfo().getCodeAttribute().getMaxLocals());
		aCtMethod.getMethodInfo().setCodeAttribute(theBytecode.toCodeAttribute());
		// Max locals are carried over from the code being replaced, while the stack depth is
		// recomputed because each inserted call pushes the OldImp and an index.
		aCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		
		return newCodeRanges;
	}

}
