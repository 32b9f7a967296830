// Stand-in for Smack 3's Presence: the user's availability.
package org.jivesoftware.smack.packet;

public class Presence extends Packet {
	private final Type type;

	public Presence(Type type) {
		this.type = type;
	}

	public String toXML() {
		return type == Type.available ? "<presence/>" : "<presence type=\"" + type + "\"/>";
	}

	public static enum Type {
		/**
		 * Smack 3's Presence.Type also has subscribe, subscribed, unsubscribe, unsubscribed and
		 * error.
		 */
		available, unavailable
	}
}
