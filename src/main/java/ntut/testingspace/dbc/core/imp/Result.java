/*
 * Public, non-final static fields, one per type, starting at that type's default of null, zero or
 * false; any code can reassign them.
 */
package ntut.testingspace.dbc.core.imp;

public final class Result {

	private Result() {

	}

	public static Object OBJECT = null;
	public static int INT = 0;
	public static long LONG = 0;
	public static float FLOAT = 0;
	public static double DOUBLE = 0;
	public static char CHAR = 0;
	public static byte BYTE = 0;
	public static boolean BOOLEAN = false;
}
