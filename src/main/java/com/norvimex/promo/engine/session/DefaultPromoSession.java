/*
 * Holds one client's promotion input data and applies each request message to it, optionally
 * asking the engine to evaluate the result. process sets the header, resets the data when the
 * request asks for it, and runs every message line through addListsAttributes and then
 * executeAction. executeAction hands adds and voids to a SessionHelper picked by the message class
 * name, and records item option choices directly. The response comes from ResultDataBuilder. Each
 * failure returns a non-zero status and logs the whole input data through logSession. inputData,
 * condition, optionGroupResult and the bean id counter persist across requests until reset.
 */
package com.norvimex.promo.engine.session;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.exception.EngineBusyException;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.NotAvailablePromoEngineException;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.exception.TimedOutException;
import com.norvimex.promo.messaging.PromoRequestHeader;
import com.norvimex.promo.messaging.PromoRequestMessage;
import com.norvimex.promo.messaging.PromoResponseMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public class DefaultPromoSession implements PromoSession, SessionConstants {

    /** Message bean ID generator for this session. */
    private BeanIDGenerator beanIdGenerator = new BeanIDGenerator();
    
    /** Original request header. */
    private PromoRequestHeader requestHeader = null;

    /** Session Log4j  */
    protected Logger logger = null;

    /** Session Id. */
    protected String id = null;

    /** Flag controlling Session evaluation state (processing or not). */
    private  boolean evaluating = false;
    
    /** Reference to the promotional engine. */
    protected PromoEngine promoEngine = null;
    
    /** Reference to this sessions' manager. */
    protected PromoSessionManager sessionManager = null;
    
    /**
     * Set from the session manager by each non-item-change message and cleared by reset;
     * getCondition exposes it.
     */
    private Condition condition;

    /**
     * HashMap of ElementCollections with a key of collection name.
     */
    private HashMap inputData = new HashMap();

    /**
     * DefaultPromoSessionManager.run removes the session once now minus this exceeds
     * cleanUpFrecuency, unless it is evaluating.
     */
    private long lastAccessTime;
    /**
     * Set through setTimedOut and cleared in the finally block of every process call.
     */
    protected boolean timedOut;

    /** Variable which determines if the session should evaluate the Option Group Results. */
    private boolean evaluateOptionGroup = false;
    
    /** HashMap which contains all Option Groups considered.*/
    private HashMap optionGroupResult = new HashMap();
    
    /**
     * Constructor.
     * @param _sessionManager the manager of this session.
     * @param _id the session id.
     */
    public DefaultPromoSession(PromoSessionManager _sessionManager, String _id) {
        sessionManager = _sessionManager;
        id = _id;
        logger = Logger.getLogger("Promo.Session:" + _id);
    }

    public PromoRequestHeader getHeader() {
    	return this.requestHeader;
    }    
    
    protected void setRequestHeader(PromoRequestHeader header) {    	
    	this.requestHeader = header;
    	// Needs a non-null header; a null one throws NullPointerException here, which process
    	// turns into a 2001 response.
    	this.evaluateOptionGroup = requestHeader.isEvaluateOptionGroup();
    }    
    
    public void setEngine(PromoEngine _promoEngine) {
        this.promoEngine = _promoEngine;
    }

    /**
     * Front door for Message Handling.
     * @param _message PromoMessage to be processed.
     * @return ResultData to be send to client
     */
    public PromoResponseMessage process(PromoRequestMessage _message) throws EngineBusyException {
        PromoResponseMessage _resultData = null;
        try {
        	// Adds the header message.  
        	setRequestHeader(_message.getHeader());
        	
            // Only inits the session data
            // if the request indicates reset.
            if (_message.getBooleanInitTrx()) {
                // Rebuilds the data structures through the manager before any message of this
                // request is applied.
                reset();
            }
            
            ArrayList _messageList = _message.getMessageList();

            // Messages are applied in list order. An add followed by a void in the same request
            // therefore sees the added data. Each line first gets the codes of the map's lists.
            for (int _idx1 = 0; _idx1 < _messageList.size(); _idx1++) {
                // addListsAttributes may return a copy carrying extra list-code properties;
                // executeAction gets that copy, not the original line.
                executeAction(addListsAttributes((DynaBean) _messageList.get(_idx1)));
            }

            ArrayList _workDataArrayList = null;

            if (_message.getBooleanEvaluate()) {
                // A fresh map before each evaluation keeps option group results from earlier
                // requests out of this response.
                initializaOptionGroupResult();
                _workDataArrayList = promoEngine.evaluate(this);
                // Status 0 marks a normal evaluation.
                _resultData  = ResultDataBuilder.build(_workDataArrayList, 0, this.promoEngine, this.requestHeader);
                if (isEvaluateOptionGroup()) {
                    ResultDataBuilder.buildOptionroups(getOptionGroupResult(), _resultData);
                }
            } else {
	           	// Without evaluation the response still carries status 0 but no work data.
	           	_resultData  = ResultDataBuilder.build(null, 0, this.promoEngine, this.requestHeader);
            }
        } catch (TimedOutException e) {
            logger.error("Session has timed out, returning null evaluation.");
            _resultData  = ResultDataBuilder.build(null, 2005, this.promoEngine, this.requestHeader);
            logSession();
            return _resultData;
        } catch (EvaluationException e) {
            logger.error("Evaluation Error: " + e.getMessage(), e);
            _resultData  = ResultDataBuilder.build(null, 2001, this.promoEngine, this.requestHeader);
            logSession();
            return _resultData;
        } catch (NotAvailablePromoEngineException e) {
            // The engine is passed as null on this path, unlike the other error responses.
            _resultData  = ResultDataBuilder.build(null, 2002, null, this.requestHeader);
            logSession();
            return _resultData;
        } catch (Exception _exception) {
            logger.error("Unknown error", _exception);
            _resultData  = ResultDataBuilder.build(null, 2001, this.promoEngine, this.requestHeader);
            logSession();
            return _resultData;
        } finally { 
        	// Runs after the early returns in the catch blocks too. setEvaluating(false) cannot
        	// throw, since only setting true while already true does.
        	timedOut = false;
            setEvaluating(false);
        }
        return _resultData;
    }

    /** 
     * Clean all data structures for this instance.<br>
     * Good place for resetting user session.
     */
    public void reset() {
        try {
            // Failures are only logged as fatal; the bean id and condition are still reset
            // afterwards.
            sessionManager.createStructures(this);
        } catch (Exception _exception) {
            logger.fatal(_exception);
        }
        this.beanIdGenerator.resetNextBeanId();
        this.condition = null;
    }
    
    /**
     * Passes the message to its session helper, adding or voiding it
     * according to the message class name.
     */
    protected void executeAction(DynaBean _messageDynaBean) throws Exception {
        String _dynaClassName = _messageDynaBean.getDynaClass().getName();
        
        // An item change picks, for the item's seq, the option of an option group.
        if ("ItemChangeMessage".equals(_dynaClassName)) {
            // Needs an "items" collection whose option group map has an entry for the seq;
            // otherwise a NullPointerException reaches process. Non-numeric optionGroup or option
            // strings throw NumberFormatException.
            Map _optionGroups = (Map) ((ElementCollection) inputData.get("items")).getOptionGroups().get(_messageDynaBean.get("seq"));
            _optionGroups.put(Integer.valueOf((String) _messageDynaBean.get("optionGroup")), Integer.valueOf((String) _messageDynaBean.get("option")));
            return;
        }

        this.condition = this.sessionManager.getCondition();
        // The helper is looked up by the text after the last dot of the configured class name, for
        // example "a.b.ItemHelper" gives "ItemHelper"; with no dot the whole name is used.
        String _classNameString = this.condition.getParameterCollectionField("InputData/" + _dynaClassName + "@helperClassname");
        String _keyString = _classNameString.substring(_classNameString.lastIndexOf(".") + 1);

        SessionHelper _sessionHelper = SessionHelpers.getSessionHelper(_keyString);

        // The two suffix checks are independent; a class name ending in neither only looks up the
        // helper and logs.
        if (_dynaClassName.endsWith("AddMessage")) {
            _sessionHelper.add(this, _messageDynaBean);
        } 
        
        if (_dynaClassName.endsWith("VoidMessage")) {
            _sessionHelper.remove(this, _messageDynaBean);
        }

        Logger _log = Logger.getLogger("promo.EVALUATION");
        _log.log(Priority.DEBUG, "Session::addDataMessage() successfully executed.");
    }
	
    public HashMap getInputData() {
        return this.inputData;
    }

    public void setInputData(HashMap map) {
        this.inputData = map;
    }

    public PromoEngine getEngine() {
        return this.promoEngine;
    }

    public void setLastAccessTime(long _timeInMillis) {
        this.lastAccessTime = _timeInMillis;
    }

    public long getLastAccessTime() {
        return this.lastAccessTime;
    }

    public void setId(String _id) {
        id = _id;
    }

    public String getId() {
        return id;
    }
	
    /**
     * Synchronized with setEvaluating so the cleanup thread sees a consistent flag.
     */
    public synchronized boolean isEvaluating() {
        return evaluating;
    }
    
    public Condition getCondition() {
        return  this.condition;
    }

    /**
     * Acts as a test-and-set: asking for true while already true throws EngineBusyException and
     * leaves the flag unchanged.
     */
    public synchronized void  setEvaluating(boolean evaluating) throws EngineBusyException {
        if (evaluating && this.evaluating) {
            throw new EngineBusyException();
        }
        this.evaluating = evaluating;
    }
	
    public Object getNextBeanId() {
        return beanIdGenerator.getNextBeanId();
    }

    public boolean timedOut() {
        return timedOut;
    }

    public void setTimedOut() {
        timedOut = true;
    }

    public Logger getEvaluationLog() {
        return this.logger;
    }

    protected void logSession() {

    	// Builds one line per stored bean, grouped by collection, inside message tags.
    	String returnPrintString = "<message >\n";
    	
    	Iterator entrysIter = inputData.entrySet().iterator();
    	
    	while(entrysIter.hasNext()){
    		
    		Map.Entry entry = (Map.Entry)entrysIter.next();
    		String key = (String)entry.getKey();
    		// Drops a single trailing "s" from the collection key, so "items" prints as
    		// "<item-add".
    		key=StringUtils.chomp(key, "s");
    		ElementCollection elementCollection = (ElementCollection)entry.getValue();
    		List elementsDynaBean = elementCollection.getElements();
    		
    		Iterator elementsDynaBeanIter = elementsDynaBean.iterator();
    		
    		while(elementsDynaBeanIter.hasNext()){
    			
    			DynaBean dynaBean = (DynaBean)elementsDynaBeanIter.next();
    			
    			DynaProperty [] dynaProperties = dynaBean.getDynaClass().getDynaProperties();
    			
        		String printString = "<" + key + "-add";
    			
    			for(int i=0 ; i<dynaProperties.length; i++){
    				
    				DynaProperty dynaProperty = dynaProperties[i];
    				
    				String dynaName = dynaProperty.getName();
    				
    				// Bookkeeping properties are left out; every other property prints as a
    				// tab-separated name="value" pair.
    				if ( !dynaName.equals("beanId") 
    				&&   !dynaName.equals("copyBeanId")
    				&&   !dynaName.equals("returned")
    				&&   !dynaName.equals("consumed")
    				&&   !dynaName.equals("actual")
    				&&   !dynaName.equals("originalXprice") ){
    				
    					printString +=("\t" + dynaName + "=\"" + dynaBean.get(dynaName) + "\"");
    				}
    			}
    			
    			printString += "/>";
    			returnPrintString += (printString + "\n");
    		}
    	}

    	returnPrintString+=("\n</message>");
    	// Logged at error level because it runs only on failed requests.
    	logger.error(returnPrintString);
    }

    public DynaBean addListsAttributes(DynaBean line) throws PromoException {

        // "ItemAddMessage" gives "item"; a name without "AddMessage", such as "ItemVoidMessage",
        // is only lowercased to "itemvoidmessage".
        String type = line.getDynaClass().getName().replaceFirst("AddMessage", "").toLowerCase();
        
        // A null list here means the line gets no extra attributes.
        List array = (List) this.promoEngine.getLists().get(type);
        
        DynaBean newLine = null;
        
        if(array != null){
            Map newAttributes = new HashMap();
            for (Iterator iterator = array.iterator(); iterator.hasNext();) {
                com.norvimex.promo.engine.List list = (com.norvimex.promo.engine.List) iterator.next();
                
                // Binary search assumes each list's values are sorted; a hit means the line's
                // attrOri value belongs to the list.
                if(Collections.binarySearch(list.getValuesCollection() , line.get(list.getAttrOri())) >= 0){
                
                    String codeList = (String)newAttributes.get(list.getAttrDest());
                
                    if(codeList == null)
                        newAttributes.put(list.getAttrDest(), list.getCode());
                    else{
                        // Several matching lists with the same destination attribute join their
                        // codes, so codes "A" then "B" give "A,B".
                        newAttributes.put(list.getAttrDest(), codeList.concat(",").concat(list.getCode()));
                    }
                }
            }
            
            if(!newAttributes.isEmpty()){
                Set keySet = newAttributes.keySet();
                
                // Each destination attribute becomes a new String property on the copy.
                String[] newProperties = (String[])keySet.toArray(new String[keySet.size()]);
                String[] newPropertiesClasses = new String[keySet.size()];
                
                for(int i = 0; i < newPropertiesClasses.length; i++){
                    newPropertiesClasses[i]="java.lang.String";
                }
                
                // Builds a bean with the same class name, the old properties plus the new ones,
                // and the original values copied in.
                newLine = DynaBeanFactory.copyAndAddProperties(line , newProperties , newPropertiesClasses);
                
                for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
                    String attr = (String) iterator.next();
                    newLine.set(attr, newAttributes.get(attr));
                }
            }
        }
        
        // The original line is returned unchanged when no list matched or no lists exist for its
        // type.
        if(newLine != null)
            return newLine;
        else
            return line;
    }

	public boolean isEvaluateOptionGroup() {
		return evaluateOptionGroup;
	}

	public void setEvaluateOptionGroup(boolean evaluateOptionGroup) {
		this.evaluateOptionGroup = evaluateOptionGroup;
	}

	public HashMap getOptionGroupResult() {
		return optionGroupResult;
	}

	public void setOptionGroupResult(HashMap optionGroupResult) {
		this.optionGroupResult = optionGroupResult;
	}

	/**
	 * Called by process just before each evaluation.
	 */
	public void initializaOptionGroupResult() {
		this.optionGroupResult = new HashMap();
	}

}
