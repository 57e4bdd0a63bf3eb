package com.norvimex.promo;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.IServerCommunication;
import com.norvimex.fwk.communication.ISyncClientCommunication;
import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.exception.PromoException;

import java.io.File;
import java.io.IOException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * Bootstrap class for the Promo Engine.
 */

public class Promo
{
  /**
   * Named logger; messages before configureLogger runs go to whatever log4j setup is already in
   * place.
   */
  private static final Logger logger = Logger.getLogger("Promo");

  /**
   * 	Answers whether the engine was started by an embedded mode.
   */

  private static boolean startPromoEmbedded = false;

  /**
	 * Promo main method and bootstrap class.
	 * 
	 * @param argumentString the array with the command line parameter Strings
	 *          provided when the system is started.
	 */

  public static void main(String[] argumentString)
  {
    try
    {
      // Echoes the raw arguments to stdout before logging is configured, so they are visible even
      // if configuration fails.
      for (int i = 0; i < argumentString.length; i++) {
        System.out.println("[" + i + "]=" + argumentString[i]);
      }
      // Configure the application.
      String[] acLocations = configure(argumentString);

      // Create the SpringFramework ApplicationContext.
      ApplicationContext ac = startupPromo(acLocations);

      // Start up the communication support.
      startCommunication(ac);

      // Reached only after the context is built and the communication layer initialized.
      logger.info("RS-PROMO STARTED");
    }
    catch (Exception e)
    {
      // Any startup failure in standalone mode ends the JVM with exit status 1.
      logger.fatal("Error starting promo. The system won't start.\nReason:", e);
      System.exit(1);
    }
  }

  /**
	 * Returns the ISyncClientCommunication implementation used to embedded the
	 * promo engine.
	 * 
	 * @param configurationPath the directory path where the engine can find
	 *          its configuration.
	 * @param mapUpdateMode the mode which chooses the type of map updating. It
	 *          receives the same value in the command line these modes can be:
	 *          indexLocal|indexRemote|storeServer.
	 * @param store the store number of this application. If the value is null a
	 *          default value is used.
	 * @param terminal the terminal number of this application. If the value is
	 *          null it is obtained from the operating system or a default value
	 *          is used.
	 * @return ISyncClientCommunication offered to comunicate with the promo
	 *         server.
	 * @throws Exception if there is an error. They can be FactoryConfigurationError if unable to build a DocumentBuilder.
	 * 		CommunicationException if an I/O occurs. It can also throw
	 * 		PromoException if the parameters does not follow the necessary format.
	 */

  public static ISyncClientCommunication startPromoEmbedded(
      String configurationPath, String mapUpdateMode, String store, String terminal)
      throws Exception
  {
    // Must be set before configure runs so that parse or setup errors are rethrown to the
    // embedding caller instead of calling System.exit on the host process. The flag is static and
    // never reset.
    startPromoEmbedded = true;
    // Builds the same arguments a standalone start would take, always forcing local communication.
    // Splitting on single spaces below means no value other than the configuration path may contain
    // a space, or it becomes several arguments.
    String commandLine = "-comm local -mu "
        + mapUpdateMode;
    if (store != null)
    {
      commandLine = commandLine + " -sn " + store.toString();
    }
    if (terminal != null)
    {
      commandLine = commandLine + " -tn " + terminal.toString();
    }
    
    String extendedContext = System.getProperty("synthesis.extendedContext");
    // A blank property counts as unset. Either branch appends an extended context, so embedded
    // mode always loads four context files.
    if (extendedContext != null && ! "".equals(extendedContext.trim())) {
      commandLine = commandLine + " --extendedContext " + extendedContext;
      logger.fatal("promo extendedContext: "+extendedContext);
    } else  {
      commandLine = commandLine + " --extendedContext ac-promo-extended-context.xml";
    }
    
    String[] parts = commandLine.split(" ");
    String[] commandLineArray = new String[parts.length + 2];
    System.arraycopy(parts, 0, commandLineArray, 0, parts.length);
    commandLineArray[parts.length] = "-cp";
    commandLineArray[parts.length + 1] = configurationPath;
    // Configure the application.
    String[] acLocations = configure(commandLineArray);
    // Create the SpringFramework ApplicationContext.
    ApplicationContext ac = startupPromo(acLocations);
    // The bean is returned without calling initialize; only the standalone path initializes
    // communication.
    ISyncClientCommunication comm = (ISyncClientCommunication) ac.getBean("promoCommunication");
    return comm;
  }

  /**
	 * Performs all the necessary configuration and constructs the necessary
	 * arrays for the application startup.
	 * 
	 * @param argumentString unparsed command line argument.
	 * @return String[] containing the Context files for the SpringFramework.
	 * @throws FactoryConfigurationError if unable to build a DocumentBuilder.
	 * @throws Exception if the application encounters a catastrophic failure 
	 * 						during any part of its configuration.
	 */
  private static String[] configure(String[] argumentString) throws FactoryConfigurationError, Exception
  {
    // Load the command line options.
    Options options = prepareCommandLineArguments();

    CommandLine command = null;
    try
    {
      /* Parse the specified command line arguments. */
      CommandLineParser commandParser = new BasicParser();
      // The required options cp and mu are enforced here; a missing one raises ParseException.
      command = commandParser.parse(options, argumentString);
      // Configuration path.
      setConfigurationPath(command);
      // Configure coordinate information.
      configureCoordinates(command);
      // Start up logger.
      configureLogger(command);
      // Print some relevant startup information.
      logger.info("STARTING SYNTHESIS RS-PROMO ENGINE");
      // Order matters: the configuration path must be set before this reads synthesis.basedir, and
      // coordinates before the terminal and store properties are logged below.
      printPromoVersion();
      logger.info("Configuration path   " + System.getProperty("synthesis.basedir"));
      logger.info("Terminal number      " + System.getProperty(TerminalNumberConfiguration.SYSTEM_VARIABLE_POS_TERMINAL_NUMBER));
      logger.info("Store number         " + System.getProperty(TerminalNumberConfiguration.SYSTEM_VARIABLE_STORE_NUMBER));
      String[] acLocations = configureSpringLocations(command);
      logger.info("Java Runtime Version " + System.getProperty("java.version"));
      logger.info("Java Vendor          " + System.getProperty("java.vendor"));
      logger.info("OS Data              " + System.getProperty("os.name") + ' ' + System.getProperty("os.version"));
      return acLocations;
    }
    catch (ParseException e)
    {
      logger.error("Parsing failed.  Reason: " + e.getMessage());
      HelpFormatter hfmt = new HelpFormatter();
      hfmt.printHelp("Promo", options);
      // Embedded callers get the exception; a standalone start exits with status 1.
      if (startPromoEmbedded) {
        throw e;
      } else {
        System.exit(1);
      }
    }
    catch (Exception e)
    {
      logger.fatal("Error starting promo. The system won't start.\nReason:", e);
      if (startPromoEmbedded) {
        throw e;
      } else {
        System.exit(1);
      }
    }
    // No run-time path reaches this: each catch either rethrows or exits the JVM. It gives the
    // method a return on every path.
    return null;
  }

  /**
   * Print the Promo version information to the log, obtained from the manifest
   * in rs-promo-framework*.jar.
   */
  private static void printPromoVersion()
  {
    try
    {
      // Looks for jars in the lib directory beside the configuration directory, e.g. basedir
      // /opt/promo/conf gives /opt/promo/lib.
      File libDir = new File(System.getProperty("synthesis.basedir") + "/../lib").getCanonicalFile();
      String[] jars = libDir.list();
      String jarName = null;
      // Takes the first matching name; File.list has no defined order, so with several matching
      // jars any one may be used. A null listing or no match throws and is caught below.
      for (int i = 0; i < jars.length; i++)
      {
        if (jars[i].startsWith("rs-promo-framework"))
        {
          jarName = jars[i];
          break;
        }
      }
      JarFile jarFile = new JarFile(new File(libDir, jarName));
      Attributes mfEntries;
      try
      {
        System.out.println(jarFile.toString());
        // The version entries live in the main section of the manifest.
        mfEntries = jarFile.getManifest().getMainAttributes();
      }
      finally
      {
        jarFile.close();
      }
      // Either attribute may be absent from the manifest; each is logged only when present.
      Object impVer = mfEntries.getValue("Implementation-Version");
      if (impVer != null)
      {
        logger.info("Promo Version " + impVer);
      }
      Object builtJdk = mfEntries.getValue("Build-Jdk");
      if (builtJdk != null)
      {
        logger.info("Built with Java version " + builtJdk);
      }
    }
    catch (Exception e)
    {
      // Came here because either rs-promo-framework.jar could not be found, it
      // was not a JAR file or it could not be read from.  Since this is purely
      // cosmetic, we will just let it fail.
      logger.info("Couldn't print version information");
    }
  }

  /**
	 * Create the application context containing all the beans.
	 * 
	 * @param acLocations an array of Strings where each one is a path for a file
	 *          that contain a bean's definition.
	 * @return the ApplicationContext.
	 */
  private static ApplicationContext startupPromo(String[] acLocations)
      throws CommunicationException
  {
    logger.info("Loading configuration files.");
    // The constructor loads the files in array order and refreshes the context, creating its
    // singletons; a bean failure propagates to the caller.
    return new FileSystemXmlApplicationContext(acLocations);
  }

  /**
	 * Initialize the communication layer.
	 * 
	 * @param ac created ApplicationContext by the initialization.
	 */
  private static void startCommunication(ApplicationContext ac)
  {
    // Initialize the communication support.
    IServerCommunication comm = (IServerCommunication) ac.getBean("promoCommunication");
    comm.initialize();
  }

  /**
	 * Returns a Strings array containing the paths of the application contexts.
	 * 
	 * @param command parsed command line for the application call.
	 * @return String[] containing the path to all the application.
	 * @throws ParseException if the communication method or the map update mode
	 *          is not allowed.
	 */
  private static String[] configureSpringLocations(CommandLine command) throws ParseException
  {
    // Defaults: TCP/IP with the tr configuration when no comm option is given.
    String promoFile = "classpath:META-INF/ac-promo.xml";
    String commFile = "classpath:META-INF/ac-comm-tcpip-tr.xml";
    String mupFile = null;

    // Communication mode.
    String theCommunication = "TCP/IP";
    if (command.hasOption("comm"))
    {
      String communication = command.getOptionValue("comm").trim();
      if ("nio".equals(communication))
      {
        commFile = "classpath:META-INF/ac-comm-tcpip-nio.xml";
        theCommunication = "TCP/IP NIO";
      }
      else if ("tcp".equals(communication))
      {
        commFile = "classpath:META-INF/ac-comm-tcpip-tr.xml";
      }
      else if ("pipes".equals(communication))
      {
        commFile = "classpath:META-INF/ac-comm-pipes.xml";
        theCommunication = "PIPES";
      }
      else if ("remotepipes".equals(communication))
      {
        commFile = "classpath:META-INF/ac-comm-remote-pipes.xml";
        theCommunication = "REMOTEPIPES";
      }
      else if ("local".equals(communication))
      {
        commFile = "classpath:META-INF/ac-comm-java.xml";
        theCommunication = "Java Local";
      }
      else
      // Any other mode is not allowed.
      {
        throw new ParseException("Communication method not allowed:" + communication + ".");
      }
    }
    logger.info("Communication        " + theCommunication);

    // Map update mode.
    String mapUpdateMode = command.getOptionValue("mu").trim();
    if ("indexLocal".equals(mapUpdateMode))
    {
      mupFile = "classpath:META-INF/ac-mup-indexLocal.xml";
    }
    else if ("indexRemote".equals(mapUpdateMode))
    {
      mupFile = "classpath:META-INF/ac-mup-indexRemote.xml";
    }
    else if ("storeServer".equals(mapUpdateMode))
    {
      mupFile = "classpath:META-INF/ac-mup-storeServer.xml";
    }
    else
    // The parameter is not allowed; throw an exception.
    {
      throw new ParseException("The parameter mapUpdateMode is not allowed:"
          + mapUpdateMode + ".");
    }
    logger.info("Map update mode      " + mapUpdateMode);
//  Extended Context
    String extendedContext = "classpath:META-INF/";
    // Example: -ec ac-promo-extended-context.xml gives
    // classpath:META-INF/ac-promo-extended-context.xml. A blank value leaves only the prefix and
    // is treated as absent.
    if (command.hasOption("ec")) {
      extendedContext = extendedContext.concat(command.getOptionValue("ec").trim());
    } 
    logger.info("Extended Context     " + extendedContext);
    if(! extendedContext.equals("classpath:META-INF/")) {
      // The extended context is loaded last so its bean definitions can override those of the
      // earlier files.
      return new String[] { promoFile, mupFile, commFile, extendedContext };
    } else {
      return new String[] { promoFile, mupFile, commFile };
    }
  }

  /**
	 * Sets the system properties that contain the store and terminal number.
	 * 
	 * @param command parsed command line.
	 */
  private static void configureCoordinates(CommandLine command)
  {
    String terminalNumber = null;
    if (command.hasOption("tn"))
    {
      terminalNumber = command.getOptionValue("tn");
    }
    // A null number makes the setter fall back to its discovery policy, so the property is always
    // set.
    TerminalNumberConfiguration.setPosTerminalNumber(terminalNumber);

    String storeNumber = null;
    if (command.hasOption("sn"))
    {
      storeNumber = command.getOptionValue("sn");
    }
    TerminalNumberConfiguration.setStoreNumber(storeNumber);
  }

  /**
	 * Prepares the array of expected command line parameters.
	 * 
	 * @return arrays of command line parameters.
	 */
  private static Options prepareCommandLineArguments()
  {
    Options options = new Options();

    // Configuration path.
    Option option = new Option("cp", "configurationPath", true,
        "Path where configuration is located.");
    option.setRequired(true);
    option.setArgName("dirName");
    options.addOption(option);

    // Communication mode.
    option = new Option("comm", "communication", true,
        "Communication method to use.");
    option.setArgName("tcp (default) | nio | pipes | remotepipes");
    options.addOption(option);

    // Map update mode.
    option = new Option("mu", "mapUpdateMode", true,
        "Promo map management mode.");
    option.setRequired(true);
    option.setArgName("indexLocal | indexRemote | storeServer");
    options.addOption(option);

    // Terminal number.
    option = new Option("tn", "terminalNumber", true,
        "Terminal number (optional).");
    option.setArgName("number");
    options.addOption(option);

    // Store number.
    option = new Option("sn", "storeNumber", true, "Store number (optional).");
    option.setArgName("number");
    options.addOption(option);

    // Log4J file.
    option = new Option("logFile", true, "Log4J Configuration File");
    option.setArgName("log4j file");
    options.addOption(option);
    
    // Watch for changes to the Log4J file.
    option = new Option("wlf", "watchLogFile", false, "Watch log4j file for changes.");
    option.setRequired(false);
    options.addOption(option);
    
    option = new Option("ec", "extendedContext", true, "Extended context's file name. Promo looks for this file in the classpath.");
    option.setRequired(false);
    option.setArgName("ecfileName");
    options.addOption(option);
    
    return options;
  }

  /**
	 * Configures the Promo.log4j.
	 * 
	 * @param command its the parsed command line.
	 * @throws FactoryConfigurationError if unable to build a DocumentBuilder.
	 */
  private static void configureLogger(CommandLine command)
      throws FactoryConfigurationError
  {
    try
    {
      String logFileName = command.hasOption("logFile") ? command
          .getOptionValue("logFile") : "log4j.xml";

      File logFile = FileUtilities.getFrameworkRelativePath(logFileName);

      // only configure log4j if the configuration file can be accessed
      if (logFile.canRead())
      {
        if (command.hasOption("wlf")) {
          // Rereads the file every 30000 ms, i.e. 30 seconds, on a watchdog thread.
          DOMConfigurator.configureAndWatch(logFile.getCanonicalPath(), 30000);
          
        } else {
          DOMConfigurator.configure(logFile.getCanonicalPath());
        }
      }
      else
      {
        // Startup continues with the logging configuration already in effect.
        logger.error("Can't read log configuration file.");
      }
    }
    catch (Throwable e)
    {
      // Catching Throwable keeps any logging setup failure, including FactoryConfigurationError,
      // from stopping startup.
      logger
          .error("Couldn't initialize logger with specified file. Using default logging. Reason: "
              + e.getMessage());
    }
  }

  /**
	 * Reads the configuration path parameters and sets the path in the variable
	 * synthesis.basedir.
	 * 
	 * @param command command line parsed.
	 * @throws PromoException if the path is invalid.
	 */
  private static void setConfigurationPath(CommandLine command) throws PromoException
  {
    try
    {
      String configurationPath = command.getOptionValue("cp");
      // The canonical form is stored, so relative paths and .. segments are resolved once here.
      String confPath = new File(configurationPath).getCanonicalPath();
      if (new File(confPath).exists())
      {
        // Read later by printPromoVersion to find the lib directory.
        System.setProperty("synthesis.basedir", confPath);
      }
      else
      {
        throw new PromoException("Configuration path must be a valid path.");
      }
    }
    catch (IOException e)
    {
      throw new PromoException("Couldn't open configuration path.");
    }
    catch (Exception e) {
      throw new PromoException("Couldn't open configuration path.");
    }
  }
}
