/*
 * Builds SimpleSet instances that select ticket elements whose attribute compares to a configured
 * value, and checks session beans against the same criterion. initialize, or the private variant
 * used by copyFactoryForSuggestion, must run first, because createTicketSet, matchSet and
 * matchSetType read the type, comparator, attribute and value it stores. createTicketSet creates
 * the set through the inherited constructor and hands it the work data, the engine and the
 * criterion. copyFactoryForSuggestion makes a new factory that shares that constructor and drops
 * the criterion when the session layer reports the attribute as countable.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.Condition;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.promotion.config.SetHashMap;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.IPromoEngine;
import com.norvimex.promo.engine.session.IPromoWorkData;
import com.norvimex.promo.exception.PromoException;

import java.lang.reflect.Constructor;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;

public class SimpleSetFactory extends AbstractTicketSetFactory implements
    ComparatorConstants
{
    /** Valor del  atributo indicado para la comparación   */
    private String  value;

    /** Atributo a ser comparado  */
    private String  attribute;

    /** Tipo de comparación a usar */
    private String  comparator;

    /** Donde se guarda el tipo de conjunto: debiera llamarse "suggestFilterType" */
    private String  type;

    IPromoWorkData  pwd;

    IPromoEngine    promoEngine;

    public SimpleSetFactory(String _type)
    {
        this.type = _type;
    }
    
	public SimpleSetFactory()
	{

	}

    public void initialize(SetHashMap _setHashMap, Condition _condition, PromoEngine _promoEngine)
    {
        this.type = _setHashMap.getType();

        // A null comparator becomes "=", so matchSet can call equals on it without a null check.
        this.comparator = _setHashMap.getComparator() == null ? "=" : _setHashMap
            .getComparator();

        this.attribute = _setHashMap.getAttribute();

        this.value = _setHashMap.getValue();

        this.promoEngine = _promoEngine;
    }

    public TicketSet createTicketSet(IPromoWorkData _pwd) throws Exception
    {
        SimpleSet _simpleSet = null;
        // Passing null to newInstance supplies no arguments, so the inherited constructor must be
        // a no-arg SimpleSet constructor.
        _simpleSet = (SimpleSet) constructor.newInstance(null);
        _simpleSet.setTicketData(_pwd);
        this.pwd = _pwd;

        _simpleSet.setPromoEngine(this.promoEngine);

        // An empty comparator is also turned into "=" here, because initialize only replaces null.
        if ((this.comparator == null)
                || this.comparator.equals(""))
        {
            this.comparator = "=";
        }

        // "Into" marks the value as a comma-separated list, and matchSet treats it the same as
        // "=".
        if (this.comparator.equals("Into"))
        {
            _simpleSet.setHasList(true);
        }

        _simpleSet.setAttribute(this.attribute);

        _simpleSet.setValueList(this.value);

        _simpleSet.setComparator(comparator);

        return _simpleSet;

    }

    /**
     * Devuelve el valor listo para usar en una consulta: entre comillas si la propiedad
     * es de tipo String.
     * 
     * @param _elementCollection
     * 
     * @return
     */
    protected String formatQueryValue(ElementCollection _elementCollection)
    {
        try
        {
		// For a String-typed attribute and the value abc, the result is 'abc'. Any other type, or
		// a PromoException from the lookup, returns the value without quotes.
		if (String.class == _elementCollection.getClassForProperty(
            this.attribute))
        {
            StringBuffer _auxiliar = new StringBuffer("'");

            _auxiliar.append(this.value);
            _auxiliar.append("'");

            return _auxiliar.toString();
        }
        }
        catch (PromoException _promoException)
        {}

        return this.value;
    }

    public TicketSetFactory copyFactoryForSuggestion(SessionLayerManager sessionLayerManager, Set setTypesAdded)
    {
        SimpleSetFactory result = null;

        setTypesAdded.add(type);

        result = new SimpleSetFactory();

        /*
         * Si es un contable, usamos este para buscar, pero seteamos con el mismo tipo
         * que armó un filtro pero respetando el tipo, total en la sesion va a buscar por
         * tipo considerando el tipo real pero buscando por el contable...
         */
        if ((this.attribute != null)
                && sessionLayerManager.isCountable(this.type, this.attribute))
        {
            result.initialize(type, null, null, null, constructor);
        }
        else
        {
            result.initialize(type, comparator, value, attribute, constructor);
        }

        return result;
    }

    private void initialize(String type, String comparator, String value,
        String attribute, Constructor constructor)
    {
        this.type = type;
        this.comparator = comparator == null ? "="
                                             : comparator;
        this.attribute = attribute;
        this.value = value;
        this.constructor = constructor;
    }

    public boolean matchSet(DynaBean line, String type)
    {
        boolean result = false;
        try
        {	Object lineValue =null;
        	boolean matchComparation = false;
        	Integer compare;
        	if (this.type.equals(type))
        	{
        		try
        		{
        			lineValue = line.get(this.attribute);
        		}
        		catch (java.lang.IllegalArgumentException e)
        		{
        			//no tiene esas propiedades, por ahora equivale a true ...
        			//como en el caso de la suggestion, que estamos migrando...
               		return true;
        		}

        	    // Each comma-separated token is compared as token versus line value. For example,
        	    // with the value "10,20", "=" and a line value of Integer 20, "10" gives -1, then
        	    // "20" gives 0 and the loop stops with a match.
        	    String tokens [] = this.value.split(",");
        	    for(int i=0; i<tokens.length; i++)
        	    {
        	    	compare = TransactionElement.stringCompare(tokens[i], lineValue);
        	    	matchComparation = false;
        	    	// stringCompare returns null for a null line value, which leaves the token
        	    	// unmatched. If every token gives null, the result is false.
        	    	if (compare != null)
        	    	{
        	    		if (this.comparator.equals("=") || this.comparator.equals("Into"))
        	    		{
        	    			matchComparation = compare.intValue() == 0;
        	    			if (matchComparation)
        	    				break;
        	    		}
        	    		else if (this.comparator.equals("GreaterThan"))
        	    		{
        	    			// GreaterThan matches when the token is below the line value: token
        	    			// "10" against 15 gives -1, so the result is true. The loop stops at
        	    			// the first token with a non-null comparison, so later tokens are not
        	    			// checked.
        	    			matchComparation = compare.intValue() < 0;
        	    			break;
        	    		}
        	    		else if (this.comparator.equals("LessThan"))
        	    		{
        	    			matchComparation = compare.intValue() > 0;
        	    			break;
        	    		}
        	    	}
        	    }
        	    // A comparator other than the three handled ones never sets matchComparation, so
        	    // it yields false. An exception, such as a token that does not parse as the line
        	    // value's number type, also yields false.
        	    result = matchComparation;
        	}
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    public boolean matchSetType(String suggestFilterType)
    {
        boolean result = false;

        result = type.equals(suggestFilterType);

        return result;
    }
}
