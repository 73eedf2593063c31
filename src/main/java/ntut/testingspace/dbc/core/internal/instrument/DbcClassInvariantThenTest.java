package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

public class DbcClassInvariantThenTest extends TestCase {
	
	public void testClassInvariantThen() throws Exception {
		
		/*###prepare tool class for instrumention*/
		ClassPool aClassPool = new ClassPool();
		aClassPool.appendSystemPath();
		new Loader(aClassPool);
		
		//load method body fixture
		//classInvariant testing fixture		
		CtClass aCtSuperClass =
			       aClassPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.SubStackDBCFixture");		
		// The source method is the subclass's own classInvariant, and the invariant info comes
		// from the class.
		CtMethod theCtMethod =
						aCtSuperClass.getDeclaredMethod("classInvariant");	
		// create NewMethodInfo 
		NewMethodInfo aNewMethodInfo = ContractTool.getClassInvariantInfo(aCtSuperClass);
		DbcClassInvariantThen dbcInvariangThen = 
							 new DbcClassInvariantThen(theCtMethod, aNewMethodInfo, null);		
		//code	
		CtMethod theInvariantThen = dbcInvariangThen.instrument();
		//method info
		assertEquals("$classInvariant", 
					 theInvariantThen.getMethodInfo().getName());
		//method body
		assertEquals(13, 
					 theInvariantThen.getMethodInfo().getCodeAttribute().getCodeLength());

		/*###replace the method in the real class*/
		theCtMethod.getMethodInfo().setCodeAttribute(
						theInvariantThen.getMethodInfo().getCodeAttribute());
	}
}
