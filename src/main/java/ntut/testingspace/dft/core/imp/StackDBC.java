package ntut.testingspace.dft.core.imp;

import java.util.Vector;

import ntut.testingspace.dbc.core.IDBCSupporter;
import ntut.testingspace.dbc.core.imp.DBC;
import ntut.testingspace.dbc.core.imp.DBCRuntime;
import ntut.testingspace.dft.core.IAttributeDelegate;
import ntut.testingspace.dft.core.IMethodDelegate;
import ntut.testingspace.dft.core.ITestAPI;
import ntut.testingspace.dft.core.ITestable;

/**
 * Stack whose public methods wrap their bodies in DBC checks; each check runs only outside a
 * nested assertion, and releaseLock sits in finally so a failed check never leaves the lock held.
 */
public class StackDBC implements ITestable, IDBCSupporter {
	private Vector fTable = new Vector();
	private String fInternalName = "test IAttributeDelegate";

	public int fMax = 0;
	public Object o = new Object();
	public IntStack iStack = null;

	/**
	 * <p><b>public</b> <code>int</code> getSize()</p>
	 * <p>This method returns the number of elements in this stack.</p> 
	 */
	public int getSize() {
		if (!DBCRuntime.isNestedAsseration()) {
			try {
				DBC.checkClassInvariant(this);
			} finally {
				DBCRuntime.releaseLock();
			}
		}

		return fTable.size();
	}

	/**
	 * <p><b>public</b> <code>boolean</code> isEmpty()</p> 
	 * <p>Answer if the stack is empty.</p>
	 * 
	 * @return <code>true</code> if the stack is empty, <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		if (!DBCRuntime.isNestedAsseration()) {
			try {
				DBC.checkClassInvariant(this);
			} finally {
				DBCRuntime.releaseLock();
			}
		}

		// Size zero or below counts as empty; the postcondition below then requires this to agree
		// with getSize() == 0.
		boolean $RESULT = getSize() <= 0;

		if (!DBCRuntime.isNestedAsseration()) {
			try {
				DBC.ensure(($RESULT == (getSize() == 0)));
			} finally {
				DBCRuntime.releaseLock();
			}
		}

		return $RESULT;
	}

	/** @return <code>Object { isEmpty() }</code> */
	public Object top() {
		// The old state is captured before the precondition, so a failed require still follows
		// createOld.
		DBC.createOld();

		if (!DBCRuntime.isNestedAsseration()) {
			try {
				DBC.require("call top require stack is not empty",
						!isEmpty());
			} finally {
				DBCRuntime.releaseLock();
			}
		}

		// Reads the last Vector element without removing it; the require above keeps the index at
		// zero or more.
		Object $RESULT = fTable.get(getSize() - 1);

		if (!DBCRuntime.isNestedAsseration()) {
			try {
				DBC.ensure(!isEmpty());
			} finally {
				DBCRuntime.releaseLock();
			}
		}

		return $RESULT;
	}

	/**
	 * <p><b>public</b> <code>void</code> push(<code>Object</code> aItem)</p>
	 * <p/><p>This method adds an item on top of this stack. Stack must be
	 * changed after the method.</p> 
	 * 
	 * @param aItem  - <code>(notnull)</code> the item which will be added
	 * on top of this stack.
	 */
	public void push(Object aItem) {
		if (!DBCRuntime.isNestedAsseration()) {
			try {
				// Null items are rejected as a PreconditionViolation before anything is added.
				DBC.require((aItem != null));
			} finally {
				DBCRuntime.releaseLock();
			}
		}

		DBC.createOld();
		fTable.add(aItem);

		if (!DBCRuntime.isNestedAsseration()) {
			try {
				// Identity, not equals, is compared, so the very object pushed must be the new
				// top.
				DBC.ensure("added to top", (top() == aItem));
			} finally {
				DBCRuntime.releaseLock();
			}
		}

	}

	/**
	 * @return the top element of this stack, which will be removed.
	 * This action is valid only if this stack is not empty <code>(!(isEmpty())))</code>
	 */
	public Object pop() {
		if (!DBCRuntime.isNestedAsseration()) {
			try {
				DBC.checkClassInvariant(this);
				System.out.println("XXXXXXXXXXXXXXXXXXXX");
				System.out.println("isEmpty = " + isEmpty());
				System.out.println("fTable.size() = " + fTable.size());

				// The trace lines above run before this require, so popping an empty stack still
				// prints them.
				DBC.require("stack cannot empty", (!isEmpty()));
			} finally {
				DBCRuntime.releaseLock();
			}
		}

		DBC.createOld();

		// Removes the last element, which is the one top() would return.
		Object $RESULT = fTable.remove(fTable.size() - 1);

		if (!DBCRuntime.isNestedAsseration()) {
			try {
				DBC.checkClassInvariant(this);
			} finally {
				DBCRuntime.releaseLock();
			}
		}

		return $RESULT;
	}

	/**
	 * Called through DBC.checkClassInvariant; both clauses go through getSize and isEmpty, which
	 * make their own checks only when not nested.
	 */
	public void classInvariant() {
		DBC.classInvariant("stack size not negative", getSize() >= 0);
		DBC.classInvariant("empty if no elements",
				isEmpty() == (getSize() == 0));
	}

	public ITestAPI getTestAPI() {
		return new DBCTestAPIAdapter() {
			{
				setTarget(StackDBC.this);
			}

			// Left empty, so invariant checks made through this test API check nothing for
			// StackDBC.
			public void classInvariant() {

			}

			// Unknown method names give null; "push" overrides the one-argument execute and
			// returns Void.class since push has no result.
			public IMethodDelegate getMethodDelegate(String aMethodName) {
				if (aMethodName.equals("top")) {
					return new MethodDelegateAdapter() {

						public Object execute() {
							return top();
						}
					};
				}
				if (aMethodName.equals("pop")) {
					return new MethodDelegateAdapter() {

						public Object execute() {
							return pop();
						}
					};
				}
				if (aMethodName.equals("push")) {
					return new MethodDelegateAdapter() {

						public Object execute(Object aParam) {
							push(aParam);
							return Void.class;
						}
					};
				}

				return null;
			}

			public IAttributeDelegate getAttributeDelegate(String aAttributeName) {

				if (aAttributeName.equals("fInternalName"))
					return new ImmutableAttributeAdapter() {
						// Returns the String itself; as Strings are immutable, handing it out
						// counts as a copy.
						public Object getCopy() {
							return fInternalName;
						}

						public void replace(Object aNewValue) {
							// Once replace is called, the delegate reports itself replaceable.
							super.setReplaceable(true);
							fInternalName = (String) aNewValue;
						}
					};

				if (aAttributeName.equals("fList")) {
					return new ReadOnlyAttributeAdapter() {
						public Object getCopy() {
							// A clone is returned, so changes to it never reach the stack's own
							// table.
							return fTable.clone();
						}
					};
				}

				return null;
			}
		};
	}

}
