/*
 * Builds a PromoRequestMessage from raw XML bytes by running a Digester whose parsing rules are
 * loaded from ruleFile during initialize. Depending on useClassLoaderAsResource, the rule file is
 * looked up either as a class-path resource or as a framework-relative path or file URL. Each
 * transform call creates a new message, pushes it as the root object for the rules to fill, parses
 * the bytes and marks the message complete. The one Digester built in initialize is reused by
 * every call.
 */
package com.norvimex.promo.communication.interpreters;

import com.norvimex.fwk.interpreter.IInterpreter;
import com.norvimex.fwk.interpreter.InterpreterException;
import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.messaging.PromoRequestMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Unmarshalls XML input messages into promo request messages using
 * Digester rules.
 */
public class XMLToPromoMessageInterpreter
    implements IInterpreter {
  private static final Logger logger = Logger.getLogger("Promo.XMLToPromoMessageInterpreter");

  /**
   * Created in initialize and reused by every unmarshall call, so initialize must run before
   * transform.
   */
  private Digester digester;

  private ClassLoader classLoader = null;

  /**
   * When true, ruleFile is a class-path resource name; when false, it is a framework-relative path
   * or a URL.
   */
  private boolean useClassLoaderAsResource;

  private String ruleFile;

   public void initialize() throws InterpreterException {
     try {
      classLoader = this.getClass().getClassLoader();
      if (useClassLoaderAsResource) {
        if (classLoader!=null) {
          digester = DigesterLoader.createDigester(classLoader.getResource(ruleFile));
        } else {
          throw new InterpreterException("classloader is null");
        }
      } else {
        URL url = null;
        // A value beginning with "file" is parsed directly as a URL; any other value, such as
        // def/rules.xml, is resolved against the framework directory. A null ruleFile also falls
        // to the URL branch.
        if (ruleFile != null && !ruleFile.startsWith("file")) {
          File file = FileUtilities.getFrameworkRelativePath(ruleFile);
          url = FileUtilities.toURL(file);
        } else {
          url = new URL(ruleFile);
        }
        digester = DigesterLoader.createDigester(url);
      }
      // DTD validation is switched off for this digester.
      digester.setValidating(false);
      // Do not resolve external entities from incoming messages
      try {
        // A parser that refuses these features only causes a warning, and initialization continues
        // with entity resolution left at the parser's default.
        digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
        digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      } catch (Exception e) {
        logger.warn("Could not disable external entities: " + e.getMessage());
      }
    } catch (MalformedURLException e) {
      logger.error(e.getMessage());
      throw new InterpreterException(e);
    }
   }

  public Object transform(Object theInput)
      throws InterpreterException
  {

    PromoRequestMessage msg=createPromoRequestMessage();
    unmarshall(msg, new ByteArrayInputStream((byte[]) theInput));
    // Set only after parsing succeeded; a failed parse throws before this line, so no incomplete
    // message is returned.
    msg.setComplete(true);

    return msg;
  }

  /**
   * Protected factory hook, so a subclass can supply its own PromoRequestMessage type.
   */
  protected PromoRequestMessage createPromoRequestMessage() {
      return new PromoRequestMessage();
  }

  public Class getInputType() {
    return byte[].class;
  }

  public Class getOutputType() {
    return PromoRequestMessage.class;
  }

  public void unmarshall(Object theObject, InputStream theInputStream)
      throws InterpreterException
  {
    try {
      if (logger.isDebugEnabled()) {
        logger.debug("Unmarshall Object...");
      }

      // The message is pushed onto the digester stack before parsing, so the rules populate it as
      // the root object.
      digester.push(theObject);
      digester.parse(theInputStream);

      if (logger.isDebugEnabled()) {
        logger.info("Unmarshall Object Done.");
      }

    } catch (IOException e) {
      // Both I/O and XML parse errors surface as InterpreterException.
      throw new InterpreterException(e);
    } catch (SAXException e) {
      throw new InterpreterException(e);
    }
  }

  /**
   * @return Returns the ruleFile.
   */
  public String getRuleFile() {
    return ruleFile;
  }
  /**
   * @param mappingFile The ruleFile to set.
   */
  public void setRuleFile(String mappingFile) {
    this.ruleFile = mappingFile;
  }

  /**
   * @return Returns the useClassLoaderAsResource.
   */
  public boolean isUseClassLoaderAsResource() {
    return useClassLoaderAsResource;
  }
  /**
   * @param useClassLoaderAsResource The useClassLoaderAsResource to set.
   */
  public void setUseClassLoaderAsResource(boolean useClassLoaderAsResource) {
    this.useClassLoaderAsResource = useClassLoaderAsResource;
  }

}
