/*
 * Handles each incoming context on its own. It tries the children in order and stops at the first
 * child whose results contain an executed context, so only that child's results are kept for the
 * context. If no child executes, the results of the last child evaluated are kept. When the input
 * context was already executed, every result it produced is marked executed, and all results are
 * gathered in input order.
 */
package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;

public class ExcludeEvaluator extends CompositeEvaluator
{

  public ArrayList evaluate( ArrayList _contexts )
      throws PromoException
  {

    if ( logger.isDebugEnabled() )
      logger.debug("BEGINNING EXCLUDE EVALUATOR");

    FunctionEvaluator _child = null;
    ArrayList _resultContexts = new ArrayList();
    ArrayList _paramContext = new ArrayList();
    ArrayList _result = new ArrayList();

    for ( int _idx1 = 0; _idx1 < _contexts.size(); _idx1++ )
    {
      PromotionWorkData _workData = (PromotionWorkData)_contexts.get(_idx1);
      // A single one-element list is refilled for each context, so every child sees only the
      // current context.
      _paramContext.clear();
      _paramContext.add(_workData);

      // This is read before any child runs, so the propagation below depends on the input's own
      // state.
      boolean _executedBefore = _workData.isExecuted();

      boolean _executed = false;

      // With children X, Y and Z, where Y returns an executed context, Z is never evaluated and
      // Y's results are kept.
      for ( int _idx2 = 0; _idx2 < getChildren().size() && !_executed; _idx2++ )
      {
        _child = (FunctionEvaluator)getChildren().get(_idx2);

        _resultContexts = _child.evaluate(_paramContext);

        for ( int _idx3 = 0; _idx3 < _resultContexts.size() && !_executed; _idx3++ )
        {
          _executed = ((PromotionWorkData)_resultContexts.get(_idx3)).isExecuted();
        }
      }

      /*******************************************************************
       * Como la capa anterior expresa que esta promocion se ejecuto, luego
       * todos los elementos que genero quedan del mismo modo.
       ******************************************************************/

      if ( _executedBefore )
      {
        for ( int _idx4 = 0; _idx4 < _resultContexts.size(); _idx4++ )
        {
          ((PromotionWorkData)_resultContexts.get(_idx4)).setExecuted(true);
        }
      }

      // Results keep the order of the input contexts, and each input contributes the whole list
      // its deciding child returned.
      _result.addAll(_resultContexts);
    }

    if ( logger.isDebugEnabled() )
      logger.debug("ENDING EXCLUDE EVALUATOR");

    return _result;
  }
}
