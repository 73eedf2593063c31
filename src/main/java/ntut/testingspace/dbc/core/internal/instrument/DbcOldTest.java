/*
 * Tests DbcOld on methods of DbcOldFixture whose ensure part uses old(..) over a field and a
 * getter. The first test requires only that building the template throws nothing; the template has
 * a void return and an extra OldQueue parameter. The second test runs the full instrumentation,
 * checks the $…_Old name, and defines and instantiates the modified class in its own Javassist
 * loader.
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

public class DbcOldTest extends TestCase {
	
	public void testCreateTemplate() throws NotFoundException, BadBytecode {

		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcOldFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("ensureOnly_WithOld_FieldAndGetterAccess");

		DBCMethodInfo info = ContractTool.getDBCMehtodInfo(theCtMethod);
		NewMethodInfo newMethodInfo = info.toNewMethodInfo(3);
		// None of DbcOld's own methods reads the contract context, so null is passed here.
		DbcOld dbcOld = new DbcOld(theCtMethod, newMethodInfo, null);
		dbcOld.createTemplate();
	}

	public void testInstrument() throws BadBytecode, InstantiationException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, ClassNotFoundException, NotFoundException, CannotCompileException, IOException{
		
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		Loader cl = new Loader(classPool);
		CtClass ctClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcOldFixture");
		CtMethod theCtMethod = ctClass.getDeclaredMethod("bodyAndEnsure_WithOld_FieldAndGetterAccess");

		DBCMethodInfo info = ContractTool.getDBCMehtodInfo(theCtMethod);
		NewMethodInfo newMethodInfo = info.toNewMethodInfo(3);
		DbcOld dbcOld = new DbcOld(theCtMethod, newMethodInfo, null);
		// Instrumenting replaces the template's marker call with bytecode that opens a new old
		// frame and stores each old(..) value into it.
		CtMethod oldMethod = dbcOld.instrument();
		assertEquals("$bodyAndEnsure_WithOld_FieldAndGetterAccess_Old", oldMethod.getName());
		ctClass.addMethod(oldMethod);
		
		Class theClass = ctClass.toClass(cl);
		theClass.newInstance();

	}

}
