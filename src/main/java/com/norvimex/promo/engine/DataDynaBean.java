package com.norvimex.promo.engine;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

/**
 * The data bean of the engine: every element, copy, benefit and participant bean is one.
 */
public class DataDynaBean extends BasicDynaBean implements Comparable {

	public DataDynaBean(DynaClass _dynaClass) {
		super(_dynaClass);
	}

	/**
	 * Returns a property's value. When _strict is false, a property that the bean does not
	 * declare gives null instead of IllegalArgumentException.
	 */
	public Object get(String _name, boolean _strict) {
		if (!_strict && getDynaClass().getDynaProperty(_name) == null) {
			return null;
		}
		return get(_name);
	}

	/**
	 * Compares the values of the properties that both beans declare, in this bean's property
	 * order, by the first comparable pair that differs.
	 */
	public int compareTo(Object _other) {
		DataDynaBean _bean = (DataDynaBean) _other;
		DynaProperty[] _properties = getDynaClass().getDynaProperties();
		for (int _i = 0; _i < _properties.length; _i++) {
			Object _mine = get(_properties[_i].getName());
			Object _theirs = _bean.get(_properties[_i].getName(), false);
			if (_mine instanceof Comparable && _theirs != null && _mine.getClass().isInstance(_theirs)) {
				int _result = ((Comparable) _mine).compareTo(_theirs);
				if (_result != 0) {
					return _result;
				}
			}
		}
		return 0;
	}
}
