// Stand-in for Smack 3's ChatManagerListener: told of each new Chat, made here or by an incoming message.
package org.jivesoftware.smack;

public interface ChatManagerListener {
	void chatCreated(Chat chat, boolean createdLocally);
}
