package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

/**
 * Instruments the push precondition of the stack fixture against the IStackFixture interface and
 * checks that the resulting class loads.
 */
public class DbcInterfaceRequireTest extends TestCase{
	
	static Class iStackFixtureClassCache;

	/*test that if it can create the method:
	 * $push_Require
	 * 
	 * for stack contract*/
	public void testPush()
			throws Exception {

		// A fresh pool keeps classes changed by this test apart from the default pool.
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		new Loader(classPool);
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.StackContractFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("push");

		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		// The return value is discarded; the call only checks that the require range can be
		// extracted without an exception.
		BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());

		NewMethodInfo aNewMethodInfo = theDBCMethodInfo.toNewMethodInfo(0);

		// The interface class is loaded once and kept in a static field for later runs.
		Class fixtureClass = iStackFixtureClassCache;
		if (fixtureClass == null) {
			try{
				fixtureClass = Class.forName("ntut.testingspace.dbc.core.internal.instrument.fixture.IStackFixture");
			}catch(ClassNotFoundException e){
				throw new NoClassDefFoundError(e.getMessage());
			}
			iStackFixtureClassCache = fixtureClass;
		}
		DbcInterfaceRequire dbcRequire = new DbcInterfaceRequire(theCtMethod, aNewMethodInfo, new ContractContext(fixtureClass));
		CtMethod theRequire = dbcRequire.instrument();
		assertEquals("$push_Require", theRequire.getMethodInfo().getName());

        ctSuperClass.addMethod(theRequire);
		// Loading and instantiating the class makes the verifier check the added static method.
		Class theClass = ctSuperClass.toClass();

		theClass.newInstance();
	}
	
	public void test() {
	}

}
