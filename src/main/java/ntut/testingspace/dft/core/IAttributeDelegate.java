package ntut.testingspace.dft.core;

/**
 *
 * The delegate for currently accessed attribute in system under test
 * Via this delegate, a QMG can access a attribute - read, write (change)
 */
public interface IAttributeDelegate {
    /**
     * A read only attribute can not be changed, its value can only be read by requesting a reference (non-copy)
     * but can not set a new value to this reference object
     *
     * Note that a string in Java is immutable, but the stored value could be changed by using its reference (not copy)
     * It is suggested to return a copy of a single string object
     *
     * @return Returns true if it is a immutable object (a read only object)
     */
    boolean isReadOnly();

    /**
     * The state of this element could be replaced by another object
     *
     * @return Returns true if this element is replaceable.
     */
    boolean isReplaceable();

    /**
     * Return the reference of this delegated object
     *
     * @return Returns the reference of this delegated object
     */
    Object getReference();

    /**
     * Return a copy of this delegated object
     * Provide a way of defensive copy for a read only object
     *
     * @return Returns a copy of this delegated object
     */
    Object getCopy();

    /**
     * Replace the state of this element
     *
     * @param aNewValue The new state wanted to be associated with this element
     */
    void replace(Object aNewValue);
}
