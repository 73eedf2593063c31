/*
 * Holds a span of bytecode offsets with inclusive begin and end, where -1 marks an unset bound,
 * plus an offset subtracted from the end to find the last opcode.
 */
package ntut.testingspace.dbc.core.internal.instrument;

public class BytecodeRange {
	public static final int BYTECODE_RANGE_OFFSET = 0x02;
	private int fBegin;
	private int fEnd;
	/**
	 * Constructors that take no offset keep this default of 2.
	 */
	private int fOffset = BYTECODE_RANGE_OFFSET;
	
	public BytecodeRange() {
		setBegin(-1);
		setEnd(-1);
	}
	
	public BytecodeRange(int aOffset) {
		setBegin(-1);
		setEnd(-1);
		fOffset = aOffset;
	}
	
	public BytecodeRange(int aBegin, int aEnd) {
		setBegin(aBegin);
		setEnd(aEnd);
	}
	
	public BytecodeRange(int aBegin, int aEnd, int aOffset) {
		setBegin(aBegin);
		setEnd(aEnd);
		fOffset = aOffset;
	}
	
	/**
	 * Inclusive size, or 0 while either bound is negative: begin 21 and end 25 give 5.
	 */
	public int getLength() {
		if ((getEnd() >= 0) && (getBegin() >= 0)) {
			return getEnd() - getBegin() + 1;
		} else {
			return 0;
		}
	}
	
	public int getBegin() {
		return fBegin;
	}
	
	public void setBegin(int begin) {
		fBegin = begin;
	}
	
	public int getEnd() {
		return fEnd;
	}
	
	public void setEnd(int end) {
		fEnd = end;
	}
	
	public String toString() {
		return new StringBuffer("Begin : ").append(getBegin())
										   .append(", End: ")
										   .append(getEnd())
										   .append(", LastOPCode: ")
										   .append(getLastOpCodeIndex())
										   .toString();
	}
	
	/**
	 * With the default offset of 2, an end of 25 gives 23.
	 */
	public int getLastOpCodeIndex() {
		return getEnd() - fOffset;
	}
	
	/**
	 * Unlike getLength, leaves out the end byte and skips the sign check: 21 to 25 gives 4.
	 */
	public int length() {
		return fEnd - fBegin;
	}
	
	public int getOffset() {
		return fOffset;
	}
	
	public void setOffset(int offset) {
		fOffset = offset;
	}
}
