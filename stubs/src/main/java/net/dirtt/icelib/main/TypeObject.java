package net.dirtt.icelib.main;

import java.util.Vector;

/**
 * Stand-in for the application under test: a type of the world, with its entity class and the
 * options it may take.
 */
public class TypeObject
{
	private String id;
	String description;
	Class<?> entityClass = TypeableEntity.class;
	Vector<OptionObject> possibleOptions = new Vector<OptionObject>();

	TypeObject(String id, String description)
	{
		this.id = id;
		this.description = description;
	}

	public Class<?> getEntityClass()
	{
		return entityClass;
	}

	public Vector<OptionObject> getPossibleOptionVector()
	{
		return possibleOptions;
	}

	@Override
	public String toString()
	{
		return id + " (" + description + ")";
	}
}
