/*
 * Payment-type simple set drawn from the session's "payments" collection. Each copied payment is
 * kept only for a positive "actual" value, which replaces its "amount" property.
 */
package com.norvimex.promo.engine.elementsets;

import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.PaymentPropertyNamesConstants;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;

public class PaymentSet extends SimpleSet implements PaymentPropertyNamesConstants {

  public PaymentSet() throws PromoException {
    super();
    setSetType("payment");
  }

  protected ElementSessionHelper getElementSessionHelper() {
    return (ElementSessionHelper) SessionHelpers.getSessionHelper("PaymentSessionHelper");
  }

  protected DynaBean buildResultListElement(DynaBean _valueDynaBean) throws PromoException {
    DecimalNumber _actual = (DecimalNumber) _valueDynaBean.get("actual");

    // A zero or negative value returns null and drops the payment; e.g. actual 15.50 yields a copy
    // whose amount is 15.50, whatever amount the source held.
    if(_actual.compareTo(new DecimalNumber(0L)) <= 0) {
      return null;
    } else {
      return buildResultListElement(_valueDynaBean, _actual, "amount");
    }
  }

  private static DynaBean buildResultListElement(DynaBean _valueDynaBean, DecimalNumber _fValue, String _propertyNameString) throws PromoException {
    DynaBean _dynaBean = buildElement(_valueDynaBean);
    _dynaBean.set(_propertyNameString, new DecimalNumber(_fValue));
    return _dynaBean;
  }


}
