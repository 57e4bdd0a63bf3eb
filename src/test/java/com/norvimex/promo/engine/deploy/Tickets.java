package com.norvimex.promo.engine.deploy;

import com.norvimex.promo.PromoTestServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The sample ticket of the README (an item of department 10, an item of department 20) sent to the
 * test server, and the test maps put where a mode reads them.
 */
public final class Tickets {

	private Tickets() {
	}

	/**
	 * Starts a session for the store and terminal 1 with the sample items, evaluates it and returns
	 * the evaluation's reply; _header adds attributes to the header (e.g. mapVersion).
	 */
	static String evaluate(String _store, String _dateTime, String _header) throws Exception {
		String _message = "<message store=\"" + _store + "\" terminal=\"1\" dateTime=\"" + _dateTime
				+ "\" response=\"true\" status=\"OPEN\" " + _header;
		return PromoTestServer.send(
				_message + " messageId=\"1\" initTrx=\"true\">"
						+ "<item-add seq=\"1\" code=\"A\" level1=\"10\" xprice=\"20.00\" qty=\"2\"/>"
						+ "<item-add seq=\"2\" code=\"B\" level1=\"20\" xprice=\"5.00\"/></message>",
				_message + " messageId=\"2\" evaluate=\"true\"/>")[1];
	}

	/**
	 * Copies a test map (src/test/resources/deploy) to _to, whole and at once.
	 */
	static void put(String _map, File _to) throws IOException {
		_to.getParentFile().mkdirs();
		File _part = new File(_to.getPath() + ".part");
		Files.copy(new File("src/test/resources/deploy", _map).toPath(), _part.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Files.move(_part.toPath(), _to.toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	/**
	 * Zips the map file _map into _to, whole and at once.
	 */
	public static void zip(File _map, File _to) throws IOException {
		_to.getParentFile().mkdirs();
		File _part = new File(_to.getPath() + ".part");
		try (ZipOutputStream _zip = new ZipOutputStream(Files.newOutputStream(_part.toPath()))) {
			_zip.putNextEntry(new ZipEntry(_map.getName()));
			Files.copy(_map.toPath(), _zip);
		}
		Files.move(_part.toPath(), _to.toPath(), StandardCopyOption.ATOMIC_MOVE);
	}
}
