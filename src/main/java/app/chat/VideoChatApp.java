package app.chat;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import com.norvodex.videochat.StringDecoder;
import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.Red5;
import org.red5.server.api.scope.IScope;
import org.red5.server.api.service.IServiceCapableConnection;
import timeutil.Clock;
import app.chat4.RequestUtil;
import app.chat4.HtmlEntities;

/**
 * Extends Red5's ApplicationAdapter. The static getInstance hands out one shared object, and that
 * object's maps hold all the room and user lookup state the handlers rely on.
 */
class VideoChatApp extends ApplicationAdapter
{
	// Singleton instance
	private static VideoChatApp instance;
	
	// Application properties
	
	public IScope appScope = null;
	
	// Internal variables

	private HashMap clientIdsByName = new HashMap();
	/**
	 * Maps a client id string, from IClient.getId().toString(), to that client's
	 * IServiceCapableConnection. registerClient adds the entry and onClientDisconnect removes it.
	 * Name lookups first go through clientIdsByName, which maps a lowercased user key to the same
	 * id string, and then through this map. A stale id in either map makes the lookup miss rather
	 * than fail.
	 */
	public HashMap connectionsById = new HashMap();
	/**
	 * Room records keyed by room key, which is the enpass of joinRoom or the user of
	 * loadUserRecord. Each value is the HashMap that AccountStore.loadUserMap returned, with one
	 * entry moved out into userStatuses. updateRoomCount, setRoomFlag and the photo_list handlers
	 * change these maps in place.
	 */
	public HashMap userInfos = new HashMap();
	/**
	 * Maps a room key to a Vector of member client id strings. joinRoom appends without duplicates
	 * and leaveRoom removes. Ids can outlive their connection, which is why updateRoomCount checks
	 * connectionsById before counting one.
	 */
	public HashMap roomMembers = new HashMap();
	/**
	 * Maps a room key to a status string taken from the loaded record, or to "" when that entry is
	 * null. sendRoomInvite reads the value as a String.
	 */
	public HashMap userStatuses = new HashMap();		
	/**
	 * Maps a room key to its last viewer count as a String. updateRoomCount writes it, and
	 * registerClient sends the whole map to each newly registered client.
	 */
	public HashMap roomViewerCounts = new HashMap();	
	private AppConfig config = AppConfig.getInstance();
	private AccountStore userRecords = AccountStore.getInstance();
	private SettingsManager settings = SettingsManager.getInstance();
	/**
	 * Random tag fixed at construction time.
	 */
	public int sessionTag = 0;
	/**
	 * Keys are strings built as name + separator + name, mapped to true. Only a key's presence
	 * matters, since joinRoom tests containsKey. No method in this class removes a key.
	 */
	public HashMap loginFlags = new HashMap();
	
	public VideoChatApp()
	{
		// nextInt(9999) yields 0 to 9998, so the tag lies in 1000 to 10998. For example, a draw of
		// 0 gives 1000 and a draw of 9998 gives 10998.
		sessionTag = new Random().nextInt(9999) + 1000;
		// Replaces the map made by the field initializer with another empty map, so userInfos
		// starts empty either way.
		userInfos = new HashMap();
	}
	
	// Basic functions
	
	public Boolean isLoggedIn(IServiceCapableConnection conn)
	{
		// A disconnected connection counts as not logged in, and its client attributes are not
		// touched.
		if (conn.isConnected()) 
		{
			// toString is applied to the attribute directly, so the attribute must already be set
			// on the client. The result is then tested against the empty literal.
			if (conn.getClient().getAttribute(StringDecoder.decode("cjBvOW", "0923ff3024fd2e5ae15503c3f0e6a1de", "8ybTM=")).toString() != "") return true;
		}
		return false;
	}
	
	public void kickUser(String id, String message)
	{
		// Lowercased because getClientName lowercases the stored name, which makes the match below
		// case-insensitive.
		id = id.toLowerCase();
		// Uses the scope of the connection bound to the current Red5 thread. It therefore only
		// reaches clients in that scope and needs a current connection to exist.
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = it.next();
			// The loop goes on after a match, so every client carrying the name is kicked, not
			// only the first.
			if (getClientName(client).equals(id))
			{
				// The message is invoked before disconnect so the client still has live
				// connections to receive it. invokeOnClient swallows any failure, so a failed send
				// does not stop the disconnect.
				invokeOnClient(client, StringDecoder.decode("bzVuOURkaTNzYmNm", "59d3bf4224d683d2d1eae4f5f13f9679", "bzNyPu1kCVRhZFR4"), new Object[] { message });
				client.disconnect();
			}
		}		
	}
	
	/**
	 * The name is looked up exactly as given, while registerClient stores keys lowercased, so
	 * callers must pass the lowercase form. A miss returns an empty map, never null.
	 */
	public synchronized HashMap getUserInfo(String id)
	{
		HashMap userinfo = new HashMap();
		if (clientIdsByName.containsKey(id)) { return getUserInfoById(clientIdsByName.get(id).toString()); }
		return userinfo;
	}

	/**
	 * Returns the attribute snapshot for the client behind this id. An id that was never
	 * registered, or was removed on disconnect, gives an empty map. The connection's state is not
	 * checked.
	 */
	public synchronized HashMap getUserInfoById(String conId)
	{
		HashMap result = new HashMap();
		if (connectionsById.containsKey(conId))
		{
			IServiceCapableConnection sc = (IServiceCapableConnection)connectionsById.get(conId);
			return collectClientAttributes(sc.getClient());
		}
		return result;
	}	
	
	/**
	 * Copies 23 client attributes into a new map. Each value is read under one decoded key and its
	 * toString is stored under another decoded key. Because toString is called directly, all 23
	 * attributes must be non-null, or a NullPointerException aborts the whole snapshot. The map is
	 * built fresh on each call, so later attribute changes do not reach a snapshot already handed
	 * out.
	 */
	public HashMap collectClientAttributes(IClient client)
	{
		HashMap result = new HashMap();
		result.put(StringDecoder.decode("STVE", "588b164388e5a6546c3a52e32f9db5e4", "OA=="), client.getAttribute(StringDecoder.decode("SWVE", "ecf938f6232fb6a3e971ff26f78eff09", "Yw==")).toString());
		result.put(StringDecoder.decode("dTFzMGU1cjhu", "1058cd6dd48ebd9df7faf6c5c05492d5", "Y2FkbTZlZA=="), client.getAttribute(StringDecoder.decode("dWFzN2U5cmFu", "a79a56dac554f8116d8c356d5fe423e1", "NWE2bWRlYQ==")).toString());
		result.put(StringDecoder.decode("dTBzZGVhcjdf", "0da74a422850397340bd26adbe2e28a9", "NHRheTRwMmUy"), client.getAttribute(StringDecoder.decode("dTVzMGVkcmJf", "50dbd38e5d9dd3fbc9cffea2178a85c6", "ZHQzeThwZWU1")).toString());
		result.put(StringDecoder.decode("Y2Jh", "bb4213227c6864ebacc0b5099f2122f4", "Ym00"), client.getAttribute(StringDecoder.decode("YzVh", "51475a1e1df630567dba415e4ad820fc", "MW00")).toString());
		result.put(StringDecoder.decode("ZGVpMnM3cGNsNGEx", "e27c418b7dfe287ea5b690b6c37fe063", "eThfYmM3YWRtZg=="), client.getAttribute(StringDecoder.decode("ZDZpOXNmcDVsZGE1", "69f5d5e82890f5a490fffd55d7608561", "eWVfOGMyYThtOQ==")).toString());
		result.put(StringDecoder.decode("bWZp", "ffc80e77154868591453161ed83a64a4", "ZmNj"), client.getAttribute(StringDecoder.decode("bWVp", "e5b537c6b3f53de053a06a243420b687", "NWNi")).toString());
		result.put(StringDecoder.decode("cDhp", "8ba14c756a3f627b89fa746d08dadfc6", "YmNh"), client.getAttribute(StringDecoder.decode("cGNp", "cbc33604a410c508259a9557ca124300", "YmNj")).toString());
		result.put(StringDecoder.decode("Z2RlZm4z", "df36990d14dceda7e4774533e58da645", "ZDZlOXI5"), client.getAttribute(StringDecoder.decode("ZzhlYW44", "8a879d8a77557b63d342663f04124031", "ZDdlOXJk")).toString());
		result.put(StringDecoder.decode("eTZlZm", "6f657a6f45acbe1602d9159244f5cf17", "E2cjU="), client.getAttribute(StringDecoder.decode("eThlOG", "88eed440cbeefeb375cd864578cb8638", "FlcmU=")).toString());
		result.put(StringDecoder.decode("czVlMnRlXzBwMHI5", "52e00949a230aa1cecc362c0e50d29e4", "bzRmOWlhbDJlMw=="), client.getAttribute(StringDecoder.decode("czFlYnQ2XzlwM3I5", "1b6939889c7fd80bec25c5715eb2eddd", "bzhmOGk5bGNlNw==")).toString());
		result.put(StringDecoder.decode("YTVsYmxib2J3NF9icD", "5bbb4b5f7511d33d23e9fbcee481f318", "VyZmk3djVhMXQxZWQ="), client.getAttribute(StringDecoder.decode("YThsNWw5bzB3Y18wcD", "8590c00690888960be5dd29bebc300a8", "ByNmk5djBhOHQ4ZTg=")).toString());
		result.put(StringDecoder.decode("aGJhZnNlX2Nt", "bfec6dd86a2bda0347aee30b83a9e7af", "Nm9kdmRpOGU2"), client.getAttribute(StringDecoder.decode("aGNhYXNmXzlt", "caf9c63b001a56f7e2e007c0db0634d2", "Y282djNpYmUw")).toString());
		result.put(StringDecoder.decode("aWVuYXY1aWRz", "ea5de5e8e33077b1cb06480dbd3a47ca", "ZWk1YmVsOGVl"), client.getAttribute(StringDecoder.decode("aTZuN3Y2aWZz", "676f90b4da83f8c30c67e2ad27a525bf", "OWkwYmJsNGVk")).toString());
		result.put(StringDecoder.decode("Y2FvZXVjbj", "aec2349f6a312786dd78d06b9638f6eb", "J0M3I0eTk="), client.getAttribute(StringDecoder.decode("YzdvN3Vibm", "77bf31c26386548eab4fa929db0a34d9", "Z0M3IxeWM=")).toString());
		result.put(StringDecoder.decode("czd0Y2E5", "7c95cb42b66ee288dba2f460798fd930", "dDVlYw=="), client.getAttribute(StringDecoder.decode("c2N0YmE2", "cb6592165ff59657d87258a146d9717a", "dDVlOQ==")).toString());
		result.put(StringDecoder.decode("YzZpMH", "6061c1f28e587d11a9336b858a43e83f", "Q2eTE="), client.getAttribute(StringDecoder.decode("YzFpMH", "10e6fd972f5c213a0d83160a49612082", "RleTY=")).toString());
		result.put(StringDecoder.decode("bTNhMnJlaT", "32e0571d6fee231c5393e362b8d86397", "B0NWE3bDE="), client.getAttribute(StringDecoder.decode("bWZhZXI3aT", "fe770269b35baa0de0f568f1057d4e4a", "d0MGEybDY=")).toString());
		result.put(StringDecoder.decode("YTFiYW9l", "1ae0847cb2150c58d94ae9619952b7dd", "dTB0OA=="), client.getAttribute(StringDecoder.decode("YWViY29m", "ecf291c314aeabe7e1a478975d95642e", "dTJ0OQ==")).toString());
		result.put(StringDecoder.decode("cjhvOW", "89a1a305bb5a79e9bf47a9b28fe53ce0", "9hbTE="), client.getAttribute(StringDecoder.decode("cmRvZG", "dd73727367786b4ec2b1271e0e283b88", "83bTM=")).toString());
		result.put(StringDecoder.decode("djBvNXQ5", "0593d9b11e31ef04d15cc827bd3a4bb6", "ZTNzZA=="), client.getAttribute(StringDecoder.decode("djdvZXRj", "7ec1d9cb91c89bf574959141fad155a9", "ZTFzZA==")).toString());
		result.put(StringDecoder.decode("cjJhOH", "28a35ae54d7c7d6a69190071653c1b50", "RhZTM="), client.getAttribute(StringDecoder.decode("cmNhN3", "c7a57bd1a063dc56cd832c64bfab94f1", "RhZTU=")).toString());
		result.put(StringDecoder.decode("czF0M2Fh", "13af956221a6a2e5cea83af23e7b8dcb", "dGZ1OXM1"), client.getAttribute(StringDecoder.decode("czV0ZmFm", "5ff8bd95cbfc7ab02331d59dec162220", "dDh1YnNk")).toString());
		result.put(StringDecoder.decode("dDlhN2", "978441dcbef0d005ac813d3400ab5b93", "w4azQ="), client.getAttribute(StringDecoder.decode("dGZhOG", "f85b582327d4c895201e6c2cf5f78d2f", "w1a2I=")).toString());
		return result;
	}
	
	/**
	 * Admits the caller to the room keyed by enpass after a chain of checks. The checks run in
	 * this order: a current-value guard, the record load, two access rules, the loginFlags block,
	 * level or password, a restricted mode, and capacity. Every refusal replies and returns before
	 * leaveRoom, so a refused join leaves the previous room and the caller's attributes untouched.
	 * Only after all checks pass does it leave the old room, record membership, announce the
	 * arrival, send history and refresh the count.
	 */
	public synchronized void joinRoom(IServiceCapableConnection sc, String id, String fullname, String enpass, String info)
	{
		// Read before anything changes. It is compared at the restricted-mode check further down.
		String tmp_id = sc.getClient().getAttribute(StringDecoder.decode("bWVvY2", "ec21ccf3b70a4a0a28ed1f083cc32869", "QyZTE=")).toString();

		// Stops the request when this attribute already holds enpass.
		if (sc.getClient().getAttribute(StringDecoder.decode("cmJvY2", "bcfe3bbb46dfe96eb4393f6466498c88", "9mbWU=")).toString().equals(enpass))
		{
			// Each refusal uses this same pattern: one invoke whose argument
			// RequestUtil.buildParams builds from a type, a code and an empty detail, followed by
			// return.
			sc.invoke(StringDecoder.decode("bzBuYkU1cj", "0b55e043d73cf5bd2c3426add07ec722", "VyZW8wcjQ="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("ajJvNm", "262357da407dec74fc0ccfcba84759fd", "kybjM="), StringDecoder.decode("YWZsMnI0ZTlhN2RjeWVf", "f2497ce30726b7a922c4b01f5f70c760", "M2kwbjdyMm82b2JtNw=="), "") });
			return;
		}
		
		// The room record is loaded only on first use, and later joins read the cached map.
		// Changes AccountStore makes to the stored record are therefore not seen until removeRoom
		// drops the cache.
		if (!userInfos.containsKey(enpass))
		{
			HashMap tmpHash = userRecords.loadUserMap(enpass);
			// A null load means no record exists for the key. Nothing is cached, so the next join
			// tries the load again.
			if (tmpHash == null)
			{
				sc.invoke(StringDecoder.decode("bzBuN0Vicj", "07b9319e7d03f4bc41597db55605ba01", "lyM28xcjk="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("amNvNW", "c5cceec99a34e4fb43a8894df0727ac5", "ljbmM="), StringDecoder.decode("cmFvOW9hbTJfY243bz", "a9a2c772275d5d1fabbe553aa3ecd92d", "d0MmYybzd1NW5kZDU="), "") });
				return;
			}
			// Copies one record entry into userStatuses, using "" when the entry is absent. It
			// then removes an entry from the record before caching it, so the cached record no
			// longer carries that entry.
			if (tmpHash.get(StringDecoder.decode("cGVhMX", "e19292bc54e2151c0d72552a2dc82233", "M5czI=")) == null) { userStatuses.put(enpass, ""); }
			else { userStatuses.put(enpass, tmpHash.get(StringDecoder.decode("cGJhMX", "b1ab4ee83ea501b3d21074732fb839af", "Nhc2I=")).toString()); }
			tmpHash.remove(StringDecoder.decode("cDJhOH", "2836a70e53fbb88de308455f344cbea4", "MzczY="));
			userInfos.put(enpass, tmpHash);
		}
		
		HashMap roomData = (HashMap)userInfos.get(enpass);

		// roomData.get(...) is dereferenced without a null check, so every cached record must
		// carry this field. The same holds for the fields read further down with toString.
		if (roomData.get(StringDecoder.decode("cGZyN2VkbW", "f7da65272bbe7c40e6b49a78a37e91e0", "FpNnU1bTI=")).equals(StringDecoder.decode("eTZl", "6ef63f44cc86c47b53684e3a8e7f524f", "ZXNm")))
		{
			// When the first rule matches, the join is refused if the caller's attribute equals a
			// given value or isVisible is true. isVisible also returns true for a disconnected
			// connection.
			if (sc.getClient().getAttribute(StringDecoder.decode("dTFzM2U2cmFf", "136a2c5cdcc01cd6a4c87a727265ac42", "MnRjeTVwY2Vk")).toString().equals(StringDecoder.decode("dTFzMW", "11016ad20237f5b06d506ab3fe225482", "UwcjE=")) || isVisible(sc))
			{
				sc.invoke(StringDecoder.decode("bzVuYkU2cm", "5b6c54a6273451f6380c8d016f503193", "NyNW80cmE="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("amJvMG", "b07ca8bf7a31dd8ae43d647f5f1c69b6", "k3bmM="), StringDecoder.decode("cjFvNm9ibTNfNHBhcmRlNG1j", "16b34ad4cb8f3a8dd393ce815db605aa", "aWJ1OG1mXzNvYW44bGR5ZA=="), "") });
				return;
			}
		}
		
		// Second rule: for a matching record, a non-host may join only if enpass appears in a
		// Vector stored on the client. That attribute must hold a Vector, or the cast throws.
		if (roomData.get(StringDecoder.decode("cDd1Y2I3", "7c7a9379bfdc590671077694621e8a37", "bGFpOWMz")).toString().equals(StringDecoder.decode("MD", "822e7d8a7654fc6d098522c0a1ac09c6", "g=")))
		{
			if (!isHost(sc))
			{
				if (!((Vector)sc.getClient().getAttribute(StringDecoder.decode("cjFvN282bWRQZGVkcjVt", "176ddd53b3240b7b47a133af9e3d48da", "M2liczNzMmk0bzBuYnM3"))).contains(enpass))
				{
					sc.invoke(StringDecoder.decode("bzBuN0Vmcj", "07f85f89ad71920deff9f2e8c3fd06f0", "hyNW9mcjg="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("ajFvN2", "1791138603b69e46cc809602a90c4a8c", "k5bjE="), StringDecoder.decode("cjVvZG80bTNfZG40b2Vf", "5d43d4e8cf78c25b35812a39deaf0d7a", "OGFjY2ZjN2U4c2NzMg=="), "") });
					return;
				}
			}
		}

		// Refuses the join when loginFlags holds the key formed from the caller's attribute, a
		// separator and id. This is the same shape of key that updateWatchListEntry writes.
		if (loginFlags.containsKey(sc.getClient().getAttribute(StringDecoder.decode("dWRzMGVkcjhu", "d0d869c3e76874e3d37af7428ba954a3", "NmE5bWNlMw==")).toString() + StringDecoder.decode("IDg/", "853083b94cb68d4ebcffbac1cee35809", "NSAz") + id))
		{
			sc.invoke(StringDecoder.decode("b2NuZkVkcj", "cfd895e69826d0f660d512daabd8f5aa", "hyOW81cmU="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("amRvMG", "d06fb811eb71ed6e8ad12a7eb9c13b15", "k2bmY="), StringDecoder.decode("cjdvN29ibTZfM24xb2Nf", "77b631cb403a8d6a01a4c67d5d26a9ef", "YmE0YzBjM2VhczhzZA=="), "") });
			return;
		}
				
		// Applies only when the record field is present and not empty.
		if ((roomData.get(StringDecoder.decode("azBl", "0004650ab94c695443f6390c9e025ed5", "MHkw")) != null) && (!roomData.get(StringDecoder.decode("a2Fl", "a6692c2871e9158f0f45007813b1f4bc", "Nnk2")).toString().equals("")))
		{
			// res keeps the sentinel -5 when the stored level field is not an integer. The
			// sentinel only matches a caller whose level attribute parses to -5.
			int res = -5;
			try { res = Integer.valueOf(roomData.get(StringDecoder.decode("YzhyYWVjYW", "8ace2c43ab9bd0db930af558b19459da", "V0Mm9jcjQ=")).toString()); }
			catch (NumberFormatException e) { }
			if (roomData.get(StringDecoder.decode("dDN5Nn", "360f46f150f3b5ae5731948dfdf78ea2", "AwZWY=")).toString().equals(StringDecoder.decode("dW", "e8db6fe8c708a3eceddafbb41f1e3a9a", "U=")))
			{
				if (!isHost(sc))
				{
					// A non-host passes when either the level equals res or HashUtil.digest(info)
					// equals the stored field; both must differ to refuse. For example, with res 3
					// and caller level 2, an info whose digest equals the stored value gets in.
					// The same caller with a different info is refused.
					if ((getConnectionLevel(sc) != res) && !HashUtil.digest(info).equals(roomData.get(StringDecoder.decode("a2Vl", "eda91a941897d24dca6c6ee6bb0108c0", "ZHlh")).toString()))
					{
						sc.invoke(StringDecoder.decode("b2VuMUU1cj", "e1596fccf0d05ac18b8127f83bcc2c28", "lyNm9mcmM="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("ajRvNm", "461e96a0a46d4aea7d68866b1e971cd7", "kxbmU="), StringDecoder.decode("cjJvZG85bTdfN3BlYWVzOHM3dzhvYnIz", "2d977ee878b31989244368a3ae3f1b3d", "ZDFfOWk4bjljMm80cjRyM2U2Yzh0YQ=="), "") });
						return;
					}
				}
			}
		}

		// max_mem keeps one field's text for the mode test below.
		String max_mem = roomData.get(StringDecoder.decode("dGN5NH", "c49e82868181da840471a5beced5c878", "A5ZWU=")).toString();
		int max = 0;

		// max parses a record field and stays 0 when the field is not an integer. A value of 0
		// later disables the capacity check.
		try { max = Integer.valueOf(roomData.get(StringDecoder.decode("dGR5ZH", "dd7e0fcba9842f7b86717febfad3467d", "A3ZWU=")).toString()); }
		catch (NumberFormatException e) { }

		if (max_mem.equals(StringDecoder.decode("aG", "c048729337695f81a4e0dc5df6c93dbc", "M=")))
		{
			// In this mode only hosts, or callers whose tmp_id equals a given value, may join.
			if (!isHostConnection(sc))
			{
				if (!tmp_id.equals(StringDecoder.decode("c2F1N3A0cG", "a72953629df7c5b3aaf1570c85c001b7", "RvM3IwdGU=")))
				{
					sc.invoke(StringDecoder.decode("b2NuNUU5cj", "c5968a6b4fb39ab480a2761c30c3427b", "ZyOG9hcjY="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("ajJvMG", "208171b9b0cca4fe02c64bb66a607d39", "k4bjE="), StringDecoder.decode("cmZvZm9lbWFfYW5ibzFf", "ffeaab1790af0c220a4fa17d01406a4b", "N2E5YzBjYWVmczBzYw=="), "") });
					return;
				}
			}
		}

		Vector roomInfo = new Vector();
		// A room with no member list yet starts from a new empty Vector, which is stored by the
		// put below.
		if (roomMembers.containsKey(enpass)) { roomInfo = (Vector)roomMembers.get(enpass); }
		
		// A max of 0 or less means no limit. For example, max 10 with 10 members refuses a
		// non-host, while a host still joins and makes the count 11.
		if (max > 0)
		{
			if ((roomInfo.size() >= max) && !isHostConnection(sc))
			{
				sc.invoke(StringDecoder.decode("bzduYkU4cm", "7b8feed6a0d158a16d5ac23a8d2e852d", "ZyZW9lcmQ="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("amFvZW", "ae003246185c4088e61ec920002e5de8", "kwbjA="), StringDecoder.decode("cmNvNG9kbTFf", "c4d18bd86c86f284aa01151378dab4d6", "OGZidWRsOGw2"), "") });
				return;
			}
		}
		
		// Leaving first removes the client from its previous room's list and count. It must run
		// before the attributes below are overwritten with enpass, because leaveRoom reads the
		// value it treats as curroom from the client.
		leaveRoom(sc.getClient(), StringDecoder.decode("Y2NoZnI3", "cf76b96a1c30d47e4638b506e7529f0d", "bzZvYm05"));
		
		// conid is the client id string, which is the same key that connectionsById and
		// updateRoomCount use.
		String conid = sc.getClient().getId().toString();
		// Written only after every check has passed and after leaveRoom has run.
		sc.getClient().setAttribute(StringDecoder.decode("cjBvOW", "09000ca6a6c0596259336be13bfd3682", "8wbTA="), enpass);
		sc.getClient().setAttribute(StringDecoder.decode("cmJvN285bT", "b79877bbbd4ce0a838b10f4f49b270bd", "hfN2k3ZGI="), enpass);
		
		// Guarded so a repeated join never adds the same id twice, which keeps leaveRoom's single
		// remove enough.
		if (!roomInfo.contains(conid)) { roomInfo.add(conid); }
		// Needed for a new Vector; for an existing one it re-stores the same object.
		roomMembers.put(enpass, roomInfo);
		
		// Announced after membership is recorded. broadcastRoomUpdate picks recipients by client
		// attribute, not by roomMembers.
		broadcastRoomUpdate(sc, fullname);
		
		// History is fetched by id rather than by enpass, and is sent together with the server
		// time from Clock.now().
		Vector room_history = ChatHandler.getInstance().getHistory(id);
		sc.invoke(StringDecoder.decode("bzNuNUhiaTlz", "35b9169023bb8d5888446d426c54696f", "MXQ2bzlyMHky"), new Object[] { room_history, Long.valueOf(Clock.now()) });
		// Recounts the live non-speaker members and pushes the new count to every client in the
		// scope.
		updateRoomCount(enpass);
		
		// When the setting equals a given value, a pending record for this join is added under id.
		if (settings.getValue(StringDecoder.decode("ZTZuN2FiYjZsNW", "67b6557cc01934de648cb22ad605e1af", "U1XzdsY29jZzA=")).equals(StringDecoder.decode("eWVl", "e8c31bcae1a7b819861f7b1eca4d9e7f", "OHNj")))
		{
			AccountStore.getInstance().addPendingRecord(sc.getClient(), id, StringDecoder.decode("SjhvM2kzbjFM", "8331d7cb64ef0a84eb143ac9f762be3b", "ZGU3YWN2YmU2"), StringDecoder.decode("SjZvZmkybjVlMGRjIGV0Zm", "6f250cef1affccfc7410d73781b9f301", "gxaWFzZiBmcmNvY29mbWM="));
		}
		
		// Stores enpass as the client's saved name through AccountStore.
		AccountStore.getInstance().saveClientName(sc.getClient(), enpass);
		
		// When the record's field holds a given value, the room flag is sent to members through
		// setRoomFlag. Because toString is applied, the field must exist.
		if (roomData.get(StringDecoder.decode("dGFlNXg2dGZCYmww", "a56fb0fde41341e7eeb4200719c1e3d4", "b2ZjZGtlZTRkMQ==")).toString().equals(StringDecoder.decode("eWJl", "b07902a4432a599afae78ea2c5282afd", "MHM3")))
		{
			setRoomFlag(sc, enpass, StringDecoder.decode("eWRl", "d04363176b3652448c6d5b9a3decc36f", "MHM0"));
		}
	}
	
	/**
	 * Removes the client from the room named by its attribute, notifies that room, recounts, and
	 * may delete an empty room. joinRoom and onClientDisconnect both go through here, directly or
	 * through sendClientEvent.
	 */
	public synchronized void leaveRoom(IClient client, String flag)
	{
		String conid = client.getId().toString();
		String curroom = client.getAttribute(StringDecoder.decode("cmRvNW", "d50b1e9f6d0df1ff0baa75520d89c5aa", "8wbWI=")).toString();
		// sendClientEvent runs setRoomFlagByClient while the client still carries its room
		// attribute, so photo_list state is updated before the member list changes.
		sendClientEvent(client, StringDecoder.decode("bmZv", "f33fb7dd1bc40a3f21cf308698c4b861", "Mw=="));
		if (curroom != "")
		{
			// These early returns also skip the pending-record and saveClientName steps at the end
			// of the method.
			if (!userInfos.containsKey(curroom)) { return; }
			if (!roomMembers.containsKey(curroom)) { return; }
			Vector roomData = (Vector)roomMembers.get(curroom);
			// Vector.remove(Object) drops one occurrence. joinRoom never adds duplicates, so one
			// removal is enough.
			if (roomData.contains(conid)) { roomData.remove(conid); }
			// The leaving client's attribute still names this room, so sendRoomEvent delivers the
			// event to that client as well.
			sendRoomEvent(client, curroom, flag);
			// updateRoomCount reads roomMembers, which already lacks conid, so the new count
			// excludes the leaving client.
			updateRoomCount(curroom);
			roomMembers.put(curroom, roomData);
			HashMap rh = (HashMap)userInfos.get(curroom);
			// For records whose type field matches, the room is deleted once its last member
			// leaves. removeRoom runs only when AccountStore.deleteRecord reports success;
			// otherwise the cached record stays.
			if (rh.get(StringDecoder.decode("dDF5MH", "10f468a689d1d0ad93500128dc052d44", "BmZTQ=")).toString().equals(StringDecoder.decode("dW", "a775da14e5893f99836350a3c0bb7596", "E=")))
			{
				if (roomData.size() == 0)
				{
					if (userRecords.deleteRecord(curroom)) { removeRoom(curroom); }
				}
			}
		}
		// When the setting matches, a pending record is added for this leave. flag picks which of
		// two record texts is used.
		if ((settings.getValue(StringDecoder.decode("ZThuNmE0YmJsN2", "864b718d1db3cfab987f9a71f8131051", "UxXzhsZG8xZ2Q=")).equals(StringDecoder.decode("eTNl", "33a1185a3593e9b5a29b6b4e86b799be", "M3Nh"))))
		{
			if ((flag.equals(StringDecoder.decode("ZGVj", "e1baf492907abea20f8033c4b317f912", "MQ==")) || (!curroom.equals(""))))
			{
				if (flag.equals(StringDecoder.decode("ZDdj", "7e4e51779cbe8d6d57cd17a1afaf360b", "ZQ=="))) 
					AccountStore.getInstance().addPendingRecord(client, curroom, StringDecoder.decode("SjdvY2kwbjBM", "7c004275b26aa1be22cf80b04b43d68b", "NGUyYTd2NWVi"), StringDecoder.decode("TGRlYWYwdGIgMHRmaDJlNSA5", "da0b0f259d6dfe591bc90002a0600358", "Y2RoNmFkdGZyZW81bzltMQ=="));
				else
					AccountStore.getInstance().addPendingRecord(client, curroom, StringDecoder.decode("SjFvOWkybmJM", "192b1459e205babba6dcdd4dad4f32d7", "MWU0YTV2OWVl"), StringDecoder.decode("TDVlMmZldDAgY3QzaDFp", "52e0c3133f5d7cb5137425ea33a41376", "M3MzIGZyNW9kbzdtYw=="));
			}
		}
		// Runs on every path that reaches it, storing a fixed value as the client's saved name.
		AccountStore.getInstance().saveClientName(client, StringDecoder.decode("MD", "5daa70a04eb05cb66e0bb48421a52d98", "U="));
	}
	
	/**
	 * Builds one record about the caller, including a full attribute snapshot from
	 * getUserInfoById, and sends it to each client in the caller's scope whose attribute equals
	 * my_name. Recipients that are hosts and whose role has the settings flag also receive the
	 * caller's remote address and one more attribute. Other recipients get the record alone.
	 */
	private void broadcastRoomUpdate(IServiceCapableConnection sc, String fullname)
	{
		String my_name = sc.getClient().getAttribute(StringDecoder.decode("cjhvZW", "8ea292b744ad995cebb679077f707abc", "9hbTI=")).toString();
		String my_id = sc.getClient().getAttribute(StringDecoder.decode("dTFzN2UzcjVu", "1735a8b422b0f6a5b5eabe82913d146f", "YWE4bWJlNA==")).toString();
		
		// Nothing is sent when my_name is the empty literal.
		if (my_name != "") 
		{
			HashMap user_rec = new HashMap();
			user_rec.put(StringDecoder.decode("cmZvNG", "f4fa475affbe589777c3dc28e9aa93af", "9mbWE="), my_name);
			user_rec.put(StringDecoder.decode("dWJzMGVjcmVu", "b0ce19e3aa571ddb86e8b4b944785253", "MWE5bWVlMw=="), my_id);
			user_rec.put(StringDecoder.decode("dDJ5M3", "2303e861e95f8241f62cb79b5d787b9c", "AwZTM="), StringDecoder.decode("amRvMG", "d05fe1123fe420cd2da96c4d039ad0bc", "k1bmY="));
			user_rec.put(StringDecoder.decode("ZDFlZGY3YW", "1d7a7ab4c920cf89d8f074e8f6d32c14", "F1N2xhdGI="), fullname);
			// getUserInfoById needs the caller registered in connectionsById; otherwise this entry
			// is an empty map.
			user_rec.put(StringDecoder.decode("cGZyZW9kZm", "fedcf43b52e7a5133571e925431eb250", "NpZmw0ZTM="), getUserInfoById(sc.getClient().getId().toString()));
			
			Set<IClient> clients = sc.getScope().getClients();
			Iterator<IClient> it = clients.iterator();	
			while (it.hasNext())
			{
				IClient client = (IClient)it.next();
				// Matching uses equals, so it is exact and case-sensitive.
				if (client.getAttribute(StringDecoder.decode("cjBvYm", "0b5179fd3c339360b88947fdad6affe2", "81bTE=")).toString().equals(my_name))			
				{
					if (isHostClient(client) && settings.checkFlag(client.getAttribute(StringDecoder.decode("dTRzMWU4cmFf", "418ae53e5a632746df8bc0db6eb14365", "ZXQ1eTNwZWU1")).toString(), StringDecoder.decode("czloMW83dz", "9178270ceb09011650da2515394f0e59", "hfMmk3cDA=")))
					{
						invokeOnClient(client, StringDecoder.decode("bzVuMko1", "525bc80723e0abfb1ab591f38b209ada", "b2JpY244"), new Object[] { user_rec, sc.getRemoteAddress().toString(), sc.getClient().getAttribute(StringDecoder.decode("Y2RvZnVmbmJ0NnI3", "dffb671c6f9f17dbefa193edcbd64777", "eTFfY242YWZtOWVm")).toString() });
					}
					else invokeOnClient(client, StringDecoder.decode("b2VuNUpi", "e5b4bd596bafdbe7a3e93d24a2336f9b", "bzRpYm5k"), new Object[] { user_rec });
				}
			}			
		}
	}
	
	/**
	 * Sends one event record about client to each client in the current thread's scope whose
	 * attribute equals room. The record includes uid and one more attribute of client, so both
	 * must be set.
	 */
	public void sendRoomEvent(IClient client, String room, String event)
	{
		String uid = client.getAttribute(StringDecoder.decode("dTlzN2VlcjJu", "97e2b79dbab5b8e2b2f9f85468c2a300", "YmE3bTllZA==")).toString();
		
		HashMap userrec = new HashMap();
		userrec.put(StringDecoder.decode("cjRvY2", "4c279e85196b699e4e54e57587a39550", "8ybTc="), room);
		userrec.put(StringDecoder.decode("dWNzN2Vmcjhu", "c7f8f2f9be1c7dd88b0f443611d1a10b", "ZmEybWZlOQ=="), uid);
		userrec.put(StringDecoder.decode("dDB5MH", "009e42d5f3875bae84c3ba89ffd84985", "A5ZWU="), StringDecoder.decode("bGRlN2Fi", "d7b91a0ead9d384bfd4b2407bdef61f1", "djllMQ=="));
		userrec.put(StringDecoder.decode("cjllZGFl", "9ded9ee0f6191ebf4eb85480c7ac18ce", "c2RvOW5l"), event);
		userrec.put(StringDecoder.decode("aWJuN3Y5aTRz", "b794b77462a42c323d2ad5e95f40f20b", "Ymk3YjdsNGU2"), client.getAttribute(StringDecoder.decode("aTluMnZlaTlz", "92e9d385795d20207ab002c35e47c47e", "ZGkzYjhsNWU3")).toString());
		
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client2 = (IClient)it.next();
			if (client2.getAttribute(StringDecoder.decode("cjBvOG", "08f9b20c9c1efd3dd8690005eee31525", "9mbTk=")).toString().equals(room))			
			{
				invokeOnClient(client2, StringDecoder.decode("bzBuMUxiZT", "01b1158df70fd16dd6c1a77f847c2dbb", "FhMXY1ZTg="), new Object[] { userrec });		
			}
		}
	}
	
	/**
	 * Only clients that carry a given attribute receive the notice. The null check guards entries
	 * of the scope's client set.
	 */
	public void broadcastNotice(String message)
	{
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			if (client != null) {
				if (client.hasAttribute(StringDecoder.decode("dWVzNmU2cjZu", "e666642490698b5cd82fa8ce2f56baa7", "NmE0bTJlNA=="))) {
					invokeOnClient(client, StringDecoder.decode("dTVzMmUwcjZDY280", "5206c41b9272617c7124db16feae0326", "bjFuYmU5YzJ0Nw=="), new Object[] { message });
				}
			}
		}		
	}
	
	/**
	 * Sends to every client in the scope with no filter, including clients that never registered.
	 */
	public void broadcastAll(String message)
	{
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			invokeOnClient(client, StringDecoder.decode("dWNzZGUxcmZEMGk4czZj", "cd1f0861d4a65f5bd6ae86baefe36a22", "MW9kbjRuYWU2YzV0Zg=="), new Object[] { message });		
		}		
	}
	
	/**
	 * True when at least one client in the caller's scope is a host and not a speaker. A null or
	 * disconnected caller returns false before the scope is touched.
	 */
	public Boolean hasStaffOnline(IServiceCapableConnection sc)
	{
		if (sc == null) return false;
		if (!sc.isConnected()) return false;
		Set<IClient> clients = sc.getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			if (isHostClient(client) && (!isSpeaker(client))) return true;
		}
		return false;
	}	
	
	/**
	 * Counts the members of room whose connection is still known and connected and who are not
	 * speakers. It stores the count in the room record and in roomViewerCounts, then sends (room,
	 * count) to every client in the scope. For example, ids [a, b, c], where b's connection is
	 * gone and c is a speaker, give 1.
	 */
	public synchronized void updateRoomCount(String room)
	{
		int current = 0;
		if (userInfos.containsKey(room)) {
			// Callers here reach this point only after roomMembers has an entry for room: joinRoom
			// stores one just before, and leaveRoom checks for it.
			Vector roomData = (Vector)roomMembers.get(room);
			HashMap rh = (HashMap)userInfos.get(room);
			for (int n = 0; n < roomData.size(); n++) 
			{
				String userId = roomData.get(n).toString();
				if (connectionsById.containsKey(userId))
				{
					IServiceCapableConnection sc = (IServiceCapableConnection)connectionsById.get(userId);
					if (sc.isConnected() && !isSpeaker(sc.getClient())) { current++; }
				}
			}
			// The count is stored as an Integer in the record but as a String in roomViewerCounts.
			rh.put(StringDecoder.decode("dWZzM2Vi", "f3b322c808dc8c5928c783f321e9f2a6", "cjNzMg=="), current);
			userInfos.put(room, rh);
			roomViewerCounts.put(room, String.valueOf(current));
		}
		// The count is broadcast even for a room that is not cached, in which case it is 0.
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			invokeOnClient(client, StringDecoder.decode("bzduOVJibzdvM20xQ2ZvOHVh", "79b731f8a1198c431b9a26ab5471bab1", "bjF0MVU5cDhkY2E0dDNlMQ=="), new Object[] { room, current });
		}
	}

	/**
	 * Stores one client-editable attribute after filtering. value first has every match of a
	 * decoded regex removed. attr must be one of 16 allowed names, or the caller gets an error
	 * that echoes attr. Three attr/value pairs need a settings permission for the caller's role.
	 * Several attributes are then normalized to fixed sets before setAttribute, and the caller's
	 * room update is broadcast unless entryId equals a given value.
	 */
	public void validateAndSend(IServiceCapableConnection sc, String attr, String value, String entryId)
	{
		// replaceAll treats the decoded pattern as a regular expression and removes all matches
		// before any comparison below.
		value = value.replaceAll(StringDecoder.decode("XGRcNjwzLjMq", "d63343d0ce9bfa4cfba83e943c32a361", "ND8zXGRcMD5j"), "");
		String current = sc.getClient().getAttribute(StringDecoder.decode("dTJzN2Uwcjdf", "27072da1d9309055b77534f5e36491bc", "MnRkeWFwMWVk")).toString();
		// Names outside this list are refused, so this method only ever writes the 16 listed
		// attributes.
		if ((!attr.equals(StringDecoder.decode("bWVp", "e476b4b2919796938aa69177e93d15d6", "NGM3"))) 
		&& (!attr.equals(StringDecoder.decode("Yzdh", "768936183f9d6295ed339b48d71cbda4", "Nm04")))
		&& (!attr.equals(StringDecoder.decode("ZDZpN3M1cGVsZGFl", "675ede269f2d7be1d5bb32831fd7541d", "eTJfNmM5YWZtMg==")))
		&& (!attr.equals(StringDecoder.decode("YzZhNG03Xzhu", "6478bce87b20472491908fd9e895a2b9", "YmFjbWVlOA==")))
		&& (!attr.equals(StringDecoder.decode("cDFp", "1474f24d203d426f38c1ec7cf2157d7c", "NGM3")))
		&& (!attr.equals(StringDecoder.decode("ZzVlN24y", "572b5d5ae07d23a54a813bdde88e025f", "ZGJlNXJk")))
		&& (!attr.equals(StringDecoder.decode("eTllOW", "9960972ba14baa7a4f4ec9e4163f43a3", "E2cjA=")))
		&& (!attr.equals(StringDecoder.decode("YWZsZGxjbzF3Y181cD", "fdc1c55f18c84dfe992c1dd8f808c482", "VyZmkxdjhhY3Q4ZTQ=")))
		&& (!attr.equals(StringDecoder.decode("aDdhOHM3X2Nt", "787c59590bfe80e49c9b9887cba9d3f5", "NW85djVpOWUw")))
		&& (!attr.equals(StringDecoder.decode("YzJvOXVkbj", "29d9638898eaee17588f67b3fd21e21a", "l0NnIzeTg=")))
		&& (!attr.equals(StringDecoder.decode("czh0MWEw", "810b08bf70f81ac009eaae8f558d2a55", "dGJlMA==")))
		&& (!attr.equals(StringDecoder.decode("YzZpN3", "67cff1da3267b09809b1ef2d4f5cecc4", "RjeWY=")))
		&& (!attr.equals(StringDecoder.decode("bWFhM3I2aT", "a361bb34badd8722dfab02575555846d", "F0YmFibDM=")))
		&& (!attr.equals(StringDecoder.decode("YTZiYm8w", "6b011dfebcbc12652b7f0c54517ba8d0", "dTF0MQ==")))
		&& (!attr.equals(StringDecoder.decode("c2V0M2Fi", "e3baf45a5ece3655be0b68156bc275ad", "dGF1ZnM0")))
		&& (!attr.equals(StringDecoder.decode("d2FoMG8xXzN2NGllZTl3", "a0134e9dddede9e9a640c1662f477e84", "ZF9kbWR5ZWNkYWVtOQ=="))))
		{
			sc.invoke(StringDecoder.decode("bzFuYUVicj", "1ab73da9e0d226ec74eea6cd1b92508e", "dyM29kcmE="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("czFlOHQ3UGNyMG8y", "187c02fdfad7eecd63af03224ad5535a", "cGZlZHJmdGF5ZA=="), StringDecoder.decode("aThuMnYxYTVsZGk5ZDBfOH", "8215d908ecd9e091c9a8e36d0d69c006", "BlcmNvZHA5ZWVyMHQ5eTE="), attr) });
			return;
		}
		else
		{
			// Setting this attribute to this value needs the role flag for current. Other values
			// of the same attribute pass without the check.
			if (attr.equals(StringDecoder.decode("Y2Zh", "f74b51ab817b1f5f6fa4fd04b9b689f4", "N200")) && value.equals(StringDecoder.decode("eTJl", "217055d2c743f125347d7d5c673bca48", "MXM3"))) 
			{
				if (!settings.checkFlag(current, StringDecoder.decode("b2VwYWU1bmFfOHcx", "ea5a8147617870e5e2df0fe318487533", "ZTRiN2M2YTFtNw==")))
				{
					sc.invoke(StringDecoder.decode("bzRuNUU4cj", "4582a334967f64edd5680561d2dce6d7", "JyYW8zcjM="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YWJjYWNh", "baa57df8a07fc5607e95263a0f500d06", "ZTVzN3Nk"), StringDecoder.decode("bzhwYWU5bjdfNHcyZTNiM2NhYTZt", "8a974233a6c019bafce975c04f608292", "Y18wbjFvOV9iYWFjZmNjZWVzOXM3"), "") });
					return;
				}
			}
			// The same kind of gate for another attribute/value pair, with a different flag and
			// error text.
			if (attr.equals(StringDecoder.decode("ZGVpMnNlcGRsMWEy", "e2ed12e409f3ad7fa4569b8fe6d02464", "eWVfNGMwYTltZg==")) && value.equals(StringDecoder.decode("bmNv", "cc837e4e9dc3accb381434e66a17962f", "Yw==")))
			{
				if (!settings.checkFlag(current, StringDecoder.decode("czdlMnRmX2FjZGE2bTFf", "72fad610e69892a30c8eb2c911ec976d", "MHNldDZhOXQ4dTlzMg==")))
				{
					sc.invoke(StringDecoder.decode("b2JuYkUxcm", "bb1f0b353cb9bb99c3354a08bad49dad", "ZyMG9icjM="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YWFjZGM2", "ad607c830ac1e78493534758354f57ac", "ZTBzN3Nj"), StringDecoder.decode("bjBvOF81YTBj", "08505d833451d0754bec1a7410de45d8", "NWNkZThzM3Mz"), "") });
					return;
				}
			}
			// Third gated pair. Each gate returns before anything is stored.
			if (attr.equals(StringDecoder.decode("bThp", "8d664f33b82f13db9454052e8604bd8e", "ZGM2")) && value.equals(StringDecoder.decode("eTFl", "1c50b41d90cdfbb8ff7804bfff0db017", "Y3M1"))) 
			{
				if (!settings.checkFlag(current, StringDecoder.decode("cGJ1MmIwbGVpZGNh", "b20eda5fd581db7c36808f9a265219f5", "XzV2Zm9kaTVjOGUx")))
				{
					sc.invoke(StringDecoder.decode("b2FuY0Vhcm", "acaa52d22048eaa4abc2f7204dbb87f1", "FyNW8ycmQ="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YTljN2Nl", "97e157ad874ccad722cdadf0a7266310", "ZTFzNXM3"), StringDecoder.decode("cGF1NmI2bGZpYWNjX2J2Nm84aTNjZG", "a66facb683de7ef31a4a0e5b330fbb27", "VlXzduZW9mXzNhMWNhYzRlYXMwc2U="), "") });
					return;
				}
			}
			// A value outside seven accepted codes is replaced by a default code instead of being
			// refused.
			if (attr.equals(StringDecoder.decode("Z2VlNG45", "e4996d3431caf6a7b1aa339d21a79495", "ZDllNnJk")) && !(value.equals(StringDecoder.decode("Y2", "d4b7fbd757ee4e866a24918dd0ad21aa", "Q=")) || value.equals(StringDecoder.decode("bW", "f2441de3b423977d0131497807e1238e", "Y=")) || value.equals(StringDecoder.decode("Zj", "1e279a601f91d79c84e769b7c73119a9", "E=")) || value.equals(StringDecoder.decode("bj", "010662b623eccb162d48ed6ec9aebf87", "A=")) || value.equals(StringDecoder.decode("Zz", "043e57f43a1fa027d98f6e867feb8c9e", "A=")) || value.equals(StringDecoder.decode("b2", "d7061773255a152c0e12f1998a4e5b80", "Q=")) || value.equals(StringDecoder.decode("cD", "7001bdb0e3a09bc5a48a0f035f049365", "c=")))) value = StringDecoder.decode("bm", "ef609d182060dafaa873ae109bae56c5", "U=");
			// Clears the value when its lowercase form contains any of four substrings, so
			// mixed-case variants are caught too.
			if (attr.equals(StringDecoder.decode("cGNp", "c3dbfb7f1d60d23d5601b2fb6679726e", "M2Nk")) && ((value.toLowerCase().indexOf(StringDecoder.decode("LmJmZGkw", "bd06d5db6db1b4cb76886dec49ad02cb", "bDZlZA==")) != -1) || (value.toLowerCase().indexOf(StringDecoder.decode("aDN0NnRjcD", "36c341f5e54b09fd42c4589b6766cb27", "M6NC8xL2Y=")) != -1) || (value.toLowerCase().indexOf(StringDecoder.decode("aGZ0NnQ1cDdz", "f65733405a07aaf014229911b6aa8df1", "MzozLzQvMA==")) != -1) || (value.toLowerCase().indexOf(StringDecoder.decode("OjEv", "146dce645e5a088f24acd400025e0b73", "NC82")) != -1))) value = "";
			// Integer attribute: empty input becomes a fixed value and anything else is reparsed.
			// For example, for text that survives the strip above, "007" becomes "7", and "12a"
			// fails to parse, leaving n at 0, so it becomes "0".
			if (attr.equals(StringDecoder.decode("eWJlYW", "ba40f2e1e697db3ded0491fea4e80bcb", "E0cjA=")))
			{
				if (value.equals("")) value = StringDecoder.decode("MG", "d9902b786430192f7816cd6ac5df3ac6", "Q=");
				else 
				{
					int n = 0;
					try { n = Integer.parseInt(value); }
					catch (NumberFormatException e) { }
					value = String.valueOf(n);
				}
			}
			// Maps three accepted inputs to three stored codes and anything else to a default. The
			// stored value therefore never comes straight from the client.
			if (attr.equals(StringDecoder.decode("YWVsNGw4b2Z3Zl9icG", "e48ffbeb72030eb9cfbe721d287da49c", "VyYmk3djJhMHQzZTA=")))
			{
				if (value.equals(StringDecoder.decode("MT", "94c961134b5eccae351277bab33a05b7", "k="))) value = StringDecoder.decode("MT", "67ae81ee8007522e9cbfcdbef2f57db7", "Y=");
				else if (value.equals(StringDecoder.decode("Mm", "b1f12078161b78e9acacaf3cbd6579a1", "I="))) value = StringDecoder.decode("Mj", "35fa9dc79c866bba78bdb7e13190617f", "M=");
				else if (value.equals(StringDecoder.decode("M2", "d1f47181111ebdad7948259bedbed453", "Q="))) value = StringDecoder.decode("Mz", "75c5232c0bd5f2b84e61d16e2a0d490a", "c=");
				else value = StringDecoder.decode("MG", "fc5bdd69896e0e02cd0536b6376c0153", "Y=");
			}
			// Values outside four accepted codes fall back to a default code.
			if (attr.equals(StringDecoder.decode("dzJoZW85XzJ2Mmk5ZWN3", "2e9229c685c28f99547d2dd85c24e8fc", "Nl84bTV5Y2MyYThtZg==")) && !(value.equals(StringDecoder.decode("MD", "3181220b2e7597776f06fd1dfe12c1f2", "M=")) || value.equals(StringDecoder.decode("MT", "0b6997df5da91ac24ba6d683d414b885", "A=")) || value.equals(StringDecoder.decode("Mm", "fc5a915fb3ebd8bc0f7a99420ffba5b3", "Y=")) || value.equals(StringDecoder.decode("M2", "a49d7562a8ab08725f76567488992aec", "E=")))) value = StringDecoder.decode("MT", "91505aade53edea34d81ed842298bc35", "k=");
			// Two-way switch: one input maps to one stored value, and any other input maps to the
			// other.
			if (attr.equals(StringDecoder.decode("aDdhYXM1X2Nt", "7a5c271b880848fc90651cff33c07e98", "Mm83djFpYmU4")))
			{
			 	if (value.equals(StringDecoder.decode("eTBl", "09e8e215746b5fa1542d256a6ae0fb17", "OXNl"))) value = StringDecoder.decode("eTJl", "26f9e5c2e6cbfafc825080bd6814a129", "NnNm");
			 	else value = StringDecoder.decode("bmZv", "f7f3b421d9292b271e2c627db407c66f", "Nw==");
			}
			
			// Stored under attr itself, which the whitelist above limits to the accepted names.
			sc.getClient().setAttribute(attr, value);
			// Other clients learn of the change through broadcastRoomUpdate with a fixed fullname
			// argument, unless entryId equals the given value.
			if (!entryId.equals(StringDecoder.decode("bjhv", "8da2501a0ca4649adf47c78016a07992", "ZA=="))) broadcastRoomUpdate(sc, StringDecoder.decode("bjJv", "2eea25b53e377160220946c44f9d9009", "ZQ=="));
		}
	}
	
	/**
	 * Routes a private message request from the caller to receiver through a sequence of gates.
	 * Each refusal replies to the caller with a map naming the receiver and a reason, then
	 * returns. Delivery to the receiver happens only at the end, through the connection found via
	 * clientIdsByName and connectionsById.
	 */
	public synchronized void sendPrivateMessage(IServiceCapableConnection sc, String receiver)
	{
		String my_name = sc.getClient().getAttribute(StringDecoder.decode("dTZzZWU4cjdu", "6e876145ebeacd209dd4905555fa589e", "NmExbTRlNQ==")).toString();
		String current = sc.getClient().getAttribute(StringDecoder.decode("dTZzM2U2cjBf", "6360dd1144c6c6030e2238eadff32dcd", "ZHRkeTFwMWU0")).toString();
		HashMap msg = new HashMap();
		// The caller's role needs this flag before anything else is checked.
		if (!settings.checkFlag(current, StringDecoder.decode("dmNpMGUzd2JfYncx", "c03bb1a0869d7c2127c925095b0c98ca", "ZWFiMGM4YTZtOQ==")))
		{
			msg.put(StringDecoder.decode("c2VlY25m", "ecf703fc341a55b43e692b2a1196f6b9", "ZDdlMHIz"), receiver);
			msg.put(StringDecoder.decode("bGNlM3Yy", "c32d3a35ee9224bd6fac985dc5c8482c", "ZWRsMw=="), StringDecoder.decode("cjBlZHMz", "0d3a3c598c3c1748b64497b250226e81", "dWFsM3Rj"));
			msg.put(StringDecoder.decode("cjRlZHM1", "4d5c80718f1af477f2bba9440212ab50", "dWNsOHQw"), StringDecoder.decode("bjdvMV84YTRj", "718436125d5643787cd7f65542c32160", "M2M2ZTFzMnM1"));
			sc.invoke(StringDecoder.decode("b2JuZFYyaThl", "bd2819a6248bcab529e96f25ae623dba", "MXc5Q2FhNm0y"), new Object[] { msg });
			return;
		}
		Boolean isTaken = false;
		// Receiver names are matched in lowercase, the form registerClient stores.
		if (clientIdsByName.containsKey(receiver.toLowerCase()))
		{
			String conId = clientIdsByName.get(receiver.toLowerCase()).toString();
			if (connectionsById.containsKey(conId))
			{
				// isTaken is set as soon as a connection entry is found, even one that is no
				// longer connected. In that case neither branch below runs, and the caller gets no
				// reply at all.
				isTaken = true;
				IServiceCapableConnection sc2 = (IServiceCapableConnection)connectionsById.get(conId);
				if (sc2.isConnected())
				{
					// The receiver's attribute must hold a given value; otherwise the caller is
					// told so at the else branch.
					if (sc2.getClient().getAttribute(StringDecoder.decode("YzBh", "044d2c7c78b942831596785afcc6d325", "NG00")).toString().equals(StringDecoder.decode("eTJl", "28f9bec60bc5c5daf21967af42166884", "OHNm")))
					{
						String rec_type = sc2.getClient().getAttribute(StringDecoder.decode("ZzBlY25l", "0ce6eb5b332d345732bb240a5b760084", "ZDZlZXJi")).toString();
						// Hosts skip the type, setting and rank gates below, but not the
						// watch-list and role checks that follow them.
						if (!isHostConnection(sc))
						{
							// The receiver's type attribute picks which role flag the caller
							// needs: one flag for each of two types and a third flag for all other
							// types.
							if (rec_type.equals(StringDecoder.decode("bW", "fc8611a10b3b9cdf08122e2de4a30d3a", "Y=")))
							{
								if (!settings.checkFlag(current, StringDecoder.decode("YTZsYWw4b2N3NF9kdmZpMWUz", "6a8c4df13990719701469558053a11f9", "dzlfOW0wZTduMV85YzdhMG0x"))) 
								{
									msg.put(StringDecoder.decode("czdlZG5k", "7dda2a6e67590cb63a5f2d7931a3b314", "ZGFlMnJh"), receiver);
									msg.put(StringDecoder.decode("bDBlOHZm", "08f50bd9d083ef6aeba2d17530d925e6", "ZTVsMA=="), StringDecoder.decode("cjhlNHNl", "84e5148feb81973f1fbe447453a4625f", "dTVsMXQ0"));
									msg.put(StringDecoder.decode("cjFlNnM4", "1689aa3e2cfc187dee05bbee2677ac68", "dTlsYXRh"), StringDecoder.decode("bmFvY19iYWFjMWMwZWVzNn", "acba10e679d3e2b1f7849237fc04808c", "M3XzlnZGUzbmVkMmVicjE="));
									sc.invoke(StringDecoder.decode("bzNuOFY4aWRl", "388dd587274bc42f4bb8848eca5848ba", "ZHc1QzhhN20y"), new Object[] { msg });
									return;
								}
							}
							else if (rec_type.equals(StringDecoder.decode("Zm", "c96233d5f8e4d438e0ee07932c6cac54", "M=")))
							{
								if (!settings.checkFlag(current, StringDecoder.decode("YWNsZGxlb2J3Ml8xdjdpYWVjdzVf", "cdeb217ac5b8921eb62220b530e26f6d", "Ync4bzltMmUxbmVfYmM2YTJtMg=="))) 
								{
									msg.put(StringDecoder.decode("czBlZm5k", "0fd53885974fa373c0ac5dae656789bb", "ZDVlM3I4"), receiver);
									msg.put(StringDecoder.decode("bDVlN3Y4", "578e2b0b0d00431bd0fe3ddbbe221f65", "ZWVsMg=="), StringDecoder.decode("cjllYnNj", "9bcfbf04d712d68900161dbf448ce3e5", "dWZsYnRm"));
									msg.put(StringDecoder.decode("cjRlZXM2", "4e6fc7fcfb81c4363984228dd3e4a601", "dWZsY3Q3"), StringDecoder.decode("bjJvOF9jYTBjOGMxZTFzYX", "28c0811a9be6fd9fd581b2473855a8ee", "M5X2JnZWU2bmZkZGU5cmY="));
									sc.invoke(StringDecoder.decode("bzFuZlYwaTJl", "1f02766938becd08b1a5979b9261a446", "N3c2QzZhOW0z"), new Object[] { msg });
									return;
								}
							}						
							else
							{
								if (!settings.checkFlag(current, StringDecoder.decode("YTNsOWw3b2N3MV82djJpN2Vld2Vf", "397c1627ee6a60297f4d25ea60a76c11", "Nm9hdDZoMGUycjlfN2NmYTRtZA==")))
								{
									msg.put(StringDecoder.decode("czdlMm5h", "72a05e30af504f98efe8209d91c80e2f", "ZDBlNXJl"), receiver);
									msg.put(StringDecoder.decode("bGFlOHY4", "a88d25825f38a427eb45faaadca221c9", "ZWRsMg=="), StringDecoder.decode("cmNlNXNl", "c5e7a067e53e166f1f72ffd2dcfae22e", "dTdsYXQw"));
									msg.put(StringDecoder.decode("cmNlY3Ni", "ccbfb69e101a0f4a1cb4e6918292778b", "dWZsYnQ2"), StringDecoder.decode("bmFvN19kYTNjYmMxZTlzMH", "a7d3b190dd6d835a01476ba913fd7e22", "NkX2RnNmVkbjhkM2U1cmE="));
									sc.invoke(StringDecoder.decode("bzZuZFY3aWJl", "6d7bb7e5e5258e5d30a9dc982c964ae2", "Ync3Q2VhNW1l"), new Object[] { msg });
									return;
								}
							}														
							// The receiver's setting attribute then applies. This value refuses
							// every non-host sender.
							if (sc2.getClient().getAttribute(StringDecoder.decode("d2VoNW8xXzF2MmlkZTF3", "e5112d15fde696f3359ee1eb7d809bc5", "NV9mbWR5ZWM2YTltNg==")).toString().equals(StringDecoder.decode("MD", "4b0dd5ec8df6e011b443240485c88adc", "Q=")))
							{
								msg.put(StringDecoder.decode("czllYW5j", "9acdaee0cbbe4fb66374e656b337e29b", "ZGRlYXJl"), receiver);
								msg.put(StringDecoder.decode("bDFlOHZj", "18c7011faeabc6052640c0b0b2a91a30", "ZTdsMA=="), StringDecoder.decode("cjhlYnNk", "8bd121891246e683822b9eed2d520aac", "dTFsMnQx"));
								msg.put(StringDecoder.decode("cjdlZnNj", "7fcb5470ed1b0f3af4c8fb8ee317dfaf", "dWJsNXQ0"), StringDecoder.decode("bmNvOF8wYTdj", "c8078475aea2accb5a83a8d0d198ea01", "OGM0ZTdzNXNh"));
								sc.invoke(StringDecoder.decode("bzJuM1Y1aTBl", "235044b12f23312c0ec67c1facc32206", "NHc0Q2JhMW0y"), new Object[] { msg });
								return;
							}
							if (sc2.getClient().getAttribute(StringDecoder.decode("d2NoZm8xX2F2YWk5ZWR3", "cf1aa9dbd057725f3044906246a30874", "Yl9kbTB5NWM3YTdtMg==")).toString().equals(StringDecoder.decode("Mm", "de4bf96593a43e7fd06711e3a306ee0a", "Q=")))
							{
								// For this setting value, delivery needs the sender's name in the
								// list isInBlockList reads from the receiver. A name not in that
								// list is refused.
								if (!isInBlockList(sc2, my_name))
								{
									msg.put(StringDecoder.decode("czZlZG5h", "6da5846a4acb4d01dc1901731dea4de3", "ZDVlOHI0"), receiver);
									msg.put(StringDecoder.decode("bDllZnZk", "9fdc94a8db1ea647bb1a54f941d714b3", "ZWNsOQ=="), StringDecoder.decode("cmNlM3M5", "c39a73335631e92b5716954dbeec029a", "dWFsN3Qz"));
									msg.put(StringDecoder.decode("cjFlZXMz", "1e328f8fd6152cc857e01e40a41c90bd", "dTJsOHRm"), StringDecoder.decode("bmRvM180YWRj", "d34d932bb8c3b5043d3bdb5649130413", "OWMzZTJzYnNi"));
									sc.invoke(StringDecoder.decode("b2RuNlYxaThl", "d6181accd81506b558fd52519fb67fb3", "MXdhQ2NhY21k"), new Object[] { msg });
									return;
								}
							}
							if (sc2.getClient().getAttribute(StringDecoder.decode("d2JoOW9kXzV2ZWk1ZTZ3", "b9d5e56d8a4638150af078a6c103956d", "ZF84bWF5NGM2YTNtOA==")).toString().equals(StringDecoder.decode("M2", "c94e9601d614f9c35054ca34ee130298", "M=")))
							{
								// This setting value refuses senders of rank below 3. Ranks come
								// from getClientRank and run from 1 to 5, so for example rank 2 is
								// refused while ranks 3 to 5 pass.
								if (getConnectionRank(sc) < 3) 
								{
									msg.put(StringDecoder.decode("c2JlZm5j", "bfc9a7f1ff8ca42e4ed8398641b0ecce", "ZDllYXI3"), receiver);
									msg.put(StringDecoder.decode("bGRlZnY1", "df5b4e6fc6c95567ccd0a89727251131", "ZWJsNA=="), StringDecoder.decode("cmVlNHM2", "e465ddfccb04fde2d31d020177864c46", "dTVsZHRk"));
									msg.put(StringDecoder.decode("cmJlNXNi", "b5b8a7d234b793845c11d02d81338fdc", "dThsYXQ3"), StringDecoder.decode("bjhvZV8wYThjZWM1ZTVzYn", "8e08e55b480398f4f1b781b5aedbd9c4", "M0XzhnMGUzbjlkOGVmcjQ="));
									sc.invoke(StringDecoder.decode("bzhuNFZkaTBl", "84d04c4c9ba38fb5fd46d0a66d556c5e", "NHdjQzRhY205"), new Object[] { msg });
									return;
								}
							}
						}
						// Applies to hosts too: a sender whose name is in the receiver's watch
						// list is refused.
						if (isInWatchList(sc2, sc.getClient().getAttribute(StringDecoder.decode("dWFzYmUwcjhu", "ab08699a8a2a76fed661146e8e73f292", "NmE5bTllYQ==")).toString()))
						{
							msg.put(StringDecoder.decode("c2RlNm41", "d65499e910c89aee141bf8f95e8c6e8e", "ZDRlOXI5"), sc2.getClient().getAttribute(StringDecoder.decode("dWVzYWUxcjdu", "ea1741af1ba42c086ed12989e1baf7a4", "NGExbWFlZg==")).toString());
							msg.put(StringDecoder.decode("bDZlNHY5", "64939ed5a603915a4fdb2e71e8d14983", "ZTNsOQ=="), StringDecoder.decode("cjdlMHMx", "701afd533664dd50022b325bdb0f56d3", "dWFsZnRk"));
							msg.put(StringDecoder.decode("cjdlZHNj", "7dc02f0afb0a2c4d48552c15c473f21b", "dTBsMnRm"), StringDecoder.decode("ZGZlZm", "fff9166f1fee6d8094d83d6d49eaf7bf", "5meTk="));
							sc.invoke(StringDecoder.decode("bzRuN0MxYWRtN1Jj", "471d7c3ef5ca8da612edb7dc9214b2ad", "ZTNzZXVmbDV0Yw=="), new Object[] { msg });
							return;
						}
						// When the caller's role has this flag, the request ends here with a
						// different reply carrying the receiver's attributes. Nothing is sent to
						// the receiver in that case.
						if (settings.checkFlag(current, StringDecoder.decode("dmFpOGU3d2ZfOWNiYWZtZF83cG", "a87f9bfd7b316da18ca168d8f2c66081", "JlM3IxbTZpZHNhczFpOG9jbmE=")))
						{
							msg.put(StringDecoder.decode("YzVhMW1kXzNu", "51d38d53311fdef501f3c751bcbda703", "OGFkbTVlMw=="), sc2.getClient().getAttribute(StringDecoder.decode("YzhhZG0zXzBu", "8d3043940f23a8e7f42801e70f91d12c", "NGEzbTllNA==")).toString());
							msg.put(StringDecoder.decode("cjJlM3Nk", "23d1acd3177f61387ee62673a79164c8", "dTFsYXRj"), StringDecoder.decode("YWVjMWNh", "e1a4e53b0336c073d7eb599a7d40c0db", "ZTRwZXQ1"));
							msg.put(StringDecoder.decode("c2RlNW4w", "d50109739f6fa994733faf4c90b043ff", "ZDFlMHI5"), sc2.getClient().getAttribute(StringDecoder.decode("dWFzYWUwcmJu", "aa0b416b4e90f07a3d475503b7f53e66", "NGExbTZlYg==")).toString());
							sc.invoke(StringDecoder.decode("b2RuZUNjYTFtNFJi", "dec14b3c68b717f7e39f5e371f903958", "ZTNzY3U2bDh0Yg=="), new Object[] { msg });
							return;
						}
						// Final delivery: the receiver gets the sender's name, a fixed reason and
						// the sender's role attribute.
						msg.put(StringDecoder.decode("bDNlOHZm", "38f17fff26d85bf119c0bfbfc9371ce7", "ZTFsNw=="), StringDecoder.decode("YWZz", "f295bb12a198888b99a0132298f7ca6b", "Mms5"));
						msg.put(StringDecoder.decode("czdlZW4y", "7e2eddddc13b37871d32ba7b88c0cbee", "ZGVlZHJk"), sc.getClient().getAttribute(StringDecoder.decode("dTVzYWVlcjBu", "5ae0ff7014d80fc48016e4252a50c9e7", "ZmFmbTdlMA==")).toString());
						msg.put(StringDecoder.decode("cjllY3Mw", "9c0ef02211758a2f84c0652a6ac42089", "dWVsZnQw"), StringDecoder.decode("ZzBlYXQxUGVlNXI0bW", "0a1e54d86df674bf0b187e4a30040fee", "RpOHM2c2RpZm82bjc="));
						msg.put(StringDecoder.decode("czBlZm4xZDJlNHI2", "0f1246285c82c3f7af8c8765a1e87275", "XzJ0OHk1cGNlOA=="), current);
						sc2.invoke(StringDecoder.decode("bzBuMFZhaTFl", "00a1789e7ef0e1520863a7e834e88cc1", "N3c4QzlhZW03"), new Object[] { msg });
					}
					else
					{
						msg.put(StringDecoder.decode("c2FlMW5k", "a1d47eb68cbf9d4a0213d7a2bd6a317b", "ZDRlN3Jl"), receiver);
						msg.put(StringDecoder.decode("bDZlYnY5", "6b933ae9297f11ee23a71f50cf372ed7", "ZTNsMw=="), StringDecoder.decode("cjZlMHNl", "60e7a4bd6c25e94b9afd0c646c21e4f2", "dTdsYXQ0"));
						msg.put(StringDecoder.decode("cjllMnNl", "92e3e81d1bd7820312ad5e7b5ff3eaff", "dTNsZXQ4"), StringDecoder.decode("bjlvMV8ydzdl", "9127415a182aacad467141e32ccf3735", "NGIxYzVhYW0x"));
						sc.invoke(StringDecoder.decode("bzBuNVYwaWFl", "050aba84601f88367fb68307d2e85c9f", "YndhQzhhNG02"), new Object[] { msg });
					}
				}
			}
		}
		// An unknown name, or one whose id has no connection entry, gets a not-found reply.
		if (!isTaken)
		{
			msg.put(StringDecoder.decode("c2RlYW5l", "daeb5d4f525a011056e6c89a9df48856", "ZGJlNXJk"), receiver);
			msg.put(StringDecoder.decode("bDBlM3Zk", "03d8ec818d9ca5f7867bce1ec0b9e288", "ZThsZQ=="), StringDecoder.decode("cjllYXM0", "9a40def8d5ce312ba9efe6fe43e0c9fe", "dTBsZHRl"));						
			msg.put(StringDecoder.decode("cmVlZnNl", "efe22dacf2ae7c844c09a8766cc5ef50", "dTJsMnRk"), StringDecoder.decode("bmVvNHRhX2JvNm", "e4ab66a6bb81385f464a7c27d12242d1", "42bGFpNm5iZWI="));
			sc.invoke(StringDecoder.decode("bzBuNVYxaTll", "0519068591d67556a7ce2f9c541d774d", "MHc2QzhhNW05"), new Object[] { msg });
		}	
	}
	
	/**
	 * Sends a one-off system message to receiver. info decides whether the map carries the
	 * caller's attribute and one type, or an empty value and another type. When receiver is
	 * unknown or disconnected, nothing is sent and the caller is not told.
	 */
	public synchronized void sendSystemMessage(IServiceCapableConnection sc, String receiver, String info)
	{
		HashMap msg = new HashMap();
		if (info.equals(StringDecoder.decode("eTBl", "0a645ce583402dc499515f673222190a", "YXM2"))) 
		{
			msg.put(StringDecoder.decode("YzlhNm0wX2Zu", "960f9ddf0fdd7edb3d242c578a6a2d7f", "OWFkbWRlZg=="), sc.getClient().getAttribute(StringDecoder.decode("Y2JhZG0yXzNu", "bd23ea61c4243c4113a810cf527a3f74", "ZWFhbTZlMQ==")).toString());
			msg.put(StringDecoder.decode("cmZlNHMy", "f4210cc59ef20b27a37f60152a9a5d80", "dTFsMHRj"), StringDecoder.decode("YTRjYWM4", "4a8a2d4108d8d91c796bc40adb95c8c0", "ZWFwMnRk"));
		}
		else 
		{
			msg.put(StringDecoder.decode("YzRhYW0zX2Ju", "4a3b086d055893cdf99865962f1206f1", "MGE4bTZlZA=="), "");
			msg.put(StringDecoder.decode("cjhlZXNm", "8ef04b2d80b6dfe9d4dc1a0e3c464ab6", "dTBsNHRi"), StringDecoder.decode("ZDFlMm", "1216ae6c905cbf71cd3941ef47f05afe", "4xeTY="));						
		}
		msg.put(StringDecoder.decode("czRlNG42", "44626d39ea4d2cfdd5417703ef851ae5", "ZDJlNnJk"), sc.getClient().getAttribute(StringDecoder.decode("dThzM2U3cmRu", "837d0d031492ce94e2683a08d26bf244", "MGFkbTBlMw==")).toString());		
		if (clientIdsByName.containsKey(receiver.toLowerCase()))
		{
			String conId = clientIdsByName.get(receiver.toLowerCase()).toString();
			if (connectionsById.containsKey(conId))
			{
				IServiceCapableConnection sc2 = (IServiceCapableConnection)connectionsById.get(conId);
				if (sc2.isConnected())
				{
					sc2.invoke(StringDecoder.decode("b2VuM0NmYWRtOVI4", "e3fd985edec6f10fd0ebd0a5020892db", "ZTVzZXVkbGV0Yw=="), new Object[] { msg });
				}
			}
		}	
	}
	
	/**
	 * Sends a stage message from the caller to user after trimming it to a length limit,
	 * rate-limiting non-empty text and stripping HTML entities. Host senders reach the receiver
	 * directly. Other senders are filtered by the receiver's setting attribute. When user is not
	 * registered, a sender for whom isVisible is false and who sent text gets the text echoed
	 * back.
	 */
	public synchronized void handleStageAction(IServiceCapableConnection sc, String user, String info, String param)
	{
		String client = sc.getClient().getAttribute(StringDecoder.decode("dTBzYmUwcjVu", "0b05c2d72456be0c45bba89b7e6ceae6", "Y2EybWRlNw==")).toString();
		HashMap msg = new HashMap();
		msg.put(StringDecoder.decode("czdlY240", "7c47ab06fb3afe65230f937260564759", "ZDdlYXJi"), client);
		msg.put(StringDecoder.decode("bWZlNnMzc2", "f63b19bb385d8abccb0346d3f70db930", "JhMWc5ZWI="), info);
		// The limit defaults to 300 and is taken from settings only when the setting lies between
		// 50 and 1000 inclusive. For example, a setting of 40 keeps the limit at 300, while a
		// setting of 500 makes it 500.
		int param_limit = 300;
		if ((settings.getInt(StringDecoder.decode("bWFhM3gxXzJwM3JiaTR2MGFjdD", "a3123b40c8d4c1925f685d56fb6ec6fd", "hlZF80bWNlMXM5czJhNWdmZTY=")) >= 50) && (settings.getInt(StringDecoder.decode("bTRhM3g3XzdwNHJmaTR2YmFjdD", "43774f4bc095103df62c3ade8e6a5c86", "BlOV81bTFlMHMzc2RhZmc2ZTI=")) <= 1000)) 
			param_limit = settings.getInt(StringDecoder.decode("bThhYXg2X2VwMXI1aTd2N2E5dD", "8a6e1577958e9216a0189a3cc4120bc2", "VlOF9lbTllMnMxczZhYWcwZTE="));
		// Truncation happens before the rate check, so an oversized message still counts as one
		// call.
		if (param.length() > param_limit) param = param.substring(0, param_limit);
		// Empty messages skip checkRateLimit entirely, so they neither count nor get blocked. A
		// blocked call returns before anything is sent or logged.
		if ((param.length() > 0) && checkRateLimit(sc)) return;
		// Entity stripping runs after truncation, so the final text can end up shorter than the
		// limit.
		param = HtmlEntities.stripEntities(param);
		msg.put(StringDecoder.decode("dDFlNn", "1644b5d6b11b9a7f2764a4afede4758b", "g0dDQ="), param);	
		if (clientIdsByName.containsKey(user.toLowerCase()))
		{
			String conId = clientIdsByName.get(user.toLowerCase()).toString();
			if (connectionsById.containsKey(conId))
			{
				IServiceCapableConnection sc2 = (IServiceCapableConnection)connectionsById.get(conId);
				if (sc2.isConnected())
				{
					// Host senders bypass every receiver setting below.
					if (isHostConnection(sc)) 
					{
						sc2.invoke(StringDecoder.decode("bzluMFAycmZpY3YwYTR0MW", "902fc0417edd5c34734d2d3be22fc779", "U3TWVlZHNkczVhY2czZTQ="), new Object[] { msg });
					}
					else
					{
						// The checks below are separate if statements on the same receiver
						// attribute, and each acts only when its value matches.
						if (sc2.getClient().getAttribute(StringDecoder.decode("YTFsNWw5b2J3ZV9mcD", "159bef85187aec77e131dddf4e9db0c4", "hyNWkxdjhhN3RhZWU=")).toString().equals(StringDecoder.decode("MT", "93887ebacf75515e077b31f4b6475b3c", "k="))) 
						{
							sc2.invoke(StringDecoder.decode("b2VuYVA5cjdpZnZhYTJ0Zm", "ea97fa2f87a305fc851a3d035fe184ec", "U4TTdlYXMzczBhNWdmZWM="), new Object[] { msg });
						}
						if (sc2.getClient().getAttribute(StringDecoder.decode("YThsMGw3bzJ3Yl9hcD", "8072ba3b1a7167474e1f0db9291ab741", "NyYmkxdmFhN3QxZTY=")).toString().equals(StringDecoder.decode("Mj", "368e87f79dbab9752ddeb75b903e24e5", "M="))) 
						{
							// This value delivers only when the sender's name is in the list
							// isInBlockList reads from the receiver. Otherwise it replies to the
							// sender with an error.
							if (isInBlockList(sc2, client))
							{
								sc2.invoke(StringDecoder.decode("b2VuMlA1cjZpNXYwYWR0Y2", "e25650dc18fbf091832a9f3e9e61eaff", "UxTThlZnNic2ZhMGc5ZTE="), new Object[] { msg });
							}
							else sc.invoke(StringDecoder.decode("b2NuOUVmcm", "c9fa1a6294a2ddb4de40e59bdd62b4f3", "FyMW9hcjY="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("cGRyZWk1dmZhOXQ1", "de5f95b291f1e6b6e74be0bb634c4155", "ZWJfMm05czFnZg=="), StringDecoder.decode("bjZvNXQyXzZh", "6526cb5f99ced70fb3219b1a261b79e6", "Y2xibDVvZnc5"), info) });
						}
						if (sc2.getClient().getAttribute(StringDecoder.decode("YTVsYmw2bzN3OF83cD", "5b63874766bfed62fb36aa13fc1a013a", "RyN2k2djZhYnRmZWU=")).toString().equals(StringDecoder.decode("M2", "c79a8fa24feccbc4e5e0725a2fac9a6e", "M="))) 
						{
							// Senders of rank below 3 are refused for this value; senders of rank
							// 3 or more are delivered to.
							if (getConnectionRank(sc) < 3)
							{
								sc.invoke(StringDecoder.decode("b2ZuMkVkcm", "f2dc74e74567a8e4b60750cf3dfa1589", "NyN280cmU="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("cGRyMWkwdmVhZnRh", "d10efab6c5ac23fc8cc8b5e685909895", "ZWOcCq9hwyFgZX=="), StringDecoder.decode("bjlvOHRmX2FhMWxlbGJvZndl", "98fa1ebfe5a5d478a2d5b4bc00c6159c", "XzV1YXA1Z2RyNGE3ZDhlYQ=="), info) });
							}
							else 
							{					
								sc2.invoke(StringDecoder.decode("bzBuMVA2cjNpNXYwYTJ0Ym", "0163502b84fe1448cd9bb9fc62d687b6", "U4TTRlZnNlczFhNGc0ZTg="), new Object[] { msg });
							}							
						}
						// This value always refuses non-host senders.
						if (sc2.getClient().getAttribute(StringDecoder.decode("YTRsZWwybzB3ZV9mcD", "4e20ef88d2a7e986a8d25079f6f84d84", "hyOGlkdjJhYXQ3ZWU=")).toString().equals(StringDecoder.decode("MD", "83862b5d089c70975b2652537aba5f8a", "g=")))
						{
							sc.invoke(StringDecoder.decode("bzluMkVmcj", "92f6981d7c14bd4000a6abb9091a6aed", "ZyOW84cjE="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("cGVyMmlidmZhZnQ2", "e2bff6c2c32bb20233d286478b4640a1", "ZWNfMm1jczNnMg=="), StringDecoder.decode("bmVvYnQzXzJh", "eb32ef2d7910152e86b239ce295195fe", "ZWxmbDJvZHc3"), info) });							
						}
					}
				}
			}
		}
		else 
		{
			// Applies when user is not registered. A sender for whom isVisible is false and who
			// sent text gets that text echoed back together with the target name.
			if (!isVisible(sc) && !param.equals("") && (param.length() > 0)) sc.invoke(StringDecoder.decode("bzhuYVM4ZWRuOGRmTz", "8a8d8f36c92c0d3454df4480650b7288", "NmNmZjbDlpMm5jZTA="), new Object[] { user, param });
		}
		// Logging runs on every path that was not rate-limited, including an unknown receiver and
		// empty text.
		if (settings.getValue(StringDecoder.decode("bDBvZGc4X2JwZXIzaWV2", "0d8be3e2c3e29212062cc6aaa8ba9230", "MmFjdDNlZV8ybTlzMmcx")).equals(StringDecoder.decode("eTZl", "606311ebeb7cc9e36048955c5de61f13", "MHM2")))
			AccountStore.getInstance().addPendingRecord(sc.getClient(), "", param, user);
	}
	
	/**
	 * Asks a remote endpoint whether the service may run and sets config.enabled from the answer.
	 * enabled is cleared first, so any exception, including a failed connection, leaves it false.
	 */
	public void checkServerStatus()
	{
		config.enabled = false;
		try {										
			// The URL text comes from HashUtil.fromHex applied to a decoded string.
			String def = HashUtil.fromHex(StringDecoder.decode("NjA4OTdjNDQ3ODQ4N2YwODM3YTUyYWY1MjFmMzc0NzA3YzdkN2Q3YzJiZTc2Yjc1NjAzNDY5OGE2MjFkNzQ0Nzcw", "09c488f875a51340cddcb7b5049a2d47", "MzkyZ8E9QkhgQHEtAnr1H0J5TyNtXUGlNkP7FLFtMmA6YXpdGDA4HsJ6N3UzFRwePTMrTDIaQhBnRVO8HAl0EJK5"));
			HttpURLConnection con = (HttpURLConnection) new URL(def).openConnection();
			// Three request headers are set: one value from settings, the access key from
			// AppConfig, and a fixed value.
			con.setRequestProperty(StringDecoder.decode("a2", "c0dd18c883da82265d2b1e4ea5fbe634", "M="), settings.getValue(StringDecoder.decode("azZl", "6ff73024e109482d9ef48c9d9bbc234e", "Znlm")));
			con.setRequestProperty(StringDecoder.decode("YW", "d09f4b8f765b3ac7352cae271092fc01", "Q="), config.accessKey);
			con.setRequestProperty(StringDecoder.decode("dm", "fdf1542db01c97333780d9e25dbdd26d", "Y="), StringDecoder.decode("MzYuNDAz", "64332815c7cecfce2fac3a2182e50889", "LjMwMg=="));
			String response = con.getOutputStream().toString();
			if (!response.equals(StringDecoder.decode("LWEx", "adfb191d28ac1d7f1a1f731f259ac771", "ZA==")))
			{
				if (response.equals(StringDecoder.decode("bj", "0685eda97f3e3ce63ec797c262635d99", "A="))) config.enabled = false;
				// Only this branch can leave enabled true. Every other outcome, including an
				// unrecognized response, keeps the false set at the start.
				if (response.equals(StringDecoder.decode("eW", "ce52be48602c66d1528084a30e838d28", "M="))) config.enabled = true;
			}
		} 
		catch (Exception e) 
		{			
		}
	}
	
	/**
	 * Returns an attribute of the named user's client, or "" when the name or its connection entry
	 * is unknown. The connection's state is not checked.
	 */
	public synchronized String getUserKey(String id)
	{
		if (clientIdsByName.containsKey(id.toLowerCase()))
		{
			String conId = clientIdsByName.get(id.toLowerCase()).toString();
			if (connectionsById.containsKey(conId))
			{
				IServiceCapableConnection sc2 = (IServiceCapableConnection)connectionsById.get(conId);
				return sc2.getClient().getAttribute(StringDecoder.decode("aTVw", "56c04ba5b0d0bc0b28a193920a8ee8ce", "Ng==")).toString();				
			}
		}
		return "";
	}
	
	/**
	 * Adds user to the caller's list through addToBlockList even when user is not online. It then
	 * tells user the caller's name, if user is registered and connected.
	 */
	public synchronized void handleUserExit(IServiceCapableConnection sc, String user)
	{
		String client = sc.getClient().getAttribute(StringDecoder.decode("dWNzMWVkcjJu", "c1d286b4ef410dfe1a995a0b2e1ce2db", "OGE2bWJlNA==")).toString();		
		addToBlockList(sc, user);
		if (clientIdsByName.containsKey(user.toLowerCase()))
		{
			String conId = clientIdsByName.get(user.toLowerCase()).toString();
			if (connectionsById.containsKey(conId))
			{
				IServiceCapableConnection sc2 = (IServiceCapableConnection)connectionsById.get(conId);
				if (sc2.isConnected())
				{
					sc2.invoke(StringDecoder.decode("bzBuMkJkdWVkY2Q4eWVQNGUz", "02dec8e43373ea663f655d39ce393181", "cjNtN2kzc2VzYWk2bzZuMw=="), new Object[] { client });					
				}
			}
		}	
	}
	
	/**
	 * Forwards two of the caller's attributes and isTyping to user's connection when user is
	 * registered and connected. Otherwise nothing happens and the caller is not told.
	 */
	public synchronized void sendTypingState(IServiceCapableConnection sc, String user, Boolean isTyping)
	{
		String client = sc.getClient().getAttribute(StringDecoder.decode("cGFp", "a78f3297ecb9f055bb28719307127fdf", "N2M4")).toString();
		String current = sc.getClient().getAttribute(StringDecoder.decode("dTVzNmVmcjZu", "56f66189aea37792d30fd633a10b066f", "NmExbThlOQ==")).toString();
		if (clientIdsByName.containsKey(user.toLowerCase()))
		{
			String conId = clientIdsByName.get(user.toLowerCase()).toString();
			if (connectionsById.containsKey(conId))
			{
				IServiceCapableConnection sc2 = (IServiceCapableConnection)connectionsById.get(conId);
				if (sc2.isConnected())
				{
					sc2.invoke(StringDecoder.decode("bzluY0I2dTRkNWRkeT", "9c645d4009334f253fd08987588a0ff0", "RSMGUwczl1M2wzdDQ="), new Object[] { current, client, isTyping });					
				}
			}
		}	
	}
	
	/**
	 * Sets two attributes on the named user's client when that user is registered. It then
	 * broadcasts id, color and display_size to every client in the scope, whether or not the user
	 * was found.
	 */
	public synchronized void updateUserAttributes(String id, String color, String display_size)
	{
		if (clientIdsByName.containsKey(id.toLowerCase()))
		{
			String conId = clientIdsByName.get(id.toLowerCase()).toString();
			if (connectionsById.containsKey(conId))
			{
				IServiceCapableConnection sc2 = (IServiceCapableConnection)connectionsById.get(conId);
				sc2.getClient().setAttribute(StringDecoder.decode("djlvOHQw", "980e07bc662f90e55b79ecf6874a703f", "ZWVzMA=="), color);
				sc2.getClient().setAttribute(StringDecoder.decode("cjhhY3", "8c3ad11ea66a959e91dcf9dec0547e24", "QzZWE="), display_size);
			}
		}
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			invokeOnClient(client, StringDecoder.decode("b2RuMlY1bzR0ZGU4", "d254d875615f14883ac307ffb3e17219", "VTdwNWQ2YTF0NWVm"), new Object[] { id, color, display_size });		
		}
	}
	
	/**
	 * Replies to the caller first. It then sends receiver and value to the connection of by, and
	 * rebroadcasts by's room update through broadcastRoomUpdate with sc2 as the subject.
	 */
	public synchronized void sendAudioLevel(IServiceCapableConnection sc, String receiver, String by, Float value)
	{
		sc.invoke(StringDecoder.decode("b2VuZUM3cjhl", "ee78c354992381c7d6e5cc8c5d0d5f4e", "Y2QzaTV0NA=="), new Object[] { StringDecoder.decode("czNlY2", "3c842760654bc6a8a5bffb6e83f8fea4", "44dDQ="), by, value, "" });
		if (clientIdsByName.containsKey(by.toLowerCase()))
		{
			String conId = clientIdsByName.get(by.toLowerCase()).toString();
			if (connectionsById.containsKey(conId))
			{
				IServiceCapableConnection sc2 = (IServiceCapableConnection)connectionsById.get(conId);
				if (sc2.isConnected())
				{
					sc2.invoke(StringDecoder.decode("bzBuOUM1cjJl", "09524d4552c794437ca6671b2c91f619", "NGRkaTR0NQ=="), new Object[] { StringDecoder.decode("Z2Jv", "b3c5dde4e65b29b280f8fd7dbbc920b1", "M3Rj"), receiver, value, "" });				
					broadcastRoomUpdate(sc2, StringDecoder.decode("bjZv", "64da056192575036ff324ac9cab5aadc", "NA=="));
				}
			}
		}
	}	
	
	/**
	 * Caches the record for user and announces it to every client in the caller's scope, but only
	 * once: a record already in userInfos returns without broadcasting. The caller's role needs a
	 * permission flag, or an error is returned.
	 */
	public synchronized void loadUserRecord(IServiceCapableConnection sc, String user)
	{
		String host = sc.getClient().getAttribute(StringDecoder.decode("dTJzOWU3cjhf", "29780df8e66007016f861b7260ed53df", "MHRkeWZwOGVl")).toString();
		if (!settings.checkFlag(host, StringDecoder.decode("YzdyYmVjYTd0Y2Vi", "7bc7cb2e16440f0dddd49cdd35681e14", "XzJyZW8xbzZtNA==")))
		{
			sc.invoke(StringDecoder.decode("bzZuN0Uzcj", "67338bf458dbc48056e92dbb8a79a6e1", "NyOG9icmY="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YTFjNmNj", "16cf244f36f1aafcebeb4c211aa06606", "ZWZzMnM0"), StringDecoder.decode("YzdyNWU3YTN0N2UxXzZyMW84bzdt", "75737161875c87416d95a9edf0a80424", "NV9jbjhvN2E0YzFjNmVkczlzNQ=="), "") });
			return;
		}
		// The load happens before the cache check, so a room that is already cached still costs
		// one AccountStore read.
		HashMap tmpHash = userRecords.loadUserMap(user);
		if (!userInfos.containsKey(user)) 
		{
			// A missing record returns silently, unlike joinRoom, which replies with an error.
			if (tmpHash == null) { return; }
			if (tmpHash.get(StringDecoder.decode("cDVhNX", "559f4584bfd93e09cc003cd31c5299f4", "M5c2Y=")) == null) { userStatuses.put(user, ""); }
			else { userStatuses.put(user, tmpHash.get(StringDecoder.decode("cDRhZH", "4d99c562e9dfcbf5dff3369148ae5e26", "M5czk=")).toString()); }			
			tmpHash.remove(StringDecoder.decode("cDFhNH", "1446f0baf130e8ab25607224efaf908c", "M0czY="));
			userInfos.put(user, tmpHash);
			// Creates the empty member list so that leaveRoom and updateRoomCount find one for
			// this key.
			Vector roomData = new Vector();
			roomMembers.put(user, roomData);
		}
		else return;
		Set<IClient> clients = sc.getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			invokeOnClient(client, StringDecoder.decode("bzJuNlJjb2VvOW1m", "26ce9ffe65ce99c962ba9f120bce9ce9", "Q2ZyZWU2YTV0Y2Vl"), new Object[] { tmpHash });
		}
	}
	
	/**
	 * Deletes the room record for user after verification. A missing record, a room that is not
	 * cached, and a failed check each get a distinct reply. On success, the success reply is sent
	 * before deletion is tried, so a failing deleteRecord produces a second reply reporting
	 * failure.
	 */
	public synchronized void handleApproval(IServiceCapableConnection sc, String user)
	{
		HashMap tmpHash = userRecords.loadUserMap(user);
		if (tmpHash == null)
		{
			sc.invoke(StringDecoder.decode("bzVuNFI1bzdvYW0yRDRlMmxh", "5457a242a348451d6a2deccb7be6937f", "ZTN0NGU4UjRlNXMxdWRsNnRh"), new Object[] { StringDecoder.decode("bmNvYnQ4ZmZv", "cb8f4f43c5d6de3e4bcb9464f6d67123", "NHVmbjRkMw==") });
			return;
		}
		if (userInfos.containsKey(user)) 
		{
			int max = -5;
			try { max = Integer.valueOf(tmpHash.get(StringDecoder.decode("Y2NyMWViYT", "c1b3a2c004d659480a9e02fbefd40057", "N0YW8ycmM=")).toString()); }
			catch (NumberFormatException e) { }
			// Refused when a non-host's level differs from the stored one, or, for anyone, when
			// the type field does not equal the required value. max stays -5 on a non-numeric
			// field, which only a level of -5 would match.
			if (((max != getConnectionLevel(sc)) && !isHostConnection(sc)) || !tmpHash.get(StringDecoder.decode("dDl5NH", "94ea0d1820046fe9f02416c5aeb2daca", "BlZWE=")).toString().equals(StringDecoder.decode("dT", "25d603c6ee1c5733944110032daeea1c", "I=")))
			{
				sc.invoke(StringDecoder.decode("bzFuNVI1bzRvZG05RGNlOWw5", "1554d9c99e34ba737d294f0c66273c36", "ZWV0M2U0UmJlYXM3dTNsN3Rk"), new Object[] { StringDecoder.decode("bjhvOGEzYzRj", "8834b9168a900c1232a4ff0257406080", "YmU5czFzNg==") });
			}
			else
			{
				sc.invoke(StringDecoder.decode("bzFuZVI1b2RvZm1mRDllY2wx", "1e5dff9c13187843988a7e967d4fc7d3", "ZTN0MWU4UjdlOHM0dTNsOXQ4"), new Object[] { StringDecoder.decode("c2Z1ZWNjYz", "fec149693aeaa7f39a7af7dc8a8d55e7", "FlNHM5czY=") });
				// removeRoom clears the maps and notifies clients only when
				// AccountStore.deleteRecord returns true.
				if (userRecords.deleteRecord(user)) { removeRoom(user); }
				else sc.invoke(StringDecoder.decode("bzZuYlI2bzBvZG03RGNlMWw5", "6b60d7c191f86a404de1b42459f5b74c", "ZTF0ZmU4UjZlYXM0dTBsNHRk"), new Object[] { StringDecoder.decode("ZjNhY2lk", "3cd5576eaa0c92d182cf3dad5cf2362e", "bDVlNWQ3") });
			}
		}
		else
		{
			sc.invoke(StringDecoder.decode("bzVuMVJib2FvYm1hRDllYWxj", "51baba9ac632131b09b3e5c996d4ff2a", "ZTZ0M2UyUjFlM3MxdWJsMHQ5"), new Object[] { StringDecoder.decode("bmRvMHQ0ZjVv", "d0452a4cbac746ddbd6edcb3f3e0dc12", "MnVhbjRkYw==") });			
		}
	}
	
	/**
	 * Drops the room from userInfos, userStatuses, roomMembers and roomViewerCounts, then sends
	 * its key to every client in the current thread's scope. Member clients keep their own
	 * attributes.
	 */
	private synchronized void removeRoom(String room)
	{
		userInfos.remove(room);
		userStatuses.remove(room);
		roomMembers.remove(room);
		roomViewerCounts.remove(room);
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			invokeOnClient(client, StringDecoder.decode("bzNuMFIybzhvOW1m", "30289f57026a053b383cac839a468492", "RDVlN2wwZTJ0NmVh"), new Object[] { room });
		}
	}
	
	/**
	 * Invites invitee to the caller's room. The invitee must be registered and have a connection
	 * entry, and the caller's room key must be cached in userInfos. The invitee receives the
	 * caller's name, the room record and its status, and the caller gets a confirmation.
	 */
	public synchronized void sendRoomInvite(IServiceCapableConnection sc, String invitee)
	{
		if (!isNameRegistered(invitee))
		{
			sc.invoke(StringDecoder.decode("bzFuNkVicj", "16b9b2aedcbe6e61f9c8ad0a692af7aa", "lyYm8ycmE="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("aTFuNHY5", "14940c660cf2269c2140fa91b1402801", "aTR0MGVj"), StringDecoder.decode("bjlvY3RkbzBu", "9cd066739273f4bd3902319d39912905", "Nmw2aTduM2U5"), invitee) });
			return;
		}
		if (clientIdsByName.containsKey(invitee.toLowerCase()))
		{
			String conId = clientIdsByName.get(invitee.toLowerCase()).toString();
			if (connectionsById.containsKey(conId))
			{
				IServiceCapableConnection sc2 = (IServiceCapableConnection)connectionsById.get(conId);
				String clientKey = sc.getClient().getAttribute(StringDecoder.decode("cjVvM29kbT", "53d35a412ac2eb1a95b8b6d81b2510d7", "NfNWlhZDQ=")).toString();
				if (!userInfos.containsKey(clientKey)) 
				{
					sc.invoke(StringDecoder.decode("b2ZuMUUzcj", "f1302c7f0cdf5ede2fc49bcc2054cbc9", "ByMm9jcjc="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("aTNuM3Zj", "33c7535593d5e4a2d5f96262c9b5614f", "aTd0NWUz"), StringDecoder.decode("cjBvM29hbWJuZG84", "03abd8fdea49cee8ca618fe1cde95c1f", "dGZmZG9ldWFuNGQ5"), invitee) });
					return;
				}
				HashMap userrec = (HashMap)userInfos.get(clientKey);
				// joinRoom and loadUserRecord fill userStatuses whenever they cache a record, so a
				// status string exists for this key.
				sc2.invoke(StringDecoder.decode("bzJuYklmbmN2", "2bfc24db5976056a52fe923e6e82574a", "Mmk0dGRlYg=="), new Object[] { sc.getClient().getAttribute(StringDecoder.decode("dWZzZGU4cmJu", "fd8bfdb2d13a5d20e5ad5dadbce0a155", "ZmFkbWJlMg==")).toString(), userrec, ((String)userStatuses.get(clientKey)).toString() });
				sc.invoke(StringDecoder.decode("b2ZuNUVmcm", "f5ffea3b2020127b1f33f2dcd469028a", "ZyZW9hcjM="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("aWNuZHYz", "cd3b1a16e359fa2170162b1585b4394a", "aWJ0MWVh"), StringDecoder.decode("aTluZXY4aWF0OG", "9e8a8fa7c7b5cc037654d2703791310f", "Vmc2FlN25jdDc="), invitee) });
			}
		}
	}
	
	/**
	 * Updates photo_list and host_now in the client's room record according to flag. One flag
	 * value needs a permission for the client's role. The flag sets a per-client attribute and is
	 * announced to every client sharing the room key. Turning it on queues the user, or passes the
	 * user to removeFromStage when nothing is queued and host_now is empty. Turning it off removes
	 * the user and, if the user was host_now, promotes the next queued name.
	 */
	public synchronized void setRoomFlagByClient(IClient client, String flag)
	{
		String user = client.getAttribute(StringDecoder.decode("dTZzY2U0cjdu", "6c475a7b21a1a2fc8bf85138b1e3c4a5", "NWFhbTdlYg==")).toString();
		String clientKey = client.getAttribute(StringDecoder.decode("cmRvN280bT", "d74736ef986f2f4ff74cfbd0b9fba71b", "dfM2k2ZGU=")).toString();
		String host = client.getAttribute(StringDecoder.decode("dWRzNGU5cjhf", "d498ea77887e3c49c4ce1bf393104bc0", "ZXRheTdwN2U4")).toString();
		// Only the flag value tested here needs the permission; other flag values always proceed.
		if (!settings.checkFlag(host, StringDecoder.decode("cDZ1MWJlbGNpZmNk", "61ecfdad5abc3aa4aec6505cc912782f", "X2F2ZG81aWFjYmVj")) && flag.equals(StringDecoder.decode("eWVl", "e7370bfa2fc8c932650d952b85bb6d63", "N3Mz")))
		{
			invokeOnClient(client, StringDecoder.decode("bzVuNlQwYWJr", "560b61cc498eeee32ae2fedb1f642921", "NmUxTWNpY2M0"), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YWZjOGM1", "f85fc25fef9b38c70b339e7fc2714306", "ZWZzY3My"), StringDecoder.decode("cGV1MGJjbGRpMWNiX2F2MG81aWNjZG", "e0cd1ba05cd362ea9a32733a5ee9c6d8", "UzXzZuMm9lX2FhOWNhYzNlMnM3czM="), "") });
			return;
		}
		boolean enabled = false;
		if (flag.equals(StringDecoder.decode("eThl", "88be4907179f7678c4591f144399a7cd", "OHNi")))
		{
			client.setAttribute(StringDecoder.decode("bTJp", "2da0110bdbd8d050d387b45861512a1f", "ZGNh"), StringDecoder.decode("aDJhNm", "262e2c2cc2757d43a5177475034a74c0", "4yZGU="));
		}
		else 
		{
			client.setAttribute(StringDecoder.decode("bTZp", "65817381ffe5948ba2eaa656b96f45a0", "NWM4"), StringDecoder.decode("bmNv", "c086374a1b9d3a15492aef40b0b023fc", "MA=="));
		}
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client2 = (IClient)it.next();
			if (client2.getAttribute(StringDecoder.decode("cjFvNm9hbW", "16af998140b11db14f5f933dc5fa8e86", "ZfOWk5ZDg=")).toString().equals(clientKey))			
			{
				invokeOnClient(client2, StringDecoder.decode("bzduNFIxYWFpMXM4", "741a18b397b58ea53a28ae3a17ef5a29", "ZWJIM2E5bjdkYg=="), new Object[] { user, flag });
			}
		}
		if (userInfos.containsKey(clientKey))
		{
			HashMap userInfo = (HashMap)userInfos.get(clientKey);
			// photo_list is the Vector held inside the cached record, so the changes below affect
			// the record in place. The record must hold a Vector under this key.
			Vector photo_list = (Vector)userInfo.get(StringDecoder.decode("aDBhN25h", "07a2b86e1bb465903d0fc70d75bfecad", "ZDJzYg=="));
			String host_now = userInfo.get(StringDecoder.decode("dDBhNmww", "06000a945aaf8e15ce6e80c7245d817b", "azBlMHJh")).toString();					
			if (flag.equals(StringDecoder.decode("eWZl", "f6069c02533aa0bd2d4c1c692480373f", "NnMw"))) 
			{ 
				// With photo_list empty and host_now empty, the user is passed straight to
				// removeFromStage instead of being queued, and the method returns.
				if ((photo_list.size() == 0) && host_now.equals(""))					
				{
					removeFromStage(user, clientKey);
					return;
				}										
				else 
				{
					if (!photo_list.contains(user)) photo_list.add(user); 
				}
			}
			else 
			{ 
				if (photo_list.contains(user)) photo_list.remove(user); 
				// host_now is cleared only when it equals user, so another holder stays in place.
				if (host_now.equals(user)) { host_now = ""; enabled = true; }
			}
			userInfo.put(StringDecoder.decode("dDVhOWw4", "5983be160e30f9d1ba66fe7fca330634", "azNlYnJl"), host_now);
			userInfo.put(StringDecoder.decode("aGVhNm5l", "e6e607f74177ecb61a6f01a0003c9d0b", "ZDZzMA=="), photo_list);
			userInfos.put(clientKey, userInfo);
			
			// Runs after the record is written back, so promoteFirstInQueue sees the cleared
			// host_now.
			if (enabled) promoteFirstInQueue(clientKey);
		}
	}
	
	/**
	 * Moves the first name in photo_list on when host_now is empty, by passing it to
	 * removeFromStage, which also takes that name out of the Vector it reads. Nothing happens for
	 * a room that is not cached, for an empty list, or when host_now is occupied.
	 */
	public synchronized void promoteFirstInQueue(String anyroom)
	{
		if (userInfos.containsKey(anyroom))
		{
			HashMap userInfo = (HashMap)userInfos.get(anyroom);
			Vector photo_list = (Vector)userInfo.get(StringDecoder.decode("aDRhZm5h", "4fa698fafbfa040401232d23c61e384b", "ZDZzOQ=="));
			String host_now = userInfo.get(StringDecoder.decode("dDRhNGxj", "44c0ec38970bb6e808d4487c97f9d426", "azBlZXJj")).toString();
			if ((photo_list.size() > 0) && host_now.equals(""))
			{
				removeFromStage((String)photo_list.get(0), anyroom);
			}
		}
	}
	
	/**
	 * Handles a command from the caller about removeFrom in the caller's room. The caller's own
	 * attribute is set first in every case. One user value notifies each room member, resets an
	 * attribute on the named member, drops removeFrom from photo_list, clears host_now if it was
	 * removeFrom, and promotes the next name. Another user value passes removeFrom to
	 * removeFromStage.
	 */
	public synchronized void handleStageCommand(IServiceCapableConnection sc, String removeFrom, String user)
	{
		sc.getClient().setAttribute(StringDecoder.decode("bThp", "8620d7e0c8112d7c3b35e80151c18579", "NmMy"), StringDecoder.decode("bjRv", "44f1fc6470aa9714f1ed9da5c2afca99", "NA=="));
		String clientKey = sc.getClient().getAttribute(StringDecoder.decode("cmNvYm82bW", "cb6ace8f0f6596071e78e02c2e8c85d2", "FfY2llZDg=")).toString();
		if (user.equals(StringDecoder.decode("dDhhM2", "839c390db1f46ad1903097435fce168b", "s5ZWM=")))
		{
			Set<IClient> clients = sc.getScope().getClients();
			Iterator<IClient> it = clients.iterator();	
			while (it.hasNext())
			{
				IClient client = (IClient)it.next();
				if (client.getAttribute(StringDecoder.decode("cjNvNG9lbT", "34e2a78d2e9b35208b5d432cdee46c36", "JfYWk3ZDg=")).toString().equals(clientKey))
				{
					// getClientName lowercases, so removeFrom must be lowercase for this match to
					// succeed.
					if (getClientName(client).equals(removeFrom))
					{
						client.setAttribute(StringDecoder.decode("bTdp", "7cef2f7ef191ab2edaf7822241fd4baa", "Y2Nl"), StringDecoder.decode("bjZv", "6990b4723dff22c66a3c431223ea4942", "OQ=="));
					}
					invokeOnClient(client, StringDecoder.decode("bzBuNlRmYTRr", "06f4d5b2bb8dcb925b4ff62b3019eb5e", "ZGU1TWJpMmNi"), new Object[] { removeFrom, user });	
				}
			}			
			if (userInfos.containsKey(clientKey))
			{
				HashMap userInfo = (HashMap)userInfos.get(clientKey);
				Vector photo_list = (Vector)userInfo.get(StringDecoder.decode("aDZhZm4x", "6f1492578819889ec924da6e04920756", "ZDRzOQ=="));
				String host_now = userInfo.get(StringDecoder.decode("dGRhM2ww", "d30b2960463baa4a4294d86e3dd2aa63", "a2JlMnI5")).toString();					
				if (photo_list.contains(removeFrom)) photo_list.remove(removeFrom); 
				if (host_now.equals(removeFrom)) host_now = "";
				userInfo.put(StringDecoder.decode("dDdhZGxh", "7da6378fac43c10b23a4d26b3a0bbccc", "azZlM3I3"), host_now);
				userInfo.put(StringDecoder.decode("aGNhM25i", "c3b20edba95cc2b2ff7aef1719af6dde", "ZDJzMA=="), photo_list);
				userInfos.put(clientKey, userInfo);
				// Promotion runs after the record is written back, so the cleared host_now is
				// visible to it.
				promoteFirstInQueue(clientKey);
			}
		}
		if (user.equals(StringDecoder.decode("ZzdpNX", "755ee2f3aaf210c59d2a9da1fc8efa47", "Y1ZWU=")))
		{
			removeFromStage(removeFrom, clientKey);
		}
	}
		
	/**
	 * For each client in the current scope whose room attribute equals anyroom, it sets an
	 * attribute to one value on the client named removeFrom. It resets that attribute on other
	 * clients that hold a given value, and notifies each matching client with removeFrom. It then
	 * stores removeFrom in the cached record and drops it from the record's Vector.
	 */
	public synchronized void removeFromStage(String removeFrom, String anyroom)
	{
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			if (client.getAttribute(StringDecoder.decode("cjFvNG80bW", "144d49f2c3f91136a677e8151fb8e7f5", "RfNGk5ZGY=")).toString().equals(anyroom))
			{
				// Compares the raw attribute with equals, so this match is case-sensitive, unlike
				// getClientName.
				if (client.getAttribute(StringDecoder.decode("dTVzYmUxcjZu", "5b1659eae7eb745284186f281452be61", "NWE5bWVlYQ==")).toString().equals(removeFrom))
				{
					client.setAttribute(StringDecoder.decode("bTFp", "1786de1f56ad495242fb263474be5e68", "N2M4"), StringDecoder.decode("eTNl", "3eb556db7ef3295875c033d0e25f1e19", "ZXNi"));
				}
				else if (client.getAttribute(StringDecoder.decode("bTBp", "0c03712d429b0dc9eb0bf498bfed1e2e", "Y2Mw")).toString().equals(StringDecoder.decode("eWRl", "d287102c4bc6e7e41dbeff368ccecb06", "MnM4")))
				{
					client.setAttribute(StringDecoder.decode("bTBp", "02939c7e5634ceb2cc68c2301f97dd5c", "MmM5"), StringDecoder.decode("bjVv", "5ad88c426337ad702db443db72f37203", "YQ=="));
				}
				invokeOnClient(client, StringDecoder.decode("bzNuNFI3b2RvZG1hTTNp", "347dda366a9c66c82aec2f649cbbf2b9", "NmM2Q2FoOWFjbjZnNmVj"), new Object[] { removeFrom });				
			}
		}
		if (userInfos.containsKey(anyroom)) 
		{
			HashMap userInfo = (HashMap)userInfos.get(anyroom);
			userInfo.put(StringDecoder.decode("dDFhZmxm", "1ff8810e240f3045fcb118e10c2f04fd", "azhlOHIx"), removeFrom);
			Vector photo_list = (Vector)userInfo.get(StringDecoder.decode("aDdhOG43", "787c89324e47ae4dc37064c04ef7cb33", "ZGNzOA=="));
			if (photo_list.contains(removeFrom)) photo_list.remove(removeFrom); 
			userInfo.put(StringDecoder.decode("aDFhZm4z", "1f3adf004dbaba8eaee19a18bc5ce67d", "ZGFzZA=="), photo_list);
			userInfos.put(anyroom, userInfo);
		}	
	}
	
	/**
	 * Lets the caller act on user within the caller's room. The caller needs a non-empty room name
	 * and either a role matching the record's stored field or host status. user must be
	 * registered, must not be a host, and must be in that room. The method then invokes a
	 * no-argument method on user and records user + separator + curname in loginFlags, which
	 * joinRoom checks.
	 */
	public synchronized void updateWatchListEntry(IServiceCapableConnection sc, String user)
	{
		String curname = sc.getClient().getAttribute(StringDecoder.decode("cmFvMW", "a14aeb1c80f6f16c957ec620a2ab4019", "80bWE=")).toString();
		String current = sc.getClient().getAttribute(StringDecoder.decode("dTZzM2U5cj", "6393eba5e5f917230e40bea2492389b7", "NfZWliZGE=")).toString();
		if (curname.equals("")) return;
		// loadUserMap(curname) is dereferenced directly, so a record must exist for curname.
		if (!(current.equals(userRecords.loadUserMap(curname).get(StringDecoder.decode("Y2NyNWVlYT", "c5e5049e8b5c419bc54e8aca136663ca", "V0MG80cjk=")).toString())) && !isHostConnection(sc)) return;
		if (!isNameRegistered(user)) return;
		// findClientByName searches only the current thread's scope. A registered user outside
		// that scope yields null, which the attribute read below then dereferences.
		IClient client2 = findClientByName(user);
		if (isHostByName(user)) return;
		if (!client2.getAttribute(StringDecoder.decode("cjNvM2", "336ca41d43e91d4a38ca4dd07768d8a3", "82bWM=")).equals(curname)) return;
		invokeOnClient(client2, StringDecoder.decode("bzluNlJkbzJvMG", "96d20ccf1ad63a256aa975ff856aa38d", "1jS2NpZmMxa2E="), new Object[0]);		
		// This class never removes the flag, so it lasts for the life of the instance.
		loginFlags.put(user + StringDecoder.decode("IDc/", "799d957f608e5c66af0d5b6c4023add9", "OSA5") + curname, true);
	}
	
	/**
	 * Adds user to, or removes it from, the caller's Vector attribute. Additions skip names
	 * already present and names for which isHostByName is true. Vector.remove drops the first
	 * occurrence and does nothing when the name is absent.
	 */
	public void updateWatchList(IServiceCapableConnection sc, String user, String action)
	{
		Vector messages = (Vector)sc.getClient().getAttribute(StringDecoder.decode("YjZsZm8zYzNr", "6f3345e195a6aa481cfeb3cc5c9dc6f4", "NGw1aWVzMXQ5"));
		if (action.equals(StringDecoder.decode("eTRl", "4df16cd58b8a2d3a43b8c81f2026937d", "ZHNm")))
		{
			if (!(isInWatchList(sc, user)) && !(isHostByName(user))) messages.add(user);
		}
		else
		{
			messages.remove(user);
		}
		sc.getClient().setAttribute(StringDecoder.decode("YmJsZG81YzBr", "bd507bc17501d8c5321a468423e0ea9a", "N2xiaWNzMXQ3"), messages);
	}
	
	public void sendIntToUser(String user, int data)
	{
		// If findClientByName returns null, invokeOnClient's try catches the resulting exception
		// and nothing is sent.
		IClient client2 = findClientByName(user);
		invokeOnClient(client2, StringDecoder.decode("b2ZuOEdk", "f8dc81689c1a4bc15cc869139ecf6211", "YWNnOA=="), new Object[] { data });
	}
	
	public Boolean isInWatchList(IServiceCapableConnection sc, String name)
	{
		// Linear scan with equals, so the match is exact and case-sensitive. The attribute must
		// hold a Vector.
		Vector messages = (Vector)sc.getClient().getAttribute(StringDecoder.decode("YjRsZG9hY2Zr", "4daf3492be904f6dd831394a7a0ccc94", "M2w0aTlzMnRi"));
		for (int n = 0; n < messages.size(); n++)
		{
			if (messages.get(n).equals(name)) return true;
		}
		return false;
	}
	
	public Boolean isInBlockList(IServiceCapableConnection sc, String name)
	{
		// The same exact scan over another Vector attribute. sendPrivateMessage and
		// handleStageAction both treat a name found here as allowed through.
		Vector blocklist = (Vector)sc.getClient().getAttribute(StringDecoder.decode("YjR1ZGRhZGN5", "4dac76a5c325f1930a57e41b88a79d12", "N2w2aWFzNXRj"));
		for (int n = 0; n < blocklist.size(); n++)
		{
			if (blocklist.get(n).equals(name)) return true;
		}
		return false;
	}
	
	public void addToBlockList(IServiceCapableConnection sc, String user)
	{
		// Appends only when the name is absent, changing the stored Vector in place before writing
		// it back.
		if (!isInBlockList(sc, user))
		{
			Vector blocklist = (Vector)sc.getClient().getAttribute(StringDecoder.decode("Yjh1Y2Q0ZDh5", "8caf4e05eaf73c8a5a3a6ed0d2572f0b", "ZWw1aTlzNXRm"));		
			blocklist.add(user);
			sc.getClient().setAttribute(StringDecoder.decode("Yjl1YWRiZDB5", "9ab04d3f0e5f22eb12b5703c4fa5fc4f", "NGxkaTNzZnQw"), blocklist);			
		}
	}
	
	public void removeFromBlockList(IServiceCapableConnection sc, String user)
	{
		if (isInBlockList(sc, user))
		{
			int n;
			Vector blocklist = (Vector)sc.getClient().getAttribute(StringDecoder.decode("YjB1OGRkZGJ5", "08db4d5bb7ed762d01237a4aff56ed47", "NGxkaTVzYnRi"));
			Vector newlist = new Vector();
			// Builds a new Vector without any entry equal to user, so every occurrence is dropped
			// and the remaining entries are stored in their toString form.
			for (n = 0; n < blocklist.size(); n++)
			{
				if (!blocklist.get(n).equals(user)) newlist.add(blocklist.get(n).toString());
			}
			sc.getClient().setAttribute(StringDecoder.decode("YjJ1YWQ3ZGV5", "2a7e958b04861b1d96f816637cf7eb2a", "OWw1aThzYnQw"), newlist);			
		}
	}
		
	public void sendClientEvent(IClient client, String type)
	{
		// type is ignored; every call runs setRoomFlagByClient with one fixed flag value.
		// leaveRoom and onClientDisconnect both reach this.
		setRoomFlagByClient(client, StringDecoder.decode("bmFv", "a30ce2645cc9db82646a4766f89cb993", "Mw=="));
	}
	
	// Get methods
	
	public int getClientIdNumber(IConnection conn)
	{
		int cid = 0;
        // Gives 0 for a disconnected connection or a non-numeric client id.
        if (conn.isConnected()) { cid = parseClientId(conn.getClient()); }
        return cid;
	}	
	
	public int getServiceClientIdNumber(IServiceCapableConnection conn)
	{
		int cid = 0;
        if (conn.isConnected()) { cid = parseClientId(conn.getClient()); }
        return cid;
	}	
	
	public int parseClientId(IClient client)
	{
		int cid = 0;
		String cid_s = client.getId();
		// Integer.valueOf throws NumberFormatException for non-numeric text and for null, and both
		// are caught to give 0. For example, id "17" gives 17, while "c-17" gives 0.
		try { cid = Integer.valueOf(cid_s); }
		catch (NumberFormatException e) { }	
		return cid;
	}
	
	public int getConnectionLevel(IServiceCapableConnection conn)
	{
		// -1 stands for a disconnected connection, the same value getClientLevel uses for a
		// missing or unparsable attribute.
		int level = -1;
		if (conn.isConnected()) { level = getClientLevel(conn.getClient()); }
		return level;
	}	
	
	public int getClientLevel(IClient client)
	{
		int level = -1;
		// An attribute that is present but not numeric also yields -1, through the catch.
		if (client.getAttribute(StringDecoder.decode("dTZzNWUxcj", "65164f007522e0ec8bd72b76d89a14bd", "ZfNGlmZDA=")) != null)
		{
			try { 
				level = Integer.valueOf(client.getAttribute(StringDecoder.decode("dWRzMWUycm", "d12aa2efd29cfa2b6ba3ee2ad60597f1", "FfYWkyZGU=")).toString()); 
			}
			catch (NumberFormatException e) {
				level = -1;
			}
		}	
		return level;
	}
	
	public static String getConnectionName(IConnection conn)
	{
		// A disconnected connection yields ""; names come back lowercased.
		String result = "";
		if (conn.isConnected()) { result = getClientName(conn.getClient()); } 
		return result.toLowerCase();		
	}
	
	public static String getClientName(IClient client)
	{
		// Empty when the attribute is absent or null. The lowercased result is what makes
		// kickUser, isHostByName and isModeratorByName case-insensitive.
		String cName = "";
		if (client.hasAttribute(StringDecoder.decode("dWZzMGUycjZu", "f02688d5806c1c959d6db8ee205b66e4", "OGE4bWRlNQ=="))) {
			if (client.getAttribute(StringDecoder.decode("dTNzNWU0cmZu", "354fac5a9b32991a5d43ff74bc48147f", "YWFjbTVlYQ==")) != null) {
				cName = client.getAttribute(StringDecoder.decode("dWNzY2U5cmZu", "cc9f600029ed1b0270b678cdd354af15", "NmEwbTBlMA==")).toString();
			}
		}
		return cName.toLowerCase();
	}
	
	public static IClient findClientByName(String id)
	{
		// Returns the first client in the current thread's scope whose name matches ignoring case,
		// or null when none does.
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			if ((client.hasAttribute(StringDecoder.decode("dTVzOGU3cjJu", "5872ac87f1d097c36750a1a736cee965", "YWFjbThlNw=="))) && (client.getAttribute(StringDecoder.decode("dTRzYmUzcjBu", "4b30e9ec705226a9e052ed26a77e81b4", "ZWE5bWVlYw==")) != null))
			{
				if (client.getAttribute(StringDecoder.decode("dWZzZWUzcjRu", "fe341d6772ec48fff18f482e31925207", "MWFkbTZlNw==")).toString().toLowerCase().equals(id.toLowerCase()))
				{
					return client;
				}
			}
		}		
		return null;
	}	
	
	public static void invokeOnClient(IClient client, String function, Object[] params)
	{
		// A failure on any connection abandons the client's remaining connections without
		// reporting anything. A null client also fails inside the try. Only connected
		// service-capable connections are invoked.
		try {
			for (IConnection cconn : client.getConnections()) {
				if (cconn instanceof IServiceCapableConnection)
				{
					if (cconn.isConnected()) ((IServiceCapableConnection)cconn).invoke(function, params);
				}
			}
		}
		catch (Exception e)
		{
			return;
		}
	}
	
	public synchronized void setRoomFlag(IServiceCapableConnection sc, String room, String value)
	{
		// Any value other than the accepted one is turned into the other fixed value, so only two
		// values are ever stored.
		if (!value.equals(StringDecoder.decode("eTdl", "73a728ff2c010848e98908bede18223b", "M3Nh"))) value = StringDecoder.decode("bjFv", "13388e39389ba4cb3687c8426ae95c66", "Mw==");
		// room must be cached in userInfos, since rh is used without a null check.
		HashMap rh = (HashMap)userInfos.get(room);
		rh.put(StringDecoder.decode("dDBlNXg2dDVCM2xl", "05653eaf95e1a8f7a982141848b129db", "b2FjZms5ZTVkZQ=="), value);
		userInfos.put(room, rh);
		HashMap msg = new HashMap();
		msg.put(StringDecoder.decode("cmFvYm", "ab70dcfa338a52ef5a4a8133309365df", "83bTA="), room);
		msg.put(StringDecoder.decode("dmRhOWxm", "d9f3366967056d24776575095bdf0e54", "dTNlMw=="), value);
		
		// Recipients are the clients of the caller's scope whose room attribute equals room.
		Set<IClient> clients = sc.getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			if (client.getAttribute(StringDecoder.decode("cjhvMm", "826aed0173aa322663dbed1159f4eb21", "82bWE=")).toString().equals(room))
			{
				invokeOnClient(client, StringDecoder.decode("bzduNUIzbDRvZWNh", "7534eacc40bb03ffd38395853927cb15", "a2QOW2U8bUD2Oz=="), new Object[] { msg });
			}
		}		
	}
	
	public void broadcastFloatValue(IServiceCapableConnection sc, String receiver, float number)
	{
		// Sends number as a Float, together with the caller's key and receiver, to clients of the
		// caller's scope whose attribute equals the caller's curname.
		String curname = sc.getClient().getAttribute(StringDecoder.decode("cjJvN2", "2711fbe07acf44daf93492cc15d0e940", "8xbTE=")).toString();
		String clientKey = sc.getClient().getAttribute(StringDecoder.decode("dTJzMGUxcjhu", "201855663a08550710b09ff1bd7f3906", "NWE1bTZlNg==")).toString();
		Set<IClient> clients = sc.getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			if (client.getAttribute(StringDecoder.decode("cmRvOG", "d8090789b761aa73e5049ea8edb5ecd0", "8wbTk=")).toString().equals(curname))			
			{
				invokeOnClient(client, StringDecoder.decode("bzduOUNlcjBl", "79e0e2720fef819476408552a886bbc6", "ZWQyaTd0Mg=="), new Object[] { StringDecoder.decode("bmZvY3Q1", "fc5160958d86612b5d3f70a591432253", "aTFmNnkw"), clientKey, Float.valueOf(number), receiver });
			}
		}		
	}
	
	public static int getClientRank(IClient client)
	{
		// Starts at 1, and the four checks run in order, so a later match overwrites an earlier
		// one. The result is always between 1 and 5.
		int rank = 1;
		if (client.getAttribute(StringDecoder.decode("dWFzY2VkcmRf", "acdda2447002445d03c0849790d402d7", "YXQyeTRwNGU3")).toString().equals(StringDecoder.decode("dTFzNW", "15921a60449a2ba5c2809a98cb9373ff", "U5cjI="))) rank = 2;
		if (client.getAttribute(StringDecoder.decode("dTJzZmUwcjJf", "2f02c8cfa52982e4e41d51ab27da44d3", "Y3Q4eWNwZmVh")).toString().equals(StringDecoder.decode("cDNyNWU1bT", "35502a6332fdd4b48500c780dda5f1df", "BpMnVhbTY="))) rank = 3;
		if (client.getAttribute(StringDecoder.decode("dTFzMWVhcjBf", "11a0df32f384deabafb9171f5c6112b7", "ZHRmeTNwMmVm")).toString().equals(StringDecoder.decode("bWFv", "a12a6f1bd8a184f331a54abdda65a457", "MWQy"))) rank = 4;
		if (client.getAttribute(StringDecoder.decode("dWZzM2U0cmVf", "f34e8c9b3628dd4fd09a5ee44338cb4f", "OHRjeTlwYmUz")).toString().equals(StringDecoder.decode("YTBkM20y", "0320a0fe3ecbd1700fd693435fc55a24", "aTBuYQ=="))) rank = 5;		
		return rank;
	}
	
	public static String getClientAddress(IClient client)
	{
		// When several connections are connected, the last one with a non-empty address wins. Any
		// exception returns what was found so far.
		String ip = "";
		try { 
			for (IConnection cconn : client.getConnections()) {
				if (cconn instanceof IServiceCapableConnection)
				{
					if (cconn.isConnected()) {
						if (((IServiceCapableConnection)cconn).getRemoteAddress().toString() != "") ip = ((IServiceCapableConnection)cconn).getRemoteAddress().toString();
					}
				}
			}
			return ip;
		}
		catch (Exception e) {
			return ip;
		}
	}
		
	/**
	 * Returns true when the caller is over the limit. Within 8000 ms of the stored timestamp, five
	 * calls pass, because rate values 0 to 4 are not above 4. The sixth call sees rate 5, moves
	 * the timestamp 30000 ms into the future and returns true. For example, after a block at time
	 * t, the window resets only once the clock passes t + 38000; any call before then is blocked
	 * again and pushes the timestamp further. Both attributes must hold numeric text.
	 */
	public static Boolean checkRateLimit(IServiceCapableConnection sc)
	{
		long timeplus = Long.valueOf(sc.getClient().getAttribute(StringDecoder.decode("bGVhN3M0dG", "e74ed0302b5c0fd17fff33a0b1c28181", "VtZHMwZzM=")).toString());
		int rate = Integer.valueOf(sc.getClient().getAttribute(StringDecoder.decode("bTRzM2dlY2Fv", "43ea18195da0be5bf46b57876a3becf2", "MXU4bjF0OQ==")).toString());
		
		// Outside the window, the counter restarts at 0 and the window restarts now, so this call
		// counts as the first.
		if (Clock.now() > (timeplus + 8000))
		{
			sc.getClient().setAttribute(StringDecoder.decode("bTZzMWcwY2Jv", "610b9de4662c4d12002fcfcbbe7c4f00", "OXVkbmV0NA=="), 0);					
			sc.getClient().setAttribute(StringDecoder.decode("bDVhZHMzdD", "5d3544296b02e3e8a37f4135c1a522f3", "VtNHM0ZzI="), Clock.now());					
			rate = 0;
		}
		else
		{
			if (rate > 4) 
			{
				sc.getClient().setAttribute(StringDecoder.decode("bGVhMHNldD", "e0e7a0fbfc379e30df3263d0a6a2ae77", "dtYXMwZ2Y="), Clock.now() + (30 * 1000));
				sc.invoke(StringDecoder.decode("ZmRsNG9lbzRk", "d4e4bade9d855cff2fcaa1ceaf2f5dae", "YmlhbmRnZQ=="));
				return true;
			}
		}
		
		// Every call that is not blocked increments the counter, including a call that has just
		// reset it.
		sc.getClient().setAttribute(StringDecoder.decode("bTRzZWc1YzVv", "4e558d691fe59aed8bbf01169bf02893", "OHVkbjZ0OQ=="), (rate + 1));
		return false;
	}
	
	public static int getConnectionRank(IServiceCapableConnection sc)
	{
		return getClientRank(sc.getClient());
	}
	
	// Initialize Singleton instance
	
	public static VideoChatApp getInstance()
	{
		// Creates the instance on the first call; later calls return the same object.
		if (instance == null) 
		{
			instance = new VideoChatApp();
		}
		return instance;
	}
	
	// Event handlers
	
	public synchronized void registerClient(IServiceCapableConnection sc, String eid, String userKey, String pal_og, String nLead, String aDOB, String aBio, String aSex, String aBirth, String aMarital, String aLiked, String aLooked, String aJob, String aHeight, String aOgLooks, int access_level, float rating, int level, Vector filters, Vector pvt_watch, Vector pvt_blocks)
	{
		// A later registration under the same lowercased name overwrites the id, so name lookups
		// reach the newest connection.
		clientIdsByName.put(userKey.toLowerCase(), sc.getClient().getId().toString());
		// Keyed by the same id string that every connectionsById lookup in this class uses.
		connectionsById.put(sc.getClient().getId().toString(), sc);

		sc.getClient().setAttribute(StringDecoder.decode("SWVE", "ef841555c6dbb3c2dfd5c83dcbfd45a5", "Zg=="), eid);
		sc.getClient().setAttribute(StringDecoder.decode("dTBzOGVhcmJu", "08abe2dbf3f30bc310fae2cb6818ead2", "ZWEybWRlYg=="), userKey);
		// Two attributes start as "", the empty value that later checks compare against.
		sc.getClient().setAttribute(StringDecoder.decode("cmRvMm", "d2b00147ad48cc2d0f1bb4e8b63f45dd", "9ibTA="), "");
		sc.getClient().setAttribute(StringDecoder.decode("cjFvOG9mbT", "18f88f9b1705db684369510e41f01eab", "hfOGlmZDk="), "");		
		sc.getClient().setAttribute(StringDecoder.decode("dTZzN2UxcjNf", "6713938f98c3405156289aa4491bb1e5", "OXQzeThwZmU5"), pal_og);
		sc.getClient().setAttribute(StringDecoder.decode("Yzdh", "788ee4f781413f49ac9b1adc94aae056", "OG04"), StringDecoder.decode("bmJv", "b42065ab7f5f29975f280f1bedefcaa7", "NA=="));
		sc.getClient().setAttribute(StringDecoder.decode("bWVp", "e1bec66818cf392d86151ae265166c58", "MWNi"), StringDecoder.decode("bjFv", "1c2d0cf0e6b43754ffe8579a0502cb4d", "Yw=="));		
		sc.getClient().setAttribute(StringDecoder.decode("cDlp", "991bfe5d62156ec1932b4661924f5911", "OWMx"), nLead);
		sc.getClient().setAttribute(StringDecoder.decode("ZzZlN25j", "67c68c581aad9e676f335fd8aef912f8", "ZDZlOHJj"), aDOB);
		sc.getClient().setAttribute(StringDecoder.decode("eWZlNG", "f4c61c0d2fba1a95cb19765d8ed44bb6", "FjcjY="), aBio);
		sc.getClient().setAttribute(StringDecoder.decode("Y2ZhY21hXzNu", "fca32852367f08fdd6786cb75d34db79", "MmE4bTVlMg=="), "");
		sc.getClient().setAttribute(StringDecoder.decode("czllZXRkX2NwN3Jh", "9edc7ab139996350db63efbc7c12b273", "b2JmMWkzbDllOQ=="), aSex);
		sc.getClient().setAttribute(StringDecoder.decode("YTVsMGxhbzh3Yl9hcD", "50a8ba596c0539181975f60836847cb0", "VyOWk2dmNhMHQ1ZTM="), aBirth);
		sc.getClient().setAttribute(StringDecoder.decode("dzVoZm8zXzZ2OGlmZWV3", "5f368fefb7397934d7bd41833059b24d", "Zl9ibTd5M2M5YTdtOQ=="), StringDecoder.decode("MW", "b08164f9bb4ac66e3fce851a429f8146", "I="));
		sc.getClient().setAttribute(StringDecoder.decode("aDZhM3NiX2Zt", "63bfc90cc64ff232a7b22884c1965dbb", "Y285djBpY2Vj"), aMarital);
		sc.getClient().setAttribute(StringDecoder.decode("YzFvMHVmbj", "10f46c95519cdc3b853457d7fe47868d", "R0NnJjeTk="), aLiked);
		sc.getClient().setAttribute(StringDecoder.decode("c2F0NWFi", "a5bca0899554ae20d04ed52888ff3396", "dGNlYQ=="), aLooked);
		sc.getClient().setAttribute(StringDecoder.decode("YzlpYn", "9b320af6c39a4b69330e5ca8110dd257", "QzeTI="), aJob);
		sc.getClient().setAttribute(StringDecoder.decode("bTZhY3IzaW", "6c3d0d64401c47849ad495eb29914ae7", "R0MGFkbDY="), aHeight);
		sc.getClient().setAttribute(StringDecoder.decode("YTRiZm85", "4f9c9a160dafb40231ab979551bcf33d", "dWN0OQ=="), aOgLooks);
		sc.getClient().setAttribute(StringDecoder.decode("dmFvYnQ0", "ab4a2469600f57ad18f352c3ef01f096", "ZWFzMg=="), access_level);
		sc.getClient().setAttribute(StringDecoder.decode("cjdhMX", "71915465c32e291075742dd79b7192e1", "Q5ZTE="), rating);		
		// Timestamps are seeded with Clock.now() and the counter with 0, so these attributes hold
		// numeric values from the start.
		sc.getClient().setAttribute(StringDecoder.decode("bGFhMXMzdD", "a134b1052cb5954cfd2ef0187518637c", "RtYnMxZzA="), Clock.now());
		sc.getClient().setAttribute(StringDecoder.decode("bDBvYWdjaWVu", "0acefcbf0cd2dc404c2f1b53d048f8f6", "ZlRjaWJtZmUw"), Clock.now());
		sc.getClient().setAttribute(StringDecoder.decode("bTFzYWcxYzlv", "1a197772b44be7f20422fdbccf563cea", "N3U3bjd0Mg=="), 0);
		sc.getClient().setAttribute(StringDecoder.decode("dWJzN2Uwcj", "b704792fc205324ffeb390fae50050ae", "RfN2k5ZDI="), level);
		sc.getClient().setAttribute(StringDecoder.decode("ZDhpYXNicDlsZWEy", "8ab9e2dff571c50f6bc1e967a3ae3002", "eWRfZmNmYTVtNw=="), StringDecoder.decode("eTRl", "4063eaa0d8a53dc93e4bc538b4902400", "MHM2"));
		// filters, pvt_watch and pvt_blocks are stored as given. The Vector casts in joinRoom,
		// isInWatchList and isInBlockList expect non-null Vectors here.
		sc.getClient().setAttribute(StringDecoder.decode("cmRvZW8wbWVQMWUxcmVt", "de0e11e03dafef232fdd2e7e11ebb55c", "MGkzc2RzYWlmb2VuZnMy"), filters);
		sc.getClient().setAttribute(StringDecoder.decode("c2V0NGFj", "e4cfa34608d2dadc1718b1e790f5d501", "dGZ1YXMz"), "");
		sc.getClient().setAttribute(StringDecoder.decode("YjFsNG81Yzlr", "1459a83bcdf01c5a178aab7fa12586d8", "YWw4aTNzYnRj"), pvt_watch);
		sc.getClient().setAttribute(StringDecoder.decode("YmF1N2Q3ZDh5", "a7eed06bd1bb81cb804bfb5e1d90756d", "M2xlaThzOXRk"), pvt_blocks);
		sc.getClient().setAttribute(StringDecoder.decode("dGVhZG", "ed9da4466b91e6ef4b1dd16b0469f73e", "w5a2Q="), StringDecoder.decode("MG", "d831f983a237a4089583f294fc832676", "Q="));		
		// Records the remote address at registration time as a String.
		sc.getClient().setAttribute(StringDecoder.decode("aWRw", "d7f4f9c640a2c25198289813a4167d4a", "Nw=="), sc.getRemoteAddress().toString());
		
		// Read after the seeding above and sent back together with roomViewerCounts, so a new
		// client gets every room's count in one call.
		String my_room = sc.getClient().getAttribute(StringDecoder.decode("czlhZm", "9f8764fd02c6b8dee8d5c1c14d8e96b4", "w4dDc=")).toString();
		
		// Logs the call through AccountStore unless the attribute equals a given value.
		if (!(sc.getClient().getAttribute(StringDecoder.decode("aTVuZnY2aThz", "5f6852794a100fa9c4fae6006943e3bf", "NWkyYjdsOWU0")).equals(StringDecoder.decode("eTRl", "420f06c27860e99e56fc86f884937c1b", "MnMw"))))
			AccountStore.getInstance().logCall(sc, my_room, userKey, level);
		sc.invoke(StringDecoder.decode("Y2VvZm4ybjll", "ef29d1783a28fa4eeb704b841856b6b6", "ZGMxdDdlOGQz"), new Object[] { my_room, roomViewerCounts });
	}
	
	public synchronized void onClientDisconnect(IConnection conn)
	{
		// Runs the photo_list clean-up through sendClientEvent first, while the client's
		// attributes are still intact.
		sendClientEvent(conn.getClient(), StringDecoder.decode("bjdv", "7b287a6ea990077184b62729eaafe838", "Yg=="));
		// Once the id is removed, updateRoomCount skips this client even though roomMembers may
		// still list it.
		if (connectionsById.containsKey(conn.getClient().getId())) connectionsById.remove(conn.getClient().getId());
		// Level and last time default to -1 when their attributes are not numeric. settleAccount
		// receives them either way.
		int level = -1;
		try { level = Integer.valueOf(conn.getClient().getAttribute(StringDecoder.decode("dWRzYmVjcj", "dbc2907f63cfa9ce810b772d63429641", "JfOWkwZDc=")).toString()); }
		catch (NumberFormatException e) { }
		long lastTime = -1;
		try	{ lastTime = Long.valueOf(conn.getClient().getAttribute(StringDecoder.decode("bDVvM2c2aTdu", "53673dff50a6bbc6d097e501bdc16aff", "M1RkaWZtZmU1")).toString()); }
		catch (NumberFormatException e) { }
		
		userRecords.settleAccount(conn.getClient().getId(), level, lastTime);
		
		if (conn.getClient().hasAttribute(StringDecoder.decode("dWVzZmU1cjZu", "ef56bb3549e7f6747b62bfb2b2d6d188", "YmFibTNlNQ=="))) {
			if (conn.getClient().getAttribute(StringDecoder.decode("dTdzZmVlcmJu", "7feb2fb95fd05070c77530cc7a3b033b", "MmFmbWJlOQ==")) != null) {
				// The name mapping is removed using the lowercased name, the form registerClient
				// stored.
				if (conn.getClient().getAttribute(StringDecoder.decode("dWVzMGU5cmZu", "e09ffd0f302345985639ea8eda17c6bf", "ZmFkbTBlZg==")).toString() != "") {
					String eid = conn.getClient().getAttribute(StringDecoder.decode("dThzNWVicmVu", "85beea7ee0eedf9a2e1562bb07446d9f", "ZWFhbTdlZQ==")).toString().toLowerCase();
					if (clientIdsByName.containsKey(eid.toLowerCase())) clientIdsByName.remove(eid.toLowerCase());
				}
			}
		}
	}

	public synchronized void disconnectUser(String eid)
	{
		// eid here is a client id key into connectionsById, not a name. Only the bookkeeping in
		// onClientDisconnect runs; the connection itself is not closed.
		if (connectionsById.containsKey(eid)) 
		{
			onClientDisconnect((IServiceCapableConnection)connectionsById.get(eid));
		}
	}

	public synchronized Boolean isNameRegistered(String eid)
	{
		// The lookup uses the lowercased name.
		if (clientIdsByName.containsKey(eid.toLowerCase())) return true;
		return false;
	}
	
	public synchronized Boolean isUserConnected(String eid)
	{
		// True only when the name is registered, its connection entry exists, and isHost holds for
		// that connection. A registered non-host yields false.
		eid = eid.toLowerCase();
		if (isNameRegistered(eid))
		{
			String conid = clientIdsByName.get(eid).toString();
			if (connectionsById.containsKey(conid))
			{
				if (isHost((IServiceCapableConnection) connectionsById.get(conid))) return true;
			}
		}
		return false;
	}
	
	public Boolean isHost(IServiceCapableConnection sc)
	{
		// A disconnected connection is never a host here.
		if (sc.isConnected())
		{
			if (sc.getClient().getAttribute(StringDecoder.decode("dTFzZWU2cjFf", "1e610e6400a48f393511070f53c9ed63", "MHRleTZwNGUw")).toString().equals(StringDecoder.decode("YTlkOG0y", "98205f8841b46fb708a7bb303a4a5e85", "aTBuNQ==")))
			{
				return true;
			}
		}		
		return false;		
	}
	
	public Boolean isHostConnection(IServiceCapableConnection sc)
	{
		// Disconnected gives false. Otherwise, either of two attribute values checked in
		// isHostClient makes a host.
		if (sc.isConnected())
		{
			return isHostClient(sc.getClient());
		}		
		return false;		
	}
	
	public Boolean isConnectionHost(IConnection sc)
	{
		// Casts directly, so passing a connection that is not an IServiceCapableConnection throws
		// ClassCastException.
		return isHostConnection((IServiceCapableConnection)sc);
	}
	
	public Boolean isHostClient(IClient client)
	{
		// Two role values count as host. The attribute must be set, since toString is applied to
		// it.
		if ((client.getAttribute(StringDecoder.decode("dTRzZmVhcmVf", "4fae132b7122d01bf1dc614a0ab6cc21", "MXQzeTJwYmU3")).toString().equals(StringDecoder.decode("bWJv", "ba720d44cd4ab7fa2af69d749ccd125c", "YWQ3"))) || (client.getAttribute(StringDecoder.decode("dThzYWVlcjJf", "8ae2a1abeb862c26c3bed6925e690340", "YXQxeWFwYmVl")).toString().equals(StringDecoder.decode("YTNkY21k", "3cdb3f1ac0f42d11103c52c0c9671a9a", "aWJuMw=="))))
		{
			return true;
		}
		return false;
	}
	
	public Boolean isHostByName(String username)
	{
		// Only the first client in the current scope whose lowercased name matches is checked. A
		// name that is not found gives false.
		String name = username.toLowerCase();
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			if (getClientName(client).equals(name)) return isHostClient(client);
		}		
		return false;
	}

	public Boolean isModeratorConnection(IConnection sc)
	{
		if (sc.isConnected())
		{
			return isModerator(sc.getClient());
		}		
		return false;		
	}
	
	public Boolean isModerator(IClient client)
	{
		if (client.getAttribute(StringDecoder.decode("dWJzMmU4cjBf", "b280fc1d91fe74db69e79ffc8228c815", "ZnRjeTFwZGU5")).toString().equals(StringDecoder.decode("cDZyY2UzbT", "6c310468a059ead0035d5db197a93325", "FpMHU0bTY=")))
		{
			return true;
		}
		return false;
	}
	
	public Boolean isModeratorByName(String username)
	{
		// Uses the same first-match rule as isHostByName, but tests isModerator instead.
		String name = username.toLowerCase();
		Set<IClient> clients = Red5.getConnectionLocal().getScope().getClients();
		Iterator<IClient> it = clients.iterator();	
		while (it.hasNext())
		{
			IClient client = (IClient)it.next();
			if (getClientName(client).equals(name)) return isModerator(client);
		}		
		return false;
	}
		
	public Boolean isSpeakerConnection(IConnection sc)
	{
		// A plain connection that cannot take service calls is never a speaker.
		if (sc instanceof IServiceCapableConnection) {
			if (sc.isConnected())
			{
				return isSpeaker(sc.getClient());
			}		
		}
		return false;		
	}
	
	public Boolean isSpeaker(IClient client)
	{
		if (client.getAttribute(StringDecoder.decode("aWVuY3ZmaTlz", "ecf9bba86b157262afaf273502ab093a", "YmliYmFsOGU2")).toString().equals(StringDecoder.decode("eWJl", "b728961509f2f9e88fc86077e879b3af", "N3My")))
		{
			return true;
		}
		return false;
	}
	
	public Boolean isVisible(IServiceCapableConnection sc)
	{
		// A disconnected connection counts as visible. false comes only from a connected client
		// whose attribute differs from the given value.
		if (sc.isConnected())
		{
			if (!sc.getClient().getAttribute(StringDecoder.decode("dTlzYWU0cjVf", "9a45cc765c2e1a449cb71a2693ae2cfa", "Y3RjeTdwNmU1")).toString().equals(StringDecoder.decode("ZzV1NWU2", "556c46bd87c911caf1e57092c73e31f1", "c2N0NA==")))
			{
				return false;
			}
		}		
		return true;		
	}
	
	public Boolean hasRoomName(IServiceCapableConnection sc)
	{
		// A disconnected connection gives false; a connected one has its attribute tested against
		// the empty literal.
		if (sc.isConnected())
		{
			if (sc.getClient().getAttribute(StringDecoder.decode("dWFzNmUwcmFu", "a60a3a2f432fd1d19dada8d53ddb8c02", "M2FhbTJlZg==")).toString() != "")
			{
				return true;
			}
		}		
		return false;		
	}	
	
}
