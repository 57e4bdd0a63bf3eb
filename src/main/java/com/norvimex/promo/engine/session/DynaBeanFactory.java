package com.norvimex.promo.engine.session;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.session.config.FieldParameter;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BasicDynaClass;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

/**
 * Factory for creating DynaBeans.
 *
 */
public class DynaBeanFactory {

    /**
     * Loaded lazily on first buildDynaBean call and cached for all later beans.
     */
    static Class dataDynaBeanClass;
    
    /**
     * Builds the specified bean from a collection of FieldParameters.
     *
     * @param _beanClassName The resulting DynaBean class name.
     * @param _fieldParameterCollection Collection with structure info.
     * @return the recently created DynaBean.
     * @throws ClassNotFoundException for classname that could not be instanced.
     */
    public static DynaBean buildDynaBean(String _beanClassName,
            Collection _fieldParameterCollection)
     throws ClassNotFoundException {
        // One extra slot for the "optionGroups" property appended after the configured fields.
        DynaProperty[] _dynaProperties = new DynaProperty[_fieldParameterCollection.size() + 1];
        return buildDynaBean(_beanClassName,
            buildDynaBeanStructure(_fieldParameterCollection, _dynaProperties, 0));
    }

    /**
     * Builds the specified bean.
     *
     * @return the recently created DynaBean.
     * @throws ClassNotFoundException if class is not found.
     */
    private static DynaProperty[] buildDynaBeanStructure(Collection _fieldParameterCollection,
            DynaProperty[] _dynaProperties, int _index) throws ClassNotFoundException {
        if (_fieldParameterCollection == null) {
            // A null collection yields a null property array.
            return null;
        }
        Iterator _iterator = _fieldParameterCollection.iterator();
        while (_iterator.hasNext()) {               
            FieldParameter _fieldParameter = (FieldParameter) _iterator.next();
            // Each type must be a fully qualified class name loadable here, otherwise
            // ClassNotFoundException aborts the whole build.
            Class _classProperty = Class.forName(_fieldParameter.getType());
            _dynaProperties[_index] = new DynaProperty(_fieldParameter.getName(), _classProperty);
            _index++;
        }
        
        /* Agregar optionGroups, para reconocer a que conjunto pertenece cada aplicacion de promos. */
        _dynaProperties[_index] = new DynaProperty("optionGroups", Class.forName("java.util.HashMap"));        

        return _dynaProperties;
    }

    /**
     * Builds the specified bean from a DynaProperty array.
     *
     * @param _beanClassName The resulting DynaBean class name.
     * @param _aDynaProperty The array with structure info.
     * @return the recently created DynaBean.
     */
    public static DynaBean buildDynaBean(String _beanClassName,
            DynaProperty[] _aDynaProperty) {

        // Every bean class created here produces DataDynaBean instances.
        BasicDynaClass _dynaClass =
            new BasicDynaClass(_beanClassName,
                    (dataDynaBeanClass == null) ?
                    (dataDynaBeanClass = classForName("com.norvimex.promo.engine.DataDynaBean"))
                    :  dataDynaBeanClass,
                    _aDynaProperty );
        DataDynaBean _toReturn = new DataDynaBean(_dynaClass);
        return _toReturn;
    }

    /**
     * Builds a new class with the same name, the original properties plus the added ones, then
     * copies values. Added properties stay null until set.
     */
    public static DynaBean copyAndAddProperties(DynaBean benefitDynaBean, String[] propertiesName, String[] propertiesClass) 
    throws PromoException{
        
        DynaProperty[] valueDynaProperties = benefitDynaBean.getDynaClass().getDynaProperties();
        List valueDynaPropertiesList = new ArrayList(Arrays.asList(valueDynaProperties));
        for(int i =0; i < propertiesName.length; i++){
            DynaProperty dynaAux;
            try {

                dynaAux = new DynaProperty(propertiesName[i], Class.forName(propertiesClass[i]));
                valueDynaPropertiesList.add(dynaAux);
            } catch (ClassNotFoundException e) {
                throw new PromoException("JXPathExtensionsHelper::coping dynaBean and adding some properties - property=\"" + propertiesName[i] + "\"" + 
                        " and " + propertiesClass[i] + " is not a valid class name for bean.");
            }
        }
        DynaProperty[] resultDynaProperties = (DynaProperty[])valueDynaPropertiesList.toArray(new DynaProperty[0]);
        DynaBean resultDynaBean = buildDynaBean(benefitDynaBean.getDynaClass().getName(), resultDynaProperties);
        try {
            BeanUtils.copyProperties(resultDynaBean, benefitDynaBean);
        } catch (Exception e1) {
            throw new PromoException("JXPathExtensionsHelper::buildElement - Error copying bean properties.");
        }
        return resultDynaBean;
    }

    public static DynaBean copyDynaBean(DynaBean dynaBean) 
    throws PromoException{
        
        DynaProperty[] valueDynaProperties = dynaBean.getDynaClass().getDynaProperties();
        // The copy reuses the source class name and property array.
        DynaBean resultDynaBean = buildDynaBean(dynaBean.getDynaClass().getName(), valueDynaProperties);
        try {
            BeanUtils.copyProperties(resultDynaBean, dynaBean);
        } catch (Exception e1) {
            throw new PromoException("JXPathExtensionsHelper::buildElement - Error copying bean properties.");
        }
        return resultDynaBean;
    }

     /**
      * Loads the named class, failing with NoClassDefFoundError if it is missing.
      * @param className fully qualified class name
      * @return the loaded class
      */
    static Class classForName(String className) {
       try {
          try {
             return Class.forName(className);
          } catch (ClassNotFoundException e) {
             // Turns the checked exception into an Error so callers need no throws clause.
             throw new NoClassDefFoundError().initCause(e);
          }
       } catch (Throwable _exception) {
          throw rethrow(_exception);
       }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
       throw (T) thrown;
    }
}
