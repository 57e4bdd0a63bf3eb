package com.norvimex.promo.engine.session;

import com.norvimex.promo.exception.PromoException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.lang.NotImplementedException;

/**
 * List of the elements of a promotional session. It checks the dyna class of
 * the elements and keeps a total up to date while elements are added or removed.
 */
public abstract class ElementList 
	implements List { 

	/**
	 * The backing list. Every List method delegates here, and the mutating ones also keep the
	 * subclass total in step.
	 */
	protected List elements = null;
	protected ElementSessionHelper elementHelper = null;
	
	
	/* (non-Javadoc)
	 * @see java.util.Collection#size()
	 */
	public int size() {
		return elements.size();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#isEmpty()
	 */
	public boolean isEmpty() {
		return elements.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	public boolean contains(Object _param) {
		return elements.contains(_param);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#iterator()
	 */
	public Iterator iterator() {
		return elements.iterator();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray()
	 */
	public Object[] toArray() {
		return elements.toArray();
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#toArray(java.lang.Object[])
	 */
	public Object[] toArray(Object[] _param) {
		return elements.toArray(_param);
	}

	/**
	 * A PromoException from the content type lookup becomes a ClassCastException, because the List
	 * methods cannot declare checked exceptions.
	 */
	public void checkDynaClass(
			DynaBean _param)
				throws ClassCastException{
		
		try{
			if (!elementHelper.getContentType().equals(
					_param.getDynaClass().getName()))
					throw new ClassCastException("ElementList::checkDynaClass - Wrong dynaClass");	
		} catch (PromoException _promoException){
		    throw new ClassCastException(_promoException.getMessage());
		}
	}

	
	/**
	 * Subclasses keep the total. Add paths pass each new bean to addToTotal, and remove paths pass
	 * each removed bean to subtractFromTotal.
	 */
	protected abstract void addToTotal(DynaBean _elem);
	protected abstract void subtractFromTotal(DynaBean _elem);
	protected abstract void resetTotal();
	protected abstract ElementList getInstance();


	/* (non-Javadoc)
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	public boolean add(Object _param) {
		// Here we do something extra.  We add to a subtotal.
		
		checkDynaClass((DynaBean) _param);
		// The check runs before the total or the list changes, so a rejected bean leaves both as
		// they were.
		addToTotal((DynaBean) _param);
		return elements.add(_param);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	public boolean remove(Object _param) {
		// Here we do something extra.  We substract from a subtotal.
		
		checkDynaClass((DynaBean) _param);
		boolean _removed = elements.remove(_param);
		if (_removed) {
			subtractFromTotal((DynaBean) _param);
		}
		return _removed;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection _param) {
		return elements.containsAll(_param);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection _param) {
		
		// All beans are checked before any total changes, so one rejected bean leaves the total
		// and the list untouched. The parameter is iterated twice, so it must give the same beans
		// both times.
		Iterator _iterator = _param.iterator();
		
		while (_iterator.hasNext()){
			
			checkDynaClass((DynaBean) _iterator.next());
			
		}
		
		_iterator = _param.iterator();
		
		while (_iterator.hasNext()){
			
			addToTotal((DynaBean) _iterator.next());
			
		}
		
		return elements.addAll(_param);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection _param) {
		
		Iterator _iterator = _param.iterator();
		
		while (_iterator.hasNext()){
			
			checkDynaClass((DynaBean) _iterator.next());
			
		}
		
		// Only the beans of this list that removeAll takes, each occurrence once, leave the total.
		_iterator = elements.iterator();
		
		while (_iterator.hasNext()){
			
			DynaBean _bean = (DynaBean) _iterator.next();
			if (_param.contains(_bean)) {
				subtractFromTotal(_bean);
			}
			
		}
		
		return elements.removeAll(_param);
	}

	/* (non-Javadoc)
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	public boolean addAll(int _iIdx, Collection _param) {
		
		Iterator _iterator = _param.iterator();
		
		while (_iterator.hasNext()){
			
			checkDynaClass((DynaBean) _iterator.next());
			
		}
		
		_iterator = _param.iterator();
		
		while (_iterator.hasNext()){
			
			addToTotal((DynaBean) _iterator.next());
			
		}
		
		return elements.addAll(_iIdx, _param);
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection _param) {
		
		Iterator _iterator = _param.iterator();
		while (_iterator.hasNext()){
			checkDynaClass((DynaBean) _iterator.next());
		}

		boolean _bResult = elements.retainAll(_param);
		// When nothing was removed, the total is left as it was.
		if (!_bResult) {
			return false;
		}
		
		// The total is rebuilt from the beans that remain.
		resetTotal();
		_iterator = elements.iterator();
		while (_iterator.hasNext()){
			addToTotal((DynaBean) _iterator.next());
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see java.util.Collection#clear()
	 */
	public void clear() {
		// The total is reset once instead of subtracting each bean.
		elements.clear();
		resetTotal();
	}

	/* (non-Javadoc)
	 * @see java.util.List#get(int)
	 */
	public Object get(int _iIdx) {
		return elements.get(_iIdx);
	}

	/* (non-Javadoc)
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	public Object set(int _iIdx, Object _param) {
		
		checkDynaClass((DynaBean) _param);
		// The backing list replaces first, so a bad index throws before the total moves from the
		// old bean to the new one.
		Object _removed = elements.set(_iIdx, _param);
		
		subtractFromTotal((DynaBean)_removed);
		addToTotal((DynaBean)_param);
		
		return _removed;
	}

	/* (non-Javadoc)
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	public void add(int _iIdx, Object _param) {
		checkDynaClass((DynaBean) _param);
		
		addToTotal((DynaBean)_param);
		elements.add(_iIdx, _param);
	}

	/* (non-Javadoc)
	 * @see java.util.List#remove(int)
	 */
	public Object remove(int _iIdx) {
		
		// The removal runs first, so a bad index throws before the total changes.
		Object _removed = elements.remove(_iIdx);
		subtractFromTotal((DynaBean)_removed);
		
		return _removed;
	}

	/* (non-Javadoc)
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	public int indexOf(Object _param) {
		
		checkDynaClass((DynaBean) _param);
		return elements.indexOf(_param);
	}

	/* (non-Javadoc)
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object _param) {
		
		checkDynaClass((DynaBean) _param);
		return elements.lastIndexOf(_param);
	}

	/* (non-Javadoc)
	 * @see java.util.List#listIterator()
	 */
	public ListIterator listIterator() {
		
		throw new NotImplementedException("ElementList::listIterator() hasn't been implemented yet.");

	}

	/* (non-Javadoc)
	 * @see java.util.List#listIterator(int)
	 */
	public ListIterator listIterator(int _iIdx) {
		
		throw new NotImplementedException("ElementList::listIterator() hasn't been implemented yet.");

	}

	/* (non-Javadoc)
	 * @see java.util.List#subList(int, int)
	 */
	public List subList(int _iBeginIdx, int _iEndIdx) {
		
		// The result is a new list filled through addAll, with its own total. Unlike List.subList,
		// changes to it do not reach this list.
		ElementList _subList = getInstance();
		
		_subList.addAll(elements.subList(_iBeginIdx, _iEndIdx));
		
		return _subList;
	}

}
