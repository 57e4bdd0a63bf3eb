/*
 * Does nothing but echo its configuration: evaluate returns null, meaning no benefit, and each
 * setter prints its argument to standard output.
 */
package com.norvimex.promo.engine.hardcoded.promotion.test;

import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.hardcoded.promotion.AbstractUserPromotion;
import com.norvimex.promo.engine.hardcoded.promotion.TicketDataBean;

public class SomeUserPromotion extends AbstractUserPromotion
{
	public AbstractBenefit[] evaluate(TicketDataBean ticketDataBean)
	{
		return null;
	}
	
	public void setParam1(String param1)
	{
		System.out.println(param1);
	}
	
	public void setParam2(String param2)
	{
		System.out.println(param2);
	}	
	
	public void setTable1(String[][] table1)
	{
		// Prints the cells of each row back to back with no separator, then ends the line.
		for (int i = 0; i < table1.length; i++)
		{
			for (int j = 0; j < table1[i].length; j++)
				System.out.print(table1[i][j]);
			System.out.println();
		}
	}
}
