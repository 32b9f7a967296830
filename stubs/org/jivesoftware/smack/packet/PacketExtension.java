// Stand-in for Smack 3's PacketExtension: a child element carried by a packet.
package org.jivesoftware.smack.packet;

public interface PacketExtension {
	String getElementName();

	String getNamespace();

	String toXML();
}
