/*
 * Makes the ensure method for a subclass level. Its template first calls the superclass's ensure
 * method of the same name, passing every argument, and then keeps the marker where the inherited
 * setBytecode splices this level's own ensure code. The signature, the Result and old() rewriting
 * and the local count all come from DbcEnsure.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Descriptor;

import ntut.testingspace.dbc.core.IContractContext;

public class DbcEnsureThen extends DbcEnsure {

	public DbcEnsureThen(CtBehavior aCtMethod, NewMethodInfo aNewMethodInfo,
			IContractContext aICBindingInfo) {
		super(aCtMethod, aNewMethodInfo, aICBindingInfo);
	}

	public CtMethod createTemplate() {
		StringBuffer theEnsureThen = new StringBuffer();

		theEnsureThen.append("{\n");
		theEnsureThen.append("try {\n");
		theEnsureThen.append("super.");
		theEnsureThen.append(getName());
		// Every parameter is passed on, the added OldImp and result too; a level with an ensure
		// block of its own made the frame it gets, and hands the superclass the frame before it.
		int theOldImp = Descriptor.numOfParameters(getCtMethod().getMethodInfo().getDescriptor()) + 1;
		theEnsureThen.append("(");
		for (int i = 1; i <= theOldImp + 1; i++) {
			theEnsureThen.append(i > 1 ? ", $" : "$").append(i);
			if (i == theOldImp && getNewMethodInfo().getCodeRange().length() > 0) {
				theEnsureThen.append(".previous()");
			}
		}
		theEnsureThen.append(");\n");
		theEnsureThen.append("}\n");
		theEnsureThen.append(
				Marker.class.getName() + "." + 
				"ensureThen" + "();\n");
		theEnsureThen.append("return;\n");
			
		theEnsureThen.append("}");
		CtMethod theNewCtMethod = null;
		try {
			theNewCtMethod = BytecodeTool.createEmptyDBCMethod(getCtMethod(), getName());
			setSignature(theNewCtMethod);
			theNewCtMethod.setBody(theEnsureThen.toString());
			
			// Once the super call is compiled in, the stack depth is recomputed for its arguments,
			// and the locals are set to the original's count plus the two added parameters.
			theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
			computeMaxLocal(theNewCtMethod);
		} catch (CannotCompileException e) {
			throwRuntimeException(e);
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}
		return theNewCtMethod;
	}
}
