/*
 * Holds one process-wide registry of session helpers built from configuration. initialize must run
 * first: it reads the "InputData" condition, creates and initializes one helper per parameter
 * collection, and stores each under its simple class name for getInstance and getSessionHelper.
 */
package com.norvimex.promo.engine.session;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.norvimex.promo.engine.session.config.ContentCollectionHashMap;
import com.norvimex.promo.exception.SessionException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 
 * <P>Manages the helpers of any promotion session.</P>
 * <P>It's a singleton, so the multithread
 * initialization policy is not implemented.</P>
 */
public final class SessionHelpers
	{
	/** Makes sure the initialize method does not get called more than once. */
	private static boolean initialized = false;
	
	/** The unique instance, it's a Singleton */
	private static SessionHelpers singletonInstance = null;

	/** Session helpers, by simple class name. */
	protected Map sessionHelpers;
	
	private SessionHelpers( Condition _condition )
		throws NotFoundException, NotValidException, SessionException, ConfigurationException
		{
		sessionHelpers = new HashMap();
	
		// Create all the helpers.
		Condition _condition0 = _condition.getConfiguration().createCondition( _condition, "InputData" );
		Collection _contentCollections = _condition0.getParameterCollections();
		Iterator _iterator = _contentCollections.iterator();
		while( _iterator.hasNext() )
			{
			// Create helper.
			ContentCollectionHashMap _contentCollection = ( ContentCollectionHashMap ) _iterator.next();
			// Also gives the map key, the part after the last dot, e.g. "a.b.TotalHelper" gives
			// "TotalHelper"; with no dot the whole name is kept, and a later class with the same
			// simple name replaces the earlier one.
			String _helperClassname = _contentCollection.getHelperClassname();
			SessionHelper _sessionHelper = null;
			try
				{
				// Needs a public no-argument constructor; a class that is missing, is not a
				// SessionHelper or fails to construct becomes a SessionException naming it.
				_sessionHelper = ( SessionHelper ) Class.forName( _helperClassname ).newInstance();
				}
			catch( Exception _exception )
				{
				throw new SessionException( "The '" + _helperClassname + "' could not be instantiated.", _exception );
				}
				
			// Initialize helper.
			Condition _contentCondition = _condition.getConfiguration().createCondition( _condition0, _contentCollection.getId() );
			try
				{
				_sessionHelper.initialize( _contentCondition );
				}
			catch( ConfigurationException _configurationException )
				{
				throw new SessionException( "SessionManager::createSessionHelpers() - Error initializing helpers.", _configurationException );
				}
			
			// Add helper.
			sessionHelpers.put( _helperClassname.substring( _helperClassname.lastIndexOf( "." ) + 1 ), _sessionHelper );
			}
		}
	
	public static SessionHelpers getInstance()
		{
		// Check initialization status.
		if ( initialized == false )
			{
			// Thrown without a message when initialize has not yet succeeded.
			throw new RuntimeException();
			}
		
		// Return the single instance.
		return singletonInstance;
		}
	
	public static synchronized void initialize( Condition _condition )
		throws NotFoundException, NotValidException, SessionException, ConfigurationException
		{
		// Later calls are ignored even with another condition; if construction throws, the flag
		// stays false and a later call retries.
		if ( initialized == false )
			{
			singletonInstance = new SessionHelpers( _condition );
			initialized = true;
			}
		}

	public static SessionHelper getSessionHelper( String _sessionHelperName )
		{
		// Does not check the flag, so before initialize succeeds this throws NullPointerException;
		// an unknown name gives null.
		return ( SessionHelper ) singletonInstance.sessionHelpers.get( _sessionHelperName );
		}

	public Map getSessionHelpers()
		{
		// The live registry map, so changes made through it affect later lookups.
		return sessionHelpers;
		}
	}
