/*
 * Checks whether every element of a collection satisfies an IRelation, and reports each checked
 * element to an INewshawk as good or bad news in the held IReport. It can also run a delegate on
 * each element with the same reporting. ensure stores its answer in fLastResult. With the continue
 * flag off, ensure stops at the first failing element and apply stops at the first element whose
 * delegate throws. Static helpers print or concatenate the contents of collections and arrays.
 */
package ntut.testingspace.predicate.imp;

import java.util.Collection;
import java.util.Iterator;

import ntut.testingspace.dft.core.IAppliedMethodDelegate;
import ntut.testingspace.predicate.INewshawk;
import ntut.testingspace.predicate.IRelation;
import ntut.testingspace.predicate.IReport;

public class ForAll {
	private boolean fContinue;
	private IReport fReport;
	private INewshawk fNewshawk;
	private boolean fLastResult;

	public ForAll() {
		fLastResult = false;
		fContinue = true;
		fReport = new BasicReport();
		fNewshawk = new BasicNewshawk();
	}

	public ForAll(boolean aIsContinue) {
		fLastResult = false;
		fContinue = aIsContinue;
		fReport = new BasicReport();
		fNewshawk = new BasicNewshawk();
	}

	public ForAll(boolean aIsContinue, IReport aReport, INewshawk aWriter) {
		fLastResult = false;
		fContinue = aIsContinue;
		fReport = aReport;
		fNewshawk = aWriter;
	}

	public ForAll(INewshawk aWriter) {
		fLastResult = false;
		fContinue = true;
		fReport = new BasicReport();
		fNewshawk = aWriter;
	}

	public IReport getReport() {
		return fReport;
	}
	public void setReport(IReport report) {
		this.fReport = report;
	}

	public boolean getLastResult() {
		return fLastResult;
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
	public void clearReport() {
		getReport().clear();
	}
	public boolean ensure(Collection aCol, IRelation aRel) {
		// An empty collection gives false and reports nothing.
		if (aCol.size() == 0) return (fLastResult = false);
		try {
			// Starts true and only a failing element turns it false, so a single failure anywhere
			// decides the result.
			fLastResult = true;
			Object theCurrent;
			for (Iterator iter = aCol.iterator(); iter.hasNext();) {
				theCurrent = iter.next();
				if (aRel.evaluate(theCurrent)) {
					fNewshawk.reportGoodNews(fReport, new BasicNews(theCurrent,
							aRel));
				} else {
					fLastResult = false;
					fNewshawk.reportBadNews(fReport, new BasicNews(theCurrent,
							aRel));
					// With continue off, the first failing element ends the scan, and later
					// elements are neither checked nor reported.
					if (!isContinue()) break;
				}
			}// end for
		} catch (Exception e) {
			fLastResult = false;
			e.printStackTrace();
			throw new RuntimeException(e);
		}// end try
		return fLastResult;
	}
	/**
	 * Exceptions from the delegate are caught per element and reported as bad news instead of
	 * being thrown. An exception raised while reporting the good news is caught the same way.
	 * fLastResult is not changed.
	 */
	public void apply(Collection aCol, IAppliedMethodDelegate aMethodDelegate) {
		Object theCurrent;
		for (Iterator iter = aCol.iterator(); iter.hasNext();) {
			theCurrent = iter.next();
			try {
				aMethodDelegate.execute(theCurrent);
				fNewshawk.reportGoodNews(fReport, new BasicNews(theCurrent,
						aMethodDelegate));
			} catch (Exception e) {
				fNewshawk.reportBadNews(fReport, new BasicNews(theCurrent,
						aMethodDelegate));
				if (!isContinue()) break;
			}
		} // end for
	}
	public static void println(Collection aCol) {
		for (Iterator iter = aCol.iterator(); iter.hasNext();)
			System.out.println(iter.next());

	}
	public static void println(Object[] aCol) {
		for (int i = 0; i < aCol.length; i++)
			System.out.println(aCol[i]);
	}
	public static void println(double[] aCol) {
		for (int i = 0; i < aCol.length; i++)
			System.out.println(aCol[i]);
	}
	public static void println(byte[] aCol) {
		// Masking with 0xFF prints each byte as a value from 0 to 255, so -1 prints as 255.
		for (int i = 0; i < aCol.length; i++)
			System.out.println((aCol[i] & 0xFF));
	}
	public static String join(Collection aCol) {
		return join(aCol, null);
	}
	/**
	 * The separator is added after every element, including the last, so 1, 2 with "," gives
	 * "1,2,"; a null separator joins the elements with nothing between them.
	 */
	public static String join(Collection aCol, String aSeparator) {
		StringBuffer theSB = new StringBuffer();
		for (Iterator iter = aCol.iterator(); iter.hasNext();) {
			if (aSeparator != null)
				theSB.append(iter.next().toString()).append(aSeparator);
			else
				theSB.append(iter.next().toString());
		}
		return theSB.toString();
	}
}
