/*
 * Names the dynamic beans the parent factory builds "ItemAddMessage".
 */
package com.norvimex.promo.core.messaging;

public class ItemAddMessageObjectCreationFactory extends MessageObjectCreationFactory {

	public String returnMessageObjectType(){
		return "ItemAddMessage";
	}
}
