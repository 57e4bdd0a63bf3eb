package com.norvimex.promo.communication.interpreters;

import com.norvimex.fwk.interpreter.IInterpreter;
import com.norvimex.fwk.interpreter.InterpreterException;
import com.norvimex.promo.exception.InputMessageException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * <p>
 * Title: PromoAPIValidatorInterpreter
 * </p>
 * <p>
 * Description: An abstract interpreter that handles Promo's validation for XML Messages.
 * </p>
 */
public abstract class PromoAPIValidatorInterpreter implements IInterpreter {

	/** Validate Input Messages flag. */
	private boolean validateInputMessages = true;

	/**
	 * Defines the type which the interpreter receives as input.The validation
	 * interpreter assumes the input as being a byte array.
	 * 
	 * @return Class the input type.
	 */
	public Class getInputType() {
		return byte[].class;
	}

	/**
	 * Defines the type which the interpreter returns as output, the same
	 * byte array it received. (byte[])
	 * 
	 * @return Class the output type.
	 */
	public Class getOutputType() {
		return byte[].class;
	}

	/**
	 * Validates and returns the received byte[] as output. Does the validation
	 * against the stream. Uses the abstract method to validate.
	 * 
	 * @param inputMessage
	 *            The byte[] which represents the input message.
	 * 
	 * @return Object The same byte[] received as input.
	 *  
	 */
	public Object transform(Object inputMessage) throws InterpreterException {
		
		// With validation off the input is neither cast nor read and passes straight through.
		if (this.validateInputMessages) {
			
			// The stream reads the given array itself and never changes it. The same object is
			// returned, so validation only accepts or rejects.
			this.parse(new ByteArrayInputStream((byte[]) inputMessage));
			
		}
		
		return inputMessage;
		
	}

	/**
	 * Abstract method for parsing the received input. Classes extending this
	 * one should implement here the concrete parser to use on the given
	 * stream.
	 * 
	 * @param theXML
	 *            The input stream.
	 * 
	 * @throws InputMessageException
	 *             In case of parsing errors.
	 */
	protected abstract void parse(InputStream theXML)
			throws InputMessageException;

	/**
	 * @return Returns the validateInputMessages.
	 */
	public boolean isValidateInputMessages() {
		return validateInputMessages;
	}

	/**
	 * @param validateInputMessages
	 *            The validateInputMessages to set.
	 */
	public void setValidateInputMessages(boolean validateInputMessages) {
		this.validateInputMessages = validateInputMessages;
	}
	
}
