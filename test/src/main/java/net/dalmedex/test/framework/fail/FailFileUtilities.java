/*
 * Maps a test's .java source file to a GeneratedFiles/<name>.fail file in the same directory, and
 * treats the existence of that file as the sign that the test failed.
 */
package net.dalmedex.test.framework.fail;

import java.io.File;

public class FailFileUtilities {

	public static boolean testFailed(File testClassFile) {
		File failFile = getFailFile(testClassFile);
		return failFile.exists();
	}

	public static File getFailFile(File testClassFile) {
		File dir = testClassFile.getParentFile();
		// Every ".java" in the name is replaced, so FooTest.java becomes FooTest.fail.
		String failFileName = testClassFile.getName().replace(".java", ".fail");
		return new File(dir.getAbsolutePath() + "/GeneratedFiles/" + failFileName);
	}

	public static boolean isJavaClassFile(File file) {
		if (file.isFile() && file.getName().endsWith(".java")) {
			return true;
		} else {
			return false;
		}
	}

}
