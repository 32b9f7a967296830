// Stand-in for Smack 3's ChatManager: incoming chat and normal messages go to the chat with their
// sender (bare JIDs compared), or to a new chat of which the listeners are told.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {
	private final XMPPConnection connection;
	private final List<Chat> chats = new CopyOnWriteArrayList<Chat>();
	private final List<ChatManagerListener> listeners = new CopyOnWriteArrayList<ChatManagerListener>();

	ChatManager(XMPPConnection connection) {
		this.connection = connection;
	}

	public Chat createChat(String userJID, MessageListener listener) {
		return create(userJID, listener, true);
	}

	public void addChatListener(ChatManagerListener listener) {
		listeners.add(listener);
	}

	private Chat create(String jid, MessageListener listener, boolean local) {
		Chat chat = new Chat(connection, jid);
		if (listener != null) {
			chat.addMessageListener(listener);
		}
		chats.add(chat);
		for (ChatManagerListener l : listeners) {
			l.chatCreated(chat, local);
		}
		return chat;
	}

	void deliver(Message message) {
		String type = message.getType();
		if (type != null && !"chat".equals(type) && !"normal".equals(type)) {
			return;
		}
		for (Chat chat : chats) {
			// Matches by bare JID only, unlike Smack 3, which first looks up a chat by the
			// message's thread ID.
			if (bare(chat.participant).equals(bare(message.getFrom()))) {
				chat.deliver(message);
				return;
			}
		}
		create(message.getFrom(), null, false).deliver(message);
	}

	private static String bare(String jid) {
		return jid == null ? "" : jid.split("/")[0].toLowerCase();
	}
}
