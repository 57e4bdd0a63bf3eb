/*
 * Reads a required configuration path and an optional store number from the command line, then
 * builds a Spring application context from a classpath XML file. The configuration path is stored
 * as a system property, and the store number is passed to TerminalNumberConfiguration; both happen
 * before the context is built, so they are in place while it loads. The process exits with 1 on a
 * command-line error, 2 on any other failure, and 0 when the context builds without throwing.
 */
package com.norvimex.promo.engine.deploy.index;

import com.norvimex.promo.TerminalNumberConfiguration;

import java.io.File;
import java.io.IOException;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.log4j.Logger;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * This class updates the index.
 * Launching it updates the index and does nothing else.
 */
public class PromoIndexUpdaterApplication {
	
	private static Logger logger = Logger.getLogger("PromoIndexUpdaterApplication");

	/**
	 * @param aArgumentsString
	 */
	public static void main(String[] aArgumentsString) {
		/* Options */
		
		Options options = new Options();
		
		// Required option: if it is missing, parse throws ParseException, which prints the usage
		// text and exits with 1.
		Option option = new Option("cp", "configurationPath", true, "Path where configuration is located.");
		option.setRequired(true);
		option.setArgName("dirName");
		options.addOption(option);
		
		option = new Option("sn", "storeNumber", true, "Store number (optional).");
		option.setArgName("number");
		options.addOption(option);
		
		/* Options */
		
		CommandLine command = null;
		
		try {
			CommandLineParser commandParser = new BasicParser();
			command = commandParser.parse(options, aArgumentsString);
			
			String configurationPath = command.getOptionValue("cp");
			// The canonical form resolves a relative path against the current working directory,
			// e.g. "conf" becomes an absolute path. getCanonicalPath can throw IOException, which
			// leads to exit code 2.
			System.setProperty("synthesis.basedir", new File(configurationPath).getCanonicalPath());
			
			String storeNumber = null;
			// When sn is absent, setStoreNumber receives null.
			if (command.hasOption("sn")) {
				storeNumber = command.getOptionValue("sn");
			} 
			TerminalNumberConfiguration.setStoreNumber(storeNumber);
			
			logger.info("STARTING RS-PROMO INDEX UPDATER APPLICATION");
			logger.info("Default path:    " + System.getProperty("synthesis.basedir"));
			// This logs the STORE_NUMBER system property, not the parsed sn value.
			logger.info("Store number:    " + System.getProperty("STORE_NUMBER"));
			
			// The context reference is discarded and never closed; the run relies only on its
			// construction completing.
			new FileSystemXmlApplicationContext("classpath:META-INF/ac-indexUpdApp.xml");
			
			logger.info("Index updated");
		} catch (ParseException e) {
			logger.error("Error parsing command line. Reason: " + e.getMessage());
			HelpFormatter hfmt = new HelpFormatter();
			hfmt.printHelp("Promo", options);
			System.exit(1);
		} catch (IOException e) {
			logger.fatal("Error setting configuration path.", e);
			System.exit(2);
		} catch (Exception e) {
			logger.fatal("Error starting the application.", e);
			System.exit(2);
		}
		
		// Reached only on success, because every catch branch exits first.
		System.exit(0);

	}

}
