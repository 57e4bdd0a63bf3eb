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

	public static synchronized File start() throws Exception {
		if (configurationFolder == null) {
			File _folder = new File("target/test-conf").getCanonicalFile();
			copy(new File("conf").toPath(), _folder.toPath());
			copy(new File("src/test/resources/maps").toPath(), new File(_folder, "work/sales").toPath());
			try (ServerSocket _free = new ServerSocket(0)) {
				port = _free.getLocalPort();
			}
			System.setProperty("promo.tcp.port", String.valueOf(port));
			Promo.main(new String[] {"-cp", _folder.getPath(), "-mu", "indexLocal", "-sn", "1", "-tn", "1"});
			configurationFolder = _folder;
		}
		return configurationFolder;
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
