/*
 * Holds a boolean outcome and a flag that says whether it was evaluated.
 */
package com.norvimex.promo.engine;

public class EvaluationResult implements Comparable, Cloneable {
	private boolean bLogicValue;
	private boolean evaluated = false;

	public void setLogicValue(boolean value) {
		bLogicValue = value;
	}

	public boolean getLogicValue() {
		return bLogicValue;
	}

	public String toString() {
		return String.valueOf(this.getLogicValue());
	}

	public boolean isEvaluated() {
		return evaluated;
	}

	public void setEvaluated(boolean evaluated) {
		this.evaluated = evaluated;
	}

	/**
	 * Orders false before true by value alone. The evaluated flag is ignored, so an evaluated
	 * false compares equal to an unevaluated one. Example: true against false gives 1 - 0 = 1.
	 */
	public int compareTo(Object compObj) {
		EvaluationResult comparationEvaluationResult = (EvaluationResult) compObj;
		int thisInteger = this.bLogicValue ? 1 : 0;
		int paramInteger = comparationEvaluationResult.bLogicValue ? 1 : 0;
		return thisInteger - paramInteger;
	}

	/**
	 * Builds a new instance and copies both fields without calling super.clone().
	 */
	public Object clone() {
		EvaluationResult evaluationResultToRet = new EvaluationResult();
		evaluationResultToRet.bLogicValue = this.bLogicValue;
		evaluationResultToRet.evaluated = this.evaluated;
		return evaluationResultToRet;
	}

}
