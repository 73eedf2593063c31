/*
 * Tests whether an object lies in an inclusive range whose ends are either Comparable values or
 * Comparator objects; the constructor used records which kind, and evaluate branches on it.
 */
package ntut.testingspace.predicate.imp;

import java.util.Comparator;

import ntut.testingspace.predicate.IRelation;

public class Between implements IRelation {
	
	private Object fCompLower, fCompUpper;
	private Class fType;
	
	public Between(Comparable aLower, Comparable aUpper) {
		fCompLower = aLower;
		fCompUpper = aUpper;
		fType = Comparable.class;
	}
	
	public Between(Comparator aLower, Comparator aUpper) {
		fCompLower = aLower;
		fCompUpper = aUpper;
		fType = Comparator.class;
	}

	public boolean evaluate(Object anObject) {
		if(fType == Comparable.class) {
			if( (((Comparable) fCompLower).compareTo(anObject) <= 0) && 
				(((Comparable) fCompUpper).compareTo(anObject) >= 0))
			{
				return true;
			}
		} else if(fType == Comparator.class) {
			// Each Comparator end compares itself with the argument: with CompFixture ends of
			// length 5 and 9, a length-7 object gives -1 and 1, so the result is true.
			if( (((Comparator) fCompLower).compare(fCompLower, anObject) <= 0) && 
				(((Comparator) fCompUpper).compare(fCompUpper, anObject) >= 0))
			{
				return true;
			}
		}
		return false;
	}

}
