package net.dalmedex.test.utilities.test.editor;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Used for viewing a tree node, not part of the actual tree. Holds only the visible children of the wrapped node.
 * 
 * extends DefaultMutableTreeNode
 * 
 */
public class JTreeFileTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1542376528332696886L;
	private FileTreeNode node;

	public JTreeFileTreeNode(FileTreeNode node) {
		this.node = node;
		addNodes(node);
	}

	/**
	 * Wraps the whole visible subtree recursively, at construction. Hidden children and everything
	 * below them are left out, so a visibility change needs a new wrapper.
	 */
	private void addNodes(FileTreeNode node) {
		Iterator<FileTreeNode> iter = node.getChildren(FileTreeNode.class);
		while (iter.hasNext()) {
			FileTreeNode child = iter.next();
			if (child.isVisible()) {
				add(new JTreeFileTreeNode(child));
			}
		}
	}

	public FileTreeNode getFileTreeNode() {
		return node;
	}

	@Override
	public String toString() {
		return node.toString();
	}
}
