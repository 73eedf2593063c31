/*
 * Checks LineNumberTable against the push method of a fixture class, loaded through a fresh
 * javassist ClassPool that searches the system class path. Each test cuts the table for one
 * bytecode range and asserts the entry count, the start pcs rebased to the range start, and the
 * source lines.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.IOException;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;

import junit.framework.TestCase;

public class LineNumberTableTest extends TestCase 
{
	public void test_LineNumberTable_CtMethod_Range_Body() throws Exception
	{
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.LineNumberTableFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("push");
		
		// The range 46..55 covers the last two entries of push, which start at pcs 46 and 55 for
		// lines 41 and 42.
		BytecodeRange range= new BytecodeRange(46,55,0);
		
		// Subtracting the range begin of 46 turns the two start pcs into 0 and 9.
		LineNumberTable lnt = new LineNumberTable(theCtMethod,range);
		assertEquals(2,lnt.size());
		assertEquals(0,lnt.getStartPC(0));
		assertEquals(9,lnt.getStartPC(1));
		assertEquals(41,lnt.getLineNumber(0));
		assertEquals(42,lnt.getLineNumber(1));
	}


	public void test_LineNumberTable_CtMethod_Range_Ensure() throws Exception
	{
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.LineNumberTableFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("push");
		
		BytecodeRange range= new BytecodeRange(24,45);
		
		// The selected entries are indices 4 to 12 of the full table, pcs 24 through 43.
		// Subtracting 24 gives 0,3,5,6,9,13,15,16,19; for example, 43 becomes 19.
		LineNumberTable lnt = new LineNumberTable(theCtMethod,range);
		assertEquals(8+1,lnt.size());
		assertEquals(0,lnt.getStartPC(0));
		assertEquals(3,lnt.getStartPC(1));
		assertEquals(5,lnt.getStartPC(2));
		assertEquals(6,lnt.getStartPC(3));
		assertEquals(9,lnt.getStartPC(4));
		assertEquals(13,lnt.getStartPC(5));
		assertEquals(15,lnt.getStartPC(6));
		assertEquals(16,lnt.getStartPC(7));
		assertEquals(19,lnt.getStartPC(8));
		
		assertEquals(29,lnt.getLineNumber(0));
		assertEquals(31,lnt.getLineNumber(1));
		assertEquals(32,lnt.getLineNumber(2));
		assertEquals(31,lnt.getLineNumber(3));
		assertEquals(34,lnt.getLineNumber(4));
		assertEquals(36,lnt.getLineNumber(5));
		assertEquals(37,lnt.getLineNumber(6));
		assertEquals(36,lnt.getLineNumber(7));
		assertEquals(38,lnt.getLineNumber(8));
	}
	
	public void test_LineNumberTable_CtMethod_Range_Require() throws Exception
	{
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.LineNumberTableFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("push");
		
		BytecodeRange range= new BytecodeRange(0,21);

		// Because the range starts at 0, the first four entries of the full table keep their pcs
		// 0,3,7,21 unchanged.
		LineNumberTable lnt = new LineNumberTable(theCtMethod,range);
		assertEquals(3+1,lnt.size());
		assertEquals(0,lnt.getStartPC(0));
		assertEquals(3,lnt.getStartPC(1));
		assertEquals(7,lnt.getStartPC(2));
		assertEquals(21,lnt.getStartPC(3));
		
		assertEquals(22,lnt.getLineNumber(0));
		assertEquals(24,lnt.getLineNumber(1));
		assertEquals(26,lnt.getLineNumber(2));
		assertEquals(27,lnt.getLineNumber(3));
	}
	
	/**
	 * JUnit 3 runs only methods whose names start with test, so the x prefix keeps this check of
	 * the whole fifteen-entry table from running.
	 */
	public void xtest_LineNumberTable_CtMethod() throws BadBytecode, NotFoundException, IOException, CannotCompileException
	{
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		
		CtClass ctSuperClass = classPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.LineNumberTableFixture");
		CtMethod theCtMethod = ctSuperClass.getDeclaredMethod("push");
		// This constructor keeps start pcs as they are, so the asserted pcs are the method's own
		// bytecode offsets.
		LineNumberTable lnt = new LineNumberTable(theCtMethod);
		
		assertEquals(15,lnt.size());
		
		assertEquals(22,lnt.getLineNumber(0));
		assertEquals(24,lnt.getLineNumber(1));
		assertEquals(26,lnt.getLineNumber(2));
		assertEquals(27,lnt.getLineNumber(3));
		assertEquals(29,lnt.getLineNumber(4));
		assertEquals(31,lnt.getLineNumber(5));
		assertEquals(32,lnt.getLineNumber(6));
		assertEquals(31,lnt.getLineNumber(7));
		assertEquals(34,lnt.getLineNumber(8));
		assertEquals(36,lnt.getLineNumber(9));
		assertEquals(37,lnt.getLineNumber(10));
		assertEquals(36,lnt.getLineNumber(11));
		assertEquals(38,lnt.getLineNumber(12));
		assertEquals(41,lnt.getLineNumber(13));
		assertEquals(42,lnt.getLineNumber(14));
		
		assertEquals(0,lnt.getStartPC(0));
		assertEquals(3,lnt.getStartPC(1));
		assertEquals(7,lnt.getStartPC(2));
		assertEquals(21,lnt.getStartPC(3));
		assertEquals(24,lnt.getStartPC(4));
		assertEquals(27,lnt.getStartPC(5));
		assertEquals(29,lnt.getStartPC(6));
		assertEquals(30,lnt.getStartPC(7));
		assertEquals(33,lnt.getStartPC(8));
		assertEquals(37,lnt.getStartPC(9));
		assertEquals(39,lnt.getStartPC(10));
		assertEquals(40,lnt.getStartPC(11));
		assertEquals(43,lnt.getStartPC(12));
		assertEquals(46,lnt.getStartPC(13));
		assertEquals(55,lnt.getStartPC(14));
		
		System.out.println("lnt.getLineNumber(0) = "+ lnt.getLineNumber(0));
		
		long begin = System.currentTimeMillis();
		
		long end = System.currentTimeMillis();
		System.out.println("diff : " + (end - begin));
	}
}
