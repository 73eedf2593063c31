/*
 * Exercises DbcRequire and DbcRequireElse together on a fixture class and its subclass fixture.
 * Each test first generates the superclass's require helper, checks its name and code length, and
 * adds it to the superclass. Only after that does it generate the subclass helper, whose super
 * call has to resolve against the method just added. Both classes are then loaded through one
 * Javassist Loader, and the helper is invoked on a new instance of each; any exception is printed
 * and turned into a test failure.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

public class DbcRequireElseTest extends TestCase {
  public DbcRequireElseTest() {
    super();
  }
  
  /**
   * Case emptyRequireOnly, expecting helper code lengths of 10 bytes in the superclass and 21 in
   * the subclass.
   */
  public void testGetRequireElse_EmptyRequireOnly() {
    try{
      // A fresh ClassPool per test keeps edits apart, since a class turned into a java.lang.Class
      // by toClass can no longer be modified in its pool.
      ClassPool classPool = new ClassPool();
      classPool.appendSystemPath();
      Loader theLoader = new Loader(classPool);
  
      CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcRequireFixture");
      CtClass ctSubClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcRequireElseFixture");

      CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("emptyRequireOnly");
      DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod); 
      BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());  
      DbcRequire dbcRequire = new DbcRequire(theCtMethod, theDBCMethodInfo.toNewMethodInfo(0), null);
      CtMethod theRequire = dbcRequire.instrument();
      assertEquals("$emptyRequireOnly_Require", dbcRequire.getName());
      // The asserted value is the byte length of the compiled code attribute, so any change to the
      // template text or to the fixture's require block changes it.
      assertEquals(10, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
      ctSuperClass.addMethod(theRequire);

      // The subclass method is processed after the superclass helper is added; reversing these
      // steps leaves the super call in the subclass template with no method to bind to.
      theCtMethod = ctSubClass.getDeclaredMethod("emptyRequireOnly");
      theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod); 
      BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());  
      DbcRequireElse dbcRequireElse = new DbcRequireElse(theCtMethod, theDBCMethodInfo.toNewMethodInfo(0), null);
      CtMethod theRequireElse = dbcRequireElse.instrument();
      assertEquals("$emptyRequireOnly_Require", theRequireElse.getName());
      assertEquals(21, theRequireElse.getMethodInfo().getCodeAttribute().getCodeLength());
      ctSubClass.addMethod(theRequireElse); 

      // Both classes go through the same Loader, so the subclass's super call reaches the
      // superclass version that holds the added helper.
      Class clazz = ctSuperClass.toClass(theLoader);   
      Object object = clazz.newInstance();
      // The helper is invoked with an empty argument array, matching the parameter list copied
      // from the fixture method.
      PrivilegedAccessor.invokeMethod(object, "$emptyRequireOnly_Require", new Object[0]);
    
      clazz = ctSubClass.toClass(theLoader);   
      object = clazz.newInstance();
      PrivilegedAccessor.invokeMethod(object, "$emptyRequireOnly_Require", new Object[0]);
    }catch(Exception e) {
      e.printStackTrace();
      fail(e.toString());
    }    
  }
  
  /**
   * Case requireOnly, with the same steps; expected code lengths are 28 bytes for the superclass
   * helper and 39 for the subclass helper.
   */
  public void testGetRequireElse_EequireOnly() {
    try{
      ClassPool classPool = new ClassPool();
      classPool.appendSystemPath();
      Loader theLoader = new Loader(classPool);
  
      CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcRequireFixture");
      CtClass ctSubClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcRequireElseFixture");

      CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("requireOnly");
      DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod); 
      BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());  
      DbcRequire dbcRequire = new DbcRequire(theCtMethod, theDBCMethodInfo.toNewMethodInfo(0), null);
      CtMethod theRequire = dbcRequire.instrument();
      assertEquals("$requireOnly_Require", theRequire.getName());
      assertEquals(28, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
      ctSuperClass.addMethod(theRequire);

      theCtMethod = ctSubClass.getDeclaredMethod("requireOnly");
      theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod); 
      BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());  
      DbcRequireElse dbcRequireElse = new DbcRequireElse(theCtMethod, theDBCMethodInfo.toNewMethodInfo(0), null);
      CtMethod theRequireElse = dbcRequireElse.instrument();
      assertEquals("$requireOnly_Require", theRequireElse.getName());
      assertEquals(39, theRequireElse.getMethodInfo().getCodeAttribute().getCodeLength());
      ctSubClass.addMethod(theRequireElse); 

      Class clazz = ctSuperClass.toClass(theLoader);   
      Object object = clazz.newInstance();
      PrivilegedAccessor.invokeMethod(object, "$requireOnly_Require", new Object[0]);
    
      clazz = ctSubClass.toClass(theLoader);   
      object = clazz.newInstance();
      PrivilegedAccessor.invokeMethod(object, "$requireOnly_Require", new Object[0]);
    }catch(Exception e) {
      e.printStackTrace();
      fail(e.toString());
    }    
  }  
  
  /**
   * Case bodyRequireAndEnsure, expecting 28 and 41 bytes; here the fixture method takes
   * parameters, so the helpers do as well.
   */
  public void testGetRequireElse_BodyRequireAndEnsure() {
  	try{
      ClassPool classPool = new ClassPool();
      classPool.appendSystemPath();
      Loader theLoader = new Loader(classPool);
  
      CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcRequireFixture");
      CtClass ctSubClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.DbcRequireElseFixture");

      CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyRequireAndEnsure");
      DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod); 
      BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());  
      DbcRequire dbcRequire = new DbcRequire(theCtMethod, theDBCMethodInfo.toNewMethodInfo(0), null);
      CtMethod theRequire = dbcRequire.instrument();
      assertEquals("$bodyRequireAndEnsure_Require", theRequire.getName());
      assertEquals(28, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
      ctSuperClass.addMethod(theRequire);
      
      theCtMethod = ctSubClass.getDeclaredMethod("bodyRequireAndEnsure");
      theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod); 
      BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());  
      DbcRequireElse dbcRequireElse = new DbcRequireElse(theCtMethod, theDBCMethodInfo.toNewMethodInfo(0), null);
      CtMethod theRequireElse = dbcRequireElse.instrument();
      // The name is read from dbcRequireElse rather than from the generated method; the earlier
      // tests show both give the same helper name.
      assertEquals("$bodyRequireAndEnsure_Require", dbcRequireElse.getName());
      assertEquals(41, theRequireElse.getMethodInfo().getCodeAttribute().getCodeLength());
      ctSubClass.addMethod(theRequireElse); 

      Class clazz = ctSuperClass.toClass(theLoader);   
      Object object = clazz.newInstance();
      // The helper keeps the fixture method's Integer and String parameters, so the call passes
      // explicit parameter types along with the arguments 10 and "Test".
      Class[] paramTypes = new Class[2];
      paramTypes[0] = Integer.class;
      paramTypes[1] = String.class;
      PrivilegedAccessor.invokeMethod(object, "$bodyRequireAndEnsure_Require", paramTypes, new Object[]{new Integer(10), "Test"});
      
      clazz = ctSubClass.toClass(theLoader);   
      object = clazz.newInstance();
      paramTypes = new Class[2];
      paramTypes[0] = Integer.class;
      paramTypes[1] = String.class;
      PrivilegedAccessor.invokeMethod(object, "$bodyRequireAndEnsure_Require", paramTypes, new Object[]{new Integer(10), "Test"});
    }catch(Exception e) {
      e.printStackTrace();
      fail(e.toString());
    }    
  }
}
