/*
 * Turns an object into bytes by walking its instance fields recursively. Null gives an empty
 * array, and arrays concatenate their elements' bytes in index order. Other objects write each
 * field through SerializeByter when its value is Serializable, or through a recursive call
 * otherwise. An object with no instance fields is written as its toString text.
 */
package ntut.testingspace.dft.core.imp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import ntut.testingspace.dft.core.IObjectToBytesStrategy;

/**
 *
 * Can translate any object to a byte array
 * The translation is done by two steps of reflection:
 * step 1. traverse the object's instance variables step by step
 * step 2. translate the primitive state to a byte array
 */
public class HierarchicalByter implements IObjectToBytesStrategy {
	public byte[] toBytes(Object aObject) {
		// Starts empty, so a null input, or an IllegalAccessException raised before toByteArray,
		// returns a zero-length array.
		byte[] theBytes = {};
		if(aObject == null){
			return theBytes;
		}
		ByteArrayOutputStream theByteArrayOS = null;
		ObjectOutputStream theObjectOS = null;
		
		try {
			theByteArrayOS = new ByteArrayOutputStream();
			theObjectOS = new ObjectOutputStream(theByteArrayOS);
			
			if( aObject.getClass().isArray() ){ // for array class
				System.out.println("is Array");
				aObject.getClass().getComponentType();
				int theSize = Array.getLength(aObject);
				
				for(int j=0; j< theSize ; j++){
					// Each recursive call returns a complete stream with its own header, embedded
					// here as raw data; swapping two elements therefore changes the output.
					theObjectOS.write( this.toBytes(Array.get(aObject, j)) );
				}
			}else{
				Field[] fs = Reflector.getInstanceVariables(aObject.getClass());
		
				if(fs.length != 0){
					for (int i = 0; i < fs.length; i++) {
						System.out.print("Field[" + i + "] = " + fs[i] + " = ");
						try {
							// Needed for private fields; otherwise get throws
							// IllegalAccessException.
							fs[i].setAccessible(true);
							if(fs[i].get(aObject) == null){
								// Field.toString carries the declaring class, type and name, so
								// the text differs per field but is the same for every null value
								// in that field.
								theObjectOS.writeUTF(fs[i] + " is null");
							}
							else if(Serializable.class.isInstance(fs[i].get(aObject))){
								System.out.println("is serializable");
								System.out.println( fs[i].get(aObject).toString() );
								SerializeByter sb = new SerializeByter();
								theObjectOS.write(sb.toBytes(fs[i].get(aObject)));
							}
							else if(fs[i].getType().isPrimitive()){
								System.out.println("isPrimitive");
								theObjectOS.writeObject( fs[i].get(aObject) );
							}
							else if(fs[i].getType().isArray()){
								System.out.println("isArray");
								theObjectOS.write( this.toBytes(fs[i].get(aObject)) );
							}
							else if(fs[i].getType().isInterface()){
								System.out.println("isInterface");
								theObjectOS.write( this.toBytes(fs[i].get(aObject)) );
							}
							else{
								System.out.println("isOther (should be class)");
								theObjectOS.write( this.toBytes(fs[i].get(aObject)) );
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}else{
					// no instance variables: fall back to the string form
					theObjectOS.writeUTF(aObject.toString());
				}
			}	
			
			// Flushing the object stream pushes its buffered block data into the byte array before
			// it is read.
			theObjectOS.flush();
			theByteArrayOS.flush();
			theBytes = theByteArrayOS.toByteArray();

		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}finally{
			if(theObjectOS != null){
				try {
					theObjectOS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(theByteArrayOS != null){
				try {
					theByteArrayOS.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return theBytes;
	}	
}
