/*
 * Dispatches text commands from a Red5 client connection to room and moderation actions, and
 * reports refusals back to the caller through conn.invoke with parameters built by
 * RequestUtil.buildParams. handleCommand reads up to three arguments and compares the first with a
 * run of separate if tests, each of which calls one handler. Handlers share the VideoChatApp,
 * Encoder and SettingsCache singletons captured by the constructor, though several fetch them
 * again with getInstance. Before acting, most handlers gate the target with isUserOnline,
 * isHostUser, isUserModerator, isVerifiedConnection and isUserActive, and several end in
 * changeRoomState, which holds the common notify, audit and disconnect path.
 */
package com.norvodex.videochat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import app.chat4.RequestUtil;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.service.IServiceCapableConnection;

public class ChatCommandHandler {
	
		/**
		 * Set on the first getInstance call and returned by every later call; the public
		 * constructor still lets other code build separate instances.
		 */
		private static ChatCommandHandler instance = null;
		/**
		 * The three references are captured once at construction, so they point at whatever
		 * instances the singletons held at that moment.
		 */
		private VideoChatApp roomStore;
		private Encoder statsLogger;
		private SettingsCache permissionChecker;
	public ChatCommandHandler() {
		roomStore = VideoChatApp.getInstance();
		statsLogger = Encoder.getInstance();
		permissionChecker = SettingsCache.getInstance();
	}
	
	// args[0] selects the command, args[1] and args[2] are its optional parameters
	public void handleCommand(IServiceCapableConnection conn, Object[] args) {
		// An empty args array throws ArrayIndexOutOfBoundsException here, and a null first element
		// throws NullPointerException.
		String cmd = args[0].toString();
		// Missing parameters default to empty strings, so the isEmpty tests below treat an absent
		// parameter and an empty one alike.
		String p1 = "";
		String p2 = "";
		
		if(args.length > 1) {
			p1 = args[1].toString();
		}
		if(args.length > 2) {
			p2 = args[2].toString();
		}
		
		// The tests are plain ifs rather than else-ifs, so every test is evaluated; a command
		// whose required parameter is empty matches nothing and gets no reply at all.
		if(cmd.equals(StringDecoder.decode("azZpN2", "6776ca39f5a075c0757eb07d80a00241", "M3azY=")) && !p1.isEmpty()) {
			changeRoomState(conn, p1, false);
		}
		if(cmd.equals(StringDecoder.decode("azdpYmMwaz", "7b07fdfc37404078cbc268d4d4182a4e", "dfZmlkZGY=")) && !p1.isEmpty() && !p2.isEmpty()) {
			// The flag is true only when p2 equals one decoded value, and any other non-empty p2
			// yields false.
			Boolean log = false;
			if(p2.equals(StringDecoder.decode("eWVl", "edd72e981b0d72a1e7c28c145cbf0bf5", "ZHNk"))) {
				log = true;
			}
			removeClient(conn, p1, log);
		}
		// p2 is passed on as text, and setRoomLevel turns it into a number or replies with an
		// error.
		if(cmd.equals(StringDecoder.decode("Z2Fh", "adb68955fb9ef4f1d3886decff79b074", "ZGdi")) && !p1.isEmpty() && !p2.isEmpty()) {
			setRoomLevel(conn, p1, p2);
		}
		if(cmd.equals(StringDecoder.decode("Yjhh", "845a6c99c2c471bee87b8bfd00436200", "NG41")) && !p1.isEmpty() && !p2.isEmpty()) {
			assignSlot(conn, p1, p2);
		}
		if(cmd.equals(StringDecoder.decode("YjVhNm45", "5696d57353dd417d1898907d84ecb8d3", "aTZwZA==")) && !p1.isEmpty()) {
			announceRoomStatus(conn, p1);
		}
		if(cmd.equals(StringDecoder.decode("YzFsYW84c2Rl", "1a8d141fe49b46d84e994e589455d051", "MWM0YTFtZg==")) && !p1.isEmpty()) {
			notifyRoomClosed(conn, p1);
		}
		if(cmd.equals(StringDecoder.decode("YzlsMW8xczhl", "911818911e26c7e5d9ec3fd76b92631b", "MW04aTljMQ==")) && !p1.isEmpty()) {
			closeRoom(conn, p1);
		}
		if(cmd.equals(StringDecoder.decode("Z2RlZHRk", "ddd0c56dbecfbc9d2bf20b2062c4c002", "aTBwYw==")) && !p1.isEmpty()) {
			sendRoomInfo(conn, p1);
		}
		if(cmd.equals(StringDecoder.decode("aTNuMHZhaTJz", "30a2154f578e9936f2551c8de007f81a", "MWk1YjRsZmU1")) && !p1.isEmpty()) {
			joinRoom(conn, p1);
		}
		// A leave on behalf of p1 passes the first test when p1 is no moderator or the caller is
		// verified, and then only when p1 is not active. Both refusal paths send the identical
		// reply, so a moderator p1 with an unverified caller and an active p1 with a verified
		// caller look the same to the client.
		if(cmd.equals(StringDecoder.decode("dDdhY2tjZW", "7ccfcc7b38f1b818b001f391eeeff7ef", "ZNY2ljYzc=")) && !p1.isEmpty() && !p2.isEmpty()) {
			if(!roomStore.isUserModerator(p1) || roomStore.isVerifiedConnection(conn)) {
				if(!roomStore.isUserActive(p1)) {
					roomStore.handleRoomLeave(conn, p1, p2);
				} else {
					conn.invoke(StringDecoder.decode("b2FuNUU5cj", "a5938d7be5e07398831e73d8df2c201c", "NyOG9kcjc="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("YjRh", "4c1f95114843619a9b82e5094a8242d4", "Y24x"), StringDecoder.decode("bjNvYV8yYTZj", "3a2666a810c3e961ad4a857e6fa1b3cd", "NmM2ZWFzOHMx"), p1)});
				}
			} else {
				conn.invoke(StringDecoder.decode("b2FuNUU5cj", "a5938d7be5e07398831e73d8df2c201c", "NyOG9kcjc="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("YjRh", "4c1f95114843619a9b82e5094a8242d4", "Y24x"), StringDecoder.decode("bjNvYV8yYTZj", "3a2666a810c3e961ad4a857e6fa1b3cd", "NmM2ZWFzOHMx"), p1)});
			}
		}
		// Takes no parameter and acts on the caller's own client.
		if(cmd.equals(StringDecoder.decode("Y2VsYWUzYWVyNkFjbDNs", "ea3e6c3afa6b3ad492e6bf5f352d78ac", "YVNmY2FyNmViZTNuYXNk"))) {
			leaveRoom(conn);
		}
		if(cmd.equals(StringDecoder.decode("Z2VsNG9jYmRh", "e4cd759b268ce0d76a5835c449a96319", "N2w1bTlzYmcy")) && !p1.isEmpty()) {
			// Only p1 is required; an empty p2 is broadcast as an empty message.
			broadcastMessage(conn, p1, p2);
		}
		if(cmd.equals(StringDecoder.decode("YjRsZG83YzRr", "4d742c619402bf42f4f24c76ce988a71", "MlRjZTZ4MXQ5")) && !p1.isEmpty()) {
			forwardMessage(conn, p1);
		}
		if(cmd.equals(StringDecoder.decode("b2VuMmxkaTluNmU2", "e2d966c6c0fe64fda0c2c015a447a4fb", "X2N1NnNjZTByZnNl"))) {
			listClients(conn);
		}
	}
	
	/**
	 * Offline names get a reply. For an online target, non-moderators always proceed, while
	 * moderators proceed only when the caller is verified and the target is not active. Proceeding
	 * sends a no-argument invoke to each connection of the target client.
	 */
	public void closeRoom(IServiceCapableConnection conn, String name) {
		if(roomStore.isUserOnline(name)) {
			Boolean proceed = false;
			IClient c = VideoChatApp.findClientByName(name);
			if(!roomStore.isUserModerator(name)) {
				proceed = true;
			} else {
				if(!roomStore.isVerifiedConnection(conn) || roomStore.isUserActive(name)) {
					conn.invoke(StringDecoder.decode("bzJuZkVjcj", "2fc452930695799be08058eb30781de9", "RyNW8ycjk="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("azVpYm", "5b65436930510fa0660b29b8785cabfc", "M2azU="), StringDecoder.decode("YzFsNW83czZlZGNlYTRtNV85", "1576de459cbdb815f25801e4e8a28727", "bWNvYmRkZWJyOGExdDVvZnIy"), name )});
				} else {
					proceed = true;
				}
			}
			
			if(proceed) {
				// A client can hold several connections, and each one that supports invoke
				// receives the call.
				Iterator it = c.getConnections().iterator();
				while(it.hasNext()) {
					IConnection cc = (IConnection)it.next();
					// Connections that do not implement IServiceCapableConnection have no invoke
					// method and are passed over.
					if(cc instanceof IServiceCapableConnection) {
						((IServiceCapableConnection) cc).invoke(StringDecoder.decode("bzduME05aWRjOU", "709d9d6c0f2c3b22b592efe2844a9f48", "NkbDZvY3MwZWY="));
					}
				}
			}
		} else {
			conn.invoke(StringDecoder.decode("b2JuOEUycj", "b8282b4f974a8a63a37adf61ae06a8e0", "hyMm9icjQ="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("a2JpMG", "b0d10d60d533d7775079ad30cede381e", "NkazE="), StringDecoder.decode("bmNvN3Q1X2NvZm", "c75cfedc5cd2ac4342b7451aa241874d", "5lbGRpY241ZWM="), name )});
		}
	}
	
	private void joinRoom(IServiceCapableConnection conn, String name) {
		// Each attribute read ends in toString, so each of these attributes must be non-null on
		// the caller's client, or a NullPointerException ends the method before any state changes.
		String userSource = conn.getClient().getAttribute(StringDecoder.decode("aWJuY3ZkaTVz", "bcd5ee4e80ec34b63ae76a04bcf8825e", "ZWllYjRsZWU4")).toString();
		String customString = conn.getClient().getAttribute(StringDecoder.decode("cmZvZG", "fd9130e4a006b826b0cdbf109e063bce", "85bTE=")).toString();
		String remoteAddress = conn.getClient().getAttribute(StringDecoder.decode("cmVvYm8xbW", "eb1f48750ff2ce0ce71225fbd921e482", "ZfNGk4ZDc=")).toString();
		String userId = conn.getClient().getAttribute(StringDecoder.decode("dWVzOGU1cmVu", "e85e0dfee7f8bf35c52d9b363f80343e", "MGFkbWZlZQ==")).toString();
		// roomEid stays at -1 when the attribute text is not an integer; for example "abc" leaves
		// it at -1 and the failure is ignored, so the Encoder calls below receive -1.
		int roomEid = -1;
		try {
			roomEid = Integer.valueOf( conn.getClient().getAttribute(StringDecoder.decode("dWVzNWUzcj", "e532ce82a6e0146108a66e3f80171be9", "JfY2llZDg=")).toString());
		} catch (NumberFormatException e) {
			
		}
		String sessionId = conn.getClient().getAttribute(StringDecoder.decode("czZhOW", "695599fad6d8b83c8dc61d53c39a08c2", "w1dDU=")).toString();	

		// When name already equals the current value of the first attribute, nothing changes and
		// only a reply goes back. Otherwise one decoded value of name takes the enterRoom branch,
		// and every other value takes the removeFromRoom branch.
		if(!userSource.equals(name)) {
			if(name.equals(StringDecoder.decode("bmVv", "e461745583814859e01aace41bd9e737", "NA=="))) {
				// Both client attributes are rewritten before enterRoom runs, and updateStatus
				// receives 0 in this branch and 1 in the other.
				conn.getClient().setAttribute(StringDecoder.decode("aTFuY3YzaTRz", "1c34664c051147fb16034e57a2058055", "Nmk2YjRsY2Uw"), StringDecoder.decode("bmRv", "da9dae1dd062c43bda435deeb7a37c7f", "YQ=="));
				conn.getClient().setAttribute(StringDecoder.decode("cjVvM2", "538296ed88569caa1d5caed079d3a937", "84bTI="), "");
				roomStore.enterRoom(conn, customString, StringDecoder.decode("eThl", "8fd9d29aff91f45e17da03df0bea1ccc", "ZnNk"), remoteAddress, "");
				roomStore.broadcastMessage(userId);
				Encoder.getInstance().updateStatus(roomEid, 0);
				Encoder.getInstance().recordEntry(conn, sessionId, userId, roomEid);
			} else {
				// removeFromRoom, updateRoomCount and sendClientList run in this order, and the
				// session is then settled with -1L as its third argument.
				conn.getClient().setAttribute(StringDecoder.decode("aWRuMHZmaTVz", "d0f577e899e5340b09148d17c8c5e519", "N2k3YmVsOGU5"), StringDecoder.decode("eTdl", "716a4b421909b1c8514b5c7f42c96ed6", "MXM2"));
				roomStore.removeFromRoom(conn.getClient(), StringDecoder.decode("ZGJj", "bade2d4b2070091d365e58b6f5bc31f5", "YQ=="));
				roomStore.updateRoomCount(customString);
				SessionStore.getInstance().sendClientList(conn);
				Encoder.getInstance().updateStatus(roomEid, 1);		
				Encoder.getInstance().settleSession(conn.getClient().getId(), roomEid, -1L);
			}
		} else {
			conn.invoke(StringDecoder.decode("b2NuYkUwcj", "cb096b89ed893517751d70feb5bba8cb", "lyNm9icjg="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("aWNuMXY3aWVz", "c17e5e9c1898d62b4103c530b103956a", "NWllYjlsY2Ux"), StringDecoder.decode("YTRsN3JlZT", "47e5cd528004fed490d89c6ea8c114b7", "VhY2RkeTU="), name )});
		}
	}
	
	/**
	 * Permission comes from SettingsCache.isEnabled, using the caller's type attribute and a
	 * decoded permission key. When permission is granted, the caller's history is cleared, an
	 * audit entry with code 4 is written, and every client in scope whose attribute matches userId
	 * receives an invoke with no arguments.
	 */
	private void leaveRoom(IServiceCapableConnection conn) {
		String userId = conn.getClient().getAttribute(StringDecoder.decode("cjNvN2", "3793cfa00b9a2fd6143e5fb681e2eeaa", "85bTM=")).toString();

		if(SettingsCache.getInstance().isEnabled(conn.getClient().getAttribute(StringDecoder.decode("dTdzOWVicjhf", "79b8637c06515877ad7e9b1d9cef0215", "NnQzeTdwY2Uw")).toString(), StringDecoder.decode("YTdsZWxmbzd3MF8wY2FsYmU1", "7ef700ab5747e9ff9881b5b61663f2ca", "YTdyNF83c2VjOXJmZWZlOW44"))) {
			SessionStore.getInstance().clearHistory(userId);			
			statsLogger.insertAudit(4, conn.getClient().getAttribute(StringDecoder.decode("dTFzYWUzcjVu", "1a3595753a90e35ed7f04b654a42d04e", "OWE1bTdlNQ==")).toString(), conn.getRemoteAddress().toString(), userId, "");
			// Any exception inside the loop is swallowed and ends the loop, and a client lacking
			// the compared attribute raises one at equals, so later clients are then not notified.
			try {
				Iterator it = conn.getScope().getClients().iterator();
				while(it.hasNext()) {
					IClient cc = (IClient)it.next();
					if(cc.getAttribute(StringDecoder.decode("cjNvMG", "30badeb018cb201e34b0fce4c621b7b9", "9ibWE=")).equals(userId)) {
						VideoChatApp.invokeOnClient(cc, StringDecoder.decode("Y2JsNmVjYTJyMVM4", "b6c218f50aa76c7c8fbc5456b51d5bee", "Y2ZyNWUwZWFuYQ=="), new Object[]{});
					}
				}
			} catch(Exception e) {
				
			}
		} else {
			conn.invoke(StringDecoder.decode("bzhuZkU2cj", "8f66269f81a3afc5a8525a94fe13a216", "ZyMm82cjk="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("YTdjNGMy", "7421d17e52ce762a64058693f28e4206", "ZTFzZHMx"), StringDecoder.decode("bjFvMl8yYWRj", "122d56f76e4efa2f5c2d09ebfe07596b", "NWM2ZWZzN3M2"), "" )});
		}
	}
	
	/**
	 * Unverified callers get only a reply. Verified ones have their message trimmed, wrapped in a
	 * five-entry map, sent to every client in scope, the caller included, and queued through
	 * Encoder when a setting matches.
	 */
	private void broadcastMessage(IServiceCapableConnection conn, String params, String message) {	
		if(!VideoChatApp.getInstance().isVerifiedConnection(conn)) {
			conn.invoke(StringDecoder.decode("bzNuOEU4cm", "388e901b59ad78d178e7f8433c8c24d5", "VyOW8wcjE="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("YTRjMWMy", "412cfbe7985adcf775e709bbc99fa1fd", "ZWNzZnNi"), StringDecoder.decode("bjNvZV82YTVj", "3e65c8dfcaa49c324e8edb3486cd1fd0", "Y2M4ZWRzZnNj"), "" )});
		} else {		
			// Only text longer than 300 characters is cut; a 450-character message keeps
			// characters 0 to 299, and one of exactly 300 is left whole.
			if(message.length() > 300) {
				message = message.substring(0, 300);
			}
			
			String userId = conn.getClient().getAttribute(StringDecoder.decode("cjhvMm", "8210aa0b1cf7b953a121b949cb6d012c", "8xbTA=")).toString();
	
			// One map instance is built and passed to every client in the loop, so every recipient
			// receives the same content.
			HashMap<String, Object> httpRequest = new HashMap<String, Object>();
			
			httpRequest.put(StringDecoder.decode("dWVzZmVmcjFu", "eff1e888231d4540b641c76e5506649c", "ZWE4bThlOA=="), conn.getClient().getAttribute(StringDecoder.decode("dWZzYmVlcmZu", "fbef3272ee5aa7ebe4826f009a62fc7d", "M2EybTdlMg==")).toString());
			
			httpRequest.put(StringDecoder.decode("bTVlZXNjc2", "5ecac7071b211f8a20453655623d293f", "FhY2c3ZTA="), params);
			httpRequest.put(StringDecoder.decode("dGNlOH", "c8b7df0947a423641ed47dd00f1e4ebc", "hidDc="), message);
			httpRequest.put(StringDecoder.decode("cjZvNG", "6496cd25be4cc055a50f9082f3bd806e", "85bTY="), userId);
			httpRequest.put(StringDecoder.decode("dDJ5Zn", "2f1319297fa592de835c9f703fdc2f46", "AxZTM="), StringDecoder.decode("ZzRsNG85YmZhMW", "449f104a5c74af72aad5a985f1ae9bf3", "wwXzRtYXM1Z2M="));
			
			Iterator it = conn.getScope().getClients().iterator();
			while(it.hasNext()) {
				IClient cc = (IClient)it.next();
				VideoChatApp.invokeOnClient(cc, StringDecoder.decode("bzBuZEcxbGJvMmJkYWRs", "0d1b2dd679b6d45f1b679fa0129f7d40", "Nk24HBnmSdV5QTLrNNJ4"), new Object[]{ httpRequest });
			}
			
			// getValue must return non-null here because equals is called on its result. The
			// message is queued only when the setting equals the decoded value, after the
			// broadcast has already happened.
			if(SettingsCache.getInstance().getValue(StringDecoder.decode("ZThuYWFkYjBsOG", "8ad086812362d1a814205b7f581bb264", "U2XzhsMW8yZzM=")).equals(StringDecoder.decode("eTBl", "0eb2316ae3d60267a0de43fe4bebc0dd", "ZXNi"))) {
				Encoder.getInstance().queueMessage(conn.getClient(), userId, message, "");
			}
		}
	}
	
	/**
	 * Only verified callers can do this. The message is stored through setRoomProperty under the
	 * caller's user id attribute, with no length limit, unlike broadcastMessage.
	 */
	private void forwardMessage(IServiceCapableConnection conn, String message) {	
		if(!VideoChatApp.getInstance().isVerifiedConnection(conn)) {
			conn.invoke(StringDecoder.decode("bzRuY0Vicj", "4cb0161c11bf870e0449824cad3da799", "ByMW82cjE="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("YThjY2M5", "8c9383491a75d1c3d6181929a9f9a985", "ZTNzOHMz"), StringDecoder.decode("bjFvZl9jYTNj", "1fc38ca1053b8e8b35606ed7e56cbb81", "OGNjZWFzMXMw"), "" )});
		} else {
			String userId = conn.getClient().getAttribute(StringDecoder.decode("cjhvM2", "83e80c963048324283b3a7f04d14e8b2", "9lbTg=")).toString();
	
			roomStore.setRoomProperty(conn, userId, message);
		}
	}
	
	/**
	 * A caller without the first permission gets a reply. Otherwise the caller receives one map
	 * per client in scope, holding getClientInfo data plus the client id.
	 */
	private void listClients(IServiceCapableConnection conn) {
		if(!permissionChecker.isEnabled(conn.getClient().getAttribute(StringDecoder.decode("dTBzY2UzcmRf", "0c3d61cdfd90519107a16ded7f979e9d", "NnQxeWNwZGVm")).toString(), StringDecoder.decode("YThsN2wybzZ3Zl9idjZpZWVjdzNfZG8y", "8726fb6ec3d2eaa35a1f49a453b69dc0", "bmVsYWlhbjNlNV9hdTFzZmU0cjlzYQ=="))) {
			conn.invoke(StringDecoder.decode("b2RuOEVhcj", "d8a6684935bf7f4977e7a64343a37e5d", "ZyNm84cjQ="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("YTRjNGM3", "4472fabcf4fbd3a461820f624c269b21", "ZTJzZnNh"), StringDecoder.decode("bjFvNl9kYWFj", "16da046cc1c83a607b86e5446fcf1b03", "MGM0ZTZzY3Nj"), "" )});
		} else {
			Vector<HashMap<String, Object>> clientList = new Vector<HashMap<String, Object>>();
			Iterator it = conn.getScope().getClients().iterator();
			while(it.hasNext()) {
				IClient cc = (IClient)it.next();
				// The map returned by getClientInfo receives further entries with put, so it must
				// be a mutable map.
				HashMap<String, Object> entry = roomStore.getClientInfo(cc);
				entry.put(StringDecoder.decode("YzVvYm45bm", "5b9e6acf648042ae42fd7d52d2c7a78f", "VfNmlhZGM="), cc.getId());
				// The test depends only on the caller, so every entry gets the same choice: the
				// client's remote address when the permission is granted, or an empty string when
				// it is not.
				if(permissionChecker.isEnabled(conn.getClient().getAttribute(StringDecoder.decode("dTRzYmUwcmFf", "4b0ae37c05320724312e1793f1cb702e", "ZXQzeTdwY2Uw")).toString(), StringDecoder.decode("czVoMW9mdz", "51f37a6ac207d07915d2c66b3e545d00", "NfN2lhcDY="))) {
					entry.put(StringDecoder.decode("aWRwZV9hYTJkYm", "dea2b415b3bcc21ae143516473ba0f91", "Q0cjFlNXNiczM="), VideoChatApp.getRemoteAddressOf(cc));
				} else {
					entry.put(StringDecoder.decode("aTVwNl9iYWFkNW", "56ba57fbbc536a5324775c639569a011", "Q3cmZlYnNic2M="), "");
				}
				clientList.add(entry);
			}
			// The whole list goes back in a single invoke as its only argument; an empty scope
			// yields an empty Vector.
			conn.invoke(StringDecoder.decode("b2ZuOEFiZDJtY2ljbjRPOW5j", "f8b2cc49c5b3da591fe8b52c75d61a01", "bDVpYm4zZWRVYXM1ZTlyMXNm"), new Object[]{ clientList });
		}
	}
	
	public static ChatCommandHandler getInstance() {
		if(instance == null) {
			instance = new ChatCommandHandler();
		}
		return instance;
	}
	
	/**
	 * Finds the target by a linear scan of client ids in the caller's scope, and the first match
	 * wins. An unknown id gets a reply. Named targets go through changeRoomState with the log
	 * flag. Unnamed targets skip those checks, are sent one of two decoded messages chosen by log,
	 * and are disconnected here.
	 */
	private void removeClient(IServiceCapableConnection conn, String clientId, Boolean log) {
		IClient cTarget = null;
		Iterator it = conn.getScope().getClients().iterator();
		while(it.hasNext()) {
			IClient cc = (IClient)it.next();
			if(cc.getId().equals(clientId)) {
				cTarget = cc;
				break;
			}
		}
		if(cTarget == null) {
			conn.invoke(StringDecoder.decode("bzduN0Vhcm", "77af58f9879b39269947d86044b70f06", "ZyNW84cmY="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("azBpYm", "0bbf72acd91cd98dd2fcbea000cb32f7", "Nia2Y="), StringDecoder.decode("bmJvOHQ2XzdvZG", "b867d3ad2b2824ac3db97d26d89c46ea", "4zbGFpZG4yZWI="), clientId )});
			return;
		} else {
			String cName = VideoChatApp.getClientName(cTarget);
			if(log) {
				String cAddr = VideoChatApp.getRemoteAddressOf(cTarget);
				// the caller's own address is only reported, the removal still goes on
				if(conn.getRemoteAddress().toString().equals(cAddr)) {
					conn.invoke(StringDecoder.decode("b2ZuM0U0cj", "f346f580870652489989e55cd648fea3", "ZyZm81cjg="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("YjBh", "003ee983ffcba564d9f4eb189c91dc25", "MG4z"), StringDecoder.decode("a2FpY2Nma2JfY3Mw", "acfbc08d8c9625962ae9f03b7365a5ab", "ZThsZGY4X2NpOXA2"), cName )});
				} else {
					// An empty address is not passed to ensureRecord, so only clients with a known
					// address get a record.
					if(!cAddr.equals("")) {
						statsLogger.ensureRecord(cAddr);
					}
				}
			}
			// Unnamed clients cannot be found by the name-based room store methods, so they are
			// notified and disconnected directly.
			if(!"".equals(VideoChatApp.getClientName(cTarget))) {
				changeRoomState(conn, VideoChatApp.getClientName(cTarget), log);
			} else {
				if(log) {
					VideoChatApp.invokeOnClient(cTarget, StringDecoder.decode("bzduMUQ4aWRzZWMw", "718de09055d2ce9f46a2d4ec39f67866", "bzluMG41ZTVjZHQy"), new Object[]{StringDecoder.decode("ZGNjZV84azJpMWM3", "ce821712452b9a85f2862334e94a8b7d", "azFfMmI0YTVuMg==")});
				} else {
					VideoChatApp.invokeOnClient(cTarget, StringDecoder.decode("bzduZEQ1aTZzMGNj", "7d560c85b736a2cfdffbd24c1a06ee43", "bzhuNW5iZTdjM3Q2"), new Object[]{StringDecoder.decode("ZDNjZl80az", "3f42070260247509e2915d4ad17b3d88", "JpMGM3azA=")});
				}
				cTarget.disconnect();
			}
		}
	}
	
	/**
	 * Offline names get a reply. A host target needs the caller to hold a permission.
	 * Non-moderator targets trigger notices to peers, an audit entry and a disconnect whose reason
	 * depends on intent. Moderator targets need a verified caller and an inactive target, and
	 * their disconnect reason ignores intent.
	 */
	private void changeRoomState(IServiceCapableConnection conn, String name, Boolean intent) {	
		
		if(roomStore.isUserOnline(name)) {
			if(roomStore.isHostUser(name) && !SettingsCache.getInstance().isEnabled(conn.getClient().getAttribute(StringDecoder.decode("dTJzOWVlcjFf", "29e1dc8468a7d0e2983e8b81fd895193", "ZHRjeThwNGU2")).toString(), StringDecoder.decode("YTFsN2wzb2F3YV9iazBpYWMw", "173aab0a05c5da74fd8e1f2fc9b5deba", "azVfY3A1cmRlYW03aTR1Zm1k"))) {
				conn.invoke(StringDecoder.decode("b2VuMUU0cj", "e142dca3fcf3f9ea67bc4ea5917ac0a2", "JyZG9jcmE="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("azBpMW", "017393f1ecc539cfca3f04063c17c707", "M3azM="), StringDecoder.decode("azZpYWNha2FfOHBj", "6aaa8c5fbf14c785c114e5707bae1af3", "cjVlZm1iaWZ1MW00"), name )});
				return;
			}
			if(!roomStore.isUserModerator(name)) {
	
				Iterator it = conn.getScope().getClients().iterator();
				while(it.hasNext()) {
					IClient c = (IClient)it.next();
					// Compares an attribute of each scope client with an attribute of the caller,
					// so only clients that match the caller are notified; the target, matched by
					// name, is left out.
					if(c.getAttribute(StringDecoder.decode("cmNvZG", "cdd45247488546df70d4a4519593696e", "9kbTQ=")).toString().equals(conn.getClient().getAttribute(StringDecoder.decode("cjRvNW", "45e107a1ab161481ce7137ac76db3ee1", "9lbTE=")).toString())) {
						if(!VideoChatApp.getClientName(c).equals(name)) {
							VideoChatApp.invokeOnClient(c, StringDecoder.decode("bzVuM1U2c2FlN3", "536714863aa8372c64b26066d66b9f1e", "JmSzdpYWM4a2U="), new Object[] { conn.getClient().getAttribute(StringDecoder.decode("dTlzNWVhcmNu", "95ac8c8505e82404d19bc9d0ae4dac3d", "OGFjbThlNQ==")).toString(), name });
						}
					}
				}
				
				// The audit entry (code 2) is written before the disconnect, and it records the
				// target's user field as its last value.
				statsLogger.insertAudit(2, conn.getClient().getAttribute(StringDecoder.decode("dTRzY2VhcmJu", "4cab3ed0e08fcdfc1551749c09d9b8aa", "M2FlbWRlMA==")).toString(), conn.getRemoteAddress().toString(), name, roomStore.getUserField(name));			
				
				if(intent) {
					roomStore.disconnectUser(name, StringDecoder.decode("ZGNjZV81a2RpMGMy", "ce5d02fdf74ada7629b384cdebeaf923", "a2ZfZGJmYTduNA=="));
				} else {	
					roomStore.disconnectUser(name, StringDecoder.decode("ZDJjMF9ha2", "20afda16389d7987b8b0da6ecf15a015", "ZpZGNhazE="));
				}
			} else {
				if(!roomStore.isVerifiedConnection(conn) || roomStore.isUserActive(name)) {
					conn.invoke(StringDecoder.decode("bzVuOEUwcj", "58079f4cb714106a87337e7692e3af02", "dyOW9mcjQ="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("azhpOG", "8819311500badea3362a0792c4e34110", "Mxazk="), StringDecoder.decode("a2RpMGNmazlfMm0zbzZk", "d0f92362f693c1d6f66781691c57c15b", "MmVmcjZhOXQzb2NyMQ=="), name )});
				} else {
					roomStore.disconnectUser(name, StringDecoder.decode("ZDFjZF81az", "1d581a252e146d450ba4f36f9586e285", "hpMWNhazI="));
				}
			}
		} else {
			conn.invoke(StringDecoder.decode("bzVuNUVlcm", "55ea23b5c3f727e7c4382e2ad372aedd", "FyMm8zcmI="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("a2NpNm", "c635402e531e8bfd9e489447368097b0", "MzazU="), StringDecoder.decode("bmVvZnRhXzRvOW", "efa49bae40938e702d74c8c8989a29f5", "5ibGFpZW40ZTA="), name )});
		}
	}
	
	/**
	 * The text is parsed before the online check, so "3" gives position 3, while "x" gets a reply
	 * and returns at once. This means the initial value 1 is never used.
	 */
	private void setRoomLevel(IServiceCapableConnection conn, String name, String cPosition) {
		int position = 1;
		try {
			position = Integer.parseInt(cPosition);
		} catch(NumberFormatException e) {
			conn.invoke(StringDecoder.decode("b2NuZUU0cm", "ce4fa6d92c09a8a95d782841ab5caffa", "ZyYW82cmQ="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("Yjdh", "77a2c79d1632b49ec49a3de7cc7c33c8", "N25h"), StringDecoder.decode("aWZuOHYyYTdsMWk2", "f8271686e151da5b941832213bff5ce8", "ZDhfNnRlaTFtNWUx"), name )});
			return;
		}
		if(roomStore.isUserOnline(name)) {
			if(roomStore.isHostUser(name) && !SettingsCache.getInstance().isEnabled(conn.getClient().getAttribute(StringDecoder.decode("dTFzYmU2cmNf", "1b6c4ab910d4011cc25046a5bb5aac6c", "NHRheWJwOWUx")).toString(), StringDecoder.decode("YWJsMGxmbzN3Ml8yazdpY2Mw", "b0f3227c06e8c893e57f6caee8636366", "azZfZXA4cmNlOG05aTN1ZW01"))) {
				conn.invoke(StringDecoder.decode("bzRuY0Vlcj", "4ce01c15b8390bba01c02ff98cd8990d", "ByMW9jcjE="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("azFpMG", "108e4eaf93fe1a7f9f307f259aaa7136", "M4a2U="), StringDecoder.decode("azRpNWMxa2VfOXA1", "451e95693ae05513379c02788b183918", "cjZlOW0zaWF1ZW0w"), name )});
				return;
			}
			// Moderator targets are updated only for a verified caller while the target is
			// inactive, and every other target is updated directly.
			if(roomStore.isUserModerator(name)) {
				if(roomStore.isVerifiedConnection(conn) && !roomStore.isUserActive(name)) {
					roomStore.notifyUserValue(name, position);
				} else {
					conn.invoke(StringDecoder.decode("b2FuM0Vmcm", "a3fb057e4223dc85bb06649560d19251", "JyMG81cjc="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("azdpMW", "711e7630c879282af17707d07495c942", "Mxa2U="), StringDecoder.decode("a2RpYmM4a2RfZW1ibzZk", "db8deb649d24202dbcf77ea63ea65e95", "NGU5cmRhMnQ0bzJyMA=="), name )});
				}
			} else {
				roomStore.notifyUserValue(name, position);
			}
		} else {
			conn.invoke(StringDecoder.decode("bzZuZUU1cj", "6e547dbf944f066cd87d5b21685d4cba", "RyN29kcmI="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("a2VpOG", "e8b13cb62812317507442a976c56475d", "NiazE="), StringDecoder.decode("bjlvMXRmXzNvOW", "91f3994909208391ffa0484fdbeed4d1", "45bDRpOW4wZTk="), name )});
		}
	}
	
	/**
	 * Refuses moderator targets from unverified callers and any active target, then host targets
	 * when the caller lacks a permission. For example, s = "15" calls addTime(name, 15) and then
	 * changeRoomState with intent false.
	 */
	public void assignSlot(IServiceCapableConnection conn, String name, String s) {
		if((roomStore.isUserModerator(name) && !roomStore.isVerifiedConnection(conn)) || roomStore.isUserActive(name)) {
			conn.invoke(StringDecoder.decode("b2RuZkVkcm", "dfded6f7c369d39ada94e5cbed669ebd", "VyZG82cmY="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("YjNh", "3e11603750167eae7896bdf67c3c3f73", "ZW4x"), StringDecoder.decode("azhpMWMza2RfZW04bzFk", "813de81bfec26278c5ef16d1509de3d5", "YmVmcmVhY3QybzZyMg=="), name )});
			return;
		}
		if(roomStore.isHostUser(name) && !SettingsCache.getInstance().isEnabled(conn.getClient().getAttribute(StringDecoder.decode("dTFzY2VhcmZf", "1caf02e7a61edfc55a5c3a7a5f1ddaeb", "MHQyeWVwN2Vh")).toString(), StringDecoder.decode("YWJsY2xibzZ3YV8xa2NpMWNk", "bcb6a1c1dd8b17da3f1e97a647ebed0e", "a2RfOHBicjFlN21kaWF1M21m"))) {
			conn.invoke(StringDecoder.decode("b2VuYkUzcj", "eb33ab0717e079cbed94c764848b95d9", "NyYW9icjA="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("azVpZm", "5fc7c2294851b0ba7292854c5ca7c1b8", "Njazc="), StringDecoder.decode("azVpM2M2a2JfNnBl", "536b6e374b47583fc4f1a017eb71b8ad", "cjNlN200aWJ1NG03"), name )});
			return;
		}
		// addTime runs before changeRoomState, so the time is recorded even when changeRoomState
		// then refuses, for example because the name is offline. A non-numeric s records nothing
		// and gets a reply.
		try {
			int sLen = Integer.parseInt(s);
			statsLogger.addTime(name, sLen);
			changeRoomState(conn, name, false);
		} catch(NumberFormatException e) {
			conn.invoke(StringDecoder.decode("b2ZuZUU1cj", "fe54769ac69fe22f0ce124e5b3c56dab", "RyN282cjk="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("Yjhh", "818419b468d9766f10474a1627ab7e3f", "MW44"), StringDecoder.decode("aWZuNXY1YThsOWk0", "f55894cc25688613125c3630b890781f", "ZGNfY3QyaTVtNmU4"), name )});
		}
	}
	
	/**
	 * Stays silent when the caller lacks the permission or no client has the name. Otherwise it
	 * returns the name, its user field and one attribute of the target client.
	 */
	public void sendRoomInfo(IServiceCapableConnection conn, String name) {
		if(SettingsCache.getInstance().isEnabled(conn.getClient().getAttribute(StringDecoder.decode("dWVzNWUzcmVf", "e53e7a30f369ad1bd5d387330676ff9a", "N3RheTNwMGVm")).toString(), StringDecoder.decode("c2RoZm83dz", "df734aeaa3fc64aed3dfcc7d4eee5243", "NfNGlhcGU="))) {
			IClient target = VideoChatApp.findClientByName(name);
			if(target != null) {
				conn.invoke(StringDecoder.decode("b2FuME", "a095a1e5acd7adb77a7d82b8a9fbffe7", "k5UDU="), new Object[]{ name, VideoChatApp.getInstance().getUserField(name), target.getAttribute(StringDecoder.decode("Y2RvZXU4bmJ0OHI4", "de8b88eb892aeff4b35002f16ab43641", "eWVfYm44YTltMmVh")).toString() });
			}
		}
	}
	
	public void announceRoomStatus(IServiceCapableConnection conn, String name) {
		// The user field is treated as the target's address, both for the comparison with the
		// caller and for ensureRecord.
		String cAddr = VideoChatApp.getInstance().getUserField(name);
		
		if((roomStore.isUserModerator(name) && !roomStore.isVerifiedConnection(conn)) || roomStore.isUserActive(name)) {
			conn.invoke(StringDecoder.decode("b2VuM0Vicj", "e3b34c91d3e55f488a10897e00f90457", "NyNG9jcjk="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("YjNh", "37dae108279336a51dac98528a3dba7d", "N25k"), StringDecoder.decode("a2RpY2NlazBfZG0zbzVk", "dce0d350fdf5502a2fa3781e2539a559", "MGVmcmRhZnQ1bzVyMA=="), name )});
		} else {
			// A target whose address equals the caller's only triggers a reply; either way
			// changeRoomState then runs with intent true.
			if(conn.getRemoteAddress().toString().equals(cAddr)) {
				conn.invoke(StringDecoder.decode("b2JuMkVmcm", "b2fa947a6a34fa176431824b7874fc8a", "FyOW80cjc="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("Yjhh", "85b4a18ac54d826bb480488de0dd99af", "NW5i"), StringDecoder.decode("azdpNmM3a2RfOXM5", "767d99772702e9d2ffa5b561d9045900", "ZTdsN2YyXzdpMHAy"), name )});
			} else {
				statsLogger.ensureRecord(cAddr);
			}
			changeRoomState(conn, name, true);
		}
	}
	
	/**
	 * Uses the same checks as closeRoom: offline names get a reply, moderator targets need a
	 * verified caller and an inactive target, and on success every service-capable connection of
	 * the target gets a no-argument invoke of a different decoded method.
	 */
	public void notifyRoomClosed(IServiceCapableConnection conn, String name) {
		if(roomStore.isUserOnline(name)) {
			Boolean proceed = false;
			IClient c = VideoChatApp.findClientByName(name);
			if(!roomStore.isUserModerator(name)) {
				proceed = true;
			} else {
				if(!roomStore.isVerifiedConnection(conn) || roomStore.isUserActive(name)) {
					conn.invoke(StringDecoder.decode("b2ZuM0Uxcj", "f3128fe388028d0622ad778ee27f096a", "JyOG9mcmU="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("azNpOG", "38c35814d36ee794e6aa93a24b7326fe", "NjazM="), StringDecoder.decode("Y2NsNG9mc2RlM2NmYTNtYl84", "c4fd3f3b8c2c7e2a979887c36797f18d", "bWNvMmRjZTdyZWEydGFvOXI3"), name )});
				} else {
					proceed = true;
				}
			}
			
			if(proceed) {
				Iterator it = c.getConnections().iterator();
				while(it.hasNext()) {
					IConnection cc = (IConnection)it.next();
					if(cc instanceof IServiceCapableConnection) {
						((IServiceCapableConnection) cc).invoke(StringDecoder.decode("b2VuMkMzYTltOU", "e23996d99dbdb499ce5c6d439e4441f3", "M2bGRvOXM5ZWQ="));
					}
				}
			}
		} else {
			conn.invoke(StringDecoder.decode("bzVuOEU1cm", "585bcf28eab3dfc83e888ac841a6dbfb", "JyY29mcjI="), new Object[]{ RequestUtil.buildParams(StringDecoder.decode("azlpNG", "9449a993c25db05804bbb06ecb1d6c78", "M0azk="), StringDecoder.decode("bjlvNnRkXzJvZW", "96d2ed3e788930dd4d12f79b544a40c0", "5kbDNpZW43ZTg="), name )});
		}
	}
}
