/*
 * Picks the single promotion outcome with the most points. optionEvaluate runs every child
 * FunctionEvaluator and concatenates their results in child order. evaluate calls it once per
 * input context, keeps each context's highest calculatePoints candidate, and then reduces those
 * winners to one. Candidates without points are ignored, and if none has points the input contexts
 * are returned as given.
 */
package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;

public class MaxPointsEvaluator extends OptionEvaluator {

    public MaxPointsEvaluator() {
    }

    public ArrayList optionEvaluate( ArrayList contexts ) throws PromoException {
        Iterator childIterator = getChildren().iterator();
        FunctionEvaluator child = null;
        ArrayList childContexts = null;
        ArrayList resultContexts = new ArrayList(getChildren().size());

        while(childIterator.hasNext()){
            child = (FunctionEvaluator)childIterator.next();
            // Each child receives the list from copyContextList instead of the caller's list.
            childContexts = child.evaluate( copyContextList(contexts) );
            resultContexts.addAll(childContexts);

        }

        resultContexts.trimToSize();
        return resultContexts;
    }

    
    public ArrayList evaluate( ArrayList contexts ) throws PromoException {
    	if (logger.isDebugEnabled())
    		logger.debug("BEGINNING MAXPOINTS EVALUATOR");

    	// Reused single-element list, cleared before each context so optionEvaluate sees one
    	// context at a time.
    	ArrayList context = new ArrayList( 1 );
        int size1 = contexts.size();
        int size2;
        ArrayList result = new ArrayList();
        ArrayList pwds;
        PromotionWorkData pwd;
        PromotionWorkData pwdMax;
        DecimalNumber sum;
        DecimalNumber max;

        for( int idx1 = 0; idx1 < size1; idx1++ ){

            context.clear();
            context.add( contexts.get( idx1 ) );
            pwds = optionEvaluate( context );
            size2 = pwds.size();
            // The comparison is strict, so the first of equal totals wins, and a total at or below
            // this starting value is never chosen.
            max = new DecimalNumber( -999999999L );
            pwdMax = null;

            for( int idx2 = 0; idx2 < size2; idx2++ ){
                pwd = (PromotionWorkData)pwds.get( idx2 );
                sum = pwd.calculatePoints();

                // Null points exclude the candidate rather than counting it as zero.
                if (sum == null)
                	continue;
                	
                if( sum.compareTo( max ) > 0 ){
                    pwdMax = pwd;
                    max = sum;
                }
            }

            if( pwdMax != null )
                result.add( pwdMax );
        }

        size2 = result.size();
        max = new DecimalNumber( -999999999L );
        pwdMax = null;
        // Second pass over the per-context winners: winners of 120 and 80 points give the one with
        // 120.
        for( int idx2 = 0; idx2 < size2; idx2++ ){
            pwd = (PromotionWorkData)result.get( idx2 );
            sum = pwd.calculatePoints();

            if (sum == null)
            	continue;
            	
            if(sum.compareTo( max ) > 0 ){
                pwdMax = pwd;
                max = sum;
            }
        }
        result = new ArrayList();
        // When no candidate had points, the whole input list is returned so that later evaluation
        // still has the original contexts.
        if( pwdMax != null )
            result.add( pwdMax );
        else
        	result.addAll( contexts );

    	if (logger.isDebugEnabled())
    		logger.debug("ENDING MAXPOINTS EVALUATOR");
    	
        return result;
    }


}
