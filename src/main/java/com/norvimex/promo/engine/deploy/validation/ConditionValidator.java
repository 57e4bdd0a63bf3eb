/*
 * Validates condition elements. It checks the declared type ("basic" or "composite"), resolves the
 * condition name to a class through the definitions manager and loads it with reflection. Kind
 * rules follow: composite and not conditions need child elements, and simple conditions must have
 * none. Simple conditions then have their parameter children checked according to the condition
 * name, using the set registry in the ValidationContext, the attribute classes from the session
 * layer, and date or number parsing. Names without a branch, such as IsVoidTrx, pass once the kind
 * checks succeed. As in the other validators, the first problem becomes one context error and
 * validation of the element stops.
 */
package com.norvimex.promo.engine.deploy.validation;

import com.norvimex.promo.engine.deploy.loader.DefinitionsManager;
import com.norvimex.promo.engine.deploy.loader.SessionLayerManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

public class ConditionValidator extends ElementValidator {
	
	/**
	 * Lazily loaded base classes, shared by all instances. They are filled in on first use inside
	 * validate through loadClass.
	 */
	static private Class compositeConditionClass;
	static private Class notConditionClass;
	static private Class simpleConditionClass;
	static private Class numberClass;
	static private Class decimalNumberClass;
	
	public ConditionValidator( ElementValidatorFactory _factory )
	{
		super( _factory );
	}

	/**
	 * Returns true when the value parses for the attribute: "time" as hour:minute, "date" as
	 * dd/MM/yyyy, and anything else as dd/MM/yyyy HH:mm. A ParseException or a malformed time turns into false.
	 */
	private boolean validateFormat( String _attribute, String _value )
	{
		try
		{
			// The calendar is non-lenient so that the parsed fields are not rolled over. Each
			// branch only needs to parse without throwing.
			Calendar _parameterCalendar = new GregorianCalendar();
			_parameterCalendar.setLenient ( false );
			
			if ( _attribute.equals( "time" ) )
			{
				// A time needs two integer tokens separated by ":". "8:30" passes, "8" ends with
				// NoSuchElementException and "a:30" with NumberFormatException, and both return
				// false. A third token is never read.
				StringTokenizer _stringTokenizer = new StringTokenizer ( _value, ":" );
				_parameterCalendar.set ( Calendar.HOUR_OF_DAY, Integer.parseInt ( _stringTokenizer.nextToken () ) );
				_parameterCalendar.set ( Calendar.MINUTE, Integer.parseInt ( _stringTokenizer.nextToken () ) );
			}
			else if ( _attribute.equals( "date" ) )
			{
				// The non-lenient format rejects impossible dates such as "31/02/2021" with a
				// ParseException.
				DateFormat _df = new SimpleDateFormat( "dd/MM/yyyy" );
				_df.setLenient ( false );
				_parameterCalendar.setTime ( _df.parse ( _value ) );
				_parameterCalendar.set ( Calendar.HOUR_OF_DAY, 0 );
				_parameterCalendar.set ( Calendar.MINUTE, 0 );
			}
			else
			{
				DateFormat _df = new SimpleDateFormat( "dd/MM/yyyy HH:mm" );
				_df.setLenient ( false );
				_parameterCalendar.setTime ( _df.parse ( _value ) );
			}
			return true;
		}
		catch ( ParseException _ex )
		{
			return false;
		}
		catch ( NumberFormatException _ex )
		{
			return false;
		}
		catch ( NoSuchElementException _ex )
		{
			return false;
		}
	}
	
	protected void validate( ValidationContext _context, Node _node )
	{
		SessionLayerManager sessionLayerManager = factory.getSessionLayerManager();
		DefinitionsManager definitionsManager = factory.getDefinitionsManager();
		
		String _type = getAttributeValue( "type", _node );
		String _name = getAttributeValue( "name", _node );
		
		if ( ! ( _type.equals( "basic" ) || _type.equals( "composite" ) ) )
		{
			_context.addError( getElementName() + ": invalid condition type" );
			return;
		}
		
		// Condition names map to implementation class names. An unknown name and a class that
		// cannot be loaded are reported separately.
		String _conditionClassName = definitionsManager.getConditionClassName( _name );
		
		if ( _conditionClassName == null )
		{
			_context.addError( getElementName() + ": condition not found" );
			return;
		}
		
		Class _conditionClass = null;
		
		try
		{
			_conditionClass = Class.forName( _conditionClassName );
		}
		catch ( ClassNotFoundException e )
		{
			_context.addError( getElementName() + ": condition class not found" );
			return;
		}
		
		// The three kind checks are separate ifs rather than an else-if chain, so a class
		// assignable to several base classes must satisfy each matching rule. childCount counts
		// only element children, so whitespace text does not count as a child.
		if ( ( compositeConditionClass == null ? compositeConditionClass = loadClass("com.norvimex.promo.engine.conditions.CompositeCondition") : compositeConditionClass ).isAssignableFrom( _conditionClass ) )
		{
			if ( _type.equals( "basic" ) )
			{
				_context.addError( getElementName() + ": wrong condition type" );
				return;
			}
			else if ( childCount( _node ) == 0 )
			{
				_context.addError( getElementName() + ": a composite condition must have at least one child element" );
				return;
			}
		}
		
		// A not condition must have exactly one element child: 0 or 2 children are rejected.
		if ( ( notConditionClass == null ? notConditionClass = loadClass("com.norvimex.promo.engine.conditions.NotCondition") : notConditionClass ).isAssignableFrom( _conditionClass ) )
		{
			if ( _type.equals( "basic" ) )
			{
				_context.addError( getElementName() + ": wrong condition type" );
				return;
			}
			else if ( childCount( _node ) != 1 )
			{
				_context.addError( getElementName() + ": a not condition must have one child element" );
				return;
			}
		}
		
		if ( ( simpleConditionClass == null ? simpleConditionClass = loadClass("com.norvimex.promo.engine.conditions.SimpleCondition") : simpleConditionClass ).isAssignableFrom( _conditionClass ) )
		{
			// Parameters come from the "parameter" children as key/value pairs. They are collected
			// before the type checks but are used only by the name branches below.
			HashMap _parameters = getChildsParameterMap( _node );

			if ( _type.equals( "composite" ) )
			{
				_context.addError( getElementName() + ": wrong condition type" );
				return;
			}
			else if ( getChildElementByName( "condition", _node ) != null )
			{
				_context.addError( getElementName() + ": a simple condition cannot have any child condition element" );
				return;
			}
			
			// Comparison conditions need attribute, value and use-set. The attribute's class,
			// looked up for the referenced set's type, must be a Number or DecimalNumber subtype.
			// The value text itself is not converted here.
			if ( _name.equals( "MoreThan" ) || _name.equals( "LessThan" ) || _name.equals( "EqualOrMoreThan" ) || _name.equals( "EqualOrLessThan" ) )
			{
				String _attribute = (String)_parameters.get( "attribute" );
				String _value = (String)_parameters.get( "value" );
				String _useset = (String)_parameters.get( "use-set" );
				
				if ( ( _attribute == null ) || ( _value == null ) || ( _useset == null ) ) 
				{
					_context.addError( getElementName() + ": required attributes not found" );
					return;
				}
				
				if ( ! _context.existSet( _useset ) )
				{
					_context.addError( getElementName() + ": the referenced set does not exist" );
					return;
				}
				
				String _setType = _context.getSetType( _useset );
				Class _attributeClass = sessionLayerManager.getAttributeClass( _setType, _attribute );
				
				if ( _attributeClass == null )
				{
					_context.addError( getElementName() + ": condition attribute class not found" );
					return;
				}
				
				if ( ! ( ( numberClass == null ? numberClass = loadClass("java.lang.Number") : numberClass ).isAssignableFrom( _attributeClass ) ||
						 ( decimalNumberClass == null ? decimalNumberClass = loadClass("com.norvimex.promo.utils.DecimalNumber") : decimalNumberClass ).isAssignableFrom( _attributeClass ) ) )
				{
					_context.addError( getElementName() + ": cannot add attribute because it is not a number" );
					return;
				}
			}
			else if ( _name.equals( "Exists" ) )
			{
				// Exists only requires that its use-set is registered in the context.
				String _useset = (String)_parameters.get( "use-set" );
				
				if ( ! _context.existSet( _useset ) )
				{
					_context.addError( getElementName() + ": the referenced set does not exist" );
					return;
				}
			}
			else if ( _name.equals( "After" ) || _name.equals( "Before" ) )
			{
				// The attribute selects the format: "time" expects hour:minute, "date" expects
				// dd/MM/yyyy, and any other name expects dd/MM/yyyy HH:mm. For example, attribute
				// "date" with value "15/03/2021" passes.
				String _attribute = (String)_parameters.get( "attribute" );
				String _value = (String)_parameters.get( "value" );

				if ( ( _attribute == null ) || ( _value == null ) ) 
				{
					_context.addError( getElementName() + ": required attributes not found" );
					return;
				}
				
				if ( ! validateFormat( _attribute, _value ) )
				{
					_context.addError( getElementName() + ": invalid value date or time format" );
					return;
				}
			}
			else if ( _name.equals( "Between" ) )
			{
				// Both bounds are checked for format separately. Their order is not compared.
				String _attribute = (String)_parameters.get( "attribute" );
				String _valuefrom = (String)_parameters.get( "valuefrom" );
				String _valueto = (String)_parameters.get( "valueto" );

				if ( ( _attribute == null ) || ( _valuefrom == null ) || ( _valueto == null ) ) 
				{
					_context.addError( getElementName() + ": required attributes not found" );
					return;
				}
				
				if ( ! validateFormat( _attribute, _valuefrom ) )
				{
					_context.addError( getElementName() + ": invalid value from date or time format" );
					return;
				}

				if ( ! validateFormat( _attribute, _valueto ) )
				{
					_context.addError( getElementName() + ": invalid value to date or time format" );
					return;
				}
				
			}
			else if ( _name.equals( "Header" ) )
			{
				String _attribute = (String)_parameters.get( "attribute" );
				String _value = (String)_parameters.get( "value" );
				
				if ( ( _attribute == null ) || ( _value == null ) ) 
				{
					_context.addError( getElementName() + ": missing attributes in header condition" );
					return;
				}
				
				// Only store, terminal and messageid are accepted. A store value can be any text,
				// while terminal and messageid must parse as int.
				if ( ! ( _attribute.equals( "store" ) || _attribute.equals( "terminal" ) || _attribute.equals( "messageid" ) ) )
				{
					_context.addError( getElementName() + ": invalid header attribute" );
					return;
				}
				
				if ( _attribute.equals( "terminal" ) )
				{
					try
					{
						Integer.parseInt( _value );
					}
					catch ( NumberFormatException _ex )
					{
						_context.addError( getElementName() + ": invalid terminal format" );
						return;
					}
				}
				
				if ( _attribute.equals( "messageid" ) )
				{
					try
					{
						Integer.parseInt( _value );
					}
					catch ( NumberFormatException _ex )
					{
						_context.addError( getElementName() + ": invalid messageid format" );
						return;
					}
				}
				
			}
			else if ( _name.equals( "HeaderBetween" ) )
			{
			
				String _attribute = (String)_parameters.get( "attribute" );
				
				if ( _attribute == null )
				{
					_context.addError( getElementName() + ": missing attributes in header condition" );
					return;
				}
				
				// The older keys value1 and value2 take precedence over valuefrom and valueto when
				// both are present, and using them logs a warning. The key actually used is kept
				// so that error messages name it.
				String _value1 = ( String )_parameters.get( "value1" );
				String _value1String = "";
				
				if ( _value1 == null )
				{
					_value1 = ( String )_parameters.get( "valuefrom" );				
					_value1String = "valuefrom";
					
					if ( _value1 == null )
					{
						_context.addError( "the value \"valuefrom\" has not been found" );
						return;
					}
				}
				else
				{
					_value1String = "value1";
					logger.warn( "The value \"value1\" has been replaced by the value \"valuefrom\"." );
				}

				String _value2 = ( String )_parameters.get( "value2" );
				String _value2String = "";
				
				if ( _value2 == null )
				{
					_value2 = ( String )_parameters.get( "valueto" );
					_value2String = "valueto";
					
					if ( _value2 == null )
					{
						_context.addError( "the value \"valueto\" has not been found" );
						return;
					}			
				}
				else
				{
					_value2String = "value2";
					logger.warn( "The value \"value2\" has been replaced by the value \"valueto\"." );
				}
				
				// The header attribute is checked only after both bounds are found, so a missing
				// bound is reported before an invalid attribute name.
				if ( ! ( _attribute.equals( "store" ) || _attribute.equals( "terminal" ) || _attribute.equals( "messageid" ) ) )
				{
					_context.addError( getElementName() + ": invalid header attribute" );
					return;
				}
				
				if ( _attribute.equals( "store" ) )
				{
					// Store bounds are compared as text with String.compareTo. "10" against "9"
					// passes because '1' sorts before '9', and equal bounds pass.
					if ( _value1.compareTo( _value2 ) > 0 )
					{
						_context.addError( getElementName() + ": " + _value1String + " must be smaller than "+  _value2String );
						return;
					}
				}
				
				int _intVal1 = 0;
				int _intVal2 = 0;
				
				if ( _attribute.equals( "terminal" ) )
				{
					try
					{
						_intVal1 = Integer.parseInt( _value1 );
						_intVal2 = Integer.parseInt( _value2 );
					}
					catch ( NumberFormatException _ex )
					{
						_context.addError( getElementName() + ": invalid terminal format" );
						return;
					}
					// Terminal and messageid bounds are compared numerically. 5 against 3 is
					// rejected, and equal values are allowed.
					if ( _intVal1 > _intVal2 )
					{
						_context.addError( getElementName() + ": " + _value1String + " must be smaller than "+  _value2String);
						return;
					}
				}
				
				if ( _attribute.equals( "messageid" ) )
				{
					try
					{
						_intVal1 = Integer.parseInt( _value1 );
						_intVal2 = Integer.parseInt( _value2 );
					}
					catch ( NumberFormatException _ex )
					{
						_context.addError( getElementName() + ": invalid message id format" );
						return;
					}
					if ( _intVal1 > _intVal2 )
					{
						_context.addError( getElementName() + ": " + _value1String + " must be smaller than "+  _value2String );
						return;
					}
				}				
			}
			else if ( _name.equals( "IsVoidTrx" ) )
			{
			}
			else if ( _name.equals( "WeekDay" ) )
			{
				String _value = (String)_parameters.get( "value" );
				if( _value == null )
				{
					_context.addError( getElementName()+": the weekday condition needs a value parameter" );
					return;
				}
				try
				{
					// The day number must be between 1 and 7 inclusive. A value out of range adds
					// the error, and the return follows in either case.
					int _intValue = Integer.parseInt( _value );
					if( _intValue < 1 || _intValue > 7 )
						_context.addError( getElementName()+": day number range from 1 to 7" );
					return;
				}				
				catch ( NumberFormatException _ex )
				{
					_context.addError( getElementName() + ": invalid terminal format" );
					return;
				}
			}
			else if ( _name.equals( "DayFrequence" ) )
			{
	        	// DayFrequence needs a value that is a non-lenient dd/MM/yyyy date and a freq that
	        	// is an integer from 1 to 7. A missing freq, a non-number and a number out of
	        	// range are reported separately.
	        	DateFormat _df = new SimpleDateFormat( "dd/MM/yyyy" );		
	        	_df.setLenient( false );
	        	
				String _valueDate = (String)_parameters.get( "value" );
				
				if ( _valueDate == null )
				{
					_context.addError( getElementName()+": missing value parameter" );
					return;
				}

            	try
            	{
					_df.parse ( _valueDate );			
            	}
            	catch( ParseException _ex1 )
            	{
            		_context.addError( getElementName()+": invalid date format" );
            		return;					
            	}
            	
            	String _freq = (String)_parameters.get( "freq" );
            	
            	if ( _freq == null )
            	{
            		_context.addError( getElementName()+": missing freq parameter" );
            		return;
            	} 
            	else 
            	{
            		int _freqInt = 0;
            		try
            		{
            			_freqInt = Integer.parseInt( _freq );
            		}
            		catch ( NumberFormatException _ex )
            		{
	            		_context.addError( getElementName()+": freq must be a number in range 1-7" );
	            		return;            			
            		}
            		if ( _freqInt < 1 || _freqInt > 7 )
            		{
	            		_context.addError( getElementName()+": freq must be a number in range 1-7" );
	            		return;            			
            		}		
            	}
			}
			else if ( _name.equals( "WeekFrequence" ) )
			{
	        	// WeekFrequence applies the same date rule as DayFrequence, but freq must be from
	        	// 1 to 4.
	        	DateFormat _df = new SimpleDateFormat( "dd/MM/yyyy" );				
	        	_df.setLenient( false );
				String _valueDate = (String)_parameters.get( "value" );

				if ( _valueDate == null )
				{
					_context.addError( getElementName()+": missing value parameter" );
					return;
				}

            	try
            	{
					_df.parse ( _valueDate );			
            	}
            	catch( ParseException _ex1 )
            	{
            		_context.addError( getElementName()+": invalid date format" );
            		return;					
            	}

            	String _freq = (String)_parameters.get( "freq" );
            	
            	if ( _freq == null )
            	{
            		_context.addError( getElementName()+": missing freq parameter" );
            		return;
            	} 
            	else 
            	{
            		int _freqInt = 0;
            		try
            		{
            			_freqInt = Integer.parseInt( _freq );
            		}
            		catch ( NumberFormatException _ex )
            		{
	            		_context.addError( getElementName()+": freq must be a number in range 1-4" );
	            		return;            			
            		}
            		if ( _freqInt < 1 || _freqInt > 4 )
            		{
	            		_context.addError( getElementName()+": freq must be a number in range 1-4" );
	            		return;            			
            		}		
            	}
			}
		}
		
	}
	
	/**
	 * Used as the prefix of every error message this validator adds.
	 */
	protected String getElementName()
	{
		return "condition";
	}

	// Loads a class by name, failing with NoClassDefFoundError if it is missing
	static Class loadClass( String _className )
	{
		try
		{
			return Class.forName( _className );
		}
		catch ( ClassNotFoundException _ex )
		{
			// The checked ClassNotFoundException is wrapped as the cause of an unchecked Error, so
			// loadClass can be called inline inside the conditional expressions in validate.
			throw (NoClassDefFoundError) ( new NoClassDefFoundError() ).initCause( _ex );
		}
	}
}
