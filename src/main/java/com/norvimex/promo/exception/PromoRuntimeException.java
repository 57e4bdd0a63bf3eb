package com.norvimex.promo.exception;

/**
 * Please name your runtime exception classes "XXXRuntimeException" to make
 * clear the difference between normal exceptions and runtime ones.
 */
public class PromoRuntimeException extends RuntimeException {
}
