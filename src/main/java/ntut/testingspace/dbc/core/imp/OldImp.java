/*
 * Holds one frame of saved values in a list indexed by int key, growing the list on demand.
 * Primitive setters box their value, and each typed getter casts the stored object back.
 * fPrevious, set by OldQueue.newFrame, links a frame to the one queued before it.
 */
package ntut.testingspace.dbc.core.imp;

import java.util.ArrayList;
import java.util.List;

public class OldImp {

	/**
	 * Index equals key; slots never written hold null.
	 */
	private List fOldValue;

	/*package*/ OldImp fPrevious;

	public OldImp() {

		fOldValue = new ArrayList();
	}

	/**
	 * The frame that the queue held before this one, a superclass's in a subcontract, or null.
	 */
	public OldImp previous() {

		return fPrevious;
	}

	public int size() {

		return fOldValue.size();
	}

	/**
	 * Stores the value under the key, in place of one stored there before; keys between the last
	 * one and this one hold null.
	 */
	private void put(int aKey, Object aValue) {

		// E.g. on an empty list, key 2 adds three nulls and then sets index 2, giving size 3. A
		// negative key adds nothing, and set then throws IndexOutOfBoundsException.
		while (fOldValue.size() <= aKey) {
			fOldValue.add(null);
		}
		fOldValue.set(aKey, aValue);
	}

	public void setValue(int aKey, Object aValue) {

		put(aKey, aValue);
	}

	public void setValue(int aKey, String aValue) {

		put(aKey, aValue);
	}

	public void setValue(int aKey, int aValue) {

		// Each primitive is boxed in its wrapper, so a getter for another type throws
		// ClassCastException.
		put(aKey, new Integer(aValue));
	}

	public void setValue(int aKey, long aValue) {

		put(aKey, new Long(aValue));
	}

	public void setValue(int aKey, float aValue) {

		put(aKey, new Float(aValue));
	}

	public void setValue(int aKey, double aValue) {

		put(aKey, new Double(aValue));
	}

	public void setValue(int aKey, boolean aValue) {

		put(aKey, new Boolean(aValue));
	}

	public void setValue(int aKey, char aValue) {

		put(aKey, new Character(aValue));
	}

	public void setValue(int aKey, byte aValue) {

		put(aKey, new Byte(aValue));
	}

	public Object objectValue(int aKey) {

		// A key at or past size() throws IndexOutOfBoundsException rather than returning null.
		return fOldValue.get(aKey);
	}

	public String stringValue(int aKey) {

		return (String) fOldValue.get(aKey);
	}

	public int intValue(int aKey) {

		// A padding slot holds null, so unboxing it here throws NullPointerException.
		return ((Integer) fOldValue.get(aKey)).intValue();
	}

	public long longValue(int aKey) {

		return ((Long) fOldValue.get(aKey)).longValue();
	}

	public float floatValue(int aKey) {

		return ((Float) fOldValue.get(aKey)).floatValue();
	}

	public double doubleValue(int aKey) {

		return ((Double) fOldValue.get(aKey)).doubleValue();
	}

	public boolean booleanValue(int aKey) {

		return ((Boolean) fOldValue.get(aKey)).booleanValue();
	}

	public char charValue(int aKey) {

		return ((Character) fOldValue.get(aKey)).charValue();
	}

	public byte byteValue(int aKey) {

		return ((Byte) fOldValue.get(aKey)).byteValue();
	}
}
