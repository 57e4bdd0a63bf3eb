package com.norvimex.promo.engine.elementsets;

import com.norvimex.promo.engine.session.CouponPropertyNamesConstants;
import com.norvimex.promo.engine.session.ElementSessionHelper;
import com.norvimex.promo.engine.session.SessionHelpers;
import com.norvimex.promo.exception.PromoException;
import com.norvimex.promo.utils.DecimalNumber;

import org.apache.commons.beanutils.DynaBean;

public class BenefitSet extends SimpleSet implements CouponPropertyNamesConstants {

	public BenefitSet() throws PromoException {
		
		super();
		
		setSetType( "benefit" );
		
	}
	
	protected ElementSessionHelper getElementSessionHelper(){
		return (ElementSessionHelper)SessionHelpers.getSessionHelper("BenefitSessionHelper");
	}
	
	/**
	 * An actual of zero or less yields no element.
	 */
	protected DynaBean buildResultListElement(DynaBean _valueDynaBean) throws PromoException{
		
		DecimalNumber _percentage = (DecimalNumber)_valueDynaBean.get( "actual" );	
		if (_percentage.compareTo(new DecimalNumber(0L)) <= 0 )
			return null;
		
		return buildResultListElement( _valueDynaBean, _percentage );
	}

	private static DynaBean buildResultListElement(DynaBean _valueDynaBean, DecimalNumber _percentage) throws PromoException{
		
		DynaBean _dynaBean = buildElement( _valueDynaBean ); 
		// amount is replaced by actual, the line's amount that the benefit helper keeps, as in the
		// payment set.
		_dynaBean.set( "amount", new DecimalNumber( _percentage ) );
				
		return _dynaBean;
	}
}
