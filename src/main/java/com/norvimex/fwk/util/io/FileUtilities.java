package com.norvimex.fwk.util.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * File helpers of the framework. Relative names are resolved against the framework path, the
 * system property synthesis.basedir (the configuration folder that the program was started with).
 */
public final class FileUtilities {

	public static final String BASEDIR_PROPERTY = "synthesis.basedir";

	private FileUtilities() {
	}

	/**
	 * Returns the file for a name relative to the framework path; an absolute name is kept as it is.
	 */
	public static File getFrameworkRelativePath(String _path) {
		File _file = new File(_path);
		if (_file.isAbsolute()) {
			return _file;
		}
		String _basedir = System.getProperty(BASEDIR_PROPERTY);
		return _basedir == null ? _file.getAbsoluteFile() : new File(_basedir, _path);
	}

	public static URL toURL(File _file) throws MalformedURLException {
		return _file.toURI().toURL();
	}

	public static void closeQuietly(InputStream _in) {
		if (_in != null) {
			try {
				_in.close();
			} catch (IOException _e) {
				// nothing to do
			}
		}
	}

	public static void copyFile(File _src, File _dst) throws IOException {
		if (_dst.getParentFile() != null) {
			_dst.getParentFile().mkdirs();
		}
		InputStream _in = new FileInputStream(_src);
		try {
			OutputStream _out = new FileOutputStream(_dst);
			try {
				byte[] _buffer = new byte[8192];
				int _read;
				while ((_read = _in.read(_buffer)) != -1) {
					_out.write(_buffer, 0, _read);
				}
			} finally {
				_out.close();
			}
		} finally {
			_in.close();
		}
		_dst.setLastModified(_src.lastModified());
	}

	/**
	 * Returns _path relative to the folder _base, with '/' separators. A path outside _base is
	 * returned whole, with '/' separators.
	 */
	public static String relativizePaths(String _path, String _base) {
		String _relative = new File(_base).getAbsoluteFile().toURI().relativize(
				new File(_path).getAbsoluteFile().toURI()).getPath();
		return _relative.startsWith("/") ? new File(_path).getPath().replace(File.separatorChar, '/') : _relative;
	}
}
