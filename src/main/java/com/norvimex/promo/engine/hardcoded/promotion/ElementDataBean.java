package com.norvimex.promo.engine.hardcoded.promotion;

/** 
 * Bean class that contains the atributes information of the transaction elements.
 */
public abstract class ElementDataBean
{
    /**
     * Shared by every element bean; kept as a string, with no parsing or validation here.
     */
    private String sequence;

    public ElementDataBean()
    {
        super();
    }
    
    /**
     * Get method for the properties String sequence.
     * @return Value of the properties String sequence.
     */
    public String getSequence()
    {
        return this.sequence;
    }

    /**
     * Set method for the properties String sequence.
     * @param _sequenceString New value for the properties String sequence.
     */
    public void setSequence(String _sequenceString)
    {
        this.sequence = _sequenceString;
    }

}
