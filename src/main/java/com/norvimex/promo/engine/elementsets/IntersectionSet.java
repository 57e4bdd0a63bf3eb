/*
 * Builds a composite set of the elements present in every child set. If any child's ticket cursor
 * has no next element, the result stays empty. Otherwise the first set's elements seed the list,
 * and each later set, walked through its cursor, keeps only the survivors it also yields.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;

public class IntersectionSet extends CompositeSet {

  private void intersection() throws ConfigurationException, PromoException {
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
    for(_iIdx1 = 0; _iIdx1 < _sizeSets; _iIdx1++) {
      _set = (AbstractTicketSet) setList.get(_iIdx1);
      if(!_set.hasNextForTicketSet()) {
        return;
      }
    }

    _iIdx1 = 0;
    _set = (AbstractTicketSet) setList.get(_iIdx1);
    _tempList.addAll(_set.getElementsForTicketSet());
    elements.addAll(_tempList);
    for(_iIdx1 = 1; _iIdx1 < _sizeSets; _iIdx1++) {
      _set = (AbstractTicketSet) setList.get(_iIdx1);
      // Result order follows the later set's cursor, and contains decides membership through
      // equality; e.g. {a,b,c} followed by {c,a} gives {c,a}.
      elements = new ArrayList(_set.getElementsForTicketSet().size() + _tempList.size());
      while(_set.hasNextForTicketSet()) {
        TransactionElement _element = (TransactionElement) _set.nextForTicketSet();
        if(_tempList.contains(_element)) {
          elements.add(_element);
        }
      }
      _tempList = elements;
      elements.trimToSize();
      if(_tempList.size() == 0) {
        return;
      }
    }
  }

  protected void buildList() throws ConfigurationException, PromoException {
    intersection();
    isDefined = true;
  } // buildList()
}
