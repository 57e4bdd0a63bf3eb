package com.norvimex.promo.engine.partialPayment;

import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;

import java.util.Comparator;

/**
 * Orders ticket lines (element data beans) by their numeric sequence.
 */
public class LineComparator implements Comparator {

	public int compare(Object _a, Object _b) {
		return Integer.parseInt(((ElementDataBean) _a).getSequence())
				- Integer.parseInt(((ElementDataBean) _b).getSequence());
	}
}
