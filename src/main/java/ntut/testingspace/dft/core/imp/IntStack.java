package ntut.testingspace.dft.core.imp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class IntStack implements Serializable {
	// Implementation notes:
	// fTable[0],fTable[1],... fTable[getSize()-1] represent the
	// objects, with the top of stack at fTable[getSize()-1].

	private Vector fTable = new Vector();
	/**
	 * Written into the serialized form, so every instance's bytes include this name.
	 */
	private String fInternalName = "test Serializable";
	// Create an empty stack

	public IntStack() {
		
	}

	// Number of objects in the stack

	public int getSize() {
		return fTable.size();
	}

	// Return true if and only if the stack is empty
	public boolean isEmpty() {
		return getSize() <= 0;
	}

	// Get the top object in the stack
	public int top() {
		// Throws on an empty stack, since the index becomes -1; pop does the same.
		return ((Integer) fTable.get(getSize()-1)).intValue();
	}

	// Push an object on the stack

	public void push(int aItem) {
		fTable.add(new Integer(aItem));
	}

	// Remove and return top object from stack
	public int pop() {
	    int theResult = ((Integer) fTable.remove(fTable.size()-1)).intValue();
		return theResult;
	}
	
	/**
	 * Writes the count, the name, then each item bottom to top; two stacks with the same items
	 * give the same bytes.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
        // writes the size, the internal name, then every item
        out.writeInt(getSize());
        out.writeUTF(fInternalName);
        for (int i = 0; i < fTable.size(); i++) {
            out.writeInt(((Integer) fTable.get(i)).intValue());
        }
    }
    /**
     * Reads back what writeObject wrote.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        int theSize = in.readInt();
        fInternalName = in.readUTF();
        fTable = new Vector();
        for (int i = 0; i < theSize; i++) {
            fTable.add(new Integer(in.readInt()));
        }
    }

}
