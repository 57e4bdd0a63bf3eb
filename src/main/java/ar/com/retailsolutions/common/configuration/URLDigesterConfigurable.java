package ar.com.retailsolutions.common.configuration;

import java.net.URL;

/**
 * A configuration read from a URL with a digester rules URL.
 */
public class URLDigesterConfigurable implements Configurable {

	private URL url;
	private URL rulesURL;

	public URLDigesterConfigurable(URL _url, URL _rulesURL) {
		url = _url;
		rulesURL = _rulesURL;
	}

	public URL getDataURL() {
		return url;
	}

	public URL getRulesURL() {
		return rulesURL;
	}
}
