/*
 * Orders payment lines so that lines with a non-zero item amount come before lines whose item
 * amount is zero. Within each group, lines are ordered by descending sequence number.
 */
package com.norvimex.promo.engine.partialPayment.hardcoded.promotion;

import com.norvimex.promo.engine.hardcoded.promotion.PaymentDataBean;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.Comparator;

public class LineItemAmountComparator implements Comparator{

    private static final DecimalNumber DECIMAL_ZERO = new DecimalNumber(0L);
    
    public int compare(Object o1, Object o2) {
        PaymentDataBean o1DataBean = (PaymentDataBean)o1;
        PaymentDataBean o2DataBean = (PaymentDataBean)o2;
        int seq1 = new Integer( o1DataBean.getSequence() ) ; 
    	int seq2 = new Integer( o2DataBean.getSequence() ) ;
        DecimalNumber itemamount1 = o1DataBean.getItemAmount();
        DecimalNumber itemamount2 = o2DataBean.getItemAmount();

        // Example: lines (seq 1, 0.00), (seq 2, 5.00) and (seq 3, 8.00) sort as seq 3, seq 2, seq
        // 1.
        if ( itemamount1.compareTo(DECIMAL_ZERO) == 0){
            if( itemamount2.compareTo(DECIMAL_ZERO) != 0 )
                return 1;
            else{
                // The higher sequence sorts first, so lines of the same amount group appear in
                // reverse sequence order.
                if(seq1 > seq2)
                    return -1;
                else if(seq1 < seq2)
                    return 1;
                else
                    return 0;
            }
        }else{
            // The first line has a non-zero amount, so it goes ahead of a zero-amount second line.
            if(itemamount2.compareTo(DECIMAL_ZERO) == 0)
                return -1;
            else{
                if(seq1 > seq2)
                    return -1;
                else if(seq1 < seq2)
                    return 1;
                else
                    return 0;
            }
        }
    }

}
