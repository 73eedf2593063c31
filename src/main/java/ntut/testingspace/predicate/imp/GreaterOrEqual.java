package ntut.testingspace.predicate.imp;

import java.util.Comparator;

import ntut.testingspace.predicate.IRelation;

/**
 * <CODE>GreaterOrEqual</CODE>
 * GreaterOrEqual架構於predicate以及comparison，是x是否大於某個特定的元素 y。
 * (比較s是否大於(或等於) t，必須呼叫public int compareTo(Object obj)。
 * 如果比較 訂定物件2個元素x1,x2是否滿足x1>x2 時，必須呼叫public int compare(Object obj1,Object obj2)。
 * 此Constractor主要功用為放置要比較的元素(Object fComp),然後以評估變數型態將fComp型態轉換回原始型態，
 * 以決定最後比較方法(compareTo 或 compare)。
 * GreaterOrEqual結構 : 
 * 		private Object fComp;
 *      private Class fType;
 * GreaterOrEqual建構子 : 
 *      public GreaterOrEqual(Comparable aComparable)
 *      public GreaterOrEqual(Comparator aComparator)
 * GreaterOrEqual方法 : 
 * 		public boolean evaluate(Object anObject)
 */
public class GreaterOrEqual implements IRelation {
	/**
	 * Same layout as Greater: fType tells evaluate whether fComp is a Comparable or a Comparator.
	 */
	private Object fComp;
	private Class fType;
	
	/**
	 * Constructor GreaterOrEqual 
	 * @param aComparable 比較元素，此為可重新排序的 。 
	 */
	public GreaterOrEqual(Comparable aComparable) {
		super();
		fComp = aComparable;
		fType = Comparable.class;
	}
	
	/**
	 * Constructor GreaterOrEqual 
	 * @param aComparator 比較元素是以排序器排序的。 
	 */
	public GreaterOrEqual(Comparator aComparator) {
		super();
		fComp = aComparator;
		fType = Comparator.class;
	}
	
	/** 
	 * 回傳值是固定的 boolean型態。
	 * 如果比較元素為Comparable 時，要將比較元素 fComp 轉型為 Comparable型態，並回應 compareTo 比較的結果。
	 * 如果比較元素為Comparator 時，要將比較元素 fComp 轉型為 Comparator型態，並回應 compare 比較的結果。
	 * 
	 * @param anObject 要與比較元素比較的物件。
	 * @return boolean結果
	 */
	public boolean evaluate(Object anObject) {
		// 如果是Comparable型態不須解構Comparable回應結果。
		if (fType == Comparable.class) {
			// A result of 0 or below means anObject is at least the bound; e.g. bound 20 accepts
			// 20 and 100 but not 5.
			return ((Comparable)fComp).compareTo(anObject) <= 0;
		}
		// 如果是Comparator型態則須解構Comparator回應結果。
		
		if (fType == Comparator.class) {
			// The comparator receives itself as the first operand and anObject as the second,
			// mirroring the Comparable branch.
			return ((Comparator)fComp).compare(fComp,anObject) <= 0;
		}
		// Returned only when fType is neither class, which the two constructors do not
		// produce.
		return false;
	}
}
