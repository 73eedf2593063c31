/*
 * Builds the precondition helper for an overriding method so that the superclass's precondition is
 * tried first. The generated body calls super.<name>($$), where the name is this helper's own
 * generated name and $$ passes all of its arguments. If that throws PreconditionViolation, the
 * Marker.requireElse placeholder runs instead, and the inherited setBytecode replaces it with this
 * method's own require bytecode. The superclass helper must therefore already be in the superclass
 * before createTemplate compiles the super call.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;

import ntut.testingspace.dbc.core.IContractContext;
import ntut.testingspace.dbc.core.imp.PreconditionViolation;

/**
 * Template:
 * try {
 *   super.<name>($$);
 * }
 * catch(PreconditionViolation e) {  
 *   Marker.requireElse();
 * };        
 * return; 
 */
public class DbcRequireElse extends DbcRequire {
  public DbcRequireElse(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo, IContractContext aICBindingInfo) {
    super(aCtMethod, aNewMethodInfo, aICBindingInfo);
  }  
    
  public CtMethod createTemplate() {
    String theBody = null;
    theBody = getNormalRequireElseTemplate();
    CtMethod theNewCtMethod = null;
    try {
      // Built like DbcRequire's template: copy the original method under getName(), force the void
      // signature, compile the source, recompute max stack.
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
    
  protected String getNormalRequireElseTemplate()  {
    StringBuffer theRequireElse = new StringBuffer(); 
    theRequireElse.append("{\n");   
    // With no require block of its own the method keeps the superclass's precondition.
    if (getNewMethodInfo().getCodeRange().length() <= 0) {
      theRequireElse.append("super.").append(getName()).append("($$);\n");
      theRequireElse.append("}");
      return theRequireElse.toString();
    }
    // The try/catch lets a failed superclass precondition fall through to this method's own check,
    // so the caller sees a violation only when that own check fails too.
    theRequireElse.append("try {\n");
    theRequireElse.append("super.");
    theRequireElse.append(getName());
    theRequireElse.append("($$);\n");    
    theRequireElse.append("}\n");
    // The exception class is written fully qualified because Javassist compiles the text without
    // this file's imports.
    theRequireElse.append("catch").append("(").append(getPreconditionViolationClassName()).append(" e").append(") {\n");
    theRequireElse.append(getMarkerClassName()).append(".");
    theRequireElse.append("requireElse").append("();\n");
    theRequireElse.append("};\n");
    theRequireElse.append("return;\n");
    theRequireElse.append("}");
    return theRequireElse.toString();
  }

  private String getPreconditionViolationClassName() {
    return PreconditionViolation.class.getName();
  }

  private String getMarkerClassName() {
    return Marker.class.getName();
  }
}
