package app.chat;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.red5.server.api.service.IServiceCapableConnection;

import com.norvodex.videochat.Logger;
import com.norvodex.videochat.ServerContext;

import app.chat3.IpLocation;
import app.chat4.ChatException;
import app.chat4.RequestUtil;
import app.room.ChatRoom;
import timeutil.Clock;

/**
 * A user logged in from its session row: the name is the session's title, the group (getUser)
 * is found by the session's count, and the hidden flag is the session's enabled flag. The
 * balance, the block and the mute are kept in the users table.
 */
public class BaseUser implements ChatUser, LoadedRecord {
	protected boolean hidden = false;
	protected boolean hideAllowed = false;

	private SessionState session;
	private UserInfo user;
	private IServiceCapableConnection connection;
	private String nickname = "";
	private IpLocation limits;
	private ChatRoom room;
	private String roomId = "";
	private String status = "";
	private long score = 0;
	private boolean connected = true;
	private boolean running = false;
	private boolean blocked = false;
	private int muteUntil = 0;
	private float balance = 0;
	private long lastPost = 0;
	private HashMap settings = new HashMap();
	// contact name to Boolean: true where blocked
	private HashMap contacts = new HashMap();

	public BaseUser(SessionState session) {
		this.session = session;
		user = ServerContext.getRegistry().findById(session.getCount());
		hidden = session.isEnabled();
		hideAllowed = user.hasPermission("invisible");
	}

	public String getUsername() {
		return session.getTitle();
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAvatar(String remoteAddress) {
		limits = new IpLocation(remoteAddress);
	}

	public void setConnection(IServiceCapableConnection connection) {
		this.connection = connection;
	}

	public IServiceCapableConnection getConnection() {
		return connection;
	}

	public void broadcastToConnections(String method, Object[] args) {
		if (connection != null) {
			connection.invoke(method, args);
		}
	}

	/** Tells the client why, then closes its connection. */
	public void disconnect(String reason) {
		connected = false;
		Logger.log(getUsername() + " disconnected: " + reason, 0);
		broadcastToConnections("onDisconnect", new Object[]{reason});
		if (connection != null) {
			connection.close();
		}
	}

	/** Marks the user online in its record. */
	public void activate() {
		connected = true;
		save();
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isClosed() {
		return !connected;
	}

	public UserInfo getUser() {
		return user;
	}

	public SessionState getSession() {
		return session;
	}

	public IpLocation getLimits() {
		return limits;
	}

	public HashMap getSettings() {
		return settings;
	}

	public String getKey() {
		return session.getDescription();
	}

	/** Guests are not stored: they keep no record, contacts or balance. */
	public boolean isSecure() {
		return user.isGuest();
	}

	public boolean isModerator() {
		return false;
	}

	public boolean isReady() {
		return isModerator();
	}

	public boolean getHidden() {
		return false;
	}

	public boolean isLengthUnlimited() {
		return user.hasPermission("unlimited");
	}

	/** A post less than a second after the previous one. */
	public boolean isFlooding() {
		long now = Clock.now();
		boolean flooding = now - lastPost < 1000;
		lastPost = now;
		return flooding;
	}

	public boolean isMuted() {
		return muteUntil > Clock.currentTime();
	}

	/** Seconds since the epoch until which the user is muted. */
	public void setMuteUntil(int seconds) {
		muteUntil = seconds;
	}

	public void muteForMinutes(int minutes) {
		setMuteUntil(Clock.currentTime() + 60 * minutes);
		onClose();
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	/** Writes the record out, as it stands when the user closes. */
	public void onClose() {
		save();
	}

	public boolean isRunning() {
		return running;
	}

	public void setActive(boolean active) {
		running = active;
		if (room != null) {
			room.broadcast("onUserActive", new Object[]{getUsername(), active});
		}
	}

	public void setPermission(String name, boolean allowed) {
		putSetting(name, allowed);
	}

	public void setRoomOption(String name, String value) {
		putSetting(name, value);
	}

	private void putSetting(String name, Object value) {
		settings.put(name, value);
		if (room != null) {
			room.broadcast("onUserSettings", new Object[]{getUsername(), settings});
		}
	}

	public void handleAction(String username, String action) {
		sendTo(username, "onUserAction", new Object[]{getUsername(), action});
	}

	public void handleMessage(String username, String text, String extra) {
		if (!isMuted()) {
			sendTo(username, "onPrivateMessage", new Object[]{getUsername(), text, extra});
		}
	}

	public void handleToggle(String username, String name, boolean value) {
		sendTo(username, "onUserToggle", new Object[]{getUsername(), name, value});
	}

	public void handleView(String username) {
		sendTo(username, "onViewRequest", new Object[]{getUsername()});
	}

	/** Sends to the user of that name, unless that user has blocked this one. */
	private void sendTo(String username, String method, Object[] args) {
		try {
			ChatUser target = ServerContext.getMessenger().findUser(username);
			if (!Boolean.TRUE.equals(((BaseUser) target).contacts.get(getUsername()))) {
				target.broadcastToConnections(method, args);
			}
		} catch (ChatException e) {
			broadcastToConnections("onError", new Object[]{RequestUtil.buildParams(method, "user_not_found", username)});
		}
	}

	/** Leaves the current room for the named one, where the room admits this user. */
	public void handleRoomRequest(String roomName) {
		try {
			ChatRoom next = ServerContext.getReporter().findRecord(roomName);
			if (next.isBlocked(getUsername()) || (!next.isOpen() && !next.isAllowed(this))) {
				broadcastToConnections("onError", new Object[]{RequestUtil.buildParams("room", "room_closed", roomName)});
				return;
			}
			if (room != null) {
				room.leave(this, "room_change");
			}
			next.join(this);
		} catch (ChatException e) {
			broadcastToConnections("onError", new Object[]{RequestUtil.buildParams("room", "room_not_found", roomName)});
		}
	}

	public void setRoomId(String roomName) throws ChatException {
		room = ServerContext.getReporter().findRecord(roomName);
		roomId = roomName;
	}

	public ChatRoom getRoom() {
		return room;
	}

	public String getPath() {
		return roomId;
	}

	/** The names of the room's members that are not hidden. */
	public void sendUserList() {
		ArrayList names = new ArrayList();
		for (int i = 0; i < room.getMembers().size(); i++) {
			ChatUser member = (ChatUser) room.getMembers().get(i);
			if (!member.getHidden()) {
				names.add(member.getUsername());
			}
		}
		broadcastToConnections("onRoomUsers", new Object[]{room.getName(), names});
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public double getDelay() {
		return score;
	}

	public String getHost() {
		return getUsername();
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public void addContact(String username) {
		contacts.put(username, false);
		refresh();
	}

	public void removeContact(String username) {
		contacts.remove(username);
		refresh();
	}

	public void blockContact(String username) {
		contacts.put(username, true);
		refresh();
	}

	public void sendToContact(String username, String text) {
		if (Boolean.FALSE.equals(contacts.get(username))) {
			sendTo(username, "onContactMessage", new Object[]{getUsername(), text});
		}
	}

	/** Sends the contact list: each name with blocked, online or offline. */
	public void refresh() {
		HashMap list = new HashMap();
		Iterator i = contacts.keySet().iterator();
		while (i.hasNext()) {
			String name = (String) i.next();
			list.put(name, Boolean.TRUE.equals(contacts.get(name)) ? "blocked"
					: ServerContext.getMessenger().hasUsername(name) ? "online" : "offline");
		}
		broadcastToConnections("onContacts", new Object[]{list});
	}

	/** Reads the balance, the block and the mute from the users table. */
	public void load() {
		PreparedStatement st = null;
		try {
			st = ServerContext.getDatabase().getConnection().prepareStatement("SELECT balance, blocked, mute_until FROM "
					+ ServerContext.getSettings().getTablePrefix() + "users WHERE username = ?");
			st.setString(1, getUsername());
			ResultSet rs = st.executeQuery();
			if (rs.next()) {
				balance = rs.getFloat(1);
				blocked = rs.getBoolean(2);
				muteUntil = rs.getInt(3);
			}
		} catch (Exception e) {
			Logger.log(getUsername() + " not read: " + e.getMessage(), 2);
		} finally {
			if (st != null) {
				try { st.close(); } catch (SQLException e) {}
			}
		}
	}

	/** Writes the balance, the block, the mute and whether the user is online. */
	public void save() {
		PreparedStatement st = null;
		try {
			st = ServerContext.getDatabase().getConnection().prepareStatement("UPDATE "
					+ ServerContext.getSettings().getTablePrefix()
					+ "users SET balance = ?, blocked = ?, mute_until = ?, online = ? WHERE username = ?");
			st.setFloat(1, balance);
			st.setBoolean(2, blocked);
			st.setInt(3, muteUntil);
			st.setBoolean(4, connected);
			st.setString(5, getUsername());
			st.executeUpdate();
		} catch (Exception e) {
			Logger.log(getUsername() + " not saved: " + e.getMessage(), 2);
		} finally {
			if (st != null) {
				try { st.close(); } catch (SQLException e) {}
			}
		}
	}

	// ChatUser's getters that no caller uses
	public String getDisplayName() { return getUsername(); }
	public String getTitle() { return session.getTitle(); }
	public boolean isEnabled() { return session.isEnabled(); }
	public boolean isLogged() { return !isClosed(); }
	public int getBufferSize() { return 0; }
	public int getPort() { return 0; }
	public String getOwner() { return ""; }
	public String getSecret() { return ""; }
	public double getRatio() { return 0; }
	public int getQueueSize() { return 0; }
	public double getTimeout() { return 0; }
	public boolean hasTag(String tagName) { return false; }
	public boolean isCompressed() { return false; }
	public boolean isStrict() { return false; }
	public boolean hasFeature(String featureName) { return false; }
	public boolean isDebug() { return false; }
	public boolean isVerbose() { return false; }
	public boolean hasRole(String roleName) { return false; }
	public String getRegion() { return ""; }
	public int getMaxUsers() { return 0; }
	public String getLocale() { return ""; }
	public int getRetries() { return 0; }
	public String getFooter() { return ""; }
	public String getHeader() { return ""; }
	public int getMinUsers() { return 0; }
}
