package com.norvimex.promo.engine;

import java.util.HashMap;

/**
 * The lists that the maps declare, by element set: each set name holds a java.util.List of
 * {@link List}. ListsSet fills it while a map is read, and each PromoEngine keeps a copy.
 */
public final class ListsSingleton {

	private static final HashMap listsMap = new HashMap();

	private ListsSingleton() {
	}

	public static HashMap getListsMap() {
		return listsMap;
	}
}
