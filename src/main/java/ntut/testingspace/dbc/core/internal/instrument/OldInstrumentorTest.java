/*
 * Checks that OldInstrumentor.createOld turns a fixture method's contract into a separate method
 * that captures old values into an OldImp. Each test loads the fixture through the pool made in
 * setUp and reads the method's contract with ContractTool. It then builds the old method and
 * asserts its bytecode length. Next it adds the method to the class, renames the class, loads and
 * instantiates it, and calls the generated method reflectively. Last, it checks how many values
 * were stored and what they are. The rename must come before toClass so that each test defines its
 * class under its own name.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.Loader;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.OldImp;
import ntut.testingspace.dbc.core.internal.instrument.fixture.OldInstrumentorFixture;
import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

/**
 * JUnit 3 test case: setUp runs before every test method, so each test starts from a fresh pool
 * and an unmodified fixture class.
 */
public class OldInstrumentorTest extends TestCase
{
	/**
	 * Built anew for each test with only the system path, so methods added and names set in one
	 * test do not carry over into the next through the pool.
	 */
	private ClassPool fClassPool;
	/**
	 * The fixture class taken from fClassPool in setUp; tests add the generated method to it and
	 * rename it before loading.
	 */
	private CtClass fCtClass;
	private Loader   fLoader;
	
	protected void setUp() throws Exception
	{
		super.setUp();

		// A fresh ClassPool instead of the shared default pool keeps each test's edits apart;
		// appendSystemPath lets it find the fixture classes on the class path the tests run with.
		fClassPool = new ClassPool();
		fClassPool.appendSystemPath();
		// The lookup throws NotFoundException if the fixture is not on that path, which fails
		// setUp and so every test.
		fCtClass   = fClassPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.OldInstrumentorFixture");
	} 

	protected void tearDown() throws Exception
	{
		super.tearDown();
	}

	public void testCreateOld_EmptyRequireOnly() throws BadBytecode,
			NotFoundException, CannotCompileException, IOException,
			InstantiationException, 
			NoSuchMethodException, 
			IllegalAccessException, 
			InvocationTargetException, ClassNotFoundException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("emptyRequireOnly");
		DBCMethodInfo theDBCMethodInfo = ContractTool
				.getDBCMehtodInfo(theCtMethod);
		// The generated method is looked up below as $emptyRequireOnly_Old, so createOld must give
		// it that name for the reflective call to find it.
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		// The asserted lengths across the tests fit 13 bytes for a method that stores nothing plus
		// 15 bytes per stored value: 28 for one, 43 for two and 73 for four, so any change to the
		// emitted code shows up here first.
		assertEquals(13,
						theOld.getMethodInfo().getCodeAttribute()
								.getCodeLength());
		// The old method must be added before toClass, because toClass freezes the CtClass and
		// later changes to a frozen class throw.
		fCtClass.addMethod(theOld);
		// Every test loads its class into the same class loader, so each needs a distinct name;
		// two tests defining the same name would clash.
		fCtClass.setName("testCreateOld_EmptyRequireOnly");
		// Creates an instance through the no-argument constructor and calls the generated method
		// by name, passing null as the argument list; the result is cast to OldImp, so the
		// generated method must return one.
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(fCtClass.toClass().newInstance(), "$emptyRequireOnly_Old",null);
		// Zero stored values matches the 13-byte length asserted above.
		assertEquals(0,oldImp.size());
	}
	
	public void testCreateOld_RequireOnly() 
		throws BadBytecode, NotFoundException, IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, CannotCompileException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("requireOnly");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		assertEquals(13, theOld.getMethodInfo().getCodeAttribute().getCodeLength());
		fCtClass.addMethod(theOld);
		fCtClass.setName("testCreateOld_RequireOnly");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(fCtClass.toClass().newInstance(), "$requireOnly_Old",null);
		// A precondition that is not empty still records no old values.
		assertEquals(0,oldImp.size());
	}
	
	public void testCreateOld_EmptyEnsureOnly() 
		throws BadBytecode, NotFoundException, IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, CannotCompileException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("emptyEnsureOnly");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		assertEquals(13, theOld.getMethodInfo().getCodeAttribute().getCodeLength());
		fCtClass.addMethod(theOld);
		fCtClass.setName("testCreateOld_EmptyEnsureOnly");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(fCtClass.toClass().newInstance(), "$emptyEnsureOnly_Old",null);
		assertEquals(0,oldImp.size());
	}
	
	public void testCreateOld_EnsureOnly_WithOld_FieldAccess() 
		throws BadBytecode, NotFoundException, IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, CannotCompileException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("ensureOnly_WithOld_FieldAccess");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		// One stored value adds 15 bytes to the base 13.
		assertEquals(28, theOld.getMethodInfo().getCodeAttribute().getCodeLength());
		fCtClass.addMethod(theOld);
		fCtClass.setName("testCreateOld_EnsureOnly_WithOld_FieldAccess");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(fCtClass.toClass().newInstance(), "$ensureOnly_WithOld_FieldAccess_Old",null);
		// One field read under old gives one entry, read as an int at index 0; 50 is that field's
		// value in a newly made fixture.
		assertEquals(1,oldImp.size());
		assertEquals(50,oldImp.intValue(0));
	}
	
	/**
	 * The old value of a field of a field is stored too.
	 */
	public void testCreateOld_EnsureOnly_WithOld_ChainedFieldAccess() throws Exception
	{
		// Takes a second fixture from the same pool as a new CtClass, so fCtClass stays unchanged
		// in this test.
		CtClass theCtClass = fClassPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.LedgerFixture");
		CtMethod theCtMethod = theCtClass.getDeclaredMethod("move");
		// Unlike the other tests, the bytecode length is not checked here, only the stored value.
		theCtClass.addMethod(OldInstrumentor.createOld(theCtMethod, ContractTool.getDBCMehtodInfo(theCtMethod)));
		theCtClass.setName("testCreateOld_EnsureOnly_WithOld_ChainedFieldAccess");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(theCtClass.toClass().newInstance(), "$move_Old", null);
		assertEquals(1, oldImp.size());
		// The chained access stores a single entry, and it reads as int 0 on a new instance.
		assertEquals(0, oldImp.intValue(0));
	}
	
	public void testCreateOld_ensureOnly_WithOld_GetterAccess() 
		throws BadBytecode, NotFoundException, IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, CannotCompileException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("ensureOnly_WithOld_GetterAccess");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		assertEquals(28, theOld.getMethodInfo().getCodeAttribute().getCodeLength());
		fCtClass.addMethod(theOld);
		fCtClass.setName("testCreateOld_ensureOnly_WithOld_GetterAccess");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(fCtClass.toClass().newInstance(), "$ensureOnly_WithOld_GetterAccess_Old",null);
		assertEquals(1,oldImp.size());
		// A getter is expected to give the same length and the same stored 50 as the direct field
		// read in the earlier test.
		assertEquals(50,oldImp.intValue(0));
	}
	
	public void testCreateOld_ensureOnly_WithOld_FieldAndGetterAccess() 
		throws BadBytecode, NotFoundException, IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, CannotCompileException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("ensureOnly_WithOld_FieldAndGetterAccess");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		// Two stored values: 13 + 2 × 15 = 43.
		assertEquals(43, theOld.getMethodInfo().getCodeAttribute().getCodeLength());
		fCtClass.addMethod(theOld);
		fCtClass.setName("ensureOnly_WithOld_FieldAndGetterAccess");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(fCtClass.toClass().newInstance(), "$ensureOnly_WithOld_FieldAndGetterAccess_Old",null);
		// The field read and the getter call are stored as separate entries in order, and both
		// yield 50.
		assertEquals(2, oldImp.size());
		assertEquals(50,oldImp.intValue(0));
		assertEquals(50,oldImp.intValue(1)); 
	}
	
	public void testCreateOld_EmptyBodyOnly() 
		throws BadBytecode, NotFoundException, IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, CannotCompileException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("emptyBodyOnly");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		// A method with only a body and no contract gives the same 13-byte method, which stores
		// nothing.
		assertEquals(13, theOld.getMethodInfo().getCodeAttribute().getCodeLength());
		fCtClass.addMethod(theOld);
		fCtClass.setName("emptyBodyOnly");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(fCtClass.toClass().newInstance(), "$emptyBodyOnly_Old",null);
		assertEquals(0,oldImp.size());
	}
	
	public void testCreateOld_BodyOnly() 
		throws BadBytecode, NotFoundException, IOException, NoSuchMethodException, 
		IllegalAccessException, InvocationTargetException, InstantiationException, CannotCompileException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("bodyOnly");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		assertEquals(13, theOld.getMethodInfo().getCodeAttribute().getCodeLength());
		fCtClass.addMethod(theOld);
		fCtClass.setName("bodyOnly");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(fCtClass.toClass().newInstance(), "$bodyOnly_Old",null);
		assertEquals(0,oldImp.size());
	}
	
	public void testCreateOld_RequireAndEnsure_WithOld_GetterFieldAccess() 
		throws BadBytecode, NotFoundException, IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, CannotCompileException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("requireAndEnsure_WithOld_GetterFieldAccess");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		// Four stored values: 13 + 4 × 15 = 73.
		assertEquals(73, theOld.getMethodInfo().getCodeAttribute().getCodeLength());
		fCtClass.addMethod(theOld);
		fCtClass.setName("requireAndEnsure_WithOld_GetterFieldAccess");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(fCtClass.toClass().newInstance(), "$requireAndEnsure_WithOld_GetterFieldAccess_Old",null);
		// Old values from both the precondition and the postcondition are stored, four in all. The
		// first two are read through stringValue and the last two through objectValue, so both
		// accessors are checked to give the same string.
		assertEquals(4, oldImp.size());
		assertEquals("Teddy", oldImp.stringValue(0));
		assertEquals("Teddy", oldImp.stringValue(1));
		assertEquals("Teddy", (String)oldImp.objectValue(2));
		assertEquals("Teddy", (String)oldImp.objectValue(3));
	}
	
	public void testCreateOld_BodyRequireAndEnsure_WithOld_GetterFieldAccess() 
		throws BadBytecode, NotFoundException, IOException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException, CannotCompileException
	{
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("bodyRequireAndEnsure_WithOld_GetterFieldAccess");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		CtMethod theOld = OldInstrumentor.createOld(theCtMethod, theDBCMethodInfo);
		// Adding a body does not change the generated old method: it has the same length and the
		// same four entries as the previous test.
		assertEquals(73, theOld.getMethodInfo().getCodeAttribute().getCodeLength());
		fCtClass.addMethod(theOld);
		fCtClass.setName("bodyRequireAndEnsure_WithOld_GetterFieldAccess");
		OldImp oldImp = (OldImp)PrivilegedAccessor.invokeMethod(
				fCtClass.toClass().newInstance(), 
				"$bodyRequireAndEnsure_WithOld_GetterFieldAccess_Old",null);
		assertEquals(4, oldImp.size());
		assertEquals("Teddy", oldImp.stringValue(0));
		assertEquals("Teddy", oldImp.stringValue(1));
		assertEquals("Teddy", (String)oldImp.objectValue(2));
		assertEquals("Teddy", (String)oldImp.objectValue(3));
	}
	
	/**
	 * 取得被修改過 OldInstrumentorFixture class 物件
	 */
	public Object getMoifiedInstance()
		throws NotFoundException, CannotCompileException, InstantiationException, IllegalAccessException
	{
		// Detaching removes the fixture from the pool so that its name can be given to another
		// CtClass below.
		fCtClass.detach();
		// insertClassPath puts a local output directory ahead of the system path, so classes built
		// there are found first.
		fClassPool.insertClassPath("C:\\test_output");
		
		// Reads the class named OldInstrumentorFixture_Org from that path and renames it in the
		// pool to the fixture's full name.
		CtClass modifiedClass = fClassPool.getAndRename("OldInstrumentorFixture_Org", "ntut.testingspace.dbc.core.internal.instrument.fixture.OldInstrumentorFixture");
		// toClass defines the renamed class and freezes its CtClass.
		Class cls = modifiedClass.toClass(); 
		// The cast requires the loaded class to be assignable to OldInstrumentorFixture as this
		// test's loader sees it.
		Object oldFixture = (OldInstrumentorFixture)cls.newInstance();
		
		return oldFixture;
	}
}
