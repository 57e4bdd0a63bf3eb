/*
 * Runs a promotion evaluation as an ordered chain of EvaluationStep objects and reshapes the
 * outcome into one list of work data per surviving option. evaluate seeds a single
 * PromotionWorkData from the session's input data and passes the list to each step in the order
 * the steps were added. Each step's returned list becomes the next step's input, and the session
 * timeout is checked before every step. createWorkDataArray then expands each final option into
 * one PromotionWorkData per successful promotion, numbering its benefits through
 * setOrderAndAppBenefit. That method pairs each DynaBean benefit with the applicable benefit that
 * getAppliedBenefit finds for its position.
 */
package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.engine.ApplicableBenefit;
import com.norvimex.promo.engine.EvaluationAlgorithm;
import com.norvimex.promo.engine.session.PromoSession;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.SuccessfulPromotionData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.exception.TimedOutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;

public class InStepsAlgorithm extends EvaluationAlgorithm
{

    protected Logger logger = Logger.getLogger("Promo.InStepsAlgorithm");
    /**
     * Holds the steps in the order addStep received them, which is the order evaluate runs them.
     */
    protected ArrayList stepsList = null;

    /**
     * Creates a new instance of InStepsAlgorithm
     */
    public InStepsAlgorithm()
    {
        stepsList = new ArrayList();
    }

    public void addStep(EvaluationStep _evaluationStep)
    {
        stepsList.add(_evaluationStep);
    }

    public ArrayList evaluate(PromoSession _session) throws PromoException {
        /*
         * Run all steps.
         */
        if (logger.isDebugEnabled())
            logger.debug("BEGINNING ALGORITHM...");

        // The starting work data carries the session's input data and a reference to the session,
        // so the first step always receives exactly one option.
        PromotionWorkData _initialPromotionWorkData = new PromotionWorkData();
        _initialPromotionWorkData.copyPrivateInputData(_session.getInputData());
        _initialPromotionWorkData.setSession(_session);
        Iterator _stepIterator = stepsList.iterator();
        EvaluationStep _evaluationStep = null;
        ArrayList _promotionWorkDataList = new ArrayList();

        _promotionWorkDataList.add(_initialPromotionWorkData);
        int i = 0;
        while (_stepIterator.hasNext())
        {
        	logger.info("Begining step: " + (i++));
            // Checked before each step, including the first, so a timed-out session throws
            // TimedOutException instead of returning partial results.
            if (_session.timedOut())
                throw new TimedOutException();

            _evaluationStep = (EvaluationStep) _stepIterator.next();
            // The list is replaced, not merged: if a step returns an empty list, later steps
            // receive it and the final outer list is empty.
            _promotionWorkDataList = _evaluationStep.evaluate(_promotionWorkDataList);
        }

        if (logger.isDebugEnabled())
            logger.debug("BUILDING WORKDATA LIST...");

        //
        // Now, return the result as an ArrayList.
        //
        _promotionWorkDataList = createWorkDataArray(_promotionWorkDataList);

        if (logger.isDebugEnabled())
            logger.debug("ENDING ALGORITHM...");

        return _promotionWorkDataList;
    }

    /**
     * Create a PromotionWorkData List for each "option".
     *
     * @param _optionList List of PromotionWorkData objects that complies with
     *                    the last condition
     * @return A PromotionWorkDataArray list (a list of list)
     */
    private ArrayList createWorkDataArray(List _optionList)
    {
        ArrayList _workDataArray = new ArrayList();

        Iterator _iterator = _optionList.iterator();

        while (_iterator.hasNext())
        {
            PromotionWorkData _inStepAlgorithmPromotionWorkData = (PromotionWorkData) _iterator.next();
            ArrayList _workData = new ArrayList();
            // The counter restarts at 0 for each option but carries across that option's
            // successful promotions: two promotions with 2 and 3 benefits get orders 1, 2 and then
            // 3, 4, 5.
            int _order = 0;
            for (Iterator _successfulIterator = _inStepAlgorithmPromotionWorkData.
                    getSuccessfulPromtionList().
                    listIterator(0);
                    _successfulIterator.hasNext();)
            {
                SuccessfulPromotionData _success = (SuccessfulPromotionData) _successfulIterator.next();
                // One new work data per successful promotion, holding its renumbered benefits,
                // participants, name, number and code, plus the evaluation result of the option it
                // came from.
                PromotionWorkData _compatibilityGroupAlgorithmPromotionWorkData = new PromotionWorkData();
                List _newBenefitList = new ArrayList();
                // establece las order a cada benefit y appliedBenetif si corresponde.
                _order =setOrderAndAppBenefit( _order,_success,_newBenefitList);
                _compatibilityGroupAlgorithmPromotionWorkData.getFulfilledBenefitsList().addAll(_newBenefitList);
                _compatibilityGroupAlgorithmPromotionWorkData.setReportParticipants(_success.getReportParticipants());
                _compatibilityGroupAlgorithmPromotionWorkData.setConditionParticipants(_success.getConditionParticipantsList());
                //copia el evaluation result del "padre".
                _compatibilityGroupAlgorithmPromotionWorkData.setEvaluationResult(_inStepAlgorithmPromotionWorkData.getEvaluationResult());
                _compatibilityGroupAlgorithmPromotionWorkData.setPromotionName(_success.getPromotionName());
                _compatibilityGroupAlgorithmPromotionWorkData.setNro(_success.getNro());
                _compatibilityGroupAlgorithmPromotionWorkData.setCode(_success.getCode());
                _workData.add(_compatibilityGroupAlgorithmPromotionWorkData);
            }
            // Inner list order follows the successful promotion list; outer order follows the
            // options returned by the last step.
            _workDataArray.add(_workData);
        }
        return _workDataArray;
    }

    /**
     * Numbers the fulfilled benefits of a successful promotion, merging each
     * DynaBean benefit with its applicable benefit when there is one.
     *
     * @param _order last order number used
     * @param _success the successful promotion
     * @param _newBenefitList list that receives the resulting benefits
     * @return the last order number used
     */
    private int setOrderAndAppBenefit(int _order,SuccessfulPromotionData _success,List _newBenefitList){
        List _benefits= _success.getFulfilledBenefitsList();
        List _applicableBenefits=_success.getApplicableBenefits();
        // _iIdx is the 0-based position of the benefit within this promotion, and
        // getAppliedBenefit compares it against each applicable benefit's order.
        for (int _iIdx=0;_iIdx<_benefits.size();_iIdx++){
            // Incremented for every benefit, even one that is neither a DynaBean nor a Document;
            // such a benefit uses up an order number but is not added to the new list.
            _order++;
            Object _benefitObjetc=_benefits.get(_iIdx);
            if (DynaBean.class.isAssignableFrom(_benefitObjetc.getClass()))
            {
                DynaBean _benefit=(DynaBean)_benefitObjetc;
                DynaBean _newDyanBean=null;
                // The order is written on the original bean before any merge, so that bean is
                // changed in place even when the merged bean is the one added.
                _benefit.set("order", new Integer(_order));
                ApplicableBenefit _appBenefit=getAppliedBenefit(_iIdx,_applicableBenefits);
                if (_appBenefit!=null){
                    _newDyanBean=_appBenefit.mergeWith(_benefit);
                }else
                    _newDyanBean=_benefit;
                _newBenefitList.add(_newDyanBean);
            }
            if (Document.class.isAssignableFrom(_benefitObjetc.getClass()))
            {
                // A Document benefit only gets its order rewritten when its root element already
                // has an order attribute; otherwise it is added unchanged.
                Attr _attr=((Document)_benefitObjetc).getDocumentElement().getAttributeNode("order");
                if (_attr!=null)
                    _attr.setNodeValue(new Integer(_order).toString());
                _newBenefitList.add(_benefitObjetc);
            }

        }
        // Returned so the caller continues numbering with the next successful promotion of the
        // same option.
        return _order;
    }

    /**
     * Finds the applicable benefit whose order in the promotion equals the
     * given index; the list is expected to be sorted by that order.
     */
    private ApplicableBenefit getAppliedBenefit(int _idx,List _benefits){
        ApplicableBenefit _result=null;
        boolean pasado=false;
        // Stops at the first entry whose order exceeds the index, relying on ascending order. With
        // orders 0, 2 and 5, index 1 stops at 2 and yields null, while index 2 returns the second
        // entry. A null benefit order throws NullPointerException on unboxing.
        for(int i=0;i<_benefits.size() && !pasado;i++ ){
            ApplicableBenefit _benefit=(ApplicableBenefit)_benefits.get(i);
            Integer _order=_benefit.getBenefitOrderInPromotion();
            if (_order.intValue()==_idx)
                return _benefit;
            else if (_order.intValue()>_idx)
                pasado=true;
        }
        return null;
    }


    /**
     * Returns the internal list itself, so adding to it changes which steps evaluate runs.
     */
    public ArrayList getStepsList()
    {
        return stepsList;
    }

    /**
     * Passes one shared map to each step in list order, so every step adds its promotions to the
     * same result.
     */
    public Map getPromotionsMap()
    {
        Map result = new HashMap();

        Iterator stepIterator = stepsList.iterator();
        EvaluationStep step;
        while (stepIterator.hasNext())
        {
            step = (EvaluationStep) stepIterator.next();
            step.getPromotionsMap(result);
        }

        return result;
    }
}
