/*
 * Holds one public interface-typed field for the byte conversion tests.
 */
package ntut.testingspace.dft.core.imp;

import ntut.testingspace.predicate.IRelation;

public class AttributeContainer {
	public IRelation fRelation = null;
}
