/*
 * JUnit 3 tests of OldQueue's first-in, first-out order: offer adds at the tail, remove and poll
 * take from the head, and peek and element read the head without removing it. On an empty queue,
 * remove and element throw NoSuchElementException while poll and peek return null. The last test
 * stores a char in a new frame and reads it back.
 */
package ntut.testingspace.dbc.core.imp;

import java.util.NoSuchElementException;

import junit.framework.TestCase;

public class OldQueueTest extends TestCase {

	public void testEmpty() {
		
		OldQueue oldQueue = new OldQueue();
		
		assertEquals( 0, oldQueue.size() );
	}
	
	public void testOffer() {
		
		OldQueue oldQueue = new OldQueue();
		
		// offer is package-private; the test reaches it because it shares OldQueue's package.
		oldQueue.offer( new OldImp() );
		oldQueue.offer( new OldImp() );
		oldQueue.offer( new OldImp() );
		
		assertEquals( 3, oldQueue.size() );
	}
	
	public void testRemove() {
		
		OldQueue oldQueue = new OldQueue();
		
		OldImp old1 = new OldImp();
		OldImp old2 = new OldImp();
		OldImp old3 = new OldImp();
		
		oldQueue.offer( old1 );
		oldQueue.offer( old2 );
		oldQueue.offer( old3 );
		
		// Frames come back head first, in the order they were offered.
		assertEquals( old1, oldQueue.remove() );
		assertEquals( old2, oldQueue.remove() );
		assertEquals( old3, oldQueue.remove() );
		
		assertEquals( 0, oldQueue.size() );
	}
	
	public void testRemoveEmpty() {
		
		OldQueue oldQueue = new OldQueue();
		
		try {
			oldQueue.remove();
			// Reached only if remove returns instead of throwing; the catch below is the passing
			// path.
			fail();
		} catch ( NoSuchElementException e ) {
			assertTrue( true );
		}
	}
	
	public void testPoll() {
		
		OldQueue oldQueue = new OldQueue();
		
		OldImp old1 = new OldImp();
		OldImp old2 = new OldImp();
		OldImp old3 = new OldImp();
		
		oldQueue.offer( old1 );
		oldQueue.offer( old2 );
		oldQueue.offer( old3 );
		
		// Like remove on a non-empty queue, but the empty case below returns null.
		assertEquals( old1, oldQueue.poll() );
		assertEquals( old2, oldQueue.poll() );
		assertEquals( old3, oldQueue.poll() );
		
		assertEquals( 0, oldQueue.size() );
	}
	
	public void testPollEmpty() {
		
		OldQueue oldQueue = new OldQueue();
		
		assertEquals( null, oldQueue.poll() );
	}
	
	public void testPeek() {
		
		OldQueue oldQueue = new OldQueue();
		
		OldImp old1 = new OldImp();
		OldImp old2 = new OldImp();
		OldImp old3 = new OldImp();
		
		oldQueue.offer( old1 );
		oldQueue.offer( old2 );
		oldQueue.offer( old3 );
		
		assertEquals( old1, oldQueue.peek() );
		// Repeated peeks give the same head, and the size check below shows nothing was removed.
		assertEquals( old1, oldQueue.peek() );
		assertEquals( old1, oldQueue.peek() );
		
		assertEquals( 3, oldQueue.size() );
	}
	
	public void testPeekEmpty() {
		
		OldQueue oldQueue = new OldQueue();
		
		assertEquals( null, oldQueue.peek() );
	}
	
	public void testElement() {
		
		OldQueue oldQueue = new OldQueue();
		
		OldImp old1 = new OldImp();
		OldImp old2 = new OldImp();
		OldImp old3 = new OldImp();
		
		oldQueue.offer( old1 );
		oldQueue.offer( old2 );
		oldQueue.offer( old3 );
		
		assertEquals( old1, oldQueue.element() );
		assertEquals( old1, oldQueue.element() );
		assertEquals( old1, oldQueue.element() );
		
		assertEquals( 3, oldQueue.size() );
	}

	public void testElementEmpty() {
		
		OldQueue oldQueue = new OldQueue();
		
		try {
			oldQueue.element();
			fail();
		} catch ( NoSuchElementException e ) {
			assertTrue( true );
		}
	}

	public void testCharValue() {

		// newFrame also prints "newFrame"; as the queue's first frame, its previous link is null.
		OldImp old = new OldQueue().newFrame();
		// The char is boxed to a Character on store and unboxed by charValue.
		old.setValue( 0, '\u00e9' );

		assertEquals( '\u00e9', old.charValue( 0 ) );
	}
}
