/*
 * Times three loops with System.currentTimeMillis and prints the elapsed milliseconds; nothing is
 * asserted, so each test passes unless its loop throws.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.util.Vector;

import junit.framework.TestCase;

import ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCByHandFixture;

/**
 * Simple timing measurements of StackDBCByHandFixture.
 */
public class PerformanceTest extends TestCase
{
    public void testStackDBCByHandFixture_getSize()
    {
		StackDBCByHandFixture superStack = new StackDBCByHandFixture();
		long begin = System.currentTimeMillis();
		// Runs 1000 iterations while the other two tests run 10000, so the printed times are not
		// directly comparable.
		for(int i=0;i<1000;i++)
			superStack.getSize();
		long end = System.currentTimeMillis();
		System.out.println("getSize diff : " + (end-begin));
    }    
    
    /**
     * Times 10000 calls of size on an empty Vector rather than on the fixture.
     */
    public void testStackDBCByHandFixture_$getSize_Body()
    {
		new StackDBCByHandFixture();
		Vector m_table = new Vector<Object>();
		long begin = System.currentTimeMillis();
		for(int i=0;i<10000;i++)
			m_table.size();
		long end = System.currentTimeMillis();
		System.out.println("$getSize_Body() diff : " + (end-begin));
    }  
    
    
	public void testStackDBCByHandFixture(){
		StackDBCByHandFixture superStack = new StackDBCByHandFixture();
		long begin = System.currentTimeMillis();
		// Pushes the boxed loop index each time, so the stack grows to 10000 entries.
		for(int i=0;i<10000;i++)
			superStack.push(new Integer(i));
		long end = System.currentTimeMillis();
		System.out.println("diff : " + (end-begin));
	}
}
