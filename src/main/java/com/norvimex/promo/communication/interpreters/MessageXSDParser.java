/*
 * Validates XML messages against an XSD schema using a single Xerces SAX parser kept in a field.
 * initialize must run once first: it creates the parser with DTD and schema validation on and
 * external entity resolution off. parse then points the parser at the schema file, installs a
 * fresh error collector and parses the stream. A warning, error or fatal error recorded during
 * parsing causes a NotValidInputMessageException carrying the collected messages, while I/O and
 * SAX failures become InputMessageException.
 */
package com.norvimex.promo.communication.interpreters;

import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.exception.InputMessageException;
import com.norvimex.promo.exception.NotValidInputMessageException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Validates input messages against an XSD schema.
 */
public class MessageXSDParser extends PromoAPIValidatorInterpreter {
	
    /**
     * Validation feature id (http://xml.org/sax/features/validation).
     */
    protected static final String VALIDATION_FEATURE_ID = "http://xml.org/sax/features/validation";

    /**
     * Schema validation feature id (http://apache.org/xml/features/validation/schema).
     */
    protected static final String SCHEMA_VALIDATION_FEATURE_ID = "http://apache.org/xml/features/validation/schema";

    /**
     * Schema full checking feature id (http://apache.org/xml/features/validation/schema-full-checking).
     */
    protected static final String SCHEMA_FULL_CHECKING_FEATURE_ID = "http://apache.org/xml/features/validation/schema-full-checking";

    /**
     * Schema validation property id.
     * http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation
     * */
    protected static final String SCHEMA_LOCATION_PROPERTY_ID = "http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation";

    /**
     * Schema validation property id.
     * http://java.sun.com/xml/jaxp/properties/schemaSource
     * */
    protected static final String SCHEMA_SOURCE_ID = "http://java.sun.com/xml/jaxp/properties/schemaSource";
    
    /**
     * XML Parsing default configuration system property name.
     * org.apache.xerces.xni.parser.Configuration
     * */
    protected static final String PARSER_CONFIGURATION_PROPERTY_ID = "org.apache.xerces.xni.parser.Configuration";
    
    /**
     * XML Parsing default property value.
     * XMLGrammarCachingConfiguration
     * */
    protected static final String GRAMMAR_CACHING_CONFIGURATION = "org.apache.xerces.parsers.XMLGrammarCachingConfiguration";
    
    /**
     * The Parser used.
     */
    protected SAXParser parser = null;

    /**
     * Resolved against the framework directory on every parse call, so a new value applies to the
     * next message.
     */
    private String xsdFileName = "def/ticket.xsd";

    private static final Logger logger = Logger.getLogger(MessageXSDParser.class.getName());
    
    /**
     * Must be called before parse, because parse uses the parser field it fills. Sets the
     * parser-configuration system property for the whole JVM before the parser is created.
     */
    public void initialize() {

    	// Use the grammar caching parser configuration.
    	System.setProperty(PARSER_CONFIGURATION_PROPERTY_ID, GRAMMAR_CACHING_CONFIGURATION);

		try {
			// Every later parse call reuses this one parser instance and the features set on it.
			this.parser = new SAXParser();

			// Always validate
			parser.setFeature(VALIDATION_FEATURE_ID, true);
			parser.setFeature(SCHEMA_VALIDATION_FEATURE_ID, true);
			parser.setFeature(SCHEMA_FULL_CHECKING_FEATURE_ID, true);

			// Do not resolve external entities from incoming messages
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		} catch (SAXException e) {
			// A feature the parser rejects aborts initialization with an unchecked exception,
			// leaving parser set to an instance that lacks the remaining features.
			throw new RuntimeException(	"Could not initialize parser: " + e.getMessage());
		}

	}

    
	public void parse(InputStream xml) throws InputMessageException {
		File parserFile = null;
		try {
			try {
				// Resolve XSD file name
				parserFile = FileUtilities.getFrameworkRelativePath(xsdFileName);
				URL url = FileUtilities.toURL(parserFile);

				parser.setProperty(SCHEMA_SOURCE_ID, url.toString());

			} catch (MalformedURLException e1) {
				// A path that cannot be turned into a URL is raised as an unchecked exception
				// rather than as InputMessageException.
				throw new RuntimeException("Couldn't generate xsd url");
			}
		
			// A new handler per call keeps errors from an earlier message out of this one's
			// result.
			this.parser.setErrorHandler(new PromoErrorHandler());

			InputSource inputSource = new InputSource(xml);

			// Parse document
			parser.parse(inputSource);

			// getErrors stays null when nothing was reported, because the list is created only on
			// the first report.
			if (((PromoErrorHandler) this.parser.getErrorHandler()).getErrors() != null) {
				List errors = ((PromoErrorHandler) this.parser.getErrorHandler()).getErrors();

				for (int i = 0; i < errors.size(); i++) {
					if(logger!=null) {
						logger.error("WARNING: INVALID TICKET: " + (String) errors.get(i));
					}
				}
				// The exception carries the whole list, which has already been logged above one
				// line per entry.
				throw new NotValidInputMessageException(((PromoErrorHandler) this.parser.getErrorHandler()).getErrors());
			}
			
		} catch (IOException e) {

			throw new InputMessageException("IO exception parsing input message: " + e.getMessage());

		} catch (SAXException e) {

			throw new InputMessageException("Parser exception parsing input message: " + e.getMessage());

		}
	}

	/**
	 * Records parser reports as strings instead of throwing from the callbacks.
	 */
	private class PromoErrorHandler implements ErrorHandler {

		private List errors = null;
		
		/**
		 * Warnings are recorded like errors, so a message that draws only a warning is still
		 * rejected by parse.
		 */
		public void warning(SAXParseException ex) throws SAXException {
			this.addError(ex.getMessage());
		}

		public void error(SAXParseException ex) throws SAXException {
			this.addError(ex.getMessage());
		}

		public void fatalError(SAXParseException ex) throws SAXException {
			this.addError(ex.getMessage());
		}

		protected void addError(String error) {

			if (this.errors == null) {
				this.errors = new ArrayList();
			}

			this.errors.add(error);

		}
		
		public List getErrors() {
			return errors;
		}
	}

	/**
	 * @return the xsdFileName
	 */
	public String getXsdFileName() {
		return xsdFileName;
	}

	/**
	 * @param xsdFileName the xsdFileName to set
	 */
	public void setXsdFileName(String xsdFileName) {
		this.xsdFileName = xsdFileName;
	}
	
	
	
}
