// Stand-in for Smack 3's Chat: the messages exchanged with one participant.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Chat {
	private final XMPPConnection connection;
	final String participant;
	private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

	Chat(XMPPConnection connection, String participant) {
		this.connection = connection;
		this.participant = participant;
	}

	/**
	 * Sends no thread ID, unlike Smack 3's Chat, which stamps each message with its chat's thread.
	 */
	public void sendMessage(String text) {
		Message message = new Message();
		message.setTo(participant);
		message.setType("chat");
		message.setBody(text);
		connection.sendPacket(message);
	}

	public void addMessageListener(MessageListener listener) {
		listeners.add(listener);
	}

	void deliver(Message message) {
		for (MessageListener l : listeners) {
			l.processMessage(this, message);
		}
	}
}
