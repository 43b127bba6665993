/*
 * Keeps one chat room's state, which covers its members, blocked usernames, allowed groups and a
 * bounded message history, and sends room events to members through broadcast or per-user
 * broadcastToConnections. join and leave update the member list, notify members, and announce the
 * room name and countOffline() server-wide. sendMessage checks, truncates and filters a message,
 * records it in the history, broadcasts it and may pass it to MessageLogger. Host ownership is
 * tracked through user status values and the shared transferring flag, which transferOwnership,
 * setScoreAndStatus and checkHostPresence read and set.
 */
package app.room;

import app.chat.ChatUser;
import app.chat.UserInfo;
import app.chat4.RequestUtil;
import app.chat4.HtmlEntities;

import app.chat4.ChatException;

import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;

import app.history.MessageLogger;

import timeutil.Clock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class ChatRoom {

	private String name = "";
	private int type = 0;
	private String topic = "";
	private int level = 0;
	private String description = "";
	private boolean open = false;
	private boolean locked = false;
	private boolean adminOnly = false;
	/**
	 * Set true after a successful transfer or when a host-status member is found.
	 * setScoreAndStatus starts a transfer only while it is false.
	 */
	private boolean transferring = false;
	/**
	 * ChatUser entries; join adds a user only when findMember finds no entry with that username,
	 * so usernames stay unique.
	 */
	private Vector members;
	/**
	 * Usernames added by setVerified and matched exactly by isBlocked.
	 */
	private Vector blockedIds;
	/**
	 * Entries come from the registry and are cast to UserInfo in isAllowed.
	 */
	private Vector allowedGroups;
	/**
	 * Snapshot entries in arrival order, oldest first, trimmed in sendMessage.
	 */
	private Vector history;

	/**
	 * adminOnly and transferring start false. A null group string leaves allowedGroups empty, so
	 * isAllowed then returns false for every user.
	 */
	public ChatRoom(String name, int type, String topic, int level,
			String description, boolean open, boolean locked,
			String allowedGroups) {
		this.name = name;
		this.type = type;
		this.topic = topic;
		this.level = level;
		this.description = description;
		this.open = open;
		this.locked = locked;
		this.members = new Vector();
		this.history = new Vector();
		this.blockedIds = new Vector();
		if (allowedGroups != null)
			loadAllowedGroups(allowedGroups);
		else
			this.allowedGroups = new Vector();
	}

	public String getName() {
		return name;
	}

	public int getType()
	{
		return type;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isLocked() {
		return locked;
	}

	public Vector getAllowedGroups() {
		return allowedGroups;
	}

	public void loadAllowedGroups(String allowedGroupsString) {
		// The list is replaced, not extended. Pieces that are not integers are skipped, so pieces
		// "3", "x" and "7" lead to two registry lookups.
		allowedGroups = new Vector();
		String[] arr = allowedGroupsString.split(StringDecoder.decode(new String("LD"), "11431093b91c56bde1ed4bf539c4b91d", "E="));
		for (int i = 0; i < arr.length; i++) {
			try {
				int groupId = Integer.valueOf(arr[i]);
				allowedGroups.add(ServerContext.getRegistry().findById(groupId));
			} catch (NumberFormatException e) {
			}
		}
	}
	
	public boolean isAdminOnly() {
		return adminOnly;
	}

	public void setAdminOnly(boolean adminOnly) {
		// Sets the flag first, then tells every member the room name together with a value chosen
		// by the new flag.
		this.adminOnly = adminOnly;
		HashMap params = new HashMap();
		params.put(StringDecoder.decode(new String("cjNvZW"), "3e4ba78a96545cd98d8869e7bcbd0213", "80bWI="), getName());
		if(this.adminOnly)
			params.put(StringDecoder.decode(new String("djZhOWw2"), "696acd152e42580070545a96d608b7a0", "dWFlYw=="), StringDecoder.decode(new String("eTZl"), "6545fde702ae01b109d9d848d13206ee", "NXM0"));
		else
			params.put(StringDecoder.decode(new String("djBhN2xk"), "07d335936af9ee193f4af927ee585a5d", "dTNlMw=="), StringDecoder.decode(new String("bmNv"), "c934601e95447d896dabb4248ae24551", "OQ=="));
		broadcast(StringDecoder.decode(new String("bzVuN0JkbDNvNWM0"), "57d354241aa95b86618fb51bb8b1c3d6", "azJUNGUxeGF0YQ=="), new Object[] {(HashMap)params});
	}

	public int countOffline() {
		// Counts members whose isClosed() is false; with three members and one closed, the result
		// is 2. join and leave send this count server-wide.
		int offlineCount = 0;
		for (int i = 0; i < members.size(); i++) {
			if (!((ChatUser) members.get(i)).isClosed())
				offlineCount++;
		}
		return offlineCount;
	}

	public boolean isAllowed(ChatUser user) {
		for (int i = 0; i < allowedGroups.size(); i++) {
			if (((UserInfo) allowedGroups.get(i)).getId() == user.getUser()
					.getId()) {
				return true;
			}
		}
		return false;
	}

	public Vector getMembers() {
		return members;
	}

	/**
	 * Returns a new list of each snapshot's values, oldest first, so later history changes do not
	 * reorder it.
	 */
	public ArrayList getHistoryKeys() {

		ArrayList historyArray = new ArrayList();
		for (int i = 0; i < history.size(); i++) {
			historyArray.add(((Snapshot) history.get(i)).getValues());
		}
		return historyArray;

	}

	public void join(ChatUser newUser) {
		try {

			// The permission level sent to members defaults to one decoded value and switches to
			// another when the new user has no room.
			String permLevel = StringDecoder.decode(new String("bmZv"), "fee952f5e23e55590d3ee8f368a84bc9", "ZQ==");

			if (newUser.getRoom() == null)
				permLevel = StringDecoder.decode(new String("eThl"), "8e4e2d40ae574d89ba6a70eff295a377", "ZXM0");

			// The room id is set before the membership check, so a user who rejoins is updated
			// without getting a second entry.
			newUser.setRoomId(getName());
			try {

				findMember(newUser.getUsername());

			} catch (ChatException e) {

				// Not yet a member
				members.add(newUser);
			}

			HashMap params = new HashMap();
			params.put(StringDecoder.decode(new String("cjhvOG"), "88573bf2b36cc0af905224e470993f8c", "81bTc="), getName());
			params.put(StringDecoder.decode(new String("dTZzNGU4cjVu"), "648574d9151fe065af01d9a96dfbc1a6", "N2E0bWRlOQ=="), newUser.getUsername());
			params.put(StringDecoder.decode(new String("dDR5Y3"), "4c4ecd104babb211e189d5c313684b23", "A0ZWU="), StringDecoder.decode(new String("ajVvN2"), "5701a0d786f07e396450ecd084bdc083", "kwbjE="));
			params.put(StringDecoder.decode(new String("cDhyYW8zZj"), "8a377215e53e9ddca618529becea47d1", "dpN2wyZTE="), newUser.getSettings());
			params.put(StringDecoder.decode(new String("ZGZlM2YzYT"), "f335ca2f9d8456d4310a09ac939487b9", "V1Y2xhdDI="), permLevel);

			// The new user is already in members and so also receives the join event. Active
			// members holding the decoded permission also get the newcomer's limits string and
			// city.
			for (int i = 0; i < members.size(); i++) {

				if (((ChatUser) members.get(i)).getUser().hasPermission(StringDecoder.decode(new String("c2NoMm82dz"), "c265a7eaafb5ac845f7354bef769c25f", "VfYWk3cGU=")) && ((ChatUser) members.get(i)).getUser().isActive()) {
					((ChatUser) members.get(i)).broadcastToConnections(StringDecoder.decode(new String("bzBuYUo3"), "0a7f56a3cfb651e93c94bb1f55958397", "b2ZpNW42"), new Object[] { (HashMap) params, newUser.getLimits().toString(), newUser.getLimits().getCity() });
				} else {
					((ChatUser) members.get(i)).broadcastToConnections(StringDecoder.decode(new String("bzNuY0pi"), "3cb4dab2c1adc86bdc4e1bdec438b080", "bzRpZG5h"), new Object[] { (HashMap) params });
				}
			}
			newUser.sendUserList();
			ServerContext.getMessenger().broadcast(StringDecoder.decode(new String("bzNuMVJhbzZvYW1kQzlvY3Vj"), "31a6ad9cc6cd236c53a7f4243a86bb71", "bjZ0Y1VkcDJkM2E2dGNlNQ=="), new Object[] { getName(), countOffline() });
		} catch (ChatException e) {

			// Reached only by a ChatException from the notification steps; the findMember miss is
			// caught earlier and never gets here. The user alone receives an error event.
			newUser.broadcastToConnections(StringDecoder.decode(new String("b2NuMkVjcj"), "c2c6b7559b1547bf318625643c94dc4c", "ZyYm83cjU="), new Object[] { RequestUtil.buildParams(StringDecoder.decode(new String("ajVvYW"), "5aa99c2825c32ff41e617495ea2305a0", "lhbjk="), StringDecoder.decode(new String("cjBvZW85bWVfNG45bz"), "0e9e492174ba6812429c873518a97e02", "J0MWY3bzR1Ym5hZDY="), "") });
		}
	}

	public void leave(ChatUser leavingUser, String reason) {

		HashMap params = new HashMap();
		params.put(StringDecoder.decode(new String("cmJvNm"), "b68b80f9078e1e4bba8acee71aff2cf2", "84bWI="), getName());
		params.put(StringDecoder.decode(new String("dTlzMmU3cmZu"), "927f873b8bcc21ebb596e43d53716549", "OGE3bTNlYg=="), leavingUser.getUsername());
		params.put(StringDecoder.decode(new String("dGV5OX"), "e99e98c2c9a8f11b7e83304ab394945c", "A5ZWU="), StringDecoder.decode(new String("bDdlY2Ey"), "7c20c0143143fd0b4757fa8c82c5d8ad", "djBlYw=="));
		params.put(StringDecoder.decode(new String("cmFlYmE1"), "ab5373fefc3d472d4fdf3d3d7fe1ea3b", "czNvN24z"), reason);
		params.put(StringDecoder.decode(new String("aTluMnZkaTlz"), "92d9b2014d55c06e2171fa219bc92a71", "YmkyYjBsMWU0"), leavingUser.isClosed());
		// The leave event goes out before removal, so the leaving user receives it too.
		broadcast(StringDecoder.decode(new String("bzNuMExhZT"), "30a5ee4f596496444a961186576c46b9", "VhZXZlZTQ="), new Object[] { (HashMap) params });
		// join keeps usernames unique, so at most one entry is removed here.
		for (int i = 0; i < members.size(); i++) {
			if (((ChatUser) members.get(i)).getUsername().equals(
					leavingUser.getUsername())) {
				members.remove(i);
			}
		}

		// The server-wide count is sent after removal, so it no longer includes the leaving user.
		ServerContext.getMessenger().broadcast(StringDecoder.decode(new String("b2ZuNVIwbzNvNW03Q2NvMHVh"), "f50357c0a09af5523c62b64ac51ff270", "bjB0OVVhcGZkNWE1dDJlMw=="), new Object[] { getName(), countOffline() });

		// Only a leaving user with this status triggers the host check.
		if (leavingUser.getStatus().equals(StringDecoder.decode(new String("eTdl"), "779e4e7657c70f6c4b2ba25dcbd141d2", "N3M5")))
			checkHostPresence(leavingUser);

		// Unlocked rooms are closed once empty
		if (isLocked() == false && members.size() == 0) {
			// A ChatException from closeRoom is ignored, and the member removal above still
			// stands.
			try {

				closeRoom();
			} catch (ChatException e) {
			}
		}

	}

	public boolean isBlocked(String username) {
		for (int i = 0; i < blockedIds.size(); i++) {
			if (((String) blockedIds.get(i)).equals(username))
				return true;
		}
		return false;
	}

	public ChatUser findMember(String username) throws ChatException {

		// Matching is exact and case-sensitive. When no member matches, a ChatException is thrown,
		// which join relies on to detect a new user.
		for (int i = 0; i < members.size(); i++) {
			ChatUser member = (ChatUser) members.get(i);
			if (member.getUsername().equals(username))
				return member;
		}
		throw new ChatException(StringDecoder.decode(new String("VTFzNWVicjMgMm44b2V0"), "15b328e9fd25561291fac521d7d192b2", "OSBmZmRvMnU1bjVkNi4x"));
	}

	/**
	 * Among members with the admin status, the smallest delay wins; ties keep the earlier member.
	 */
	public ChatUser findOldestAdmin() throws ChatException {
		ChatUser oldestAdmin = null;
		for (int i = 0; i < members.size(); i++) {
			if (((ChatUser) members.get(i)).getStatus().equals(StringDecoder.decode(new String("aGNhOW"), "c94614068c6eae8988ae35e002b23bef", "40ZDY="))) {
				if (oldestAdmin == null) {
					oldestAdmin = (ChatUser) members.get(i);
				} else if (((ChatUser) members.get(i)).getDelay() < oldestAdmin.getDelay()) {
					oldestAdmin = (ChatUser) members.get(i);
				}

			}
		}

		// With no member holding the admin status, transferOwnership catches this exception and
		// leaves transferring false.
		if (oldestAdmin == null)
			throw new ChatException(StringDecoder.decode(new String("VWNzYmU2cmUgZm4wbzd0"), "cb6ef07eb0163db4793a48c86f337897", "ZSBiZjBvMXU2bjNkZC5i"));

		return oldestAdmin;

	}

	public void transferOwnership() {
		try {
			// When this configuration flag is true, no transfer happens at all. A ChatException
			// while reading it is ignored, and the transfer goes ahead.
			if (ServerContext
					.getLibraryManager()
					.getBoolean(
							StringDecoder
									.decode(new String(
											"bWVvNGQxZWZyN2EydDZlZmRhXzJo"),
											"e41f726fa274b970ae61ee3f461134a0",
											"N2E0bmJkOV83cjBhYWllczZlMQ==")))
				return;
		} catch (ChatException e1) {
		}

		try {
			ChatUser admin = findOldestAdmin();
			// Every member holding the decoded status is cleared before the chosen admin gets a
			// status. The broadcast and the flag follow only after these changes.
			for (int i = 0; i < members.size(); i++) {
				if (((ChatUser) members.get(i)).getStatus().equals(
						StringDecoder.decode(new String("eTdl"),
								"73e45030eedfb8c53a7ec47d20245a71", "M3Nl"))) {
					((ChatUser) members.get(i)).setStatus("");
				}
			}

			admin.setStatus(StringDecoder.decode(new String("eTBl"),
					"0c069888d88e41c515130f3b6543b662", "Y3Mw"));
			broadcast(StringDecoder.decode(new String("bzNuN1I3bzlvY203TWVp"),
					"3779c7eddcff964a6f880cdc37489593", "ZGNkQ2NoZmFmbjlnNmU0"),
					new Object[] { admin.getUsername() });
			transferring = true;
		} catch (ChatException e) {
			// No admin was found, so no status changed and the flag is reset.
			transferring = false;
		}
	}

	public void setScoreAndStatus(ChatUser transferredUser) {
		// The score is the current Clock.now() value; the status change and possible transfer
		// follow.
		transferredUser.setScore(Clock.now());

		transferredUser.setStatus(StringDecoder.decode(new String("aDZhZm"),
				"6f621d8afbe8f7a59757eff476b94b9a", "42ZDI="));
		if (!transferring)
			transferOwnership();
	}

	/**
	 * Any remaining member with the host status marks a transfer as settled; otherwise ownership
	 * is reassigned.
	 */
	public void checkHostPresence(ChatUser disconnectedUser) {

		for (int i = 0; i < members.size(); i++) {
			if (((ChatUser) members.get(i)).getStatus().equals(
					StringDecoder.decode(new String("eWNl"),
							"cd38f123efecabc8ad98b05256830400", "ZHMz"))) {
				transferring = true;
				return;
			}
		}
		// No member holds the host status, so the flag is cleared before transferOwnership sets it
		// again on success.
		transferring = false;
		transferOwnership();
	}

	public void sendMessage(ChatUser sender, String messageId, String body) {

		// The limit is 300 unless the configured value lies in 50..1000; a value of 120 cuts a
		// 500-character body to 120, while a value of 2000 keeps the limit at 300.
		int maxLen = 300;
		try {
			if (ServerContext
					.getLibraryManager()
					.getInt(StringDecoder.decode(new String(
							"bTRhN3g3X2FwOXUwYjRsYmkx"),
							"477a904b1c9d9d89acab3983d878a067",
							"Y2NfOW1kZTlzZHM4YTlnYWVj")) >= 50
					&& ServerContext
							.getLibraryManager()
							.getInt(StringDecoder
									.decode(new String(
											"bTVhM3g4X2ZwNXU2YjdsYmk2"),
											"538f567b6ceb5f422165709551614a9e",
											"Y2NfZW1iZTVzZnM0YTJnMmUx")) <= 1000)
				maxLen = ServerContext
						.getLibraryManager()
						.getInt(StringDecoder
								.decode(new String(
										"bTJhY3hkX2NwZXU3YjRsMmll"),
										"2cdce742e6f39c3ea7f00cb4585642dd",
										"YzZfZm0zZTlzY3MzYWVnYWU3"));
		} catch (ChatException e) {

		}

		// Members with unlimited length skip both the truncation and the permission check below.
		if (body.length() > maxLen && sender.isLengthUnlimited() == false) {
			int maxLength = maxLen;
			body = body.substring(0, maxLength);
		}

		if (sender.isLengthUnlimited() == false
				&& !sender.getUser().hasPermission(
						StringDecoder.decode(new String("cDl1YWIybGNpM2"),
								"9a2c3b85c95f830c510a0d7cf2a856e8",
								"NiXzhtNXNjZzk="))) {

			// Limited senders without the decoded permission are dropped with no feedback.
			return;
		}

		// An empty result after stripping entities skips the flood and mute checks.
		String original = HtmlEntities.stripEntities(body);

		if (!original.equals("")) {
			if (sender.isFlooding())
				return;
			if (sender.isMuted())
				return;
		}

		// In admin-only rooms, messages from senders whose isReady() is false are discarded.
		if (isAdminOnly() && !sender.isReady())
			return;

		HashMap params = new HashMap();
		params.put(StringDecoder.decode(new String("dTZzN2U5cmFu"), "679acc64f69bbd9df231b9e834dbc769", "Y2FjbTZlNA=="), sender.getUsername());
		params.put(StringDecoder.decode(new String("cmVvN2"), "e797305791e7b0a07343c7ebf958a34b", "85bTc="), getName());
		params.put(StringDecoder.decode(new String("bTNlZnNlc2"), "3feb1532321623f0c150ddd33aa10b2f", "JhMWc1ZTM="), messageId);
		params.put(StringDecoder.decode(new String("dDRpMm"), "4240ae78c626f76bbce7b9f1bae4202e", "00ZTA="), 0);
		params.put(StringDecoder.decode(new String("dDllN3"), "9759cf424c04cec11aa7de37d474eb58", "g1dDk="), original);
		params.put(StringDecoder.decode(new String("dDB5Nn"), "06101895a1061cfac1069348266aa337", "AxZTA="), StringDecoder.decode(new String("cGV1ZGJibGFpYm"), "edbab38b4629a7c13e245443fba99e91", "MzXzhtYnM0ZzY="));
		params.put(StringDecoder.decode(new String("dGRpNm"), "d6a318f3255e63bab8ede1db926c4839", "1hZTM="), Clock.now());
		// The same params map is stored in history and broadcast, and it is added before trimming,
		// so the new message always survives a positive limit.
		history.add(new Snapshot(sender.getUsername(), params));
		// Trim the history to the configured length; a non-positive length disables it
		try {
			int hLength = ServerContext
					.getLibraryManager()
					.getInt(StringDecoder.decode(new String(
							"aDhpYXNldDNvNXI0eWRfMW"),
							"8ae354d15f1c65b68c639664889d6a1b",
							"01ZWZzMXNjYTZnNWViczY="));
			if (hLength > 0) {
				// With a limit of 50 and 51 entries, only the oldest entry is removed. A
				// ChatException while reading the limit leaves history untrimmed.
				while (history.size() > hLength) {
					history.removeElementAt(0);
				}
			} else {
				history.removeAllElements();
			}
		} catch (ChatException e) {

		}

		broadcast(StringDecoder.decode(new String("b2ZuMlA1dTNiNmxiaWFj"), "f2536ba99c2d3c83f82831c5915cc1d8", "OU05ZWNzMnNkYTNnY2U4"), new Object[] { params });

		try {

			// Only non-empty stripped text is logged, with CODE_0 and a decoded prefix, and only
			// when this flag is true. Failures while reading the flag are ignored.
			if (ServerContext.getLibraryManager()
					.getBoolean(StringDecoder.decode(new String("ZTluOWEyYjVsMW"), "99251f54440d27f7e13f6d666a3fcf08", "VmXzVsNG80ZzQ="))
					&& original.length() > 0) {
				ServerContext.getMessageLogger().log(
						MessageLogger.CODE_0,
						sender,
						new StringBuilder(String.valueOf(StringDecoder.decode(new String("UDB1OGIzbDVpMmMxIDJNMG"), "083521203388d87dcf409541396f37e8", "UzczNzOGE4Z2RlODo3IGQ="))).append(original).toString());

			}
		} catch (ChatException e) {

		}

	}

	public void setVerified(ChatUser newUser) {
		// A user who is not ready is told once through the event and blocked by username;
		// isBlocked keeps blockedIds free of duplicates.
		if (!newUser.isReady()) {

			newUser.broadcastToConnections(StringDecoder.decode(new String("b2FuYlI1bzVvNm"), "ab556e39b756014b5d391c998fcdff7b", "1lSzNpOWNiazc="), new Object[] {});
			if (!isBlocked(newUser.getUsername()))
				blockedIds.add(newUser.getUsername());

		}
	}

	public void closeRoom() throws ChatException {
		// Removes the record keyed by the room name and announces the closing; members are left
		// untouched. ChatException reaches the caller.
		ServerContext.getReporter().deleteRecord(getName());
		ServerContext.getMessenger().broadcast(StringDecoder.decode(new String("b2NuMlJjbzVvZm0z"), "c2c5f3a1c8910fb6fdf60be013bf96c5", "RGFlMWxjZTh0OWUx"), new Object[] { getName() });

	}

	public void clearHistory() {
		// Assigns a new vector rather than clearing in place, then notifies members with no
		// arguments.
		history = new Vector();
		broadcast(StringDecoder.decode(new String("YzBsYmUxYWJyNFNk"), "0b1b4d969e20717fa60e59291ffa3583", "YzlyNmU5ZWVuMg=="), new Object[] {});
	}

	// Members with limited message length are served first, the rest afterwards
	public void broadcast(String event, Object[] params) {
		// Each member gets the event once, as long as its isLengthUnlimited() value does not
		// change between the two loops.
		for (int i = 0; i < members.size(); i++) {
			if (((ChatUser) members.get(i)).isLengthUnlimited() == false)
				((ChatUser) members.get(i)).broadcastToConnections(event,
						params);
		}
		for (int i = 0; i < members.size(); i++) {
			if (((ChatUser) members.get(i)).isLengthUnlimited() == true)
				((ChatUser) members.get(i)).broadcastToConnections(event,
						params);
		}
	}
}
