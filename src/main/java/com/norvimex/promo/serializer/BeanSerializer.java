package com.norvimex.promo.serializer;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.synthesis.util.NotFoundException;
import ar.com.synthesis.util.NotValidException;

import com.norvimex.promo.serializer.config.AttributeParameter;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.beanutils.DynaBean;
import org.w3c.dom.Document;

/**
 * Writes a DynaBean tree as XML. Each bean's "property" map becomes attributes and its "children"
 * list becomes content. With configuration disabled, which is the default, bean class names are
 * the tag names and the property map gives attribute order. After enableConfiguration, names,
 * attribute order and emptiness come from the Condition.
 */
public class BeanSerializer extends SerializerStack {

    /*
     * Element children List
     */
    public static final String CHILD_LIST_NAME = "children";

    /*
     * Name of the map for the attributes of the xml element
     */
    private static final String PROPERTY_MAP_NAME = "property";

    /*
     * Configuration used to map element names and attributes
     */
    private Condition condition = null;

    /*
     * Whether the configuration is used for the mapping
     */
    private boolean configurationEnabled = false;

    /*
     * Special Characters and their Entities
     */

    // Turns special XML-specific characters into their entity counterparts, so that the string is XML-safe.
    private static final char[] XML_QUOT = new char[] { '&', 'q', 'u', 'o', 't', ';' };

    private static final char[] XML_GT = new char[] { '&', 'g', 't', ';' };

    private static final char[] XML_LT = new char[] { '&', 'l', 't', ';' };

    private static final char[] XML_AMP = new char[] { '&', 'a', 'm', 'p', ';' };

    private static final char[] XML_APOS = new char[] { '&', 'a', 'p', 'o', 's', ';' };

    // create a buffer for the coverter.
    private char[] outputBuffer = null;

    /**
     * A Condition is needed even with configuration disabled, since traverseMsg rejects a null
     * one.
     */
    public BeanSerializer(Condition condition) {
        super();
        this.condition = condition;
    }

    /**
     * Call the traverseMsg method.
     * 
     * @param DynaBean
     *            the object with the information whom need to serialized
     * @return String the XML corresponding to the message
     * @see traverseMsg
     */
    public String serialize(final DynaBean _beanToSerialize) {
        // Output accumulates in the inherited buffer, so a second call appends a second document
        // after the first unless reset is called in between.
        traverseMsg(_beanToSerialize);
        return super.toString();
    }

    /**
     * Traverse the object and recursive build the corresponding xml elements.
     * 
     * @param DynaBean
     *            the object with the information wich neet to serialized.
     */
    protected void traverseMsg(final DynaBean _element) {

        if (_element == null)
            throw new NullPointerException("the parameter can't be null\n");

        if (condition == null)
            throw new NullPointerException("the configuration must be readed");

        String _elementName = _element.getDynaClass().getName();
        String _elementXmlName = null;
        String _attributesString = null;
        boolean _emptyContent = false;

        // Validation errors are only printed and processing continues with the values reached so
        // far. A configuration error stops the serialization.
        try {
            _elementXmlName = mapElementName(_elementName);
            _emptyContent = isEmptyContent(_element);

        }
        catch (ConfigurationException _configurationException) {
            System.err.println(" traverseMsg :" + _configurationException);
            throw new IllegalStateException(" traverseMsg :" + _configurationException);
        }
        catch (NotValidException _notValidException) {
            _notValidException.printStackTrace();
        }

        // There is a new Element Level
        _attributesString = formatAttributes(_element, _elementName);

        // Decide wheter is a end of recursion or we ara in a deepest level of the tree
        if (_emptyContent) {
            //Means that there is no children, so it's a last Element.
            this.closedElement(_elementXmlName + _attributesString);
            return;

        }

        // open tag for a new level of xml elements
        this.openElement(_elementXmlName, _attributesString);

        // Only non-empty elements reach this point. With configuration disabled, a missing
        // children list has already thrown NullPointerException in isEmptyContent.
        if (_element.get(CHILD_LIST_NAME) != null) {

            int _iChildListSize = ((LinkedList) _element.get(CHILD_LIST_NAME)).size();

            for (int _i = 0; _i < _iChildListSize; _i++) {

                // A null entry throws NullPointerException at getClass. Entries that are not a
                // String, Document or DynaBean are skipped without output.
                Object _childObject = _element.get(CHILD_LIST_NAME, _i);

                /*
                 * The child can be a String (text), a Document or a DynaBean. It calls itself when
                 * the current object is a DynaBean. When it's a String there aren't childs, so it
                 * isn't called recursively.
                 */
                if (_childObject.getClass().equals(String.class)) {
                    
                    this.addText((String) _childObject, true, true);
                    
                    
                } else if (Document.class.isAssignableFrom(_childObject.getClass())) {
                    /*
                     * Document field, we need to extract the content to add it to the MessageXML
                     */

                    String _ident = "no";
                    // The embedded document follows this serializer's indentation flag, but it is
                    // inserted without the current nesting prefix or a trailing line break.
                    if (this.isIdentationActive()) {

                        _ident = "yes";
                    }

                    try {
                        this.addText(transformDocumentXML(_childObject, _ident).toString("UTF-8"), false, false);
                    }
                    catch (UnsupportedEncodingException _unsupportedEncodingException) {
                        throw new IllegalStateException(_unsupportedEncodingException.toString());
                    }

                } else if (DynaBean.class.isAssignableFrom(_childObject.getClass())) {
                    this.traverseMsg((DynaBean) _childObject);

                }

            }

            this.closeElement();
            return;
        } else {
            throw new NullPointerException("There aren't childrens Collection for a " + _elementName
                    + ": <" + _elementXmlName + " " + _attributesString + " >");
        }

    }//traverseMsg

    /**
     * Transform an XML Document
     * 
     * @param _childObject
     *            the Object
     * @param _indentationFlagString
     *            the indentation flag string
     * @return a ByteArrayOutputStream
     * @throws TransformerFactoryConfigurationError
     */
    private ByteArrayOutputStream transformDocumentXML(Object _childObject,
            String _indentationFlagString) throws TransformerFactoryConfigurationError {

        ByteArrayOutputStream _byteArrayOutputStream = new ByteArrayOutputStream();

        try {

            DOMSource _source = new DOMSource((Document) _childObject);
            StreamResult _result = new StreamResult(_byteArrayOutputStream);
            TransformerFactory _transFactory = TransformerFactory.newInstance();
            Transformer _transformer = _transFactory.newTransformer();
            // The declaration is left out because the document becomes a fragment inside the
            // enclosing message.
            _transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            _transformer.setOutputProperty(OutputKeys.INDENT, _indentationFlagString);
            _transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "4");
            _transformer.transform(_source, _result);
        }
        catch (Exception e) {
            // Any transformation failure is printed and whatever was written so far is returned,
            // possibly nothing.
            e.printStackTrace();
        }

        return _byteArrayOutputStream;// end transformDocumentXML
    }

    /**
     * Make "property1="value1" property2="value2"" format. Setting the value and adding quotes when needs them
     * 
     * @param _element
     *            the element with the property names and correspondents values
     * @param _elementName
     *            the name of the element
     * @return String (property1="value1" property2="value2")
     */
    private String formatAttributes(DynaBean _element, String _elementName) {

        StringBuffer _stringBuffer = new StringBuffer();
        String[] _aKeyString = null;
        HashMap _attributeHashMap = new HashMap();
        Iterator _attributeConfigIterator = null;

        try {
            //If the configuration is not active then behaves like the previous Serilizer.
            if (!configurationEnabled)
                return formatAttributesConfigDisabled(_element);

            _attributeConfigIterator = condition.getParameters(_elementName).iterator();

            // Sized on all parameters, so entries that are not AttributeParameter leave null
            // slots.
            _aKeyString = new String[condition.getParameters(_elementName).size()];

            while (_attributeConfigIterator.hasNext()) {

                Object _object = _attributeConfigIterator.next();
                if (!(_object instanceof AttributeParameter))
                    continue;

                AttributeParameter _auxEntry = (AttributeParameter) _object;

                String _auxString = _auxEntry.getName();

                // "children" and "property" hold the bean's own structure and cannot be mapped as
                // attributes. The error is printed and the remaining parameters are not read.
                if (_auxString.equals(CHILD_LIST_NAME) || _auxString.equals(PROPERTY_MAP_NAME))
                    throw new NotValidException("AttributeParameter mapped to children");
                else {

                    // Order is 1-based: an order of 2 lands in slot 1. An order of 0 or above the
                    // parameter count throws ArrayIndexOutOfBoundsException, and a repeated order
                    // overwrites the earlier name.
                    _aKeyString[_auxEntry.getIntOrder() - 1] = _auxString;
                    _attributeHashMap.put(_auxString, _auxEntry.getMapping());
                }
            }
        }
        catch (NotFoundException _notFoundException) {
            _notFoundException.printStackTrace();
            return _stringBuffer.toString();
        }
        catch (NotValidException _notValidException) {
            _notValidException.printStackTrace();
        }
        /*
         * En este punto se tiene el mapeo entre la key y el valor propio del nombre xml, y un array con las claves
         * ordenadas.
         */
        String _string = null;

        for (int _i = 0; _i < _aKeyString.length; _i++) {

            // Properties the bean does not hold are skipped; the rest are written under their
            // mapped XML name.
            _string = (String) _element.get(PROPERTY_MAP_NAME, _aKeyString[_i]);
            if (_string != null) {
                _stringBuffer.append(" " + _attributeHashMap.get(_aKeyString[_i]) + "=\"" + transformToXML(_string)
                        + "\"");
            }
            _string = null;
        }

        return _stringBuffer.toString();
    }//formatAttributes

    /**
     * Make "property1="value1" property2="value2"" format. Setting the value and adding quotes when needs them
     * <br>
     * This method force the old behaviour.
     * 
     * @param _element
     *            the element with the property names and correspondents values
     * @return String (property1="value1" property2="value2")
     */
    private String formatAttributesConfigDisabled(DynaBean _element) {

        StringBuffer _stringBuffer = new StringBuffer();

        // Attribute order follows the property map's iteration order.
        Iterator _propetiesIterator = ((Map) _element.get(PROPERTY_MAP_NAME)).entrySet().iterator();

        while (_propetiesIterator.hasNext()) {

            Map.Entry _entry = (Map.Entry) _propetiesIterator.next();
            String _string = (String) _entry.getValue();
            // Null values and the literal text "null" in any letter case are left out.
            if (_string != null && !_string.equalsIgnoreCase("null")) {

                _string = transformToXML(_string);//transforms special XML-specific characters
                _stringBuffer.append(" " + (String) _entry.getKey() + "=\"" + _string + "\"");
            }
        }
        return _stringBuffer.toString();
    }//formatAttributes

    /**
     * Get the mapping name of the element if exits else return the <code>_elementName</code>. Method to be used to
     * comply the real behaviour of the old BeanSerialize.
     * 
     * @param _elementName
     *            the name of the element to map.
     * @return the mapped name of the element if exist otherwise return <code>_elementName</code> String.
     * @throws ConfigurationException
     */
    private String mapElementName(String _elementName) throws ConfigurationException {
        //If the configuration is not active then behaves like the previous Serilizer.

        String _elementXmlName = null;

        if (!configurationEnabled)
            return _elementName;

        // The tag name is read from the key "<beanName>@mapping"; a missing entry is a
        // configuration error.
        _elementXmlName = condition.getParameterCollectionField(_elementName + "@" + "mapping");

        //Problema de configuracion, no existe el campo para el mapeo.
        if (_elementXmlName == null)
            throw new ConfigurationException("The name mapping operation returns null for : "
                    + _elementName);

        return _elementXmlName;

    }//mapElementName

    /**
     * Get from the condition if the _elementName field is emptyContent
     * 
     * @param _element
     *            value to check if it is empty content
     * @return "true" if the content is empty and false in another case
     * @throws NotValidException
     */
    private boolean isEmptyContent(DynaBean _element) throws ConfigurationException,
            NotValidException {

        String _elementName = _element.getDynaClass().getName();
        boolean _emptyContent;

        // Without configuration, an element is empty exactly when its children list is empty.
        if (!configurationEnabled)
            return ((List) _element.get(CHILD_LIST_NAME)).isEmpty();

        // Read from "<beanName>@emptyContent"; only exactly "true" or "false" is accepted.
        String _emptyContentString = condition.getParameterCollectionField(_elementName + "@"
                + "emptyContent");
        if (_emptyContentString.equals("false"))
            _emptyContent = false;
        else if (_emptyContentString.equals("true"))
            _emptyContent = true;
        else
            throw new NotValidException(" 'emptyContent' must be true or false. ");

        return _emptyContent;
    }

    public void enableConfiguration() {
        configurationEnabled = true;
    }

    public void disableConfiguration() {
        configurationEnabled = false;
    }

    /**
     * Turns special XML-specific characters into their entity counterparts, so that the string is XML-safe.
     * 
     * @param _string
     *            the string to escape (should not be null).
     * @return the escaped string.
     */
    private String transformToXML(String _string) {
        // Two passes: the first measures the escaped length, the second fills the buffer. Example:
        // "a<b" measures 1 + 4 + 1 = 6 chars and becomes "a&lt;b".
        char[] _buffer = _string.toCharArray();
        int _pos = 0;
        for (int _idx = 0; _idx < _buffer.length; _idx++) {
            char _c = _buffer[_idx];
            switch (_c) {
            case '<':
                _pos += XML_LT.length;
                break;
            case '>':
                _pos += XML_GT.length;
                break;
            case '&':
                _pos += XML_AMP.length;
                break;
            case '"':
                _pos += XML_QUOT.length;
                break;
            case '\'':
                _pos += XML_APOS.length;
                break;
            default:
                _pos++;
            }
        }
        // The buffer is kept between calls and only ever grown, so one instance must not escape
        // strings from two threads at once. The extra slot is never written.
        if ((outputBuffer == null) || (outputBuffer.length < (_pos + 1))) {
            outputBuffer = new char[_pos + 1];
        }
        _pos = 0;
        for (int _idx = 0; _idx < _buffer.length; _idx++) {
            char _c = _buffer[_idx];
            switch (_c) {
            case '<':
                System.arraycopy(XML_LT, 0, outputBuffer, _pos, XML_LT.length);
                _pos += XML_LT.length;
                break;
            case '>':
                System.arraycopy(XML_GT, 0, outputBuffer, _pos, XML_GT.length);
                _pos += XML_GT.length;
                break;
            case '&':
                System.arraycopy(XML_AMP, 0, outputBuffer, _pos, XML_AMP.length);
                _pos += XML_AMP.length;
                break;
            case '"':
                System.arraycopy(XML_QUOT, 0, outputBuffer, _pos, XML_QUOT.length);
                _pos += XML_QUOT.length;
                break;
            case '\'':
                System.arraycopy(XML_APOS, 0, outputBuffer, _pos, XML_APOS.length);
                _pos += XML_APOS.length;
                break;
            default:
                outputBuffer[_pos++] = _c;
            }
        }
        return (new String(outputBuffer, 0, _pos));
    }

}//BeanSerializer
