/*
 * Implements the testing API over one reflected target: field reads and method calls go through
 * PrivilegedAccessor, and any exception they raise is recorded instead of thrown.
 */
package ntut.testingspace.dft.core.imp;

import ntut.testingspace.dft.core.ExceptionHistory;
import ntut.testingspace.dft.core.IAttributeDelegate;
import ntut.testingspace.dft.core.IMethodDelegate;
import ntut.testingspace.dft.core.ITestAPI;

public class DBCTestAPIAdapter implements ITestAPI {
	private Exception m_occuredException = null;
	private boolean m_hasException = false;
	private ExceptionHistory m_ExceptionHistory = null;
	/**
	 * Set by setTarget; getValue and perform act on whichever object was stored last.
	 */
	private Object m_target = null;
	
	public void setTarget(Object aTarget){
		m_target = aTarget;
	}

	public boolean hasException() {
		return m_hasException;
	}

	public Exception getOccuredException() {
		return m_occuredException;
	}

	public ExceptionHistory getExceptionHistory() {
		return m_ExceptionHistory;
	}

	public Object getValue(String aKey) {
		Object theResult = null;
		try {
			theResult = PrivilegedAccessor.getValue(m_target, aKey);
		} catch (Exception e) {
			this.setOccuredException(e);
		}
		return theResult; 
	}

	public Object getValue(int aIndex) {
		return null;
	}

	public Object perform(String aMethod, Object[] aParams) {
		Object theResult = null;
		try {
			theResult = PrivilegedAccessor.invokeMethod(m_target, aMethod, aParams);
		} catch (Exception e) {
			this.setOccuredException(e);
		}
		return theResult;
	}

	/**
	 * Nothing here clears these, so once set, hasException stays true and only the latest
	 * exception is kept.
	 */
	protected void setOccuredException(Exception anException){
		m_hasException = true;
		m_occuredException = anException;
	}

	
	
	public void classInvariant() {
		// Default implementation
	}

	public IMethodDelegate getMethodDelegate(String aMethodName) {
		return null;
	}

	public IAttributeDelegate getAttributeDelegate(String aAttributeName) {
		return null;
	}

}
