package com.norvimex.promo.engine.session;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.norvimex.promo.engine.evaluation.OptionsUtil;
import com.norvimex.promo.engine.session.config.FieldParameter;
import com.norvimex.promo.exception.PromoException;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BasicDynaBean;
import org.apache.commons.beanutils.DynaBean;

/**
 * This object represents a collection of elements in the process of 
 * the shopping cart.
 * It contains the type and name of the element properties. That might depend
 * on the content type of the given condition. It also contains the condition 
 * that defines the elements.
 * The details about the element properties must be configured in the 
 * condition file.
 */
public class ElementCollection implements ElementPropertyNamesConstants { 
    /**
     * Beans in insertion order. add with a session replaces a bean that has the same SEQ in place
     * instead of appending, so those beans keep their list position.
     */
    protected ArrayList elements;
    protected Condition collectionStructureCondition;
    /**
     * Fields from the condition plus BEAN_ID, SEQ and COPY_BEAN_ID. It stays null until
     * setCollectionStructure is called.
     */
    protected Collection fieldsCollection;
    protected String contentTypeString;
    
    // For each item seq, a map from option group number to its counter.
    protected Map optionGroups;
    
    /**
     * The collection starts with no structure. setCollectionStructure must run before add or
     * addBeanCopy, since beans are built from fieldsCollection and contentTypeString.
     */
    public ElementCollection() {
    	super();
        elements = new ArrayList();
        collectionStructureCondition = null;
        fieldsCollection = null;
        contentTypeString = null;
        optionGroups = new HashMap();
    }
    
    /**
     * This method adds a new Bean to the list of elements.
     * The Bean is created according to the attributes specified in the 
     * fieldsCollection attribute of this instance.
     * When a session is given, the BEAN_ID and COPY_BEAN_ID properties
     * of the bean get the next bean id of the session, and an element
     * with the same SEQ is replaced instead of adding a new one.
     * Otherwise, it adds it to the list of elements. It returns the new bean.
     * @param _messageDynaBean This is the bean that contains all the values
     * that need to be inserted into the new bean.
     * @param _session This is the session object that provides the next 
     * bean id.
     * @return DynaBean - Returns the newly created element.
     * @throws ar.com.synthesis.util.NotValidException
     * @throws ar.com.synthesis.util.NotFoundException
     * @throws com.norvimex.promo.exception.PromoException
     */
    
    public synchronized DynaBean add( 
        	DynaBean _messageDynaBean,
            PromoSession _session ) 
	    throws ClassNotFoundException, 
                NotValidException, 
                NotFoundException, 
                PromoException {
        
        // The bean is built first so the session ids below overwrite whatever BEAN_ID and
        // COPY_BEAN_ID the build step gave, such as the "-1" default.
        DynaBean _dataDynaBean = buildDataDynaBean( _messageDynaBean );
        
        if (_session != null) {
        	// Both ids get the same value, so a later addBeanCopy of this bean gives the copy this
        	// bean's own id as its BEAN_ID.
        	Object _nextId = _session.getNextBeanId();
        	_dataDynaBean.set(BEAN_ID, _nextId);
        	_dataDynaBean.set(COPY_BEAN_ID, _nextId);
        	
        	// Only "item" collections track option groups. The counters for this SEQ are reset to
        	// zero even when the SEQ is already present.
        	if ("item".equals(contentTypeString)){
        		optionGroups.put(_dataDynaBean.get(SEQ), createOptionGroupsForSeq(_dataDynaBean.get(SEQ)));
        	}
        	
        	this.addListFields(_dataDynaBean, _session) ;
        	
        	// A bean whose SEQ is already present takes the old bean's index and is not appended.
        	// Without a session no such check runs, and duplicates are appended.
        	if (handleDuplicatedSeq(_dataDynaBean)) {
        		return _dataDynaBean;
        	}
        }
       	insertBean( _dataDynaBean );
       	
       	return _dataDynaBean;
    }
    
    
    /**
     * Maps each option group number from 1 to OptionsUtil.getOptionsGroup() to a counter of 0; for
     * example, 3 groups give {1=0, 2=0, 3=0}. Zero groups give an empty map, and the argument is
     * not read.
     */
    private Map createOptionGroupsForSeq(Object object) {
    	Map ogmap = new HashMap();
    	for (int i =1; i<= OptionsUtil.getOptionsGroup(); i++) {
    		ogmap.put(new Integer(i), new Integer(0));
    		
    	}
		return ogmap;
	}
    
    
	private void addListFields(DynaBean _dataDynaBean,PromoSession _session) {
		
		
		
	}

	/**
	 * Returns true when a bean with the same SEQ was found and replaced. Only the first match is
	 * replaced.
	 */
	protected boolean handleDuplicatedSeq(DynaBean _dataDynaBean) 
		throws ClassNotFoundException, 
	        NotValidException, 
	        NotFoundException, 
	        PromoException {
		
		Object _seq = _dataDynaBean.get(SEQ);
		
		int _size = elements.size();
		for (int _i = 0; 
				_i < _size;
		++_i) {
			DynaBean _bean = (DynaBean) elements.get(_i);
			
			// get(SEQ) is called on each stored bean, so every stored bean needs a non-null SEQ
			// here.
			if (_bean.get(SEQ).equals(_seq)) {
				// We replace the old one.
				elements.set(_i, _dataDynaBean);
				return true;
			}
		}
		
		return false;
	}

	/**
     * Adds a copy of the given bean with a new value for one property.
     * The copy takes the COPY_BEAN_ID of the given bean as its BEAN_ID.
     * @param _messageDynaBean
     * @param _property
     * @param _newValue
     * @return
     */
    public synchronized DynaBean addBeanCopy(
        DynaBean _messageDynaBean,
        String _property,
        Object _newValue) throws ClassNotFoundException, 
        NotValidException, 
        NotFoundException, 
        PromoException {

        // The copy is built from the source bean's values, then one property is overridden. No SEQ
        // check is made, so the copy and its source both stay in the list with the same SEQ.
        DynaBean _dataDynaBean  = buildDataDynaBean(_messageDynaBean);
        _dataDynaBean.set(_property,_newValue);
        _dataDynaBean.set(BEAN_ID,_messageDynaBean.get(COPY_BEAN_ID));
        insertBean(_dataDynaBean);
        return _dataDynaBean;
    }

    /**
     * This method appends the given bean to the list of elements.
     * @param _dataDynaBean
     */
    protected void insertBean(DynaBean _dataDynaBean) {
       	
        elements.add(_dataDynaBean);
    	
    }
    
    /**
     * Removes only the first bean whose SEQ equals that of the given bean, and does nothing when
     * none matches. The option group counters for that SEQ are kept.
     */
    public synchronized void remove(DynaBean _messageDynaBean) 
    		throws ClassNotFoundException, 
	        NotValidException, 
	        NotFoundException, 
	        PromoException {
    	Object _seq = _messageDynaBean.get(SEQ);

    	int _size = elements.size();
    	for (int _i = 0; 
		_i < _size;
    	++_i) {
    		DynaBean _bean = (DynaBean) elements.get(_i);

    		if (_bean.get(SEQ).equals(_seq)) {
    			// We remove it.
    			elements.remove(_i);
    			// Leaving right after the removal also keeps the loop from using _size, which no
    			// longer matches the shortened list.
    			break;
    		}
    	}
    }

   /**
    * Returns a list with the values that belong to both lists.
    * @param _list1
    * @param _list2
    * @return
    */
   protected LinkedList intersection( LinkedList _list1, LinkedList _list2 ) {
    	
    	// Keeps the order and duplicates of _list1; for example, [a, b, a] and [a] give [a, a].
    	// Each element of _list1 costs one contains scan of _list2.
    	LinkedList _resultList = new LinkedList();
    	Iterator _list1Iterator = _list1.iterator();
    	
    	while ( _list1Iterator.hasNext() ) {
    		
    		Object _element = _list1Iterator.next();
    		if ( _list2.contains( _element ) ) {
    			_resultList.add( _element );
    		}
    	
    	}
    	return _resultList;
    }
   
   /**
    * This method creates an instance of DynaBean with the properties
    * contained in fieldsCollection and sets the values contained in 
    * the given bean. 
    * If the bean doesn't contain a value for a field, the field is set
    * from the field named by its initializeWith attribute, or null.
    * @param _messageDynaBean This is the bean that contains all the 
    * values 
    * @return Returns the bean which contains the properties 
    * from fieldsCollection and the values contained in 
    * _messageDynaBean.
    */
    protected DynaBean buildDataDynaBean( DynaBean _messageDynaBean)
		throws ClassNotFoundException, 
                NotValidException, 
                NotFoundException, 
                PromoException {
    	
    	return buildDataDynaBean(_messageDynaBean, fieldsCollection);
    }
    
    
    /**
     * The given collection is modified: while OptionsUtil reports the option group field as not
     * added, its field parameter is appended to fields before the bean class is built.
     */
    protected DynaBean buildDataDynaBean( DynaBean _messageDynaBean, Collection fields)
    		throws ClassNotFoundException, 
            PromoException {
    	
    	if (!OptionsUtil.isOptionGroupFielAdded()) {
    		fields.add(OptionsUtil.createOptionGroupsFieldParameter());
    	}
    	
    	BasicDynaBean _newDynaBean = (BasicDynaBean)
    	DynaBeanFactory.buildDynaBean( contentTypeString, fields);

    	if ( fields.isEmpty() ) { 
    		// If there is no fields in the condition.
    		return _newDynaBean;
    	}
    	
    	List _intializeWithList = null;
    	Class[] _parameterConstructor = new Class[1];
    	// The String, Date and HashMap classes are loaded on first use and kept in static fields.
    	_parameterConstructor[0] = (stringClass == null) ?
    			(stringClass = loadClass("java.lang.String")) : stringClass;   
    	Object[] _initParameters = new Object[1];

    	Iterator _iterator = fields.iterator();
    	while ( _iterator.hasNext() ) {

    		FieldParameter _fieldParameter = (FieldParameter)_iterator.next();

    		// Setting the parameters for the constructor.
    		try{
    			// A field the message bean does not have makes get throw, so the configured
    			// default value is used instead.
    			_initParameters[0] = _messageDynaBean.get( 
    					_fieldParameter.getName() );
    		} catch (Exception _exception){
    			_initParameters[0] = _fieldParameter.getDefaultValue();
    		}

    		// A null returned by the message bean skips the default value. Only a missing property
    		// falls back to it.
    		if ( _initParameters[0] == null ) { // No value for this field.
    			if(_intializeWithList == null ) {
    				// These fields are initialized from other fields once all values are set.
    				_intializeWithList = new ArrayList();
    			}
    			_intializeWithList.add( _fieldParameter );
    			continue;
    		} else{

    			Object _object = null;
    			// Every value becomes a String first, because the field object is built from a
    			// String. A Date is formatted as yyyy-MM-dd, which drops the time of day.
    			if ( (dateClass == null ? 
    					(dateClass = loadClass("java.util.Date"))
    					: dateClass).isInstance( 
    					_initParameters[0] )
    					){
    				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    				_initParameters[0] = sdf.format( 
    						_initParameters[0] );
    			}else{
    				_initParameters[0] = 
    					_initParameters[0].toString();
    			}


    			try{
    				Class typeClass = 
    					Class.forName( 
    							_fieldParameter.getType() );
    				// A Date field is parsed back from yyyy-MM-dd. An empty string or INVALID_SEQ
    				// leaves the field null.
    				if ((dateClass == null ? 
    						(dateClass = loadClass("java.util.Date"))
    						: dateClass).isAssignableFrom(
    							typeClass ) 
    							){		
    					
    					
    					String paramDate = (String) _initParameters[0];
    					if (!paramDate.equals("") && !paramDate.equals(ElementPropertyNamesConstants.INVALID_SEQ)) {
	    					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	    	    			_object = sdf.parse(paramDate);
    					}
    				}else if ((hashMapClass == null ? 
    						(hashMapClass = loadClass("java.util.HashMap"))
    						: hashMapClass).isAssignableFrom(
    								typeClass ) ) {
    					_object = new HashMap();
    				}
    				else {
    					// Any other type needs a public constructor taking one String; for
    					// example, java.lang.Integer with "-1" gives Integer -1. A missing
    					// constructor or a rejected value ends as a PromoException.
    					Constructor _constructor = 
    						typeClass.getConstructor( 
    								_parameterConstructor );
    					_object = _constructor.newInstance( 
    							_initParameters );
    				}
    				_newDynaBean.set(
    						_fieldParameter.getName(),
    						_object );
    			}catch (Exception _exception){

    				throw new PromoException( _exception );
    			}    		
    		}
    	}

    	// Runs after every other field is set, so an initializeWith source is read with its value
    	// whatever the field order. A source that is itself deferred and later in the list has no
    	// value yet.
    	if ( _intializeWithList != null ) {
    		
    		for ( int _iIdx = 0; _iIdx < _intializeWithList.size(); ++_iIdx ) {
    			FieldParameter _fieldParameter = (FieldParameter)_intializeWithList.get( _iIdx );
    			String initializeWith = _fieldParameter.getInitializeWith();
    			_newDynaBean.set(
    					_fieldParameter.getName(), 
    					initializeWith == null ? null : _newDynaBean.get( 
    							 initializeWith ) );
    			
    		}
    	}
    	
    	return _newDynaBean;
	}    
    
    /**
     * This method reads the content type and the fields of the elements
     * from the given condition and keeps them in this instance.
     * The BEAN_ID, SEQ and COPY_BEAN_ID fields are added to the fields
     * read from the condition.
     * @param condition The condition that defines the elements.
     * @throws com.norvimex.promo.exception.PromoException
     */
    public void setCollectionStructure(Condition condition) 
        throws PromoException {
    
        // The condition is stored before it is read, so it stays set even when reading it fails.
        collectionStructureCondition = condition;
        Collection _fieldsCollection = null;
        
        try{
            contentTypeString = condition.getParameterCollectionField("@contentType");
        }catch( Exception _exception ){
            throw new PromoException( "ElementCollection::setCollectionStructureCondition - Can not get the name for the elemen type." );
        }
        try{
            _fieldsCollection = condition.getParameters();
        }catch( Exception _exception ){
            String _name = condition.getParameterCollectionName();
            // The name is cut from its last "/" on, keeping the slash; for example, "a/b/items"
            // gives "/items".
            _name = _name.substring( 
                    Math.max(0, _name.lastIndexOf("/")),
                    _name.length() );
            throw new PromoException( 
                    "ElementCollection::setCollectionStructureCondition - Can not get the propreties nor indexes from configuration for " + _name );
        }
        
        // Every bean carries these three fields. The ids default to INVALID_BEAN_ID and SEQ to
        // SEQ_DEFAULT_VALUE.
        FieldParameter _idFieldParameter = new FieldParameter();
        FieldParameter _seqFieldParameter = new FieldParameter();
        FieldParameter _copyIdFieldParameter = new FieldParameter();

        _copyIdFieldParameter.setName(COPY_BEAN_ID);
        _copyIdFieldParameter.setType(BEAN_ID_TYPE);
        _copyIdFieldParameter.setDefaultValue(INVALID_BEAN_ID);
        
        _idFieldParameter.setName(BEAN_ID);
        _idFieldParameter.setType(BEAN_ID_TYPE );
        _idFieldParameter.setDefaultValue(INVALID_BEAN_ID);

        _seqFieldParameter.setName(SEQ);
        _seqFieldParameter.setType( SEQ_TYPE );
        _seqFieldParameter.setDefaultValue(SEQ_DEFAULT_VALUE);
        
        // The condition's fields are copied into a new list so the three id fields are not added
        // to the collection the condition returned.
        List _fieldsList = new ArrayList();
        _fieldsList.addAll(_fieldsCollection);
       	_fieldsList.add(_idFieldParameter); 
        _fieldsList.add(_seqFieldParameter);
        _fieldsList.add(_copyIdFieldParameter);
        
        fieldsCollection =  _fieldsList;
     }

    /**
     * Shares the source's condition and field list by reference, so a change to the fields shows
     * in both collections. Option group counters are not taken over.
     */
    public void setCollectionStructure(ElementCollection _sourceElementCollection) 
    	throws PromoException {
    
    	collectionStructureCondition = _sourceElementCollection.collectionStructureCondition;
    	contentTypeString = _sourceElementCollection.contentTypeString;
        fieldsCollection = _sourceElementCollection.fieldsCollection;
     }
    
    
    /**
     * This class will return a reference.
     * @return ArrayList - All elements in the collection or an empty collection in case of not found.
     */
    public ArrayList getElements(){
        // This is the live list, so changes made through it skip synchronization and the SEQ
        // replacement.
        return elements;
    }
    
    /**
     * This class will return the condition which maps all elements manipulated.
     * @return Condition
     */
    public Condition getCollectionStructureCondition(){
        return collectionStructureCondition;
    }
    
    /**
     * This method returns the name of the bean type of the elements mapped in 
     * this collection.
     * @return java.lang.String
     */
    public String getContentTypeString(){
        return contentTypeString;
    }
    
    /**
     * This method assigns the name of the content type.
     * @param _string
     */
    public void setContentTypeString(String _string){
        contentTypeString = _string;
    }
    
    /**
     * This method returns the Class of the given property.
     * For now the method iterates through all the classes
     * contained in the fieldsCollection attribute. That 
     * needs to be tuned.
     * @param _property
     * @return Class object of the type of the property _property.
     * Returns null if the property doesn't exist.
     */
    public Class getClassForProperty(String _property)
    		throws PromoException {
    	
    	// The cast holds because setCollectionStructure stores an ArrayList. The first field with
    	// the name wins.
    	List _fieldsList = (List)fieldsCollection;
    	
    	for (int _iIdx = 0; _iIdx < _fieldsList.size(); ++_iIdx){
    		
    		FieldParameter _fieldParameter = (FieldParameter)_fieldsList.get( _iIdx );
    		if (_fieldParameter.getName().equals(_property)){
    			try{
    				return Class.forName(_fieldParameter.getType());
    			}catch( ClassNotFoundException _classException){
    			    throw new PromoException("ElementCollection::getClassForProperty - Unknown class name for this property.");
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * This method returns a new instance of the current ElementCollection, keeping all the
     * configuration of the current one, with no elements.
     * @return ElementCollection
     */
    public ElementCollection getEmptyCopy()
    		throws PromoException {
    	ElementCollection _newElementCollection = new ElementCollection();
    	_newElementCollection.setCollectionStructure(this);
        // The copy has its own element list and option group map, but shares the field list with
        // this collection.
        _newElementCollection.elements = new ArrayList();
        return _newElementCollection;
    }
    
    /**
     * Clear the collection.  The elements of the collection are lost, although
     * the elements still exists.
     */
    public synchronized void clear() {
    	// Discard all references so GC can get rid of them.
    	elements.clear();
    }


    
    /**
     * Appends without the SEQ replacement and without setting any ids.
     */
    public synchronized void addAndIndex(DynaBean _dynaBean) {
    	
    	insertBean(_dynaBean);
    	
    	
    	
    }

	public Map getOptionGroups() {
		return optionGroups;
	}
	
	 public void setOptionGroups(Map optionGroups) {
		 this.optionGroups = optionGroups;
	}

	 static Class stringClass;
	 static Class dateClass;
	 static Class hashMapClass;

	 /**
	  * A missing core class is rethrown as NoClassDefFoundError with the original exception as its
	  * cause, so callers need not handle ClassNotFoundException.
	  */
	 static Class loadClass(String className) {
	     try {
	         return Class.forName(className);
	     } catch(final ClassNotFoundException e) {
	         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
	     }
	 }
}
