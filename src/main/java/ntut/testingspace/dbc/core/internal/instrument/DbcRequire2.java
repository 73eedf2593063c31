/*
 * Generates a void precondition helper that tries several contract sources in turn, as laid out in
 * the class comment. Marker.interfaceRequire runs first; Marker.superRequire runs only if that
 * throws PreconditionViolation; externalRequire and then internalRequire run only if both of those
 * throw. Each Marker call is a placeholder that Javassist compiles into the stub from source text.
 * createBytecode copies the original method's bytecode inside the NewMethodInfo code range, and
 * setBytecode splices bytecode into a method at a Marker call located by class and method name.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;

import ntut.testingspace.dbc.core.IContractContext;
import ntut.testingspace.dbc.core.imp.PreconditionViolation;

/**
 * Template:
 * try{
 *   Marker.interfaceRequire();
 * }catch(PreconditionViolation e1) {
 *   try{
 *     Marker.superRequire();
 *   } catch (PreconditionViolation e2) {
 *     Marker.externalRequire();
 *     Marker.internalRequire();
 *   }
 * }
 * return;
 * @see ntut.testingspace.dbc.core.internal.instrument.DbcRequire#createTemplate()
 */
public class DbcRequire2 extends DbcBehavior {
  public DbcRequire2(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
    super(aCtMethod, aNewMethodInfo, aICBindingInfo);
  }

  protected void computeMaxLocal(CtMethod aCtMethod) {
  }

  protected void setSignature(CtMethod aOriginalMethod) {
  	// "V" is the JVM void descriptor, so the helper returns nothing regardless of the original
  	// method's return type.
  	BytecodeTool.setReturnType(aOriginalMethod.getMethodInfo(), "V");
  }

  public CtMethod createTemplate() { 
    StringBuffer theBody = new StringBuffer();
    theBody.append("{\n");
    theBody.append("try {\n");
    // Marker and PreconditionViolation are written by fully qualified name because Javassist
    // compiles this source text without the imports of this Java file.
    theBody.append(getMarkerClassName()).append(".");
    theBody.append("interfaceRequire").append("();\n");
    theBody.append("}\n");
    theBody.append("catch").append("(").append(getPreconditionViolationClassName()).append(" e1").append(") {\n");
    theBody.append("try {\n");
    theBody.append(getMarkerClassName()).append(".");
    theBody.append("superRequire").append("();\n");
    theBody.append("}\n");
    // The inner handler uses e2 rather than e1 because it sits inside the outer handler's scope,
    // where e1 is still declared.
    theBody.append("catch").append("(").append(getPreconditionViolationClassName()).append(" e2").append(") {\n");
    theBody.append(getMarkerClassName()).append(".");
    theBody.append("externalRequire").append("();\n");
    theBody.append(getMarkerClassName()).append(".");
    theBody.append("internalRequire").append("();\n");
    theBody.append("}\n");
    theBody.append("}\n");
    theBody.append("return;\n");
    theBody.append("}");
    System.out.println("theBody = " + theBody);
    CtMethod theNewCtMethod = null;   
    try {
      // Same build order as DbcRequire: copy the original method under getName(), force a void
      // return, compile the body, then recompute max stack; checked errors are routed to
      // throwRuntimeException since none are declared.
      theNewCtMethod = BytecodeTool.createEmptyDBCMethod(getCtMethod(), getName()); 
      setSignature(theNewCtMethod);    
      theNewCtMethod.setBody(theBody.toString());
      theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
    }
    catch(CannotCompileException e) {
    	throwRuntimeException(e);
    }
    catch(BadBytecode e) {
    	throwRuntimeException(e);
    }
    return theNewCtMethod;
  }

	protected Bytecode createBytecode() {
		Bytecode bytecode = null;
	  try{
	    bytecode = BytecodeTool.getBytecode(getCtMethod(), getNewMethodInfo().getCodeRange());		    
		}catch(BadBytecode e) {
			throwRuntimeException(e);
    }
    return bytecode;
	}
  
  protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {
  	try {
  	  BytecodeTool.replaceMarker(aCtMethod, aBytecode, new BytecodeMarker(getMarkerClassName(), "requireElse"));
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}
  }
  
  /**
   * Protected so a subclass can change the class name emitted into the template source.
   */
  protected String getMarkerClassName() {
    return Marker.class.getName();
  }
  
  /**
   * Also protected, letting a subclass catch a different exception class in the generated
   * handlers.
   */
  protected String getPreconditionViolationClassName() {
    return PreconditionViolation.class.getName();
  }
}
