/*
 * Tests DbcOldThen, whose generated method in DbcOldThenFixture calls the same-named old method of
 * the superclass DbcOldFixture and then stores its own old(..) values. Both tests therefore first
 * run DbcOld on the superclass's method and add the result to the superclass in the same pool. The
 * first test then checks only the name of the subclass template. The second instruments both
 * classes, then defines and instantiates them in one Javassist loader.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;

import junit.framework.TestCase;

public class DbcOldThenTest extends TestCase {
	
	public void testCreateTemplate() throws NotFoundException, BadBytecode, CannotCompileException {
	
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcOldFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyAndEnsure_WithOld_FieldAndGetterAccess");
	
		DBCMethodInfo info = ContractTool.getDBCMehtodInfo(theCtMethod);
		// The template calls the superclass's old method, so that one is added first.
		ctSuperClass.addMethod(new DbcOld(theCtMethod, info.toNewMethodInfo(3), null).instrument());
		theCtMethod = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcOldThenFixture")
				.getDeclaredMethod("bodyAndEnsure_WithOld_FieldAndGetterAccess");
		info = ContractTool.getDBCMehtodInfo(theCtMethod);
		// The template body is compiled from source as super.<name>($$). It compiles only if the
		// superclass already declares a method of that name taking the same arguments, including
		// the appended OldQueue.
		DbcOldThen dbcOldThen = new DbcOldThen(theCtMethod, info.toNewMethodInfo(3), null);
		assertEquals("$bodyAndEnsure_WithOld_FieldAndGetterAccess_Old", dbcOldThen.createTemplate().getName());
	}

	public void testInstrument() throws BadBytecode, InstantiationException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException, NotFoundException, CannotCompileException, IOException{
		
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		Loader cl = new Loader(classPool);
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcOldFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyAndEnsure_WithOld_FieldAndGetterAccess");

		DBCMethodInfo info = ContractTool.getDBCMehtodInfo(theCtMethod);
		NewMethodInfo newMethodInfo = info.toNewMethodInfo(3);
		DbcOld dbcOld = new DbcOld(theCtMethod, newMethodInfo, null);
		CtMethod oldMethod = dbcOld.instrument();
		assertEquals("$bodyAndEnsure_WithOld_FieldAndGetterAccess_Old", oldMethod.getName());
		ctSuperClass.addMethod(oldMethod);
		
		CtClass ctSbuClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcOldThenFixture");
		theCtMethod = ctSbuClass.getDeclaredMethod("bodyAndEnsure_WithOld_FieldAndGetterAccess");

		info = ContractTool.getDBCMehtodInfo(theCtMethod);
		newMethodInfo = info.toNewMethodInfo(3);
		DbcOldThen dbcOldThen = new DbcOldThen(theCtMethod, newMethodInfo, null);
		CtMethod oldThenMethod = dbcOldThen.instrument();
		assertEquals("$bodyAndEnsure_WithOld_FieldAndGetterAccess_Old", oldThenMethod.getName());
		ctSbuClass.addMethod(oldThenMethod);
	
		// Both classes are defined in loader cl, superclass first, so the subclass links against
		// the instrumented superclass that carries the old method it calls.
		ctSuperClass.toClass(cl).newInstance();
		ctSbuClass.toClass(cl).newInstance();
		
	
	}

}
