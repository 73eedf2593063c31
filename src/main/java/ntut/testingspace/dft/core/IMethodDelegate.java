package ntut.testingspace.dft.core;

/**
 *
 * The delegate for the current unapplied method (UM) under test
 * Via this delegate, a QMG can execute the UM under test
 * Execute this delegate is as if invoking UM in the system under test
 */
public interface IMethodDelegate {
    /**
     * 
     * Execute the UM under test with specified inputs (Object array)
     * 
     * @param aInputs the specified inputs, the inputs could be a single value or an array of values
     * 
     * @return the result returned from this delegated UM under test
     */
    Object execute(Object[] aInputs);

    /**
     * 
     * Execute the UM under test with specified inputs (Single Object)
     * 
     * @param aInputs the specified inputs, the inputs could be a single value or an array of values
     * 
     * @return the result returned from this delegated UM under test
     */
    Object execute(Object aInputs);

    /**
     * 
     * Execute the UM under test with no param
     * 
     * @return the result returned from this delegated UM under test
     */
    Object execute();
}
