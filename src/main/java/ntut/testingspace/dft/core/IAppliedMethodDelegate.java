package ntut.testingspace.dft.core;

/**
 *
 * The delegate for the current applied method (AM) under test
 * Via this delegate, a QMG can execute the AM under test
 * Execute this delegate is as if invoking AM in the system under test
 */
public interface IAppliedMethodDelegate {
    /**
     * 
     * Execute the AM under test with specified inputs
     * 
     * @param aInputs the specified inputs, the inputs could be a single value or an array of values
     * 
     * @return the result returned from AM under test
     */
    Object execute(Object aInputs);
}
