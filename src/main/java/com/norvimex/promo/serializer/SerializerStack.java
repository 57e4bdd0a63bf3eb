package com.norvimex.promo.serializer;

import java.util.Stack;

/**
 * Base Serialize class that use a Stack to set the identation as new elements appear in the road.
 */

public class SerializerStack {

    /*
     * xml output string
     */
    private StringBuffer stringBuffer = new StringBuffer();

    /*
     * Element names Stack to link identation level with pats names stack
     */
    private Stack patternStack = new Stack();

    /*
     * Level of current nesting status
     */
    private int nestingLevel = 0;

    /*
     * indentation active flag
     */
    private boolean identationActive = false;

    /*
     * the identation content (spaces)
     */
    private String IDENTATION = "    ";

    /*
     * carriage return & line feed
     */
    private String crlf = "\r\n";

    public SerializerStack() {
        super();
    }//constructor

    /**
     * Reset all internals of the class.
     */
    public void reset() {

        // The indentation text and line ending are kept; only output, level, flag and open
        // elements are cleared.
        stringBuffer = new StringBuffer();
        nestingLevel = 0;
        identationActive = false;
        patternStack.clear();

    }

    public String getIdentation() {
        return IDENTATION;
    }

    public void setIdentation(String _identation) {
        IDENTATION = _identation;
    }

    /**
     * Get the level of nesting of the writer. Use for identation (uses in util method identation() )
     * 
     * @return int the level of nesting of the writer
     */
    public int getNestingLevel() {

        return nestingLevel;
    }

    /**
     * Indicates if identation is activated or deactivated
     */

    public boolean isIdentationActive() {

        return identationActive;
    }
    
    /**
     * Increases the level of nesting counter.
     */
    protected void incrementLevel() {

        if (nestingLevel < Integer.MAX_VALUE)
            nestingLevel++;

    }

    /**
     * Decrease the level of nesting counter.
     */
    protected void decrementLevel() {

        // The level never drops below zero, so an extra endElement writes its tag at column zero
        // instead of failing.
        if (nestingLevel > 0)
            nestingLevel--;

    }

    
    /**
     * Set's the indentation activation flag.
     * 
     * @param _bIndentation
     *            if true activate the indentation.
     */
    public void setIndentation(boolean _bIndentation) {
        identationActive = _bIndentation;
    }
    
    /**
     * Deactivates the indentation.
     */
    public void disableIdentation(){
        identationActive = false;
    }
    
    
    /**
     * Adds an identation at the beggining of the current line.
     */
    protected void identation() {

        if (identationActive)
            for (int _i = 0; _i < nestingLevel; _i++) {
                stringBuffer.append(IDENTATION);
            }//for
    }

    /**
     * Adds the xml <element> token.
     * 
     * @param element the element to add to the string
     * @return SerializerStack the instance
     */
    public SerializerStack beginElement(String _element) {

        // Indents before raising the level, so the opening tag sits at the parent's depth and its
        // children one step deeper.
        identation();
        stringBuffer.append("<").append(_element).append(">").append(crlf);
        incrementLevel();
        return this;

    }// beginElement

    /**
     * Adds the xml </element> token.
     * 
     * @param element the element to add to the string
     * @return SerializerStack the  instance
     */
    public SerializerStack endElement(String _element) {

        // The level drops before indenting so the closing tag lines up with its opening tag.
        // Example: an element opened at level 2 with four-space indentation has its opening tag at
        // 8 spaces, its children at 12 and its closing tag back at 8.
        decrementLevel();
        identation();
        stringBuffer.append("</").append(_element).append(">").append(crlf);
        return this;

    }//endElement

    /**
     * Adds the xml full close tag token.
     * 
     * @param element the element to add to the string
     * @return SerializerStack the  instance
     */
    public SerializerStack closedElement(String _element) {

        // A self-closing tag leaves the level and the pattern stack unchanged.
        identation();
        stringBuffer.append("<").append(_element).append("/>").append(crlf);
        return this;

    }// closedElement

    /**
     * Adds the xml opentag token.
     * 
     * @param _pattern the pattern to push to the stack and to form the member of the tag
     * @return SerializerStack the  instance
     */
    public SerializerStack openElement(String _pattern) {
        return openElement(_pattern, null);
    }// openElement

    /**
     * Adds the xml opentag token.
     * 
     * @param _pattern the pattern to push to the stack and to form the member of the tag
     * @param _attributes the extra attributes to write, the string must contain every character to add without 
     * any delimiter
     * @return SerializerStack the  instance
     */
    public SerializerStack openElement(String _pattern, String _attributes) {
        StringBuffer _buffer = new StringBuffer(_pattern);

        // Only the bare pattern is pushed, so the matching closing tag never carries the
        // attributes.
        patternStack.push(_pattern);

        if (_attributes != null)
            _buffer.append(_attributes);

        beginElement(_buffer.toString());

        return this;

    }

    /**
     * PopElement pop from the <c>PatternStack</c> the name and use it to add the closing tag
     * 
     * @return SerializerStack the  instance
     */
    public SerializerStack closeElement() {

        // Throws EmptyStackException when no element is open.
        String _pattern = (String) patternStack.pop();

        return endElement(_pattern);

    }

    /**
     * Closes every open element down to and including <code>_pattern</code>; does nothing if it is not open
     * 
     * @param _pattern
     * @return SerializerStack the  instance
     */
    public SerializerStack closeElement(String _pattern) {

        //  element is not already open for closing 
        if (!patternStack.contains(_pattern)) {

            return this;
        }

        // Pops until the named element is on top, then closes it too. When the same name is open
        // more than once, the innermost one stops the loop.
        while (!getCurrentElementOpenPattern().equals(_pattern)) {
            closeElement();
        }

        closeElement();
        return this;

    }//closeElement

    /**
     * getCurrentElementOpenPattern peeks the <c>PatternStack</c> but adds nothing to the string
     * 
     * @return String
     */
    public String getCurrentElementOpenPattern() {

        String _pattern = null;
        if (!(patternStack.isEmpty()))
            _pattern = new String((String) patternStack.peek());

        return _pattern;
    }//getCurrentElementOpenPatter

    public String toString() {

        return stringBuffer.toString();

    }

    /**
     * @return byte[]
     */
    public byte[] toArrayByte() {
        // Uses the platform default charset, so non-ASCII text may encode differently between
        // machines.
        return stringBuffer.toString().getBytes();
    }


    /**
     * @param _text = String
     */
    public void addText(String _text, boolean _bIdent, boolean _bNewLine) {

        // Text is appended as given, without escaping; indentation and the line break are chosen
        // per call.
        if (_bIdent)
            identation();

        stringBuffer.append(_text);
        if (_bNewLine)
            stringBuffer.append(crlf);

    }// addText
}
