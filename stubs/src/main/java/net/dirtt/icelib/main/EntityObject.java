package net.dirtt.icelib.main;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Stand-in for the application under test: a node of the CAD model with an id, a description and
 * a modified flag.
 */
public class EntityObject extends DefaultMutableTreeNode
{
	private static final long serialVersionUID = 1L;
	private String id;
	private String description;
	boolean modified;

	EntityObject(String id, String description)
	{
		this.id = id;
		this.description = description;
	}

	public String getId()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}

	public boolean isModified()
	{
		return modified;
	}

	@Override
	public String toString()
	{
		return id;
	}
}
