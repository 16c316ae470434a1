package net.dalmedex.test.testingUtilities;

import java.io.File;

import junit.framework.TestCase;

import net.dirtt.icelib.main.Solution;

public class FileCloserTestCase extends TestCase {
	Solution solution;

	public FileCloserTestCase(File testToRun, String name, Solution solution) {
		super(name);
		this.solution = solution;
	}

	@Override
	protected void runTest() throws Throwable {
		// The solution is cleared whether the test passes, fails or throws.
		try {
			super.runTest();
		} finally {
			solution.clearSolution();
		}
	}
}
