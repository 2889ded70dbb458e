// Stand-in for the engine: one entity of a level file, its name, position and parameters.
package com.engine.core.map;

public final class MapEntity {
	public final String name;
	public final float x, y;
	public final short[] params;

	public MapEntity(String name, float x, float y, short[] params) {
		this.name = name;
		this.x = x;
		this.y = y;
		this.params = params;
	}
}
