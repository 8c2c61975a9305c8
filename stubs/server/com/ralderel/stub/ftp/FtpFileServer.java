// Stands in for an FTP server the download manager fetches "ftp:" URLs from (passive mode, binary RETR).
package com.ralderel.stub.ftp;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A small FTP server on 127.0.0.1 serving files under root to one user: USER, PASS, TYPE, PASV, RETR and
 * QUIT; other commands get 502. Each control connection runs on its own thread.
 */
public final class FtpFileServer {
	private final ServerSocket control;
	private final File root;
	private final String user;
	private final String password;

	public FtpFileServer(File root, String user, String password) throws IOException {
		this.root = root;
		this.user = user;
		this.password = password;
		control = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket s = control.accept();
					new Thread(() -> serve(s)).start();
				}
			} catch (IOException closed) {
				// stopped
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort() {
		return control.getLocalPort();
	}

	public void stop() throws IOException {
		control.close();
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
			reply(out, "220 ready");
			String name = null;
			ServerSocket passive = null;
			for (String line; (line = in.readLine()) != null;) {
				String cmd = line.split(" ", 2)[0].toUpperCase();
				String arg = line.length() > cmd.length() ? line.substring(cmd.length() + 1) : "";
				if ("USER".equals(cmd)) {
					name = arg;
					reply(out, "331 password please");
				} else if ("PASS".equals(cmd)) {
					reply(out, user.equals(name) && password.equals(arg) ? "230 logged in" : "530 login incorrect");
				} else if ("TYPE".equals(cmd)) {
					reply(out, "200 type set");
				} else if ("PASV".equals(cmd)) {
					passive = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
					int port = passive.getLocalPort();
					reply(out, "227 Entering Passive Mode (127,0,0,1," + (port >> 8) + "," + (port & 255) + ")");
				} else if ("RETR".equals(cmd)) {
					File file = new File(root, arg);
					if (passive == null || !file.isFile()) {
						reply(out, "550 not found");
						continue;
					}
					reply(out, "150 opening data connection");
					try (Socket data = passive.accept(); OutputStream dataOut = data.getOutputStream()) {
						dataOut.write(Files.readAllBytes(file.toPath()));
					}
					passive.close();
					passive = null;
					reply(out, "226 transfer complete");
				} else if ("QUIT".equals(cmd)) {
					reply(out, "221 bye");
					return;
				} else {
					reply(out, "502 not implemented");
				}
			}
		} catch (IOException e) {
			// client gone
		}
	}

	private static void reply(Writer out, String text) throws IOException {
		out.write(text + "\r\n");
		out.flush();
	}
}
