/*
 * Mutable holder that pairs a class's qualified name with a method name, both set by the
 * constructor and replaceable through setters.
 */
package ntut.testingspace.dbc.core.internal.instrument;

public class BytecodeMarker {
	private String fClassQName;
	private String fMethodName;
	
	public BytecodeMarker(String aClassQName, String aMethodName) {
		fClassQName = aClassQName;
		fMethodName = aMethodName;
	}
	
	public String getClassQName() {
		return fClassQName;
	}
	
	public void setClassQName(String classQName) {
		fClassQName = classQName;
	}
	
	public String getMethodName() {
		return fMethodName;
	}
	
	public void setMethodName(String methodName) {
		fMethodName = methodName;
	}
}
