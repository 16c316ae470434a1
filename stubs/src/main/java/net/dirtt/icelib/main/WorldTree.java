package net.dirtt.icelib.main;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Stand-in for the application under test: prints a model tree.
 */
public class WorldTree
{
	public static void printTreeFromRoot(EntityObject root, int depth)
	{
		if (root == null)
		{
			System.out.println("null");
			return;
		}
		for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			if (node.getLevel() <= depth)
			{
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < node.getLevel(); i++)
					line.append("\t");
				System.out.println(line.append(node));
			}
		}
	}
}
