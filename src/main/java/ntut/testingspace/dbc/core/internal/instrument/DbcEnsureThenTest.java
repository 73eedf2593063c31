package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.imp.OldQueue;
import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

/**
 * Checks that a subclass ensure method chains to the superclass one of the same name.
 */
public class DbcEnsureThenTest extends TestCase {

	public void testGetRequireElse_ensureOnly() throws Exception {
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		Loader cl = new Loader(classPool);
		// The frames below are handed in, so the woven classes share the runtime's classes.
		cl.delegateLoadingOf("ntut.testingspace.dbc.core.imp.");
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcEnsureFixture");
		CtClass ctSubClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcEnsureThenFixture");
		
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("ensureOnly");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		// The result of this call is dropped; it only has to run without throwing.
		BytecodeTool.getBytecode(theCtMethod,
				 theDBCMethodInfo.getRequireRange());
		
		DbcEnsure dbcEnsure = new DbcEnsure(theCtMethod,
				theDBCMethodInfo.toNewMethodInfo(1), null);
		CtMethod theEnsure = dbcEnsure.instrument();
		assertEquals("$ensureOnly_Ensure", theEnsure.getName());
		// Expected lengths for the superclass ensure (56, as in DbcEnsureTest) and the subclass ensure with its
		// super call, which hands on the frame before its own (40).
		assertEquals(56, theEnsure.getMethodInfo().getCodeAttribute().getCodeLength());
		ctSuperClass.addMethod(theEnsure);
		
		theCtMethod = ctSubClass.getDeclaredMethod("ensureOnly");
		theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		BytecodeTool.getBytecode(theCtMethod,
				 theDBCMethodInfo.getRequireRange());
		
		DbcEnsureThen dbcEnsureThen = new DbcEnsureThen(theCtMethod,
				theDBCMethodInfo.toNewMethodInfo(1), null);
		
		CtMethod theEnsureThen = dbcEnsureThen.instrument();
		assertEquals("$ensureOnly_Ensure", theEnsureThen.getName());
		assertEquals(40, theEnsureThen.getMethodInfo().getCodeAttribute().getCodeLength());
		ctSubClass.addMethod(theEnsureThen);
		
		// The superclass's frame holds the old fSize, 98 against the 99 that the fixture has;
		// the subclass's frame follows it. Both ensures get the result 8.
		OldQueue theQueue = new OldQueue();
		OldImp theSuperFrame = theQueue.newFrame();
		theSuperFrame.setValue(0, 98);
		Class[] theTypes = new Class[]{OldImp.class, int.class};
		Object o = ctSuperClass.toClass(cl).newInstance();
		PrivilegedAccessor.invokeMethod(o, "$ensureOnly_Ensure", theTypes,
				new Object[]{theSuperFrame, new Integer(8)});
		
		o = ctSubClass.toClass(cl).newInstance();
		// The subclass instance runs its own ensure, which first calls the superclass one.
		PrivilegedAccessor.invokeMethod(o, "$ensureOnly_Ensure", theTypes,
				new Object[]{theQueue.newFrame(), new Integer(8)});
	}
	
}
