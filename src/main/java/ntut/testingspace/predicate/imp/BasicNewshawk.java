/*
 * Formats news into one-line messages and files them on the report: good news goes to the success
 * list, bad news to the fail list.
 */
package ntut.testingspace.predicate.imp;

import ntut.testingspace.predicate.INews;
import ntut.testingspace.predicate.INewshawk;
import ntut.testingspace.predicate.IReport;

public class BasicNewshawk implements INewshawk {

	public void reportGoodNews(IReport aReport, INews aNews) {
		// Absent parts print as "null"; source 10 and extra info 50 give "10 evaluated by 50 was
		// success".
		StringBuffer theSB = new StringBuffer();
		theSB.append(aNews.getSource()).append(" evaluated by ");
		theSB.append(aNews.getExtraInfo()).append(" was success");
		aReport.addSuccess(theSB.toString());
	}

	public void reportBadNews(IReport aReport, INews aNews) {
		StringBuffer theSB = new StringBuffer();
		theSB.append(aNews.getSource()).append(" evaluated by ");
		theSB.append(aNews.getExtraInfo()).append(" was fail");
		// Adds ": " and the exception only when one is set.
		if(aNews.getException() != null) {
			theSB.append(": ").append(aNews.getException());
		}
		aReport.addFail(theSB.toString());
	}

}
