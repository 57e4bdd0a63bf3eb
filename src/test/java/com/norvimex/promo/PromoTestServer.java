package com.norvimex.promo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Starts the server once per test run as Promo.main does, from a copy of conf/ whose work/sales
 * also holds the test maps (src/test/resources/maps), and talks to it over TCP.
 *
 * The test maps are valid only in the year 2000, so the sample map stays the active one; a test
 * reaches its map with mapVersion and a dateTime in 2000.
 */
public final class PromoTestServer {

	private static File configurationFolder;
	private static int port;

	private PromoTestServer() {
	}

	/**
	 * The test run's configuration folder: a copy of conf/ with the test maps in work/sales.
	 */
	public static synchronized File configurationFolder() throws IOException {
		if (configurationFolder == null) {
			File _folder = new File("target/test-conf").getCanonicalFile();
			if (_folder.exists()) {
				try (Stream<Path> _old = Files.walk(_folder.toPath())) {
					_old.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
				}
			}
			copy(new File("conf").toPath(), _folder.toPath());
			copy(new File("src/test/resources/maps").toPath(), new File(_folder, "work/sales").toPath());
			configurationFolder = _folder;
		}
		return configurationFolder;
	}

	/**
	 * Starts the server once, as Promo.main does, with -cp the configuration folder and the given
	 * arguments (by default -mu indexLocal -sn 1 -tn 1, communication tcp on a free port).
	 */
	public static synchronized void start(String... _arguments) throws Exception {
		if (port == 0) {
			try (ServerSocket _free = new ServerSocket(0)) {
				port = _free.getLocalPort();
			}
			System.setProperty("promo.tcp.port", String.valueOf(port));
			String[] _defaults = {"-mu", "indexLocal", "-sn", "1", "-tn", "1"};
			String[] _given = _arguments.length == 0 ? _defaults : _arguments;
			String[] _all = new String[_given.length + 2];
			_all[0] = "-cp";
			_all[1] = configurationFolder().getPath();
			System.arraycopy(_given, 0, _all, 2, _given.length);
			Promo.main(_all);
		}
	}

	public static int port() {
		return port;
	}

	/**
	 * Sends each request over one connection and returns the replies.
	 */
	public static String[] send(String... _requests) throws Exception {
		start();
		String[] _replies = new String[_requests.length];
		try (Socket _socket = new Socket("localhost", port)) {
			DataOutputStream _out = new DataOutputStream(_socket.getOutputStream());
			DataInputStream _in = new DataInputStream(_socket.getInputStream());
			for (int _i = 0; _i < _requests.length; _i++) {
				byte[] _request = _requests[_i].getBytes("ISO-8859-1");
				_out.writeInt(_request.length);
				_out.write(_request);
				byte[] _reply = new byte[_in.readInt()];
				_in.readFully(_reply);
				_replies[_i] = new String(_reply, "ISO-8859-1");
			}
		}
		return _replies;
	}

	private static void copy(Path _from, Path _to) throws IOException {
		if (!Files.exists(_from)) {
			return;
		}
		try (Stream<Path> _paths = Files.walk(_from)) {
			for (Path _path : (Iterable<Path>) _paths::iterator) {
				Path _target = _to.resolve(_from.relativize(_path).toString());
				if (Files.isDirectory(_path)) {
					Files.createDirectories(_target);
				} else {
					Files.copy(_path, _target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
}
