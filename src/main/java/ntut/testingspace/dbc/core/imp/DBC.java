/*
 * Static assertion helpers: each check method returns quietly when its condition holds and
 * otherwise throws its own RuntimeException subclass, giving a fresh Throwable as cause so the
 * trace of the failing call is kept. Methods with empty bodies act as markers, and
 * checkClassInvariant marks the thread in DBCRuntime before running a supporter's invariant.
 */
package ntut.testingspace.dbc.core.imp;

import ntut.testingspace.dbc.core.IDBCSupporter;
import ntut.testingspace.dbc.core.IOld;

public final class DBC {

	/**
	 * Each value equals the name of one of the empty marker methods below, such as beginRequire.
	 */
	public static final String REQUIRE_BEGIN_MARKER = "beginRequire";
	public static final String REQUIRE_END_MARKER = "endRequire";
	public static final String ENSURE_BEGIN_MARKER = "beginEnsure";
	public static final String ENSURE_END_MARKER = "endEnsure";

	public static final String DBC_ATTR = "ntut/csie/testingspace/dbc";

	/**
	 * Private and empty, so no instance can be made; every member is static.
	 */
	private DBC() {

	}

	// True if called from within a require, ensure or checkClassInvariant of DBC
	public static boolean isNestedAsseration() {

		System.out.println();
		StackTraceElement[] theSTE = new Throwable().getStackTrace();

		// Frame 0 is this method and frame 1 its direct caller, so the scan starts at index 2 and
		// looks only deeper.
		for (int i = 2; i < theSTE.length; i++) {
			// Both the simple and the fully qualified class name are accepted.
			if (theSTE[i].getClassName().equals("DBC")
					|| theSTE[i].getClassName().equals("ntut.testingspace.dbc.core.imp.DBC")) {
				// Only these three methods count; check, classInvariant and the Else and Then
				// variants do not.
				if (theSTE[i].getMethodName().equals("require")
						|| theSTE[i].getMethodName().equals("ensure")
						|| theSTE[i].getMethodName().equals("checkClassInvariant")) {
					return true;
				}

			}
		}
		return false;
	}

	/**
	 * Empty body, so calling this or any other marker method here has no effect at run time.
	 */
	public static void beginRequire() {

	}

	public static void endRequire() {

	}

	public static void beginBody() {

	}

	public static void endBody() {

	}

	public static void beginEnsure() {

	}

	public static void endEnsure() {

	}

	public static void beginRequireElse() {

	}

	public static void endRequireElse() {

	}

	public static void beginEnsureThen() {

	}

	public static void endEnsureThen() {

	}

	public static void oldThen() {

	}

	public static void require(boolean aCondition) {

		// The caller evaluates the condition before this call, so any side effects in it happen
		// even when it holds.
		if (!aCondition) {
			throw new PreconditionViolation(new Throwable());
		}
	}

	/**
	 * The message comes before the condition here, the reverse of IDBC's require(boolean, String).
	 */
	public static void require(String aMsg, boolean aCondition) {

		if (!aCondition) {
			throw new PreconditionViolation(aMsg, new Throwable());
		}
	}

	public static void body() {

	}

	/**
	 * Throws SubPreconditionViolation, unrelated to PreconditionViolation, so the two failures can
	 * be caught apart.
	 */
	public static void requireElse(boolean aCondition) {

		if (!aCondition) {
			throw new SubPreconditionViolation(new Throwable());
		}
	}

	public static void requireElse(String aMsg, boolean aCondition) {

		if (!aCondition) {
			throw new SubPreconditionViolation(aMsg, new Throwable());
		}
	}

	public static void ensure(boolean aCondition) {

		if (!aCondition) {
			throw new PostconditionViolation(new Throwable());
		}
	}

	public static void ensure(String aMsg, boolean aCondition) {

		if (!aCondition) {
			throw new PostconditionViolation(aMsg, new Throwable());
		}
	}

	/**
	 * Throws SubPostconditionViolation, separate from the PostconditionViolation that ensure
	 * throws.
	 */
	public static void ensureThen(boolean aCondition) {

		if (!aCondition) {
			throw new SubPostconditionViolation(new Throwable());
		}
	}

	public static void ensureThen(String aMsg, boolean aCondition) {

		if (!aCondition) {
			throw new SubPostconditionViolation(aMsg, new Throwable());
		}
	}

	/**
	 * General check, failing with CheckViolation rather than a contract exception.
	 */
	public static void check(boolean aCondition) {

		if (!aCondition) {
			throw new CheckViolation(new Throwable());
		}
	}

	public static void check(String aMsg, boolean aCondition) {

		if (!aCondition) {
			throw new CheckViolation(aMsg, new Throwable());
		}
	}

	/**
	 * Asserts a single condition; checkClassInvariant below runs a supporter's whole invariant
	 * instead.
	 */
	public static void classInvariant(boolean aCondition) {

		if (!aCondition) {
			throw new ClassInvariantViolation(new Throwable());
		}
	}

	public static void classInvariant(String aMsg, boolean aCondition) {

		if (!aCondition) {
			throw new ClassInvariantViolation(aMsg, new Throwable());
		}
	}

	public static void checkClassInvariant(IDBCSupporter aDBCSupporter) {

		// Puts the current thread in DBCRuntime's map, so DBCRuntime.isNestedAsseration is true
		// for it until releaseLock runs; this method never releases it.
		DBCRuntime.lock();
		// Any violation thrown by the supporter's invariant reaches the caller unchanged, as
		// nothing here catches it.
		aDBCSupporter.classInvariant();
	}

	public static IOld createOld() {

		return null;
	}
}
