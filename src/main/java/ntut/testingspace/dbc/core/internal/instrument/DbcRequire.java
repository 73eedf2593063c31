/*
 * Builds a void helper method that runs only the precondition part of an instrumented method.
 * createTemplate compiles a stub whose body is a single call to Marker.requireElse followed by
 * return. createBytecode copies the original method's bytecode inside the code range held by the
 * NewMethodInfo, and setBytecode replaces the marker call in a method with that copied bytecode.
 * DbcRequireElse inherits setBytecode, so its own marker call is filled the same way.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;

import ntut.testingspace.dbc.core.IContractContext;

public class DbcRequire extends DbcBehavior {
  public DbcRequire(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
    super(aCtMethod, aNewMethodInfo, aICBindingInfo);
  }

  protected void computeMaxLocal(CtMethod aCtMethod) {
  	// we don't have any local variable.
  }

  protected void setSignature(CtMethod aOriginalMethod) {
  	// "V" is the JVM descriptor for void, so the helper returns nothing whatever the original
  	// method returned.
  	BytecodeTool.setReturnType(aOriginalMethod.getMethodInfo(), "V");
  }

  public CtMethod createTemplate() { 
    StringBuffer theRequire = new StringBuffer();
    theRequire.append("{\n");
    theRequire.append(getMarkerClassName()).append(".");
    theRequire.append("requireElse").append("();\n");
    theRequire.append("return;\n");
    theRequire.append("}");
    CtMethod theNewCtMethod = null;   
    try {
      // The stub copies the original method's shape under getName(), is forced to return void,
      // then gets the compiled source body and a recomputed max stack; checked Javassist errors go
      // to throwRuntimeException because this method declares none.
      theNewCtMethod = BytecodeTool.createEmptyDBCMethod(getCtMethod(), getName()); 
      setSignature(theNewCtMethod);    
      theNewCtMethod.setBody(theRequire.toString());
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

  private String getMarkerClassName() {
    return Marker.class.getName();
  }
}
