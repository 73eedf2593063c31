/*
 * Writes a single boxed value after an object-stream header: Integer, Long, Float, Double and
 * Character go out as raw primitive bytes, and every other value, null included, goes out as a
 * serialized object.
 */
package ntut.testingspace.dft.core.imp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import ntut.testingspace.dft.core.IObjectToBytesStrategy;

/**
 *
 * The byter implementation for primitive objects
 */
public class PrimitiveByter implements IObjectToBytesStrategy {
    public byte[] toBytes(Object aObject) {
        byte[] theBytes = null;

        ByteArrayOutputStream theByteArrayOS = null;
        ObjectOutputStream theObjectOS = null;

        try {
            theByteArrayOS = new ByteArrayOutputStream();
            theObjectOS = new ObjectOutputStream(theByteArrayOS);

            if(aObject instanceof Integer){
                // writeInt emits four bytes and writeLong eight, so Integer 10 and Long 10 produce
                // different arrays.
                theObjectOS.writeInt( ( (Integer) aObject ).intValue() );
            }else if(aObject instanceof Long){
                theObjectOS.writeLong( ( (Long) aObject ).longValue() );
            }else if(aObject instanceof Float){
                theObjectOS.writeFloat( ( (Float) aObject ).floatValue() );
            }else if(aObject instanceof Double){
                theObjectOS.writeDouble( ( (Double) aObject ).doubleValue() );
            }else if(aObject instanceof Character){
                theObjectOS.writeChar( ( (Character) aObject ).charValue() );
            }else{
                // everything else is written as an object
                theObjectOS.writeObject(aObject);
            }
            // Primitive writes sit in the stream's block-data buffer until flushed; reading the
            // byte array first would miss them.
            theObjectOS.flush();
            theBytes = theByteArrayOS.toByteArray();
        } catch (IOException e) {
            // A non-serializable value in the fallback branch fails here as
            // NotSerializableException and is rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            // Closing in the finally runs on both paths; the object stream is closed first.
            if (theObjectOS != null) {
                try {
                    theObjectOS.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (theByteArrayOS != null) {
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
