/*
 * Weaves contract checks into a constructor of StackDBCFixture with Javassist and runs the result.
 * The constructor's require, ensure, init and body ranges, as ContractTool reports them, are
 * copied out first, because rewriteOriginalMethod then replaces the whole code with a skeleton of
 * Marker calls. BytecodeTool.replaceMarker then splices each saved range where its marker call
 * stands. The class is loaded through a Javassist Loader built on the same ClassPool, so the woven
 * code is what runs.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtMethod;
import javassist.Loader;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture;

//---------------------------------------------------------------------------
public class ConstructorInstrumentorTest extends TestCase{
	/**
	 * Older variant that picks the second entry of getConstructors, so the class must declare at
	 * least two constructors or the array index fails.
	 */
	public void xxtestxx() throws BadBytecode, NotFoundException, CannotCompileException, IOException {
		ClassPool pool = new ClassPool();
		pool.appendSystemPath();
		
		new Loader(pool);
		String superClassName = "ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture";  
		CtClass superClass = pool.get(superClassName);  // Get the class 
		CtConstructor[] theConstrcutors = superClass.getConstructors();
		System.out.println("constructors[0].getSignature() = " + theConstrcutors[0].getSignature());
		System.out.println("constructors[1].getSignature() = " + theConstrcutors[1].getSignature());
		
		CtBehavior theConstrcutor = theConstrcutors[1];
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theConstrcutor);
		
		// All four ranges are copied before the rewrite because their offsets only hold in the
		// constructor's original code.
		Bytecode beRequire = BytecodeTool.getBytecode(theConstrcutor, theDBCMethodInfo.getRequireRange());
		Bytecode beEnsure =  BytecodeTool.getBytecode(theConstrcutor, theDBCMethodInfo.getEnsureRange());
		Bytecode beBody =    BytecodeTool.getBytecode(theConstrcutor, theDBCMethodInfo.getBodyRange());
		Bytecode beInit =    BytecodeTool.getBytecode(theConstrcutor, theDBCMethodInfo.getInitRange());
		
		// Replace original method
		ConstructorInstrumentor.rewriteOriginalMethod(theConstrcutor, theDBCMethodInfo, false);

		// Replace Markers
		// Markers are replaced require, ensure, init, then body. Each replacement reads the
		// current code of the already-rewritten constructor.
		BytecodeTool.replaceMarker(theConstrcutor, beRequire, new BytecodeMarker(Marker.class.getName(), "requireElse"));
		BytecodeTool.replaceMarker(theConstrcutor, beEnsure , new BytecodeMarker(Marker.class.getName(), "ensureThen"));
		BytecodeTool.replaceMarker(theConstrcutor, beInit  , new BytecodeMarker(Marker.class.getName(), "constructorInit"));
		BytecodeTool.replaceMarker(theConstrcutor, beBody  , new BytecodeMarker(Marker.class.getName(), "constructorBody")); 
		theConstrcutor.getMethodInfo().getCodeAttribute().computeMaxStack();  // Find the maximum size of its operand stack
		
		BytecodeRange range = new BytecodeRange(0, 3);
		BytecodeTool.erase(theConstrcutor, range);
		
		
		// writeFile stores the modified class file under the bin directory; Javassist freezes the
		// CtClass afterwards, so it can't be changed again in this pool.
		superClass.writeFile("bin");
		
		StackDBCFixture obj = new StackDBCFixture();
		
	}
	/**
	 * This is the only method JUnit 3 runs, since it is the only public void method named test*.
	 * It weaves the (int, String) constructor, prints code lengths before and after the rewrite,
	 * and runs the woven constructor.
	 */
	public void test() throws Exception {
		ClassPool pool = new ClassPool();
		pool.appendSystemPath();
		Loader theLoader = new Loader(pool);
		String superClassName = "ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture";  
		CtClass superClass = pool.get(superClassName);  // Get the class 
		
		// The (int, String) constructor is looked up by parameter types, and NotFoundException is
		// thrown if the fixture has none.
		CtBehavior theConstrcutor = superClass.getDeclaredConstructor(
				new CtClass[]{CtClass.intType, pool.get("java.lang.String")});
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theConstrcutor);
		System.out.println("theDBCMethodInfo = " + theDBCMethodInfo);
		
		// As in the variant above, the ranges must be read while the constructor still has its
		// original code, before rewriteOriginalMethod runs.
		Bytecode beRequire = BytecodeTool.getBytecode(theConstrcutor, theDBCMethodInfo.getRequireRange());
		Bytecode beEnsure =  BytecodeTool.getBytecode(theConstrcutor, theDBCMethodInfo.getEnsureRange());
		Bytecode beBody =    BytecodeTool.getBytecode(theConstrcutor, theDBCMethodInfo.getBodyRange());
		Bytecode beInit =    BytecodeTool.getBytecode(theConstrcutor, theDBCMethodInfo.getInitRange());
		System.out.println("Require bytecode = " + beRequire.length() );
		System.out.println("Ensure bytecode = " + beEnsure.length());
		System.out.println("Body bytecode = " + beBody.length());
		System.out.println("Init bytecode = " + beInit.length());

		// Comparing the A and B lengths shows how much the marker skeleton differs in size from
		// the original code.
		System.out.println("A Code length = " + theConstrcutor.getMethodInfo().getCodeAttribute().length());
		// Replace original method
		ConstructorInstrumentor.rewriteOriginalMethod(theConstrcutor, theDBCMethodInfo, false);
		System.out.println("B Code length = " + theConstrcutor.getMethodInfo().getCodeAttribute().length());
	
		// Replace Markers
		BytecodeTool.replaceMarker(theConstrcutor, beRequire, new BytecodeMarker(Marker.class.getName(), "requireElse"));
		// Each splice reads the constructor's current code, so a marker inserted by the skeleton
		// is found even after earlier splices have moved the offsets.
		BytecodeTool.replaceMarker(theConstrcutor, beEnsure , new BytecodeMarker(Marker.class.getName(), "ensureThen"));
		BytecodeTool.replaceMarker(theConstrcutor, beInit  , new BytecodeMarker(Marker.class.getName(), "constructorInit"));
		BytecodeTool.replaceMarker(theConstrcutor, beBody  , new BytecodeMarker(Marker.class.getName(), "constructorBody")); 
		// The spliced ranges can need a deeper operand stack than the skeleton, so the maximum is
		// computed again after the last splice.
		theConstrcutor.getMethodInfo().getCodeAttribute().computeMaxStack();  // Find the maximum size of its operand stack
		
		
		// Loading through the Loader makes it build the class from the modified CtClass in the
		// pool, and reflection is needed to reach that copy; getConstructor finds only public
		// constructors.
		Constructor theWoven = theLoader.loadClass(superClassName)
				.getConstructor(new Class[]{int.class, String.class});
		// The invariant runs after the ensure, and calls getSize, which prints.
		PrintStream theOut = System.out;
		// Output is captured so the invariant's print can be checked, and the finally block
		// restores System.out even when the constructor throws.
		ByteArrayOutputStream theOutput = new ByteArrayOutputStream();
		System.setOut(new PrintStream(theOutput));
		try {
			theWoven.newInstance(new Object[]{new Integer(10), "stack"});
		} finally {
			System.setOut(theOut);
		}
		assertTrue(theOutput.toString().indexOf("getSize") >= 0);
		try {
			// A size of 0 must break the require, and reflection wraps the thrown violation in
			// InvocationTargetException.
			theWoven.newInstance(new Object[]{new Integer(0), "stack"});
			fail("PreconditionViolation expected");
		} catch (InvocationTargetException e) {
			// The cause is compared by class name, so the check does not depend on which class
			// loader defined the exception class.
			assertEquals("ntut.testingspace.dbc.core.imp.PreconditionViolation", e.getCause().getClass().getName());
		}
	}
	/**
	 * Older variant that builds separate require, ensure and body methods with the Dbc
	 * instrumentors for the first constructor. It adds them to the class and splices only the
	 * generated body's bytecode into the rewritten constructor.
	 */
	public void xtest() throws BadBytecode, NotFoundException, CannotCompileException, IOException {
		ClassPool pool = new ClassPool();
		pool.appendSystemPath();
		
		Loader theLoader = new Loader(pool);
		String superClassName = "ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture";  
		CtClass superClass = pool.get(superClassName);  // Get the class 
		
		CtConstructor[] theConstrcutors = superClass.getConstructors();
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theConstrcutors[0]);
		System.out.println("constructors[0].getSignature() = " + theConstrcutors[0].getSignature());
		System.out.println("constructors[1].getSignature() = " + theConstrcutors[1].getSignature());
		
		// toNewMethodInfo gets 0 for require and ensure but 2 for the body, so the new method
		// infos are built differently for the body part.
		DbcConstructorRequire dbcRequire = new DbcConstructorRequire(theConstrcutors[0], theDBCMethodInfo.toNewMethodInfo(0), null);
		DbcEnsure dbcEnsure =  new DbcEnsure(theConstrcutors[0], theDBCMethodInfo.toNewMethodInfo(0), null);
		
		// The max locals of both constructors are printed to compare the local variable slots the
		// generated methods must cover.
		System.out.println("constructors[0].getMethodInfo().getCodeAttribute().getMaxLocals() = " 
				+ theConstrcutors[0].getMethodInfo().getCodeAttribute().getMaxLocals());
		System.out.println("constructors[1].getMethodInfo().getCodeAttribute().getMaxLocals() = "
				+ theConstrcutors[1].getMethodInfo().getCodeAttribute().getMaxLocals());		
		DbcConstructorBody dbcBody =  new DbcConstructorBody(theConstrcutors[0], theDBCMethodInfo.toNewMethodInfo(2), null);
		
		superClass.addMethod(dbcRequire.instrument());
		superClass.addMethod(dbcEnsure.instrument());
		CtMethod theBody = dbcBody.instrument();
		
		BytecodeTool.printBytecode(theBody);
		System.out.println(theDBCMethodInfo.toString());
		
		ConstructorInstrumentor.rewriteOriginalMethod(theConstrcutors[0], theDBCMethodInfo, false);
		
		BytecodeRange bodyRange = BytecodeTool.getCodeRange(theConstrcutors[0]);
		bodyRange.setBegin(13);
		Bytecode theBodyBytecode = BytecodeTool.getBytecode(theBody);
		// Only the constructorBody marker is replaced here, so the other marker calls stay in the
		// rewritten constructor.
		BytecodeTool.replaceMarker(theConstrcutors[0], theBodyBytecode, new BytecodeMarker(Marker.class.getName(), "constructorBody"));  
		
		StackDBCFixture obj = new StackDBCFixture();
	}
}
//---------------------------------------------------------------------------
