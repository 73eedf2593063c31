/*
 * Stores news details in a Hashtable keyed by strings. The source, extra info and exception
 * setters and getters go through put and get with fixed keys, so both styles of access see the
 * same entries.
 */
package ntut.testingspace.predicate.imp;

import java.util.Hashtable;
import java.util.Set;

import ntut.testingspace.predicate.INews;

public class BasicNews implements INews {

	/**
	 * Hashtable rejects null keys and values, so passing null to put, a setter or a constructor
	 * throws NullPointerException.
	 */
	private Hashtable fHash = new Hashtable();
	
	public BasicNews() {
		super();
	}
	
	public BasicNews(Object aSource, Object aExtraInfo) {
		setSource(aSource);
		setExtraInfo(aExtraInfo);
	}
	
	public BasicNews(Object aSource, Object aExtraInfo, Object aException) {
		setSource(aSource);
		setExtraInfo(aExtraInfo);
		setException(aException);
	}
	
	/**
	 * Returns null when the key is absent, which BasicNewshawk relies on to leave out the
	 * exception.
	 */
	public Object get(String aKey) {
		return fHash.get(aKey);
	}

	public void put(String aKey, Object aValue) {
		fHash.put(aKey, aValue);

	}
	public boolean isEmpty() {
		return fHash.isEmpty();
	}
	public int size() {
		return fHash.size();
	}
	
	/**
	 * Returns the table's live key view, so removals through it change this news.
	 */
	public Set getKeySet() {
		return fHash.keySet();
	}
	
	public Set getEentrySet() {
		return fHash.entrySet();
	}
	
	public boolean containsKey(String aKey) {
		return fHash.containsKey(aKey);
	}
	
	public void setSource(Object aValue) {
		put(SOURCE, aValue);
	}

	public void setExtraInfo(Object aValue) {
		put(EXTRA_INFO, aValue);
	}

	public void setException(Object aValue) {
		put(EXCEPTION, aValue);
	}

	public Object getSource() {
		return get(SOURCE);		
	}

	public Object getExtraInfo() {
		return get(EXTRA_INFO);
	}

	public Object getException() {
		return get(EXCEPTION);
	}

}
