/*
 * Checks ContractTool against a fixture class loaded through a Javassist ClassPool that setUp
 * builds fresh for every test. Each extraction test takes one fixture method, runs
 * ContractTool.getDBCMehtodInfo on it and asserts the bytecode offsets of its require, ensure and
 * body sections. Range ends are inclusive, so a length is end minus begin plus one. An absent
 * section has begin and end of -1 and a length of 0. The two subclass tests scan the compiled
 * classes beside this test and print which ones extend TestCase.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.File;
import java.io.IOException;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;

import junit.framework.TestCase;

public class ContractToolTest extends TestCase {
	/**
	 * Replaced in every setUp, so each test works with its own pool and its own CtClass objects.
	 */
	private ClassPool fClassPool;
	private CtClass fCtClass;
	
	protected void setUp() throws Exception {
		super.setUp();
		
		fClassPool = new ClassPool();
		
		// Lets the pool resolve classes on the JVM class path, the fixtures among them; without it
		// the get calls below throw NotFoundException.
		fClassPool.appendSystemPath();
		
		fCtClass = fClassPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.ContractToolFixture");
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * The leading x keeps JUnit 3 from running this method, since JUnit 3 only runs methods whose
	 * names start with "test". This variant loads each class with Class.forName and checks the
	 * resulting Class objects.
	 */
	public void xtestIsSubClass() throws NotFoundException {
		// The directory holding this test's compiled class; the filter picks out the class files
		// in it.
		File file = new File(ContractToolTest.class.getResource("ContractToolTest.class").getPath()).getParentFile();
		File[] files = file.listFiles(new JavaClassFilter());
		
		System.out.println(new StringBuffer("files.length = ").append(files.length).toString());
		
		for(int i = 0; i < files.length; ++i){
			String classQName = null;
			try {
				// The qualified name is read from the class file itself; a file that cannot be
				// read is reported and skipped by the continue.
				classQName = BytecodeTool.getClassQName(files[i]);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			
			try {
				// Class.forName loads and initializes the class; a ClassNotFoundException is
				// printed and the loop moves on to the next file.
				Class c = Class.forName(classQName);
				if(c != null){
					if(ContractTool.isSubclass(c, TestCase.class)){
						System.out.println(new StringBuffer(files[i].getName()).append(" is a test case").toString());
					}
				}				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same scan as the variant above, but each class and TestCase are CtClass objects taken from
	 * one local pool rather than loaded Class objects.
	 */
	public void testIsSubClass_JavassistVersion() throws NotFoundException {
		ClassPool classPool = new ClassPool();
		classPool.appendSystemPath();
		
		CtClass testCase = classPool.get(TestCase.class.getName());
		
		File file = new File(ContractToolTest.class.getResource("ContractToolTest.class").getPath()).getParentFile();
		File[] files = file.listFiles(new JavaClassFilter());
		
		System.out.println(new StringBuffer("files.length = ").append(files.length).toString());
		
		for(int i = 0; i < files.length; ++i){
			String classQName = null;
			try {
				classQName = BytecodeTool.getClassQName(files[i]);
			} catch (IOException e) {
				e.printStackTrace();
				continue;
			}
			
			// A name the pool cannot resolve throws NotFoundException, which ends the test instead
			// of skipping the file.
			CtClass c = classPool.get(classQName);
			if(c != null){
				if(ContractTool.isSubclass(c, testCase)){
					System.out.println(new StringBuffer(files[i].getName()).append(" is a test case").toString());
				}
			}
		}
	}
	
	/**
	 * Require covers 0 to 5, which is 6 bytes with the end inclusive. Ensure is absent as -1..-1,
	 * and the body begins at 6, the offset right after the require end, with begin equal to end.
	 */
	public void testExtractDBCMehtodInfo_EmptyRequireOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("emptyRequireOnly");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		assertEquals(0, theDBCMethodInfo.getRequireRange().getBegin());
		assertEquals(5, theDBCMethodInfo.getRequireRange().getEnd());
		
		assertEquals(-1, theDBCMethodInfo.getEnsureRange().getBegin());
		assertEquals(-1, theDBCMethodInfo.getEnsureRange().getEnd());
		
		assertEquals(6, theDBCMethodInfo.getBodyRange().getBegin());
		assertEquals(6, theDBCMethodInfo.getBodyRange().getEnd());
	}
	
	/**
	 * Same shape with a longer require: 0..23 is 24 bytes, so the body sits at 24.
	 */
	public void testExtractDBCMehtodInfo_RequireOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("requireOnly");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		assertEquals(0, theDBCMethodInfo.getRequireRange().getBegin());
		assertEquals(23, theDBCMethodInfo.getRequireRange().getEnd());
		
		assertEquals(-1, theDBCMethodInfo.getEnsureRange().getBegin());
		assertEquals(-1, theDBCMethodInfo.getEnsureRange().getEnd());
		
		assertEquals(24, theDBCMethodInfo.getBodyRange().getBegin());
		assertEquals(24, theDBCMethodInfo.getBodyRange().getEnd());
	}
	
	/**
	 * Mirror of the empty-require case. Ensure takes 0..5, which is 5 - 0 + 1 = 6. The missing
	 * require has length 0, and the body at 6..6 has length 1.
	 */
	public void testExtractDBCMehtodInfo_EmptyEnsureOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("emptyEnsureOnly");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		assertEquals(-1, theDBCMethodInfo.getRequireRange().getBegin());
		assertEquals(-1, theDBCMethodInfo.getRequireRange().getEnd());
		assertEquals(0, theDBCMethodInfo.getRequireRange().getLength());
		
		assertEquals(0, theDBCMethodInfo.getEnsureRange().getBegin());
		assertEquals(5, theDBCMethodInfo.getEnsureRange().getEnd());
		assertEquals(6, theDBCMethodInfo.getEnsureRange().getLength());
		
		assertEquals(6, theDBCMethodInfo.getBodyRange().getBegin());
		assertEquals(6, theDBCMethodInfo.getBodyRange().getEnd());
		assertEquals(1, theDBCMethodInfo.getBodyRange().getLength());
	}
	
	/**
	 * 23 - 0 + 1 = 24 bytes of ensure, then the body at 24.
	 */
	public void testExtractDBCMehtodInfo_EnsureOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("ensureOnly");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		assertEquals(-1, theDBCMethodInfo.getRequireRange().getBegin());
		assertEquals(-1, theDBCMethodInfo.getRequireRange().getEnd());
		assertEquals(0, theDBCMethodInfo.getRequireRange().getLength());
		
		assertEquals(0, theDBCMethodInfo.getEnsureRange().getBegin());
		assertEquals(23, theDBCMethodInfo.getEnsureRange().getEnd());
		assertEquals(24, theDBCMethodInfo.getEnsureRange().getLength());
		
		assertEquals(24, theDBCMethodInfo.getBodyRange().getBegin());
		assertEquals(24, theDBCMethodInfo.getBodyRange().getEnd());
		assertEquals(1, theDBCMethodInfo.getBodyRange().getLength());
	}
	
	/**
	 * With neither section present, the body starts at offset 0 and is a single byte, 0..0.
	 */
	public void testExtractDBCMehtodInfo_EmptyBodyOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("emptyBodyOnly");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		assertEquals(-1, theDBCMethodInfo.getRequireRange().getBegin());
		assertEquals(-1, theDBCMethodInfo.getRequireRange().getEnd());
		assertEquals(0, theDBCMethodInfo.getRequireRange().getLength());
		
		assertEquals(-1, theDBCMethodInfo.getEnsureRange().getBegin());
		assertEquals(-1, theDBCMethodInfo.getEnsureRange().getEnd());
		assertEquals(0, theDBCMethodInfo.getEnsureRange().getLength());
		
		assertEquals(0, theDBCMethodInfo.getBodyRange().getBegin());
		assertEquals(0, theDBCMethodInfo.getBodyRange().getEnd());
		assertEquals(1, theDBCMethodInfo.getBodyRange().getLength());
	}
	
	/**
	 * The whole method is body: 0..54 gives 54 - 0 + 1 = 55.
	 */
	public void testExtractDBCMehtodInfo_BodyOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("bodyOnly");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		assertEquals(-1, theDBCMethodInfo.getRequireRange().getBegin());
		assertEquals(-1, theDBCMethodInfo.getRequireRange().getEnd());
		assertEquals(0, theDBCMethodInfo.getRequireRange().getLength());
		
		assertEquals(-1, theDBCMethodInfo.getEnsureRange().getBegin());
		assertEquals(-1, theDBCMethodInfo.getEnsureRange().getEnd());
		assertEquals(0, theDBCMethodInfo.getEnsureRange().getLength());
		
		assertEquals(0, theDBCMethodInfo.getBodyRange().getBegin());
		assertEquals(54, theDBCMethodInfo.getBodyRange().getEnd());
		assertEquals(55, theDBCMethodInfo.getBodyRange().getLength());
	}
	
	/**
	 * The sections lie back to back. Require is 0..23 (24 bytes), and ensure runs from the next
	 * offset, 24, to 59, which is 59 - 24 + 1 = 36 bytes. The body is at 60.
	 */
	public void testExtractDBCMehtodInfo_RequireAndEnsure() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("requireAndEnsure");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		assertEquals(0, theDBCMethodInfo.getRequireRange().getBegin());
		assertEquals(23, theDBCMethodInfo.getRequireRange().getEnd());
		assertEquals(24, theDBCMethodInfo.getRequireRange().getLength());
		
		assertEquals(24, theDBCMethodInfo.getEnsureRange().getBegin());
		assertEquals(59, theDBCMethodInfo.getEnsureRange().getEnd());
		assertEquals(36, theDBCMethodInfo.getEnsureRange().getLength());
		
		assertEquals(60, theDBCMethodInfo.getBodyRange().getBegin());
		assertEquals(60, theDBCMethodInfo.getBodyRange().getEnd());
		assertEquals(1, theDBCMethodInfo.getBodyRange().getLength());
	}
	
	/**
	 * Same require and ensure ranges as the previous test, followed by a body of 60..113, which is
	 * 113 - 60 + 1 = 54 bytes.
	 */
	public void testExtractDBCMehtodInfo_BodyRequireAndEnsure() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("bodyRequireAndEnsure");
		
		DBCMethodInfo theDBCMethodInfo = ContractTool.getDBCMehtodInfo(theCtMethod);
		
		assertEquals(0, theDBCMethodInfo.getRequireRange().getBegin());
		assertEquals(23, theDBCMethodInfo.getRequireRange().getEnd());
		assertEquals(24, theDBCMethodInfo.getRequireRange().getLength());
		
		assertEquals(24, theDBCMethodInfo.getEnsureRange().getBegin());
		assertEquals(59, theDBCMethodInfo.getEnsureRange().getEnd());
		assertEquals(36, theDBCMethodInfo.getEnsureRange().getLength());
		
		assertEquals(60, theDBCMethodInfo.getBodyRange().getBegin());
		assertEquals(113, theDBCMethodInfo.getBodyRange().getEnd());
		assertEquals(54, theDBCMethodInfo.getBodyRange().getLength());
	}
	
	/**
	 * Both the fixture and SubStackDBCFixture must be reported as supporting DBC.
	 */
	public void testIsSupportingDBC() throws NotFoundException {
		assertEquals(true, ContractTool.isSupportingDBC(fCtClass));
		
		CtClass aCtClass = fClassPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.SubStackDBCFixture");
		
		assertEquals(true, ContractTool.isSupportingDBC(aCtClass));
	}
}
