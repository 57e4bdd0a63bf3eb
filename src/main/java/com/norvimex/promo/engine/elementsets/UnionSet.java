/*
 * Builds a union of child sets. The elements list takes the first child set's elements in full,
 * then each further child set adds only the elements not already present. List.contains decides
 * presence through TransactionElement.equals, so copies of the same ticket line (same copyBeanId)
 * count once.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;

public class UnionSet extends CompositeSet
{
    /**
     * Hace una union a partir de la lista de conditionSet.
     * 
     * @throws ConfigurationException cuando falla la obtencion del siguiente elemento.
     * @throws PromoException
     */
    private void union() throws ConfigurationException, PromoException
    {
        if (elements != null)
        {
            elements.clear();
        }
        else
        {
            elements = new ArrayList();
        }

        int _sizeSets = setList.size();

        if(_sizeSets > 0)
        {
        	// Duplicates inside the first set are not filtered, because it is added with addAll.
        	elements.addAll(((AbstractTicketSet) setList.get(0)).getElementsForTicketSet());
        	for (int _idx1 = 1; _idx1 < _sizeSets; _idx1++)
        	{
	            AbstractTicketSet _set = (AbstractTicketSet) setList.get(_idx1);
	
	            elements.ensureCapacity(elements.size() +
	                _set.getElementsForTicketSet().size());
	
	            while (_set.hasNextForTicketSet())
	            {
	                TransactionElement _element = _set.nextForTicketSet();

	                // contains scans the list linearly, so the cost grows with the product of the
	                // set sizes.
	                if (!elements.contains(_element))
	                {
	                    elements.add(_element);
	                }
	            }
        	}
        }

        elements.trimToSize();
    }

    protected void buildList() throws ConfigurationException, PromoException
    {
        union();
        isDefined = true;
    }
}
