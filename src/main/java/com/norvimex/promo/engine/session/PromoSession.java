/*
 * Declares what a promotion session offers: an identity with its request header and configuration
 * condition, a bound engine, processing of request messages into responses, shared input data, and
 * bookkeeping for evaluation, last access time and timeout.
 */
package com.norvimex.promo.engine.session;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.exception.EngineBusyException;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.messaging.PromoRequestHeader;
import com.norvimex.promo.messaging.PromoRequestMessage;
import com.norvimex.promo.messaging.PromoResponseMessage;

import java.util.HashMap;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

public interface PromoSession {

	PromoRequestHeader getHeader();
	
	Condition getCondition();
	
	String getId();
	
	void setEngine(PromoEngine _engine);
	
	PromoEngine getEngine();

	public PromoResponseMessage process(PromoRequestMessage _promoReqMsg) throws Exception;

	public void reset();

	public boolean isEvaluating();

	public HashMap getInputData();	
	
	public Object getNextBeanId();	
	
	public void setLastAccessTime(long _lastAccessTime);
	
	public long getLastAccessTime();	
	
	public Logger getEvaluationLog(); 

	public boolean timedOut();
	
	public void setTimedOut();	

	/**
	 * Changing the evaluating state is declared to throw EngineBusyException, which callers must
	 * handle.
	 */
	public void setEvaluating(boolean _bEvaluating) throws EngineBusyException;	
	
	public DynaBean addListsAttributes(DynaBean _requestMessage) throws PromoException;

	public boolean isEvaluateOptionGroup();
	
	public HashMap getOptionGroupResult();		

}
