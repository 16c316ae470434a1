package net.dalmedex.industry.walls.tiles;

import net.dirtt.icelib.main.TypeableEntity;

/**
 * Stand-in for the application under test: a generic tile entity, named only by its class.
 */
public abstract class GenericTile extends TypeableEntity
{
	private static final long serialVersionUID = 1L;

	private GenericTile()
	{
		super(null, null);
	}
}
