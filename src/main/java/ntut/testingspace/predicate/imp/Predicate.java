/*
 * Applies an IRelation across a collection: checkForAll reports whether every element satisfies
 * it, checkExist whether at least one does, and getSuchThat collects the elements whose return
 * value from a reflectively invoked method satisfies it. An empty collection makes both checks
 * return false and getSuchThat return an empty Vector. The fContinue flag decides whether the
 * checks stop at the first deciding element or walk the whole collection. Only checkForAll writes
 * per-element outcomes to the IReport. Any exception during iteration is printed and rethrown
 * wrapped in a RuntimeException.
 */
package ntut.testingspace.predicate.imp;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import ntut.testingspace.dft.core.imp.PrivilegedAccessor;
import ntut.testingspace.predicate.IPredicate;
import ntut.testingspace.predicate.IRelation;
import ntut.testingspace.predicate.IReport;

/**
 * 提供與Predicate相關的方法<br>
 * 判斷相關，找出元素</br> 在這裡把fContinue設定為true，會檢查所有元素並把結果都加入報表.<br>
 */
public class Predicate implements IPredicate {

	/**
	 * Defaults to false, so the checks return as soon as the answer is known.
	 */
	private boolean fContinue = false;

	private IReport fReport;

	public Predicate() {
		// The no-argument and boolean constructors both create a BasicReport; the third
		// constructor takes a report from the caller.
		fReport = new BasicReport();
	}
	public Predicate(boolean aIsContinue) {
		fContinue = aIsContinue;
		fReport = new BasicReport();
	}

	public Predicate(boolean aIsContinue, IReport aReport) {
		fContinue = aIsContinue;
		fReport = aReport;
	}

	/**
	 * 傳回結果報表
	 * @return IReport
	 */
	public IReport getReport() {
		return fReport;
	}
	/**
	 * 設定結果報表
	 * @param report
	 */
	public void setReport(IReport report) {
		fReport = report;
	}
	/**
	 * 如果fContinue為ture的話就繼續check下去
	 * 而不會在第一個判斷時就結束. <br>
	 * @return boolean
	 */
	public boolean isContinue() {
		return fContinue;
	}
	/**
	 * 設定是否繼續check<br>
	 * 這是給set的方法<br>
	 * 如果設定為true會一直到最後一個element<br>
	 * @param aIsContinue
	 */
	public void setContinue(boolean aIsContinue) {
		fContinue = aIsContinue;
	}

	/*
	 * For All
	 * @see IPredicate#checkForAll(java.util.Collection, IRelation)
	 */
	public boolean checkForAll(Collection aCol, IRelation aRel) {
		//如果什麼都沒有就是false
		if (aCol.size() == 0) {
			// An empty collection is false here, not the vacuous true of a universal claim, and
			// the relation is never evaluated.
			return false;
		}
		boolean theResult = true;
		try {
			Iterator iter = aCol.iterator();
			while (iter.hasNext()) {
				Object theCurrent = iter.next();
				// Example on 0..99 with Greater(0): element 0 is rejected, so one fail is recorded
				// and, with continue off, false returns at once. With continue on, all 100
				// elements are evaluated, recording 1 fail and 99 successes.
				if (aRel.evaluate(theCurrent) == false) {
					//只要有一個fail就要設定theResult為false
					theResult = false;
					//加入失敗資訊
					fReport.addFail(theCurrent.toString()
							+ " evaluated by " + aRel.toString() + " should be ture but was false");
					//如果不需要繼續check回傳結果
					if ( !isContinue()) {
						return theResult;
					}
				}else {
					//加入成功資訊
					fReport.addSuccess(theCurrent.toString()
							+ "evaluated by " + aRel.toString() + " was success");
				}
			}
			return theResult;

		}catch (Exception e) {
			theResult = false;
			e.printStackTrace();
			// Callers see any exception from the relation or the iterator as an unchecked
			// RuntimeException, with the caught exception as its cause.
			throw new RuntimeException(e);
		}

	}

	/*
	 * Exist
	 * @see IPredicate#checkExist(java.util.Collection, IRelation)
	 */
	public boolean checkExist(Collection aCol, IRelation aRel) {
		//如果什麼都沒有就是false
		if (aCol.size() == 0) {
			return false;
		}
		boolean theResult = false;
		try {
			Iterator iter = aCol.iterator();
			while (iter.hasNext()) {
				Object theCurrent = iter.next();
				// With continue on, the loop goes on past a match but the result stays true; this
				// method writes nothing to the report.
				if (aRel.evaluate(theCurrent)) {
					//有一個exist就設定theResult為true
					theResult = true;
					//如果不繼續check就回傳結果
					if (!isContinue()) {
						return theResult;
					}
				}
			}
			return theResult;
		}catch (Exception e) {
			theResult = false;
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	/*
	 * Such That
	 * @see IPredicate#getSuchThat(java.util.Collection, java.lang.String, java.lang.Object[], IRelation)
	 */
	public Collection getSuchThat(Collection aCol, String aMethodName, Object[] aParam, IRelation aRel){
		//回傳結果的Collection
		Collection theColl = new Vector();
		//如果什麼都沒有-就是空的vector
		if ( aCol.size() == 0 ) {
			return theColl;
		}
		try {
			Iterator iter = aCol.iterator();
			while( iter.hasNext()){
				//取出目前的元素
				Object theElement = iter.next();
				//呼叫這個method
				Object theReturn = PrivilegedAccessor.invokeMethod( theElement , aMethodName , aParam );
				if (aRel.evaluate( theReturn ) ) {
					//一定要用theElement來做add
					theColl.add( theElement );
				}
			}

			return theColl;
		}catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
	/**
	 * 把單一參數包成陣列後呼叫getSuchThat
	 * @param aCol
	 * @param aMethodName
	 * @param aParam
	 * @param aRel
	 * @return Collection
	 */
	public Collection getSuchThat(Collection aCol, String aMethodName, Object aParam, IRelation aRel){
		// Wraps the single argument in a one-element array. A bare null literal at a call site
		// picks the Object[] overload instead, because that type is more specific.
		Object[] objs = {aParam};
		return getSuchThat(aCol , aMethodName , objs , aRel);
	}
}
