/*
 * Grants a percentage discount on listed products, limited by how much the ticket paid with
 * matching payments. setProductsTable must run before evaluate; the three payment setters are
 * optional filters. evaluate totals the matching payments and spends that total on discounted
 * units, taking products in the row order of the table. It trims each chosen item to the units
 * covered and returns one custom benefit built from generated XML, or null when nothing applies.
 */
package com.norvimex.promo.engine.hardcoded.promotion.test;

import com.norvimex.promo.engine.benefits.AbstractBenefit;
import com.norvimex.promo.engine.hardcoded.promotion.AbstractUserPromotion;
import com.norvimex.promo.engine.hardcoded.promotion.ItemDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.PaymentDataBean;
import com.norvimex.promo.engine.hardcoded.promotion.TicketDataBean;
import com.norvimex.promo.utils.DecimalNumber;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class ItemWithPaymentUserPromotion extends AbstractUserPromotion
{
	/**
	 * Both maps are keyed by product code and are rebuilt together by setProductsTable:
	 * discountMap holds the discount percent as a Double, and orderMap holds the table row of that
	 * code.
	 */
	private HashMap discountMap;
	private HashMap orderMap;
	/**
	 * An empty string turns that filter off; otherwise only payments whose id, type or plan equals
	 * the value are counted.
	 */
	private String paymentId="";
	private String paymentType="";
	private String paymentPlan="";
	
	public AbstractBenefit[] evaluate(TicketDataBean ticketDataBean)
	{
		Collection payments = ticketDataBean.getPayments();
		Collection items = ticketDataBean.getItems();
		if (payments.isEmpty() || items.isEmpty())
			return null;
		
		Iterator paymentIterator = payments.iterator();
		// The results of add and sub are never assigned, so amount and the other running totals
		// below change only because these calls update the receiver.
		DecimalNumber amount = new DecimalNumber(0L);
		while (paymentIterator.hasNext()) {
			PaymentDataBean payment = (PaymentDataBean)paymentIterator.next();
			if ((!paymentId.equals("") && !payment.getId().equals(paymentId))
					|| (!paymentType.equals("") && !payment.getType().equals(paymentType))
					|| (!paymentPlan.equals("") && !payment.getPlan().equals(paymentPlan)))
					continue;
			amount.add(payment.getAmount());
		}
		if (amount.compareTo(new DecimalNumber(0L)) == 0)
			return null;
		
		// items are grouped by their row position in the products table
		List[] appliedItemsOrder = new List[orderMap.size()];
		Iterator itemIterator = items.iterator();
		while (itemIterator.hasNext())
		{
			ItemDataBean item = (ItemDataBean)itemIterator.next();
			if (discountMap.containsKey(item.getCode()))
			{
				Integer order = (Integer)orderMap.get(item.getCode());
				List tempList = appliedItemsOrder[order.intValue()];
				if (tempList == null)
					tempList = new LinkedList();
				tempList.add(item);
				appliedItemsOrder[order.intValue()] = tempList;
			}
		}
		// The array length is the number of codes in the table, so this returns only for an empty
		// table; when no item matches, every slot stays null and the empty check further down
		// returns instead.
		if(appliedItemsOrder.length==0)
			return null;
		List appliedItemsArray= new LinkedList();
		DecimalNumber promotionBase = new DecimalNumber(0L);
		DecimalNumber promotionDiscount = new DecimalNumber(0L);
		for (int i = 0; i < appliedItemsOrder.length; i++) {
			List tempList = appliedItemsOrder[i];
			if (tempList == null)
				continue;
			Iterator iterator = tempList.iterator();
			while (iterator.hasNext()) {
				ItemDataBean item = (ItemDataBean)iterator.next();
				DecimalNumber discount =new DecimalNumber(String.valueOf(discountMap.get(item.getCode())));
				DecimalNumber unitaryPrice =new DecimalNumber(item.getXPrice()).div(item.getQuantity());
				// Example: xprice 30, quantity 3 and discount 20 give a unit price of 10 and a
				// discounted unit price of (100 - 20) / 100 * 10 = 8.
				DecimalNumber discountUnitaryPrice =new DecimalNumber(100L).sub(discount).div(100L).mul(unitaryPrice);
				int qtyToApply = 0; 
				// A unit is taken only while the remaining amount is strictly above the discounted
				// price: with amount 20 the example takes two units (20 to 12, then 12 to 4) and
				// rejects the third.
				for(DecimalNumber j=new DecimalNumber(0L);j.compareTo(item.getQuantity())<0;j.add(1L))
				{
					if (amount.compareTo(discountUnitaryPrice) > 0)
					{
						qtyToApply++;							
						amount.sub(discountUnitaryPrice);
						promotionBase.add(unitaryPrice);
						promotionDiscount.add(discountUnitaryPrice);
					}
				}
				// The item is the ticket's own object and is changed in place: its quantity
				// becomes the units taken, and xprice and magnitude are scaled by the same share,
				// so 2 of 3 units leaves xprice at 20.
				if (qtyToApply>0)
				{
					DecimalNumber proportion = new DecimalNumber(qtyToApply).div(item.getQuantity());
					item.setQuantity(new DecimalNumber(qtyToApply));
					item.setXPrice(new DecimalNumber(item.getXPrice()).mul(proportion));
					item.setMagnitude(new DecimalNumber(item.getMagnitude()).mul(proportion));
					appliedItemsArray.add(item);
				}
			}
		}
		if (appliedItemsArray.isEmpty())
			return null;
		Document document = buildXMLDoc(buildXMLString(appliedItemsArray,promotionBase,promotionDiscount));
		AbstractBenefit[] benefits = new AbstractBenefit[1];
		benefits[0] = getBenefitFactory().createCustomBenefit(document);
		return benefits;
	}

	/**
	 * Each row needs a code in column 0 and, in column 1, text that Double.valueOf can parse. Both
	 * maps are replaced, not merged.
	 */
	public void setProductsTable(String[][] productsTable)
	{
		discountMap = new HashMap();
		orderMap = new HashMap();
		for (int i = 0; i < productsTable.length; i++)
		{
			discountMap.put(productsTable[i][0],Double.valueOf(productsTable[i][1]));
			orderMap.put(productsTable[i][0],new Integer(i));
		}		
	}

	public void setPaymentType(String paymentType)
	{
		this.paymentType = paymentType;		
	}

	public void setPaymentPlan(String paymentPlan)
	{
		this.paymentPlan = paymentPlan;		
	}

	public void setPaymentId(String paymentId)
	{
		this.paymentId = paymentId;		
	}

	/**
	 * discountAmount is the saving: base minus the summed discounted prices, so 20 - 16 = 4 in the
	 * example. One participants item and one apply item are written for each applied item; the
	 * apply value is the code's discount percent.
	 */
	private String buildXMLString(List applicableItems, DecimalNumber base, DecimalNumber discount)
	{
		String xmlString = new StringBuffer()
			.append("<benefit order=\"1\" benefitType=\"percentageDiscountt\" discountAmount=\"")
			.append(new DecimalNumber(base).sub(discount).toString())
			.append("\" displayMessage=\"display Message\" applicationMethod=\"standard\" printerMessage=\"Printer Message\" baseAmount=\"")
			.append(base)
			.append("\" prorationMethod=\"PROPORTIONAL\">").toString();
		StringBuffer participants = new StringBuffer("<participants>");
		StringBuffer apply = new StringBuffer("<apply>");
		for (int i = 0; i < applicableItems.size(); i++)
		{
			ItemDataBean item = (ItemDataBean)applicableItems.get(i);
			participants.
				append("<item supplier=\"")
				.append(escapeXml(item.getSupplier()))
				.append("\" code=\"")
				.append(escapeXml(item.getCode()))
				.append("\" brand=\"")
				.append(escapeXml(item.getBrand()))
				.append("\" xprice=\"")
				.append(item.getXPrice())
				.append("\" magnitude=\"")
				.append(item.getMagnitude())
				.append("\" family=\"")
				.append(escapeXml(item.getFamily()))
				.append("\" category=\"")
				.append(escapeXml(item.getCategory()))
				.append("\" type=\"qty\" dept=\"")
				.append(escapeXml(item.getDepartament()))
				.append("\" qty=\"")
				.append(item.getQuantity())
				.append("\" seq=\"")
				.append(item.getSequence())
				.append("\"/>");
			apply.
				append("<item value=\"")
				.append(discountMap.get(item.getCode()))
				.append("\" magnitude=\"")
				.append(item.getMagnitude())
				.append("\" qty=\"")
				.append(item.getQuantity())
				.append("\" seq=\"")
				.append(item.getSequence())
				.append("\"/>");
		}
		participants.append("</participants>");
		apply.append("</apply>");

		StringBuffer xmlStringBuffer = new StringBuffer(xmlString)
			.append(participants)
			.append(apply)
			.append("</benefit>");

		return xmlStringBuffer.toString();

	}

	// makes a value safe to place inside an XML attribute
	private String escapeXml(Object value)
	{
		// String.valueOf turns a null value into the text null instead of failing.
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	/**
	 * Any configuration, parse or I/O failure is printed to standard error and yields null, which
	 * evaluate then passes to createCustomBenefit.
	 */
	private Document buildXMLDoc(String xmlString)
	{	
		Document xmlDoc = null;

		try {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			
			ByteArrayInputStream inputStream = new ByteArrayInputStream(xmlString.getBytes("UTF-8"));
		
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
}
