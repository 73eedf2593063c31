/*
 * Records, for one method of one class, the bytecode ranges of its require, ensure, body and init
 * sections. It also derives, from the method name, the names of the methods generated for each
 * section. hasRequire, hasEnsure and hasInit report which ranges are set. toNewMethodInfo packs
 * one section's generated name and range into a NewMethodInfo for the instrumenting behaviours.
 */
package ntut.testingspace.dbc.core.internal.instrument;

public class DBCMethodInfo {
	private String fClassQName;
	private String fName;
	
	private BytecodeRange fRequireRange;
	private BytecodeRange fEnsureRange;
	private BytecodeRange fBodyRange;
	private BytecodeRange fInitRange;
	
	public DBCMethodInfo(String aClassQName, String aName){
		fClassQName = aClassQName;
		fName = aName;
		
		fRequireRange = new BytecodeRange();
		fEnsureRange = new BytecodeRange();
		// Only the body range gets a start of 0. So unless a setter replaces it, a method's body
		// is taken to begin at its first byte, as in the tests for methods with no contract
		// sections.
		fBodyRange = new BytecodeRange(0);
		fInitRange = new BytecodeRange();
	}
	
	public boolean hasRequire(){
		// Presence means both the begin and the end marker were found.
		return getRequireRange().getBegin() != -1 && getRequireRange().getEnd() != -1;
	}
	
	public boolean hasEnsure(){
		return getEnsureRange().getBegin() != -1 && getEnsureRange().getEnd() != -1;
	}
	
	/**
	 * Unlike hasRequire and hasEnsure, only the begin offset is tested here.
	 */
	public boolean hasInit(){
		return getInitRange().getBegin() != -1;
	}
	
	/**
	 * For a method named pop this gives "$pop_Require". The ensure, body and old names below
	 * follow the same "$" + name + "_" + suffix pattern.
	 */
	public String getRequireMethodName(){
		return new StringBuffer("$")
			.append(getName()).append("_")
			.append("Require")
			.toString();
	}

	public String getEnsureMethodName(){
		return new StringBuffer("$")
			.append(getName()).append("_")
			.append("Ensure")
			.toString();
	}
	
	public String getBodyMethodName(){
		return new StringBuffer("$")
			.append(getName()).append("_")
			.append("Body")
			.toString();
	}
	
	public String getOldMethodName(){
		return new StringBuffer("$")
			.append(getName()).append("_")
			.append("Old")
			.toString();
	}
	
	public String getName() {
		return fName;
	}

	public BytecodeRange getBodyRange() {
		return fBodyRange;
	}

	public void setBodyRange(BytecodeRange bodyRange) {
		fBodyRange = bodyRange;
	}

	public BytecodeRange getEnsureRange() {
		return fEnsureRange;
	}

	public void setEnsureRange(BytecodeRange ensureRange) {
		fEnsureRange = ensureRange;
	}

	public BytecodeRange getRequireRange() {
		return fRequireRange;
	}

	public void setRequireRange(BytecodeRange requireRange) {
		fRequireRange = requireRange;
	}
	
	public BytecodeRange getInitRange() {
		return fInitRange;
	}

	public void setInitRange(BytecodeRange initRange) {
		fInitRange = initRange;
	}

	public void setName(String methodName) {
		fName = methodName;
	}
	
	public String getClassQName() {
		return fClassQName;
	}

	public void setClassQName(String classQName) {
		fClassQName = classQName;
	}

	// aType: 0 = require, 1 = ensure, 2 = body, 3 = old
	public NewMethodInfo toNewMethodInfo(int aType){
		// Types 0 to 2 pair a section's generated name with that section's own range, and the body
		// also carries the init range. Type 3 reuses the ensure range under the old name. Any
		// other type throws, so info is never returned as null.
		NewMethodInfo info = null;
		switch (aType) {
			case 0:
				info = new NewMethodInfo(getClassQName(), getRequireMethodName(), getRequireRange(), aType);				
			break;
			case 1:
				info = new NewMethodInfo(getClassQName(), getEnsureMethodName(), getEnsureRange(), aType);				
			break;
			case 2:
				info = new NewMethodInfo(getClassQName(), getBodyMethodName(), getBodyRange(), aType, getInitRange());
			break;
			case 3:
				info = new NewMethodInfo(getClassQName(), getOldMethodName(), getEnsureRange(), aType);				
			break;
			default:
				throw new RuntimeException("Input parameter value mismatch in toNewMethodInfo");
		}
		return info;
	}
	
	/**
	 * Each section heading is followed by that range's own toString.
	 */
	public String toString(){
		StringBuffer theSB = new StringBuffer();
		theSB.append("Method: ").append(getName()).append("\n");
		theSB.append("Require block:").append("\n");
		theSB.append(getRequireRange().toString()).append("\n");
		theSB.append("Ensure block:").append("\n");
		theSB.append(getEnsureRange()).append("\n");
		theSB.append("Body block:").append("\n");
		theSB.append(getBodyRange().toString()).append("\n");
		theSB.append("Init block:").append("\n");
		theSB.append(getInitRange().toString()).append("\n");
		return theSB.toString();
	}
}
