package com.norvimex.promo.utils;

/**
 * Interface que representa un criterio para realizar un filtro de objetos.
 * Deberán implementar este método con la operación necesaria para comparar 
 * el objeto con el criterio.
 */
public interface FilterCriteria {
	
	/**
	 * Return true to keep o. A RuntimeException thrown here makes Filter leave o out.
	 */
	public boolean matchCriteria(Object o);

}
