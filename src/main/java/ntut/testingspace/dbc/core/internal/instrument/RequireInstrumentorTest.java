/*
 * Runs precondition extraction on fixture classes through Javassist. Each test reads a fixture
 * method's contract ranges with ContractTool and asks RequireInstrumentor for a generated require
 * method. It then checks that method's bytecode length, adds it to the class, and loads and
 * invokes it reflectively. The getRequireElse tests do this twice: first on the superclass fixture
 * with getRequire, then on the subclass fixture with getRequireElse, before loading the subclass.
 * A test passes when every length matches and the invocation throws nothing.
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

import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

public class RequireInstrumentorTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testGetRequire_BodyRequireAndEnsure() 
		throws BadBytecode, NotFoundException, IOException, 
				NoSuchMethodException, IllegalAccessException, 
				InvocationTargetException, InstantiationException, CannotCompileException{
		// A fresh pool per test keeps added methods, and classes frozen by toClass, from carrying
		// into other tests; appendSystemPath lets it find the fixture classes on the classpath.
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		// The Loader takes class definitions from this pool, so classes it loads include the
		// methods added below.
		Loader cl = new Loader(classPool);
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.RequireInstrumentorFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyRequireAndEnsure");
		// The resulting DBCMethodInfo carries the method's require range and is passed with the
		// method to getRequire.
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		BytecodeTool.getBytecode(
				theCtMethod, 
				theDBCMethodInfo.getRequireRange());
		
		CtMethod theRequire = RequireInstrumentor.getRequire(
				theCtMethod, 
				theDBCMethodInfo);
		
		// getCodeLength counts the bytes of the generated method's code array, so this pins the
		// exact size of the emitted bytecode for this fixture.
		assertEquals(25, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
		
		// The method must be added before toClass, because toClass freezes the CtClass and later
		// changes to it are rejected.
		ctSuperClass.addMethod(theRequire);
		
		// The generated method is found by the name $<fixture method>_Require and called with
		// arguments matching the fixture method's parameters, here an Integer and a String.
		PrivilegedAccessor.invokeMethod(
				ctSuperClass.toClass(cl).newInstance(), 
				"$bodyRequireAndEnsure_Require", 
				new Object[] {new Integer(10), "Test"});
		
	}
	
	public void testGetRequire_BodyOnly() 
		throws BadBytecode, NotFoundException, IOException, 
				NoSuchMethodException, IllegalAccessException, 
				InvocationTargetException, InstantiationException, CannotCompileException{
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		Loader cl = new Loader(classPool);
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.RequireInstrumentorFixture");
		ctSuperClass.getClassFile().getConstPool();
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyOnly");
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		BytecodeTool.getBytecode(
				theCtMethod, 
				theDBCMethodInfo.getRequireRange());
		
		CtMethod theRequire = RequireInstrumentor.getRequire(
				theCtMethod, 
				theDBCMethodInfo);
		
		// Against the 25 bytes expected for bodyRequireAndEnsure, this fixture yields a require
		// method only 1 byte long.
		assertEquals(1, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
		
		ctSuperClass.addMethod(theRequire);
		
		// A null argument array calls the generated method with no arguments.
		PrivilegedAccessor.invokeMethod(
				ctSuperClass.toClass(cl).newInstance(), 
				"$bodyOnly_Require", 
				null);
		
	}
	
	/**
	 * An exception is printed and fails the test.
	 */
	public void testGetRequireElse_EmptyRequireOnly(){
		try {
			ClassPool classPool = new ClassPool();
			classPool.appendSystemPath();
			Loader cl = new Loader(classPool);
			
			CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.RequireInstrumentorFixture");
			CtClass ctSubClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.RequireElseInstrumentorFixture");
			
			CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("emptyRequireOnly");
			DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
			
			BytecodeTool.getBytecode(
					theCtMethod, 
					theDBCMethodInfo.getRequireRange());
			
			CtMethod theRequire = RequireInstrumentor.getRequire(
					theCtMethod, 
					theDBCMethodInfo);
			
			assertEquals(7, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
			// The superclass gets its require method first, so the subclass loaded later through
			// the same Loader sees a superclass that has it.
			ctSuperClass.addMethod(theRequire);
			
			
			theCtMethod = ctSubClass.getDeclaredMethod("emptyRequireOnly");
			theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
			
			BytecodeTool.getBytecode(
					theCtMethod, 
					theDBCMethodInfo.getRequireRange());
			
			// For the subclass's override, getRequireElse is used; its expected 21 bytes are 14
			// more than the superclass's 7-byte require method.
			theRequire = RequireInstrumentor.getRequireElse(
					theCtMethod, 
					theDBCMethodInfo);
			
			assertEquals(21, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
			
			ctSubClass.addMethod(theRequire);
			
			// Loading the subclass also loads the modified superclass through the Loader; the call
			// reaches the subclass's generated method.
			PrivilegedAccessor.invokeMethod(
					ctSubClass.toClass(cl).newInstance(), 
					"$emptyRequireOnly_Require", 
					null);
		} catch (Exception e) {
			// Any exception from the steps above becomes a test failure carrying the exception
			// text.
			e.printStackTrace();
			fail(e.toString());
		}
	}

	public void testGetRequireElse_EequireOnly(){
		try {
			ClassPool classPool = new ClassPool();
			classPool.appendSystemPath();
			Loader cl = new Loader(classPool);
			
			CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.RequireInstrumentorFixture");
			CtClass ctSubClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.RequireElseInstrumentorFixture");
			
			CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("requireOnly");
			DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
			
			BytecodeTool.getBytecode(
					theCtMethod, 
					theDBCMethodInfo.getRequireRange());
			
			CtMethod theRequire = RequireInstrumentor.getRequire(
					theCtMethod, 
					theDBCMethodInfo);
			
			assertEquals(25, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
			ctSuperClass.addMethod(theRequire);
			
			
			theCtMethod = ctSubClass.getDeclaredMethod("requireOnly");
			theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
			
			BytecodeTool.getBytecode(
					theCtMethod, 
					theDBCMethodInfo.getRequireRange());
			
			theRequire = RequireInstrumentor.getRequireElse(
					theCtMethod, 
					theDBCMethodInfo);
			
			// Here getRequireElse yields 39 bytes, again 14 more than the superclass's 25.
			assertEquals(39, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
			
			ctSubClass.addMethod(theRequire);
			
			PrivilegedAccessor.invokeMethod(
					ctSubClass.toClass(cl).newInstance(), 
					"$requireOnly_Require", 
					null);
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.toString());
		}
	}

	public void testGetRequireElse_BodyRequireAndEnsure(){
		try {
			ClassPool classPool = new ClassPool();
			classPool.appendSystemPath();
			Loader cl = new Loader(classPool);
			
			CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.RequireInstrumentorFixture");
			CtClass ctSubClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.RequireElseInstrumentorFixture");
			
			CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("bodyRequireAndEnsure");
			DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
			
			BytecodeTool.getBytecode(
					theCtMethod, 
					theDBCMethodInfo.getRequireRange());
			
			CtMethod theRequire = RequireInstrumentor.getRequire(
					theCtMethod, 
					theDBCMethodInfo);
			
			assertEquals(25, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
			ctSuperClass.addMethod(theRequire);
			
			
			theCtMethod = ctSubClass.getDeclaredMethod("bodyRequireAndEnsure");
			theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
			
			BytecodeTool.getBytecode(
					theCtMethod, 
					theDBCMethodInfo.getRequireRange());
			
			theRequire = RequireInstrumentor.getRequireElse(
					theCtMethod, 
					theDBCMethodInfo);
			
			// Here the difference is 16 bytes: 41 for the subclass against 25 for the superclass.
			assertEquals(41, theRequire.getMethodInfo().getCodeAttribute().getCodeLength());
			
			ctSubClass.addMethod(theRequire);
			
			PrivilegedAccessor.invokeMethod(
					ctSubClass.toClass(cl).newInstance(), 
					"$bodyRequireAndEnsure_Require", 
					new Object[] {new Integer(10), "Test"});
		} catch (Exception e) {
			e.printStackTrace();
			fail(e.toString());
		}
	}
}
