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
		// The solution is cleared only after the test returns normally; if the test throws,
		// clearSolution is skipped.
		super.runTest();
		solution.clearSolution();
	}
}
