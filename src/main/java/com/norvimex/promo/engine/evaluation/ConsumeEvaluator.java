/*
 * Runs its children as a pipeline: the contexts each child returns become the input of the next
 * child. After every child, the item and coupon quantities recorded as the maximum actually
 * consumed are subtracted, and the consumed counters of items, coupons, payments and customers are
 * reset. The session helpers, looked up by class name, do the bookkeeping, and this class only
 * fixes when and in what order they are called. Because the reset happens after each child, a
 * later child starts with zero consumed counters but with quantities already reduced by the
 * earlier children.
 */
package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.session.CouponSessionHelper;
import com.norvimex.promo.engine.session.CustomerSessionHelper;
import com.norvimex.promo.engine.session.ItemSessionHelper;
import com.norvimex.promo.engine.session.PaymentSessionHelper;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * ConsumeEvaluator evaluates each child in turn and, after each one,
 * subtracts the maximum actual consumed quantity (maxActualConsumed)
 * of items and coupons from the resulting contexts.
 *
 * consumedQty will be set to zero every time that consumeEvaluator is called.
 */
public class ConsumeEvaluator
    extends CompositeEvaluator
{
  public ArrayList evaluate( ArrayList _contexts )
      throws PromoException
  {
    if ( logger.isDebugEnabled() )
      logger.debug("BEGINNING CONSUME EVALUATOR");

    Iterator _childIterator = getChildren().iterator();
    FunctionEvaluator _child = null;

    // With no children, the very same input list instance is returned untouched.
    ArrayList _resultContexts = _contexts;

    while ( _childIterator.hasNext() )
    {
      _child = (FunctionEvaluator)_childIterator.next();

      _resultContexts = _child.evaluate(_resultContexts);

      // This applies to whatever list the child just returned, which may hold more or fewer
      // contexts than it received.
      applyConsumedElements(_resultContexts);
    }

    if ( logger.isDebugEnabled() )
      logger.debug("ENDING CONSUME EVALUATOR");

    return _resultContexts;
  }

  /**
   * Walks every resulting context and resets the consumption state the session helpers keep for
   * it.
   */
  private void applyConsumedElements( ArrayList _resultContexts )
  {
    ItemSessionHelper _itemSessionHelper = (ItemSessionHelper)SessionHelpers.getSessionHelper(ItemSessionHelper.class
                                                                                               .getSimpleName());
    CouponSessionHelper _couponSessionHelper = (CouponSessionHelper)SessionHelpers.getSessionHelper(CouponSessionHelper.class
                                                                                                      .getSimpleName());
    PaymentSessionHelper _paymentSessionHelper = (PaymentSessionHelper)SessionHelpers.getSessionHelper(PaymentSessionHelper.class
                                                                                                          .getSimpleName());
    CustomerSessionHelper _customerSessionHelper = (CustomerSessionHelper)SessionHelpers.getSessionHelper(CustomerSessionHelper.class
                                                                                                              .getSimpleName());

    for ( int _i = 0; _i < _resultContexts.size(); _i++ )
    {
      PromotionWorkData pwd = (PromotionWorkData)_resultContexts.get(_i);

      // Items and coupons subtract their consumed amounts before they are zeroed. Payments and
      // customers are only zeroed, and nothing is subtracted for them.
      _itemSessionHelper.subtractMaxActualConsumed(pwd,false);
      _itemSessionHelper.zeroConsumedQty(pwd);

      _couponSessionHelper.subtractMaxActualConsumed(pwd,false);
      _couponSessionHelper.zeroConsumedQty(pwd);

      _paymentSessionHelper.zeroConsumedQty(pwd);

      _customerSessionHelper.zeroConsumedQty(pwd);
    }
  }
}
