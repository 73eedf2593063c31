/*
 * Accepts names ending in .java or .JAVA only; mixed case such as .Java is rejected, and the
 * folder is ignored.
 */
package ntut.testingspace.dbc.core.internal.instrument;

import java.io.File;
import java.io.FilenameFilter;

public class JavaFileFilter implements FilenameFilter {

	public boolean accept(File aFolder, String aFileName) {

		if (aFileName.endsWith(".java")
				|| aFileName.endsWith(".JAVA"))
			return true;

		return false;
	}

}
