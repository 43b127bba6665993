package app.chat;

import org.red5.server.api.service.IServiceCapableConnection;

import app.chat4.ChatException;

/**
 * A user logged in to the chat. Its getters are AppConfig2's; this adds what a user does.
 */
public interface ChatUser extends AppConfig2 {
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
