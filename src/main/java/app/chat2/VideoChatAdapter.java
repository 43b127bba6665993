package app.chat2;

import app.chat4.ChatException;
import app.chat4.RequestUtil;
import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.Red5;
import org.red5.server.api.scope.IScope;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * The Red5 application of this edition: it loads the config, sets the registry, the records and the
 * settings going, and hands connections and client calls to them.
 */
public class VideoChatAdapter extends ApplicationAdapter {

	@Override
	public boolean appStart(IScope scope) {
		ConfigReader config = ConfigReader.getInstance();
		config.configPrefix = getName();
		config.loadConfig();

		VideoChatApp registry = VideoChatApp.getInstance();
		registry.scope = scope;
		registry.checkRemoteStatus();

		ChatApplication.getInstance().ensureInitialized();
		ChatApplication.getInstance().purgeStale();
		SettingsCache.getInstance().cleanOldFiles(scope);

		addScheduledJob(60 * 1000, service -> SettingsCache.refreshIfDue());
		addScheduledJob(60 * 1000, service -> ChatApplication.getInstance().flushQueue());
		return super.appStart(scope);
	}

	/** Connect arguments: name, password (empty for a guest), stream id, introduction, attention, rate. */
	@Override
	public boolean appConnect(IConnection conn, Object[] params) {
		IServiceCapableConnection client = (IServiceCapableConnection) conn;
		ChatApplication.loadClientInfo(client);
		if (ChatApplication.isAddressRegistered(client)) {
			rejectClient();
		}
		try {
			VideoChatSession session = new VideoChatSession(client, RequestUtil.textParam(params, 0), RequestUtil.textParam(params, 1), (int) RequestUtil.numberParam(params, 2),
					RequestUtil.textParam(params, 3), (int) RequestUtil.numberParam(params, 4), RequestUtil.numberParam(params, 5));
			if (!session.accepted) {
				rejectClient();
			}
		} catch (ChatException e) {
			rejectClient(e.getMessage());
		}
		return super.appConnect(conn, params);
	}

	@Override
	public void appLeave(IClient client, IScope scope) {
		super.appLeave(client, scope);
		VideoChatApp.getInstance().closeConnection(client.getId());
	}

	public void handleCommand(Object[] params) {
		CallHandler.getInstance().dispatchCommand((IServiceCapableConnection) Red5.getConnectionLocal(), params);
	}

	public void handleEvent(Object[] params) {
		ChatCommandDispatcher.getInstance().dispatch((IServiceCapableConnection) Red5.getConnectionLocal(), params);
	}

	public void handleNotification(Object[] params) {
		ChatRoomHandler.getInstance().dispatch((IServiceCapableConnection) Red5.getConnectionLocal(), params);
	}
}
