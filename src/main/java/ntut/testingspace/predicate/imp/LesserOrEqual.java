/*
 * Holds one reference value and answers whether a given object is less than or equal to it. The
 * constructor that runs decides which comparison style evaluate uses.
 */
package ntut.testingspace.predicate.imp;

import java.util.Comparator;

import ntut.testingspace.predicate.IRelation;

/**
 * 比較大小是不是可以用Comparable或是Comparator<br>
 * 如果給的object實作了Comparable就使用Comparable<br>
 * 如果是Comparator就使用Comparator<br>
 * 如果都不是就回傳false<br>
 * 哪一種type可以用哪一種就在constractor時定下來<br>
 */
public class LesserOrEqual implements IRelation {

	private Object fComp;
	/**
	 * Set by the constructor to Comparable.class or Comparator.class; evaluate branches on it by
	 * identity with ==.
	 */
	private Class fType;
	
	public LesserOrEqual(Comparable aComparable) {
		fComp = aComparable;
		fType = Comparable.class;
	}

	public LesserOrEqual(Comparator aComparator) {
		fComp = aComparator;
		fType = Comparator.class;
		
	}
	public boolean evaluate(Object anObject) {
		boolean theResult = false;
		if ( fType == Comparable.class) {
			// Example: stored 20, evaluate(5) gives 20.compareTo(5) > 0, so true; evaluate(100)
			// gives a negative result, so false.
			theResult = ((Comparable)fComp).compareTo(anObject) >= 0;
		}
		else if (fType == Comparator.class) {
			theResult = ((Comparator)fComp).compare(fComp,anObject) >= 0;
		}
		return theResult;
	}



}
