/*
 * Builds a composite set holding the elements of the first child set that no later child set
 * includes. Each later set filters the survivors of the one before it. A later set whose ticket
 * cursor reports no next element is skipped, which leaves the list unchanged.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;

public class DifferenceSet extends CompositeSet {

  private void difference() throws ConfigurationException, PromoException {
    if(elements != null) {
      elements.clear();
    } else {
      elements = new ArrayList();
    }
    ArrayList _tempList = new ArrayList();
    int _iIdx1, _sizeSets = setList.size();

    if(_sizeSets == 0) {
      return;
    }

    AbstractTicketSet _set = null;

    _iIdx1 = 0;
    _set = (AbstractTicketSet) setList.get(_iIdx1);
    _tempList.addAll(_set.getElementsForTicketSet());
    // With no sets at all, or an empty first set, the result stays empty and no later set is
    // consulted.
    if(_tempList.size() == 0) {
      return;
    }
    int _maxElementSize = _tempList.size();
    elements = _tempList;

    for(_iIdx1 = 1; _iIdx1 < _sizeSets; _iIdx1++) {
      elements = new ArrayList(_maxElementSize);
      _set = (AbstractTicketSet) setList.get(_iIdx1);
      // Only sets with pending elements filter; e.g. first {a,b,c} against a second set that
      // includes b gives {a,c}.
      if(_set.hasNextForTicketSet()) {
        int _tempSize = _tempList.size();
        for(int _iIdx2 = 0; _iIdx2 < _tempSize; _iIdx2++) {
          TransactionElement _element = (TransactionElement) _tempList.get(_iIdx2);
          if(!_set.includes(_element)) {
            elements.add(_element);
          }
        }
      } else {
        elements = _tempList;
      }
      _tempList = elements;
      elements.trimToSize();
      if(_tempList.size() == 0) {
        return;
      }
    }
  }

  protected void buildList() throws ConfigurationException, PromoException {
    difference();
    isDefined = true;
  } // buildList()

}
