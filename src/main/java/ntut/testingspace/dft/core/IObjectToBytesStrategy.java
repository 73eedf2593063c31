package ntut.testingspace.dft.core;

/**
 *
 * It defines a common interface for objects to convert their state to bytes
 */
public interface IObjectToBytesStrategy {
    /**
     *
     * Return a corresponding byte array that represents the state of the target object
     *
     * @param aObject The target object wanted to convert to a byte array
     * @return The corresponding byte array that represents its state
     */
    byte[] toBytes(Object aObject);
}
