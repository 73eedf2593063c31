package ntut.testingspace.predicate.imp;

import junit.framework.TestCase;

import ntut.testingspace.predicate.IRelation;

/**
 * Builds interface and class hierarchies so InstanceOf can be checked against subclasses, multiple
 * interfaces and an extending interface.
 */
public class InstanceOfTest extends TestCase{

// Instance	
	private interface IA{
	};
	
	private interface IB{
	};
	
	private interface IC extends IA, IB{
	};

	/**
	 * Inner classes, so each one can be created only from an instance method of this test.
	 */
	private class ClassA implements IA {
		ClassA(){
		}
	};
		
	private class ClassA2 extends ClassA{
		ClassA2(){
			super();
		}
	};
	
	private class ClassB implements IB{
		ClassB(){
		}
		
	};
	
	private class ClassAB implements IA, IB{
		ClassAB(){
		}
	};

	private class ClassC implements IC{
		ClassC(){
		}
	};	
		
// Class	
	static Class objectClass;
	static Class iaClass;
	static Class classAClass;
	static Class ibClass;
	static Class icClass;	
	
	public void testInstanceOfObject(){

	//Object
		//宣告物件
		Object objA = new Object();
		String objB = new String();
		Integer objC = new Integer(100);
		Object ObjectC = objA;
		
		//建立InstanceOf物件
		Class classObject1 = objectClass;
		if(classObject1 == null) {
			try {
				classObject1 = Class.forName("java.lang.Object");
			} catch (ClassNotFoundException e) {
				throw new java.lang.NoClassDefFoundError(e.getMessage());
			}
			objectClass = classObject1;
		}
		IRelation insOfObjectA = new InstanceOf(classObject1);
		
		//測試建構式
		Class classObject2 = objectClass;
		if(classObject2 == null) {
			try {
				classObject2 = Class.forName("java.lang.Object");
			} catch (ClassNotFoundException e) {
				throw new java.lang.NoClassDefFoundError(e.getMessage());
			}
			objectClass = classObject2;
		}		
		// A Class object is itself an Object, so it also passes.
		assertEquals(true,insOfObjectA.evaluate(classObject2));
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
		Class interfaceA1 = iaClass;
		if(interfaceA1 == null) {
			try {
				// Nested types are loaded by their binary name with the $ separator; renaming the
				// interface or the package breaks this lookup.
				interfaceA1 = Class.forName("ntut.testingspace.predicate.imp.InstanceOfTest$IA");
			} catch (ClassNotFoundException e) {
				throw new java.lang.NoClassDefFoundError(e.getMessage());
			}
			iaClass = interfaceA1;
		}
		IRelation insOfObjectA = new InstanceOf(interfaceA1);		
		assertEquals(true,insOfObjectA.evaluate(new ClassA()));
		assertEquals(true,insOfObjectA.evaluate(new ClassA2()));
		// ClassB implements only IB, so it is not an IA.
		assertEquals(false,insOfObjectA.evaluate(new ClassB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassAB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassC()));
	}

	
	public void testInstanceOfClassA(){

		//建立InstanceOf物件
		Class classA1 = classAClass;
		if(classA1 == null) {
			try {
				classA1 = Class.forName("ntut.testingspace.predicate.imp.InstanceOfTest$ClassA");
			} catch (ClassNotFoundException e) {
				throw new java.lang.NoClassDefFoundError(e.getMessage());
			}
			classAClass = classA1;
		}
		IRelation insOfObjectA = new InstanceOf(classA1);		
		assertEquals(true,insOfObjectA.evaluate(new ClassA()));
		assertEquals(true,insOfObjectA.evaluate(new ClassA2()));
		assertEquals(false,insOfObjectA.evaluate(new ClassB()));
		// Implementing the same interfaces as ClassA does not make ClassAB a ClassA; only
		// subclasses such as ClassA2 match.
		assertEquals(false,insOfObjectA.evaluate(new ClassAB()));
		assertEquals(false,insOfObjectA.evaluate(new ClassC()));
	}
	
	
	public void testInstanceOfIB(){

		//建立InstanceOf物件
		Class interfaceB1 = ibClass;
		if(interfaceB1 == null) {
			try {
				interfaceB1 = Class.forName("ntut.testingspace.predicate.imp.InstanceOfTest$IB");
			} catch (ClassNotFoundException e) {
				throw new java.lang.NoClassDefFoundError(e.getMessage());
			}
			ibClass = interfaceB1;
		}
		IRelation insOfObjectA = new InstanceOf(interfaceB1);		
		assertEquals(false,insOfObjectA.evaluate(new ClassA()));
		assertEquals(false,insOfObjectA.evaluate(new ClassA2()));
		assertEquals(true,insOfObjectA.evaluate(new ClassB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassAB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassC()));
	}
	
	
	public void testInstanceOfIAIB(){

		//建立InstanceOf物件
		Class interfaceC1 = icClass;
		if(interfaceC1 == null) {
			try {
				interfaceC1 = Class.forName("ntut.testingspace.predicate.imp.InstanceOfTest$IC");
			} catch (ClassNotFoundException e) {
				throw new java.lang.NoClassDefFoundError(e.getMessage());
			}
			icClass = interfaceC1;
		}
		IRelation insOfObjectA = new InstanceOf(interfaceC1);		
		assertEquals(false,insOfObjectA.evaluate(new ClassA()));
		assertEquals(false,insOfObjectA.evaluate(new ClassA2()));
		assertEquals(false,insOfObjectA.evaluate(new ClassB()));
		// ClassAB implements IA and IB separately but not IC, so it fails; only classes declaring
		// IC match.
		assertEquals(false,insOfObjectA.evaluate(new ClassAB()));
		assertEquals(true,insOfObjectA.evaluate(new ClassC()));
	}
	
}
