package com.norvimex.promo.engine.evaluation;

import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.Map;

/**
 * FunctionEvaluator expresses the composite pattern for
 * a condition determination model and then evaluating the
 * PromotionWorkData until it the execution condition has been met.
 * This interface is implemented by any node of the tree in charge of
 * the evaluation logic.
 */
public interface FunctionEvaluator
{
  /**
   * Each call replaces the option; getOption returns the last one set.
   */
  public void addOption( Integer optionGroup );
  public Integer getOption();
  
  public void addChild( FunctionEvaluator childFunctionEvaluator );

  /**
   * evaluate method finds all the possible combinations of the produce list
   * generating all the posible execution paths after a matching succesfull
   * combinations.
   *
   * @param _contexts list of PromotionWorkData
   *
   * @return list of resulting PromotionWorkData
   */
  public ArrayList evaluate( ArrayList _contexts )
      throws PromoException;

  public ArrayList getChildren();

  /**
   * CompositeEvaluator returns itself here.
   */
  public CompositeEvaluator getAsCompositeEvaluator();

  /**
   * Fills the given map in place; composite nodes delegate to each child in order.
   */
  public void getPromotionsMap( Map promotions );
}
