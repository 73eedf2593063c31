/*
 * Records, per thread, whether an assertion is under way, keeping threads in a shared static map
 * that works as a set and is guarded by the class monitor. Also trims leading frames from an
 * exception's stack trace.
 */
package ntut.testingspace.dbc.core.imp;

import java.util.HashMap;
import java.util.Map;

public class DBCRuntime {

	// Threads currently holding the assertion lock
	private static Map fMap = new HashMap();
	
	
	public synchronized static boolean isNestedAsseration() {
		
		return fMap.containsKey( Thread.currentThread() );
	}
	
	public synchronized static void lock() {
		
		// Locking twice keeps one entry, and one releaseLock clears it; no count is kept.
		if ( !fMap.containsKey( Thread.currentThread() ) ) {
			fMap.put( Thread.currentThread(), Thread.currentThread() );
		}
	}
	
	public synchronized static void releaseLock() {
			
		if ( fMap.containsKey( Thread.currentThread() ) ) {
			fMap.remove( Thread.currentThread() );
		}		
	}
	
	// Drops the first stackFrameIndex frames from the exception's stack trace
	public static void setStackTraceElement( Exception e, int stackFrameIndex ) {

		// E.g. 5 frames with index 2 give length 3, keeping frames 2 to 4; an index equal to the
		// length leaves an empty trace, and a larger one throws NegativeArraySizeException.
		int length = e.getStackTrace().length - stackFrameIndex;

		StackTraceElement[] ste = new StackTraceElement[ length ];
		System.arraycopy( e.getStackTrace(), stackFrameIndex, ste, 0, length );
		e.setStackTrace( ste );
	}

}
