/*
 * Adds no methods of its own to the raw java.util.Map it extends.
 */
package ntut.testingspace.dbc.core;

import java.util.Map;

public interface IContractRepository extends Map {
}
