/*
 * Unchecked exception whose default message is "Invalid Scale".
 */
package com.norvimex.promo.utils;

public class ScaleException extends RuntimeException {
    public ScaleException() {
        super("Invalid Scale");
    }

    public ScaleException(String message) {
        super(message);
    }
}
