/*
 * Keeps a session's item elements in a list bound to an item session helper; the total hooks are
 * empty, so adding or removing items keeps no running total.
 */
package com.norvimex.promo.engine.session;

import java.util.ArrayList;

import org.apache.commons.beanutils.DynaBean;

public class ItemList extends ElementList implements ItemPropertyNamesConstants {
				
	private ItemList() { }
	
	public ItemList(ItemSessionHelper _itemSessionHelper) {
		elementHelper = _itemSessionHelper;
		elements = new ArrayList();
	}


	/**
	 * Shares the helper but copies the element references into a new list, so later adds or
	 * removes don't touch the source list.
	 */
	public ItemList(ItemList _itemList) {
		elementHelper = _itemList.elementHelper;
		elements = new ArrayList();
		elements.addAll(_itemList.elements);
	}
	
	// Por ahora nada.
	protected void addToTotal(DynaBean _param) {

		
	}
	
	// Por ahora nada.
	protected void subtractFromTotal(DynaBean _param) {

	}

	// Por ahora nada.
	protected void resetTotal() {

	}	
	
	protected ElementList getInstance() {
		return new ItemList((ItemSessionHelper)elementHelper);
	}

}
