/*
 * Tests ensure generation by building ensure methods from fixture classes in a fresh Javassist
 * ClassPool, adding them to the class, loading it through a Loader over that pool and invoking the
 * generated method by reflection. One test checks the code length and name produced for the
 * emptyEnsureOnly fixture. The other runs a real ensure that reads both an old value and the
 * result.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.lang.reflect.InvocationTargetException;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.imp.PostconditionViolation;
import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

public class EnsureInstrumentorTest extends TestCase {

	public void testGetEnsure_EmptyEnsureOnly() throws Exception {
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		Loader cl = new Loader(classPool);	
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.EnsureInstrumentorFixture");	

		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("emptyEnsureOnly");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);

		CtMethod theEnsure = EnsureInstrumentor.getEnsure(theCtMethod, theDBCMethodInfo);
	
		assertEquals(7,theEnsure.getMethodInfo().getCodeAttribute().getCodeLength());
		assertEquals("$emptyEnsureOnly_Ensure",theEnsure.getName());

 
		ctSuperClass.addMethod(theEnsure);

		Object o = ctSuperClass.toClass(cl).newInstance(); 
		

		// The lookup types are OldImp and Void, and both arguments passed are null.
		Class[] cs = new Class[2];
		cs[0] = OldImp.class;
		cs[1] = Void.class;
						
		PrivilegedAccessor.invokeMethod(o, "$emptyEnsureOnly_Ensure", cs , new Object[2]);
	}

	/**
	 * A long parameter and result take two slots each, and the || in the ensure jumps over the
	 * Old value: the ensure reads the OldImp and the result from their own slots.
	 */
	public void testReplaceOldAccess_LongAndBranch() throws Exception {
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		Loader cl = new Loader(classPool);
		// Classes in the dbc imp package come from the parent loader, so the OldImp passed in and
		// the PostconditionViolation caught are the same classes the generated code uses.
		cl.delegateLoadingOf("ntut.testingspace.dbc.core.imp.");
		CtClass ctClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.LedgerFixture");
		CtMethod theCtMethod = ctClass.getDeclaredMethod("refund");

		CtMethod theEnsure = EnsureInstrumentor.getEnsure(theCtMethod, ContractTool.getDBCMehtodInfo(theCtMethod));
		// replaceOldAccess runs on the finished ensure, after getEnsure has bound the result, so
		// its old-value reads become OldImp lookups.
		EnsureInstrumentor.replaceOldAccess(theEnsure);
		ctClass.addMethod(theEnsure);
		Object o = ctClass.toClass(cl).newInstance();

		// The total was 130 before a refund of 30, and is 100 after it.
		OldImp theOld = new OldImp();
		theOld.setValue(0, 130L);
		Class[] theTypes = new Class[]{long.class, OldImp.class, long.class};
		PrivilegedAccessor.invokeMethod(o, "$refund_Ensure", theTypes, new Object[]{new Long(30), theOld, new Long(100)});
		try {
			// A result of 99 breaks the postcondition, and reflection wraps the thrown
			// PostconditionViolation in an InvocationTargetException.
			PrivilegedAccessor.invokeMethod(o, "$refund_Ensure", theTypes, new Object[]{new Long(30), theOld, new Long(99)});
			fail("PostconditionViolation expected");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof PostconditionViolation);
		}
	}
}
