package app.chat;

import java.util.HashMap;

import org.red5.server.api.service.IServiceCapableConnection;

import app.chat3.IpLocation;
import app.chat4.ChatException;
import app.room.ChatRoom;

/**
 * A user logged in to the chat: what it holds, then what it does.
 */
public interface ChatUser {
	public abstract int getBufferSize();

	public abstract float getBalance();

	public abstract String getDisplayName();

	public abstract String getPath();

	public abstract int getPort();

	public abstract String getStatus();

	public abstract String getOwner();

	public abstract String getSecret();

	public abstract String getKey();

	public abstract double getRatio();

	public abstract ChatRoom getRoom();

	public abstract double getDelay();

	public abstract IServiceCapableConnection getConnection();

	public int getQueueSize();

	public double getTimeout();

	public UserInfo getUser();

	public SessionState getSession();

	public boolean hasTag(String tagName);

	public boolean isSecure();

	public boolean isLogged();

	public boolean isReady();

	public boolean isCompressed();

	public boolean isStrict();

	public boolean hasFeature(String featureName);

	public boolean isDebug();

	public boolean isVerbose();

	public boolean isClosed();

	public boolean isEnabled();

	public boolean isRunning();

	public boolean hasRole(String roleName);

	public String getHost();

	public String getRegion();

	public int getMaxUsers();

	public String getLocale();

	public IpLocation getLimits();

	public int getRetries();

	public String getFooter();

	public HashMap getSettings();

	public String getHeader();

	public String getTitle();

	public int getMinUsers();

	String getUsername();

	String getNickname();

	void setNickname(String nickname);

	void setAvatar(String remoteAddress);

	void setConnection(IServiceCapableConnection connection);

	void broadcastToConnections(String method, Object[] args);

	void disconnect(String reason);

	boolean isModerator();

	boolean getHidden();

	boolean isLengthUnlimited();

	boolean isFlooding();

	boolean isMuted();

	void muteForMinutes(int minutes);

	void handleAction(String username, String action);

	void handleMessage(String username, String text, String extra);

	void handleToggle(String username, String name, boolean value);

	void handleView(String username);

	void setPermission(String name, boolean allowed);

	void setActive(boolean active);

	void setRoomOption(String name, String value);

	void handleRoomRequest(String roomName);

	void setRoomId(String roomName) throws ChatException;

	void sendUserList();

	void setStatus(String status);

	void setScore(long score);

	void setBalance(float balance);
}
