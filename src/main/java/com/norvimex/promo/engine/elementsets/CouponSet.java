/*
 * Coupon-type simple set whose elements come from the session's "coupons" collection. When copies
 * are built, a coupon is kept only if its "actual" value is positive, and that value acts as a
 * percentage that scales the copy's "qty" and "amount".
 */
package com.norvimex.promo.engine.elementsets;

import com.norvimex.promo.engine.session.CouponPropertyNamesConstants;
import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;

public class CouponSet extends SimpleSet implements CouponPropertyNamesConstants {

  public CouponSet() throws PromoException {
    super();
    setSetType("coupon");
  }

  protected ElementSessionHelper getElementSessionHelper() {
    return (ElementSessionHelper) SessionHelpers.getSessionHelper("CouponSessionHelper");
  }

  /**
   * Returns null when "actual" is zero or negative, so the copy selection in SimpleSet leaves the
   * coupon out.
   */
  protected DynaBean buildResultListElement(DynaBean _valueDynaBean) throws PromoException {
    DecimalNumber _percentage = (DecimalNumber) _valueDynaBean.get("actual");

    if(_percentage.compareTo(new DecimalNumber(0L)) <= 0) {
      return null;
    } else {
      return buildResultListElement(_valueDynaBean, _percentage);
    }
  }

  private static DynaBean buildResultListElement(DynaBean _valueDynaBean, DecimalNumber _percentage) throws PromoException {
    DynaBean _dynaBean = buildElement(_valueDynaBean);
    // Scales from the copied value; e.g. qty 4 with actual 50 gives 4 × 50 / 100 = 2, and amount
    // below is scaled the same way.
    _dynaBean.set("qty", new DecimalNumber((DecimalNumber) _dynaBean.get("qty")).mul(_percentage).div(100L));
    _dynaBean.set("amount", new DecimalNumber((DecimalNumber) _dynaBean.get("amount")).mul(_percentage).div(100L));
    return _dynaBean;
  }

}
