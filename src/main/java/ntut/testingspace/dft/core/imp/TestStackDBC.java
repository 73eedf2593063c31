/*
 * Tests StackDBC's contract-checked stack and the delegates from getTestAPI that call methods and
 * read attributes by name. Direct push, pop and top are covered, along with the precondition
 * violation on a null push, plus one push/pop run on StackDBCb.
 */
package ntut.testingspace.dft.core.imp;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.PreconditionViolation;
import ntut.testingspace.dft.core.IAttributeDelegate;
import ntut.testingspace.dft.core.IMethodDelegate;
import ntut.testingspace.dft.core.ITestAPI;

public class TestStackDBC extends TestCase {

	/**
	 * setUp replaces it with a new empty stack before every test.
	 */
	private StackDBC m_stack = null;

	protected void setUp() throws Exception {
		super.setUp();
		m_stack = new StackDBC();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testPushOk() {
		m_stack.push("A");
		m_stack.push("B");

		assertEquals(2, m_stack.getSize());
	}

	public void testPopOk() {
		m_stack.push("A");
		m_stack.push("B");
		m_stack.push("C");

		// Last in, first out: after A, B, C, pop returns the last item pushed.
		assertEquals("C", m_stack.pop());
	}

	/**
	 * StackDBCb keeps its items in a table of its own.
	 */
	public void testStackDBCbPushPop() {
		StackDBCb theStack = new StackDBCb();
		theStack.push("A");
		theStack.push("B");

		// top and then pop both give "B", and the size falls from 2 to 1, so top does not remove
		// the item.
		assertEquals("B", theStack.top());
		assertEquals("B", theStack.pop());
		assertEquals(1, theStack.getSize());
	}

	public void testPushNullItemViolatePrecondition() {
		try {
			// push's require(aItem != null) check is expected to throw before anything is added.
			m_stack.push(null);
			fail("Assertion error should occur");
		} catch (PreconditionViolation e) {
			assertTrue("Pushing null violates precondition of push", true);
		}
	}

	/**
	 * JUnit 3 runs only public methods whose names start with "test", so this method is not run.
	 */
	public void xtestPopEmptyStackViolatePrecondition() {
		try {
			assertEquals(null, m_stack.pop());
			fail("Assertion error should occur");
		} catch (PreconditionViolation e) {
			assertTrue(true);
		}
	}

	/**
	 * perform calls a method by name; an exception is recorded instead of thrown.
	 */
	public void testPerform() {
		ITestAPI theAPI = m_stack.getTestAPI();
		// On an empty stack, top's require fails; perform returns null and records an
		// InvocationTargetException whose cause is the PreconditionViolation.
		assertNull(theAPI.perform("top", null));
		assertTrue(theAPI.hasException());
		assertTrue(((InvocationTargetException) theAPI.getOccuredException()).getCause() instanceof PreconditionViolation);

		m_stack.push("A");
		// getTestAPI builds a new adapter, so the exception recorded by the previous one is not
		// carried over.
		theAPI = m_stack.getTestAPI();
		assertEquals("A", theAPI.perform("top", null));
		assertFalse(theAPI.hasException());
	}

	public void testIAttributeDelegate_Immutable() {
		System.out.println();
		// IAttributeDelegate
		IAttributeDelegate attrImmutable = m_stack.getTestAPI()
				.getAttributeDelegate("fInternalName");
		// The fInternalName delegate is an ImmutableAttributeAdapter, which must report itself
		// read-only.
		assertEquals(true, attrImmutable.isReadOnly());
		// trace
		System.out.println("arrt (delegate) = "
				+ m_stack.getTestAPI().getValue("fInternalName"));
		System.out.println("arrt (reflection) = " + attrImmutable.getCopy());

		assertEquals("test IAttributeDelegate", attrImmutable
				.getCopy());
		assertEquals("test IAttributeDelegate", m_stack.getTestAPI()
				.getValue("fInternalName"));

		try {
			assertEquals("test IAttributeDelegate", attrImmutable
					.getReference());
			fail("try to get a reference of an immutable attribute should cause runtime exception");
		} catch (RuntimeException e) {
			assertTrue(true);
		}

		// replace writes the stack's fInternalName field, so when it runs, the new value must be
		// seen both through the delegate and through getValue.
		if (attrImmutable.isReplaceable()) {
			attrImmutable.replace("new value");
			assertEquals("new value", attrImmutable.getCopy());
			assertEquals("new value", m_stack.getTestAPI().getValue(
					"fInternalName"));
		}
	}

	public void testIAttributeDelegate_ReadOnly() {
		System.out.println();
		// IAttributeDelegate
		IAttributeDelegate attrReadOnly = m_stack.getTestAPI()
				.getAttributeDelegate("fList");
		assertEquals(true, attrReadOnly.isReadOnly());
		assertEquals(false, attrReadOnly.isReplaceable());

		// The fList delegate returns fTable.clone(), so adding "a" and "b" to this copy leaves the
		// stack at size 0 while the copy reaches 2.
		Vector table = (Vector) attrReadOnly.getCopy();

		assertEquals(0, m_stack.getSize());
		assertEquals(0, table.size());

		try {
			assertEquals("test IAttributeDelegate", attrReadOnly
					.getReference());
			fail("try to get a reference of a read only attribute should cause runtime exception");
		} catch (RuntimeException e) {
			assertTrue(true);
		}

		table.add("a");
		table.add("b");

		assertEquals(0, m_stack.getSize());
		assertEquals(2, table.size());

	}

	public void testIMethodDelegate_Top() {
		System.out.println();
		m_stack.push("A");
		m_stack.push("B");
		m_stack.push("C");

		assertEquals(3, m_stack.getSize());

		// IMethodDelegate
		IMethodDelegate methodPointer = m_stack.getTestAPI().getMethodDelegate(
				"top");
		// The top delegate forwards to top, which reads without removing, so the size stays 3.
		assertEquals("C", (String) methodPointer.execute());
		assertEquals(3, m_stack.getSize());
	}

	public void testIMethodDelegate_Pop() {
		System.out.println();
		m_stack.push("A");
		m_stack.push("B");
		m_stack.push("C");

		assertEquals(3, m_stack.getSize());

		// IMethodDelegate
		IMethodDelegate methodPointer = m_stack.getTestAPI().getMethodDelegate(
				"pop");
		// Each execute pops one item, giving C, B, A as the size drops 3 to 2 to 1 to 0.
		assertEquals("C", (String) methodPointer.execute());
		assertEquals(2, m_stack.getSize());

		assertEquals("B", (String) methodPointer.execute());
		assertEquals(1, m_stack.getSize());

		assertEquals("A", (String) methodPointer.execute());
		assertEquals(0, m_stack.getSize());
	}

	public void testIMethodDelegate_Push() {
		System.out.println();
		// IMethodDelegate Push
		IMethodDelegate methodPointer = m_stack.getTestAPI().getMethodDelegate(
				"push");
		{
			// The push delegate overrides execute(Object) and forwards the argument to push.
			methodPointer.execute("A");
			assertEquals(1, m_stack.getSize());
			assertEquals("A", m_stack.top());
		}
		{
			methodPointer.execute("B");
			assertEquals(2, m_stack.getSize());
			assertEquals("B", m_stack.top());
		}
		{
			methodPointer.execute("C");
			assertEquals(3, m_stack.getSize());
			assertEquals("C", m_stack.top());
		}
	}

	/**
	 * There are no asserts: the test passes when no contract check throws during the pushes and
	 * top.
	 */
	public void testClassInvariant() {
		m_stack.push("A");
		m_stack.push("B");
		m_stack.top();
	}
}
