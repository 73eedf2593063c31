/*
 * Declares a single test answering whether a given object satisfies the relation.
 */
package ntut.testingspace.predicate;

public interface IRelation  {
	
	boolean evaluate(Object anObj);
	
}
