package com.norvimex.promo.engine.session.config;

/**
 * Abstraction of a field collection specific for index fields.
 */
public class IndexFieldCollectionHashMap extends FieldParameterCollectionHashMap
{

	/**
	 * Whether the index fields are included for remove actions.
	 */
	private boolean includedForRemove= false;

	public IndexFieldCollectionHashMap()
	{
		super();
	}

	/**
	 * This flag covers the whole index collection. It is separate from the flag each
	 * FieldParameter carries.
	 */
	public boolean isIncludedForRemove() {
		return includedForRemove;
	}

	public void setIncludedForRemove(boolean b) {
		includedForRemove = b;
	}

}
