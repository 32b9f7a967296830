// Stand-in for Smack 3's XMPPConnection (the app's modified Smack cannot be had): a plain XMPP
// client over TCP (RFC 6120): stream, SASL PLAIN, resource binding and session, then a reader
// thread that hands incoming messages to the ChatManager. The host of the configuration is also
// the XMPP domain. No TLS (see ConnectionConfiguration).
package org.jivesoftware.smack;

import android.util.Base64;

import com.dorvalor.quyeba.tools.MyPacketExtension;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class XMPPConnection {
	private final ConnectionConfiguration config;
	private final ChatManager chatManager = new ChatManager(this);
	private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
	private Socket socket;
	private Writer writer;
	private Reader reader;
	private XmlPullParser parser;
	private Element features;
	private volatile boolean closed;
	private boolean authenticated;
	private int nextId;

	public XMPPConnection(ConnectionConfiguration config) {
		this.config = config;
	}

	public void connect() throws XMPPException {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(config.host, config.port), 10000);
			socket.setSoTimeout(15000);
			writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			openStream();
		} catch (Exception e) {
			socket = null;
			throw new XMPPException("cannot connect to " + config.host + ":" + config.port, e);
		}
	}

	public void login(String username, String password) throws XMPPException {
		// When not connected, this stub throws XMPPException, while Smack 3 throws
		// IllegalStateException here.
		if (socket == null || closed) {
			throw new XMPPException("Not connected to server.");
		}
		if (authenticated) {
			throw new IllegalStateException("Already logged in to server.");
		}
		try {
			Element mechanisms = features.child("mechanisms");
			// Only PLAIN is tried, whereas Smack 3 also negotiates other SASL mechanisms such as
			// DIGEST-MD5 and falls back to non-SASL login.
			if (mechanisms == null || !mechanisms.has("mechanism", "PLAIN")) {
				throw new XMPPException("the server offers no SASL PLAIN");
			}
			String plain = Base64.encodeToString(("\0" + username + "\0" + password).getBytes("UTF-8"), Base64.NO_WRAP);
			write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + plain + "</auth>");
			if (!"success".equals(read().name)) {
				throw new XMPPException("SASL authentication failed for " + username);
			}
			openStream();
			query("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>Smack</resource></bind>");
			if (features.child("session") != null) {
				query("<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
			}
			socket.setSoTimeout(0);
			authenticated = true;
		} catch (IOException e) {
			throw new XMPPException("login failed", e);
		} catch (XmlPullParserException e) {
			throw new XMPPException("login failed", e);
		}
		Thread readerThread = new Thread("Smack Packet Reader") {
			public void run() {
				readPackets();
			}
		};
		readerThread.setDaemon(true);
		readerThread.start();
		if (config.sendPresence) {
			sendPacket(new Presence(Presence.Type.available));
		}
	}

	public void sendPacket(Packet packet) {
		if (socket == null || closed) {
			throw new IllegalStateException("Not connected to server.");
		}
		try {
			write(packet.toXML());
		} catch (IOException e) {
			fail(e);
		}
	}

	public boolean isConnected() {
		return socket != null && !closed;
	}

	public void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public ChatManager getChatManager() {
		return chatManager;
	}

	public void disconnect() {
		if (socket == null || closed) {
			return;
		}
		closed = true;
		try {
			write(new Presence(Presence.Type.unavailable).toXML() + "</stream:stream>");
			socket.close();
		} catch (IOException e) {
			// closing anyway
		}
		for (ConnectionListener l : listeners) {
			l.connectionClosed();
		}
	}

	private synchronized void write(String xml) throws IOException {
		writer.write(xml);
		writer.flush();
	}

	/**
	 * No reconnection follows an error close, unlike Smack 3, whose reconnection manager by
	 * default tries again.
	 */
	private void fail(Exception e) {
		if (!closed) {
			closed = true;
			try {
				socket.close();
			} catch (IOException ignored) {
				// already broken
			}
			for (ConnectionListener l : listeners) {
				l.connectionClosedOnError(e);
			}
		}
	}

	/** Opens a stream to the domain and reads its features. */
	private void openStream() throws IOException, XmlPullParserException {
		write("<stream:stream to='" + config.host + "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		parser = factory.newPullParser();
		parser.setInput(reader);
		for (int event = parser.next(); event != XmlPullParser.START_TAG; event = parser.next()) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new EOFException("no stream");
			}
		}
		features = read();
	}

	/** Sends an iq set with the payload and waits for its result. */
	private Element query(String payload) throws IOException, XmlPullParserException, XMPPException {
		String id = "q" + (++nextId);
		write("<iq type='set' id='" + id + "'>" + payload + "</iq>");
		Element answer = read();
		while (!"iq".equals(answer.name) || !id.equals(answer.attributes.get("id"))) {
			answer = read();
		}
		if (!"result".equals(answer.attributes.get("type"))) {
			throw new XMPPException("refused: " + payload);
		}
		return answer;
	}

	private void readPackets() {
		try {
			while (true) {
				Element e = read();
				// Only message stanzas are passed on; presence and iq stanzas are read and
				// dropped, unlike Smack 3, which hands every packet to its packet listeners.
				if ("message".equals(e.name)) {
					Message message = new Message();
					message.setTo(e.attributes.get("to"));
					message.setFrom(e.attributes.get("from"));
					message.setType(e.attributes.get("type"));
					message.setCtype(e.attributes.get("ctype"));
					for (Element c : e.children) {
						if ("body".equals(c.name)) {
							message.setBody(c.text.toString());
						} else {
							message.addExtension(new MyPacketExtension(c.name, c.text.toString()));
						}
					}
					try {
						chatManager.deliver(message);
					} catch (RuntimeException ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			fail(e);
		}
	}

	/** Reads the next element of the stream with its attributes, text and children. */
	private Element read() throws IOException, XmlPullParserException {
		for (int event = parser.next(); event != XmlPullParser.START_TAG; event = parser.next()) {
			if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
				throw new EOFException("stream closed by the server");
			}
		}
		return element();
	}

	private Element element() throws IOException, XmlPullParserException {
		Element e = new Element(parser.getName());
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			e.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
		}
		for (int event = parser.next(); event != XmlPullParser.END_TAG; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				e.children.add(element());
			} else if (event == XmlPullParser.TEXT) {
				e.text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new EOFException("stream cut");
			}
		}
		return e;
	}

	private static class Element {
		final String name;
		final Map<String, String> attributes = new HashMap<String, String>();
		final StringBuilder text = new StringBuilder();
		final List<Element> children = new ArrayList<Element>();

		Element(String name) {
			this.name = name;
		}

		Element child(String name) {
			for (Element c : children) {
				if (c.name.equals(name)) {
					return c;
				}
			}
			return null;
		}

		boolean has(String name, String text) {
			for (Element c : children) {
				if (c.name.equals(name) && c.text.toString().trim().equals(text)) {
					return true;
				}
			}
			return false;
		}
	}
}
