/*
 * Checks that HierarchicalByter output, reduced to a CRC32 checksum, stays equal for equal state
 * and changes when array order, field type or field value changes. Each test converts two objects
 * or two states, resets the same CRC32 between them and compares the checksums.
 */
package ntut.testingspace.dft.core.imp;

import java.util.zip.CRC32;

import junit.framework.TestCase;

import ntut.testingspace.predicate.imp.ReferenceEqual;
import ntut.testingspace.predicate.imp.ValueEqual;

public class HierarchicalByterTest extends TestCase {

	protected void setUp() throws Exception {
		super.setUp();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
	}
	
	public void testToBytesEqual_StackDBC(){
		StackDBC stack = new StackDBC();
		
		stack.push("A");
		stack.push("B");
		stack.push("C");
		// Assigned again with the same value before the second conversion, so the state is
		// unchanged and the checksums must match.
		stack.fMax = 500;
		
		HierarchicalByter theByter = new HierarchicalByter();
		byte[] bytes = theByter.toBytes(stack);		
		
		CRC32 crc32 = new CRC32();
		crc32.update(bytes);
		long theCRC32A = crc32.getValue();

		System.out.println("CRC32 A=> " + theCRC32A);
		
		stack.fMax = 500;
				
		bytes = theByter.toBytes( stack );
		
		// reset clears the running value; without it the second checksum would also cover the
		// first bytes.
		crc32.reset();
		crc32.update(bytes);
		long theCRC32B = crc32.getValue();
    	
		System.out.println("CRC32 B=> " + theCRC32B);
		assertEquals(theCRC32A, theCRC32B);
	}
	
	public void testToBytesEqual_ArrayOfTwoString(){
		HierarchicalByter theByter = new HierarchicalByter();

		// Two distinct arrays holding equal strings must give equal bytes, so array identity does
		// not enter the output.
		String[] theArray ={"One", "Two", "Three", "Four"};
		
		byte[] bytes = theByter.toBytes(theArray);
		
		CRC32 crc32 = new CRC32();
		crc32.update(bytes);
		long theCRC32A = crc32.getValue();
    	
		System.out.println("CRC32 A=> " + theCRC32A);
		
		String[] theArray2 ={"One", "Two", "Three", "Four"};
		bytes = theByter.toBytes(theArray2);
    	
		crc32.reset();
		crc32.update(bytes);
		long theCRC32B = crc32.getValue();
		
		System.out.println("CRC32 B=> " + theCRC32B);
		assertEquals(theCRC32A, theCRC32B);
	}
	
	public void testToBytes_ArrayOfTwoStackDBC(){
		HierarchicalByter theByter = new HierarchicalByter();

		StackDBC[] theArray ={new StackDBC(), new StackDBC(), new StackDBC(), new StackDBC()};
		
		byte[] bytes = theByter.toBytes(theArray);

		CRC32 crc32 = new CRC32();
		crc32.update(bytes);
		long theCRC32A = crc32.getValue();
    	
		System.out.println("CRC32 A=> " + theCRC32A);
		
		StackDBC[] theArray2 ={new StackDBC(), new StackDBC(), new StackDBC(), new StackDBC()};
		bytes = theByter.toBytes(theArray2);

		crc32.reset();
		crc32.update(bytes);
		long theCRC32B = crc32.getValue();
    	
		System.out.println("CRC32 B=> " + theCRC32B);
		// Expects two arrays of freshly built instances to differ in checksum.
		assertEquals(false, theCRC32A == theCRC32B);
	}
	
	public void testToBytes_ArrayOfStackDBC(){
		HierarchicalByter theByter = new HierarchicalByter();
		
		StackDBC[] theArray ={new StackDBC(), new StackDBC(), new StackDBC(), new StackDBC()};
		
		byte[] bytes = theByter.toBytes(theArray);
		
		CRC32 crc32 = new CRC32();
		crc32.update(bytes);
		long theCRC32A = crc32.getValue();
    	
		System.out.println("CRC32 A=> " + theCRC32A);
		
		// temp keeps the first element so it can be put back after the swap.
		StackDBC temp = theArray[0];
		
		// Slot 0 now holds the same instance as slot 1; since elements are written in index order,
		// the bytes change.
		theArray[0] = theArray[1];
		bytes = theByter.toBytes(theArray);
		
		crc32.reset();
		crc32.update(bytes);
		long theCRC32B = crc32.getValue();
    	
		System.out.println("CRC32 B=> " + theCRC32B);
		assertEquals(false, theCRC32A == theCRC32B);
		
		// Restoring the original element must reproduce checksum A exactly.
		theArray[0] = temp;
		
		bytes = theByter.toBytes(theArray);
		
		crc32.reset();
		crc32.update(bytes);
		long theCRC32C = crc32.getValue();
    	
		System.out.println("CRC32 C=> " + theCRC32C);
		assertEquals(theCRC32A, theCRC32C);
		
		theArray = null;
		
		// A null input returns the empty array without opening any stream.
		bytes = theByter.toBytes(theArray);
		
		crc32.reset();
		crc32.update(bytes);
		long theCRC32D = crc32.getValue();
    	
		System.out.println("CRC32 D=> " + theCRC32D);
		assertEquals(false, theCRC32A == theCRC32D);
		assertEquals(0L, theCRC32D);// CRC32 of empty input is 0
	}
	
	public void testToBytes_AttributeIsTypeOfInterface_InitialEqula(){
		HierarchicalByter theByter = new HierarchicalByter();
		
		AttributeContainer theAC_A = new AttributeContainer();
		// fRelation is null here, so only the field's "is null" text is written and two fresh
		// containers match.
		byte[] bytes = theByter.toBytes(theAC_A);
		
		CRC32 crc32 = new CRC32();
		crc32.update(bytes);
		long theCRC32A = crc32.getValue();
		
		AttributeContainer theAC_B = new AttributeContainer();
		bytes = theByter.toBytes(theAC_B);
		
		crc32.reset();
		crc32.update(bytes);
		long theCRC32B = crc32.getValue();
		
		assertEquals(theCRC32A, theCRC32B);
	}

	/**
	 * The interface field holds a ValueEqual in one container and a ReferenceEqual in the other.
	 */
	public void testToBytes_AttributeIsTypeOfInterface_DifferentTypeNotEqula(){
		HierarchicalByter theByter = new HierarchicalByter();
		
		AttributeContainer theAC_A = new AttributeContainer();
		// A non-null fRelation is converted by whichever branch its runtime class selects, so a
		// ValueEqual and a ReferenceEqual must yield different bytes.
		theAC_A.fRelation = new ValueEqual(new Integer(10));
		byte[] bytes = theByter.toBytes(theAC_A);
		
		CRC32 crc32 = new CRC32();
		crc32.update(bytes);
		long theCRC32A = crc32.getValue();
		
		AttributeContainer theAC_B = new AttributeContainer();
		theAC_B.fRelation = new ReferenceEqual(new Integer(10));
		bytes = theByter.toBytes(theAC_B);
		
		crc32.reset();
		crc32.update(bytes);
		long theCRC32B = crc32.getValue();
		
		assertEquals(false, theCRC32A == theCRC32B);
	}
	
	public void testToBytes_AttributeIsTypeOfInterface_SameTypeDifferentValueNotEqula(){
		HierarchicalByter theByter = new HierarchicalByter();
		
		AttributeContainer theAC_A = new AttributeContainer();
		theAC_A.fRelation = new ValueEqual(new Integer(10));
		byte[] bytes = theByter.toBytes(theAC_A);
		
		CRC32 crc32 = new CRC32();
		crc32.update(bytes);
		long theCRC32A = crc32.getValue();
		
		AttributeContainer theAC_B = new AttributeContainer();
		// B keeps a null fRelation, which must differ from A's ValueEqual.
		bytes = theByter.toBytes(theAC_B);

		crc32.reset();
		crc32.update(bytes);
		long theCRC32B = crc32.getValue();

		assertEquals(false, theCRC32A == theCRC32B);
		
		// Same class with a different wrapped value: the checksum must still differ from A.
		theAC_B.fRelation = new ValueEqual(new Integer(20));
		
		bytes = theByter.toBytes(theAC_B);
		
		crc32.reset();
		crc32.update(bytes);
		long theCRC32C = crc32.getValue();

		assertEquals(false, theCRC32A == theCRC32C);

		// An equal wrapped value of the same class must bring back checksum A.
		theAC_B.fRelation = new ValueEqual(new Integer(10));

		bytes = theByter.toBytes(theAC_B);
		
		crc32.reset();
		crc32.update(bytes);
		long theCRC32D = crc32.getValue();

		assertEquals(theCRC32A, theCRC32D);
	}
}
