/*
 * Red5 application adapter that screens clients at connect time and forwards their later calls to
 * singleton chat services. appStart sets up the singletons, gives ChatApplication the scope,
 * prepares the call logger and stored files, and schedules an hourly settings job plus an optional
 * stats job. appConnect runs a fixed chain of checks: CallLogger registration, referrer list,
 * client limit, parameter count, user name and room rules. It then seeds client attributes and
 * lets VideoSessionHandler accept or refuse the client. Client-callable methods take the caller
 * from Red5.getConnectionLocal and forward only when ChatApplication reports the right client
 * state.
 */
package app.chat4;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Set;

import com.norvodex.videochat.StringDecoder;
import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.Red5;
import org.red5.server.api.scope.IScope;
import org.red5.server.api.service.IServiceCapableConnection;
import org.red5.server.exception.ClientRejectedException;

public class VideoChatApp extends ApplicationAdapter {

	/**
	 * Singletons assigned in appStart; every handler below dereferences them, so they are null
	 * until appStart has run.
	 */
	private ChatApplication chatService;
	private ConfigReader appData;
	private SettingsStore configData;
	private CommandHandler commandHandler;
	private CommandRouter commandRouter;
	private ChatHandler chatHandler;

	/**
	 * Copy of the application scope kept so appStop can pass it on.
	 */
	private IScope scope = null;

	/**
	 * One generator shared by all connections to make the per-client random id in appConnect.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public boolean appStart(IScope scope) {
		if (!super.appStart(scope)) {
			return false;
		}
		// Red5 client time-to-live and ghost-connection sweep period, in seconds.
		setClientTTL(20);
		setGhostConnsCleanupPeriod(30);
		
		// Epoch seconds; starting the clock here lets CleanupJob's refreshIfDue measure from
		// application start.
		SettingsStore.lastRefreshSeconds = System.currentTimeMillis() / 1000;

		appData = ConfigReader.getInstance();
		// The application name must be set before load() runs.
		appData.appName = getName();
		appData.load();

		configData = SettingsStore.getInstance();
		chatService = ChatApplication.getInstance();
		chatService.checkServerStatus();

		commandHandler = CommandHandler.getInstance();
		commandRouter = CommandRouter.getInstance();
		chatHandler = ChatHandler.getInstance();

		this.scope = scope;
		// ChatApplication gets the same scope so it can reach clients of this application.
		chatService.scope = scope;

		// init runs before purgeExpired so the purge works on a prepared logger.
		CallLogger.getInstance().init();
		CallLogger.getInstance().purgeExpired();

		configData.cleanOldFiles(scope);
		
		// Hourly: 60 * 60 * 1000 = 3,600,000 ms.
		addScheduledJob(60 * 60 * 1000, new CleanupJob());

		// interval in minutes from the settings; zero or less disables the job
		int minutes = Integer.parseInt(SettingsStore.getInstance().get(StringDecoder.a("bGRvMGc3XzJzN2Fmdm", "d0727feade25a07f35aaf40bea04bf11", "VlYV9kdGVpMm01ZWE=")));
		// A non-numeric setting makes parseInt throw out of appStart; a value of 15 gives 15 * 60
		// * 1000 = 900,000 ms.
		if (minutes > 0) {
			addScheduledJob(minutes * 60 * 1000, new StatsRefreshJob());
		}

		return super.appStart(scope);
	}

	@Override
	public void appStop(IScope scope) {
		super.appStop(this.scope);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean appConnect(IConnection conn, Object[] params) {
		// Only service-capable connections can pass; any other connection falls through to return
		// false at the end.
		if (conn instanceof IServiceCapableConnection) {
			// The address is recorded before the registration check so that check can use it.
			CallLogger.setClientAddress((IServiceCapableConnection) conn);

			if (CallLogger.isRegistered((IServiceCapableConnection) conn)) {
				rejectClient(StringDecoder.a("aTJwMmI5", "2296b8b1546d76f507be85c41181b75f", "YTZuYg=="));
				return false;
			}

			// Stays empty when the connect parameters lack the key or hold null for it.
			String referrer = "";
			if (conn.getConnectParams().containsKey(StringDecoder.a("c2N3ZGZk", "cdde84d3559c4c69b0bca364d55340af", "VWVyOGw0")) && conn.getConnectParams().get(StringDecoder.a("czh3ZWY0", "8e4988a65bf9c33f2b3a99fed6e5a92d", "VTlyOGw4")) != null) {
				referrer = conn.getConnectParams().get(StringDecoder.a("c2R3ZWY4", "de833db3692e35954c10e5f8601f23f9", "VTNyM2xk")).toString();
			}

			// The referrer check applies only when the configured list is non-blank.
			if (configData.get(StringDecoder.a("djlpM3M5aTJjOWhhYTh0Nl9k", "93929a86da86478a03b05e732c02aaf6", "c2F3OGY2XzRwN2E4dGFoMA==")).trim().length() > 0) {
				String refList = configData.get(StringDecoder.a("djRpYXMzaTBjZGhlYTN0ZV9k", "4a30de3ed48e8573e9f28ee65c65edd7", "czR3OGZlXzhwNWE3dDNoZQ==")).trim();
				// Drops a fixed prefix of 11 or 7 characters from the list when it starts with the
				// matching configured string, leaving only the part that is compared.
				if (refList.indexOf(StringDecoder.a("aGJ0OXRicDk6Yy9m", "b9b9cfc0f9ad9c3e0b880427e7396c13", "L2N3MHdmdzkuYQ==")) == 0) {
					refList = refList.substring(11);
				}
				if (refList.indexOf(StringDecoder.a("aDl0MXRjcD", "91c771559ef155f067ba9ac1812d9eb1", "c6Ny8xLzU=")) == 0) {
					refList = refList.substring(7);
				}

				// The referrer must begin with one of two fixed prefixes followed by the stripped
				// list value; otherwise the client is rejected.
				if (!(referrer.indexOf(StringDecoder.a("aGZ0MHQ5cG", "f09fbb40587f91d1b7edc65eb2ee76e8", "Y6Yi9iLzQ=") + refList) == 0 || referrer.indexOf(StringDecoder.a("aGN0YnRmcDc6ZC8w", "cbf7d081ca0e62c65294ae477394d0d5", "Lzh3MXdjd2EuMA==") + refList) == 0)) {
					rejectClient(StringDecoder.a("YzRoMWExdDJfYmFmYzFjM2Uz", "4112bf133d16925f711ea5f1f601f57f", "c2RzMV82ZDllMm41aWZlN2Qx"));
					return false;
				}
			}

			// Counts clients already in the scope that carry a given attribute.
			int onlineCustomers = 0;
			for (IClient client : (Set<IClient>) conn.getScope().getClients()) {
				if (client.hasAttribute(StringDecoder.a("dWNzZmVkcjlu", "cfd924e2458e436262b450dfce31309e", "MmE0bWVlMg=="))) {
					onlineCustomers++;
				}
			}

			// A second setting must be positive for the limit to apply; for example, with a limit
			// of 10 and 10 counted clients, 10 >= 10 rejects the new one.
			if (onlineCustomers >= configData.getInt(StringDecoder.a("dTBzZmUxcjFfOG", "0f118479d88dc731a2a62aaf9d0c0443", "w0aTdtOWlkdDg=")) && configData.getInt(StringDecoder.a("dTNzN2U2cjBfOW", "37609b8f500f4fbfc333b46b56f9c33c", "xiaThtZmk1dDA=")) > 0) {
				rejectClient(StringDecoder.a("Y2ZoYWFhdDRf", "faa4f93a906629a640ca9db2976639bd", "ZmY5dTNsYWw5"));
				return false;
			}

			// At least five parameters are required, so indexes 0 to 4 are safe to read below.
			if (params.length < 5) {
				rejectClient(StringDecoder.a("aThuNXYyYWJsMmkwZDlfZH", "852b209d6da386c49ddc68f77c258581", "U2b0AjEVFqrIpqJqKsppD="));
				return false;
			}

			String user = "";
			String room = "";
			String os = StringDecoder.a("bmFv", "a1bbea48d3870c9eb0c5f390e6a23a03", "MQ==");
			int osVer = 0;

			if (params[0] != null) {
				user = params[0].toString();
				// Names are cut to 40 characters before the reserved-name checks, and trimmed only
				// after them.
				if (user.length() > 40) {
					user = user.substring(0, 40);
				}
				// Rejects names that start with one fixed prefix or equal any of three fixed
				// names.
				if (user.indexOf(StringDecoder.a("XzFsOGU2", "18638f46d70751ec0ee89c396f5bfbbb", "djNlOGxm")) == 0 || user.equals(StringDecoder.a("XzFwZWFmcm", "1efd0f71ab0c6625eae7d836d66619be", "RlMG5mdDc=")) || user.equals(StringDecoder.a("X2ZyY282", "fc4767891dc9a9baf561ee3bd49d766b", "bzR0NA==")) || user.equals(StringDecoder.a("dThuMGQ2ZTRm", "80641165ec5f80d9c76bf8246b2147a7", "MWkxbjZlNWRl"))) {
					rejectClient(StringDecoder.a("dTBzOWU3cmVuZWE1bTJlOV84bjVv", "097ee529858b6b534174fc6603f2faac", "OHRiXzZhYmw1bDNvNHcxZTdkNA=="));
					return false;
				}
			}

			user = user.trim();
			// Names that HtmlEntities.containsEntity flags are rejected.
			if (HtmlEntities.containsEntity(user)) {
				rejectClient(StringDecoder.a("dWFzZWVkcjhuZWEybTBlOF8wbjlv", "aed8e20809cde5cf3733a25e56340252", "Y3RkX2VhNWxjbGZvM3c3ZTNkMw=="));
				return false;
			}

			if (params[1] != null) {
				room = params[1].toString();
			}

			if (params[2] != null) {
				try {
					// An unparsable value leaves osVer at 0; force and features below fall back to
					// 0 the same way.
					osVer = Integer.valueOf(params[2].toString());
				} catch (NumberFormatException ne) {
				}
			}
			if (params[3] != null) {
				os = params[3].toString();
			}
			int force = 0;
			float features = 0;
			if (params.length > 4 && params[4] != null) {
				try {
					force = Integer.valueOf(params[4].toString());
				} catch (NumberFormatException ne) {
				}
			}
			if (params.length > 5 && params[5] != null) {
				try {
					features = Float.valueOf(params[5].toString());
				} catch (NumberFormatException ne) {
				}
			}

			// An empty room is refused when a setting holds a given value and ChatApplication
			// finds no other authorized client.
			if (room.length() == 0 && configData.get(StringDecoder.a("YWJsYmxibzh3ZF85Z2F1YmViczl0MV84", "bbb8d9abb918f145a53093701db26607", "bmZvMV80bTVvYWQ1ZTNyMGE5dDNvN3Iw")).equals(StringDecoder.a("bjFv", "19baf448939ca547669d4df44ac0d0e7", "OQ==")) && !chatService.hasOtherAuthorizedClient((IServiceCapableConnection) conn)) {
				rejectClient(StringDecoder.a("bjJvNF9kbTRvM2RiX2Js", "24d43bba4608a218595e7851a366734f", "YW80ZzZnMGU4ZGFpMm4x"));
				return false;
			}

			// Joining with no room also needs a boolean setting to be true and the name not
			// already online.
			if (room.length() == 0) {
				if (!configData.getBoolean(StringDecoder.a("YWVsOWw3b2J3Y183", "e97bc760d32e27761bc64191e3f085e9", "ZzZ1MGVkczN0Mg=="))) {
					rejectClient(StringDecoder.a("YTBsOWwybzl3MF81", "092905cbc55538a43af9d6339ef2b8c5", "Z2N1YmVjczV0NQ=="));
					return false;
				}
				if (chatService.isUserOnline(user)) {
					rejectClient(StringDecoder.a("YWJsZHJmZTRhYmQ5eW", "bdf4b9a755dde3c1b92803e982e344c9", "FfN3Q1YTVrZGVkbmU="));
					return false;
				}
			}

			// Decimal string in 0..9999998; values can repeat between clients.
			String uuid = String.valueOf(RANDOM.nextInt(9999999));

			// Set client attributes
			conn.getClient().setAttribute(StringDecoder.a("czNhMm", "32c07222863365a403700f3e66d09cbf", "xjdDA="), uuid);
			conn.getClient().setAttribute(StringDecoder.a("dTlzMGUycjNu", "902331d974850b49d6f39405fb36eae4", "M2ExbWRlOQ=="), "");
			conn.getClient().setAttribute(StringDecoder.a("aTBuZXYxaWJz", "0e1bd1844e29a3748ef0277f4ecc8dd1", "ZGkxYjhsNGU0"), StringDecoder.a("bjZv", "63d3df4b675244b932fe2f9896b76c34", "Mw=="));
			conn.getClient().setAttribute(StringDecoder.a("cmNvNm", "c6fec17ec6036b4134af0c75ebaec717", "9mbWU="), "");
			conn.getClient().setAttribute(StringDecoder.a("bTFvZWQwZTJy", "1e02890b13e781f609af3dc3e93bec8f", "OGE5dDBvYnIx"), StringDecoder.a("MD", "34186d41b30fa3becc43b3212c5dbe2e", "M="));
			conn.getClient().setAttribute(StringDecoder.a("ZzFlNG44", "148e3c5b8ece33992bf08bb58280a1fe", "ZGVlM3Jj"), "");
			conn.getClient().setAttribute(StringDecoder.a("bTdvN2", "7701ca6de68aa30b37fb64fe94c11cee", "QwZTE="), StringDecoder.a("YzloOW", "99ff56f3b5144bfa244b9af111178e2d", "FmdGY="));

			try {

				// The constructor decides acceptance through its published flag, or throws
				// ChatException or ClientRejectedException.
				VideoSessionHandler authHandler = new VideoSessionHandler((IServiceCapableConnection) conn, user, room, osVer, os, force, features);

				if (authHandler.published) {

					// The welcome calls go out only if the connection is still up; a published
					// client is accepted by super.appConnect either way.
					if (((IServiceCapableConnection) conn).isConnected()) {

						((IServiceCapableConnection) conn).invoke(StringDecoder.a("bzNuOUw2b2", "396ec0a60a519b9b9d6cb6c2ed769783", "VnY2kwbmE="), new Object[] { chatService.getUserInfoById(conn.getClient().getId().toString()), conn.getClient().getId().toString() });

						// The extra call is sent only to clients that ChatApplication reports as
						// logged in.
						if (chatService.isClientLoggedIn((IServiceCapableConnection) conn)) {
							((IServiceCapableConnection) conn).invoke(StringDecoder.a("b2VuZU05bzNkNWVl", "ee935ea745c416190a2df5d4a1c7281c", "cmFhN3Q0bzVyYw=="), new Object[] { StringDecoder.a("eTll", "92626978fd0ecfb347de1d2a66ee6197", "MnM2") });
						}
						chatService.sendToAuthorized(user);
					}

					return super.appConnect(conn, params);
				}
				else {
					rejectClient(StringDecoder.a("aTNuMnY4YWRsNGk0ZGZfZn", "328d44ff63da7a5cebea873d03bc5189", "U2czNlZHJhcDdhYXM1c2M="));
					return false;
				}
			} catch (ChatException e) {

				// A message with a fixed leading word is split and its second token is sent as a
				// numeric code with the rejection.
				if (e.getMessage().indexOf(StringDecoder.a("dDNpZW0xZWVC", "3e1e0a6b158d748f623fa10b1c1aa4e9", "MGFhbjYgYg==")) == 0) {

					String[] arr = e.getMessage().split(StringDecoder.a("ID", "77506fdcd18f99e43514cb390e7b0c42", "c="));

					try {
						int code = Integer.valueOf(arr[1]);
						rejectClient(new Object[] { StringDecoder.a("dGRpMW00ZT", "d1459d7a0d16cac770ba50878e299d03", "VCOWFkbjc="), code });

					} catch (NumberFormatException ne) {
						return false;
					}
				}
				else {
					rejectClient(e.getMessage());
				}
				return false;

			} catch (ClientRejectedException e) {
				return false;
			}

		}

		return false;
	}

	public void handleDisconnect(IConnection conn, final Object[] params) {
		// Passes the disconnect to the adapter's appDisconnect; params is ignored.
		super.appDisconnect(conn);
	}

	@Override
	public void appLeave(IClient client, IScope scope) {
		// The adapter's leave handling runs before ChatApplication removes the client's user
		// entry.
		super.appLeave(client, scope);

		if (client instanceof IClient) {
			if (client == null) {
				return;
			}

			chatService.disconnectUser(client.getId());

			// The user is broadcast only if the leaving client carries that attribute.
			if (client.hasAttribute(StringDecoder.a("dWVzZGU1cmVu", "ed5e16060b15b0ff7494ab53970d51dc", "MWE2bTBlNg=="))) {

				String user = client.getAttribute(StringDecoder.a("dWJzMGUwcjdu", "b007d2a2841add665e4a34a8f1b3d199", "ZGEybWFlMg==")).toString();

				chatService.broadcastToAllClients(user);
			}

			// Removes the client from its room last, after the disconnect and broadcast.
			chatService.leaveRoomClient(client, StringDecoder.a("ZGRj", "dad848fc74ebb8e0fa74a0dbaf99611a", "YQ=="));
		}
	}

	/**
	 * Replies to the calling connection with a map of the user's name, online flag and profile
	 * from ChatApplication.
	 */
	public void sendUserStatus(final String user) {

		IServiceCapableConnection client = (IServiceCapableConnection) Red5.getConnectionLocal();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(StringDecoder.a("dTNzOWUzcmJu", "393baad051c69d506e76d9e09d5d8275", "YWFhbWRlMA=="), user);
		if (chatService.isUserOnline(user)) {
			params.put(StringDecoder.a("czZ0MWE4", "61816ac30c577ee1eac9bfa7f30afe3a", "dDF1NnNh"), StringDecoder.a("eTdl", "73cfb16a86661d750521b455efdec622", "M3Nj"));
		}
		else {
			params.put(StringDecoder.a("czR0MmEx", "4217504f37ede36ee0ee6ecad35866c3", "dDd1NXMw"), StringDecoder.a("bmFv", "a0475609d0ac404ae9504e2fd022413a", "MA=="));
		}
		params.put(StringDecoder.a("cDByY281Zj", "0c582c51cc6b07a89d177f1fdc5034af", "hpMmxjZTU="), chatService.getUserInfoByName(user));
		client.invoke(StringDecoder.a("aTBzOU8zbmRs", "093d10baa8ead4be5985d547297e1863", "MWkwbmJlYQ=="), new Object[] { params });
	}

	public void handleCommand(Object[] params) {

		IServiceCapableConnection conn = (IServiceCapableConnection) Red5.getConnectionLocal();

		// Logged-in callers go to CommandHandler; others get an error reply built from the first
		// parameter.
		if (chatService.isClientLoggedIn(conn)) {
			commandHandler.dispatch(conn, params);
		}
		else {
			String message = "";
			// message is empty when no parameters were sent.
			if (params.length > 0) {
				message = params[0].toString();
			}
			conn.invoke(StringDecoder.a("bzBuMUU4cj", "01841a58e1a9f1d6f52f22902289cc71", "RyMW9hcjU="), new Object[] { RequestUtil.buildParams(params[0].toString(), StringDecoder.a("bjJvZF9iYTFj", "2db1b2d690d8dfec8809fe40b3f7872f", "YmMyZWRzNnM5"), message) });
		}
	}

	public void handleEvent(Object[] params) {

		IServiceCapableConnection conn = (IServiceCapableConnection) Red5.getConnectionLocal();

		// Callers whose status is empty are ignored without any reply.
		if (chatService.hasNonEmptyStatus(conn)) {
			commandRouter.handleCommand(conn, params);
		}
	}

	public void handleNotification(Object[] params) {

		IServiceCapableConnection conn = (IServiceCapableConnection) Red5.getConnectionLocal();

		// Callers with an empty state get an error reply instead of reaching ChatHandler.
		if (chatService.hasNonEmptyState(conn)) {
			chatHandler.handleCommand(conn, params);
		}
		else {
			String message = "";
			if (params.length > 0) {
				message = params[0].toString();
			}
			conn.invoke(StringDecoder.a("bzluYkVhcj", "9ba15bcd554ea8a36244b9cfd439731f", "FyNW9icmM="), new Object[] { RequestUtil.buildParams(params[0].toString(), StringDecoder.a("bTV1ZnNmdDZf", "5ff624f66ee5bdd7af1e42b63bc78cbd", "Mmo0b2ZpNm42"), message) });
		}
	}

	/**
	 * Ping
	 */
	public void ping() {

		IServiceCapableConnection conn = (IServiceCapableConnection) Red5.getConnectionLocal();
		if (conn.isConnected()) {
			// Replies with an empty-argument call only while the connection is up.
			conn.invoke(StringDecoder.a("cDVvM2", "53c21e413d698490a765df7121ab7ed3", "5jZzI="), new Object[0]);
		}
	}

	@SuppressWarnings("unchecked")
	public void broadcastToRoom(final String cmd, final String event) {
		// Only four command values pass, the empty string among them; any other command does
		// nothing.
		if (cmd.equals(StringDecoder.a("dDV5YnBk", "5bdaf5d550756e3ba283e1d1c5c797d6", "aWFuZmc1")) || cmd.equals("") || cmd.equals(StringDecoder.a("dDFhNG", "14ea822da82aecf3f833bdd7cc5babd1", "xla2E=")) || cmd.equals(StringDecoder.a("aDlhMm", "9272a72f59954d3a54cd23de2797a02d", "43ZDI="))) {

			IServiceCapableConnection client = (IServiceCapableConnection) Red5.getConnectionLocal();
			String user = client.getClient().getAttribute(StringDecoder.a("dTBzMWU3cjVu", "0175279bc0444d7346a273ae361cccb1", "MmE3bTllYg==")).toString();

			// Clients with no room attribute, or an empty one, send nothing.
			if (client.getClient().getAttribute(StringDecoder.a("cjdvYm", "7b91c09d29a2a97a47090abd73c9c337", "85bTE=")) == null) {
				return;
			}

			String room = client.getClient().getAttribute(StringDecoder.a("cmRvZW", "de384a2105e06b1a7b917aa4b508031e", "8zbTg=")).toString();
			if (room.equals("")) {
				return;
			}

			// One command also stores the event on the sender before it is broadcast.
			if (cmd.equals(StringDecoder.a("dGFhNG", "a48d85e31e5b15f71c6974e670f66f3f", "w4a2Q="))) {
				client.getClient().setAttribute(StringDecoder.a("dDFhNW", "156cf8f2a41d15cd4964806f309e123a", "w2a2M="), event);
			}

			// Every client in the scope whose room attribute equals the sender's gets the user,
			// command and event, the sender included.
			for (IClient c : (Set<IClient>) client.getScope().getClients()) {
				if (room.equals(c.getAttribute(StringDecoder.a("cmVvMG", "e003c76d2a04db2a83b36fb51c173e7f", "8wbTM=")).toString())) {
					ChatApplication.invokeOnClient(c, StringDecoder.a("b2JuYVVhczdlOHJj", "baa78cad057ae05eda01c5ae5710b403", "U2F0ZGEwdDV1N3Nh"), new Object[] { user, cmd, event });
				}
			}
		}
	}
}
