package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

/**
 * Builds a body method with DbcBody for a superclass fixture, then with DbcBodyReplace for an
 * overriding subclass fixture, and checks the generated code sizes and that the superclass result
 * runs.
 */
public class DbcBodyReplaceTest extends TestCase {

	public void testGetBody_bodyRequireAndEnsure() throws Exception  {
				
		//start generate assert method
		ClassPool cp = new ClassPool();
		// The pool starts empty, so the system class path must be added before cp.get can find the
		// fixture classes.
		cp.appendSystemPath();
		// The loader is tied to this pool, so classes defined through it see the methods added to
		// the pool's CtClass objects.
		Loader cl = new Loader(cp);
		CtClass ctSuperClass =
		  cp.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcBodyFixture");		
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyRequireAndEnsure");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		// Fixture code is copied into a new method rather than edited in place, and a null
		// contract context is passed.
		DbcBody dbcBody = new DbcBody(theCtMethod, theDBCMethodInfo.toNewMethodInfo(2), null);
		CtMethod theBody = dbcBody.instrument();
		
		assertEquals("$bodyRequireAndEnsure_Body", theBody.getName());
		// These byte counts and stack and local sizes pin the exact generated code, so any change
		// to the weaving breaks them on purpose.
		assertEquals(43, theBody.getMethodInfo().getCodeAttribute().getCodeLength());
		assertEquals(4, theBody.getMethodInfo().getCodeAttribute().getMaxLocals());
		assertEquals(4, theBody.getMethodInfo().getCodeAttribute().getMaxStack());
		// The method must be added before toClass, since a class cannot be changed once it is
		// loaded.
		ctSuperClass.addMethod(theBody);
		//end generate assert method 
		
		/**### verify if the contract code can work 
		 *#### run a contract which call method's requir contract and ensure contract 
		 */
		//### create instance of method body fixture class
		Object o = ctSuperClass.toClass(cl).newInstance();
		
		//#### invoke the method
		Class[] cs = new Class[2];		
					cs[0] = Integer.class;			
					cs[1] = String.class;			
		// The parameter types must match the declared Integer and String signature exactly, or the
		// reflective lookup fails.
		PrivilegedAccessor.invokeMethod(o, "$bodyRequireAndEnsure_Body", cs,
										new Object[]{new Integer(10), "OK"}); 
		
		/**Body of the overriding method in the subclass should be replaced*/
		CtClass ctSubClass =
		  cp.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcBodyReplaceFixture");		
		theCtMethod = ctSubClass.getDeclaredMethod("bodyRequireAndEnsure");
		theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		// The same fixture method name and code range are used for the subclass, but the replacing
		// body is expected to be much shorter.
		DbcBodyReplace dbcBodyReplace = new DbcBodyReplace(theCtMethod, theDBCMethodInfo.toNewMethodInfo(2), null);
		CtMethod theBodyReplace = dbcBodyReplace.instrument();
		
		assertEquals("$bodyRequireAndEnsure_Body", theBodyReplace.getName());
		// A 7-byte body against the superclass's 43 shows the overriding body is replaced, not
		// copied with the inherited contract code.
		assertEquals(7, theBodyReplace.getMethodInfo().getCodeAttribute().getCodeLength());
		assertEquals(3, theBodyReplace.getMethodInfo().getCodeAttribute().getMaxLocals());
		assertEquals(3, theBodyReplace.getMethodInfo().getCodeAttribute().getMaxStack());
		ctSubClass.addMethod(theBodyReplace);		
	}

	public void testGetBody_pop() throws Exception  {
				
		//start generate assert method
		ClassPool cp = new ClassPool();
		cp.appendSystemPath();
		// The loader is created but never used, since this test only checks code sizes and does
		// not load the class.
		new Loader(cp);
		CtClass ctSuperClass =
		  cp.get("ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture");		
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("pop");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		DbcBody dbcBody = new DbcBody(theCtMethod, theDBCMethodInfo.toNewMethodInfo(2), null);
		CtMethod theBody = dbcBody.instrument();
		
		assertEquals("$pop_Body", theBody.getName());
		// 17 bytes of code after three NOPs, as the copied range begins at 55.
		assertEquals(20, theBody.getMethodInfo().getCodeAttribute().getCodeLength());
		assertEquals(1, theBody.getMethodInfo().getCodeAttribute().getMaxLocals());
		assertEquals(3, theBody.getMethodInfo().getCodeAttribute().getMaxStack());
		ctSuperClass.addMethod(theBody);
		//end generate assert method 
		
		/**Body of the overriding method in the subclass should be replaced*/
		CtClass ctSubClass =
		  cp.get("ntut.testingspace.dbc.core.internal.instrument.fixture.SubStackDBCFixture");		
		theCtMethod = ctSubClass.getDeclaredMethod("pop");
		theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		DbcBodyReplace dbcBodyReplace = new DbcBodyReplace(theCtMethod, theDBCMethodInfo.toNewMethodInfo(2), null);
		CtMethod theBodyReplace = dbcBodyReplace.instrument();
		
		assertEquals("$pop_Body", theBodyReplace.getName());
		// The replaced pop body is 5 bytes with a stack of 1, against 20 bytes and a stack of 3
		// for the superclass body.
		assertEquals(5, theBodyReplace.getMethodInfo().getCodeAttribute().getCodeLength());
		assertEquals(1, theBodyReplace.getMethodInfo().getCodeAttribute().getMaxLocals());
		assertEquals(1, theBodyReplace.getMethodInfo().getCodeAttribute().getMaxStack());
		ctSubClass.addMethod(theBodyReplace);		
	}
}
