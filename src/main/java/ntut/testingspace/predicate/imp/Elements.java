package ntut.testingspace.predicate.imp;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ntut.testingspace.dft.core.imp.PrivilegedAccessor;
import ntut.testingspace.predicate.IRelation;

/**
 * 指定從容器中讓 invokeMethod 的回傳值符合 aRel 條件的元素<br>
 * Suppose:<br>
 * collection 中有 element <br>
 * element 中有 method abc() --> return x; <br>
 * in aRel x >= 100 <br>
 * then (suchThat) 將回傳 collection 中, return value 為 x >= 100 
 * 的 element 集合<br>
 *
 */
public class Elements {
	/**
	 * 從 aCol 抓符合 aRel 條件的 Element<br>
	 */
	public Collection suchThat(Collection aCol, IRelation aRel) {
		// A new Vector is returned on every call, so callers may modify the result without
		// touching aCol.
		Collection theColl = new Vector();
		// An empty input returns the empty result early, but a null aCol fails here with a
		// NullPointerException before the try block.
		if (aCol.size() == 0) return theColl;

		try {
			Iterator iter = aCol.iterator();
			while (iter.hasNext()) {
				Object theElement = iter.next();
				if (aRel.evaluate(theElement)) theColl.add(theElement);
			}
			return theColl;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure from aRel is printed and rethrown unchecked, so a partial result is
			// never returned.
			throw new RuntimeException(e);
		}
	}
	/**
	 * 從 aCol 抓出符合 aRel 條件的 Element<br>
	 * aParam 是 aMethodName 的傳入參數<br>
	 */
	public Collection suchThat(Collection aCol, String aMethodName,
			Object[] aParam, IRelation aRel) {
		Collection theColl = new Vector();
		if (aCol.size() == 0) return theColl;

		try {
			Iterator iter = aCol.iterator();
			while (iter.hasNext()) {
				Object theElement = iter.next();
				// The relation is applied to the method's return value, but the element itself is
				// what gets collected.
				Object theReturn = PrivilegedAccessor.invokeMethod(theElement,
						aMethodName, aParam);
				if (aRel.evaluate(theReturn)) theColl.add(theElement);
			}
			return theColl;
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * 單一參數版本的 suchThat <br>
	 * 這個函式可以從 aCol 抓出符合 aRel 條件的 Element<br>
	 * aParam 是 aMethodName 的傳入參數<br>
	 */
	public Collection suchThat(Collection aCol, String aMethodName,
			Object aParam, IRelation aRel) {
		// Wraps the single argument in a one-element array, so a null aParam is still passed as
		// one null argument.
		Object[] objs = { aParam };
		return suchThat(aCol, aMethodName, objs, aRel);
	}
}
