package ntut.testingspace.dft.core;

/**
 *
 * For Element Under Test
 */
public interface ITestAPI {

    /**
     * Check if any exception happened in this UMUT
     *
     * @return Returns true if there is an exception found in the current UMUT.
     */
    boolean hasException();

    /**
     * Returns the occurred exception
     *
     * @return Returns the occurred exception
     */
    Exception getOccuredException();

    /**
     * Returns the history of occurred exceptions
     *
     * @return the history of occurred exceptions
     */
    ExceptionHistory getExceptionHistory();

    /**
     * Returns current testing element's inner parameter by its corresponding index
     *
     * @return Returns current testing element's inner parameter by its corresponding index
     */
    Object getValue(int aIndex);

    /**
     * Returns current testing element's inner parameter by its corresponding name
     *
     * @return Returns current testing element's inner parameter by its corresponding name
     */
    Object getValue(String aKey);

    /**
     * Perform UMUT running
     *
     * @param aMethod The UMUT's name
     * @param aParams The corresponding parameter list of the UMUT
     * @return UMUT's return value
     */
    Object perform(String aMethod, Object[] aParams);

    /**
     * Return the corresponding method delegate for a given method name
     *
     * @param aMethodName
     * @return The corresponding method delegate for a given method name
     */
    IMethodDelegate getMethodDelegate(String aMethodName);

    /**
     * Return the corresponding attribute delegate for a given attribute name
     *
     * @param aAttributeName
     * @return The corresponding attribute delegate for a given attribute name
     */
    IAttributeDelegate getAttributeDelegate(String aAttributeName);

    /**
     * Check the class invariant
     */
    void classInvariant();
}
