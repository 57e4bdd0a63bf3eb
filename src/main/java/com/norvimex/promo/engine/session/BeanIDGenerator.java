/*
 * Hands out sequential Integer ids from 0 upward, restarting at 0 once Integer.MAX_VALUE has been
 * granted.
 */
package com.norvimex.promo.engine.session;

public class BeanIDGenerator
{
	private int nextBeanId = 0;
	
	public BeanIDGenerator() {}
	
	public void resetNextBeanId()
	{
		this.nextBeanId = 0;
	}
	
	public Object getNextBeanId()
	{
		int _grantedId = nextBeanId;
		if (_grantedId == Integer.MAX_VALUE)
		{
			resetNextBeanId();
		}
		else
		{
			nextBeanId++;
		}
		
		return new Integer( _grantedId );
	}
}
