/*
 * Checks that DbcRequire2 builds a precondition helper for the bodyRequireAndEnsure fixture
 * method, named with a leading dollar sign and a _Require suffix, for example
 * $bodyRequireAndEnsure_Require. The generated method is added to the fixture class but is never
 * loaded or invoked.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

public class DbcRequire2Test extends TestCase {
  public DbcRequire2Test() {
    super();
  }
  
  public void testGetRequire_BodyRequireAndEnsure() throws Exception {
    // A fresh ClassPool keeps this test's edits to the fixture class apart from other tests.
    ClassPool classPool = new ClassPool();
    classPool.appendSystemPath();
    new Loader(classPool);

    CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcRequireFixture");
    CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyRequireAndEnsure");
    DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod); 
    BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());  
    DbcRequire2 dbcRequire2 = new DbcRequire2(theCtMethod, theDBCMethodInfo.toNewMethodInfo(0), null);
    CtMethod theRequire = dbcRequire2.instrument();
    
    assertEquals("$bodyRequireAndEnsure_Require", theRequire.getMethodInfo().getName());
    ctSuperClass.addMethod(theRequire); 
  }
}
