/*
 * Declares a serializable report with success and failure item lists, plus an extra map that the
 * three-argument setExtra both sets and fills.
 */
package ntut.testingspace.predicate;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface IReport extends Serializable {
	
	void addSuccess(Object aReportingItem);
	void addFail(Object aReportingItem);
	
	List getFail();
	List getSuccess();

	void clear();
	
	void setExtra(Map aMap);
	Map getExtra();
	void setExtra(Map aMap, Object keyObj, Object valueObj);
	
}
