// Stand-in for the app's modified Smack 3 Message: to, from, type, the extra "ctype" attribute,
// the body, and child elements added as extensions; getMyExtension returns the app's own
// MyPacketExtension by element name (received unknown children arrive as MyPacketExtension).
package org.jivesoftware.smack.packet;

import com.dorvalor.quyeba.tools.MyPacketExtension;

import org.jivesoftware.smack.util.StringUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Message extends Packet {
	private String to;
	private String from;
	private String type;
	private String ctype;
	private String body;
	private final List<PacketExtension> extensions = new CopyOnWriteArrayList<PacketExtension>();

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/** "chat", "normal", "groupchat", "headline" or "error"; null is normal. */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCtype() {
		return ctype;
	}

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void addExtension(PacketExtension extension) {
		extensions.add(extension);
	}

	public MyPacketExtension getMyExtension(String name) {
		for (PacketExtension e : extensions) {
			if (e instanceof MyPacketExtension && name.equals(e.getElementName())) {
				return (MyPacketExtension) e;
			}
		}
		return null;
	}

	/**
	 * Unlike Smack 3, which writes each packet's generated id as an attribute, this writes no id,
	 * because this Packet keeps none.
	 */
	public String toXML() {
		StringBuilder xml = new StringBuilder("<message");
		attribute(xml, "to", to);
		attribute(xml, "from", from);
		attribute(xml, "type", type);
		attribute(xml, "ctype", ctype);
		xml.append('>');
		if (body != null) {
			xml.append("<body>").append(StringUtils.escapeForXML(body)).append("</body>");
		}
		for (PacketExtension e : extensions) {
			xml.append(e.toXML());
		}
		return xml.append("</message>").toString();
	}

	private static void attribute(StringBuilder xml, String name, String value) {
		if (value != null) {
			xml.append(' ').append(name).append("=\"").append(StringUtils.escapeForXML(value)).append('"');
		}
	}
}
