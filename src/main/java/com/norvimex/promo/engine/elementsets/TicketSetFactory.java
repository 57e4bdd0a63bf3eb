package com.norvimex.promo.engine.elementsets;

import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.session.IPromoWorkData;

import java.util.Set;

import org.apache.commons.beanutils.DynaBean;

/**
 * Creates ticket sets for one set type and tells whether session beans belong to that type's
 * filter.
 */
public interface TicketSetFactory
{
    public TicketSet createTicketSet(IPromoWorkData _pwd) throws Exception;

    /**
     * Returns a new factory for suggestion lookups. It adds this factory's type to setTypesAdded.
     */
    public TicketSetFactory copyFactoryForSuggestion(
        SessionLayerManager sessionLayerManager, Set setTypesAdded);
    /*
     * Returns true if the bean is contained by the set Type of this
     * factory. 
     * TODO: All the session filtering mecanism must be done using this
     * method, because in the actual state, if you have two different
     * clients or two different aspects, asking for a coupon.evento
     * in a iteracion with this bean would evaluate to true even 
     * everything in the coupon is not a evento, because it would
     * be interpreted by the SimpleSet as a querymap type of
     * coupon.evento (only evento...). The ideal soution would be to
     * create a System's query type, representing the session filtering.
     */
    public boolean matchSet(DynaBean data, String type);
    
    /**
     * True when this factory's type equals the given suggestion filter type.
     */
    public boolean matchSetType(String suggestFilterType);

}
