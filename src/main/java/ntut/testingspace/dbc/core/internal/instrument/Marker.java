/*
 * Defines string constants and static methods with empty bodies, so calling any of the methods
 * does nothing. Every constant except BODY holds the exact name of one of these methods, which
 * lets code refer to such a method through a constant instead of a literal.
 */
package ntut.testingspace.dbc.core.internal.instrument;

public class Marker 
{
    public final static String REQUIRE_ELSE = "requireElse";
    public final static String CLASS_INVARIANT = "classInvariant";
    public final static String OLD_THEN = "oldThen";
    public final static String ENSURE_THEN = "ensureThen";
    public final static String BODY = "body";
    public final static String CONSTRUCTOR_BODY = "constructorBody";
    public final static String CONSTRUCTOR_INIT = "constructorInit";
    public final static String SUPER_REQUIRE = "superRequire";
    public final static String INTERFACE_REQUIRE = "interfaceRequire";
    public final static String EXTERNAL_REQUIRE = "externalRequire";
    public final static String INTERNAL_REQUIRE = "internalRequire";
    
	public static void oldThen() {
		
	}

	public static void constructorBody() {
		
	}
	
	public static void constructorInit() {
		
	}

	public static void requireElse() {
		
	}

	public static void classInvariant() {
		
	}

	public static void ensureThen() {
		
	}

	public static void superRequire() {
		
	}

	public static void interfaceRequire() {
		
	}

	public static void externalRequire() {
		
	}

	public static void internalRequire() {
		
	}

	/**
	 * The four Ensure methods below have no matching string constant in this class.
	 */
	public static void superEnsure() {
		
	}

	public static void interfaceEnsure() {
		
	}

	public static void externalEnsure() {
		
	}

	public static void internalEnsure() {
		
	}
}
