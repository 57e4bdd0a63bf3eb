/*
 * Checks one combo-component element against the set it names and the attribute metadata from the
 * session layer. On the first problem it records one error on the ValidationContext and stops. The
 * steps run in order: find the set and its type, check that the attribute has a class and is
 * countable, convert min and max and compare them, check order-criteria, then check the
 * equivalence and inequivalence attributes. Last, it registers a key so that a repeated component
 * is reported. That key record is cleared by ComboValidator, which validateChilds runs on the
 * combo element before its components.
 */
package com.norvimex.promo.engine.deploy.validation;

import com.norvimex.promo.engine.deploy.loader.DefinitionsManager;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;
import com.norvimex.promo.utils.DecimalNumber;

import org.w3c.dom.Node;

public class ComboComponentValidator extends ElementValidator 
{
	public ComboComponentValidator( ElementValidatorFactory _factory )
	{
		super( _factory );
	}

	protected void validate( ValidationContext _context, Node _node )
	{
		SessionLayerManager sessionLayerManager = factory.getSessionLayerManager();
		DefinitionsManager definitionsManager = factory.getDefinitionsManager();
		
		String _attribute = getAttributeValue( "attribute", _node );
		String _useset = getAttributeValue( "use-set", _node );
		
		// The use-set must already be known to the context, because the set type drives every
		// later attribute lookup.
		if ( ! _context.existSet( _useset ) )
		{
			_context.addError( getElementName() + ": the set does not exist" );
			return;
		}
		String _type = _context.getSetType( _useset );
		Class _attributeClass = null;
		
		// When the set has no resolvable type, the component passes with no error. It is also
		// never registered, so it takes no part in duplicate detection.
		if ( _type == null )
			return;
		
		_attributeClass = sessionLayerManager.getAttributeClass( _type, _attribute );
		
		if ( _attributeClass == null )
		{
			_context.addError( getElementName() + ": invalid attribute" );
			return;
		}
		
		// An attribute that has a class is still rejected when the session layer does not mark it
		// countable for this set type. Both failures share one message.
		if ( ! sessionLayerManager.isCountable( _type, _attribute ) )
		{
			_context.addError( getElementName() + ": invalid attribute" );
			return;
		}
		
		
		String _min = getAttributeValue( "min", _node );
		String _max = getAttributeValue( "max", _node );
		
		// Both bounds are converted to the attribute's class by the context, and a null result
		// counts as invalid. Only max is optional.
		Object _minval = _context.convertAttribute( _attributeClass, _min );
		if ( _minval == null )
		{
			_context.addError( getElementName() + ": invalid min value" );
			return;
		}
		
		if ( _max != null )
		{
			Object _maxval = _context.convertAttribute( _attributeClass, _max );
			if ( _maxval == null )
			{
				_context.addError( getElementName() + ": invalid max value" );
				return;
			}
			
			// Number bounds are compared as doubles: min "5" and max "3" give 5.0 > 3.0, which is
			// an error. Equal bounds pass. Both values come from the same attribute class, so the
			// cast of max matches min.
			if ( ( _minval instanceof Number ) && ( ( (Number)_minval ).doubleValue() > ( (Number)_maxval ).doubleValue() ) )
			{
				_context.addError( getElementName() + ": max must be greather or equal than min" );
				return;
			}
			
			if ( ( _minval instanceof DecimalNumber ) && ( ( ((DecimalNumber)_minval).compareTo(((DecimalNumber)_maxval)) > 0 ) ) )
			{
				_context.addError( getElementName() + ": max must be greather or equal than min" );
				return;
			}
			
		}
		String _orderCriteria = getAttributeValue( "order-criteria", _node );
		if ( _orderCriteria != null )
		{
			// The criteria's existence is checked before the set type, so an unknown name gets the
			// not-found message on any set. A known name is allowed only on sets of type "item".
			if ( ! definitionsManager.existComboOrderCriteria( _orderCriteria ) )
			{
				_context.addError( getElementName() + ": order-criteria not found" );
				return;
			}
			if ( ! _type.equals( "item" ) )
			{
				_context.addError( getElementName() + ": invalid use of order-criteria with this set" );
				return;
			}
		}

		String _equivalenceAttribute = getAttributeValue( "equivalence-attribute", _node );
		Class _equivClass = null;
		if ( _equivalenceAttribute != null )
		{
			// Equivalence and inequivalence attributes only need a class for this set type. They
			// are not required to be countable.
			_equivClass = sessionLayerManager.getAttributeClass( _type, _equivalenceAttribute );
			
			if ( _equivClass == null )
			{
				_context.addError( getElementName() + ": invalid equivalence-attribute"  );
				return;
			}
		}
		
		String _inequivalenceAttribute = getAttributeValue( "inequivalence-attribute", _node );
		Class _inequivClass = null;
		if ( _inequivalenceAttribute != null )
		{
			_inequivClass = sessionLayerManager.getAttributeClass( _type, _inequivalenceAttribute );
			
			if ( _inequivClass == null )
			{
				_context.addError( getElementName() + ": invalid inequivalence-attribute" );
				return;
			}
		}
		
		
		// The key joins use-set, attribute, min, and then max and order-criteria when present,
		// each part delimited by a NUL character (never valid in XML) and optional parts tagged.
		// Equivalence and inequivalence attributes are not part of
		// it.
		String _key = _useset + "\0" + _attribute + "\0" + _min;
		// Example: use-set "s1", attribute "qty", min "2" and max "5" give s1\0qty\02\0max\05.
		// Because optional parts carry tags, a max and an order-criteria with the same text still
		// produce different keys.
		if ( _max != null ) _key += "\0max\0" + _max;
		if ( _orderCriteria != null )_key += "\0order\0" + _orderCriteria;
		
		// A false result means the key was already recorded for the current combo, and it is
		// reported as a duplicate.
		if ( ! _context.putComboComponents( _key ) )
		{
			_context.addError( getElementName() + ": duplicated combo-component found" );
			return;
		}
		
		
	}
	
	protected String getElementName()
	{
		return "combo-component";
	}
}
