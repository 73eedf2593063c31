/*
 * A test fixture that orders objects by the length of their name; compare ignores the instance it
 * is called on and casts both arguments to CompFixture.
 */
package ntut.testingspace.predicate.imp;

import java.util.Comparator;

class CompFixture implements Comparator {
	
	private String fName;
	
	public CompFixture(String aName) {
		super();
		fName = aName;
	}
	
	public String getName() {
		return fName;
	}
	
	public void setName(String aName) {
		fName = aName;
	}
	
	public Integer getLenght() {
		return new Integer(fName.length());
	}
	
	public Integer getIntEcho(Integer aParam) {
		return aParam;
	}
	
	/**
	 * "Today" against "Yesterday" gives -1 (5 < 9), and equal lengths give 0.
	 */
	public int compare(Object first, Object second) {
		if(((CompFixture) first).fName.length() > ((CompFixture) second).fName.length()) {
			return 1;
		} else if(((CompFixture) first).fName.length() == ((CompFixture) second).fName.length()) {
			return 0;
		} else {
			return -1;
		}
	}
		
}
