package ntut.testingspace.predicate.imp;

import java.util.Comparator;

import ntut.testingspace.predicate.IRelation;

/**
 * <CODE>Greater</CODE>
 * 是x是否大於某個特定的元素 y。(比較s是否大於(或等於) t，必須呼叫
 * public int compareTo(Object obj)。
 * 如果比較 訂定物件2個元素x1,x2是否滿足x1>x2 時，必須呼叫
 * public int compare(Object obj1,Object obj2)。
 *
 */
public class Greater implements IRelation{
	/**
	 * The bound is stored as either a Comparable or a Comparator, and fType records which one so
	 * evaluate knows how to compare.
	 */
	private Object fComp;
	private Class fType;	
	
	/**
	 * Constructor Greater 
	 * @param aComparable 比較元素，此為可重新排序的。 
	 */
	public Greater(Comparable aComparable) {
		super();
		fComp = aComparable;
		fType = Comparable.class;
	}
	// fType=Comparable
	/**
	 * Constructor Greater 
	 * @param aComparator 比較元素是以排序器排序的。
	 */
	public Greater(Comparator aComparator) {
		super();
		fComp = aComparator;
		fType = Comparator.class;
	}
	// fType = Comparator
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
		// The bound is on the left of compareTo, so a negative result means anObject is greater
		// than the bound; e.g. bound 20, item 100 gives true.
		if (fType == Comparable.class) {
			return ((Comparable)fComp).compareTo(anObject) < 0;
		}
		// 如果是Comparator型態則須解構Comparator回應結果。
		
		if (fType == Comparator.class) {
			
			// The comparator is passed itself as the first argument, so it compares the bound
			// against anObject.
			return ((Comparator)fComp).compare(fComp,anObject) < 0;
		}
		// Reached only if fType matched neither class.
		return false;
	}
}
