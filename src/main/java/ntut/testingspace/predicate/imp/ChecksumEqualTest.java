/*
 * Checks ChecksumEqual with the default CRC32 and with Adler32 on plain objects, strings,
 * integers, CompFixture and an array of StackDBC stacks, including that changes after construction
 * are caught.
 */
package ntut.testingspace.predicate.imp;

import java.util.zip.Adler32;

import junit.framework.TestCase;

import ntut.testingspace.dft.core.imp.HierarchicalByter;
import ntut.testingspace.dft.core.imp.StackDBC;
import ntut.testingspace.predicate.IRelation;

public class ChecksumEqualTest extends TestCase {

	/*
	 * Test method for 'ntut.testingspace.predicate.imp.ChecksumEqual.evaluate(Object)'
	 */
	public void testEvaluateForObject() {		
		
		Object objA = new Object();
		Object objB = new Object();
		Object objC;
		
		objC = objA;
		
		// The test expects two distinct plain Objects to give different checksums, while the same
		// reference reached through another variable matches.
		IRelation theRelation = new ChecksumEqual(objA);
		
		assertEquals(true, theRelation.evaluate(objA));
		assertEquals(false, theRelation.evaluate(objB));
		assertEquals(true, theRelation.evaluate(objC));
		
	}	
		
	public void testEvaluateForString() {		
		
		String objA = new String("AAAA");
		String objB = new String("AAAA");
		String objC;
		
		objC = objA;
		
		// Separate String instances with equal text are expected to match, so the check follows
		// content, not identity.
		IRelation valueEqual = new ChecksumEqual(objA);
		
		assertEquals(true, valueEqual.evaluate(objA));
		assertEquals(true, valueEqual.evaluate(objB));
		assertEquals(true, valueEqual.evaluate(objC));
		
	}	
	
	public void testEvaluateForInteger() {		
		
		Integer objA = new Integer(10);
		Integer objB = new Integer(10);
		Integer objC;
		
		objC = objA;
		
		IRelation valueEqual = new ChecksumEqual(objA);
		
		assertEquals(true, valueEqual.evaluate(objA));
		assertEquals(true, valueEqual.evaluate(objB));
		assertEquals(true, valueEqual.evaluate(objC));
		
	}
	
	/*
	 * Test method for 'ntut.testingspace.predicate.imp.ChecksumEqual.ChecksumEqual(Object, Checksum)'
	 */
	public void testConstractor_Adler32() {
		
		CompFixture objA = new CompFixture("Today");
		CompFixture objB = new CompFixture("Yesterday");
		CompFixture objC = new CompFixture("Now");
		
		IRelation theRelation = new ChecksumEqual(objA, new Adler32());
		
		assertEquals(true, theRelation.evaluate(objA));
		assertEquals(false, theRelation.evaluate(objB));
		assertEquals(false, theRelation.evaluate(objC));
		
		// Changing the name after construction changes objA's bytes while the stored value stays
		// the same, so objA no longer matches.
		objA.setName("");
		
		assertEquals(false, theRelation.evaluate(objA));
		
	}
	
	public void testComplexObject_ArrayOfStackDBC() {
		
		new HierarchicalByter();
		StackDBC[] theArray;
		
		theArray = new StackDBC[] {new StackDBC(), new StackDBC(), new StackDBC(), new StackDBC()};
		
		theArray[0].push("A");
		theArray[0].push("B");
		theArray[0].push("C");

		for(int i = 0; i < 10; i++) {
			theArray[2].push(new Integer(i));
		}
		
		IRelation theRelation = new ChecksumEqual(theArray, new Adler32());
		
		assertEquals(true, theRelation.evaluate(theArray));
		
		// Pushing "D" alters the array's bytes so it fails; popping it restores the original
		// state, so it matches again.
		theArray[0].push("D");
		
		assertEquals(false, theRelation.evaluate(theArray));
		
		theArray[0].pop();
		
		assertEquals(true, theRelation.evaluate(theArray));
		
	}
}
