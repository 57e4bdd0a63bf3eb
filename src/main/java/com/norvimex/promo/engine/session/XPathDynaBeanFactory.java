package com.norvimex.promo.engine.session;

import java.util.HashMap;
import java.util.LinkedList;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaClass;
import org.apache.commons.beanutils.DynaProperty;

/**
 * Helper class that allows the generation of {@link DynaBean} structures.
 * All DynaBeans this factory produces will have two attributes:
 * <ul>
 * <li>children: List with all child DynaBeans</li>
 * <li>property: Map with all the node's attributes</li>
 * </ul>
 */
public class XPathDynaBeanFactory
{
	/**
	 * children name result property within a {@link DynaBean}
	 */
	public static String CHILD_LIST_NAME="children";
	/**
	 * attributes name result property within a {@link DynaBean}
	 */
	public static String PROPERTY_MAP_NAME="property";
	/**
	 * Holds one DynaClass per identifier for the life of the class. Later calls with the same
	 * identifier build beans on the cached class instead of defining a new one.
	 */
	private static HashMap dynaClassHashMap = new HashMap();
    static Class hashMapClass;
    static Class linkedListClass;
    
	public XPathDynaBeanFactory()
	{
		super();
	}
	
	/**
	 * This method is responsible of generating or reusing an implementation of
	 * {@link DynaClass} abstract class.
	 * An implementation earlier created with the same identifier is reused.
	 * @param _beanClassName DynaClass Identifier
	 * @return DynaBean implementation with the {@link DynaClass} structure
	 */
	public static DynaBean buildDynaBean(String _beanClassName)
	{
		DynaBean _resultDynaBean = null;
		if(dynaClassHashMap.containsKey(_beanClassName)) {
		
			_resultDynaBean = 
				new BasicDynaBean((DynaClass)dynaClassHashMap.get(_beanClassName));
		}else {
			// The property types are resolved once and kept in the static fields, so later calls
			// reuse them.
			DynaProperty[] _elementProps = 
				new DynaProperty[] {
					new DynaProperty(PROPERTY_MAP_NAME,
							(hashMapClass==null?(hashMapClass=loadClass("java.util.HashMap")):hashMapClass)),
					new DynaProperty(CHILD_LIST_NAME, 
							(linkedListClass==null?(linkedListClass=loadClass("java.util.LinkedList")):linkedListClass)),
			};
		
			DynaClass _dynaClass =
				new BasicDynaClass(_beanClassName, null, _elementProps);
			dynaClassHashMap.put(_beanClassName, _dynaClass);
			
			_resultDynaBean = new BasicDynaBean(_dynaClass);
		}
		// Both the new-class and the cached-class paths reach this point. Each bean therefore gets
		// its own empty map and list, and no two beans share attributes or children.
		_resultDynaBean.set(PROPERTY_MAP_NAME, new HashMap());
		_resultDynaBean.set(CHILD_LIST_NAME, new LinkedList());
		
		return _resultDynaBean;
	}
    
    static Class loadClass(String className)
    {
    	try
    	{
        return Class.forName(className);
    	} catch(ClassNotFoundException e)
    	{
    		// A missing class is rethrown as an Error, with the ClassNotFoundException kept as its
    		// cause.
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    	}
    }

}
