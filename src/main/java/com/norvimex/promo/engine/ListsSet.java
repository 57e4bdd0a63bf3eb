/*
 * Registers List entries in the shared ListsSingleton map, grouped by each list's set name.
 */
package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.ParameterCollection;
import ar.com.retailsolutions.common.configuration.SingleParameterCollectionHashMap;

import java.util.ArrayList;

public class ListsSet extends SingleParameterCollectionHashMap {

	public ListsSet() {
		this.setId("lists");
	}


	public void setTransversalParameterCollection(ParameterCollection parameterCollection) {
		super.setTransversalParameterCollection(parameterCollection);
	}


	public void addList(List lista) {
		// Lists with the same set name share one group list in the order they are added. The first
		// list of a set creates its group, and duplicates are not checked.
		java.util.List listaDylays = (java.util.List) ListsSingleton.getListsMap().get(lista.getSet());
		if (listaDylays == null) {
			listaDylays = new ArrayList();
			ListsSingleton.getListsMap().put(lista.getSet(), listaDylays);
		}
		listaDylays.add(lista);
	}
}
