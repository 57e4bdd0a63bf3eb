package com.norvimex.promo.messaging.suggestion;

public class PromoRequestMessage extends com.norvimex.promo.messaging.PromoRequestMessage {

    /**
     * Constructor
     */
    public PromoRequestMessage() {
        super();
        // Replaces the header built by the superclass with this package's subclass. Every cast to
        // PromoRequestHeader in this class depends on it, so it must stay before the setters
        // below.
        this.promoRequestHeader = new PromoRequestHeader();
        promoRequestHeader.setMsgVersion("2.6");
        promoRequestHeader.setEvaluate(false);
        promoRequestHeader.setResponse(false);
        promoRequestHeader.setBoolVoidTrx(false);
        promoRequestHeader.setInitTrx(false);
        
        // The string forms mirror the boolean flags set above, so both start as "false".
        promoRequestHeader.setStrEvaluate("false");
        promoRequestHeader.setStrInitTrx("false");
        promoRequestHeader.setStrResponse("false");
        promoRequestHeader.setVoidTrx("false");
        promoRequestHeader.setVoidTrx("false");
        
        //sugerencia
        ((PromoRequestHeader)promoRequestHeader).setSuggest(false);
        ((PromoRequestHeader)promoRequestHeader).setStrSuggest("false");
    
        ((PromoRequestHeader)promoRequestHeader).setSuggestPerType(false);
        ((PromoRequestHeader)promoRequestHeader).setStrSuggestPerType("false");

        ((PromoRequestHeader)promoRequestHeader).setSuggestExtended(false);
        ((PromoRequestHeader)promoRequestHeader).setStrSuggestExtended("false");
    }

    /**
     * Gets the suggest per type.
     * 
     * @return the suggest per type.
     */
    public String getSuggestPerType() {
        // Returns the string form, not the boolean; getBooleanSuggestPerType gives the flag.
        return ((PromoRequestHeader) promoRequestHeader).getStrSuggestPerType();
    }

    /**
     * Sets the suggest per type.
     * 
     * @param suggestValue the value to insert
     */
    public void setSuggestPerType(String suggestValue) {
        ((PromoRequestHeader)promoRequestHeader).setStrSuggestPerType(suggestValue);
        // Only the exact, case-sensitive "true" sets the flag; "TRUE", "yes" or an empty string
        // give false. A null value throws NullPointerException after the null string has already
        // been stored, leaving the pair out of step.
        if(suggestValue.equals("true")){
            ((PromoRequestHeader) promoRequestHeader).setSuggestPerType(true);
        } else {
            ((PromoRequestHeader) promoRequestHeader).setSuggestPerType(false);
        }
        
    } 
    
    /**
     * The valor of atribute suggestPerType founded on the promoRequestHeader.
     * 
     * @return boolean the value of attribute suggestPerType.
     */
    public boolean getBooleanSuggestPerType() {
        return (((PromoRequestHeader) promoRequestHeader).isSuggestPerType());
    }
    /**
     * Gets the suggest.
     * 
     * @return the suggest.
     */
    public String getSuggest() {
        return ((PromoRequestHeader) promoRequestHeader).getStrSuggest();
    }

    /**
     * Sets the suggest.
     * 
     * @param suggestValue the value to insert
     */
    public void setSuggest(String suggestValue) {
        ((PromoRequestHeader)promoRequestHeader).setStrSuggest(suggestValue);
        // Same rule as setSuggestPerType: only "true" enables, and null throws after the string is
        // stored.
        if(suggestValue.equals("true")){
            ((PromoRequestHeader) promoRequestHeader).setSuggest(true);
        } else {
            ((PromoRequestHeader) promoRequestHeader).setSuggest(false);
        }
    } 
    /**
     * The valor of atribute suggest founded on the promoRequestHeader.
     * 
     * @return boolean the value of attribute suggest.
     */
    public boolean getBooleanSuggest() {
        return (((PromoRequestHeader) promoRequestHeader).isSuggest());
    }
    
    /**
     * Sets the atribute suggest seq.
     * @param suggestSeq
     */
    public void setSuggestSeq(String suggestSeq) {
        ((PromoRequestHeader) promoRequestHeader).setSuggestSeq(suggestSeq);
    }
    
    /**
     * Return the value of attribute suggest seq
     * @return
     */
    public String getSuggestSeq() {
        return ((PromoRequestHeader) promoRequestHeader).getSuggestSeq();
    }
    
    /**
     * Sets the atribute suggest filter type.
     * @param suggestFilterType
     */
    public void setSuggestFilterType(String suggestFilterType) {
        ((PromoRequestHeader) promoRequestHeader).setSuggestFilterType(suggestFilterType);
    }
    
    /**
     * Return the value of attribute suggest filter type
     * @return
     */
    public String getSuggestFilterType() {
        return ((PromoRequestHeader) promoRequestHeader).getSuggestFilterType();
    }
    
    /**
     * Sets the atribute suggest seq type. 
     * @param suggestSeqType
     */
    public void setSuggestSeqType(String suggestSeqType) {
        ((PromoRequestHeader) promoRequestHeader).setSuggestSeqType(suggestSeqType);
    }
    
    /**
     * Return the value of attribute suggest seq type
     * @return
     */
    public String getSuggestSeqType() {
        return ((PromoRequestHeader) promoRequestHeader).getSuggestSeqType();
    }
    
    /**
     * Sets the suggest extended.
     * 
     * @param suggestValue
     *            the value to insert
     */
    public void setSuggestExtended(String suggestValue) {
        ((PromoRequestHeader) promoRequestHeader).setStrSuggestExtended(suggestValue);
        // Same rule as setSuggestPerType: only "true" enables, and null throws after the string is
        // stored.
        if (suggestValue.equals("true")) {
            ((PromoRequestHeader) promoRequestHeader).setSuggestExtended(true);
        } else {
            ((PromoRequestHeader) promoRequestHeader).setSuggestExtended(false);
        }
    }
    
    /**
     * The valor of atribute suggestExtended founded on the promoRequestHeader.
     * 
     * @return boolean the value of attribute suggestExtended.
     */
    public boolean getBooleanSuggestExtended() {
        return (((PromoRequestHeader) promoRequestHeader).isSuggestExtended());
    }
}
