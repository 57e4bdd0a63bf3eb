package ar.com.retailsolutions.common.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A node of the configuration tree: it has an id, child collections and parameters.
 */
public abstract class ParameterCollection {

	private String id = null;
	protected List childParameterCollection = new ArrayList();
	private ParameterCollection transversalParameterCollection = null;

	public String getId() {
		return id;
	}

	public void setId(String _id) {
		id = _id;
	}

	/**
	 * The tag that the collection stands for; collections with a fixed tag override it.
	 */
	public String getTagName() {
		return id;
	}

	/**
	 * Nothing reads a collection's configuration back: the conditions on it reach it instead.
	 */
	public void setConfiguration(Configuration _configuration) {
	}

	public List getChildParameterCollection() {
		return childParameterCollection;
	}

	public void addChild(ParameterCollection _child) {
		childParameterCollection.add(_child);
	}

	protected void setTransversalParameterCollection(ParameterCollection _parameterCollection) {
		transversalParameterCollection = _parameterCollection;
	}

	protected abstract void addParameter(Parameter _parameter);

	protected abstract Parameter getParameter(Condition _condition);

	public abstract Parameter createParameter();

	public abstract Condition createCondition();

	public abstract Collection getAllParameters();

	public abstract void clear();
}
