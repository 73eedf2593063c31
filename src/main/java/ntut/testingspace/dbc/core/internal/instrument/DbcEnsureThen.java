package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtBehavior;
import javassist.CtMethod;
import javassist.bytecode.BadBytecode;

import ntut.testingspace.dbc.core.IContractContext;

/**
 * Postcondition for an overriding method: it first runs the superclass's ensure method and then
 * its own copied ensure code.
 */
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
		// $$ passes every parameter on, including the added OldImp and result, so the superclass
		// method receives the same values.
		theEnsureThen.append("($$);\n");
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
			
			theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
			// Same two extra locals as in DbcEnsure.computeMaxLocal.
			theNewCtMethod.getMethodInfo().getCodeAttribute().setMaxLocals(
					getCtMethod().getMethodInfo().getCodeAttribute().getMaxLocals() + 1 + 1);
		} catch (CannotCompileException e) {
			throwRuntimeException(e);
		} catch (BadBytecode e) {
			throwRuntimeException(e);
		}
		return theNewCtMethod;
	}
}
