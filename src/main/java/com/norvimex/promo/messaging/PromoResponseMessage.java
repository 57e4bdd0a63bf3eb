package com.norvimex.promo.messaging;

import org.apache.commons.beanutils.DynaBean;

/**
 * Carries no header fields. The content bean stays null until setMessageContent is called.
 */
public class PromoResponseMessage {
	
	// Holds the response content as a DynaBean, whatever its structure.
	DynaBean messageContentDynaBean = null;
	
	/**
	 * @return Returns the messageContent.
	 */
	public DynaBean getMessageContent() {
		return this.messageContentDynaBean;
	}
	
	/**
	 * @param messageContentDynaBean The messageContent to set.
	 */
	public void setMessageContent(DynaBean messageContentDynaBean) {
		this.messageContentDynaBean = messageContentDynaBean;
	}

}
