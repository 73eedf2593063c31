/*
 * Builds Javassist source text that turns an existing method into a contract-checking wrapper, and
 * copies methods under new names into their own class. rewriteOriginalMethod replaces the original
 * body with code that, outside nested assertions, checks the class invariant, collects old values
 * and runs the require method. It then calls a separate body method with the same arguments, runs
 * the ensure method on the result and checks the invariant again. The old, require, ensure and
 * body methods named by DBCMethodInfo, and classInvariant(), must already exist in the class when
 * setBody compiles the text.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;

import ntut.testingspace.dbc.core.imp.ClassInvariantViolation;
import ntut.testingspace.dbc.core.imp.DBCRuntime;
import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.imp.PostconditionViolation;
import ntut.testingspace.dbc.core.imp.PreconditionViolation;

/**
 * Tools for creating new method instrumented with DBC information.
 */
public class MethodInstrumentor {

	/**
	 * Returns a copy with the same signature and body under the new name, declared in the
	 * original's class; a CannotCompileException is printed and rethrown as a RuntimeException
	 * carrying only its text, so callers need no checked handling.
	 */
	public static CtMethod createEmptyDBCMethod(
			CtMethod aOriginalMethod,
			String aNewMethodName) {
		
		CtMethod theNewCtMethod = null;
		try {
			theNewCtMethod = CtNewMethod.copy(aOriginalMethod, aNewMethodName, aOriginalMethod.getDeclaringClass(), null);
		}
		catch (CannotCompileException e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
		return theNewCtMethod;
	}

	private static String getRequireBlock(DBCMethodInfo aDBCMethodInfo) {
		StringBuffer theBody = new StringBuffer();
		theBody.append("ntut.testingspace.dbc.core.imp.OldImp theOldImp = null;\n");
		theBody.append("if (!ntut.testingspace.dbc.core.imp.DBCRuntime.isNestedAsseration()) {\n");
		theBody.append("try {\n");
		theBody.append("ntut.testingspace.dbc.core.imp.DBC.checkClassInvariant(this);\n");
		theBody.append("theOldImp = ");
		theBody.append(aDBCMethodInfo.getOldMethodName()).append("();\n");
		theBody.append(aDBCMethodInfo.getRequireMethodName() + "($$);\n");
		theBody.append("}\n");
		theBody.append("finally {\n");
		theBody.append("ntut.testingspace.dbc.core.imp.DBCRuntime.releaseLock();\n");
		theBody.append("}\n");
		theBody.append("}\n");
		return theBody.toString();
	}

	/**
	 * Returns the declaration of the result variable for the given return type.
	 */
	private static String getResultDeclarationBlock(String aType) {
		StringBuffer theBody = new StringBuffer();
		if (!aType.equals("void")) {
			theBody.append(aType + " theResult;\n");
		}
		else {
			theBody.append("Void theResult;\n");			
		}
		return theBody.toString();
	}

	public static void rewriteOriginalMethod(CtMethod aOriginalMethod, DBCMethodInfo aDBCMethodInfo, boolean aIsSubcontract)
		throws NotFoundException, CannotCompileException, BadBytecode {

		StringBuffer theBody = new StringBuffer();

		String theType = aOriginalMethod.getReturnType().getName();

		theBody.append("{\n");
		
		// Declared outside the guard so the later ensure call can read it; it stays null when the
		// checks are skipped as nested or when no old frame is produced.
		theBody.append(OldImp.class.getName() + " theOldImp = null;\n");
		
		theBody.append("if (!" + DBCRuntime.class.getName() + ".isNestedAsseration()) {\n");
		theBody.append("try {\n");
		
		theBody.append(DBCRuntime.class.getName() + ".lock();\n");
		theBody.append("classInvariant();\n");
		
		// A subcontract gets the old, require and ensure calls even when this method declares none
		// of its own.
		if (aDBCMethodInfo.hasEnsure() || aIsSubcontract) {
			// The old method puts a frame of old values into the queue for each level that has an
			// ensure block, superclass first; with none the queue stays empty and theOldImp stays
			// null. The ensure gets the last frame, and each level hands the one before its own on.
			theBody.append("ntut.testingspace.dbc.core.imp.OldQueue theOldQueue = new ntut.testingspace.dbc.core.imp.OldQueue();\n");
			theBody.append(aDBCMethodInfo.getOldMethodName()).append("($$, theOldQueue);\n");
			theBody.append("while (theOldQueue.size() > 0) theOldImp = theOldQueue.poll();\n");
		}
		
		if (aDBCMethodInfo.hasRequire() || aIsSubcontract) {
			theBody.append(aDBCMethodInfo.getRequireMethodName() + "($$);\n");
		}
		
		theBody.append("}\n");
		
		
		// Only invariant and precondition violations are caught and rethrown; any other exception
		// from these checks still passes through the finally that releases the lock.
		theBody.append("catch(" + ClassInvariantViolation.class.getName() + " e) {\n");
		
		theBody.append(DBCRuntime.class.getName() + ".setStackTraceElement(e, 1);\n");
		
		theBody.append("throw e;\n");
		theBody.append("}\n");

		
		theBody.append("catch(" + PreconditionViolation.class.getName() + " e) {\n");
		
		theBody.append(DBCRuntime.class.getName() + ".setStackTraceElement(e, 1);\n");
		
		theBody.append("throw e;\n");
		theBody.append("}\n");
		
		theBody.append("finally {\n");
		
		theBody.append(DBCRuntime.class.getName() + ".releaseLock();\n");
		theBody.append("}\n");
		theBody.append("} \n");

		if (!theType.equals("void")) {			
			theBody.append(theType + " theResult;\n");
		}
		else {
			// A void method still passes theResult to the ensure method, so a null Void keeps that
			// call's argument list the same.
			theBody.append("Void theResult = null;\n");
		}
		//Begin try block
		theBody.append("try {\n");
		//Original body		
		if (!theType.equals("void")) {
			theBody.append("theResult = ");
		}
		// $$ forwards every parameter of the rewritten method, so the body method must take the
		// same parameter list.
		theBody.append(aDBCMethodInfo.getBodyMethodName() + "($$);\n");
		
		if(aDBCMethodInfo.hasEnsure() || aIsSubcontract){
			//Dbc check
			
			theBody.append("if (!" + DBCRuntime.class.getName() + ".isNestedAsseration()) {\n");
			
			theBody.append("try {\n");
			
			theBody.append(DBCRuntime.class.getName() + ".lock();\n");
			
			// Runs only when the body returns normally, since a thrown exception skips the rest of
			// the try; the ensure sees the arguments, the last old frame and the result.
			theBody.append(aDBCMethodInfo.getEnsureMethodName() + "($$, theOldImp, theResult);\n");
			
			theBody.append("}\n");
	
			
			theBody.append("catch(" + PostconditionViolation.class.getName() + " e) {\n");
			
			theBody.append(DBCRuntime.class.getName() + ".setStackTraceElement(e, 1);\n");
			
			theBody.append("throw e;\n");
			theBody.append("}\n");
			
			theBody.append("finally {\n");
			
			theBody.append(DBCRuntime.class.getName() + ".releaseLock();\n");
			theBody.append("}\n");
			
			theBody.append("}\n");
		}
		//End try block
		theBody.append("}\n");

		//finally block
		theBody.append("finally {\n");
		
		//self call check
		
		theBody.append("if (!" + DBCRuntime.class.getName() + ".isNestedAsseration()) {\n");
		
		// Sitting in the outer finally, this invariant check runs after a normal return and after
		// an exception from the body or ensure; a violation thrown here replaces any exception
		// already in flight.
		theBody.append("try {\n");
		
		theBody.append(DBCRuntime.class.getName() + ".lock();\n");
		
		theBody.append("classInvariant();\n");
		theBody.append("}\n");

		
		theBody.append("catch(" + ClassInvariantViolation.class.getName() + " e) {\n");
		
		theBody.append(DBCRuntime.class.getName() + ".setStackTraceElement(e, 1);\n");
		
		theBody.append("throw e;\n");
		theBody.append("}\n");

		theBody.append("finally {\n");
		
		theBody.append(DBCRuntime.class.getName() + ".releaseLock();\n");
		theBody.append("}\n");

		
		theBody.append("}\n");
		//End final block
		theBody.append("}\n");
		//Return result
		if (!theType.equals("void")) {
			theBody.append("return theResult;\n");
		}
		theBody.append("}");
		System.out.println("Original Body = ");
		System.out.println(theBody.toString());

		aOriginalMethod.setBody(theBody.toString());
		// Recomputes the maximum operand stack depth from the newly compiled bytecode;
		// CodeAttribute.computeMaxStack is where BadBytecode can arise.
		aOriginalMethod.getMethodInfo().getCodeAttribute().computeMaxStack();	
	}		

}
