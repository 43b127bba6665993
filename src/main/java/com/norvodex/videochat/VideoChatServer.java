package com.norvodex.videochat;

import java.util.HashMap;

import app.chat4.ChatException;
import app.chat4.RequestUtil;

import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IConnection;
import org.red5.server.api.Red5;
import org.red5.server.api.scope.IScope;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * The Red5 application of this program: it loads the settings and starts the chat's parts, logs
 * each connection in through StreamPublisher, and hands the clients' calls on to VideoChatApp,
 * ChatCommandHandler and Encoder.
 */
public class VideoChatServer extends ApplicationAdapter {

	@Override
	public boolean appStart(IScope scope) {
		ServerSettings settings = ServerSettings.getInstance();
		settings.fileToken = getName();
		settings.load();
		SettingsCache.refreshIfStale();
		chat().scope = scope;
		chat().checkServerStatus();
		Encoder.getInstance().initialize();
		Encoder.getInstance().clearTable();
		SettingsCache.getInstance().cleanupStaleFiles(scope);
		return super.appStart(scope);
	}

	/**
	 * Connect arguments: socket id, device mode, company id, client address, port, volume.
	 */
	@Override
	public boolean appConnect(IConnection conn, Object[] params) {
		IServiceCapableConnection service = (IServiceCapableConnection) conn;
		Encoder.initClient(service);
		if (Encoder.checkAddressBlocked(service)) {
			return false;
		}
		try {
			if (!new StreamPublisher(service, RequestUtil.textParam(params, 0), RequestUtil.textParam(params, 1), (int) RequestUtil.numberParam(params, 2), RequestUtil.textParam(params, 3), (int) RequestUtil.numberParam(params, 4), RequestUtil.numberParam(params, 5)).published) {
				return false;
			}
		} catch (ChatException e) {
			rejectClient(e.getMessage());
		}
		return super.appConnect(conn, params);
	}

	@Override
	public void appDisconnect(IConnection conn) {
		chat().handleDisconnect(conn);
		super.appDisconnect(conn);
	}

	private static VideoChatApp chat() {
		return VideoChatApp.getInstance();
	}

	private static IServiceCapableConnection caller() {
		return (IServiceCapableConnection) Red5.getConnectionLocal();
	}

	// moderator commands: args[0] names the command, args[1] and args[2] are its parameters
	public void handleCommand(Object[] args) {
		ChatCommandHandler.getInstance().handleCommand(caller(), args);
	}

	// rooms

	public void enterRoom(String username, String password, String roomId, String pass) {
		chat().enterRoom(caller(), username, password, roomId, pass);
	}

	public void removeFromRoom(String restriction) {
		chat().removeFromRoom(caller().getClient(), restriction);
	}

	public void requestRoomAccess(String roomId) {
		chat().requestRoomAccess(caller(), roomId);
	}

	public void checkRoomEntry(String roomId) {
		chat().checkRoomEntry(caller(), roomId);
	}

	public void processRoomCommand(String key, String value, String roomId) {
		chat().processRoomCommand(caller(), key, value, roomId);
	}

	public void updateUserRole(String params) {
		chat().updateUserRole(caller().getClient(), params);
	}

	public void sendRoomDetails(String username) {
		chat().sendRoomDetails(caller(), username);
	}

	public void grantAccess(String username) {
		chat().grantAccess(caller(), username);
	}

	// messages

	public void sendTextMessage(String data, String restriction, String value) {
		chat().sendTextMessage(caller(), data, restriction, value);
	}

	public void processRequest(String username) {
		chat().processRequest(caller(), username);
	}

	public void sendPrivateMessage(String data, String username) {
		chat().sendPrivateMessage(caller(), data, username);
	}

	public void sendStatusUpdate(String data, Boolean status) {
		chat().sendStatusUpdate(caller(), data, status);
	}

	public void handleUserLeave(String data) {
		chat().handleUserLeave(caller(), data);
	}

	public void removeFromBlockList(String username) {
		chat().removeFromBlockList(caller(), username);
	}

	public void updateAllowList(String username, String param) {
		chat().updateAllowList(caller(), username, param);
	}

	public HashMap getUserInfo(String username) {
		return chat().getUserInfo(username);
	}

	// credits

	public void handleRequest(String recipient, String amount) {
		Encoder.getInstance().handleRequest(caller(), recipient, amount);
	}

	public void sendTimeLeft() {
		Encoder.getInstance().sendTimeLeft(caller());
	}

	public void chargeSession() {
		Encoder.getInstance().chargeSession(caller());
	}
}
