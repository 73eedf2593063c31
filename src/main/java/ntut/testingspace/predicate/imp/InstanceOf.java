package ntut.testingspace.predicate.imp;

import ntut.testingspace.predicate.IRelation;

/**
 * InstanceOf
 * 被執行之物件根據輸入變數是否為某類型或子類型回應true或false
 * InstanceOf可以評估類型class以及類型實例interface。
 * 架構InstanceOf : 
 *      private Class fExpected;
 * 建構子 : 
 * 		public InstanceOf(Class aExpected)
 * 方法 : 
 * 		public boolean evaluate(Object anObject)
 */
public class InstanceOf implements IRelation {
	private Class fExpected;
	
	/**
	 * InstanceOf
	 * @param aExpected 類型
	 */
	public InstanceOf(Class aExpected) {
		super();
		this.fExpected = aExpected;
	}

	/**
	 * 如果執行變數物件為輸入變數aExpected類型或其子類型的實例回應true
	 * else回應false
	 * @param anObject
	 * @return boolean
	 */
	public boolean evaluate(Object anObject) {
		// The null check makes null always false, whatever type is expected.
		if(anObject != null && fExpected.isInstance(anObject)){
			return true;
		}
		return false;
	}
}
