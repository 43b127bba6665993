/*
 * Handles chat commands arriving on a connection. handleCommand reads the command and its optional
 * arguments, then hands off to user listing, message sending, or private-message forwarding
 * through the ChatApplication singleton. sendMessage cuts, strips, rate-limits and privacy-checks
 * a message, delivers it to matching clients in the scope, and stores it in the history map that
 * addHistory, clearHistory and getHistory share. Limits and flags are read from the SettingsStore
 * singleton, and callers get one shared handler from getInstance.
 */
package app.chat4;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import com.norvodex.videochat.StringDecoder;
import org.red5.server.api.IClient;
import org.red5.server.api.service.IServiceCapableConnection;

public class ChatHandler{
	private static ChatHandler instance = null;
	private SettingsStore config = SettingsStore.getInstance();
	private ChatApplication roomService = ChatApplication.getInstance();

	/**
	 * Maps a history key to a Vector of message maps, oldest first; each Vector is created the
	 * first time addHistory sees its key.
	 */
	public HashMap history = new HashMap();

	public void handleCommand(IServiceCapableConnection conn, Object[] methodParameters) {
			String command = methodParameters[0].toString();
			String room 	 = "";
			String msg      = "";

			// A missing or null argument becomes an empty string, so only the command at index 0
			// is required; an empty array fails when the command is read.
			if (methodParameters.length > 1) room = (methodParameters[1]==null) ? "" : methodParameters[1].toString();
			if (methodParameters.length > 2) msg = (methodParameters[2]==null) ? "" : methodParameters[2].toString();

			// Each branch compares the command with a decoded string, and the last two also
			// require a room argument.
			if (command.equals(StringDecoder.decode("dWJzOGU3cjRs", "b8747f4ca589eadb57d4853ef979d70d", "N2lmczR0Yw=="))) sendRoomUsers(conn);
			if (command.equals(StringDecoder.decode("cDh1M2JhbGRp", "83ad1c690a7f38550814a804327211a9", "MWNjbTZzOWcw")  ) &&  room!="") sendMessage(conn, room, msg);
			if (command.equals(StringDecoder.decode("aWRuOHYy", "d82f03e7c3ae7eeab1d70606bea2cc42", "aWZ0MGUz")      ) && room!="") roomService.forwardPrivateMessage(conn, room);
	}

	/**
	 * Builds a map of the scope's clients whose attribute equals the caller's, keyed by user name,
	 * and returns it to the caller in one invoke. Clients without the name attribute are all keyed
	 * by an empty string, so they overwrite each other.
	 */
	public void sendRoomUsers(IServiceCapableConnection conn) {
			String myRoom = conn.getClient().getAttribute(StringDecoder.decode("cmFvOG", "a85d77b17095e330852198e7bc4bca09", "81bWQ=")).toString();
			HashMap roomUsers = new HashMap();

			Set<IClient> roomClients = conn.getScope().getClients();
			for (IClient roomClient : roomClients) {
					String userName = "";
					if (roomClient.hasAttribute(StringDecoder.decode("dTdzM2VlcjBu", "73e0b855afbbc7299aff73371c97fcd4", "YmE4bTVlNQ=="))) userName = roomClient.getAttribute(StringDecoder.decode("dThzYWU5cmRu", "8a9db7f1929d7253c38afe29ce5b7972", "YmE3bWZlMQ==")).toString();
					String roomName = roomClient.getAttribute(StringDecoder.decode("cjdvMm", "7206ce1e5e572b2a20dfbbace587e1c0", "8wbTY=")).toString();
					if(roomName.equals(myRoom)) {
							HashMap clientInfo = new HashMap();
							roomUsers.put(userName, roomService.buildClientInfo(roomClient));
					}
			}

			conn.invoke(StringDecoder.decode("bzNuOFU3czdlM3", "38773582bdc0e0b7c26757977dd88924", "I1bDhpMnNidGQ="), new Object[]{roomUsers});
	}

	private void sendMessage(IServiceCapableConnection conn, String room, String msg) {
			// The default limit is 300 characters, and the configured value replaces it only when
			// both bound checks pass (at least 50, at most 1000). For example, a 450-character
			// message under the default keeps its first 300 characters.
			int maxMsgLength = 300;

			if(config.getInt(StringDecoder.decode("bWZhZXhiXzVwMHVhYjNsY2lj", "feb50a3cc2ca70d6c5c445428ef240f8", "YzJfY21hZTdzMHNkYTZnY2U1")) >= 50 && config.getInt(StringDecoder.decode("bTVhN3gxXzZwM3VhYjZsNWk4", "57163a65832ef3468bb1d79c372c8c58", "YzNfMm1lZWZzM3M0YTZnOGVi")) <= 1000)
			  maxMsgLength = config.getInt(StringDecoder.decode("bWVhYXgwXzJwYnVlYmNsZWkz", "ea02bece3c9cfff34af5031667271e48", "Y2XaJP9xARDkMcKeERJmVJOf"));
			if(msg.length() > maxMsgLength) msg = msg.substring(0, maxMsgLength);

			// Entities are stripped after the length cut, so the delivered text can end up shorter
			// than the limit.
			String strippedMsg = HtmlEntities.stripEntities(msg);

			// A non-empty message returns early when checkRateLimit reports true. An empty
			// stripped message skips this check, is still delivered, and is not added to history.
			if(!strippedMsg.equals("") && ChatApplication.checkRateLimit(conn)) return;

			String userName = conn.getClient().getAttribute(StringDecoder.decode("cmFvNm", "a61f84ed2e3d7ff16dd1c73891b948d6", "8xbWY=")).toString();
			// The attribute read into userName selects the room info entry, filters recipients,
			// and keys the history. If no entry exists, reading its privacy field throws.
			HashMap roomInfo = (HashMap)roomService.roomInfo.get(userName);
			String roomPrivacy = roomInfo.get(StringDecoder.decode("dDJlN3g0dGFCOWxi", "274a9b269c49caa8687b022be5e1a2ae", "bzJjNms5ZWNkNA==")).toString();

			// The message is dropped without notice when the privacy field matches the decoded
			// value and the sender is not authorized.
			if(roomPrivacy.equals(StringDecoder.decode("eTBl", "07b0b1dec63e7a5834e641570177ba9d", "N3Ni")) && !roomService.isClientAuthorized(conn.getClient())) return;

			HashMap msgInfo = new HashMap();
			msgInfo.put(StringDecoder.decode("dWFzZWVjcmZu", "aecff47c3d45b1985b8288ad50c1cf86", "ZmE0bTdlYw=="), conn.getClient().getAttribute(StringDecoder.decode("dTlzZWUzcjFu", "9e31bd3999244b503ceed69ceeaa28fc", "YmFkbTNlOQ==")).toString());
			msgInfo.put(StringDecoder.decode("cjZvZW", "6e9182876b48f81f512d742c12e3c6d8", "85bTE="), userName);
			msgInfo.put(StringDecoder.decode("bTdlYnNmcz", "7bf7e20b1c46d9eb65cf6a82338db1c3", "dhZWcyZTA="), room);
			msgInfo.put(StringDecoder.decode("dGZpZW", "fe5fad5d4e3c906bf7cbad13350c9226", "01ZWY="), Integer.valueOf(0));
			msgInfo.put(StringDecoder.decode("dGRlMH", "d0d0fd49c822cf61aed7d3880318cfe8", "hkdDA="), strippedMsg);
			msgInfo.put(StringDecoder.decode("dGZ5Yn", "fb7cfdcda247b1a50726381093ae9fd1", "A3ZWM="), StringDecoder.decode("cDd1YWI3bDlpMm", "7a792dacf37fcc8c28f837e09cc9939b", "NkX2FtY3NmZzM="));

			// Delivery goes to every client in the scope whose attribute equals userName,
			// including the sender when its own attribute matches.
			for(IClient oClient : conn.getScope().getClients()) { 
					String roomName = oClient.getAttribute(StringDecoder.decode("cjlvYW", "9a388753fa0cb1771e3582ceb6928b00", "8zbTg=")).toString();
					if(roomName.equals(userName)) ChatApplication.invokeOnClient(oClient, StringDecoder.decode("b2RuMVA5dTNiOGwxaWVj", "d19381e076e0834f27a590db11005b0e", "ME03ZTZzZXMwYThnM2U0"), new Object[]{msgInfo});
			}

			// The timestamp is added only after the delivery loop, just before the same map is
			// stored in history.
			msgInfo.put(StringDecoder.decode("dDRpZG", "4d065e4f3ebcab396f78f9701233a3be", "0wZTY="), RequestUtil.currentTimeMillis());
			if (!strippedMsg.equals("")) addHistory(msgInfo, userName);

			// When the config flag matches, the stripped text is also queued with CallLogger, even
			// if it is empty.
			if(config.get(StringDecoder.decode("ZWFuMmEzYmZsZm", "a23ffc177e2fe6c2c65e148b0ff313f3", "VjXzFsN283Z2U=")).equals(StringDecoder.decode("eTBl", "025884f493c4ae6d5c76c9b68051d5e5", "MnM1"))) CallLogger.getInstance().queueEvent(conn.getClient(), userName, strippedMsg, "");
	}

	/**
	 * Appends msg to the Vector for room and trims from the front when the list grows past the
	 * configured size; a size of zero or less empties the list instead. Example: with size 3 and
	 * three entries, a fourth append makes four, and the oldest is removed to leave three. Each
	 * call removes at most one element.
	 */
	public void addHistory(HashMap msg, String room) {
			if(!history.containsKey(room)) history.put(room, new Vector());
			Vector currentHistory = (Vector)history.get(room);

			if(config.getInt(StringDecoder.decode("aDVpZHM2dGZvYnJkeWNfZm", "5d6fbdcff14972c2eed21142534630ff", "1mZTFzNHM5YTdnMmVjczI=")) <= 0) currentHistory.removeAllElements();
			else {
			  currentHistory.insertElementAt(msg, currentHistory.size());
			  if(currentHistory.size() > config.getInt(StringDecoder.decode("aGVpOXNldGRvNXI1eTVfZm", "e9ed555fe272862b7b15c80ea2f94ed8", "1lZTJzN3MyYThnNmUyc2I="))) currentHistory.removeElementAt(0);
			}

			history.put(room, currentHistory);
	}

	/**
	 * Replaces the list only for keys already present, so unknown rooms stay absent.
	 */
	public void clearHistory(String room) {
			if(history.containsKey(room)) history.put(room, new Vector());
	}

	/**
	 * Returns the stored Vector itself, so callers see and can change the live history. An unknown
	 * room gets a fresh empty Vector that is not stored.
	 */
	public Vector getHistory(String room) {
			Vector currentHistory = new Vector();
			if(history.containsKey(room)) currentHistory = (Vector)history.get(room);
			return currentHistory;
	}

	/**
	 * Creates the handler on the first call and returns that same object afterwards.
	 */
	public static ChatHandler getInstance() {
			if (instance == null) {
					instance = new ChatHandler();
			}
			return instance;
	}

}
