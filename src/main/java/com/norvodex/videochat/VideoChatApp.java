/*
 * Keeps an in-memory picture of chat users and rooms for a Red5 application and pushes every
 * change to Flash clients through IServiceCapableConnection.invoke. registerClient maps each
 * lower-cased user name to its client id in userIds and each client id to its connection in
 * connections, and seeds the per-client attributes that the other methods later read;
 * handleDisconnect removes both entries. Room records come from roomStore and are cached in rooms,
 * roomSubjects and roomMembers by enterRoom or requestRoomAccess, counted into roomCounts by
 * updateRoomCount, and dropped again by closeRoom. Within this class, every method that writes
 * rooms, roomMembers, userIds, connections or grantedKeys is synchronized on the instance, while
 * several static helpers find clients through Red5.getConnectionLocal() and so need a current Red5
 * connection on the calling thread. Attribute keys and client callback names are all produced at
 * run time by StringDecoder.decode.
 */
package com.norvodex.videochat;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.Red5;
import org.red5.server.api.scope.IScope;
import org.red5.server.api.service.IServiceCapableConnection;

import app.chat4.RequestUtil;
import app.chat4.HtmlEntities;
import app.chat4.HashUtil;
import timeutil.Clock;

/**
 * Application Class
 */
class VideoChatApp extends ApplicationAdapter {
	
	// Red5 scope
	public IScope scope = null;
	
	//user ids
	private HashMap<String,String>userIds = new HashMap<String,String>();

	// user connections
	public HashMap<String,IServiceCapableConnection>connections = new HashMap<String,IServiceCapableConnection>();

	// room data
	public HashMap<String,HashMap>rooms = new HashMap<String,HashMap>();

	// room members
	public HashMap<String,Vector>roomMembers = new HashMap<String,Vector>();
	
	// room subjects
	public HashMap<String,String>roomSubjects = new HashMap<String,String>();
	
	// room counts
	public HashMap<String,Object>roomCounts = new HashMap<String,Object>();
	
	// server settings
	private ServerSettings serverSettings = ServerSettings.getInstance();
	
	// room storage
	private Encoder roomStore = Encoder.getInstance();
	
	// access policy
	private SettingsCache accessPolicy = SettingsCache.getInstance();
	
	// application id
	public int instanceId = 0;
	
	// granted keys
	public HashMap grantedKeys = new HashMap();
	
	/**
	 * Lazily created shared instance returned by getInstance; the constructor stays public, so
	 * other code can still create further instances that do not share this one's maps.
	 */
	private static VideoChatApp instance;
	
	// Constructor Method
	public VideoChatApp() {
		// Random instance id: nextInt(9999) yields 0 to 9998, so adding 1000 gives a value from
		// 1000 to 10998.
		Random rand = new Random();
		instanceId = rand.nextInt(9999)+1000;
		// Replaces the map built by the field initializer with another empty map, so rooms starts
		// empty for every new instance.
		rooms = new HashMap<String,HashMap>();
	}
	
	/**
	 * Check that the connection is connected and has a non-empty session attribute
	 * @param connection IServiceCapableConnection
	 * @return Boolean
	 */
	public Boolean hasSession(IServiceCapableConnection connection) {
		if(!connection.isConnected()) {
			return false;
		}
		// Reads the session attribute and calls toString on it directly, so the attribute must
		// already exist on the client; a disconnected connection returns false above before this
		// read happens.
		String value = connection.getClient().getAttribute(StringDecoder.decode("cmRvZG", "dd1fe8e93d3c9820d96714b501c49b86", "8xbWY=")).toString();
		if(value == "") {
			return false;
		}
		return true;
	}
	
	/**
	 * Disconnect User
	 * @param username String
	 * @param reason String
	 */
	public void disconnectUser(String username,String reason) {
		// getClientName returns lower-cased names, so lower-casing the argument here makes the
		// match ignore case; for example "Alice" matches a client registered as "ALICE".
		username = username.toLowerCase();
		// Uses the scope of the connection bound to the current Red5 thread, so this only works
		// while a Red5 call is being handled on this thread.
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		for (IClient client : clients) {
			String name = getClientName(client);
			// The loop does not stop at the first hit: every client in the scope whose name
			// matches is told and then disconnected, which covers a user with more than one open
			// client.
			if(name.equals(username)) {
				// The reason is sent before disconnect() so that the client still has a live
				// connection on which to receive it.
				invokeOnClient(client,StringDecoder.decode("bzluNkQ2aWRzN2Mz", "966d734a578e3db4faf82c2530548c73", "bzRuYW41ZTdjOHRl"),new Object[] {reason});
				client.disconnect();
			}
		}
	}
	
	/**
	 * Get User Info
	 * @param username String
	 * @return HashMap
	 */
	public synchronized HashMap getUserInfo(String username) {
		// Unknown users get an empty map rather than null, so callers can read from the result
		// without checking for null.
		HashMap info = new HashMap();
		if(userIds.containsKey(username)) {
			String id = userIds.get(username).toString();
			// Goes through userIds to get the client id and then through getConnectionInfo; both
			// lookups must succeed, otherwise the empty map from above is returned.
			info = getConnectionInfo(id);
		}
		return info;
	}
	
	/**
	 * Get Connection Info
	 * @param connectionId String
	 * @return HashMap
	 */
	public synchronized HashMap getConnectionInfo(String connectionId) {
		// Returns an empty map when the id is not in connections, for example after
		// handleDisconnect has removed it.
		HashMap info = new HashMap();
		if(connections.containsKey(connectionId)) {
			IServiceCapableConnection service = connections.get(connectionId);
			IClient client = service.getClient();
			info = getClientInfo(client);
		}
		return info;
	}
	
	/**
	 * Get Client Info
	 * @param client IClient
	 * @return HashMap
	 */
	public HashMap getClientInfo(IClient client) {
		// Builds the public profile of a client from 23 put calls, each copying one client
		// attribute under a separate output key. Every value goes through toString, so each of
		// these attributes must be present on the client; registerClient is where most of them are
		// first set.
		HashMap info = new HashMap();
		info.put(StringDecoder.decode("SWVE", "e88d3f4453b6c4726a0954e99468e997", "OA=="),client.getAttribute(StringDecoder.decode("STlE", "9347645dab35dff0093e5f4b19c22644", "Mw==")).toString());
		info.put(StringDecoder.decode("dTRzNGUwcmZu", "440fe229bf721742cbae844f61d9bc62", "ZWEybTJlOQ=="),client.getAttribute(StringDecoder.decode("dTdzOGU4cmRu", "788de3dae22b4afaf7b0c7931b02422a", "ZWEzbWRlYQ==")).toString());
		info.put(StringDecoder.decode("dThzNGU2cjdf", "84671b0c11cfeace590dc83a5b9737d8", "MXRieTBwY2Ux"),client.getAttribute(StringDecoder.decode("dTRzNWU2cjJf", "45623db7a551b88b14c8ef003fc0ed00", "M3RkeWJwN2Vh")).toString());
		info.put(StringDecoder.decode("Y2Fh", "a87a225f721390b451ddbf9e067b4560", "OG03"),client.getAttribute(StringDecoder.decode("YzRh", "4712ad617b991e06a51af8b65bf02a16", "N20x")).toString());
		info.put(StringDecoder.decode("ZDFpNnMycGZsYWE5", "162fa911b2a584ca487cdf81a62b16ee", "eTFfMWNiYTJtYQ=="),client.getAttribute(StringDecoder.decode("ZDJpYnNicDdsMGE4", "2bb708360f951074fa31953c138c02ce", "eTNfNmMwYWZtOQ==")).toString());
		info.put(StringDecoder.decode("bTdp", "796b29702dd7d0b1133de247be469086", "OWM2"),client.getAttribute(StringDecoder.decode("bTJp", "298e88c69ca46e4ac3da24a9b8e3fe6b", "OWM4")).toString());
		info.put(StringDecoder.decode("cDlp", "9cf76637e6d982160b8b93f939b1b069", "Y2Nm"),client.getAttribute(StringDecoder.decode("cDVp", "57a54a60de0410ae6d52bec84a1eb92a", "N2Nh")).toString());
		info.put(StringDecoder.decode("Z2ZlMm42", "f2697892a3fe20c22b606b1b0260d484", "ZDllN3I4"),client.getAttribute(StringDecoder.decode("ZzNlY242", "3c6174e8cd6093a8c1e0d85cd0103ec8", "ZDFlN3I0")).toString());
		info.put(StringDecoder.decode("eWZlM2", "f37e3430b6f923178b3b0a09a1638f44", "E3cmU="),client.getAttribute(StringDecoder.decode("eTZlY2", "6cb0c247b74f4e5eb93b5d39faa2de4e", "FicjA=")).toString());
		info.put(StringDecoder.decode("czdlZHRhX2FwNXI0", "7daa548ffaf8c81f5fc6b1ab583d65f6", "bzhmZmlmbGFlZg=="),client.getAttribute(StringDecoder.decode("czhlOXQ4X2NwMHJh", "898c0a23259073ae9080a5575bfee58a", "bzJmM2kybDVlOQ==")).toString());
		info.put(StringDecoder.decode("YThsNGwyb2J3OF9kcD", "842b8d7003f51d921be6e39b51f9c552", "dyMGkwdjNhZnQ1ZTE="),client.getAttribute(StringDecoder.decode("YWFsZWwzb2R3ZV85cD", "ae3de98ac9402d78bae3e28ae714cc2f", "hyYWljdjlhNHQwZTI=")).toString());
		info.put(StringDecoder.decode("aDJhOXNmXzRt", "29f4bea8ea23ec7d141a92d60f2cfa28", "Ym9ldmFpOGVl"),client.getAttribute(StringDecoder.decode("aDdhNnM0XzBt", "76409491e0c59a0ee445fcae12f5893a", "OW80djlpMWVl")).toString());
		info.put(StringDecoder.decode("aTduYXZhaTlz", "7aa95c7da4ef08eb6f66bd47900cdb8c", "NWljYjdsZGVh"),client.getAttribute(StringDecoder.decode("aTBuNnZjaWJz", "06cbb301c033d244d45c405ae8e5b2b6", "YmkzYjBsMWVj")).toString());
		info.put(StringDecoder.decode("YzJvZnVkbm", "2fdad2798c756a4cbc6d9a8a32f6cc34", "F0ZHIyeTc="),client.getAttribute(StringDecoder.decode("Y2RvOXU4bj", "d9867f4388fb22d6a916757743364559", "Z0N3JmeTQ=")).toString());
		info.put(StringDecoder.decode("czd0OGFm", "78f4a5b23eac7404d97d0558f39d36a2", "dDRlYQ=="),client.getAttribute(StringDecoder.decode("c2R0NGE0", "d44343836b7f2b9c0119e5656f1d4b71", "dDNlNA==")).toString());
		info.put(StringDecoder.decode("YzBpMH", "005d7e0c0367291f8e2e386e21561e44", "Q1eWQ="),client.getAttribute(StringDecoder.decode("Y2VpY3", "ec5f30d7d2c64e327ee0b2052a214e86", "Q1eWY=")).toString());
		info.put(StringDecoder.decode("bTVhZnJhaW", "5faf3cbd59040c596e4ae1cfa4dab7f4", "Z0M2FjbGI="),client.getAttribute(StringDecoder.decode("bTZhNHJlaW", "64ee9fea1a84504b1fcca5666aba2744", "V0OWFmbGU=")).toString());
		info.put(StringDecoder.decode("YTViZm85", "5f95aef0725b1019aa11bcc21ee5db68", "dTV0YQ=="),client.getAttribute(StringDecoder.decode("YWFiZm9h", "afa981c28f4f6061803b40816ca1154a", "dTl0OA==")).toString());
		info.put(StringDecoder.decode("cjBvNG", "04d07a8eadb68d26c99442619f797505", "9kbTA="),client.getAttribute(StringDecoder.decode("cmRvM2", "d3edda20b9818187e61fb23391fb6cb3", "9lbWQ=")).toString());
		info.put(StringDecoder.decode("djFvMnRi", "12bf82263b68e23dee95c8b696506e8a", "ZWZzOA=="),client.getAttribute(StringDecoder.decode("dmJvOHQ1", "b85d6950840a663967a9f0f4919c76f5", "ZWRzNg==")).toString());
		info.put(StringDecoder.decode("cjJhZH", "2d591b7bc0818260e6a59731de7629b0", "Q1ZTk="),client.getAttribute(StringDecoder.decode("cmZhN3", "f7277b954542c84b46fcab483459a6bc", "QyZTc=")).toString());
		info.put(StringDecoder.decode("czV0OGFj", "58cad6edc7f2b66a7bc960b7804d3d7a", "dGF1ZHM2"),client.getAttribute(StringDecoder.decode("czJ0Y2Ey", "2c288c526140f2ffffc232c9ce312d5e", "dDh1OHNj")).toString());
		info.put(StringDecoder.decode("dDVhZm", "5f6dece2e2b05e6056ad933e3976739f", "w2a2Q="),client.getAttribute(StringDecoder.decode("dGNhMm", "c2fba1b786e8ac433b3376300853b16b", "xma2I=")).toString());
		return info;
	}
	
	/**
	 * Join Room Event
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @param password String
	 * @param roomId String
	 * @param pass String
	 * @return void
	 */
	public synchronized void enterRoom(IServiceCapableConnection service,String username,String password,String roomId,String pass) {
		// The caller's role is read now because the host-type room check further down compares it
		// against a fixed value.
		String role = service.getClient().getAttribute(StringDecoder.decode("bThvNG", "8471245311e7fcb120bf5081dfdf0d73", "Q3ZTE=")).toString();
		String clientRoom = service.getClient().getAttribute(StringDecoder.decode("cmRvZm", "df744e2db3cd4fc274b4b86f9d4289fa", "83bTQ=")).toString();
		// A client that is already in the requested room is turned away with an error before
		// anything is loaded or changed.
		if(clientRoom.equals(roomId)) {
			service.invoke(StringDecoder.decode("bzVuZkUwcj", "5f076b784ccda5011de76b1ae721c41e", "dyNm9icjc="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("ajFvMm", "1299eb9c0e27a8e8c2cb6106a91d58a7", "k5bjk="),StringDecoder.decode("YTJsNHI1ZWJhMGQ2eTdf", "245b0674986916a2006f9079918d38e8", "NGk5bjhyNm85bzFtNg=="),""))});
			return;
		}
		// Lazy load: a room enters the rooms cache the first time anyone enters it, or when
		// requestRoomAccess creates it.
		if(!rooms.containsKey(roomId)) {
			HashMap room = roomStore.findUserRecord(roomId);
			// room not found
			if(room == null) {
				// A room id that roomStore does not know gets an error reply, and nothing is
				// cached for it.
				service.invoke(StringDecoder.decode("b2NuNEU4cj", "c487e41a2cca5ebcc905454afe7b1e04", "dyZW80cjE="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("ajhvM2", "8312bb440fa0d60026660de6a29dcbf3", "kxbjI="),StringDecoder.decode("cmZvM28xbTVfYW45bz", "f315a97df325c5cceec501ab2f3dec59", "d0ZGZmbzN1Mm41ZGM="),""))});
				return;
			}
			// room subject
			if(room.get(StringDecoder.decode("cGJhOX", "b9222f62f36debf6e28cae468361a308", "MyczI=")) == null) {
				// An absent subject field is stored as an empty string, so roomSubjects always
				// holds a non-null value for every cached room; sendRoomDetails relies on this
				// when it calls toString on the subject.
				roomSubjects.put(roomId, "");
			}else{
				String t = room.get(StringDecoder.decode("cGZhYn", "fb2e02d0a01a2bac531b03b69abc51fb", "Myc2U=")).toString();
				roomSubjects.put(roomId, t);
			}
			// One field is removed from the stored record before the map is cached, so it is not
			// present in later reads of rooms or in the room maps sent to clients.
			room.remove(StringDecoder.decode("cDhhNH", "84d4f414f4d5491559d292191bf561fe", "NkczQ="));
			rooms.put(roomId, room);
		}
		// From here on aRoom is the cached map, whether it was just loaded or was already present.
		HashMap aRoom = (HashMap) rooms.get(roomId);
		// Entry is refused when a room flag matches a fixed value and the caller either has a
		// given user-type attribute or passes isActiveConnection. Because isActiveConnection
		// returns true for a dropped connection, a disconnected caller is also refused when the
		// flag is set.
		if(aRoom.get(StringDecoder.decode("cGRyNWU1bW", "d55a1feb9eaba45c5df6d6b9b30cf702", "FpMXVmbWU=")).equals(StringDecoder.decode("eTdl", "79a478d0ec2100fbb61d4bdcff2fba01", "OXNh")) && (service.getClient().getAttribute(StringDecoder.decode("dWVzNWVicjJf", "e5b2b4eea21146989b62fc63f00e994a", "YnQ0eWVwZWVh")).toString().equals(StringDecoder.decode("dThzYW", "8a3c3637627615cd9161b4db2d4557f3", "UzcmM=")) || isActiveConnection(service))) {
			service.invoke(StringDecoder.decode("b2RuZUVkcj", "ded49de267262394772e2337787a314b", "RyOW9kcmU="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("ajVvNG", "54dd41beaed0461598fd0e9570ba0677", "lkbmQ="),StringDecoder.decode("cjBvMG9mbTdfMXAzcjNlMm1j", "00f71332cb6b36a180a1e14c8ee90b7d", "aWJ1Nm1iXzNvNm5hbDF5OA=="),""))});
			return;
		}
		// For rooms whose field holds this value, an unverified caller may enter only if the room
		// id appears in the Vector kept on its client; verified callers skip the list check.
		if(aRoom.get(StringDecoder.decode("cGR1ZmJh", "dfab5ccc532abc7d5f49986db99bb33c", "bGJpNWNj")).toString().equals(StringDecoder.decode("MG", "b61b4f8ebc55a7a0f53faa9bbe98f4f8", "I=")) && !isVerifiedConnection(service)) {
			Vector aVector = (Vector) service.getClient().getAttribute(StringDecoder.decode("cmNvY282bWJQM2Vkcjlt", "cc6b3d9cecd1226120ee5ec53f9f5a03", "Y2llc2NzZGkxbzJuMnM2"));
			// The Vector is cast straight from the attribute and then read, so a client that
			// reaches this check must carry that attribute as a Vector.
			if(!aVector.contains(roomId)) {
				service.invoke(StringDecoder.decode("bzBuZEVkcj", "0dd8e09a6515511f69607480ec0755b0", "hyZW8wcjk="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("amVvNG", "e45300b1cd2c902874db28aa85ee2f67", "k1bjM="),StringDecoder.decode("cjNvZG8zbTVfOW5mb2Nf", "3d359fc3c6073bca9787b54c548ca40e", "M2FjYzZjMGU3czNzYg=="),""))});
				return;
			}
		}
		// The lookup key is a client attribute, then a fixed separator, then the user name; a key
		// recorded in grantedKeys under exactly this text blocks the entry with an error.
		String aKey = service.getClient().getAttribute(StringDecoder.decode("dWFzYWU0cjJu", "aa42d60697830c60a521a23c0ec565d7", "ZGE2bTBlNg==")).toString() + StringDecoder.decode("IDE/", "15fcfe9e0136bdf8cef23d4ad05d5fcb", "NSBm") + username;
		if(grantedKeys.containsKey(aKey)) {
			service.invoke(StringDecoder.decode("b2RuNEUzcm", "d43fdf0efbfe3bffdd2f4fda760c322a", "ZyZG9mcjA="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("amVvOG", "e85bdd4c46403396225a739033549e9f", "k1bmI="),StringDecoder.decode("cjNvMG9kbWJfM25ibzhf", "30db3b8849f70e36e9132f7b6d475870", "OGE0YzljZmU3czBzZQ=="),""))});
			return;
		}
		// The password step applies only when the room has a non-empty value in this field; rooms
		// without it skip straight to the type and capacity checks.
		if(aRoom.get(StringDecoder.decode("azll", "9ba64883d690e6e96d96bffef841ab17", "Ynlh")) != null && !aRoom.get(StringDecoder.decode("a2Jl", "b2f0d1aa34eb4789057c9092da2f12a8", "Mnlm")).toString().equals("")) {
			int rank = -5;
			try{
				// A non-numeric level leaves rank at -5, which is also different from the -1 that
				// getAccessLevel returns for a disconnected or unranked caller.
				rank = Integer.valueOf(aRoom.get(StringDecoder.decode("Y2NyNGU4YT", "c487d5016a8e37f0193a0d83098bc902", "d0ZG81cjA=")).toString());
			}catch(NumberFormatException e) { }
			// Only rooms of one particular type ask for the password, and only from callers who
			// are not verified.
			if(aRoom.get(StringDecoder.decode("dDh5Nn", "86c092740257b1374b9578d7062e4512", "BjZTA=")).toString().equals(StringDecoder.decode("dT", "85373d634ae22670baafdfdb63801118", "g=")) && !isVerifiedConnection(service)) {
				// A caller whose access level equals the room's level skips the password, so for
				// example a room at level 3 admits a level-3 caller with any pass value.
				if(getAccessLevel(service) != rank) {
					// The supplied pass is hashed with HashUtil.digestHex and compared as a string
					// with the stored field; a mismatch sends an error and stops the entry.
					if(!HashUtil.digestHex(pass).equals(aRoom.get(StringDecoder.decode("azVl", "54b651cab2c64902a687ff267812ed4b", "NHli")).toString())) {
						service.invoke(StringDecoder.decode("bzNuNkUxcj", "361758cd45c18707f466a3a4acb3562f", "dyNW84cmM="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("amZvM2", "f3b73d29798fcf7f90ae75e8f3ae0370", "libjc="),StringDecoder.decode("cjRvY29hbTdfZXAyYWJzNHNidzRvNHIy", "4ca7e2b4b44216903afad018da38491f", "ZDFfNmk5bjBjM29hcmZyYWVkYzB0MQ=="),""))});
						return;
					}
				}
			}
		}
		String type = aRoom.get(StringDecoder.decode("dGV5NH", "e4df6995c37fba77fafd7ed308523060", "BkZWY=")).toString();
		// A missing or non-numeric limit stays 0, which the capacity check below treats as no
		// limit at all.
		int limit = 0;
		try{
			limit = Integer.valueOf(aRoom.get(StringDecoder.decode("dDR5N3", "475e597f1b193ae9b6796705d368b00d", "A1ZWU=")).toString());
		}catch(NumberFormatException e) { }
		// For rooms of this type, privileged callers pass freely; others pass only if their role
		// equals one fixed value, which leaves the if-branch empty so execution just continues.
		if(type.equals(StringDecoder.decode("aD", "79b3d045b236b32dd39c1db7ba93c5d1", "c=")) && !isOwnerConnection(service)) {
			if(role.equals(StringDecoder.decode("c2J1NHBkcG", "b4dfb983cc21487adfc1f62a2ba9b3c4", "ZvYnI5dDg="))) {
			}else{
				service.invoke(StringDecoder.decode("b2NuY0U3cj", "cc74d8d0e4e41990ee22a04690e63611", "RyZG84cmQ="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("ajNvNW", "352c4e48dcb63a3b8cc9b8a6f698dd3c", "kybmM="),StringDecoder.decode("cjNvOG8ybTJfNG40b2Jf", "382244b42f2d43305fbf2fb60a1353b8", "NGEyY2ZjMmVkczRzMw=="),""))});
				return;
			}
		}
		Vector aVector3 = new Vector();
		// If the room has no member list yet, a new empty Vector is used; it is stored under the
		// room id further down.
		if(roomMembers.containsKey(roomId)) {
			aVector3 = (Vector) roomMembers.get(roomId);
		}
		if(limit > 0) {
			// Capacity check: with limit 10 and 10 listed members, an eleventh non-privileged
			// caller is refused; privileged callers may exceed the limit.
			if(aVector3.size() >= limit && !isOwnerConnection(service)) {
				service.invoke(StringDecoder.decode("bzhuYUVlcj", "8ae1dd68e88f9d41f4ab941efb3b6132", "FyZG9kcjY="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("amNvOG", "c87a4527719e6193d4bf13127e34566a", "k3bmE="),StringDecoder.decode("cjdvNW9ibWZf", "75bf3dc966f3a0683950a72cf33a0ca3", "M2ZkdWNsOWw2"),""))});
				return;
			}
		}
		// The caller must leave its previous room first. removeFromRoom reads the client's current
		// room attribute, so this call has to come before that attribute is overwritten on the
		// next lines.
		removeFromRoom(service.getClient(),StringDecoder.decode("YzNoNHI3", "3477e5ef26ff17aaaefc4f5f5aeb36e2", "bzdvZW01"));
		String clientId = service.getClient().getId().toString();
		// Two room-related attributes are set to the new room id, and notifyRoomMembers
		// immediately reads the first one to choose who receives the join event.
		service.getClient().setAttribute(StringDecoder.decode("cjVvMG", "505ee276ff147f0ed8544ddf6dfa2d95", "81bWU="),roomId);
		service.getClient().setAttribute(StringDecoder.decode("cjVvMm85bT", "52918cb70cb3fed3599ba799bcc387c5", "FfOGljZGI="),roomId);
		// The same client id is never listed twice, even if a client re-enters after an earlier
		// entry was left behind.
		if(!aVector3.contains(clientId)) {
			aVector3.add(clientId);
		}
		roomMembers.put(roomId, aVector3);
		// The join event goes to everyone whose room attribute now equals roomId, including the
		// caller; the password argument fills the event's type slot.
		notifyRoomMembers(service,password);
		Vector aVector4 = SessionStore.getInstance().getHistory(username);
		// The caller gets the history from SessionStore for this user name together with
		// Clock.currentTime(), wrapped as an Integer.
		service.invoke(StringDecoder.decode("bzNuM0g5aTlz", "33994f1917656c901e5414a919ccf8e3", "NHRmbzFyOXkx"),new Object[] {aVector4,Integer.valueOf(Clock.currentTime())});
		// The count is recalculated after the caller has been added, so it already includes the
		// newcomer if the newcomer is not a publisher.
		updateRoomCount(roomId);
		// An entry message is queued through Encoder only when the policy setting equals a fixed
		// value.
		if(accessPolicy.getValue(StringDecoder.decode("ZWFuMWE3YjBsM2", "a17036415a565404a31136067de9d27e", "U2XzRsMW81Z2E=")).equals(StringDecoder.decode("eWRl", "d4249ccdc7abcbb3ceb3a01b02c26a62", "NHMy"))) {
			Encoder.getInstance().queueMessage(service.getClient(),username,StringDecoder.decode("SjlvYmkxbjRM", "9b140acf19e1ffd3abee0ce944b1b172", "MGVhYWN2ZmUx"),StringDecoder.decode("SmJvNmlkbjZlN2QwIDh0M2", "b6d67083d297f0373d08c71f61ab7edd", "hkaTJzOSA3cmZvMG8zbTc="));
		}
		Encoder.getInstance().saveClientState(service.getClient(),roomId);
		// When the room's flag matches, setRoomProperty re-applies it, which stores it on the room
		// again and tells every member.
		if(aRoom.get(StringDecoder.decode("dDhlMHhkdGVCMWwx", "80de118aca46238154e93858974c0fb2", "bzhjYWtjZWFkNA==")).toString().equals(StringDecoder.decode("eTdl", "7bd5461d42eb39d1885a8bc33e014f58", "YnNk"))) {
			setRoomProperty(service,roomId,StringDecoder.decode("eTdl", "7324aa719decd16c70e16edb52d8bc94", "M3My"));
		}
	}
	
	/**
	 * Remove a client from its room
	 * @param client IClient
	 * @param restriction String
	 * @return void
	 */
	public synchronized void removeFromRoom(IClient client,String restriction) {
		// The client id is taken from getId() because roomMembers lists are kept in that form by
		// enterRoom.
		String clientId = client.getId().toString();
		String roomId = client.getAttribute(StringDecoder.decode("cjRvZm", "4f9563b6abb323b13177df3c8d7ecd56", "85bTU=")).toString();
		// handleClientEvent runs updateUserRole with a fixed parameter; this happens before the
		// member list below is changed and even when the client is in no room.
		handleClientEvent(client,StringDecoder.decode("bmJv", "b11fc0cc872c6524ff83e663c91de56c", "MQ=="));
		if(roomId != "") {
			// Returning here, or at the next check, also skips the logging and the saveClientState
			// call at the end of this method.
			if(!rooms.containsKey(roomId)) {
				return;
			}else{
				if(!roomMembers.containsKey(roomId)) {
					return;
				}
				// active room members
				Vector roomList = roomMembers.get(roomId);
				// Only the caller's id is removed; the Vector is the same object that is held in
				// roomMembers, so the change shows up there at once.
				if(roomList.contains(clientId)) {
					roomList.remove(clientId);
				}
				// room leave event
				sendToUserClients(client,roomId,restriction);
				// The count is rebuilt after the removal, so it no longer includes the leaving
				// client.
				updateRoomCount(roomId);
				roomMembers.put(roomId, roomList);
				// room data
				HashMap nRoom = (HashMap) rooms.get(roomId);
				// A room of one specific type that has just become empty is closed, but only if
				// roomStore.insertRecord reports success for that room id.
				if(nRoom.get(StringDecoder.decode("dGF5ZH", "ade74b7c7f5b5a2aa243652a8580c299", "BlZTc=")).toString().equals(StringDecoder.decode("dT", "0451b6090960cba7ff65131033eba770", "A=")) && roomList.size() == 0) {
					if(roomStore.insertRecord(roomId)) {
						closeRoom(roomId);
					}
				}
			}
		}
		// Leave logging runs when the policy flag is set and either the restriction matches one
		// value or the client was actually in a room.
		if(accessPolicy.getValue(StringDecoder.decode("ZTFuN2E2YjhsMm", "17682a635d2a9515aa78f939e7c63455", "VhXzZsM281Z2Q=")).equals(StringDecoder.decode("eTRl", "49fb7ee21293ec3a8e7635cc659def58", "OXNm")) && (restriction.equals(StringDecoder.decode("ZGFj", "a7bd7441c425c5a29502c5e994b08abb", "Nw==")) || !roomId.equals(""))) {
			if(restriction == StringDecoder.decode("ZDNj", "3b8a2b8fd96d67184552ff465f2d702a", "Yg==")) {
				Encoder.getInstance().queueMessage(client,roomId,StringDecoder.decode("SjVvYWk1bmVM", "5a5e7ed004619ec721d6e8ad705de9f5", "N2VlYWR2MGUw"),StringDecoder.decode("TGJlMmZidGYgOXRmaDZlNCAx", "b2bf9f64132ea1e254404a83b9d004f3", "YzXrIhZqdSCxEP0wmaMaBO=="));
			}else{
				Encoder.getInstance().queueMessage(client,roomId,StringDecoder.decode("SmRvYmlibmRM", "dbbd72362ae9c881cfb7394894a17585", "N2UyYTN2NmUy"),StringDecoder.decode("TGFlY2Y0dGUgYnRjaGZp", "ac4ebcf855b334b324fdd909e06e7e56", "OHM1IDVyYm8zbzNtNA=="));
			}
		}
		// Saves the client's state with a fixed room value, the counterpart of enterRoom saving
		// the real room id.
		Encoder.getInstance().saveClientState(client,StringDecoder.decode("MD", "630cc4a49ebe530e9dbbbf8bc6e21679", "Y="));
	}
	
	/**
	 * Notify the members of the connection's room
	 * @param service IServiceCapableConnection
	 * @param type String
	 * @return void
	 */
	private void notifyRoomMembers(IServiceCapableConnection service,String type) {
		// The room and name come from the client's own attributes, so enterRoom must set the room
		// attribute before calling this method.
		String roomId = service.getClient().getAttribute(StringDecoder.decode("cjFvY2", "1c206cb20735e8034d4c3ed425ac1c9d", "8ybTA=")).toString();
		String username = service.getClient().getAttribute(StringDecoder.decode("dWVzMWU3cjZu", "e176c1587988438199e051cc78fc27c8", "Y2ExbTVlOA==")).toString();
		// A client that is not in a room notifies nobody.
		if(roomId != "") {
			HashMap info = new HashMap();
			info.put(StringDecoder.decode("cmNvZW", "cefa107b8782853c635798ccfe940afc", "9mbWE="),roomId);
			info.put(StringDecoder.decode("dTZzOWUycmNu", "692cd8c9a48e1bbabd056090fc92651d", "ZGE4bWNlOQ=="),username);
			info.put(StringDecoder.decode("dGR5YX", "daf19a02b3393abf577c9cc146b177f6", "BmZTE="),StringDecoder.decode("ajlvMG", "90a570a69b13624beade0a4a859f3afa", "lhbjU="));
			info.put(StringDecoder.decode("ZDdlMmZmYT", "72f01b8ac81852e8c8c145ab773c117d", "B1MWxidDg="),type);
			// Carries the sender's full profile; it is empty if the sender's id is not in
			// connections.
			info.put(StringDecoder.decode("cDhyMG82Zj", "8065e383ab7f4571607b6076f2219588", "VpZWwzZTg="),getConnectionInfo(service.getClient().getId().toString()));
			Set<IClient> clientList = service.getScope().getClients();
			for (IClient client : clientList) {
				String perm = client.getAttribute(StringDecoder.decode("cmVvNW", "e50c13db5e235e716eac6b3ec9baa3c8", "8wbWM=")).toString();
				if(perm.equals(roomId)) {
					// Privileged recipients whose role is allowed by accessPolicy also get the
					// sender's remote address and one more client attribute; continue stops them
					// from also receiving the plain event.
					if(isClientPrivileged(client) && accessPolicy.isEnabled(client.getAttribute(StringDecoder.decode("dWRzN2U0cmRf", "d74deb69d3118f26df4d2a97222791d7", "ZXRieTZwOWVk")).toString(),StringDecoder.decode("c2ZoMG80dz", "f0470c7fa81dc90cf8cba68297dc19c6", "dfMGljcDc="))) {
						invokeOnClient(client,StringDecoder.decode("bzBuOEpl", "08e8b0a0af7a82977d0092321bf29cfd", "bzhpYm4w"),new Object[] {info,service.getRemoteAddress().toString(),service.getClient().getAttribute(StringDecoder.decode("YzBvMHU3bjF0NHI3", "007147cc6bfbfef3db336efdc178ef64", "eWNfY242YWJtZmVi")).toString()});
						continue;
					}
					// All other recipients in the same room get only the event map.
					invokeOnClient(client,StringDecoder.decode("bzVuYUoy", "5a29d14bcbdff39d7f7778745ddbab6e", "bzlpZG4x"),new Object[] {info});
				}
			}
		}
	}
	
	/**
	 * Send Room leave Event
	 * @param client IClient
	 * @param roomId String
	 * @param restriction String
	 * @return void
	 */
	public void sendToUserClients(IClient client,String roomId,String restriction) {
		// Builds the leave event from the leaving client's own attributes; the caller passes in
		// the room it is leaving.
		String username = client.getAttribute(StringDecoder.decode("dWFzNGVmcmVu", "a4fea00299c0e7276faaac221294b617", "YWEwbTBlMg==")).toString();
		HashMap info = new HashMap();
		info.put(StringDecoder.decode("cjVvMm", "527271918cbbfaacf9c142ace70665be", "83bTI="),roomId);
		info.put(StringDecoder.decode("dTdzYmU2cmJu", "7b6b10b01ccbaa2dae2b2415f438eb13", "MWEwbWJlMA=="),username);
		info.put(StringDecoder.decode("dDJ5ZX", "2e49d54e55b7365377593f5e8b9af199", "A0ZTk="),StringDecoder.decode("bDRlMWEx", "41171284cb6013bf8aab5ba1cec744c8", "djdlMQ=="));
		info.put(StringDecoder.decode("cjFlNmEw", "1605891c3c3c5adc846b6d1a8c023b9d", "czVvOG45"),restriction);
		info.put(StringDecoder.decode("aWVuZHY4aWJz", "ed8b8500ce195deb287a18d7c4cf4145", "OGk1YjBsMGVj"),client.getAttribute(StringDecoder.decode("aWFuOHZkaTlz", "a8d9bd176e102290354c24af928523c7", "YmlkYjFsN2U2")).toString());
		// Goes through the connection-local scope, so this only works while a Red5 call is being
		// handled on this thread.
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient aClient : clientList) {
			String uRoomId = aClient.getAttribute(StringDecoder.decode("cmZvOW", "f94a9df6f4778d4d944f7f3bc69b204b", "80bWE=")).toString();
			// removeFromRoom does not clear the client's room attribute before calling this, so
			// the leaving client also receives its own leave event.
			if(uRoomId.equals(roomId)) {
				invokeOnClient(aClient,StringDecoder.decode("bzBuMEw2ZT", "0069f26346c6eac789cf1eedfff460eb", "lhZnYyZTY="),new Object[] {info});
			}
		}
	}
	
	/**
	 * Broadcast a message to all clients that have the checked attribute
	 * @param data String
	 * @return void
	 */
	public void broadcastMessage(String data) {
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient client : clientList) {
			// Null entries in the scope's client set are skipped.
			if(client != null) {
				// Only clients that carry this attribute, which registerClient sets, receive the
				// message; connections that never registered are left out.
				if(client.hasAttribute(StringDecoder.decode("dTdzZmU4cjlu", "7f891b6de657e03fe11fe79db869ce48", "MWFibTZlZA=="))) {
					invokeOnClient(client,StringDecoder.decode("dTFzNGVmcmFDNW9h", "14fa5a8e37c4933b0f4648c8aaef6bf3", "bjhuZWUzYzd0Yw=="),new Object[] {data});
				}
			}
		}
	}
	
	/**
	 * Broadcast Server Announcement
	 * @param body String
	 * @return void
	 */
	public void announce(String body) {
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient client : clientList) {
			// Unlike broadcastMessage, the announcement goes to every client in the scope,
			// registered or not.
			invokeOnClient(client,StringDecoder.decode("dWZzM2U3cmJEOGljc2Rj", "f37b8cd95ac8043f9ea4612a048608fe", "OW81bmFuY2U4YzB0NA=="),new Object[] {body});
		}
	}
	
	/**
	 * Check For a Moderator
	 * @param service IServiceCapableConnection
	 * @return Boolean
	 */
	public Boolean hasModeratorPresent(IServiceCapableConnection service) {
		// A null or disconnected connection means no moderator can be found in its scope.
		if(service == null) return false;
		if(!service.isConnected()) return false;
		Set<IClient> clientList = service.getScope().getClients();
		for (IClient client : clientList) {
			// Counts only privileged clients that are not publishers; a privileged publishing
			// client alone gives false.
			if(isClientPrivileged(client) && !isPublisherClient(client)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Update an active room count
	 * @param room String
	 * @return void
	 */
	public synchronized void updateRoomCount(String room) {
		// Rooms that are not cached report 0, and the count hook below still fires with that 0.
		int number = 0;
		if(rooms.containsKey(room)) {
			// active rooms
			Vector roomList = roomMembers.get(room);
			// room data
			HashMap nRoom = (HashMap) rooms.get(room);
			// Counts members that are still in connections, still connected and not publishers;
			// for example members a, b and c, where b has dropped and c publishes, give a count of
			// 1.
			for(int i = 0; i < roomList.size(); i++) {
				String uid = (String) roomList.get(i);
				if(connections.containsKey(uid)) {
					IServiceCapableConnection service = (IServiceCapableConnection) connections.get(uid);
					if(service.isConnected()) {
						if(!isPublisherClient(service.getClient())) {
							number = number + 1;
						}
					}
				}
			}
			// current room count
			nRoom.put(StringDecoder.decode("dWRzMGU2", "d0646fa949ca7ee74f509d9e75257d52", "cjRzNg=="),number);
			// The number is written back on the room map and also as a String in roomCounts, which
			// registerClient sends to new clients.
			rooms.put(room, nRoom);
			roomCounts.put(room,String.valueOf(number));
		}
		// room count hook
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		// The new count goes to every client in the scope, not only to members of the room.
		for (IClient aClient : clientList) {
			invokeOnClient(aClient,StringDecoder.decode("bzFuMlJhbzdvZm1jQ2VvZnVm", "12a7fceff85972097735be5aa9511859", "bjh0NVU5cDdkMmEwdDllNw=="),new Object[] {room,Integer.valueOf(number)});
		}
	}
	
	/**
	 * Process Room Command
	 * @param service IServiceCapableConnection
	 * @param indexKey String
	 * @param indexValue String
	 * @param roomId String
	 * @return void
	 */
	public void processRoomCommand(IServiceCapableConnection service,String indexKey,String indexValue,String roomId) {
		String newValue = indexValue;
		// A pattern built by StringDecoder.decode is removed from the value with String.replaceAll
		// before any checks, so the checks below see the cleaned text.
		newValue = newValue.replaceAll(StringDecoder.decode("XDFcMjw1Ljcq", "1257a995c7ded3ff6e59bf631ddecf1d", "YT85XDlcNT5j"),"");
		String role = service.getClient().getAttribute(StringDecoder.decode("dTdzYWVkcjhf", "7ad83cef3e6e77b371177b7a2f307bad", "M3RjeWVwZmUz")).toString();
		// Only 16 fixed keys may be set through this method; any other key gets the error reply at
		// the bottom, which echoes the rejected key.
		if(indexKey.equals(StringDecoder.decode("bWFp", "ae71e4b2605439ae914e8aee1f2efaa2", "ZWM3")) || indexKey.equals(StringDecoder.decode("YzNh", "37ec0eab4edfefd916de888b1ec717b0", "N21l")) || indexKey.equals(StringDecoder.decode("ZGVpNXNmcGJsNmFi", "e5fb6b53f834993e2117a492116680dc", "eTNfJ3GwZEtsQq==")) || indexKey.equals(StringDecoder.decode("YzFhOG03X2Nu", "187cc3a0b4e0125f865f4edbb09963f4", "Y2EzbWFlMA==")) || indexKey.equals(StringDecoder.decode("cDZp", "6f21b3571ae36639acbe657a81d4f076", "ZmMy")) || indexKey.equals(StringDecoder.decode("Z2JlNG5i", "b4bb2d3e52b313d64a68c9cde8bdc10c", "ZGJlMnJk")) || indexKey.equals(StringDecoder.decode("eTdlYW", "7a996f0f862f42a59cd4e2e45b1143b0", "E5cjk=")) || indexKey.equals(StringDecoder.decode("YTJsM2xmbzl3NF8zcG", "23f943a706450874bcae7a4711ba2442", "FyN2kwdjZhNHQ1ZTA=")) || indexKey.equals(StringDecoder.decode("aDBhZXNmX2Nt", "0efc7e0bcda53bac78eaf8579cbcba77", "N29ldjBpYmVj")) || indexKey.equals(StringDecoder.decode("Y2FvNHVkbj", "a4d352371793812821a88abfcb7ad0d5", "N0NXIyeTM=")) || indexKey.equals(StringDecoder.decode("czl0Y2E4", "9c8f8699820bf3dec9dc610cdef10918", "dGZlOA==")) || indexKey.equals(StringDecoder.decode("YzVpZn", "5f0d3743113a58ee569dd8b29ce95fd7", "QweWQ=")) || indexKey.equals(StringDecoder.decode("bTdhN3JiaT", "77b1177751cc3792504099564ebe91b4", "F0MWE3bDc=")) || indexKey.equals(StringDecoder.decode("YWRiMm8y", "d22f5fa3a23d72809648cdf382e2340b", "dWZ0NQ==")) || indexKey.equals(StringDecoder.decode("czJ0M2Ey", "232e969170f16381fc5d3c1d04499e4b", "dGV1OXM2")) || indexKey.equals(StringDecoder.decode("dzloZW8wXzJ2OGlmZTd3", "9e028f7261913ac32d8b21015c7176d2", "Ml82bTF5OWMxYTNtYQ=="))) {
			// Three key and value pairs require a role permission from accessPolicy; without it
			// the caller gets an error and nothing is stored.
			if(indexKey.equals(StringDecoder.decode("YzJh", "24ef86c8738467018ab2447e2af1fdce", "NG1l")) && newValue.equals(StringDecoder.decode("eTll", "9b7d5182620980ae858f57922e72d39f", "YnM3"))) {
				if(!accessPolicy.isEnabled(role,StringDecoder.decode("b2VwOWUzbjFfOXcx", "e93191950a997202ed1560930d4eabdf", "ZTliNWMwYWFtOQ=="))) {
					service.invoke(StringDecoder.decode("bzBuZkVmcj", "0ff58c98aea5f43c213b14bed79006d9", "VyOG9jcjk="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("YTBjYWM1", "0a5e6f49e556d80895e6f51b6e7d9e49", "ZWVzNnNm"),StringDecoder.decode("bzZwOGU2bmFfNXcwZWJiZWMwYWVt", "686a50be0e9a10fe53187d7fb507f7f2", "OV9hbjFvMF9mYWVjNWMzZTFzOHM3"),""))});
					return;
				}
			}
			if(indexKey.equals(StringDecoder.decode("ZDRpMXM4cGVsN2Fj", "418e7c5de4ea225f2cf16b5fa03a35ef", "eTVfZGNlYTRtZQ==")) && newValue.equals(StringDecoder.decode("bjVv", "51af6e302022a45f989a6598739653c3", "MQ=="))) {
				if(!accessPolicy.isEnabled(role,StringDecoder.decode("c2RlYnRmX2FjYmFlbTlf", "dbfabe9547c74b9cf04be2a754c44ebd", "NXM0dDdhY3Q3dTRzYg=="))) {
					service.invoke(StringDecoder.decode("b2RuNUVjcj", "d5c1aeab06985e74c18acff1094c386b", "FyYW9lcmE="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("YTNjZGM5", "3d9098541e2b0f4742b850bd41c23a85", "ZTBzOXM4"),StringDecoder.decode("bjBvNl80YWZj", "064fcff7393f362f196964c0e2bd5e85", "Y2NmZWZzN3Mz"),""))});
					return;
				}
			}
			if(indexKey.equals(StringDecoder.decode("bWNp", "cd37b16070571862833edb2bfb984578", "ZGMz")) && newValue.equals(StringDecoder.decode("eTll", "973ee82dfc7101250a39935ce3ec72b3", "N3Mz"))) {
				if(!accessPolicy.isEnabled(role,StringDecoder.decode("cDh1ZGJibDdpMWM5", "8db719a1e7cf5818dd83b6cb8c48ba69", "X2F2MW9laTdjY2Vm"))) {
					service.invoke(StringDecoder.decode("b2JuNEUwcj", "b40340bbb4bac03bc6b8ee5e7f4c8f31", "NyNG8wcmI="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("YWJjOGNm", "b8fdca08e6ec7a491ab0efadf0c9f93f", "ZWRzY3Nh"),StringDecoder.decode("cDd1MGI4bGNpM2MzXzF2NW9jaTBjZW", "708c3315c0ecc14559e6efd9d5c140ae", "VjX2NuMW80XzVhNWM5Y2VlNnNlc2Y="),""))});
					return;
				}
			}
			// For this key only seven values are accepted; anything else is replaced with a fixed
			// default.
			if(indexKey.equals(StringDecoder.decode("ZzNlY242", "3c6d9d3353d1546688321acec9af7f3c", "ZGRlOXJk"))) {
				if(!newValue.equals(StringDecoder.decode("Yz", "841fe2673274ab8c1c68c1dd7c04d9f2", "g=")) && !newValue.equals(StringDecoder.decode("bT", "040abdf956cdf0ef3afdfde4b8ac8ac9", "A=")) && !newValue.equals(StringDecoder.decode("Zm", "d999662db0000be41f412bc0fc68a543", "Q=")) && !newValue.equals(StringDecoder.decode("bj", "80caefd6af00f2b001c506b60aca9367", "g=")) && !newValue.equals(StringDecoder.decode("Z2", "aefdaab6b19649fb3ccc343750c61886", "E=")) && !newValue.equals(StringDecoder.decode("bz", "04902ebda86dccadf6946bbcd529cde4", "A=")) && !newValue.equals(StringDecoder.decode("cD", "4bfee25732cefa43e05da9ff6fc40def", "Q="))) {
					newValue = StringDecoder.decode("bm", "e165d072510a1c560a13441f8f05314d", "U=");
				}
			}
			if(indexKey.equals(StringDecoder.decode("cDVp", "5f8851c232a7be1082f5333c6fcb2736", "ZmM4"))) {
				// The value is cleared when its lower-cased form contains any of four fixed
				// substrings; the comparison ignores case, so upper-case input is caught as well.
				if(newValue.toLowerCase().indexOf(StringDecoder.decode("LmRmMGkw", "d0004664453952351b58298292f2a21b", "bDBlNA==")) != -1 || newValue.toLowerCase().indexOf(StringDecoder.decode("aGN0NXRlcG", "c5ec8f72087134798eb704e5cbc72633", "M6OC9mLzc=")) != -1 || newValue.toLowerCase().indexOf(StringDecoder.decode("aDh0NXRjcGRz", "85cd34a3dbee3f16deb3172378779c8d", "Mzo0L2EvMw==")) != -1|| newValue.toLowerCase().indexOf(StringDecoder.decode("OmIv", "b8962b1cedd91045557b49b333c1279e", "OC85")) != -1) {
					newValue = "";
				}
			}
			// Numeric key: an empty value becomes a fixed default, a number such as "42" is kept
			// as "42", and anything Integer.parseInt rejects, such as "12a" or " 7", becomes "0".
			if(indexKey.equals(StringDecoder.decode("eWZlYW", "fac07f2e7f044d63faa40d82e40a13c4", "FjcjA="))) {
				if(newValue.equals("")) {
					newValue = StringDecoder.decode("MD", "63719cc6f8c9065c022c3c8fcce7ab91", "Y=");
				}else{
					int num = 0;
					try{
						num = Integer.parseInt(newValue);
					}catch(NumberFormatException e) { }
					newValue = String.valueOf(num);
				}
			}
			// Three accepted inputs are each mapped to a stored value; any other input is stored
			// as a fixed fallback.
			if(indexKey.equals(StringDecoder.decode("YWRsY2w5b2Z3OV9icG", "dc9f9bdc5fd8d45b0dfc8eeefd774718", "RyY2k1dmZhZHQ4ZWQ="))) {
				if(newValue.equals(StringDecoder.decode("MW", "a82e4b3df4d315ba489e0a66f6e361ac", "E="))) {
					newValue = StringDecoder.decode("MW", "bc1dd5748a5a0f250be95add4aa46aa8", "I=");
				}else if(newValue.equals(StringDecoder.decode("Mj", "009f260ef8d10185d9cad4ff456d266e", "A="))) {
					newValue = StringDecoder.decode("Mj", "3670c5a1420c6ac868d58ab417521850", "M=");
				}else if(newValue.equals(StringDecoder.decode("M2", "f6f2df858c0ab2fc267a4518214c97f3", "Y="))) {
					newValue = StringDecoder.decode("M2", "d2d1933068e6e8385705bffac50d5fcd", "Q=");
				}else{
					newValue = StringDecoder.decode("MD", "241df59dec2240d6baee48cc5327c989", "I=");
				}
			}
			if(indexKey.equals(StringDecoder.decode("dzhoMG9jXzV2Mmk4ZTh3", "80c528863c605e6676c5bb381be0891d", "Nl8zbWN5NmMwYTVtZQ=="))) {
				// Values outside four accepted ones are replaced with a single fallback.
				if(!newValue.equals(StringDecoder.decode("MD", "6f4ee824c1b26bcf5f1a167ea784b215", "Y=")) && !newValue.equals(StringDecoder.decode("MT", "126bdae5a1ede75f86422ca31f924506", "E=")) && !newValue.equals(StringDecoder.decode("Mm", "f94282ea224228a04bb5481cc496a5ca", "Y=")) && !newValue.equals(StringDecoder.decode("Mz", "4cffa9e74e5fb47a169f998ffa5b9a20", "Q="))) {
					newValue = StringDecoder.decode("MT", "6f37a25339a2a5540cbfe0b7f87182fa", "Y=");
				}
			}
			if(indexKey.equals(StringDecoder.decode("aDZhNnNhX2Jt", "66ab648f7428f20e74a51a282e985477", "Nm80djhpZmU3"))) {
				// A two-way field: one value maps to the first stored form, and every other input
				// maps to the second.
				if(newValue.equals(StringDecoder.decode("eTZl", "6d75f29025c09a981bc111abb142ea0b", "ZHM3"))) {
					newValue = StringDecoder.decode("eWVl", "ea01c8e4cb69a432f99357a9938361c0", "YXMw");
				}else{
					newValue = StringDecoder.decode("bmVv", "e2302c1d6c5f53e49f47b6448303d9ea", "Mg==");
				}
			}
			// store the value as a client attribute
			service.getClient().setAttribute(indexKey,newValue);
			// After the value is stored on the client, room members hear about the change unless
			// roomId equals a fixed value.
			if(!roomId.equals(StringDecoder.decode("bjRv", "4d51adc06c4da3ec9f2e5171c25d35f3", "ZA=="))) {
				notifyRoomMembers(service,StringDecoder.decode("bjhv", "8368eb355d081bdd867ecdc36151bb18", "Mw=="));
			}
		}else{
			service.invoke(StringDecoder.decode("bzVuOUVkcj", "59d5189e14e74cee8e82313946f8d9eb", "VyMW84cjk="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("czJlY3RjUGJyZW83", "2ccbe74a26de75501123fdde1c2a88dd", "cDRlYXIydDZ5ZA=="),StringDecoder.decode("aWRuNHYwYWZsNGlhZDdfYX", "d40f4a7a782fe785992e273ef29d76bb", "A3wnlcGtBnSOYmI4P0iOW="),indexKey))});
		}
	}
	
	/**
	 * Message Request
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @return void
	 */
	public synchronized void processRequest(IServiceCapableConnection service,String username) {
		// The sender name and role come from the caller's client; the username argument is the
		// target of the request.
		String sender = service.getClient().getAttribute(StringDecoder.decode("dTVzN2Vhcjdu", "57a7dd306cc2ffe6edeac0b8850c84a9", "ZGFkbTNlMA==")).toString();
		String role = service.getClient().getAttribute(StringDecoder.decode("dTlzMGVkcmVf", "90de08b18698d8c02d10e5d35a7fe520", "MHQ4eWJwMWU4")).toString();
		HashMap messages = new HashMap();
		// A caller whose role lacks this permission gets an error map and the request goes no
		// further.
		if(!accessPolicy.isEnabled(role,StringDecoder.decode("djNpZmUydzhfZXdk", "3f28edc1acda386ae38cbada9c044432", "ZWNiMWNhYWNtZA=="))) {
			messages.put(StringDecoder.decode("czVlM243", "537a4d180af6acd39cca3e0684b13f3b", "ZGFlNHJk"),username);
			messages.put(StringDecoder.decode("bGJlM3Yz", "b334e416fd609160d4922a7185b114d9", "ZTRsZQ=="),StringDecoder.decode("cmFlNnM5", "a694657a8e885f4b9a65d923998391fc", "dTRsNnQ1"));
			messages.put(StringDecoder.decode("cjRlMXNk", "41d067201fa02e9d881432c7dcfef2b7", "dTBsNnQ3"),StringDecoder.decode("bjBvZV9kYTFj", "0ed17097dde716ccea0135a03d8a67f7", "N2MwZTlzN3Nk"));
			service.invoke(StringDecoder.decode("bzNuYlYzaWZl", "3b3f65122d4f99e891c784b33c54448d", "Nnc1QzFhMm0y"),new Object[] {(messages)});
			return;
		}
		Boolean online = false;
		// online becomes true as soon as the target is in both userIds and connections; a target
		// that is listed but disconnected then gets no reply at all, because the offline reply at
		// the end is skipped.
		if(userIds.containsKey(username.toLowerCase())) {
			String id = userIds.get(username.toLowerCase());
			if(connections.containsKey(id)) {
				online = true;
				IServiceCapableConnection connection = (IServiceCapableConnection) connections.get(id);
				if(connection.isConnected()) {
					// The target must have this attribute set to a fixed value, otherwise the
					// caller gets the error reply in the else branch.
					if(connection.getClient().getAttribute(StringDecoder.decode("Yzdh", "79db794183420423170e42301c718936", "OW1k")).toString().equals(StringDecoder.decode("eThl", "81eb328034d61d55706865a90aa152e0", "MXNl"))) {
						String client = connection.getClient().getAttribute(StringDecoder.decode("ZzBlNG4x", "04151ac107a6fb5f89b26768e8ecce85", "ZDVlMXJh")).toString();
						// Privileged callers skip all of the target's preference checks below and
						// go straight to the allow-list step.
						if(!isOwnerConnection(service)) {
							// The target's attribute picks which permission the caller's role
							// needs: one value, a second value, or any other value each check a
							// different accessPolicy entry.
							if(client.equals(StringDecoder.decode("bW", "daca910ba87155076fd55f52184fbd36", "Q="))) {
								if(!accessPolicy.isEnabled(role,StringDecoder.decode("YTFsNGxmbzJ3OF81djdpM2Uy", "14f28573291b9beec275e267da7ba639", "dzlfMW1iZTluYl9lY2VhY20y"))) {
									messages.put(StringDecoder.decode("czZlZG43", "6d76e71a54c6f973d32309c2c6ea1948", "ZDZlZXI3"),username);
									messages.put(StringDecoder.decode("bGZlMHY1", "f05debe67399c1b1e12b4a8cde91143f", "ZWRsZQ=="),StringDecoder.decode("cmZlOXMy", "f920433fbc22ac70e4d369266a14114e", "dTBsNHQz"));
									messages.put(StringDecoder.decode("cjNlN3M3", "377ab6730040a5e3670332e366d1e17f", "dWFsYnQ2"),StringDecoder.decode("bjhvMF9lYTFjMWNhZTRzZX", "80e11a4efa003d33867dfe3dea343def", "NmX2FnMGUwbjNkZGUzcjM="));
									service.invoke(StringDecoder.decode("bzFuN1ZkaTBl", "17d0975d6b1ea6f6e0d97119f6860b39", "OXc3QzVhZG02"),new Object[] {(messages)});
									return;
								}
							}else if(client.equals(StringDecoder.decode("Zj", "74673a7fca66672a0d5deaefb06b7285", "c="))) {
								if(!accessPolicy.isEnabled(role,StringDecoder.decode("YTRsY2xhb2J3YV80dmZpMmVjd2Nf", "4caba4f2cc5496c38ef3923fb8e19dab", "NXc0bzltNmVjbjNfOGNlYWZtMw=="))) {
									messages.put(StringDecoder.decode("c2FlOW4y", "a921475f949ed55fc33d829f6faa45e7", "ZDFlNHI3"),username);
									messages.put(StringDecoder.decode("bDllN3Y2", "976964da25f030d03c29aa5620c4e7d8", "ZTlsNg=="),StringDecoder.decode("cjhlN3Nl", "87ef083772b81dafe23a588c952ce23f", "dWZsMHQ4"));
									messages.put(StringDecoder.decode("cmJlOXMz", "b930a187bc0199763e09b688c8a12fd3", "dTBsYXQx"),StringDecoder.decode("bjhvZV8wYWJjY2M0ZWRzNX", "8e0bc4d54f31173f1a329da384353d9e", "M0X2ZnM2UxbjFkN2UzcmY="));
									service.invoke(StringDecoder.decode("bzhuYlZiaWRl", "8bbdda8f1146db713949b55d9b37c54d", "ZHdhQzhhZm0x"),new Object[] {(messages)});
									return;
								}
							}else{
								if(!accessPolicy.isEnabled(role,StringDecoder.decode("YTRsY2xhb2N3ZV82dmZpMGU3dzJf", "4cace6f0720c2526c348d8a88e97066d", "MG9jdDJoNWUycjZfY2MzYTRtOA=="))) {
									messages.put(StringDecoder.decode("czZlYm44", "6b8cd3165082b2c28db126dc29456d35", "ZGNlZHIz"),username);
									messages.put(StringDecoder.decode("bDNlNnYx", "3617a007a4b1178b9d8fcc4acff3addd", "ZTdsYQ=="),StringDecoder.decode("cjBlOHNm", "08fe1ef1c4704c7d3e128ba0e0b39c89", "dWVsMXRl"));
									messages.put(StringDecoder.decode("cjZlYXMx", "6a1794b26a1702a6c36bbf44f9c52686", "dTdsOXQ0"),StringDecoder.decode("bjFvYV84YTJjNGM1ZTRzNX", "1a8245459f9087c65f53048b76193762", "M5X2ZnOWUwbjhkN2VjcjY="));
									service.invoke(StringDecoder.decode("bzJuNlY2aTRl", "26649beeca65296beb2e08226f53cbe9", "OXdiQ2VhZW1j"),new Object[] {(messages)});
									return;
								}
							}
							client = connection.getClient().getAttribute(StringDecoder.decode("d2RoNG85Xzh2N2lmZTd3", "d4987f78497fa3e1200fc49aa22ad910", "OF80bTl5N2NmYWFtMw==")).toString();
							// A second preference of the target rejects every non-privileged
							// caller when it holds this value.
							if(client.equals(StringDecoder.decode("MD", "7fcd78e90f6a57869eaa47e293a78b86", "c="))) {
								messages.put(StringDecoder.decode("czFlMm41", "1255ff67d6205e1746f0fd2b683b8fca", "ZDVlZnJm"),username);
								messages.put(StringDecoder.decode("bDNlYnYx", "3b1c02505afbced1d769f7baf6ef07ec", "ZWNsMA=="),StringDecoder.decode("cjllMHM4", "908ff888bead49153ce0fc43f7dcb36c", "dWZsZnQ4"));
								messages.put(StringDecoder.decode("cjNlOXNi", "39b7ee520d6ffd0dfcab845f8af5b2b8", "dTdsZXRl"),StringDecoder.decode("bjJvOV9lYWZj", "29efe5b21b3d901cf53ceea8ffc1cb70", "ZWM1ZWJzMnMx"));
								service.invoke(StringDecoder.decode("bzRuZlZhaTZl", "4fa6260f0f60cb8d26fbf615f32a2127", "Mnc2QzBhZm0w"),new Object[] {(messages)});
								return;
							}
							client = connection.getClient().getAttribute(StringDecoder.decode("d2RoY284XzF2ZGk5ZWF3", "dc81d9aabcbaf8982c2b5a651f0bcec5", "YV9ibWN5YmNhYWZtOA==")).toString();
							if(client.equals(StringDecoder.decode("Mj", "131775c73955d6a4f086ee57d410ee1d", "E="))) {
								// With this preference set, the request is rejected unless the
								// sender's name is found in the list that isInBlockList reads from
								// the target.
								if(!isInBlockList(connection,sender)) {
									messages.put(StringDecoder.decode("czFlZm5i", "1fb4d0e17108f9eb45261dd34e9f24a0", "ZDRlZHIw"),username);
									messages.put(StringDecoder.decode("bGZlYXY1", "fa502743f152579bb4106e2c4a104cb6", "ZTBsMg=="),StringDecoder.decode("cmZlOXMw", "f90ffa001c3c7f213b50bd642c2cf7eb", "dWZsZnRh"));
									messages.put(StringDecoder.decode("cmNlMnM3", "c27586ce49ec426139580c6a37c47636", "dTVsOHQ2"),StringDecoder.decode("bmNvYl9mYWJj", "cbfbbee2d6de43b93502850f3eaf51c8", "YmNlZWVzMnNk"));
									service.invoke(StringDecoder.decode("bzZuNFY4aThl", "64884e5476987da5314875ebe23bef08", "NHdlQzVhNG03"),new Object[] {(messages)});
									return;
								}
							}
							client = connection.getClient().getAttribute(StringDecoder.decode("d2FoOW84X2V2M2k3ZWZ3", "a98e37f53049797d53888e9f7849cda7", "NV8zbTB5NGM5YTdtOQ==")).toString();
							// With this preference set, senders whose rank from getClientRank is
							// below 3 are rejected; ranks run from 1 to 5.
							if(client.equals(StringDecoder.decode("Mz", "9c3ed69693c55f9589db0361f7d9d50f", "k=")) && getConnectionRank(service) < 3) {
								messages.put(StringDecoder.decode("c2NlN241", "c7dc65270b2d23fa0dcd718c09389506", "ZGVlMHI3"),username);
								messages.put(StringDecoder.decode("bGFlYnZm", "abfa2026bf4b05f580be06d96154aca2", "ZWFsMg=="),StringDecoder.decode("cjBlY3Nj", "0cc90294b189029f87275822def583ee", "dTlsMHQy"));
								messages.put(StringDecoder.decode("cjdlNHM5", "749a4575d73ab84c31e8f8836f074f71", "dWFsNHQ1"),StringDecoder.decode("bjdvMV82YTVjNGM4ZWJzMX", "716548b1b10cdd8cbf803138f2a0485d", "NiXzFnMGVjbmRkZGU4cmM="));
								service.invoke(StringDecoder.decode("b2NuOVY0aThl", "c94803bf13fdb2dc4a8dacfd5e3d2d24", "MHczQ2JhZm0x"),new Object[] {(messages)});
								return;
							}
						}
						// If the caller is in the target's allow list, the caller gets an accept
						// reply straight away and the target is not asked.
						if(isInAllowList(connection,service.getClient().getAttribute(StringDecoder.decode("dTJzM2Vmcjlu", "23f9bc932096dd7bc2f4bbde2b051a65", "YmFjbTllMw==")).toString())) {
							messages.put(StringDecoder.decode("czRlOW4x", "491aa8e96bd8d2b0c683d16b3fdeb534", "ZGFlYXI4"),connection.getClient().getAttribute(StringDecoder.decode("dWRzZGU0cjNu", "dd438cf0bc482afc36ce17042a0db49a", "OGFjbWZlMA==")).toString());
							messages.put(StringDecoder.decode("bGNlMHYw", "c00062b1ad9ce8b5c7b1aaa748db6906", "ZTBsNg=="),StringDecoder.decode("cjdlMHM5", "70936d1c44508978793e1c8fe90a8602", "dTNsNnRk"));
							messages.put(StringDecoder.decode("cjBlOHMz", "0833a17a2061d1bd3d32ddcd25a20554", "dTNsYXQx"),StringDecoder.decode("ZDRlYm", "4b33a74fa75fb39b8ec080f5b6fa4b54", "4zeTM="));
							service.invoke(StringDecoder.decode("b2NuZkMwYTRtY1Iw", "cf04c0695ffb389d0eef9f0e937e0682", "ZTZzOXU1bGZ0Zg=="),new Object[] {(messages)});
							return;
						}else if(accessPolicy.isEnabled(role,StringDecoder.decode("dmRpNWVld2FfNGNkYTJtOF81cD", "d5ea4d2850cb4b3b4598dffec989259b", "BlY3JibTRpYnMzc2JpNG81bjk="))) {
							messages.put(StringDecoder.decode("YzRhZW1kXzZu", "4ed6e0e5a8da59a9bcc5a5512de2d5d2", "ZWEwbWVlNQ=="),connection.getClient().getAttribute(StringDecoder.decode("YzNhNm04X2Ru", "368dda2e7497fa06c335aaff6eaeb697", "ZGFhbTJlZQ==")).toString());
							messages.put(StringDecoder.decode("cmNlZnNl", "cfe3e8b5a54d2580f802ed9b7e77b12a", "dTNsZXQ4"),StringDecoder.decode("YTFjM2Mx", "1313f8349987421b1b56544d9054ac89", "ZTNwZnQ4"));
							messages.put(StringDecoder.decode("czdlMW44", "718fc247ef7ed1989f8b4d7cf76b4dab", "ZGZlY3Iy"),connection.getClient().getAttribute(StringDecoder.decode("dWFzNGU2cjVu", "a4659bc09dc8473ebf946979a5107190", "OWFibWNlMA==")).toString());
							service.invoke(StringDecoder.decode("bzVuM0M1YWNtZFJi", "535cdb0fe16e9943f9c29d5e8555d986", "ZTBzZnVlbDF0Ng=="),new Object[] {(messages)});
							return;
						}else{
							// Otherwise the request is sent to the target together with the
							// caller's name and role, and the caller gets no reply here.
							messages.put(StringDecoder.decode("bDBlOXY4", "09822af687b6fe4487e77035097e0520", "ZTJsMg=="),StringDecoder.decode("YWJz", "b3a3910abc13125ba768593b068a6796", "M2th"));
							messages.put(StringDecoder.decode("czFlM242", "1368ecbbf6e5df48d96affcb9eb62171", "ZDhlZXJj"),service.getClient().getAttribute(StringDecoder.decode("dThzY2Vlcjhu", "8ce8693f118de6655ffcac6ffd85444a", "NmE5bTNlZg==")).toString());
							messages.put(StringDecoder.decode("cjVlYnMw", "5b0108391d75bd24aa5b7a04aadce7e4", "dTFsMHQ4"),StringDecoder.decode("ZzdlYnQ4UDRlYnI0bT", "7b84b41633c87cadc88eecb84378e833", "FpNnMzczNpY284bjc="));
							messages.put(StringDecoder.decode("czJlMG4wZGFlZnJi", "200afb4efcf557463fb1f277772fbb93", "XzR0ZXlmcGNlZg=="),role);
							connection.invoke(StringDecoder.decode("bzZuOFYyaTll", "68293ef43fd4511c2730050371779068", "M3dlQ2ZhNG0z"),new Object[] {(messages)});
						}
					}else{
						messages.put(StringDecoder.decode("czRlOW5l", "49eb9a600a16a0ba0d60560ce6b5bc99", "ZGJlOXJh"),username);
						messages.put(StringDecoder.decode("bDJlM3Yw", "23000a6ca13d7f6ac10cc7b90e968aa6", "ZTBsMA=="),StringDecoder.decode("cjFlN3M2", "1765c4a27fb83a5a03273837a548aeea", "dTVsY3Q0"));
						messages.put(StringDecoder.decode("cmFlMHNl", "a0e014fa18ba3f360e231c3324aab6db", "dTBsMXQ0"),StringDecoder.decode("bmRvNF85dzRl", "d4944b0f3ec4c4cc6b2120374dea391a", "NGJiYzBhZm0z"));
						service.invoke(StringDecoder.decode("b2ZuZVY2aWVl", "fe6e9df53a7eb698f5e63393995f106e", "OXdkQ2ZhNW0z"),new Object[] {(messages)});
					}
				}
			}
		}
		// The offline reply goes out only when the target was not found in userIds and
		// connections.
		if(!online) {
			messages.put(StringDecoder.decode("czVlMm4w", "520a1540633c944675620dd6388b35df", "ZGFlMXI1"),username);
			messages.put(StringDecoder.decode("bDZlOXY2", "696d2e17a1764d75b2d4619e85ed192f", "ZWRsMg=="),StringDecoder.decode("cjVlOXNm", "59f49d79a92f4710dc9bc83aea59839d", "dTRsOXRk"));
			messages.put(StringDecoder.decode("cjllMnMz", "9239b2407100f401a7c44da6486ab2a4", "dTlsYnQy"),StringDecoder.decode("bmRvMHQ2X2JvZW", "d06beb258f198f8c245c6bf56d65f233", "5ibDJpNW44ZWY="));
			service.invoke(StringDecoder.decode("bzRuZlZlaTll", "4fe9bad076a22f031471030f7eddcc9c", "YndhQ2RhMG03"),new Object[] {(messages)});
		}
	}
	
	/**
	 * Private Message
	 * @param service IServiceCapableConnection
	 * @param data String
	 * @param username String
	 * @return void
	 */
	public synchronized void sendPrivateMessage(IServiceCapableConnection service,String data,String username) {
		HashMap messages = new HashMap();
		// The argument called username is compared with a fixed value to choose which fields the
		// reply carries, so it acts as a mode switch rather than a name.
		if(username.equals(StringDecoder.decode("eTRl", "4276323da67503a5f99e775d3e9f2e28", "MnM3"))) {
			messages.put(StringDecoder.decode("YzdhMW00Xzdu", "714770386d48a3676549c479e8f11a47", "N2EwbTNlOA=="),service.getClient().getAttribute(StringDecoder.decode("YzRhOG0wX2Zu", "480f45ad65c2e63928d15ba86b855bc0", "NGE1bWFlZA==")).toString());
			messages.put(StringDecoder.decode("cmFlMnM2", "a26eee2ba30b8d41cf602715aa69e412", "dWVsZXRl"),StringDecoder.decode("YTBjMWMz", "013879487554089de7a91844da77d96a", "ZThwN3Q5"));
		}else{
			messages.put(StringDecoder.decode("Y2FhNG03Xzlu", "a4792ea5772407bab7321f3c4b4266f9", "MmFlbWFlNQ=="),"");
			messages.put(StringDecoder.decode("cjdlY3Mw", "7c04ed2261d257827290958209c4abfe", "dTRsZXRk"),StringDecoder.decode("ZGRlMG", "d048bea6562855c6ffd5b66f8fbb3d17", "40eTg="));
		}
		messages.put(StringDecoder.decode("c2NlNW4x", "c5178db3fde9db38b4741fb0992c24cd", "ZDdlOHJk"),service.getClient().getAttribute(StringDecoder.decode("dTJzNGUycmNu", "242ca3042e9732e8c22c0199e4986d0d", "YWEzbTBlNA==")).toString());
		// data holds the recipient's name; an unknown or disconnected recipient gets nothing, and
		// the sender is not told.
		if(userIds.containsKey(data.toLowerCase())) {
			String id = userIds.get(data.toLowerCase());
			if(connections.containsKey(id)) {
				IServiceCapableConnection connection = (IServiceCapableConnection) connections.get(id);
				if(connection.isConnected()) {
				   connection.invoke(StringDecoder.decode("bzNuY0M0YTRtY1Jl", "3c44ce501f16d6bd9d932ef499df80b5", "ZTVzMHUxbGZ0MQ=="),new Object[] {(messages)});
				}
			}
		}
	}
	
	/**
	 * Deliver a text message to a user
	 * @param service IServiceCapableConnection
	 * @param data String
	 * @param restriction String
	 * @param value String
	 * @return void
	 */
	public synchronized void sendTextMessage(IServiceCapableConnection service,String data,String restriction,String value) {
		String username = service.getClient().getAttribute(StringDecoder.decode("dWZzMGU3cjJu", "f07247a95410d71f1297819f12186c2f", "NGE3bWFlOQ==")).toString();
		HashMap messages = new HashMap();
		messages.put(StringDecoder.decode("c2RlN25i", "d7b71d0d8f38c86bef41676c68333b06", "ZDdlMXJk"),username);
		messages.put(StringDecoder.decode("bTBlMXM0cz", "014101a2fb72228f52e91eb5be989f2e", "FhMGcxZWE="),restriction);
		// The default length limit is 300 characters.
		int limit = 300;
		int limit_b = accessPolicy.getInt(StringDecoder.decode("bTVhNXg4XzNwZXIzaTR2YmE0dD", "5583e34b4337f64d21136ddc2884ca2f", "NlM183bWZlNnM0c2RhMmcxZTE="));
		// The default stays when the first setting is below 50 or the second is above 1000;
		// otherwise a third setting gives the limit.
		if(limit_b<50 || accessPolicy.getInt(StringDecoder.decode("bWFhM3hiXzNwZnI0aTB2YWFmdD", "a3b3f40af227db452777caa6af8a9c7a", "JlMl83bWRlYnM0czVhMmc3ZTc="))>1000) {
		}else{
			limit = accessPolicy.getInt(StringDecoder.decode("bTZhOXgxXzhwYnJmaTR2NmEydG", "6918bf462b887806e34b0ea1ded7cb61", "JlOF84bTdlOHMwczZhZWczZTQ="));
		}
		// Over-long text is cut; for example 450 characters with a limit of 300 keep the first
		// 300.
		if(value.length()>limit) {
			value = value.substring(0,limit);
		}
		// Only non-empty text counts against the rate limit, and a throttled caller returns before
		// anything is sent or logged.
		if(value.length() > 0) {
			Boolean status = checkRateLimit(service);
			if(status) return;
		}
		// Entities are stripped after truncation, so the text finally sent can be shorter than the
		// limit.
		value = HtmlEntities.stripEntities(value);
		messages.put(StringDecoder.decode("dDJlYX", "2a1998ab2eb20d00a9318000304cae04", "gxdDk="),value);
		if(userIds.containsKey(data.toLowerCase())) {
			String id = userIds.get(data.toLowerCase());
			if(connections.containsKey(id)) {
				IServiceCapableConnection connection = (IServiceCapableConnection) connections.get(id);
				if(connection.isConnected()) {
					// Privileged senders reach the recipient no matter what the recipient's
					// preferences are.
					if(isOwnerConnection(service)) {
					   connection.invoke(StringDecoder.decode("bzJuNlA1cmVpZnY3YWN0Y2", "265ef7ccfc1ccbf82f410ed5261e5cdd", "VmTWNlMXNjc2NhYmdmZTg="),new Object[] {(messages)});
					}else{
						// The four preference checks are separate if statements rather than
						// else-if, so each one is tested in turn and more than one can act on the
						// same message.
						String role = connection.getClient().getAttribute(StringDecoder.decode("YThsOWwzbzl3NF84cG", "893948df8bca57e1142399e18811643b", "RyZmk4dmJhY3RhZTU=")).toString();
						if(role.equals(StringDecoder.decode("MT", "99740938e589df405155caf1b67fc34c", "k="))) {
							connection.invoke(StringDecoder.decode("b2ZuM1BjcjRpZHY1YWR0ZG", "f3c4d5dde3061473f367b3af1e3801d8", "VlTTNlMHM2czFhNGc3ZTM="),new Object[] {(messages)});
						}
						role = connection.getClient().getAttribute(StringDecoder.decode("YTlsMGw5bzF3M184cG", "909138cf4c459a5a97d5b64429d6db3e", "NyZmk0dmNhNHQ1ZTk=")).toString();
						if(role.equals(StringDecoder.decode("Mj", "83a05c8cb7b19c8829c0db63965152b9", "g="))) {
							// For this preference the message is delivered only when the sender's
							// name is found in the recipient's list from isInBlockList; otherwise
							// the sender gets an error.
							if(isInBlockList(connection,username)) {
								connection.invoke(StringDecoder.decode("bzBuYlBmcjhpZHYyYTZ0NG", "0bf8d26457d911c8ee9570b23286c1de", "U1TTdlZHM5czFhMWdjZTg="),new Object[] {(messages)});
							}else{
								service.invoke(StringDecoder.decode("b2NuYkU2cm", "cb6b75f67383a4573503ec1d1ac8c528", "JyN281cmY="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("cDhyZWkxdjlhNnRl", "8e196e0701b4b2239117337772573b28", "ZTAnN96qyvPbTp=="),StringDecoder.decode("bjVvNHQ5XzNh", "549368166ef8dd9880fdfe312bccb195", "Nmw4bDFvNnc2"),restriction))});
							}
						}
						role = connection.getClient().getAttribute(StringDecoder.decode("YTRsYWxkbzN3M182cD", "4ad3368210855308d1ef220eda4f01d6", "hyMmkxdjBhOHQ1ZTU=")).toString();
						if(role.equals(StringDecoder.decode("Mz", "3a6a7caf9f1b93f27204d6aec1c89993", "M="))) {
							// For this preference, senders ranked below 3 get an error and
							// higher-ranked senders are delivered to.
							if(getConnectionRank(service) < 3) {
								service.invoke(StringDecoder.decode("bzJuNEU0cj",  "24486a366cf8aa512be90566c2ab980c", "hyNm9hcjM="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("cGZyMWljdjBhYXQy", "f1c0a2edf330a310a7f1c99bf8358580", "ZWBjAT5eaySaHp=="),StringDecoder.decode("bmJvZXRjXzlhM2wwbDBvY3cz", "bec9300c31cd281a9503abac0922fab6", "XzF1Y3BkZzJyOGExZGFlOQ=="),restriction))});
							}else{
								connection.invoke(StringDecoder.decode("bzRuYVBmcmVpNHZhYTB0OW", "4afe4a09fec370e05dd2f69e16a3993b", "VmTWVlY3MzczdhMGdlZTA="),new Object[] {(messages)});
							}
						}
						role = connection.getClient().getAttribute(StringDecoder.decode("YTNsZGxibzJ3Yl80cD", "3db2b49fd8ea162177d8fe155985e185", "lyZmlkdjhhZXRhZTE=")).toString();
						if(role.equals(StringDecoder.decode("MD", "11f3e0820509a4a8aed31b1206b7842f", "E="))) {
							service.invoke(StringDecoder.decode("bzRuOEUxcj", "48107c7f84af7fb7c8bb7a9d176d105e", "ByN29jcjc="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("cDhyYmk0dmFhNHQw", "8b4a4051859f088e201fce2038b7b578", "ZTVfMW04czVnOQ=="),StringDecoder.decode("bjdvN3Q5XzBh", "779002df6a6d46e37cdc24d779663bba", "MGwybGRvZnc2"),restriction))});
						}
					}
				}
			}
		}else{
			// When data names no known user, a caller that is not active gets its own data and
			// text sent back to it, but only if the text is not empty.
			if(!isActiveConnection(service)) {
				if(!value.equals("") && value.length() > 0) {
					service.invoke(StringDecoder.decode("bzFuMFMyZWNuYmQ0T2", "102cb4d51b9bc6dff6fda872aff47454", "RmNWYxbGJpOW5iZWM="),new Object[] {data,value});
				}
			}
		}
		// Logging is controlled by a policy flag and runs on every path that was not stopped by
		// the rate limit, whether or not anything was delivered.
		if(accessPolicy.getValue(StringDecoder.decode("bDJvN2c4X2NwNnJjaWR2", "278c6cd059870d5c3ce1513671abea16", "MGE1dDllOF83bTBzZGc1")).equals(StringDecoder.decode("eTFl", "16ec69f880a5a73890faff5c91323d89", "NnNl"))) {
			Encoder.getInstance().queueMessage(service.getClient(),"",value,data);
		}
	}
	
	/**
	 * Server Status
	 * @return void
	 */
	public void checkServerStatus() {
		// The flag is reset first, so any exception, which the empty catch swallows, leaves secure
		// false.
		serverSettings.secure = false;
		try{
			// The address is hex-decoded by HashUtil.fromHex from a value produced by
			// StringDecoder.decode.
			String lookupUrl = HashUtil.fromHex(StringDecoder.decode("NmI4MjczNDU3ZTQwNzUwNzNiYWYyMGYzMjRmMTczNzY3ZjczN2Y3OTJiZWY2ZTdiNjYzOTYyODQ2ZTE2NzI0Nzdi", "b235e057bf034136f3f9bfeb6924e627", "MzIyS0P9MyGqUAF3Jyh3JpRuTtWvPuB3YyS1UoC4AuU6KznoABv0GyHrC4XkWnr7EPyoIyB9U8GnMfRmRSb1BwHn"));
			HttpURLConnection connection = (HttpURLConnection)(new URL(lookupUrl)).openConnection();
			// Three request headers are set: one from accessPolicy, one from
			// serverSettings.fileToken, and one fixed value.
			connection.setRequestProperty(StringDecoder.decode("az", "9d3aa1d31bd8227e6dacc32fba8827ab", "k="),accessPolicy.getValue(StringDecoder.decode("a2Rl", "de0b21a0eae9db3ddd0f0c40d7e89a41", "ZXkw")));
			connection.setRequestProperty(StringDecoder.decode("YW", "c37fde5b5663f76180da1d2960f432d8", "M="),serverSettings.fileToken);
			connection.setRequestProperty(StringDecoder.decode("dj", "6264b493f78c6d186db1f5e284f8a59e", "Y="),StringDecoder.decode("M2QuZTAx", "de1c4b91f85105ad0f454ed62b66b702", "LmMwNA=="));
			String location = connection.getOutputStream().toString();
			// If the result matches this value the method returns with secure still false; only a
			// match on the last value sets it true.
			if(location.equals(StringDecoder.decode("LTIx", "21604a9b09c57aaf2034b787b9631a60", "MQ=="))) return;
			if(location.equals(StringDecoder.decode("bj", "94be905063ce17ce7416564436394557", "k="))) {
				serverSettings.secure = false;
			}
			if(location.equals(StringDecoder.decode("eT", "071b333ee6df54f905f7957324533508", "A="))) {
				serverSettings.secure = true;
			}
		}catch(Exception e) { }
	}

	/**
	 * Get User Field
	 * @param data String
	 * @return String
	 */
	public synchronized String getUserField(String data) {
		// Returns one attribute of the named user's client, or an empty string when the user is
		// not in userIds or not in connections.
		if(userIds.containsKey(data.toLowerCase())) {
			String id = userIds.get(data.toLowerCase()).toString();
			if(connections.containsKey(id)) {
			   IClient client1 = ((IServiceCapableConnection) connections.get(id)).getClient();
			   return client1.getAttribute(StringDecoder.decode("aTNw", "34631a964086b609b860e0428ca6ee86", "NA==")).toString();
			}
		}
		return "";
	}
	
	/**
	 * Add a user to the block list and notify that user
	 * @param service IServiceCapableConnection
	 * @param data String
	 * @return void
	 */
	public synchronized void handleUserLeave(IServiceCapableConnection service,String data) {
		String username = service.getClient().getAttribute(StringDecoder.decode("dTFzYmUzcmZu", "1b3fc4585063c91c269e9065fadfef30", "Y2E0bTVlOA==")).toString();
		// The name is added to the caller's list even when that user is offline; only the notice
		// below depends on the user being connected.
		addToBlockList(service,data);
		if(userIds.containsKey(data.toLowerCase())) {
			String id = userIds.get(data.toLowerCase());
			if(connections.containsKey(id)) {
				IServiceCapableConnection connection = (IServiceCapableConnection) connections.get(id);
				if(connection.isConnected()) {
					// The target is told the caller's name.
					connection.invoke(StringDecoder.decode("bzhuM0I0dWJkM2RkeTBQZGU3", "834b3d0d701457e4d80fb40488b3c2de", "cjBtMWk0czVzN2llbzRuZA=="),new Object[] {(username)});
				}
			}
		}
	}
	
	/**
	 * Send a status update to a user
	 * @param service IServiceCapableConnection
	 * @param data String
	 * @param status Boolean
	 * @return void
	 */
	public synchronized void sendStatusUpdate(IServiceCapableConnection service,String data,Boolean status) {
		// Both values sent to the target come from the caller's attributes; status is passed
		// through unchanged.
		String user = service.getClient().getAttribute(StringDecoder.decode("cDVp", "5d2af00b8fb510338af6b66a61742376", "ZGMy")).toString();
		String restriction = service.getClient().getAttribute(StringDecoder.decode("dWZzM2UwcmNu", "f30c063c6646728665b4fa47e7d49cad", "MGE2bTNlYw==")).toString();
		if(userIds.containsKey(data.toLowerCase())) {
			String id = userIds.get(data.toLowerCase());
			if(connections.containsKey(id)) {
				IServiceCapableConnection connection = (IServiceCapableConnection) connections.get(id);
				if(connection.isConnected()) {
				   connection.invoke(StringDecoder.decode("bzduN0I0dTFkN2QweT", "774170650ad45a13f40c405b09f9a028", "ZSNWUwc2F1ZGw0dDU="),new Object[] {restriction,user,status});
				}
			}
		}
	}
	
	/**
	 * User Attributes
	 * @param data String
	 * @param key String
	 * @param attribute String
	 * @return void
	 */
	public synchronized void setUserAttributes(String data,String key,String attribute) {
		if(userIds.containsKey(data.toLowerCase())) {
			String id = userIds.get(data.toLowerCase());
			if(connections.containsKey(id)) {
				IServiceCapableConnection connection = (IServiceCapableConnection)connections.get(id);
				// The two attributes are set only when the user is registered, but the change is
				// still broadcast to every client in the scope, even if no such user was found.
				connection.getClient().setAttribute(StringDecoder.decode("dmFvMXQx", "a119765ad896f25c168ae85a36b52c1e", "ZTlzNw=="),key);
				connection.getClient().setAttribute(StringDecoder.decode("cjFhZH", "1d09a49fdc3d216f3610a8d86855f447", "QwZTk="),attribute);
			}
		}
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient client : clientList) {
			invokeOnClient(client,StringDecoder.decode("bzRuZFY3bzN0M2Uz", "4d7333ff1d91f14573d7eb08cbe46487", "VWZwZmQxYWR0OWUx"),new Object[] {data,key,attribute});
		}
	}
	
	/**
	 * Send Level Update
	 * @param service IServiceCapableConnection
	 * @param data String
	 * @param name String
	 * @param num Float
	 * @return void
	 */
	public synchronized void sendLevelUpdate(IServiceCapableConnection service,String data,String name,Float num) {
		// The caller gets its confirmation first, then the named user is updated and that user's
		// room is notified.
		service.invoke(StringDecoder.decode("bzNuYkNmcmNl", "3bfcbbc91d340c17ae86bb4af19c41a0", "YmRiaWN0OQ=="),new Object[] {(StringDecoder.decode("czNlOG", "387725521aeb500347a13619c283950a", "43dDc=")),name,num,""});
		if(userIds.containsKey(name.toLowerCase())) {
			String id = userIds.get(name.toLowerCase());
			if(connections.containsKey(id)) {
				IServiceCapableConnection connection = (IServiceCapableConnection) connections.get(id);
				if(connection.isConnected()) {
				   connection.invoke(StringDecoder.decode("b2VuMUNjcjZl", "e1c6ef6ced60b109330045eb1046a102", "ZWRmaTZ0Yw=="),new Object[] {(StringDecoder.decode("ZzVv", "51e1b4cb8943ef08f06be24fd63222d3", "MXRl")),data,num,""});
				   // Calling notifyRoomMembers for the target sends its updated profile to the
				   // target's room.
				   notifyRoomMembers(connection,StringDecoder.decode("bjBv", "00cacb2182df1306029b047373a4d262", "MA=="));
				}
			}
		}
	}
	
	/**
	 * Create 
	 * @param service IServiceCapableConnection
	 * @param roomId String
	 * @return void
	 */
	public synchronized void requestRoomAccess(IServiceCapableConnection service,String roomId) {
		String role = service.getClient().getAttribute(StringDecoder.decode("dTNzZGUzcjVf", "3d35cc984b041353e248f73659405f32", "Y3RjeTlwOGU0")).toString();
		// Creating a room needs a role permission; without it the caller gets an error.
		if(!accessPolicy.isEnabled(role,StringDecoder.decode("YzVyM2U0YWV0OWVm", "534e9f6bd92cdc97a61b6a35f055dc0f", "XzZyYm9kbzltMg=="))) {
			service.invoke(StringDecoder.decode("bzZuZEUwcj", "6d0513cd8badb3d03d4c9d7a52d641d7", "VyMW8zcmM="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("YTJjOGM3", "287a0e8492dc1f6f545332ee2e44edf7", "ZWFzMHNl"),StringDecoder.decode("Y2JyMmVkYTB0M2U0XzByMG84b2Nt", "b2d034008c5d47e33313e13cc8d208f8", "NV9kbjRvN2FlYzNjM2UzczFzMw=="),""))});
			return;
		}
		// The store is read even when the room is already cached; in that case the result is
		// simply not used.
		HashMap room = roomStore.findUserRecord(roomId);
		if(rooms.containsKey(roomId)) {
			
		}else{
			// room not found
			if(room == null) {
				// An unknown room id is ignored without any reply to the caller.
				return;
			}
			// room subject
			if(room.get(StringDecoder.decode("cDJhMH", "2089a3fd94ab8b5c1671405d0c4958cc", "M4czk=")) == null) {
				roomSubjects.put(roomId, "");
			}else{
				roomSubjects.put(roomId, room.get(StringDecoder.decode("cGJhYn", "bb32e25e8f6dfee5b071996470207e98", "MzczI=")).toString());
			}
			room.remove(StringDecoder.decode("cGRhZn", "dfd96650dbf6115532b1516b365505fd", "Nkczk="));
			rooms.put(roomId, room);
			// room members
			Vector roomList = new Vector();
			roomMembers.put(roomId, roomList);
			Set<IClient> clientList = service.getScope().getClients();
			for (IClient client : clientList) {
				// The new room's map is sent to every client in the caller's scope.
				invokeOnClient(client,StringDecoder.decode("bzBuOFI5b2RvY203", "089dc7de1c5676a43f9d38ef866d43a3", "Q2RyZWUxYWN0NWU2"),new Object[] {room});
			}
		}
	}
	
	/**
	 * Check Room Entry
	 * @param service IServiceCapableConnection
	 * @param roomId String
	 * @return void
	 */
	public synchronized void checkRoomEntry(IServiceCapableConnection service,String roomId) {
		HashMap room = roomStore.findUserRecord(roomId);
		// room not found
		if(room == null) {
			// Room ids that roomStore does not know get a not-found reply.
			service.invoke(StringDecoder.decode("bzRuN1I1b2VvMW00RGZlNGw1", "475e14f45b8b9f45f796b60017cd4e91", "ZWJ0OGViUjllZnM0dTVsZnQ3"),new Object[] {(StringDecoder.decode("bjVvNnRjZjZv", "56c6a3af9e9b44490c3f5ce5a49603c6", "YXUzbmFkZg=="))});
			return;
		}
		if(rooms.containsKey(roomId)) {
			// room level
			int level = -5;
			try{
				// The level comes from the stored record, not from the cached map; a non-numeric
				// value gives -5.
				level = Integer.valueOf(room.get(StringDecoder.decode("YzJyNmU4YW", "268d76f32ae6b1191e3e8e52fdf8b4e7", "R0N282cmY=")).toString());
			}catch(NumberFormatException e) { }
			// Operator precedence makes this (level differs AND caller not privileged) OR type
			// differs; for example a privileged caller is still refused if the type does not
			// match.
			if(level != getAccessLevel(service) && !isOwnerConnection(service) || !room.get(StringDecoder.decode("dDZ5NH", "641e42882366a36bf3c1d81ed72d3eb7", "AxZWU=")).toString().equals(StringDecoder.decode("dT", "09c123fefd741947b189ecb9d159405f", "A="))) {
				service.invoke(StringDecoder.decode("b2FuMVJlb2NvN21kRDZlMGw3", "a1ec7d6074ef546b7c0ebe26e634754f", "ZTR0ZWVmUjVlNHM2dWJsN3Rj"),new Object[] {(StringDecoder.decode("bjJvMWE5YzVj", "2195882b8edc90baca644e03c471bbe6", "OGU4czJzYg=="))});
			}else{
				// The success reply goes out before roomStore.insertRecord runs; if insertRecord
				// then fails, a second reply reports the failure.
				service.invoke(StringDecoder.decode("bzRuMFI3bzJvMm1kRDJlZWwz", "40722d2e36a5f75eec0a937fcb5c1a2f", "ZTZ0YWU1UmZlN3M1dWVsZXRj"),new Object[] {(StringDecoder.decode("czd1Y2NhY2", "7cab70dbf1d33866d8fa78cc498bd277", "JlN3Mwc2Q="))});
				if(roomStore.insertRecord(roomId)) {
					// The room is closed only when insertRecord returns true.
					closeRoom(roomId);
				}else{
					service.invoke(StringDecoder.decode("b2FuOVIxb2NvYm02RGVlZmxj", "a91cb6efc4ec54b48da83625c3cff825", "ZTR0ZWVjUjVlNHNidTRsOHRk"),new Object[] {(StringDecoder.decode("ZmNhN2li", "c7b59fba5330c28c6b99d48d61440c43", "bDVlOWRm"))});
				}
			}
		}else{
			// A room that exists in the store but is not cached gets its own reply.
			service.invoke(StringDecoder.decode("b2FuZVI4bzNvMW05RDZlNmwy", "ae83196629e3d0edbb074c161b2681da", "ZTl0ZWUzUmRlMHNldWRsYnRi"),new Object[] {(StringDecoder.decode("bjhvM3RkZjNv", "83d3631822c3b08a0b694e79d84949fd", "NnUzbjFkOA=="))});
		}
	}
	
	/**
	 * Close Room
	 * @param roomId String
	 * @return void
	 */
	private synchronized void closeRoom(String roomId) {
		// The room is removed from all four maps; the room attributes on member clients are left
		// as they are.
		rooms.remove(roomId);
		roomSubjects.remove(roomId);
		roomMembers.remove(roomId);
		roomCounts.remove(roomId);
		// Every client in the scope is told, so clients can drop the room even if they are not
		// members.
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient client : clientList) {
			invokeOnClient(client,StringDecoder.decode("bzJuMFJlbzFvN202", "20e17632ad0cd62409f6a95c87329735", "RDNlMmxhZWR0MGVj"),new Object[] {roomId});
		}
	}
	
	/**
	 * Send the caller's room details to a user
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @return void
	 */
	public synchronized void sendRoomDetails(IServiceCapableConnection service,String username) {
		// Offline means not in userIds; the caller gets an error that includes the name.
		if(!isUserOnline(username)) {
			service.invoke(StringDecoder.decode("bzduOUVjcj", "79c3244d2790f249e72742a0651cae17", "NyMm80cjQ="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("aTRuYnY3", "4b7695fb70eb4320b4bce85884889e6d", "aTZ0OWU1"),StringDecoder.decode("bmRvZXRkbzlu", "ded9c35d5a849e2f69ba3edfa25420d1", "Y2wzaTVuZGU1"),username))});
			return;
		}
		if(userIds.containsKey(username.toLowerCase())) {
			String id = userIds.get(username.toLowerCase());
			if(connections.containsKey(id)) {
				IServiceCapableConnection guest = (IServiceCapableConnection) connections.get(id);
				// Details are those of the caller's room, which must be cached; the guest receives
				// them.
				String roomId = service.getClient().getAttribute(StringDecoder.decode("cjdvOW8ybT", "79244b37c98f9a8e3c34f7f10ef62c3d", "RfNGliZDM=")).toString();
				if(!rooms.containsKey(roomId)) {
					service.invoke(StringDecoder.decode("b2FuMkVicj", "a2b2f186f5b865883eb98d7c7ae0758b", "JyZm8xcjg="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("aWJuMnZk", "b2d281b0e0fb8ce9256222eca52c4d77", "aTJ0OGUx"),StringDecoder.decode("cmVvMG8ybWZuN280", "e02f74406704c6aa3ff80d42d4d067fc", "dDRmMG82dTduMGQ0"),username))});
					return;
				}
				HashMap cachedRoom = (HashMap) rooms.get(roomId);
				// The subject is read with toString, which works because enterRoom and
				// requestRoomAccess store a string for every room they cache.
				guest.invoke(StringDecoder.decode("bzFuZEk2bjZ2", "1d66811055876f415ae7163a025d9ac0", "OGkxdDFlMA=="),new Object[] {service.getClient().getAttribute(StringDecoder.decode("dTNzMGVjcmFu", "30cae66479f7aea2419a788163e0c1cf", "ZWE2bTZlNA==")).toString(),cachedRoom,((String) roomSubjects.get(roomId)).toString()});
				// After the guest has been sent the details, the caller gets a confirmation that
				// includes the guest's name.
				service.invoke(StringDecoder.decode("bzluNEVlcj", "94e97835c9f561179a7de9b97680092a", "lyN284cjM="),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("aTNuN3Yx", "371dfb2ce74b76f10104ace0c460de29", "aWR0ZmVi"),StringDecoder.decode("aTduM3ZhaTl0MW", "73a918f99d468faa6f1f3b5aac9e6068", "U4c2ZlOW45dGQ="),username))});
			}
		}
	}
	
	/**
	 * Update Role
	 * @param client IClient
	 * @param params String
	 * @return void
	 */
	public synchronized void updateUserRole(IClient client,String params) {
		// Here the id comes from a client attribute rather than getId(), and it is the value
		// compared against the room's queue list and current-user field below.
		String clientId = client.getAttribute(StringDecoder.decode("dWRzZWVhcjRu", "dea4259a3fd5fc426f7e129e225cbfcd", "MmE1bTllYQ==")).toString();
		String roomId = client.getAttribute(StringDecoder.decode("cjZvMG8wbT", "6004a7da5893863b8706b21f6c0a2773", "RfYWk3ZGQ=")).toString();
		String role = client.getAttribute(StringDecoder.decode("dWJzMWUxcmNf", "b11cfb68dcc6cd47914f3881ca3c8d77", "ZnRieTZwOGVk")).toString();
		// Without the permission only the promoting value is blocked; any other value goes
		// through.
		if(!accessPolicy.isEnabled(role,StringDecoder.decode("cGV1MmJmbDNpNGMy", "e2f3428f20bbc80a3f7ce6b2b72ebd10", "Xzh2Zm8yaTBjYmVi")) && params.equals(StringDecoder.decode("eTNl", "3b1b600d7e67003fb4e489c0d6e55642", "YnMx"))) {
			invokeOnClient(client,StringDecoder.decode("b2RuYVRlYTFr", "dae16b4e1ccb1e4b1f1e7508ff033cea", "NmViTTRpZWMx"),new Object[] {(RequestUtil.buildParams(StringDecoder.decode("YTVjNmM4", "5689a12b893609a18ab25aaa1983ac0e", "ZTlzYXMx"),StringDecoder.decode("cDR1ZWJmbDhpOWMyXzN2Mm84aTRjZW", "4ef8923284edd64ddaefaa5cf0312083", "VkX2RuNm80X2RhZGNhY2VlZnNhc2E="),""))});
			return;
		}
		// promote records that the current user was just removed, so that someone else is picked
		// after the room is written back.
		Boolean promote = false;
		if(params.equals(StringDecoder.decode("eTRl", "46ba1830609c8af96439e7478c8fa376", "NnNi"))) {
			client.setAttribute(StringDecoder.decode("bWJp", "b24bc2aea1b5ef3ea7586b80aaad89f9", "MmM0"),StringDecoder.decode("aDBhZW", "0e9fd08825272f512d4497dbb01408bb", "45ZGY="));
		}else{
			client.setAttribute(StringDecoder.decode("bWFp", "a3fcf0ad8d326c0f72cb997127393f99", "M2Nm"),StringDecoder.decode("bjVv", "5dc656ee8b945c4a2d8c0d0914634d38", "ZA=="));
		}
		// Every client in the same room is told the client id and the value.
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient aClient : clientList) {
			String uClientId = aClient.getAttribute(StringDecoder.decode("cmNvNG84bT", "c4813869f4d8f9265ade9936bd383e5c", "FfM2k4ZDY=")).toString();
			if(uClientId.equals(roomId)) {
				invokeOnClient(aClient,StringDecoder.decode("bzNuOVIyYWJpM3My", "392b32b21eb8e6806f859686d11b0eaf", "ZWJIMmExbmVkYg=="),new Object[] {clientId,params});
			}
		}
		if(rooms.containsKey(roomId)) {
			HashMap aRoom = (HashMap) rooms.get(roomId);
			// user list
			Vector roomMembers = (Vector) aRoom.get(StringDecoder.decode("aDBhYW5l", "0ae15e0858cb9dafe5fac53adc54b22c", "ZDFzNQ=="));
			String nClientId = aRoom.get(StringDecoder.decode("dDdhM2w1", "7359c113dcc2542a284f69136d94c858", "azllY3Ix")).toString();
			if(params.equals(StringDecoder.decode("eThl", "8c0355a83eaa7b145e3cecb647b5b4b4", "Y3Mw"))) {
				// With an empty queue and no current user, the client becomes the current user
				// straight away through clearUserRoom, and the method returns without the writes
				// below.
				if(roomMembers.size() == 0 && nClientId.equals("")) {
					clearUserRoom(clientId,roomId);
					return;
				}
				if(!roomMembers.contains(clientId)) {
					roomMembers.add(clientId);
				}
			}else{
				// Removing a client that was the current user clears the field and sets promote.
				if(roomMembers.contains(clientId)) roomMembers.remove(clientId);
				if(nClientId.equals(clientId)) {
					nClientId = "";
					promote = true;
				}
			}
			// Both values are written back before promotion, because promoteNextUser reads the
			// current-user field and acts only when it is empty.
			aRoom.put(StringDecoder.decode("dDlhYmxk", "9bd91a7396f93af48a35de3dc0c9992c", "azllMXJh"),nClientId);
			aRoom.put(StringDecoder.decode("aGJhMG4x", "b019e52ea96ab02f4594eb6d55d0fa55", "ZDlzZQ=="),roomMembers);
			rooms.put(roomId, aRoom);
			if(promote) {
				promoteNextUser(roomId);
			}
		}
	}
	
	/**
	 * Pick Next User
	 * @param roomId String
	 * @return void
	 */
	public synchronized void promoteNextUser(String roomId) {
		// Promotion happens only when the queue is not empty and nobody is current.
		if(rooms.containsKey(roomId)) {
			HashMap aRoom = (HashMap) rooms.get(roomId);
			// user list
			Vector roomMembers = (Vector) aRoom.get(StringDecoder.decode("aDVhNW42", "556c99c44877f04981e1349e7ab57161", "ZGNzOQ=="));
			// get current user
			String aClientId = aRoom.get(StringDecoder.decode("dDVhMWw3", "5172d950fee79ffaeb7aa843b5ad1832", "azJlZHI5")).toString();
			// get next user
			if(roomMembers.size() > 0 && aClientId.equals("")) {
				// The first queued entry becomes current; clearUserRoom also removes it from the
				// queue, so repeated calls move through the list in order.
				clearUserRoom((String)roomMembers.get(0),roomId);
			}
		}
	}
	
	/**
	 * Process Leave Request
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @param data String
	 * @return void
	 */
	public synchronized void handleRoomLeave(IServiceCapableConnection service,String username,String data) {
		// The caller's attribute is reset first on both branches.
		service.getClient().setAttribute(StringDecoder.decode("bWVp", "e31207cc498bb1b230bc20f0699cb69e", "M2Mx"),StringDecoder.decode("bjZv", "6a600860c39d20d3251242d840b8532b", "YQ=="));
		String roomId = service.getClient().getAttribute(StringDecoder.decode("cjRvNG9ibT", "44b8f1fab2d2396d2cfc7fb47e99adcc", "hfZmkxZGY=")).toString();
		// In this mode every client in the room is notified, and the one whose name matches also
		// has its attribute reset.
		if(data.equals(StringDecoder.decode("dDBhNG", "049a1a2436e7fbe5760ea99db1f1f8ec", "s5ZWE="))) {
			Set<IClient> clientList = service.getScope().getClients();
			for (IClient client : clientList) {
				String clientRoom = client.getAttribute(StringDecoder.decode("cjlvZG9kbW", "9dda9a439a380165355d94b865942940", "FfOWlhZDQ=")).toString();
				if(clientRoom.equals(roomId)) {
					String aName = getClientName(client);
					if(aName.equals(username)) {
						client.setAttribute(StringDecoder.decode("bTRp", "4184fbce9917c83e6aded18e9b641715", "MWM4"),StringDecoder.decode("bjFv", "10b88402cf87fed8c2115010b6baad24", "MA=="));
					}
					invokeOnClient(client,StringDecoder.decode("b2NuM1QzYTBr", "c33038270a970d0bd4a777cd03309340", "M2U4TTJpN2Mw"),new Object[] {username,data});
				}
			}
			if(rooms.containsKey(roomId)) {
				HashMap aRoom = (HashMap) rooms.get(roomId);
				// user list
				Vector roomMembers = (Vector) aRoom.get(StringDecoder.decode("aDFhYm4z", "1b3054606d2d16e76371957e82a9a108", "ZDBzNQ=="));
				String aClientId = aRoom.get(StringDecoder.decode("dDRhMWw3", "417276a63395a316412a56c06da8c6f7", "azJlN3I2")).toString();
				// remove user
				if(roomMembers.contains(username)) roomMembers.remove(username);
				// reset current user
				if(aClientId.equals(username)) {
					aClientId = "";
				}
				// apply settings to room
				aRoom.put(StringDecoder.decode("dGFhYmxh", "aba0691e2d58453d35795a2e2a75201c", "azBlNnI5"),aClientId);
				aRoom.put(StringDecoder.decode("aDNhNW5j", "35cbca3b8df698fcc233d5a095e8a64c", "ZGJzYw=="),roomMembers);
				rooms.put(roomId, aRoom);
				// Runs after the write-back, so a cleared current-user field lets the next queued
				// entry take over.
				promoteNextUser(roomId);
			}
		}
		// The other mode makes this user current through clearUserRoom instead.
		if(data.equals(StringDecoder.decode("ZzFpMX", "11eeb66d379bf4b28f9a7512c16a2788", "ZlZWU="))) {
			clearUserRoom(username,roomId);
		}
	}
	
	/**
	 * Clear User Room
	 * @param username String
	 * @param roomId String
	 * @return void
	 */
	public synchronized void clearUserRoom(String username,String roomId) {
		//get all clients
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient client : clientList) {
			// Only clients whose room attribute equals roomId are touched.
			String clientRoom = client.getAttribute(StringDecoder.decode("cmZvM29mbW", "f3fcf520e81585ce544c1b9d0430be37", "NfZmk1ZDI=")).toString();
			if(clientRoom.equals(roomId)) {
				String aName = client.getAttribute(StringDecoder.decode("dTFzN2VhcmRu", "17ad8ca718c83f9364043f15ac5b7d20", "OGFjbWFlNw==")).toString();
				// The named user gets the current-user value, and other room clients that held
				// that value are set back to a second value, so at most one client per room keeps
				// it after the loop.
				if(aName.equals(username)) {
					client.setAttribute(StringDecoder.decode("bWVp", "ef2614d39d21a324d61440e3987863a5", "ZmMy"),StringDecoder.decode("eWJl", "b8e324c84da619b7f3472486f09a7332", "OHNl"));
				}else{
					String aRole = client.getAttribute(StringDecoder.decode("bTBp", "0d938b10ff6379f65165451240e56e84", "ZGM5")).toString();
					if(aRole.equals(StringDecoder.decode("eTBl", "03aee7857a8b25a6696e1c046e36cb8b", "M3Nh"))) {
						client.setAttribute(StringDecoder.decode("bTVp", "572f488e9fe00e8cad071d7ac8014299", "N2My"),StringDecoder.decode("bmRv", "d2f532aa5d4415ce45c9880a5a35f8be", "Mg=="));
					}
				}
				// Every client in the room, including the named user, is told who is now current.
				invokeOnClient(client,StringDecoder.decode("b2NuOVIzb2RvYW0wTTVp", "c93da056c29f24debbfa3cd7ea143027", "NmNjQzJoOWFmbjJnNGVk"),new Object[] {(username)});
			}
		}
		if(rooms.containsKey(roomId)) {
			HashMap aRoom = (HashMap) rooms.get(roomId);
			// The name is stored as current and removed from the queue, so one name is never both
			// current and queued.
			aRoom.put(StringDecoder.decode("dGJhY2w4", "bc82ba8e93c7010c2a5bea026481d224", "azJlYnJh"),username);
			// user list
			Vector roomMembers = (Vector) aRoom.get(StringDecoder.decode("aDZhMG45", "6092043d0b46e97344f0f049b1695377", "ZDJzMA=="));
			if(roomMembers.contains(username)) roomMembers.remove(username);
			aRoom.put(StringDecoder.decode("aDRhZG42", "4d6987619522bd534b97399db15b680a", "ZDlzOA=="),roomMembers);
			rooms.put(roomId, aRoom);
		}
	}
	
	/**
	 * Grant Access
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @return void
	 */
	public synchronized void grantAccess(IServiceCapableConnection service,String username) {
		// The caller's room and a signature attribute are read; a caller who is not in any room
		// returns at once.
		String aClientId = service.getClient().getAttribute(StringDecoder.decode("cjRvMG", "409a79e4274b49c071d3a9eff57fd7ae", "85bWE=")).toString();
		String aSign = service.getClient().getAttribute(StringDecoder.decode("dWJzN2Vlcj", "b7e2d1e241fe8ed30dc8dd50e81f5204", "JfZGkxZGU=")).toString();
		if(aClientId.equals("")) return;
		// The stored room's field is compared with the caller's signature; privileged callers are
		// let through even when the two differ.
		String aKey = roomStore.findUserRecord(aClientId).get(StringDecoder.decode("Y2FyM2VmYT", "a3f05fd5b6a0c3c8a9c5efd5d36fd24b", "B0NW9mcmQ=")).toString();
		if(!aSign.equals(aKey)) {
			if(!isOwnerConnection(service)) {
				return;
			}
		}
		// The target must be online, must not be a moderator, and must be in the caller's room
		// before access is recorded.
		if(!isUserOnline(username)) return;
		IClient client = findClientByName(username);
		if(isUserModerator(username)) return;
		Object rClientId = client.getAttribute(StringDecoder.decode("cjRvZG", "4d6f21b6205747bce2a37a1051a6652e", "82bWY="));
		if(!rClientId.equals(aClientId)) return;
		invokeOnClient(client,StringDecoder.decode("bzRuOFJkbzRvNm", "48d46678dcd83c4df8af3a07010bf488", "02SzdpOGNka2M="),new Object[] {});
		// The key is the user name, a separator and the room id, with the value true.
		grantedKeys.put(username + StringDecoder.decode("IDg/", "8e8c9de208069d1b857775fbec51f601", "ZSA4") + aClientId,true);
	}
	
	/**
	 * Update Allow List
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @param param String
	 * @return void
	 */
	public void updateAllowList(IServiceCapableConnection service,String username,String param) {
		// The list is read from the caller's own client, so each user keeps a separate list.
		Vector allowList = (Vector) service.getClient().getAttribute(StringDecoder.decode("YjlsZW8yYzRr", "9e24a763802075fef2eca1ca852d998e", "YWw3aTZzM3Q4"));
		if(param.equals(StringDecoder.decode("eWFl", "ad03202da676c2f56bb12a681cdc2366", "ZHMw"))) {
			// A name is added only once, and moderators are never added; for example adding "bob"
			// twice leaves a single entry.
			if(!isInAllowList(service,username) && !isUserModerator(username)) {
				allowList.add(username);
			}
		}else{
			// Vector.remove(Object) removes only the first occurrence of the name.
			allowList.remove(username);
		}
		service.getClient().setAttribute(StringDecoder.decode("YjBsMW84YzRr", "018419a55b54cd1ba0e10a079b7f963b", "MWw5aWFzNXQ1"),allowList);
	}
	
	/**
	 * Update User Value
	 * @param username String
	 * @param value int
	 * @return void
	 */
	public void notifyUserValue(String username,int value) {
		// The client is found through findClientByName, which uses the current Red5 connection's
		// scope.
		IClient client = findClientByName(username);
		invokeOnClient(client,StringDecoder.decode("bzJuYkc2", "2b632575b00f1fbfcaf86a6fe560d03f", "YTNnMg=="),new Object[] {value});
	}
	
	/**
	 * Is in allow list
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @return Boolean
	 */
	public Boolean isInAllowList(IServiceCapableConnection service,String username) {
		Vector allowList = (Vector) service.getClient().getAttribute(StringDecoder.decode("YmRsYW9lYzdr", "dae767f02894a6936947e06f60c03773", "Nmw3aWZzMHQy"));
		// The scan is an exact, case-sensitive comparison; "Bob" does not match "bob".
		for(int i=0;i<allowList.size();i++) {
			if(((String)allowList.get(i)).equals(username)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Is in Block List
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @return Boolean
	 */
	public Boolean isInBlockList(IServiceCapableConnection service,String username) {
		Vector blockList = (Vector) service.getClient().getAttribute(StringDecoder.decode("YmR1N2RhZGJ5", "d7abf8254c1c0d0da8ebdc1397e40c61", "Zmw4aTJzNXQ0"));
		// Same exact, case-sensitive scan as isInAllowList, but over a different attribute list.
		for(int i=0;i<blockList.size();i++) {
			if(((String)blockList.get(i)).equals(username)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Add To Block List
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @return void
	 */
	public void addToBlockList(IServiceCapableConnection service,String username) {
		// A name is added only if it is not already present, so the list holds no duplicates.
		if(!isInBlockList(service,username)) {
			Vector blockList = (Vector) service.getClient().getAttribute(StringDecoder.decode("YmR1MGRhZDh5", "d0a8810b77bbef52d2a62dbe9afec680", "OGwxaTBzYnQ3"));
			blockList.add(username);
			service.getClient().setAttribute(StringDecoder.decode("YjB1MWQ2ZDF5", "01617d1126e5e30cbcf8caee46f4e17d", "N2xkaTFzMXQy"),blockList);
		}
	}
	
	/**
	 * Remove From Block List
	 * @param service IServiceCapableConnection
	 * @param username String
	 * @return void
	 */
	public void removeFromBlockList(IServiceCapableConnection service,String username) {
		if(isInBlockList(service,username)) {
			//get current users
			Vector blockList = (Vector) service.getClient().getAttribute(StringDecoder.decode("YmF1MmRkZDF5", "a2d1697ea9025c46d87e0e9112e6a6bc", "Nmw5aTdzZXRh"));
			// A new Vector is built without any entries equal to the name, so every copy is
			// removed, and it then replaces the old attribute.
			Vector nList = new Vector();
			for(int i=0;i<blockList.size();i++) {
				if(!((String)blockList.get(i)).equals(username)) {
					nList.add((String)blockList.get(i));
				}
			}
			service.getClient().setAttribute(StringDecoder.decode("Yjl1Y2QyZDV5", "9c25e8fd1ec6ce1f61ed12070e93404a", "ZWw4aWZzZHQx"),nList);
		}
	}
	
	/**
	 * Handle Client Event
	 * @param service IClient
	 * @param data String
	 * @return void
	 */
	public void handleClientEvent(IClient service,String data) {
		// The data argument is not used; this always forwards to updateUserRole with the same
		// fixed value.
		updateUserRole(service,StringDecoder.decode("bjNv", "30a50a1f8e54f7b7db6401894070ce5c", "MA=="));
	}
	
	/**
	 * Get client id
	 * @param connection IConnection
	 * @return int
	 */
	public int getClientId(IConnection connection) {
		// Returns 0 for a disconnected connection.
		int rank = 0;
		if(connection.isConnected()) {
			rank = parseClientId(connection.getClient());
		}
		return rank;
	}
	
	/**
	 * Get a connection id
	 * @param service IServiceCapableConnection
	 * @return int
	 */
	public int getConnectionId(IServiceCapableConnection service) {
		int rank = 0;
		if(service.isConnected()) {
			rank = parseClientId(service.getClient());
		}
		return rank;
	}
	
	/**
	 * Parse Client id
	 * @param client IClient
	 * @return int
	 */
	public int parseClientId(IClient client) {
		int rank = 0;
		String serviceId = client.getId();
		try{
			// Non-numeric ids become 0; for example "17" gives 17 and "abc" gives 0.
			rank = Integer.valueOf(serviceId);
		}catch(NumberFormatException e) { }
		return rank;
	}
	
	/**
	 * Get Access Level
	 * @param service IServiceCapableConnection
	 * @return int
	 */
	public int getAccessLevel(IServiceCapableConnection service) {
		// -1 means disconnected or no usable level.
		int rank = -1;
		if(service.isConnected()) {
			rank = parseAccessLevel(service.getClient());
		}
		return rank;
	}
	
	/**
	 * Parse Access Level
	 * @param client IClient
	 * @return int
	 */
	public int parseAccessLevel(IClient client) {
		int rank = -1;
		// A missing attribute or a non-numeric value gives -1; for example "3" gives 3 and "x"
		// gives -1.
		if(client.getAttribute(StringDecoder.decode("dTZzZGVjcj", "6dc5bc5b6a11309bfbe79949e8be94eb", "VfYmljZDU=")) != null) {
			try{
				rank = Integer.valueOf(client.getAttribute(StringDecoder.decode("dWRzZWUycm", "de2f1cbb406627d1c7bd4693305d6147", "ZfMWljZGI=")).toString());
			}catch(NumberFormatException e) { }
		}
		return rank;
	}
	
	/**
	 * Get username
	 * @param connection IConnection
	 * @return String
	 */
	public static String getUserName(IConnection connection) {
		String data = "";
		if(connection.isConnected()) {
			data = getClientName(connection.getClient());
		}
		// Both empty and found names come back in lower case.
		return data.toLowerCase();
	}
	
	/**
	 * Get Client Name
	 * @param client IClient
	 * @return String
	 */
	public static String getClientName(IClient client) {
		String username = "";
		// Returns an empty string when the attribute is missing or null; otherwise it returns the
		// lower-cased name.
		if(client.hasAttribute(StringDecoder.decode("dTlzZmVjcjBu", "9fc085f6f72353cd63cabb9a4d66d404", "OGE1bWZlNg=="))) {
			if(client.getAttribute(StringDecoder.decode("dWFzNWU4cmNu", "a58c29919c51bb55e319a0d50060954b", "MmE5bTllMQ==")) == null) {
			}else{
				username = client.getAttribute(StringDecoder.decode("dTRzNWVicjdu", "45b7eb261e18ff73551cd78be86daf4f", "ZWFibTJlNg==")).toString();
			}
		}
		return username.toLowerCase();
	}
	
	/**
	 * Get a client by name
	 * @param data String
	 * @return IClient
	 */
	public static IClient findClientByName(String data) {
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient client : clientList) {
			if(client.hasAttribute(StringDecoder.decode("dWVzOWVlcmZu", "e9ef861d227747b377428ea4a032f883", "OGE2bTFlZA=="))) {
				if(client.getAttribute(StringDecoder.decode("dTVzOGUycmZu", "582f6f8c93fb85cc32389f83870d223f", "NmFmbThlYw==")) == null) {
				}else{
					String username = client.getAttribute(StringDecoder.decode("dTZzZWUwcmRu", "6e0d9aa1a94e129f6e9453802acd166a", "OWFhbWFlMQ==")).toString();
					// The comparison ignores case and returns the first match; null comes back
					// when no registered client has the name.
					if(username.toLowerCase().equals(data.toLowerCase())) {
						return client;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Invoke a client
	 * @param client IClient
	 * @param method String
	 * @param param Object[]
	 * @return void
	 */
	public static void invokeOnClient(IClient client,String method,Object[] param) {
		// Every connected, service-capable connection of the client is invoked; any exception is
		// swallowed so that one bad client does not stop the broadcast loops that call this
		// method.
		try{
			Set<IConnection> connectionList = client.getConnections();
			for (IConnection aConnection : connectionList) {
				if(aConnection instanceof IServiceCapableConnection) {
					if(aConnection.isConnected()) {
						IServiceCapableConnection connection = (IServiceCapableConnection) aConnection;
						connection.invoke(method,param);
					}
				}
			}
		}catch(Exception err) {
			
		}
	}
	
	/**
	 * Set a room property and notify the room members
	 * @param service IServiceCapableConnection
	 * @param roomId String
	 * @param value String
	 * @return void
	 */
	public synchronized void setRoomProperty(IServiceCapableConnection service,String roomId,String value) {
		// The value is normalised: anything other than the first accepted value becomes the
		// second.
		if(!value.equals(StringDecoder.decode("eTJl", "2c1b00ec22a0605f5246c5140e0c4111", "Y3Mx"))) {
			value = StringDecoder.decode("bjRv", "4854f4b74ade99e58a5210c7209a13ed", "OA==");
		}
		// The room must already be cached; the property is written on the map and then sent to the
		// room's clients.
		HashMap aRoom = (HashMap) rooms.get(roomId);
		aRoom.put(StringDecoder.decode("dGNlYng2dGVCMGwx", "cb6e01bc19cbfb66485da9930ce309e6", "b2JjY2sxZTlkYw=="),value);
		rooms.put(roomId, aRoom);
		HashMap msg = new HashMap();
		msg.put(StringDecoder.decode("cmJvM2", "b3c57e452a323ed569da9eefc055eadb", "9jbTU="),roomId);
		msg.put(StringDecoder.decode("djRhMGwy", "402840faabc39d942b3d96c110f6637a", "dThlNA=="),value);
		Set<IClient> clientList = service.getScope().getClients();
		for (IClient client : clientList) {
			String uRoomId = client.getAttribute(StringDecoder.decode("cjFvZG", "1d9a6023802c146ae02ea7cb9d781ca1", "85bWE=")).toString();
			if(uRoomId.equals(roomId)) {
				invokeOnClient(client,StringDecoder.decode("bzBuNEJmbDNvMWMy", "04f312580ef215479768311c0384cd60", "azVUOGUweGV0Zg=="),new Object[] {msg});
			}
		}
	}
	
	/**
	 * Broadcast a value to the clients in the caller's room
	 * @param service IServiceCapableConnection
	 * @param nm String
	 * @param server float
	 * @return void
	 */
	public void broadcastVolume(IServiceCapableConnection service,String nm,float server) {
		String roomId = service.getClient().getAttribute(StringDecoder.decode("cjlvNm", "96b7d9f574f601d3ef06ced0ca8993bb", "9ibTc=")).toString();
		String username = service.getClient().getAttribute(StringDecoder.decode("dThzZWVkcmFu", "8eda934556583622cffa7d52a124b750", "OWEzbTRlNQ==")).toString();
		// The value goes to everyone in the caller's room, the caller included, together with the
		// caller's name.
		Set<IClient> clientList = service.getScope().getClients();
		for (IClient client : clientList) {
			String clientRoom = client.getAttribute(StringDecoder.decode("cmZvN2", "f7c4d0ddcac19b43d14efc41b7a7bd9a", "9jbTQ=")).toString();
			if(clientRoom.equals(roomId)) {
				invokeOnClient(client,StringDecoder.decode("bzRuMkNicmNl", "42bc61f40a64c26d316ba82b1679d211", "NmQxaWZ0NA=="),new Object[] {(StringDecoder.decode("bmRvNHQ1", "d451d1bfe0b577a21e4b9cc0c36353a1", "aTFmZHkx")),username,Float.valueOf(server),nm});
			}
		}
	}
	
	/**
	 * Parse user rank
	 * @param client IClient
	 * @return int
	 */
	public static int getClientRank(IClient client) {
		// Each later match overrides the one before it, so the last matching check sets the rank;
		// with no match the rank is 1, and the highest is 5.
		int rank = 1;
		if(client.getAttribute(StringDecoder.decode("dTZzYmVlcjNf", "6be37012be3e08f71b21d80aaa31a5b3", "N3QweTFwMmVi")).toString().equals(StringDecoder.decode("dWNzMm", "c2e68ffb2fb854c45dfa25fe91356f21", "VlcjY="))) {
			rank = 2;
		}
		if(client.getAttribute(StringDecoder.decode("dThzNGU1cjRf", "8454937913e71806245401459cd5cf73", "OXQzeTdwOWUx")).toString().equals(StringDecoder.decode("cGVyN2U1bT", "e753be6a6066fc2c6fd601b6a8ba9a08", "NpYnVlbTY="))) {
			rank = 3;
		}
		if(client.getAttribute(StringDecoder.decode("dTJzYWUxcmZf", "2a1f2d1aeebebd1cd8518b1c97d225ec", "MnRkeTFwYWVl")).toString().equals(StringDecoder.decode("bTdv", "7331d3a6dd3065efee76abc4389afca1", "M2Qz"))) {
			rank = 4;
		}
		if(client.getAttribute(StringDecoder.decode("dTZzNmVmcmNf", "66fc69ba136fabefc1d2609374473f09", "NnQ5eWJwYWUx")).toString().equals(StringDecoder.decode("YTJkMG02", "2069801be6ab7439d43079a37b8aec13", "aTluOA=="))) {
			rank = 5;
		}
		return rank;
	}

	/**
	 * Get remote Address
	 * @param client IClient
	 * @return String
	 */
	public static String getRemoteAddressOf(IClient client) {
		String host = "";
		try{
			Set<IConnection> connectionList = client.getConnections();
			for (IConnection aConnection : connectionList) {
				if(aConnection instanceof IServiceCapableConnection) {
					if(aConnection.isConnected()) {
						IServiceCapableConnection connection = (IServiceCapableConnection) aConnection;
						// If several connections are live, the last one with a non-empty address
						// is used; any exception returns what has been found so far.
						if(connection.getRemoteAddress().toString() != "") {
							host = connection.getRemoteAddress().toString();
						}
					}
				}
			}
		}catch(Exception err) {
			return host;
		}
		return host;
	}
	
	/**
	 * Rate limit check; returns true when the caller is throttled
	 * @param service IServiceCapableConnection
	 * @return Boolean
	 */
	public static Boolean checkRateLimit(IServiceCapableConnection service) {
		// Reads the last-active time and a counter; both must be present and numeric for
		// Long.valueOf and Integer.valueOf to succeed.
		long previousActiveTime = Long.valueOf(service.getClient().getAttribute(StringDecoder.decode("bDNhNHNhdD", "34a5e39f220d407e720680bb2cbe0364", "VtZXMzZzk=")).toString());
		int previousUrlReloads = Integer.valueOf(service.getClient().getAttribute(StringDecoder.decode("bWVzMmcxYzhv", "e218623ac1582656707bd0cebaee976e", "NnUybjN0YQ==")).toString());
		// A window of 8 seconds: after a quiet 8 seconds the counter resets to 0 and the window
		// restarts from now.
		if (Clock.now() > (previousActiveTime + 1000 * 8)) {
			service.getClient().setAttribute(StringDecoder.decode("bWFzOWc5YzJv", "a9924fb0730aca35b46b27b02ef807ca", "NHVmbmJ0MA=="),0);
			service.getClient().setAttribute(StringDecoder.decode("bDdhOXNidG", "79bbc46ad84a735f75146eb1366803f1", "JtY3M0ZzY="),Clock.now());
			previousUrlReloads = 0;
		}else if (previousUrlReloads > 4) {
			service.getClient().setAttribute(StringDecoder.decode("bGVhY3NkdD", "ecd6618e2b1b7261d688eefe27be0faa", "ZtNnMxZzg="),Clock.now() + 1000 * 30);
			service.invoke(StringDecoder.decode("ZmZsM29hb2Fk", "f3aa3eb5ca2cedb4a1ccd0509023cf2e", "M2llbmJnNQ=="));
			return true;
		}
		// The counter is increased only on calls that are not throttled.
		service.getClient().setAttribute(StringDecoder.decode("bTJzM2cyY2Vv", "232e29e331c58e3a074b1b565b8dc4c4", "MnU5bmV0Mw=="),previousUrlReloads + 1);
		return false;
	}
	
	/**
	 * Get the rank of a connection's client
	 * @param service IServiceCapableConnection
	 * @return int
	 */
	public static int getConnectionRank(IServiceCapableConnection service) {
		IClient client = service.getClient();
		return getClientRank(client);
	}
	
	/**
	 * Get the singleton instance.
	 * @return instance
	 */
	public static VideoChatApp getInstance() {
		// Created on first use and returned unchanged on later calls.
		if (instance == null) {
			instance = new VideoChatApp();
		}
		return instance;
	}
	
	/**
	 * Initialize Client
	 * @param service IServiceCapableConnection
	 * @param stream String
	 * @param domain String
	 * @param ownerId String
	 * @param aAlbumId String
	 * @param aCountry String
	 * @param aRegion String
	 * @param aAim String
	 * @param aLang String
	 * @param aSchool String
	 * @param aBio String
	 * @param aAboutMe String
	 * @param aGender String
	 * @param aRelationships String
	 * @param aPix String
	 * @param aAge int
	 * @param aRating float
	 * @param aLevel int
	 * @param arr Vector
	 * @param arr1 Vector
	 * @param arr2 Vector
	 * @return void
	 */
	public synchronized void registerClient(IServiceCapableConnection service,String stream,String domain,String ownerId,String aAlbumId,String aCountry,String aRegion,String aAim,String aLang,String aSchool,String aBio,String aAboutMe,String aGender,String aRelationships,String aPix,int aAge,float aRating,int aLevel,Vector arr,Vector arr1,Vector arr2) {
		// Registering a name again points it at the new client id; the old connection stays in
		// connections until it disconnects.
		this.userIds.put(domain.toLowerCase(),service.getClient().getId().toString());
		this.connections.put(service.getClient().getId().toString(),service);
		service.getClient().setAttribute(StringDecoder.decode("SThE", "8f31362f946cd35c6028af4fed2597bd", "Zg=="),stream);
		service.getClient().setAttribute(StringDecoder.decode("dThzYmVicmVu", "8bbe27bb69b0cb7e575e8a9a1b132469", "MmE3bWJlYg=="),domain);
		// The room attributes start empty, which the room checks elsewhere treat as not being in a
		// room.
		service.getClient().setAttribute(StringDecoder.decode("cmZvNm", "f6039891568617072c69b187a108f9af", "8wbTM="),"");
		service.getClient().setAttribute(StringDecoder.decode("cjRvZW82bT", "4e66f457f045162443484cc30339f446", "ZfZmk0ZDU="),"");
		service.getClient().setAttribute(StringDecoder.decode("dTNzZmUwcmNf", "3f0c2605d451fcc4ee3e819ed2f155cc", "MnQ2eTBwNWVk"),ownerId);
		service.getClient().setAttribute(StringDecoder.decode("YzBh", "0a4a251b4b0cd450f34d0ecb6477fe8a", "YW00"),StringDecoder.decode("bjhv", "80f3532e14eb8e49abaed3726e37e7bc", "MA=="));
		service.getClient().setAttribute(StringDecoder.decode("bWFp", "ac935c85566aef8cd4596b5ee96cb0a8", "Y2M5"),StringDecoder.decode("bjNv", "3e6d4741b194d3e2e1c4ef661578c989", "ZQ=="));
		service.getClient().setAttribute(StringDecoder.decode("cGVp", "e036d8e45ef9df455ca0279b2859e04f", "MGMz"),aAlbumId);
		service.getClient().setAttribute(StringDecoder.decode("ZzhlOW5k", "89d581855d6eadf65863033836235450", "ZDVlOHIx"),aCountry);
		service.getClient().setAttribute(StringDecoder.decode("eWRlNG", "d42587246ed0e399f92fec60c4667071", "EycjU="),aRegion);
		service.getClient().setAttribute(StringDecoder.decode("YzRhZG03XzJu", "4d72e6d5edc794afe931228b2f0825bc", "ZWE2bWRlNQ=="),"");
		service.getClient().setAttribute(StringDecoder.decode("czNlMXQ0XzNwN3Jm", "31437ff883fc1c4ff5239c4cf81279f3", "b2ZmOGk4bDNlZg=="),aAim);
		service.getClient().setAttribute(StringDecoder.decode("YTdsY2xkbzl3Zl8wcD", "7cd9f0426eefd04383059d411719d6f1", "RyMmk2dmVhZXRmZWQ="),aLang);
		service.getClient().setAttribute(StringDecoder.decode("dzJoY283XzR2Y2k2ZTV3", "2c74c655faadee352dcf8df5620492e1", "NV9mbWF5YWNkYWVtZQ=="),StringDecoder.decode("MT", "75663d2a317911bb64e89f56dbfb7971", "c="));
		service.getClient().setAttribute(StringDecoder.decode("aDhhZHNkX2Vt", "8dde1ed43b80a513d05cbeaa3700db3f", "MW9ldmRpNGUz"),aSchool);
		service.getClient().setAttribute(StringDecoder.decode("Y2FvN3Uzbj", "a735560ed229f1cb5fc072dfac6494c4", "V0NXI2eTA="),aBio);
		service.getClient().setAttribute(StringDecoder.decode("czh0YWE4", "8a867b8def882db1a21393ee21605446", "dDZlNw=="),aAboutMe);
		service.getClient().setAttribute(StringDecoder.decode("YzNpZn", "3f32dd82cd3ea41e87fc05509b1293ae", "QzeTI="),aGender);
		service.getClient().setAttribute(StringDecoder.decode("bTBhMHIwaW", "000e3ea738e57b194c8da40eb8ed5e43", "V0M2FlbGE="),aRelationships);
		service.getClient().setAttribute(StringDecoder.decode("YTliZm8w", "9f0345c009002c0336188e671b2d6940", "dTN0NA=="),aPix);
		service.getClient().setAttribute(StringDecoder.decode("djJvY3Rl", "2ce3836254f5f0af57fe96d7841ba337", "ZTNzOA=="),aAge);
		service.getClient().setAttribute(StringDecoder.decode("cjdhN3", "772d56b0eea5fe2820391fc1b5f43b23", "QyZWQ="),aRating);
		// Timestamps from Clock.now() and a zero counter are seeded along with the profile fields.
		service.getClient().setAttribute(StringDecoder.decode("bGRhMXM3dG", "d17dd609dd90a305dbedfd282732c70f", "RtZHM2ZzA="),Clock.now());
		service.getClient().setAttribute(StringDecoder.decode("bGNvZWdjaThu", "cec83f5581065dd14cded001867d490b", "M1RmaTVtNWU4"),Clock.now());
		service.getClient().setAttribute(StringDecoder.decode("bTlzZWdiY2Jv", "9ebb3f783ada85e77bcfbb05fde5c939", "M3Vmbjd0OA=="),0);
		service.getClient().setAttribute(StringDecoder.decode("dWVzZmUwcj", "ef002a1f5aad84f41096e23d19f4e670", "BfMmlhZDE="),aLevel);
		service.getClient().setAttribute(StringDecoder.decode("ZDRpOHNlcDhsOWFm", "48e89ffed35c140cff519dd180e3e28a", "eWZfZWNkYTNtNQ=="),StringDecoder.decode("eWVl", "e92f6e43ec73d143ed3a02060bb39ea2", "OXMy"));
		service.getClient().setAttribute(StringDecoder.decode("cmNvZG80bTJQNWU0cjVt", "cd425457fe8ce16b50c4dd236149d695", "N2lmc2VzOGljb2VuMXM2"),arr);
		service.getClient().setAttribute(StringDecoder.decode("czJ0OGE1", "285aece827d3371980ecc0351ebbb948", "dGF1ZXNj"),"");
		service.getClient().setAttribute(StringDecoder.decode("YmJsZG9iY2Fr", "bdba4c03cc574117a1e1972e68d20c83", "NGxjaTBzM3Rj"),arr1);
		service.getClient().setAttribute(StringDecoder.decode("YmV1ZGRhZDZ5", "eda6ad8cde677203787fadd3f5fee0e3", "YWxkaThzY3Rk"),arr2);
		service.getClient().setAttribute(StringDecoder.decode("dGRhY2", "dca15720ac95f6e7f75d96b0116ad265", "xhazE="),StringDecoder.decode("MG", "c48d39875b2db38d8b67a64958bc6724", "M="));
		service.getClient().setAttribute(StringDecoder.decode("aTNw", "3a0435b77075687c387e77da4f21c659", "YQ=="),service.getRemoteAddress().toString());
		// The room id is read from an attribute that is not set above, so it must already exist on
		// the client.
		String roomId = service.getClient().getAttribute(StringDecoder.decode("czFhNW", "15f63e7529e80a025df67bcadab5da19", "xmdDY=")).toString();
		Object ex = service.getClient().getAttribute(StringDecoder.decode("aWFuN3ZlaTJz", "a7e26f966533e8fb4eb00311fe83414f", "NmlmYjlsNmU2"));
		// The entry is recorded through Encoder unless this attribute equals a fixed value.
		if(!ex.equals(StringDecoder.decode("eTNl", "3fad38e0025f1628e648609ab1401017", "ZnNh"))) {
			Encoder.getInstance().recordEntry(service,roomId,domain,aLevel);
		}
		// The new client gets its room id and the current roomCounts map.
		service.invoke(StringDecoder.decode("Y2RvY25mbmFl", "dcfaab970de141167f72a589f1fb6f5c", "YWNidDllN2Qw"),new Object[] {(roomId),this.roomCounts});
	}
	
	/**
	 * Process Disconnection
	 * @param connection IConnection
	 * @return void
	 */
	public synchronized void handleDisconnect(IConnection connection) {
		int token = -1;
		long timeStamp = -1;
		// Role cleanup runs first, while the client's attributes are still in place.
		handleClientEvent(connection.getClient(),StringDecoder.decode("bjNv", "377235f2f0241b800a2457b08e6ac69f", "Nw=="));
		if(connections.containsKey(connection.getClient().getId())) {
			connections.remove(connection.getClient().getId());
		}
		try{
			// A missing or unparseable level gives -1, and the same applies to the timestamp; both
			// are passed to roomStore.settleSession.
			token = Integer.valueOf(connection.getClient().getAttribute(StringDecoder.decode("dWVzOWVkcj", "e9d064c1cd5a2f8e272b76f5bba003f6", "BfNmk0ZGM=")).toString());
		}catch(NumberFormatException e) { }
		try{
			timeStamp = Long.valueOf(connection.getClient().getAttribute(StringDecoder.decode("bGJvN2dlaTlu", "b7e9523997dea2fb021e618a2879319e", "NVQyaTNtOWU5")).toString());
		}catch(NumberFormatException e) { }
		roomStore.settleSession(connection.getClient().getId(),token,timeStamp);
		// remove the user id mapping
		if(connection.getClient().hasAttribute(StringDecoder.decode("dWFzYmVmcmZu", "abff9d79a87791c983e5c95b7e8e612a", "OWFkbTdlOQ==")) && connection.getClient().getAttribute(StringDecoder.decode("dWVzMGUwcjdu", "e0074affc4ac206b34c23583cc794c50", "NGFhbWZlZg==")) != null && connection.getClient().getAttribute(StringDecoder.decode("dWJzY2U4cmNu", "bc8cf5429bc42c76f171e0e5c8ec8679", "ZmE1bTRlMg==")).toString() != "") {
			String username = connection.getClient().getAttribute(StringDecoder.decode("dWFzNmUzcjFu", "a6314e65240d8c8e2f63e7548528feb4", "NGFlbTZlNQ==")).toString().toLowerCase();
			if(userIds.containsKey(username.toLowerCase())) {
				userIds.remove(username.toLowerCase());
			}
		}
	}
	
	/**
	 * Process Disconnection
	 * @param clientId String
	 * @return void
	 */
	public synchronized void disconnectClient(String clientId) {
		if(connections.containsKey(clientId)) {
			// The stored connection is used, so the removal follows the same steps as a real
			// disconnect.
			handleDisconnect((IConnection) connections.get(clientId));
		}
	}
	
	/**
	 * Checks if a user is online
	 * @param username String
	 * @return Boolean
	 */
	public synchronized Boolean isUserOnline(String username) {
		// Online means listed in userIds; connection state is not checked.
		if(userIds.containsKey(username.toLowerCase())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if a user's connection is verified
	 * @param username String
	 * @return Boolean
	 */
	public synchronized Boolean isUserActive(String username) {
		// isUserActive also requires that the entry in connections passes isVerifiedConnection.
		username = username.toLowerCase();
		if(isUserOnline(username)) {
			String id = userIds.get(username);
			if(connections.containsKey(id)) {
				return isVerifiedConnection((IServiceCapableConnection) connections.get(id));
			}
		}
		return false;
	}
	
	/**
	 * Checks if a connection is verified
	 * @param service IServiceCapableConnection
	 * @return Boolean
	 */
	public Boolean isVerifiedConnection(IServiceCapableConnection service) {
		if(!service.isConnected()) return false;
		// Verified when this attribute equals a fixed value; a disconnected connection is never
		// verified.
		String status = service.getClient().getAttribute(StringDecoder.decode("dWZzOWUwcmNf", "f90c4d2fd1a5feb28196103eb7f80199", "NHRkeTJwZmVk")).toString();
		if(status.equals(StringDecoder.decode("YWRkOG04", "d882fbb5e670df9a9470b7bf766e4993", "aTJuZg=="))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if a connection's client is privileged
	 * @param service IServiceCapableConnection
	 * @return Boolean
	 */
	public Boolean isOwnerConnection(IServiceCapableConnection service) {
		if(service.isConnected()) {
			return isClientPrivileged(service.getClient());
		}
		return false;
	}
	
	/**
	 * Checks if this is the owner
	 * @param connection IConnection
	 * @return Boolean
	 */
	public Boolean isConnectionOwner(IConnection connection) {
		// The cast throws ClassCastException for a connection that is not service-capable.
		IServiceCapableConnection service = (IServiceCapableConnection) connection;
		return isOwnerConnection(service);
	}
	
	/**
	 * Checks a member status
	 * @param client IClient
	 * @return Boolean
	 */
	public Boolean isClientPrivileged(IClient client) {
		String status = client.getAttribute(StringDecoder.decode("dTlzM2U0cmJf", "934b5442fb7d87a0252248af507ecd56", "NXQ0eTRwMmVm")).toString();
		// Either of two attribute values makes a client privileged.
		if(status.equals(StringDecoder.decode("bTlv", "974f2cc587d1cef48c2aa3a31b968d9b", "N2Q0")) || client.getAttribute(StringDecoder.decode("dTFzY2VkcmVf", "1cdef8e1afcd04cb85e1c7c1b9a79573", "ZnQ4eWVwMWVh")).toString().equals(StringDecoder.decode("YTBkYm1m", "0bffaefffe062c0cf177aa0f9244825d", "aWZuYQ=="))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks a member status
	 * @param data String
	 * @return Boolean
	 */
	public Boolean isUserModerator(String data) {
		data = data.toLowerCase();
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient client : clientList) {
			String aName = getClientName(client);
			// The first client with a matching name decides the result; no match gives false.
			if(aName.equals(data)) {
				return isClientPrivileged(client);
			}
		}
		return false;
	}
	
	/**
	 * Checks for a room host
	 * @param connection IConnection
	 * @return Boolean
	 */
	public Boolean isHostConnection(IConnection connection) {
		if(connection.isConnected()) {
			return isHost(connection.getClient());
		}
		return false;
	}
	
	/**
	 * Checks for a room host
	 * @param client IClient
	 * @return Boolean
	 */
	public Boolean isHost(IClient client) {
		String aStatus = client.getAttribute(StringDecoder.decode("dTlzMWU0cmZf", "914fcd81babeb1200f1c097babafc70d", "Y3RkeThwMWVi")).toString();
		// A client is a host when this attribute equals a fixed value.
		if(aStatus.equals(StringDecoder.decode("cDVyZmU0bT", "5f49a8ce457b9c8bcfd09b0c3563383e", "lpYXU4bWM="))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks for a room host
	 * @param data String
	 * @return Boolean
	 */
	public Boolean isHostUser(String data) {
		data = data.toLowerCase();
		Set<IClient> clientList = Red5.getConnectionLocal().getScope().getClients();
		for (IClient client : clientList) {
			String aName = getClientName(client);
			// The first client with a matching name decides the result, the same lookup used by
			// isUserModerator.
			if(aName.equals(data)) {
				return isHost(client);
			}
		}
		return false;
	}
	
	/**
	 * Broadcast streaming
	 * @param connection IConnection
	 * @return Boolean
	 */
	public Boolean isPublisher(IConnection connection) {
		// Connections that are not service-capable or not connected are never counted as
		// publishers.
		if(connection instanceof IServiceCapableConnection) {
			if(connection.isConnected()) {
				return isPublisherClient(connection.getClient());
			}
		}
		return false;
	}
	
	/**
	 * Broadcast streaming
	 * @param client IClient
	 * @return Boolean
	 */
	public Boolean isPublisherClient(IClient client) {
		String aRole = client.getAttribute(StringDecoder.decode("aTBuN3ZkaWFz", "07daf800872e58c851e9be6c6d43fb6a", "Zmk4YjBsMGU4")).toString();
		if(aRole.equals(StringDecoder.decode("eThl", "833487d2f60b88e130b079213e0a013a", "M3Mz"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * Room check; a disconnected connection also counts as true
	 * @param service IServiceCapableConnection
	 * @return Boolean
	 */
	public Boolean isActiveConnection(IServiceCapableConnection service) {
		if(!service.isConnected()) return true;
		String status = service.getClient().getAttribute(StringDecoder.decode("dTdzN2UxcjBf", "7710081d4cbc693cdb313d4da67ec089", "MHQ4eTFwZGU0")).toString();
		// A connected client passes only when the attribute equals this value.
		if(!status.equals(StringDecoder.decode("Z2V1NWUz", "e5336a92181a4441c032a5c58450548f", "czN0Ng=="))) {
			return false;
		}
		return true;
	}
	
	/**
	 * Client check
	 * @param service IServiceCapableConnection
	 * @return Boolean
	 */
	public Boolean hasNickname(IServiceCapableConnection service) {
		if(!service.isConnected()) return false;
		// A disconnected connection returns false; otherwise the name attribute must be set and is
		// compared with an empty string.
		if(service.getClient().getAttribute(StringDecoder.decode("dTFzY2U1cjlu", "1c59abb4e1681e4f849a9ae5275a5833", "YWFibWJlNA==")).toString() != "") {
			return true;
		}
		return false;
	}
	
}
