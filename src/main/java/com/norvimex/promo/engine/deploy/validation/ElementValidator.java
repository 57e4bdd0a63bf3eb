/*
 * Base for element validators, run through validateChilds. It validates the current element, then
 * for each element child asks the factory for a validator by node name and recurses into it. A
 * child with no registered validator is skipped together with its whole subtree. The helpers treat
 * a node as an element when getAttributes is non-null, because DOM returns null there for text,
 * comment and document nodes. Subclasses share the factory given at construction and get a logger
 * named after their own class.
 */
package com.norvimex.promo.engine.deploy.validation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class ElementValidator 
{
	protected Logger logger = null;
	protected ElementValidatorFactory factory = null;
	
	public ElementValidator(ElementValidatorFactory _factory) {
		super();
		logger = Logger.getLogger( getClass() );
		this.factory = _factory;
	}
	
	public final String getSetType( Node _node )
	{
		// The loop follows the first nested "set" child down to the innermost one, and the type of
		// that innermost set wins. A "union" set holding a "item" set yields "item". An innermost
		// combining type, or a missing type, yields null.
		String _type = null; 
		
		Node _subNode = _node;
		while ( _subNode != null )
		{
			_type = this.getAttributeValue( "type", _subNode );
			_subNode = this.getChildElementByName( "set", _subNode );
		}
		
		if ( ( _type == null ) || _type.equals( "intersection" ) || _type.equals( "union" ) || _type.equals( "difference" ) || _type.equals( "inequivalence" ) )
		{
			return null;
		}
		
		return _type;
	}
		
	abstract protected void validate( ValidationContext _context, Node _node );
	abstract protected String getElementName();
	
	/*
	 * Dato de trabajo para que lo usen todos los de clases derivadas
	 */ 
	
	static protected DateFormat dateTimeFormat = new SimpleDateFormat( "dd/MM/yyyy HH:mm" );
	
	// Cuenta la cantidad de hijos que tiene el nodo Elemento. 
	public final int childCount( Node _node ) 
	{
		NodeList _list = _node.getChildNodes();
		int _count = 0;
		Node _tempNode = null;
		
		for ( int _idx = 0; _idx < _list.getLength(); _idx++ )
		{
			_tempNode = _list.item( _idx );
			// Only element children are counted, so the whitespace text between tags does not add
			// to the count.
			if ( _tempNode.getAttributes() != null )
			{
				_count++;
			}
		}
		
		return _count;
	}
	
	// Obtiene el hijo del nodo indicado con el nombre indicado
	public final Node getChildElementByName( String _name, Node _node )
	{
		Node _tempNode = null;

		for ( int _idx = 0; _idx < _node.getChildNodes().getLength(); _idx++ )
		{
			_tempNode = _node.getChildNodes().item( _idx );
			// Only direct children are searched, and the first element with that name in document
			// order is returned.
			if ( ( _tempNode.getAttributes() != null ) && ( _tempNode.getNodeName().equals( _name ) ) )
			{
				return _tempNode;
			}
		}
		
		return null;
	}
	
	// Armar un mapa con los parametros hijos de un nodo
	public final HashMap getChildsParameterMap( Node _node )
	{
		HashMap _map = new HashMap();
		NodeList _list = _node.getChildNodes();
		Node _tempNode = null;
		
		for ( int _idx = 0; _idx < _list.getLength(); _idx++ )
		{
			_tempNode = _list.item( _idx );
			if ( ( _tempNode.getAttributes() != null ) && ( _tempNode.getNodeName().equals( "parameter" ) ) )
			{
				String _key = getAttributeValue( "key", _tempNode );
				String _value = getAttributeValue( "value", _tempNode );
				// Parameters missing key or value are dropped. A repeated key keeps the value that
				// appears last.
				if ( ( _key != null ) && ( _value != null ) )
				{
					_map.put( _key, _value );
				}
			}
		}
		
		return _map;
	}
	
	// Verificar si un nodo es hijo de un elemento
	public final boolean isChildOf( String _parentName, Node _node )
	{
		// Only the immediate parent's name is compared.
		return _node.getParentNode().getNodeName().equals( _parentName );
	}
	
	// Obtener el value de un atributo de un nodo.
	public final String getAttributeValue( String _name, Node _node )
	{
		// The node must be an element, because other node types return null from getAttributes.
		NamedNodeMap _nodeMap = _node.getAttributes();
		Attr _attr = (Attr)_nodeMap.getNamedItem( _name );
		
		if ( _attr == null )
			return null;
		
		return _attr.getValue();
	}
	
	// validar el elemento
	public final void validateChilds( ValidationContext _context, Node _node )
	{
		// When the starting node is a Document, which has no attributes, it is not validated
		// itself, but its element children are still walked.
		if ( _node.getAttributes() != null )
		{
			validate( _context, _node );
		}
		
		NodeList _list = _node.getChildNodes();
		Node _childNode = null;
		ElementValidator _element = null;
		
		for ( int _idx = 0; _idx < _list.getLength(); _idx++)
		{
			_childNode = _list.item( _idx );
			if ( _childNode.getAttributes() != null )
			{
				// The validator is looked up by element name each time, and the same context is
				// passed down so that errors and registered sets accumulate across the whole tree.
				_element = factory.getElementValidator( _childNode.getNodeName() );
				if ( _element != null )
				{
					_element.validateChilds( _context, _childNode );
				}
			}
		}
	}
}
