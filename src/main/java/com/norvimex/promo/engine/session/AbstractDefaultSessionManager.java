/*
 * Keeps one PromoSession per store and terminal and hands sessions to incoming request messages.
 * getSession finds or creates the session, rejects it while it is still evaluating, and then
 * attaches the promo engine chosen for the message header and stamps its access time. Subclasses
 * supply createSession. The session layer manager must be set before initialize runs, because
 * initialize reads its condition and passes it to SessionHelpers. createStructures then lets every
 * registered session helper build its structures in a new session.
 */
package com.norvimex.promo.engine.session;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.deploy.mapManager.MapManager;
import com.norvimex.promo.exception.EngineBusyException;
import com.norvimex.promo.exception.NotAvailablePromoEngineException;
import com.norvimex.promo.exception.NotAvailableSessionException;
import com.norvimex.promo.exception.SessionException;
import com.norvimex.promo.messaging.PromoRequestHeader;
import com.norvimex.promo.messaging.PromoRequestMessage;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

public abstract class AbstractDefaultSessionManager implements PromoSessionManager
{
    protected static final Logger LOGGER =
        Logger.getLogger("Promo.SessionManager");
    /**
     * Keyed by the store-terminal id from getSessionID; entries leave only through removeSession.
     */
    protected Map sessions = new Hashtable();
    protected Configuration configuration = null;
    protected Condition condition = null;
    protected SessionLayerManager sessionLayerManager = null;
    protected MapManager promoEngineManager = null;

    protected void initialize() throws ConfigurationException
    {
        try
        {
            // If sessionLayerManager has not been set, the resulting exception is logged and
            // wrapped in a ConfigurationException like any other failure here.
            this.condition = this.sessionLayerManager.getSessionLayerCondition();
            SessionHelpers.initialize(condition);
        }
        catch (Exception _exception)
        {
            LOGGER.error(_exception);
            throw new ConfigurationException(_exception);
        }
    }
    
    private PromoEngine getPromoEngine(PromoRequestMessage message)
        throws NotAvailablePromoEngineException
    {
        return
            this.promoEngineManager.getPromoEngine(
                message.getHeader());
    }

    public PromoSession getSession(PromoRequestMessage _message)
        throws SessionException, NotAvailablePromoEngineException, EngineBusyException
    {
        String _sessionId = getSessionID(_message.getHeader());
        PromoSession _session = null;
        
        // An existing session is reused for any message; only a missing one depends on the
        // message's initTrx flag.
        if (sessions.containsKey(_sessionId))
        {
            _session = (PromoSession)sessions.get(_sessionId);
        }
        else
        {
            // request must be initTrx so that is can be created
            if ( !_message.getBooleanInitTrx() )
            {
                // A non-initTrx message with no stored session fails here, so nothing is created
                // or stored.
                throw new NotAvailableSessionException( "Sesion no existente" );
            }

            LOGGER.log(Priority.INFO, new StringBuffer()
                .append("Creating session ").append(_sessionId).toString() );

            _session = createSession(this,_sessionId);

            LOGGER.log( Priority.INFO, "Session created." );

            // Stored under the same key later looked up, so later messages from the same store and
            // terminal reuse this session.
            sessions.put(_sessionId,_session);
        }

        // A session already evaluating is marked timed out and the caller gets
        // EngineBusyException; its engine and last access time are left unchanged.
        if (_session.isEvaluating())
        {
            _session.setTimedOut();
            throw new EngineBusyException();
        }

        // The engine is reassigned on every successful call, so each message can get a different
        // engine for its header.
        _session.setEngine(this.getPromoEngine(_message));
        
        _session.setLastAccessTime( System.currentTimeMillis() );
        
        return _session;
    }

    protected abstract PromoSession createSession(
        PromoSessionManager _sessionManager, String _sessionId);

    protected String getSessionID(PromoRequestHeader _promoRequestHeader)
    {
        // For example, store 12 and terminal 3 give the key "12-3".
        return
            new StringBuffer()
                .append(_promoRequestHeader.getStore())
                .append("-")
                .append(_promoRequestHeader.getTerminal())
                .toString();
    }

    public void createStructures( PromoSession _session )
        throws SessionException
    {
        // Runs each helper registered in SessionHelpers, in the order of that map's values.
        Iterator _iterator = SessionHelpers.getInstance().getSessionHelpers().values().iterator();
        
        try 
        {
        	while (_iterator.hasNext())
        	{
        		SessionHelper _sessionHelper = (SessionHelper)_iterator.next();
                _sessionHelper.createBasicStructure( _session );
        	}
        }
        catch( ConfigurationException _configurationException )
        {
            // The first helper that fails stops the loop; helpers that already ran keep what they
            // built in the session.
            throw new SessionException( _configurationException );
        }
    }
    
   public Condition getCondition()
   {
   	return this.condition;
   }
   
   public void removeSession(PromoSession _session)
   {
   	// Removal only matches if the session's id equals the key getSessionID built and passed to
   	// createSession.
   	this.sessions.remove(_session.getId());
   }
   
   /**
   * @return Returns the promoEngineManager.
   */
   public MapManager getPromoEngineManager()
   {
   	return promoEngineManager;
   }
   
   /**
   * @param promoEngineManager The promoEngineManager to set.
   */
   public void setPromoEngineManager(MapManager promoEngineManager)
   {
   	this.promoEngineManager = promoEngineManager;
   }
   
   /**
    * @return Returns the sessionLayerManager.
    */
   public SessionLayerManager getSessionLayerManager()
   {
       return this.sessionLayerManager;
   }
   
   /**
    * @param sessionLayerManager The sessionLayerManager to set.
    */
   public void setSessionLayerManager(SessionLayerManager sessionLayerManager)
   {
       this.sessionLayerManager = sessionLayerManager;
   }

}
