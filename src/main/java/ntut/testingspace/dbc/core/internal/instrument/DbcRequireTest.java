/*
 * Generates require helpers with DbcRequire from fixture methods and checks each helper's name and
 * code length. It then adds the helper to the fixture class, loads that class through a Javassist
 * Loader and invokes the helper by name on a new instance. Two fixture methods are covered,
 * bodyRequireAndEnsure and bodyOnly, and each test uses its own ClassPool so the class can be
 * modified and loaded again.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

public class DbcRequireTest extends TestCase {
  public DbcRequireTest() {
    super();
  }
  
  public void testGetRequire_BodyRequireAndEnsure() throws Exception {
    ClassPool classPool = new ClassPool();
    classPool.appendSystemPath();
    Loader theLoader = new Loader(classPool);

    CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcRequireFixture");
    CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyRequireAndEnsure");
    DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod); 
    BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());  
    DbcRequire dbcRequire = new DbcRequire(theCtMethod, theDBCMethodInfo.toNewMethodInfo(0), null);
    CtMethod theRequire = dbcRequire.instrument();
    
    assertEquals("$bodyRequireAndEnsure_Require", theRequire.getMethodInfo().getName());
    // The asserted value is the byte length of the compiled helper, so a change to DbcRequire's
    // template or to the fixture's require block shows up here first.
    assertEquals(28, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
    ctSuperClass.addMethod(theRequire); 
    Class clazz = ctSuperClass.toClass(theLoader);   
    Object object = clazz.newInstance();
    // The arguments 10 and "Test" must fit the parameter list that the helper copies from
    // bodyRequireAndEnsure.
    PrivilegedAccessor.invokeMethod(object, "$bodyRequireAndEnsure_Require", new Object[]{new Integer(10), "Test"});
  }
  
  /**
   * Same steps for bodyOnly, whose helper is expected to be only 4 bytes long.
   */
  public void testGetRequire_BodyOnly() throws Exception {
    ClassPool classPool = new ClassPool();
    classPool.appendSystemPath();
    Loader theLoader = new Loader(classPool);

    CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcRequireFixture");
    ctSuperClass.getClassFile().getConstPool();
    CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyOnly");
    DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod); 
    BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());  
    DbcRequire dbcRequire = new DbcRequire(theCtMethod, theDBCMethodInfo.toNewMethodInfo(0), null);
    CtMethod theRequire = dbcRequire.instrument();
    
    assertEquals("$bodyOnly_Require", theRequire.getMethodInfo().getName());
    assertEquals(4, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
    ctSuperClass.addMethod(theRequire); 
    Class clazz = ctSuperClass.toClass(theLoader);   
    Object object = clazz.newInstance();
    PrivilegedAccessor.invokeMethod(object, "$bodyOnly_Require", null);
  }  
}
