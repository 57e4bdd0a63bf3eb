package ar.com.retailsolutions.common.configuration;

import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Points at a collection of a configuration by its path of collection ids ("/SessionLayer/InputData")
 * and answers queries on it. A query is a path, absolute or relative to this condition's, then
 * after '@' either a field of that collection ("InputData/ItemAddMessage@helperClassname") or a
 * selection "attribute=value", optionally followed by ';' and the field of what it selects
 * ("conditions@name=SIMPLE;classname").
 *
 * The collections' own conditions (subclasses) are lookup keys: a collection creates one, the
 * selection's attribute is set on it, and the collection returns the parameter that it matches.
 */
public class Condition {

	private Configuration configuration = null;
	private String parameterCollectionName = null;

	public Configuration getConfiguration() {
		return configuration;
	}

	void setConfiguration(Configuration _configuration) {
		configuration = _configuration;
	}

	/**
	 * The absolute path of the collection that this condition points at.
	 */
	public String getParameterCollectionName() {
		return parameterCollectionName;
	}

	void setParameterCollectionName(String _parameterCollectionName) {
		parameterCollectionName = _parameterCollectionName;
	}

	/**
	 * The parameters of this condition's collection.
	 */
	public Collection getParameters() throws NotFoundException, NotValidException {
		return getParameters("");
	}

	public Collection getParameters(String _path) throws NotFoundException, NotValidException {
		return locate(_path).getAllParameters();
	}

	/**
	 * The child collections of this condition's collection.
	 */
	public Collection getParameterCollections() throws NotFoundException, NotValidException {
		return getParameterCollections("");
	}

	public Collection getParameterCollections(String _path) throws NotFoundException, NotValidException {
		return locate(_path).getChildParameterCollection();
	}

	/**
	 * Returns the parameter that a query "path@attribute=value" selects, or null when none matches.
	 */
	public Parameter findParameter(String _query) throws NotFoundException, NotValidException {
		Query _q = new Query(_query);
		return select(locate(_q.path), _q);
	}

	/**
	 * Returns the child collection whose attribute has the value of a query "path@attribute=value",
	 * or null when none has.
	 */
	public ParameterCollection findParameterCollection(String _query) throws NotFoundException, NotValidException {
		Query _q = new Query(_query);
		Iterator _children = locate(_q.path).getChildParameterCollection().iterator();
		while (_children.hasNext()) {
			ParameterCollection _child = (ParameterCollection) _children.next();
			if (_q.value.equals(readProperty(_child, _q.attribute))) {
				return _child;
			}
		}
		return null;
	}

	/**
	 * Returns the field of the parameter that a query "path@attribute=value;field" selects.
	 */
	public String returnValue(String _query) throws NotFoundException, NotValidException {
		Query _q = new Query(_query);
		if (_q.field == null) {
			throw new NotValidException("No field to return in " + _query);
		}
		Parameter _parameter = select(locate(_q.path), _q);
		if (_parameter == null) {
			throw new NotFoundException("Nothing matches " + _query + " in " + parameterCollectionName);
		}
		if (!PropertyUtils.isReadable(_parameter, _q.field)) {
			throw new NotValidException("No field " + _q.field + " in " + _query);
		}
		return readProperty(_parameter, _q.field);
	}

	public boolean returnBoolean(String _query) throws NotFoundException, NotValidException {
		return Boolean.valueOf(returnValue(_query)).booleanValue();
	}

	/**
	 * Returns a field of a collection, "path@field", or null when the collection or the field is missing.
	 */
	public String getParameterCollectionField(String _query) throws ConfigurationException {
		int _at = _query.indexOf('@');
		if (_at < 0) {
			throw new ConfigurationException("No field in " + _query);
		}
		try {
			return readProperty(locate(_query.substring(0, _at)), _query.substring(_at + 1));
		} catch (NotFoundException _e) {
			return null;
		}
	}

	/**
	 * Returns the collection at a path, absolute or relative to this condition's.
	 */
	private ParameterCollection locate(String _path) throws NotFoundException {
		String _fullPath = _path.startsWith("/") ? _path
				: _path.length() == 0 ? parameterCollectionName : parameterCollectionName + "/" + _path;
		String[] _ids = _fullPath.split("/");
		ParameterCollection _collection = null;
		for (int _i = 0; _i < _ids.length; _i++) {
			if (_ids[_i].length() == 0) {
				continue;
			}
			_collection = _collection == null ? root(_ids[_i]) : child(_collection, _ids[_i]);
			if (_collection == null) {
				throw new NotFoundException("No collection " + _fullPath);
			}
		}
		if (_collection == null) {
			throw new NotFoundException("No collection " + _fullPath);
		}
		return _collection;
	}

	private ParameterCollection root(String _id) {
		ParameterCollection _root = configuration == null ? null : configuration.getParameterCollection();
		return _root != null && _id.equals(_root.getId()) ? _root : null;
	}

	private static ParameterCollection child(ParameterCollection _parent, String _id) {
		Iterator _children = _parent.getChildParameterCollection().iterator();
		while (_children.hasNext()) {
			ParameterCollection _child = (ParameterCollection) _children.next();
			if (_id.equals(_child.getId())) {
				return _child;
			}
		}
		return null;
	}

	private static Parameter select(ParameterCollection _collection, Query _q) throws NotValidException {
		Condition _key = _collection.createCondition();
		try {
			PropertyUtils.setProperty(_key, _q.attribute, _q.value);
		} catch (Exception _e) {
			throw new NotValidException("Cannot select by " + _q.attribute + " in " + _collection.getId());
		}
		return _collection.getParameter(_key);
	}

	private static String readProperty(Object _bean, String _name) {
		try {
			Object _value = PropertyUtils.getProperty(_bean, _name);
			return _value == null ? null : _value.toString();
		} catch (Exception _e) {
			return null;
		}
	}

	/**
	 * A query split into its path, selection and field.
	 */
	private static final class Query {
		String path;
		String attribute;
		String value;
		String field;

		Query(String _query) throws NotValidException {
			int _at = _query.indexOf('@');
			int _equals = _query.indexOf('=', _at + 1);
			if (_at < 0 || _equals < 0) {
				throw new NotValidException("Not a selection: " + _query);
			}
			path = _query.substring(0, _at);
			attribute = _query.substring(_at + 1, _equals);
			int _semicolon = _query.indexOf(';', _equals + 1);
			value = _query.substring(_equals + 1, _semicolon < 0 ? _query.length() : _semicolon);
			field = _semicolon < 0 ? null : _query.substring(_semicolon + 1);
		}
	}
}
