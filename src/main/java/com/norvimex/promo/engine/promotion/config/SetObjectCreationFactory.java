/*
 * Creates a SetHashMap for the current digester element by copying each XML attribute onto the
 * bean property of the same name, converting hyphenated names to camel case first. The id is then
 * set to the element name, a hyphen and the name property, for example "set-promo1".
 */
package com.norvimex.promo.engine.promotion.config;

import ar.com.retailsolutions.common.configuration.DigesterObjectCreationFactory;

import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.xml.sax.Attributes;

/**
 * ObjectCreationFactory para SetHashMap
 * 
 */
public class SetObjectCreationFactory
    extends DigesterObjectCreationFactory
{

    /**
     * @param _attributes
     */
    public Object createObject(Attributes _attributes)
        throws Exception
    {
    	SetHashMap _map = new SetHashMap();
        // Each attribute is set on its own, so one that fails does not stop the ones after it.
        for ( int _i = 0; _i < _attributes.getLength(); _i++ )
        {
        	String _attName = _attributes.getQName( _i );
        	String _attValue = _attributes.getValue( _i );
        	try 
        	{
        		// Any failure here, including an attribute with no matching setter or a name
        		// reformatAttribute cannot handle, is swallowed and that attribute is skipped.
        		BeanUtils.setProperty( _map, reformatAttribute( _attName ), _attValue );
        	} 
        	catch( Exception _e )
        	{
        		// NO PASA NADA SI LE PASO UN ATRIBUTO QUE NO CORRESPONDE EN EL XML
        	}
        }
        // Uses the name property set in the loop; without a name attribute the id ends in "null".
        _map.setId(
            new StringBuffer()
                .append(digester.getCurrentElementName())
                .append("-")
                .append( _map.getName() )
                .toString());
        return _map;
    }
    
    /**
     * Converts a hyphenated attribute name ("order-criteria") to camel case ("orderCriteria").
     */
    private String reformatAttribute( String _attName )
    {
    	StringTokenizer _st = new StringTokenizer( _attName, "-" );

    	// Names without a hyphen are returned as given; a name with only a trailing hyphen such as
    	// "a-" also has one token and keeps its hyphen.
    	if( _st.countTokens() == 1 ) {
    		return _attName;
    	}

    	// A name made only of hyphens has no tokens, so this call throws, and the caller's catch
    	// skips the attribute.
    	String _returnString = _st.nextToken();
    	
    	while( _st.hasMoreTokens() )
    	{
        	char[] _stringChars = _st.nextToken().toCharArray();
        	// StringTokenizer never returns empty tokens, so index 0 exists; "order-criteria"
        	// becomes "order" plus "Criteria", and "a--b" becomes "aB".
        	_stringChars[0] = Character.toUpperCase( _stringChars[0] );
    		_returnString = _returnString.concat( new String( _stringChars ) );
    	}
    	return _returnString;
    }
}
