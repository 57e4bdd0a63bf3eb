/*
 * Wraps a BenefitFactory so that a benefit can be built outside a real evaluation. createBenefit
 * calls the wrapped factory with a new, empty PromotionWorkData and SuccessfulPromotionData.
 */
package com.norvimex.promo.engine.suggestion.factories;

import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.benefits.BenefitFactory;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;

public class SuggestionAdapterBenefitFactory {
	private BenefitFactory benefitFactory;

	public SuggestionAdapterBenefitFactory(BenefitFactory bf) {
		benefitFactory = bf;
	}

	public AbstractBenefit createBenefit() throws Exception {
		return benefitFactory.createBenefit(new PromotionWorkData(),new SuccessfulPromotionData());	
	}
}
