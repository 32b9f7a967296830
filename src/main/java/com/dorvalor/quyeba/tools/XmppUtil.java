/*
 * Keeps one shared XMPP connection in a static field, opening it lazily and reopening it whenever
 * it is missing or disconnected. closeXmppConnection disconnects and clears the field, so the next
 * getXmppConnection call opens a fresh connection.
 */
package com.dorvalor.quyeba.tools;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class XmppUtil {
    private static XMPPConnection xmppCon = null;

    private static void openConnection() {
        // Targets the configured server on port 5222, does not send presence on login, and sets
        // the security mode to enabled.
        ConnectionConfiguration config = new ConnectionConfiguration(Constant.URL2OpenFire, 5222);
        config.setSendPresence(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        
        xmppCon = new XMPPConnection(config);
        try {
            // A failed connect is only logged; getXmppConnection opens a new one on the next call.
            if (xmppCon != null)
                xmppCon.connect();
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    /**
     * 得到Xmpp连接, 尚未建立时先建立连接
     * @return XMPPConnection实例
     */
    public static XMPPConnection getXmppConnection() {

        if (xmppCon == null || !xmppCon.isConnected()) { // 当连接还未建立，则先建立连接
            openConnection();
        }
        return xmppCon;

    }
    
    /**关闭Ｘmpp连接*/
	public static void closeXmppConnection() {
		if (xmppCon != null) {
			xmppCon.disconnect();
			xmppCon = null;
		}

	}

}
