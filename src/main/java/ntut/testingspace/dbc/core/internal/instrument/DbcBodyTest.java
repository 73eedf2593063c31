package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

/**
 * Same as the first half of DbcBodyReplaceTest: builds the superclass body and invokes it once to
 * show the woven code verifies and runs.
 */
public class DbcBodyTest extends TestCase {	

	public void testGetEnsure_bodyRequireAndEnsure() throws Exception  {
				
		//start generate assert method
		ClassPool cp = new ClassPool();
		cp.appendSystemPath();
		Loader cl = new Loader(cp);
		CtClass ctSuperClass =
		  cp.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcBodyFixture");		
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyRequireAndEnsure");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		DbcBody dbcBody = new DbcBody(theCtMethod, theDBCMethodInfo.toNewMethodInfo(2), null);
		CtMethod theBody = dbcBody.instrument();
		
		assertEquals("$bodyRequireAndEnsure_Body", theBody.getName());
		// Fixed sizes of the generated body; they have to be updated whenever the code the fixture
		// or DbcBody emits changes.
		assertEquals(43, theBody.getMethodInfo().getCodeAttribute().getCodeLength());
		assertEquals(4, theBody.getMethodInfo().getCodeAttribute().getMaxLocals());
		assertEquals(4, theBody.getMethodInfo().getCodeAttribute().getMaxStack());
		ctSuperClass.addMethod(theBody);
		//end generate assert method 
		
		/**### verify if the contract code can work 
		 *#### run a contract which call method's requir contract and ensure contract 
		 */
		//### create instance of method body fixture class
		Object o = ctSuperClass.toClass(cl).newInstance();
		
		//#### invoke the method
		Class[] cs = new Class[2];		
					cs[0] = Integer.class;			
					cs[1] = String.class;			
		PrivilegedAccessor.invokeMethod(o, "$bodyRequireAndEnsure_Body", cs,
										new Object[]{new Integer(10), "OK"}); 
	}
}
