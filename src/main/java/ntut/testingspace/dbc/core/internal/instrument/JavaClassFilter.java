/*
 * Accepts names ending in .class or .CLASS only; mixed case such as .Class is rejected, and the
 * folder is ignored.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.File;
import java.io.FilenameFilter;

public class JavaClassFilter implements FilenameFilter {

	public boolean accept(File aFolder, String aFileName) {

		if (aFileName.endsWith(".class")
				|| aFileName.endsWith(".CLASS"))
			return true;

		return false;
	}

}
