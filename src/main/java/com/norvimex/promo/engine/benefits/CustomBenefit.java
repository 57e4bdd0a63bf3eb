package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.session.SuccessfulPromotionData;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Benefit with no calculation that hands a caller-supplied DOM document to the fulfilled benefits
 * list.
 */
public class CustomBenefit extends NotMonetaryBenefit {

    /** XML Document added to the fulfilled benefits list when applied. */
	Document benefitOutputDOMDoc = null;

	public SuccessfulPromotionData applicate() throws Exception  {
		// Adds the document on every call, even when it is null. Repeated calls add it again.
		successfulPromotionData.getFulfilledBenefitsList().add(benefitOutputDOMDoc); 
		return successfulPromotionData;
	}

	protected ArrayList calculateBenefit(final ArrayList _appliedElements, final ArrayList _forwardBean) {
		// Has no monetary effect: it always yields an empty list.
		return new ArrayList();
	}

	public void setParameters(HashMap map)	{
		// none
	}

	protected void addParameters(ArrayList _dynaProperties, ArrayList _appliedElements) {
		// none
	}

	/**
	 * Getter for Property benefitOutputDOMDoc.
	 * @return Value of property benefitOutputDOMDoc.
	 */
	public Document getBenefitOutputDOMDoc()	{
		return benefitOutputDOMDoc;
	}

	/**
	 * Setter for Property benefitOutputDOMDoc.
	 * @param _doc New value of property benefitOutputDOMDoc.
	 */
	public void setBenefitOutputDOMDoc(Document _doc) 	{
		benefitOutputDOMDoc = _doc;
	}

	public String getId()	{
		return "CustomBenefit";
	}

}
