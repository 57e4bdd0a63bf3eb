/*
 * Base for ticket sets that build their element list lazily: every accessor calls the subclass's
 * buildList while isDefined is false, then serves either the stored list or, in raw-list mode,
 * copies made with copyWithCopyElement(true). actualElement is one cursor shared by next, hasNext,
 * createNextElement and the ForTicketSet variants, and reset rewinds it. In raw mode hasNext may
 * prefetch a copy into nextElement, which next then hands out, so hasNext followed by next keeps
 * the two in step. Copies that come back null are skipped.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTicketSet implements TicketSet {
	/**
	 * When true, getElements, next and hasNext give out copies instead of the stored elements.
	 */
	protected boolean bRawListFlag = false;
	protected ArrayList elements = null;
	/**
	 * Copy prefetched by hasNext in raw mode; next returns it and clears it.
	 */
	protected TransactionElement nextElement = null;
	/**
	 * Subclasses set this at the end of buildList (AntiEquivalenceSet does), which stops further
	 * rebuilds.
	 */
	protected boolean isDefined = false;
	/**
	 * Index of the next stored element to read; reset puts it back to 0.
	 */
	protected int actualElement = 0;
	protected TicketSet parentSet = null;
	protected String setType = null;

	protected abstract void buildList() throws ConfigurationException, PromoException;

	public String getSetType() {
		return setType;
	}

	public TicketSet getParentSet() {
		return parentSet;
	}

	public void setParentSet(TicketSet _set) {
		parentSet = _set;
	}
	
	/**
	 * Any failure from buildList or from copying is wrapped in EvaluationException. In non-raw
	 * mode the caller receives the stored list itself, so changes to it change this set.
	 */
	public List getElements() throws com.norvimex.promo.exception.EvaluationException{
		List _rc = null;
		try {
			if ( !isDefined ){
				buildList();
			}
			
			if (bRawListFlag) {
				_rc = createAllCopies();
			} else {
				_rc = elements;
			}		
		} catch (Exception e) {
			throw new EvaluationException(e);
		}
		return _rc;
	}

	
	/**
	 * Checks the stored elements with contains whatever the raw flag, so the answer depends on
	 * TransactionElement equality, not on copies.
	 */
	public Boolean includes(TransactionElement _element) throws ConfigurationException, PromoException{
		Boolean bIncludes = null; 
		
		if ( !isDefined )
			buildList();
    	
		bIncludes = new Boolean ( elements.contains(_element) );
	
		return bIncludes;
	}

	public TransactionElement next() throws ConfigurationException, PromoException {

		if ( !isDefined )
			buildList();
		
		if (!bRawListFlag) {
			// Past the end ArrayList.get throws IndexOutOfBoundsException, so hasNext must be
			// checked first.
			return (TransactionElement)elements.get(actualElement++);
		} else {
			TransactionElement _aux = null;

			if (nextElement != null) {
				_aux = nextElement;
				nextElement = null;
				return _aux;
			} else {
				// Raw mode returns null rather than throwing when no copyable element remains.
				if (!createNextElement())
					return null;
				else {
					_aux = nextElement;
					nextElement = null;
					return _aux;
				}
			}
		}
	}

	public boolean hasNext() throws ConfigurationException, PromoException {
		if ( !isDefined )
			buildList();

		if (!bRawListFlag) {
			int elementsSize = elements.size();
			return (actualElement < elementsSize);
		} else {
			if (nextElement != null)
				return true;
			else
				return createNextElement();
		}
	}

	/**
	 * isDefined is left as is, so the list is not rebuilt; a pending prefetched copy is discarded.
	 */
	public void reset() {
		nextElement = null;
		actualElement = 0;
	}

	/**
	 * Advances the cursor past elements whose copy is null. Example: three elements, the second
	 * copies as null, cursor at 1: index 1 is skipped, the copy of index 2 is stored, the cursor
	 * becomes 3 and true is returned.
	 */
	protected boolean createNextElement() throws com.norvimex.promo.exception.PromoException {
		TransactionElement _element = null;
		TransactionElement _newElement = null;
		while ( actualElement < elements.size() ) {
			_element = (TransactionElement)elements.get(actualElement);
			_newElement = _element.copyWithCopyElement( true );
			if (_newElement != null) {
				actualElement++;
				nextElement = _newElement;
				return true;
			} else {
				actualElement++;
			}
		}
		return false;
	}

	// Returns copies of all elements; with elements empty it returns an empty list.
	protected java.util.List createAllCopies() throws com.norvimex.promo.exception.PromoException {
		TransactionElement _element = null;
		TransactionElement _newElement = null;
		List _resultList = new java.util.ArrayList();
		
		for(int _iIdx = 0; _iIdx < elements.size(); _iIdx ++){
			_element = (TransactionElement)elements.get( _iIdx );
			_newElement = _element.copyWithCopyElement( true );
			// Null copies are dropped, so the result can be shorter than elements.
			if (_newElement != null) {
				_resultList.add( _newElement );
			}
		}
		
		return _resultList;
	}
	
	public abstract void setToGenerateRawLists() throws PromoException;
	
	/**
	 * Unlike getElements, build failures here are rethrown as unchecked exceptions.
	 */
	protected List getElementsForTicketSet() {
		if ( !isDefined ) {
			try {
				buildList();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return elements;
	}

	/**
	 * Reads the stored elements directly, ignoring the raw flag.
	 */
	protected TransactionElement nextForTicketSet() throws ConfigurationException, PromoException {
		if ( !isDefined )
			buildList();

		return (TransactionElement)elements.get(actualElement++);
	}

	protected boolean hasNextForTicketSet() throws ConfigurationException, PromoException {
		if ( !isDefined )
			buildList();

		int elementsSize = elements.size();
		return (actualElement < elementsSize);
	}
	
}
