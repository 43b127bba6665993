/*
 * Routes a named call from a client connection to chat, account or attribute operations.
 * handleServiceCall takes the call name from the first array element and turns up to four
 * following elements into strings. It then compares the name with each decoded name in turn. Where
 * a name matches and the required arguments are non-empty, it calls the matching method on the
 * VideoChatApp instance or on AccountStore's instance. getInstance shares one dispatcher, which
 * keeps the app instance it took when it was built.
 */
package app.chat;

import com.norvodex.videochat.StringDecoder;

import org.red5.server.api.service.IServiceCapableConnection;

public class ServiceDispatcher {

    private static ServiceDispatcher instance = null;
    /**
     * Taken from VideoChatApp.getInstance() once at construction, so every later dispatch reaches
     * that same object.
     */
    private VideoChatApp delegate;

    public ServiceDispatcher() {
    	delegate = VideoChatApp.getInstance();
    }

    /**
     * Forwards all four strings to joinRoom; the caller has already checked that the first two are
     * non-empty, while the last two may be "".
     */
    private void invokeDelegate(IServiceCapableConnection con, String arg1, String arg2, String arg3, String arg4) {
        delegate.joinRoom(con, arg1, arg2, arg3, arg4);
    }

    /**
     * Creates the dispatcher on the first call and returns that same object on every later call.
     */
    public static ServiceDispatcher getInstance() {
        if (instance == null) {
            instance = new ServiceDispatcher();
        }
        return instance;
    }

    // obj[0] names the call, the following entries are its arguments
    public void handleServiceCall(IServiceCapableConnection con, Object obj[]) {
        // obj[0] must exist and be non-null, because toString is called on it directly; an empty
        // array or a null first element throws before any branch runs.
        String method = obj[0].toString();
        // Missing or null arguments become "", so later checks use isEmpty rather than null tests;
        // for example obj = {name, "a", null} gives arg1 "a" and arg2, arg3 and arg4 "".
        String arg1 = "";
        String arg2 = "";
        String arg3 = "";
        String arg4 = "";
        if (obj.length > 1) {
            arg1 = (obj[1] == null ? "" : obj[1].toString());
        }
        if (obj.length > 2) {
            arg2 = (obj[2] == null ? "" : obj[2].toString());
        }
        if (obj.length > 3) {
            arg3 = (obj[3] == null ? "" : obj[3].toString());
        }
        if (obj.length > 4) {
            arg4 = (obj[4] == null ? "" : obj[4].toString());
        }
        // These branches are separate ifs, not else-if, so every comparison is evaluated on each
        // call; a matching name whose required arguments are empty is ignored without any reply.
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty() && !arg2.isEmpty()) {
            invokeDelegate(con, arg1, arg2, arg3, arg4);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty() && !arg2.isEmpty()) {
            delegate.validateAndSend(con, arg1, arg2, arg3);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            delegate.sendPrivateMessage(con, arg1);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty() && !arg2.isEmpty()) {
            delegate.sendSystemMessage(con, arg1, arg2);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty() && !arg2.isEmpty()) {
            delegate.handleStageAction(con, arg1, arg2, arg3);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            delegate.handleUserExit(con, arg1);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            delegate.removeFromBlockList(con, arg1);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            delegate.sendTypingState(con, arg1, true);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            delegate.sendTypingState(con, arg1, false);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            delegate.loadUserRecord(con, arg1);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            delegate.handleApproval(con, arg1);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty() && !arg2.isEmpty()) {
            AccountStore.getInstance().processRequest(con, arg1, arg2);
        }
        // No argument check here: this branch and the handleStatus branch act on the connection
        // alone.
        if (method.equals(StringDecoder.decode("", "", ""))) {
            AccountStore.getInstance().purchaseExtension(con);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty() && !arg2.isEmpty() && !arg3.isEmpty()) {
            // This call gets no connection, only the three strings, and all three must be
            // non-empty.
            delegate.updateUserAttributes(arg1, arg2, arg3);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            // This branch and the next pass the connection's client rather than the connection
            // itself.
            delegate.setRoomFlagByClient(con.getClient(), arg1);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            delegate.sendClientEvent(con.getClient(), arg1);
        }
        if (method.equals(StringDecoder.decode("", "", ""))) {
            AccountStore.getInstance().handleStatus(con);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty()) {
            delegate.updateWatchListEntry(con, arg1);
        }
        if (method.equals(StringDecoder.decode("", "", ""))
                && !arg1.isEmpty() && !arg2.isEmpty()) {
            delegate.updateWatchList(con, arg1, arg2);
        }
    }
}
