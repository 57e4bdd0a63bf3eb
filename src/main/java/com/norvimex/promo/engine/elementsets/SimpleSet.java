/*
 * Base for sets that select elements from one collection of the session's work data by comparing
 * one attribute against a configured value. buildList looks up the collection named after the set
 * type plus "s". It then wraps either the matching original beans (raw mode) or copies built by
 * the subclass's buildResultListElement, dropping any copy returned as null. The work data,
 * comparator and, for most comparators, the attribute and value list must be set before the list
 * is built. The helper from getElementSessionHelper is attached to each resulting
 * TransactionElement.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.session.DynaBeanFactory;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.engine.session.ElementPropertyNamesConstants;
import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.IPromoEngine;
import com.norvimex.promo.engine.session.IPromoWorkData;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

public abstract class SimpleSet extends AbstractTicketSet implements ElementPropertyNamesConstants {

  protected boolean hasList = false;

  /**
   * Name of the bean property compared; with "=", null means every bean is selected.
   */
  protected String attribute = null;
  /**
   * Value compared against the attribute; for "Into", a comma-separated list of accepted values.
   */
  protected String valueList = null;

  protected IPromoWorkData workData = null;
  protected IPromoEngine promoEngine = null;

  /**
   * One of "=", "Distinct", "GreaterThan", "LessThan" or "Into"; any other text yields an empty
   * list. It must not be null when the list is built, because each branch calls equals on it.
   */
  protected String comparator = null;

  /**
   * Must be called before buildList, which reads the element collection from this work data.
   */
  public void setTicketData(IPromoWorkData _workData) {
    workData = _workData;
  }

  public void setPromoEngine(IPromoEngine _engine) {
    promoEngine = _engine;
  }
  
  public boolean isSettedToGenerateRawLists() {
    return bRawListFlag;
  }

  /**
   * The type also serves as the root of the collection name that buildList reads.
   */
  public void setSetType(String _setTypeString) throws PromoException {
    setType = _setTypeString;
  }

  /**
   * Returns at once when raw mode is already on. Otherwise it resets the set and marks it
   * undefined, so the next build runs in raw mode and wraps the original beans instead of copies.
   */
  public void setToGenerateRawLists() throws PromoException {

    if(bRawListFlag) {
      return;
    }

    reset();

    isDefined = false;

    bRawListFlag = true;
  } // setToGenerateRawLists()


  /**
   * Fills elements from the matching collection and marks the set defined. Any exception on the
   * way, such as a missing collection or an unset comparator, is rethrown as a PromoException.
   */
  protected void buildList() throws ConfigurationException, PromoException {
		try {
			// The collection key is the set type plus "s"; e.g. "item" reads "items".
			ElementCollection _collection = getElementCollection(new StringBuffer(getSetType()));

			if(elements == null) {
			  elements = new ArrayList();
			}

      // Raw mode wraps the stored beans themselves; otherwise each element wraps a copy built by
      // the subclass.
      if(bRawListFlag) {
			  executeSelection(_collection.getElements());
      } else {
        executeCopySelection(_collection.getElements());
      }
			elements.trimToSize();
			isDefined = true;

		} catch(Exception e) {
			throw new PromoException();
		}
  } // buildList()


  /**
   * Supplies the helper attached to every TransactionElement this set creates.
   */
  protected abstract ElementSessionHelper getElementSessionHelper();



  public void setAttribute(String _attributeString) {
    attribute = _attributeString;
  }

  public void setValueList(String _valueListString) {
    valueList = _valueListString;
  }

  public void setHasList(boolean _hasList) {
    hasList = _hasList;
  }

  public void setComparator(String _comparatorString) {
    comparator = _comparatorString;
  }



  /**
   * Appends "s" to the given buffer and reads that key from the work data's private input data.
   */
  private ElementCollection getElementCollection(StringBuffer _rootCollectionName) {
    return (ElementCollection) workData.getPrivateInputData().get(_rootCollectionName.append("s").toString());
  }

  /**
   * Raw-mode selection: clears elements and adds a TransactionElement wrapping each original bean
   * that passes the comparator, in source order.
   */
  private void executeSelection(ArrayList _elements) throws Exception {
    ElementSessionHelper _helper = getElementSessionHelper();
    DataDynaBean _bean = null;
    Integer resultadoComparacion;
    Object _data;
    TransactionElement _te = null;
    int _size = _elements.size();
    elements.clear();
    elements.ensureCapacity(_size);
    int _idx = 0;

    //Si comparador es "=" selecciona los elementos cuyo atributo es igual a valueList (todos si no hay atributo)
    if(comparator.equals("=")) {
      if(attribute == null) {
        for( ; _idx < _size; _idx++) {
          _bean = (DataDynaBean) _elements.get(_idx);
          _te = new TransactionElement(_bean);
          _te.setElementSessionHelper(_helper);
          elements.add(_te);
        }
      } else { //Si no es null hace de where de SQL
        for( ; _idx < _size; _idx++) {
          _bean = (DataDynaBean) _elements.get(_idx);
          _data = _bean.get(attribute);
          //Si el comparar es cero (son iguales) crea un bean y lo agrega a la coleccion de Elementos
          if((resultadoComparacion = TransactionElement.stringCompare(valueList, _data)) != null) {
            if(resultadoComparacion.intValue() == 0) {
              _te = new TransactionElement(_bean);
              _te.setElementSessionHelper(_helper);
              elements.add(_te);
            }
          }
        }
      }

    //Si el comparador es "Distinct"
    } else if(comparator.equals("Distinct") && (attribute != null)) {//Si el comparador es Distintivo busca los elementos que sean distintos
      for( ; _idx < _size; _idx++) {
        _bean = (DataDynaBean) _elements.get(_idx);
        _data = _bean.get(attribute);
        resultadoComparacion = TransactionElement.stringDistinctCompare(valueList, _data);
        // Unlike the other comparators, a null result here keeps the bean.
        if(resultadoComparacion == null || resultadoComparacion.intValue() != 0) {
          _te = new TransactionElement(_bean);
          _te.setElementSessionHelper(_helper);
          elements.add(_te);
        }
      }
    } else if(comparator.equals("GreaterThan")) {//Si el comparador es mayor a compara los elementos que sean mayor a la "valueList"
      for( ; _idx < _size; _idx++) {
        _bean = (DataDynaBean) _elements.get(_idx);
        _data = _bean.get(attribute);
      //Compara con valueList. Si es menor que cero entonces agrego el bean como Elemento a la coleccion, si es mayor o igual no obtengo los datos
        if((resultadoComparacion = TransactionElement.stringCompare(valueList, _data)) != null) {
          if(resultadoComparacion.intValue() < 0) {
            _te = new TransactionElement(_bean);
            _te.setElementSessionHelper(_helper);
            elements.add(_te);
          }
        }
      }

    } else if(comparator.equals("LessThan")) {//Si el comparador es menor, compara los elementos que sean menores a "ValueList"
      for( ; _idx < _size; _idx++) {
        _bean = (DataDynaBean) _elements.get(_idx);
        _data = _bean.get(attribute);
      //Compara con valueList. Si es mayor que cero entonces agrega los Elementos, si es menor o igual entonces NO obtengo los Datos 
        if((resultadoComparacion = TransactionElement.stringCompare(valueList, _data)) != null) {
          if(resultadoComparacion.intValue() > 0) {
            _te = new TransactionElement(_bean);
            _te.setElementSessionHelper(_helper);
            elements.add(_te);
          }
        }
      }
    } else if(comparator.equals("Into")) {//Si el comparador es Into
	    //Separo al String "valueList" en token's y lo almaceno en el array "tokens"
	    StringTokenizer _stringTokenizer = new StringTokenizer(valueList, ",");
	    // E.g. valueList "A,B" gives tokens A and B; StringTokenizer skips empty pieces, so "A,,B"
	    // gives the same two.
	    String[] tokens = new String[_stringTokenizer.countTokens()];
      int _iIdx = 0;
      //Llena el array "tokens" con los tokens de "valueList"
      for( ; _iIdx < tokens.length; _iIdx++) {
        tokens[_iIdx] = _stringTokenizer.nextToken();
      }
      //Guardo el tamaño del array de tokens
      int _tokenSize = tokens.length;
      //Recorro todos los elementos e implemento lo sig.
      for( ; _idx < _size; _idx++) {
        _bean = (DataDynaBean) _elements.get(_idx);
            //Ahora recorro todos los tokens obtenidos de valueList
        for(int _idx1 = 0; _idx1 < _tokenSize; _idx1++) {
          //Compara los valores de bean de los atributos, con los tokens
          resultadoComparacion = TransactionElement.stringCompare(tokens[_idx1], _bean.get(attribute));
          //Si el token coincide con algun valor entonces lo agrega a la coleccion de Elementos 
          if(resultadoComparacion != null && resultadoComparacion.intValue() == 0) {
            _te = new TransactionElement(_bean);
            _te.setElementSessionHelper(_helper);
            elements.add(_te);
            // Stops at the first matching token, so a bean is added once even when several tokens
            // match.
            break;
          }
        } // for tokens.length
      }
    }
  }

  /**
   * Copy-mode selection with the same comparator rules as executeSelection. Each passing bean goes
   * to buildResultListElement, and only a non-null copy is wrapped and added, so subclasses can
   * both drop and rescale elements.
   */
  private void executeCopySelection(ArrayList _elements) throws Exception {
    ElementSessionHelper _helper = getElementSessionHelper();
    DataDynaBean _bean = null;
    DynaBean _tempBean = null;
    Integer resultadoComparacion;
    Object _data;
    TransactionElement _te = null;
    int _size = _elements.size();
    elements.clear();
    elements.ensureCapacity(_size);
    int _idx = 0;
    if(comparator.equals("=")) {
      if(attribute == null) {
        for( ; _idx < _size; _idx++) {
          _bean = (DataDynaBean) _elements.get(_idx);
          // With no attribute every bean is a candidate, and only the subclass can drop it.
          _tempBean = buildResultListElement(_bean);
          if(_tempBean != null) {
            _te = new TransactionElement(_tempBean);
            _te.setElementSessionHelper(_helper);
            elements.add(_te);
          }
        }
      } else {
        for( ; _idx < _size; _idx++) {
          _bean = (DataDynaBean) _elements.get(_idx);
          _data = _bean.get(attribute);
          if((resultadoComparacion = TransactionElement.stringCompare(valueList, _data)) != null) {
            if(resultadoComparacion.intValue() == 0) {
              _tempBean = buildResultListElement(_bean);
              if(_tempBean != null) {
                _te = new TransactionElement(_tempBean);
                _te.setElementSessionHelper(_helper);
                elements.add(_te);
              }
            }
          }
        }
      }
    } else if(comparator.equals("Distinct") && (attribute != null)) {
      for( ; _idx < _size; _idx++) {
        _bean = (DataDynaBean) _elements.get(_idx);
        _data = _bean.get(attribute);
        resultadoComparacion = TransactionElement.stringDistinctCompare(valueList, _data);
        if(resultadoComparacion == null || resultadoComparacion.intValue() != 0) {
          _tempBean = buildResultListElement(_bean);
          if(_tempBean != null) {
            _te = new TransactionElement(_tempBean);
            _te.setElementSessionHelper(_helper);
            elements.add(_te);
          }
        }
      }
    } else if(comparator.equals("GreaterThan")) {
      for( ; _idx < _size; _idx++) {
        _bean = (DataDynaBean) _elements.get(_idx);
        _data = _bean.get(attribute);
        if((resultadoComparacion = TransactionElement.stringCompare(valueList, _data)) != null) {
          if(resultadoComparacion.intValue() < 0) {
            _tempBean = buildResultListElement(_bean);
            if(_tempBean != null) {
              _te = new TransactionElement(_tempBean);
              _te.setElementSessionHelper(_helper);
              elements.add(_te);
            }
          }
        }
      }
    } else if(comparator.equals("LessThan")) {
      for( ; _idx < _size; _idx++) {
        _bean = (DataDynaBean) _elements.get(_idx);
        _data = _bean.get(attribute);
        if((resultadoComparacion = TransactionElement.stringCompare(valueList, _data)) != null) {
          if(resultadoComparacion.intValue() > 0) {
            _tempBean = buildResultListElement(_bean);
            if(_tempBean != null) {
              _te = new TransactionElement(_tempBean);
              _te.setElementSessionHelper(_helper);
              elements.add(_te);
            }
          }
        }
      }

    } else if(comparator.equals("Into")) {
      StringTokenizer _stringTokenizer = new StringTokenizer(valueList, ",");
      String[] tokens = new String[_stringTokenizer.countTokens()];
      int _iIdx = 0;
      for( ; _iIdx < tokens.length; _iIdx++) {
        tokens[_iIdx] = _stringTokenizer.nextToken();
      }
      int _tokenSize = tokens.length;
      for( ; _idx < _size; _idx++) {
        _bean = (DataDynaBean) _elements.get(_idx);
        for(int _idx1 = 0; _idx1 < _tokenSize; _idx1++) {
          resultadoComparacion = TransactionElement.stringCompare(tokens[_idx1], _bean.get(attribute));
          if(resultadoComparacion != null && resultadoComparacion.intValue() == 0) {
            _tempBean = buildResultListElement(_bean);
            if(_tempBean != null) {
              _te = new TransactionElement(_tempBean);
              _te.setElementSessionHelper(_helper);
              elements.add(_te);
              // The break sits inside the null check, so after a null copy the remaining tokens
              // are still tried.
              break;
            }
          }
        } // for tokens.length
      }
    }
  }

  /**
   * Builds a new DynaBean under the same class name. Its properties are the source's minus
   * consumed, actual and beanId, plus an Integer copyBeanId holding the source's beanId. The array
   * is sized length minus two (three dropped, one added), so the source must carry each of those
   * three; e.g. 7 properties give 4 kept plus copyBeanId, filling 5 slots.
   */
  protected static DynaBean buildElement(DynaBean _valueDynaBean) throws PromoException {
    DynaProperty[] _valueDynaProperties = _valueDynaBean.getDynaClass().getDynaProperties();
    DynaProperty[] _dynaProperties = new DynaProperty[_valueDynaProperties.length - 2];

    int _j = 0;
    String _propertyName;
    for(int _i = 0 ; _i < _valueDynaProperties.length; _i++) {
      _propertyName = _valueDynaProperties[_i].getName();

      if(!_propertyName.equals("consumed") && !_propertyName.equals("actual") && !_propertyName.equals("beanId")) {
        _dynaProperties[_j] = _valueDynaProperties[_i];
        _j++;
      }
    }

    try {
      // copyBeanId fills the last slot and records which source bean the copy came from.
      _dynaProperties[_j] = new DynaProperty("copyBeanId", Class.forName("java.lang.Integer"));
    } catch(ClassNotFoundException e) {
      throw new PromoException("SimpleSet::buildElement - java.lang.Integer is not a valid class name for bean-ids.");
    }

    StringBuffer _newDynaClassName = new StringBuffer(_valueDynaBean.getDynaClass().getName());
    _newDynaClassName.append("");
    
    DynaBean _dynaBean = DynaBeanFactory.buildDynaBean(_newDynaClassName.toString(), _dynaProperties);
    
    try {
      // Copies the source's values into the new bean's properties; any failure becomes a
      // PromoException.
      BeanUtils.copyProperties(_dynaBean, _valueDynaBean);
    } catch(Exception e) {
      throw new PromoException("SimpleSet::buildElement - Error copying bean properties.");
    }
    
    _dynaBean.set("copyBeanId", _valueDynaBean.get("beanId"));
    return _dynaBean;
  }


  /**
   * Subclasses return a copy to add, possibly with rescaled values, or null to leave the element
   * out of the copied list.
   */
  protected abstract DynaBean buildResultListElement(DynaBean _valueDynaBean) throws PromoException;  



} // SimpleSet
