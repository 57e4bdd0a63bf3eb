/*
 * Property names for benefit beans: id, type, amount, benefit type and item sequence.
 */
package com.norvimex.promo.engine.session;

public interface BenefitPropertyNamesConstants extends ElementPropertyNamesConstants
{
    String ID = "id";
    String TYPE = "type";
    String AMOUNT = "amount";
    String BENEFIT_TYPE = "benefitType";
    String SEQ_ITEM = "seqItem";
}
