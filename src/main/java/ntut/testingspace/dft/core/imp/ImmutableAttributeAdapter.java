package ntut.testingspace.dft.core.imp;

import ntut.testingspace.dft.core.IAttributeDelegate;

/**
 *
 * To provide a default implementation for IAttribute interface
 * reference, copy related method is suppose to be no implementation
 * (The semantics for the attribute of this type should be either read or write)
 */
public class ImmutableAttributeAdapter implements IAttributeDelegate {

    /**
     * Subclasses may allow replace by setting this; the base replace still throws.
     */
    private boolean fReplaceable = false;
    
    protected void setReplaceable(boolean aBool) {
        this.fReplaceable = aBool;
    }

    /**
     * Always read-only, and getReference is final and always throws, so a reference is never
     * handed out.
     */
    public final boolean isReadOnly() {
        return true;
    }

    public boolean isReplaceable() {
        return fReplaceable;
    }

    public final Object getReference() {
        throw new RuntimeException("Try to get a reference of an immutable arrtribute");
    }

    /**
     * Subclasses must override this to give a copy.
     */
    public Object getCopy() {
        throw new RuntimeException("The getCopy() method of an immutable object is not implemented");
    }

    public void replace(Object aNewValue) {
        throw new RuntimeException("The replace() method of an immutable object is not implemented");
    }

}
