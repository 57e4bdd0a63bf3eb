/*
 * Collects monetary benefit beans for one promotion benefit and exposes them as DynaBeans.
 * getAsDynaBean returns the beans whose apply flag is true, with the parent promotion name and
 * order. mergeWith copies a given bean's properties and adds apply and notApply lists split by
 * that flag. Both methods rebuild their beans from the current list on every call, so beans added
 * later show only in later calls.
 */
package com.norvimex.promo.engine;

import com.norvimex.promo.engine.session.DynaBeanFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;

public class ApplicableBenefit {

	/**
	 * Monetary Benefits beans 
	 */
	private java.util.List monetaryBenefitBeanList = new ArrayList();

	/**
	 * Name of the parent promotion of this Applicable Benefit
	 */
	private String parentPromotionName = null;


	/**
	 * Position of this benefit in its parent promotion; it is null until set and is copied as is.
	 */
	private Integer benefitOrderInPromotion;

	
	/**
	 * Each call builds a new applicableBenefit bean. Its list holds only the beans whose apply
	 * flag is true, or null when there are none.
	 */
	public DynaBean getAsDynaBean() {
		DynaProperty[] properties = new DynaProperty[3];
		properties[0] = new DynaProperty("monetaryBenefitBeanList", java.util.List.class);
		properties[1] = new DynaProperty("parentPromotionName", String.class);
		properties[2] = new DynaProperty("benefitOrderInPromotion", Integer.class);
		
		DynaBean dynaBean = DynaBeanFactory.buildDynaBean("applicableBenefit", properties);
		
		dynaBean.set("monetaryBenefitBeanList", this.createDynaBeanList());
		dynaBean.set("parentPromotionName", this.parentPromotionName);


		dynaBean.set("benefitOrderInPromotion", this.benefitOrderInPromotion);

		return dynaBean;
	}
	
	public DynaBean mergeWith(DynaBean benefit) {
		DynaProperty[] oldProperties = benefit.getDynaClass().getDynaProperties();
		// The result keeps every property of the given bean in order, then adds apply and
		// notApply.
		DynaProperty[] properties = new DynaProperty[oldProperties.length + 2];
		for (int i = 0; i < oldProperties.length; i++) {
			properties[i] = oldProperties[i];
		}
		properties[oldProperties.length] = new DynaProperty("apply", java.util.List.class);
		properties[oldProperties.length + 1] = new DynaProperty("notApply", java.util.List.class); 

		DynaBean dynaBean = DynaBeanFactory.buildDynaBean("mergedBenefit", properties);

		dynaBean.set("apply", this.createDynaBeanList());
		dynaBean.set("notApply", this.createDynaBeanList(false));
		
		// The given bean is only read, never changed.
		for (int i = 0; i < oldProperties.length; i++) {
			dynaBean.set(oldProperties[i].getName(), benefit.get(oldProperties[i].getName()));
		}

		return dynaBean;
	}

	/**
	 * @return the monetaryBenefitBeanList
	 */
	public java.util.List getMonetaryBenefitBeanList() {
		return monetaryBenefitBeanList;
	}
	
    /**
     * @return the parentPromotionName
     */
    public String getParentPromotionName() {
        return parentPromotionName;
    }

    /**
     * @param parentPromotionName the parentPromotionName to set
     */
    public void setParentPromotionName(String parentPromotionName) {
        this.parentPromotionName = parentPromotionName;
    }

	
	public boolean add(MonetaryBenefitBean monetaryBenefitBean) {
		return monetaryBenefitBeanList.add(monetaryBenefitBean);
	}
	
	private java.util.List createDynaBeanList() {
		return createDynaBeanList(true);
	}

	/**
	 * Keeps the beans whose getApply() equals the flag. Example: flags true, false, true give two
	 * beans for true and one for false.
	 */
	private java.util.List createDynaBeanList(boolean apply) {
		java.util.List alResult = new ArrayList();

		Iterator it = monetaryBenefitBeanList.iterator();
		while (it.hasNext()) {
			MonetaryBenefitBean monetaryBenefitBean = (MonetaryBenefitBean) it.next();
			if (monetaryBenefitBean.getApply().booleanValue() == apply) {
				DynaBean dynaBean = monetaryBenefitBean.getAsDynaBean();
				alResult.add(dynaBean);
			}
		}

		// An empty result becomes null, so callers get null rather than an empty list when nothing
		// matches.
		if (alResult.isEmpty()) {
			alResult = null;
		}

		return alResult;
	}

	public Integer getBenefitOrderInPromotion() {
		return benefitOrderInPromotion;
	}

	public void setBenefitOrderInPromotion(Integer benefitOrderInPromotion) {
		this.benefitOrderInPromotion = benefitOrderInPromotion;
	}
	
}
