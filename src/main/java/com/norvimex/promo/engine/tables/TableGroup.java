/*
 * Groups Table objects by name in a HashMap and forwards each call to it. getTableNames and values
 * return the map's live views, so removing through them changes the group.
 */
package com.norvimex.promo.engine.tables;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class TableGroup {

	private HashMap tables = new HashMap();

	public void clear() {
		tables.clear();
	}

	public boolean containsTable(String _tableName) {
		return tables.containsKey(_tableName);
	}

	public Table get(String _tableName) {
		return (Table) tables.get(_tableName);
	}

	public boolean isEmpty() {
		return tables.isEmpty();
	}

	public Set getTableNames() {
		return tables.keySet();
	}

	/**
	 * Returns the table that was replaced under this name, or null if there was none.
	 */
	public Table put(String _tableName, Table _value) {
		return (Table) tables.put(_tableName, _value);
	}

	public int size() {
		return tables.size();
	}

	public Collection values() {
		return tables.values();
	}

}
