/*
 * Declares an empty marker type with no methods to implement.
 */
package ntut.testingspace.predicate;

public interface IPredicate {
		
}
