/*
 * Keeps one option value per evaluator, computed by OptionsUtil from the group passed to
 * addOption.
 */
package com.norvimex.promo.engine.evaluation;

public abstract class AbstractOptionGroupEvaluator
{
  private Integer option;

  public void addOption( Integer optionGroup )
  {
    option = OptionsUtil.addOptionToOptionGroup(optionGroup);
  }
  
  public Integer getOption() 
  {
    return option;
  }

}
