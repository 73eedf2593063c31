package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.LineNumberAttribute;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;

public class RequireInstrumentor
{
	/**
	 * Creates the -require method; if the original method has a -require
	 * part, its bytecode is inserted at the start of the new method.
	 */
	public static CtMethod getRequire(CtMethod aOriginalMethod, DBCMethodInfo aDBCMethodInfo)
			throws BadBytecode, CannotCompileException
	{
		CtMethod ctMethod = null;
		ctMethod = createEmptyRequire(aOriginalMethod, aDBCMethodInfo
				.getRequireMethodName());
		// Without a require part, the method stays as the bare return from createEmptyRequire.
		if (aDBCMethodInfo.hasRequire())
		{
			Bytecode requireBytecode = BytecodeTool.getBytecode(aOriginalMethod,
					aDBCMethodInfo.getRequireRange());
			// The extracted code goes in at offset 0, so it runs before the existing return.
			BytecodeTool.insertBytecode(ctMethod, requireBytecode, 0);
			(ctMethod.getMethodInfo().getCodeAttribute()).computeMaxStack();
		}
		return ctMethod;
	}

	/**
	 * Creates the requireElse method. Without a -require part it only
	 * delegates to super; otherwise the template is filled with the
	 * extracted -require bytecode.
	 * 
	 * @param aOriginalMethod ctMethod in current class
	 * @param aDBCMethodInfo contract information of the original method
	 * @return CtMethod The object waits for inserting into class
	 * @throws CannotCompileException
	 * @throws BadBytecode 
	 */
	public static CtMethod getRequireElse(CtMethod aOriginalMethod, DBCMethodInfo aDBCMethodInfo) 
		throws CannotCompileException, BadBytecode
	{
		CtMethod ctMethod = null;
		// Without a require part, the method only delegates to super and no marker replacement is
		// needed.
		if (false == aDBCMethodInfo.hasRequire())
		{
			ctMethod = createEmptyRequireElse(aOriginalMethod, aDBCMethodInfo
					.getRequireMethodName());
		}
		else
		{
			ctMethod = createRequireElseTemplate(aOriginalMethod, aDBCMethodInfo
					.getRequireMethodName());
			Bytecode extractedSubClassRequire = BytecodeTool.getBytecode(
					aOriginalMethod, aDBCMethodInfo.getRequireRange());
			// Max stack is recomputed after the insert because the inserted require code may need
			// a deeper stack than the template did.
			replaceRequireElseMarker(ctMethod, extractedSubClassRequire);
			(ctMethod.getMethodInfo().getCodeAttribute()).computeMaxStack();
		}
		return ctMethod;
	}
	
	/**
	 * Creates a minimal -require method whose body only returns.
	 * 
	 * <pre>
	 *   0: public void sub_method(T:file): 
	 *   1: {
	 *   2:     return;
	 *   3: }  
	 * </pre>
	 * 
	 * @param aOriginalMethod ctMethod in current class
	 * @param aNewMethodName
	 *            產生新的 -require 名字用的
	 * @return The object waits for inserting into class
	 * @throws CannotCompileException
	 * @throws BadBytecode
	 */
	public static CtMethod createEmptyRequire(CtMethod aOriginalMethod, String aNewMethodName)
			throws BadBytecode, CannotCompileException
	{
		CtMethod theNewCtMethod = BytecodeTool.createEmptyDBCMethod(aOriginalMethod,
				aNewMethodName);
		setRequireSignature(theNewCtMethod);
		
		// create inner return bytecode, this is method's code attribute. 
		Bytecode theNewBytecode = BytecodeTool.createReturnStatementBytecode(aOriginalMethod
						.getDeclaringClass().getClassFile().getConstPool());
		
		// set the new methodInfo code attribute equals to bytecode.
		theNewCtMethod.getMethodInfo().setCodeAttribute(theNewBytecode.toCodeAttribute());
		
		// compute max stack and take max locals from the original method
		theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		// Max locals is copied from the original method because the extracted code may use the
		// same parameter and local slots.
		theNewCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(aOriginalMethod.getMethodInfo().getCodeAttribute().getMaxLocals());
		return theNewCtMethod;
	}

	/**
	 * Creates a requireElse method that only calls the super implementation:
	 * 
	 * <pre>
	 *  0: void requireElse(T:file) 
	 *  1: {
	 *  2:     super.<newMethodName>( file);
	 *  3:     return;
	 *  4: } 
	 * </pre>
	 * 
	 * @param aOriginalMethod ctMethod in current class
	 * @param aNewMethodName
	 *            the name of requireElse method signature
	 * @return CtMethod The object waits for inserting into class
	 * @throws CannotCompileException
	 * @throws BadBytecode
	 */
	public static CtMethod createEmptyRequireElse(CtMethod aOriginalMethod, String aNewMethodName)
			throws CannotCompileException, BadBytecode
	{
		StringBuffer theRequireElse = new StringBuffer();
		theRequireElse.append("{\n");
		theRequireElse.append("super.");
		theRequireElse.append(aNewMethodName);
		theRequireElse.append("($$);\n");
		theRequireElse.append("return;\n");
		theRequireElse.append("}");
		
		CtMethod theNewCtMethod = BytecodeTool.createEmptyDBCMethod(aOriginalMethod,
				aNewMethodName);
		// The generated source is printed to standard output on every call.
		System.out.println(theRequireElse.toString());
		theNewCtMethod.setBody(theRequireElse.toString());
		theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		setRequireSignature(theNewCtMethod);
		return theNewCtMethod;
	}

	/**
	 * Code template was like this:
	 * 
	 * <pre>
	 * 			 0: void requireElse(T:file) 
	 * 			 1: {
	 * 			 2:     try {
	 * 			 3:         super.<newMethodName>( $$ );
	 * 			 4:     }
	 * 			 5:     catch (PreconditionViolation e) {
	 * 			 6:         Marker.requireElse();
	 * 			 7:     }
	 * 			 8:     return;
	 * 			 9: }    
	 * </pre>
	 * 
	 * 真正的內容會透過 replaceRequireElseMarker() 替換進來
	 * 
	 * @param aOriginalMethod ctMethod in current class
	 * @param aNewMethodName
	 *            the name of requireElse method signature
	 * @return CtMethod The object waits for inserting into class
	 * @throws CannotCompileException
	 * @throws BadBytecode
	 */
	public static CtMethod createRequireElseTemplate(CtMethod aOriginalMethod, String aNewMethodName)
			throws CannotCompileException, BadBytecode
	{
		StringBuffer theRequireElse = new StringBuffer();
		theRequireElse.append("{\n");
		theRequireElse.append("try {\n");
		theRequireElse.append("super.");
		theRequireElse.append(aNewMethodName);
		theRequireElse.append("($$);\n");
		theRequireElse.append("}\n");
		// Only PreconditionViolation is caught. Any other exception from the super call passes
		// through unchanged.
		theRequireElse.append("catch(ntut.testingspace.dbc.core.imp.PreconditionViolation e) {\n");
		theRequireElse.append("ntut.testingspace.dbc.core.internal.instrument.Marker.requireElse();\n");
		theRequireElse.append("};\n");
		theRequireElse.append("return;\n");
		theRequireElse.append("}");
		CtMethod theNewCtMethod = BytecodeTool.createEmptyDBCMethod(aOriginalMethod,
				aNewMethodName);
		// The return type is set to void before setBody, so the template's bare "return;" compiles
		// against a void signature.
		setRequireSignature(theNewCtMethod);
		theNewCtMethod.setBody(theRequireElse.toString());
		return theNewCtMethod;
	}

	/**
	 * Inserts the given bytecode in front of every static call to
	 * Marker.requireElse() in the method.
	 * 
	 * @param aCtMethod
	 *            -requireElse 的 CtMethod
	 * @param aByteCode
	 *            the extracted -require bytecode to insert
	 * @throws BadBytecode
	 */
	public static void replaceRequireElseMarker(CtMethod aCtMethod, Bytecode aByteCode) throws BadBytecode
	{
		CodeIterator iter = aCtMethod.getMethodInfo().getCodeAttribute().iterator();

		
		ConstPool constPool = aCtMethod.getDeclaringClass().getClassFile().getConstPool();
		int theOPCodeIndex = 0;
		while (iter.hasNext())
		{
			theOPCodeIndex = iter.next();
			// Only INVOKESTATIC instructions are examined. The two bytes after the opcode are the
			// constant pool index of the Methodref.
			if (iter.byteAt(theOPCodeIndex) == Opcode.INVOKESTATIC)
			{
				int cpIndex = iter.u16bitAt(theOPCodeIndex + 1);
				String theMRefClassName = constPool.getMethodrefClassName(cpIndex);
				String theMRefName = constPool.getMethodrefName(cpIndex);
				// The match compares the class name and the method name only, so every static
				// requireElse call on Marker qualifies, whatever its descriptor.
				if (theMRefClassName.equals(Marker.class.getName())
						&& theMRefName.equals("requireElse"))
				{
					// The bytecode is inserted in front of the marker call, not in its place, so
					// the marker call itself stays in the method.
					iter.insert(theOPCodeIndex, aByteCode.get());
				}
			}
		}
	}

	/**
	 * Set DBC method's return type as "void".
	 * 
	 * @param aOriginalMethod ctMethod in current class
	 */
	protected static void setRequireSignature(CtMethod aOriginalMethod)
	{
		// The descriptor is rewritten to return V, so the new method returns nothing whatever the
		// original returned.
		BytecodeTool.setReturnType(aOriginalMethod.getMethodInfo(), "V");
	}
	
	public static void addRequireElse(CtMethod aOriginalMethod, DBCMethodInfo aDBCMethodInfo)
			throws CannotCompileException, BadBytecode
	{
		CtMethod ctMethod = null;
		if (false == aDBCMethodInfo.hasRequire())
		{
			System.out.println("not has hasRequire");
			ctMethod = createEmptyRequireElse(aOriginalMethod, aDBCMethodInfo
					.getRequireMethodName());
		} else {
			System.out.println("has hasRequire");
			ctMethod = createRequireElseTemplate(aOriginalMethod, aDBCMethodInfo
					.getRequireMethodName());
			Bytecode extractedSubClassRequire = BytecodeTool.getBytecode(
					aOriginalMethod, aDBCMethodInfo.getRequireRange());
			replaceRequireElseMarker(ctMethod, extractedSubClassRequire);
			(ctMethod.getMethodInfo().getCodeAttribute()).computeMaxStack();
			
			// Line numbers are taken from the original require range so that stack traces point at
			// the source lines of the contract.
			LineNumberAttribute lna = LineNumberTable.createLineNumberAttribute(aOriginalMethod, aDBCMethodInfo.getRequireRange());
			LineNumberTable.addLineNumberAttribute(ctMethod, lna);
		}
		// The method is added to the original method's declaring class, so it shares that class's
		// constant pool.
		aOriginalMethod.getDeclaringClass().addMethod(ctMethod);
	}
	
	
	/**
	 * Adds the -require method of the original method to its declaring class.
	 */
	public static void addRequire(CtMethod aOriginalMethod, DBCMethodInfo aDBCMethodInfo)
			throws BadBytecode, CannotCompileException
	{
		CtMethod ctMethod = null;
		if (!aDBCMethodInfo.hasRequire()) 
		{
			ctMethod = createEmptyRequire(aOriginalMethod, aDBCMethodInfo.getRequireMethodName());
		}
		else
		{
			// The last argument, 0, and the require range are passed through to NewMethodInfo
			// unchanged.
			NewMethodInfo theNewMethodInfo = new NewMethodInfo(aDBCMethodInfo.getClassQName(), aDBCMethodInfo.getRequireMethodName(), aDBCMethodInfo.getRequireRange(), 0);
			ctMethod = extractRequire(aOriginalMethod, theNewMethodInfo);
			LineNumberAttribute lna = LineNumberTable.createLineNumberAttribute(aOriginalMethod, aDBCMethodInfo.getRequireRange());
			LineNumberTable.addLineNumberAttribute(ctMethod, lna);
		}
		aOriginalMethod.getDeclaringClass().addMethod(ctMethod);
	}
	

	/**
	 * Extracts the given code range of the original method into a new void method.
	 * @param aOriginalMethod ctMethod in current class
	 * @param aNewMethodInfo name and code range of the new method
	 * @return the new method
	 * @throws CannotCompileException 
	 * @throws BadBytecode 
	 */
	public static CtMethod extractRequire(CtMethod aOriginalMethod, NewMethodInfo aNewMethodInfo)  throws CannotCompileException, BadBytecode
	{
		CtClass ctClass = aOriginalMethod.getDeclaringClass();
		aOriginalMethod.getDeclaringClass().getClassFile().getConstPool();
		CtMethod theNewCtMethod = null;
		// Copying the original gives the new method the same parameters and modifiers under the
		// new name. Its code is replaced below.
		theNewCtMethod = CtNewMethod.copy(aOriginalMethod, aNewMethodInfo.getName(), ctClass, null); 
		MethodInfo theOriginalMethodInfo = theNewCtMethod.getMethodInfo();
		theOriginalMethodInfo.setCodeAttribute(aOriginalMethod.getMethodInfo().getCodeAttribute());
		
		// set the return type to void
		BytecodeTool.setReturnType(theNewCtMethod.getMethodInfo(), "V");
		
		// copy the code range and end it with a void return
		Bytecode theNewBytecode = BytecodeTool.getBytecode(aOriginalMethod, aNewMethodInfo.getCodeRange());
		// The extracted range ends without a return, so a void return is appended to keep the
		// method valid.
		theNewBytecode.addReturn(CtClass.voidType);
		// Three local slots are reserved beyond the original method's max locals.
		theNewBytecode.setMaxLocals(theOriginalMethodInfo.getCodeAttribute().getMaxLocals() + 3);
		
		// set the new ctMethod code attribute
		theNewCtMethod.getMethodInfo().setCodeAttribute(theNewBytecode.toCodeAttribute());
		// Max stack is recomputed because the new code attribute starts without a value matching
		// the copied range.
		theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		return theNewCtMethod;
	}	
}
