/*
 * Checked exception for hardcoded promotions, carrying no message or cause.
 */
package com.norvimex.promo.engine.hardcoded.promotion;

public class HardcodedPromotionException extends Exception {

  public HardcodedPromotionException() {
    super();
  }

}
