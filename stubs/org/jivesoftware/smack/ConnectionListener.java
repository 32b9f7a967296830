// Stand-in for Smack 3's ConnectionListener: told when the connection closes.
package org.jivesoftware.smack;

public interface ConnectionListener {
	void connectionClosed();

	void connectionClosedOnError(Exception e);
}
