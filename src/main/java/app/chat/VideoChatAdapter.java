package app.chat;

import java.util.Vector;

import app.chat4.RequestUtil;

import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IConnection;
import org.red5.server.api.Red5;
import org.red5.server.api.scope.IScope;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * The Red5 application of this edition: it reads the configuration and the settings, runs the
 * start-up work, checks and registers each new connection, hands the client calls to the three
 * dispatchers and settles a client's time when it disconnects.
 */
public class VideoChatAdapter extends ApplicationAdapter {

	@Override
	public boolean appStart(IScope scope) {
		AppConfig config = AppConfig.getInstance();
		config.appName = getName();
		config.load();

		VideoChatApp.getInstance().checkServerStatus();
		SettingsManager.refreshIfDue();

		AccountStore.getInstance().initialize();
		AccountStore.getInstance().purgeTable();
		SettingsManager.getInstance().cleanOldFiles(scope);

		// the settings reload at most every five minutes; the queued log records are written as often
		addScheduledJob(5 * 60 * 1000, service -> {
			SettingsManager.refreshIfDue();
			AccountStore.getInstance().flushPending();
		});
		return super.appStart(scope);
	}

	/** Connect arguments: 14 texts (id, name, user type, profile fields), access level, rating, level. */
	@Override
	public boolean appConnect(IConnection conn, Object[] params) {
		IServiceCapableConnection sc = (IServiceCapableConnection) conn;
		AccountStore.updateClientAddress(sc);
		if (AccountStore.isAddressListed(sc)) {
			return false;
		}
		String[] text = new String[14];
		for (int i = 0; i < text.length; i++) {
			text[i] = RequestUtil.textParam(params, i);
		}
		VideoChatApp.getInstance().registerClient(sc, text[0], text[1], text[2], text[3], text[4], text[5], text[6], text[7], text[8], text[9], text[10], text[11], text[12], text[13],
				(int) RequestUtil.numberParam(params, 14), RequestUtil.numberParam(params, 15), (int) RequestUtil.numberParam(params, 16), new Vector(), new Vector(), new Vector());
		return super.appConnect(conn, params);
	}

	@Override
	public void appDisconnect(IConnection conn) {
		VideoChatApp.getInstance().onClientDisconnect(conn);
		super.appDisconnect(conn);
	}

	public void handleEvent(Object[] params) {
		IServiceCapableConnection conn = (IServiceCapableConnection) Red5.getConnectionLocal();
		if (VideoChatApp.getInstance().hasRoomName(conn)) {
			ServiceDispatcher.getInstance().handleServiceCall(conn, params);
		}
	}

	public void handleCommand(Object[] params) {
		IServiceCapableConnection conn = (IServiceCapableConnection) Red5.getConnectionLocal();
		if (VideoChatApp.getInstance().hasRoomName(conn)) {
			SessionStore.getInstance().handleCommand(conn, params);
		}
	}

	public void handleNotification(Object[] params) {
		IServiceCapableConnection conn = (IServiceCapableConnection) Red5.getConnectionLocal();
		if (VideoChatApp.getInstance().isLoggedIn(conn)) {
			ChatHandler.getInstance().handleCommand(conn, params);
		}
	}
}
