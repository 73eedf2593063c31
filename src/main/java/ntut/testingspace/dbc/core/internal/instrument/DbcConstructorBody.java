/*
 * Produces the body method of a constructor: an empty skeleton whose whole code attribute is
 * replaced by bytecode copied from the source constructor. The copied code is the init range
 * followed by the body range when an init range exists, otherwise the body range alone, and max
 * locals is taken from the source constructor.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;

import ntut.testingspace.dbc.core.IContractContext;

/**
 * DbcConstructorBody a = new DbcConstructorBody(ctMethod, newMethodInfo, contractContext);
 * CtMethod newBody = a.instrument();
 */  
public class DbcConstructorBody extends DbcBehavior {
	
	/** constructor method body weaver*/
	public DbcConstructorBody(CtBehavior aCtMethod,
					 		   NewMethodInfo aNewMethodInfo,
					 		   IContractContext aICBindingInfo) {
		
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	
	public CtMethod createTemplate(){
		/**create method skeleton*/ 
		CtMethod theNewCtMethod = null;
		try {
			theNewCtMethod = 
				BytecodeTool.createEmptyDBCMethod(getCtMethod(), getName());
		} catch (CannotCompileException ex) {
			throwRuntimeException(ex);
		}
		
		return theNewCtMethod;
	}

	/**
	 * <code>createBytecode</code>
	 * 
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcBehavior#createBytecode()
	 */
	protected Bytecode createBytecode() {
		Bytecode bytecode = null;
		
		try {
			// A null or zero-length init range means there is nothing to prepend, so the else
			// branch copies only the body range.
			if (getNewMethodInfo().getInitCodeRange() != null &&
					getNewMethodInfo().getInitCodeRange().length()>0) {
					
				Bytecode bytecodeInit = BytecodeTool.getBytecode(
														getCtMethod(), 
						   					 		    		getNewMethodInfo().getInitCodeRange());
	
				Bytecode bytecodeBody = BytecodeTool.getBytecode(
														getCtMethod(), 
						   					 		    		getNewMethodInfo().getCodeRange());
				// the init code must come before the body code
				bytecode = BytecodeTool.appendBytecode( new Bytecode[]{bytecodeInit, bytecodeBody}
				   								 );
			} else {			 							
				bytecode = BytecodeTool.getBytecode(getCtMethod(), 
					   					 		    getNewMethodInfo().getCodeRange());
			}
		} catch (BadBytecode ex) {
			throwRuntimeException(ex);
		}
		
		return bytecode;
	}

	/**
	 * <code>setBytecode</code>
	 * 
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcBehavior#setBytecode(javassist.CtMethod, javassist.bytecode.Bytecode)
	 */
	protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {
		// Unlike the marker splice used for class invariants, the template code is discarded
		// entirely and the new bytecode becomes the method's code attribute.
		aCtMethod.getMethodInfo().setCodeAttribute(
					aBytecode.toCodeAttribute());		
	}
	
	/**
	 * <code>computeMaxLocal</code>
	 * @param aCtMethod
	 */
	protected void computeMaxLocal(CtMethod aCtMethod) {
		/**由於原生body bytecode是修改過的$init bytecode所衍生出來
		 * 所以maxlocal應該等於原生method的maxlocal而非$init method*/
		System.out.println("getCtMethod().getMethodInfo().getCodeAttribute().getMaxLocals() = "+
				getCtMethod().getMethodInfo().getCodeAttribute().getMaxLocals());
		// The copied instructions come from the source constructor and use its local slots, so the
		// frame is sized from it; this sets whichever code attribute aCtMethod holds when called,
		// reaching the copied code only if setBytecode has already run.
		aCtMethod.getMethodInfo().getCodeAttribute()
					.setMaxLocals(
				getCtMethod().getMethodInfo().getCodeAttribute().getMaxLocals());
	}
}
