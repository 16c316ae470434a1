/*
 * Walks a test tree and feeds its test nodes to a bucketer.
 */
package net.dalmedex.test.utilities.test.editor;

public interface TestTreeNode
{

	void collectTestNodes( TestNodeBucketer bucketer);
}
