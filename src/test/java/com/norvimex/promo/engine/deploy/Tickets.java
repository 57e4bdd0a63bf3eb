package com.norvimex.promo.engine.deploy;

import com.norvimex.promo.PromoTestServer;
import com.norvimex.promo.communication.Ticket;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The sample ticket of the README sent to the test server, and the test maps put where a mode
 * reads them.
 */
public final class Tickets {

	private Tickets() {
	}

	/**
	 * Starts a session for the store and terminal 1 with the sample items, evaluates it and returns
	 * the evaluation's reply; _header adds attributes to the header (e.g. mapVersion).
	 */
	static String evaluate(String _store, String _dateTime, String _header) throws Exception {
		return PromoTestServer.send(Ticket.requests(_store, _dateTime, _header))[1];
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
