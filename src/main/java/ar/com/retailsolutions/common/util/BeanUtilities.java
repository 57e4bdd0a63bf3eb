package ar.com.retailsolutions.common.util;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

/**
 * Bean helpers.
 */
public final class BeanUtilities {

	private BeanUtilities() {
	}

	/**
	 * Copies every property of _orig that _dest also declares, as it is, without conversion.
	 */
	public static void copyProperties(DynaBean _dest, DynaBean _orig) {
		DynaProperty[] _properties = _orig.getDynaClass().getDynaProperties();
		for (int _i = 0; _i < _properties.length; _i++) {
			String _name = _properties[_i].getName();
			if (_dest.getDynaClass().getDynaProperty(_name) != null) {
				_dest.set(_name, _orig.get(_name));
			}
		}
	}
}
