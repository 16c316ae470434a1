package net.dirtt.icelib.main;

import java.util.HashMap;
import java.util.Vector;

/**
 * Stand-in for the application under test: an option of the world, with its attributes and the
 * child types it requires.
 */
public class OptionObject
{
	private String id;
	private String description;
	TypeObject type;
	HashMap<String, String> attributes = new HashMap<String, String>();
	Vector<TypeObject> childTypes = new Vector<TypeObject>();

	OptionObject(String id)
	{
		this.id = id;
		this.description = id;
	}

	public String getId()
	{
		return id;
	}

	public String getDescription()
	{
		return description;
	}

	void setDescription(String description)
	{
		this.description = description;
	}

	public String getAttributeValueAsString(String name)
	{
		return attributes.get(name);
	}

	public int sizeOfTypeList()
	{
		return childTypes.size();
	}

	public TypeObject getType(int index)
	{
		return childTypes.get(index);
	}

	public TypeObject getRequiredChildTypeContainer(int index)
	{
		return childTypes.get(index);
	}

	@Override
	public String toString()
	{
		return id;
	}
}
