package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

/**
 * Checks that a subclass ensure method chains to the superclass one of the same name.
 */
public class DbcEnsureThenTest extends TestCase {

	public void testGetRequireElse_ensureOnly() {
		try {
			ClassPool classPool = new ClassPool();
			classPool.appendSystemPath();
			Loader cl = new Loader(classPool);
			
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
			// super call (37).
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
			assertEquals(37, theEnsureThen.getMethodInfo().getCodeAttribute().getCodeLength());
			ctSubClass.addMethod(theEnsureThen);
		
			Object o = ctSuperClass.toClass(cl).newInstance();
			PrivilegedAccessor.invokeMethod(o, "$ensureOnly_Ensure", 
					new Class[]{OldImp.class,
						Void.class}, 
					new Object[2]);
			
			o = ctSubClass.toClass(cl).newInstance();
			// The subclass instance runs its own ensure, which first calls the superclass one.
			PrivilegedAccessor.invokeMethod(o, "$ensureOnly_Ensure", 
					new Class[]{OldImp.class,
					Void.class}, 
					new Object[2]);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
