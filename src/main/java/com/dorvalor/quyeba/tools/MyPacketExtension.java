package com.dorvalor.quyeba.tools;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

/**
 * Extension written as a bare element with no namespace, e.g. name "a" and value "x&y" produce
 * <a>x&amp;y</a>. Only the value is escaped, so the name must be a valid XML element name.
 */
public class MyPacketExtension implements PacketExtension {
    private String name;
    private String value;

    public MyPacketExtension(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getElementName() {
        return this.name;
    }

    public String getNamespace() {
        return null;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toXML() {
        return "<" + this.name + ">" + StringUtils.escapeForXML(this.value) + "</" + this.name
                + ">";
    }
}
