package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

public class DbcExternalEnsureTest extends TestCase {
	static Class fixtureClass;
	
	/**
	 * test as below:
	 * 
	 * <pre>
	 * Given a method in the class StackImpExternalContractFixture.class
	 * When an $push_Ensure instruments this method and modifies the StackImpExternalContractFixture. 
	 * Then if an object of the StackImpExternalContractFixture is created, it will success.
	 * 
	 * @throws Exception
	 */
	public void testPush() throws Exception {
		// javassist start
		ClassPool cp = new ClassPool();
		// The system path lets the pool resolve both the fixture classes and the runtime classes
		// the generated code refers to.
		cp.appendSystemPath();
		// The Loader is built on this pool and then discarded; the class is loaded later through
		// toClass.
		new Loader(cp);
		
		// Get the class reference.
		CtClass ctSuperClass = cp.get("ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpExternalContractFixture");
		CtMethod theCtMethod =
			ctSuperClass.getDeclaredMethod("push");
		DBCMethodInfo theDBCMethodInfo =
			ContractTool.getDBCMehtodInfo(theCtMethod);
		// The returned bytecode is ignored; only the call itself is made here.
		BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		NewMethodInfo info =
			theDBCMethodInfo.toNewMethodInfo(1);
		// The binding target is looked up once and cached in the static field, so later tests in
		// the same run reuse it.
		Class klass = fixtureClass;
		if (klass == null) {
			try {
				klass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpFixture");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			fixtureClass = klass;
		}
		DbcExternalEnsure dbcEnaure =
			new DbcExternalEnsure(
				theCtMethod,
				info, 
				new ContractContext(klass));
		CtMethod theEnsure =
			dbcEnaure.instrument();
		
		assertEquals("$push_Ensure", theEnsure.getMethodInfo().getName());
		
		// The ensure is added to the class before the Old is built, so both generated methods end
		// up in the one class passed to toClass.
		ctSuperClass.addMethod(theEnsure);
		
		NewMethodInfo info1 =
			theDBCMethodInfo.toNewMethodInfo(3);
		Class oldKlass = fixtureClass;
		if (oldKlass == null) {
			try {
				oldKlass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpFixture");
			}
			catch(ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			fixtureClass = oldKlass;
		}
		DbcExternalOld dbcOld =
			new DbcExternalOld(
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
	
	public void xtest() {
	}

}
