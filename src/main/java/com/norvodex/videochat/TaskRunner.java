package com.norvodex.videochat;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.chat.AdminUser;
import app.chat.BaseUser;
import app.chat.ChatUser;
import app.chat.SessionState;
import app.chat4.ChatException;

/**
 * Loads the users who log in, by the key their connection carries, and keeps them until they are
 * removed, the last session ends or their connection is found gone.
 */
public class TaskRunner {
	HashMap users = new HashMap();

	/**
	 * Reads the user row of the key; a group with the "moderate" permission makes an AdminUser.
	 * An unknown key, a blocked user or a database failure throws.
	 */
	public ChatUser loadUser(String key) throws ChatException {
		HashMap row = new HashMap();
		PreparedStatement st = null;
		try {
			st = ServerContext.getDatabase().getConnection().prepareStatement("SELECT * FROM "
					+ ServerContext.getSettings().getTablePrefix() + "users WHERE user_key = ?");
			st.setString(1, key);
			ResultSet rs = st.executeQuery();
			ResultSetMetaData columns = rs.getMetaData();
			if (rs.next()) {
				for (int i = 1; i <= columns.getColumnCount(); i++) {
					row.put(columns.getColumnLabel(i), rs.getString(i));
				}
			}
		} catch (SQLException e) {
			throw new ChatException(e.getMessage());
		} finally {
			if (st != null) {
				try { st.close(); } catch (SQLException e) {}
			}
		}
		if (row.isEmpty()) {
			throw new ChatException("Unknown user key");
		}
		SessionState session = new SessionState(row);
		BaseUser user = ServerContext.getRegistry().findById(session.getCount()).hasPermission("moderate")
				? new AdminUser(session) : new BaseUser(session);
		user.load();
		if (user.isBlocked()) {
			throw new ChatException("User is blocked");
		}
		synchronized (users) { users.put(key, user); }
		return user;
	}

	public void removeUser(String key) {
		synchronized (users) { users.remove(key); }
	}

	/** The last limited session has ended: no loaded user is live any more. */
	public void onIdle() {
		synchronized (users) { users.clear(); }
	}

	/** Disconnects and forgets the loaded users whose connection is closed. */
	public void closeLost() {
		Iterator i;
		synchronized (users) { i = new HashMap(users).entrySet().iterator(); }
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			ChatUser user = (ChatUser) entry.getValue();
			if (user.getConnection() == null || !user.getConnection().isConnected()) {
				synchronized (users) { users.remove(entry.getKey()); }
				ServerContext.getMessenger().disconnectUser(user.getNickname(), "Connection lost");
			}
		}
	}
}
