/*
 * Runs through DBCRuntime's nesting check: sub1 and getSize call invarant only while
 * isNestedAsseration() is false, and invarant calls getSize under the lock, so this mutual call
 * ends only if that check turns true while the lock is held.
 */
package ntut.testingspace.dft.core.imp;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.imp.DBCRuntime;

/**
 *
 * To verify a design by contract mechanism for code instrumentation is feasible
 */
public class DBCRuntimeTest extends TestCase {
	
	public void testX(){
		sub1();
		if(!DBCRuntime.isNestedAsseration()){
			invarant();
			sub1();
		}
		System.out.println("testX");
	} 

	public Void sub1(){
		if(!DBCRuntime.isNestedAsseration()){
			System.out.println("sbu1 - invarant");
			invarant();
		}
		System.out.println("sbu1");
		return null;
	}

	public void invarant(){
		DBCRuntime.lock();
		try {
			getSize();
		} finally {
			DBCRuntime.releaseLock();
		}
	}
	
	public int getSize(){
		if(!DBCRuntime.isNestedAsseration()){
			System.out.println("getSize - getSize");
			invarant();
		}
		
		return 10;
	}
	
}
