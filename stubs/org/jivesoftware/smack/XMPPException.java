// Stand-in for Smack 3's XMPPException: a failed connection or login.
package org.jivesoftware.smack;

public class XMPPException extends Exception {
	public XMPPException(String message) {
		super(message);
	}

	public XMPPException(String message, Throwable cause) {
		super(message, cause);
	}
}
