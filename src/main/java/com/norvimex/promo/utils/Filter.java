package com.norvimex.promo.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/** 
 * Esta clase genérica permite filtrar una lista de elementos en base a un criterio.
 * El criterio debe ser un objeto que implemente la interfaz FilterCriteria e implemente el
 * método matchCriteria(object), el cuál debe retornar true o false, según el objeto de la lista
 * cumpla o no con la condición.
 */
public class Filter{

	private FilterCriteria filterCriteria;
	
	public Filter(FilterCriteria filterCriteria){
		this.filterCriteria = filterCriteria;
	}
	
	/**
	 * Returns a new list of the matching elements in iteration order and leaves the input
	 * unchanged. A RuntimeException from the criteria drops that element instead of stopping the
	 * filter.
	 */
	public List filterCollection(Collection theCollection){
		List filteredCollection = new ArrayList();
		for (Iterator it = theCollection.iterator(); it.hasNext(); ) {
			Object element = it.next();
			try {
				if (this.filterCriteria.matchCriteria(element))
					filteredCollection.add(element);
			}
			catch (RuntimeException rtExc) {}
		}
		return filteredCollection;
	}
	
}
