/*
 * Stores SingleParameters by key and answers SingleCondition lookups; Condition.select creates the
 * key through createCondition and sets its key property.
 */
package ar.com.retailsolutions.common.configuration;

/**
 * Holds {@link SingleParameter}s keyed by their key.
 */
public class SingleParameterCollectionHashMap extends ParameterCollectionHashMap {

	public SingleParameterCollectionHashMap() {
		super();
	}

	public void addParameter(Parameter _parameter) {
		if (_parameter instanceof SingleParameter) {
			// A repeated key replaces the earlier parameter, keeping its place in the insertion
			// order; other parameter types are not stored.
			parameterHashMap.put(((SingleParameter) _parameter).getKey(), _parameter);
		}
	}

	public Parameter getParameter(Condition _condition) {
		// Any other condition type gets null, as does an unknown key.
		if (_condition instanceof SingleCondition) {
			return (Parameter) parameterHashMap.get(((SingleCondition) _condition).getKey());
		}
		return null;
	}

	public Parameter createParameter() {
		return new SingleParameter();
	}

	public Condition createCondition() {
		return new SingleCondition();
	}
}
