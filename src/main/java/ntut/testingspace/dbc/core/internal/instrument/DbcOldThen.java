package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;

import ntut.testingspace.dbc.core.IContractContext;

/**
 * 
 * Create a method that calls the super method and then stores the old(..) values.
 * 
 */
public class DbcOldThen extends DbcOld {

	public DbcOldThen(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo,
			IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}

	/**
	 * Like DbcOld but first calls the super method with the same arguments ($$), so the
	 * superclass's old values are stored before this class's.
	 */
	public CtMethod createTemplate() {
		StringBuffer theOld = new StringBuffer();
		theOld.append("{\n");
		
		// Call the super method with the same arguments
		theOld.append("super.");
		// The super call passes the old queue too, so the superclass's old method must already
		// exist with the same descriptor.
		theOld.append(getName()).append("($$);\n");

		//Modify the template
		theOld.append(Marker.class.getName()).append(".")
			.append("oldThen").append("();\n");
		
		// A placeholder; the marker call before it is replaced with the bytecode that stores the
		// values.
		theOld.append("return;}"); // return is only placeholder
		CtMethod ctMethod = null;
		try {
			
			ctMethod = BytecodeTool.createEmptyDBCMethod(getCtMethod(), getName());					

			// Set before setBody so that $$ expands to the new parameter list, which includes the
			// OldQueue.
			setSignature(ctMethod);
			// set the body to new Method
			ctMethod.setBody(theOld.toString());
			// request stack computing
			ctMethod.getMethodInfo().getCodeAttribute().computeMaxStack();

		} catch (CannotCompileException e) {
			throwRuntimeException(e);
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}

		return ctMethod;
	}

}
