/*
 * Describes a table of values addressed by int key, with one setter for Object, String and each
 * primitive type, and a typed getter for each of those types. A value should be read back with the
 * getter matching the type it was stored as.
 */
package ntut.testingspace.dbc.core;

public interface IOld {

	public int size();


	public void setValue(int aKey, Object aValue);

	public void setValue(int aKey, String aValue);

	public void setValue(int aKey, int aValue);

	public void setValue(int aKey, long aValue);

	public void setValue(int aKey, float aValue);

	public void setValue(int aKey, double aValue);

	public void setValue(int aKey, boolean aValue);

	public void setValue(int aKey, char aValue);

	public void setValue(int aKey, byte aValue);


	public Object objectValue(int aKey);

	public String stringValue(int aKey);

	public int intValue(int aKey);

	public long longValue(int aKey);

	public float floatValue(int aKey);

	public double doubleValue(int aKey);

	public boolean booleanValue(int aKey);

	public char charValue(int aKey);

	public byte byteValue(int aKey);
}
