/*
 * Picks the single executed promotion outcome with the smallest discount. optionEvaluate runs
 * every child FunctionEvaluator and keeps only results that carry at least one monetary benefit.
 * evaluate calls it once per input context, selects that context's lowest calculateDiscount among
 * executed candidates, and then reduces those winners to one. If nothing qualifies, the input
 * contexts are returned unchanged.
 */
package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;

public class MinDiscountEvaluator extends OptionEvaluator {

    public ArrayList optionEvaluate( ArrayList _contexts ) throws PromoException {
        Iterator _childIterator = getChildren().iterator();
        FunctionEvaluator _child = null;
        ArrayList _childContexts = null;
        ArrayList _resultContexts = new ArrayList(getChildren().size());

        while(_childIterator.hasNext()){
            _child = (FunctionEvaluator)_childIterator.next();
            // Each child receives the list from copyContextList instead of the caller's list.
            _childContexts = _child.evaluate( copyContextList(_contexts) );

            Iterator it = _childContexts.iterator();
            PromotionWorkData pwd = null;
            while (it.hasNext()) {
              pwd = (PromotionWorkData) it.next();
              // Results whose monetary benefit list is null or empty are dropped, so a child
              // returning only such results contributes nothing.
              if (pwd.getMonetaryBenefits() != null && pwd.getMonetaryBenefits().size()>0)
                {
                  _resultContexts.add(pwd);
                }
            }
        }

        _resultContexts.trimToSize();
        return _resultContexts;
    }


    
    public ArrayList evaluate( ArrayList _contexts ) throws PromoException {

    	if (logger.isDebugEnabled())
    		logger.debug("BEGINNING MINDISCOUNT EVALUATOR");
    	
        // Reused single-element list, cleared before each context so optionEvaluate sees one
        // context at a time.
        ArrayList _context = new ArrayList( 1 );
        int _size1 = _contexts.size();
        int _size2;
        ArrayList _result = new ArrayList();
        ArrayList _pwds;
        PromotionWorkData _pwd;
        PromotionWorkData _pwdMin;
        DecimalNumber _sum;
        DecimalNumber _min;

        for( int _idx1 = 0; _idx1 < _size1; _idx1++ ){

            _context.clear();
            _context.add( _contexts.get( _idx1 ) );
            _pwds = optionEvaluate( _context );
            _size2 = _pwds.size();
            // The comparison is strict, so the first of equal discounts wins, and a discount at or
            // above this starting value is never chosen.
            _min = new DecimalNumber(999999999L);
            _pwdMin = null;

            for( int _idx2 = 0; _idx2 < _size2; _idx2++ ){
                _pwd = (PromotionWorkData)_pwds.get( _idx2 );
                // Only executed outcomes compete; a context whose candidates are all unexecuted
                // adds no winner.
                if(!_pwd.isExecuted())
                    continue;
                _sum = _pwd.calculateDiscount();
                if( _sum.compareTo( _min ) < 0 ){
                    _pwdMin = _pwd;
                    _min = _sum;
                }
            }

            if( _pwdMin != null )
                _result.add( _pwdMin );
        }

        _size2 = _result.size();
        _min = new DecimalNumber(999999999L);
        _pwdMin = null;
        // Second pass over the per-context winners, which are all executed: winners with discounts
        // 40 and 15 give the one with 15.
        for( int _idx2 = 0; _idx2 < _size2; _idx2++ ){
            _pwd = (PromotionWorkData)_result.get( _idx2 );
            _sum = _pwd.calculateDiscount();

            if( _sum.compareTo( _min ) < 0 ){
                _pwdMin = _pwd;
                _min = _sum;
            }
        }

        _result = new ArrayList();
        // Without any winner, the whole input list is returned in place of a single choice.
        if( _pwdMin != null )
            _result.add( _pwdMin );
        else
            _result.addAll( _contexts );

    	if (logger.isDebugEnabled())
    		logger.debug("ENDING MINDISCOUNT EVALUATOR");
    	
        return _result;
    }


}
