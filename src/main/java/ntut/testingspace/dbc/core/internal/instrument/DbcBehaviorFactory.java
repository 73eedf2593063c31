/*
 * Creates the behaviour for each method section and picks the type code for toNewMethodInfo: 0 for
 * require, 1 for ensure, 2 for body and 3 for old, each in two variants, all with a null contract
 * context.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtMethod;

public class DbcBehaviorFactory {
	static public DbcBehavior getRequire(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo){
		return new DbcRequire(aCtMethod, aDBCMInfo.toNewMethodInfo(0), null);
	}

	static public DbcBehavior getRequireElse(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo){
		return new DbcRequireElse(aCtMethod, aDBCMInfo.toNewMethodInfo(0), null);
	}
	
	static public DbcBehavior getEnsure(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo){
		return new DbcEnsure(aCtMethod, aDBCMInfo.toNewMethodInfo(1), null);
	}
	
	static public DbcBehavior getEnsureThen(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo){
		return new DbcEnsureThen(aCtMethod, aDBCMInfo.toNewMethodInfo(1), null);
	}

	/**
	 * Type 3 names the method "$name_Old" but uses the ensure range.
	 */
	static public DbcBehavior getOld(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo){
		return new DbcOld(aCtMethod, aDBCMInfo.toNewMethodInfo(3), null);
	}
	
	static public DbcBehavior getOldThen(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo){
		return new DbcOldThen(aCtMethod, aDBCMInfo.toNewMethodInfo(3), null);
	}
	
	static public DbcBehavior getBody(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo){
		return new DbcBody(aCtMethod, aDBCMInfo.toNewMethodInfo(2), null);
	}

	static public DbcBehavior getBodyReplace(CtMethod aCtMethod, DBCMethodInfo aDBCMInfo){
		return new DbcBodyReplace(aCtMethod, aDBCMInfo.toNewMethodInfo(2), null);
	}
}
