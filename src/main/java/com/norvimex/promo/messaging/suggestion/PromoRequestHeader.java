package com.norvimex.promo.messaging.suggestion;

/**
 * Each suggest flag is held twice, as a boolean and as its string form. These setters change only
 * one of the pair, so a caller that sets one directly must set the other too.
 * PromoRequestMessage's string setters keep both in step.
 */
public class PromoRequestHeader extends com.norvimex.promo.messaging.PromoRequestHeader {

    private String strSuggest = null;
    private boolean suggest = false;
    /**
     * Unlike the flags, the sequence, its type and the filter type get no default in
     * PromoRequestMessage and stay null until set.
     */
    private String suggestSeq = null;
    private String suggestSeqType = null;
    private boolean suggestPerType = false;
    private String strSuggestPerType = null;
    
    private String suggestFilterType = null;

    private boolean suggestExtended = false;
    private String strSuggestExtended = null;

    public String getStrSuggest() {
        return strSuggest;
    }

    public String getStrSuggestPerType() {
        return strSuggestPerType;
    }

    public String getSuggestSeq() {
        return suggestSeq;
    }

    public String getSuggestSeqType() {
        return suggestSeqType;
    }

    public boolean isSuggest() {
        return suggest;
    }

    public boolean isSuggestPerType() {
        return suggestPerType;
    }

    public void setStrSuggest(String newVal) {
        strSuggest = newVal;
    }

    public void setStrSuggestPerType(String newVal) {
        strSuggestPerType = newVal;
    }

    public void setSuggest(boolean newVal) {
        suggest = newVal;
    }

    public void setSuggestPerType(boolean newVal) {
        suggestPerType = newVal;
    }

    public void setSuggestSeq(String newVal) {
        suggestSeq = newVal;
    }

    public void setSuggestSeqType(String newVal) {
        suggestSeqType = newVal;
    }
    
    public String getSuggestFilterType() {
        return suggestFilterType;
    }

    public void setSuggestFilterType(String suggestFilterType) {
        this.suggestFilterType = suggestFilterType;
    }

    /**
     * Gets if is suggest extended inyect in the request message.
     * 
     * @return suggest extended.
     */
    public boolean isSuggestExtended() {
        return suggestExtended;
    }

    /**
     * Sets if is suggest extended inyect in the request message.
     * 
     * @param suggestExtended
     *            the boolean to inyect.
     */
    public void setSuggestExtended(boolean suggestExtended) {
        this.suggestExtended = suggestExtended;
    }

    /**
     * Gets if is suggest extended inyect in the request message.
     * 
     * @return strSuggestExtended.
     */
    public String getStrSuggestExtended() {
        return strSuggestExtended;
    }

    /**
     * Sets if is suggest extended inyect in the request message.
     * 
     * @param strSuggestExtended
     *            the boolean to inyect.
     */
    public void setStrSuggestExtended(String strSuggestExtended) {
        this.strSuggestExtended = strSuggestExtended;
    }
}
