/*
 * Weaves the stack fixtures into the bin folder, then times 10000 pushes on a stack created with
 * new and prints the average milliseconds per round.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.IOException;

import javassist.CannotCompileException;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture;
import ntut.testingspace.dbc.core.internal.instrument.fixture.SubStackDBCFixture;

public class ContractBuilderTestNR extends TestCase {
	/**
	 * The name lacks the test prefix, so JUnit 3 does not run it.
	 */
	public void xtestX(){
		new StackDBCFixture();
	}
	public void testx() throws BadBytecode, NotFoundException, IOException, CannotCompileException{
		ContractBuilder.build("ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture", true, "bin");
		ContractBuilder.build("ntut.testingspace.dbc.core.internal.instrument.fixture.SubStackDBCFixture", true, "bin");
		StackDBCFixture superStack = new StackDBCFixture();
		StackDBCFixture subStack= new SubStackDBCFixture();
		subStack.push("");
		// With max set to 1 the printed average is just the time of the single round.
		int max = 1;long sum = 0;
		for(int k = 0; k < max;k++){
			long start = System.currentTimeMillis();
			for(int i = 0; i < 10000;i++ ){
				superStack.push(new Integer(i));
			}
			long end = System.currentTimeMillis();
			sum += (end-start);
		}
		System.out.println("Avg = "+(sum/max));
	}
}
