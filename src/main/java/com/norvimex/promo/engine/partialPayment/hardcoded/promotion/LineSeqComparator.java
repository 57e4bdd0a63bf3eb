package com.norvimex.promo.engine.partialPayment.hardcoded.promotion;

import com.norvimex.promo.engine.partialPayment.LineComparator;

/**
 * Orders payment lines by sequence, in ticket order.
 */
public class LineSeqComparator extends LineComparator {
}
