package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpFixture;

public class DbcExternalRequireTest extends TestCase {

	/**
	 * test as below:
	 * 
	 * <pre>
	 * Given a method in the class StackImpExternalContractFixture.class
	 * When an $push_Require instruments this method and modifies the StackImpExternalContractFixture. 
	 * Then if an object of the StackImpExternalContractFixture is created, it will success.
	 * 
	 * @throws Exception
	 */
	public void testPush() throws Exception {
		// javassist start
		ClassPool cp = new ClassPool();
		cp.appendSystemPath();
		new Loader(cp);

		// Get the class reference.
		CtClass ctSuperClass = cp
				.get("ntut.testingspace.dbc.core.internal.instrument.fixture.StackImpExternalContractFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("push");
		DBCMethodInfo theDBCMethodInfo = ContractTool
				.getDBCMehtodInfo(theCtMethod);
		BytecodeTool
				.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		// Index 0 selects the require part.
		NewMethodInfo info = theDBCMethodInfo.toNewMethodInfo(0);
		DbcExternalRequire dbcRequire = 
			new DbcExternalRequire(theCtMethod, info,
				new ContractContext(StackImpFixture.class));
		CtMethod theRequire = dbcRequire.instrument();

		assertEquals("$push_Require", theRequire.getMethodInfo().getName());
		// Pins the exact code length of the generated require at 39 bytes, so any change in how
		// its code is produced breaks this assertion.
		assertEquals(39, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());

		ctSuperClass.addMethod(theRequire);

		// 只處理了 require，整個 push 尚未 instrument

		// javassist end
		Class instrumentedClass = ctSuperClass.toClass();
		// create the instrumented object
		instrumentedClass.newInstance();
	}

	public void test() {
	}

}
