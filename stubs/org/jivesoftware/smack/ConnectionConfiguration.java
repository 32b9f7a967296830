// Stand-in for Smack 3's ConnectionConfiguration (the app's modified Smack cannot be had): the
// chat host, which also names the XMPP domain, its port, and whether login sends presence.
package org.jivesoftware.smack;

public class ConnectionConfiguration {
	final String host;
	final int port;
	boolean sendPresence = true;

	public ConnectionConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public void setSendPresence(boolean sendPresence) {
		this.sendPresence = sendPresence;
	}

	/** Accepted as given; the stand-in speaks no TLS (the chat server in stubs/prosody offers none). */
	public void setSecurityMode(SecurityMode securityMode) {
	}

	/**
	 * Smack also has disabled and required.
	 */
	public static enum SecurityMode {
		enabled
	}
}
