/*
 * Compares objects by checksum. The constructors turn the reference object into bytes
 * (HierarchicalByter unless given), checksum them (CRC32 unless given) and keep the value;
 * evaluate repeats this for its argument and compares the two values.
 */
package ntut.testingspace.predicate.imp;

import java.util.zip.CRC32;
import java.util.zip.Checksum;

import ntut.testingspace.dft.core.IObjectToBytesStrategy;
import ntut.testingspace.dft.core.imp.HierarchicalByter;
import ntut.testingspace.predicate.IRelation;

public class ChecksumEqual implements IRelation {
	
	/**
	 * Fixed at construction, so later changes to the reference object don't move it, while
	 * evaluate sees the argument's current state.
	 */
	private long fValue;
	private Checksum fChecksum;
	private IObjectToBytesStrategy fToByteStrategy;

	public ChecksumEqual(Object aComp) {
		fToByteStrategy = new HierarchicalByter();
		fChecksum = new CRC32(); 
		byte[] theBytes = fToByteStrategy.toBytes(aComp);
		fChecksum.update(theBytes, 0, theBytes.length);
		fValue = fChecksum.getValue();
	}

	public ChecksumEqual(Object aComp, Checksum aChecksum) {
		fToByteStrategy = new HierarchicalByter();
		fChecksum = aChecksum;
		// A supplied Checksum may already hold data, so it is reset first; the constructors that
		// create a new CRC32 start empty.
		fChecksum.reset();
		byte[] theBytes = fToByteStrategy.toBytes(aComp);
		fChecksum.update(theBytes, 0, theBytes.length);
		fValue = fChecksum.getValue();
	}

	public ChecksumEqual(Object aComp, Checksum aChecksum, IObjectToBytesStrategy aToByteStrategy) {
		fToByteStrategy = aToByteStrategy;
		fChecksum = aChecksum;
		fChecksum.reset();
		byte[] theBytes = fToByteStrategy.toBytes(aComp);
		fChecksum.update(theBytes, 0, theBytes.length);
		fValue = fChecksum.getValue();
	}
	
	public ChecksumEqual(Object aComp, IObjectToBytesStrategy aToByteStrategy) {
		fToByteStrategy = aToByteStrategy;
		fChecksum = new CRC32();
		byte[] theBytes = fToByteStrategy.toBytes(aComp);
		fChecksum.update(theBytes, 0, theBytes.length);
		fValue = fChecksum.getValue();
	}

	public boolean evaluate(Object anObject) {
		byte[] theBytes = fToByteStrategy.toBytes(anObject);
		// Reset is needed because update accumulates; without it, earlier bytes would mix into
		// this value.
		fChecksum.reset();
		fChecksum.update(theBytes, 0, theBytes.length);
		long theChecksum = fChecksum.getValue();
		return fValue == theChecksum;
	}

}
