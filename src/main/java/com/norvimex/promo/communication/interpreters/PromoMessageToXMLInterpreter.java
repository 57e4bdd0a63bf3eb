/*
 * Turns the content bean of a PromoResponseMessage into its serialized form through a
 * BeanSerializer. initialize must run first. It loads a Digester-driven configuration from two
 * framework-relative files and keeps the condition for the /Serializer path, which every transform
 * call hands to a new serializer. A response without content yields null rather than output.
 */
package com.norvimex.promo.communication.interpreters;

import ar.com.retailsolutions.common.configuration.Condition;
import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationAbstractFactory;
import ar.com.retailsolutions.common.configuration.DigesterConfigurable;
import ar.com.retailsolutions.common.configuration.DigesterConfigurationAbstractFactory;

import com.norvimex.fwk.interpreter.IInterpreter;
import com.norvimex.fwk.interpreter.InterpreterException;
import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.messaging.PromoResponseMessage;
import com.norvimex.promo.serializer.BeanSerializer;

import java.io.File;

import org.apache.commons.beanutils.DynaBean;
import org.apache.log4j.Logger;

/**
 * Serializes the content of a promo response message to XML.
 */
public class PromoMessageToXMLInterpreter implements IInterpreter {

  /**
   * Null until initialize completes; transform passes it to each serializer, so initialize must
   * succeed first.
   */
  private Condition configurationCondition = null;

  private String serializerRulesFile;

  private String serializerConfigurationFile;

  private static final Logger logger = Logger.getLogger("Promo.PromoMessageToXMLInterpreter");


  public Object transform(Object object) throws InterpreterException {
    DynaBean messageContentDynaBean = ( (PromoResponseMessage) object).getMessageContent();
    if (messageContentDynaBean != null) {
      // A fresh serializer per call, reset before use, keeps indentation and output state from one
      // response out of the next.
      BeanSerializer beanSerializer = new BeanSerializer(configurationCondition);
      beanSerializer.reset();
      beanSerializer.setIndentation(true);
      // Each nesting level is indented with one tab character.
      beanSerializer.setIdentation("\t");
      return beanSerializer.serialize(messageContentDynaBean);
    }else {
      return null;
    }
  }

  public void initialize() throws InterpreterException {
    try {
      // Both file names are resolved relative to the framework directory.
      File file = FileUtilities.getFrameworkRelativePath(serializerConfigurationFile);
      File rulesFile = FileUtilities.getFrameworkRelativePath(serializerRulesFile);
      DigesterConfigurable configurable = new DigesterConfigurable(file, rulesFile);

      ConfigurationAbstractFactory configurationAbstractFactory = new DigesterConfigurationAbstractFactory();
      Configuration configuration = configurationAbstractFactory.createConfiguration();
      // The factory is handed to the configuration it created, and the configurable is attached,
      // before initialize runs; createCondition is called only after that.
      configuration.setConfigurationAbstractFactory(configurationAbstractFactory);
      configuration.setConfigurable(configurable);
      configuration.initialize();
      configurationCondition = configuration.createCondition("/Serializer");
    } catch(Exception e) {
      logger.error(e.getMessage());
      // Any failure, including a missing file, is logged and rethrown as InterpreterException,
      // leaving configurationCondition null.
      throw new InterpreterException(e);
    }
  }

  /**
   * @return Returns the serializerRulesFile.
   */
  public String getSerializerRulesFile() {
    return serializerRulesFile;
  }
  /**
   * @param serializerRulesFile The serializerRulesFile to set.
   */
  public void setSerializerRulesFile(String serializerRulesFile) {
    this.serializerRulesFile = serializerRulesFile;
  }
  /**
   * @return Returns the serializerConfigurationFile.
   */
  public String getSerializerConfigurationFile() {
    return serializerConfigurationFile;
  }
  /**
   * @param serializerConfigurationFile The serializerConfigurationFile to set.
   */
  public void setSerializerConfigurationFile(String serializerConfigurationFile) {
    this.serializerConfigurationFile = serializerConfigurationFile;
  }

  /**
   * @return the input type
   * @see com.norvimex.fwk.interpreter.IInterpreter#getInputType()
   */
  public Class getInputType() {
    return PromoResponseMessage.class;
  }
  /**
   * @return the output type
   * @see com.norvimex.fwk.interpreter.IInterpreter#getOutputType()
   */
  public Class getOutputType() {
    return byte[].class;
  }
}
