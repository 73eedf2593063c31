/*
 * Builds the replacement classInvariant method: a template compiled from Java source that calls
 * the superclass invariant and then a marker call, with the marker later swapped for bytecode
 * copied from the code range held in the NewMethodInfo. Checked Javassist exceptions from each
 * step go to throwRuntimeException, and max locals are not recomputed.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;

import ntut.testingspace.dbc.core.IContractContext;

/**
 * DbcClassInvariantThen a = new DbcClassInvariantThen
 *                              (ctMethod, newMethodInfo, contractContext);
 * CtMethod newClassInvariantThen = a.instrument();
 */  
public class DbcClassInvariantThen extends DbcBehavior {
	
	public DbcClassInvariantThen(CtBehavior aCtMethod,
					 		     NewMethodInfo aNewMethodInfo,
					 		     IContractContext aICBindingInfo) {
		
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}
	
	/**
	 * <code>createTemplate</code>
	 */
	protected CtMethod createTemplate() {
		//###create the string representation of the method
		StringBuffer theInvariant = new StringBuffer();
		theInvariant.append("{\n");	
		// The superclass call comes first, so the inherited invariant runs before the spliced code
		// of this class; the static Marker.classInvariant() call exists only to be located and
		// replaced by setBytecode.
		theInvariant.append("super.classInvariant();\n");
		theInvariant.append(Marker.class.getName() + "." + "classInvariant")
						 .append("();\n");
		theInvariant.append("}");

		//###create the method skeleton
		CtMethod theNewCtMethod = null;
		try {
			theNewCtMethod = BytecodeTool.createEmptyDBCMethod(getCtMethod(), getName());
			theNewCtMethod.setBody(theInvariant.toString());			
			theNewCtMethod.getMethodInfo().getCodeAttribute()
							  .computeMaxStack();
		} catch (CannotCompileException ex) {
			throwRuntimeException(ex);
		} catch (BadBytecode ex) {
			throwRuntimeException(ex);
		}
		return theNewCtMethod;		
	}

	/**
	 * @see ntut.testingspace.dbc.core.internal.instrument.DbcBehavior#computeMaxLocal(javassist.CtMethod)
	 */
	protected void computeMaxLocal(CtMethod aCtMethod) {
		// max locals are left unchanged
	}

	/**
	 * <code>setBytecode</code>
	 */
	protected void setBytecode(CtMethod aCtMethod, Bytecode aBytecode) {		
		try {
			// The marker is matched by the Marker class name and the method name classInvariant,
			// which must stay equal to the call written into the source in createTemplate.
			BytecodeTool.replaceMarker(
					aCtMethod, 
					aBytecode, 					
				    new BytecodeMarker(Marker.class.getName(), 								   
					    	          "classInvariant"));
		} catch (BadBytecode ex) {
			throwRuntimeException(ex);
		}
	}

	/**
	 * <code>createBytecode</code>
	 */
	protected Bytecode createBytecode() {
		Bytecode bytecode = null;
		try {
			bytecode = BytecodeTool.getBytecode(getCtMethod(), 
				   					 		     getNewMethodInfo().getCodeRange());
		} catch (BadBytecode ex) {
			throwRuntimeException(ex);
		}
		return bytecode;
	}
}
