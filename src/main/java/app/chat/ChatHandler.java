package app.chat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.red5.server.api.IClient;
import org.red5.server.api.service.IServiceCapableConnection;

import com.norvodex.videochat.StringDecoder;

import timeutil.Clock;

@SuppressWarnings("rawtypes")
public class ChatHandler {

	private static ChatHandler instance = null;

	private SettingsManager ruleSet = SettingsManager.getInstance();
	private VideoChatApp videoChatApp = VideoChatApp.getInstance();

	public HashMap history = new HashMap();

	@SuppressWarnings("unchecked")
	public synchronized void addHistory(final HashMap data, final String client) {
		if (!history.containsKey(client)) {
			history.put(client, new Vector());
		}

		final Vector messages = (Vector) history.get(client);
		if (ruleSet.getInt(StringDecoder.decode("aDBpOXM2dGFvN3IxeTJfOG", "096a71282cb87cca3a406a04be69da82", "0yZWNzYnM4YTdnY2Vjc2E=")) <= 0) {
			messages.removeAllElements();
		} else {
			messages.insertElementAt(data, messages.size());

			if (messages.size() > ruleSet.getInt(StringDecoder.decode("aGZpY3MxdDdvYXJleWFfOG", "fc17aea84a88442995f8376a0aab6ae3", "00ZWFzOHM4YTRnNGUyczk="))) {
				messages.removeElementAt(0);
			}
		}
		history.put(client, messages);
	}

	public synchronized void clearHistory(final String client) {
		if (history.containsKey(client)) {
			history.put(client, new Vector());
		}
	}

	public synchronized Vector getHistory(final String client) {
		Vector ret = new Vector();
		if (history.containsKey(client)) {
			ret = (Vector) history.get(client);
		}
		return ret;
	}

	public static ChatHandler getInstance() {
		if (instance == null) {
			instance = new ChatHandler();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	public void handleCommand(IServiceCapableConnection conn, Object[] msg) {
		String type = msg[0].toString();
		String message = "";
		String client = "";

		if (msg.length > 1) {
			if (msg[1] == null) {
				message = "";
			} else {
				message = msg[1].toString();
			}
		}
		if (msg.length > 2) {
			if (msg[2] == null) {
				client = "";
			} else {
				client = msg[2].toString();
			}
		}

		if (type.equals(StringDecoder.decode("dWVzMWU2cjds", "e1677d1a6bdd1f7e24280c2d08228529", "N2lkczF0YQ=="))) {
			sendUserList(conn);
		}
		if (type.equals(StringDecoder.decode("cDh1YmI4bDBp", "8b80aeac83772f268dd1cfa82f40d6af", "YWNlbWFzY2c4"))) {
			if (message != "") {
				sendMessage(conn, message, client);
			}
		}
		if (type.equals(StringDecoder.decode("aWZuZXY5", "fe96ae40b7b92a12beda9577c74d72e0", "aTZ0YWVl"))) {
			if (message != "") {
				videoChatApp.sendRoomInvite(conn, message);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void sendUserList(IServiceCapableConnection conn) {
		final IClient c = conn.getClient();
		final Set conns = conn.getScope().getClients();
		final String room = c.getAttribute(StringDecoder.decode("cjFvZW", "1e43b3e8df81e671c11cb079340e5812", "80bTM=")).toString();
		final HashMap userdata = new HashMap();

		for (final Iterator it = conns.iterator(); it.hasNext();) {
			final IClient ic = (IClient) it.next();
			String uid = "";
			if (ic.hasAttribute(StringDecoder.decode("dTJzZGU1cjVu", "2d557b4a84a0cc3a5a9a0179f35a405d", "N2FibTRlYQ=="))) {
				uid = ic.getAttribute(StringDecoder.decode("dWNzOWVjcmZu", "c9cf669c4e07b6545844f9bbda9960cc", "NmE2bTllYw==")).toString();
			}

			final String cr = ic.getAttribute(StringDecoder.decode("cmZvYW", "fa84387e4b043af5ed8bac5d7af9898e", "84bTQ=")).toString();
			if (cr.equals(room)) {
				HashMap data = new HashMap();
				userdata.put(uid, videoChatApp.collectClientAttributes(ic));

			}
		}
		conn.invoke(StringDecoder.decode("b2NuM1VkczNlYn", "c3d3bdbe22f437f2a133dc91dbc75837", "JkbGJpZXMydDI="), new Object[] { userdata });
	}

	@SuppressWarnings("unchecked")
	private void sendMessage(IServiceCapableConnection conn, String message, String receiver) {
		String sender;
		int len;

		// configured length is only used when it lies within 50..1000
		len = (ruleSet.getInt(StringDecoder.decode("bWJhN3g1X2ZwYXViYjZsMWlm", "b75fab61f4b9330e03e92a7185f2a0c8", "YzRfYm05ZTNzM3MwYWVnMGUz")) >= 50 && ruleSet
				.getInt(StringDecoder.decode("bTNhN3hkXzVwOXU4YjdsN2ky", "37d5987725846e85871f22cb5c214eb4", "YzVfOG00ZTZzZXM4YTVnOGU3")) <= 1000) ? ruleSet.getInt(StringDecoder
				.decode("bWNhNXhjX2NwZXVlYmFsZWkx", "c5cceeae104d59db3e1ffe4b7f14f608", "YzBfNG1kZTVzOXNkYWJnM2Vl")) : 300;
		if (receiver.length() > len) {
			receiver = receiver.substring(0, len);
		}
		if (!receiver.equals("")) {
			if (VideoChatApp.checkRateLimit(conn)) return;
		}

		IClient sender_conn = conn.getClient();
		HashMap data;

		sender = sender_conn.getAttribute(StringDecoder.decode("cmRvN2", "d74cd8f219f2f6e3cc366bbdf9a2c24c", "80bWM=")).toString();
		HashMap user = (HashMap) videoChatApp.userInfos.get(sender);

		if(user.get(StringDecoder.decode("dDllMnhldDFCYWw2", "92e1a646bb0844e9fcbe877a07efa814", "bzRjNmtiZWJkMA==")).toString().equals(StringDecoder.decode("eTVl", "5f453d83cb1ba24c377e573a7ca80920", "ZnM0"))){
			if(!videoChatApp.isHostClient(conn.getClient())) return;
		}
		
		Set conns = conn.getScope().getClients();
		
		data = new HashMap();
		data.put(StringDecoder.decode("dTJzZGVmcjhu", "2df8abd4c9cff331b1d9d86715e11f34", "YWFibWRlNA=="), conn.getClient().getAttribute(StringDecoder.decode("dTNzYmVlcjVu", "3be543c26ffa30ba648cd2259803a058", "NGEzbWNlMg==")).toString());
		data.put(StringDecoder.decode("cmZvYm", "fb8906978b2c90d1c850460b2e4dd95c", "84bTk="), sender);
		data.put(StringDecoder.decode("bTZlOHNkcz", "68d13f67eb92c82e303f52093a595ed3", "FhM2dmZTY="), message);
		data.put(StringDecoder.decode("dGFpNG", "a4c3b033dd87c0edb1dd5e251c9d5223", "1jZTM="), 0);
		data.put(StringDecoder.decode("dDFlNH", "144efee6d19e1ec1ebb1fedff16ed77e", "g0dGU="), receiver);
		data.put(StringDecoder.decode("dGF5YX", "aa35ac8abed793d4ffc9bd1ba82e0be8", "AzZTU="), StringDecoder.decode("cDV1MGIwbDZpY2", "5006c092062739990e8d2d0b1d9e3f1e", "MwXzltMnMwZzY="));		
		
		for (final Iterator it = conns.iterator(); it.hasNext();) {	
			final IClient ic = (IClient) it.next();

			final String cr = ic.getAttribute(StringDecoder.decode("cjlvYW", "9a935a6d4d9aaf49859615b227af46e8", "85bTM=")).toString();
			if (cr.equals(sender)) {
					VideoChatApp.invokeOnClient(ic, StringDecoder.decode("bzJuM1A2dTFiOWw4aTNj", "23619831e29029eeda853be704ea13d0", "MU1lZTJzOXMwYTJnOWVl"), new Object[]{ data });
			}
		}
		
		data.put(StringDecoder.decode("dGJpZm", "bf5268eeaaf89f107385e8bd5569e22a", "01ZTI="), Clock.now());
		if (!receiver.equals("")) {
			addHistory(data, sender);
		}
		
		if((ruleSet.getValue(StringDecoder.decode("ZTRuNGEzYjBsYm", "4430be302f444fd018bdba5e772456be", "VlXzNsMG8yZ2Y=")).equals(StringDecoder.decode("eTNl", "3382738490c337ea0814122bf0328301", "M3M4")))){
			AccountStore.getInstance().addPendingRecord(conn.getClient(), sender, receiver, "");
		}
	}
}
