package com.norvimex.promo.engine.elementsets;

import com.norvimex.promo.engine.hardcoded.promotion.ElementDataBean;
import com.norvimex.promo.engine.session.CouponSessionHelper;
import com.norvimex.promo.engine.session.CustomerSessionHelper;
import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.ItemSessionHelper;
import com.norvimex.promo.engine.session.PaymentSessionHelper;
import com.norvimex.promo.engine.session.PromotionWorkData;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;

/**
 * Representa un elemento.
 */
public class TransactionElement
{
    /**
     * Nombre de la propiedad que identifica a cada bean de la session. Equivale a un
     * FactId. Esto indica que el cliente tiene TAMBIEN que identificar de alguna manera
     * a cada bean y como controla que no se devuelva el mismo bean mas de una vez
     * dentro de la iteracion de copyElements.
     */
    private final static String EQUALS_ID = "copyBeanId";

    /**
     * Indica como verdadero
     */
    private final static String TRUE = "true";

    /**
     * Left null by the constructor. getMeasure, getNumber, getActual, getElement and the copy
     * methods dereference it, so it must be set first. Elements derived from this one inherit the
     * same helper.
     */
    private ElementSessionHelper elementSessionHelper = null;

    /**
     * Bean que representa el item
     */
    private DynaBean data = null;

    /**
     * Constructor de TransactionElement.
     * 
     * @param _data Bean representante del testigo con el formato que es entendido por el
     *            motor de promociones.
     */
    public TransactionElement(DynaBean _data)
    {
        this.data = _data;
    }

    /**
     * Retorna la estructura del testigo representada en el formato interno del motor de
     * promociones.
     * 
     * @return Estructura del testigo.
     */
    public DynaBean getData()
    {
        return data;
    }

    public void setData(DynaBean bean)
    {
        data = bean;
    }

    public Object get(String propertyName)
    {
        return this.data.get(propertyName);
    }

    /**
     * Retorna una property del bean pensada para measures QUE PASARON POR GET ELEMENT
     * (el bean ya tuvo que haberse cortado en dos).
     * 
     * @param attribute Nombre de la propiedad.
     * 
     * @return DecimalNumber Valor de la propiedad seleccionada.
     */
    public DecimalNumber getMeasure(String attribute)
    {
        return elementSessionHelper.getMeasure(this.data, attribute);
    }

    public DecimalNumber getNumber(String attribute)
    {
        return elementSessionHelper.getNumber(this.data, attribute);
    }

    /**
     * Two elements are equal when their beans carry the same copyBeanId, that is when they stand
     * for the same ticket line, as each set's copies of it do. The argument is cast without a
     * check, so a non-TransactionElement argument throws ClassCastException. UnionSet's duplicate
     * check relies on this.
     */
    public boolean equals(Object _element)
    {
        return ((TransactionElement) _element).data.get(EQUALS_ID).equals(this.data.get(EQUALS_ID));
    }

    public int hashCode()
    {
        // Requires every bean to hold an Integer under "copyBeanId". Equal beans must carry the
        // same id to keep hash-based collections consistent.
        return ((Integer) data.get(EQUALS_ID)).intValue();
    }

    /**
     * Compara una propiedad del elemento recibo con otro elemento.
     * 
     * @param _element Elemento con el que comparar.
     * @param _propertyName Nombre de la propiedad a utilizar en la comparacion.
     * 
     * @return int Cero si ambas propiedades tienen el mismo valor, resto de los casos
     *         devuelve 1 ó -1.
     * 
     * @throws Exception Si las conversiones de tipos no se pueden realizar
     */
    public int compareProperty(TransactionElement _element, String _propertyName)
        throws Exception
    {
        int _compareResult;

        Object _object1 = this.data.get(_propertyName);
        Object _object2 = _element.get(_propertyName);

        // Dispatches on the type of this element's value. The other value must be of the same type
        // or the cast fails. A null or unsupported type on this side throws a plain Exception.
        if (_object1 instanceof DecimalNumber)
        {
            _compareResult = ((DecimalNumber) _object1).compareTo(_object2);
        }
        else
            if (_object1 instanceof String)
            {
                _compareResult = compareString((String) _object1, (String) (_object2));
            }
            else
                if (_object1 instanceof Double)
                {
                    _compareResult = compareDouble((Double) _object1, (Double) _object2);
                }
                else
                    if (_object1 instanceof Float)
                    {
                        _compareResult = compareFloat((Float) _object1, (Float) _object2);
                    }
                    else
                        if (_object1 instanceof Boolean)
                        {
                            _compareResult = compareBoolean((Boolean) _object1,
                                    (Boolean) _object2);
                        }
                        else
                            if (_object1 instanceof Integer)
                            {
                                _compareResult = compareInteger((Integer) _object1,
                                        (Integer) _object2);
                            }
                            else
                                if (_object1 instanceof Long)
                                {
                                    _compareResult = compareLong((Long) _object1,
                                            (Long) _object2);
                                }
                                else
                                {
                                    throw new Exception();
                                }

        return _compareResult;
    }

    /**
     * Compara un String y un object, se usa sobre todo para comparar con valores
     * configurados.
     * 
     * @param _string String a comparar.
     * @param _result Objecto a comparar.
     * 
     * @return int Cero si ambas propiedades tienen el mismo valor, resto de los casos
     *         devuelve 1 ó -1.
     * 
     * @throws Exception Si las conversiones de tipos no se pueden realizar
     */
    public static Integer stringCompare(String _string, Object _result)
        throws Exception
    {
        // Parses the configured string into the runtime type of _result and compares in that
        // order, so a negative result means the string is smaller. A null _result gives null,
        // which callers treat as no match. Unparsable numbers propagate NumberFormatException.
        int _compareResult;

        /* Si alguno es null, no son iguales */
        if (_result == null)
            return null;

        if (_result instanceof DecimalNumber)
        {
            _compareResult = new DecimalNumber(_string).compareTo(_result);

            return new Integer(_compareResult);
        }
        else
            if (_result instanceof String)
            {
                // String values are compared case-insensitively. A comma list in _result matches
                // if any part equals: "abc" against "x,ABC" gives 0.
                String[] strings = ((String) _result).split(",");

                if (strings.length == 1)
                {
                    _compareResult = compareString(_string.toUpperCase(),
                            strings[0].toUpperCase());
                }
                else
                {
                    // Starting at 1 lets the loop run and stops it at the first equal part. With
                    // no equal part, the result is the comparison with the last part.
                    _compareResult = 1;
                    for (int i = 0, size = strings.length;
                        (_compareResult != 0) && i < size; i++)
                    {
                        _compareResult = compareString(_string.toUpperCase(),
                                strings[i].toUpperCase());
                    }
                }

                return new Integer(_compareResult);
            }
            else
                if (_result instanceof Double)
                {
                    _compareResult = compareDouble(new Double(Double.parseDouble(_string)),
                            (Double) _result);

                    return new Integer(_compareResult);
                }
                else
                    if (_result instanceof Float)
                    {
                        _compareResult = compareFloat(new Float(Float.parseFloat(_string)),
                                (Float) _result);

                        return new Integer(_compareResult);
                    }
                    else
                        if (_result instanceof Boolean)
                        {
                            // Only the exact text "true" is read as true. The result is 0 or 1,
                            // never negative, so booleans support equality only.
                            _compareResult = compareBoolean(new Boolean(
                                        _string.equals(TRUE)), (Boolean) _result);

                            return new Integer(_compareResult);
                        }
                        else
                            if (_result instanceof Integer)
                            {
                                _compareResult = compareInteger(new Integer(
                                            Integer.parseInt(_string)), (Integer) _result);

                                return new Integer(_compareResult);
                            }
                            else
                                if (_result instanceof Long)
                                {
                                    _compareResult = compareLong(new Long(
                                                Long.parseLong(_string)), (Long) _result);

                                    return new Integer(_compareResult);
                                }
                                else
                                    if (_result instanceof Date)
                                    {
                                        return compareDate(_string, (Date) _result);
                                    }
                                    else
                                    {
                                        throw new PromoException(
                                            "Not valid type." + _result.getClass());
                                    }
    }

    /**
     * Compara un String y un object, se usa sobre todo para comparar con valores
     * configurados.
     * 
     * @param _string String a comparar.
     * @param _result Objecto a comparar.
     * 
     * @return int Cero si ambas propiedades tienen el mismo valor, resto de los casos
     *         devuelve 1 ó -1.
     * 
     * @throws Exception Si las conversiones de tipos no se pueden realizar
     */
    public static Integer stringDistinctCompare(String _string, Object _result)
        throws Exception
    {
        // Like stringCompare, but the configured string may also be a comma list. It gives 0 when
        // any configured token equals any value token: "a,b" against "B,c" gives 0.
        int _compareResult;

        /* Si alguno es null, no son iguales */
        if (_result == null)
            return null;

        if (_result instanceof DecimalNumber)
        {
            _compareResult = new DecimalNumber(_string).compareTo(_result);

            return new Integer(_compareResult);
        }
        else
            if (_result instanceof String)
            {
                String[] strings = ((String) _result).split(",");

                if (strings.length == 1)
                {
                    String[] stringsValues = _string.split(",");

                    if (stringsValues.length == 1)
                    {
                        _compareResult = compareString(_string.toUpperCase(),
                                strings[0].toUpperCase());
                    }
                    else
                    {
                        // Seeded with 1 so the loop runs. It stops at the first equal token.
                        _compareResult = 1;
                        for (int i = 0, size = stringsValues.length;
                            (_compareResult != 0) && i < size; i++)
                        {
                            _compareResult = compareString(stringsValues[i].toUpperCase(),
                                    strings[0].toUpperCase());
                        }
                    }
                }
                else
                {
                    _compareResult = 1;
                    for (int i = 0, size = strings.length;
                        (_compareResult != 0) && i < size; i++)
                    {
                        // Re-split on every outer iteration. The tokens are the same each time,
                        // and the shared _compareResult stops both loops once a match is found.
                        String stringsValues[] = _string.split(",");

                        if (stringsValues.length == 1)
                        {
                            _compareResult = compareString(_string.toUpperCase(),
                                    strings[i].toUpperCase());
                        }
                        else
                        {
                            for (int ii = 0, sizeii = stringsValues.length;
                                (_compareResult != 0) && ii < sizeii; ii++)
                            {
                                _compareResult = compareString(stringsValues[ii]
                                        .toUpperCase(), strings[i].toUpperCase());
                            }
                        }
                    }
                }

                return new Integer(_compareResult);
            }
            else
                if (_result instanceof Double)
                {
                    _compareResult = compareDouble(new Double(Double.parseDouble(_string)),
                            (Double) _result);

                    return new Integer(_compareResult);
                }
                else
                    if (_result instanceof Float)
                    {
                        _compareResult = compareFloat(new Float(Float.parseFloat(_string)),
                                (Float) _result);

                        return new Integer(_compareResult);
                    }
                    else
                        if (_result instanceof Boolean)
                        {
                            _compareResult = compareBoolean(new Boolean(
                                        _string.equals(TRUE)), (Boolean) _result);

                            return new Integer(_compareResult);
                        }
                        else
                            if (_result instanceof Integer)
                            {
                                _compareResult = compareInteger(new Integer(
                                            Integer.parseInt(_string)), (Integer) _result);

                                return new Integer(_compareResult);
                            }
                            else
                                if (_result instanceof Long)
                                {
                                    _compareResult = compareLong(new Long(
                                                Long.parseLong(_string)), (Long) _result);

                                    return new Integer(_compareResult);
                                }
                                else
                                    if (_result instanceof Date)
                                    {
                                        return compareDate(_string, (Date) _result);
                                    }
                                    else
                                    {
                                        throw new PromoException(
                                            "Not valid type." + _result.getClass());
                                    }
    }

    public void set(String propertyName, Object value)
    {
        this.data.set(propertyName, value);
    }

    /**
     * Retorna el resultado del Split si el saldo es suficiente, o la cantidad de saldo
     * de la property ORIGINAL
     * 
     * @param _attribute Property y/o atributo del item correspondiente a la delta de la
     *            promocion.
     * @param _max Cantidad maxima a tomar.
     * 
     * @return TransactionElement Si se realizó el split OK devuelve el nuevo elemento, si
     *         no devuelve el saldo del mismo.
     * 
     * @throws PromoException
     */
    public TransactionElement getElement(String _attribute, DecimalNumber _max)
        throws PromoException
    {
        // Splits off at most _max from the current measure. With actual 5 and max 3, it splits 3.
        // With actual 2 and max 3, it splits all 2.
        DecimalNumber _actual = new DecimalNumber(elementSessionHelper.getMeasure(data,
                    _attribute));

        // Tomo el minimo valor entre actual y max para obtener el split/clone a usar
        DecimalNumber _toGet = _actual.compareTo(_max) < 0 ? _actual
                                                           : _max;

        DynaBean _data = elementSessionHelper.split(data, _attribute,
                new DecimalNumber(_toGet));
        // The split element shares this element's helper, so its measures can be read right away.
        TransactionElement _te = new TransactionElement(_data);
        _te.setElementSessionHelper(elementSessionHelper);

        return _te;
    }

    /**
     * Retorna un element que no cambia lo que el helper maneja, usado en casos de donde
     * satisface un criterio y ademas evalua deltas que puede ser parte de un split o de
     * otro element, ejemplo de uso: regalo y rebaja en un compro si aniversario. (regalo
     * de 3 consumo 1 lo rebaja 1 lo satisface #3).
     * 
     * @return Object
     * 
     * @throws PromoException
     */
    public Object getElement() throws PromoException
    {
        // Requires the helper to be an ItemSessionHelper; any other helper throws
        // ClassCastException. The clone does not go through a split, so the helper's balances are
        // not changed.
        TransactionElement _te = new TransactionElement(((ItemSessionHelper) elementSessionHelper)
                .cloneBean(this.data));
        _te.setElementSessionHelper(elementSessionHelper);

        return _te;
    }

    /**
     * Devuelve el saldo actual en una propiedad numerica particular.
     * 
     * @param _attribute Property y/o atributo del item correspondiente a la delta de la
     *            promocion.
     * 
     * @return DecimalNumber Saldo actual del elemento.
     */
    public DecimalNumber getActual(String _attribute)
    {
        return elementSessionHelper.getActual(this.data, _attribute);
    }

    /**
     * Compara un Strings enviados.
     * 
     * @param _string1 String uno a comparar.
     * @param _string2 String dos a comparar.
     * 
     * @return int Cero si ambas propiedades tienen el mismo valor, resto de los casos
     *         devuelve 1 ó -1.
     */
    private static int compareString(String _string1, String _string2)
    {
        // String.compareTo returns the character or length difference, so the magnitude can exceed
        // 1. Callers rely only on the sign or on zero.
        return _string1.compareTo(_string2);
    }

    /**
     * Compara dos dobles.
     * 
     * @param _double1 Doble uno a  comparar.
     * @param _double2 Doble dos a  comparar.
     * 
     * @return int Cero si ambas propiedades tienen el mismo valor, resto de los casos
     *         devuelve 1 ó -1.
     */
    private static int compareDouble(Double _double1, Double _double2)
    {
        return _double1.compareTo(_double2);
    }

    /**
     * Compara dos enteros.
     * 
     * @param _integer1 Entero uno a  comparar.
     * @param _integer2 Entero dos a  comparar.
     * 
     * @return int Cero si ambas propiedades tienen el mismo valor, resto de los casos
     *         devuelve 1 ó -1.
     */
    private static int compareInteger(Integer _integer1, Integer _integer2)
    {
        return _integer1.compareTo(_integer2);
    }

    /**
     * Compara dos flotantes.
     * 
     * @param _float1 Flotante uno a  comparar.
     * @param _float2 Flotante dos a  comparar.
     * 
     * @return int Cero si ambas propiedades tienen el mismo valor, resto de los casos
     *         devuelve 1 ó -1.
     */
    private static int compareFloat(Float _float1, Float _float2)
    {
        return _float1.compareTo(_float2);
    }

    /**
     * Compara dos long.
     * 
     * @param _long1 Long uno a  comparar.
     * @param _long2 Long dos a  comparar.
     * 
     * @return int Cero si ambas propiedades tienen el mismo valor, resto de los casos
     *         devuelve 1 ó -1.
     */
    private static int compareLong(Long _long1, Long _long2)
    {
        return _long1.compareTo(_long2);
    }

    /**
     * Compara dos booleanos.
     * 
     * @param _boolean1 BOOLEANO uno a  comparar.
     * @param _boolean2 BOOLEANO dos a  comparar.
     * 
     * @return int Cero si ambas propiedades tienen el mismo valor, 1 en otro caso.
     */
    private static int compareBoolean(Boolean _boolean1, Boolean _boolean2)
    {
        return _boolean1.booleanValue() == _boolean2.booleanValue() ? 0
                                                                    : 1;
    }

    /**
     * Compara una fecha en formato dd/MM/yyyy con una fecha dada.
     * 
     * @param fecha1 Fecha en texto con formato dd/MM/yyyy.
     * @param _result Fecha a comparar.
     * 
     * @return -1, 0 o 1 segun la primera fecha sea anterior, igual o posterior; null si
     *         _result es null.
     * 
     * @throws PromoException Si la fecha no se puede parsear.
     */
    private static Integer compareDate(String fecha1, Date _result)
        throws PromoException
    {

        if (_result == null)
            return null;

        int response = 0;
        // A new SimpleDateFormat on every call, since instances of that class must not be shared
        // across threads. The parsed date is midnight of that day, so a _result later on the same
        // day compares as -1.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

        try
        {
            Date d1 = df.parse(fecha1);

            if (d1.before(_result))
            {
                response = -1;
            }
            else
                if (d1.after(_result))
                {
                    response = 1;
                }

        }
        catch (ParseException e)
        {
            throw new PromoException("Error parsing date: " + fecha1, e);
        }

        return new Integer(response);
    }

    public void setElementSessionHelper(ElementSessionHelper helper)
    {
        elementSessionHelper = helper;
    }

    /**
     * Agrega a la session las copias de los beans de los elementos dados.
     * 
     * @param _pwd
     * @param _comboList
     * 
     * @throws PromoException
     */
    public static void buildPromotionWorkData(PromotionWorkData _pwd, List _comboList)
        throws PromoException
    {
        // An empty list leaves the session untouched. The first element's helper serves the whole
        // list, so every element must belong to the same kind of session data.
        if (_comboList.size() == 0)
        {
            return;
        }

        //Tomo el primero y sigo el patron de uno en uno...
        ElementSessionHelper _esh = ((TransactionElement) _comboList.get(0)).elementSessionHelper;

        Iterator _iterator = _comboList.iterator();
        ArrayList _beanList = new ArrayList(_comboList.size());

        while (_iterator.hasNext())
        {
            DynaBean _data = ((TransactionElement) _iterator.next()).data;
            _beanList.add(_data);
        }

        // Only the beans are passed to the helper, not the wrapping elements.
        _beanList.trimToSize();
        _esh.addCopyBeanList(_beanList, _pwd.getPrivateInputData());
    }

    /**
     * Todos deberian pertenecer al mismo tipo de objeto.
     * 
     * @param pwd
     * @param _comboList
     * 
     * @throws PromoException
     */
    public static void consumeElements(PromotionWorkData pwd, List _comboList)
        throws PromoException
    {
        // Same first-helper rule as buildPromotionWorkData. Mixed kinds in one list would be
        // consumed by the wrong helper.
        if (_comboList.size() == 0)
        {
            return;
        }

        //Tomo el primero y sigo el patron de uno en uno...
        ElementSessionHelper _esh = ((TransactionElement) _comboList.get(0)).elementSessionHelper;

        Iterator _iterator = _comboList.iterator();
        ArrayList _beanList = new ArrayList(_comboList.size());

        while (_iterator.hasNext())
        {
            DynaBean _data = ((TransactionElement) _iterator.next()).data;
            _beanList.add(_data);
        }

        _beanList.trimToSize();
        _esh.addConsumptionsFromBeanList(_beanList, pwd.getPrivateInputData());
    }

    /**
     * Deshace consumos aplicados a la session para los items de la lista dada.
     * 
     * @param pwd
     * @param _comboList
     * 
     * @throws PromoException
     */
    public static void rollbackConsumptions(PromotionWorkData pwd, List _comboList)
        throws PromoException
    {
        // Mirror of consumeElements; the same list should be passed to undo those consumptions.
        if (_comboList.size() == 0)
        {
            return;
        }

        //Tomo el primero y sigo el patron de uno en uno...
        ElementSessionHelper _esh = ((TransactionElement) _comboList.get(0)).elementSessionHelper;

        Iterator _iterator = _comboList.iterator();
        ArrayList _beanList = new ArrayList(_comboList.size());

        while (_iterator.hasNext())
        {
            DynaBean _data = ((TransactionElement) _iterator.next()).data;
            _beanList.add(_data);
        }

        _beanList.trimToSize();
        _esh.rollbackConsumptionsFromBeanList(_beanList,
            pwd.getPrivateInputData());
    }

    /**
     * Put every element of each repeat of aquantum as a separate element on the
     * assigned set (quantum).
     * 
     * @param _comboList
     * @param _listMap
     */
    public static void buildLists(List _comboList, Map _listMap)
    {
        // Assumes a non-empty list whose elements all share the first element's helper kind.
        ElementSessionHelper _esh = ((TransactionElement) _comboList.get(0)).elementSessionHelper;

        // La clave de la lista depende del tipo de helper de la session
        String _key = null;

        // isAssignableFrom also accepts helper subclasses. A helper of none of these four kinds
        // leaves the key null.
        if (ItemSessionHelper.class.isAssignableFrom(
                _esh.getClass()))
        {
            _key = "item";
        }
        else
            if (CouponSessionHelper.class.isAssignableFrom(_esh.getClass()))
            {
                _key = "coupon";
            }
            else
                if (CustomerSessionHelper.class.isAssignableFrom(_esh.getClass()))
                {
                    _key = "customer";
                }
                else
                    if (PaymentSessionHelper.class.isAssignableFrom(_esh.getClass()))
                    {
                        _key = "payment";
                    }

        ((List) _listMap.get(_key)).addAll(_comboList);
    }

    /**
     * Retorna una copia del item con una property deseada en 0, generalmente usado para
     * los deltas positivos del free. Se puede llegar a usar tambien para dar metodos para
     * reweight.
     * 
     * @param _bFlag Indica si se loguea el resto del ticket como operation.
     * 
     * @return TransactionElement Elemento copiado.
     * 
     * @throws PromoException Si ocurre un error dentro de la session
     */
    public TransactionElement copyWithCopyElement(boolean _bFlag)
        throws PromoException
    {
        // The helper may return no bean, for example when there is nothing to copy. In that case
        // this returns null rather than an element wrapping null.
        TransactionElement _result = new TransactionElement(elementSessionHelper.buildCopyElement(
                    this.data, _bFlag));

        if (_result.data == null)
        {
            return null;
        }

        _result.setElementSessionHelper(elementSessionHelper);

        return _result;
    }

    /**
     * @return ElementDataBean
     */
    public ElementDataBean buildElementDataBean()
    {
        return elementSessionHelper.buildElementDataBean(data);
    }
    
    public String getContentType() throws PromoException {
    	return elementSessionHelper.getContentType();
    }
}
