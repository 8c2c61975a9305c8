// Stands in for the push server (XMPP with TLS required, IQs carrying <notification xmlns="hosmartpn:iq:notification">)
// that core.xmpp.XmppManager logs in to, in tests.
package com.ralderel.stub.xmpp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * A one-client XMPP server on 127.0.0.1: stream, STARTTLS (a self-signed key, CN=127.0.0.1, made with the JDK's keytool),
 * a second stream offering no SASL mechanism so the client logs in with jabber:iq:auth (XEP-0078) against the given
 * user and password. push(..) then sends an IQ set with a notification to the logged-in JID. Every other stanza the
 * client sends is queued as a map: "stanza" (element name), its id/type/from/to, and the text of its child elements.
 */
public final class XmppPushServer {
	public static final String HOST = "127.0.0.1";
	private static final String STREAM = "<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns=\"jabber:client\""
			+ " xmlns:stream=\"http://etherx.jabber.org/streams\" id=\"%s\" from=\"" + HOST + "\" version=\"1.0\">";

	private final String user;
	private final String password;
	private final ServerSocket server;
	private final SSLContext tls;
	private final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<Map<String, String>>();
	private final CountDownLatch loggedIn = new CountDownLatch(1);
	private volatile Writer out;
	private volatile String jid;
	private int streams;

	public XmppPushServer(String user, String password) throws Exception {
		this.user = user;
		this.password = password;
		this.tls = makeTls();
		this.server = new ServerSocket(0, 1, InetAddress.getByName(HOST));
		Thread thread = new Thread(this::serve, "xmpp-stub");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Waits until the client has logged in; returns its full JID, or null on timeout. */
	public String awaitLogin(long millis) throws InterruptedException {
		return loggedIn.await(millis, TimeUnit.MILLISECONDS) ? jid : null;
	}

	/** Sends <iq type="set" id=id> with a notification whose children are the given fields, in order. */
	public void push(String id, Map<String, String> fields) throws Exception {
		StringBuilder sb = new StringBuilder("<iq type=\"set\" id=\"").append(id).append("\" to=\"").append(jid)
				.append("\" from=\"").append(HOST).append("\"><notification xmlns=\"hosmartpn:iq:notification\">");
		for (Map.Entry<String, String> e : fields.entrySet()) {
			sb.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		send(sb.append("</notification></iq>").toString());
	}

	/** The next stanza the client sent (other than its login), or null on timeout. */
	public Map<String, String> next(long millis) throws InterruptedException {
		return received.poll(millis, TimeUnit.MILLISECONDS);
	}

	public void close() throws Exception {
		server.close();
	}

	private void serve() {
		try (Socket plain = server.accept()) {
			XmlPullParser parser = parser(plain.getInputStream());
			out = new OutputStreamWriter(plain.getOutputStream(), StandardCharsets.UTF_8);
			openStream(parser, "<starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/></starttls>");
			if (!"starttls".equals(nextStart(parser))) {
				return;
			}
			send("<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
			SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(plain, HOST, plain.getPort(), true);
			secure.setUseClientMode(false);
			secure.startHandshake();
			parser = parser(secure.getInputStream());
			out = new OutputStreamWriter(secure.getOutputStream(), StandardCharsets.UTF_8);
			openStream(parser, "");
			Map<String, String> stanza;
			while ((stanza = readStanza(parser)) != null) {
				if ("jabber:iq:auth".equals(stanza.get("xmlns"))) {
					authenticate(stanza);
				} else {
					received.add(stanza);
				}
			}
			send("</stream:stream>");
		} catch (Exception e) {
			if (!server.isClosed()) {
				e.printStackTrace();
			}
		}
	}

	private void openStream(XmlPullParser parser, String features) throws Exception {
		if (!"stream".equals(nextStart(parser))) {
			throw new IllegalStateException("no stream header");
		}
		send(String.format(STREAM, "stub" + (++streams)) + "<stream:features>" + features + "</stream:features>");
	}

	private void authenticate(Map<String, String> iq) throws Exception {
		String id = iq.get("id");
		if ("get".equals(iq.get("type"))) {
			send("<iq type=\"result\" id=\"" + id + "\"><query xmlns=\"jabber:iq:auth\"><username>" + escape(iq.get("username"))
					+ "</username><password/><resource/></query></iq>");
		} else if (user.equals(iq.get("username")) && password.equals(iq.get("password"))) {
			jid = user + "@" + HOST + "/" + iq.get("resource");
			send("<iq type=\"result\" id=\"" + id + "\" to=\"" + escape(jid) + "\"/>");
			loggedIn.countDown();
		} else {
			send("<iq type=\"error\" id=\"" + id + "\"><error code=\"401\" type=\"auth\">"
					+ "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
		}
	}

	/** Reads one top-level stanza; null at the end of the stream. */
	private static Map<String, String> readStanza(XmlPullParser parser) throws Exception {
		String name = nextStart(parser);
		if (name == null) {
			return null;
		}
		Map<String, String> stanza = new LinkedHashMap<String, String>();
		stanza.put("stanza", name);
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			stanza.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		int depth = parser.getDepth();
		String child = null;
		for (int event = parser.next(); !(event == XmlPullParser.END_TAG && parser.getDepth() == depth); event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				child = parser.getName();
				if (parser.getDepth() == depth + 1 && parser.getNamespace() != null && !parser.getNamespace().isEmpty()) {
					stanza.put("xmlns", parser.getNamespace());
				}
			} else if (event == XmlPullParser.TEXT && child != null) {
				stanza.put(child, parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				return null;
			}
		}
		return stanza;
	}

	/** Moves to the next start tag and returns its name; null at the stream's end. */
	private static String nextStart(XmlPullParser parser) throws Exception {
		for (int event = parser.next(); ; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				return parser.getName();
			}
			if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && "stream".equals(parser.getName()))) {
				return null;
			}
		}
	}

	private static XmlPullParser parser(InputStream in) throws Exception {
		XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new InputStreamReader(in, StandardCharsets.UTF_8));
		return parser;
	}

	private void send(String xml) throws Exception {
		synchronized (this) {
			out.write(xml);
			out.flush();
		}
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static SSLContext makeTls() throws Exception {
		File store = File.createTempFile("xmpp-stub", ".p12");
		store.delete();
		store.deleteOnExit();
		char[] pass = "stubpass".toCharArray();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
				"-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=" + HOST,
				"-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "stubpass", "-keypass", "stubpass")
				.redirectErrorStream(true).start();
		keytool.getInputStream().readAllBytes();
		if (keytool.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(store)) {
			keys.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, pass);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}
}
