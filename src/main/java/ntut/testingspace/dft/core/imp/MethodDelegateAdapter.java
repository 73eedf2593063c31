package ntut.testingspace.dft.core.imp;

import ntut.testingspace.dft.core.IMethodDelegate;

/**
 *
 * To provide a default implementation for IMethodDelegate interface
 * If a QMG tries to execute a methoddelegate which has not implemented the corresponding method
 * it will cause an exception which means it is not implemented yet
 *
 */
public class MethodDelegateAdapter implements IMethodDelegate {
    /**
     * Each execute form throws until a subclass overrides it, so a call to an unprovided form
     * fails loudly.
     */
    public Object execute(Object[] aInputs) {
        throw new RuntimeException("The execute(Object []) method of a method delegate is not implemented");
    }

    public Object execute(Object aInput) {
        throw new RuntimeException("The execute(Object) method of a method delegate is not implemented");
    }

    public Object execute() {
        throw new RuntimeException("The execute() method of a method delegate is not implemented");
    }
}
