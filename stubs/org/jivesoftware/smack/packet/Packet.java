// Stand-in for Smack 3's Packet: a stanza that an XMPPConnection sends.
package org.jivesoftware.smack.packet;

/**
 * Unlike Smack 3's Packet, this keeps no packet id, addresses or extensions.
 */
public abstract class Packet {
	public abstract String toXML();
}
