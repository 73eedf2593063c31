/*
 * Tests identity: evaluate is true only when the argument is the very object given to the
 * constructor, so equal but distinct objects fail, and null matches a null expectation.
 */
package ntut.testingspace.predicate.imp;

import ntut.testingspace.predicate.IRelation;

/**
 * 用來比較兩個reference是否為同一個位置
 */
public class ReferenceEqual implements IRelation {

	private Object fExpected;

	public ReferenceEqual(Object aExpected) {
		fExpected = aExpected;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see IRelation#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object anObject) {

		if (anObject == fExpected)
			return true;
		return false;
	}

}
