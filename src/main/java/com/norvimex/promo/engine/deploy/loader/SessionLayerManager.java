package com.norvimex.promo.engine.deploy.loader;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationAbstractFactory;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.common.configuration.DigesterConfigurable;
import ar.com.retailsolutions.common.configuration.DigesterConfigurationAbstractFactory;

import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.session.config.FieldParameter;
import com.norvimex.promo.utils.DecimalNumber;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Load Session configuration.
 *
 */
public final class SessionLayerManager {

    /**
     * <code>SessionLayerCondition</code>
     *
     */
    private Condition sessionLayerCondition = null;

    /** 
     * Real container structure for the SessionLayer. 
     * Contains the allowed messages in the format
     * messageType->HashMap [key: field name, value <i>class name for field name</i>]
     */
    private HashMap sessionLayer = new HashMap();
    
    /** <code>sessionLayerFileName</code>. */
    private String sessionLayerFileName;
    
    /** <code>sessionLayerRulesFileName</code>. */
    private String sessionLayerRulesFileName;
    
    /**
     * Initialize the session layer.
     * 
     * @throws ConfigurationException  If configuration value is invalid
     */
    public void initialize() throws ConfigurationException {
    	// Both file names must be set before this call; each is resolved against the framework
    	// path. The condition is created only after configuration.initialize() has run.
    	try {
            File fileAbsolutePath = FileUtilities.getFrameworkRelativePath(this.sessionLayerFileName);
            File rulesFileAbsolutePath = FileUtilities.getFrameworkRelativePath(this.sessionLayerRulesFileName);
            
    		DigesterConfigurable configurable = new DigesterConfigurable(fileAbsolutePath, rulesFileAbsolutePath);
	        ConfigurationAbstractFactory confAbstFactory = new DigesterConfigurationAbstractFactory();
	        Configuration configuration = confAbstFactory.createConfiguration();
	        configuration.setConfigurationAbstractFactory(confAbstFactory);
	        configuration.setConfigurable(configurable);
	        configuration.initialize();
	        
	        // Every parameter lookup below reads from this condition, so it must exist before
	        // them.
	        sessionLayerCondition = configuration.createCondition("/SessionLayer");
	        
	        // Creation of hash structures for each message in the sessionlayer
	        Collection attributes = null;
	        
	        // add item
	        attributes = sessionLayerCondition.getParameters("/SessionLayer/InputData/ItemAddMessage/items");
	        // Each message type gets its own map from field name to the type's class name. The
	        // maps reach sessionLayer only after all six are read, so a failure partway leaves
	        // sessionLayer as it was.
	        HashMap items = new HashMap();
	        this.addHashParameters(items, attributes);
	        
	        // add coupon
	        attributes = sessionLayerCondition.getParameters("/SessionLayer/InputData/CouponAddMessage/coupons");
	        HashMap coupons = new HashMap();
	        this.addHashParameters(coupons, attributes);
	        
	        // add payment
	        attributes = sessionLayerCondition.getParameters("/SessionLayer/InputData/PaymentAddMessage/payments");
	        HashMap payments = new HashMap();
	        this.addHashParameters(payments, attributes);
	        
	        // add event
	        attributes = sessionLayerCondition.getParameters("/SessionLayer/InputData/EventAddMessage/events");
	        HashMap events = new HashMap();
	        this.addHashParameters(events, attributes);

	        // add customer
	        attributes = sessionLayerCondition.getParameters("/SessionLayer/InputData/CustomerAddMessage/customers");
	        HashMap customers = new HashMap();
	        this.addHashParameters(customers, attributes);
	        
	        // add benefit
	        attributes = sessionLayerCondition.getParameters("/SessionLayer/InputData/BenefitAddMessage/benefits");
	        HashMap benefits = new HashMap();
	        this.addHashParameters(benefits, attributes);
	        
	        // now we put the message hashes in the main structure
	        this.sessionLayer.put("item", items);
	        this.sessionLayer.put("coupon", coupons);
	        this.sessionLayer.put("payment", payments);
	        this.sessionLayer.put("event", events);
	        this.sessionLayer.put("customer", customers);
	        this.sessionLayer.put("benefit", benefits);
    	}catch (ConfigurationException e){
    		// Rethrown unchanged so the generic catch below does not wrap it again.
    		throw e;
    	}catch (Exception e) {
    		e.printStackTrace();
    		// Only the message of the original exception is kept; it is not attached as the cause.
    		throw new ConfigurationException("Error initializing SessionLayerManager. Specific error is: " + e.getMessage());
    	}
    }

    /**
     * Indicates if a session attribute could be count.
     *
     * @param setType  The set type
     * @param setAttribute  The set attribute
     * @return <code>true</code> if the value of is countable, otherwise <code>false</code>
     */
    public boolean isCountable(String setType, String setAttribute) {
        // check item
        if (setType.equals("item") 
           && (setAttribute.equals("xprice")
           ||  setAttribute.equals("magnitude")
           ||  setAttribute.equals("qty")))
            return true;

        // check coupon
        if (setType.equals("coupon")) {
        	// Matches are case-sensitive, and a null setType or setAttribute throws
        	// NullPointerException.
        	if (setAttribute.equals("qty")) return true;
        	if (setAttribute.equals("amount")) return true;
        }
        
        // check payment
        if (setType.equals("payment")) {
        	if (setAttribute.equals("amount")) return true;
        	if (setAttribute.equals("itemamount")) return true;
        }
        
        // check customer 
        if (setType.equals("customer")
        	&& setAttribute.equals("points"))
        	return true;
        // Event, benefit and unknown set types are never countable.
        return false;
    }

    /**
     * Puts the name and type of each <code>FieldParameter</code> into the given hash.
     * 
     * @param hash  The target hash
     * @param attributes  The <code>FieldParameter</code> collection
     */
    private void addHashParameters(HashMap hash, Collection attributes) {
    	FieldParameter field = null;
    	Iterator collectionIterator = attributes.iterator();
    	while (collectionIterator.hasNext()) {
    		field = (FieldParameter)collectionIterator.next();
    		// A later field with the same name overwrites an earlier one. The stored type is the
    		// class name that getAttributeClass later loads. A null collection throws
    		// NullPointerException.
    		hash.put(field.getName(), field.getType());
    	}
    }

    /**
     * Obtain the class of an attribute from the <code>SessionLayer</code>.
     *
     * @param messageName
     * @param attributeName
     * @return <code>Class</code> with the class of the attribute from the <code>SessionLayer</code>
     */
    public Class getAttributeClass(String messageName, String attributeName) {
        // we obtain the attribute map for the specified message
    	HashMap map = (HashMap)this.sessionLayer.get(messageName);
    	// Null here, for an unknown attribute, and for a class that cannot be loaded all look the
    	// same to the caller.
    	if (map == null) return null;
    	
    	try {
    		String className = (String)map.get(attributeName);
    		if (className == null) return null;
    		return Class.forName(className);
    	} catch(ClassNotFoundException e) {
    		return null;
    	}
    }

    /**
     * Loaded lazily by isAttributeWellFormed and shared by every instance.
     */
    private static Class decimalNumberClass = null;
    private static Class doubleClass = null;
    private static Class floatClass = null;
    private static Class longClass = null;
    private static Class integerClass = null;
    private static Class stringClass = null;
    private static Class booleanClass = null;
    private static Class byteClass = null;
    private static Class dateClass = null;
    
    /**
     * Check if the given value is well formed
     * means if can be set in the specified class.
     *  
     * @param classValue  The <code>Class</code>
     * @param value  The <code>value</code>
     * @return <code>true</code> if the value can be set against the specified class, otherwise <code>false</code>
     */
    public boolean isAttributeWellFormed(Class classValue, String value) {
        // The first class that classValue is assignable to decides the check. A class matching
        // none of them, such as Object, gives false. A null value is not caught for Double or
        // Float and throws NullPointerException.
        try {
        	
        	// Check if the specific class is a subclass of DecimalNumber
        	if ((decimalNumberClass == null 
        	 ? decimalNumberClass = loadClass("com.norvimex.promo.utils.DecimalNumber") 
        	 : decimalNumberClass
        	).isAssignableFrom(classValue)) {
        		// Built only to see whether it parses; only a NumberFormatException from it is
        		// turned into false.
        		new DecimalNumber(value);
        		return true;
        	}

        	// Check if the specific class is a subclass of Double
        	if ((doubleClass == null 
        	 ? doubleClass = loadClass("java.lang.Double")
        	 : doubleClass
        	).isAssignableFrom(classValue)) {
        		// Double.parseDouble trims surrounding whitespace and accepts forms like "1e3" and
        		// "NaN".
        		Double.parseDouble(value);
        		return true;
        	}

        	// Check if the specific class is a subclass of Float
        	if ((floatClass == null 
        	 ? floatClass = loadClass("java.lang.Float")
        	 : floatClass
        	).isAssignableFrom(classValue)) {
        		Float.parseFloat(value);
        		return true;
        	}

        	// Check if the specific class is a subclass of Long
        	if ((longClass == null
        	 ? longClass = loadClass("java.lang.Long")
        	 : longClass
        	).isAssignableFrom(classValue)) {
        		// Decimals and out-of-range values are rejected, e.g. "1.0" or
        		// "9223372036854775808".
        		Long.parseLong(value);
        		return true;
        	}

        	// Check if the specific class is a subclass of Integer
        	if ((integerClass == null
        	 ? integerClass = loadClass("java.lang.Integer")
        	 : integerClass
        	).isAssignableFrom(classValue)) {
        		// Values past the int range, e.g. "2147483648", are rejected.
        		Integer.parseInt(value);
        		return true;
        	}

        	// Check if the specific class is a subclass of String
        	if ((stringClass == null
        	 ? stringClass = loadClass("java.lang.String")
        	 : stringClass
        	).isAssignableFrom(classValue)) {
        		return true;
        	}

        	// Check if the specific class is a subclass of Boolean
        	if ((booleanClass == null
        	 ? booleanClass = loadClass("java.lang.Boolean")
        	 : booleanClass
        	).isAssignableFrom(classValue)) {
        		// Only the exact lowercase "true" or "false" pass; "TRUE" gives false.
        		if (!value.equals(Boolean.FALSE.toString()) 
        			&& !value.equals(Boolean.TRUE.toString())) 
        			return false;
        		return true;
        	}

        	// Check if the specific class is a subclass of Byte
        	if ((byteClass == null
        	 ? byteClass = loadClass("java.lang.Byte")
        	 : byteClass
        	).isAssignableFrom(classValue)) {
        		// Only -128 to 127 parse; "200" gives false.
        		Byte.parseByte(value);
        		return true;
        	}

        	// Check if the specific class is a subclass of Date
        	if ((dateClass == null
        	 ? dateClass = loadClass("java.util.Date")
        	 : dateClass
        	).isAssignableFrom(classValue)) {
				// The value is expected in dd/MM/yyyy
			  	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
				// A new formatter is built per call because SimpleDateFormat keeps state while
				// parsing. It is lenient by default, so day 32 rolls into the next month instead
				// of failing. Parsing stops after the pattern, so trailing text after a valid date
				// is accepted.
				simpleDateFormat.parse(value); //the ParseException here means the date is not well formed
        		return true;
        	}
        	
        	return false;
        	
        } catch (NumberFormatException e) {
        	return false;
        } catch (ParseException e) {
        	return false;
        }
    }

    /**
     * @return the session layer <code>Condition</code>
     */
    public Condition getSessionLayerCondition() {
        return this.sessionLayerCondition;
    }
    
    /**
     * Gets the sessionLayerFileName.
     * @return Returns a String
     */
    public String getSessionLayerFileName() {
        return sessionLayerFileName;
    }
    /**
     * Sets the sessionLayerFileName.
     * @param sessionLayerFileName The sessionLayerFileName to set
     */
    public void setSessionLayerFileName(String sessionLayerFileName) {
        this.sessionLayerFileName = sessionLayerFileName;
    }
    /**
     * Gets the sessionLayerRulesFileName.
     * @return Returns a String
     */
    public String getSessionLayerRulesFileName() {
        return sessionLayerRulesFileName;
    }
    /**
     * Sets the sessionLayerRulesFileName.
     * @param sessionLayerRulesFileName The sessionLayerRulesFileName to set
     */
    public void setSessionLayerRulesFileName(String sessionLayerRulesFileName) {
        this.sessionLayerRulesFileName = sessionLayerRulesFileName;
    }

    /**
     * I checks which mandatory SessionLayerSets are included in the specified collection.
     * 
     * So i initialize a list with the mandatory SessionLayerSets not included in it yet,
     * and remove if their presence is found in the specified collection.
     * 
     * @param collection  The <code>Collection</code> with the SessionLayerSets types to check
     * @return a list of the types mandatory missings. 
     * 		   If there aren't any mandatory missing in the colection
     * 		   then the <code>List</code> is empty
     */
    public List getSetTypesNotAdded(Collection collection) {
    	// Benefit is not a mandatory set type. A new list is built on every call, so callers may
    	// change it.
    	List setTypes = new ArrayList();
    	setTypes.add("item");
    	setTypes.add("customer");
    	setTypes.add("payment");
    	setTypes.add("coupon");
    	setTypes.add("event");
    	
    	// Now i iterate the SessionLayerSets found
    	Iterator iter = setTypes.iterator();
    	// Removing through the iterator avoids ConcurrentModificationException.
    	while (iter.hasNext()) {
    		String setType = (String)iter.next();
    		if (collection.contains(setType))
    			iter.remove(); // already added
    	}
    	return setTypes;
    }
    
    /**
     * Loads the specified class.
     * 
     * @param className  The name for the class to load
     * @return the resulting <code>Class</code> is successful, otherwise <code>NoClassDefFoundError</code>
     */
    static Class loadClass(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		// Turned into an Error with the cause attached; isAttributeWellFormed does not catch
    		// it, so a missing class propagates to its caller.
    		throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    	}
    }
    
}
