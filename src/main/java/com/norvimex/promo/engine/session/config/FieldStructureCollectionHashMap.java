package com.norvimex.promo.engine.session.config;

/**
 * Abstraction of a field collection specific for XPath structures,
 * which also holds the content type of the structure.
 */
public class FieldStructureCollectionHashMap extends FieldParameterCollectionHashMap
{

	/**
	 * Null until set. The factory copies the "content-type" attribute, which may be absent.
	 */
	private String contentType = null;
	
	public FieldStructureCollectionHashMap()
	{
		super();
	}

	public String getContentType()
	{
		return contentType;
	}

	public void setContentType(String _string)
	{
		contentType = _string;
	}

}
