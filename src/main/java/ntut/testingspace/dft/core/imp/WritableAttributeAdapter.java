/*
 * Base attribute delegate that always reports itself writable, because isReadOnly is final and
 * returns false. Subclasses enable replacement through setReplaceable and override getReference,
 * getCopy and replace, whose defaults throw a RuntimeException.
 */
package ntut.testingspace.dft.core.imp;

import ntut.testingspace.dft.core.IAttributeDelegate;

public class WritableAttributeAdapter implements IAttributeDelegate
{
	/**
	 * Stays false until a subclass calls setReplaceable(true).
	 */
	private boolean fReplaceable = false;

	protected void setReplaceable(boolean aBool)
	{
		fReplaceable = aBool;
	}

	public final boolean isReadOnly()
	{
		return false;
	}

	public boolean isReplaceable()
	{
		return fReplaceable;
	}

	public Object getReference()
	{
		throw new RuntimeException("The getReferencce() method of a writable object is not implemented");
	}

	public Object getCopy()
	{
		throw new RuntimeException("The getCopy() method of a writable object is not implemented");
	}

	public void replace(Object aNewValue)
	{
		throw new RuntimeException("The replace() method of a writable object is not implemented");
	}
}
