package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtClass;
import javassist.Loader;

import junit.framework.TestCase;

import ntut.testingspace.dft.core.imp.PrivilegedAccessor;

/**
 * Each test builds the fixtures into its own Javassist pool and loads them through a Loader on
 * that pool, so the instrumented bytecode runs instead of the classes already on the classpath.
 */
public class ContractBuilderTest extends TestCase {
	public void testInstrument_Super(){
		try {
			CtClass superCtClass = ContractBuilder.build("ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture", false, null);
			Loader cl; CtClass cc;
			cl = new Loader(superCtClass.getClassPool());
			cc = superCtClass;
			Object superStack = cc.toClass(cl).newInstance();
			try {
				// A single null argument must fail the push precondition; reaching fail() means
				// the contract check did not fire.
				PrivilegedAccessor.invokeMethod(superStack, "push", new Class[]{Object.class}, new Object[1]);
				fail();
			} catch (Exception e) {
				assertTrue(true);
			}
			PrivilegedAccessor.invokeMethod(superStack, "push", new Class[]{Object.class}, new Object[]{new Integer(10)});
			PrivilegedAccessor.invokeMethod(superStack, "push", new Class[]{Object.class}, new Object[]{new Integer(20)});
			//test for getSize
			Integer result = (Integer) PrivilegedAccessor.invokeMethod(superStack, "getSize", null);
			assertEquals(2, result.intValue());
			
			System.out.println("result = "+result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	public void testInstrument_Sub(){
		try {
			CtClass superCtClass = ContractBuilder.build("ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture", false, null);
			CtClass subCtClass = ContractBuilder.build("ntut.testingspace.dbc.core.internal.instrument.fixture.SubStackDBCFixture", false, null);
			Loader cl; 
			// The subclass is loaded through the superclass's pool and loader.
			cl = new Loader(superCtClass.getClassPool());
			// The superclass is defined in the loader before the subclass, so the subclass
			// resolves its parent from the same loader.
			superCtClass.toClass(cl).newInstance();
			Object subStack = subCtClass.toClass(cl).newInstance();
			
			
			try {
				PrivilegedAccessor.invokeMethod(subStack, "push", new Class[]{Object.class}, new Object[1]);
				fail();
			} catch (Exception e) {
				assertTrue(true);
			}
	
			String methodName = new String("push");
			PrivilegedAccessor.invokeMethod(subStack, methodName, new Class[]{Object.class}, new Object[]{"Item A"});
			PrivilegedAccessor.invokeMethod(subStack, "push", new Class[]{Object.class}, new Object[]{"Item B"});
			PrivilegedAccessor.invokeMethod(subStack, "push", new Class[]{Object.class}, new Object[]{"Item C"});
			//test for getSize
			Integer result = (Integer) PrivilegedAccessor.invokeMethod(subStack, "getSize", null);
			assertEquals(3, result.intValue());
			System.out.println("result = "+result);
			String item = (String) PrivilegedAccessor.invokeMethod(subStack, "pop", null);
			assertEquals("Item C", item);
			
			
			// Only timing output for 10000 pushes; nothing about the duration is asserted.
			long i_Time = System.currentTimeMillis(); 
			for(int i = 0 ; i < 10000;i++){
				PrivilegedAccessor.invokeMethod(subStack, "push", new Class[]{Object.class}, new Object[]{new Integer(i)});
			}
			long i_TimeE = System.currentTimeMillis(); 
			System.out.println("push diff : "+(i_TimeE-i_Time));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	 
	public void testInstrument(){
		try {
			CtClass superCtClass = ContractBuilder.build("ntut.testingspace.dbc.core.internal.instrument.fixture.StackDBCFixture", false, null);
			CtClass subCtClass = ContractBuilder.build("ntut.testingspace.dbc.core.internal.instrument.fixture.SubStackDBCFixture", false, null);
			Loader cl; CtClass cc;
			cl = new Loader(superCtClass.getClassPool());
			cc = superCtClass;
			Object superStack = cc.toClass(cl).newInstance();
			cc = subCtClass;
			Object subStack = cc.toClass(cl).newInstance();
			try {
				PrivilegedAccessor.invokeMethod(superStack, "push", new Class[]{Object.class}, new Object[1]);
				fail();
			} catch (Exception e) {
				assertTrue(true);
			}
			PrivilegedAccessor.invokeMethod(superStack, "push", new Class[]{Object.class}, new Object[]{new Integer(10)});
			PrivilegedAccessor.invokeMethod(superStack, "push", new Class[]{Object.class}, new Object[]{new Integer(20)});
			//test for getSize
			Integer result = (Integer) PrivilegedAccessor.invokeMethod(superStack, "getSize", null);
			assertEquals(2, result.intValue());
			System.out.println("result = "+result);
			try {
				PrivilegedAccessor.invokeMethod(subStack, "push", new Class[]{Object.class}, new Object[1]);
				fail();
			} catch (Exception e) {
				assertTrue(true);
			}
			PrivilegedAccessor.invokeMethod(subStack, "push", new Class[]{Object.class}, new Object[]{"Item A"});
			PrivilegedAccessor.invokeMethod(subStack, "push", new Class[]{Object.class}, new Object[]{"Item B"});
			PrivilegedAccessor.invokeMethod(subStack, "push", new Class[]{Object.class}, new Object[]{"Item C"});
			//test for getSize
			result = (Integer) PrivilegedAccessor.invokeMethod(subStack, "getSize", null);
			assertEquals(3, result.intValue());
			System.out.println("result = "+result);
			String item = (String) PrivilegedAccessor.invokeMethod(subStack, "pop", null);
			assertEquals("Item C", item);
			long i_Time = System.currentTimeMillis(); 
			for(int i = 0 ; i < 10000;i++){
				PrivilegedAccessor.invokeMethod(subStack, "push", new Class[]{Object.class}, new Object[]{new Integer(i)});
			}
			long i_TimeE = System.currentTimeMillis(); 
			System.out.println("push diff : "+(i_TimeE-i_Time));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
