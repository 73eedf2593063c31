/*
 * Tests the object-to-bytes strategies. PrimitiveByter and ToStringByter are checked directly. A
 * new SerializeByter from setUp must throw a RuntimeException for a plain Object and must return
 * bytes for an IntStack holding ten pushed values.
 */
package ntut.testingspace.dft.core.imp;

import junit.framework.TestCase;

public class SerializeByterTest extends TestCase {
	/**
	 * Recreated by setUp before every test, so no byter state carries from one test to the next.
	 */
	SerializeByter fSerializeByte;

	protected void setUp() throws Exception {
		super.setUp();
		fSerializeByte = new SerializeByter();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}

	/**
	 * PrimitiveByter writes a number's raw value, so equal values give equal bytes and an Integer
	 * differs from a Float; ToStringByter gives the bytes of toString.
	 */
	public void testPrimitiveAndToStringByters() {
		PrimitiveByter theByter = new PrimitiveByter();
		assertTrue(java.util.Arrays.equals(theByter.toBytes(new Integer(1)), theByter.toBytes(new Integer(1))));
		assertFalse(java.util.Arrays.equals(theByter.toBytes(new Integer(1)), theByter.toBytes(new Float(1))));
		assertEquals("12", new String(new ToStringByter().toBytes(new Integer(12))));
	}

	public void testNotSerializableObject_Object() {
		Object theObject = new Object();
		try {
			// If toBytes returns, fail throws an AssertionFailedError, which is an Error and not a
			// RuntimeException, so the catch below does not hide the failure.
			assertNotNull(fSerializeByte.toBytes(theObject));
			fail("Apply a Object object to SerializeByte.toBytes should cause an runtime exception because Object does not implement Serializable");
		} catch (RuntimeException e) {
			assertTrue(true);
		}
	}

	public void testSerializableObject_IntStack() {
		IntStack theIntStack = new IntStack();
		for (int i = 0; i < 10; i++) {
			theIntStack.push(i);
		}
		// Checking the size first means a broken push fails here instead of showing up as a
		// serialization result.
		assertEquals(10, theIntStack.getSize());
		try {
			assertNotNull(fSerializeByte.toBytes(theIntStack));
		} catch (RuntimeException e) {
			fail("Apply a IntStack object to SerializeByte.toBytes should not cause any runtime exception because IntStack implements Serializable");
		}
	}
}
