/*
 * Supplies the data and digester rules of a configuration as file URLs, refusing either file up
 * front when it cannot be read.
 */
package ar.com.retailsolutions.common.configuration;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A configuration read from a file with a digester rules file.
 */
public class DigesterConfigurable implements Configurable {

	private File file;
	private File rulesFile;

	public DigesterConfigurable(File _file, File _rulesFile) {
		file = _file;
		rulesFile = _rulesFile;
	}

	public URL getDataURL() throws ConfigurationException {
		return toURL(file);
	}

	public URL getRulesURL() throws ConfigurationException {
		return toURL(rulesFile);
	}

	private static URL toURL(File _file) throws ConfigurationException {
		// A missing or unreadable file fails here with a ConfigurationException naming it, before
		// the digester tries to open its URL.
		if (!_file.canRead()) {
			throw new ConfigurationException("Cannot read " + _file);
		}
		try {
			// Going through toURI escapes characters such as spaces in the path.
			return _file.toURI().toURL();
		} catch (MalformedURLException _e) {
			throw new ConfigurationException(_e);
		}
	}
}
