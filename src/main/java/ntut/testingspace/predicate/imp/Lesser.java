package ntut.testingspace.predicate.imp;

import java.util.Comparator;

import ntut.testingspace.predicate.IRelation;

/**
 * <CODE>Lesser</CODE>是x是否小於某個特定的元素 y。(比較s是否小於(或等於) t，必須呼叫
 * public int compareTo(Object obj)。
 * 如果比較 訂定物件2個元素x1,x2是否滿足x1<x2 時，必須呼叫
 * public int compare(Object obj1,Object obj2)。
 *
 */
public class Lesser implements IRelation {
	/**
	 * The bound is stored as either a Comparable or a Comparator; fType tells evaluate which cast
	 * to use.
	 */
	Object fComp;
	private Class fType;
	
	/**
	 * Constructor Lesser 
	 * @param aComparable 比較元素，此為可重新排序的 。 
	 */
	public Lesser(Comparable aComparable) {
		super();
		fComp = aComparable;
		fType = Comparable.class;
	}
	
	/**
	 * Constructor Lesser 
	 * @param aComparator 比較元素是以排序器排序的。 
	 */
	public Lesser(Comparator aComparator) {
		super();
		fComp = aComparator;
		fType = Comparator.class;
	}
	/** 
	 * 回傳值是固定的 boolean型態。
	 * 如果比較元素為Comparable 時，要將比較元素 fComp 轉型為 Comparable型態，
	 * 並回應 compareTo 比較的結果。
	 * 如果比較元素為Comparator 時，要將比較元素 fComp 轉型為 Comparator型態，
	 * 並回應 compare 比較的結果。
	 *
	 * @param anObject 要與比較元素比較的物件。
	 * @return boolean結果
	 */ 
	public boolean evaluate(Object anObject) {
		// 如果是Comparable型態不須解構Comparable回應結果。
		if (fType == Comparable.class) {
			// A positive result means the bound is larger, so anObject is below it; e.g. bound 99
			// accepts 98 but not 99.
			return ((Comparable)fComp).compareTo(anObject) > 0;
		}
		// 如果是Comparator型態則須解構Comparator回應結果。
		
		if (fType == Comparator.class) {
			// The comparator is passed itself as the first argument, the same way as in Greater.
			return ((Comparator)fComp).compare(fComp,anObject) > 0;
		}
		return false;
	}
}
