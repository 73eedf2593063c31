package ntut.testingspace.dft.core.imp;

import ntut.testingspace.dft.core.IAttributeDelegate;

/**
 *
 * To provide a default implementation for IAttribute interface
 * reference, copy related method is suppose to be no implementation
 * (The semantics for the attribute of this type should be either read or write)
 *
 */
public class ReadOnlyAttributeAdapter implements IAttributeDelegate {
    /**
     * Always read-only and never replaceable; getReference and replace are final and always throw.
     */
    public final boolean isReadOnly() {
        return true;
    }

    public final boolean isReplaceable() {
        return false;
    }

    public final Object getReference() {
        throw new RuntimeException("Try to get a reference of a read only arrtribute");
    }

    /**
     * Subclasses must override this to give a defensive copy.
     */
    public Object getCopy() {
        throw new RuntimeException("The getCopy() method of a read only object is not implemented");
    }

    public final void replace(Object aNewValue) {
        throw new RuntimeException("Try to replace a read only object");
    }
}
