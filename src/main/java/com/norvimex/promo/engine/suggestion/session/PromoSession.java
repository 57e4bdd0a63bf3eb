/*
 * Extends the default promotion session so that one request can both evaluate promotions and, when
 * asked, produce suggestions from a separate suggestion engine. process applies each request line
 * to the session, then evaluates through the inherited engine and builds the response. It next
 * collects the names of the promotions that were applied and hands them to suggest. suggest copies
 * the request's suggestion options into this session's fields before passing the session to the
 * suggestion engine, so those fields hold the current request's options during that call. The
 * session manager must attach the suggestion engine before process runs; when it is null, no
 * suggestions are added.
 */
package com.norvimex.promo.engine.suggestion.session;

import com.norvimex.promo.engine.session.DefaultPromoSession;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.ResultDataBuilder;
import com.norvimex.promo.engine.suggestion.PromoEngine;
import com.norvimex.promo.exception.EngineBusyException;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.NotAvailablePromoEngineException;
import com.norvimex.promo.exception.SuggestionException;
import com.norvimex.promo.exception.TimedOutException;
import com.norvimex.promo.messaging.PromoRequestMessage;
import com.norvimex.promo.messaging.PromoResponseMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

public class PromoSession extends DefaultPromoSession {

    /**
     * Set by the session manager on every lookup; when null, suggest returns null and the response
     * carries evaluation results only.
     */
    private PromoEngine promoSuggestionEngine;

    /**
     * suggestSeq and suggestSeqType are both null when the request gives neither; if it gives only
     * one, the other is defaulted to "1" or "item" in suggest.
     */
    private String suggestSeq = null;
    private String suggestSeqType = null;
    /**
     * These three options are overwritten only by requests that ask for suggestions; otherwise
     * they keep the previous request's values.
     */
    private String suggestFilterType = null;
    private boolean suggestPerType = false;
    private boolean suggestExtended = false;

    /**
     * @return Returns the suggestSeq.
     */
    public String getSuggestSeq() {
        return suggestSeq;
    }

    /**
     * @param suggestSeq The suggestSeq to set.
     */
    protected void setSuggestSeq(String suggestSeq) {
        this.suggestSeq = suggestSeq;
    }

    /**
     * @return Returns the suggestSeqType.
     */
    public String getSuggestSeqType() {
        return suggestSeqType;
    }

    /**
     * @param suggestSeqType The suggestSeqType to set.
     */
    protected void setSuggestSeqType(String suggestSeqType) {
        this.suggestSeqType = suggestSeqType;
    }

    public PromoSession(com.norvimex.promo.engine.session.PromoSessionManager sessionManager, String id) {
        super(sessionManager, id);
    }

    /**
     * @return Returns the promoSuggestionEngine.
     */
    public PromoEngine getPromoSuggestionEngine() {
        return promoSuggestionEngine;
    }

    /**
     * @param newVal The promoSuggestionEngine to set.
     */
    public void setPromoSuggestionEngine(PromoEngine newVal) {
        this.promoSuggestionEngine = newVal;
    }

    /* (non-Javadoc)
     * @see com.norvimex.promo.engine.session.DefaultPromoSession#process(com.norvimex.promo.messaging.PromoRequestMessage)
     */
    public PromoResponseMessage process(PromoRequestMessage message)
        throws com.norvimex.promo.exception.EngineBusyException
    {
        ArrayList workDataArrayList = null;
        PromoResponseMessage resultData = null;
        try {
            setRequestHeader(message.getHeader());
            // A request that starts a new transaction clears session state first, so its lines are
            // applied to a fresh state rather than on top of earlier requests.
            if (message.getBooleanInitTrx()) {
                reset();
            }
        	ArrayList messageList = message.getMessageList();

        	// Lines are applied in order. ItemChangeMessage lines only change an item's
        	// option-group selection; all other lines are enriched, executed as actions and
        	// written back at the same index, so the message list then holds the enriched beans.
        	for (int index = 0; index < messageList.size(); ++index) {
        		DynaBean line = (DynaBean) messageList.get(index);
        		String dynaClassName = line.getDynaClass().getName();

        		if ("ItemChangeMessage".equals(dynaClassName)) {
        			ElementCollection elementCollection = (ElementCollection) getInputData().get("items");
        			// Looks up the option-group map of the item with this seq and maps the group
        			// to the chosen option, both parsed from strings (optionGroup "2" and option
        			// "5" store 2 -> 5). An unknown seq gives a null map, and a non-numeric value
        			// fails to parse; both fall to the generic handler below and yield code 2001.
        			Map ogmap = (Map) elementCollection.getOptionGroups().get(line.get("seq"));
        			ogmap.put(Integer.valueOf((String) line.get("optionGroup")),
        					Integer.valueOf((String) line.get("option")));
        		} else {
        			line = addListsAttributes(line);
        			executeAction(line);
        			messageList.set(index, line);
        		}
        	}

            // Evaluation happens only on request; otherwise a response with code 0 and no work
            // data is built, workDataArrayList stays null and no promotions count as applied.
            if (message.getBooleanEvaluate()) {
            	initializaOptionGroupResult();
                workDataArrayList = promoEngine.evaluate(this);
                resultData = ResultDataBuilder.build(workDataArrayList, 0, promoEngine, getHeader());

                if (isEvaluateOptionGroup()) {
                	ResultDataBuilder.buildOptionroups(getOptionGroupResult(), resultData);
                }
            } else {
                resultData = ResultDataBuilder.build(null, 0, promoEngine, getHeader());
            }

            //INI Suggestions
            List successfullPromotions = getSuccessfullyAppliedPromotions(workDataArrayList);
            // The inner catch keeps the evaluation result when suggestion fails with
            // SuggestionException and only changes its ack to SUGGESTION_ERROR (4001). Any other
            // exception from this block reaches the outer handlers, which replace the whole
            // response.
            try {

                List suggestWorkDataArrayList = suggest(message, successfullPromotions);
                // null means suggestions were not requested or no suggestion engine is attached,
                // so the response is left as built.
                if (suggestWorkDataArrayList != null) {
                    resultData = SuggestionResultDataBuilder.build(suggestWorkDataArrayList, resultData);
                }
            } catch (SuggestionException e) {
                ResultDataBuilder.changeAck(resultData, com.norvimex.promo.engine.suggestion.session.SuggestionResultDataBuilder.SUGGESTION_ERROR);
            }
            //FIN Suggestions

        } catch (TimedOutException e) {
            logger.error("Session has timed out, returning null evaluation.");
            resultData = ResultDataBuilder.build(null, 2005, promoEngine, getHeader());
            logSession();
        } catch (EvaluationException e) {
            logger.error("Evaluation Error: "+e.getMessage(), e);
            resultData = ResultDataBuilder.build(null, 2001, promoEngine, getHeader());
            logSession();
        } catch (NotAvailablePromoEngineException e) {
            resultData = ResultDataBuilder.build(null, 2002, null, getHeader());
            logSession();
        } catch (Exception e) {
            logger.error("Unknown error" , e);
            resultData = ResultDataBuilder.build(null, 2001, promoEngine, getHeader());
            logSession();
        } finally {
            // Runs on every exit path, so the timeout flag and the evaluating flag are cleared
            // even after an error.
            timedOut = false;
            setEvaluating(false);
        }

        return resultData;
    }

	/**
	 * Flattens the evaluation result, a list of lists of PromotionWorkData, into promotion names
	 * in iteration order, keeping duplicates. A null input gives an empty list.
	 */
	private List getSuccessfullyAppliedPromotions(List workDataArrayList){
		List result = new ArrayList();
		if (workDataArrayList != null){
			Iterator iter = workDataArrayList.iterator();
			while (iter.hasNext()) {
				List listWorkData = (List)iter.next();
				Iterator iterator = listWorkData.iterator();
				while (iterator.hasNext()) {
					PromotionWorkData promoData = (PromotionWorkData)iterator.next();
					result.add(promoData.getPromotionName());
				}
			}
		}
		return result;
	}

    private ArrayList suggest(PromoRequestMessage message, List promotionsEvaluatedSuccessfully)
    	throws SuggestionException {

        ArrayList result = null;
        // Requires the suggestion subtype of the request message; a plain message throws
        // ClassCastException, which process reports as code 2001.
        com.norvimex.promo.messaging.suggestion.PromoRequestMessage promoRequestMessage =
            (com.norvimex.promo.messaging.suggestion.PromoRequestMessage) message;
        // Runs only if either suggest flag is set and a suggestion engine is attached; otherwise
        // null is returned and the response is unchanged.
        if (
            (promoRequestMessage.getBooleanSuggest() || promoRequestMessage.getBooleanSuggestPerType())
            && this.promoSuggestionEngine != null) {

            if (promoRequestMessage.getSuggestSeq() == null && promoRequestMessage.getSuggestSeqType() == null) {
                setSuggestSeq(null);
                setSuggestSeqType(null);
            } else {
                // Fills in the missing half of a partial target: a request with only seqType
                // "coupon" ends with seq "1" and seqType "coupon".
                if (promoRequestMessage.getSuggestSeq() == null) {
                    setSuggestSeq("1");
                } else {
                    setSuggestSeq(promoRequestMessage.getSuggestSeq());
                }
                if (promoRequestMessage.getSuggestSeqType() == null) {
                    setSuggestSeqType("item");
                } else {
                    setSuggestSeqType(promoRequestMessage.getSuggestSeqType());
                }
            }

            setSuggestFilterType(promoRequestMessage.getSuggestFilterType());
            setSuggestPerType(promoRequestMessage.getBooleanSuggestPerType());
            setSuggestExtended(promoRequestMessage.getBooleanSuggestExtended());
            result = promoSuggestionEngine.suggest(this, promotionsEvaluatedSuccessfully);
        }
        return result;
    }

	/**
	 * @return the suggestFilterType
	 */
	public String getSuggestFilterType() {
		return suggestFilterType;
	}

	/**
	 * @param suggestFilterType the suggestFilterType to set
	 */
	protected void setSuggestFilterType(String suggestFilterType) {
		this.suggestFilterType = suggestFilterType;
	}

	/**
	 * @return the suggestPerType
	 */
	public boolean isSuggestPerType() {
		return suggestPerType;
	}

	/**
	 * @param suggestPerType the suggestPerType to set
	 */
	protected void setSuggestPerType(boolean suggestPerType) {
		this.suggestPerType = suggestPerType;
	}

	/**
	 * @return the suggestExtended
	 */
	public boolean isSuggestExtended() {
		return suggestExtended;
	}

	/**
	 * @param suggestExtended the suggestExtended to set
	 */
	protected void setSuggestExtended(boolean suggestExtended) {
		this.suggestExtended = suggestExtended;
	}
}
