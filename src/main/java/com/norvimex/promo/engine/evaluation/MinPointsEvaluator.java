/*
 * Picks the single promotion outcome with the fewest points. optionEvaluate runs every child
 * FunctionEvaluator and keeps only results that carry at least one monetary benefit. evaluate
 * calls it once per input context, selects that context's lowest calculatePoints candidate, and
 * then reduces those winners to one. Candidates without points are skipped, and if none remains
 * the input contexts are returned unchanged.
 */
package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;

public class MinPointsEvaluator extends OptionEvaluator {

    public ArrayList optionEvaluate( ArrayList contexts ) throws PromoException {
        Iterator childIterator = getChildren().iterator();
        FunctionEvaluator child = null;
        ArrayList childContexts = null;
        ArrayList resultContexts = new ArrayList(getChildren().size());

        while(childIterator.hasNext()){
            child = (FunctionEvaluator)childIterator.next();
            // Each child receives the list from copyContextList instead of the caller's list.
            childContexts = child.evaluate( copyContextList(contexts) );

            Iterator it = childContexts.iterator();
            PromotionWorkData pwd = null;
            while (it.hasNext()) {
              pwd = (PromotionWorkData) it.next();
              // Results whose monetary benefit list is null or empty are dropped before any points
              // are compared.
              if (pwd.getMonetaryBenefits() != null && pwd.getMonetaryBenefits().size()>0)
                {
                  resultContexts.add(pwd);
                }
            }
        }

        resultContexts.trimToSize();
        return resultContexts;
    }


    
    public ArrayList evaluate( ArrayList contexts ) throws PromoException {

    	if (logger.isDebugEnabled())
    		logger.debug("BEGINNING MINPOINTS EVALUATOR");
    	    	
        // Reused single-element list, cleared before each context so optionEvaluate sees one
        // context at a time.
        ArrayList context = new ArrayList( 1 );
        int size1 = contexts.size();
        int size2;
        ArrayList result = new ArrayList();
        ArrayList pwds;
        PromotionWorkData pwd;
        PromotionWorkData pwdMin;
        DecimalNumber sum;
        DecimalNumber min;

        for( int idx1 = 0; idx1 < size1; idx1++ ){

            context.clear();
            context.add( contexts.get( idx1 ) );
            pwds = optionEvaluate( context );
            size2 = pwds.size();
            // The comparison is strict, so the first of equal totals wins, and a total at or above
            // this starting value is never chosen.
            min = new DecimalNumber(999999999L);
            pwdMin = null;

            for( int idx2 = 0; idx2 < size2; idx2++ ){
                pwd = (PromotionWorkData)pwds.get( idx2 );
                sum = pwd.calculatePoints();

                // Null points exclude the candidate rather than counting it as zero.
                if (sum == null)
                	continue;
                	
                if( sum.compareTo( min ) < 0 ){
                    pwdMin = pwd;
                    min = sum;
                }
            }

            if( pwdMin != null )
                result.add( pwdMin );
        }

        size2 = result.size();
        min = new DecimalNumber(999999999L);
        pwdMin = null;
        // Second pass over the per-context winners: winners of 50 and 20 points give the one with
        // 20.
        for( int idx2 = 0; idx2 < size2; idx2++ ){
            pwd = (PromotionWorkData)result.get( idx2 );
            sum = pwd.calculatePoints();

            if (sum == null)
            	continue;
            
            if( sum.compareTo( min ) < 0 ){
                pwdMin = pwd;
                min = sum;
            }
        }
        result = new ArrayList();
        // Without any winner, the whole input list is returned so later evaluation keeps the
        // original contexts.
        if( pwdMin != null )
            result.add( pwdMin );
        else
            result.addAll( contexts );

    	if (logger.isDebugEnabled())
    		logger.debug("ENDING MINPOINTS EVALUATOR");
    	
        return result;
    }


}
