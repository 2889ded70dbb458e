package com.dorrotec.DeathSniper.gunshop;

import java.util.ArrayList;
import java.util.Comparator;

final class BulletOrder implements Comparator {
	final GameMap owner;

	BulletOrder(final GameMap paramGameMap) {
		this.owner = paramGameMap;
	}

	// Orders enemy groups by the fire delay of their first enemy, highest first.
	@Override
	public final int compare(final Object paramObject1, final Object paramObject2) {
		// Each group must hold at least one enemy, since only its first element is read.
		return ((Enemy) ((ArrayList) paramObject2).get(0)).fireDelay - ((Enemy) ((ArrayList) paramObject1).get(0)).fireDelay;
	}
}
