/*
 * Set built from child sets whose set type must agree across the whole tree. addSet and setSetType
 * spread a type: an untyped child takes the parent's type, an untyped parent takes the child's and
 * pushes it to its ancestors, and a mismatch throws PromoException. Raw-list mode, engine and
 * ticket data are forwarded to every child; subclasses build their list from setList.
 */
package com.norvimex.promo.engine.elementsets;

import ar.com.retailsolutions.common.configuration.ConfigurationException;

import com.norvimex.promo.engine.session.IPromoEngine;
import com.norvimex.promo.engine.session.IPromoWorkData;
import com.norvimex.promo.exception.PromoException;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CompositeSet extends AbstractTicketSet {

	protected ArrayList setList = new ArrayList();
	
	/**
	 * Example: parent typed "benefit", child untyped: the child becomes "benefit". When both are
	 * typed and equal the child is added without setParentSet being called.
	 */
	public void addSet(TicketSet _set) throws PromoException {

		String _newChildType = _set.getSetType();
		String _type = getSetType();
		
		if ( _newChildType == null){
			_set.setSetType( _type );
			_set.setParentSet( this );
			setList.add( _set );
			return;
		}

		if ( _type == null ){
			setSetType( _newChildType );
			setParentsetType( _newChildType );
			_set.setParentSet( this );
			setList.add( _set );
			return;
		}
		
		if ( _newChildType.equals( _type ) ){			// not the first one
			setList.add( _set );
		} else {
			throw new PromoException( "CompositeSet::addSet - Incompatible set types." );
		}
		
	}
	
	/**
	 * Walks up the parents; each ancestor must be a CompositeSet or the cast fails.
	 */
	protected void setParentsetType( String _type ) throws PromoException {

		if ( parentSet == null ) return;
		
		parentSet.setSetType( _type );
		((CompositeSet)parentSet).setParentsetType( _type );
	}
	
	/**
	 * The first non-null type is pushed to all children and then stored; null is ignored while
	 * untyped. Once typed, the same value is a no-op and a different one throws.
	 */
	public void setSetType( String _setTypeString ) throws PromoException{
	
		if ( setType == null ){
			if ( _setTypeString != null ){
				Iterator _itr = setList.iterator();
				while( _itr.hasNext() ){
					((TicketSet)_itr.next()).setSetType( _setTypeString );
				}
				setType = _setTypeString;
			}
			return;
		}
		
		if ( setType.equals( _setTypeString ) )			// not the first one
			return;
		else
			throw new PromoException( "CompositeSet::setSetType - Incompatible set types." );
	}	

	protected abstract void buildList() throws ConfigurationException, PromoException;

	/**
	 * Children are switched before this set's own flag.
	 */
	public void setToGenerateRawLists() throws PromoException {
		
		for (int _iIdx = 0 ; _iIdx < setList.size() ; _iIdx++) {
			((AbstractTicketSet)setList.get(_iIdx)).setToGenerateRawLists();
		}
		bRawListFlag = true;
	}

	public boolean isSettedToGenerateRawLists() {
		boolean _bResult = true;
		for (int _iIdx = 0 ; _iIdx < setList.size() ; _iIdx++) {
			// Every child must be an AbstractTicketSet or the cast fails. With no children the result is
			// true.
			_bResult = _bResult && ((AbstractTicketSet)setList.get(_iIdx)).isSettedToGenerateRawLists();
		}
		return _bResult;
	}
	
    public void setPromoEngine(IPromoEngine _engine) {
    	Iterator _itr = setList.iterator();
		while( _itr.hasNext() ){
			((AbstractTicketSet)_itr.next()).setPromoEngine( _engine );
		}
    }

    public void setTicketData(IPromoWorkData _workData) {
    	Iterator _itr = setList.iterator();
		while( _itr.hasNext() ){
			((AbstractTicketSet)_itr.next()).setTicketData( _workData );
		}
    }

}
