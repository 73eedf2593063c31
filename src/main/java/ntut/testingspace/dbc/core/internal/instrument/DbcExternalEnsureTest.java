package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import java.lang.reflect.InvocationTargetException;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.imp.PostconditionViolation;
import ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpFixture;
import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

public class DbcExternalEnsureTest extends TestCase {
	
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
		DbcExternalEnsure dbcEnaure =
			new DbcExternalEnsure(
				theCtMethod,
				info, 
				new ContractContext(StackImpFixture.class));
		CtMethod theEnsure =
			dbcEnaure.instrument();
		
		assertEquals("$push_Ensure", theEnsure.getMethodInfo().getName());
		
		// The ensure is added to the class before the Old is built, so both generated methods end
		// up in the one class passed to toClass.
		ctSuperClass.addMethod(theEnsure);
		
		NewMethodInfo info1 =
			theDBCMethodInfo.toNewMethodInfo(3);
		DbcExternalOld dbcOld =
			new DbcExternalOld(
				theCtMethod,
				info1, 
				new ContractContext(StackImpFixture.class));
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
	 * The static helper reads Result from its last parameter: pop must return the old top.
	 */
	public void testPop_Result() throws Exception {
		ClassPool cp = new ClassPool();
		cp.appendSystemPath();
		CtClass ctContract = cp.get("ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpExternalContractFixture");
		CtMethod thePop = ctContract.getDeclaredMethod("pop");
		DbcExternalEnsure dbcEnsure = new DbcExternalEnsure(thePop,
				ContractTool.getDBCMehtodInfo(thePop).toNewMethodInfo(1), new ContractContext(StackImpFixture.class));
		ctContract.addMethod(dbcEnsure.instrument());
		// Another name, since testPush defines the fixture class in this JVM too.
		ctContract.setName(ctContract.getName() + "Pop");
		Object contract = ctContract.toClass().newInstance();

		StackImpFixture stack = new StackImpFixture();
		stack.push("a");
		stack.push("b");
		// The old values of the ensure: the top, then the size.
		OldImp old = new OldImp();
		old.setValue(0, stack.top());
		old.setValue(1, stack.getSize());
		stack.pop();
		Class[] types = new Class[]{StackImpFixture.class, OldImp.class, Object.class};
		PrivilegedAccessor.invokeMethod(contract, "$pop_Ensure", types, new Object[]{stack, old, "b"});
		try {
			PrivilegedAccessor.invokeMethod(contract, "$pop_Ensure", types, new Object[]{stack, old, "a"});
			fail("PostconditionViolation expected");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof PostconditionViolation);
		}
	}

	public void xtest() {
	}

}
