package ntut.commons.util;

/**
 * String helpers for JVM type and method descriptors, such as "(ILjava/lang/String;)V".
 */
public class StringTool {

	/**
	 * "a.b.C" becomes "La/b/C;".
	 */
	public static String classQNameToDescriptor(String aQName) {
		return "L" + aQName.replace('.', '/') + ";";
	}

	/**
	 * Adds aType as the first parameter of aDescriptor.
	 */
	public static String insertParameter(String aDescriptor, String aType) {
		// Assumes aDescriptor starts with '(': "(I)V" with "J" becomes "(JI)V".
		return "(" + aType + aDescriptor.substring(1);
	}

	/**
	 * Adds aType as the last parameter of aDescriptor.
	 */
	public static String appendParameter(String aDescriptor, String aType) {
		int theEnd = aDescriptor.indexOf(')');
		// "(I)V" with "J" becomes "(IJ)V"; without ')' the index is -1 and substring throws.
		return aDescriptor.substring(0, theEnd) + aType + aDescriptor.substring(theEnd);
	}

	/**
	 * The return type of aDescriptor, "V" for void.
	 */
	public static String getReturnType(String aDescriptor) {
		// "(I)[J" gives "[J".
		return aDescriptor.substring(aDescriptor.indexOf(')') + 1);
	}

	/**
	 * aDescriptor with its return type replaced by aType.
	 */
	public static String setReturnType(String aDescriptor, String aType) {
		return aDescriptor.substring(0, aDescriptor.indexOf(')') + 1) + aType;
	}
}
