/*
 * Parses a promo-engine XML document in two passes and returns the error messages found. The first
 * pass is schema validation by a validating JAXP DocumentBuilder against the W3C XML Schema at
 * promoEngineXSDParser, and DocumentErrorHandler gathers every parser message. Only when that list
 * is empty does validateSemantic check the tree with the validators from elementValidatorFactory.
 * Both the schema path and an initialized factory must be set before parse is called.
 */
package com.norvimex.promo.engine.deploy.validation;

import com.norvimex.fwk.util.io.FileUtilities;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.Priority;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PromoEngineParser {

	protected static final String BUILDER_FACTORY_ID = "javax.xml.parsers.DocumentBuilderFactory";
	protected static final String XERCES_FACTORY_ID = "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl";
	protected static final String SCHEMA_LANGUAGE_ATTRIBUTE_ID = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	protected static final String W3_SCHEMA_LANGUAGE_ID = "http://www.w3.org/2001/XMLSchema";
	protected static final String SCHEMA_SOURCE_ID = "http://java.sun.com/xml/jaxp/properties/schemaSource";
	protected static final String PARSER_CONFIGURATION_PROPERTY_ID = "org.apache.xerces.xni.parser.Configuration";
	protected static final String GRAMMAR_CACHING_CONFIGURATION = "org.apache.xerces.parsers.XMLGrammarCachingConfiguration";

	public void initialize() {
	}

	// collects every parser message instead of stopping at the first one
	private class DocumentErrorHandler implements ErrorHandler {
		// instance vars contain info about the current document being validated
		private List errors = new ArrayList();

		// Error handling methods.
		public void warning(SAXParseException ex) throws SAXException {
			// Warnings are recorded like errors, so even a warning stops the semantic pass. Each
			// message starts with its position, for example [12, 5].
			addError("[" + ex.getLineNumber() + ", " + ex.getColumnNumber() + "]" + ex.getMessage());
		} // warning

		public void error(SAXParseException ex) throws SAXException {
			addError("[" + ex.getLineNumber() + ", " + ex.getColumnNumber() + "]" + ex.getMessage());
		} // error

		public void fatalError(SAXParseException ex) throws SAXException {
			addError("[" + ex.getLineNumber() + ", " + ex.getColumnNumber() + "]" + ex.getMessage());
		} // fatalError

		private void addError(String _error) {
			errors.add(_error);
		}

		public List getErrors() {
			return errors;
		}

		public void reset() {
			errors = new ArrayList();
		}
	}

	/**
	 * Returns an empty list for a valid document and the schema or semantic messages otherwise. It
	 * returns null when any exception escapes, such as an unreadable stream.
	 */
	public List parse(InputStream istream) {
		try {
			DocumentBuilder documentBuilder = null;
			DocumentErrorHandler errorHandler = null;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setValidating(true);
				// Stops the parser from loading external general and parameter entities that the
				// document references.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setAttribute(SCHEMA_LANGUAGE_ATTRIBUTE_ID, W3_SCHEMA_LANGUAGE_ID);
				String parserFileName = promoEngineXSDParser;
				// Resolves the configured schema name against the framework path and hands it to
				// the parser as a path string.
				File parserFile = FileUtilities.getFrameworkRelativePath(parserFileName);
				factory.setAttribute(SCHEMA_SOURCE_ID, parserFile.toString());
				// Sets a process-wide system property that Xerces reads to choose its parser
				// configuration, here the grammar-caching one.
				System.setProperty(PARSER_CONFIGURATION_PROPERTY_ID, GRAMMAR_CACHING_CONFIGURATION);
				documentBuilder = factory.newDocumentBuilder();
				errorHandler = new DocumentErrorHandler();
				documentBuilder.setErrorHandler(errorHandler);
			} catch (Exception e) {
				// A setup failure is only logged. documentBuilder then stays null, the parse call
				// below throws, and the outer catch turns this into a null result.
				if (logger != null) {
					logger.log(Priority.FATAL, "Error parsing file in PromoEngineParser. Specific error is: ", e);
				} else {
					e.printStackTrace();
				}
			}

			List errorList = new ArrayList();
			if (errorHandler != null) {
				errorHandler.reset();
			}
			InputSource isource = new InputSource(istream);
			Document document = documentBuilder.parse(isource);
			errorList = errorHandler.getErrors();

			// The semantic pass runs only when the schema pass reports nothing, and its list then
			// replaces the empty one.
			if (errorList.size() == 0) // passed structural validation
			{
				errorList = validateSemantic(document);
			}

			if (errorList.size() > 0) // errors
			{
				logValidationErrors(errorList);
			}
			return errorList;
		} catch (Exception e) {

			logger.log(Priority.FATAL, "PromoEngineParser has a fatal error parsing documents.", e);

			return null;
		}
	}

	/**
	 * Logs each message at ERROR level, or prints it to standard error when there is no logger.
	 */
	private void logValidationErrors(List errorList) {
		if (logger != null) {
			for (int i = 0; i < errorList.size(); i++) {
				logger.log(Priority.ERROR, "PROMOENGINE VALIDATION ERROR: " + ((String) errorList.get(i)));
			}
		} else {
			for (int i = 0; i < errorList.size(); i++) {
				System.err.println("PROMOENGINE VALIDATION ERROR: " + ((String) errorList.get(i)));
			}
		}
	}

	/**
	 * Looks up the validator for the root element's name and hands it the root through
	 * validateChilds, collecting messages in a fresh ValidationContext. A root name with no
	 * registered validator makes the lookup return null.
	 */
	protected List validateSemantic(Document document) {
		ValidationContext validationContext = new ValidationContext();
		ElementValidator validator = elementValidatorFactory.getElementValidator(document.getDocumentElement().getNodeName());
		validator.validateChilds(validationContext, document.getDocumentElement());
		return validationContext.getErrors();
	}

	public String getPromoEngineXSDParser() {
		return promoEngineXSDParser;
	}

	public void setPromoEngineXSDParser(String promoEngineXSDParser) {
		this.promoEngineXSDParser = promoEngineXSDParser;
	}

	public ElementValidatorFactory getElementValidatorFactory() {
		return elementValidatorFactory;
	}

	public void setElementValidatorFactory(ElementValidatorFactory elementValidatorFactory) {
		this.elementValidatorFactory = elementValidatorFactory;
	}

	private static Logger logger = Logger.getLogger("Promo.EngineXSDParser");
	private String promoEngineXSDParser = null;
	private ElementValidatorFactory elementValidatorFactory = null;

}
