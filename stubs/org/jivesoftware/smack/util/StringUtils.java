// Stand-in for Smack 3's StringUtils: XML escaping of text and attribute values.
package org.jivesoftware.smack.util;

public class StringUtils {
	public static String escapeForXML(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
