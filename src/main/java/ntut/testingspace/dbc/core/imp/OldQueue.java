package ntut.testingspace.dbc.core.imp;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A FIFO of OldImp frames; the oldest frame is at index 0.
 */
public class OldQueue {

	private List fQueue;

	public OldQueue() {

		fQueue = new ArrayList();
	}
	
	/**
	 * Enqueues the new frame at the tail, after the frame it links to as its previous one, and
	 * returns it for filling; also prints "newFrame".
	 */
	public OldImp newFrame() {
		
		System.out.println("newFrame");
		OldImp old = new OldImp();
		old.fPrevious = size() == 0 ? null : (OldImp) fQueue.get(size() - 1);
		offer( old );
		
		return old;
	}
	

	public int size() {

		return fQueue.size();
	}

	/**
	 * Like peek, but throws instead of returning null when empty.
	 */
	public OldImp element() {

		if (size() == 0) {
			throw new NoSuchElementException();
		}

		return (OldImp) fQueue.get(0);
	}

	/*package*/ boolean offer(OldImp aOld) {

		return fQueue.add(aOld);
	}

	public OldImp peek() {
	
		if ( size() == 0 ) {
			return null;
		}
	
		return (OldImp) fQueue.get(0);
	}

	public OldImp poll() {
	
		if ( size() == 0 ) {
			return null;
		}
	
		return remove();
	}

	public OldImp remove() {

		if (size() == 0) {
			throw new NoSuchElementException();
		}

		// Removing index 0 of an ArrayList shifts every other element, so the cost grows with the
		// queue length.
		return (OldImp) fQueue.remove(0);
	}

}
