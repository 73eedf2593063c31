/*
 * Checks BytecodeTool, ContractTool, LineNumberTable and OPCode against a fixture class and JDK
 * classes loaded through Javassist. setUp runs before each test and builds a new ClassPool, so a
 * test never sees CtClass objects changed by an earlier one. Most tests take a declared fixture
 * method and get its DBCMethodInfo from ContractTool. They then slice the require, ensure and body
 * ranges with BytecodeTool.getBytecode and expect each slice's code length to equal the range's
 * getLength. Fixed numbers such as offsets 21 and 25 are positions in the compiled fixture, so
 * they hold only while it compiles to the same bytecode.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.Bytecode;
import javassist.bytecode.CodeAttribute;
import javassist.bytecode.LineNumberAttribute;

import junit.framework.TestCase;

public class BytecodeToolTest extends TestCase {
	private ClassPool fClassPool;
	private CtClass fCtClass;
	
	protected void setUp() throws Exception {
		super.setUp();
		fClassPool = new ClassPool();
		// A new ClassPool has no class path, so without this it could not find the fixture or the
		// JDK classes used below.
		fClassPool.appendSystemPath();
		// Throws NotFoundException, failing every test in setUp, if the fixture class is not on
		// the system class path.
		fCtClass = fClassPool.get("ntut.testingspace.dbc.core.internal.instrument.fixture.BytecodeToolFixture");
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * Each match spans a whole invokeinterface instruction, which is 5 bytes long: begin 21 and
	 * end 25 give 25 - 21 + 1 = 5, and 34 to 38 gives 5 likewise.
	 */
	public void testGetCodeRanges_Invokeinterface() throws NotFoundException, BadBytecode {
		CtMethod ctInvokeVirtual = fCtClass.getDeclaredMethod("invokeInterface");
		// Filters by the invokeinterface opcode and by the java.util.List class name; the fixture
		// method is expected to yield exactly two matches.
		List codeRanges = BytecodeTool.getCodeRanges(ctInvokeVirtual, CodeAttribute.INVOKEINTERFACE, List.class.getName());

		assertEquals(2, codeRanges.size());
		BytecodeRange codeRange1 = (BytecodeRange)codeRanges.get(0);
		BytecodeRange codeRange2 = (BytecodeRange)codeRanges.get(1);
		assertEquals(21, codeRange1.getBegin());
		assertEquals(25, codeRange1.getEnd());
		assertEquals(5, codeRange1.getLength());
		assertEquals(34, codeRange2.getBegin());
		assertEquals(38, codeRange2.getEnd());
		assertEquals(5, codeRange2.getLength());
	}
	
	
	/**
	 * invokevirtual is 3 bytes long, so begin 9 and end 11 give 3; the fixture's own class name is
	 * passed as the filter.
	 */
	public void testGetCodeRanges_Invokevirtual() throws NotFoundException, BadBytecode {
		CtMethod ctInvokeVirtual = fCtClass.getDeclaredMethod("invokeVirtual");
		List codeRanges = BytecodeTool.getCodeRanges(ctInvokeVirtual, 
													 CodeAttribute.INVOKEVIRTUAL,
													 fCtClass.getName());

		assertEquals(2, codeRanges.size());
		BytecodeRange codeRange1 = (BytecodeRange)codeRanges.get(0);
		BytecodeRange codeRange2 = (BytecodeRange)codeRanges.get(1);
		assertEquals(9, codeRange1.getBegin());
		assertEquals(11, codeRange1.getEnd());
		assertEquals(3, codeRange1.getLength());
		assertEquals(24, codeRange2.getBegin());
		assertEquals(26, codeRange2.getEnd());
		assertEquals(3, codeRange2.getLength());
	}
	
	/**
	 * ArrayList.add(Object) is expected to map to List alone, although Collection also declares
	 * add(Object), while trimToSize, which no interface declares, maps to an empty array.
	 */
	public void testGetInterfacesOfDefiningMethod() throws NotFoundException {
		// Loads List and Collection into this pool ahead of the lookups below.
		fClassPool.get("java.util.List");
		fClassPool.get("java.util.Collection");
		CtClass arrayList = fClassPool.get("java.util.ArrayList");
		CtMethod theAdd = arrayList.getDeclaredMethod("add", new CtClass[]{fClassPool.get("java.lang.Object")});
		CtMethod trimToSize = arrayList.getDeclaredMethod("trimToSize");
		assertEquals(1, BytecodeTool.getInterfacesOfDefiningMethod(theAdd).length);
		assertEquals("java.util.List", BytecodeTool.getInterfacesOfDefiningMethod(theAdd)[0].getName());
		assertEquals(0, BytecodeTool.getInterfacesOfDefiningMethod(trimToSize).length);
		
	}
	
	
	/**
	 * add(Object) is declared by both List and Collection, so both checks must be true; trimToSize
	 * is declared by neither, so the check against List must be false.
	 */
	public void testIsMethodDefinedInInterface() throws NotFoundException {
		
		
		CtClass list = fClassPool.get("java.util.List");
		CtClass collection = fClassPool.get("java.util.Collection");
		CtClass arrayList = fClassPool.get("java.util.ArrayList");
		CtMethod theAdd = arrayList.getDeclaredMethod("add", new CtClass[]{fClassPool.get("java.lang.Object")});
		CtMethod trimToSize = arrayList.getDeclaredMethod("trimToSize");
		
		assertEquals(true, BytecodeTool.isMethodDefinedInInterface(list ,theAdd));
		assertEquals(true, BytecodeTool.isMethodDefinedInInterface(collection ,theAdd));
		assertEquals(false, BytecodeTool.isMethodDefinedInInterface(list ,trimToSize));
	}
	

	
	/**
	 * The fixture is expected to support String's toString but not getBytes; looking up getBytes
	 * by name alone picks one of String's getBytes overloads.
	 */
	public void testIsMethodSupportedByClass() throws NotFoundException {
		CtClass string = fClassPool.get("java.lang.String");
		CtMethod theToString = string.getDeclaredMethod("toString");
		CtMethod theGetBytes = string.getDeclaredMethod("getBytes");
		assertEquals(true, BytecodeTool.isMethodSupportedByClass(fCtClass, theToString));
		assertEquals(false, BytecodeTool.isMethodSupportedByClass(fCtClass, theGetBytes));
	}
	
	/**
	 * The fixture's toString compiles to 5 bytes of code, so appending two copies must give 10,
	 * the sum of both lengths.
	 */
	public void testAppendBytecode() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("toString");
		Bytecode targetBytecode = BytecodeTool.getBytecode(theCtMethod);;
		Bytecode dataBbytecode = BytecodeTool.getBytecode(theCtMethod);		
		assertEquals(5, targetBytecode.length());
		assertEquals(5, dataBbytecode.length());
		Bytecode appended = BytecodeTool.appendBytecode(new Bytecode[] {targetBytecode, dataBbytecode});
		assertEquals(targetBytecode.length() + dataBbytecode.length(), appended.length());
	}
	
	/**
	 * Has no assertion, so it passes whenever renaming the invokespecial target from toString to
	 * toS returns without throwing.
	 */
	public void testReplaceInvokeTarget() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("toString");
		Bytecode bytecode = BytecodeTool.getBytecode(theCtMethod);		
		BytecodeTool.replaceInvokespecialTargetMethodName(bytecode, "toString", "toS");		
	}
	
	/**
	 * The method's own table holds 4 entries and the table built for its require range holds 3.
	 */
	public void testGetLineNumberAttribute_bodyAndRequire() throws BadBytecode, NotFoundException, IOException, CannotCompileException {
		
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("bodyAndRequire");
		// Supplies the require range that the new line-number table is built from.
		DBCMethodInfo theDBCMethodInfo =  ContractTool.getDBCMehtodInfo(theCtMethod);

		assertTrue(BytecodeTool.hasLineNumberAttribute(theCtMethod));
		LineNumberAttribute lnaOrg = LineNumberTable.getLineNumberAttribute(theCtMethod);
		assertEquals(4, lnaOrg.tableLength());
		
		LineNumberAttribute lnaNew = LineNumberTable.createLineNumberAttribute(theCtMethod, theDBCMethodInfo.getRequireRange());
		assertEquals(3, lnaNew.tableLength());
		
		// set replaces the attribute's raw bytes, so the original attribute now reads the
		// three-entry table while lnaNew keeps its own three.
		lnaOrg.set(lnaNew.get());
		assertEquals(3, lnaOrg.tableLength());
		assertEquals(3, lnaNew.tableLength());
	}	
	
	/**
	 * For any range left at its -1 bounds getLength is 0, so the matching slice must then hold no
	 * code at all.
	 */
	public void testGetBytecode_EmptyRequireOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("emptyRequireOnly");
		DBCMethodInfo theDBCMethodInfo =  ContractTool.getDBCMehtodInfo(theCtMethod);

		// getBytecode copies only the bytes inside the range, so the code length of the result
		// must equal the range's inclusive length.
		Bytecode theRequireBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		assertEquals(theDBCMethodInfo.getRequireRange().getLength(), theRequireBytecode.toCodeAttribute().getCodeLength());

		Bytecode theEnsureBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getEnsureRange());
		assertEquals(theDBCMethodInfo.getEnsureRange().getLength(), theEnsureBytecode.toCodeAttribute().getCodeLength());

		Bytecode theBodyBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getBodyRange());
		assertEquals(theDBCMethodInfo.getBodyRange().getLength(), theBodyBytecode.toCodeAttribute().getCodeLength());
	}

	/**
	 * Same three-slice length check, on the fixture's requireOnly method.
	 */
	public void testExtractDBCMehtodInfo_RequireOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("requireOnly");
		DBCMethodInfo theDBCMethodInfo =  ContractTool.getDBCMehtodInfo(theCtMethod);

		Bytecode theRequireBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		assertEquals(theDBCMethodInfo.getRequireRange().getLength(), theRequireBytecode.toCodeAttribute().getCodeLength());

		Bytecode theEnsureBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getEnsureRange());
		assertEquals(theDBCMethodInfo.getEnsureRange().getLength(), theEnsureBytecode.toCodeAttribute().getCodeLength());

		Bytecode theBodyBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getBodyRange());
		assertEquals(theDBCMethodInfo.getBodyRange().getLength(), theBodyBytecode.toCodeAttribute().getCodeLength());
		
	}
	
	/**
	 * Same check on emptyEnsureOnly, where a range left at -1 bounds must slice to zero bytes.
	 */
	public void testExtractDBCMehtodInfo_EmptyEnsureOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("emptyEnsureOnly");
		DBCMethodInfo theDBCMethodInfo =  ContractTool.getDBCMehtodInfo(theCtMethod);

		Bytecode theRequireBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		assertEquals(theDBCMethodInfo.getRequireRange().getLength(), theRequireBytecode.toCodeAttribute().getCodeLength());

		Bytecode theEnsureBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getEnsureRange());
		assertEquals(theDBCMethodInfo.getEnsureRange().getLength(), theEnsureBytecode.toCodeAttribute().getCodeLength());

		Bytecode theBodyBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getBodyRange());
		assertEquals(theDBCMethodInfo.getBodyRange().getLength(), theBodyBytecode.toCodeAttribute().getCodeLength());
	}	
	
	/**
	 * Same check on ensureOnly, covering the case where the ensure range comes from a method
	 * without a require section in its name.
	 */
	public void testExtractDBCMehtodInfo_EnsureOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("ensureOnly");
		DBCMethodInfo theDBCMethodInfo =  ContractTool.getDBCMehtodInfo(theCtMethod);

		Bytecode theRequireBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		assertEquals(theDBCMethodInfo.getRequireRange().getLength(), theRequireBytecode.toCodeAttribute().getCodeLength());

		Bytecode theEnsureBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getEnsureRange());
		assertEquals(theDBCMethodInfo.getEnsureRange().getLength(), theEnsureBytecode.toCodeAttribute().getCodeLength());

		Bytecode theBodyBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getBodyRange());
		assertEquals(theDBCMethodInfo.getBodyRange().getLength(), theBodyBytecode.toCodeAttribute().getCodeLength());
		
	}	
	
	/**
	 * Same check on emptyBodyOnly.
	 */
	public void testExtractDBCMehtodInfo_EmptyBodyOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("emptyBodyOnly");
		DBCMethodInfo theDBCMethodInfo =  ContractTool.getDBCMehtodInfo(theCtMethod);

		Bytecode theRequireBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		assertEquals(theDBCMethodInfo.getRequireRange().getLength(), theRequireBytecode.toCodeAttribute().getCodeLength());

		Bytecode theEnsureBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getEnsureRange());
		assertEquals(theDBCMethodInfo.getEnsureRange().getLength(), theEnsureBytecode.toCodeAttribute().getCodeLength());

		Bytecode theBodyBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getBodyRange());
		assertEquals(theDBCMethodInfo.getBodyRange().getLength(), theBodyBytecode.toCodeAttribute().getCodeLength());
	}
	
	/**
	 * Same check on bodyOnly.
	 */
	public void testExtractDBCMehtodInfo_BodyOnly() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("bodyOnly");
		DBCMethodInfo theDBCMethodInfo =  ContractTool.getDBCMehtodInfo(theCtMethod);

		Bytecode theRequireBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		assertEquals(theDBCMethodInfo.getRequireRange().getLength(), theRequireBytecode.toCodeAttribute().getCodeLength());

		Bytecode theEnsureBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getEnsureRange());
		assertEquals(theDBCMethodInfo.getEnsureRange().getLength(), theEnsureBytecode.toCodeAttribute().getCodeLength());

		Bytecode theBodyBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getBodyRange());
		assertEquals(theDBCMethodInfo.getBodyRange().getLength(), theBodyBytecode.toCodeAttribute().getCodeLength());
	}	
	
	/**
	 * Same check on requireAndEnsure, where the require and ensure slices are both taken from one
	 * method.
	 */
	public void testExtractDBCMehtodInfo_RequireAndEnsure() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("requireAndEnsure");
		DBCMethodInfo theDBCMethodInfo =  ContractTool.getDBCMehtodInfo(theCtMethod);

		Bytecode theRequireBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		assertEquals(theDBCMethodInfo.getRequireRange().getLength(), theRequireBytecode.toCodeAttribute().getCodeLength());

		Bytecode theEnsureBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getEnsureRange());
		assertEquals(theDBCMethodInfo.getEnsureRange().getLength(), theEnsureBytecode.toCodeAttribute().getCodeLength());

		Bytecode theBodyBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getBodyRange());
		assertEquals(theDBCMethodInfo.getBodyRange().getLength(), theBodyBytecode.toCodeAttribute().getCodeLength());
		
	}
	/**
	 * Same check on bodyRequireAndEnsure, where all three ranges are sliced from one method.
	 */
	public void testExtractDBCMehtodInfo_BodyRequireAndEnsure() throws NotFoundException, BadBytecode {
		fCtClass.getClassFile().getConstPool();
		CtMethod theCtMethod = fCtClass.getDeclaredMethod("bodyRequireAndEnsure");
		DBCMethodInfo theDBCMethodInfo =  ContractTool.getDBCMehtodInfo(theCtMethod);

		Bytecode theRequireBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getRequireRange());
		assertEquals(theDBCMethodInfo.getRequireRange().getLength(), theRequireBytecode.toCodeAttribute().getCodeLength());

		Bytecode theEnsureBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getEnsureRange());
		assertEquals(theDBCMethodInfo.getEnsureRange().getLength(), theEnsureBytecode.toCodeAttribute().getCodeLength());

		Bytecode theBodyBytecode = BytecodeTool.getBytecode(theCtMethod, theDBCMethodInfo.getBodyRange());
		assertEquals(theDBCMethodInfo.getBodyRange().getLength(), theBodyBytecode.toCodeAttribute().getCodeLength());
	}
	
	/**
	 * Compares only counts: the Javassist and reflection overloads of getSuperclasses must return
	 * arrays of the same length for DataInputStream.
	 */
	public void testGetsuperClasses() throws NotFoundException {
		Class[] javaSuper;
		CtClass[] ctSuper;

		CtClass dataInputStream = fClassPool.get("java.io.DataInputStream");
		ctSuper = BytecodeTool.getSuperclasses(dataInputStream);
		javaSuper = BytecodeTool.getSuperclasses(DataInputStream.class);
		assertEquals(javaSuper.length, ctSuper.length);
	}

	/**
	 * Takes the first entry of the fixture's constructor infos and expects it to record the
	 * fixture's qualified class name.
	 */
	public void testGetDBCConstractorInfos() {
		DBCMethodInfo theInfo = (DBCMethodInfo) BytecodeTool.getDBCConstractorInfos(fCtClass).get(0);
		assertEquals(fCtClass.getName(), theInfo.getClassQName());
	}

	/**
	 * Opcode 0x22 is fload_0 in the JVM instruction set, so OPCodeToString must return that
	 * mnemonic.
	 */
	public void testOPCodeToString_FloatLoad() {
		assertEquals("fload_0", OPCode.OPCodeToString(0x22));
	}
}
