/*
 * Turns a table of product codes and amounts into one amount-discount benefit for each ticket item
 * whose code is listed, then always adds a custom benefit parsed from a fixed XML string.
 * setDiscountTable must run before evaluate, since the map is null until then. The result lists
 * the item benefits in ticket order followed by the custom benefit, so two matching items yield
 * three entries.
 */
package com.norvimex.promo.engine.hardcoded.promotion.test;

import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.benefits.CustomBenefit;
import com.norvimex.promo.engine.benefits.MonetaryBenefit;
import com.norvimex.promo.engine.elementsets.SimpleSet;
import com.norvimex.promo.engine.hardcoded.promotion.AbstractUserPromotion;
import com.norvimex.promo.engine.hardcoded.promotion.ItemDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.TicketDataBean;
import com.norvimex.promo.utils.DecimalNumber;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TableTestUserPromotion extends AbstractUserPromotion
{
	/**
	 * Maps each product code to the discount amount parsed from the second column of the table.
	 */
	private HashMap codeDiscountMap;

	public AbstractBenefit[] evaluate(TicketDataBean ticketDataBean)
	{
		Collection items = ticketDataBean.getItems();
		List benefitList = new ArrayList();
		for (Iterator iterator = items.iterator(); iterator.hasNext();)
		{
			ItemDataBean item = (ItemDataBean)iterator.next();
			if (codeDiscountMap.containsKey(item.getCode()))
			{
				
				DecimalNumber discount = (DecimalNumber)codeDiscountMap.get(item.getCode());
				
				MonetaryBenefit benefit = getBenefitFactory().createAmountDiscountBenefit("descuento variable","descuento variable","standard",null,discount);
				// If building or attaching the item set fails, the error is only printed and the
				// benefit is still added, without elements attached.
				try {
				SimpleSet set = getElementSetFactory().createItemSet("seq", item.getSequence() , "=");
				getBenefitFactory().attachAppliedElements(benefit,set,"codeX",null,null,null);
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				benefitList.add(benefit);
			}
		}
	
		Document xmlDoc = buildXMLDoc();
		// The cast requires the factory to return a CustomBenefit; the document passed in is null
		// if parsing failed.
		CustomBenefit customBenefit = (CustomBenefit)getBenefitFactory().createCustomBenefit(xmlDoc);
		benefitList.add(customBenefit);
		
		return (AbstractBenefit[])benefitList.toArray(new AbstractBenefit[benefitList.size()]);
	}
	
	private Document buildXMLDoc()
	{	
		Document xmlDoc = null;
		try
		{
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();  
			
			// The string is fixed, so every call yields the same custom benefit; it is encoded as
			// ISO-8859-1 before parsing.
			String xmlString= "\t\t\t<benefit order=\"55\" benefitType=\"S A M P L E\" discountAmount=\"1.00\" displayMessage=\"display Message\" applicationMethod=\"standard\" printerMessage=\"Printer Message\" baseAmount=\"9.90\" prorationMethod=\"PROPORTIONAL\"><participants><item supplier=\"-\" code=\"1\" brand=\"-\" xprice=\"1\" magnitude=\"0.0\" family=\"-\" category=\"-\" type=\"qty\" dept=\"-\" qty=\"1.0\" seq=\"1\"/></participants><apply><item seq=\"1\" value=\"1.0\" magnitude=\"0.0\" qty=\"1.0\"/></apply></benefit>";
			ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlString.getBytes("iso-8859-1"));
			xmlDoc = documentBuilder.parse(inputStream);
		}
		catch (FactoryConfigurationError e) {
			e.printStackTrace();
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		return xmlDoc;
	}
	
	public void setDiscountTable(String[][] discountTable)
	{
		codeDiscountMap=new HashMap();
		for (int i = 0; i < discountTable.length; i++)
		{
			// A repeated code keeps the value from its last row.
			codeDiscountMap.put(discountTable[i][0],new DecimalNumber(discountTable[i][1]));
		}
	}
	
	/**
	 * Builds a new instance through the constructor and gives it this same map, not a copy; a
	 * later setDiscountTable call on either object gives only that object a new map.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		TableTestUserPromotion newPromotion = new TableTestUserPromotion();
		newPromotion.codeDiscountMap = this.codeDiscountMap;
		return newPromotion;
	}
}
