package ntut.testingspace.dbc.core.internal.instrument;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.Opcode;

import ntut.commons.util.StringTool;
import ntut.testingspace.dbc.core.IContractContext;
import ntut.testingspace.dbc.core.imp.Old;
import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.imp.OldQueue;

/**
 * 
 * Create a method that stores the old(..) values of an ensure method into the old queue.
 * 
 */
public class DbcOld extends DbcBehavior {
	public DbcOld(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo,
			IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}

	/**
	 * The template only calls the Marker.oldThen placeholder; setBytecode later swaps it for the
	 * generated code that stores the old values.
	 */
	public CtMethod createTemplate() {
		StringBuffer theOld = new StringBuffer();
		theOld.append("{\n");

		//Modify the template
		theOld.append(Marker.class.getName()).append(".")
			.append("oldThen").append("();\n");
		
		// The return only lets the body compile; the real code replaces the marker call.
		theOld.append(" return; }"); // return is only placeholder
		CtMethod theNewCtMethod = null;
		try {
			theNewCtMethod = BytecodeTool.createEmptyDBCMethod(getCtMethod(), getName());
			// The signature must be set before setBody so that the body compiles against the final
			// descriptor.
			setSignature(theNewCtMethod);
			// set the body to new Method
			theNewCtMethod.setBody(theOld.toString());
			// request stack computing
			theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		} catch (CannotCompileException e) {
			e.printStackTrace();
			throwRuntimeException(e);
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}

		return theNewCtMethod;
	}

	protected void setSignature(CtMethod aCtMethod) {
		// Append paramaters
		String descriptor = getCtMethod().getMethodInfo().getDescriptor();
		// Modify the return value from <R> to void
		descriptor = StringTool.setReturnType(descriptor, "V"); // void

		// append parameter old queue
		// get the descriptor of old queue
		String originalDescriptor = descriptor;
		descriptor = StringTool.appendParameter(originalDescriptor, StringTool.classQNameToDescriptor(OldQueue.class.getName()));

		aCtMethod.getMethodInfo().setDescriptor(descriptor);
		// Must follow the descriptor change, since the two extra locals are the queue parameter
		// and the new frame.
		computeMaxLocal(aCtMethod);
	}	

	protected Bytecode createBytecode() {
		Bytecode iBytecode = null;
		try {
			iBytecode = generateStoredOldBytecode(getCtMethod());
			BytecodeTool.printBytecode(iBytecode);			
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		} catch (NotFoundException e) {

			throwRuntimeException(e);
		}
		return iBytecode;
	}

	protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {

		try {
			
			BytecodeTool.replaceMarker(aCtMethod, aBytecode, new BytecodeMarker(Marker.class.getName(), 
								"oldThen"));
		} catch (BadBytecode e) {// catch replaceMarker's Exception
			throwRuntimeException(e);
		}

	}
	/*
	 * Compute MaxLocal from orginal method and two extra locals
	 */
	protected void computeMaxLocal(CtMethod aCtMethod) {
		// Adds 2 locals: the OldQueue parameter and the frame returned by newFrame.
		aCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(getCtMethod().getMethodInfo().getCodeAttribute().getMaxLocals() + 2);
	}
	/*old won't do this*/
	protected void addLineNumberTable(CtMethod aCtMethod) {
	}
	/**
	 * Generate the bytecode that creates a new frame in the old queue and
	 * stores the value of each old(..) expression of the ensure method into it.
	 * 
	 * @param aCtMethodEnsure
	 * @return
	 * @throws BadBytecode
	 * @throws NotFoundException 
	 */
	public static Bytecode generateStoredOldBytecode(CtBehavior aCtMethodEnsure)
			throws BadBytecode, NotFoundException {

		aCtMethodEnsure.getDeclaringClass().getClassFile()
				.getConstPool();

		// Find the bytecode ranges of old(...)
		List theCodeRanges = getOldCodeRanges(aCtMethodEnsure);

		// Writes into the ensure class's constant pool, so the copied instructions keep valid
		// constant indexes.
		Bytecode theBytecode = new Bytecode(aCtMethodEnsure.getDeclaringClass()
				.getClassFile().getConstPool());

		/*
		 * Locals: this, para0, ..., paraN, aOldQueue, newOldFrame; a long or double parameter
		 * takes two slots
		 */
		int theParaLength = Descriptor.paramSize(aCtMethodEnsure.getMethodInfo().getDescriptor()) + 1;

		// the old queue is the local after the parameters,
		// newOldFrame is stored in the local after the old queue
		
		theBytecode.addAload(theParaLength); //aload old queue
		String name = OldQueue.class.getName();
		StringBuffer buffer = new StringBuffer().append("()L");
		/* $olds.newFrame()LOldImp */
		theBytecode.addInvokevirtual(name, "newFrame", 
										buffer.append(Descriptor.toJvmName(OldImp.class.getName())).append(";").toString());
		
		// Use astore to move the resule from the operation,
		// $olds.newFrame(), to registry.
		theBytecode.addAstore(theParaLength + 1); // onewOldFrame
		// Generates one frame.setValue(i, value) call per old(..) range, in the order found, so i
		// matches the position of that old call.
		for (int i = 0; i < theCodeRanges.size(); i++) {

			// offset of newOldFrame from the old queue local
			int theDescCount = 1;
			// push newOldFrame as the target of OldImp.setValue
			theBytecode.addAload(theParaLength  + theDescCount); // onewOldFrame

			// push the index as the first argument of OldImp.setValue
			theBytecode.addOpcode(Opcode.BIPUSH);
			// BIPUSH takes a signed byte, so the index is only correct for up to 128 old
			// expressions.
			theBytecode.add(i);

			BytecodeRange theCodeRange = (BytecodeRange) theCodeRanges.get(i);
					
			//Copy the operation code from each code range to the bytecode theBytecode
			BytecodeTool.appendToBytecode(aCtMethodEnsure,theCodeRange,theBytecode);
			// get the method ref name

			String theFRefClassName = BytecodeTool.getMethodRefName(
					aCtMethodEnsure, theCodeRange.getLastOpCodeIndex());
			String theDescription = null;

			// The name of the last Old method picks the setValue overload; a name not in this list
			// leaves the descriptor null.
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
			// The copied range ends at the Old call itself, so its result is on the stack as the
			// setValue value.
			theBytecode.addInvokevirtual(OldImp.class.getName(), "setValue",
					theDescription);
		}
		return theBytecode;
	}
	
	/**
	 * Get the OldCodeRanges of a ensure method.
	 * <p>
	 * A range ends at an invokestatic of Old and starts at the ALOAD_0
	 * that balances the preceding getfield or invokevirtual operations.
	 * 
	 * @param aEnsureMethod
	 * @return
	 * @throws BadBytecode
	 */
	public static List getOldCodeRanges(CtBehavior aEnsureMethod)
			throws BadBytecode {
		ArrayList theCodeRangeList = new ArrayList(); // List of CodeRange which
														// is inculded old
														// warpped in the
														// Method ensure

		// iterator for all the opcodes
		ConstPool theConstPool = aEnsureMethod.getDeclaringClass()
				.getClassFile().getConstPool();
		CodeIterator theCodeIter = aEnsureMethod.getMethodInfo()
				.getCodeAttribute().iterator();
		// Holds offsets of instructions after the last detected range; each match clears it, so a
		// range never crosses into an earlier one.
		Stack theStack = new Stack(); // store the opcode index

		int theOPCodeIndex = 0;

		for (theCodeIter.begin(); theCodeIter.hasNext();) {

			theOPCodeIndex = theCodeIter.next();
			// the opcode is a static method call, then...
			// the 2 bytes after the opcode are the index of the method
			// ref in the const pool table
			if (theCodeIter.byteAt(theOPCodeIndex) == Opcode.INVOKESTATIC) {
				// The operand of invokestatic is a 2-byte constant pool index to the method ref.
				int cpIndex = theCodeIter.u16bitAt(theOPCodeIndex + 1);
				String theMRefClassName = theConstPool
						.getMethodrefClassName(cpIndex);
				theConstPool.getMethodrefName(cpIndex);
				// new found old(xxx) operations
				if (theMRefClassName.equals(Old.class.getName())) {

					
					// OPCode index for the new detected range
					int theCorrectedOPCodeIndex = 0;
					// Pop the last field or getter access.
					int theTagCount = 0;
					// the opcode tag:
					// GETFIELD or INVOKEVIRTUAL
					int theTagOPcode = 0;

					boolean theTagNotFound = true;

					// Loop the bytecodes in reverse order
					while (!theStack.isEmpty() && theTagNotFound) {

						theCorrectedOPCodeIndex = ((Integer) theStack.pop())
								.intValue();
						// Use the tag operation for searching range.
						if (theCodeIter.byteAt(theCorrectedOPCodeIndex) == Opcode.INVOKEVIRTUAL || theCodeIter.byteAt(theCorrectedOPCodeIndex) == Opcode.GETFIELD) {
							theTagOPcode = theCodeIter.byteAt(theCorrectedOPCodeIndex);
							theTagCount++;
							theTagNotFound = false;
						} 
					}
					// Loop the bytecodes in reverse order
					while (!theStack.isEmpty() && theTagCount > 0) {

						// OPCode index for the new detected range
						theCorrectedOPCodeIndex = ((Integer) theStack.pop())
								.intValue();

						// A call may take an argument read from this, which needs one more ALOAD_0;
						// a getfield takes none, so a field of a field reads this only once.
						if (theTagOPcode == Opcode.INVOKEVIRTUAL
								&& theCodeIter.byteAt(theCorrectedOPCodeIndex) == theTagOPcode) {
							theTagCount++;// get the tag operation, plus one.
						} else if (theCodeIter.byteAt(theCorrectedOPCodeIndex) == Opcode.ALOAD_0) {
							theTagCount--;// get one ALOAD_0, subtract one.
						} 
					}

					if (theTagCount == 0 && !theTagNotFound) {
						theStack.clear();
						theCodeRangeList.add(new BytecodeRange(
								theCorrectedOPCodeIndex, theOPCodeIndex + 2));
					}

				}

			} else {
				// Push in stack
				theStack.push(new Integer(theOPCodeIndex));
			}

		}

		return theCodeRangeList; // CodeRangeList includes all code ranges
									// including invoke to old.
	}

}
