/*
 * Item-type simple set drawn from the session's "items" collection. Copied items are kept only for
 * a positive "actual" value, which is treated as a percentage that scales four numeric properties
 * of the copy.
 */
package com.norvimex.promo.engine.elementsets;

import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.ItemPropertyNamesConstants;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;

public class ItemSet extends SimpleSet implements ItemPropertyNamesConstants {

  public ItemSet() throws PromoException {
    super();
    setSetType("item");
  }

  protected ElementSessionHelper getElementSessionHelper() {
    return (ElementSessionHelper) SessionHelpers.getSessionHelper("ItemSessionHelper");
  }

  protected DynaBean buildResultListElement(DynaBean _valueDynaBean) throws PromoException {
    DecimalNumber _percentage = (DecimalNumber) _valueDynaBean.get("actual");

    // A zero or negative "actual" returns null, so the copy selection drops the item.
    if(_percentage.compareTo(new DecimalNumber(0L)) <= 0) {
      return null;
    } else {
      return buildResultListElement(_valueDynaBean, _percentage);
    }
  }

  private static DynaBean buildResultListElement(DynaBean _valueDynaBean, DecimalNumber _percentage) throws PromoException {
    DynaBean _dynaBean = buildElement(_valueDynaBean);
    // Each value is scaled from a fresh copy; e.g. xprice 80 with actual 25 gives 80 × 25 / 100 =
    // 20, and qty, magnitude and originalXprice scale alike.
    _dynaBean.set("qty", new DecimalNumber((DecimalNumber) _dynaBean.get("qty")).mul(_percentage).div(100L));
    _dynaBean.set("xprice", new DecimalNumber((DecimalNumber) _dynaBean.get("xprice")).mul(_percentage).div(100L));
    _dynaBean.set("magnitude", new DecimalNumber((DecimalNumber) _dynaBean.get("magnitude")).mul(_percentage).div(100L));
    _dynaBean.set("originalXprice", new DecimalNumber((DecimalNumber) _dynaBean.get("originalXprice")).mul(_percentage).div(100L));
    return _dynaBean;
  }

}
