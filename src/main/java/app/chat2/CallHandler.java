/*
 * CallHandler is a lazily created singleton that takes a command array from a client connection,
 * picks a handler by comparing the first element with decoded command strings, and passes the
 * second and third elements on as a target and an argument. Handlers read attributes stored on the
 * calling IClient, ask SettingsCache whether the caller's user type may use a feature, and ask
 * VideoChatApp whether the target is online, busy, in a room or in an active room. Failures are
 * answered through conn.invoke with a map from RequestUtil.buildParams, while results reach other
 * clients through VideoChatApp.invokeOnConnections or clientStore messages. disconnectClient,
 * handleRating and handleDecline each finish by calling handleAccept, so its checks apply on those
 * paths too.
 */
package app.chat2;

import com.norvodex.videochat.StringDecoder;
import app.chat4.RequestUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * Dispatches commands sent from clients to their handlers,
 * most of them guarded by permission checks.
 */
public class CallHandler{

	/**
	 * Holds the single instance; it stays null until the first getInstance call builds it.
	 */
	private static CallHandler instance = null;
	/**
	 * Captured once when the handler is built and used for the online, busy, room and messaging
	 * queries; some methods call VideoChatApp.getInstance() directly instead.
	 */
	private VideoChatApp clientStore = VideoChatApp.getInstance();
	/**
	 * Receives event logs through insertLog, plus ensureExists and scheduleDelay calls.
	 */
	private ChatApplication stats = ChatApplication.getInstance();

	/**
	 * Answers permission checks: isEntryEnabled takes the caller's user-type attribute and a
	 * decoded entry name.
	 */
	private SettingsCache auth = SettingsCache.getInstance();

	// Clears the user's chat history, logs the event and notifies
	// the clients that belong to the same user.

	private void handleDisconnect(IServiceCapableConnection conn)
	{
		// If the attribute is missing and getAttribute returns null, the toString call throws
		// NullPointerException before any check runs; the same holds for every attribute read this
		// way below.
		String uid = conn.getClient().getAttribute(StringDecoder.a("cmJvY2", "bc5c506cd861b38b4b2889c0a2484f4e", "81bWM=")).toString();
		SettingsCache sc = SettingsCache.getInstance();
		// A denied caller gets an error reply and the method returns, so no history is cleared and
		// nothing is logged.
		boolean allowed = sc.isEntryEnabled(conn.getClient().getAttribute(StringDecoder.a("dWNzN2VhcmFf", "c7aa4b20ac2294268a561a2ee777f367", "NHRieTJwMGVh")).toString(), StringDecoder.a("YWJsMmxhbzB3OF9hYzFsZmVl", "b2a08a1fe6ba187b197bc31398ccd855", "YTZyYl9hczFjOHI3ZWJlMW45"));
		if(!allowed)	{
			// Error replies follow one shape: a method name plus a single argument, the map built
			// from two decoded strings and a third value, which is empty here.
			conn.invoke(StringDecoder.a("b2RuYkVkcj", "dbd355876174b555fcee1c1845261b0c", "NyNW81cjg="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YWJjZWM2", "be6fc4ee0d7f36623c09f5114b37f2dd", "ZWZzY3M0"), StringDecoder.a("bmNvZl83YTBj", "cf705554418fc40e152ea72344bef1ae", "NWM1ZTVzNHM0"), "")});
			return;
		} else {
			ChatRoomHandler chatHandler = ChatRoomHandler.getInstance();
			// History is cleared before the log entry and the notifications, so it is gone even if
			// the notification loop fails.
			chatHandler.clearHistory(uid);
			
		String ip = conn.getClient().getAttribute(StringDecoder.a("dThzNGVkcjJu", "84d2c0e6e8c42a1ca508d0974db6f007", "Y2EwbWVlNg==")).toString();
		// Event code 4 is logged with one client attribute, the caller's remote address and the
		// uid; the last field is left empty.
		stats.insertLog(4, ip, conn.getRemoteAddress().toString(), uid, "");
		
		
		// Any exception inside the loop ends it and is swallowed, so clients after the failing one
		// are not notified and the caller gets no error.
		try{
			Set<IClient> clients = conn.getScope().getClients();
			
			for(IClient c : clients) {
				// Only clients whose attribute equals the caller's uid are notified; this can
				// include the caller's own client and other clients of the same user.
				if(c.getAttribute(StringDecoder.a("cmVvMW", "e176a96ad9858f2feb5fda46378c5ba9", "83bTY=")).equals(uid)) {
					VideoChatApp.invokeOnConnections(c, StringDecoder.a("YzdsOGUxYTRyMFNk", "78140de3cc568bdc8cfaab017dbc009d", "Y2KhW1EoKEUvHH=="), new Object[0]);
				}
			}
		} catch (Exception e) {}
	    }
	}
	
	/**
	 * Compares the requested sid with the session value stored on the client. One specific decoded
	 * sid joins a room and registers the connection, any other new sid leaves the room and ends
	 * the session, and a repeat of the stored value is answered with an error that echoes sid.
	 */
	private void handleSession(IServiceCapableConnection conn, String sid){

		String existingSession = conn.getClient().getAttribute(StringDecoder.a("aTNuMHY2aWJz", "306b6861de9395f8bca21e6a578501ce", "Nmk4YjZsMWVk")).toString();
		String uid = conn.getClient().getAttribute(StringDecoder.a("cjdvY2", "7cc392c6442c12b1392c5b64f54d7b45", "9jbTM=")).toString();
		String role = conn.getClient().getAttribute(StringDecoder.a("cjNvMW85bW", "319c98bf36c49d69b57d025435aa13d7", "NfOWk4ZGI=")).toString();
		String owner = conn.getClient().getAttribute(StringDecoder.a("dTBzYmU1cjRu", "0b54d8b5a05e7f22d6ec74d11d66b78a", "ZGE4bWJlNQ==")).toString();
		// xp stays -1 when the attribute is not a whole number, and that -1 is then passed to
		// updateFlag, registerConnection or endSession.
		int xp = -1;
		try
		{
			xp = Integer.valueOf(conn.getClient().getAttribute(StringDecoder.a("dWVzOGUwcm", "e80a25efcd9a321903d76ed5451aa125", "FfMmk1ZGU=")).toString());
		} catch (NumberFormatException e) {
			// no-op
			}
		String patientName = conn.getClient().getAttribute(StringDecoder.a("czlhNG", "941fa0f6daa82a9adff6fe3948ca5a13", "wxdGY=")).toString();

		// When the stored value already equals sid, nothing changes and only the error reply at
		// the end is sent.
		if(!existingSession.equals(sid)){
			if(sid.equals(StringDecoder.a("bjRv", "445145e5088791115c67332ed004af0f", "NA=="))){
				// The stored session value becomes a fixed decoded value rather than sid itself,
				// and the next line blanks a second attribute.
				conn.getClient().setAttribute(StringDecoder.a("aTFuOHY3aWVz", "187e74abb2832147f7d3ce11dfff9cce", "N2k0YmFsYmVi"), StringDecoder.a("bmZv", "f451690b7caa1c3460a6368c3a8e6179", "NA=="));
				conn.getClient().setAttribute(StringDecoder.a("cjRvZm", "4fb9dae161882f15d7673331889cbc48", "9ibTk="), "");
				// The join order is: enter the room with the uid and role, broadcast for the
				// owner, set the flag to 0, then register the connection with the name, owner and
				// xp.
				VideoChatApp.getInstance().joinRoom(conn, uid, StringDecoder.a("eWFl", "af79e7f15b9046dc6e1a8788c6bc0353", "ZnM3"), role, "");
				VideoChatApp.getInstance().broadcastToAll(owner);
				ChatApplication.getInstance().updateFlag(xp, 0);
				ChatApplication.getInstance().registerConnection(conn, patientName, owner, xp);
			}	else {
				// The leave path stores a different fixed value, then leaves the room, updates the
				// uid's room count and sends the online list back to the caller.
				conn.getClient().setAttribute(StringDecoder.a("aWZuYnY5aTVz", "fb95fbffee763b480abe820e98cfa90f", "ZmliYmZsZmVl"), StringDecoder.a("eThl", "8e86c580df4b0a177e382dda67330de4", "ZXM4"));
				VideoChatApp.getInstance().leaveRoom(conn.getClient(), StringDecoder.a("ZGNj", "c7c31a3b130ac9888a7c951c173746c2", "Nw=="));
				VideoChatApp.getInstance().updateRoomCount(uid);
				ChatRoomHandler.getInstance().sendOnlineUsers(conn);
				ChatApplication.getInstance().updateFlag(xp,1);
				// The session is ended by client id and xp, with -1L as the third argument; the
				// flag is set to 1 just before.
				ChatApplication.getInstance().endSession(conn.getClient().getId(), xp, -1L);
			}

		} else {
			// The requested sid is placed in the third field of the error payload.
			conn.invoke(StringDecoder.a("b2RuNUVhcj", "d5a62484c1187cdcff9370376b3b73d6", "ZyMm80cjg="), new Object[]{RequestUtil.buildParams(StringDecoder.a("aTluN3ZmaWFz", "97fa534f5ea5b7c9c80ceebbd21e986c", "NWkzYjRsZmU1"), StringDecoder.a("YTZsN3I3ZW", "677d51b003a74e9e2259c340d60d3d5c", "RhNWQxeWI="), sid)});
		}
	}

	/**
	 * Builds one chat payload and sends it to every client in the caller's scope; messageRoom is
	 * only stored inside the payload and is not used to pick recipients.
	 */
	private void broadcastMessage(IServiceCapableConnection conn, String messageRoom, String msg){
		// only connected clients may post

		if(!VideoChatApp.getInstance().isClientReady2(conn)){

			// Reply for a caller that isClientReady2 rejects; nothing is sent to anyone else.
			conn.invoke(StringDecoder.a("b2RuMEVjcm", "d0cc6be717ce910879a7d68850e8a274", "NyNm9icmU="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YTBjM2M1", "035519531bbb3e7805cf556103532597", "ZTVzMXM5"), StringDecoder.a("bjVvYl9iYWFj", "5bba77dd1a2be3fac6f3eb2421af2107", "N2M3ZWRzZHMx"), "")});
			return;
		}

		// limit message to 300 characters
		if(msg.length() > 300){
			// Truncation happens before the payload is built, so the broadcast and the queued copy
			// carry the same text; a 450-character message keeps its first 300 characters.
			msg = msg.substring(0, 300);
		}
		String role = conn.getClient().getAttribute(StringDecoder.a("cjRvMm", "4221361f1d8191c36205530033da15f7", "8ybTE=")).toString();
		// The payload has five entries: a sender attribute, the room argument, the text, the role
		// and a fixed type value.
		HashMap<String,Object> returnData = new HashMap<String,Object>();
		returnData.put(StringDecoder.a("dWRzYWUzcjRu", "da342ffe2e14b5aaec34f6ec1d6b517c", "MmFmbWZlZQ=="), conn.getClient().getAttribute(StringDecoder.a("dTZzZmU4cjFu", "6f81d57d544a84b767484da5ce75b90f", "ZGE1bTdlZA==")).toString());
		returnData.put(StringDecoder.a("bTZlMXNkcz", "61d6df2a48b85347be5e5d9688862085", "ZhZGdmZTI="), messageRoom);
		returnData.put(StringDecoder.a("dGZlNX", "f5ed02d3711d86beca4585380f71c0f5", "hldGQ="), msg);
		returnData.put(StringDecoder.a("cjFvNm", "167bca541e8449152360feeed5047fa3", "83bWI="), role);
		returnData.put(StringDecoder.a("dDh5MH", "80ccae5910f9407353f88acdb15293dc", "BjZWM="), StringDecoder.a("Z2RsN284YmRhZm", "d78ac2533cef5bf66e8a019b67c9eda4", "w5XzdtM3M5ZzQ="));

		// The loop has no filter, so the sender's own client receives the message too.
		Set<IClient> clients = conn.getScope().getClients();
		for(IClient c : clients) {
			VideoChatApp.invokeOnConnections(c,StringDecoder.a("bzduZkcybDVvYmJkYTBs", "7f25bd03df998e648e93458ee9cfe595", "M03mBIBwVTP2XWhkBIE9"), new Object[]{returnData});
		}

		// The message is queued as well only when the setting equals a decoded value; the
		// broadcast above has already been sent either way.
		if(SettingsCache.getInstance().getSetting(StringDecoder.a("ZWVuYmFjYmZsNm", "ebcf6a2cd832f457aaba0ec807f2d79b", "VhXzJsY29kZzg=")).equals(StringDecoder.a("eTFl", "17692caf7454f4b38be1cd0eddd3fa6b", "N3M2"))){
			ChatApplication.getInstance().queueMessage(conn.getClient(), role, msg, "");
		}
	}

	// Updates the room status between the sender and the given target.

	private void handleRequest(IServiceCapableConnection conn, String to){
		// reject request if sender is not connected
		if((!VideoChatApp.getInstance().isClientReady2(conn)))
		{
			// Same error shape as broadcastMessage uses for a caller that is not ready.
			conn.invoke(StringDecoder.a("bzNuMkU4cj", "328903901209edeeb7f642e0a6addde5", "lyMG8zcjk="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YTJjM2Mw", "230b92d6a9c8f391e537ad0e2aa9edab", "ZWJzOXMy"), StringDecoder.a("bmRvM182YWJj", "d36b9509cab91aa917a47e20635fac0f", "OWM1ZTBzOXNj"), "")});
			return;
		}
		// The sender's attribute is passed as "from" so that updateRoomStatus gets both ends of
		// the request.
		String from = conn.getClient().getAttribute(StringDecoder.a("cjNvZm", "3f217858acf9d987d61bbe417cda12fa", "8ybTE=")).toString();

		VideoChatApp.getInstance().updateRoomStatus(conn, from, to);
	}

	/**
	 * Sends the caller a list of every client in its scope, built from getClientInfo plus the
	 * client id and an address field. The address field is filled only when the caller's user type
	 * has the matching permission.
	 */
	private void listClients(IServiceCapableConnection conn){
		//get list of users

		boolean allowed = auth.isEntryEnabled(conn.getClient().getAttribute(StringDecoder.a("dWVzY2U5cmVf", "ec9edc2e609a2e0361a2768a88a60ea1", "ZHRjeTJwZWU2")).toString(), StringDecoder.a("YTJsMmxkbzV3MV85djdpMmUwdzhfNG9h", "22d51972084ad368cb396c8467754ccd", "bmRsM2k2bjhlY19idTNzOWU2cmNzOA=="));
		// Denied callers get an error reply and no list.
		if(!allowed) {
			conn.invoke(StringDecoder.a("bzduNkUxcm", "761fbb35be9d40deeecc663fce877a31", "ZyYm9icjM="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YTFjNWM0", "154ba6d3720d4e305e9fb567f0584a60", "ZWJzYXM2"), StringDecoder.a("bjlvY19hYWJj", "9cab54732940c137bb5e4dbbea02fd9c", "NWM0ZTdzM3My"), "")});
			return;
		}
		// Each element is the map returned by getClientInfo, with two more entries added to it
		// below.
		Vector<HashMap<String,String>> clientArray = new Vector<HashMap<String,String>>();

		// get all clients and add them to an array

		Set<IClient> clients = conn.getScope().getClients();
		for (IClient c : clients) {
			// The map from getClientInfo is changed in place by the puts below.
			HashMap<String,String> clientData = clientStore.getClientInfo(c);
			clientData.put(StringDecoder.a("YzdvNG43bj", "74739bbb52bc1cb701f0552cf4947ae6", "NfOWliZGI="), c.getId());
			// This check depends only on the caller, so it gives the same answer for every client
			// in the loop.
			boolean showAddr = auth.isEntryEnabled(conn.getClient().getAttribute(StringDecoder.a("dWFzOWVkcjVf", "a9d596c75e73a49e354f0983d9226907", "OXQ2eWNwN2U1")).toString(), StringDecoder.a("c2RoN29kd2", "d7d125985b288b119975bb51f73371d2", "FfZWk4cGY="));
			if(showAddr)
			{
				// When the caller is allowed, the target's remote address is stored.
				clientData.put(StringDecoder.a("aTZwM19mYTFkMm", "63f12933ebfeebaf0206fee18ba20159", "Q5cjNlM3Nlc2I="), VideoChatApp.getRemoteAddressOf(c));
			}	else {
				// When the caller is not allowed, the address entry holds an empty string instead.
				clientData.put(StringDecoder.a("aTNwOF85YTdkZW", "3897e30ae1e5c0d3796f227d9d9a49cd", "QzcjBlYXNlczE="), "");
			}
			clientArray.add(clientData);
		}

		// The whole Vector goes to the caller as the single argument of the invoke.
		conn.invoke(StringDecoder.a("bzVuYkE3ZDdtN2llbjNPN24z", "5b777e373bd922438ce1bf1b955910fe", "bGJpZG45ZTJVMnM0ZTNyOHNj"), new Object[]{clientArray});
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards; building it also
	 * fetches the three singletons held in the fields.
	 */
	public static CallHandler getInstance()
	{
		if(instance == null){
			instance = new CallHandler();
		}
		return instance;
	}

	// Disconnects the client with the given id, or passes it on to
	// handleAccept when the client has a key.
	private void disconnectClient(IServiceCapableConnection conn, String client, Boolean dispRating){

		// The target is found by a linear search of the caller's scope for a client whose id
		// equals the given id; the first match wins.
		IClient c = null;
		
		Set<IClient> clients = conn.getScope().getClients();
		for (IClient test : clients) {
			if(test.getId().equals(client))
			{
				c = test;
				break;
			}
		}
		// An unknown id gets an error reply that echoes the id, and nothing else happens.
		if(c == null){
			// No match found
			conn.invoke(StringDecoder.a("b2FuNEVicj", "a4b466838210e36ca1b8e693e867128a", "RyNm82cjg="), new Object[]{RequestUtil.buildParams(StringDecoder.a("azVpOW", "595d432a77f7f0a761e5ecfcea05afe8", "M1a2Q="), StringDecoder.a("bjBvZnQ1XzdvNm", "0f576a145a16026460268c0123ee2880", "5hbDFpNG41ZWE="), client)});
			return;
		}

		// uid holds the target's key and is used only in the error reply below; the key is read
		// again further down.
		String uid = VideoChatApp.getClientKey(c);
		if(dispRating)
		{
			// compare the caller's address with the target's address
			String userAddr = VideoChatApp.getRemoteAddressOf(c);
			// When the caller's address equals the target's, an error is sent, but the method does
			// not return, so the key check below still runs.
			if(conn.getRemoteAddress().toString().equals(userAddr))
			{
				conn.invoke(StringDecoder.a("bzluZEU0cj", "9d48357f34341956d35844df146d94f3", "hyM281cjc="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YjZh", "6cc1070f7fb54df14d727edec80157f4", "Y25j"), StringDecoder.a("azVpZGNiazlfNnNl", "5db96e3fb8ba236ff31ffe7e90b25cb0", "ZTNsZmZiXzhpYnBh"), uid)});
			}	else if(!userAddr.equals(""))	{
				ChatApplication.getInstance().ensureExists(userAddr);
			}
		}
		// A target with a non-empty key is handed to handleAccept, and dispRating becomes its
		// disconnect flag.
		if(!"".equals(VideoChatApp.getClientKey(c))){
			handleAccept(conn, VideoChatApp.getClientKey(c), dispRating);
		}	else {
			// A target without a key gets one of two decoded messages, chosen by dispRating, and
			// is then disconnected.
			if(dispRating){
				VideoChatApp.invokeOnConnections(c, StringDecoder.a("b2NuNkQxaWRzNGM1", "c61d458184724b451896fae2ff80ac04", "bzhuMW44ZTRjN3Qy"), new Object[]{StringDecoder.a("ZDZjYl80a2JpOWNk", "6b4b9d9ce9d54695104b63c51f047ff7", "azlfY2JlYTluZA==")});
			}	else {
				VideoChatApp.invokeOnConnections(c, StringDecoder.a("bzluOERlaWJzZWMz", "98ebe34c6bdf92e5613944694df7ac6d", "bzJfC052DZWxTAZd"), new Object[]{StringDecoder.a("ZDRjZl85az", "4f903c9d737f7075815caf13ff519c3d", "BpM2Njazk=")});
			}
			// Disconnect comes after the notice, so the target's connections can receive the
			// message before they close.
			c.disconnect();
		}
	}

	// Accepts the given client and notifies the other clients of the caller's room.
	private void handleAccept(IServiceCapableConnection conn, String to, Boolean disconnect)
	{
		// check if user being accepted is even online
		if(!clientStore.isClientOnline(to)){
			// user is not online.
			conn.invoke(StringDecoder.a("bzVuZEUxcm", "5d1e6cd0a4e79c0802a9f3a68665c082", "VyNm9jcmQ="), new Object[]{RequestUtil.buildParams(StringDecoder.a("a2NpZW", "ceb1b44441e35da7e356b3577072c05f", "NiazE="), StringDecoder.a("bjlvM3RiXzVvN2", "93b57360036f4cc6544a74af9933443c", "4zbDZpMG4wZTM="), to)});
			// An offline target ends the call here; the target name goes into the third field.
			return;
		}	
		// A busy target is allowed only when the caller's user type has the matching entry;
		// otherwise the caller gets an error.
		if(clientStore.isClientBusyByName(to))
		{
			boolean disp = auth.isEntryEnabled( conn.getClient().getAttribute(StringDecoder.a("dTNzZWU0cjZf", "3e46bdd87edf1dd80ae637e8bf71340f", "YnRkeWRwOGU3")).toString(), StringDecoder.a("YTNsMmw1b2R3ZF9ia2JpYmMw", "325ddbbb0194b9401293d152c5bfba7c", "azFfOXA0cmJlOW00aTB1MW0y"));
			if(!disp)
			{
				conn.invoke(StringDecoder.a("bzduYUVicm", "7abb1c6e3dba71280fe16e59d6c6dac5", "JyMW9jcjY="), new Object[]{RequestUtil.buildParams(StringDecoder.a("azFpY2", "1c47112cbe7d689e3b3e391b3961465d", "M0azc="), StringDecoder.a("azBpZGM3azlfMHBl", "0d790e8632db7aeeb1b58ccd70e97b32", "cjhlNm0zaTJ1ZG1i"), to)});
				return;
			}
		}	
		// A target that is not in a room goes down the notify, log and message path. A target in a
		// room gets the error reply if the caller is not ready or its room is active, and
		// otherwise receives the third message.
		if(!clientStore.isClientInRoom(to)){
			//remove from list of clients waiting

			Set<IClient> clients = conn.getScope().getClients();
			for (IClient c : clients) {
				// Recipients are the scope's clients whose room attribute equals an attribute of
				// the caller; the target itself is skipped by the key check.
				if(c.getAttribute(StringDecoder.a("cjhvYm", "8b4eca45dbed1b6bea79a08323af250f", "80bWU=")).toString().equals(conn.getClient().getAttribute(StringDecoder.a("cmNvZG", "cd9c758bdcd520800c608947c81b454a", "85bWM=")).toString())){
					if(!VideoChatApp.getClientKey(c).equals(to)){
						String admin = conn.getClient().getAttribute(StringDecoder.a("dWZzZmUxcjJu", "ff125260adcdc1cc4688e6a4c1a0ad5d", "NWEybTZlMA==")).toString();
						// Each recipient receives the caller's admin attribute and the accepted
						// target name.
						VideoChatApp.invokeOnConnections(c, StringDecoder.a("bzhuNlVmczllZH", "86f9dca78ef9b21e114f6c6d412b5b3a", "JjS2FpN2M4a2U="), new Object[]{admin, to});
					}
				}
			}
			// Event code 2 is logged with a caller attribute, the caller's address, the target and
			// the target's room owner id.
			stats.insertLog(2, conn.getClient().getAttribute(StringDecoder.a("dThzZGVlcjFu", "8de19a110a618e6a421b5a1fa62efe32", "OWFhbTFlMQ==")).toString(), conn.getRemoteAddress().toString(), to, clientStore.getRoomOwnerId(to));
			if(disconnect){
				// The disconnect flag only chooses which of two decoded messages the target
				// receives.
				clientStore.sendNamedMessage(to, StringDecoder.a("ZGRjMV9mazFpOGMx", "d1f181a6ae2b9d481cd7db4cbb10550d", "a2FfNmJhYWVuMg=="));
			}	else {
				clientStore.sendNamedMessage(to, StringDecoder.a("ZDBjZV9ka2", "0eddde4a0668503dc9112653ee3c69de", "RpZGNlazQ="));
			}
		}	
		else if(clientStore.isClientReady2(conn) == false || clientStore.isRoomActive(to) == true){
			// rejected when the caller is not connected or the target's room is already active
			conn.invoke(StringDecoder.a("bzZuOEUwcj", "6800454ee6e91eb58fe1c9d67529bb21", "ByNG81cjQ="), new Object[]{RequestUtil.buildParams(StringDecoder.a("a2ZpOG", "f8aa26f6a7cb24d03e968a383c1a8131", "Nha2E="), StringDecoder.a("azFpNmM3a2ZfYW1mb2Zk", "167faffb9c86611f1a030b60c5dcec91", "YmU5cmNhOHQ2bzZyMQ=="), to)});
		}	else {
			// Reached only when the target is in a room, the caller is ready and the room is not
			// active.
			clientStore.sendNamedMessage(to, StringDecoder.a("ZGZjN18zaz", "f73201e7bbf32a5df0cdbedc97c6204a", "JpMGMxa2U="));
		}
	}

	/**
	 * Parses i_level and sends it as an int to the target after the same online, busy and room
	 * checks that handleAccept uses.
	 */
	private void handleSetLevel(IServiceCapableConnection conn, String to, String i_level){
		// A failed parse replies and returns, so the initial 1 is never sent; "5" sends 5, while
		// "5a" gets an error.
		int level = 1;
		try
		{
			level = Integer.parseInt(i_level);
		}	catch (NumberFormatException e) {
			conn.invoke(StringDecoder.a("bzBuN0Vkcj", "07d5242b32b87e6534c8b1251b2b7a3a", "VyMm80cjI="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YjBh", "0e918e42da980b9cbcf3c3b225123884", "ZW45"), StringDecoder.a("aTluYXY2YWVsN2kz", "9a6e732a193eb796935083ff5aca2e80", "ZDJfYXQxaTltM2Vl"), to)});
			return;
		}
		
		if(!clientStore.isClientOnline(to)){
			conn.invoke(StringDecoder.a("bzZuM0U0cm", "634b72f6611613895305aa98d8605d59", "JyN28ycmY="), new Object[]{RequestUtil.buildParams(StringDecoder.a("a2RpN2", "d73670b450940de9618b67cf40c91007", "MzazY="), StringDecoder.a("bjJvYnRhX2FvNm", "2baa679f6177969bbe46ae31cf781739", "43bDlpZm42ZTE="), to)});
			// The busy check runs only when the target is online, because the line above returns
			// otherwise.
			return;
		}	if(clientStore.isClientBusyByName(to))
		{
			boolean disp = auth.isEntryEnabled( conn.getClient().getAttribute(StringDecoder.a("dTNzM2U1cmNf", "335ce890547d5690e736a0de9713a8aa", "ZXQ4eTlwMGU1")).toString(), StringDecoder.a("YTFsZWxjbzN3Yl8ya2FpNGM5", "1ec3b2a49bb5d967b550d4c525dd7fce", "a2JfYnA1cmRlOW02aTd1Ym01"));
			if(!disp)
			{
				conn.invoke(StringDecoder.a("bzFuM0Uxcm", "131b81904521ec3eabea0cb930ccc508", "JyOG8xcjk="), new Object[]{RequestUtil.buildParams(StringDecoder.a("a2RpM2", "d36fc9c3e59966159b31149588f46408", "M2a2Y="), StringDecoder.a("azhpZWM0a2ZfYnAx", "8e4fb1b2af1dc6d379f45c2ab389dc8b", "cmJlMm1haWZ1MW1k"), to)});
				return;
			}
		}
		// A target not in a room always receives the level; a target in a room needs a ready
		// caller and an inactive room.
		if(clientStore.isClientInRoom(to)) {
			if(clientStore.isClientReady2(conn) == false || clientStore.isRoomActive(to) == true){
				// rejected when the caller is not connected or the target's room is already active
				conn.invoke(StringDecoder.a("bzBuNEU4cm", "048f252192f2d54f319cd2465a8e9fef", "ZyMm81cjI="), new Object[]{RequestUtil.buildParams(StringDecoder.a("a2RpZm", "dfbe6612e359f81289cf3cbad3a28879", "Nia2U="), StringDecoder.a("azNpZWM1a2VfMG1kbzNk", "3e5e0d344925319c304db0d16f8aa331", "NGU0cjlhMnQ1bzNyMQ=="), to)});
			}	else {
				// send the level to the client
				clientStore.sendIntToClient(to, level);
			}
		}	else {
			// client is not in a room, so send the level directly
			clientStore.sendIntToClient(to, level);
		}	
	}

	/**
	 * Schedules a delay for the target and then accepts it without the disconnect flag.
	 */
	public void handleRating(IServiceCapableConnection conn, String to, String time) {

		// Because of the ||, an active room always rejects; otherwise the caller must be ready
		// only when the target is in a room. A target outside a room with an inactive room passes
		// even if the caller is not ready.
		if((clientStore.isClientInRoom(to) && !clientStore.isClientReady2(conn))||clientStore.isRoomActive(to) == true)
		{
			conn.invoke(StringDecoder.a("bzVuMUU2cm", "516a904f1683de601de699db036d340a", "FyOW8wcjQ="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YmNh", "cc9dcf2120a98be3990535131061365c", "Y245"), StringDecoder.a("a2ZpZGNiazFfOW04bzVk", "fdb1985ed21c4d7c9d032a9b98b600e5", "ZWVkcjJhMXRjbzRyZA=="), to)});
			return;
		}	else {
			if(clientStore.isClientBusyByName(to))
			{
				boolean disp = auth.isEntryEnabled(conn.getClient().getAttribute(StringDecoder.a("dTBzN2U3cmRf", "077d467d4aa03acfebc9ff799ffb99a0", "NHQ2eTdwZGU0")).toString(), StringDecoder.a("YTNsNGxkbzB3Nl85azhpNGNl", "34d06984e0b671fa11af380ee237646a", "azBfYnA2cjdlMW1maWF1MW0x"));
				if(!disp)
				{
					conn.invoke(StringDecoder.a("bzJuMUU3cj", "2175c6d4dc3f701273b95d018785e4c8", "VyY282cmQ="), new Object[]{RequestUtil.buildParams(StringDecoder.a("azlpNW", "95a46c2448d285b83e114bb29d7f4b6e", "NhazQ="), StringDecoder.a("azlpMmNiazBfZHA4", "92b0d8c7a9df2567ee05a2eda1ae81e4", "cmNlN21haTl1ZG1m"), to)});
					return;
				}
			}
		}
		try
		{
			// The delay is scheduled before handleAccept runs its own checks, so it stays
			// scheduled even when handleAccept rejects; a parse failure schedules nothing.
			int t = Integer.parseInt(time);
			stats.scheduleDelay(to,t);

			handleAccept(conn, to, false);
		} catch (NumberFormatException e) {
			conn.invoke(StringDecoder.a("b2JuNkUycm", "b62ff8ec0617e77b8826496d060d71dc", "ZyZm84cmU="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YmVh", "ebea7142996fcfb8f972645fd8eaba6e", "Ym5l"), StringDecoder.a("aTBuZHZiYTJsOWkw", "0db2905d0a891081f79a416a5414c0b8", "ZDFzYADheNIxWMV5"), to)});
			return;
		}	

	}


	/**
	 * Sends the caller the target name, its room owner id and one of its client attributes.
	 */
	public void handleInfo(IServiceCapableConnection conn, String to){

		boolean allowed = auth.isEntryEnabled(conn.getClient().getAttribute(StringDecoder.a("dWNzZmUzcmFf", "cf3a44ea689968baaee20fbf88575316", "NHQ0eWVwYWU2")).toString(), StringDecoder.a("czBoZm82d2", "0f6a9217f8529d1a714fa686eacacdca", "FfOWkycDE="));
		// Denial and an unknown target both return with no reply to the caller.
		if(!allowed) return;
		if(VideoChatApp.findClientByName(to) == null) return;
		// findClientByName is called a second time here; the line above has already checked that
		// it found the client.
		conn.invoke(StringDecoder.a("bzNuNU", "352be6e6186ebe1d724a62fb40f38a34", "kyUGI="), new Object[]{to, VideoChatApp.getInstance().getRoomOwnerId(to),VideoChatApp.findClientByName(to).getAttribute(StringDecoder.a("YzBvMnVjbjN0NXJh", "02c35aeae82224fccddfad253f182cb2", "eWVfYW5lYThtMmUy")).toString()});
	}

	public void handleDecline(IServiceCapableConnection conn, String to)
	{
		// The owner id is read before the checks, and the comparison below matches it against the
		// caller's address.
		String owner = VideoChatApp.getInstance().getRoomOwnerId(to);
		if((clientStore.isClientInRoom(to) && !clientStore.isClientReady2(conn))||clientStore.isRoomActive(to) == true)
		{
			conn.invoke(StringDecoder.a("bzduMEU2cm", "706a19e7bc4c79735aa04b1b129c7016", "FyMW85cmU="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YjFh", "1511fb6bfab32fbd83e4dcd8b72d78fa", "NW4x"), StringDecoder.a("azdpYmM1azZfOG02b2Vk", "7b5686e67e3720d9cfefdc824b9dd2e9", "NmU3cmVhM3Q3bzJyMA=="), to)});
			return;
		}	if(conn.getRemoteAddress().toString().equals(owner)){
			// the caller's address matches the room owner's address
			conn.invoke(StringDecoder.a("b2JuOEUwcj", "b802863b0d494d1443da8009adb1bd7b", "JyOG82cjM="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YjBh", "02fecd5557e4573320813ac2ee6afea3", "Mm5m"), StringDecoder.a("azdpZmNia2FfY3Nl", "7fbace6cf62b4dfc6e7dea5f42398274", "ZTZsY2ZmXzZpMnBi"), to)});
		}	else {
			// A non-matching owner id is passed to ensureExists.
			stats.ensureExists(owner);
		}
		// Every call that gets past the first check ends in handleAccept with the disconnect flag
		// set.
		handleAccept(conn, to, true);
	}

	public void handleRefresh(IServiceCapableConnection conn, String to)
	{
		// Sends a no-argument call to every connection of the target, once the target is online
		// and the room rule allows it.
		if(!clientStore.isClientOnline(to)){
			conn.invoke(StringDecoder.a("b2JuOUU3cj", "b9756444f798240ef1ff88e707fdc7d2", "VyNm80cjQ="), new Object[]{RequestUtil.buildParams(StringDecoder.a("azJpYW", "2addff91835ebd24d984eaf722628383", "Nka2Q="), StringDecoder.a("bmZvZHRmX2FvYW", "fdfaaec25d087ca3e4cb4bd5a2370bd1", "5lbGNpMm41ZWQ="), to)});			
			return;
		}

		// success is set only on the allowed paths; a target outside a room always gets the call.
		Boolean success = false;
		IClient c = VideoChatApp.findClientByName(to);
		if(clientStore.isClientInRoom(to)){
			if(clientStore.isClientReady2(conn) == false || clientStore.isRoomActive(to) == true){
				// rejected when the caller is not connected or the target's room is already active
				conn.invoke(StringDecoder.a("b2FuMkVkcj", "a2d80b5419c3094caed087a38b957561", "hyMG9icjU="), new Object[]{RequestUtil.buildParams(StringDecoder.a("azVpNm", "5605884bf6391d5cabc057314a4e7632", "MwazU="), StringDecoder.a("YzZsNW9jczFlNmNlYWVtNV9k", "65c16ee5d5235f2e3bbb50e92249337c", "bTVvMmQzZTVyZmEydGVvM3Ji"), to)});
				success = false;
			}	else {
				success = true;
			}
		}	
		else{
			success = true; 
		}

		if(success == true){
			// Only connections that implement IServiceCapableConnection can receive the invoke;
			// any others are skipped.
			Set<IConnection> connections = c.getConnections();
			Iterator<IConnection> connIt = connections.iterator();
			while (connIt.hasNext()) {
				IConnection con = connIt.next();
				if (con instanceof IServiceCapableConnection) {
					IServiceCapableConnection sc = (IServiceCapableConnection) con;
					sc.invoke(StringDecoder.a("b2VuMUM4YTVtMU", "e1851bb8eb1662f901e96c01e96073b0", "NibGJvOHNlZWI="));
				}
			}
		}


	}

	/**
	 * Works like handleRefresh in every step; only the method invoked on the target's connections
	 * differs.
	 */
	public void handleUpdate(IServiceCapableConnection conn, String to)
	{
		if(!clientStore.isClientOnline(to)){
			conn.invoke(StringDecoder.a("bzBuMkUycm", "022ff1312f635caf60ddc22af3628df0", "ZyZm8xcjM="), new Object[]{RequestUtil.buildParams(StringDecoder.a("a2NpMm", "c29c43a366d37a175baa78199b7d8b71", "M5a2M="), StringDecoder.a("bmVvOXQyXzRvOW", "e9249ee80f31816529867fc1cdd7aee7", "5lbGVpOG4wZWY="), to)});			
			return;
		}

		// The same rule as handleRefresh: the caller must be ready and the room inactive only when
		// the target is in a room.
		Boolean success = false;
		IClient c = VideoChatApp.findClientByName(to);
		if(clientStore.isClientInRoom(to)){
			if(clientStore.isClientReady2(conn) == false || clientStore.isRoomActive(to) == true){
				// rejected when the caller is not connected or the target's room is already active
				conn.invoke(StringDecoder.a("bzduMUU4cm", "718dd32cd113be6db4211da76dc180f5", "RyZG8zcjI="), new Object[]{RequestUtil.buildParams(StringDecoder.a("a2RpNW", "d5c8b22ef6c409637f77b844a1a53cc7", "Njazg="), StringDecoder.a("YzVsZm8wczdlM2M2YWJtOF81", "5f0736b85898c5f4576364e613f8bc95", "bThvOWQ4ZWNyNWFmdDRvNXI3"), to)});
				success = false;
			}	else {
				success = true;
			}
		}	
		else{
			success = true; 
		}

		if(success == true){
			Set<IConnection> connections = c.getConnections();
			Iterator<IConnection> connIt = connections.iterator();
			while (connIt.hasNext()) {
				IConnection con = connIt.next();
				if (con instanceof IServiceCapableConnection) {
					IServiceCapableConnection sc = (IServiceCapableConnection) con;
					// A no-argument call to each service-capable connection of the target.
					sc.invoke(StringDecoder.a("b2JuMk1kaTZjMU", "b2d611ef29446fe68d52300c1659596f", "MxbGVvZnMyZTk="));
				}
			}
		}


	}

	/**
	 * params[0] is required, and an empty array throws ArrayIndexOutOfBoundsException. Missing
	 * second and third elements leave to and co as empty strings, which most branches treat as "do
	 * nothing".
	 */
	public void dispatchCommand(IServiceCapableConnection conn, Object[] params){

		String cmd = params[0].toString();
		String to = "";
		String co = "";
		if(params.length > 1) {
			to = params[1].toString();
		}
		if(params.length > 2){
			co = params[2].toString();
		}

		// Every command check below is a separate if rather than an else-if chain, so each
		// comparison runs on every call.
		if(cmd.equals(StringDecoder.a("a2FpNm", "a6976355393f8d94afc006005c6b8407", "M5azc="))){
			String client = to;
			if(!client.isEmpty()) handleAccept(conn,client, false);
		}

		if(cmd.equals(StringDecoder.a("a2NpZmM1az", "cf56fb0839e88255076b7892a0e8d0d4", "ZfZmliZDA="))){
			String client = to;
			if(!client.isEmpty() && !co.isEmpty()){
				Boolean d = false;
				// Only a co equal to this decoded value sets the flag; any other non-empty co
				// passes false.
				if(co.equals(StringDecoder.a("eWNl", "c0e38ff3546863a3622393fa57b58f40", "MHNl"))){
					d = true;
				}
				disconnectClient(conn, client, d);
			}		
		}

		if(cmd.equals(StringDecoder.a("Z2Rh", "d4f62c6a3e34c77ab6820ffbaba361a2", "NGdm"))){
			String client = to;
			if(!client.isEmpty() && !co.isEmpty()){
				handleSetLevel(conn, client, co);
			}
		}

		// co carries the time string, which handleRating parses.
		if(cmd.equals(StringDecoder.a("YjJh", "250d60b4d8fe6e4deac3f179d2129af5", "NW4w"))){
			String client = to;
			if(!client.isEmpty() && !co.isEmpty()){
				handleRating(conn, client, co);
			}		
		}

		if(cmd.equals(StringDecoder.a("YjBhZG43", "0d721f009c9825c6edab5e98776908ea", "aTJwMQ=="))){
			String client = to;
			if(!client.isEmpty()){
				handleDecline(conn, client);
			}
		}
		if(cmd.equals(StringDecoder.a("YzNsY282czNl", "3c638fc27591ad26cd0aadf75696f2ef", "OGNmYWNtMg=="))){
			String client = to;
			if(!client.isEmpty()){
				handleRefresh(conn, client);
			}
		}
		if(cmd.equals(StringDecoder.a("YzZsOG9mczBl", "68f009e367b632312b86af930ee591ac", "MG05aWVjMw=="))){
			String client = to;
			if(!client.isEmpty()){
				handleUpdate(conn, client);
			}
		}
		if(cmd.equals(StringDecoder.a("ZzFlM3Rj", "13c9aa3d8de16bb1f341cece676841d8", "aTlwYQ=="))){
			String client = to;
			if(!client.isEmpty()){
				handleInfo(conn, client);
			}
		}
		if(cmd.equals(StringDecoder.a("aTJuMXYyaTdz", "2127731f0e9132d2a43486c12b1976a2", "N2kzYjFsZmUw"))){
			String client = to;
			if(!client.isEmpty()){
				handleSession(conn, client);
			}
		}
		if(cmd.equals(StringDecoder.a("dGFhN2s2ZT", "a7669a7c1ace3005b9c2214a3f35d7f0", "ZNOWlhYzc="))){
			String client = to;
			if(!client.isEmpty() && !co.isEmpty()){
				// && binds tighter than ||, so this is the same gate handleRating and
				// handleDecline use before handing co to handleSignal.
				if(clientStore.isClientInRoom(client) && !clientStore.isClientReady2(conn) || clientStore.isRoomActive(client))
				{
					conn.invoke(StringDecoder.a("bzhuNUVjcj", "85c9e1165358b4a10ab903d7ed218db0", "lyZW8xcjE="), new Object[]{RequestUtil.buildParams(StringDecoder.a("YmFh", "a18f2b3376345cda24c434a3a2b50126", "MW44"), StringDecoder.a("bmNvN19mYWZj", "c7ffdfa9848b3b35a132bc4174d04c73", "ZGNmZWFzOXM4"), client)});
				}	else {
					clientStore.handleSignal(conn, client, co);
				}
			}		
		}
		// Needs no target; it acts on the caller's own uid.
		if(cmd.equals(StringDecoder.a("YzRsMWVmYThyZUE1bDds", "41f8e578a150e051bbbb667eb006e478", "OFNhYzFyNWUwZWVuMHM1"))){
			this.handleDisconnect(conn);
		}
		// to is the room and co the message text; co may be empty here, unlike in most other
		// commands.
		if(cmd.equals(StringDecoder.a("Z2RsNm9kYjBh", "d6d087018eeb547283c37d13ce5a4acf", "OGw3bTBzMWc4"))){
			String client = to;
			if(!client.isEmpty()) broadcastMessage(conn,client, co);
		}
		if(cmd.equals(StringDecoder.a("YmFsYm9iYzhr", "abb88a080d35e52b303044988e41c0fb", "OFRhZTB4OHQw"))){
			String client = to;
			if(!client.isEmpty()) handleRequest(conn, client);
		}
		// Needs no target; the list goes back to the caller.
		if(cmd.equals(StringDecoder.a("bzFuN2wzaTduOWU2", "17379623905a7ac247e56dad726fb0d1", "XzJ1M3M5ZTByNXNh"))){
			this.listClients(conn);
		}
	}	
}
