/*
 * Declares no constructors, so only the implicit no-argument one exists, with no message.
 */
package com.norvimex.promo.exception;

public class TimedOutException extends EvaluationException {
}
