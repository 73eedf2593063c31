package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.imp.OldQueue;
import ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture;
import ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture;
import ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpFixture;

public class DbcInterfaceOldTest extends TestCase {
	
	/**
	 * test as below:
	 * 
	 * <pre>
	 * Given a method in the class StackContractFixture.class
	 * When an $push_Old instruments this method and modifies the StackContractFixture. 
	 * Then if an object of the StackContractFixture is created, it will success.
	 * 
	 * @throws Exception
	 */
	public void testPush() throws Exception {
		// javassist start
		ClassPool cp = new ClassPool();
		cp.appendSystemPath();
		new Loader(cp);
		
		// Get the class reference.
		CtClass ctSuperClass = cp.get("ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture");
		CtMethod theCtMethod =
			ctSuperClass.getDeclaredMethod("push");
		DBCMethodInfo theDBCMethodInfo =
			ContractTool.getDBCMehtodInfo(theCtMethod);
		BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		NewMethodInfo info =
			theDBCMethodInfo.toNewMethodInfo(3);
		DbcInterfaceOld dbcOld =
			new DbcInterfaceOld(
				theCtMethod,
				info, 
				new ContractContext(IStackFixture.class));
		CtMethod theOld =
			dbcOld.instrument();
		
		assertEquals("$push_Old", theOld.getMethodInfo().getName());
		
		ctSuperClass.addMethod(theOld);
		
		// javassist end
		
		Class instrumentedClass =
			ctSuperClass.toClass();
		// create the instrumented object
		instrumentedClass.newInstance();
	}
	
	/**
	 * Not run by JUnit, since the name does not start with "test". It expects two pushes to leave
	 * one queued Old entry holding 2.
	 */
	public void xtest() {
		new StackContractFixture();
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
