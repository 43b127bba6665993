/*
 * Handles chat within rooms: it lists matching clients back to the caller, broadcasts a chat
 * message to a room, and keeps a bounded message history per key. dispatch maps a command name and
 * its arguments onto sendOnlineUsers, sendMessage or the registry's sendRoomInfo. sendMessage
 * truncates and filters a message and broadcasts it to every client in the scope whose room
 * attribute matches the sender's. It then records the message through addHistory and may queue it
 * with ChatApplication. Settings are read from SettingsCache on each call, so a changed limit
 * applies from the next message.
 */
package app.chat2;

import java.util.HashMap;
import java.util.Vector;

import com.norvodex.videochat.StringDecoder;
import timeutil.Clock;

import org.red5.server.api.IClient;
import org.red5.server.api.service.IServiceCapableConnection;

public class ChatRoomHandler {
	private static ChatRoomHandler instance = null;
	private SettingsCache settings = SettingsCache.getInstance();
	private VideoChatApp registry = VideoChatApp.getInstance();
	/**
	 * Maps a key (the room hash when sendMessage fills it) to its messages, oldest first; it is
	 * public and shared by all callers of the single instance.
	 */
	public HashMap<String, Vector<HashMap>> history = new HashMap<String, Vector<HashMap>>();
	
	public static ChatRoomHandler getInstance() {
		if (instance == null) {
			instance = new ChatRoomHandler();
		}
		return instance;
	}
	
	/**
	 * Collects registry client info for each client in the scope whose attribute equals the
	 * caller's, keyed by that client's room hash, and sends the whole map to the caller in one
	 * invoke.
	 */
	public void sendOnlineUsers(IServiceCapableConnection conn) {
		String userhash = conn.getClient().getAttribute(StringDecoder.decode("cmZvM2", "f3d2eb4fc426cc6be8f73684d01b028d", "9kbTI=")).toString();
		HashMap<String, HashMap<String, Object>> list = new HashMap<String, HashMap<String, Object>>();
		for (IClient client : conn.getScope().getClients()) {
			// A client without the room attribute is keyed by the empty string, so only the last
			// such client iterated stays in the map; clients sharing a room hash overwrite each
			// other the same way.
			String roomhash = "";
			if (client.hasAttribute(StringDecoder.decode("dTNzNGVhcjJu", "34a20d160dececce3251c8382594bcfa", "MGFkbTFlNg=="))) {
				roomhash = client.getAttribute(StringDecoder.decode("dWFzNWVhcjJu", "a5a2c561497008932defc834c1a242ad", "Y2E1bTZlMQ==")).toString();
			}
			// Taking toString directly requires every client in the scope to carry this attribute.
			if (client.getAttribute(StringDecoder.decode("cmFvMW", "a15bdc81947925f4bf10f65496044652", "81bWI=")).toString().equals(userhash)) {
				HashMap<String, Object> userinfo = new HashMap<String, Object>();
				userinfo = registry.getClientInfo(client);
				list.put(roomhash, userinfo);
			}
		}
		conn.invoke(StringDecoder.decode("bzhuYlVjc2VlYn", "8bceb0e849727524ee8f7c1b58522d3b", "IwbGVpOHM0dDk="), new Object[]{ list });
	}
	
	// Send message to room
	private void sendMessage(IServiceCapableConnection conn, String userhash, String message) {
		// The cap defaults to 300 characters, and a setting replaces it only when the first
		// setting read is at least 50 and the second at most 1000; under the default, a
		// 450-character message is cut to 300.
		int maxChatLength = 300;
		if (settings.getIntSetting(StringDecoder.decode("bWVhN3hjXzFwMXU1YjFsZWky", "e7c1151e288090e24e91494b0a16ac4f", "YzhfOG0wZTlzMHNlYTJnNGVl")) >= 50 && settings.getIntSetting(StringDecoder.decode("bWNhYng3XzVwYnUxYmJsMWlj", "cb75b1b1c29052bcd888f29d3302bd15", "YzJfOW0wZTVzMnNiYWNnZGU4")) <= 1000 ) {
			maxChatLength = settings.getIntSetting(StringDecoder.decode("bTlhY3g0X2RwMHVkYjdsMmk0", "9c4d0d72440c6a53e1a6283b11ae8153", "YzRfMG1jZTZzYXM1YTNnZWUx"));
		}
		if (message.length() > maxChatLength) {
			message = message.substring(0,  maxChatLength);
		}
		// Rate-limit non-empty messages
		if (!message.equals("") && VideoChatApp.checkRateLimit(conn)) {  
			// When the limit check returns true, the message is dropped with nothing sent or
			// stored; empty messages skip the check and are still broadcast.
			return;
		}
		String roomhash = conn.getClient().getAttribute(StringDecoder.decode("cjlvZm", "9f114c3034849b9e33662ca9f8ab08a3", "8xbTE=")).toString();
		// The sender's room must be present in registry.rooms, since roomInfo is used without a
		// check; when the room flag matches, a sender whose client is not ready is ignored without
		// a reply.
		HashMap roomInfo = (HashMap) registry.rooms.get(roomhash);
		if (roomInfo.get(StringDecoder.decode("dDBlMHg2dDdCY2ww", "0067c0883eafe7d7ea82b80fbfedccc8", "bzhjOGszZWVkYQ==")).toString().equals( StringDecoder.decode("eWVl", "ee136b0f4962933059f4b9c035f36bc1", "ZXMx"))) {
			if (!registry.isClientReady(conn.getClient())) { return; }
		}
		// The record sent to clients holds the sender's attribute, the room hash and the user id
		// passed in from dispatch.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put(StringDecoder.decode("dWVzMmU4cjNu", "e283c297098778f1e77189fc8bddb71a", "Y2EybTllNw=="), conn.getClient().getAttribute(StringDecoder.decode("dTZzNmVkcjBu", "66d0139286e1dafe5ce543da38beab41", "MWEzbTllMg==")).toString());
		data.put(StringDecoder.decode("cjBvZG", "0daccea3665862eb5c4edfe691f7f5fe", "9hbWM="), roomhash);
		data.put(StringDecoder.decode("bTllN3M0cz", "9743975a242aa939dce6e817df67be77", "NhOWc3ZTU="), userhash);
		data.put(StringDecoder.decode("dDVpMW", "51c723755e2276e5bbca10280878aa3f", "1jZTc="), 0);
		data.put(StringDecoder.decode("dDVlZH", "5d2f92880af0c6cd0e6e434c4fb384db", "gydGY="), message);
		data.put(StringDecoder.decode("dGJ5MX", "b161f1fcb2f1c7c32351500ec56dc807", "A2ZTE="), StringDecoder.decode("cDR1OWI3bGJpMW", "497b1a4c0c046d71b87ddfad2e5d0605", "NhXzRtY3MwZ2M="));
		// The record is delivered to each client in the scope whose room attribute equals the
		// sender's room hash.
		for (IClient client : conn.getScope().getClients()) {
			if (client.getAttribute(StringDecoder.decode("cjZvYW", "6a945866e9afe568a73c08eaf582c5da", "85bTQ=")).toString().equals(roomhash)) {
				VideoChatApp.invokeOnConnections(client, StringDecoder.decode("bzRuMVBidTRiMWw2aThj", "41b41684bcc7124e32fb74f797502430", "NE1iZWNzY3M3YTFnMmU0"), new Object[]{ data });
			}
		}
		// The time entry is added only after the broadcast loop, and this same map is then stored
		// as the history record.
		data.put(StringDecoder.decode("dDRpNG", "44ba9e0230c5264c45980ec9aa3aa6c9", "1iZWE="), Clock.getTime());
		if (!message.equals("")) {
			// History is keyed by the room hash here, although addHistory names its parameter
			// userhash.
			addHistory(data, roomhash);
		}
		// When this setting matches, the message is also queued with ChatApplication under the
		// room hash, with an empty last argument.
		if (settings.getSetting(StringDecoder.decode("ZWZuNWEwYmZsOW", "f50f907457018478c2132d278c42d73a", "UwXzdsNG81Zzc=")).equals( StringDecoder.decode("eWFl", "a6cdacfd492d139b9a3e7a6d9562623f", "NnNj"))) {
			ChatApplication.getInstance().queueMessage(conn.getClient(), roomhash, message, "");
		}
	}
	
	// Dispatches on the command name in args[0]
	public void dispatch(IServiceCapableConnection conn, Object[] args) {
		String command = args[0].toString();
		String userid = "";
		// args[1] supplies the user id that is passed on and args[2] the message; missing or null
		// entries become empty strings.
		if (args.length > 1) {
			userid = (args[1] == null) ? "" : args[1].toString();
		} else {
			userid = "";
		}
		String arg1 = "";
		String arg2 = "";
		if (args.length > 2) {
			arg1 = (args[2] == null) ? "" : args[2].toString();
		}
		if (command.equals(StringDecoder.decode("dTlzYmVlcjJs", "9be2153ed4214f83c25a6179ff60cb1e", "MWk1czN0ZQ=="))) { this.sendOnlineUsers(conn); }
		if (command.equals(StringDecoder.decode("cGF1OWJkbGZp", "a9dfece71d08e603623a4147913654e7", "ZWNjbWVzN2cx")) && userid!="") { this.sendMessage(conn, userid, arg1); }
		if (command.equals(StringDecoder.decode("aTZuYXY0", "6a48ec2071e077093bd97c95d26f4a9b", "aTh0ZWVj")) && userid!="") { registry.sendRoomInfo(conn, userid); }
	}
	
	/**
	 * Empties the history only for a key already present; an unknown key is left without an entry.
	 */
	public void clearHistory(String userhash) {
		if (this.history.containsKey(userhash)) { this.history.put(userhash, new Vector<HashMap>()); }
	}
	
	/**
	 * Returns the stored Vector itself, so changes to it alter the history, or a new empty Vector
	 * for an unknown key.
	 */
	public Vector getHistory(String userhash) {
		Vector<HashMap> tReturn = new Vector<HashMap>();
		if (this.history.containsKey(userhash)) {
			tReturn = this.history.get(userhash);
		}
		return tReturn;
	}
	
	/**
	 * Appends data at the end and drops the oldest entry once the size exceeds the cap setting;
	 * when the first setting is zero or less, it clears the key's history instead of storing
	 * anything.
	 */
	public void addHistory(HashMap data, String userhash) {
		if (!this.history.containsKey(userhash)) { this.history.put(userhash, new Vector<HashMap>()); }
		Vector<HashMap> chatHistory = this.history.get(userhash);
		if (settings.getIntSetting(StringDecoder.decode("aDJpYXNjdDNvYXJjeTNfN2", "2ac3ac37279c7d47f03250a718a9626f", "0yZTdzOXNjYTdnZGU0czc=")) <= 0) {
			chatHistory.removeAllElements();
		} else {
			chatHistory.insertElementAt(data, chatHistory.size());
			// Only one element is removed per call: with a cap of 3 and three stored, the next add
			// makes four and drops index 0, leaving three.
			if (chatHistory.size() > settings.getIntSetting(StringDecoder.decode("aGFpNnM3dDRvNXIweWJfMm", "a67450b246fa50792a79a2695c86336d", "00ZTZzZnNhYTVnMGU3czk="))) {
				chatHistory.removeElementAt(0);
			}
		}
		this.history.put(userhash,  chatHistory);
	}
	
}
