/*
 * Holds the suggestion result for one promotion: its name and descriptor, the suggested sequence
 * numbers grouped by element type, and the benefit factories it offers. initBenefitDynaBean turns
 * each factory's benefit into a list of its parameters. getBenefitDynaBean stays empty until that
 * method is called. SuggestionResultDataBuilder reads the name, descriptor, sequence lists and
 * benefit parameter lists to build the response beans.
 */
package com.norvimex.promo.engine.suggestion.session;

import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.suggestion.factories.SuggestionAdapterBenefitFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sequences and benefits suggested for a single promotion.
 *
 */
public class SuggestionData {

    private String promotionName;
    /**
     * Callers fill the five per-type sequence lists through their getters; the constructor's
     * initSequences replaces these initial lists with new empty ones.
     */
    private List sequencesItem = new ArrayList();
    private List sequencesEvent = new ArrayList();
    private List sequencesPayment = new ArrayList();
    private List sequencesCustomer = new ArrayList();
    private List sequencesCoupon = new ArrayList();

    private String descriptor;
    /**
     * One entry per benefit, each a copy of the parameter list that benefit filled in; filled only
     * by initBenefitDynaBean.
     */
    private ArrayList listBenefitDynaBean = new ArrayList();
    /**
     * Each element is cast to SuggestionAdapterBenefitFactory in initBenefitDynaBean.
     */
    private List benefitList;

    public SuggestionData(String descriptor, String engineName, List listaBenefit) {
        this.descriptor = descriptor;
        // The constructor's engineName argument becomes the promotion name, which the response
        // builder expects to start with "promotion-".
        this.promotionName = engineName;
        this.benefitList = listaBenefit;
        initSequences();
    }

    /**
     * Each call appends to the existing entries, so calling it twice duplicates every benefit. Any
     * exception, including a null benefitList, stops the loop and is only printed, leaving the
     * entries added before the failure.
     */
    public void initBenefitDynaBean() {
        try {
            Iterator itBenefitFactory = benefitList.iterator();
            while (itBenefitFactory.hasNext()) {
                SuggestionAdapterBenefitFactory sabf = (SuggestionAdapterBenefitFactory) itBenefitFactory.next();
                AbstractBenefit benefit = sabf.createBenefit();

                ArrayList listDynaBean = new ArrayList();
                benefit.addAllParameters(listDynaBean);
                listBenefitDynaBean.add(new ArrayList(listDynaBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList orderAppliedElement() {
        return null;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public String getPromotionName() {
        return this.promotionName;
    }

    /**
     * A null type returns a new list joining all five in the order items, customers, payments,
     * coupons, events. The plural names "items", "coupons", "customers", "payments" and "events",
     * in any case, return the live list itself, so changes to it change this object. Any other
     * name returns null.
     */
    public List getSequences(String type) {
        if (type == null) {
            List joinedList = new ArrayList();
            joinedList.addAll(this.sequencesItem);
            joinedList.addAll(this.sequencesCustomer);
            joinedList.addAll(this.sequencesPayment);
            joinedList.addAll(this.sequencesCoupon);
            joinedList.addAll(this.sequencesEvent);

            return joinedList;
        }

        if ("items".equalsIgnoreCase(type)) {
            return sequencesItem;
        } else if ("coupons".equalsIgnoreCase(type)) {
            return sequencesCoupon;
        } else if ("customers".equalsIgnoreCase(type)) {
            return sequencesCustomer;
        } else if ("payments".equalsIgnoreCase(type)) {
            return sequencesPayment;
        } else if ("events".equalsIgnoreCase(type)) {
            return sequencesEvent;
        }

        return null;
    }

    public void setDescriptor(String newVal) {
        descriptor = newVal;
    }

    public void setPromotionName(String newVal) {
        promotionName = newVal;
    }

    public List getSequencesCoupon() {
        return sequencesCoupon;
    }

    public void setSequencesCoupon(List list) {
        sequencesCoupon = list;
    }

    public List getSequencesCustomer() {
        return sequencesCustomer;
    }

    public void setSequencesCustomer(List list) {
        sequencesCustomer = list;
    }

    public List getSequencesEvent() {
        return sequencesEvent;
    }

    public void setSequencesEvent(List list) {
        sequencesEvent = list;
    }

    public List getSequencesItem() {
        return sequencesItem;
    }

    public void setSequencesItem(List list) {
        sequencesItem = list;
    }

    public List getSequencesPayment() {
        return sequencesPayment;
    }

    public void setSequencesPayment(List list) {
        sequencesPayment = list;
    }

    private void initSequences() {
        sequencesItem = new ArrayList();
        sequencesCustomer = new ArrayList();
        sequencesPayment = new ArrayList();
        sequencesEvent = new ArrayList();
        sequencesCoupon = new ArrayList();
    }

    public ArrayList getBenefitDynaBean() {
        return listBenefitDynaBean;
    }

    public List getBenefitList() {
        return benefitList;
    }

}
