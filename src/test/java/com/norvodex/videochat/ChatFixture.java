package com.norvodex.videochat;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.red5.server.ClientRegistry;

import app.chat.AdminUser;
import app.chat.BaseUser;
import app.chat.SessionState;
import host.FlashClient;
import host.Red5Host;

/**
 * Starts Application in the host and makes logged-in users. A login itself ends at the settings,
 * which only the database holds, so a test puts the user where appConnect would: in the messenger.
 */
public class ChatFixture {
	public final ByteArrayOutputStream output = new ByteArrayOutputStream();
	public final PrintStream out = new PrintStream(output, true);
	public final Application app = new Application();
	public final Red5Host host;
	private final ClientRegistry clients = new ClientRegistry();

	public ChatFixture() throws Exception {
		host = new Red5Host(app, "videochat", out);
	}

	/** A session row; the stand-in names every hidden column "", so one value fills them all. */
	public static SessionState session(int id) {
		HashMap row = new HashMap();
		row.put("", String.valueOf(id));
		return new SessionState(row);
	}

	public BaseUser login(BaseUser user, String remoteAddress) {
		FlashClient connection = new FlashClient("u" + user.getUsername(), remoteAddress, out);
		connection.initialize(clients.newClient(new Object[0]));
		user.setConnection(connection);
		user.setAvatar(remoteAddress);
		user.setNickname(connection.getClient().getId());
		ServerContext.getMessenger().addUser(user.getNickname(), user);
		return user;
	}

	public BaseUser user(int id, String remoteAddress) {
		return login(new BaseUser(session(id)), remoteAddress);
	}

	public AdminUser admin(int id, String remoteAddress) throws Exception {
		return (AdminUser) login(new AdminUser(session(id)), remoteAddress);
	}

	public static FlashClient connection(BaseUser user) {
		return (FlashClient) user.getConnection();
	}

	/** The methods the user's client received, with their arguments. */
	public static String received(BaseUser user) {
		return connection(user).received.toString();
	}

	/** Every setting reads 1 (every permission granted) but "unlimited", which reads 0. */
	public static void grantAll() {
		ServerContext.getLibraryManager().values = new HashMap() {
			@Override
			public boolean containsKey(Object name) {
				return true;
			}

			@Override
			public Object get(Object name) {
				return name.toString().endsWith("unlimited") ? "0" : "1";
			}
		};
	}
}
