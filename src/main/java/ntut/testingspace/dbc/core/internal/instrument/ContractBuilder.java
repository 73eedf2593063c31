package ntut.testingspace.dbc.core.internal.instrument;

import java.io.IOException;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtMethod;
import javassist.NotFoundException;
import javassist.bytecode.BadBytecode;

/**
 * Rewrites a class's bytecode with Javassist so that each eligible method checks its
 * design-by-contract clauses, generating require, ensure, old and body helpers for it.
 */
public class ContractBuilder {
	/**
	 * @param a_ClassQName
	 *            : the Qualifed Name of targetClass
	 * @param a_isWriten
	 *            : whether write file or not;
	 * @param a_Path
	 *            : specify the path of class file;
	 * @return the instrumented class, or null if it does not support DBC or is already instrumented
	 */
	public static CtClass build(String a_ClassQName, boolean a_isWriten,
			String a_Path) throws BadBytecode, NotFoundException, IOException,
			CannotCompileException {
		// A fresh pool per call, so a class built twice here is loaded again from the system path
		// rather than reused from an earlier pool.
		ClassPool a_ClassPool = new ClassPool();
		a_ClassPool.appendSystemPath();
		CtClass a_CtClass = a_ClassPool.get(a_ClassQName);
		// The DBC attribute marks a class as already instrumented, so a second build returns null
		// instead of wrapping the methods twice.
		if (ContractTool.isSupportingDBC(a_CtClass)
				&& !ContractTool.hasDbcAttribute(a_CtClass)) {
			// Only methods declared in this class are processed; inherited ones are handled when
			// their own class is built.
			CtMethod[] aCtMethods = a_CtClass.getDeclaredMethods();
			for (int i = 0; i < aCtMethods.length; i++) {
				
				if (ContractTool.isMethodApply(aCtMethods[i].getModifiers())
						&& ContractTool.isMethodApply(aCtMethods[i].getName())) {
					DBCMethodInfo aDBCMInfo = ContractTool
							.getDBCMehtodInfo(aCtMethods[i]);
					// A subcontract gets the else/then variants of require, ensure and old, in
					// place of the plain ones.
					if(ContractTool.isSubcontract((aCtMethods[i]))){
						buildSubconstract(aCtMethods[i], aDBCMInfo);
					}else{
						buildConstract(aCtMethods[i], aDBCMInfo);
					}
				}else if(!ContractTool.isMethodApply(aCtMethods[i].getName())
						&& ContractTool.isSubcontract(aCtMethods[i])){
					// A class invariant that overrides a contracted superclass's first runs that one.
					buildClassInvariantThen(aCtMethods[i]);
				}
			}
			// The marker is added only after every method is rewritten; without it, a later build
			// would instrument the class again.
			ContractTool.addDbcAttribute(a_CtClass);
			if (a_isWriten) {
				// A null path writes the class file to the current directory.
				if (a_Path != null)
					a_CtClass.writeFile(a_Path);
				else
					a_CtClass.writeFile();
				System.out.println("write class file");
			}
			return a_CtClass;
		}
		return null;
	}

	/**
	 * Every helper is added to the class before the original method is rewritten, so the rewritten
	 * body can call them.
	 */
	protected static void buildSubconstract(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo) 
			throws CannotCompileException, BadBytecode, NotFoundException {
		CtClass aCtClass = aCtMethod.getDeclaringClass();
		//add Require
		DbcBehavior dbcMInst_Require = DbcBehaviorFactory.getRequireElse(aCtMethod, aDBCMInfo);
		CtMethod m_Require = dbcMInst_Require.instrument();
		aCtClass.addMethod(m_Require);
		//add Ensure
		DbcBehavior dbcMInst_Ensure = DbcBehaviorFactory.getEnsureThen(aCtMethod, aDBCMInfo);
		CtMethod m_Ensure = dbcMInst_Ensure.instrument();
		aCtClass.addMethod(m_Ensure);
		// add Old
		DbcBehavior dbcMInst_Old = DbcBehaviorFactory.getOldThen(aCtMethod, aDBCMInfo);
        CtMethod m_Old = dbcMInst_Old.instrument();
        aCtClass.addMethod(m_Old);
        //add Body: a super call of the method itself goes to the superclass's body
        DbcBehavior dbcMInst_Body = DbcBehaviorFactory.getBodyReplace(aCtMethod, aDBCMInfo);
        CtMethod m_Body = dbcMInst_Body.instrument();
        aCtClass.addMethod(m_Body);
		MethodInstrumentor.rewriteOriginalMethod(aCtMethod, aDBCMInfo, true);
	}

	/**
	 * The class's own classInvariant is rewritten to call the superclass's first.
	 */
	protected static void buildClassInvariantThen(CtMethod aInvariant) throws BadBytecode, NotFoundException {
        NewMethodInfo a_InvNMI = ContractTool.getClassInvariantInfo(aInvariant.getDeclaringClass());
        DbcClassInvariantThen dbcMInst_inv = new DbcClassInvariantThen(aInvariant, a_InvNMI,null);
        CtMethod a_InvMethodThen = dbcMInst_inv.instrument();
        aInvariant.getMethodInfo().setCodeAttribute(a_InvMethodThen.getMethodInfo().getCodeAttribute());
	}
	
	/**
	 * Same order as the subcontract case, but with plain require, ensure, old and body.
	 */
	protected static void buildConstract(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo) throws BadBytecode, CannotCompileException, NotFoundException {
		CtClass aCtClass = aCtMethod.getDeclaringClass();
		//add Require
		DbcBehavior dbcMInst_Require = DbcBehaviorFactory.getRequire(aCtMethod, aDBCMInfo);
		CtMethod m_Require = dbcMInst_Require.instrument();
		aCtClass.addMethod(m_Require);
		//add Ensure
		DbcBehavior dbcMInst_Ensure = DbcBehaviorFactory.getEnsure(aCtMethod, aDBCMInfo);
		CtMethod m_Ensure = dbcMInst_Ensure.instrument();
		aCtClass.addMethod(m_Ensure);
		// add Old
		DbcBehavior dbcMInst_Old = DbcBehaviorFactory.getOld(aCtMethod, aDBCMInfo);
        CtMethod m_Old = dbcMInst_Old.instrument();
        aCtClass.addMethod(m_Old);
        //add Body
        DbcBehavior dbcMInst_Body = DbcBehaviorFactory.getBody(aCtMethod, aDBCMInfo);
        CtMethod m_Body = dbcMInst_Body.instrument();
        aCtClass.addMethod(m_Body);
		MethodInstrumentor.rewriteOriginalMethod(aCtMethod, aDBCMInfo, false);
	}

	/**
	 * old version
	 * @param a_ClassQName
	 *            : the Qualifed Name of targetClass
	 * @param a_isWriten
	 *            : whether write file or not;
	 * @param a_Path
	 *            : specify the path of class file;
	 * @return the instrumented class, or null if it does not support DBC or is already instrumented
	 */
	public static CtClass instrumentOld(String a_ClassQName, boolean a_isWriten,
			String a_Path) throws BadBytecode, NotFoundException, IOException,
			CannotCompileException {
		ClassPool a_ClassPool = new ClassPool();
		a_ClassPool.appendSystemPath();
		CtClass a_CtClass = a_ClassPool.get(a_ClassQName);
		if (ContractTool.isSupportingDBC(a_CtClass)
				&& !ContractTool.hasDbcAttribute(a_CtClass)) {
			CtMethod[] aCtMethods = a_CtClass.getDeclaredMethods();
			a_CtClass.getClassFile().getConstPool();
			for (int i = 0; i < aCtMethods.length; i++) {
				if (ContractTool.isMethodApply(aCtMethods[i].getModifiers())
						&& ContractTool.isMethodApply(aCtMethods[i].getName())) {
					System.out.println("aCtMethods[i].getName() = " + aCtMethods[i].getName());
					DBCMethodInfo aDBCMInfo = ContractTool
							.getDBCMehtodInfo(aCtMethods[i]);
					if (ContractTool.isSubcontract((aCtMethods[i]))) {
						System.out.println("==========================================");
						System.out.println("Subcontract : "+aCtMethods[i].getName());
						RequireInstrumentor.addRequireElse(aCtMethods[i],
								aDBCMInfo);
						CtMethod m_Ensure = EnsureInstrumentor.addEnsureThen(aCtMethods[i],
								aDBCMInfo);
						// The old helper and the old-value access rewrite are applied only when
						// hasEnsure() is false.
						if(!aDBCMInfo.hasEnsure()){
							OldInstrumentor.addOld(m_Ensure, aDBCMInfo);
							EnsureInstrumentor.replaceOldAccess(m_Ensure);
						}
						BodyInstrumentor.addBody(aCtMethods[i], aDBCMInfo);
						MethodInstrumentor.rewriteOriginalMethod(aCtMethods[i], aDBCMInfo, true);
					}else{
						RequireInstrumentor.addRequire(aCtMethods[i],
								aDBCMInfo);
	
						CtMethod m_Ensure = EnsureInstrumentor.addEnsure(aCtMethods[i],
								aDBCMInfo);
						if(!aDBCMInfo.hasEnsure()){
							OldInstrumentor.addOld(m_Ensure, aDBCMInfo);
							EnsureInstrumentor.replaceOldAccess(m_Ensure);
						}
						BodyInstrumentor.addBody(aCtMethods[i], aDBCMInfo);
						MethodInstrumentor.rewriteOriginalMethod(aCtMethods[i], aDBCMInfo, false);
					}
				}
			}
			//addDBCAttribute
			ContractTool.addDbcAttribute(a_CtClass);
			if (a_isWriten) {
				if (a_Path != null)
					a_CtClass.writeFile(a_Path);
				else
					a_CtClass.writeFile();
				System.out.println("write class file");
			}
			return a_CtClass;
		}
		return null;
	}



}
