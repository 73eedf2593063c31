/*
 * Each of the seven extract methods ignores its argument and returns null, so a caller never gets
 * a CtMethod from this class and must handle null.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import javassist.CtMethod;

public class ContractExtractor {
	public static CtMethod extractRequire(CtMethod a_CtMethod){
		return null;
	}
	public static CtMethod extractRequireElse(CtMethod a_CtMethod){
		return null;
	}
	public static CtMethod extractEnsure(CtMethod a_CtMethod){
		return null;
	}
	public static CtMethod extractEnsureThen(CtMethod a_CtMethod){
		return null;
	}
	public static CtMethod extractOld(CtMethod a_CtMethod){
		return null;
	}
	public static CtMethod extractOldThen(CtMethod a_CtMethod){
		return null;
	}
	public static CtMethod extractBody(CtMethod a_CtMethod){
		return null;
	}
}
