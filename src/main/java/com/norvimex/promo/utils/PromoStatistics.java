/*
 * Counts processed messages for a summary line. accumulate counts every message, and for evaluated
 * ones it also adds the time and tracks the largest. accumulateError and accumulateTimeOutError
 * keep separate failure counts. Every method is synchronized on the instance, and initialize sets
 * all six counters back to zero.
 */
package com.norvimex.promo.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class PromoStatistics {
    
    
    private long acumMessage = 0;
    private long acumEvaluateMessage = 0;
    private long acumErrorMessage = 0;
    private long acumTimeOutError = 0;
    private long acumEvaluateTime = 0;
    private long maxEvaluateTime = 0;
    
	NumberFormat formatter = new DecimalFormat("0.00");
    
    public synchronized void initialize() {
        acumMessage = 0;
        acumEvaluateMessage = 0;
        acumEvaluateTime = 0;
        maxEvaluateTime = 0;
        acumErrorMessage = 0;
        acumTimeOutError = 0;
    }
    
    /**
     * An unevaluated message still raises acumMessage but adds no time.
     */
    public synchronized void accumulate(long time, boolean evaluate) {
        acumMessage++;
        if (evaluate) {
        	acumEvaluateMessage++;
        	acumEvaluateTime = acumEvaluateTime + time;
        	if ( time > maxEvaluateTime ) {
        		maxEvaluateTime = time;
        	}
        }
    }

    public synchronized void accumulateError() {
        acumErrorMessage++;
    }

    public synchronized void accumulateTimeOutError() {
        acumTimeOutError++;
    }
    
    
    /**
     * Prom divides the evaluated time by all messages, in long arithmetic before formatting, so a
     * time of 7 over 2 messages prints 3.00; with zero messages it prints 0.
     */
    public synchronized String toString() {
        return new StringBuffer()
            .append("MQ: ").append(acumMessage)
            .append(" - EvQ: ").append(acumEvaluateMessage)
            .append(" - ErQ: ").append(acumErrorMessage)
            .append(" - TOEQ: ").append(acumTimeOutError)
            .append(" - ET: ").append(acumEvaluateTime)
            .append(" - Prom: ").append(acumMessage==0?"0":formatter.format(acumEvaluateTime/acumMessage))
            .append(" - Max: ").append(maxEvaluateTime).toString();
    }
	
}
