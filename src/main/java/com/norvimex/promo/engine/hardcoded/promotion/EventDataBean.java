/*
 * Holds an event line's id, type and value as strings, on top of what ElementDataBean carries; the
 * no-argument constructor and setters let it be filled one property at a time.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

/**
 * An event line of the ticket, as user promotions see it.
 */
public class EventDataBean extends ElementDataBean
{
    private String id;
    private String type;
    private String value;

    public EventDataBean()
    {
    }

    public String getId()
    {
        return this.id;
    }

    public void setId(String _id)
    {
        this.id = _id;
    }

    public String getType()
    {
        return this.type;
    }

    public void setType(String _type)
    {
        this.type = _type;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setValue(String _value)
    {
        this.value = _value;
    }
}
