package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

public class DbcInterfaceEnsureTest extends TestCase {
	static Class fixtureClass;
	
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
		// The interface fixture serves as the binding target and is cached in the static field.
		Class klass = fixtureClass;
		if (klass == null) {
			try {
				klass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			fixtureClass = klass;
		}
		DbcInterfaceEnsure dbcEnaure =
			new DbcInterfaceEnsure(
				theCtMethod,
				info, 
				new ContractContext(klass));
		CtMethod theEnsure =
			dbcEnaure.instrument();
		
		assertEquals("$push_Ensure", theEnsure.getMethodInfo().getName());
		
		// Added before the Old is built, so both methods share the class passed to toClass.
		ctSuperClass.addMethod(theEnsure);
		
		NewMethodInfo info1 =
			theDBCMethodInfo.toNewMethodInfo(3);
		Class oldKlass = fixtureClass;
		if (oldKlass == null) {
			try {
				oldKlass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			fixtureClass = oldKlass;
		}
		DbcInterfaceOld dbcOld =
			new DbcInterfaceOld(
				theCtMethod,
				info1, 
				new ContractContext(oldKlass));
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
