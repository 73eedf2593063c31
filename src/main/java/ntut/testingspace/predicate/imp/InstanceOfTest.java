/*
 * Checks that InstanceOf accepts an object whose runtime class is the given class, a subclass of
 * it, or an implementer of the given interface, directly or through inheritance. A small hierarchy
 * of nested interfaces and classes gives each case a known answer. The inner classes are
 * non-static, so they are created from inside the test methods, which have an enclosing instance.
 */
package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IRelation;

public class InstanceOfTest extends TestCase{

// Instance	
	private interface IA{
	};
	
	private interface IB{
	};
	
	/**
	 * Declares IA and IB as parents, so only a class declared to implement IC passes an IC check.
	 */
	private interface IC extends IA, IB{
	};

	private class ClassA implements IA {
		ClassA(){
		}
	};
		
	/**
	 * Inherits IA from ClassA without declaring it, which tests matching through a superclass.
	 */
	private class ClassA2 extends ClassA{
		ClassA2(){
			super();
		}
	};
	
	private class ClassB implements IB{
		ClassB(){
		}
		
	};
	
	/**
	 * Implements both IA and IB but not IC, so it passes the IA and IB checks and fails the IC
	 * check.
	 */
	private class ClassAB implements IA, IB{
		ClassAB(){
		}
	};

	private class ClassC implements IC{
		ClassC(){
		}
	};	
		
	/**
	 * Every object passes an Object check, whatever its class or interfaces.
	 */
	public void testInstanceOfObject(){

	//Object
		//宣告物件
		Object objA = new Object();
		String objB = new String();
		Integer objC = new Integer(100);
		Object ObjectC = objA;
		
		//建立InstanceOf物件
		IRelation insOfObjectA = new InstanceOf(Object.class);
		
		//測試建構式
		// A Class object is itself an Object, so it also passes.
		assertEquals(true,insOfObjectA.evaluate(Object.class));
		assertEquals(true,insOfObjectA.evaluate(objA));
		assertEquals(true,insOfObjectA.evaluate(objB));
		assertEquals(true,insOfObjectA.evaluate(ObjectC));
		assertEquals(true,insOfObjectA.evaluate(new ClassA()));
		assertEquals(true,insOfObjectA.evaluate(new ClassA2()));
		assertEquals(true,insOfObjectA.evaluate(new ClassB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassAB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassC()));
	}
	
	public void testInstanceOfIA(){

		//建立InstanceOf物件
		IRelation insOfObjectA = new InstanceOf(IA.class);		
		assertEquals(true,insOfObjectA.evaluate(new ClassA()));
		assertEquals(true,insOfObjectA.evaluate(new ClassA2()));
		assertEquals(false,insOfObjectA.evaluate(new ClassB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassAB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassC()));
	}

	
	/**
	 * ClassAB and ClassC also implement IA, but they are not subclasses of ClassA, so a class
	 * check rejects them.
	 */
	public void testInstanceOfClassA(){

		//建立InstanceOf物件
		IRelation insOfObjectA = new InstanceOf(ClassA.class);		
		assertEquals(true,insOfObjectA.evaluate(new ClassA()));
		assertEquals(true,insOfObjectA.evaluate(new ClassA2()));
		assertEquals(false,insOfObjectA.evaluate(new ClassB()));
		assertEquals(false,insOfObjectA.evaluate(new ClassAB()));
		assertEquals(false,insOfObjectA.evaluate(new ClassC()));
	}
	
	
	public void testInstanceOfIB(){

		//建立InstanceOf物件
		IRelation insOfObjectA = new InstanceOf(IB.class);		
		assertEquals(false,insOfObjectA.evaluate(new ClassA()));
		assertEquals(false,insOfObjectA.evaluate(new ClassA2()));
		assertEquals(true,insOfObjectA.evaluate(new ClassB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassAB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassC()));
	}
	
	
	/**
	 * Only ClassC passes. ClassAB has the same two parent interfaces, but it does not declare IC,
	 * so isInstance rejects it.
	 */
	public void testInstanceOfIAIB(){

		//建立InstanceOf物件
		IRelation insOfObjectA = new InstanceOf(IC.class);		
		assertEquals(false,insOfObjectA.evaluate(new ClassA()));
		assertEquals(false,insOfObjectA.evaluate(new ClassA2()));
		assertEquals(false,insOfObjectA.evaluate(new ClassB()));
		assertEquals(false,insOfObjectA.evaluate(new ClassAB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassC()));
	}
	
}
