/*
 * Weaves ensure methods into a fixture class with Javassist, then checks their names, their code
 * lengths and that the changed class loads. JUnit 3 runs only methods whose names start with test,
 * so the first case does not run. The second case builds the ensure, old and body methods for
 * ensureOnly and loads the class without calling them.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

/**
 * FIXME 請discuss
 * 把這測試拿掉.需要嗎?
 */
public class DbcEnsureTest extends TestCase {

	/**
	 * Would weave the ensure of emptyEnsureOnly, expect 10 bytes of code, and call it with two
	 * nulls in place of the OldImp and the Void result.
	 */
	public void xtestGetEnsure_EmptyEnsureOnly() throws Exception {
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		// A Javassist Loader over this pool defines the woven class apart from classes the test
		// already loaded.
		Loader cl = new Loader(classPool);
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcEnsureFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("emptyEnsureOnly");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		DbcEnsure dbcEnsure = new DbcEnsure(theCtMethod,
				theDBCMethodInfo.toNewMethodInfo(1), null);
		CtMethod theEnsure = dbcEnsure.instrument();
		assertEquals("$emptyEnsureOnly_Ensure", theEnsure.getName());
		assertEquals(10, theEnsure.getMethodInfo().getCodeAttribute().getCodeLength());
		ctSuperClass.addMethod(theEnsure);
		
		Object o = ctSuperClass.toClass(cl).newInstance();
		PrivilegedAccessor.invokeMethod(o, "$emptyEnsureOnly_Ensure", 
				new Class[]{OldImp.class,
				Void.class}, 
				new Object[2]);
	}

	public void testGetEnsure_EnsureOnly() throws Exception {
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		Loader cl = new Loader(classPool);
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcEnsureFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("ensureOnly");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		DbcEnsure dbcEnsure = new DbcEnsure(theCtMethod,
				theDBCMethodInfo.toNewMethodInfo(1), null);
		CtMethod theEnsure = dbcEnsure.instrument();
		assertEquals("$ensureOnly_Ensure", theEnsure.getName());
		// 56 is the code length expected once the ensure code is spliced in and its Result and
		// old() accesses are rewritten.
		assertEquals(56, theEnsure.getMethodInfo().getCodeAttribute().getCodeLength());
		ctSuperClass.addMethod(theEnsure);
		
		DbcOld dbcOld = new DbcOld(theCtMethod,
				theDBCMethodInfo.toNewMethodInfo(3), null);
		CtMethod oldMethod = dbcOld.instrument();
		ctSuperClass.addMethod(oldMethod);
		assertEquals("$ensureOnly_Old", oldMethod.getName());
		
		DbcBody dbcBody = new DbcBody(theCtMethod,
				theDBCMethodInfo.toNewMethodInfo(2), null);
		CtMethod theBody = dbcBody.instrument();
		ctSuperClass.addMethod(theBody);
		assertEquals("$ensureOnly_Body", dbcBody.getName());
		
		// All three methods are added before the class is loaded, and the test passes if the woven
		// class loads and an instance can be made.
		Class c = ctSuperClass.toClass();
		Object o = c.newInstance();
	}
	
	public void test() {}
	
}
