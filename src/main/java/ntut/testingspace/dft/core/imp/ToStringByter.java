/*
 * Turns an object into the bytes of its toString text, encoded with the platform default charset.
 */
package ntut.testingspace.dft.core.imp;

import ntut.testingspace.dft.core.IObjectToBytesStrategy;

public class ToStringByter implements IObjectToBytesStrategy{
	
	public byte[] toBytes(Object aObject) {
		return aObject.toString().getBytes();
	}
}
