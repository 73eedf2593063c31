package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture;
import ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture;

public class DbcInterfaceEnsureTest extends TestCase {
	
	/**
	 * test as below:
	 * 
	 * <pre>
	 * Given a method in the class StackContractFixture.class
	 * When an $push_Ensure instruments this method and modifies the StackContractFixture. 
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
			theDBCMethodInfo.toNewMethodInfo(1);
		// The interface fixture serves as the binding target.
		DbcInterfaceEnsure dbcEnaure =
			new DbcInterfaceEnsure(
				theCtMethod,
				info, 
				new ContractContext(IStackFixture.class));
		CtMethod theEnsure =
			dbcEnaure.instrument();
		
		assertEquals("$push_Ensure", theEnsure.getMethodInfo().getName());
		
		// Added before the Old is built, so both methods share the class passed to toClass.
		ctSuperClass.addMethod(theEnsure);
		
		NewMethodInfo info1 =
			theDBCMethodInfo.toNewMethodInfo(3);
		DbcInterfaceOld dbcOld =
			new DbcInterfaceOld(
				theCtMethod,
				info1, 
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
	
	public void test() {
	}
}
