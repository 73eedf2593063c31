package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;

import ntut.testingspace.dbc.core.imp.ClassInvariantViolation;
import ntut.testingspace.dbc.core.imp.DBCRuntime;
import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.imp.PostconditionViolation;
import ntut.testingspace.dbc.core.imp.PreconditionViolation;

//---------------------------------------------------------------------------
public class ConstructorInstrumentor {

	/**
	 * Builds a body that only forwards to the old-method copy through an OldImp local.
	 * aIsSubcontract is not read here, and after this rewrite none of the contract markers appear
	 * in the body.
	 */
	public static void rewriteOriginalMethod_(CtBehavior aOriginalMethod, final DBCMethodInfo aDBCMethodInfo, boolean aIsSubcontract)
		throws NotFoundException, CannotCompileException, BadBytecode {
		// The text is Javassist source, not Java source: $$ expands to every parameter of the
		// behavior that is being rewritten.
		StringBuffer theBody = new StringBuffer();  // Source Code
		theBody.append("{\n");  
		
		theBody.append(OldImp.class.getName() + " theOldImp = ");
		// The old method is called statically on the class that getClassQName names, so that
		// method has to be static and has to accept the same parameter list as this behavior.
		theBody.append(aDBCMethodInfo.getClassQName() + "." + aDBCMethodInfo.getOldMethodName() + "($$);\n");

		theBody.append("}\n");  

		System.out.println("Original Body = ");  
		System.out.println(theBody.toString());

		// setBody discards the existing bytecode, so every range read from the behavior before
		// this call no longer refers to valid offsets.
		aOriginalMethod.setBody(theBody.toString());  // Rewriting
		// The operand stack depth is recomputed so the rewritten code attribute gets a max-stack
		// value that matches its new code.
		aOriginalMethod.getMethodInfo().getCodeAttribute().computeMaxStack();  // Find the maximum size of its operand stack
	}
	
	/**
	 * Produces a constructor skeleton in this order: guarded require marker, constructorInit
	 * marker, constructorBody marker, then guarded ensureThen marker with classInvariant().
	 * Marker.* calls are placeholders that BytecodeTool.replaceMarker later swaps for real
	 * bytecode, so their relative order fixes the order of the final code.
	 */
	public static void rewriteOriginalMethod(CtBehavior aOriginalMethod, final DBCMethodInfo aDBCMethodInfo, boolean aIsSubcontract)
		throws NotFoundException, CannotCompileException, BadBytecode {
		StringBuffer theBody = new StringBuffer();  // Source Code
		theBody.append("{\n");  
		// Add require checking code
		theBody.append("if (!");

		// When the runtime reports a nested assertion, both the require and the ensure blocks are
		// skipped, so contracts are not checked again while another check is running.
		theBody.append(DBCRuntime.class.getName() + ".isNestedAsseration()) {\n"); 
	    theBody.append("try {\n");
	    
	    // lock() sits inside the try, so the finally block always calls releaseLock(), even when
	    // lock() itself throws.
	    theBody.append(DBCRuntime.class.getName() + ".lock();\n");
	    
	    theBody.append(Marker.class.getName() + "." + "requireElse" + "();\n");
	    
		theBody.append("}\n");  // try
		
	    theBody.append("catch(");
	    theBody.append(PreconditionViolation.class.getName() + " e) {\n");	
	    
	    // The violation's stack trace is adjusted with depth 1 before it is rethrown, and the
	    // original exception object is the one that propagates.
	    theBody.append(DBCRuntime.class.getName() + ".setStackTraceElement(e, 1);\n");
		theBody.append("throw e;\n");
		theBody.append("}\n"); // catch
		
	    theBody.append("finally {\n");
	    // This releaseLock pairs with the lock taken in the require block. The ensure block takes
	    // and releases its own lock separately.
	    theBody.append(DBCRuntime.class.getName() + ".releaseLock();\n");
	    theBody.append("}\n"); // finally
		theBody.append("} \n");  // if 
		
		// Add constructor init code
	    // constructorInit comes after the require check, so the checked code runs before the init
	    // bytecode that replaces this marker.
	    theBody.append(Marker.class.getName() + "." + "constructorInit" + "();\n");

	    // Add constructor body code
	    theBody.append(Marker.class.getName() + "." + "constructorBody" + "();\n");

    	// Add ensure checking code
		theBody.append("if (!"); 
		
		theBody.append(DBCRuntime.class.getName() + ".isNestedAsseration()) {\n");	

	    theBody.append("try {\n");
	    
	    theBody.append(DBCRuntime.class.getName() + ".lock();\n");
	    
	    theBody.append(Marker.class.getName() + "." + "ensureThen" + "();\n");
	    
	    // classInvariant() is compiled against the class that owns the behavior, so that class
	    // must declare a no-argument classInvariant method or setBody fails.
	    theBody.append("classInvariant();\n");
	    
		theBody.append("}\n");  // try
		// The PostconditionViolation handler is added only when an ensure clause exists or
		// aIsSubcontract is set. Otherwise that violation passes through with its stack trace left
		// unadjusted.
		if (aDBCMethodInfo.hasEnsure() || aIsSubcontract) {
		    theBody.append("catch(");
		    theBody.append(PostconditionViolation.class.getName() + " e) {\n");	
		    theBody.append(DBCRuntime.class.getName() + ".setStackTraceElement(e, 1);\n");
			theBody.append("throw e;\n");
			theBody.append("}\n"); // catch
		}
		
	    // Add class invariant checking code
	    
	    theBody.append("catch(");
	    theBody.append(ClassInvariantViolation.class.getName() + " e) {\n");	    
	    theBody.append(DBCRuntime.class.getName() + ".setStackTraceElement(e, 1);\n");
		theBody.append("throw e;\n");
		theBody.append("}\n"); // catch	     
	    
		theBody.append("finally {\n");
		theBody.append(DBCRuntime.class.getName() + ".releaseLock();\n");
	    theBody.append("}\n"); // finally			
		// The first brace closes the ensure if and the second closes the method body opened at the
		// start.
		theBody.append("}\n");
		theBody.append("}\n");  

		System.out.println("Original Body = ");  
		System.out.println(theBody.toString());

		aOriginalMethod.setBody(theBody.toString());  // Rewriting
		// setBody starts a constructor with a default super() call (aload_0, invokespecial), but
		// the spliced init part brings the constructor's own: the default one is erased.
		BytecodeTool.erase(aOriginalMethod, new BytecodeRange(0, 3));
		aOriginalMethod.getMethodInfo().getCodeAttribute().computeMaxStack();  // Find the maximum size of its operand stack
	}
}
//---------------------------------------------------------------------------
