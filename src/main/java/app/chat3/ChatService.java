/*
 * Handles chat commands arriving on a client connection. handleCommand splits the argument array
 * into a command name and up to two string arguments, then routes them to handlers for room entry
 * and exit, messaging, user lists, kicks, bans and call control. The handlers read per-client
 * attributes from the Red5 client and gate actions on SettingsCache.isKeyEnabled checks keyed by a
 * client attribute. They ask the ChatApplication hub whether users are online, ready, admins or
 * moderators, and report refusals by invoking an error callback on the caller with parameters from
 * RequestUtil.buildParams. Records, sessions, registered addresses and expiry go through
 * AccountStore, while other users are reached through ChatApplication.invokeOnClient or direct
 * invoke on their connections.
 */
package app.chat3;

import app.chat4.RequestUtil;
import chat.AccountStore;
import app.chat4.ChatHandler;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import com.norvodex.videochat.StringDecoder;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * 채팅 명령을 처리하는 서비스 클래스
 */
public class ChatService {
    /**
     * Holds the single shared service; getInstance creates it lazily on first use, and nothing in
     * this class resets it.
     */
    private static ChatService instance = null;
    /**
     * Hub reference captured once at construction; a few handlers call
     * ChatApplication.getInstance() directly instead of using this field.
     */
    private ChatApplication hub = ChatApplication.getInstance();
    /**
     * Used for records, registered addresses and expiry; performLoginAction calls
     * AccountStore.getInstance() again rather than this field.
     */
    private AccountStore accountStore = AccountStore.getInstance();
    private SettingsCache settingsCache = SettingsCache.getInstance();

    /**
     * 입장/퇴장 명령을 처리한다.
     */
	private void performLoginAction(IServiceCapableConnection conn, String command) {
		// Reads six client attributes before deciding anything; each one must be set on the
		// client, since toString is called on every result, and the first is the stored state the
		// command is compared with.
		String state = conn.getClient().getAttribute(
				StringDecoder.decode("aWZuZHY2aWNz",
						"fd6cf98f3a21312c5490ae141c0d5044", "Zmk5YjhsZmUz"))
				.toString();
		String room = conn
				.getClient()
				.getAttribute(
						StringDecoder.decode("cjJvMG",
								"20e9983ba093707161dec1df303f7f60", "9lbTk="))
				.toString();
		String roomPassword = conn.getClient()
				.getAttribute(StringDecoder.decode("cjVvNG9mbT", "54f9a971307ab7818da939a8e330b053", "lfYWk5ZDc="))
				.toString();
		String uid = conn
				.getClient()
				.getAttribute(
						StringDecoder.decode("dThzMmVmcjhu",
								"82f840dfe33c1f4b890aa32cd4df89b1",
								"NGEwbWRlZg=="))
				.toString();
		// status stays -1 when the attribute is not an integer, and that -1 is then passed to
		// updateStatus and to the session calls below.
		int status = -1;
		try {
			status = Integer.valueOf(conn.getClient()
					.getAttribute(StringDecoder.decode("dTlzMGVkcm",
							"90dc32ee18d708ac4eaa289cb4f91826", "NfM2kyZGU="))
					.toString());
		} catch (NumberFormatException ignored) {
		}
		String nick = conn
				.getClient()
				.getAttribute(
						StringDecoder.decode("czVhOG",
								"580ef0af6d5e9067530e618bbc4c632b", "wwdGU="))
				.toString();
		// When the requested command already equals the stored state, nothing changes on the
		// server; the caller only receives a callback whose parameters carry the command back.
		if (state.equals(command)) {
			conn.invoke(
					StringDecoder.decode("b2FuZkU5cj",
							"af919289413f173f8c2ee2849fdaa55d", "FyOW8ycjg="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("aTluN3Y3aWVz",
											"977eaf24e3d2cbf03e88cd52b7000734",
											"YWlmYjJsNGVl"),
									StringDecoder.decode("YTlsNXI4ZT",
											"95801fe76f212f24d140b4b701f82684",
											"BhMWRmeWU="), command) });
		} else {
			// One specific command value takes the entry path; every other value takes the exit
			// path below.
			if (command.equals(StringDecoder.decode("bmJv", "bbfa4024b1fa64affa60111da78625f7", "Yg=="))) {
				// Entry path order: set one attribute, clear another to the empty string, join the
				// stored room with the stored room password, announce uid, record status with 0,
				// and start the session for nick and uid last.
				conn.getClient().setAttribute(StringDecoder.decode("aTluNXZlaTdz", "95e76dd6b9291ab5b96e0f36ddbea36a","NmlkYmRsNmVi"),StringDecoder.decode("bjhv", "8af6bd6af6ccc04562d38e16d96063ff", "YQ=="));
				conn.getClient().setAttribute(StringDecoder.decode("cmZvYm", "fbdd11688b06e4623f9e358f1a78eca6", "9kbWQ="), "");
				hub.joinRoom(conn, room,StringDecoder.decode("eTFl", "17fe3f9c2486e5d062558d48e765dfe2", "N3Nm"), roomPassword, "");
				hub.broadcastNotice(uid);
				AccountStore.getInstance().updateStatus(status, 0);
				AccountStore.getInstance().startSession(conn, nick, uid, status);
			} else {
				// Exit path: leaves the room, refreshes that room's count, sends the room user
				// list back to this connection, records status with 1 and ends the session by
				// client id, passing -1L as the last argument.
				conn.getClient().setAttribute(StringDecoder.decode("aTFuOHZhaWFz","18aa4afbf3274faf3431b156d1ee717c","NGlhYmZsYmVm"),StringDecoder.decode("eTNl","3d9736aa130a36b496da93300f472705","ZHM5"));
				hub.leaveRoom(conn.getClient(),StringDecoder.decode("ZGZj","f8b47c9409438c544ac5e827a5badfab", "OA=="));
				hub.updateRoomCount(room);
				ChatHandler.getInstance().sendRoomUsers(conn);
				AccountStore.getInstance().updateStatus(status, 1);
				AccountStore.getInstance().endSession(conn.getClient().getId(),status, -1L);
			}
		}
	}

    /**
     * When an isKeyEnabled check on the caller passes, clears the history for uname, inserts a
     * record of kind 4 with the caller's remote address, and sends a no-argument callback to every
     * client in the caller's scope whose attribute equals uname; when it fails, the caller gets
     * only an error callback.
     */
    private void handleDisconnect(IServiceCapableConnection conn) {
		String uname = conn.getClient().getAttribute(StringDecoder.decode("cjNvNm", "36edc1072da98f50a945011a91e02e64", "9lbWQ=")).toString();
		if (SettingsCache.getInstance().isKeyEnabled(conn.getClient().getAttribute(StringDecoder.decode("dWVzMmVlcjhf", "e2e8be9ea056ac5017baeabdfbbe01c9",
						"YnRleTlwZWVh")).toString(),StringDecoder.decode("YWZsNmwybzN3ZF9kY2ZsZWU5", "f623ddfe9a24303ec90a804c65242517",
						"YWFyMl80czNjMHIzZWVlY245"))) {
			ChatHandler.getInstance().clearHistory(uname);
			accountStore.insertRecord(4,conn.getClient().getAttribute(StringDecoder.decode("dTRzZWUycmFu", "4e2a688afa61f52f9307684bd2d62dea",
									"NmE4bThlYQ==")).toString(),conn.getRemoteAddress().toString(), uname, "");
			// Any exception while scanning the scope, for example from a client without the
			// compared attribute, ends the scan silently; clients after that point are not
			// notified, though the history and record steps have already run.
			try {
				Set<IClient> clients = (Set<IClient>) conn.getScope().getClients();
				for (IClient client : clients) {
					if (client.getAttribute(StringDecoder.decode("cmRvOG", "d8e1d7e76a389f9ae5a52486d0c9a378", "9lbTE=")).equals(uname)) {
						ChatApplication.invokeOnClient(
										client,
										StringDecoder.decode("YzlsZWViYWRyM1Nh","9ebd3a56926b361c4b7d5ef12bb95ce9", "YzVyNmU5ZTJuNg=="),new Object[] {});
					}
				}
			} catch (Exception ignore) {
			}
		} else {
			conn.invoke(StringDecoder.decode("bzNuZUU4cj",
							"3e837cd9237d614b6a19c00d57767f2d", "NyN29jcmQ="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("YTdjNGM0",
											"74483728b5af5a099de41eb3406e2bd1",
											"ZThzM3M3"),
									StringDecoder.decode("bjZvMV9iYTZj",
											"61b61826d5caa87ff595098e5f14405c",
											"MWM4ZTJzNnNk"), "") });
		}
	}

    /**
     * Sends a chat message to every client in the caller's scope, but only once the caller's
     * connection is ready; otherwise the caller gets an error callback and nothing is sent or
     * queued.
     */
    private void broadcastMessage(IServiceCapableConnection conn, String type, String value) {
		if (!ChatApplication.getInstance().isConnectionReady(conn)) {
			conn.invoke(StringDecoder.decode("bzduNEU1cj",
							"7451e9cc23e8184a6ea892464d208184", "FyZW85cmM="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("YTVjYWNm",
											"5af4619a4ed7e9c97cc595d162c8058d",
											"ZTRzNnMx"),
									StringDecoder.decode("bmZvMF8xYTRj",
											"f014111940dc1e9cfebe4fb375fc3e4e",
											"MWMxZTFzOXM0"), "") });
			return;
		}
		// Values are capped at 300 characters: a 450-character value keeps only its first 300, and
		// that shortened text is both broadcast and queued.
		if (value.length()  > 300) value = value.substring(0, 300);
		HashMap<String, String> inMsg;
		String room = conn
				.getClient()
				.getAttribute(
						StringDecoder.decode("cmNvMW",
								"c15d2c7ef027dbba79d07da714ea9789", "81bWQ="))
				.toString();
		// One map is built and the same reference is passed to every recipient; it carries a
		// sender attribute, the type, the value, the room and one fixed entry.
		inMsg = new HashMap<String, String>();
		inMsg.put(StringDecoder
						.decode("dTJzMmU5cmFu", "229a761e3d76198f65b5d4d010ad0cab","N2E2bTFlZQ=="),
				conn.getClient()
						.getAttribute(
								StringDecoder.decode("dWNzZmUxcjFu",
										"cf1150db58bf5f8ff2c5ae6fd9c0ac9a",
										"NWEwbWRlYg==")).toString());
		inMsg.put(StringDecoder.decode("bWVlY3Nhc2", "ecaeb86da2f786f064d073e92d151da1", "VhYmc4ZTY="), type);
		inMsg.put(StringDecoder
						.decode("dDhlYX", "8a0e5d52e175eeb161358da1aa29b437", "gwdGU="),
				value);
		inMsg.put(
				StringDecoder.decode("cjhvZW",
						"8e6060bb33a833071cbb36c2b307b824", "82bTA="), room);
		inMsg.put(StringDecoder.decode("dDl5ZH", "9dbcbf52a86a0bc6fc806f152de148e7", "BiZWM="),
                StringDecoder.decode("ZzlsNG82YjdhY2", "9467c899f350374109bed4d89ea5a3de", "w4XzltOXNmZzM="));
		// The scope's client set contains the sender's own client, so the sender also receives its
		// message.
		Set<IClient> clients = (Set<IClient>) conn.getScope().getClients();
		for (IClient client : clients) {
			ChatApplication.invokeOnClient(
					client,
					StringDecoder.decode("bzNuZkc1bDBvMWJhYTds","3f501a79618fd1638e0d044b04bb8885", "OU02ZTFzOHNmYWRnMWU2"),new Object[] { inMsg });
		}
		// Queuing happens only after the broadcast loop and only when a setting equals one fixed
		// value; the setting must have a value, as equals is called on it.
		if (SettingsCache.getInstance().getSetting(StringDecoder.decode("ZWZuOGEzYmNsMG", "f83c08d5b3f53a63c69d001062ec38c1", "U4X2RsNW9iZzM=")).equals(StringDecoder.decode("eWNl", "c16afc1341d16115a4598e6717d99ced", "MXM2"))) {
			AccountStore.getInstance().queueMessage(conn.getClient(), room, value, "");
        }
	}

    /**
     * Once the connection is ready, passes data unchanged to hub.setRoomPrivacy along with the
     * caller's room attribute; otherwise the caller only receives an error callback.
     */
    private void forwardSignal(IServiceCapableConnection conn, String data) {
		if (!ChatApplication.getInstance().isConnectionReady(conn)) {
			conn.invoke(StringDecoder.decode("bzJuOUU4cj",
							"2981cdf640c34f0ab493c3c4488f5214", "FyY29kcmY="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("YTRjZWMw",
											"4e03cae859c42b91ceb78046a8612e82",
											"ZTNzY3Nh"),
									StringDecoder.decode("bmZvOF81YWRj",
											"f85d39f75f4de1dd125b93a9282d7c75",
											"M2M5ZWZzN3M1"), "") });
			return;
		}
		String roomName = conn.getClient().getAttribute(StringDecoder.decode("cmZvMm", "f223a98920f4f279fbc954ff8692f2ef", "8ybTM=")).toString();	
		hub.setRoomPrivacy(conn, roomName, data);
	}
    
    private void listUsers(IServiceCapableConnection conn){
        // The caller must pass this isKeyEnabled check; without it the caller receives only an
        // error and no list.
        if (!settingsCache.isKeyEnabled(conn.getClient().getAttribute(StringDecoder.decode("dTRzZmUycjZf", "4f2680d13e3d985e25d42f0b91626e35", "OHQweWRwMWUz")).toString(), StringDecoder.decode("YWZsNGwybzd3Ml9hdmVpMmUwdzVfNG8x", "f4272ae20541c35763bacf8a20608f92", "bmNsM2k1bjdlNl8zdWJzYWVjcmZzOA=="))){
			conn.invoke(StringDecoder.decode("bzJuYUVkcm", "2adf202b3f2e0209a42d8895f7c4216d", "ZyMm8wcjI="),new Object[]{RequestUtil.buildParams(StringDecoder.decode("YWRjY2Nk", "dcd26d9253659d036892fe2dd329c2ff", "ZTJzNnNk"), StringDecoder.decode("bjVvOF82YWJj", "586b2c0dfce0777852bea4e7c24251d9", "MmNjZTBzZHNm"), "")});
        } else {
            // Collects one map per client in the caller's scope; an empty scope would still
            // produce a reply with an empty list.
            Vector<HashMap<String,String>> uList = new Vector<HashMap<String,String>>();
            Set<?> allClients = conn.getScope().getClients();
            for (Object element : allClients) {
                IClient cl = (IClient) element;
                // buildClientInfo supplies the base row and the client id is added to it.
                HashMap inMsg = hub.buildClientInfo(cl);
				inMsg.put(StringDecoder.decode("Y2FvZm4wbj", "af08b391a0ac97462cdc3ab0950ddf69", "hfYmkzZDk="), cl.getId());
				// This check is made on the caller, not on the listed client, so it gives the same
				// result for every row; when it passes each row gets the client's remote address,
				// otherwise each row gets an entry with an empty string.
				if (settingsCache.isKeyEnabled(conn.getClient().getAttribute(StringDecoder.decode(
												"dTZzZmUxcjJf",
												"6f12938c02d235a076afdb75bd70a082",
												"OXQzeThwY2Uw")).toString(),
								StringDecoder.decode("czloMW81dz", "9151dcc688c2e5f00ce1680699c098c4", "FfZGljcGM="))) {
					inMsg.put(StringDecoder.decode("aWFwMl9jYWFkYW", "a2caabaf0d719a7381f0823ad047c634", "RicmFlZnMwc2Q="),ChatApplication.getRemoteAddressOf(cl));
				} else {
					inMsg.put(StringDecoder.decode("aWFwOF8yYTZkM2", "a82639598e795485fce8f76b6a1f967b", "Q5cjVlOXM4c2U="), "");
				}
                uList.add(inMsg);
            }
			// The whole list goes back to the caller alone, in one callback.
			conn.invoke(StringDecoder.decode("bzVuZkFjZDJtNGk1bjlPNm4y","5fc2459621acc70f56847e589a85e506", "bDFpYW5jZWNVN3MwZWZyNXM2"),
					new Object[] {uList});
        }
    }

     /**
      * Returns the shared service, constructing it on the first call; each later call returns that
      * same object.
      */
     public static ChatService getInstance() {
        if (ChatService.instance == null) {
            ChatService.instance = new ChatService();
	     }
		return ChatService.instance;
	}
    
    /**
     * Finds the target by client id within the caller's scope, may register its address for a ban,
     * and then either hands a named target to connectUser or notifies and disconnects an unnamed
     * one.
     */
    private void kickClient(IServiceCapableConnection conn, String clientID, Boolean banUser){
        IClient targetClient = null;
        Set<IClient> allClients = (Set<IClient>) conn.getScope().getClients();      
        // Stops at the first client whose id matches exactly; clients outside the caller's scope
        // are never found.
        for (IClient client : allClients) {
            if (client.getId().equals(clientID)){
                targetClient = client;
                break;
            }
        }
        // An unknown id produces an error callback carrying that id and ends the method with no
        // other effect.
        if (targetClient == null){
			conn.invoke(StringDecoder.decode("bzJuM0Vicj","23b2f6b07004733c39e7c6e826c602b3", "JyZm82cmI="),
					new Object[] {RequestUtil.buildParams(
									StringDecoder.decode("azlpZW",
											"9e348730088b513be1814d42e1f670c2",
											"MzazQ="),
									StringDecoder.decode("bmJvYXRjX2NvYW",
											"bacca2de5cb88e66586f7451454b1483",
											"4ybGRpZW41ZWM="), clientID) });
            return;
        }
        // The name read here is used for the self-ban error; it is read again below to choose
        // between connectUser and a direct disconnect.
        String clientName = ChatApplication.getClientName(targetClient);
        if (banUser){
            // A ban compares the target's address with the caller's own: on a match the caller
            // gets an error naming the target and nothing is registered, but the method does not
            // return, so the target is still handled below.
            String remoteAddress = ChatApplication.getRemoteAddressOf(targetClient);
            if (conn.getRemoteAddress().toString().equals(remoteAddress)){
				conn.invoke(StringDecoder.decode("b2RuYkVkcm", "dbdfe1e6bc421eeeed486194a70b0162","ZyZW8xcmU="),
						new Object[] {
								RequestUtil
										.buildParams(
												StringDecoder
														.decode("YjFh",
																"13e18a88bd3c55b2fb7a5fb65471dc95",
																"M25l"),
												StringDecoder.decode(
														"a2ZpYWMwazlfY3Nk",
														"fa09cd16c11e1d4d7cde57883cb34dac",
														"ZTFsNmZjXzFpMXBl"),
												clientName) });
            } else if (! remoteAddress.equals("")) {
                // Only non-empty addresses are registered, so a target with no known address never
                // gets registered.
                accountStore.registerUser(remoteAddress);
            }
        }
        // A named target goes through connectUser with banUser as its isAdminCall flag and is not
        // disconnected directly here; an unnamed target receives a callback whose argument differs
        // for ban and kick, and is then disconnected.
        if (!"".equals(ChatApplication.getClientName(targetClient))){
            connectUser(conn, ChatApplication.getClientName(targetClient), banUser);
        } else {
            if (banUser){
				ChatApplication.invokeOnClient(
						targetClient,
						StringDecoder.decode("bzZuMERhaTVzM2M1",
								"60a5351deb55b681d8c8381ef9b61cfb",
								"bzFuZG5lZWJjNXQ1"),
						new Object[] { StringDecoder.decode("ZDRjM180azBpNmM5",
								"434069eb3bf0ae7323a7418cb1da2522",
								"a2VfYmIzYWJuZg==") });
			} else {
				ChatApplication.invokeOnClient(
						targetClient,
						StringDecoder.decode("bzZuMkQzaTVzMWNj",
								"62351cda0d974f080b6a915ae1261958",
								"b2TlZZ2zHDHaKHH8"),
						new Object[] { StringDecoder.decode("ZDVjYl8waz",
								"5b056dad3285756778adc86ef84cde8e", "VpNmNka2E=") });
			}
			// The disconnect follows the callback for both ban and kick.
			targetClient.disconnect();
		}
	}
    
    /**
     * For an online target this ends either in hub.kickUser, with a reason chosen by isAdminCall
     * or the target's role, or in an error callback; an offline target only yields an error
     * callback naming callTo.
     */
    private void connectUser(IServiceCapableConnection conn, String callTo, Boolean isAdminCall) {
        if (this.hub.isUserOnline(callTo)) {
            // A moderator target can be acted on only when the caller passes this isKeyEnabled
            // check; otherwise the caller gets an error naming callTo and nothing else happens.
            if (this.hub.isModeratorByName(callTo) && !SettingsCache.getInstance().isKeyEnabled(conn.getClient().getAttribute(StringDecoder.decode("dThzZmU0cjVf", "8f45a2c6759156797307616b3dcefc3d", "YXQyeWNwNmU3")).toString(), StringDecoder.decode("YTlsYmw3bzR3Yl9iazdpYWM3", "9b74bb7a7ae8cdb20442b1fcf8114a03", "a2FfZXA4cmNlZG1iaTJ1MG00"))) {
				conn.invoke(StringDecoder.decode("bzduZUU4cj",
								"7e84215929fb25a9051c0e429ee66e9f", "RyMm8xcjU="),
						new Object[] {RequestUtil.buildParams(
										StringDecoder.decode("azVpOW",
												"59b27cf75c49e81e98f5eab7d14053f6",
												"NiazI="),
										StringDecoder.decode("a2FpZWNma2JfMnBh",
												"aefb2a2d5c85dca8a56cd9e3c0388528",
												"cjJlZG01aWN1OG01"), callTo) });
                return;
            }
            // Non-admin targets: first notify each scope client that passes the attribute
            // comparison with the caller and is not the target itself, then insert a record, then
            // kick.
            if (! this.hub.isAdminByName(callTo)) {
                Set<IClient> allClients = (Set<IClient>) conn.getScope().getClients();
				for (IClient clientObj : allClients) {
					if (clientObj.getAttribute(StringDecoder.decode("cmJvM2",
													"b38efdc60e0c679eb64de428d152934e",
													"84bWU=")).toString()
							.equals(conn.getClient()
									.getAttribute(
											StringDecoder
													.decode("cjlvMG",
															"90502850f0aee38be7bb6ae9cfc80afd",
															"81bTA="))
									.toString())) {
						if (!ChatApplication.getClientName(clientObj).equals(
								callTo)) {
							ChatApplication
									.invokeOnClient(
											clientObj,
											StringDecoder
													.decode("bzVuZlVlczJlNX",
															"5fe2545b3f505201fcf045d3ffc5fb52",
															"I0SzVpYmMza2Y="),
											new Object[] {
													conn.getClient()
															.getAttribute(
																	StringDecoder
																			.decode("dTNzOWUzcjJu",
																					"39322cfd8355ccf65f01b7c86e3dd159",
																					"MmFjbWZlZA==")).toString(),
													callTo });
						}
					}
				}
				// Record kind 2 carries a caller attribute, the caller's remote address, the
				// target name and the target's user id from the hub.
				accountStore.insertRecord(2,
						conn.getClient()
								.getAttribute(
										StringDecoder.decode(
												"dTZzYmVkcmNu",
												"6bdcae6821c68d7ea07ad3d83d9db097",
												"YWFlbTZlOA==")).toString(), conn
								.getRemoteAddress().toString(), callTo,
						hub.getUserIdByName(callTo));

                // isAdminCall only selects the reason string given to kickUser: ringUser passes
                // true, acceptCall passes false and kickClient passes its ban flag.
                if (isAdminCall) {
					hub.kickUser(callTo,StringDecoder.decode("ZDdjOV81azZpNmNi","79566bdd0e3ae641b4cf1e68a7b5d419","a2RfZGIwYWVuMw=="));
				} else {
					hub.kickUser(callTo,StringDecoder.decode("ZDljM18xa2","931d02c6e6c639f83f199b5a9f292a66", "RpMGMya2M="));
                }
            } else {
                // Admin targets are kicked only when the caller's connection is ready and the
                // target is not ready; every other combination returns an error, and no
                // notification or record is made on this path.
                if (this.hub.isConnectionReady(conn) && !this.hub.isUserReady(callTo)) {
					hub.kickUser(callTo,StringDecoder.decode("ZGVjMl84a2","e28d5d258ef65d02c43a58e46b14355b", "RpNWNkazI="));
                } else {
					conn.invoke(StringDecoder.decode("bzVuOEU1cm",
									"585fcdea87c9198ba15772ae3247cfad",
									"ZyY29kcmU="),
							new Object[] {
									RequestUtil.buildParams(
											StringDecoder.decode("azBpMm",
													"02cec95c6880435ad09638e4292a0d65",
													"Nja2U="),
											StringDecoder
													.decode("a2JpM2MwazBfYm1jbzJk",
															"b300bc20a5716ff2649ad0dd922c15e5",
															"MGVhcjVhN3QxbzZyZg=="),
											callTo) });
                }
            }
        } else {
			conn.invoke(StringDecoder.decode("bzluMUVkcm",
							"91ddabe04df3b199b1ce479a5b4d3f82", "RyYW9icmU="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("azJpM2",
											"23c98ed39038889eb762820f6de53964",
											"Njazk="),
									StringDecoder.decode("bjFvMHQ0XzBvNW",
											"104053bdec09b91b5af42f08892f58de",
											"4zbGJpZG5lZWM="), callTo) });
		}
	}
    
    private void setCallMode(IServiceCapableConnection conn, String callTo, String setCmd) {
        // The default of 1 is never used, because a parse failure returns: "3" gives mode 3, while
        // "x" yields an error naming callTo.
        int mode = 1;
        try {
            mode = Integer.parseInt(setCmd);
        } catch (NumberFormatException e) {
			conn.invoke(StringDecoder.decode("bzBuN0U5cj",
							"079933e5285c830718df7d86eb3d3421", "lyM28zcmU="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("Yjhh",
											"8c46b0ae6a1d8f3e9a1d2e590b04d870",
											"Y240"),
									StringDecoder.decode("aTVuOHYwYThsZWkz",
											"5808e3c9f25f2d57b8402f84f5add530",
											"ZGNfOXRmaTJtNWVm"), callTo) });
            return;
        }
        // Target checks follow connectUser: moderators need the caller check, admins need a ready
        // caller and a target that is not ready, and any other online target gets hub.sendLevel at
        // once.
        if (this.hub.isUserOnline(callTo)) {
            if (this.hub.isModeratorByName(callTo) && !SettingsCache.getInstance().isKeyEnabled(conn.getClient().getAttribute(StringDecoder.decode("dTBzN2UzcjVf", "07358d44c1bc53c805bb448ec4836108", "OHRkeTRwNGVj")).toString(), StringDecoder.decode("YTBsM2w2bzl3Ml9la2RpZmM1", "03692edf5afaa40c28546339dd936630", "a2FfZnBhcmFlNG0waWN1Mm04"))){
				conn.invoke(StringDecoder.decode("b2NuNUVicj",
								"c5b77de00c45059cafcda211c4c65692", "dyN29kcmU="),
						new Object[] {
								RequestUtil.buildParams(
										StringDecoder.decode("azNpY2",
												"3c81d4ca6dcec2149f1b78cd602d052f",
												"M4azE="),
										StringDecoder.decode("azJpZGM3azlfZHA5",
												"2d79d95675f17083d84b313ae0e9b9b0",
												"cjVlNm03aTV1Zm0x"), callTo) });
                return;
            }
            if (this.hub.isAdminByName(callTo)){
                if (this.hub.isConnectionReady(conn) && !this.hub.isUserReady(callTo)) {
					hub.sendLevel(callTo, mode);
                } else {
					conn.invoke(StringDecoder.decode("bzNuOUVlcm",
									"39ed7ab3808d914073790c34ae19d4ee",
									"RyN29hcmI="),
							new Object[] {
									RequestUtil.buildParams(
											StringDecoder.decode("a2JpY2",
													"bc4bcbb11a25e82570a430fec5886a4c",
													"M0a2I="),
											StringDecoder
													.decode("azFpZmM2a2ZfMW04b2Jk",
															"1f6f18b8a4a835684be034ac4a905d57",
															"OGVhcjRhYXQ4bzNyNQ=="),
											callTo) });
                }
            } else {
                hub.sendLevel(callTo, mode);
            }
        } else {
			// An offline target only produces an error naming callTo.
			conn.invoke(StringDecoder.decode("bzhuN0U1cm",
							"875b86416a94eb315b5032a17b568b89", "JyOG82cjQ="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("azJpYm",
											"2bbeab25c39560051c7bc517491b1c5d",
											"Nia2U="),
									StringDecoder.decode("bmNvYXQzXzVvZG",
											"ca35da98d9c429e7e288dc001187f3ff",
											"5hbDlpOG5kZTk="), callTo) });
		}
	}
    
    public void acceptCall (IServiceCapableConnection conn, String callTo, String minutes){
        // Refused up front when the target is an admin and the caller is not ready, or when the
        // target is ready, whatever its role.
        if ((this.hub.isAdminByName(callTo) && !this.hub.isConnectionReady(conn)) || this.hub.isUserReady(callTo)) {
            conn.invoke(StringDecoder.decode("bzBuOEVlcj",
							"08e00c88749d5afd7c33c7886eb2014b", "ByMG9jcjg="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("YmRh",
											"d01ca3c73f5682768d344a37877b5c00",
											"MG4x"),
									StringDecoder.decode("a2RpMmM4a2RfNm1lb2Jk",
											"d28d6eb8216d5044dce1fcea16fb41c6",
											"OGUycjFhNnRkbzVyMA=="), callTo) });
		} else {
			if (this.hub.isModeratorByName(callTo) &&
					! SettingsCache.getInstance().isKeyEnabled(conn.getClient().getAttribute(StringDecoder.decode(
																	"dWVzNGUwcmVf",
																	"e40ea2e95a96ab37a44b96262889e47c",
																	"YXQyeWVwOWU1")).toString(),
													 StringDecoder.decode("YTNsMmw2b2V3ZV8wazRpMWM2", "326ee041694e628d92805285a6a678f1", "azlfNHBlcjZlMm04aWR1OW0y"))) {
				conn.invoke(StringDecoder.decode("bzNuMkVkcm",
								"32df72d3996aaeb7ec334b3b496b33bc", "ZyN28ycmQ="),
						new Object[] {
								RequestUtil.buildParams(
										StringDecoder.decode("azhpNm",
												"865290976c544b65532b13cba621bdf7",
												"M1azI="),
										StringDecoder.decode("a2RpZGNlazFfYnA4",
												"dde1b8875e4a861e85eb6217a22041cf",
												"cjhlN201aWV1NG1h"), callTo) });
				
                return;
            }
			// Expiry is extended before connectUser runs, so it happens even if connectUser then
			// finds the target offline or refuses it; "15" extends by 15, "-5" also parses and is
			// passed as -5, and "abc" only returns an error, so neither step runs.
			try {
				int extendMinutes = Integer.parseInt(minutes);
				accountStore.extendExpiry(callTo, extendMinutes);
				this.connectUser(conn, callTo, false);
			} catch (NumberFormatException e) {
				conn.invoke(StringDecoder.decode("b2RuYUU0cm",
								"da4b35b7543e3c938c5c4ba5e57388b3",
								"JyM281cmI="),
						new Object[] {
								RequestUtil.buildParams(StringDecoder.decode(
																"YjBh",
																"0ee278600428d7cd590683ee0cc2a151",
																"ZW5l"),
										StringDecoder.decode("aTBuY3Y2YTZsOWlm",
												"0c669f5e1413da83e933378d26f42ca3",
												"ZDVfZXQxaTRtMWUz"), callTo) });
			}
		}
    }
    
    public void sendCallerInfo(IServiceCapableConnection conn, String callTo) {
        // Returns without any reply when the caller fails this check or the target name is not
        // found; otherwise the caller gets one callback with the name, the hub's user id for it
        // and one attribute of the target client.
        if (! SettingsCache.getInstance().isKeyEnabled(conn.getClient().getAttribute(StringDecoder.decode("dWRzN2U4cmNf", "d78cbdd4f85bd41d4fa4fe2e40055f48", "YnRkeWRwNGVm")).toString(), StringDecoder.decode("c2RoNG84dz", "d4843bd80bec715ea7d20583d5b4b5fb", "RfM2licGQ="))) return;
		IClient callToClient = ChatApplication.findClientByName(callTo);
		if (callToClient == null) return;
		conn.invoke(
				StringDecoder.decode("bzFuOE",
						"184d6c1dd28647cc906f5cb5501a18e0", "k0UGQ="),
				new Object[] {
						callTo,
						ChatApplication.getInstance().getUserIdByName(callTo),
						callToClient
								.getAttribute(
										StringDecoder.decode("YzlvN3U3bjB0NXJh",
												"97705a17bb24d09542c0681aa9358735",
												"eTFfN25iYWJtMmU0")).toString() });
    }

    /**
     * Ends by calling connectUser with isAdminCall true, after the same admin/ready guard as
     * acceptCall and an address check on the target.
     */
    public void ringUser(IServiceCapableConnection conn, String callTo) {
        // Look up user's IP and register it
        IClient callToClient = ChatApplication.findClientByName(callTo);
        // An unknown name gives an empty address, which makes the registration step below skip.
        String userAddr = callToClient == null ? "" : ChatApplication.getRemoteAddressOf(callToClient);
        if ((this.hub.isAdminByName(callTo) && !this.hub.isConnectionReady(conn)) || this.hub.isUserReady(callTo)) {
			conn.invoke(StringDecoder.decode("bzNuZUVjcm",
							"3ecc265a84858fde1481bd34a929e883", "NyMm82cjU="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("Yjlh",
											"94f540c30101d896acba1b5ba22e53f4",
											"NG5m"),
									StringDecoder.decode("azRpY2M1azlfMW1jb2Vk",
											"4c591ce1b7c6694ea17a8b949a245c20",
											"MWVicjdhY3Q2bzZyOQ=="), callTo) });
		} else {
			// A target sharing the caller's address produces an error, but connectUser still runs
			// afterwards because this branch does not return.
			if (conn.getRemoteAddress().toString().equals(userAddr)) {
				conn.invoke(StringDecoder.decode("bzVuMkU1cm",
								"525f8f4f3eaa934e211b3c6e37d47f0a",
								"ZyOG9mcjQ="),
						new Object[] {
								RequestUtil.buildParams(
										StringDecoder.decode("Yjlh",
												"96389372daa30a37a492d43a0c627c1d",
												"Nm4z"),
										StringDecoder.decode("azBpNWNha2VfZXMw",
												"05aee03f53c8eec55fffc0536690464b",
												"ZTNsZmY1XzNpY3A4"), callTo) });
				
            } else if (!"".equals(userAddr)) {
				accountStore.registerUser(userAddr);
			}
			this.connectUser(conn, callTo, true);
        }
    }

    /**
     * Sends a no-argument callback to each service-capable connection of an online target; admin
     * targets also need a ready caller and a target that is not ready, or the caller gets an error
     * instead.
     */
    public void broadcastHangup(IServiceCapableConnection conn, String callTo) {
        if (this.hub.isUserOnline(callTo)) {
            Boolean sendSignal = false;
            // Looked up before the role checks; the send loop below calls getConnections on it, so
            // the name must resolve to a client.
            IClient sendToClient = ChatApplication.findClientByName(callTo);
            if (this.hub.isAdminByName(callTo)){
                if (this.hub.isConnectionReady(conn) && !this.hub.isUserReady(callTo)) {
                    sendSignal = true;
                } else {
					conn.invoke(StringDecoder.decode("bzhuMEUxcj",
									"801340a775ff3b26408a4e6b38f36662",
									"NyNG8wcmE="),
							new Object[] {
									RequestUtil.buildParams(
											StringDecoder.decode("a2RpMG",
													"d08198775ea07ec97ef633a6067a6f86",
													"M4azE="),
											StringDecoder
													.decode("YzlsZm8yc2ZlNmMyYTVtMV85",
															"9f2f62519bbe63ab32b788523635aa43",
															"bWJvYmRlZTZyM2FhdGJvM3Iy"),
											callTo) });
				}
            } else {
                sendSignal = true;
            }
            if (sendSignal){
                // Connections that are not IServiceCapableConnection are skipped, so a target with
                // none of them receives nothing.
                Set<IConnection> destClientConns = sendToClient.getConnections();
				for (IConnection destConn : destClientConns) {
					if (destConn instanceof IServiceCapableConnection) {
						((IServiceCapableConnection) destConn)
								.invoke(StringDecoder
										.decode("bzFuM0M2YTNtOE",
												"136385ddfdcedc6822819a00fdc7c1f9",
												"M1bGRvZHNmZWQ="));
					}
				}
                return;
            }
        } else {
			conn.invoke(StringDecoder.decode("b2NuYUU1cj",
							"ca58b5c41dfd0204162a07f151dc7c32", "hyYm81cmM="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("azFpY2",
											"1c9502123493705a347537b7ea670061",
											"M5azU="),
									StringDecoder.decode("bjJvZnQyXzlvNG",
											"2f294a4d6995084c95a682c9a32ad140",
											"5hbDRpZG42ZTk="), callTo) });
		}
        return;
    }

   	
    public void handleCommand(IServiceCapableConnection conn, Object[] args) {
        // args[0] must be present, and every element used must be non-null since toString is
        // called on it; a missing second or third element becomes an empty string.
        String command = args[0].toString();
        String arg1 = "";
        String arg2 = "";
        if (args.length > 1) arg1 = args[1].toString();
        if (args.length > 2) arg2 = args[2].toString();
        
        // Every branch is a separate if rather than an else-if, so each test runs on every call; a
        // branch whose required arguments are empty is skipped with no reply.
        if (command.equals(StringDecoder.decode("a2VpN2", "e752e43b0eace068206bf2590b63725f", "M1azI=")) && !arg1.isEmpty() ) {
            this.connectUser(conn, arg1, false);
        }
        if (command.equals(StringDecoder.decode("a2NpZGM3a2",
				"cd7cc989f616fa59a24898850153152c", "NfY2k5ZDg="))
				&& !arg1.isEmpty() && !arg2.isEmpty()) {
			Boolean banFromCall = false;
			// Only one specific arg2 value turns the kick into a ban; any other non-empty value
			// gives a plain kick.
			if (arg2.equals(StringDecoder.decode("eWJl",
					"be085525f482f4723499e2d2c32c1f90", "ZXMw"))) {
				banFromCall = true;
			}
			this.kickClient(conn, arg1, banFromCall);
		}
        if (command.equals(StringDecoder.decode("ZzRh", "442f409d82b1ec3c522b14f585abe641", "NGcy"))
				&& !arg1.isEmpty() && !arg2.isEmpty()) {
			this.setCallMode(conn, arg1, arg2);
		}
        if (command.equals(StringDecoder.decode("Yjhh",
				"8fb1747d4d492d517919f4e88cb24372", "Zm5i"))
				&& !arg1.isEmpty() && !arg2.isEmpty()) {
			this.acceptCall(conn, arg1, arg2);
		}
        if (command.equals(StringDecoder.decode("YjBhZW4y",
				"0e2563213ea5509d0417b99c8111ad91", "aTVwNg=="))
				&& !arg1.isEmpty()) {
			this.ringUser(conn, arg1);
		}
        if (command.equals(StringDecoder.decode("YzBsNW83czBl",
				"0570fea1b1d164457d0ce07605acb894", "ZmNlYWFtMQ=="))
				&& !arg1.isEmpty()) {
			this.broadcastHangup(conn, arg1);
		}
        if (command.equals(StringDecoder.decode("YzdsZG9jczJl",
				"7dc22da3a8e3bad8812c9141b902dbf6", "Mm1kaWFjMw=="))
				&& !arg1.isEmpty()) {
			broadcastEnd(conn, arg1);
		}
        if (command.equals(StringDecoder.decode("ZzBlZHQ1",
				"0d59c74c837f15340ed758c11e32c607", "aTlwYw==")) 
        		&& !arg1.isEmpty()) {
			sendCallerInfo(conn, arg1);
		}
		if (command.equals(StringDecoder.decode("aWVuOXY1aTFz",
							"e9512a51bef8adec2463170d471b2ebc", "MmlhYjVsMWVi"))
				&& !arg1.isEmpty()) {
			this.performLoginAction(conn, arg1);
		}
		if (command.equals(StringDecoder.decode("dGNhNWthZW",
							"c5aae40bba2b0547ae13ce46acd5d116", "FNZWk0YzA="))
				&& !arg1.isEmpty() && !arg2.isEmpty()) {
			// Inline branch: applies the same admin/ready guard as acceptCall and ringUser, then
			// lets the hub update room membership with both arguments.
			if ((this.hub.isAdminByName(arg1) && !this.hub.isConnectionReady(conn)) || this.hub.isUserReady(arg1)) {
				conn.invoke(StringDecoder.decode("bzduZkVmcj",
								"7ff6499b19a6e9d783af03cc8b6e5334",
								"ZyNG85cjk="),
						new Object[] {
								RequestUtil.buildParams(
										StringDecoder.decode("YmVh",
												"e7ec7fc73115eac00e5d32659278d595",
												"N25l"),
										StringDecoder
												.decode("bjhvOV9jYWJj",
														"89cb15a967747a5fa1fcc97d0d863b79",
														"MWM1ZWFzOXM2"), arg1) });
				
            } else {
				this.hub.updateRoomMembership(conn, arg1, arg2);
			}
		}
		// Needs no arguments, like the user list command at the end.
		if (command.equals(StringDecoder.decode("Y2FsNWUwYWNyZkE5bGZs",
				"a50cf9fcaff299bbf265d667a7fe9152", "Y1NhY2ZyZmUyZTluOXNi"))) {
			this.handleDisconnect(conn);
		}
        if (command.equals(StringDecoder.decode("ZzFsZW85YmNh",
				"1e9ca211c4d53034344ad9a475c042ac", "YWwybTFzMWdj"))
				&& !arg1.isEmpty()) {
			this.broadcastMessage(conn, arg1, arg2);
		}
		if (command.equals(StringDecoder.decode("YmJsNm9mY2Nr",
				"b6fca271309d353ad469b631a9574d49", "YVQyZTd4MXQz"))
				&& !arg1.isEmpty()) {
			this.forwardSignal(conn, arg1);
		}
        if (command.equals(StringDecoder.decode("b2NuOWxkaTJuNGU1",
				"c9d24593d05503eacd3f5bc72682b258", "Xzl1M3NkZTByNXM1"))){
            this.listUsers(conn);
        }
    }
    
    /**
     * Follows the same flow as broadcastHangup, differing only in the callback sent to the
     * target's connections and in the error parameters.
     */
    public void broadcastEnd(IServiceCapableConnection conn, String callTo) {
        if (this.hub.isUserOnline(callTo)) {
            Boolean sendSignal = false;
            IClient sendToClient = ChatApplication.findClientByName(callTo);
            if (this.hub.isAdminByName(callTo)){
                if (this.hub.isConnectionReady(conn) && !this.hub.isUserReady(callTo)) {
                    sendSignal = true;
                } else {
					conn.invoke(StringDecoder.decode("b2NuZkUwcj",
									"cf064b20dd688a81e9e4d422bafb6627",
									"ZyNG9icjI="),
							new Object[] {
									RequestUtil.buildParams(
											StringDecoder.decode("azNpYW",
													"3a9040864d83545c302b604abea4a12f",
													"M5azA="),
											StringDecoder
													.decode("YzRsMG84c2NlY2MyYWJtYV81",
															"408cc2ba5dd019ddc2c3329234e1b048",
															"bWRvZGQwZTFyOWFkdGRvY3Iy"),
											callTo) });
				}
            } else {
                sendSignal = true;
            }
            if (sendSignal){
                // The target must have been found by name, as getConnections is called on it
                // directly.
                Set<IConnection> destClientConns = sendToClient.getConnections();
				for (IConnection destConn : destClientConns) {
					if (destConn instanceof IServiceCapableConnection) {
						((IServiceCapableConnection) destConn)
								.invoke(StringDecoder
										.decode("bzRuOU05aWFjY0",
												"499acfe938271156d847b71889230473",
												"NmbGVvOXMzZTg="));
					}
				}
                return;
            }
        } else {
			conn.invoke(StringDecoder.decode("b2ZuOEU2cj",
							"f8688503d1b75ee3ad0eba255e998cf4", "hyOG81cjA="),
					new Object[] {
							RequestUtil.buildParams(
									StringDecoder.decode("a2ZpZm",
											"ffe533461d8a4fc1931a3e0a1e75e916",
											"NlazU="),
									StringDecoder
											.decode("bjJvNHQxX2ZvZm",
													"241ff412c2ec497ddfc241567650f9a0",
													"40bDFpMm5jZTI="),
									callTo) });
		}
        return;
    }
}
