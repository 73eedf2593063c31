package ntut.testingspace.dbc.core.imp;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved values kept in a list and indexed by key position.
 */
public class OldImp {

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

	public void setValue(int aKey, Object aValue) {

		// List.add inserts and shifts later entries, so a key must be between 0 and size(); using
		// an existing key moves the others instead of replacing them.
		fOldValue.add(aKey, aValue);
	}

	public void setValue(int aKey, String aValue) {

		fOldValue.add(aKey, aValue);
	}

	public void setValue(int aKey, int aValue) {

		fOldValue.add(aKey, new Integer(aValue));
	}

	public void setValue(int aKey, long aValue) {

		fOldValue.add(aKey, new Long(aValue));
	}

	public void setValue(int aKey, float aValue) {

		fOldValue.add(aKey, new Float(aValue));
	}

	public void setValue(int aKey, double aValue) {

		fOldValue.add(aKey, new Double(aValue));
	}

	public void setValue(int aKey, boolean aValue) {

		fOldValue.add(aKey, new Boolean(aValue));
	}

	// chars are stored as bytes
	public void setValue(int aKey, char aValue) {

		// Because chars are stored as Byte, byteValue can read them back, and charValue can read
		// stored bytes.
		fOldValue.add(aKey, new Byte((byte) aValue));
	}

	public void setValue(int aKey, byte aValue) {

		fOldValue.add(aKey, new Byte(aValue));
	}

	public Object objectValue(int aKey) {

		return fOldValue.get(aKey);
	}

	/**
	 * Each typed getter throws ClassCastException if another type is stored at that key.
	 */
	public String stringValue(int aKey) {

		return (String) fOldValue.get(aKey);
	}

	public int intValue(int aKey) {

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

		return (char) ((Byte) fOldValue.get(aKey)).byteValue();
	}

	public byte byteValue(int aKey) {

		return ((Byte) fOldValue.get(aKey)).byteValue();
	}
}
