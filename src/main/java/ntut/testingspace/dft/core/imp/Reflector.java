/*
 * Collects a class's declared fields up its superclass chain, keeping all of them, only non-static
 * ones or only static ones according to the selector constant.
 */
package ntut.testingspace.dft.core.imp;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedList;
import java.util.List;

public class Reflector {

	public static int ALL_VARIABLES = 0;
	public static int INSTANCE_VARIABLES = 1;
	public static int STATIC_VARIABLES = 2;
	
	private static Field[] getVariables(Class aClass, int aType){

		List accum = new LinkedList();
		// Subclass fields come before superclass fields, and both are kept when a subclass reuses
		// a name; a null class or an unknown selector gives an empty array.
		for (; aClass != null; aClass = aClass.getSuperclass()) {
			Field[] fields = aClass.getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				if(aType == ALL_VARIABLES){
					accum.add(fields[i]);
				}else if(aType == INSTANCE_VARIABLES && !Modifier.isStatic(fields[i].getModifiers())){
					accum.add(fields[i]);
				}else if(aType == STATIC_VARIABLES && Modifier.isStatic(fields[i].getModifiers())){
					accum.add(fields[i]);
				}
			}
		}
		Field[] returnValue = new Field[accum.size()];
		
		return (Field[]) accum.toArray(returnValue);	
	}
	
	public static Field[] getAllKindsOfVariables(Class aClass) {
		return getVariables( aClass, Reflector.ALL_VARIABLES );
	}
	
	public static Field[] getInstanceVariables(Class aClass) {
		return getVariables( aClass, Reflector.INSTANCE_VARIABLES );
	}
	
	public static Field[] getStaticVariables(Class aClass) {
		return getVariables( aClass, Reflector.STATIC_VARIABLES );
	}
}
