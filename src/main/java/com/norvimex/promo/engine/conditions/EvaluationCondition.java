/*
 * Base type for promotion conditions. It declares the promotion and suggestion evaluations, the
 * configuration step and the set-factory collection that concrete conditions implement. It also
 * supplies helpers that report which ticket elements took part in a passed condition.
 * buildDynaBeansFromAnyPwd turns each element's data into a reduced DynaBean holding only the
 * fields listed for its data type in the session's ResultData parameters. It uses
 * buildDynaProperties for the field list and buildReducedDynaBean for the copy, and appends the
 * result under the conditionParticipants name.
 */
package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.benefits.PropertyDefinition;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;
import com.norvimex.promo.engine.session.DynaBeanFactory;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.engine.session.config.FieldParameter;
import com.norvimex.promo.engine.suggestion.session.SuggestionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.log4j.Logger;

public abstract class EvaluationCondition
{
	// the Condition's logger instance
	protected final Logger logger = Logger.getLogger(this.getClass());

	/**
	 * conditionParticipantsList is the list to which participant definitions may be appended
	 * through buildDynaBeansFromAnyPwd.
	 */
	public abstract boolean value(PromotionWorkData pwd,List conditionParticipantsList,Boolean reportParticipants) throws Exception;

    /**
     *  To fill in information for a suggest evaluation 
     */
    public abstract boolean value(SuggestionWorkData swd) throws Exception; 

    // a configuration abstract method that each sublcass must implement
	public abstract void initialize(ConditionHashMap _conditionHashMap, Condition _promoCondition, HashMap _elementSetMap, PromoEngine _promoEngine) throws ConfigurationException;

	protected void buildDynaBeansFromAnyPwd(List _dynaList, List _appliedElements,PromotionWorkData pwd) throws PromoException
	{
		try{
			PropertyDefinition _propDef = null;
			ArrayList _participants = new ArrayList();
			// The definition holds the same list object that is filled below. It is appended to
			// _dynaList only if that list ends up non-empty, and a sub-ticket work data fails with
			// PromoException before any element is read.
			_propDef = new PropertyDefinition( "conditionParticipants", ArrayList.class, _participants );
			// condition participants can't be built from a SubTicket
			if(pwd.isSubTicket()) throw new PromoException();

			int _listSize = _appliedElements.size();
			if (_listSize > 0)
			{
				ArrayList _newList = new ArrayList(_listSize);
				for (int _idx1 = 0; _idx1 < _listSize; _idx1++) //Para cada transaction element...
				{
					String resultDataType = ((TransactionElement)_appliedElements.get(_idx1)).getData().getDynaClass().getName();	
					// The field list is looked up for each element from a parameter path built
					// from the data's DynaClass name plus an s; for a class named Item the path is
					// ResultData/Items.
					DynaProperty[] _properties = buildDynaProperties(pwd.getSession().getCondition().getParameters("ResultData/"+resultDataType+"s"));
					_newList.add(buildReducedDynaBean(((TransactionElement)_appliedElements.get(_idx1)).getData(), _properties));
				}
				_participants.addAll(_newList);
			}			
			if(_participants.size() > 0){
				_participants.trimToSize();
				_dynaList.add(_propDef);
			}
		}catch (NotFoundException e1) {
			throw new PromoException(e1);
		}  catch (NotValidException e1) {
			throw new PromoException(e1);
		} catch (ClassNotFoundException e1) {
			throw new PromoException(e1);
		}
	}

	/**
	 * Builds one DynaProperty per FieldParameter in iteration order, loading each type by its
	 * class name. An unknown type name raises ClassNotFoundException, which the caller rewraps as
	 * PromoException.
	 */
	protected DynaProperty[] buildDynaProperties(Collection _attributes) throws ClassNotFoundException{
		DynaProperty[] _aDynaProperty = new DynaProperty[_attributes.size()];
		int _listAttribSize = _aDynaProperty.length;
		Iterator _attribIterator = _attributes.iterator();
		for (int _idx1 = 0; _idx1 < _listAttribSize; _idx1++)
		{
			if(_attribIterator.hasNext()){
				FieldParameter _field = (FieldParameter) _attribIterator.next();
				_aDynaProperty[_idx1] = new DynaProperty(_field.getName(), Class.forName(_field.getType()));
			}
		}
		return _aDynaProperty;		
	}

	/**
	 * Creates an empty bean of the source's DynaClass name with only the given properties, then
	 * copies each value by name.
	 */
	protected DynaBean buildReducedDynaBean(DynaBean _data,DynaProperty[] _properties) throws ClassNotFoundException{
		DynaBean _dataDynaBean = DynaBeanFactory.buildDynaBean(_data.getDynaClass().getName(), _properties);
		for(int _idx1 = 0; _idx1 < _properties.length; _idx1++)	{
			String _propName = _properties[_idx1].getName();
			// For these four monetary fields the print scale is set to 2 on the number read from
			// the source bean, and that same object is then stored in the copy.
			if(_propName.equals("xprice") || _propName.equals("amount") || _propName.equals("remainingAmount") || _propName.equals("unitprice")){
				DecimalNumber _number = (DecimalNumber) _data.get(_propName);
				_number.setPrintScale(2L);
				_dataDynaBean.set(_propName,_number);
			}else{
				_dataDynaBean.set(_propName,_data.get(_propName));
			}
		}
		return _dataDynaBean;
	}	
	
	/**
	 * Receives the set to fill, a negation flag and the session layer manager; each concrete
	 * condition supplies the body.
	 */
	public abstract void getSetFactoriesFromNotConditions(Set setFactories, boolean negated, SessionLayerManager sessionLayerManager); 
}
