/*
 * Defines a string-keyed store for one evaluation's details; the SOURCE, EXTRA_INFO and EXCEPTION
 * constants are the keys that the named setters and getters use.
 */
package ntut.testingspace.predicate;

import java.util.Set;

public interface INews {
	
	final String SOURCE = "$SOURCE";
	final String EXTRA_INFO = "$EXTRA_INFO";
	final String EXCEPTION = "$EXCEPTION";
	
	Object get(String aKey);
	void put(String aKey, Object aValue);
	
	Set getKeySet();
	Set getEentrySet();
	boolean containsKey(String aKey);
	boolean isEmpty();
	int size();
	
	void setSource(Object aValue);
	void setExtraInfo(Object aValue);
	void setException(Object aValue);

	Object getSource();
	Object getExtraInfo();
	Object getException();

}
