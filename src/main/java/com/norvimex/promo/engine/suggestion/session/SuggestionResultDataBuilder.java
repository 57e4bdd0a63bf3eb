/*
 * Adds suggestion results to an evaluation response. build walks the SuggestionWorkData list, and
 * for each entry whose result map has at least one entry, appends a "suggestions" child to the
 * response content. That child holds one "promo" bean per SuggestionData, carrying the id, the
 * descriptor, comma-joined sequence lists and a "benefits" child. Children go into each bean's
 * "children" LinkedList, so every work data entry adds its own "suggestions" element. Errors are
 * wrapped in PromoException and surface from build as RuntimeException.
 */
package com.norvimex.promo.engine.suggestion.session;

import com.norvimex.promo.engine.benefits.PropertyDefinition;
import com.norvimex.promo.engine.session.SessionConstants;
import com.norvimex.promo.engine.session.XPathDynaBeanFactory;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.messaging.PromoResponseMessage;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Helper to add suggestion results to response messages.
 *
 */
public class SuggestionResultDataBuilder implements SessionConstants {

    /**
     * Ack code that PromoSession sets on the response when suggestion fails with
     * SuggestionException.
     */
    public static final int SUGGESTION_ERROR = 4001;

    /**
     * Property holding a bean's child beans; addChild casts it to LinkedList, so a bean holding
     * another list type fails there.
     */
    public static String CHILD_LIST_NAME = "children";
    public static String PROPERTY_MAP_NAME = "property";
    private static Logger logger = Logger.getLogger(SuggestionResultDataBuilder.class);

    /**
     * Adds the suggestions of the given work data to the response message and returns it.
     */
    public static final PromoResponseMessage build(List suggestionWorkDataList, PromoResponseMessage response) {
        DynaBean messageDynaBean = null;
        try {
            if (logger.isDebugEnabled()) {
                logger.debug("\nSuggestionResultDataBuilder::build() - Building Suggestions Result Set.\n");
            }
            // A null list throws here and surfaces as RuntimeException rather than
            // SuggestionException, so PromoSession reports it as code 2001.
            Iterator iter = suggestionWorkDataList.iterator();
            while (iter.hasNext()) {
                SuggestionWorkData suggestionWorkData = (SuggestionWorkData) iter.next();
                messageDynaBean = addSuggestionBeanToMessage(suggestionWorkData, response.getMessageContent());
            }
            // The returned bean is the response's own content object, changed in place; with an
            // empty list it stays null and the content is left untouched.
            if (messageDynaBean != null){
                response.setMessageContent(messageDynaBean);
            }
        } catch (Exception exception) {
            throw new RuntimeException("Error processing response in suggestion response builder.", exception);
        }
        return response;
    }

    private static void addChild(DynaBean messageDynaBean, DynaBean childMessageDynaBean) {
        LinkedList childList = (LinkedList) messageDynaBean.get(CHILD_LIST_NAME);
        childList.add(childMessageDynaBean);
    }

    private static DynaBean createPromoDynaBean(SuggestionData suggestionData) throws PromoException {

        DynaBean promoDynaBean = XPathDynaBeanFactory.buildDynaBean("promo");
        try {

            // strip the "promotion-" prefix from the promotion name
            promoDynaBean.set(PROPERTY_MAP_NAME, "id", suggestionData.getPromotionName().substring("promotion".length() +1));
            promoDynaBean.set(PROPERTY_MAP_NAME, "descriptor", suggestionData.getDescriptor());

            // Joining an empty list yields "", so the property is left out; the sequences [1, 3]
            // give "1,3".
            String sequences = StringUtils.join(suggestionData.getSequencesItem().toArray(), ",");
            if (sequences != null && !sequences.equals("")) {
                promoDynaBean.set(PROPERTY_MAP_NAME, "item-seq", sequences);
            }

            sequences = StringUtils.join(suggestionData.getSequencesCustomer().toArray(), ",");
            if (sequences != null && !sequences.equals("")) {
                promoDynaBean.set(PROPERTY_MAP_NAME, "customer-seq", sequences);
            }

            sequences = StringUtils.join(suggestionData.getSequencesCoupon().toArray(), ",");
            if (sequences != null && !sequences.equals("")) {
                promoDynaBean.set(PROPERTY_MAP_NAME, "coupon-seq", sequences);
            }

            sequences = StringUtils.join(suggestionData.getSequencesPayment().toArray(), ",");
            if (sequences != null && !sequences.equals("")) {
                promoDynaBean.set(PROPERTY_MAP_NAME, "payment-seq", sequences);
            }

            sequences = StringUtils.join(suggestionData.getSequencesEvent().toArray(), ",");
            if (sequences != null && !sequences.equals("")) {
                promoDynaBean.set(PROPERTY_MAP_NAME, "event-seq", sequences);
            }

            // The benefits child is added only when at least one parameter list exists, that is,
            // after initBenefitDynaBean has run. Each value is converted with + "", so a null
            // value is written as "null".
            if (suggestionData.getBenefitDynaBean() != null && !suggestionData.getBenefitDynaBean().isEmpty()) {
                DynaBean benefitsDynaBean = XPathDynaBeanFactory.buildDynaBean("benefits");
                Iterator it = suggestionData.getBenefitDynaBean().iterator();

                while (it.hasNext()) {
                    DynaBean benefitDynaBean = XPathDynaBeanFactory.buildDynaBean("benefit");
                    List listPropertiesDefinition = (List) it.next();

                    Iterator itPD = listPropertiesDefinition.iterator();
                    while (itPD.hasNext()) {
                        PropertyDefinition pd = (PropertyDefinition) itPD.next();
                        benefitDynaBean.set(PROPERTY_MAP_NAME, pd.getName(), pd.getValue() + "");
                    }
                    addChild(benefitsDynaBean, benefitDynaBean);
                }
                addChild(promoDynaBean, benefitsDynaBean);
            }
        } catch (Exception ex) {
            throw new PromoException(ex);
        }
        return promoDynaBean;
    }

    private static DynaBean addSuggestionBeanToMessage(SuggestionWorkData suggestionWorkData, DynaBean evaluationMessage) throws PromoException {
        //initialize
        DynaBean messageDynaBean = null;
        try {
            messageDynaBean = evaluationMessage;

            // create a suggestions result for this event and store it
            if (suggestionWorkData!= null) {
                wrapPromotionsWithSuggestionsTag(suggestionWorkData, messageDynaBean);
            }

        } catch (Exception exception) {
            throw new PromoException(exception);
        }

        return messageDynaBean;
    }

    private static void wrapPromotionsWithSuggestionsTag(SuggestionWorkData suggestionWorkData, DynaBean messageBean) throws PromoException {
        DynaBean suggestionDynaBean = null;
        if (suggestionWorkData != null && suggestionWorkData.getResultData() != null) {
            Map result = suggestionWorkData.getResultData();          

            suggestionDynaBean = XPathDynaBeanFactory.buildDynaBean("suggestions");
            try {
                SuggestionData workData = null;
                boolean added = false;
                // Promo beans follow the map's key iteration order, and every value must be a
                // SuggestionData.
                Iterator iterator = result.keySet().iterator();
                while (iterator.hasNext()) {
                    workData = (SuggestionData) result.get((String) iterator.next());    
                    addChild(suggestionDynaBean, createPromoDynaBean(workData));
                    added = true;
                }
                // An empty result map adds no "suggestions" element to the message.
                if (added) {
                    addChild(messageBean, suggestionDynaBean);
                }
            } catch (Exception exception) {
                throw new PromoException(exception);
            }
        }
    }
}
