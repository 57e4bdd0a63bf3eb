/*
 * Grants an externally supplied monetary benefit. For each entry in the session's "benefits"
 * collection whose type matches this benefit's type, it reads amount, seqItem and benefitType,
 * adjusts the applied elements and the base amount, and passes the result to the superclass
 * generateApplicableBenefit. When seqItem lists sequence numbers, the discount is spread per unit
 * over only those items, and units that cannot be granted are recorded in notApplyList.
 * calculateBenefit then picks either a fixed deduction prorated by price or a percentage per
 * element, and appends notApplyList; it reads fields that generateApplicableBenefit sets, so that
 * method has to run first.
 */
package com.norvimex.promo.engine.benefits;

import com.norvimex.promo.engine.DataDynaBean;
import com.norvimex.promo.engine.MonetaryBenefitBean;
import com.norvimex.promo.engine.PromoEngineConstants;
import com.norvimex.promo.engine.elementsets.TransactionElement;
import com.norvimex.promo.engine.session.BenefitPropertyNamesConstants;
import com.norvimex.promo.engine.session.ElementCollection;
import com.norvimex.promo.exception.EvaluationException;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ExternalBenefit extends MonetaryBenefit implements BenefitPropertyNamesConstants {
	private static final String OUT_PARAM_TYPE = "type";
	private static final String OUT_PARAM_ID = "id";
	private static final String OUT_PARAM_SEQ = "seq";
		
	private static final String DESC = "desc";
	private static final String PORC = "porc";

	/**
	 * Compared with each session benefit's "type" entry; while it is null, no entry matches.
	 */
	private String type = null;
	/**
	 * The discount amount, replaced for each matching entry and reduced as units fail to apply.
	 */
	protected DecimalNumber amount = null;
	/**
	 * A copy of amount, which calculatePorcBenefit reads as a percentage.
	 */
	private DecimalNumber percent= null;
	private String benefitType = null;
	/**
	 * A comma-separated list of "seq" or "seq=count" tokens, such as "3=2,5".
	 */
	private String seqItem = null;	
	/**
	 * The total number of units across items, computed by processSeqItem.
	 */
	private int cantItems;
	
	private String[] items;
	/**
	 * Holds beans for units that received no discount; it is rebuilt for every benefit entry.
	 */
	private List notApplyList;
	
	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type The type to set.
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Resets amount to zero; the real amount comes later from the matching session benefit.
	 */
	public void setParameters(HashMap map){
		type= (String)map.get("type");
		amount = new DecimalNumber(0);
	}
	/**
	 * Caps amount at the superclass base amount: with amount 50 and a base of 40, amount becomes
	 * 40. The base itself is returned unchanged.
	 */
	protected DecimalNumber totalAppliedAmount(ArrayList _elements) {
		if (seqItem != null){
			
		}
		DecimalNumber baseAmount = super.totalAppliedAmount(_elements);
		if (baseAmount.compareTo(amount) < 0){
			amount = baseAmount;
		} 
		return baseAmount;
	}
	
	/**
	 * Appends this benefit's type after the superclass properties.
	 */
	protected void addParameters(ArrayList dynaProperties, ArrayList appliedElements) throws EvaluationException {
		super.addParameters(dynaProperties, appliedElements);
		PropertyDefinition propertyDefinition = new PropertyDefinition(OUT_PARAM_TYPE, String.class, type);
		dynaProperties.add(propertyDefinition);		
	}
	
	/**
	 * Processes every matching session benefit in turn, restoring baseAmount from a snapshot
	 * before each one so that adjustments made for one entry don't carry over to the next.
	 */
	protected void generateApplicableBenefit(ArrayList appliedElements, ArrayList _dynaProperties) {
		ElementCollection collection = (ElementCollection)getPwd().getPrivateInputData().get("benefits");
		ArrayList benefits = collection.getElements();
		DecimalNumber originalBaseAmount = new DecimalNumber(baseAmount);
		
		//Buscamos los beneficios de tipo id
		Iterator iterator = benefits.iterator();
		while(iterator.hasNext()){
			// Reset for every benefit entry, whether it matches or not.
			notApplyList = new ArrayList();
			//Reiniciamos el elemento para que no pierda el precio. 
			ArrayList benefitAppliedElements = new ArrayList();
			// A fresh list is built for each entry from getElement() of each applied element; an
			// element whose getElement throws is logged and left out.
			Iterator elementIterator = appliedElements.iterator();
			while (elementIterator.hasNext()) {
				TransactionElement element = (TransactionElement) elementIterator.next();		
				try{
					benefitAppliedElements.add(element.getElement());
				}
				catch(PromoException pe){
					logger.error("Error copiando elemento.",pe);
				}
			} 
			//Reiniciamos el mon
			baseAmount = new DecimalNumber(originalBaseAmount);			
		
			DataDynaBean benefit = (DataDynaBean)iterator.next();
			// Only entries whose type equals this benefit's type are processed.
			if (type != null && type.equals(benefit.get(OUT_PARAM_TYPE))){
				this.amount = new DecimalNumber((DecimalNumber) benefit.get("amount"));
				// percent starts as a copy of amount, so for a "porc" entry the amount value
				// serves as the percentage.
				this.percent = new DecimalNumber(amount);
				this.seqItem =  (String) benefit.get("seqItem");
				this.benefitType =  (String) benefit.get("benefitType");
				benefit.set("consumed",new DecimalNumber(100));
				// An empty or missing seqItem takes the whole-order branch below.
				if (this.seqItem != null && !"".equals(this.seqItem)){
					// buscar de los elementos los que aplican.
					// sacarlos de los elemntos aplicados
					// reducir el amount en los notFound
					processSeqItem();	
					// processSeqItem has just filled items and cantItems, which this call and the
					// loop below need. Elements not listed are dropped here and their prices
					// subtracted from baseAmount.
					simplifyAppliedElements(benefitAppliedElements);
					
					
					// This is the per-unit discount: amount 30 over seqItem "3=2,5" (cantItems 3)
					// gives 10 per unit.
					DecimalNumber discountItem = new DecimalNumber(amount).div(cantItems);
					for (int i = 0; i < items.length; i++){
						String[] seqActual = items[i].split("=");
						TransactionElement element = isAppliedElement(seqActual[0],benefitAppliedElements);
						// Item "3=2" requests 2 units, so its total discount in the example is 20.
						int cant = getCantSeq(items[i] );
						DecimalNumber cantNumber = new DecimalNumber(cant); 
						DecimalNumber totalDiscountElement = new DecimalNumber(discountItem).mul(cantNumber);
						if (element != null){
							DecimalNumber qty = (DecimalNumber)element.getData().get("qty");
							// When fewer units are present than requested (qty 1 for a request of
							// 2), amount drops by 10 and a not-applied bean records qty 1 worth
							// 10.
							if (cantNumber.compareTo(qty) > 0){
								this.amount.sub(new DecimalNumber(discountItem).mul(new DecimalNumber(cantNumber).sub(qty)));
								DecimalNumber newQty = new DecimalNumber(cantNumber).sub(qty);
								addNotApplyElement(seqActual[0],newQty,new DecimalNumber(discountItem).mul(newQty));
							}
							else if (cantNumber.compareTo(qty) < 0){
								// When more units are present than requested, qty is cut to the
								// request and both price fields are recomputed from unitprice. For
								// example, unitprice 5 with qty 3 and price 15 becomes 10, and the
								// difference of 5 is taken off baseAmount.
								element.getData().set("qty",cantNumber);
								String _appPriceType = getAppPriceType();
								if (getAppPriceType().equals("benefited-price")) {
									_appPriceType = "xprice";					
								} else if (getAppPriceType().equals("original-price")) {
									_appPriceType = "originalXprice";
								}  
								// This is read before xprice and originalXprice are overwritten,
								// so difprice is the old price minus the new one.
								DecimalNumber xprice = (DecimalNumber)element.getData().get(_appPriceType);
								DecimalNumber unitprice = (DecimalNumber)element.getData().get("unitprice");
								DecimalNumber newxprice = new DecimalNumber(unitprice).mul(cantNumber);
								element.getData().set("xprice",newxprice);
								element.getData().set("originalXprice",newxprice);
								
								//Resto al mon la diferencia.  
								DecimalNumber difprice = new DecimalNumber(xprice).sub(newxprice);
								baseAmount.sub(difprice);
							}
							
							String _appPriceType = getAppPriceType();
							if (getAppPriceType().equals("benefited-price")) {
								_appPriceType = "xprice";					
							} else if (getAppPriceType().equals("original-price")) {
								_appPriceType = "originalXprice";
							}  
							// Any discount beyond the element's price is taken back from amount: a
							// discount of 20 on a 10.00 element reduces amount by 10.
							DecimalNumber priceElement = (DecimalNumber)element.get(_appPriceType);
							if (totalDiscountElement.compareTo(priceElement) > 0){
								//El monto del descuento es mayor al importe del elemento.
								//Hay que descontar solamente lo que puede reducir. 
								this.amount.sub(new DecimalNumber(totalDiscountElement).sub(priceElement));
							}
						}
						else {
							//El item no esta entre los elementos aplicados.
							this.amount.sub(new DecimalNumber(discountItem).mul(cant));
							// The item is absent from the applied elements, so its whole share
							// leaves amount and is recorded as not applied.
							addNotApplyElement(seqActual[0],cantNumber,totalDiscountElement);
						}
					}
					
					
				}
				else {
					// por id = 0 o nook
					// reducir el mon.
					
					//El monto es mayor al total.
					if (baseAmount.compareTo(amount) <1){
						//Cero un nuevo DN.
						amount = new DecimalNumber(0);
						// This branch is reached when baseAmount is not above amount. amount is
						// rebuilt as the sum of the element prices, each reduced to two decimals
						// first, so the discount equals the total.
						amount.setPrintScale(2);
						
						//El beneficio es igual al total.
						String _appPriceType = getAppPriceType();
						if (getAppPriceType().equals("benefited-price")) {
							_appPriceType = "xprice";					
						} else if (getAppPriceType().equals("original-price")) {
							_appPriceType = "originalXprice";
						}  
						
						
						
						// This sums over the caller's appliedElements rather than the per-entry
						// list, and then sets baseAmount to the same total.
						Iterator elementsIterator = appliedElements.iterator();
						while (elementsIterator.hasNext()) {
							TransactionElement _element = (TransactionElement) elementsIterator.next();
							DecimalNumber _decimal = (DecimalNumber) _element.get(_appPriceType);
							_decimal.setPrintScale(2);										
							amount.add(new DecimalNumber(_decimal.toString()));							
						}
						baseAmount = new DecimalNumber(amount);
						amount.setPrintScale(2);
					}
				}					
				//cargamos las caracteristicas del beneficio 
				String id = (String)benefit.get(OUT_PARAM_ID);
				// The shared property list is copied so that each entry gets its own id and seq.
				ArrayList benefitDynaProperties = new ArrayList(_dynaProperties);
				PropertyDefinition propertyDefinitionId = new PropertyDefinition(OUT_PARAM_ID, String.class, id);
				benefitDynaProperties.add(propertyDefinitionId);
				
				String seq = (String)benefit.get(OUT_PARAM_SEQ);
				PropertyDefinition propertyDefinitionSeq = new PropertyDefinition(OUT_PARAM_SEQ, String.class, seq);
				benefitDynaProperties.add(propertyDefinitionSeq);

	    		PropertyDefinition _propDef = new PropertyDefinition("baseAmount", String.class, baseAmount.toString());
	    		// This replaces the entry at index 8 instead of appending, so the copied list must
	    		// already hold at least nine entries; otherwise set throws
	    		// IndexOutOfBoundsException.
	    		benefitDynaProperties.set(8,_propDef);
			
				// Passes the per-entry element list, not the caller's list.
				super.generateApplicableBenefit(benefitAppliedElements,benefitDynaProperties);								
			}
		}
	}

	/**
	 * A null or "desc" type gives the prorated fixed deduction and "porc" gives the percentage;
	 * any other type is logged and yields null.
	 */
	protected ArrayList calculateBenefit(ArrayList appliedElements, ArrayList _forwardBean) {
		if (this.benefitType == null || this.benefitType.equals(DESC)){
			return calculateDescBenefit(appliedElements,_forwardBean);
		}
		else if (this.benefitType.equals(PORC)){
			return calculatePorcBenefit(appliedElements,_forwardBean);
		}
		else {
			logger.error("Tipo de beneficio no soportado. Tipo: " + this.benefitType);
			return null;
		}		
	}
	
	/**
	 * Deducts percent of each element's price: percent 15 on a 200.00 element gives 30.00. percent
	 * stays null until a matching entry sets it.
	 */
	private ArrayList calculatePorcBenefit(ArrayList _appliedElements,ArrayList _forwardBean){
		int _sizeResult = _appliedElements.size();
		ArrayList _result = new ArrayList(_sizeResult);		
		DecimalNumber _percent = new DecimalNumber(percent).div(100);

		for (int _idx1 = 0; _idx1 < _sizeResult; _idx1++) {
			TransactionElement _element = (TransactionElement) _appliedElements.get(_idx1);
			MonetaryBenefitBean _bean = new MonetaryBenefitBean();
			String _appPriceType = getAppPriceType();
			if (getAppPriceType().equals("benefited-price")) {
				_appPriceType = "xprice";					
			} else if (getAppPriceType().equals("original-price")) {
				_appPriceType = "originalXprice";
			}            
			DecimalNumber _decimal = (DecimalNumber) _element.get(_appPriceType);
			DecimalNumber _dValue = new DecimalNumber(_decimal).mul(_percent);
			_dValue.setPrintScale(2);
			
			_bean.setXPriceDifference(_dValue);
			_bean.setValue(new DecimalNumber(_bean.getXPriceDifference()));
			_bean.setQty(new DecimalNumber((DecimalNumber) _element.get("qty")));
			_bean.setMagnitude(new DecimalNumber((DecimalNumber) _element.get("magnitude")));
			DecimalNumber xprice = new DecimalNumber((DecimalNumber) _element.get(_appPriceType));
			xprice.setPrintScale(2);
			_bean.setXprice(xprice);
			_bean.setSessionBeanID((Integer) _element.get("copyBeanId"));
			// seq must be a numeric string, or new Integer throws NumberFormatException.
			_bean.setSeq(new Integer((String) _element.get(OUT_PARAM_SEQ)));
			_bean.setMonetaryBenefitType("deduction");

			_result.add(_bean);
		}	
		
		PropertyDefinition _propDef = null;
		// discountPercentage is added to the forward bean once, after all elements have been
		// processed.
		percent.setPrintScale(2);
		_propDef = new PropertyDefinition("discountPercentage", String.class, percent.toString());
		_forwardBean.add(_propDef);

        _result.trimToSize();
		
		return _result;
	}
	
	/**
	 * Prorates amount over the elements, weighted by price against baseAmount. With no elements,
	 * nothing is prorated and only notApplyList is returned.
	 */
	protected ArrayList calculateDescBenefit(ArrayList appliedElements, ArrayList _forwardBean){
		int _sizeResult;
		ArrayList _result = new ArrayList();
		
		//Solo se prorratea si hay elementos aplicados.
		if (appliedElements != null && !appliedElements.isEmpty()) {
			DecimalNumber _totalAmount = new DecimalNumber(baseAmount);
			List resultBenefit = prorate(appliedElements, amount, _totalAmount, this);
			_sizeResult = resultBenefit.size();
			DecimalNumber _decimal = new DecimalNumber("0");
			
			for (int _idx1 = 0 ; _idx1 < _sizeResult ; _idx1++){				
				MonetaryBenefitBean _monetaryBean = (MonetaryBenefitBean) resultBenefit.get(_idx1);
				_monetaryBean.setMonetaryBenefitType("deduction");					
			}	
			
			PropertyDefinition _propDef = null;
			amount.setPrintScale(2);
			_propDef = new PropertyDefinition("discountAmount", String.class, amount.toString());
			_forwardBean.add(_propDef);
			
			_result.addAll(resultBenefit);
		}
		
		// Unapplied units are appended after the deductions; notApplyList is null until
		// generateApplicableBenefit has run.
		_result.addAll(this.notApplyList);
		
		return _result;
	}
	
	
	/**
	 * Uses cumulative rounding: the ratio amount/totalAmount is applied to the running sum of
	 * prices, the result is cut to two decimals, and each element gets the difference from the
	 * previous rounded total. This way the shares add up to the rounded total without drift. With
	 * amount 10, total 40 and prices 10, 10, 20, the running totals are 2.50, 5.00, 10.00 and the
	 * shares are 2.50, 2.50, 5.00.
	 */
	public ArrayList prorate(List _appliedElements, DecimalNumber _amount, DecimalNumber _totalAmount, AbstractBenefit _absBenefit){
        int _appliedElementSize = _appliedElements.size();
        ArrayList _list = new ArrayList(_appliedElementSize);
        DecimalNumber _acum = new DecimalNumber(0);
        DecimalNumber _benefitAcum = new DecimalNumber(0);
        DecimalNumber _damount = null;
    
        // A zero total yields a ratio of zero, so every share is zero.
        if (_totalAmount.compareTo(PromoEngineConstants.CERO)!=0){
            _damount = new DecimalNumber(_amount).div(_totalAmount);
        }
        else {
            _damount = new DecimalNumber(0);
        }
    
        // A null benefit or an unrecognised price type falls back to xprice.
        String _appPriceType = "xprice";
        if (_absBenefit != null){
            if (_absBenefit.getAppPriceType().equals("benefited-price")){
                _appPriceType = "xprice";                    
            }  
            else if (_absBenefit.getAppPriceType().equals("original-price")){
                _appPriceType = "originalXprice";
            }            
        }
        
        for (int _idx1=0;_idx1<_appliedElementSize;_idx1++){
            MonetaryBenefitBean _bean = new MonetaryBenefitBean();
            TransactionElement _element = (TransactionElement)_appliedElements.get(_idx1);
            DecimalNumber _elemBenefitedPrice = null;
            DecimalNumber _benefitValue = null;
            // The share is always subtracted from xprice, even when the weights come from
            // originalXprice.
            _elemBenefitedPrice = (DecimalNumber)_element.get("xprice");
            
            // Tomo el precio del elemento dependiendo del tipo especificado.
            DecimalNumber xpriceS = (DecimalNumber) _element.get(_appPriceType);
            xpriceS.setPrintScale(2);
        
            DecimalNumber acummulated = new DecimalNumber(xpriceS.toString());
            // The return values of add and sub are not used, so the running totals depend on these
            // calls updating the receiver.
            _acum.add(acummulated);
            DecimalNumber _newBenefitValue = new DecimalNumber(_damount).mul(_acum);
            _newBenefitValue.setPrintScale(2);
            // The value is reset from its own two-decimal string so that later arithmetic uses the
            // printed value.
            _newBenefitValue.setValue(_newBenefitValue.toString());
            _benefitValue = new DecimalNumber(_newBenefitValue).sub(_benefitAcum);
            _benefitAcum = _newBenefitValue;
            _benefitValue.setPrintScale(2);
        
            DecimalNumber xprice = new DecimalNumber((DecimalNumber)_element.get(_appPriceType));
            xprice.setPrintScale(2);
            _bean.setXprice(xprice);

            DecimalNumber newXprice = new DecimalNumber(_elemBenefitedPrice).sub(_benefitValue);
            _element.set("xprice",newXprice);
            _bean.setValue(_benefitValue);
            _bean.setXPriceDifference(_bean.getValue());
            
            _bean.setQty((DecimalNumber)_element.get("qty"));
            _bean.setMagnitude((DecimalNumber)_element.get("magnitude"));
            _bean.setSessionBeanID((Integer)_element.get("copyBeanId"));
            _bean.setSeq(new Integer((String) _element.get(OUT_PARAM_SEQ)));
            _list.add(_bean);
        }         
        _list.trimToSize();
        return _list;
    }
	
	/**
	 * Returns the first element whose seq equals seqItem, or null if none does.
	 */
	private TransactionElement isAppliedElement(String seqItem, List _appliedElements){
		Iterator iterator = _appliedElements.iterator();
		while(iterator.hasNext()){
			TransactionElement _telement = (TransactionElement)iterator.next();
			String seq = (String )_telement.getData().get(OUT_PARAM_SEQ);
			if (seqItem.equals(seq)){
				return _telement;
			}
		}
		return null;
	}
	
	/**
	 * Removes each element whose seq isn't listed in items and subtracts its price from
	 * baseAmount; items must already be set.
	 */
	private void simplifyAppliedElements(List _appliedElements){
		Iterator iterator = _appliedElements.iterator();
		while(iterator.hasNext()){
			TransactionElement _telement = (TransactionElement)iterator.next();
			String seq = (String )_telement.getData().get(OUT_PARAM_SEQ);
			if (!isSeqItem(seq)){				
				String _appPriceType = getAppPriceType();
				if (getAppPriceType().equals("benefited-price")) {
					_appPriceType = "xprice";					
				} else if (getAppPriceType().equals("original-price")) {
					_appPriceType = "originalXprice";
				} 
				
				baseAmount.sub((DecimalNumber) _telement.getData().get(_appPriceType));
				iterator.remove();
			}
		}		
	}
	
	/**
	 * Records a whole element with value zero and apply set to false.
	 */
	private void addNotApplyElement(TransactionElement _element){		
		MonetaryBenefitBean bean = new MonetaryBenefitBean();
		bean.setXprice((DecimalNumber) _element.get("xprice"));
		bean.setQty((DecimalNumber)_element.get("qty"));
		bean.setMagnitude((DecimalNumber)_element.get("magnitude"));
		bean.setSessionBeanID((Integer)_element.get("copyBeanId"));
		bean.setSeq(new Integer((String) _element.get(OUT_PARAM_SEQ)));
		bean.setValue(new DecimalNumber(0));
		bean.setApply(Boolean.FALSE);
		
		notApplyList.add(bean);
	}
	
	/**
	 * Builds a bean for units that were not granted, with zero price and magnitude and the
	 * withheld discount as its value; seq must parse as an integer.
	 */
	private void addNotApplyElement(String seq, DecimalNumber qty, DecimalNumber discount){		
		MonetaryBenefitBean bean = new MonetaryBenefitBean();
		bean.setXprice(new DecimalNumber(0));
		bean.setQty(qty);
		bean.setMagnitude(new DecimalNumber(0));
		bean.setSeq(new Integer(seq));
		bean.setValue(discount);
		bean.setApply(Boolean.FALSE);		
		notApplyList.add(bean);
	}
	
	
	/**
	 * Compares only the part of each token before "=", so "3" matches "3=2".
	 */
	private boolean isSeqItem(String seq){
		for (int i = 0; i < this.items.length; i++){
			String[] seqActual = this.items[i].split("=");
			if (seqActual[0].equals(seq)){
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * Splits seqItem on commas and totals the counts: "3=2,5" gives items ["3=2","5"] and
	 * cantItems 3. A token without "=" counts as 1, and a non-numeric count throws
	 * NumberFormatException.
	 */
	private void processSeqItem(){
		this.items = this.seqItem.split(",");		
		cantItems = 0;
		for (int i = 0; i < this.items.length; i++){
			String[] seqActual = this.items[i].split("=");
			if (seqActual.length>1){
				cantItems = cantItems + Integer.parseInt(seqActual[1]);
			}
			else {
				cantItems++;
			}
		}		
	}
	
	/**
	 * Returns the count after "=", or 1 when there is none: "3=2" gives 2 and "5" gives 1.
	 */
	private int getCantSeq(String seq){
		String[] seqActual = seq.split("=");
		if (seqActual.length>1){
			return Integer.parseInt(seqActual[1]);				
		}	
		return 1;
	}
	
	
	
	public String getId() {
		return "ExternalBenefit";
	}
}
