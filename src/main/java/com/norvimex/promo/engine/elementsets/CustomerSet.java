/*
 * Customer-type simple set drawn from the session's "customers" collection. Each copied element
 * gets a "points" property holding its "actual" value, unless that value is negative.
 */
package com.norvimex.promo.engine.elementsets;

import com.norvimex.promo.engine.session.CustomerPropertyNamesConstants;
import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;

public class CustomerSet extends SimpleSet implements CustomerPropertyNamesConstants {

  public CustomerSet() throws PromoException {
    super();
    setSetType("customer");
  }

  protected ElementSessionHelper getElementSessionHelper() {
    return (ElementSessionHelper) SessionHelpers.getSessionHelper("CustomerSessionHelper");
  }

  /**
   * Unlike the coupon, item and payment sets, zero passes here: only a negative "actual" returns
   * null and drops the customer.
   */
  protected DynaBean buildResultListElement(DynaBean _valueDynaBean) throws PromoException {
    DecimalNumber _actual = (DecimalNumber) _valueDynaBean.get("actual");

    if(_actual.compareTo(new DecimalNumber(0L)) < 0) {
      return null;
    } else {
      return buildResultListElement(_valueDynaBean, _actual, "points");
    }
  }

  private static DynaBean buildResultListElement(DynaBean _valueDynaBean, DecimalNumber _iValue, String _propertyNameString) throws PromoException {
    DynaBean _dynaBean = buildElement(_valueDynaBean);
    // Writes a DecimalNumber built from the value into the named property of the copy, replacing
    // whatever buildElement copied there.
    _dynaBean.set(_propertyNameString, new DecimalNumber(_iValue));
    return _dynaBean;
  }


}
