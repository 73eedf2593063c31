/*
 * Tests DbcInterfaceRequire against the stack contract fixture bound to IStackFixture. Each test
 * loads the contract class into a Javassist pool, generates the require method, adds it to the
 * class and defines the class in the running JVM. testPush checks only the generated name and that
 * the class loads and instantiates. testPop calls the generated method by reflection, so it also
 * checks that the precondition fails on an empty stack and passes after one push.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import java.lang.reflect.InvocationTargetException;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.PreconditionViolation;
import ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture;
import ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpFixture;
import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

public class DbcInterfaceRequireTest extends TestCase{

	/*test that if it can create the method:
	 * $push_Require
	 * 
	 * for stack contract*/
	public void testPush()
			throws Exception {

		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		new Loader(classPool);
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("push");

		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());

		NewMethodInfo aNewMethodInfo = theDBCMethodInfo.toNewMethodInfo(0);

		// Binding IStackFixture makes the require method static, with an IStackFixture first
		// parameter. Calls on the contract class inside it become invokeinterface on that
		// interface.
		DbcInterfaceRequire dbcRequire = new DbcInterfaceRequire(theCtMethod, aNewMethodInfo, new ContractContext(IStackFixture.class));
		CtMethod theRequire = dbcRequire.instrument();
		assertEquals("$push_Require", theRequire.getMethodInfo().getName());

        ctSuperClass.addMethod(theRequire);
		Class theClass = ctSuperClass.toClass();

		theClass.newInstance();
	}
	
	/**
	 * The require of pop branches over a call on the target, which becomes invokeinterface.
	 */
	public void testPop_BranchOverCallOnTarget() throws Exception {
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		CtClass ctContract = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture");
		CtMethod thePop = ctContract.getDeclaredMethod("pop");
		DbcInterfaceRequire dbcRequire = new DbcInterfaceRequire(thePop,
				ContractTool.getDBCMehtodInfo(thePop).toNewMethodInfo(0), new ContractContext(IStackFixture.class));
		ctContract.addMethod(dbcRequire.instrument());
		// Another name, since testPush defines the fixture class in this JVM too.
		ctContract.setName(ctContract.getName() + "Pop");
		Object contract = ctContract.toClass().newInstance();

		StackImpFixture stack = new StackImpFixture();
		try {
			// The generated method takes the stack as its first parameter, so the parameter types
			// name the interface, not StackImpFixture. The reflective call wraps the thrown
			// PreconditionViolation in an InvocationTargetException, which is why the cause is
			// checked.
			PrivilegedAccessor.invokeMethod(contract, "$pop_Require", new Class[]{IStackFixture.class}, new Object[]{stack});
			fail("PreconditionViolation expected");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof PreconditionViolation);
		}
		stack.push("a");
		PrivilegedAccessor.invokeMethod(contract, "$pop_Require", new Class[]{IStackFixture.class}, new Object[]{stack});
	}

	public void test() {
	}

}
