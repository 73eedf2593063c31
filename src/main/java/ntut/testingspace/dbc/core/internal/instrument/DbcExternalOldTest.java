package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.imp.OldQueue;
import ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpFixture;

public class DbcExternalOldTest extends TestCase {
	
	/**
	 * test as below:
	 * 
	 * <pre>
	 * Given a method in the class StackImpExternalContractFixture.class
	 * When an $push_Old instruments this method and modifies the StackImpExternalContractFixture. 
	 * Then if an object of the StackImpExternalContractFixture is created, it will success.
	 * 
	 * @throws Exception
	 */
	public void testPush() throws Exception {
		// javassist start
		ClassPool cp = new ClassPool();
		// Without the system path, the fixture and the referenced runtime classes cannot be found
		// in the new pool.
		cp.appendSystemPath();
		new Loader(cp);
		
		// Get the class reference.
		CtClass ctSuperClass = cp.get("ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpExternalContractFixture");
		CtMethod theCtMethod =
			ctSuperClass.getDeclaredMethod("push");
		DBCMethodInfo theDBCMethodInfo =
			ContractTool.getDBCMehtodInfo(theCtMethod);
		BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		NewMethodInfo info =
			theDBCMethodInfo.toNewMethodInfo(3);
		DbcExternalOld dbcOld =
			new DbcExternalOld(
				theCtMethod,
				info, 
				new ContractContext(StackImpFixture.class));
		CtMethod theOld =
			dbcOld.instrument();
		
		assertEquals("$push_Old", theOld.getMethodInfo().getName());
		
		// The generated method must be added before toClass, which freezes the class.
		ctSuperClass.addMethod(theOld);
		
		// javassist end
		
		Class instrumentedClass =
			ctSuperClass.toClass();
		// create the instrumented object
		instrumentedClass.newInstance();
	}
	
	/**
	 * Not run by JUnit, since the name does not start with "test". It shows the expected effect:
	 * two pushes leave one queued Old entry whose first value is 2.
	 */
	public void xtest() {
		StackImpFixture stackImp = new StackImpFixture();
		OldQueue oldQueue = new OldQueue();
		assertEquals(0, oldQueue.size());
		stackImp.push(new Integer(10));
		stackImp.push(new Integer(20));
		assertEquals(2, stackImp.getSize());
		assertEquals(1, oldQueue.size());
		OldImp oldImp = oldQueue.remove();
		assertEquals(2, oldImp.intValue(0));
	}
}
