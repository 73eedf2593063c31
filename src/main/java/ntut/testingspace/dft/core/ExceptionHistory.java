package ntut.testingspace.dft.core;

/**
 *
 * The type of exception history
 *
 */
public class ExceptionHistory {

}
