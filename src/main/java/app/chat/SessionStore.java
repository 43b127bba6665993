/*
 * Routes commands from a Red5 chat connection to room and user actions. handleCommand splits the
 * argument array into an action and up to two string parameters, then calls the handler whose
 * action constant matches. The handlers share a pattern. They read attributes stored on the
 * caller's IClient and test permissions through VideoChatApp host, moderator and connection checks
 * and SettingsManager.checkFlag. They then either reply to the caller with a
 * RequestUtil.buildParams payload or act on other clients in the caller's scope. Several handlers
 * end by delegating to requestJoin, which notifies room members, stores a record and calls
 * kickUser. One shared instance comes from getInstance.
 */
package app.chat;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

import app.chat4.RequestUtil;
import com.norvodex.videochat.StringDecoder;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.service.IServiceCapableConnection;

public class  SessionStore {
    /**
     * Null until the first getInstance call creates the single instance.
     */
    private static SessionStore instance = null;
    /**
     * These three singleton references are captured once, when the instance is constructed; some
     * handlers still call the static getInstance methods directly instead.
     */
    private VideoChatApp videoChat = VideoChatApp.getInstance();
    private AccountStore accountStore = AccountStore.getInstance();
    private SettingsManager settings = SettingsManager.getInstance();

    /**
     * meta must hold at least one element, because meta[0] is read unconditionally. Its second and
     * third elements become param1 and param2 through toString, and each defaults to an empty
     * string when absent; later elements are ignored. For example, an array of an action and
     * "room7" gives param1 "room7" and param2 "". Every test below is a separate if rather than
     * else-if, so all of them are evaluated on each call. A handler runs only when its required
     * parameters are non-empty.
     */
    public void handleCommand(IServiceCapableConnection caller, Object[] meta) {
        String action = meta[0].toString();
        String param1 = "";
        String param2 = "";
        if ( meta.length > 1 ) {
            param1 = meta[1].toString();
        }
        if ( meta.length > 2 ) {
            param2 = meta[2].toString();
        }
        // Calls requestJoin with flag false, so the unflagged kickUser reason constant is the one
        // used.
        if ( action.equals(StringDecoder.decode("azVpZG", "5d4604622066eb01d6b174b8e424dc1b", "M0azY=")) && !param1.isEmpty()) {
            this.requestJoin(caller, param1, false);
        } 
        // Only an exact match of param2 against the constant sets the flag passed to removeClient;
        // any other non-empty value leaves it false.
        if ( action.equals(StringDecoder.decode("azZpM2Nmaz", "63f11f66de7c567b30903d8b8beb44ea", "FfMWlmZDY=")) && param1 !="" && !param2.isEmpty()) {
            Boolean flag = false;
            if ( param2.equals(StringDecoder.decode("eWRl", "d29d811d879596caadf15cf7d46cc2d1", "MnM5")) ) {
                flag = true;
            }
            this.removeClient(caller, param1, flag);
        } 
        // param2 is passed as text; setRoomCapacity does its own integer parsing and answers the
        // caller when parsing fails.
        if ( action.equals(StringDecoder.decode("ZzVh", "5ea6b88ca79783071e9943e5d7e5b1d3", "ZWdh")) && !param1.isEmpty() && !param2.isEmpty()) {
            this.setRoomCapacity(caller, param1, param2);
        } 
        // param2 holds minutes as text, and createRoom parses it.
        if ( action.equals(StringDecoder.decode("YmRh", "dcf3ece4164a4b7416d2df2450d06d69", "Y25m")) && !param1.isEmpty() && !param2.isEmpty()) {
            this.createRoom(caller, param1, param2);
        } 
        if ( action.equals(StringDecoder.decode("YjNhYm40", "3b4dcddf04b2739d09ae696e5bb40e4a", "aWRwYw==")) && !param1.isEmpty()) {
            this.enterRoom(caller, param1);
        }
        if ( action.equals(StringDecoder.decode("YzNsYm82czRl", "3b64904660c4e8a9f24880e2e7023f28", "OWMwYTRtNg==")) && !param1.isEmpty()) {
            this.closeRoom(caller, param1);
        } 
        if ( action.equals(StringDecoder.decode("Y2ZsZW9hczNl", "fea3168f3d1df2f8e7cb1bee9d9e059e", "MW02aThjZg==")) && !param1.isEmpty()) {
            this.refreshRoom(caller, param1);
        }
        if ( action.equals(StringDecoder.decode("ZzllMnQy", "922e9027b32149f880f754a760e93bad", "aWVwOQ==")) && !param1.isEmpty()) {
            this.getRoomInfo(caller, param1);
        } 
        if ( action.equals(StringDecoder.decode("aWRuZHZmaTNz", "ddf351d04edaa8922f016c1336029c4a", "NWkxYmRsMGU0")) && !param1.isEmpty()) {
            this.joinRoom(caller, param1);
        }
        // Same rejection rule as in createRoom and enterRoom. A target named as a host may only be
        // handled by a host caller, and a target for which isUserConnected is true is always
        // refused. Otherwise both parameters go to VideoChatApp.handleStageCommand.
        if ( action.equals(StringDecoder.decode("dDhhMGs4ZT", "80887f42901793df549b41e729eac0f3", "hNN2lmYzQ=")) && !param1.isEmpty() && !param2.isEmpty() ) {
             if ( ( this.videoChat.isHostByName(param1) && !this.videoChat.isHost(caller)) || this.videoChat.isUserConnected(param1) ) {
                caller.invoke(StringDecoder.decode("b2VuZkVlcm", "efed11032f6094d6b438774bd7c211c3", "RyMW8xcjA="), new Object[] { 
                    RequestUtil.buildParams(StringDecoder.decode("YjRh", "43ed0f729ca4b096b535dfb5c2ff5c43", "M25l"), StringDecoder.decode("bmZvOV8wYTdj", "f907e926d8e465d980d3128666bf655a", "ZWM5ZTJzNnNk"), param1)
                });
            } else {
                videoChat.handleStageCommand(caller, param1, param2);
            }
        }
        // Needs no parameters; disconnectUser performs its own permission check.
        if ( action.equals(StringDecoder.decode("YzVsOGU2YWJyM0FmbGFs", "586b3fa9b8ec9ecacef355baec2849b3", "OVNiYzhyZWVjZTluZXNj")) ) {
            this.disconnectUser(caller);
        } 
        // param2 may be empty here, since only param1 is required, so broadcastMessage can send an
        // empty message text.
        if ( action.equals(StringDecoder.decode("Z2ZsNm82YmZh", "f66f9c8ee2fbb39bb89ef3745097f7df", "OWxjbThzZWdl")) && !param1.isEmpty() ) {
            this.broadcastMessage(caller, param1, param2);
        }
        if ( action.equals(StringDecoder.decode("YjZsMW8yY2Vr", "612e529a5719f72f650bb5cfe2d9171a", "NVQyZTl4YXQ1")) && !param1.isEmpty() ) {
            this.forwardRequest(caller, param1);
        } 
        // Takes no parameters; listUsers checks the caller's permission itself.
        if ( action.equals(StringDecoder.decode("bzFuZGw3aWVuYmVk", "1d7ebdf69d172f8a4119c1dddab765a5", "X2Z1NnM5ZWRyMXM3")) ) {
            this.listUsers(caller);
        }
    }

    /**
     * Acts only on a registered name. A non-host target is always processed. A host target is
     * processed only when the caller is a host and isUserConnected is false for that name;
     * otherwise the caller gets a reply and nothing reaches the target. Processing sends one
     * no-argument invoke to every service-capable connection of the named client, so a client with
     * several connections receives it once per connection.
     */
    public void refreshRoom(IServiceCapableConnection caller, String roomName) {
        if ( this.videoChat.isNameRegistered(roomName) ) {
            Boolean flag = false;
            // The lookup happens before the permission test, but its result is used only once flag
            // has been set.
            IClient toClient = this.videoChat.findClientByName(roomName);
            if ( this.videoChat.isHostByName(roomName) ) {
                if (this.videoChat.isHost(caller) && !this.videoChat.isUserConnected(roomName)) {
                    flag = true;
                } else {
                    caller.invoke(StringDecoder.decode("bzduNEU0cj", "74433e58c1f9335c99f23433c49d666e", "NyM29lcjU="), new Object[]{
                        RequestUtil.buildParams(StringDecoder.decode("azRpOG", "4857280a107f39584f778bf1f0404026", "M1azc="), StringDecoder.decode("YzJsOG8wc2JlMWNlYWFtYl8x", "280b1eab12f4b7c98aef16b2c1702413", "bTJvZmQ0ZWJyN2FjdDlvOHJh"), roomName)
                    });
                }
            } else {
                flag = true;
            }
            if ( flag ) {
                // Connections that are not IServiceCapableConnection cannot receive invoke and are
                // skipped.
                for ( IConnection st : toClient.getConnections()) {
                    if (st instanceof IServiceCapableConnection) {
                        IServiceCapableConnection sc = (IServiceCapableConnection) st;
                        sc.invoke(StringDecoder.decode("b2VuMk00aTNjZU", "e243eded51ddaa07dda9e74e8c77599c", "NkbGVvZHM1ZTE="));
                    }
                }
            }
        } else {
            // An unregistered name produces a reply to the caller that carries the requested name.
            caller.invoke(StringDecoder.decode("b2NuOEVicj", "c8b4c5ad7de7a901ad7c7763dc331131", "RyY281cmE="), new Object[]{
                RequestUtil.buildParams(StringDecoder.decode("a2ZpZG", "fd45f5a77162dda0dccca5c3ef69cf67", "M0azU="), StringDecoder.decode("bjVvYXRkX2NvOW", "5adc9681e52d813b4bc42d89f78f0382", "42bDhpMW5lZTU="), roomName)
            });
        }
    }

    /**
     * Moves the caller between rooms based on roomKey, using six attributes read from the caller's
     * own client. Each attribute is converted with toString, so all of them must be present before
     * this runs. Requesting the room key the caller already holds only produces a reply and
     * changes nothing.
     */
    private void joinRoom(IServiceCapableConnection caller, String roomKey) {
        String curRoomKey = caller.getClient().getAttribute(StringDecoder.decode("aTNuN3ZlaTFz", "37e1e2110e2040964861018277a35284", "ZWkyYjFsMWUw")).toString();
        String ownerName = caller.getClient().getAttribute(StringDecoder.decode("cjBvOG", "084fd0410b093a8bc7ac9f1f44d35bd6", "80bWY=")).toString();
        String roomName = caller.getClient().getAttribute(StringDecoder.decode("cmVvMm9lbW", "e2eed35a6e45f86487445b3051c86186", "VfZGkzZDU=")).toString();
        String userType = caller.getClient().getAttribute(StringDecoder.decode("dWFzZmVjcmNu", "afcca95dc608c8c821fd5569512bf2a0", "YWE5bTVlZA==")).toString();
        // Stays -1 when the stored id attribute is not a valid integer (for example "abc"), and
        // AccountStore then receives -1 as the user id in both branches.
        int userId = -1;
        try {
            userId = Integer.valueOf(caller.getClient().getAttribute(StringDecoder.decode("dWRzN2U4cm", "d78df9382e7677ae9fa1bf201ae72e0a", "RfZmk5ZDM=")).toString());
        } catch( NumberFormatException e ) {

        }
        String userName = caller.getClient().getAttribute(StringDecoder.decode("czZhYm", "6b9f55e7a7d252f58341bd7b2cf475fb", "w5dGY=")).toString();
        // The current room key is compared with the requested one; only a different key leads to
        // any state change.
        if ( !curRoomKey.equals(roomKey) ) {
            // One specific key selects the join path. Every other key that differs from the
            // current one takes the leave path in the else branch.
            if ( roomKey.equals(StringDecoder.decode("bjVv", "59185a9cea134831733d17e5d675cafb", "OQ==")) ) {
                // Two client attributes are reset before videoChat.joinRoom runs, and the notice,
                // status 0 and call log follow the join.
                caller.getClient().setAttribute(StringDecoder.decode("aWZuY3Y2aTdz", "fc67f8c8fe461cf62b876ad13cd89351", "Zmk4YmNsOGVm"), StringDecoder.decode("bjBv", "06ea2aba53c2b647d561675336488112", "Ng=="));
                caller.getClient().setAttribute(StringDecoder.decode("cmNvMW", "c1219056619dfc856d5aae6b27395f7d", "8ybTE="), "");
                videoChat.joinRoom(caller, ownerName, StringDecoder.decode("eWNl", "c11753fa5bff8015e956dc033f3d3a96", "MXMx"), roomName, "");
                videoChat.broadcastNotice(userType);
                AccountStore.getInstance().updateStatus(userId, 0);
                AccountStore.getInstance().logCall(caller, userName, userType, userId);
            } else {
                // Leave path. It sets the attribute, leaves with a reason constant, refreshes the
                // owner's room count and resends the user list to the caller. It then records
                // status 1 and settles the account for this client id with an amount of -1.
                caller.getClient().setAttribute(StringDecoder.decode("aWRuY3Y0aWRz", "dc4d0b95dda1f8344b5c8a2098aff180", "MGliYjlsNWVk"), StringDecoder.decode("eWNl", "c1e49b3976630affbdfd460311675f85", "MXNl"));
                this.videoChat.leaveRoom(caller.getClient(), StringDecoder.decode("ZDNj", "34874285d18e6cb897e4489a104ef765", "NA=="));
                this.videoChat.updateRoomCount(ownerName);
                ChatHandler.getInstance().sendUserList(caller);
                AccountStore.getInstance().updateStatus(userId, 1);
                AccountStore.getInstance().settleAccount(caller.getClient().getId(), userId, -1);
            }
        } else {
            // The reply echoes the requested key back to the caller.
            caller.invoke(StringDecoder.decode("bzluZEVicm", "9dbac0651d361e5c696752d5adaf4354", "FyY28wcjY="), new Object[]{ 
                RequestUtil.buildParams(StringDecoder.decode("aWVuOHYxaWRz", "e81dbd815956df4d9fa9149db06d64e3", "YmlkYjhsMWU1"), StringDecoder.decode("YTBsMXJhZW", "01afdc6bf2d87082ae4df31517b47440", "ZhZGRjeTY="), roomKey)
            });
        }
    }


    /**
     * Only a caller whose user-type attribute passes checkFlag proceeds; others get a reply, and
     * the method returns before any history or record changes. On success, the owner's chat
     * history is cleared and a record of kind 4 stores the caller's name, remote address and owner
     * name. Every client in the scope whose room attribute equals this owner name is then invoked.
     */
    private void disconnectUser(IServiceCapableConnection caller) {
        String ownerName = caller.getClient().getAttribute(StringDecoder.decode("cjZvMm", "62e82f96c0617e57fa9217161a19644e", "9lbTg=")).toString();
        if (!SettingsManager.getInstance().checkFlag(caller.getClient().getAttribute(StringDecoder.decode("dWJzZmVjcjRf", "bfc4aa3f3d3f458e0d5fbce62f87bd1c", "YXRheTNwZmUz")).toString(), StringDecoder.decode("YTlsZWw0b2V3MV9jYzBsM2U4", "9e4e1c038330eab46a9bb3487b506557", "YTNyM18wc2VjYXJiZTRlNm5h"))) {
            caller.invoke(StringDecoder.decode("bzJuMkVjcm", "22cff77e087c05fcddc5a8179d64651c", "ZyZm83cjc="), new Object[]{
                RequestUtil.buildParams(StringDecoder.decode("YWVjNmNj", "e6c6e0f37b55c963de35b82c8ebc4b29", "ZTZzZXMw"), StringDecoder.decode("bmJvZl83YTVj", "bf75031aedf18c77ba71bc4bc01b206e", "MGMzZTFzYXNl"), "")
            });
            return;
        }
        ChatHandler.getInstance().clearHistory(ownerName);
        this.accountStore.insertRecord(4, caller.getClient().getAttribute(StringDecoder.decode("dWRzMmVlcmFu", "d2ea28fa3e9bd5c426d78b144eaa8d1a", "MmE4bWZlYQ==")).toString(), caller.getRemoteAddress().toString(), ownerName, "");

        // Any exception during the scope walk or a client invocation is caught and discarded. The
        // cleared history and the stored record remain even if notification stops partway.
        try {
            for ( IClient client : (Set<IClient>) caller.getScope().getClients()) {
                if (client.getAttribute(StringDecoder.decode("cjdvMm", "72907e6c1956d0924513eacde795327a", "85bTA=")).equals(ownerName)) {
                    VideoChatApp.invokeOnClient(client, StringDecoder.decode("Y2FsYWUzYTVyOFNl", "aa358e014c61cf9017e47d1e962dcd04", "YzByMWU0ZWNuNg=="), new Object[0]);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Host only: a non-host caller gets a reply and nothing is broadcast. flagValue and the
     * message travel in one map that carries the sender name, the room name and a type constant.
     */
    private void broadcastMessage(IServiceCapableConnection caller, String flagValue, String message) {
        if ( !VideoChatApp.getInstance().isHost(caller) ) {
            caller.invoke(StringDecoder.decode("bzZuN0Uzcj", "6739f4305609bdbec890e01415dbb796", "lyZm80cjM="), new Object[]{
                RequestUtil.buildParams(StringDecoder.decode("YTljM2Nk", "93dcb9279bc2f1021268ce72a0ddc206", "ZWNzYnM5"), StringDecoder.decode("bjdvOF9kYWZj", "78df1efd628a3718d767bc09f14e883c", "MWNlZWZzZHM2"), "")
            });
            return;
        }
        // Caps the text at 300 characters. A 450-character message keeps characters 0 through 299
        // and drops the rest, and this truncated text is both broadcast and stored.
        if ( message.length() > 300 ) {
            message = message.substring(0, 300);
        }
        String roomName = caller.getClient().getAttribute(StringDecoder.decode("cmVvMG", "e00f87d70767dbff8a496f4a03642934", "8wbWY=")).toString();
        // One map instance is built, and the same reference is passed to every client in the loop
        // below.
        HashMap<String, String> messageData = new HashMap<String, String>();
        messageData.put(StringDecoder.decode("dTdzNWU1cjZu", "75561448642d8b069f179a653c691a3a", "MWE0bTRlOA=="), caller.getClient().getAttribute(StringDecoder.decode("dTJzM2VjcjBu", "23c0cb4248b0013e438519675db59997", "Y2FibTRlMg==")).toString());
        messageData.put(StringDecoder.decode("bWFlMHM4cz", "a082073f4e4039aa0ff631cc1b131ef1", "JhMGc3ZTM="), flagValue);
        messageData.put(StringDecoder.decode("dDZlZH", "6dadd5813e85fd406f46c06059e667c8", "hhdGQ="), message);
        messageData.put(StringDecoder.decode("cjlvNG", "94620a9390806402c0d23bac1891e8b2", "82bTI="), roomName);
        messageData.put(StringDecoder.decode("dGN5M3", "c322c23211751d745c7c9ce030c3f428", "AyZTI="), StringDecoder.decode("Z2VsNm80YjdhNG", "e64747c146e19bc941ff5fbd0be56b46", "w3X2NtMXM0ZzY="));
        // Sends to every client in the caller's scope, without filtering on the room name stored
        // in the map.
        for ( IClient client : (Set<IClient>) caller.getScope().getClients()) {
            VideoChatApp.invokeOnClient(client, StringDecoder.decode("b2RuMUdlbDZvYmIzYWNs", "d1e6b3c4b0de29ca62876b420be80415", "NE1iZTBzZHNlYTJnOWVj"), new Object[] { 
                messageData 
            });
        }
        // The pending record is added only when this setting equals the constant, and only after
        // all clients have been invoked.
        if ( SettingsManager.getInstance().getValue(StringDecoder.decode("ZTduMWE5YjVsM2", "71953a37a7a9f4c41ab2aebbe4b4d76e", "VhXzNsN29hZzc=")).equals(StringDecoder.decode("eTZl", "65994891a9023c441f2027b26e326a82", "NXM5")) ) {
            AccountStore.getInstance().addPendingRecord(caller.getClient(), roomName, message, "");
        }
    }

    /**
     * Host only, like broadcastMessage. The room name comes from the caller's own attribute, so
     * the flag is set on the room recorded on the caller.
     */
    private void forwardRequest(IServiceCapableConnection caller, String flagValue) {
        if ( !VideoChatApp.getInstance().isHost(caller) ) {
            caller.invoke(StringDecoder.decode("b2VuNUUxcj", "e5191d6f6f0edcbd98e0df7042873865", "lyMW9kcjY="), new Object[]{
                RequestUtil.buildParams(StringDecoder.decode("YTFjMGM0", "1042bbd37192e5f09268634750a7283a", "ZTJzYnNi"), StringDecoder.decode("bjhvNV9mYWFj", "85fa55236653d1e71d262f3019f594a8", "NWM1ZTJzM3M2"), "")
            });
            return;
        }
        String roomName = caller.getClient().getAttribute(StringDecoder.decode("cjVvYm", "5b0e6033fac892d78280181abf225fa7", "8wbWU=")).toString();
        this.videoChat.setRoomFlag(caller, roomName, flagValue);
    }

    /**
     * Returns one map per client in the caller's scope in a single invoke. Each map is built from
     * collectClientAttributes plus the client id. A caller whose type fails the first checkFlag
     * test gets a reply instead and no list.
     */
    private void listUsers(IServiceCapableConnection caller) {
        if (!this.settings.checkFlag(caller.getClient().getAttribute(StringDecoder.decode("dTlzNWUycmJf", "952bed2bb4f0e335c82dfcdd3ccdb5e3", "ZXRkeTJwYmVi")).toString(), StringDecoder.decode("YWNsMmw5bzB3ZV81djBpN2VldzFfYW9j", "c290e507e1ac5c219f5375a4e91f4af2", "bjVsY2kybjFlOV9mdTVzM2U3cjVzYQ=="))) {
            caller.invoke(StringDecoder.decode("bzRuYkVkcj", "4bd142011e5e51098c640bf232e85904", "FyNG8ycjA="), new Object[]{
                RequestUtil.buildParams(StringDecoder.decode("YTNjN2M4", "3789ceb17c45e40e8f99390b8180e737", "ZTlzY3Nl"), StringDecoder.decode("bjRvM18wYWFj", "430a616bd02ae1f88a99481cb77a165d", "NmMxZTZzYnNk"), "")
            });
            return;
        }
        // A raw Vector collects the per-client maps in scope iteration order.
        Vector userList = new Vector();
        for ( IClient c : (Set<IClient>) caller.getScope().getClients()) {
            HashMap<String, Object> userData = this.videoChat.collectClientAttributes(c);
            userData.put(StringDecoder.decode("Y2RvN24xbj", "d71496447cc24a8381d52cb5cce3d009", "RfOWk2ZDQ="), c.getId());
            // The address permission is evaluated against the caller, not the listed client, so
            // every entry in one reply either carries addresses or carries empty strings.
            if (this.settings.checkFlag(caller.getClient().getAttribute(StringDecoder.decode("dWRzNWUxcmJf", "d51b2b733a3d0a6304924e43e459af90", "MnRieTdwM2Uz")).toString(), StringDecoder.decode("c2FoYW80dz", "aa488430186fc4152ac5d0eec9577609", "hfOGk0cDM="))) {
                userData.put(StringDecoder.decode("aThwNV81YWRkNG", "855d42ba8855fc03282ee82f9307805f", "QycmJlYXM4czg="), VideoChatApp.getClientAddress(c));
            } else {
                userData.put(StringDecoder.decode("aTFwZF9lYTFkYW", "1de1a248de07abfd1e115685c39a3b04", "QycjRlOHNkc2U="), ""); 
            }
            userList.add(userData);
        }
        caller.invoke(StringDecoder.decode("bzZuZkExZGNtNGlmbjJPOW4w", "6f1c4f2908adbd580be53de673caa776", "bDhpYW5kZWJVZHM1ZThyMHNi"), new Object[] { userList });
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SessionStore getInstance() {
        if ( SessionStore.instance == null ) {
            SessionStore.instance = new SessionStore();
        }
        return SessionStore.instance;
    }

    /**
     * Looks up the client whose id equals clientId in the caller's scope, stopping at the first
     * match; an unknown id gets a reply and ends the call. A named client is then handled through
     * requestJoin with the same flag. An unnamed client is invoked with one of two messages chosen
     * by flag and then disconnected.
     */
    private void removeClient(IServiceCapableConnection caller, String clientId, Boolean flag) {
        IClient toClient = null;
        for ( IClient c : (Set<IClient>) caller.getScope().getClients()) {
            if (c.getId().equals(clientId)) {
                toClient = c;
                break;
            }
        }
        if ( toClient == null ) {
            caller.invoke(StringDecoder.decode("bzduOUVicj", "79b095a58409a85e6552d866faf1bda9", "ByOW81cmE="), new Object[]{
                RequestUtil.buildParams(StringDecoder.decode("a2NpYW", "ca5c6515efeb1063cbfe80f03d3b9456", "M1a2M="), StringDecoder.decode("bjZvZXQ4XzBvZm", "6e80f305b5beb17e99d486efd47d3051", "4zbDBpNW5iZTU="), clientId)
            });
            return;
        }
        String toClientName = VideoChatApp.getClientName(toClient);
        // With flag set, the target's address is compared with the caller's remote address string.
        // A match sends a reply to the caller but does not return, so the steps after this block
        // still run. A non-matching, non-empty address is passed to accountStore.ensureExists, and
        // an empty one is skipped.
        if ( flag ) {
            String toClientAddress = VideoChatApp.getClientAddress(toClient);
            if ( caller.getRemoteAddress().toString().equals(toClientAddress) ) {
                caller.invoke(StringDecoder.decode("bzVuY0Uxcj", "5c13fe9398f9eafa51c67113fae6262b", "NyZm9lcjk="), new Object[]{
                    RequestUtil.buildParams(StringDecoder.decode("YjZh", "658e3e85a0a005db048d3c5f7dd01956", "NW44"), StringDecoder.decode("azlpMGM3a2VfMHNk", "907e0da60cae1e361fa76d1c9a181066", "ZWFsNmYwX2NpYXBl"), toClientName)
                });
            } else {
                if ( !toClientAddress.equals("") ) {
                    this.accountStore.ensureExists(toClientAddress);
                }
            }
        }
        // The name is fetched again here; an empty name routes to the direct invoke-and-disconnect
        // branch instead of requestJoin.
        if ( !"".equals(VideoChatApp.getClientName(toClient)) ) {
            this.requestJoin(caller, VideoChatApp.getClientName(toClient), flag);
        } else {
            if ( flag ) {
                VideoChatApp.invokeOnClient(toClient, StringDecoder.decode("bzVuNURlaTBzMWNh", "55e01af0575dd0852795957584c25dc3", "b2GlNR60CIpdRSRq"), new Object[] {
                    StringDecoder.decode("ZDdjYV9kazBpZGNm", "7ad0df1beeb6ee345f79b69101f8fb8f", "azFfYmJlYWVuYg==")
                });
            } else {
                VideoChatApp.invokeOnClient(toClient, StringDecoder.decode("b2VuMkQ2aWZzN2Nk", "e26f7d9318d073466407ece677541562", "bzluM24xZThjZHQw"), new Object[] {
                    StringDecoder.decode("ZDFjOV9ma2", "19fa3e8e5598a7aabcd143bebeea401d", "FpM2Nlazg=")
                });
            }
            // The disconnect comes after the invoke, so the message is issued before the
            // connection is dropped.
            toClient.disconnect();
        }
    }

    /**
     * Acts on the client registered under flagValue, and an unregistered name gets a reply. A
     * moderator target also requires the caller's user type to pass checkFlag. A non-host target
     * leads to notifying room members, storing a record and calling kickUser. A host target is
     * kicked only when the caller is a host and isUserConnected is false for it.
     */
    private void requestJoin(IServiceCapableConnection caller, String flagValue, Boolean flag) {
        if ( this.videoChat.isNameRegistered(flagValue) ) {
            if ( this.videoChat.isModeratorByName(flagValue) ) {
                if (! SettingsManager.getInstance().checkFlag(caller.getClient().getAttribute(StringDecoder.decode("dWFzNmVicjRf", "a6b4766cad444c69bf93aee941ddfa4f", "N3Q2eTZwY2Vh")).toString(), StringDecoder.decode("YTlsN2wwbzF3Nl82azJpZGM3", "9701662d74527c1a895969107a6bca89", "azRfNXAycjdlY20xaWF1OG05"))) {
                    caller.invoke(StringDecoder.decode("bzBuNEU5cm", "049d0fa4e2ea704dac713a4917f0dccf", "RyMG9mcmE="), new Object[]{
                        RequestUtil.buildParams(StringDecoder.decode("a2NpNm", "c6558d8603536039fce0a7aca4d3e78e", "M1azU="), StringDecoder.decode("azVpOWNma2RfMXBm", "59fd1f7b9ec02d810fe28d8a11a0be40", "cjdlYm05aWV1Y20w"), flagValue)
                    });
                    return;
                }
            }
            // Non-host path: every scope client whose room attribute equals the caller's, except
            // the target itself, is invoked with the caller's name and the target name.
            if ( !this.videoChat.isHostByName(flagValue) ) {
                for ( IClient c : (Set<IClient>) caller.getScope().getClients()) {
                    if ( c.getAttribute(StringDecoder.decode("cjJvMG", "20e0c3e0e4d464d51890306a52350605", "9lbTA=")).toString().equals(caller.getClient().getAttribute(StringDecoder.decode("cmNvZm", "cf45a6deee8cd7e235ab2d30aa0d5721", "80bTU=")).toString()) ) {
                        if (!VideoChatApp.getClientName(c).equals(flagValue)) {
                            VideoChatApp.invokeOnClient(c, StringDecoder.decode("b2VuYVU0c2ZlOX", "ea4f952f8064a6162fc9e4fe8606e62c", "I1SzJpZmM4azA="), new Object[] {
                                caller.getClient().getAttribute(StringDecoder.decode("dWVzMGUycmNu", "e02ce315e852425f13b5dcdd17e14f21", "ZWEzbTFlNQ==")).toString(), 
                                flagValue
                            });
                        }
                    }
                }
                // Record kind 2 stores the caller's name, the caller's address, the target name
                // and the target's user key, and it is written before the kick.
                this.accountStore.insertRecord(2, caller.getClient().getAttribute(StringDecoder.decode("dWNzMGVkcmVu", "c0de5288d21b83015c3f11c13673156d", "NWEybThlOA==")).toString(), caller.getRemoteAddress().toString(), flagValue, this.videoChat.getUserKey(flagValue));
                // flag only chooses which reason constant kickUser receives. It is true when
                // called from enterRoom, can be true from removeClient, and is false from
                // handleCommand's direct call and from createRoom.
                if ( flag ) {
                    this.videoChat.kickUser(flagValue, StringDecoder.decode("ZGRjNV8wazJpOGMw", "d50280abc81141d236de251d80440ebd", "a2FfYmJjYThuMQ=="));
                } else {
                    this.videoChat.kickUser(flagValue, StringDecoder.decode("ZDVjY182a2", "5c5461a4e999440c1cde95d9abfaa889", "VpZmMwa2Q="));
                }
                // Returning here keeps the host-target checks below from running for a non-host
                // target.
                return;
            }
            if ( this.videoChat.isHost(caller) && !this.videoChat.isUserConnected(flagValue) ) {
                this.videoChat.kickUser(flagValue, StringDecoder.decode("ZDFjMV8ya2", "112ec34bbc3f43f7ecbd870c4c92aac6", "VpY2MzazQ="));
            } else {
                caller.invoke(StringDecoder.decode("bzVuYUVhcj", "5aa76da1f77b61dc525627bb8ee7230e", "dyNm9kcmE="), new Object[]{ 
                    RequestUtil.buildParams(StringDecoder.decode("azdpZW", "7e26e4917e4440753a42960b8aa37e4d", "MyazY="), StringDecoder.decode("azVpY2MxazlfYW1kbzlk", "5c19ad99abad9abda9fd6adac17abd80", "OWVhcmJhYXRkbzlyYQ=="), flagValue)
                });
            }
        } else {
            caller.invoke(StringDecoder.decode("b2NuNEU5cj", "c4987d991c0c0ac0d14b5f2a41bdd4f7", "hyN29kcjk="), new Object[]{ 
                RequestUtil.buildParams(StringDecoder.decode("azJpNW", "25449b0d31d5b9c1e7a08db05ed37d13", "M0azQ="), StringDecoder.decode("bmNvN3Q5XzVvZm", "c795fdcd4e8f6e01e7b39ca87ecc9597", "5kbGNpZG40ZWU="), flagValue)
            });
        }
    }

    /**
     * param must parse as an int: "25" yields 25, while "25a" produces a reply naming roomKey and
     * nothing is sent. Negative text such as "-5" parses and is passed on unchanged. After
     * parsing, the checks mirror requestJoin. Unregistered names and moderator targets without the
     * caller permission are refused. A host target accepts the value only from a host caller when
     * isUserConnected is false, and any other registered target receives it through sendIntToUser.
     */
    private void setRoomCapacity(IServiceCapableConnection caller, String roomKey, String param) {
        int cValue;
        try {
            cValue = Integer.parseInt(param);
        } catch (NumberFormatException e) {
            caller.invoke(StringDecoder.decode("bzZuOUVicj", "69b340f950de3dffebdf5293bc4b2d43", "NyNG8wcmY="), new Object[]{ 
                RequestUtil.buildParams(StringDecoder.decode("YmRh", "d9f2ffc6ee42660de6eca878e34bdec5", "OW5m"), StringDecoder.decode("aTZuMHYwYThsM2k4", "600838c88b3c8b6c64aa1a0e3c6e81b8", "ZGNfOHQ4aWJtM2Vj"), roomKey)
            });
            return;
        }
        if ( videoChat.isNameRegistered(roomKey) ) {
            if ( videoChat.isModeratorByName(roomKey) ) {
                if ( !SettingsManager.getInstance().checkFlag(caller.getClient().getAttribute(StringDecoder.decode("dWJzOWVlcjlf", "b9e96324b5776ea3104547fa1c923449", "NnQzeTJwNGVi")).toString(), StringDecoder.decode("YTZsZWxkbzR3MF9iazBpOGMz", "6ed40b0839e864071b405417cc446674", "azlfZXA4cjZlNG0waTd1MW1i")) ) {
                    caller.invoke(StringDecoder.decode("bzRuNkU4cj", "4683e599eb597c52b3f185b7dcc009cf", "NyZW81cjk="), new Object[] { 
                        RequestUtil.buildParams(StringDecoder.decode("azlpZW", "9e57d95e1fcdf42a5c2ab65a90168844", "M1azc="), StringDecoder.decode("azRpY2M0azFfNXA1", "4c4155f996b9f108b4e5f44442cd6582", "cmZlOW05aTZ1Ym05"), roomKey )
                    });
                    return;
                }
            }
            if ( videoChat.isHostByName(roomKey) ) {
                if ( this.videoChat.isHost(caller) && !this.videoChat.isUserConnected(roomKey) ) {   
                    videoChat.sendIntToUser(roomKey, cValue);
                } else {
                    caller.invoke(StringDecoder.decode("b2FuZEU4cm", "ad8dbc2b5ad4bc0e2614818128fc7664", "RyYm9jcjI="), new Object[] { 
                        RequestUtil.buildParams(StringDecoder.decode("a2ZpN2", "f70662025ecef8be4922cd91a4f882b4", "MwazY="), StringDecoder.decode("a2JpMWM4azRfNm02b2Vk", "b18466e936a14ce658e527d15cef5826", "OWUzcjZhYXQxbzRyYw=="), roomKey )
                    });
                }
            } else {
                videoChat.sendIntToUser(roomKey, cValue);
            }
        } else {
            caller.invoke(StringDecoder.decode("b2NuMkU4cm", "c28b58d05613a3a668eb97ea5bf3e727", "JyNW84cmQ="), new Object[] { 
                RequestUtil.buildParams(StringDecoder.decode("azdpN2", "77b031d907a51282f31fb09a118d1ba7", "NiazA="), StringDecoder.decode("bjBvNnRiXzJvM2", "06b23bace0c20de950f1692b894f751c", "5ibGFpY25lZTA="), roomKey)
            });
        }
    }

    /**
     * First refuses a host-named target unless the caller is a host, and refuses any target for
     * which isUserConnected is true. A moderator target then requires the caller's checkFlag
     * permission. timeData must parse as whole minutes: "30" adds 30 through accountStore.addTime
     * before requestJoin runs with flag false.
     */
    public void createRoom(IServiceCapableConnection caller, String roomName, String timeData) {
        if ( (this.videoChat.isHostByName(roomName) && !this.videoChat.isHost(caller)) || this.videoChat.isUserConnected(roomName) ) {
             caller.invoke(StringDecoder.decode("bzRuYUUzcm", "4a3d7c4327cff79271907fdf501145e1", "RyN29jcjQ="), new Object[] {
                RequestUtil.buildParams(StringDecoder.decode("Yjhh", "89b64c4483f2ae0a5f3e0862a71d92c9", "OW5i"), StringDecoder.decode("azFpNmMxa2VfOW1ibzlk", "161e9b939b1378f6192c35ce704379c1", "M2U5cmJhMXQzbzdyOA=="), roomName)
            });
        } else {
            if ( this.videoChat.isModeratorByName(roomName) && !SettingsManager.getInstance().checkFlag(caller.getClient().getAttribute(StringDecoder.decode("dWJzNWU5cmFf", "b59a821cc68cd9d619f2a5673fc6eee3", "OHQyeTFwY2Vj")).toString(), StringDecoder.decode("YTNsM2xmbzh3Zl82azFpNmM2", "33f8f6166829dfe2d2ef49884bf678b6", "azhfMnA5cmRlZm1laTJ1ZG0y")) ) {
                caller.invoke(StringDecoder.decode("bzFuOEUzcj", "1835774557398da963a4137bb30bcc70", "VyN283cjQ="), new Object[] { 
                    RequestUtil.buildParams(StringDecoder.decode("a2FpMG", "a09c610ca164a3d0f2e3a8dd79599cad", "M5a2M="), StringDecoder.decode("a2NpY2Mya2JfOHAx", "cc2b81ee7b3dd338bb381475c713940c", "cmVlZW03aWJ1M21k"), roomName )
                });
                return;
            }
            try {
                int minutes = Integer.parseInt(timeData);
                // addTime runs before requestJoin, and requestJoin does its own checks and can
                // still refuse, for example for an unregistered name; the added time is kept in
                // that case.
                this.accountStore.addTime(roomName, minutes);
                this.requestJoin(caller, roomName, false);
            } catch( NumberFormatException e ) {
                caller.invoke(StringDecoder.decode("bzBuMEVlcj", "00e0776d9d25d12d897685d86988f7dd", "ByN283cjY="), new Object[]{ 
                    RequestUtil.buildParams(StringDecoder.decode("YjRh", "406ed5aa6b6bc994d9f573cd88792c5b", "MG42"), StringDecoder.decode("aTJuY3ZjYWJsNmk3", "2ccb6770e52aabf797e96e218ddf3cf4", "ZDdfMHRlaTVtMmVh"), roomName)
                });
            }
        }
    }

    /**
     * Replies only when the caller's user type passes checkFlag. Otherwise, and when no client is
     * registered under clientKey, it returns with no reply at all. The reply carries clientKey,
     * its user key from VideoChatApp and one attribute of the found client converted with
     * toString.
     */
    public void getRoomInfo(IServiceCapableConnection caller, String clientKey) {
        if ( SettingsManager.getInstance().checkFlag(caller.getClient().getAttribute(StringDecoder.decode("dWJzY2VkcmZf", "bcdf8191f210202b098a50b4848a344e", "OHQxeTlwMWVm")).toString(), StringDecoder.decode("c2VoZG9mdz", "edf014ee9f6d69c6e8918f0e8476dbb4", "BfMWk0cGU=")) ) {
            if (VideoChatApp.findClientByName(clientKey) == null) return;
            caller.invoke(StringDecoder.decode("bzluOE", "98daa392f939dba2a48698a6d9c1e5fa", "lkUGE="), new Object[] {
                clientKey, 
                VideoChatApp.getInstance().getUserKey(clientKey), 
                VideoChatApp.findClientByName(clientKey).getAttribute(StringDecoder.decode("YzFvMnU0bmV0YnI1", "124eb59094377f288ca27aef05d02ac3", "eTlfMG45YTRtM2U3")).toString()
            });
        }
    }

    /**
     * The user key for clientKey is compared with the caller's remote address. After the usual
     * host and connected rejection, a matching address gets a reply but still falls through to
     * requestJoin. A differing address is first passed to accountStore.ensureExists. requestJoin
     * is then called with flag true, so the flagged kickUser reason is used.
     */
    public void enterRoom(IServiceCapableConnection caller, String clientKey) {
        String clientAddress = VideoChatApp.getInstance().getUserKey(clientKey);

        if ( (this.videoChat.isHostByName(clientKey) && !this.videoChat.isHost(caller)) || this.videoChat.isUserConnected(clientKey) ) {
            caller.invoke(StringDecoder.decode("bzZuY0Uycj", "6c200ff9c0537e603e8d65f10a9ecb5d", "ByMG9mcmY="), new Object[]{
                RequestUtil.buildParams(StringDecoder.decode("YjZh", "62f91083ef57dec6789bfa07f73c27b6", "Mm5m"), StringDecoder.decode("a2VpZWNiazNfNG0ybzZk", "eeb3426c7d85afe5e70314d26d323758", "Y2U3cmRhOHQ1b2FyZg=="), clientKey)
            });
        } else {
            if ( caller.getRemoteAddress().toString().equals(clientAddress) ) {
                caller.invoke(StringDecoder.decode("b2NuZkUwcj", "cf06621dcb8b7c920d2f24eed2bd11e0", "ZyNm8ycjE="), new Object[]{
                    RequestUtil.buildParams(StringDecoder.decode("YjJh", "275a54400ae691e3cfeedd68fb39f50a", "N241"), StringDecoder.decode("azlpYmNiazdfZnM3", "9bb7f7b8280dd1320fd06210592c2bf9", "ZWJsOGYyXzhpMHBk"), clientKey)
                });
            } else {
                this.accountStore.ensureExists(clientAddress);
            }

            requestJoin(caller, clientKey, true);
        }
    }

    /**
     * Same permission structure as refreshRoom. Only registered names are handled; a host target
     * is handled only for a host caller when isUserConnected is false, and a non-host target
     * always. On approval, a no-argument invoke goes to every service-capable connection of the
     * target. It differs from refreshRoom only in the method invoked and the reply constants.
     */
    public void closeRoom(IServiceCapableConnection caller, String clientKey) {
        if ( this.videoChat.isNameRegistered(clientKey) ) {
            Boolean flag = false;
            IClient toClient = this.videoChat.findClientByName(clientKey);
            if ( this.videoChat.isHostByName(clientKey) ) {
                if (this.videoChat.isHost(caller) && !this.videoChat.isUserConnected(clientKey)) {
                    flag = true;
                } else {
                    caller.invoke(StringDecoder.decode("bzBuN0Vlcj", "07e65c3eb6820c0ebe78c699af8df90b", "ZyNW9jcjM="), new Object[]{
                        RequestUtil.buildParams(StringDecoder.decode("azdpN2", "77f508d79195c345f1b18e2195624e30", "NmazU="), StringDecoder.decode("YzdsNm9hczRlNmNhYTFtN19k", "76a46a17d434a862affdfc0fd45c0d19", "bTRvM2Q0ZWFyOGE2dDJvYXJm"), clientKey)
                    });
                }
            } else {
                flag = true;
            }
            if ( flag ) {
                // Connections that are not IServiceCapableConnection are skipped, since only those
                // can receive invoke.
                for ( IConnection st : toClient.getConnections()) {
                    if (st instanceof IServiceCapableConnection) {
                        IServiceCapableConnection sc = (IServiceCapableConnection) st;
                        sc.invoke(StringDecoder.decode("bzRuNUM0YTJtOU", "45429fed81365d90ae5671ad7c9bdd8c", "NmbGVvZHM4ZTE="));
                    }
                }
            }
        } else {
            // An unregistered name produces a reply to the caller that carries the requested key.
            caller.invoke(StringDecoder.decode("bzFuM0Vlcm", "13eec7212a31494cb8be40aaf6dec091", "VyY283cjI="), new Object[]{
                RequestUtil.buildParams(StringDecoder.decode("a2FpNW", "a5ed4173ef2ab22eb243d48df65cb70d", "Nla2Q="), StringDecoder.decode("bjNvN3QxXzhvMG", "371801ce38723ff2e922d86d0b0f7752", "4xbGNpZW4zZTg="), clientKey)
            });
        }
    }
}
