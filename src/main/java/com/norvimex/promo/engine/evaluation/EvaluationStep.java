/*
 * One ordered step of promotion evaluation. A status filter decides whether the root evaluator
 * tree runs on the incoming contexts. The public evaluate reads the session header status from the
 * first context and matches it against the comma-separated onStatus; it then either runs the
 * private evaluate or passes the contexts through. After the tree runs, each resulting context has
 * its executed flag cleared and its quantities reset through the four session helpers, and then
 * the item monetary benefits are applied. initialization or setRootFunctionEvaluator must come
 * before evaluate, since the root evaluator is called without a null check.
 */
package com.norvimex.promo.engine.evaluation;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.engine.session.CouponSessionHelper;
import com.norvimex.promo.engine.session.CustomerSessionHelper;
import com.norvimex.promo.engine.session.ItemSessionHelper;
import com.norvimex.promo.engine.session.PaymentSessionHelper;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * EvaluationStep contains the evaluations of all promotions that are
 * common in the same order of evaluation (step).
 */
public class EvaluationStep
{
  private final static Logger logger = Logger.getLogger(EvaluationStep.class);

  Condition condition = null;
  /**
   * Comma-separated statuses; null runs the step for every status. Entries are compared exactly as
   * split: with "A,B" the step runs for status A or B, but with "A, B" the second entry is " B"
   * and never matches "B".
   */
  String onStatus = null;

  FunctionEvaluator rootFunctionEvaluator = null;

  public void initialization( Condition _condition, FunctionEvaluator _functionEvaluator )
  {
    condition = _condition;
    rootFunctionEvaluator = _functionEvaluator;
  }

  /**
   * The root evaluator runs only when onStatus is null or lists the session header status.
   * Otherwise the step is skipped and every context is returned as it came.
   */
  public ArrayList evaluate( ArrayList _contexts )
      throws PromoException
  {

    if ( logger.isDebugEnabled() )
      logger.debug("BEGINNING STEP");

    ArrayList _optionalPaths = new ArrayList();
    // Only the first context supplies the status and the flag, so an empty list flows on empty.
    if ( _contexts.isEmpty() )
      return _optionalPaths;
    PromotionWorkData pwd = (PromotionWorkData)_contexts.get(0);
    // no esta dentro de una evaluacion de opciones
    pwd.setEvaluatingOption(false);    
    // Only the first context's session header is read, so the whole list runs or is skipped
    // together.
    String _status = pwd.getSession().getHeader().getStatus();
    if ( onStatus != null )
    {
      String[] _mapStatus = onStatus.split(",");
      boolean _executeStep = false;
      // The loop stops at the first entry equal to the status.
      for ( int _i = 0, size = _mapStatus.length; !_executeStep && _i < size; _i++ )
      {
        if ( _mapStatus[_i].equals(_status) )
        {
          _executeStep = true;
        }
      }
      if ( _executeStep )
      {
        _optionalPaths = evaluate(_contexts, logger);
      }
      else
      {
        // A skipped step returns the same context objects in a new list. Their executed flags and
        // quantities are not reset.
        _optionalPaths.addAll(_contexts);
      }

    }
    else
    {
      _optionalPaths = evaluate(_contexts, logger);
    }

    if ( logger.isDebugEnabled() )
      logger.debug("ENDING STEP");

    return _optionalPaths;
  }

  private ArrayList evaluate( ArrayList _contexts, Logger logger )
      throws PromoException
  {

    // The root may return a different number of contexts than it received, one per alternative
    // path, and each of them is reset below.
    ArrayList _optionalPaths = rootFunctionEvaluator.evaluate(_contexts);

    ItemSessionHelper _itemSessionHelper = (ItemSessionHelper)SessionHelpers.getSessionHelper(ItemSessionHelper.class
                                                                                               .getSimpleName());

    if ( logger.isDebugEnabled() )
      logger.debug("RESETTING STEP ATTRIBUTES");

    PromotionWorkData _promoResult = null;

    for ( int j = 0; j < _optionalPaths.size(); j++ )
    {
      _promoResult = (PromotionWorkData)_optionalPaths.get(j);
      // The flag is cleared on every result so an executed mark set during this step does not
      // carry over to the next evaluation of these contexts.
      _promoResult.setExecuted(false);
      assignActualWithQty(_promoResult);
      // Monetary benefits are applied only after the quantities have been reset for this path.
      _itemSessionHelper.applyMonetaryBenefits(_promoResult);
    }

    if ( logger.isDebugEnabled() )
      logger.debug("ENDING STEP");

    return _optionalPaths;
  }

  /**
   * For items, coupons, payments and customers in turn, the helper first copies qty into the
   * actual value and then zeroes the consumed counter of this context.
   */
  public void assignActualWithQty( PromotionWorkData _context )
  {

    ItemSessionHelper _itemSessionHelper = (ItemSessionHelper)SessionHelpers.getSessionHelper(ItemSessionHelper.class
                                                                                               .getSimpleName());
    CouponSessionHelper _couponSessionHelper = (CouponSessionHelper)SessionHelpers.getSessionHelper(CouponSessionHelper.class
                                                                                                      .getSimpleName());
    PaymentSessionHelper _paymentSessionHelper = (PaymentSessionHelper)SessionHelpers.getSessionHelper(PaymentSessionHelper.class
                                                                                                          .getSimpleName());
    CustomerSessionHelper _customerSessionHelper = (CustomerSessionHelper)SessionHelpers.getSessionHelper(CustomerSessionHelper.class
                                                                                                              .getSimpleName());

    // set the qty at the beginning for any item of any element
    _itemSessionHelper.assignActualWithQty(_context);
    _itemSessionHelper.zeroConsumedQty(_context);

    _couponSessionHelper.assignActualWithQty(_context);
    _couponSessionHelper.zeroConsumedQty(_context);
    
    _paymentSessionHelper.assignActualWithQty(_context);
    _paymentSessionHelper.zeroConsumedQty(_context);

    _customerSessionHelper.assignActualWithQty(_context);
    _customerSessionHelper.zeroConsumedQty(_context);

  }

  /**
   * @return Returns the rootFunctionEvaluator.
   */
  public FunctionEvaluator getRootFunctionEvaluator()
  {
    return rootFunctionEvaluator;
  }

  /**
   * @param evaluator The rootFunctionEvaluator to set.
   */
  public void setRootFunctionEvaluator( FunctionEvaluator evaluator )
  {
    rootFunctionEvaluator = evaluator;
  }

  /**
   * @return Returns the onStatus.
   */
  public String getOnStatus()
  {
    return onStatus;
  }

  /**
   * @param onStatus The onStatus to set.
   */
  public void setOnStatus( String onStatus )
  {
    this.onStatus = onStatus;
  }

  /**
   * With no root evaluator, the map is left as it came.
   */
  public void getPromotionsMap( Map promotionsMap )
  {
    if ( this.rootFunctionEvaluator != null )
    {
      this.rootFunctionEvaluator.getPromotionsMap(promotionsMap);
    }
  }

}
