package ntut.testingspace.dft.core.imp;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads fields and calls methods of an object regardless of their access modifiers. Members are
 * looked up in the object's class and then in its superclasses.
 */
public class PrivilegedAccessor {

	public static Object getValue(Object anObject, String aFieldName)
			throws IllegalAccessException, NoSuchFieldException {
		// The first class from the subclass upward wins, so a field hides a superclass field of
		// the same name.
		for (Class theClass = anObject.getClass(); theClass != null; theClass = theClass.getSuperclass()) {
			try {
				Field theField = theClass.getDeclaredField(aFieldName);
				// Needed to read private and protected fields.
				theField.setAccessible(true);
				return theField.get(anObject);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(aFieldName);
	}

	/**
	 * The class of each argument is taken as the parameter type; a null array means no arguments.
	 */
	public static Object invokeMethod(Object anObject, String aMethodName, Object[] anArgs)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Class[] theTypes = new Class[anArgs == null ? 0 : anArgs.length];
		for (int i = 0; i < theTypes.length; i++) {
			// A null argument throws NullPointerException here, and a primitive parameter never
			// matches, because an int argument arrives as Integer.
			theTypes[i] = anArgs[i].getClass();
		}
		return invokeMethod(anObject, aMethodName, theTypes, anArgs);
	}

	/**
	 * Parameter types match by class name, so a class of another class loader stands for its
	 * namesake.
	 */
	public static Object invokeMethod(Object anObject, String aMethodName, Class[] aTypes, Object[] anArgs)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// Null types mean a method with no parameters.
		if (aTypes == null) aTypes = new Class[0];
		for (Class theClass = anObject.getClass(); theClass != null; theClass = theClass.getSuperclass()) {
			Method[] theMethods = theClass.getDeclaredMethods();
			for (int i = 0; i < theMethods.length; i++) {
				// Within one class, the first matching entry from getDeclaredMethods wins; that
				// order is unspecified.
				if (theMethods[i].getName().equals(aMethodName)
						&& hasParameterTypes(theMethods[i], aTypes)) {
					theMethods[i].setAccessible(true);
					return theMethods[i].invoke(anObject, anArgs);
				}
			}
		}
		// Reached only when no class in the chain declares a matching method.
		throw new NoSuchMethodException(aMethodName);
	}

	private static boolean hasParameterTypes(Method aMethod, Class[] aTypes) {
		Class[] theTypes = aMethod.getParameterTypes();
		if (theTypes.length != aTypes.length) return false;
		for (int i = 0; i < theTypes.length; i++) {
			// Names compare, not Class objects.
			if (!theTypes[i].getName().equals(aTypes[i].getName())) return false;
		}
		return true;
	}
}
