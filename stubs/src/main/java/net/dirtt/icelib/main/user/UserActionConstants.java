package net.dirtt.icelib.main.user;

/**
 * Stand-in for the application under test: the name of the file that links the test framework's
 * results to FileTree.
 */
public class UserActionConstants
{
	public static String ICE_TEST_FILETREE_LINK = "FileTreeFrameworkLink.txt";
}
