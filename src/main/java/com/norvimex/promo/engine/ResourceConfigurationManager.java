/*
 * Resolves a data file and a rules file into URLs and builds an initialized Configuration from
 * them. The public readConfigurationFor overloads take the class loader of the given
 * ConfigurationFeatures object and delegate to the protected readConfiguration methods. The String
 * variant resolves both names against the framework-relative path, and the mixed variant resolves
 * only the rules name. Every path ends in the URL variant, which wires a digester-backed
 * configurable and factory into a new Configuration.
 */
package com.norvimex.promo.engine;

import ar.com.retailsolutions.common.configuration.Configuration;
import ar.com.retailsolutions.common.configuration.ConfigurationAbstractFactory;
import ar.com.retailsolutions.common.configuration.ConfigurationException;
import ar.com.retailsolutions.common.configuration.URLDigesterConfigurable;
import ar.com.retailsolutions.common.configuration.URLDigesterConfigurationAbstractFactory;

import com.norvimex.fwk.util.io.FileUtilities;
import com.norvimex.promo.engine.config.ConfigurationFeatures;

import java.io.File;
import java.net.URL;

/**
 * This class handles the Configuration management
 */
public class ResourceConfigurationManager {
	
    /**
     * @param _configuration
     * @param _fileName
     * @param _rulesFileName
     * @return Configuration
     * @throws ConfigurationException
     */
    public Configuration readConfigurationFor(ConfigurationFeatures _configuration, String _fileName, String _rulesFileName)
        throws ConfigurationException {
        // The class loader comes from the runtime class of _configuration, so a subclass loaded by
        // another loader supplies that loader.
        ClassLoader    _classLoader = _configuration.getClass().getClassLoader();
        return readConfiguration(_classLoader, _fileName, _rulesFileName);
    }

    /**
     * @param _configuration
     * @param _fileURL
     * @param _rulesFileURL
     * @return Configuration
     * @throws ConfigurationException
     */
    public Configuration readConfigurationFor(ConfigurationFeatures _configuration, URL _fileURL, URL _rulesFileURL)
        throws ConfigurationException {
        ClassLoader    _classLoader = _configuration.getClass().getClassLoader();
        return readConfiguration(_classLoader, _fileURL, _rulesFileURL);
    }

    /**
     * @param _configuration
     * @param _fileURL
     * @param _rulesFileName
     * @return Configuration
     * @throws ConfigurationException 
     */
    public Configuration readConfigurationFor(ConfigurationFeatures _configuration, URL _fileURL, String _rulesFileName)
            throws ConfigurationException {
            // Only the rules file is given by name here; _fileURL is passed on unchanged.
            ClassLoader    _classLoader = _configuration.getClass().getClassLoader();

            URL        _rulesFileURL = null;
            try {
                File f = FileUtilities.getFrameworkRelativePath(_rulesFileName);
                // The missing-file exception is thrown inside the try, so the general catch below
                // replaces it. A missing file and any other failure therefore end with the same
                // message, and only MalformedURLException keeps its cause.
                if ( f.exists() )
                    _rulesFileURL = FileUtilities.toURL(f);
                else
                    throw new ConfigurationException("Error reading map file.");
            } catch ( java.net.MalformedURLException e ) {
                throw new ConfigurationException(e);
            } catch ( Exception e ) {
                throw new ConfigurationException("Error reading map file");
            }

            return readConfiguration(_classLoader, _fileURL, _rulesFileURL);
    }

    /**
     * @param _classLoader
     * @param _fileName
     * @param _rulesFileName
     * @return Configuration
     * @throws ConfigurationException
     */
    protected Configuration readConfiguration(ClassLoader _classLoader, String _fileName, String _rulesFileName)
        throws ConfigurationException {
        
        URL        _fileURL = null;
        URL        _rulesFileURL = null;
        try {
            // Both names are resolved the same way, data file first, so a missing data file fails
            // before the rules file is checked.
            File f = FileUtilities.getFrameworkRelativePath(_fileName);
            if ( f.exists() )
                _fileURL = FileUtilities.toURL(f);
            else
                throw new ConfigurationException("Error reading map file.");
        } catch ( java.net.MalformedURLException e ) {
            throw new ConfigurationException(e);
        } catch ( Exception e ) {
            throw new ConfigurationException("Error reading map file");
        }

        try {
            File f = FileUtilities.getFrameworkRelativePath(_rulesFileName);
            if ( f.exists() )
                _rulesFileURL = FileUtilities.toURL(f);
            else
                throw new ConfigurationException("Error reading map file.");
        } catch ( java.net.MalformedURLException e ) {
            throw new ConfigurationException(e);
        } catch ( Exception e ) {
            throw new ConfigurationException("Error reading map file");
        }

        // Both files existed when they were checked; the URL overload builds the configuration.
        return readConfiguration(_classLoader, _fileURL, _rulesFileURL);
    }
    

    /**
     * @param _classLoader
     * @param _fileURL
     * @param _rulesFileURL
     * @return Configuration
     * @throws ConfigurationException
     */
    protected Configuration readConfiguration(ClassLoader _classLoader, URL _fileURL, URL _rulesFileURL)
        throws ConfigurationException {
        // The configuration is given the factory that created it and the configurable holding both
        // URLs, and initialize is called only after both are set.
        URLDigesterConfigurable _configurable = new URLDigesterConfigurable(_fileURL, _rulesFileURL);
        ConfigurationAbstractFactory _configurationAbstractFactory = new URLDigesterConfigurationAbstractFactory();
        Configuration _configuration = _configurationAbstractFactory.createConfiguration();
        _configuration.setConfigurationAbstractFactory(_configurationAbstractFactory);
        _configuration.setConfigurable(_configurable);
        _configuration.initialize();
        return _configuration;
    }
}
