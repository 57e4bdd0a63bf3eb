/*
 * Holds one function node of the promotion usage tree and turns it into an evaluator. Leaf
 * parameters and nested collections of this exact class are kept in algorithmCreatorsList in the
 * order they were added. When the name is SIMPLE, create returns the first creator's result.
 * Otherwise it instantiates the function class named in the definitions and attaches one child
 * evaluator per creator. Leaf parameters are also indexed by name for getParameter.
 */
package com.norvimex.promo.engine.algorithm.config;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Parameter;
import ar.com.retailsolutions.common.configuration.ParameterCollection;
import ar.com.retailsolutions.common.configuration.ParameterCollectionHashMap;

import com.norvimex.promo.engine.PromotionSet;
import com.norvimex.promo.engine.evaluation.FunctionEvaluator;
import com.norvimex.promo.engine.evaluation.OptionEvaluator;
import com.norvimex.promo.engine.promotion.config.AlgorithmCreator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PromotionUsageParameterCollectionHashMap extends ParameterCollectionHashMap implements AlgorithmCreator {

    private String      name;
    /**
     * Leaves and nested collections share this order, so the children of the built function follow
     * the order in which they were added.
     */
    private List        algorithmCreatorsList = new ArrayList();

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        name = _name;
    }

    public void addParameter(Parameter _parameter) {
        try {
            // Any other Parameter type fails the cast and is dropped from both the map and the
            // list. A repeated name replaces the map entry but adds a second list entry.
            PromotionUsageParameter _promotionUsageParameter = (PromotionUsageParameter)_parameter;
            parameterHashMap.put(_promotionUsageParameter.getName(), _promotionUsageParameter);
            algorithmCreatorsList.add(_promotionUsageParameter);
        }
        catch (ClassCastException _classCastException) {
        }
    }

    public Parameter createParameter() {
        return new PromotionUsageParameter();
    }

    public Parameter getParameter(Condition _contition) {
        Parameter _parameter = null;
        try {
            // Only a PromotionUsageCondition is matched, by its name; any other Condition gives
            // null.
            PromotionUsageCondition _condition = (PromotionUsageCondition)_contition;
            _parameter = (Parameter)parameterHashMap.get(_condition.getName());
        }
        catch (ClassCastException _classCastException) {
        }
        return _parameter;
    }

    public Condition createCondition() {
        return new PromotionUsageCondition();
    }

    public Object create(PromotionSet _promotionSet, Condition _condition, Condition _definitions) {
        //las funciones
        
        if (name.equals("SIMPLE")) {
            //una simple
            AlgorithmCreator _algorithmCreator = (AlgorithmCreator)algorithmCreatorsList.get(0);
            // With SIMPLE, only the first creator is used. name must be set before create, and an
            // empty list throws IndexOutOfBoundsException.
            return _algorithmCreator.create(_promotionSet, _condition, _definitions); 
        } else {
            //una funcion
            FunctionEvaluator _functionEvaluator = null;
            String            _classNameString = null;
            try{
                // Example: name "MAX" looks up "functions@name=MAX;classname". A failure or a
                // missing class name is raised as a RuntimeException.
                _classNameString = _definitions.returnValue("functions@name=" + this.name + ";classname");
            }
            catch ( Exception _e ) {
                throw new RuntimeException("Cannot read the class of function " + this.name, _e);
            }
            if (_classNameString == null) {
                throw new RuntimeException("No class defined for function " + this.name);
            }
            
            try {
                // The class must have a public no-arg constructor and implement FunctionEvaluator.
                // Caught failures are raised as a RuntimeException.
                _functionEvaluator = (FunctionEvaluator)Class.forName(_classNameString).newInstance();
            }
            catch ( InstantiationException e ) {
                throw new RuntimeException("Cannot create function " + this.name, e);
            } catch ( IllegalAccessException e ) {
                throw new RuntimeException("Cannot create function " + this.name, e);
            } catch ( ClassNotFoundException e ){
                throw new RuntimeException("Cannot create function " + this.name, e);
            }
            // Each creator builds one child. When the function is an OptionEvaluator, its option
            // group is added to each child before the child is attached, so every child receives
            // that group.
            Iterator _iterator = algorithmCreatorsList.iterator();
            while (_iterator.hasNext()) {
                AlgorithmCreator _algorithmCreator = (AlgorithmCreator)_iterator.next();
                FunctionEvaluator _childFunctionEvaluator = (FunctionEvaluator)_algorithmCreator.create(_promotionSet, _condition, _definitions);
                if (_functionEvaluator instanceof OptionEvaluator) {
                    _childFunctionEvaluator.addOption(((OptionEvaluator)_functionEvaluator).getOptionGroup());
                }
                _functionEvaluator.addChild(_childFunctionEvaluator);
            }
            return _functionEvaluator;
        }

        
    }

    public void addChild(ParameterCollection _parameterCollection) {
        super.addChild(_parameterCollection);
        // The class is compared exactly, so a subclass is added to the parent collection but not
        // to algorithmCreatorsList, and create never builds it.
        if (_parameterCollection.getClass().equals(PromotionUsageParameterCollectionHashMap.class)) {
            PromotionUsageParameterCollectionHashMap _object = (PromotionUsageParameterCollectionHashMap)_parameterCollection;
            algorithmCreatorsList.add(_object);
        }
    }
}
