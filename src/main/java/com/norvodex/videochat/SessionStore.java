package com.norvodex.videochat;

import java.util.HashMap;
import java.util.Vector;

import org.red5.server.api.IClient;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * The chat history kept under each room's name, and the list of the connected clients.
 */
public class SessionStore {

	private static SessionStore instance = null;

	public HashMap<String, Vector> history = new HashMap<String, Vector>();

	public Vector getHistory(String room) {
		if (history.containsKey(room)) {
			return history.get(room);
		}
		return new Vector();
	}

	public void clearHistory(String room) {
		history.remove(room);
	}

	// sends the caller each connected client's name and info
	public void sendClientList(IServiceCapableConnection conn) {
		HashMap<String, Object> clients = new HashMap<String, Object>();
		for (IClient client : conn.getScope().getClients()) {
			clients.put(VideoChatApp.getClientName(client), VideoChatApp.getInstance().getClientInfo(client));
		}
		conn.invoke("clientList", new Object[] { clients });
	}

	public static SessionStore getInstance() {
		if (instance == null) {
			instance = new SessionStore();
		}
		return instance;
	}
}
