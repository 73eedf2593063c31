package ntut.testingspace.dft.core;

/**
 *
 * To Make a element to be testable (reflectable and accessible),
 * a testable element should implement this interface.
 *
 */
public interface ITestable {
    /**
     * Get current element's testing API
     *
     * @return testing API
     */
    ITestAPI getTestAPI();
}
