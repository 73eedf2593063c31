package ntut.testingspace.dbc.core.internal.instrument;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.ClassFile;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Descriptor;
import javassist.bytecode.ExceptionTable;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;

import ntut.commons.util.StringTool;
import ntut.testingspace.dbc.core.imp.DBC;

public class BytecodeTool 
{
	/**
	 * Returns the fully qualified name of the class specified by the parameter.
	 * 
	 * @param aFile
	 * @return
	 * @throws IOException
	 */
	public static String getClassQName(File aFile) throws IOException {
		DataInputStream theDIS = null;
		
		theDIS = new DataInputStream(new FileInputStream(aFile));
		try {
			ClassFile cf= new ClassFile (theDIS);
			
			return cf.getName();
		} finally {
			theDIS.close();
		}
	}

	public static void printBytecode(CtMethod aCtMethod) throws BadBytecode {
		System.out.println();
		System.out.println(aCtMethod.getName() + ":");
		printBytecode(aCtMethod.getMethodInfo().getCodeAttribute());
		System.out.println();
	}
	
	public static void printBytecode(Bytecode aBytecode) throws BadBytecode {
		System.out.println();
		printBytecode(aBytecode.toCodeAttribute());
		System.out.println();
	}
	
	protected static void printBytecode(CodeAttribute aCA) throws BadBytecode {		
		int theOPCodeIndex = 0;
		CodeIterator theCodeIter = aCA.iterator();
		while(theCodeIter.hasNext()) {			
			theOPCodeIndex = theCodeIter.next();
			// Each line shows only the opcode name. Operand bytes are skipped because the iterator
			// advances by whole instructions.
			System.out.println("OPCode = " + OPCode.OPCodeToString(theCodeIter.byteAt(theOPCodeIndex)));
		}		
	}

	public static ExceptionTable getExceptionTable(CtMethod aCtMethod) {
		return aCtMethod.getMethodInfo().getCodeAttribute().getExceptionTable();
	}	
	
	/*
	 * Currently, do not support super(...)
	 */
	/**
	 * 
	 * @param aBytecode
	 * @param aOriginalClassQName
	 * @param aInterfaceQName
	 * @return Bytecode
	 * @throws BadBytecode
	 */
	public static Bytecode replaceInvokevirtualToInvokeinterface(Bytecode aBytecode, String aOriginalClassQName, String aInterfaceQName) throws BadBytecode {
		ConstPool constPool = aBytecode.getConstPool();
		CodeAttribute theCodeAttr = aBytecode.toCodeAttribute();
		CodeIterator iter = theCodeAttr.iterator();
		while(iter.hasNext()) {
			int theOPIndex = iter.next();
			// found the invokevirtual OPCode (0xB6)
			if(iter.byteAt(theOPIndex) == Bytecode.INVOKEVIRTUAL){
				// The constant pool index is the big-endian unsigned 16-bit operand right after
				// the opcode.
				int cpIndex = iter.u16bitAt(theOPIndex + 1);
				String theCRefName = constPool.getMethodrefClassName(cpIndex);
				// check if class name is matched			
				if(theCRefName.equals(aOriginalClassQName)) {						
					// step 1: set to interface class reference info
					int newClassIndex = constPool.addClassInfo(aInterfaceQName);
					// step 2: get name and type index (index to UTF8Info)
					int newNameAndTypeIndex = constPool.getMethodrefNameAndType(cpIndex);
					// step 3: get interfaceMethodRef index
					int refInfoIndex = constPool.addInterfaceMethodrefInfo(newClassIndex, newNameAndTypeIndex);
					// step 4: the count of argument slots, the receiver included
					int theCount = Descriptor.paramSize(constPool.getMethodrefType(cpIndex)) + 1;
					// invokeinterface is five bytes, the opcode, a two-byte index, the count and a
					// zero byte, two more than invokevirtual: the gap before the call moves the
					// branches that jump over it, while a branch to the call still reaches it.
					int theIndex = theOPIndex + iter.insertGap(theOPIndex, 2) - 2;
					iter.writeByte(Bytecode.INVOKEINTERFACE, theIndex);
					iter.write16bit(refInfoIndex, theIndex + 1);
					iter.writeByte(theCount, theIndex + 3);
					iter.writeByte(0, theIndex + 4);
				}
			}
		}
		return getBytecode(theCodeAttr);
	}

	
	/**
	 * This method is primarily designed to retrieve all range of the pattern : 
	 * thisIsMethodCall(); 	// OPCode = invokevirtual (0xb6)
	 * ex: super("string"); // OPCode = invokespecial (0xb7)
	 * 
	 * @param aCtMethod
	 * @param aOpCode
	 * @param aClassfierQName
	 * @return
	 * @throws BadBytecode
	 */
	public static List getCodeRanges(CtMethod aCtMethod, int aOpCode, String aClassfierQName) throws BadBytecode {		
		ConstPool constPool = aCtMethod.getDeclaringClass().getClassFile().getConstPool();
		ArrayList theCodeRangeList = new ArrayList();		
		
		boolean theContinueFlag = true;		
		int theFirstOPIndex = 0, theSecondOPIndex = 0, theOffset = 0;	
		boolean foundTarget = false;
		
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		int bytecodeLength = iter.getCodeLength();
				
		while(iter.hasNext() && theContinueFlag) {
			theFirstOPIndex = iter.next();
			if(iter.hasNext()){
				theSecondOPIndex = iter.next();
				theOffset = theSecondOPIndex - theFirstOPIndex - 1;
							
			} else {
				// end condition of the while loop
				theSecondOPIndex = theFirstOPIndex;
				theContinueFlag = false;
				theOffset = bytecodeLength - theSecondOPIndex - 1; 
			}
			
			if(iter.byteAt(theFirstOPIndex) == aOpCode){
				int cpIndex = iter.u16bitAt(theFirstOPIndex + 1);
				String theCRefName, theMRefName;
				int opernadNumber = 0;
				
				switch(aOpCode) {
				case Bytecode.INVOKEVIRTUAL :					
				case Bytecode.INVOKESPECIAL : 
				case Bytecode.INVOKESTATIC :			
					theCRefName = constPool.getMethodrefClassName(cpIndex);
					theMRefName = constPool.getMethodrefName(cpIndex);
					opernadNumber = 2;
					break;
					
				case Bytecode.INVOKEINTERFACE : 			
					theCRefName = constPool.getInterfaceMethodrefClassName(cpIndex);
					theMRefName = constPool.getInterfaceMethodrefName(cpIndex);
					opernadNumber = 4;
					break;
				default :
					// Any opcode outside the four invoke kinds is rejected, but only once a
					// matching byte is actually found. If aOpCode never occurs in the code, the
					// result is just an empty list.
					throw new RuntimeException("Unsupported OPCode in BytecodeTool.getCodeRange()");
				}				
				
				// check if the class is matched
				if(theCRefName.equals(aClassfierQName)){					
					// Each range starts at the opcode and ends at its last operand byte. An
					// invokevirtual at 5 gives the range 5..7, and an invokeinterface at 5 gives
					// 5..9.
					theCodeRangeList.add(new BytecodeRange(theFirstOPIndex, theFirstOPIndex + opernadNumber, opernadNumber));
				} 
			} 
			
			iter.move(theSecondOPIndex);				
		}

		return theCodeRangeList;
	}
	
	
	/**
	 * 
	 * @param aBytecode
	 * @param aOriginalClassQName
	 * @param aNewClassQName
	 * @return a new Bytecode where target class name is replaced with new name.
	 * @throws BadBytecode
	 */
	public static Bytecode replaceInvokevirtualTargetClassName(Bytecode aBytecode, String aOriginalClassQName, String aNewClassQName) throws BadBytecode{
		ConstPool constPool = aBytecode.getConstPool();
		
		CodeIterator iter = aBytecode.toCodeAttribute().iterator();
		
		while(iter.hasNext()) {
			int opCodeIndex = iter.next();
			if(iter.byteAt(opCodeIndex) == Opcode.INVOKEVIRTUAL){
				int cpIndex = iter.u16bitAt(opCodeIndex + 1);
				String theCRefName = constPool.getMethodrefClassName(cpIndex);				
				// check if class name is matched			
				if(theCRefName.equals(aOriginalClassQName)) {						
					// step 1: add new class name into constant pool
					int newClassIndex = constPool.addClassInfo(aNewClassQName);
					// step 2: get name and type index (index to UTF8Info)
					int newNameAndTypeIndex = constPool.getMethodrefNameAndType(cpIndex);
					// step 3: get methodRef index
					int refInfoIndex = constPool.addMethodrefInfo(newClassIndex, newNameAndTypeIndex);
					// step 4: write refInfoIndex to the operand after OPCode
					iter.write16bit(refInfoIndex, opCodeIndex + 1);						
				}
			}
		}
		// The result is rebuilt from the edited attribute, so the caller gets a new Bytecode that
		// includes the rewrite.
		return getBytecode(iter.get());
	}
	
	/**
	 * Replace the original method name with new name (only for MethodRef target)<br>
	 * Example is shown as follows:<br><br>
	 * 
	 * original code:<br>
	 * 0003	invokespecial	#42	&lt;Method void testClassTD.constractorWithTwoParameters(int,testClassTD)>
	 * ref = (Class_ref : #58 testClassTD, Member_ref : double RvmDBC_constractorWithTwoParameters(int,testClassTD))<br>
	 * se...(methodRef:48) <br><br>
	 * 
	 * result:<br>
	 * 0003	invokespecial	#48	&lt;Method void testClassTD.RvmDBC_constractorWithTwoParameters(int,testClassTD)>
	 * ref = (Class_ref : #58 testClassTD, Member_ref : double RvmDBC_constractorWithTwoParameters(int,testClassTD))<br>
	 * 
	 * @param aBytecode
	 * @param aOldMethodName
	 * @param aNewMethodName
	 * @return Bytecode
	 * @throws BadBytecode 
	 */
	public static Bytecode replaceInvokespecialTargetMethodName(Bytecode aBytecode, String aOldMethodName, String aNewMethodName) throws BadBytecode{
		ConstPool constPool = aBytecode.getConstPool();
		
		CodeIterator iter = aBytecode.toCodeAttribute().iterator();
		
		while(iter.hasNext()) {
			int opCodeIndex = iter.next();
			if(iter.byteAt(opCodeIndex) == Opcode.INVOKESPECIAL){
				int cpIndex = iter.u16bitAt(opCodeIndex + 1);
				String theMRefName = constPool.getMethodrefName(cpIndex);
				
				// check if method name is matched			
				if(theMRefName.equals(aOldMethodName)) {						
					// step 1: add new name into UTF8Info
					int newNameIndex = constPool.addUtf8Info(aNewMethodName); 
					// step 2: get name and type descriptor (index to UTF8Info)
					int nameAndTypeDescIndex = constPool.getNameAndTypeDescriptor(constPool.getMethodrefNameAndType(cpIndex));					
					// step 3: add new name and type index (index to UTF8Info)
					int newNameAndTypeIndex = constPool.addNameAndTypeInfo(newNameIndex, nameAndTypeDescIndex);
					// step 4: get old class refernece index
					int oldClassRefernceIndex = constPool.getMethodrefClass(cpIndex);
					// step 5: add new methodRef					
					int refInfoIndex = constPool.addMethodrefInfo(oldClassRefernceIndex, newNameAndTypeIndex);
			
					iter.write16bit(refInfoIndex, opCodeIndex + 1);						
				}
			}
		}
		return getBytecode(iter.get());
	}
	
	/**
	 * replace range of bytes with Bytecode.NOP
	 * @param aCtBehavior
	 * @param aCodeRange
	 * @throws BadBytecode
	 */
	public static void erase(CtBehavior aCtBehavior, BytecodeRange aCodeRange) throws BadBytecode {

		CodeIterator iter = aCtBehavior.getMethodInfo().getCodeAttribute().iterator();
		ConstPool constPool = aCtBehavior.getDeclaringClass().getClassFile().getConstPool();
		byte[] nop = { (byte) Bytecode.NOP};
		
		// The loop always starts at 0 rather than at the range's begin. Everything from the start
		// of the code up to the end index is overwritten with NOP.
		for(int i=0; i<=aCodeRange.getEnd() ; i++){ 
			iter.write(nop, i);			
		}		 
	}
	
	public static void replaceMarker(CtBehavior aCtMethod, Bytecode aByteCode, BytecodeMarker aMarker) throws BadBytecode {
			
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		ConstPool constPool = aCtMethod.getDeclaringClass().getClassFile().getConstPool();
		
		int theOPCodeIndex = 0;
		while(iter.hasNext()) {
			theOPCodeIndex = iter.next();
			if( iter.byteAt(theOPCodeIndex) == Bytecode.INVOKESTATIC) {
				int cpIndex = iter.u16bitAt(theOPCodeIndex + 1);
				String theMRefClassName = constPool.getMethodrefClassName(cpIndex);
				String theMRefName = constPool.getMethodrefName(cpIndex);
				if((theMRefClassName.equals(aMarker.getClassQName())) && (theMRefName.equals(aMarker.getMethodName()))){
					// Inserting at the marker's index places the code before the marker call,
					// which stays in place. Javassist's insert shifts the later code, and the
					// iterator keeps going past the inserted bytes.
					iter.insert(theOPCodeIndex, aByteCode.get());
				}
			}
		}	
		
	}
	
	/**
	 * Points each branch of the code that aIter walks at the new place of its target, once that
	 * code is copied into aBytecode with some pieces replaced by code of another length: aNewIndex
	 * gives, for each index of the old code, the index of its copy, or -1 where it was not copied.
	 */
	public static void moveBranches(CodeIterator aIter, int[] aNewIndex, Bytecode aBytecode) throws BadBytecode {
		for (aIter.begin(); aIter.hasNext();) {
			int theIndex = aIter.next();
			int theOpcode = aIter.byteAt(theIndex);
			if (aNewIndex[theIndex] >= 0 && (theOpcode >= Opcode.IFEQ && theOpcode <= Opcode.JSR
					|| theOpcode == Opcode.IFNULL || theOpcode == Opcode.IFNONNULL)) {
				aBytecode.write16bit(aNewIndex[theIndex] + 1,
						aNewIndex[theIndex + aIter.s16bitAt(theIndex + 1)] - aNewIndex[theIndex]);
			}
		}
	}

	/**
	 * Retrieve all superclasses of the input parameter
	 * 
	 * @param aClass
	 * @return
	 */
	public static Class[] getSuperclasses(Class aClass) {	    
	    List allsuper = new ArrayList();
	    Class superclass = aClass.getSuperclass();
	    while (superclass != null) {
	        allsuper.add(superclass); 
	        superclass = superclass.getSuperclass();
	    }
	    return (Class[])allsuper.toArray(new Class[allsuper.size()]);
	}
	
	/**
	 * Retrieve all superclasses of the input parameter
	 * 
	 * @param aCtClass
	 * @return
	 */
	public static CtClass[] getSuperclasses(CtClass aCtClass) throws NotFoundException {	    
	    List allsuper = new ArrayList();
	    CtClass superclass = aCtClass.getSuperclass();
	    while (superclass != null) {
	        allsuper.add(superclass); 
	        superclass = superclass.getSuperclass();
	    }
	    return (CtClass[])allsuper.toArray(new CtClass[allsuper.size()]);
	}

	public static boolean isMethodDefinedInInterface(CtClass aCtClass, CtMethod aCtMethod) {
		CtMethod theMethod = null;
		
		if(!aCtClass.isInterface()) {
			throw new RuntimeException("input parameter must be an interface");
		}
		
		try {
			theMethod = aCtClass.getDeclaredMethod(aCtMethod.getName(), aCtMethod.getParameterTypes());
			if(theMethod != null) {
				return true;
			}
		} catch (NotFoundException e) {
		}		
		return false;
	}
	
	public static CtClass[] getInterfacesOfDefiningMethod(CtMethod aCtMethod){        
		List list = new ArrayList();
		CtClass ctClass = aCtMethod.getDeclaringClass();
		CtClass[] interfaces = null;
		
        try {
			interfaces = ctClass.getInterfaces();
			
			for(int i=0; i<interfaces.length; i++) {
				if(isMethodDefinedInInterface(interfaces[i], aCtMethod)){
					list.add(interfaces[i]);
				}
			}
		} catch (NotFoundException e) {
			e.printStackTrace();
		}        
	    return (CtClass[]) list.toArray(new CtClass[list.size()]);
	}
	
	
	public static boolean isMethodDefinedInClass(CtClass aCtClass, CtMethod aCtMethod){

		// A method that overrides one in the superclass is never counted as defined here, even
		// when the class declares it.
		if(BytecodeTool.isMethodOverriddenInClass(aCtClass, aCtMethod)) {
			return false;
		}
		
		try {			
			if (aCtClass.getDeclaredMethod(aCtMethod.getName(), aCtMethod.getParameterTypes()) != null) {
				return true;
			}
		} catch (NotFoundException e) {
		}
		
		return false;
	}
	
	/**
	 * Is aCtMethod supported by class aCtClass.
	 * 
	 * @param aCtClass
	 * @param aCtMethod
	 * @return
	 */
	public static boolean isMethodSupportedByClass(CtClass aCtClass, CtMethod aCtMethod){
		CtMethod[] methods;

		try {
			
			methods = aCtClass.getMethods();
			
			for(int i=0; i<methods.length; i++){
				// Matching is by name and return type only, so an overload with other parameters
				// still counts as supported.
				if(methods[i].getName().equals(aCtMethod.getName()) && methods[i].getReturnType().equals(aCtMethod.getReturnType()) ){
					return true;
				}
			}
			return false;
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	

	/**
	 * Check if according to the given method, the defining class of the method is superclass's method is
	 * override in the class.
	 * 
	 * @param aCtClass
	 * @param aCtMethod
	 * @return
	 */
	public static boolean isMethodOverriddenInClass(CtClass aCtClass, CtMethod aCtMethod) {
		CtClass superClass = null;
		CtMethod theMethod = null;
		
		try {
			superClass = aCtClass.getSuperclass();
		} catch (NotFoundException e1) {}
		
		if(superClass == null){
			return false;
		} 
		
		try {
			// CtClass.getMethod also searches inherited methods, so a match further up the
			// hierarchy counts as well.
			theMethod = superClass.getMethod(aCtMethod.getName(), aCtMethod.getSignature());
		} catch (NotFoundException e) {
		}
		
		if(theMethod == null) {
			return false;
		} 
		
		return true;
	}
	
	
	/**
	 * Check if current method is overriding the one defined in superclass.
	 * 
	 * @param aCtMethod
	 * @return
	 * @throws NotFoundException
	 */
	public static boolean isOverriddenMethod(CtMethod aCtMethod) throws NotFoundException{
		return BytecodeTool.isMethodOverriddenInClass(aCtMethod.getDeclaringClass(), aCtMethod);		
	}
	
	/**
	 * Create a Bytecode object implements return statement for void method.
	 * 
	 * @param aConstPool
	 * @return
	 */
	public static Bytecode createReturnStatementBytecode(ConstPool aConstPool) {
		Bytecode theNewBytecode = new Bytecode(aConstPool);
		theNewBytecode.addReturn(CtClass.voidType);
		return theNewBytecode;
	}
	
	/**
	 * This method is primarily designed for retrieve method name referenced by static method calls ex: <br><br>
	 * 
	 * thisIsMethodCall(); // OPCode = invokestatic
	 * 
	 * @param aCtMethod
	 * @param aOPCodeIndex - the index of invokestatic
	 * @return
	 */
	public static String getMethodRefName(CtBehavior aCtMethod, int aOPCodeIndex){
	
		ConstPool constPool = aCtMethod.getDeclaringClass().getClassFile().getConstPool();
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();  
		
		int cpIndex = iter.u16bitAt(aOPCodeIndex + 1);
		String theMRefName = constPool.getMethodrefName(cpIndex);	
		
		return theMRefName;
	}
	
	/**
	 * This method is primarily designed for retrieve method name referenced by static method calls ex: <br><br>
	 * 
	 * thisIsMethodCall(); // OPCode = invokestatic
	 * 
	 * @param aBytecode
	 * @param aOPCodeIndex - the index of invokestatic
	 * @return
	 */
	public static String getMethodRefName(Bytecode aBytecode, int aOPCodeIndex){
	
		ConstPool constPool = aBytecode.getConstPool();
		CodeIterator iter = aBytecode.toCodeAttribute().iterator();  
		
		int cpIndex = iter.u16bitAt(aOPCodeIndex + 1);
		String theMRefName = constPool.getMethodrefName(cpIndex);	
		
		return theMRefName;
	}
	
	/**
	 * Append aBytecode at the end of aCtMethod
	 * 
	 * @param aCtMethod
	 * @param aBytecode
	 */
	public static void appendBytecode(CtMethod aCtMethod, Bytecode aBytecode) {
		
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();		
		iter.append(aBytecode.get());
	}
	
	
	/**
	 * This method received a array of Bytecodes and append them together in order.<br><br>
	 * NOTICE!<br>
	 * Bytecodes must be the same Constant Pool, otherwise cause unexpected result!<br>
	 * 
	 * @param aBytecodes
	 * @return
	 * @throws BadBytecode
	 */
	public static Bytecode appendBytecode(Bytecode[] aBytecodes) throws BadBytecode{
		
		// maxStack and maxLocals are taken from the first Bytecode
		Bytecode theNewBytecode = new Bytecode(aBytecodes[0].getConstPool(), aBytecodes[0].getMaxStack(), aBytecodes[0].getMaxLocals());
		int theFirstOPIndex = 0, theSecondOPIndex = 0, theOffset = 0;	
		boolean theContinueFlag = true;
		
		// get all bytecodes from variable "code" in CodeAttribute
		// copy set it to newBytecode
		for(int i=0; i<aBytecodes.length; i++){
			theContinueFlag = true;			
			theFirstOPIndex = theSecondOPIndex = theOffset = 0;

			CodeIterator iter = aBytecodes[i].toCodeAttribute().iterator();
			iter.begin();							
			while(iter.hasNext() && theContinueFlag) {			
				theFirstOPIndex = iter.next();
				if(iter.hasNext()){
					theSecondOPIndex = iter.next();
					theOffset = theSecondOPIndex - theFirstOPIndex - 1;
				}
				else {
					// end condition of the while loop
					theSecondOPIndex = theFirstOPIndex;
					theContinueFlag = false;
					// Bytecode.length() gives the code size, so the final instruction's operand
					// count is derived from it.
					theOffset = aBytecodes[i].length() - theSecondOPIndex - 1; 
				}				

				theNewBytecode.addOpcode(iter.byteAt(theFirstOPIndex));
				for(int n=1; n<=theOffset; n++){
					theNewBytecode.add(iter.byteAt(n + theFirstOPIndex));
				}

				
				iter.move(theSecondOPIndex);				
			}
		}	
		
		return theNewBytecode;
		
	}
	
	
	/**
	 * Insert the Bytecode at the specified index within the CodeAttribute 
	 * 
	 * @param aCtMethod
	 * @param aByteCode - Bytecode being inserted
	 * @throws BadBytecode
	 */
	public static void insertBytecode(CtMethod aCtMethod, Bytecode aByteCode, int aIndex) throws BadBytecode {
			
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();			
		iter.insert(aIndex, aByteCode.get());
	}
	
	/**
	 * Append a range of code in the CodeAttribute to the given Bytecode.
	 * 
	 * @param aCtMethod
	 * @param aCodeRange
	 * @param aBytecode
	 */
	public static void appendToBytecode(CtBehavior aCtMethod, BytecodeRange aCodeRange, Bytecode aBytecode) {
		
		boolean theContinueFlag = true;		
		int theFirstOPIndex = 0, theSecondOPIndex = 0, theOffset = 0;		
		
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		
		iter.move(aCodeRange.getBegin());
		
		while(iter.hasNext() && theContinueFlag) {
			
			try {
				theFirstOPIndex = iter.next();
				// This assumes the next instruction exists. If next() throws, the exception is
				// printed and the indexes from the previous pass are used again.
				theSecondOPIndex = iter.next();
				theOffset = theSecondOPIndex - theFirstOPIndex - 1;				
			} catch (BadBytecode e3) {
				e3.printStackTrace();		
			}
			
			
			aBytecode.addOpcode(iter.byteAt(theFirstOPIndex));
			for(int n=1; n<=theOffset; n++){
				aBytecode.add(iter.byteAt(n + theFirstOPIndex));
			}
			
			// append the OPCode and Operand of the last opCodeIndex
			if(theSecondOPIndex == aCodeRange.getLastOpCodeIndex()){
				theContinueFlag = false;
				aBytecode.addOpcode(iter.byteAt(theSecondOPIndex));
				for(int n=1; n<=2; n++){
					aBytecode.add(iter.byteAt(n + theSecondOPIndex));
				}
			} else {			
				iter.move(theSecondOPIndex);
			}
		}
	}	
	
	/**
	 * return true if there is LineNumber table
	 * @param aCtMethod
	 * @return
	 */
	public static boolean hasLineNumberAttribute(CtMethod aCtMethod){
		
		if(LineNumberTable.getLineNumberAttribute(aCtMethod) != null) {
			return true;
		}
		
		return false;
	}

	/**
	 * Retrieve the entire range of given CtMethod
	 * @param aCtMethod
	 * @return
	 * @throws BadBytecode
	 */
	public static BytecodeRange getCodeRange(CtBehavior aCtMethod) throws BadBytecode {

		// The begin is always 0. The end becomes the index of the last opcode, not the code
		// length.
		BytecodeRange codeRange = new BytecodeRange(0,0);
		
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		
		while(iter.hasNext()) {
			codeRange.setEnd(iter.next());
		}
		
		return codeRange;
	}
	
	/**
	 * Retrieve the entire range of given Bytecode object
	 * 
	 * @param aBytecode
	 * @return
	 * @throws BadBytecode
	 */
	public static BytecodeRange getCodeRange(Bytecode aBytecode) throws BadBytecode {

		BytecodeRange codeRange = new BytecodeRange(0,0);
		
		CodeIterator iter = aBytecode.toCodeAttribute().iterator();
		
		while(iter.hasNext()) {
			codeRange.setEnd(iter.next());
		}
		
		return codeRange;
	}
	
	
	/**
	 * return entire Bytecode of given CtMethod	 
	 * @param aCtMethod
	 * @return
	 * @throws BadBytecode
	 */
	public static Bytecode getBytecode(CtBehavior aCtMethod) throws BadBytecode {
		return getBytecode(aCtMethod.getMethodInfo().getCodeAttribute());
	}	
	
	
	/**
	 * use this function to copy Bytecode of given range
	 * 
	 * @param aCtMethod
	 * @param aCodeRange
	 * @return
	 * @throws BadBytecode
	 */
	public static Bytecode getBytecode(CtBehavior aCtMethod, BytecodeRange aCodeRange) throws BadBytecode {
		
		Bytecode theNewBytecode = new Bytecode(aCtMethod.getDeclaringClass().getClassFile().getConstPool());
		
		// An empty or negative range gives an empty Bytecode that shares the declaring class's
		// constant pool.
		if(aCodeRange.getLength() <= 0) {			
			return theNewBytecode;
		}
		
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		
		// special cases : if the begin index and end index are identical
		if(aCodeRange.getBegin() == aCodeRange.getEnd()){
			// Only the opcode byte is copied here, with no operands. This fits a range that is a
			// single one-byte instruction.
			theNewBytecode.addOpcode(iter.byteAt(aCodeRange.getBegin()));
			return theNewBytecode;
		}
					
		// variables for General cases
		boolean theContinueFlag = true;		
		int theFirstOPIndex = 0, theSecondOPIndex = 0, theOffset = 0;

		iter.move(aCodeRange.getBegin());
		while(iter.hasNext() && theContinueFlag) {			
			theFirstOPIndex = iter.next();
			if(iter.hasNext()){
				theSecondOPIndex = iter.next();
				theOffset = theSecondOPIndex - theFirstOPIndex - 1;
			}
			else {
				// end condition of the while loop
				theSecondOPIndex = theFirstOPIndex;
				theContinueFlag = false;
				// At the end of the code no operand bytes are copied for the last opcode.
				theOffset = 0; 
			}			
			
			theNewBytecode.addOpcode(iter.byteAt(theFirstOPIndex));
			for(int n=1; n<=theOffset; n++){
				theNewBytecode.add(iter.byteAt(n + theFirstOPIndex));
			}
			
			// Copying stops once the next opcode lies past the end index. The instruction that
			// starts at the end index is still copied whole.
			if(theSecondOPIndex > aCodeRange.getEnd()){
				theContinueFlag = false;
			} else {			
				iter.move(theSecondOPIndex);
			}
		}		
		return theNewBytecode;
	}
	
	/**
	 * Create a new Bytecode object contains same entire OPCodes as input parameter, aCodeAttribute.
	 * 
	 * @param aCodeAttribute
	 * @return a new Bytecode
	 * @throws BadBytecode
	 */
	public static Bytecode getBytecode(CodeAttribute aCodeAttribute) throws BadBytecode {
		
		Bytecode theNewBytecode = new Bytecode(aCodeAttribute.getConstPool());
		CodeIterator iter = aCodeAttribute.iterator();
		
		// variables for General cases
		boolean theContinueFlag = true;		
		int theFirstOPIndex = 0, theSecondOPIndex = 0, theOffset = 0;

		while(iter.hasNext() && theContinueFlag) {			
			theFirstOPIndex = iter.next();
			if(iter.hasNext()){
				theSecondOPIndex = iter.next();
				theOffset = theSecondOPIndex - theFirstOPIndex - 1;
			}
			else {
				// end condition of the while loop
				theSecondOPIndex = theFirstOPIndex;
				theContinueFlag = false;
				// For the last opcode, the rest of the code array is its operands.
				theOffset = aCodeAttribute.getCodeLength() - theSecondOPIndex - 1; 
			}			
			
			theNewBytecode.addOpcode(iter.byteAt(theFirstOPIndex));
			for(int n=1; n<=theOffset; n++){
				theNewBytecode.add(iter.byteAt(n + theFirstOPIndex));
			}
			
			if(theSecondOPIndex > aCodeAttribute.length()){
				theContinueFlag = false;
			} else {			
				iter.move(theSecondOPIndex);
			}
		}		
		return theNewBytecode;
	}
	
	/**
	 * use this function to copy Bytecode of given range
	 * 
	 * @param aCtMethod
	 * @param aCodeRange
	 * @return
	 */
	public static Bytecode getBytecode_old(CtMethod aCtMethod, BytecodeRange aCodeRange) {
		
		Bytecode theNewBytecode = new Bytecode(aCtMethod.getDeclaringClass().getClassFile().getConstPool());

		boolean theContinueFlag = true;		
		int theFirstOPIndex = 0, theSecondOPIndex = 0, theOffset = 0;		
		
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();
		
		iter.move(aCodeRange.getBegin());
		
		while(iter.hasNext() && theContinueFlag) {
			
			try {
				theFirstOPIndex = iter.next();
				theSecondOPIndex = iter.next();
				theOffset = theSecondOPIndex - theFirstOPIndex - 1;				
			} catch (BadBytecode e3) {
				e3.printStackTrace();		
			}
			
			
			theNewBytecode.addOpcode(iter.byteAt(theFirstOPIndex));
			for(int n=1; n<=theOffset; n++){
				theNewBytecode.add(iter.byteAt(n + theFirstOPIndex));
			}
			
			// append the OPCode and Operand of the last opCodeIndex
			if(theSecondOPIndex == aCodeRange.getEnd()){
				theContinueFlag = false;
				theNewBytecode.addOpcode(iter.byteAt(theSecondOPIndex));
				for(int n=1; n<=2; n++){
					theNewBytecode.add(iter.byteAt(n + theSecondOPIndex));
				}
			} else {			
				iter.move(theSecondOPIndex);
			}
		}
		return theNewBytecode;		
	}
	
	/**
	 * For all DBC_constructor, [bodyRange.begin] equals OPCode's index immediately after the last require/ensure marker
	 * (0 if there is none), while [bodyRange.end] equals the last OPCode's code index.
	 * 
	 * @param aCtClass
	 * @return
	 */
	public static List getDBCConstractorInfos(CtClass aCtClass){
		   
		List theDBCMethodInfos = new ArrayList();
		MethodInfo theMInfo;
		DBCMethodInfo theDBCMInfo;		
		ConstPool constPool = aCtClass.getClassFile().getConstPool();		
		List theMethodInfos = aCtClass.getClassFile().getMethods();		
		
		for(int i = 0; i < theMethodInfos.size(); i++) {
			
			// retrieve constructor only
			theMInfo = (MethodInfo) theMethodInfos.get(i);
			if(theMInfo.getName().equals("<init>")){
				// The DBCMethodInfo is added to the list before the abstract check. Every
				// constructor is listed, including those whose ranges stay unset.
				theDBCMInfo = new DBCMethodInfo(aCtClass.getName(), theMInfo.getName());
				theDBCMethodInfos.add(theDBCMInfo);
				
				// if attribute is abstract, go for next
				if(!ContractTool.isMethodApply(theMInfo.getAccessFlags())) {
					continue;
				}
				
				CodeAttribute theCodeAttr = theMInfo.getCodeAttribute();						
				CodeIterator iter =  theCodeAttr.iterator();
				int theOPCodeIndex = 0;
																
				while(iter.hasNext()) {
					
					try {
						theOPCodeIndex = iter.next();
					} catch (BadBytecode e) {
						e.printStackTrace();
					}
					
					// Only static calls whose owner is the DBC class are treated as markers.
					if(iter.byteAt(theOPCodeIndex) == Opcode.INVOKESTATIC ){
						int cpIndex = iter.u16bitAt(theOPCodeIndex + 1);
						String theMRefClassName = constPool.getMethodrefClassName(cpIndex);
						String theMRefName = constPool.getMethodrefName(cpIndex);
						if((theMRefClassName.equals(DBC.class.getName()))) {							
							if(theMRefName.equals("beginRequire")){								
								theDBCMInfo.getRequireRange().setBegin(theOPCodeIndex);
							}
							else if(theMRefName.equals("endRequire")){								
								theDBCMInfo.getRequireRange().setEnd(theOPCodeIndex);
							}else if(theMRefName.equals("beginEnsure")){								
								theDBCMInfo.getEnsureRange().setBegin(theOPCodeIndex);
							}else if(theMRefName.equals("endEnsure")){								
								theDBCMInfo.getEnsureRange().setEnd(theOPCodeIndex);
							}	
						}
					}
				}
				
				if(theDBCMInfo.hasRequire() && theDBCMInfo.hasEnsure()) {
					
					// The iterator is placed on the closing marker. The first next() returns the
					// marker itself, and the second returns the opcode right after it, which
					// becomes the body's begin.
					iter.move(theDBCMInfo.getEnsureRange().getEnd());
					try {
						iter.next();
						theDBCMInfo.getBodyRange().setBegin(iter.next());
					} catch (BadBytecode e) {
						e.printStackTrace();
					}
					// theOPCodeIndex still holds the last opcode from the scan above, so the body
					// runs to the end of the code.
					theDBCMInfo.getBodyRange().setEnd(theOPCodeIndex);
				} else if (theDBCMInfo.hasRequire() && !theDBCMInfo.hasEnsure()) {
					iter.move(theDBCMInfo.getRequireRange().getEnd());
					try {
						iter.next();
						theDBCMInfo.getBodyRange().setBegin(iter.next());
					} catch (BadBytecode e) {
						e.printStackTrace();
					}
					theDBCMInfo.getBodyRange().setEnd(theOPCodeIndex);
					
				} else if (!theDBCMInfo.hasRequire() && theDBCMInfo.hasEnsure()) {
					iter.move(theDBCMInfo.getEnsureRange().getEnd());
					try {
						iter.next();
						theDBCMInfo.getBodyRange().setBegin(iter.next());
					} catch (BadBytecode e) {
						e.printStackTrace();
					}
					theDBCMInfo.getBodyRange().setEnd(theOPCodeIndex);
					
				} else {
					// no require and no ensure: the whole code is the body
					theDBCMInfo.getBodyRange().setBegin(0);
					theDBCMInfo.getBodyRange().setEnd(theOPCodeIndex);
				}
				
			}	
		}		
	    return theDBCMethodInfos;
	}

	/**
	 * Return type of aMethodInfo was changed to aNewType.
	 * 
	 * @param aMethodInfo to be changed its return type.
	 * @param aNewType is the type you would like to assign to the return type.
	 * 
	 */
	public static void setReturnType(MethodInfo aMethodInfo, String aNewType){

		// Original MethodDescriptor = (Ljava/util/Stack;)Ljava/util/Stack;
		aMethodInfo.setDescriptor(StringTool.setReturnType(aMethodInfo.getDescriptor(), aNewType));
	}

	public static void appendReturnTypeAsParameter(MethodInfo aMethodInfo){

		// Original MethodDescriptor = (Ljava/util/Stack;)Ljava/util/Stack;

		String theDescriptor = aMethodInfo.getDescriptor();
		// The descriptor shape is expected to be "(params)Ret", for example
		// "(I)Ljava/util/Stack;".
		String theReturnType = StringTool.getReturnType(theDescriptor);
		// Cast return type to Void, if return type is "V"
		if(theReturnType.equals("V")){
			// A "V" return type cannot be a parameter type. The boxed class descriptor stands in
			// for it, so the parameter list always gains exactly one object-typed slot.
			theReturnType = "Ljava/lang/Void;";
		}
		aMethodInfo.setDescriptor(StringTool.appendParameter(theDescriptor, theReturnType));
	}

	public static void insertParameter(MethodInfo aMethodInfo, Class aType){

		String theDescriptor = aMethodInfo.getDescriptor();
		String theInsertType = StringTool.classQNameToDescriptor(aType.getName());
		// The new parameter is always appended at the end of the descriptor, despite the method's
		// name. The class name goes through StringTool to become a descriptor before it is
		// appended.
		aMethodInfo.setDescriptor(StringTool.appendParameter(theDescriptor, theInsertType));
	}


	/**
	 * Create an empty DBC method with the signature of the original method or constructor.
	 *
	 * @param aOriginalMethod
	 * @param aNewMethodName
	 * @return
	 * @throws CannotCompileException
	 */
	public static CtMethod createEmptyDBCMethod(CtBehavior aOriginalMethod, String aNewMethodName) throws CannotCompileException{
		CtMethod theNewCtMethod = null;

		if(aOriginalMethod instanceof CtMethod){
			// A regular method is copied whole, so the copy keeps the original body and
			// descriptor. Only a constructor gets a fresh void body.
			theNewCtMethod = CtNewMethod.copy((CtMethod)aOriginalMethod, aNewMethodName, aOriginalMethod.getDeclaringClass(), null);
		} else if (aOriginalMethod instanceof CtConstructor){
			StringBuffer theSrc = new StringBuffer();

			// step 1: create an empty method for placing DBC calls in the future (void function)			
			theSrc.append("public void " + aNewMethodName).append("()\n");
			theSrc.append("{\n");
			theSrc.append(" return; }");

			theNewCtMethod = CtNewMethod.make(theSrc.toString(), aOriginalMethod.getDeclaringClass());
			// The descriptor is overwritten after compiling so the method takes the constructor's
			// parameters. A constructor descriptor always ends in V, which matches the void body
			// "return;" compiled above.
			theNewCtMethod.getMethodInfo().setDescriptor(aOriginalMethod.getSignature());
		}

		return theNewCtMethod;
	}

}
