package ntut.testingspace.dbc.core.internal.instrument;

import java.lang.reflect.Modifier;

import javassist.CtBehavior;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.AttributeInfo;
import javassist.bytecode.BadBytecode;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.Opcode;

import ntut.testingspace.dbc.core.IDBCSupporter;
import ntut.testingspace.dbc.core.imp.DBC;

public class ContractTool{
	
	public static NewMethodInfo getClassInvariantInfo(CtClass aCtClass) throws BadBytecode, NotFoundException
	{
		// Throws NotFoundException if the class does not declare classInvariant itself; inherited
		// methods are not searched.
		CtMethod theCtMethod = aCtClass.getDeclaredMethod("classInvariant");
		BytecodeRange codeRange = BytecodeTool.getCodeRange(theCtMethod);	
		
		return new NewMethodInfo(aCtClass.getName(),
				                 "$classInvariant",
				                 codeRange,
				                 3);		
	}
	/**
	 * retrieve a method's code in range of pre/post-condition
	 * 
	 * @param aCtMehavior method or constructor to be inspected.
	 * @return code ranges of the require, ensure, body and init parts.
	 * @throws BadBytecode
	 */
	public static DBCMethodInfo getDBCMehtodInfo(CtBehavior aCtMehavior) throws BadBytecode
	{
		// Scans the bytecode once for the static DBC marker calls, then derives the body range
		// and, for constructors, the init range from their positions.
		int theOPCodeIndex = 0;
		int cpIndex = 0;
		
		String theMRefClassName;
		String theMRefName;
		
		ConstPool constPool = aCtMehavior.getDeclaringClass().getClassFile().getConstPool();			
		
		CodeIterator iter = aCtMehavior.getMethodInfo().getCodeAttribute().iterator();
		DBCMethodInfo theDBCMInfo = new DBCMethodInfo(aCtMehavior.getDeclaringClass().getName(),
				                                      aCtMehavior.getName());
		
		// search for begin and end of require and ensure code range
		while(iter.hasNext())
		{
			theOPCodeIndex = iter.next();
			// Only static call sites can be DBC markers, so every other opcode is skipped.
			if(iter.byteAt(theOPCodeIndex) == Opcode.INVOKESTATIC)
			{
				// The two bytes after the invokestatic opcode are its constant pool index to a
				// Methodref.
				cpIndex = iter.u16bitAt(theOPCodeIndex + 1);
				theMRefClassName = constPool.getMethodrefClassName(cpIndex);
				theMRefName = constPool.getMethodrefName(cpIndex);
				
				// If the same marker appears more than once, the later call site overwrites the
				// earlier index.
				if(theMRefClassName.equals(DBC.class.getName()))
				{
					if(theMRefName.equals("beginRequire"))
					{
						theDBCMInfo.getRequireRange().setBegin(theOPCodeIndex);
					}else if(theMRefName.equals("endRequire"))
					{
						// invokestatic is 3 bytes long, so +2 is the last byte of the endRequire
						// call. For example, a call at 10 gives an inclusive end of 12.
						theDBCMInfo.getRequireRange().setEnd(theOPCodeIndex +2);
					}else if(theMRefName.equals("beginEnsure"))
					{
						theDBCMInfo.getEnsureRange().setBegin(theOPCodeIndex);
					}else if(theMRefName.equals("endEnsure"))
					{
						theDBCMInfo.getEnsureRange().setEnd(theOPCodeIndex + 2);
						
					}				
				}						
			}	
		}
		
		// get the range of body of aCtMehavior, that wolud be the body range of 
		// destination method of renaming procedure
		if(theDBCMInfo.hasRequire() && theDBCMInfo.hasEnsure())
		{
			// method has both of preconditions and postconditions
			// the body should start at the instruction after 
			// 'DBC.endEnsure(true,null);' and last to last instruction
			iter.move(theDBCMInfo.getEnsureRange().getLastOpCodeIndex());
			iter.next();
			theDBCMInfo.getBodyRange().setBegin(iter.next());	
			
			// The end is inclusive, so it is the index of the last byte of code, not the code
			// length.
			theDBCMInfo.getBodyRange().setEnd(iter.getCodeLength() - 1);
		}else if(!theDBCMInfo.hasRequire() && !theDBCMInfo.hasEnsure())
		{
			// method has no DBC workflow
			// the body of aCtBehavior is the whole method body
			theDBCMInfo.getBodyRange().setBegin(0);		
			theDBCMInfo.getBodyRange().setEnd(iter.getCodeLength() - 1);
		}else if(theDBCMInfo.hasRequire() && !theDBCMInfo.hasEnsure())
		{
			// Same stepping as above, but starting after endRequire because there is no ensure
			// block.
			iter.move(theDBCMInfo.getRequireRange().getLastOpCodeIndex());
			iter.next();
			theDBCMInfo.getBodyRange().setBegin(iter.next());
			
			theDBCMInfo.getBodyRange().setEnd(iter.getCodeLength() - 1);
			
		}else if(!theDBCMInfo.hasRequire() && theDBCMInfo.hasEnsure())
		{
			// Only the ensure markers are present here, so the body starts right after endEnsure.
			iter.move(theDBCMInfo.getEnsureRange().getLastOpCodeIndex());
			iter.next();
			theDBCMInfo.getBodyRange().setBegin(iter.next());
			
			theDBCMInfo.getBodyRange().setEnd(iter.getCodeLength() - 1);
			
		}
		// A constructor's body is spliced back in before its ensure and invariant checks, so it
		// leaves out the final return.
		if (aCtMehavior instanceof CtConstructor) {
			theDBCMInfo.getBodyRange().setEnd(iter.getCodeLength() - 2);
		}
		//****************************************************************************************
		// get the range of initialize part of body
		if (aCtMehavior instanceof CtConstructor && (theDBCMInfo.hasRequire() || theDBCMInfo.hasEnsure())){
			// constructor has init-range, in addition, it must have either a precondition 
			// or a postcondition at least
			theDBCMInfo.getInitRange().setBegin(0);
			
			if (theDBCMInfo.hasRequire()){
				// The init range ends one byte before beginRequire, so the marker call itself is
				// excluded.
				theDBCMInfo.getInitRange().setEnd(theDBCMInfo.getRequireRange().getBegin() - 1);
			}
			else if (theDBCMInfo.hasEnsure()){
				theDBCMInfo.getInitRange().setEnd(theDBCMInfo.getEnsureRange().getBegin() - 1);
			}	

			// The iterator is rewound because the body-range steps above left it partway through
			// the code.
			iter.begin();
			int opCodeIndex = 0;
			int lastOpCodeIndex = 0;

			// the offset is taken from the first instruction located after the init-range
			while(iter.hasNext()){
				opCodeIndex = iter.next();
				if (opCodeIndex > theDBCMInfo.getInitRange().getEnd()){
					// offset is the gap between two consecutive instruction starts, minus one. For
					// example, with the last init instruction at 4 and the next instruction at 7,
					// the offset is 2.
					theDBCMInfo.getInitRange().setOffset(opCodeIndex - lastOpCodeIndex - 1);
					break;
				}
				lastOpCodeIndex = opCodeIndex;
			}
		}
		
		return theDBCMInfo;
	}
	
	/**
	 * Get interface contracts of a target class.
	 * 
	 * @param aTargetClass class to be instrumented.
	 * @return always null.
	 */
	public static CtClass[] getInterfaceContracts(CtClass aTargetClass){
		return null;
	}
	
	
	/**
	 * Check whether subclass overrides a method from contract and 
	 * its super class(es) implementing the other method(s) 
	 * from contract or not.
	 * 
	 * For example: CatStack override push from contract, but DogStack 
	 * in hierarchy of CatStack implement the other methods from contract. 
	 * It will be created a new contract between CatStack and 
	 * AnimalStack. CatStack should provide a precondition, which should be 
	 * stricken than its super class.
	 * 
	 *            _____________                             
	 *           | AnimalStack |                            
	 *           |   - push    |                            
	 *           |   + pop     |                            
	 *           |-------------|
	 *           | __inv_      |                            
	 *           |_____________|   
	 *                   ^                                     
	 *                   |                                    
	 *            _____________         _____________         
	 *           | DogStack    |       | CatStack    |        
	 *           |   + push    |       |   + push    |        
	 *           |             |       |             |
	 *           |-------------|       |-------------|
	 *           | __pre_push  |       | __inv_      |
	 *           |_____________|       |             |
	 *                                 |             |
	 *                                 |             |                       
	 *                                 |             |
	 *                                 |-------------|
	 *                                 | __pre_push  |
	 *                                 |_____________|
	 *             
	 * <p>         
	 * @param aCtMethod method to be checked.
	 * @return true if a subclass overrides push method and its super class(es) 
	 * implement the other method(s) or false otherwise.
	 */
	public static boolean isSubcontract(CtMethod aCtMethod) throws NotFoundException {
		
		// aCtMethod should be an overridden method 
		if (!BytecodeTool.isOverriddenMethod(aCtMethod))
			return false;
		
		CtClass[] allsuper = BytecodeTool.getSuperclasses(aCtMethod.getDeclaringClass());
		
		// Superclasses are checked in the order BytecodeTool returns them. The first one that does
		// not support DBC ends the search with false, even if a later class defines the method.
		for (int i = 0; i < allsuper.length; i++){
			// condition 1: CtClass object must support DBC, otherwise return false
			// condition 2: return true once the method is found overridden 
			// or defined in the CtClass object
			if (!isSupportingDBC(allsuper[i]))
				return false;
			else if (BytecodeTool.isMethodOverriddenInClass(allsuper[i], aCtMethod) ||
					BytecodeTool.isMethodDefinedInClass(allsuper[i], aCtMethod)){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Check aClass is a subclass of aSuperclass or not.
	 * <p>
	 * There are two kinds of criteria:
	 * <p>
     * When a class is a direct subclass of the other class <p>
     * When a class has superclass(s) which are the same as the other class's <p>
     * 
	 * @param aClass class to be checked.
	 * @param aSuperclass class to be judged.
	 * @return true if aClass is a subclass of aSuperclass; false otherwise.
	 * 
	 * @see CtClass#getSuperclass()
	 */
	public static boolean isSubclass(CtClass aClass, CtClass aSuperclass) throws NotFoundException {
		// Both overloads compare classes by name rather than identity, so same-named classes from
		// different pools or loaders count as equal.
		if (aClass == null || aSuperclass == null)
			return false;
		
		CtClass theSuperClass = aClass.getSuperclass();
		
		// Recursion stops at a class with no superclass. A class is never reported as its own
		// subclass.
		if (theSuperClass == null){
			return false;
		}
		else if (theSuperClass.getName().equals(aSuperclass.getName())){
			// aClass is a subclass of aSuperclass
			return true;
		}
		else {
			// try using recursive to find its super class
			return ContractTool.isSubclass(aClass.getSuperclass(), aSuperclass);
		}
	}

	/**
	 * Check aClass is a subclass of aSuperclass or not.
	 * <p>
	 * There are two kinds of criteria:
	 * <p>
	 * When a class is a direct subclass of the other class <p>
	 * When a class has superclass(s) which are the same as the other class's <p>
	 *      
	 * @param aClass class to be checked.
	 * @param aSuperclass class to be judged.
	 * @return true if aClass is a subclass of aSuperclass; false otherwise.
	 * 
	 * @see Class#getSuperclass()
	 */
	public static boolean isSubclass(Class aClass, Class aSuperclass) throws NotFoundException {
		if (aClass == null || aSuperclass == null)
			return false;
		
		Class theSuperClass = aClass.getSuperclass();
		
		if (theSuperClass == null){
			return false;
		}
		else if (theSuperClass.getName().equals(aSuperclass.getName())){
			// aClass is a subclass of aSuperclass
			return true;
		}
		else {
			// try using recursive to find its super class
			return ContractTool.isSubclass(aClass.getSuperclass(), aSuperclass);
		}
	}
	
	/**
	 * Check whether aCtClass supports DBC or not.
	 * 
	 * @param aCtClass class to be checked.
	 * @return true if aCtClass has implemented IDBCSupporter; false otherwise.
	 * 
	 * @see ntut.testingspace.dbc.core.IDBCSupporter
	 */
	public static boolean isSupportingDBC(CtClass aCtClass) throws NotFoundException{
		// The interface is matched by name against the CtClass hierarchy, so IDBCSupporter must be
		// loadable by this class loader.
		return ContractTool.isSupportingInterface(aCtClass, IDBCSupporter.class);
	}
	
	/**
	 * Check whether aCtClass has implemented a interface specified by aInterface.
	 * 
	 * @param aCtClass class to be checked.
	 * @param aInterface interface to be judged.
	 * @return true if aCtClass has implemented aInterface interface; false otherwise.
	 * 
	 * @see CtClass#getInterfaces()
	 */
	public static boolean isSupportingInterface(CtClass aCtClass, Class aInterface) throws NotFoundException {
		if (aCtClass == null || aInterface == null)
			return false;
		
		// javassist provides a method to get a array which stores the interfaces that ctClass 
		// implement. Consulting the document (See. CtClass.getInterfaces() method), there 
		// is no information about the sequence of returned array is from high level to low level 
		// or vice versa. There has no requirement to have this information in the current design.
		CtClass[] interfaces = aCtClass.getInterfaces();
		for (int i = 0; i < interfaces.length; i++){
			if (interfaces[i].getName().equals(aInterface.getName()))
				return true;
		}
		
		// aCtClass.getSuperclass may throw NotFoundException
		return ContractTool.isSupportingInterface(aCtClass.getSuperclass(), aInterface);

	}

	/**
	 * Check whether aTargetClass has implemented a interface specified by aInterface.
	 * 
	 * @param aTargetClass target class.
	 * @param aInterface interface to be judged.
	 * @return true if aInterface is located in the interface array returned by 
	 * getInterfaces() of aTargetClass or of one of its superclasses; false otherwise.
	 * 
	 * @see Class#getInterfaces()
	 */
	public static boolean isSupportingInterface(Class aTargetClass, Class aInterface) {
		if (aTargetClass == null || aInterface == null)
			return false;
		
		Class[] theInterfaces = aTargetClass.getInterfaces();
		for (int i = 0; i < theInterfaces.length; i++){
			if (theInterfaces[i].getName().equals(aInterface.getName()))
				return true;
		}
		
		// Class.getSuperclass returns null for Object and for interfaces, which ends the recursion
		// with false.
		return ContractTool.isSupportingInterface(aTargetClass.getSuperclass(), aInterface);
	}
	
	/**
	 * Check whether aCtclass has dbc attribute or not. 
	 * aCtclass.getClassFile().getAttribute retrieves the attribute from the class file, 
	 * therefore, it finds ntut/csie/testingspace/dbc if aCtclass has been processed by DBC Core
	 *  
	 * @param aCtclass target class.
	 * @return true if the class file has the dbc attribute; false otherwise.
	 * 
	 * @see javassist.bytecode.ClassFile#getAttribute(String)
	 */
	public static boolean hasDbcAttribute(CtClass aCtclass){
		// The attribute name works as a marker that DBC Core has already processed this class, so
		// callers can avoid weaving it twice.
		if (aCtclass.getClassFile().getAttribute("ntut/csie/testingspace/dbc") == null)
			return false;
		else
			return true;
	}
	
	public static void addDbcAttribute(CtClass aCtclass){
		// The attribute body repeats the name bytes; getBytes uses the platform default charset.
		// Only the attribute's presence is checked by hasDbcAttribute.
		AttributeInfo attr = new AttributeInfo(aCtclass.getClassFile().getConstPool(), 
				                               "ntut/csie/testingspace/dbc",
				                               "ntut/csie/testingspace/dbc".getBytes());
		aCtclass.getClassFile().addAttribute(attr);
	}
	
	/**
	 * aMode is a modifier bit set as used by java.lang.reflect.Modifier. Private, static, abstract
	 * and native methods are excluded from weaving.
	 */
	public static boolean isMethodApply(int aMode){
		
		// do not weave DBC instruction into methods declared as (Modifier.*)
		return !Modifier.isPrivate(aMode) && 				// private method 
		       !Modifier.isStatic(aMode) && 				// static method: has no class invariant
		       !Modifier.isAbstract(aMode) && 				// abstract method
		       !Modifier.isNative(aMode);					// native method
	}
	
	/**
	 * The classInvariant method is excluded, presumably so that its own body is not wrapped with
	 * DBC checks.
	 */
	public static boolean isMethodApply(String aName){
		
		return !aName.equals("classInvariant");	// class invariant method
	}
}
