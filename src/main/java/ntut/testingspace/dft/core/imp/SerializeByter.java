/*
 * Converts one Serializable object to bytes with standard Java serialization, writing it to an
 * object stream over an in-memory buffer and returning the buffer's contents.
 */
package ntut.testingspace.dft.core.imp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import ntut.testingspace.dft.core.IObjectToBytesStrategy;

/**
 *
 * Translate a Serializable object to a byte array
 * Note that complex objects involved (references) should be checked if they are Serializable
 *
 */
public class SerializeByter implements IObjectToBytesStrategy {

    public byte[] toBytes(Object aObject) {
        byte[] theBytes = null;

        // isInstance is false for null, so a null input is rejected here too, before any stream is
        // opened.
        if (Serializable.class.isInstance(aObject) == false) {
            throw new RuntimeException(
                    "The object does not impelemt Serializable interface");
        }

        ByteArrayOutputStream theByteArrayOS = null;
        ObjectOutputStream theObjectOS = null;

        try {
            theByteArrayOS = new ByteArrayOutputStream();
            theObjectOS = new ObjectOutputStream(theByteArrayOS);

            // Referenced objects are serialized as well; a non-serializable one raises
            // NotSerializableException, which is wrapped unchecked below.
            theObjectOS.writeObject(aObject);
            // Flush before reading the buffer so the object stream's buffered bytes are included.
            theObjectOS.flush();
            theByteArrayOS.flush();
            theBytes = theByteArrayOS.toByteArray();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }finally{
            // Closed in the finally on success and failure; close errors are only printed.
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
