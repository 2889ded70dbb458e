// Stand-in for the engine: a parsed level, its entities in file order.
package com.engine.core.map;

import java.util.ArrayList;

public final class MapData {
	public final ArrayList entities = new ArrayList();
}
