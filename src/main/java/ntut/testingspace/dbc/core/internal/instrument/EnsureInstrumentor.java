/*
 * Builds postcondition ("ensure") methods by copying the ensure bytecode range out of an original
 * method into a new void method, and adds them to that method's class. setEnsureSignature gives
 * each new method the original parameters followed by an OldImp and the original result. This lets
 * replaceResultAccess turn Result field reads into loads of the result parameter, and
 * replaceOldAccess turn old-value reads into OldImp lookups. getEnsure and addEnsure build a
 * standalone ensure. createEnsureThenTemplate and addEnsureThen build one that first calls the
 * superclass method of the same name and then runs its own range at a DBC.ensureThen() marker
 * call.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javassist.CannotCompileException;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.LineNumberAttribute;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;

import ntut.commons.util.StringTool;
import ntut.testingspace.dbc.core.imp.OldImp;

public class EnsureInstrumentor {
	

		
	public static CtMethod getEnsure(CtMethod aOriginalMethod ,DBCMethodInfo aDBCMethodInfo) throws BadBytecode, NotFoundException, CannotCompileException{

		
		CtMethod ctMethod= null;
		
		// Starts from a method that holds only a return, carries the ensure name and has the
		// extended void signature; with no ensure range this method is returned as is.
		ctMethod = createEmptyEnsure(aOriginalMethod, aDBCMethodInfo.getEnsureMethodName());
		if(aDBCMethodInfo.hasEnsure()){

			// The ensure range is copied from the original method and inserted at offset 0, so it
			// runs before the bare return that closes the new method.
			Bytecode ensureBytecode = BytecodeTool.getBytecode(aOriginalMethod, aDBCMethodInfo.getEnsureRange());
		
			BytecodeTool.insertBytecode(ctMethod, ensureBytecode, 0);
			// Result reads can only be rewritten after insertion, because before it the new method
			// holds none of the copied code.
			replaceResultAccess(ctMethod);
			
			// The inserted code needs more stack than the bare return alone, so max stack is
			// recomputed.
			ctMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
			// Extra locals cover the two appended parameters, OldImp and the result.
			ctMethod.getMethodInfo().getCodeAttribute().setMaxLocals(DbcEnsure.getMaxLocals(aOriginalMethod));
			
			// Line numbers are rebuilt from the original method's range so the copied ensure still
			// maps to its source lines.
			LineNumberAttribute lna = LineNumberTable.createLineNumberAttribute(aOriginalMethod, aDBCMethodInfo.getEnsureRange());
			LineNumberTable.addLineNumberAttribute(ctMethod,lna);
		}	
		
		return ctMethod;
	}
	
	public static void setEnsureSignature(CtMethod aOriginalMethod){
		//Since we replace the return type with the one of the
		//@returnValue specified ,we have to preserve the return type info 
		//for building the new method descriptor. 
		
		String theDescriptor = aOriginalMethod.getMethodInfo().getDescriptor();
		String theReturnType = StringTool.getReturnType(theDescriptor);

		//append Olds 
		EnsureInstrumentor.appendOldImpTypeAsParameter(aOriginalMethod.getMethodInfo());
		// Appended after OldImp, so the result ends up as the last parameter with OldImp just
		// before it; replaceResultAccess and replaceOldAccess depend on this order. For example a
		// method taking a long and returning a long becomes one taking long, OldImp, long and
		// returning void, as the test calls it.
		BytecodeTool.appendReturnTypeAsParameter(aOriginalMethod.getMethodInfo());
		
		//set void as the new return type
		BytecodeTool.setReturnType(aOriginalMethod.getMethodInfo(), "V");		
	}
	
	/**
	 * The body calls the superclass method of the new name with every argument ($$), then calls
	 * DBC.ensureThen(); replaceEnsureThenMarker later uses that call as the place to splice the
	 * subclass's own checks.
	 */
	public static CtMethod createEnsureThenTemplate(CtMethod aOriginalMethod, String aNewMethodName) throws CannotCompileException, BadBytecode{
		StringBuffer theEnsureThen = new StringBuffer();
			
		theEnsureThen.append("{\n");
		theEnsureThen.append("try {\n");
		theEnsureThen.append("super."); 
		theEnsureThen.append(aNewMethodName);
		theEnsureThen.append("($$);\n");
		theEnsureThen.append("}\n");
		theEnsureThen.append("ntut.testingspace.dbc.core.imp.DBC.ensureThen();\n");
		theEnsureThen.append("return;\n");
		theEnsureThen.append("}");
		System.out.println("theEnsureThen = " + theEnsureThen.toString());
		
		CtMethod theNewCtMethod = BytecodeTool.createEmptyDBCMethod(aOriginalMethod,aNewMethodName);
		
		// The signature is extended before setBody, so $$ also forwards the appended OldImp and
		// result, and the bare return compiles against the void return type.
		setEnsureSignature(theNewCtMethod);
		theNewCtMethod.setBody(theEnsureThen.toString());
		
		return theNewCtMethod;
	}
	/**
	 * Produces a method that only forwards all arguments to the superclass method of the same
	 * name, with no ensureThen marker to splice into.
	 */
	public static CtMethod createEmptyEnsureThen(CtMethod aOriginalMethod, String aNewMethodName) throws CannotCompileException, BadBytecode{
		StringBuffer theRequireElse = new StringBuffer();
			
		theRequireElse.append("{\n");
		theRequireElse.append("super."); 
		theRequireElse.append(aNewMethodName);
		theRequireElse.append("($$);\n");
		theRequireElse.append("return;\n");
		theRequireElse.append("}");
		
		CtMethod theNewCtMethod = BytecodeTool.createEmptyDBCMethod(aOriginalMethod,aNewMethodName);
		theNewCtMethod.setBody(theRequireElse.toString());
		theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		theNewCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(DbcEnsure.getMaxLocals(aOriginalMethod));
	
		//modify the method signature
		setEnsureSignature(theNewCtMethod);
		return theNewCtMethod;
	}	
	
	public static CtMethod createEmptyEnsure(CtMethod aOriginalMethod, String aNewMethodName) throws CannotCompileException, BadBytecode {
					
		CtMethod theNewCtMethod = BytecodeTool.createEmptyDBCMethod(aOriginalMethod, aNewMethodName);
		
		setEnsureSignature(theNewCtMethod);
		
		// Uses the constant pool of the original's declaring class, the class the new method is
		// added to; the new method's code becomes just these return bytes.
		Bytecode theNewBytecode = BytecodeTool.createReturnStatementBytecode(aOriginalMethod.getDeclaringClass().getClassFile().getConstPool());
		theNewCtMethod.getMethodInfo().setCodeAttribute(theNewBytecode.toCodeAttribute());
		
		theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		theNewCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(DbcEnsure.getMaxLocals(aOriginalMethod));

		return theNewCtMethod;
	}
	
	
	
	
	/**
	 * Both branches start from the template. Only when there is an ensure range is that range
	 * copied and spliced in before the ensureThen marker, so the subclass checks run after the
	 * superclass ensure returns. Either way the method is added to the original's class.
	 */
	public static CtMethod addEnsureThen(CtMethod aOriginalMethod, DBCMethodInfo aDBCMethodInfo) throws CannotCompileException, BadBytecode, NotFoundException{
		CtMethod ctMethod = null;
			
		if(!aDBCMethodInfo.hasEnsure()){
			ctMethod = createEnsureThenTemplate(aOriginalMethod,aDBCMethodInfo.getEnsureMethodName());
		}
		else{
			
			ctMethod = createEnsureThenTemplate(aOriginalMethod, aDBCMethodInfo.getEnsureMethodName());

			Bytecode extractedSubClassEnsure = BytecodeTool.getBytecode(aOriginalMethod, aDBCMethodInfo.getEnsureRange());

			
			replaceEnsureThenMarker(ctMethod, extractedSubClassEnsure);
			// The template was compiled without the spliced code, so max stack is recomputed right
			// after splicing.
			ctMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
			replaceResultAccess(ctMethod);
			
						
			LineNumberAttribute lna = LineNumberTable.createLineNumberAttribute(aOriginalMethod, aDBCMethodInfo.getEnsureRange());
			LineNumberTable.addLineNumberAttribute(ctMethod,lna);
		}	
		
		aOriginalMethod.getDeclaringClass().addMethod(ctMethod);
		
		return ctMethod;
	}	
	
	/**
	 * Walks every instruction and, at each invokestatic whose constant names DBC.ensureThen,
	 * inserts the given bytes at that offset, in front of the call.
	 */
	public static void replaceEnsureThenMarker(CtMethod aCtMethod, Bytecode aByteCode) throws BadBytecode{

	
			CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
			ConstPool constPool = aCtMethod.getDeclaringClass().getClassFile().getConstPool();
			
			int theOPCodeIndex = 0;
					
			while(iter.hasNext()){
				theOPCodeIndex = iter.next();		
				if(iter.byteAt(theOPCodeIndex) == Opcode.INVOKESTATIC){// searching for a method call
					int cpIndex = iter.u16bitAt(theOPCodeIndex+1);//a invokestatic instruction takes a 2bytes operand
		
					String theMRefClassName = constPool.getMethodrefClassName(cpIndex);
					String theMRefName = constPool.getMethodrefName(cpIndex);	
					
					if(theMRefClassName.equals("ntut.testingspace.dbc.core.imp.DBC") && theMRefName.equals("ensureThen")){
						iter.insert(theOPCodeIndex, aByteCode.get());
					}					
				}
			}
	}
	
	/**
	 * Turns each getstatic of a Result.INT, LONG, FLOAT, DOUBLE, BOOLEAN, CHAR, BYTE or OBJECT
	 * field into a typed load of the slot of the last parameter, so the read yields the result
	 * parameter appended by setEnsureSignature.
	 */
	public static void replaceResultAccess(CtMethod aCtMethod) throws BadBytecode, NotFoundException{
	
			ConstPool constPool = aCtMethod.getDeclaringClass().getClassFile().getConstPool();
			CodeIterator iter;
			int theOPCodeIndex = 0;
			int theParaLength = 0;
			
			theParaLength = aCtMethod.getParameterTypes().length;
			
			if(theParaLength == 0){
				return ;//no parameter , no bind w/ result ;)
			}
			
			iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
			
			while(iter.hasNext()){
				theOPCodeIndex = iter.next();		
				// The getstatic's 3 bytes are overwritten in place by a 3-byte load, so no offsets
				// shift.
				if(iter.byteAt(theOPCodeIndex) == Opcode.GETSTATIC ){
					int cpIndex = iter.u16bitAt(theOPCodeIndex+1);//a getstatic instruction takes a 2bytes operand
			
					String theFRefClassName = constPool.getFieldrefClassName(cpIndex);
					String theFRefName = constPool.getFieldrefName(cpIndex);
					System.out.println("theFRefClassName = " + theFRefClassName);
					System.out.println("theFRefName = " + theFRefName);
					if(theFRefClassName.equals("ntut.testingspace.dbc.core.imp.Result")){
						System.out.println("getFieldrefName = "+theFRefName);
						if(theFRefName.equals("INT")){				
							iter.writeByte(Opcode.ILOAD, theOPCodeIndex);
						}
						else if(theFRefName.equals("LONG")){				
							// LLOAD and DLOAD read a two-slot value that starts at the result
							// slot.
							iter.writeByte(Opcode.LLOAD, theOPCodeIndex);
						}							
						else if(theFRefName.equals("FLOAT")){				
							iter.writeByte(Opcode.FLOAD, theOPCodeIndex);
						}
						else if(theFRefName.equals("DOUBLE")){				
							iter.writeByte(Opcode.DLOAD, theOPCodeIndex);
						}
						else if(theFRefName.equals("BOOLEAN") || theFRefName.equals("CHAR") || theFRefName.equals("BYTE")){
							iter.writeByte(Opcode.ILOAD, theOPCodeIndex);
						}
						else if(theFRefName.equals("OBJECT")){				
							iter.writeByte(Opcode.ALOAD, theOPCodeIndex);
						}			
						else{
							System.out.println("Error at replaceResultAccess()");
						}
						
						// Writes the slot index as a 2-byte operand. With the result in slot 3,
						// for example, the bytes 3 and 0 follow the load opcode.
						int theResultSlot = DbcEnsure.getResultSlot(aCtMethod);
						iter.writeByte(theResultSlot >>> 0 & 0xFF , theOPCodeIndex+1);
						iter.writeByte(theResultSlot >>> 8 & 0xFF , theOPCodeIndex+2);
					}	
				}
			}
	}
	

/**
 * Rebuilds the method code and, for each old-value range, emits oldImp.xxxValue(oldImp.size() - k)
 * in its place, with the branches moved to match. Returns the new ranges, or an empty list when
 * there are no parameters or no old-value ranges.
 */
public static List replaceOldAccess(CtMethod aCtMethod)  throws BadBytecode, NotFoundException{

		// Ranges of the emitted replacements, handed back to the caller.
		List newCodeRanges = new ArrayList();
		
		CodeIterator iter;

		BytecodeRange theCodeRange;
		List theCodeRanges;
		int theParameterLength = 0;
	
		theParameterLength = aCtMethod.getParameterTypes().length;
		
		if(theParameterLength == 0){
			return newCodeRanges;//no parameter , no bind w/ OldImp ;)
		}
		
		// Instructions are copied forward in a single pass, so these ranges must be ordered by
		// begin offset and must not overlap.
		theCodeRanges = OldInstrumentor.getOldCodeRanges(aCtMethod);
		
		if(theCodeRanges.size() == 0){
			return newCodeRanges;
		}	

		iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		
		iter.begin();

		
		// The code is rebuilt into this buffer rather than patched in place, because each
		// replacement has a different length from the code it replaces.
		Bytecode theBytecode= new Bytecode(aCtMethod.getDeclaringClass().getClassFile().getConstPool());
		// Where each copied instruction lands, so the branches can be moved with it.
		int[] theNewIndex = new int[iter.getCodeLength() + 1];
		// -1 marks old offsets where no copied instruction starts.
		Arrays.fill(theNewIndex, -1);
		
		//replace getstatic instruction w/ a method call
		for(int i = 0; i < theCodeRanges.size() ; i++){
		
			theCodeRange = (BytecodeRange)theCodeRanges.get(i);	
		
			System.out.println("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			System.out.println("getBegin() : " + theCodeRange.getBegin());
			System.out.println("getEnd() : " + theCodeRange.getEnd());	
					
					//add instructions which have not been proceeded.
					
					boolean theContinueFlag = true;
					int theFirstOPIndex = 0;
					int theSecondOPIndex = 0;
					int theOffset = 0;
					
					
					// Each round reads an instruction and the start of the next; their gap minus
					// one is the operand count. For example, a bipush at 4 followed by an
					// instruction at 6 gives one operand byte. The iterator is moved back so the
					// second instruction is read again next round. Copying stops when the next
					// instruction starts at the range's begin, leaving the range itself uncopied.
					while(iter.hasNext() && theContinueFlag){
						theFirstOPIndex = iter.next();						
						if(iter.hasNext()){
							theSecondOPIndex = iter.next();
							theOffset = theSecondOPIndex - theFirstOPIndex - 1;
						}
						else{
							// At the final instruction there is no successor, so no operand bytes
							// are copied.
							theSecondOPIndex = theFirstOPIndex;
							theOffset = 0;
						}
						theNewIndex[theFirstOPIndex] = theBytecode.length();
						theBytecode.addOpcode(iter.byteAt(theFirstOPIndex));
			//add operand	
						System.out.println("theOffset = " + theOffset);		
					
						for(int n = 1 ; n <= theOffset ; n++){		
							theBytecode.add(iter.byteAt(n+theFirstOPIndex));
						}
						
						if(theSecondOPIndex == theCodeRange.getBegin()){//get target
							System.out.println("theContinueFlag = false");
							theContinueFlag = false;
						}
						else{
							iter.move(theSecondOPIndex);
						}
					}
					//get reference to OldImp
					
					int start = theBytecode.length();//for offset calculation
					// The range's begin maps to its replacement, so a branch that targeted the
					// range lands on the new code.
					theNewIndex[theCodeRange.getBegin()] = start;
											
					// OldImp is read from the slot before the result's, which follows from the
					// parameter order set by setEnsureSignature.
					theBytecode.addAload(DbcEnsure.getResultSlot(aCtMethod)-1);//load OldImp
					theBytecode.addAload(DbcEnsure.getResultSlot(aCtMethod)-1);//load OldImp		
			
					 
					// Leaves OldImp and then size() minus k on the stack for the accessor call
					// below. k counts down: with 3 ranges the first reads size()-3 and the last
					// reads size()-1.
					theBytecode.addInvokevirtual(OldImp.class.getName(), "size" , "()I");	
					theBytecode.addOpcode(Opcode.BIPUSH);
					theBytecode.add(theCodeRanges.size()-i);
					theBytecode.addOpcode(Opcode.ISUB);// the index of the old instance
				
					// The accessor is chosen by the method name referenced at the range's last
					// opcode; for example Long selects longValue with return type J.
					String theFRefClassName = BytecodeTool.
																									getMethodRefName(aCtMethod, theCodeRange.getLastOpCodeIndex());
			
					System.out.println("theFRefClassName = " + theFRefClassName);	
					
					String theDescription = null;
					String theMethodName = null;
		
					if(theFRefClassName.equals("Int") ){
						theMethodName = "intValue";
						theDescription = "(I)I";
					}
					else if(theFRefClassName.equals("Long")){
						theMethodName = "longValue";
						theDescription = "(I)J";
					}	
					else if(theFRefClassName.equals("Float")){
						theMethodName = "floatValue";
						theDescription = "(I)F";
					}
					else if(theFRefClassName.equals("Double")){
						theMethodName = "doubleValue";
						theDescription = "(I)D";
					}
					else if(theFRefClassName.equals("Boolean")){
						theMethodName = "booleanValue";
						theDescription = "(I)Z";
					}		
					else if(theFRefClassName.equals("Char")){
						theMethodName = "charValue";
						theDescription = "(I)C";
					}
					else if(theFRefClassName.equals("Byte")){						
						theMethodName = "byteValue";
						theDescription = "(I)B";
					}
					else if(theFRefClassName.equals("Object")){	
						theMethodName = "objectValue";
						theDescription = "(I)Ljava/lang/Object;";
					}
					else if(theFRefClassName.equals("String")){	
						theMethodName = "stringValue";
						theDescription = "(I)Ljava/lang/String;";
					}	
			
					theBytecode.addInvokevirtual("ntut.testingspace.dbc.core.imp.OldImp", 
																 theMethodName, 
																 theDescription);		
					int end = theBytecode.length();

					BytecodeRange bytecodeRange = new BytecodeRange(theSecondOPIndex, theSecondOPIndex+end-start-1+3);
					newCodeRanges.add(bytecodeRange);

					// Copying resumes from the range's last opcode index, either for the next
					// range or in the tail loop below.
					iter.move(theCodeRange.getLastOpCodeIndex());
						
		}
		
		//add instructions which have not been proceeded.
		
		boolean theContinueFlag = true;
		int theFirstOPIndex = 0;
		int theSecondOPIndex = 0;
		int theOffset = 0;
		
		// Copies the remaining code the same way; the flag ends the loop once the final
		// instruction has been read.
		while(iter.hasNext() && theContinueFlag){
			try{
			theFirstOPIndex = iter.next();				
			
				if(iter.hasNext()){
					theSecondOPIndex = iter.next();
					theOffset = theSecondOPIndex - theFirstOPIndex - 1;
				}
				else{
					theSecondOPIndex = theFirstOPIndex;
					theOffset = 0;		
					theContinueFlag = false;
			}
			}catch(BadBytecode e3){
						System.out.println("D2");	
						e3.printStackTrace();
			}
			theNewIndex[theFirstOPIndex] = theBytecode.length();
			theBytecode.addOpcode(iter.byteAt(theFirstOPIndex));
			System.out.println("opcode = " + 
												OPCode.OPCodeToString(iter.byteAt(theFirstOPIndex)));	
			System.out.println("index = " + 
												theFirstOPIndex );	
			
			
			System.out.println("read operand");
			//add operand			
				System.out.println("theOffset = " + theOffset);		
																						
				for(int n = 1 ; n <= theOffset ; n++){		
					theBytecode.add(iter.byteAt(n+theFirstOPIndex));
			}
																						
				System.out.println("S1");
				iter.move(theSecondOPIndex);
				System.out.println("S2");
		}
		
		
		// Branch offsets are recomputed through theNewIndex, since each replacement shifts every
		// instruction after it.
		BytecodeTool.moveBranches(iter, theNewIndex, theBytecode);
		// Max locals is carried over, as the rebuilt code only uses slots the method already had.
		theBytecode.setMaxLocals(aCtMethod.getMethodInfo().getCodeAttribute().getMaxLocals());
		
		System.out.println("getMaxStack = " + aCtMethod.getMethodInfo().getCodeAttribute().getMaxStack());
	
		System.out.println("IIIIII : " + theBytecode);
		aCtMethod.getMethodInfo().setCodeAttribute(theBytecode.toCodeAttribute());	
		// Max stack is recomputed because the replacements push an OldImp and an index that the
		// old code did not.
		aCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		
		return newCodeRanges;		
	}	
	
	
	
	/**
	 * Adds the OldImp reference type as the new last parameter; the return type is left unchanged.
	 */
	public   static void appendOldImpTypeAsParameter(MethodInfo aMethodInfo){

		String theDescriptor = aMethodInfo.getDescriptor();

		aMethodInfo.setDescriptor(StringTool.appendParameter(theDescriptor, "Lntut/testingspace/dbc/core/imp/OldImp;"));
		
	}	
	
	/**
	 * Same as getEnsure, and the built method is also added to the original's declaring class
	 * before it is returned.
	 */
	public static CtMethod addEnsure(CtMethod aOriginalMethod ,DBCMethodInfo aDBCMethodInfo) throws BadBytecode, NotFoundException, CannotCompileException{

		
		CtMethod ctMethod = getEnsure(aOriginalMethod, aDBCMethodInfo);
		aOriginalMethod.getDeclaringClass().addMethod(ctMethod);
		 
		return ctMethod;
	}
}
