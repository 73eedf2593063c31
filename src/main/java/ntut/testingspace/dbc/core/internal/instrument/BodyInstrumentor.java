/*
 * Moves one range of a method's bytecode into a new method of the same class. addBody takes the
 * class name, new method name and body range from DBCMethodInfo and passes them to extractBody.
 * extractBody copies the original method under the new name and gives it only the sliced
 * instructions. addBody then attaches a line-number table built for that same range, and only
 * after that adds the method to the declaring class.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.CtNewMethod;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.LineNumberAttribute;
import javassist.bytecode.MethodInfo;

public class BodyInstrumentor {
	
	
	
	public static void addBody(CtMethod aOriginalMethod, DBCMethodInfo aDBCMethodInfo) throws CannotCompileException, BadBytecode {
		NewMethodInfo theNewMethodInfo = new NewMethodInfo(aDBCMethodInfo.getClassQName(),
															aDBCMethodInfo.getBodyMethodName(),
															aDBCMethodInfo.getBodyRange(),
															2);
		CtMethod ctMethod = extractBody(aOriginalMethod, theNewMethodInfo);
		LineNumberAttribute lna = LineNumberTable.createLineNumberAttribute(aOriginalMethod, aDBCMethodInfo.getBodyRange());
		LineNumberTable.addLineNumberAttribute(ctMethod, lna);		
		
		aOriginalMethod.getDeclaringClass().addMethod(ctMethod);
	}
	
	public static CtMethod extractBody(CtMethod aOriginalMethod, NewMethodInfo aNewMethodInfo) throws CannotCompileException, BadBytecode {
		CtClass ctClass = aOriginalMethod.getDeclaringClass();
		aOriginalMethod.getDeclaringClass().getClassFile().getConstPool();

		CtMethod theNewCtMethod = null;
		theNewCtMethod = CtNewMethod.copy(aOriginalMethod, aNewMethodInfo.getName(), ctClass, null);	
		MethodInfo theOriginalMethodInfo = theNewCtMethod.getMethodInfo();
		// Gives the copy the original code attribute first, so the max-locals read on the next
		// lines comes from the original method.
		theOriginalMethodInfo.setCodeAttribute(aOriginalMethod.getMethodInfo().getCodeAttribute());
		
		Bytecode theNewBytecode = BytecodeTool.getBytecode(aOriginalMethod, aNewMethodInfo.getCodeRange());
		// Reserves three local slots beyond the original count: an original with 4 locals gives
		// the new method 7.
		theNewBytecode.setMaxLocals(theOriginalMethodInfo.getCodeAttribute().getMaxLocals() + 3);
		theNewCtMethod.getMethodInfo().setCodeAttribute(theNewBytecode.toCodeAttribute());
		// Max stack is recomputed from the sliced instructions rather than kept from the whole
		// method; this throws BadBytecode if the slice cannot be analysed.
		theNewCtMethod.getMethodInfo().getCodeAttribute().computeMaxStack();
		return theNewCtMethod;
	}

	
}
