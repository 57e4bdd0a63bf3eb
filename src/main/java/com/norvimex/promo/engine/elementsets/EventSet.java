/*
 * Event-type simple set drawn from the session's "events" collection. Copies keep every event
 * unchanged apart from what buildElement does.
 */
package com.norvimex.promo.engine.elementsets;

import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.EventPropertyNamesConstants;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;

import org.apache.commons.beanutils.DynaBean;

public class EventSet extends SimpleSet implements EventPropertyNamesConstants {

  public EventSet() throws PromoException {
    super();
    setSetType("event");
  }

  protected ElementSessionHelper getElementSessionHelper() {
    return (ElementSessionHelper) SessionHelpers.getSessionHelper("EventSessionHelper");
  }

  /**
   * Never returns null, so no copied event is dropped and no value is rescaled.
   */
  protected DynaBean buildResultListElement(DynaBean _valueDynaBean) throws PromoException {
    return buildElement(_valueDynaBean);
  }

}
