/*
 * Routes a client command to a handler on the shared VideoChatApp registry or on ChatApplication.
 * dispatch reads the command name from args[0] and up to four string arguments. It then tests the
 * name against each decoded command in turn, and a handler runs only when its required arguments
 * are non-empty. The tests are separate ifs rather than an else chain, so every test is evaluated
 * on each call. getInstance creates a single instance lazily, and that instance keeps the registry
 * reference taken when it was constructed.
 */
package app.chat2;

import org.red5.server.api.service.IServiceCapableConnection;

import com.norvodex.videochat.StringDecoder;

public class ChatCommandDispatcher {

	private static ChatCommandDispatcher instance = null;
	/**
	 * Read once at construction, so the dispatcher keeps using the registry instance returned at
	 * that moment.
	 */
	private VideoChatApp registry = VideoChatApp.getInstance();
	
	/**
	 * args must hold at least one element, and args[0] must be non-null, because its toString is
	 * taken without a check.
	 */
	public void dispatch(IServiceCapableConnection conn, Object[] args) {
		String command = args[0].toString();
		String arg1 = "";
		String arg2 = "";
		String arg3 = "";
		String arg4 = "";
		// Missing or null arguments become empty strings, which the isEmpty guards below treat as
		// absent; for example, args of length 2 leave arg2 to arg4 as "".
		if (args.length > 1) {
			arg1 = (args[1] == null) ? "" : args[1].toString();
		}
		if (args.length > 2  && args[2] != null) { arg2 = args[2].toString(); }
		if (args.length > 3  && args[3] != null) { arg3 = args[3].toString(); }
		if (args.length > 4 && args[4] != null) { arg4 = args[4].toString(); }
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty() && !arg2.isEmpty()) { this.delegateMessage(conn, arg1, arg2, arg3, arg4); }
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty() && !arg2.isEmpty() )  { registry.sendChatMessage(conn, arg1, arg2, arg3); }
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty())  { registry.sendUserStatus(conn, arg1); }
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty() && !arg2.isEmpty() )  { registry.sendRoomEvent(conn, arg1, arg2); } 
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty() && !arg2.isEmpty() )  { registry.sendPrivateMessage(conn, arg1, arg2, arg3); } 
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty())  { registry.handleRoomRequest(conn, arg1); }  
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty() )  { registry.removeAuthorizedKey(conn, arg1);  }
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty())   { registry.sendBooleanStatus(conn, arg1, true);}
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty() )  { registry.sendBooleanStatus(conn, arg1, false);} 
		if (command.equals(StringDecoder.decode("", "", "")) && !arg1.isEmpty() )  { registry.createRoom(conn, arg1); } 
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty())  { registry.handleRoomCheck(conn, arg1); } 
		if (command.equals(StringDecoder.decode("", "", "")) && !arg1.isEmpty() && !arg2.isEmpty()) { ChatApplication.getInstance().handleRequest(conn, arg1, arg2); } 
		// No argument is required here, so this handler runs even when args holds only the
		// command.
		if (command.equals(StringDecoder.decode("", "", ""))) { ChatApplication.getInstance().sendStatus(conn); } 
		// This is the only handler that needs three non-empty arguments, and it is given no
		// connection.
		if (command.equals(StringDecoder.decode("", "", "")) && !arg1.isEmpty() && !arg2.isEmpty() && !arg3.isEmpty() ) { registry.updateClientAttributes(arg1, arg2, arg3); }
		// This handler and the next one receive the connection's client rather than the
		// connection.
		if (command.equals(StringDecoder.decode("", "", "")) && !arg1.isEmpty()) { registry.handleClientUpdate(conn.getClient(), arg1); }
		if (command.equals(StringDecoder.decode("", "", "")) && !arg1.isEmpty()) { registry.onClientDisconnect(conn.getClient(), arg1);  }
		if (command.equals( StringDecoder.decode("", "", ""))) { ChatApplication.getInstance().handleCharge(conn); }
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty()) { registry.handleCallRequest(conn, arg1); } 
		if (command.equals(StringDecoder.decode("", "", ""))  && !arg1.isEmpty() && !arg2.isEmpty() )  { registry.updateRoomMember(conn, arg1, arg2);  } 
	}
	
	/**
	 * Forwards its four strings, in order, to registry.joinRoom; dispatch calls it with arg1 to
	 * arg4.
	 */
	private void delegateMessage(IServiceCapableConnection conn, String userid, String route, String arg1, String arg2) {
		registry.joinRoom(conn, userid, route, arg1, arg2);
	}

	/**
	 * Creates the instance on the first call and returns the same one on later calls.
	 */
	public static ChatCommandDispatcher getInstance() {
		if (instance == null) {
			instance = new ChatCommandDispatcher();
		}
		return instance;
	}

}
