/*
 * Each test weaves one or more fixture classes with ContractBuilder.build, calls their methods by
 * reflection, and checks either the result or the name of the violation thrown. setUp and tearDown
 * give every test its own empty folder and context class loader, so classes woven in one test do
 * not reach the next. Where a subclass is woven, the test weaves its superclasses first, top down,
 * so each build finds the woven parent.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;

import javassist.CtClass;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

/**
 * Each test weaves the fixtures with ContractBuilder.build and loads the woven classes through a
 * javassist Loader on the class pool of the build, so the woven bytecode runs instead of the
 * classes already on the class path. A subclass is woven against its woven superclass, which
 * build finds in a folder that the context class loader reads first.
 */
public class ContractBuilderTest extends TestCase {
	/**
	 * Package prefix ending in a dot, so a simple fixture name can be appended directly.
	 */
	private static final String FIXTURE = "ntut.testingspace.dbc.core.internal.instrument.fixture.";

	private File fFolder;
	private ClassLoader fContextLoader;

	/**
	 * createTempFile reserves a unique name; deleting that file and calling mkdirs turns the name
	 * into an empty directory.
	 */
	protected void setUp() throws Exception {
		fFolder = File.createTempFile("woven", "");
		fFolder.delete();
		fFolder.mkdirs();
		fContextLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(
				new URLClassLoader(new URL[]{fFolder.toURI().toURL()}, fContextLoader) {
					// findResource is tried before the parent, so a woven class file in the folder
					// wins over the unwoven one that normal parent-first lookup would return from
					// the class path.
					public URL getResource(String aName) {
						URL theURL = findResource(aName);
						return theURL != null ? theURL : super.getResource(aName);
					}
				});
	}

	/**
	 * The saved loader is put back before the folder is removed, so no later code reads through a
	 * loader whose folder is gone.
	 */
	protected void tearDown() throws Exception {
		Thread.currentThread().setContextClassLoader(fContextLoader);
		delete(fFolder);
	}

	/**
	 * Children are removed before their parent because a non-empty directory cannot be deleted;
	 * for a plain file listFiles returns null, so the loop is skipped.
	 */
	private static void delete(File aFile) {
		File[] theFiles = aFile.listFiles();
		for (int i = 0; theFiles != null && i < theFiles.length; i++) {
			delete(theFiles[i]);
		}
		aFile.delete();
	}

	/**
	 * Weaves the class, writes it to the folder, and creates an instance of the woven class.
	 */
	private Object buildStack(String aName) throws Exception {
		// The class file is written to the folder, where a later build of a subclass finds this
		// woven version.
		CtClass theCtClass = ContractBuilder.build(FIXTURE + aName, true, fFolder.getPath());
		// A fresh Loader over the build's pool defines the woven class itself, not the copy
		// already on the class path.
		Class theClass = new Loader(theCtClass.getClassPool()).loadClass(FIXTURE + aName);
		// StackDBCFixture has no usable no-arg path here and is created with capacity 10 and a
		// name; the other fixtures use newInstance.
		if (aName.equals("StackDBCFixture")) {
			return theClass.getConstructor(new Class[]{int.class, String.class})
					.newInstance(new Object[]{new Integer(10), "stack"});
		}
		return theClass.newInstance();
	}

	/**
	 * The parameter type comes from the argument: an Integer selects an int parameter, anything
	 * else, null included, selects Object. For example, call(x, "divide", 2) looks up divide(int).
	 */
	private static Object call(Object aTarget, String aMethod, Object anItem) throws Exception {
		return PrivilegedAccessor.invokeMethod(aTarget, aMethod,
				new Class[]{anItem instanceof Integer ? int.class : Object.class}, new Object[]{anItem});
	}

	/**
	 * Reflection wraps the contract exception in InvocationTargetException; the cause is compared
	 * by class name, so the check does not depend on which loader defined the violation class.
	 */
	private static void assertViolation(String aViolation, Object aTarget, String aMethod, Object anItem) throws Exception {
		try {
			call(aTarget, aMethod, anItem);
			fail(aViolation + " expected");
		} catch (InvocationTargetException e) {
			assertEquals("ntut.testingspace.dbc.core.imp." + aViolation, e.getCause().getClass().getName());
		}
	}

	/**
	 * push(null) breaks the precondition; two pushes give size 2, and pop returns the last item.
	 */
	private static void assertWovenStack(Object aStack) throws Exception {
		assertViolation("PreconditionViolation", aStack, "push", null);
		call(aStack, "push", "Item A");
		call(aStack, "push", "Item B");
		Integer result = (Integer) PrivilegedAccessor.invokeMethod(aStack, "getSize", null);
		assertEquals(2, result.intValue());
		assertEquals("Item B", PrivilegedAccessor.invokeMethod(aStack, "pop", null));
	}

	public void testInstrument_Super() throws Exception {
		assertWovenStack(buildStack("StackDBCFixture"));
	}

	public void testInstrument_Sub() throws Exception {
		buildStack("StackDBCFixture");
		assertWovenStack(buildStack("SubStackDBCFixture"));
	}

	/**
	 * All three levels are woven top down; a null push on the third level must still raise the
	 * precondition violation.
	 */
	public void testInstrument_OverrideWithoutRequireKeepsSuperclassRequire() throws Exception {
		buildStack("StackDBCFixture");
		buildStack("SubStackDBCFixture");
		Object subSubStack = buildStack("SubSubStackDBCFixture");
		assertViolation("PreconditionViolation", subSubStack, "push", null);
	}

	/**
	 * The first build marks the class with the DBC attribute, so the second returns null without
	 * writing anything.
	 */
	public void testInstrument_Twice() throws Exception {
		buildStack("StackDBCFixture");
		assertNull(ContractBuilder.build(FIXTURE + "StackDBCFixture", false, null));
	}

	/**
	 * divide(2) gives 5 and divide(0) gives -1 rather than an exception, so the handler in the
	 * body has to survive the rewrite; -1 breaks the precondition.
	 */
	public void testInstrument_BodyKeepsItsExceptionHandlers() throws Exception {
		Object fixture = buildStack("ContractBuilderFixture");
		assertEquals(new Integer(5), call(fixture, "divide", new Integer(2)));
		assertEquals(new Integer(-1), call(fixture, "divide", new Integer(0)));
		assertViolation("PreconditionViolation", fixture, "divide", new Integer(-1));
	}

	public void testInstrument_EnsureWithOldFails() throws Exception {
		Object fixture = buildStack("ContractBuilderFixture");
		try {
			PrivilegedAccessor.invokeMethod(fixture, "increase", null);
			fail("PostconditionViolation expected");
		} catch (InvocationTargetException e) {
			assertEquals("ntut.testingspace.dbc.core.imp.PostconditionViolation", e.getCause().getClass().getName());
		}
	}

	public void testInstrument_EnsureReadsCharResult() throws Exception {
		Object fixture = buildStack("ContractBuilderFixture");
		assertEquals(new Character('T'), PrivilegedAccessor.invokeMethod(fixture, "initial",
				new Class[]{String.class}, new Object[]{"Teddy"}));
	}

	public void testInstrument_BodyWithSwitch() throws Exception {
		Object fixture = buildStack("ContractBuilderFixture");
		assertEquals("two", call(fixture, "kind", new Integer(2)));
		assertViolation("PreconditionViolation", fixture, "kind", new Integer(5));
	}

	/**
	 * Each level's ensure reads the old values of its own level; a subclass's broken ensure fails.
	 */
	public void testInstrument_SubclassEnsureReadsItsOwnOld() throws Exception {
		buildStack("LedgerFixture");
		Object ledger = buildStack("SubLedgerFixture");
		call(ledger, "count", new Integer(3));
		assertViolation("PostconditionViolation", ledger, "recount", new Integer(3));
	}

	/**
	 * Types are given explicitly because call maps only Integer to a primitive; post(5, 3) must
	 * give 115, and post(0, 1) breaks the precondition.
	 */
	public void testInstrument_LongParameterAndResult() throws Exception {
		Object ledger = buildStack("LedgerFixture");
		Class[] theTypes = new Class[]{long.class, int.class};
		assertEquals(new Long(115), PrivilegedAccessor.invokeMethod(ledger, "post", theTypes,
				new Object[]{new Long(5), new Integer(3)}));
		try {
			PrivilegedAccessor.invokeMethod(ledger, "post", theTypes, new Object[]{new Long(0), new Integer(1)});
			fail("PreconditionViolation expected");
		} catch (InvocationTargetException e) {
			assertEquals("ntut.testingspace.dbc.core.imp.PreconditionViolation", e.getCause().getClass().getName());
		}
	}

	/**
	 * refund(30) must return 70, and move(2) passes only if its contract raises no violation.
	 */
	public void testInstrument_OldUnderBranchAndOfChainedField() throws Exception {
		Object ledger = buildStack("LedgerFixture");
		assertEquals(new Long(70), PrivilegedAccessor.invokeMethod(ledger, "refund",
				new Class[]{long.class}, new Object[]{new Long(30)}));
		call(ledger, "move", new Integer(2));
	}
}
