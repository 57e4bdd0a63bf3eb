/*
 * Picks the single promotion outcome with the largest discount. optionEvaluate runs every child
 * FunctionEvaluator and concatenates their results in child order. evaluate calls it once per
 * input context, keeps that context's best candidate by calculateDiscount, and then reduces those
 * winners to one. The returned list holds at most one element and is empty when there is no
 * candidate.
 */
package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;

public class MaxDiscountEvaluator extends OptionEvaluator {


    public ArrayList optionEvaluate( ArrayList _contexts ) throws PromoException {
        Iterator _childIterator = getChildren().iterator();
        FunctionEvaluator _child = null;
        ArrayList _childContexts = null;
        ArrayList _resultContexts = new ArrayList(getChildren().size());

        while(_childIterator.hasNext()){
            _child = (FunctionEvaluator)_childIterator.next();
            // Each child receives the list produced by copyContextList rather than the caller's
            // list.
            _childContexts = _child.evaluate( copyContextList(_contexts) );
            _resultContexts.addAll(_childContexts);

        }

        _resultContexts.trimToSize();
        return _resultContexts;
    }


    
    public ArrayList evaluate( ArrayList _contexts ) throws PromoException {
    	if (logger.isDebugEnabled())
    		logger.debug("BEGINNING MAXDISCOUNT EVALUATOR");
    	
    	// Reused single-element list, cleared before each context so optionEvaluate sees one
    	// context at a time.
    	ArrayList _context = new ArrayList( 1 );
        int _size1 = _contexts.size();
        int _size2;
        ArrayList _result = new ArrayList();
        ArrayList _pwds;
        PromotionWorkData _pwd;
        PromotionWorkData _pwdMax;
        DecimalNumber _sum;
        DecimalNumber _max;

        for( int _idx1 = 0; _idx1 < _size1; _idx1++ ){

            _context.clear();
            _context.add( _contexts.get( _idx1 ) );
            _pwds = optionEvaluate( _context );
            _size2 = _pwds.size();
            // Comparison is strict, so on equal discounts the first candidate is kept, and a
            // discount at or below this starting value is never chosen.
            _max = new DecimalNumber(-999999999L);
            _pwdMax = null;

            for( int _idx2 = 0; _idx2 < _size2; _idx2++ ){
                _pwd = (PromotionWorkData)_pwds.get( _idx2 );
                _sum = _pwd.calculateDiscount();
                if( _sum.compareTo( _max ) > 0 ){
                    _pwdMax = _pwd;
                    _max = _sum;
                }
            }

            if( _pwdMax != null )
                _result.add( _pwdMax );
        }

        _size2 = _result.size();
        _max = new DecimalNumber(-999999999L);
        _pwdMax = null;
        // Second pass over the per-context winners: with winners of 25 and 30, the one with 30 is
        // returned.
        for( int _idx2 = 0; _idx2 < _size2; _idx2++ ){
            _pwd = (PromotionWorkData)_result.get( _idx2 );
            _sum = _pwd.calculateDiscount();
            if(_sum.compareTo( _max ) > 0 ){
                _pwdMax = _pwd;
                _max = _sum;
            }
        }
        // With no candidate at all, the returned list is empty; the input contexts are not passed
        // through.
        _result = new ArrayList();
        if( _pwdMax != null )
            _result.add( _pwdMax );

    	if (logger.isDebugEnabled())
    		logger.debug("ENDING MAXDISCOUNT EVALUATOR");
    	
       	return _result;
    }


}
