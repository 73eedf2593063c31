/*
 * Static identity helpers, one per type, each returning its argument as is; Object and String give
 * back the same reference, not a copy.
 */
package ntut.testingspace.dbc.core.imp;

public final class Old {

	private Old() {

	}

	public static Object Object(Object aParam) {

		return aParam;
	}

	public static String String(String aParam) {

		return aParam;
	}

	public static int Int(int aParam) {

		return aParam;
	}

	public static long Long(long aParam) {

		return aParam;
	}

	public static float Float(float aParam) {

		return aParam;
	}

	public static double Double(double aParam) {

		return aParam;
	}

	public static boolean Boolean(boolean aParam) {

		return aParam;
	}

	public static char Char(char aParam) {

		return aParam;
	}

	public static byte Byte(byte aParam) {

		return aParam;
	}
}
