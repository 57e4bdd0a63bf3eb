package com.norvimex.promo.engine.conditions;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.PromoEngine;
import com.norvimex.promo.engine.benefits.PropertyDefinition;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.engine.promotion.config.ConditionHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for conditions built from child conditions. The children are kept in conditionList in
 * configuration order.
 */
public abstract class CompositeCondition extends EvaluationCondition {

	protected List conditionList = new ArrayList();

	/**
	 * Adds a condition to the conditionList.
	 * 
	 * @param condition
	 *            The condition to add
	 * @return true if the condition can be added. False otherwise
	 */
	public boolean addCondition(EvaluationCondition condition) {
		return conditionList.add(condition);
	}

	public void initialize(ConditionHashMap conditionHashMap, Condition promoCondition,
			HashMap elementSetMap, PromoEngine promoEngine) throws ConfigurationException {

		ConditionHashMap childConditionHashMap;
		EvaluationCondition condition;
		Condition definitions;
		Iterator iterator = conditionHashMap.getChildParameterCollection().iterator();

		while (iterator.hasNext()) {

			childConditionHashMap = (ConditionHashMap) iterator.next();
			String name = childConditionHashMap.getName();
			String className = null;
			condition = null;

			// The child's class is looked up by the child's name, under the key
			// "conditions@name=<name>;classname".
			definitions = promoEngine.getDefinitionsCondition();

			try {

				// Get a new instance of this class
				className = definitions.returnValue(new StringBuffer("conditions@name=").append(name)
						.append(";classname").toString());
				// The class needs a public no-argument constructor. A failed lookup, a missing
				// class or a class that is not an EvaluationCondition all become
				// ConfigurationException.
				condition = (EvaluationCondition) Class.forName(className).newInstance();

			} catch (Exception e) {
				throw new ConfigurationException(e);
			}

			// Execute the initialize once new instance created
			condition.initialize(childConditionHashMap, promoCondition, elementSetMap, promoEngine);

			conditionList.add(condition);
		}
	}

	/**
	 * Merges the values of all participants into the first one, skipping
	 * values whose sequence number was already present for the same bean type.
	 * 
	 * @param conditionParticipantsList
	 *            the condition participants list
	 * 
	 * @return the list
	 */
	protected List clearDuplicatedSeqNumbersFromParticipantsList(List conditionParticipantsList) {
		// The result holds only the first PropertyDefinition, and that definition's value list is
		// extended in place. Empty input gives an empty list.
		List result = new ArrayList();

		if (conditionParticipantsList.size() > 0) {

			Iterator i = conditionParticipantsList.iterator();

			PropertyDefinition definitivePropertyDefinition = (PropertyDefinition) i.next();
			result.add(definitivePropertyDefinition);

			Map seqHashMap = new HashMap();
			// Every value's dyna class name must be one of these six and must have a "seq" entry.
			// Any other name finds no list and fails with NullPointerException.
			initializeSeqHashMap(seqHashMap);

			// All values of the first definition are kept, even repeats among themselves. Their
			// seqs are only recorded.
			List definitiveValues = (List) definitivePropertyDefinition.getValue();

			Iterator j = definitiveValues.iterator();
			while (j.hasNext()) {

				// Obtain the current value.
				DataDynaBean valueDataDynaBean = (DataDynaBean) j.next();

				// Get the sequence value.
				String seq = valueDataDynaBean.get("seq").toString();

				String beanType = valueDataDynaBean.getDynaClass().getName();
				List seqList = (List) seqHashMap.get(beanType);

				// Save the sequence value.
				seqList.add(seq);
			}

			java.util.Iterator it;
			while (i.hasNext()) {

				PropertyDefinition propertyDefinition = (PropertyDefinition) i.next();

				List values = (List) propertyDefinition.getValue();

				it = values.iterator();
				while (it.hasNext()) {

					// Obtain the current value.
					DataDynaBean valueDataDynaBean = (DataDynaBean) it.next();

					// Get the sequence value.
					String seq = valueDataDynaBean.get("seq").toString();

					String beanType = valueDataDynaBean.getDynaClass().getName();
					List sequences = (List) seqHashMap.get(beanType);

					// The first occurrence of a seq wins, per bean type. An item with seq 3 seen
					// again is dropped, but a coupon with seq 3 is still added.
					if (sequences.contains(seq)) {
						continue;
					}

					// Save the sequence value.
					sequences.add(seq);

					// Save the value in the definitive list.
					definitiveValues.add(valueDataDynaBean);
				}
			}
		}

		return result;
	}

	/**
	 * Initialize sequences hash.
	 * 
	 * @param map
	 *            the map
	 */
	private void initializeSeqHashMap(Map map) {
		map.put("item", new ArrayList());
		map.put("customer", new ArrayList());
		map.put("event", new ArrayList());
		map.put("payment", new ArrayList());
		map.put("coupon", new ArrayList());
		map.put("benefit", new ArrayList());
	}

	/**
	 * Gets the set factories included in "not" conditions.
	 * 
	 * @param setFactories
	 *            a set to put the names of the set factories
	 * @param insideNot
	 *            a boolean indicating if the current condition is contained
	 *            inside a NotCondition
	 * @param sessionLayerManager
	 *            the session layer manager
	 */
	public void getSetFactoriesFromNotConditions(Set setFactories, boolean insideNot,
			SessionLayerManager sessionLayerManager) {
		// Recurses into every child and passes insideNot unchanged.
		Iterator iterator = conditionList.iterator();
		EvaluationCondition childCond;

		while (iterator.hasNext()) {
			childCond = (EvaluationCondition) iterator.next();
			childCond.getSetFactoriesFromNotConditions(setFactories, insideNot,
					sessionLayerManager);
		}
	}
}
