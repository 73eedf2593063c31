/*
 * Holds what is known about one generated contract method: the qualified name of its class, its
 * name, its bytecode range, an optional init-code range and an integer type code that the is*
 * predicates test.
 */
package ntut.testingspace.dbc.core.internal.instrument;

/**
 * Methods added by DBC (require, ensure, class invariant) information
 */
public class NewMethodInfo {

	public final static int REQUIRE = 0;
	public final static int ENSURE = 1;
	public final static int BODY = 2;
	public final static int OLD = 3;
	/**
	 * Shares OLD's value 3, so the type code alone cannot tell an old method from a
	 * class-invariant method.
	 */
	public final static int CLASS_INVARIANT = OLD;

	private String fClassQName;
	private String fName;
	private BytecodeRange fCodeRange;
	private BytecodeRange fInitCodeRange;
	private int fType;

	/**
	 * This constructor leaves the init range null; the five-argument one fills it in afterwards.
	 */
	public NewMethodInfo(String aClassQName, String aName, BytecodeRange aCodeRange, int aType) {
		setClassQName(aClassQName);
		setName(aName);
		setCodeRange(aCodeRange);
		fType = aType;
		setInitCodeRange(null);

	}

	public NewMethodInfo(String aClassQName, String aName, BytecodeRange aCodeRange, int aType, BytecodeRange aInitCodeRange) {
		this(aClassQName, aName, aCodeRange, aType);
		setInitCodeRange(aInitCodeRange);
	}

	public BytecodeRange getInitCodeRange() {
		return fInitCodeRange;
	}

	public void setInitCodeRange(BytecodeRange initCodeRange) {
		fInitCodeRange = initCodeRange;

	}
	
	/**
	 * Code 3 and any unknown value make isBody, isRequire and isEnsure all return false.
	 */
	public boolean isBody() {
		if (fType == BODY) {
			return true;
		}
		return false;
	}
	
	public boolean isRequire() {
		if (fType == REQUIRE) {
			return true;
		}
		return false;		
	}

	public boolean isEnsure() {
		if (fType == ENSURE) {
			return true;
		}
		return false;
	}

	public String getClassQName() {
		return fClassQName;
		
	}

	public void setClassQName(String classQName) {
		fClassQName = classQName;
		
	}
	
	public BytecodeRange getCodeRange() {
		return fCodeRange;
	}

	public void setCodeRange(BytecodeRange codeRange) {
		fCodeRange = codeRange;
	}

	public String getName() {
		return fName;
	}

	public void setName(String name) {
		fName = name;
	}


}
