/*
 * Decides whether any element of a collection satisfies an IRelation, and passes each checked
 * element to an INewshawk as good or bad news written into the held IReport. ensure walks the
 * collection once and stores its answer in fLastResult for getLastResult. The continue flag
 * chooses between checking every element and stopping at the first match. ensure never clears the
 * report, so callers clear it between runs when they need counts for one run.
 */
package ntut.testingspace.predicate.imp;

import java.util.Collection;
import java.util.Iterator;

import ntut.testingspace.predicate.INewshawk;
import ntut.testingspace.predicate.IRelation;
import ntut.testingspace.predicate.IReport;

/**
 * Exist.ensure() 指定在容器中<br>
 * 是否存在一 element 符合 aRel 所指定的條件<br>
 * 並通過 aNewshawk 將結果記錄到 aReport<br>
 * <br>
 * 如果 aIsContinue 為 true<br>
 * 則將找遍整個 Collection 中全部符合的元素，並記錄到 aReport<br>
 * 如果為 false<br>
 * 則在找到第一個符合的元素就結束了<br>
 * <br>
 * 請參考 ExistTest<br>
 *
 */

public class Exist {
	private boolean fContinue;
	private IReport fReport;
	private INewshawk fNewshawk;
	private boolean fLastResult;

	public Exist(boolean aIsContinue, IReport aReport) {
		fLastResult = false;
		fContinue = aIsContinue;
		fReport = aReport;
		fNewshawk = new BasicNewshawk();
	}

	/**
	 * Defaults check every element and write into a fresh BasicReport through a BasicNewshawk.
	 */
	public Exist() {
		fLastResult = false;
		fContinue = true;
		fReport = new BasicReport();
		fNewshawk = new BasicNewshawk();
	}

	public Exist(boolean aIsContinue) {
		fLastResult = false;
		fContinue = aIsContinue;
		fReport = new BasicReport();
		fNewshawk = new BasicNewshawk();
	}

	public Exist(boolean aIsContinue, IReport aReport, INewshawk aWriter) {
		fLastResult = false;
		fContinue = aIsContinue;
		fReport = aReport;
		fNewshawk = aWriter;
	}

	public Exist(INewshawk aWriter) {
		fLastResult = false;
		fContinue = true;
		fReport = new BasicReport();
		fNewshawk = aWriter;
	}

	public IReport getReport() {
		return fReport;
	}

	/**
	 * @return Returns the fContinue.
	 */
	public boolean isContinue() {
		return fContinue;
	}

	/**
	 * @param aIsContinue
	 *            The fContinue to set.
	 */
	public void setContinue(boolean aIsContinue) {
		this.fContinue = aIsContinue;
	}

	public boolean getLastResult() {
		return fLastResult;
	}

	public void setReport(IReport report) {
		this.fReport = report;
	}

	public void clearReport() {
		getReport().clear();
	}

	public boolean ensure(Collection aCol, IRelation aRel) {
		// An empty collection yields false and reports nothing.
		if (aCol.size() == 0) return (fLastResult = false);
		try {
			// Reset so that a true from an earlier call cannot leak into this result.
			fLastResult = false;
			Object theCurrent;
			for (Iterator iter = aCol.iterator(); iter.hasNext();) {
				theCurrent = iter.next();
				if (aRel.evaluate(theCurrent)) {
					fLastResult = true;
					fNewshawk.reportGoodNews(fReport, new BasicNews(
							theCurrent, aRel));
					// With continue off the loop ends at the first match: earlier elements are
					// already reported as bad news, and later ones are never checked.
					if (!isContinue()) break;
				} else fNewshawk.reportBadNews(fReport, new BasicNews(
						theCurrent, aRel));
			}// end for
		} catch (Exception e) {
			// Any exception from evaluating or reporting leaves the last result false before it is
			// rethrown unchecked.
			fLastResult = false;
			e.printStackTrace();
			throw new RuntimeException(e);
		}// end try
		return fLastResult;
	}
}
