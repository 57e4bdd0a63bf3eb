/*
 * Base for pluggable parts of a promotion session: a subclass is built with no arguments, gets its
 * configuration through initialize, then builds a PromoSession's basic structure and adds or
 * removes beans in it.
 */
package com.norvimex.promo.engine.session;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

/** 
 * <P>Manages a part of a promotion session.</P>
 */
public abstract class SessionHelper
	{
	/** Logger for this class. */
	protected Logger logger;
	
	/** Session configuration. */
	protected Condition condition;
	
	public SessionHelper()
		{
		// Named after the runtime subclass, so each helper logs under its own class.
		logger = Logger.getLogger( getClass() );
		
		condition = null;
		}

	public void initialize( Condition _condition )
		throws ConfigurationException
		{
		condition = _condition;
		}
	
	public abstract void createBasicStructure( PromoSession _promoSession )
		throws ConfigurationException;

	public abstract void add( PromoSession _promoSession, DynaBean _dynaBean );

	public abstract void remove( PromoSession _promoSession, DynaBean _dynaBean );
	}
