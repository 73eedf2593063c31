/*
 * Declares keyed storage by store and retrieval, plus require and ensure checks, each with an
 * optional message.
 */
package ntut.testingspace.dbc.core;

public interface IDBC {
	
	public void store(Object aKey, Object aValue);

	public Object retrieval(Object aKey);

	public void require(boolean aCondition);

	public void require(boolean aCondition, String aMsg);

	public void ensure(boolean aCondition);

	public void ensure(boolean aCondition, String aMsg);
}
