/*
 * Routes a client command to ChatApplication or CallLogger after turning up to four optional
 * arguments into strings. handleCommand runs a series of independent if statements, each guarded
 * by the arguments its target needs. A matching branch calls the service method with the
 * connection and those arguments. The router keeps no state beyond its ChatApplication reference
 * and the shared instance returned by getInstance.
 */
package app.chat4;

import com.norvodex.videochat.StringDecoder;
import org.red5.server.api.service.IServiceCapableConnection;

public class CommandRouter {
    private static CommandRouter instance = null;
    private ChatApplication roomService = ChatApplication.getInstance();

    /**
     * Positions past the array length, or holding null, become empty strings, so the isEmpty
     * guards below both enforce required arguments and absorb missing ones. Example: parameters
     * {cmd, "a"} give param1 "a" and leave param2 to param4 empty, so only branches that need just
     * param1 can run.
     */
    public void handleCommand(IServiceCapableConnection conn, Object[] methodParameters) {
        String command = methodParameters[0].toString();
        String param1 = "";
        String param2 = "";
        String param3 = "";
        String param4 = "";

        if (methodParameters.length > 1) {
            param1 = (methodParameters[1] == null) ? "" : methodParameters[1].toString();
        }
        if (methodParameters.length > 2 && methodParameters[2] != null) {
            param2 = methodParameters[2].toString();
        }
        if (methodParameters.length > 3 && methodParameters[3] != null) {
            param3 = methodParameters[3].toString();
        }
        if (methodParameters.length > 4 && methodParameters[4] != null) {
            param4 = methodParameters[4].toString();
        }

        // Needs a target and a service call; param3 and param4 are passed on even when empty.
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty() && !param2.isEmpty()) {
            forwardToRoom(conn, param1, param2, param3, param4);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty() && !param2.isEmpty()) {
            roomService.setUserAttribute(conn, param1, param2, param3);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            roomService.requestCall(conn, param1);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty() && !param2.isEmpty()) {
            roomService.answerCall(conn, param1, param2);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty() && !param2.isEmpty()) {
            roomService.handleChatMessage(conn, param1, param2, param3);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            roomService.handleLeave(conn, param1);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            roomService.removeFromUserList(conn, param1);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            // The same sendStatus call is made with true here and with false in the next branch.
            roomService.sendStatus(conn, param1, Boolean.valueOf(true));
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            roomService.sendStatus(conn, param1, Boolean.valueOf(false));
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            roomService.createRoom(conn, param1);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            roomService.handleRoomRemoval(conn, param1);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty() && !param2.isEmpty()) {
            CallLogger.getInstance().handleCallRequest(conn, param1, param2);
        }
        // This branch and the balance check below take no arguments, only the connection.
        if (command.equals(StringDecoder.decode("", "", ""))) {
            CallLogger.getInstance().sendStatus(conn);
        }
        // This is the only branch that requires three non-empty arguments, and it passes no
        // connection.
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty() && !param2.isEmpty() && !param3.isEmpty()) {
            roomService.updateUserAttributes(param1, param2, param3);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            // This branch and the next pass the connection's client rather than the connection
            // itself.
            roomService.handleClientEvent(conn.getClient(), param1);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            roomService.sendNotice(conn.getClient(), param1);
        }
        if (command.equals(StringDecoder.decode("", "", ""))) {
            CallLogger.getInstance().checkBalance(conn);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty()) {
            roomService.handleRoomAccess(conn, param1);
        }
        if (command.equals(StringDecoder.decode("", "", "")) && !param1.isEmpty() && !param2.isEmpty()) {
            roomService.updateRoomMember(conn, param1, param2);
        }
    }

    /**
     * Passes param1 to routeRequest as the target user and param2 as the service call name, with
     * the remaining two values unchanged.
     */
    private void forwardToRoom(IServiceCapableConnection conn, String targetUser, String serviceCall, String param1, String param2) {
        roomService.routeRequest(conn, targetUser, serviceCall, param1, param2);
    }

    /**
     * Creates the router on the first call and returns that same object afterwards.
     */
    public static CommandRouter getInstance() {
        if (instance == null) {
            instance = new CommandRouter();
        }
        return instance;
    }
}
