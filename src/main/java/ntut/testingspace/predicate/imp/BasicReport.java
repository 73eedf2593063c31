/*
 * Keeps items in success and fail lists and returns the lists themselves, so adding through a
 * getter counts the same as addSuccess or addFail.
 */
package ntut.testingspace.predicate.imp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ntut.testingspace.predicate.IReport;

public class BasicReport implements IReport {

	private static final long serialVersionUID = -4816366251400904580L;
	
	private List fSuccess;
	private List fFail;	
	private Map fMap;
		
	public BasicReport() {
		super();
		fSuccess = new ArrayList();
		fFail = new ArrayList();
	}
	
	/**
	 * Stores the given lists without copying; null lists make the add methods and clear throw
	 * NullPointerException.
	 */
	public BasicReport(List aSuccess, List aFail) {
		super();
		fSuccess = aSuccess;
		fFail = aFail;
	}
	
	public void addSuccess(Object aReportingItem) {
		fSuccess.add(aReportingItem);
	}
	
	public void addFail(Object aReportingItem) {
		fFail.add(aReportingItem);
	}
	
	public List getFail() {
		return fFail;
	}
	
	public List getSuccess() {
		return fSuccess;
	}
	
	public void clear() {
		getSuccess().clear();
		getFail().clear();
	}
	
	public void setExtra(Map aMap) {
		fMap = aMap;
	}
	
	public Map getExtra() {
		return fMap;
	}
	
	/**
	 * Replaces the extra map with aMap and then puts the pair into it, so the caller's map is
	 * changed too.
	 */
	public void setExtra(Map aMap, Object aKeyObj, Object aValueObj) {
		fMap = aMap;
		fMap.put(aKeyObj, aValueObj);
	}
	
}
