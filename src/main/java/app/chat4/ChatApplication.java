/*
 * Runs a Red5 chat application that keeps in-memory registries of connected users and rooms, and
 * talks to remote clients by invoking named client-side functions over their connections.
 * handleLogin fills the name and connection maps and copies the user's profile onto the Red5
 * client as attributes, and almost every other handler reads those attributes back;
 * onClientDisconnect undoes the registration. routeRequest and leaveRoomClient move a client
 * between rooms, keep roomInfo, roomUsers, roomOwners and roomCounts in step, and use
 * updateRoomCount, broadcastRoomInfo and notifyRoomClients to inform other clients. Calls, private
 * messages, invitations and a per-room name list that maybeAdvanceRoom and notifyRoomStatus
 * advance all go through the same maps. Methods that call Red5.getConnectionLocal() must run on a
 * thread that is serving a client request, because they take their recipients from that request's
 * scope.
 */
package app.chat4;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.Red5;
import org.red5.server.api.scope.IScope;
import org.red5.server.api.service.IServiceCapableConnection;

import com.norvodex.videochat.StringDecoder;

/**
 * Extends ApplicationAdapter and holds all shared state in public HashMap fields. Within this
 * class, every method that reads or writes those map fields directly is synchronized on the
 * instance, while the unsynchronized helpers touch only client attributes and scopes. Room data is
 * spread over four maps that share the same room id key, and per-user data lives mostly in Red5
 * client attributes rather than in fields.
 */
class ChatApplication extends ApplicationAdapter {

    /**
     * Singleton slot that getInstance fills lazily on its first call.
     */
    private static ChatApplication instance;
    public IScope scope = null;
    /**
     * Maps a lowercased user name to the Red5 client id string. handleLogin writes it and
     * onClientDisconnect removes it by name, so a second login under the same name overwrites the
     * earlier entry.
     */
    private HashMap userIdsByName = new HashMap();
    /**
     * Maps a client id string to its IServiceCapableConnection. Lookups by user name first go
     * through userIdsByName to get the id and then come here.
     */
    public HashMap connectionsById = new HashMap();
    /**
     * Maps a room id to the HashMap record that callLogger.loadRecord returned. routeRequest or
     * createRoom caches it on first use, and later handlers update it in place.
     */
    public HashMap roomInfo = new HashMap();
    /**
     * Maps a room id to a Vector of client id strings for the clients that routeRequest placed in
     * the room; leaveRoomClient removes them again.
     */
    public HashMap roomUsers = new HashMap();
    /**
     * Maps a room id to the owner string taken from the loaded record, or an empty string when the
     * record has no value there. It is always filled together with roomInfo, and removeRoom clears
     * both.
     */
    public HashMap roomOwners = new HashMap();
    /**
     * Maps a room id to its counted member total stored as a String. handleLogin sends the whole
     * map to each newly logged-in client.
     */
    public HashMap roomCounts = new HashMap();
    /**
     * Shared configuration object; checkServerStatus sets its verbose flag and reads appName.
     */
    private ConfigReader settings = ConfigReader.getInstance();
    /**
     * Store used to load and remove room records, update sessions and queue logged events.
     */
    private CallLogger callLogger = CallLogger.getInstance();
    /**
     * Key/value settings lookup. isSet(type, flag) gates many actions on the caller's type
     * attribute, and get/getInt switch optional logging and limits.
     */
    private SettingsStore settingsStore = SettingsStore.getInstance();
    /**
     * Set once in the constructor to a value between 1000 and 10998 inclusive.
     */
    public int randomId = 0;
    /**
     * Records kicks as string keys mapped to true. handleRoomAccess adds entries and routeRequest
     * refuses entry when a matching key is present; nothing in this class removes an entry.
     */
    public HashMap kickedKeys = new HashMap();

    /**
     * nextInt(9999) yields 0 to 9998, so adding 1000 gives 1000 to 10998. roomInfo is then
     * replaced by a fresh empty map, just as its field initializer already made one.
     */
    public ChatApplication(){
        Random rand = new Random();
        this.randomId = rand.nextInt(9999) + 1000;
        this.roomInfo = new HashMap();
    }

    /**
     * Registers a connection under its user name and seeds the client's attribute set from the
     * supplied profile. Both registry entries are written first, so name and id lookups work for
     * everything that follows. Existing entries for the same name or id are overwritten without a
     * check. Several attributes start as empty strings, decoded constants, the current time or
     * zero, and later handlers read them with toString or valueOf without null checks.
     */
    public synchronized void handleLogin(IServiceCapableConnection conn, String key, String name, String email, String phone, String country, String region, String city, String county, String loginId, String deviceId, String media, String browser, String operatingSystem, String device, int level, float points, int room_count, Vector roo1ms, Vector friends, Vector blocked) {
        // Names are stored lowercased, so the lookups elsewhere lowercase their argument before
        // calling containsKey.
        this.userIdsByName.put(name.toLowerCase(), conn.getClient().getId().toString());
        this.connectionsById.put(conn.getClient().getId().toString(), conn);
        // Each setAttribute stores one value under a decoded attribute key on the Red5 client.
        // routeRequest, requestCall, handleChatMessage and the other handlers later read the
        // profile from these attributes.
        conn.getClient().setAttribute(StringDecoder.decode("STFE", "1606dbb0e137fa0ea6671f19d87ecd68", "Ng=="), key);
        conn.getClient().setAttribute(StringDecoder.decode("dWVzMGU0cjRu", "e044a449221f56da8bf832c3e91e34bd", "YWE0bTRlOQ=="), name);
        conn.getClient().setAttribute(StringDecoder.decode("cjJvOW", "290633f7bed9c4df5c31cadcf6fef9d8", "8wbTY="), "");
        conn.getClient().setAttribute(StringDecoder.decode("cjVvNm83bT", "5670cc570f672d1351604da980265abc", "BfY2ljZDU="), "");
        conn.getClient().setAttribute(StringDecoder.decode("dWNzZWU3cjhf", "ce781bd6f7b92ac2e386b45ade35b929", "MXRieWRwNmVm"), email);
        // Some attributes get fixed decoded values instead of an argument, so they start in a
        // known state for each new login.
        conn.getClient().setAttribute(StringDecoder.decode("YzFh", "1c46bd75d3b4120f8aa391fcd0e98c08", "Y200"), StringDecoder.decode("bjhv", "8c00d9b9bde9530931f627c1c71bcbb6", "Yw=="));
        conn.getClient().setAttribute(StringDecoder.decode("bTdp", "79b5f7ab463b5bbc8ea96fea68b102f2", "OWNi"), StringDecoder.decode("bmJv", "b688454bc7782094cdd4752533438e33", "Ng=="));
        conn.getClient().setAttribute(StringDecoder.decode("cDBp", "0301a4654329fb265d77ab882bf972bf", "M2Mw"), phone);
        conn.getClient().setAttribute(StringDecoder.decode("ZzllZm5i", "9fb2f35b76026cf58948c74f431b74d2", "ZDJlZnIz"), country);
        conn.getClient().setAttribute(StringDecoder.decode("eWNlZm", "cf840a6f43b7fbeeb218a51c4c43dbb4", "E4cjQ="), region);
        // Empty-string attributes are written explicitly, so later toString calls on them return
        // "" instead of throwing on a missing value.
        conn.getClient().setAttribute(StringDecoder.decode("YzFhMW1jXzBu", "11c0c4786f524a6db5ff27010ff7a530", "Y2E0bTdlOA=="), "");
        conn.getClient().setAttribute(StringDecoder.decode("czRlNXQxXzBwY3Jl", "4510ce0a5568c3697717cbe49217b0ef", "bzBmYWk1bDVlNg=="), city);
        conn.getClient().setAttribute(StringDecoder.decode("YWNsZGw2bzN3Zl81cD", "cd63f579b6c025512aabd37f8489989f", "dyOWlidjZhY3QwZTI="), county);
        conn.getClient().setAttribute(StringDecoder.decode("d2FoZW9lXzR2N2kzZWR3", "aee473da4033e3ece5d6b64961672654", "YV80bTB5M2MzYWVtMw=="), StringDecoder.decode("MT", "0daf08f8b05565c6f423491e532ea06d", "A="));
        conn.getClient().setAttribute(StringDecoder.decode("aDZhYXM1XzZt", "6a567148350cd53a762495a249c346c6", "N28xdjRpOGUz"), loginId);
        conn.getClient().setAttribute(StringDecoder.decode("Y2NvNnUwbj", "c608f9d8ac01652bb75c8b06e8cbee2a", "h0ZnI5eWQ="), deviceId);
        conn.getClient().setAttribute(StringDecoder.decode("c2F0MmE1", "a250e486b83878c5430912d0d36072d0", "dDBlZQ=="), media);
        conn.getClient().setAttribute(StringDecoder.decode("YzRpNH", "44f551cae920c802b4a528b04fce0eab", "RmeTU="), browser);
        conn.getClient().setAttribute(StringDecoder.decode("bTlhZHIxaW", "9d1c80a529c9e004bbc43d1ab81ebd09", "N0OGEwbGE="), operatingSystem);
        conn.getClient().setAttribute(StringDecoder.decode("YWZiZm83", "ff77ad27bfc21d1679962bec93879d01", "dTd0YQ=="), device);
        // level and points are autoboxed to Integer and Float before they are stored.
        conn.getClient().setAttribute(StringDecoder.decode("djZvZnQ3", "6f7f12bdf14cf6692572c731cc9017d1", "ZWZzMQ=="), level);
        conn.getClient().setAttribute(StringDecoder.decode("cmZhMn", "f24ca0e112dc33611327134d2ac111b4", "Q0ZWM="), points);
        // Two attributes receive the current millisecond time from RequestUtil at login.
        conn.getClient().setAttribute(StringDecoder.decode("bGRhNnNldD", "d6e899858ea2e6afeb7c256a0d91aa10", "htOXM5Zzg="), RequestUtil.currentTimeMillis());
        conn.getClient().setAttribute(StringDecoder.decode("bDhvNGc5aWRu", "849d3f8775a8278beee61b293de9cac6", "M1RmaThtN2U3"), RequestUtil.currentTimeMillis());
        // An integer counter attribute starts at zero here.
        conn.getClient().setAttribute(StringDecoder.decode("bTFzY2dkYzJv", "1cd2c9f65c50a0797c5b8574027f5394", "Y3U5bmZ0Ng=="), 0);
        conn.getClient().setAttribute(StringDecoder.decode("dTJzNWU4cj", "2585e1d4a7686ecc0250f03ae36ea1dd", "VfZWkxZGQ="), room_count);
        conn.getClient().setAttribute(StringDecoder.decode("ZDhpM3M4cGJsOWFk", "838b9d3e531226b3dd68a2153b18eb26", "eTNfZWM1YTNtMQ=="), StringDecoder.decode("eTFl", "118ab5313cd0559e14f7c3f6fca5f46f", "MXM4"));
        // Vector-valued attributes are stored here. Several helpers later cast client attributes
        // to Vector and iterate over them without a null check, so these arguments must not be
        // null.
        conn.getClient().setAttribute(StringDecoder.decode("cmNvOW8wbTZQMGUxcjJt", "c9060120ba8012878a0e7a201e186f36", "MGlic2FzOGkwbzFuMnM4"), roo1ms);
        conn.getClient().setAttribute(StringDecoder.decode("c2R0NWEz", "d53a91937a36381883ad3f15197149d5", "dGF1OXMx"), "");
        conn.getClient().setAttribute(StringDecoder.decode("YmZsZG80Y2Fr", "fd4ae576dc8eb857c9519afc06ed30dc", "ZWw1aTdzNnRk"), friends);
        conn.getClient().setAttribute(StringDecoder.decode("YjZ1MGRlZDJ5", "60e225c9ca15f3f8568563682e65b78e", "Mmw1aWNzOXRj"), blocked);
        conn.getClient().setAttribute(StringDecoder.decode("dDlhY2", "9c620d19759e4467d9aeb3521afa6c66", "w2azI="), StringDecoder.decode("MD", "4f71f8c70e8e4541a34d766ba44dd6f9", "Q="));
        // The remote address is kept as a string attribute next to the rest of the profile.
        conn.getClient().setAttribute(StringDecoder.decode("aWJw", "b55b2f3b9dcc6196d9c0110a9440e9fa", "NQ=="), conn.getRemoteAddress().toString());
        // logId is read back from an attribute instead of being taken from an argument. If that
        // attribute is absent, toString throws before anything is logged or sent.
        String logId = conn.getClient().getAttribute(StringDecoder.decode("c2ZhYm", "fb7a826052b3d1aff951233ebcb4dd34", "w3dGE=")).toString();
        // Connection logging is skipped only when this attribute equals the decoded constant.
        // equals is called on the attribute object, so the attribute has to exist.
        if(!conn.getClient().getAttribute(StringDecoder.decode("aWZuY3Y3aTBz", "fc7016563466268a7cf730d41c287b6e", "MWk2YjVsNmUz")).equals(StringDecoder.decode("eTBl", "06e66583cfc50e187b0b64e6c012869b", "NnNl"))) {
            CallLogger.getInstance().logConnection(conn, logId, name, room_count);
        }
        // The final step hands the client logId and the whole roomCounts map, which gives it every
        // cached room's member count at once.
        conn.invoke(StringDecoder.decode("YzFvMW44bjJl", "118236f42cd92a887974c55483afe55b", "M2M2dGZlNGQy"), new Object[] {logId, this.roomCounts});
    }

    /**
     * Tears down the registry entries of a leaving client and reports the end of the session.
     * sendNotice runs first, which drives handleClientEvent while the client's attributes are
     * still in place.
     */
    public synchronized void onClientDisconnect(IConnection conn) {
        sendNotice(conn.getClient(), StringDecoder.decode("bjZv", "66057392cd13f027454a2ac97a9faa36", "Ng=="));
        // connectionsById keys are the client id strings that handleLogin wrote. Because of the
        // containsKey guard, a second call for the same client is a no-op at this step.
        if(this.connectionsById.containsKey(conn.getClient().getId())) {
            this.connectionsById.remove(conn.getClient().getId());
        }

        // role and timestamp fall back to -1 when their attributes are not numeric. Only
        // NumberFormatException is caught, so the attributes themselves must be present.
        int role = -1;
        try {
            role = Integer.valueOf(conn.getClient().getAttribute(StringDecoder.decode("dWRzZmU1cj", "df51d548a08a07b2df69b0c9ba58ae66", "FfZGk1ZDQ=")).toString());
        } catch(NumberFormatException nfe) {

        }

        // Same fallback pattern as role, but the value is parsed as a long.
        long timestamp = -1;
        try {
            timestamp = Long.valueOf(conn.getClient().getAttribute(StringDecoder.decode("bGVvMmc2aWJu", "e26b3d6cb3246b69577710399de19116", "M1RkaTZtY2Vi")).toString());
        } catch(NumberFormatException nfe) {

        }

        // callLogger.updateSession receives the client id with the parsed values, where -1 marks a
        // value that could not be parsed.
        this.callLogger.updateSession(conn.getClient().getId(), role, timestamp);

        // The name entry is removed only when the client carries a non-null name attribute. A
        // client that never set one leaves userIdsByName untouched.
        if(conn.getClient().hasAttribute(StringDecoder.decode("dTdzNWVlcmVu", "75eeea470a59d7d65807ceb55d29e0ef", "ZWFhbTRlNw=="))
                && conn.getClient().getAttribute(StringDecoder.decode("dWVzNWVmcjBu", "e5f0d26b986a62214e8e85383cfe544d", "ZGEybTZlYg==")) != null
                && conn.getClient().getAttribute(StringDecoder.decode("dTJzMmU3cmJu", "227b11a573ad260f17ef48751312233e", "MWExbWFlNQ==")).toString()!="") {

            // Removal is by lowercased name, so the mapping is dropped even if a newer login under
            // the same name has since replaced the id it points to.
            String n = conn.getClient().getAttribute(StringDecoder.decode("dWVzOWU3cjdu", "e9774a4176c7262f9f63c6c6ac104ed1", "NGFhbTRlMQ==")).toString().toLowerCase();
            if(userIdsByName.containsKey(n.toLowerCase())){
                userIdsByName.remove(n.toLowerCase());
            }
        }
    }

    /**
     * The argument is used as a client id key into connectionsById, not as a user name. The
     * cleanup runs through onClientDisconnect, which leaves the underlying connection open.
     */
    public synchronized void disconnectUser(String Name){
        if(connectionsById.containsKey(Name)){
            onClientDisconnect(((IConnection) connectionsById.get(Name)) );
        }
    }

    /**
     * Online means present in userIdsByName, which is case-insensitive because its keys are
     * lowercased. This does not check that the connection is still connected.
     */
    public synchronized Boolean isUserOnline(String name){
        if(userIdsByName.containsKey(name.toLowerCase())){
            return true;
        }
        return false;
    }

    /**
     * Adds two checks to isUserOnline: the mapped id must still be in connectionsById, and
     * isLoggedIn must accept that connection, which needs isConnected plus a matching attribute
     * value.
     */
    public synchronized Boolean isUserActive(String name){
        name = name.toLowerCase();
        if(isUserOnline(name)){
            String clientId = (String) userIdsByName.get(name);
            // The cast assumes that every value in connectionsById is service-capable, which holds
            // because handleLogin stores only IServiceCapableConnection objects.
            if(connectionsById.containsKey(clientId) && isLoggedIn((IServiceCapableConnection) connectionsById.get(clientId)) ){
                        return true;
            }
        }
        return false;
    }

    /**
     * Needs a live connection and an exact match of one attribute against a decoded constant. The
     * attribute must exist, or toString throws.
     */
    public Boolean isLoggedIn(IServiceCapableConnection conn) {
        if(conn.isConnected() && conn.getClient().getAttribute(StringDecoder.decode("dTRzY2U1cjJf", "4c52b447a9c3824cc449a83101a3f277", "YnQ0eTRwN2Vh")).toString().equals(StringDecoder.decode("YWRkY20z", "dc3330c77d561dc0a73a3575ab7d2704", "aTNuMw=="))) {
            return true;
        }
        return false;
    }

    /**
     * Delegates to isClientAuthorized after the connection check, so a disconnected connection is
     * never treated as logged in here.
     */
    public Boolean isClientLoggedIn(IServiceCapableConnection clientConn) {
        if(clientConn.isConnected()) {
            return this.isClientAuthorized(clientConn.getClient());
        }
        return false;
    }

    /**
     * The cast assumes that the IConnection is service-capable; any other kind throws
     * ClassCastException.
     */
    public Boolean isConnectionLoggedIn(IConnection conn) {
        return this.isClientLoggedIn((IServiceCapableConnection) conn);
    }

    /**
     * Returns false only when both comparisons fail, so a match on either one returns true. Each
     * attribute is read separately and must exist.
     */
    public Boolean isClientAuthorized(IClient client) {
        if(!client.getAttribute(StringDecoder.decode("dTVzNGU2cjNf", "5463591cb3bbdd8a68689ddb173f4805", "NXQ5eTFwY2Vi")).toString().equals(StringDecoder.decode("bTdv", "7b34f91984581d877002d01c38881551", "YmQz"))
            && !client.getAttribute(StringDecoder.decode("dWFzNGUwcjFf", "a4018684bff1481f839383e59772aacb", "OHQ2eThwNGVi")).toString().equals(StringDecoder.decode("YWFkZm0x", "af1d33f0bd44da62aca719ca8c7fb887", "aWRuMw=="))) {
            return false;
        }
        return true;
    }

    /**
     * Scans the clients of the current request's scope and answers for the first client whose
     * lowercased name equals the lowercased argument; no match gives false. Only the local scope
     * is searched, not userIdsByName.
     */
    public Boolean isNamedClientAuthorized(String name) {
        name = name.toLowerCase();
        // Red5.getConnectionLocal() binds the search to the scope of the request being served, so
        // this only works on a Red5 request thread.
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient client = (IClient) it.next();
            if(this.getClientName(client).equals(name)) {
                return this.isClientAuthorized(client);
            }
        }
        return false;
    }

    /**
     * Thin connected-check wrapper around hasClientHostRole.
     */
    public Boolean isClientReady(IConnection conn) {
        if(conn.isConnected()) {
            return this.hasClientHostRole(conn.getClient());
        }
        return false;
    }

    /**
     * True only on an exact, case-sensitive match of one attribute with a decoded constant.
     */
    public Boolean hasClientHostRole(IClient client) {
        if(client.getAttribute(StringDecoder.decode("dWFzMWU0cmJf", "a14b2abf08177f156226f593c4bf9659", "MnRheWJwZmUw")).toString().equals(StringDecoder.decode("cDFyOWUwbW", "190f4d72230f19757d8cfdb39e750479", "ZpNHVkbTc="))) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same scope scan as isNamedClientAuthorized, but answers with hasClientHostRole for
     * the first client whose name matches.
     */
    public Boolean isNamedClientHost(String name) {
        name = name.toLowerCase();
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient client = (IClient) it.next();
            if(this.getClientName(client).equals(name)) {
                return this.hasClientHostRole(client);
            }
        }
        return false;
    }

    /**
     * Needs a connected, service-capable connection. A plain IConnection gives false without
     * reading any attribute.
     */
    public Boolean isClientVerified(IConnection clientConn) {
        if(clientConn instanceof IServiceCapableConnection && clientConn.isConnected()) {
            return this.isClientGuest(clientConn.getClient());
        }
        return false;
    }

    /**
     * Exact match of one attribute against a decoded constant. updateRoomCount and
     * hasOtherAuthorizedClient use this test to leave matching clients out.
     */
    public Boolean isClientGuest(IClient client) {
        if(client.getAttribute(StringDecoder.decode("aThuNnZlaWFz", "86eaac72d9fc46032372d4b0c4cddd4b", "YWljYjdsMmVk")).toString().equals(StringDecoder.decode("eWNl", "c7827d2c0bf4934a5c0772a712eada8a", "N3M4"))) {
            return true;
        }
        return false;
    }

    /**
     * The default is true. A disconnected connection skips the attribute test, and a connected one
     * is refused only when its attribute differs from the decoded constant.
     */
    public Boolean isClientAllowed(IServiceCapableConnection conn) {
        if(conn.isConnected()) {
            if(!conn.getClient().getAttribute(StringDecoder.decode("dWNzMWU3cmNf", "c17cac8286c7187aa7900e46652f934a", "YXRjeThwMmU4")).toString().equals(StringDecoder.decode("ZzJ1ZmVm", "2ffba1fe97b2d87cab470271865a0ae5", "c2J0YQ=="))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reports false for a disconnected connection without reading the attribute.
     */
    public Boolean hasNonEmptyStatus(IServiceCapableConnection conn) {
        if(conn.isConnected()) {
            if(conn.getClient().getAttribute(StringDecoder.decode("dTVzN2UzcmRu", "573de07e67f5fc9e5a81d35bac52fa67", "ZWEwbTdlZQ==")).toString()!="") {
                return true;
            }
        }
        return false;
    }

    /**
     * Same pattern as hasNonEmptyStatus, applied to a different decoded attribute key.
     */
    public Boolean hasNonEmptyState(IServiceCapableConnection conn) {
        if(conn.isConnected()) {
            if(conn.getClient().getAttribute(StringDecoder.decode("cmZvMW", "f1f83695e2350bf5946e807c52d2fae2", "9mbTg=")).toString()!="") {
                return true;
            }
        }
        return false;
    }

    /**
     * Every scope client whose lowercased name matches gets the alert through invokeOnClient and
     * is then disconnected. The loop continues after a match, so all clients sharing the name are
     * removed.
     */
    public void kickNamedClient(String name, String alert) {
        name = name.toLowerCase();
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient client = (IClient) it.next();
            if(this.getClientName(client).equals(name)) {
                // The alert is sent before disconnect, while the client still has live connections
                // to receive it.
                this.invokeOnClient(client, StringDecoder.decode("bzluZUQ1aTVzMGNj", "9e550cb62d3fbad3a2fa157f6f81d64e", "b2JuNm4yZWRjM3Rm"), new Object[] {alert});
                client.disconnect();
            }
        }
    }

    /**
     * Unlike the other lookups, name is not lowercased here, so callers must pass the lowercased
     * form that handleLogin stored. An unknown name yields an empty map, never null.
     */
    public synchronized HashMap getUserInfoByName(String name){
        HashMap map = new HashMap();
        if(userIdsByName.containsKey(name)){
            map = getUserInfoById(((String)userIdsByName.get(name)).toString());
        }
        return map;
    }

    /**
     * An unknown id gives an empty map; a known one has its client's attributes copied through
     * buildClientInfo, whether or not the connection is still connected.
     */
    public synchronized HashMap getUserInfoById(String clientId){
        HashMap map = new HashMap();
        if(connectionsById.containsKey(clientId)){
            return buildClientInfo(((IServiceCapableConnection) connectionsById.get(clientId)).getClient());
        }
        return map;
    }

    /**
     * Copies 23 client attributes into a new map under decoded keys and converts each value to a
     * String. Every one of those attributes must be set, or toString throws, so the client has to
     * be fully populated before this runs.
     */
    public HashMap buildClientInfo(IClient client){
        HashMap map = new HashMap();
            map.put(StringDecoder.decode("STFE", "1ef4993187122f40f4f6eafe763e921f", "ZQ=="),client.getAttribute(StringDecoder.decode("SThE", "8ada663724d60baba23f90c32e40f6a7", "YQ==")).toString());
            map.put(StringDecoder.decode("dTdzNmU3cjFu", "7671bb7422e00e7b004881d0ac46c002", "YmFibTdlNA=="),client.getAttribute(StringDecoder.decode("dWJzMmVlcjRu", "b2e46e86a7b18710861bdd05337c912b", "NmFlbThlNg==")).toString());
            map.put(StringDecoder.decode("dWJzZGU5cjFf", "bd91b9b88e0812a09decafa5997703a7", "YnQ5eWJwOGU4"),client.getAttribute(StringDecoder.decode("dTJzNmUzcjVf", "2635706420c5c43ba18a7ef328e1fc20", "N3QweTZwNGUy")).toString());
            map.put(StringDecoder.decode("Y2Fh", "acf511f03b7fcef244b949fbd9553ab2", "Y21m"),client.getAttribute(StringDecoder.decode("YzNh", "362ac866175357c1f26f45888398e889", "Nm0y")).toString());
            map.put(StringDecoder.decode("ZGFpM3NlcDFsOWEy", "a3e192ee1c1b957f97a54108a3959bf9", "eWVfZWMxYWNtMQ=="),client.getAttribute(StringDecoder.decode("ZGVpYXM4cGRsMmE5", "ea8d2901ec2e7ea19a6b921d213fcb2e", "eTBfMWNlYWNtMg==")).toString());
            map.put(StringDecoder.decode("bTNp", "3a4d3563ee14e6782ea058bacc05d153", "YWM0"),client.getAttribute(StringDecoder.decode("bWJp", "b7e598285bd5af3ac203e43352105450", "N2Nl")).toString());
            map.put(StringDecoder.decode("cGNp", "c2655129e5f2e824fb16b8b746fed1bc", "MmM2"),client.getAttribute(StringDecoder.decode("cDJp", "22136e20838c8d1ae085fa5c08f91fb3", "MmMx")).toString());
            map.put(StringDecoder.decode("ZzNlMm41", "3250072d6d2a1ed428a989b9883a1d9f", "ZDBlMHI3"),client.getAttribute(StringDecoder.decode("ZzNlN25m", "37f136282727560dfe68e1182be018d7", "ZDFlM3I2")).toString());
            map.put(StringDecoder.decode("eTllMW", "91ce7a406ebc549fb92b15d087295de8", "FjcmU="),client.getAttribute(StringDecoder.decode("eTdlMm", "72390ea68dfd95b4b5ad16a0115cc084", "Ezcjk=")).toString());
            map.put(StringDecoder.decode("czRlOXQwX2RwNHI2", "490d46363fafbec8fbcf5c3337da6648", "bzNmNmkzbGZlYQ=="),client.getAttribute(StringDecoder.decode("c2NlNnRiX2NwOXJm", "c6bc9f6b51aaf9b1f2bacfdd7437a5c4", "bzZmYmk1bDFlYQ==")).toString());
            map.put(StringDecoder.decode("YTNsY2xib2R3Nl9mcG", "3cbd6ff8622a83a18b7e9ceed68d744e", "ZyOGk2djJhMnRhZTg="),client.getAttribute(StringDecoder.decode("YWZsYmwwbzN3N181cD", "fb03755ce2bde521c8ca7cb3c20dce6a", "VyY2lldjJhYnRkZWU=")).toString());
            map.put(StringDecoder.decode("aDVhNnM1X2Rt", "565d6f625e0955b7f6d1a837c38d0152", "Nm9mdjZpMmU1"),client.getAttribute(StringDecoder.decode("aDVhMnM0XzRt", "52444f0034c10a2e617edc961d5b6538", "NG9mdjBpMGUz")).toString());
            map.put(StringDecoder.decode("aWVuNnYyaTlz", "e6293ca2d0f15ff32505eba6f8aaaf54", "M2ljYmFsMmVk"),client.getAttribute(StringDecoder.decode("aWRuMHYwaTVz", "d0052823e8726499279b3a534331b724", "Mmk4YjJsM2Vl")).toString());
            map.put(StringDecoder.decode("Y2ZvN3Uzbm", "f73aae0e8179214d652f02ea5358ff94", "F0YXJleTA="),client.getAttribute(StringDecoder.decode("YzVvNXUzbj", "55356632d02acb3ddf23588fab11b0af", "V0NnI2eTM=")).toString());
            map.put(StringDecoder.decode("c2R0OWEw", "d901ec7189f50b4fb75ccf50d02ba5f9", "dDFlZQ=="),client.getAttribute(StringDecoder.decode("czF0NWFm", "15f9db1024927f2786993028dd7a82a1", "dDllZA==")).toString());
            map.put(StringDecoder.decode("YzZpM3", "632533e11e8292539c0ca88bb786fc3c", "QyeTU="),client.getAttribute(StringDecoder.decode("YzdpYX", "7a1e3a6ab982a7b27f3249328a3fe9e6", "QxeWU=")).toString());
            map.put(StringDecoder.decode("bThhNHIwaW", "840c838adb5be8503dd19318805039fd", "N0OGEzbDg="),client.getAttribute(StringDecoder.decode("bWZhN3I5aW", "f79e4a652268c75a535be075c411cabd", "V0NGFhbDY=")).toString());
            map.put(StringDecoder.decode("YTBiNW9i", "05b295e30fc7bfbe04a2a4e903e5e668", "dTJ0OQ=="),client.getAttribute(StringDecoder.decode("YTRiMW8x", "41174ccdc494086b25043bb48215622c", "dTd0NA==")).toString());
            map.put(StringDecoder.decode("cmFvZW", "aefe2e48cf85120a2e6e8cb5a6cf3a27", "9mbWU="),client.getAttribute(StringDecoder.decode("cmZvZm", "ff7050f57edcccdd8bc1115d375166a7", "83bTA=")).toString());
            map.put(StringDecoder.decode("djhvOHQz", "8838ac79afbe2c4862807e32031415e8", "ZThzYQ=="),client.getAttribute(StringDecoder.decode("djRvZnRj", "4fc675d15fe4c2b1fe5d0e660a8c8924", "ZTZzNw==")).toString());
            map.put(StringDecoder.decode("cmFhM3", "a3906d745c087063f6022eb008e1bf6b", "Q5ZTA="),client.getAttribute(StringDecoder.decode("cjNhN3", "379a237ce3cb277e4b4b0343d65b0559", "Q5ZWE=")).toString());
            map.put(StringDecoder.decode("czN0MmEy", "322b3942052bf96c09d046be11e66627", "dGJ1M3M5"),client.getAttribute(StringDecoder.decode("c2R0ZmE0", "df4b67c9453a2910ad65ccbc26a9ae23", "dGJ1NnM3")).toString());
            map.put(StringDecoder.decode("dDhhZG", "8d8849813ed712b4b52a01a609d3791b", "w4azg="),client.getAttribute(StringDecoder.decode("dDVhNW", "55338bb9836a681b74e25e32107e73a3", "wzazM=")).toString());
        return map;
    }

    /**
     * Moves a connection into roomId after a chain of gates. Each gate replies with an error built
     * by RequestUtil.buildParams and returns. The order is fixed: the same-room check, record
     * loading, two record flags, the kick list, the password test, a state check and the capacity
     * limit. Only when every gate passes does the client leave its old room, join the new one and
     * receive the history.
     */
    public synchronized void routeRequest(IServiceCapableConnection conn, String name, String message, String roomId, String pass) {
        // role is read once here and used later by the state gate.
        String role = conn.getClient().getAttribute(StringDecoder.decode("bTZvZG", "6d36299aaf426fd9acb8c76b0e3dc45e", "QzZTY=")).toString();
        // A client whose attribute already equals roomId is refused before any record is loaded.
        if(conn.getClient().getAttribute(StringDecoder.decode("cjFvYW", "1a1cf1cd084f22b35dc0bd0655774f53", "8xbWM=")).toString().equals(roomId)) {
            conn.invoke(StringDecoder.decode("b2RuNEUzcm", "d43a918d0ee2e8fbfd2a7935a2f2b6fa", "FyOW8xcjg="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("amJvMW", "b12c1c63f0529c23b310c6b99f26df6d", "kybmM="), StringDecoder.decode("YTJsZXIzZThhYWQweTVf", "2e38a055ff0da0e2406e699df781e31b", "NWpcjgYuXD9gl8PlUR=="), "")});
            return;
        }
        // The room record is loaded from callLogger only on first use. After that, the cached map
        // in roomInfo is used and mutated directly.
        if(!roomInfo.containsKey(roomId)){
            HashMap map = this.callLogger.loadRecord(roomId);
            // A null record means there is no such room, so nothing is cached and the caller gets
            // an error.
            if(map==null){
                conn.invoke(StringDecoder.decode("bzluZEVlcj", "9de4c1c1495310c9d2b5c86014cf597a", "RyY28xcmM="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("ajNvYm", "3bb51985834d278b82463771171c709c", "libjU="), StringDecoder.decode("cjhvOW80bTJfZm4ybz", "8942f20177145f4215b89e62cf380c20", "B0MWY3bzd1MW40ZDU="), "")});
                return;
            }

                // A missing owner value is stored as an empty string, so roomOwners has an entry
                // for each cached room; forwardPrivateMessage relies on this when it calls
                // toString on the entry.
                if(map.get(StringDecoder.decode("cDFhM3", "13ea6a6e68428e7b8ae02b8de94b644d", "Nlc2E=")) == null){
                    roomOwners.put(roomId, "");
                } else {
                    roomOwners.put(roomId, map.get(StringDecoder.decode("cGNhY3", "cca2baaa6c99b57e2b7c8acc282540cd", "NhczI=")).toString());
                }
                // A field is taken out of the record before it is cached, so the maps sent to
                // clients later from roomInfo lack it.
                map.remove(StringDecoder.decode("cDBhMH", "0051751fc5d406b4d732ec099c292554", "M1czE="));
                roomInfo.put(roomId,map);
        }
        HashMap map = (HashMap)roomInfo.get(roomId);

        // First record flag. When it matches, clients that pass either the attribute test or
        // isClientAllowed are turned away, so a client gets through only when its attribute
        // differs and isClientAllowed returns false.
        if(map.get(StringDecoder.decode("cGFyN2UzbW", "a73bfe9c831ad840db45bf07725048a0", "JpZnVlbTk=")).equals(StringDecoder.decode("eTRl", "474daa17780d7e79f669ef59f2f1f553", "N3M0")))  {
            if(conn.getClient().getAttribute(StringDecoder.decode("dWFzMmUwcmZf", "a20fe91fba79e68caac1b707c2fe0536", "ZXQ5eTFwZmVi")).toString().equals(StringDecoder.decode("dWFzZG", "ad2353528f388c639ce4c424112b1c9d", "UycjM=")) || isClientAllowed(conn)) {
                conn.invoke(StringDecoder.decode("b2NuM0U4cj", "c386770543bcfe266adc92495ca87127", "ZyN283cjA="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("ajlvNG", "94f888ba28ca9ba99d50281af4ab1593", "lmbjg="), StringDecoder.decode("cmJvOG84bTVfOHAxcjZlNm1m", "b8858166fafe22ebfaddafc4b6834cdb", "aWF1Zm1lXzJvMm5lbGJ5Zg=="), "")});
                return;
            }
        }
        // Second record flag. A match requires the client either to pass isLoggedIn or to list
        // roomId in its Vector attribute; that attribute must hold a Vector, or the cast fails.
        if(map.get(StringDecoder.decode("cGF1M2I4", "a381313ac44b1b40d3a0066d33dc6c6a", "bDFpM2Mx")).toString().equals(StringDecoder.decode("MD", "8a6dbb7f336eb3e7e2687d9e90855c61", "g="))) {
            if(!isLoggedIn(conn) && !((Vector)conn.getClient().getAttribute(StringDecoder.decode("cjhvOG9kbTJQNGUycmJt", "88d242b667870322e49906b36ae039df", "Nmk2czdzOGk3bzBuM3My"))).contains(roomId)) {
                conn.invoke(StringDecoder.decode("b2NuY0U3cj", "cc7202a2be423b70751a471f62303932", "JyMG8ycmE="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("amNvOW", "c9e1bf2f52a45abc95aaa2dfc462da1c", "llbjE="), StringDecoder.decode("cjRvNG9ibWVfZG42bzdf", "44bed6773949197bfbb02cadd214541f", "N2EzYzljNGU5czFzOQ=="), "")});
                return;
            }
        }
        // The kick key joins a client attribute, a decoded separator and the name argument.
        // handleRoomAccess stores its keys as name, separator, room.
        if(kickedKeys.containsKey(conn.getClient().getAttribute(StringDecoder.decode("dTJzYWUzcmFu", "2a3aeba051ca8593ee7781f5930bf20a", "ZWFibWFlMA==")).toString()+StringDecoder.decode("IDA/", "0b4dcffe671eb6d1c915a61c64d42bcf", "YiA0")+name)) {
            conn.invoke(StringDecoder.decode("b2JuNEVlcm", "b4eee050c310cef99f4684eac45448be", "VyZW8wcjU="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("amRvY2", "dc291b8b0128aa5989d3b8c6cf8c946a", "kybjk="), StringDecoder.decode("cjFvZG9lbTNfZm5jbzZf", "1de3fc63addaf31af1e97c5c75a14c0f", "M2FhY2RjZGVhc2ZzMw=="), "")});
            return;
        }
        // The password gate applies only when the record carries a non-empty value in this field.
        if(map.get(StringDecoder.decode("azFl", "13766e807111b6627adf1b3c0058fbfa", "M3k3")) != null && !map.get(StringDecoder.decode("a2Zl", "f2fd536b5514113208d52904839a607f", "Mnlm")).toString().equals("")) {
            // -5 is the fallback for a non-numeric record value. getClientLevel reports -1 for a
            // missing or non-numeric client value, so the two defaults never compare equal.
            int level = -5;
            try {
                level = Integer.valueOf(map.get(StringDecoder.decode("Y2JyN2VjYT", "b7c46b0f807040f9fb292ac02d01b420", "R0Nm9icjA=")).toString());
            } catch(NumberFormatException nfe) {

            }
            // A password is required only when a type field matches, the client fails isLoggedIn
            // and its level differs from the record's level. For example, record level "7" and
            // client level 7 skip the digest comparison entirely.
            if(map.get(StringDecoder.decode("dDB5Zn", "0f77dbf7833a79995a757527eaf4f7c5", "A3ZTc=")).toString().equals(StringDecoder.decode("dT", "7f01f257657de07aef7e6d020fcb3449", "c=")) && !isLoggedIn(conn) && (this.getClientLevel(conn)!=level)) {
                // HashUtil.digestHex of the supplied pass must equal the stored string exactly; a
                // mismatch ends the request.
                if(!HashUtil.digestHex(pass).equals(map.get(StringDecoder.decode("a2Vl", "ec42c2bbaddd23e64d75317fefbd813b", "Y3k0")).toString())) {
                    conn.invoke(StringDecoder.decode("bzhuN0U4cm", "878a35fad347ebee34193e3155da8f81", "FyM281cmY="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("amVvMG", "e08d0ff19c8938b07c27b419f6954705", "k4bmQ="), StringDecoder.decode("cmJvMm8zbTBfNnA0YTlzZXNmdzhvY3Iy", "b230649ef8c2a4fce6bf6e24a8fcf4e5", "ZGFfNGlmbmNjZW82cmJyZmU2Y2V0Mg=="), "")});
                    return;
                }

            }
        }
        // state_name and usercount come from the cached record. usercount falls back to 0, which
        // turns off the capacity check below.
        String state_name = map.get(StringDecoder.decode("dGJ5Yn", "bbd2854c8838c5a6c8e47132508f1769", "BkZTI=")).toString();
        int usercount = 0;
        try {
            usercount = Integer.valueOf(map.get(StringDecoder.decode("dGF5YX", "aaeb083129009ecfa9c49c352a1f17f6", "BlZWI=")).toString());
        } catch(NumberFormatException nfe) {

        }
        // When state_name matches, only clients that pass isClientLoggedIn or whose role equals a
        // decoded constant are admitted.
        if(state_name.equals(StringDecoder.decode("aG", "d7cca5f8fd6baf0d0b19cf3a89c2880d", "Q=")) && !isClientLoggedIn(conn) && !role.equals(StringDecoder.decode("czB1NHBkcD", "04d5fe2e646ff098ea7d0d139e23fd49", "VvZnJldDI="))) {
            conn.invoke(StringDecoder.decode("b2FuYUVlcj", "aae07490958ca0428fc9cd1ce5ad66b4", "ByN280cjk="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("amZvNG", "f40a69cb4a8a47438f4598965e7322d9", "kwbmE="), StringDecoder.decode("cjZvOW9lbWRfYm4zbzFf", "69edb311a7ba46fcfcfc8d63104a4101", "MWFhYzdjYmVhczRzNg=="), "")});
            return;
        }
        // cuser is the live Vector from roomUsers when the room already has one; otherwise it is a
        // new empty Vector, which is stored after the join.
        Vector cuser = new Vector();
        if(roomUsers.containsKey(roomId)){
            cuser = (Vector)roomUsers.get(roomId);
        }
        // Capacity check: with usercount 10 and ten ids already listed, an eleventh client is
        // refused unless isClientLoggedIn passes. The size also counts disconnected ids and guest
        // ids that are still in the Vector.
        if((usercount > 0) && (cuser.size() >= usercount) && !isClientLoggedIn(conn)) {
            conn.invoke(StringDecoder.decode("bzluNkU2cj", "9667f7de57b50a2051b303da08d90d9c", "dyZm83cmQ="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("ajdvOG", "78f0a730d8f207270c1b1731606c1e44", "lmbjA="), StringDecoder.decode("cmVvNW81bWNf", "e55c0cdd6dffeda346c2333efa3bc323", "MGZjdWRsZGw2"), "")});
            return;
        }

        // leaveRoomClient runs while the client's attributes still hold their pre-join values, so
        // it acts on the room the client was in before. The decoded kickId selects its logging
        // branch.
        this.leaveRoomClient(conn.getClient(), StringDecoder.decode("Y2RoN3I4", "d785a8436c5f5fb509a8ad57768cdda9", "bzVvYW04"));
        String clientId = conn.getClient().getId().toString();
        // Two attributes now take roomId. The room broadcasts elsewhere pick their recipients by
        // comparing a client attribute with a room id.
        conn.getClient().setAttribute(StringDecoder.decode("cjhvNG", "841716aa6f3283d7adc291e0941c5b9a", "8xbTc="), roomId);
        conn.getClient().setAttribute(StringDecoder.decode("cmZvMG8zbW", "f03ba5af412f996cc971fe7e092f1eb9", "JfYWk1ZGE="), roomId);
        // The id is added only once, so joining again does not inflate cuser.size().
        if(!cuser.contains(clientId)) {
            cuser.add(clientId);
        }
        // The put matters for a room seen for the first time, where cuser is a new Vector; for an
        // existing room it stores the same object again.
        roomUsers.put(roomId, cuser);
        // broadcastRoomInfo has to come after the attribute writes, because the info map it sends
        // is built from the client's current attributes through getUserInfoById.
        this.broadcastRoomInfo(conn, message);
        // The history for name is fetched from ChatHandler and sent with the current server time
        // as a Long.
        Vector currentHistory = ChatHandler.getInstance().getHistory(name);
        conn.invoke(StringDecoder.decode("bzFuMEhhaTJz", "10a2c43e82029f7dcb0901bd7468401d", "Y3Q0bzNyZXk4"), new Object[] {currentHistory, Long.valueOf(RequestUtil.currentTimeMillis())});
        // updateRoomCount recounts once the id is in cuser and broadcasts the new total to every
        // client in the scope.
        this.updateRoomCount(roomId);

        // Event logging is optional and switched by a settings value; storeClientId below runs in
        // either case.
        if(settingsStore.get(StringDecoder.decode("ZThuNmFjYmVsNW", "86ce5acca974e59d83e374f09d51ce54", "VhX2NsY29hZzk=")).equals(StringDecoder.decode("eTJl", "2b8cc1950e7c801a450e9303eec9dcfc", "YnM4"))) {
            CallLogger.getInstance().queueEvent(conn.getClient(), name, StringDecoder.decode("SjhvM2k4bjRM", "838496954e0b77a0475432c3826ac755", "OWU2YTl2NWU0"), StringDecoder.decode("SjBvMWkxbjFlNGRlIDh0ZG", "01114e8ddd5fec172f73297602778135", "hkaWRzNSBmcmVvY28xbTc="));
        }
        CallLogger.getInstance().storeClientId(conn.getClient(), roomId);

        // When the record flag matches, updateRoomSetting sends that flag again to the room's
        // members, including the client that just joined.
        if(map.get(StringDecoder.decode("dGNlZXhjdDlCMGxl", "cec90efa1c03f053376fa5879d120c6f", "b2ScUTwdABNmDH==")).toString().equals(StringDecoder.decode("eTFl", "1ab20b769cff28a61a9258ef9d8e388b", "YXNi"))) {
            this.updateRoomSetting(conn, roomId, StringDecoder.decode("eTFl", "1534896eeb83fd96ec43c9aa7f9bede9", "NXMz"));
        }
    }

    /**
     * Removes a client from its current room and informs the remaining members. sendNotice runs
     * first and drives handleClientEvent for the client before any room state changes.
     */
    public synchronized void leaveRoomClient(IClient client, String kickId) {
        String clientId = client.getId().toString();
        // The room attribute must exist, because toString on a missing attribute throws.
        String room = client.getAttribute(StringDecoder.decode("cjZvMG", "60568ea835d40e0dd9e398ae83add616", "81bTY=")).toString();
        this.sendNotice(client, StringDecoder.decode("bjJv", "22fbf60709000a569a40979692b09b70", "Mg=="));
        if(room!="") {
            // An unknown room ends the method here, which also skips the event logging and
            // storeClientId at the bottom.
            if(!roomInfo.containsKey(room)) {
                return;
            }
            if(!roomUsers.containsKey(room)) {
                return;
            }
            // cuser is the Vector stored in roomUsers, so the removal is already visible to
            // updateRoomCount; the later put only stores the same object again.
            Vector cuser = (Vector)roomUsers.get(room);
            if(cuser.contains(clientId)) {
                cuser.remove(clientId);
            }
            // kickId is passed on as the message field that notifyRoomClients sends to the room.
            this.notifyRoomClients(client, room, kickId);
            this.updateRoomCount(room);
            roomUsers.put(room, cuser);
            HashMap map = (HashMap)roomInfo.get(room);
            // An empty room whose type field matches is deleted. removeRecord must succeed before
            // removeRoom drops the room from the maps and tells all clients.
            if(map.get(StringDecoder.decode("dGN5ZH", "cd6933b3c1e31ac5369cbc7143d56068", "A2ZTk=")).toString().equals(StringDecoder.decode("dW", "aca896e24bab8ef9745d588481512b2b", "E=")) && cuser.size()==0) {
                if(callLogger.removeRecord(room)) {
                    this.removeRoom(room);
                }
            }
        }
        // Logging happens when the setting matches and either kickId equals a decoded value or the
        // room string is not empty.
        if(settingsStore.get(StringDecoder.decode("ZTFuN2FlYjVsNm", "17e5640fa20964fa1234e6fc383ab0b0", "U0XzBsZm9hZzI=")).equals(StringDecoder.decode("eTRl", "41a25d4495bbffaf2c07470b62ea5e2a", "MXNh"))
                && (kickId.equals(StringDecoder.decode("ZDJj", "2409bcdcaf822164be1144ab00efa5e5", "NA==")) || !room.equals(""))) {
            // Chooses between two queued event descriptions according to kickId.
            if(kickId == StringDecoder.decode("ZGRj", "d21e2b7ab07a377a4c664ff05625f2a8", "Mg==")) {
                CallLogger.getInstance().queueEvent(client, room, StringDecoder.decode("SjZvY2kxbjdM", "6c17afba9097974f9f7c07101db0755e", "YWVmYWJ2YWU5"), StringDecoder.decode("TDRlZmY3dDQgY3Q5aDVlNiAy", "4f74c9562ca092f0db596d0e7e78a51a", "Y2NoYWEwdDlyMm9mbzBtZA=="));
            } else {
                CallLogger.getInstance().queueEvent(client, room, StringDecoder.decode("SjhvZGlmbjRM", "8df4ef8bb91d3010f1f5f93a061809e5", "ZWVmYTh2YmVi"), StringDecoder.decode("TDFlYmY0dDEgNXRhaGRp", "1b415ad56283eef9609a63268bd9f232", "NXM2IDJyOG8zb2VtZQ=="));
            }
        }
        // storeClientId is set to a decoded constant once the client has left the room.
        CallLogger.getInstance().storeClientId(client, StringDecoder.decode("MG", "ce6887fad533b4605d5749c53be42816", "M="));
    }

    /**
     * Builds one info map about the connection's user and sends it to every scope client whose
     * attribute matches the value read into userName. Authorized recipients whose type has a
     * settingsStore flag get two extra arguments, the sender's remote address and one more
     * attribute; all other recipients get only the map.
     */
    private void broadcastRoomInfo(IServiceCapableConnection conn, String message){
        String userName = conn.getClient().getAttribute(StringDecoder.decode("cjlvOW", "99cbf75e2dd644c430d3c1e264c2be02", "9jbWI=")).toString();
        String clientKey = conn.getClient().getAttribute(StringDecoder.decode("dThzMWVicmRu", "81bd82731c2b451e93675cc158a43fcc", "OGEybTdlMw==")).toString();
        if(userName!=""){
            HashMap map = new HashMap();
            map.put(StringDecoder.decode("cjZvNG", "6425dccfe7d3f862f6c7c6a466aba712", "8ybTU="), userName);
            map.put(StringDecoder.decode("dWRzNGVlcmFu", "d4eac6422422dbf7423ce567454c2d28", "Y2E2bTRlMg=="), clientKey);
            map.put(StringDecoder.decode("dDh5MH", "80d3abc3247a5ea4b52564b24973da44", "BkZTM="), StringDecoder.decode("ajFvY2", "1c378702e9893f733a90efe72580a15d", "kzbjc="));
            map.put(StringDecoder.decode("ZDFlNGYzYT", "143648c247d22848c089f7308e16b234", "Z1NGw4dGM="), message);
            // getUserInfoById returns an empty map when the connection is not in connectionsById,
            // so an unregistered sender still broadcasts, but with empty details.
            map.put(StringDecoder.decode("cGRyZm9hZj", "dfa3bdab4816f2fffdb6e0481195f686", "NpYmxkZWE="), this.getUserInfoById(conn.getClient().getId().toString()));
            // Recipients come from the connection's own scope, not from Red5.getConnectionLocal.
            // This works when it is called for another user's connection, as sendFloatValue does.
            Iterator it = conn.getScope().getClients().iterator();
            while(it.hasNext()) {
                IClient c = (IClient) it.next();
                if(c.getAttribute(StringDecoder.decode("cmJvMG", "b08e2c0c1f4b03c893028554509644c8", "84bWU=")).toString().equals(userName)) {
                    // Both tests run per recipient: isClientAuthorized on that client, then a
                    // settings flag looked up by that client's type attribute.
                    if(this.isClientAuthorized(c) && this.settingsStore.isSet(c.getAttribute(StringDecoder.decode("dTZzZmVicjVf", "6fb5fd45e70598d16b582a57da998a51", "ZnRkeTRwNWVl")).toString(), StringDecoder.decode("czhoNG82dz", "84653352fec58bd5a4a77d00d0cd99ad", "VfM2kzcDU="))) {
                        this.invokeOnClient(c, StringDecoder.decode("bzJuYko1", "2b5db813d836600eb9594e0fa4d7648f", "b2RpYm44"), new Object[] {map, conn.getRemoteAddress().toString(), conn.getClient().getAttribute(StringDecoder.decode("YzhvNXUzbmJ0MnI0", "853b242ae9e78b6ada2952fa4c06ec84", "eTJfYW5lYTltZWU3")).toString()});
                    } else {
                        this.invokeOnClient(c, StringDecoder.decode("b2JuMkpi", "b2bc1704a3da8ce2295b4177156eb8d3", "b2NpMW43"), new Object[] {map});
                    }
                }
            }
        }
    }

    /**
     * Sends a fixed-shape map naming the room, the user, a decoded type, the message and one more
     * attribute to every client in the current request's scope whose attribute equals room. A
     * client already removed from roomUsers still receives it if its attribute still holds room.
     */
    public void notifyRoomClients(IClient client, String room, String message){
        String userName = client.getAttribute(StringDecoder.decode("dWJzYWUzcjNu", "ba33022184af4278e126203ac9641d29", "MGEybTJlMQ==")).toString();
        HashMap map = new HashMap();
        map.put(StringDecoder.decode("cmJvMW", "b10a3c1b0d0743960c3c0ba98a4ecfb3", "8wbWE="), room);
        map.put(StringDecoder.decode("dTNzNmU5cjVu", "369561222d24f84a0fb6d8f451f56e19", "NmExbTJlMg=="), userName);
        map.put(StringDecoder.decode("dDR5OH", "4810bb907b9f17ad63bb8a00b1f1980b", "AxZTA="), StringDecoder.decode("bGNlMmEw", "c20395272a6d32b36a42dba71de456af", "djNlOQ=="));
        map.put(StringDecoder.decode("cmJlNGFm", "b4f13a1c5ae315c94f932b2abd37576d", "czFvM25h"), message);
        map.put(StringDecoder.decode("aTZuMHZiaTNz", "60b39463d67d7506bebe486fa9903a9d", "OWk0YjZsM2Vk"), client.getAttribute(StringDecoder.decode("aWRuMHZlaWJz", "d0eb203de0ba81b1bff4d2f63537ba6d", "MmkwYjNsZGVl")).toString());
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient c = (IClient) it.next();
            // Filtering is by the client's own attribute, not by roomUsers, so membership here
            // follows the attributes that routeRequest writes.
            if(c.getAttribute(StringDecoder.decode("cjhvMm", "82c29c356768c872401eaceaa67fb838", "9jbTI=")).toString().equals(room)) {
                this.invokeOnClient(c, StringDecoder.decode("bzVuNUxhZT", "55a0d2a939fe3d89316d233f6bfdbd99", "BhZHYyZWE="), new Object[] {map});
            }
        }
    }

    /**
     * Reaches only clients that carry the given attribute; the null check and hasAttribute skip
     * every other client.
     */
    public void sendToAuthorized(String message) {
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient client = (IClient) it.next();
            if(client != null && client.hasAttribute(StringDecoder.decode("dTRzMWU2cjZu", "4166a9c6c0540f9d95a6593f41ec4da7", "YWE5bWNlNg=="))) {
                this.invokeOnClient(client,StringDecoder.decode("dTJzNGUycjJDN284", "242278bd4dba0f495e0365dd01d594f9", "bmJuZGU0Y2R0Yg==") , new Object[] {message});
            }
        }
    }

    /**
     * Sends to every client in the current scope without filtering; invokeOnClient hides failures
     * for individual clients.
     */
    public void broadcastToAllClients(String message) {
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient c = (IClient) it.next();
            this.invokeOnClient(c, StringDecoder.decode("dTVzNGUwcjFEM2liczZj", "54013b607be292ff49d7e4f212dd8c83", "MG83bmJuZWUyYzl0Mg=="), new Object[] {message});
        }
    }

    /**
     * True when any client in the scope passes isClientAuthorized and fails isClientGuest; the
     * caller's own client is part of that scan. A null or disconnected connection gives false.
     */
    public Boolean hasOtherAuthorizedClient(IServiceCapableConnection conn) {
        if(conn == null) {
            return false;
        }
        if(!conn.isConnected()) {
            return false;
        }
        Iterator it = conn.getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient client = (IClient) it.next();
            if(this.isClientAuthorized(client) && (!this.isClientGuest(client))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Recounts a room's members and broadcasts the result. Only ids that are still in
     * connectionsById, still connected and not guests count; a Vector of three ids with one
     * disconnected and one guest gives 1. A room present in roomInfo must also have a roomUsers
     * entry, since the Vector is used without a null check.
     */
    public synchronized void updateRoomCount(String room) {
        int count = 0;
        if(roomInfo.containsKey(room)) {
            Vector cuser = (Vector)roomUsers.get(room);
            HashMap map = (HashMap)roomInfo.get(room);
            for(int i=0;i<cuser.size();i++) {
                String key = (String) cuser.get(i);
                if(this.connectionsById.containsKey(key)) {
                    IServiceCapableConnection conn = (IServiceCapableConnection) connectionsById.get(key);
                    if(conn.isConnected()) {
                        if(!this.isClientGuest(conn.getClient())) {
                            count++;
                        }
                    }
                }
            }
            // The count is written into the cached record as an Integer and into roomCounts as a
            // String.
            map.put(StringDecoder.decode("dWRzMWUx", "d118c63107d6bdf301fe23001990e5e0", "cjhzYw=="), count);
            roomInfo.put(room, map);
            roomCounts.put(room, String.valueOf(count));
        }

        // The broadcast runs even for a room that is not in roomInfo, in which case clients
        // receive count 0.
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient c = (IClient) it.next();
            this.invokeOnClient(c, StringDecoder.decode("b2ZuOVJibzVvNm0yQzVvMHVi", "f9b56250b90a0adfb4a23d3175df081a", "bjl0MFVhcDBkYWFkdGZlYg=="), new Object[] {room, count});
        }
    }

    // Only whitelisted profile attributes may be changed; some values are normalized first.
    public void setUserAttribute(IServiceCapableConnection conn, String key, String value, String refresh) {
        // Characters that match a decoded regular expression are stripped before any check, so
        // every comparison below sees the cleaned value, not the raw one.
        String cleaned = value.replaceAll(StringDecoder.decode("XGFcMjxjLjMq", "a2c3e0e290b282e8b077205e4143bbd7", "ZT8wXGVcMj45"), "");
        // userType selects which settingsStore flags apply to this caller.
        String userType = conn.getClient().getAttribute(StringDecoder.decode("dWVzY2U4cmVf", "ec8e36edeb490cb4b7f957f03cc325f9", "M3Q2eWVwZGVl")).toString();
        // Sixteen keys are accepted. Any other key gets an error reply carrying the key, and
        // nothing is stored.
        if(!key.equals(StringDecoder.decode("bTlp", "90021b42caddc5be706dbd47d49ecec1", "MGMw"))
                && !key.equals(StringDecoder.decode("YzNh", "371b2cdcbb1533b86eb460f0ceaa2dfc", "N20x"))
                && !key.equals(StringDecoder.decode("ZDJpYXNjcDZsMmEz", "2ac62351a1932214766d9c71439cbc7d", "eTVfMWNhYTFtOQ=="))
                && !key.equals(StringDecoder.decode("YzBhYm02Xzdu", "0b67fd53522561d3b0c9669465ceb42e", "ZmFkbTVlMw=="))
                && !key.equals(StringDecoder.decode("cGVp", "e0bc7d438a6519e0ac86a6ea96aa1ce8", "MGNi"))
                && !key.equals(StringDecoder.decode("Z2NlNm5h", "c6ae79a8c9d9cf49e830c98e6e04ffe9", "ZGVlN3I5"))
                && !key.equals(StringDecoder.decode("eTNlNW", "35e0ceb342b1a3ae27860f872dd2d2e2", "FlcjA="))
                && !key.equals(StringDecoder.decode("YTNsOGxhb2V3NF80cD", "38ae44486b5720e12e9954c3c50bf3e0", "RyOGk2dmJhNXQ3ZTI="))
                && !key.equals(StringDecoder.decode("aDBhYXM0XzJt", "0a421825e969ea42d92e81fa98e4de05", "MW84djJpNWVl"))
                && !key.equals(StringDecoder.decode("YzZvMXU0bj", "61404a5a5bb5cc52e324f012c2aedff5", "B0NHJheTU="))
                && !key.equals(StringDecoder.decode("czJ0MmE4", "22820620949be57a7ce63aed88463441", "dDJlMA=="))
                && !key.equals(StringDecoder.decode("YzhpZX", "8eb417163b54fdde5581ba3bb20c89d4", "RieTQ="))
                && !key.equals(StringDecoder.decode("bWNhMHI0aT", "c047576ecc764ded0d7b6d67dcac0bfb", "d0NWE3bDY="))
                && !key.equals(StringDecoder.decode("YTBiYW9h", "0aa618f41738fa17b0e00f3ebe0750bc", "dTZ0MQ=="))
                && !key.equals(StringDecoder.decode("c2Z0YWFi", "fabbbb6ec72f2778f046afc9465e2ed7", "dGJ1YnNi"))
                && !key.equals(StringDecoder.decode("dzFoYm8yXzl2M2lkZTF3", "1b293d1d48c8a49bd66e7ee0166511b4", "ZF80bTh5Y2M4YWFtNA=="))) {
            conn.invoke(StringDecoder.decode("bzBuMEVjcj", "00c72c168f0c660382d436a33692ae72", "dyMm9jcjE="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("czFlOHRiUGJyOW8y", "18bb9279ff98fc9d01221b64439eb2f3", "cDdlOXJmdGZ5OQ=="), StringDecoder.decode("aWJuMnZkYTFsMGlhZGVfM3", "b2d10ae3131df76ea0bae3158d74cc8f", "AxcjNvMXBkZWZyN3Q2eWU="), key)});
        } else {
            // Three keys may be set to particular values only when the caller's type has the
            // matching flag. A refusal returns before setAttribute, so the old value stays.
            if(key.equals(StringDecoder.decode("Y2Fh", "ab1415508d8511cbeeef2c2be67cae5f", "Ym0x")) && cleaned.equals(StringDecoder.decode("eWRl", "d09ccc7e8317d88558141dd7b5142be9", "MHM5")) && !settingsStore.isSet(userType, StringDecoder.decode("bzhwN2UwbjNfZHdh", "8703dade54c137364bac0fbd9159e895", "ZWRiZWM1YTRtYw=="))) {
                conn.invoke(StringDecoder.decode("bzZuYkVkcj", "6bd8abccfb5a2b8ccda61ba806769f5c", "hyYW9icmM="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("YWRjOGMx", "d81b63bf1f88af42b0608f8b387b24c1", "ZWJzNnMz"), StringDecoder.decode("bzBwZGU5bjZfN3c0ZTJiNGMyYWZt", "0d9674242feb435be527158f9eb8be1f", "ZV9ibjRvM181YWJjZWM1ZTJzN3Mx"), "")});
                return;
            }
            if(key.equals(StringDecoder.decode("ZDVpOXM0cDBsMWFh", "59401a53033ecf0a9319393208cc77f6", "eTVfM2MwYTNtMw==")) && cleaned.equals(StringDecoder.decode("bjdv", "76a42ac76d7e68482e89c2679eee7071", "Ng==")) && !settingsStore.isSet(userType, StringDecoder.decode("c2ZlMHQ0XzRjNGFjbWZf", "f0444cf80fd81d3ac6c09b74b4befbf7", "OHMwdGZhZHQ4dTFzZA=="))) {
                conn.invoke(StringDecoder.decode("b2VuY0Uwcj", "ec0062c9d5f3f37f7f6b7b3eb6e388f8", "ByNm8ycmM="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("YTNjYWM1", "3a5af06433a3a841b71c3ff1c78bbbd1", "ZWFzZnMw"), StringDecoder.decode("bjZvYl9hYWZj", "6baf0b2776e57cfef600bdd6cb1c6442", "MGNiZTJzN3M3"), "")});
                return;
            }
            if(key.equals(StringDecoder.decode("bWFp", "ac7b18eaaacf90c5751a54fd9e7fac05", "Y2M3")) && cleaned.equals(StringDecoder.decode("eWRl", "d0d2fd846ea95dfb2a1b2b6d2cac57e5", "MHNk")) && !settingsStore.isSet(userType, StringDecoder.decode("cGZ1OGIzbGFpZGM1", "f83ad54e93d40eb85e029f810fd11086", "XzR2ZW85aTNjZGU0"))) {
                conn.invoke(StringDecoder.decode("bzduOUVhcj", "79a2963836c7030fde8da630c6a6b80c", "JyOW82cjM="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("YTBjOWM4", "09841f56ffc304b37bfb7a0b9f4665cb", "ZTRzMXNm"), StringDecoder.decode("cDB1M2I1bGVpZmM5Xzh2Mm9laTFjMG", "035ef982e10678b6ebdeb600a874269e", "U2XzduOG9iXzZhZWNiY2RlZXNiczY="), "")});
                return;
            }
            // For this key, a value outside the seven accepted strings is replaced by a decoded
            // default rather than rejected.
            if(key.equals(StringDecoder.decode("ZzFlZm5k", "1fd90238a5212e347e9e203d1d4f856a", "ZDllMHIy"))
                    && !cleaned.equals(StringDecoder.decode("Yz", "68d2e1ed0ae58b8fe70f226f8d5c3659", "Y="))
                    && !cleaned.equals(StringDecoder.decode("bW", "b7b201b7515524d76dc9356fab379928", "I="))
                    && !cleaned.equals(StringDecoder.decode("Zm", "d2f2d021f7938787d1dd20e53c5bb2c3", "Q="))
                    && !cleaned.equals(StringDecoder.decode("bm", "d18613c1b155b434380e27e80f9a2258", "Q="))
                    && !cleaned.equals(StringDecoder.decode("Zz", "142ae9dc381c3d1b92844d17d16abf5b", "E="))
                    && !cleaned.equals(StringDecoder.decode("bz", "00eaefced5c8546c36f18a95ae9ff8d7", "A="))
                    && !cleaned.equals(StringDecoder.decode("cD", "4cac45d32eb3aef522e4d7c3b80573f6", "Q="))) {
                cleaned = StringDecoder.decode("bj", "11182b9cd3dd152dc14f50c3615a2536", "E=");
            }
            // For this key, a value containing any of four decoded substrings, compared in lower
            // case, is cleared to an empty string.
            if(key.equals(StringDecoder.decode("cGNp", "c09c8e35f952198a1e4ec7e88b8b0891", "MGM5"))
                    && (cleaned.toLowerCase().indexOf(StringDecoder.decode("LmFmMmky", "a2252b57e1cd5bae35fb633d82e6cd99", "bDVlMg==")) != -1
                    || cleaned.toLowerCase().indexOf(StringDecoder.decode("aDV0NHQ3cD", "5476ef7fb2a748d296c7c7ed68aca9a3", "Y6ZS9mLzc=")) != -1
                    || cleaned.toLowerCase().indexOf(StringDecoder.decode("aDV0OXQwcDRz", "59043d09cb20ec52da40434e73664b6d", "MzpkLzAvOQ==")) != -1
                    || cleaned.toLowerCase().indexOf(StringDecoder.decode("OjAv", "036a0ef0084f161c716448974b33b6be", "My82")) != -1)) {
                cleaned = "";
            }
            // This key is normalized to an integer string. Empty input becomes a decoded constant,
            // and anything else is parsed with a fallback of 0: "007" becomes "7", while "12a" or
            // " 7" become "0".
            if(key.equals(StringDecoder.decode("eTJlZG", "2d20389979a98cb52fa5a1fce7461559", "EycjA="))) {
                if(cleaned.equals("")) {
                    cleaned = StringDecoder.decode("MG", "bf19f264803fb5f1d9eb9c017dc0c01a", "I=");
                } else {
                    int number = 0;
                    try {
                        number = Integer.parseInt(cleaned);
                    } catch(NumberFormatException nfe) {

                    }
                    cleaned = String.valueOf(number);
                }
            }
            // Three specific inputs map to three stored values, and every other input collapses to
            // a fourth decoded value.
            if(key.equals(StringDecoder.decode("YTlsNGw5b2N3NV9mcG", "949c5fa9bc7b7d2740446313fcaa3c7a", "FyOWlidmNhN3RiZTc="))) {
                if(cleaned.equals(StringDecoder.decode("MW", "a9d2ea14afd39a3cb894b70594a1a4b5", "E="))) {
                    cleaned = StringDecoder.decode("MT", "31b3a728ce0f10d6257cae2da046014a", "M=");
                } else if(cleaned.equals(StringDecoder.decode("Mm", "f40fd80d6dd3d489b1eed0401aa732e6", "Y="))) {
                    cleaned = StringDecoder.decode("Mm", "e760294f7b1e928536080d237c7ed9d0", "U=");
                } else if(cleaned.equals(StringDecoder.decode("Mz", "6a7e16003cad28181c6e25f2e6ac9c6d", "Y="))) {
                    cleaned = StringDecoder.decode("M2", "b692bdd1337187090f8e77d09b401e32", "I=");
                } else {
                    cleaned = StringDecoder.decode("MD", "3711e5642114cc13da70990501497069", "M=");
                }
            }
            // Only four values survive for this key; anything else is replaced by a decoded
            // default.
            if(key.equals(StringDecoder.decode("d2NoZG8wXzF2ZWkxZTh3", "cd01e18ecdb1f6bbc0c36d6f27e2a52e", "ZV9jbWR5YmMxYWZtNg=="))
                    && !cleaned.equals(StringDecoder.decode("MD", "487e76f33601e393f70f25550bc17864", "Q="))
                    && !cleaned.equals(StringDecoder.decode("MW", "e26d8e6f3f330bf3a29d8a16451c39f8", "U="))
                    && !cleaned.equals(StringDecoder.decode("Mj", "8ae2ee3a82132f705138135f2d069a91", "g="))
                    && !cleaned.equals(StringDecoder.decode("M2", "fe98dead124d610b91b71ae5b7be5cdf", "Y="))) {
                cleaned = StringDecoder.decode("MW", "de3f8fad40322e637da2c9e4b3984879", "Q=");
            }
            // This key is reduced to one of two decoded values, so stored values are limited to
            // that pair.
            if(key.equals(StringDecoder.decode("aGFhOHNiX2Nt", "a8bc49495cc3a2ef9022841864d2be01", "NG85djRpOWU1"))) {
                if(cleaned.equals(StringDecoder.decode("eTdl", "751877ec62a1d1830b9ff74d0b0d4b1d", "NXMx"))) {
                    cleaned = StringDecoder.decode("eTdl", "782e164745a2087560c3f41b4e21ab50", "OHMy");
                } else {
                    cleaned = StringDecoder.decode("bjNv", "3e3162a5f0b4065abd3588ed2d32f276", "ZQ==");
                }
            }
            // The cleaned value is stored under the key exactly as the caller gave it, after all
            // the checks above.
            conn.getClient().setAttribute(key, cleaned);
            // A fresh broadcast of the user's info follows unless refresh equals a decoded value.
            if(!refresh.equals(StringDecoder.decode("bjlv", "99a29f24e32abed7d28728d929387b22", "OQ=="))) {
                this.broadcastRoomInfo(conn, StringDecoder.decode("bjNv", "39d5ef9e18178bb96906a5a43d0abafd", "OQ=="));
            }
        }
    }

    /**
     * Decides whether a call request from conn may be forwarded to the user name, and sends the
     * caller a reply map when it may not. The checks run in order: the caller's type flag, whether
     * the recipient is registered, one recipient attribute, per-value flags for callers that are
     * not logged in, the recipient's settings, the recipient's room list and an immediate-reply
     * flag. Only a request that clears all of them reaches the recipient.
     */
    public synchronized void requestCall(IServiceCapableConnection conn, String name) {
        String userName = conn.getClient().getAttribute(StringDecoder.decode("dTJzZWU3cjlu", "2e791fab84435c29f6df58a4ac27c906", "MWFmbWFlYg==")).toString();
        String userType = conn.getClient().getAttribute(StringDecoder.decode("dTRzMWU5cjFf", "4191dea6d42dd0f29c627714c27fd7c2", "ZHRleWFwNmVk")).toString();
        HashMap map = new HashMap();
        // Without this flag for userType, the caller is refused before the recipient is even
        // looked up.
        if(!settingsStore.isSet(userType, StringDecoder.decode("djFpYmVkdzBfNHc5", "1bd049a67ae5f9d4c216cfd09f5436da", "ZWFiNmM3YWFtZQ=="))) {
            map.put(StringDecoder.decode("czZlZG40", "6d43bf3567baa08a2911cf84980bc286", "ZDNlYnJm"), name);
            map.put(StringDecoder.decode("bDllMnYw", "920f148c076024299409bac18f7c81d7", "ZWZsMQ=="), StringDecoder.decode("cjNlZXM0", "3e47ca70e2ed49d65e8b3ce81fc87eba", "dTdsY3Rh"));
            map.put(StringDecoder.decode("cjJlOHM1", "285fb96b20d1f97dd34cb5562c667dd6", "dWZsYnQ5"), StringDecoder.decode("bjBvNl8xYTRj", "0614409e13a5f67589866dce3fe3768c", "NGMwZTlzZXMx"));
            conn.invoke(StringDecoder.decode("bzNuY1YxaTJl", "3c12f61a4d074ffabf8f2bbf363fb4d1", "Znc2QzFhYW00"), new Object[] {map});
            return;
        }
        // found becomes true as soon as the recipient's connection is registered, even if it turns
        // out to be disconnected. A registered but disconnected recipient therefore produces no
        // reply at all.
        Boolean found = false;
        if(this.userIdsByName.containsKey(name.toLowerCase())) {
            String recipient_id = (String) this.userIdsByName.get(name.toLowerCase());
            if(connectionsById.containsKey(recipient_id)) {
                found = true;
                IServiceCapableConnection rcon = (IServiceCapableConnection) connectionsById.get(recipient_id);
                if(rcon.isConnected()) {
                    // The main branch runs only when this recipient attribute equals a decoded
                    // constant; otherwise the else branch sends a different refusal.
                    if(rcon.getClient().getAttribute(StringDecoder.decode("YzZh", "6c9df8af9ab7815c4e7993a1d13d4feb", "Y205")).toString().equals(StringDecoder.decode("eWRl", "d732c06e00ff213cb99313c54cf44461", "N3Mz"))) {
                        String gender = rcon.getClient().getAttribute(StringDecoder.decode("ZzNlYm4y", "3b2599cdc1bc1fa311faa725fbd170dc", "ZDVlOXI5")).toString();
                        // The gates below apply only to callers that fail isClientLoggedIn;
                        // logged-in callers go straight to the room-list check.
                        if(!this.isClientLoggedIn(conn)) {
                            // The recipient's value read into gender selects which settingsStore
                            // flag the caller's type needs; values other than the two decoded ones
                            // use a third flag.
                            if(gender.equals(StringDecoder.decode("bT", "3a9225fead89be9f56169393f5e22521", "M="))) {
                                if(!settingsStore.isSet(userType, StringDecoder.decode("YTVsNmwwbzB3NF8zdjhpNWVk", "56004385d70601d9c3967c80d8324de7", "dzdfMG02ZTBuMV9kYzlhY20z"))) {
                                    map.put(StringDecoder.decode("c2FlZW42", "ae6344afdc3e24fe9d6636f95d1fbc89", "ZDNlNHI0"), name);
                                    map.put(StringDecoder.decode("bDllZHYy", "9d2b9b8e972bc9fbd41fffdeb5257768", "ZWJsOQ=="), StringDecoder.decode("cmRlM3Nj", "d3c09c36311a92126051c91bd1da080e", "dTBsOXRj"));
                                    map.put(StringDecoder.decode("cjFlMXNl", "11e890428cfb1d7e66933ebeb6eb7b85", "dThsOXQw"), StringDecoder.decode("bjlvOV80YTljY2M4ZWJzZH", "9949c8bdb5155f2a74711e9fad212d19", "NiXzVnMWU1bjVkZmUycmE="));
                                    conn.invoke(StringDecoder.decode("bzJuNlYwaTVl", "26053bcb4cb6c5c70327e08fed1f3905", "M3diQ2NhYm00"), new Object[] {map});
                                    return;
                                }
                            } else if(gender.equals(StringDecoder.decode("Zj", "0688182472cda3a4e67f0009acb7b147", "A="))) {
                                if(!settingsStore.isSet(userType, StringDecoder.decode("YTJsNWwzbzJ3Nl9kdmFpY2UzdzFf", "25326dac318fd2dd91de1a7bc3d7c7dc", "OHdmb2RtMmVkbmRfOWMxYWRtZQ=="))) {
                                    map.put(StringDecoder.decode("czJlZW5i", "2eb9ee410656183d11a2e79e463055a4", "ZDllZXJl"), name);
                                    map.put(StringDecoder.decode("bDJlY3Y0", "2c4f31fa334aa615aa8a71988f8c7b4f", "ZWZsMw=="), StringDecoder.decode("cjVlYXM4", "5a8c77a391695db33019b5bae783848b", "dWNsN3Q3"));
                                    map.put(StringDecoder.decode("cjRlYnNk", "4bdedd07d1df2f48488f127b32d6f68b", "dWVsZHRk"), StringDecoder.decode("bjJvNl8wYWFjN2MzZTJzZX", "260a732eac434df52da4e0f5a67c35a2", "NhX2NnNGUzbjRkZGVmcjU="));
                                    conn.invoke(StringDecoder.decode("bzZuN1YwaTdl", "6707aa4b6aed76c99ab55c45396db0c8", "YXdhQzRhYm02"), new Object[] {map});
                                    return;
                                }
                            } else if(!settingsStore.isSet(userType, StringDecoder.decode("YTdsZGw5bzN3OV8wdmVpOWVhdzdf", "7d9390e9a77f9fa1b232bc0528179cda", "N29mdDloZmVhcjFfYmMyYTNtMg=="))) {
                                map.put(StringDecoder.decode("c2FlN25k", "a7d347b2c20e33cd8c894ea8e2b4f453", "ZDNlNHI3"), name);
                                map.put(StringDecoder.decode("bGRlNXY0", "d54f3f71a4f657a0f5e66e012980d5a7", "ZWZsMw=="), StringDecoder.decode("cmZlM3Mz", "f33b4733ef132dcee7b3433d448a1a3d", "dWJsNHQ3"));
                                map.put(StringDecoder.decode("cjBlYXNj", "0ac2f5aa5c2854d14ad67e490987ded6", "dTJsZnQ1"), StringDecoder.decode("bmZvY19jYWNjYmNmZWJzMX", "fcccbfb19d6c11172e08d38656c52a94", "M5X2RnNmVjbjFkMWUxcjc="));
                                conn.invoke(StringDecoder.decode("b2NuN1YxaTNl", "c713153ac5bced8bb52a21bc7985078d", "MXc1QzNhYW1j"), new Object[] {map});
                                return;
                            }
                            // Three recipient settings follow. One value refuses all such callers,
                            // another refuses callers missing from the recipient's user list, and
                            // a third refuses callers whose getClientRankOf is below 3, that is
                            // ranks 1 and 2.
                            if(rcon.getClient().getAttribute(StringDecoder.decode("dzRoZG85XzJ2OWlhZTd3", "4d929a71fa3c0a0525e16b311499b4af", "MV9mbWF5M2NjYTBtYQ==")).toString().equals(StringDecoder.decode("MD", "58f34a58905b1f03f4e2c00c311ba93d", "U="))) {
                                map.put(StringDecoder.decode("czllYW4z", "9a34ddf6462e3af7a17bd18926217a5f", "ZDRlZHJk"), name);
                                map.put(StringDecoder.decode("bGRlOHZm", "d8f3440231610e526ba3df026aeace38", "ZTNsNA=="), StringDecoder.decode("cmZlMHNj", "f0c130395b6849d3a02a6eefdfd373b8", "dTFsM3Qw"));
                                map.put(StringDecoder.decode("cmZlN3M5", "f792e393f164cd25616cb6dccbb42a13", "dTJsZXQz"), StringDecoder.decode("bjNvYV8wYWJj", "3a0b36ea95bbf5650363a79ec63ec431", "M2M2ZWVzYXM5"));
                                conn.invoke(StringDecoder.decode("bzRuY1Y4aTVl", "4c85d2299f784394cd57df45b6abd0fa", "ZHcyQzJhOW05"), new Object[] {map});
                                return;
                            }
                            if(rcon.getClient().getAttribute(StringDecoder.decode("dzZoZW81X2Z2MWk3ZTB3", "6e5f170ed125092c7642e3d2c808b9d9", "ZV9kbTF5MmM1YTBtOQ==")).toString().equals(StringDecoder.decode("Mj", "59680febe355b88d47403aab147ac90d", "U=")) && !this.isInUserList(rcon, userName)) {
                                map.put(StringDecoder.decode("c2RlYW4w", "da0089ab6eab08431883d1498e6095f1", "ZDBlOHI5"), name);
                                map.put(StringDecoder.decode("bDRlOXYz", "493858c46b7ada9adf1021aff8cc4e0b", "ZThsNQ=="), StringDecoder.decode("cmNlZnNk", "cfd0fa90de740c6f8021d051c91c4099", "dTBsZnRh"));
                                map.put(StringDecoder.decode("cmZlOHM2", "f869da4b520c36ff33dc5d0e669f4599", "dTlsZHRh"), StringDecoder.decode("bjNvNF82YTRj", "346487baaebfbf37764dc898a4087d06", "OGM3ZWJzYXNh"));
                                conn.invoke(StringDecoder.decode("bzluNVZkaWVl", "95deadb23db640d49777329a6615ea84", "YXdkQ2JhMm0z"), new Object[] {map});
                                return;
                            }
                            if(rcon.getClient().getAttribute(StringDecoder.decode("dzhoY29lXzB2N2lhZTd3", "8ce07a7dea85e23fd381689ac4e8fce9", "ZF9lbWF5OGM1YWVtMg==")).toString().equals(StringDecoder.decode("M2", "afcf19ebfbce9e13aa7e0f7064ae047a", "E=")) && this.getClientRankOf(conn) < 3) {
                                map.put(StringDecoder.decode("czJlMG42", "20686d3e320cec8ef266fe3447eecd3d", "ZDhlNnJk"), name);
                                map.put(StringDecoder.decode("bGNlMHYy", "c028e5b7b8d49353a9a7bb0fb97afc75", "ZThsZQ=="), StringDecoder.decode("cjhlOHNi", "88b47347e23f64cce1375bc3c7feb69a", "dTRsN3Qz"));
                                map.put(StringDecoder.decode("cjJlMnMw", "2204cc9572ca061f4ab369c61e0d274f", "dTRsY3Rj"), StringDecoder.decode("bjdvOV9jYTJjOGNiZThzYn", "79c28b8bfd6759a88e5f9d9764268bd2", "NmX2RnNmU3bjVkOWVhcjg="));
                                conn.invoke(StringDecoder.decode("bzRuYVYxaTVl", "4a156013adf21f888dec533ee600a871", "NncwQzFhM21h"), new Object[] {map});
                                return;
                            }
                        }
                        // If the recipient's room list already holds the caller's name attribute,
                        // the caller gets a reply built from the recipient's data and the
                        // recipient is never invoked.
                        if(this.isInRoomList(rcon, conn.getClient().getAttribute(StringDecoder.decode("dThzZWVhcmVu", "8eaee15e64c3f3ef9c8a403b6f897713", "ZWExbTVlZQ==")).toString())) {
                            map.put(StringDecoder.decode("c2NlMG5h", "c0a9c29baa1e67107eb12f146180613e", "ZDllY3Iy"), rcon.getClient().getAttribute(StringDecoder.decode("dTNzZWVmcjZu", "3ef65356ce9df4429085084cc14803e0", "NWEzbTVlNg==")).toString());
                            map.put(StringDecoder.decode("bDdlNnY1", "765ecdaa98839e3797f61eb5e5ad46c8", "ZWVsYw=="), StringDecoder.decode("cmVlOXM0", "e9473228609db30336caee9894e8aa14", "dTdsM3Qy"));
                            map.put(StringDecoder.decode("cmRlZXNk", "ded7a6662d1dd067589b39fba2d7dcb0", "dTdsYXQ2"), StringDecoder.decode("ZDhlMm", "827faf61d6a2f6c83dde71ce3b544dd2", "43eWY="));
                            conn.invoke(StringDecoder.decode("b2ZuZEM2YTdtMVIz", "fd671316a502d6d07ad752afc109c09f", "ZTFzNnVhbDV0MA=="), new Object[] {map});
                            return;
                        }
                        // When the caller's type has this flag, the caller gets an immediate reply
                        // carrying two recipient attributes instead of the recipient being asked.
                        if(settingsStore.isSet(userType, StringDecoder.decode("dmFpZWU3d2FfZWNmYWZtMl8xcD", "ae7aeff219a46480dd8ae3fc12a2cbb9", "llYXI0bTZpNHM4czBpZG9kbjg="))) {
                            map.put(StringDecoder.decode("YzlhN200XzBu", "97408e7e3567b10de1a51fda1911a613", "OGFlbTdlZQ=="), rcon.getClient().getAttribute(StringDecoder.decode("YzNhZG04X2Zu", "3d8f6ec80708db4eef34e094f52187d8", "NmFlbWNlOA==")).toString());
                            map.put(StringDecoder.decode("cjBlOHM0", "084582a136b5a70b9a9162617b4c221b", "dTVsOHQy"), StringDecoder.decode("YTBjOWMz", "0930ce829cd0aa079ee11a686e2f5212", "ZTBwY3Rl"));
                            map.put(StringDecoder.decode("czVlZG44", "5d8a39b0aa3d457b9ebd52eb2b6e532b", "ZGFlM3I5"), rcon.getClient().getAttribute(StringDecoder.decode("dWJzOWU4cmRu", "b98d880a9ba9856d1633fd05c019dfe5", "OGE4bTBlYQ==")).toString());
                            conn.invoke(StringDecoder.decode("bzNuOUNmYWNtY1Jk", "39fccd0455a655e6fa6b09107dda41fb", "ZTBzNHU1bDV0YQ=="), new Object[] {map});
                            return;
                        }
                        // Only at this point is the recipient invoked, with the caller's name
                        // attribute, a decoded request type and userType.
                        map.put(StringDecoder.decode("bGRlNnZi", "d6be3cbe261c6aebc237007df8c72cb1", "ZWVsMw=="), StringDecoder.decode("YWNz", "ce73dd0ece3c676bdc776e1a49e5cec5", "ZWs3"));
                        map.put(StringDecoder.decode("czdlNm4w", "760b6e80748461fea8f6dea5f59a96ca", "ZGJlNnJl"), conn.getClient().getAttribute(StringDecoder.decode("dWRzZGVjcjlu", "ddc960e3f6a2bc254df0c973ca5b797c", "NmEwbWVlMw==")).toString());
                        map.put(StringDecoder.decode("cjJlYXNk", "2ad502c0383b3cdcff5f7892d203d70e", "dTVsMHQy"), StringDecoder.decode("Z2RlY3Q2UDVlNHI1bW", "dc6545fd201a22dda307bec405cadafb", "ZpZHMyczBpMW9hbjI="));
                        map.put(StringDecoder.decode("c2NlOW43ZGFlZXJi", "c97aebbcbfcce69431a5b2699d0bd718", "X2J0Y3licGZlYw=="), userType);
                        rcon.invoke(StringDecoder.decode("b2RuY1YzaTdl", "dc372a4b46de9462042db05e2ca8a63a", "MndhQzRhYm00"), new Object[] {map});
                    } else {
                        map.put(StringDecoder.decode("c2ZlOG44", "f886d4285cd1a61bc53c1d2d2bedf333", "ZDZlZHI0"), name);
                        map.put(StringDecoder.decode("bDJlMHY1", "20529853f2e534e8c92bba7254f5d8d3", "ZTJsOQ=="), StringDecoder.decode("cjllOHMz", "983a70c4698c8f1de341d48e475799c8", "dWFsN3Qw"));
                        map.put(StringDecoder.decode("cjBlZXMx", "0e1c1fcfbac4a0bbe7dc1ce71cb7c268", "dWNsMXRm"), StringDecoder.decode("bjBvY180dzRl", "0c44b1633a4d9016e5a6fc6552347467", "YmIxYzZhM20z"));
                        conn.invoke(StringDecoder.decode("b2NuNlY4aWVl", "c68e76fbbdece8d8bb26b25594cbe194", "N3c2Q2ZhYm1i"), new Object[] {map});
                    }
                }
            }
        }
        // found is false only when the name is unknown or its id is missing from connectionsById;
        // that case gets its own refusal.
        if(!found) {
            map.put(StringDecoder.decode("c2NlYm43", "cb79bf4aa3410d95e2d7ee08fb2eb192", "ZDllYnJm"), name);
            map.put(StringDecoder.decode("bDZlN3Zl", "67ea816cacccbfb18fd8897772ec830d", "ZWFsOA=="), StringDecoder.decode("cjJlZnNi", "2fb38cd0b3b03d0f083d504f658d8c80", "dTNsOHRj"));
            map.put(StringDecoder.decode("cmFlOXNl", "a9e9b551d521fa409117cfc47bbe5b59", "dTlsYnQ1"), StringDecoder.decode("bjBvZnRhX2FvZW", "0faaeb49ad063ba6d31c5c66d7d224fb", "5ibDRpOW5hZWQ="));
            conn.invoke(StringDecoder.decode("bzFuZFYyaWJl", "1d2b7084c36506d5477c326f95cb9549", "N3cwQzhhNG1j"), new Object[] {map});
        }
    }

    /**
     * Relays an answer from conn to the user name. A matching answer sends one of the answerer's
     * attributes with a decoded status, and any other answer sends an empty value with another
     * status. The caller gets no confirmation, and nothing is sent when the recipient is unknown
     * or disconnected.
     */
    public synchronized void answerCall(IServiceCapableConnection conn, String name, String answer) {
        HashMap map = new HashMap();
        if(answer.equals(StringDecoder.decode("eTBl", "016210de96ac0a062dffee53c6159a81", "MXM2"))) {
            map.put(StringDecoder.decode("YzFhOG01Xzhu", "1858cf9a2cb2bb1c02f2b93c530bd20e", "Y2FmbTllYQ=="), conn.getClient().getAttribute(StringDecoder.decode("Y2RhZm0xXzFu", "df1111e08668d5236daa7dd8a4793d60", "MWExbWVlMA==")).toString());
            map.put(StringDecoder.decode("cjZlYXNm", "6af18e996954b485f24aa9c70f1f41f9", "dTFsOHRl"), StringDecoder.decode("YTFjMWM4", "11841be06006fe9569f8062207eeef01", "ZTRwMXRi"));
        } else {
            map.put(StringDecoder.decode("Y2ZhZW0wXzVu", "fe05b6fe8c0da8463f16c696a06ab25c", "YmE2bWZlZQ=="), "");
            map.put(StringDecoder.decode("cjRlMXNh", "41a546c68c84251438d49260946de487", "dTVsNHQ2"), StringDecoder.decode("ZGJlZG", "bd1742b9d209859cfcfcc131d8f746df", "4xeTc="));
        }
        // The answerer's name attribute is added in both branches, so the recipient can always
        // tell who answered.
        map.put(StringDecoder.decode("czFlZW4x", "1e1c345690c9dea783ebc532547decd8", "ZGNlM3I0"), conn.getClient().getAttribute(StringDecoder.decode("dTNzOWU2cjBu", "3960615aeeac3968e493d07b313bc075", "NmExbTVlYQ==")).toString());
        if(this.userIdsByName.containsKey(name.toLowerCase())) {
            String recipient_id = (String) this.userIdsByName.get(name.toLowerCase());
            if(connectionsById.containsKey(recipient_id)) {
                IServiceCapableConnection rcon = (IServiceCapableConnection) connectionsById.get(recipient_id);
                if(rcon.isConnected()) {
                    rcon.invoke(StringDecoder.decode("bzBuZkNkYWZtYlIx", "0fdfb11cfcedec692b215c2115ccc0a1", "ZTZfC5YcfWJ9OA=="), new Object[] {map});
                }
            }
        }
    }

    /**
     * Delivers a private message from conn to the user name, subject to rate limiting and the
     * recipient's settings. message goes into the map unchanged, while newpass is truncated,
     * entity-stripped and sent as hnewpass.
     */
    public synchronized void handleChatMessage(IServiceCapableConnection conn, String name, String message, String newpass) {
        String sender = conn.getClient().getAttribute(StringDecoder.decode("dTJzNmU2cjZu", "26661a6eece23dd73e0093195cc06ac9", "MWFhbTZlZQ==")).toString();
        HashMap map = new HashMap();
        map.put(StringDecoder.decode("czJlZm44", "2f8ceae99de348d26a39047cfda4b957", "ZGNlZXJh"), sender);
        map.put(StringDecoder.decode("bTFlZnM1c2", "1f5a262e2d9466159c7c8c7b5af83a2a", "FhMmc2ZTI="), message);
        // hists defaults to 300 and is replaced by a stored setting only when both range checks on
        // the settings pass.
        int hists = 300;
        if(settingsStore.getInt(StringDecoder.decode("bWJhOHhiXzVwMXI0aTJ2MWE1dD", "b8b5142157bde881ca83a2f18a47987a", "dlYl9kbWVlOHM4czFhY2dhZTg=")) >= 50 && settingsStore.getInt(StringDecoder.decode("bWZhNXg1XzhwZHJmaTh2YmExdD", "f558df8b1426de1306debfb7354a2e27", "RlMl82bWRlZXMxczNhMGc2ZWQ=")) <= 1000) {
            hists = settingsStore.getInt(StringDecoder.decode("bTdhYXhlXzdwMnIwaWR2N2FkdD", "7ae720d7d862787a2f8bc333e4c49420", "hlNl8ybTdlOHM3c2FhMmdmZTg="));
        }
        // Example: with hists 300, a 450-character newpass keeps its first 300 characters.
        if(newpass.length() > hists) {
            newpass = newpass.substring(0, hists);
        }
        // The rate limit applies only to non-empty text, so an empty newpass never counts toward
        // checkRateLimit.
        if(newpass.length() > 0) {
            boolean is_flooding = this.checkRateLimit(conn);
            if(is_flooding) {
                return;
            }
        }
        // Entity stripping runs after truncation, so the cut is measured on the raw text.
        String hnewpass = HtmlEntities.stripEntities(newpass);
        map.put(StringDecoder.decode("dDZlN3", "67f132352ad0945b424819d37c42d280", "hmdDE="), hnewpass);
        if(this.userIdsByName.containsKey(name.toLowerCase())) {
            String recipient_id = (String) this.userIdsByName.get(name.toLowerCase());
            if(connectionsById.containsKey(recipient_id)){
                IServiceCapableConnection rcon = (IServiceCapableConnection) connectionsById.get(recipient_id);
                if(rcon.isConnected()) {
                    // A logged-in sender reaches the recipient unconditionally; other senders are
                    // filtered by the recipient's attribute values below.
                    if(this.isClientLoggedIn(conn)) {
                        rcon.invoke(StringDecoder.decode("bzZuNlA3cjBpM3YzYTR0OW", "667033499ded285963d38acf8c2f5a7c", "U5TWRlZXNkczJhOGc1ZTk="), new Object[] {map});
                    } else {
                        // These four checks are independent ifs on recipient attributes. One value
                        // delivers, one delivers only when the sender is in the recipient's user
                        // list, one delivers only to senders of rank 3 or more, and one sends the
                        // sender an error.
                        if(rcon.getClient().getAttribute(StringDecoder.decode("YTNsZmw0bzd3YV9mcG", "3f47affd9bbc29f9c59fc15e89e567f3", "ZyZGk5dmJhYnRjZTI=")).toString().equals(StringDecoder.decode("MW", "ddf5baab2dcad2db33814e8818b2b76d", "Q="))) {
                            rcon.invoke(StringDecoder.decode("b2FuM1A1cjlpM3YxYWZ0Ym", "a35931fb97a696d18c34ef50fbfa7792", "U5TTdlYXM2czlhNmdkZTE="), new Object[] {map});
                        }
                        if(rcon.getClient().getAttribute(StringDecoder.decode("YWVsNmwwb2Z3ZV80cG", "e60fe4cdbca0266d2d62362142805b89", "NyZGlidmNhYXQwZTI=")).toString().equals(StringDecoder.decode("Mj", "2cc1559b5c571f6452a7d4fd51658ea9", "I="))) {
                            if(this.isInUserList(rcon, sender)) {
                                rcon.invoke(StringDecoder.decode("b2NuYlA4cmVpZnYwYWJ0Nm", "cb8ef0b6465208b3709aadd37aa050b5", "U0TTZlNXMyczBhOGdiZTM="), new Object[] {map});
                            } else {
                                conn.invoke(StringDecoder.decode("b2NuNkU4cm", "c68fb17ca5e1640e0458e27b2e6ff708", "ZyYm8xcjc="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("cGRyNWk2djVhYXRl", "d565aede599e70aa1788239be589c0bf", "ZWRfZW01czlnOQ=="), StringDecoder.decode("bmJvZXQ5X2Zh", "be9f4044cc39a2b825767b1de3b5d8ee", "NGwwbDRvNHdj"), message)});
                            }
                        }
                        if(rcon.getClient().getAttribute(StringDecoder.decode("YTRsZGw5b2J3ZV80cD", "4d9be43c68fd978d277640dd1e372b94", "NyY2k2djhhZnRkZTk=")).toString().equals(StringDecoder.decode("M2", "f900e9ed0e0f6f5ae32687745a38242d", "Y="))) {
                            if(this.getClientRankOf(conn)<3) {
                                conn.invoke(StringDecoder.decode("bzFuNEU4cj", "148911b2477db344ff32c5c93b6ed56f", "lyMW8xcmI="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("cDRyYWlldjBhZnQy", "4ae0f24891575638d035060cd59117c0", "ZTQoSZ92zoQpJM=="), StringDecoder.decode("bjVvYnQ3XzhhN2xmbDhvNXc2", "5b787f85618a59c23755f29432432b15", "XzF1OHBhZzVyOWFjZDJlMw=="), message)});
                            } else {
                                rcon.invoke(StringDecoder.decode("b2RuMlA0cjRpOHYxYTh0N2", "d2448187875fad175386b6dc505c7342", "U4TTdlNXNmc2FhZGcxZTc="), new Object[] {map});
                            }
                        }
                        if(rcon.getClient().getAttribute(StringDecoder.decode("YTJsNGxkb2N3NV8wcG", "24dc50d3f3b5ff40e168ad67d590e912", "RyM2lmdjNhYnQ1ZWY=")).toString().equals(StringDecoder.decode("MD", "7195ad1c6c2bbdc074b2c4696d923778", "c="))) {
                            conn.invoke(StringDecoder.decode("b2VuMkUzcj", "e23968ab04cb07913b0f1c5db17e6877", "lyNm84cmE="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("cDhyNmkxdmJhNXRj", "861b5cb005782d32b452a89fa69a582c", "ZWEhHL1oooDrDk=="), StringDecoder.decode("bmVvZHRmX2Jh", "edfbcbbdd43e4842e4c079ddca634b0d", "Y2xibGJvZHdk"), message)});
                        }
                    }
                }
            }
        } else {
            // For an unknown recipient, a sender that fails isClientAllowed and has non-empty text
            // gets the name and the text invoked back on its own connection.
            if(!this.isClientAllowed(conn) && (!hnewpass.equals("")) && (hnewpass.length() > 0)) {
                conn.invoke(StringDecoder.decode("bzduYlMxZWVuNmRjTz", "7b1e6c485c3c04deefe0591f9b99407b", "RmRKO0nIVgE39lPHH="), new Object[] {name, hnewpass});
            }
        }
        // Message logging is switched by a settings value and records hnewpass with the recipient
        // name.
        if(settingsStore.get(StringDecoder.decode("bGVvMGczXzdwMnJlaTV2", "e0372e5af538d7dd07f18632ab35ea1a", "YWFmdDVlM184bWRzN2dk")).equals(StringDecoder.decode("eTFl", "1aae57e1fc016fc573279ac27bf4f405", "YXNh"))) {

            CallLogger.getInstance().queueEvent(conn.getClient(), "", hnewpass, name);
        }
    }

    /**
     * Opens a connection to a URL held as hex text and passes a stored setting, settings.appName
     * and a decoded constant as request properties, then sets settings.verbose from the result.
     * verbose is cleared first and every exception is swallowed, so any failure leaves it false;
     * only a match on one decoded value turns it on.
     */
    public void checkServerStatus() {
        this.settings.verbose = false;
        try {
            URL responseURL = new URL(HashUtil.fromHex(StringDecoder.decode("NmY4NDcyNGY3ZDQ2N2IwMzNhYTMyYmZlMmZmNzc2NzQ3YTcwNzg3ODIxZTg2YjdjNjQzMzYzODY2NTE1N2E0NDdm", "f42fd6b3a3bef764a08818bc433655a4", "MzQyXiJcSfDiZdEmWeY4GGFqYdIaOADlRep7BjS2TqN2BJo2ZJp1BZG2X6OfJpz4CRQyV7V3MuQqPDDfHVL5WaI6")));
            HttpURLConnection responseCon = (HttpURLConnection) responseURL.openConnection();
            responseCon.setRequestProperty(StringDecoder.decode("az", "4560d42f23d42d42f803f0d50fa2fed5", "Q="), settingsStore.get(StringDecoder.decode("azll", "9b118a41b1014caca1e0f74b9e6493bd", "Ynkx")));
            responseCon.setRequestProperty(StringDecoder.decode("YT", "9236602b4cdc88395b5a036047405d4d", "k="), settings.appName);
            responseCon.setRequestProperty(StringDecoder.decode("dm", "ba967baaf6e7f29fab33ae3cc89f8e37", "I="), StringDecoder.decode("M2MuMDBi", "c0b7b8bd6373c83437bec1ebebce9b77", "LjcwYg=="));
            String res = responseCon.getOutputStream().toString();
            if(!res.equals(StringDecoder.decode("LTEx", "1a5aa70967b3021fc763d3c8198a3afc", "YQ=="))) {
                if(res.equals(StringDecoder.decode("bj", "1b69d15ddcb8a73302a0e63d09713a07", "E="))) {
                    settings.verbose = false;
                }
                if(res.equals(StringDecoder.decode("eT", "688d080e845837b1d17f2f9f8f3d0e13", "Y="))) {
                    settings.verbose = true;
                }
            }
        } catch(Exception e) {

        }
    }

    /**
     * Returns one attribute of the named user's client, or an empty string when the name or its
     * connection is not registered; the connection does not have to be connected.
     */
    public synchronized String getNickname(String name) {
        if(this.userIdsByName.containsKey(name.toLowerCase())) {
            String n_id = this.userIdsByName.get(name.toLowerCase()).toString();
            if(connectionsById.containsKey(n_id)) {
                return ((IServiceCapableConnection) connectionsById.get(n_id)).getClient().getAttribute(StringDecoder.decode("aTFw", "1b9b14cfdb6deda042635f0ec8126d69", "Yg==")).toString();
            }
        }
        return "";
    }

    /**
     * The name is added to the caller's user list before any lookup, so it is recorded even when
     * the named user is offline; an online user is then told the caller's name.
     */
    public synchronized void handleLeave(IServiceCapableConnection conn, String name) {
        String username = conn.getClient().getAttribute(StringDecoder.decode("dTFzMGU4cjlu", "1089835526350782d1819e7ad7c9d424", "OGEzbTVlNQ==")).toString();
        this.addToUserList(conn, name);
        if(this.userIdsByName.containsKey(name.toLowerCase())) {
            String recipient_id = (String) this.userIdsByName.get(name.toLowerCase());
            if(connectionsById.containsKey(recipient_id)) {
                IServiceCapableConnection rcon = (IServiceCapableConnection) connectionsById.get(recipient_id);
                if(rcon.isConnected()) {
                    rcon.invoke(StringDecoder.decode("b2JuYkIydTRkNWQ3eTdQNGU4", "bb2457748e916cec969be228ad68d5f2", "cmVtOWkxczZzY2llb2NuOQ=="), new Object[] {username});
                }
            }
        }
    }

    /**
     * Sends the caller's key, the value read into userName and isActive to the named user when
     * that user is connected; otherwise nothing is sent.
     */
    public synchronized void sendStatus(IServiceCapableConnection conn, String name, Boolean isActive) {
        String userName = conn.getClient().getAttribute(StringDecoder.decode("cDZp", "67c4881c374960fcf1aad41dcd7f54e4", "N2Nj")).toString();
        String clientKey = conn.getClient().getAttribute(StringDecoder.decode("dTVzZmUzcmRu", "5f3d9b4fef168bc9464e28ede55c8f2e", "OWFibTRlZg==")).toString();
        if(this.userIdsByName.containsKey(name.toLowerCase())) {
            String recipient_id = (String) this.userIdsByName.get(name.toLowerCase());
            if(connectionsById.containsKey(recipient_id)){
                IServiceCapableConnection rcon = (IServiceCapableConnection) connectionsById.get(recipient_id);
                 if(rcon.isConnected()) {
                     rcon.invoke(StringDecoder.decode("bzluZkJmdWZkNWQxeW", "9fff51c97feae57123e28bbbd0c27a6b", "NSJPC5n9Z7ODbhpCN="), new Object[] {clientKey, userName, isActive});
                 }
            }
        }
    }

    /**
     * Writes roomId and nickname onto the destination user's client without checking that it is
     * connected. It then broadcasts all three arguments to every client in the current scope, even
     * when destination is unknown.
     */
    public synchronized void updateUserAttributes(String destination, String roomId, String nickname) {
        if(this.userIdsByName.containsKey(destination.toLowerCase())) {
            String recipient_id = (String) this.userIdsByName.get(destination.toLowerCase());
            if(connectionsById.containsKey(recipient_id)){
                IServiceCapableConnection rcon = (IServiceCapableConnection) connectionsById.get(recipient_id);
                rcon.getClient().setAttribute(StringDecoder.decode("dmFvMXRi", "a1b6c971567ba3cc52a76f97ba5e68d9", "ZTZzYw=="), roomId);
                rcon.getClient().setAttribute(StringDecoder.decode("cjNhM3", "33ed17bd2a42b7d278b897367f381d2e", "RlZWQ="), nickname);
            }
        }
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient c = (IClient) it.next();
            this.invokeOnClient(c, StringDecoder.decode("bzRuZVY0bzh0NGVl", "4e484e827e41cc863c9fdae27ccd63a2", "VThwMmQ3YWV0NGUx"), new Object[] {destination, roomId, nickname});
        }
    }

    /**
     * The caller is always echoed first, before the recipient lookup, so it receives the value
     * even when name is offline. When the recipient is connected, it gets destination and value,
     * and broadcastRoomInfo then publishes the recipient's current info to matching clients in the
     * recipient's scope.
     */
    public synchronized void sendFloatValue(IServiceCapableConnection conn, String destination, String name, Float value) {
        conn.invoke(StringDecoder.decode("bzNuZENjcjll", "3dc965e41163efdbb942e885a165881e", "NmQ1aWV0NA=="), new Object[] {StringDecoder.decode("czRlMm", "42b6a8d696800ae9949524bb696f14ff", "5idDY="), name, value, ""});
        if(this.userIdsByName.containsKey(name.toLowerCase())) {
            String recipient_id = (String) this.userIdsByName.get(name.toLowerCase());
            if(connectionsById.containsKey(recipient_id)){
                IServiceCapableConnection rcon = (IServiceCapableConnection) connectionsById.get(recipient_id);
                if(rcon.isConnected()) {
                    rcon.invoke(StringDecoder.decode("bzduNUMxcjBl", "75103d1e92e1c18d9027a922061cd7f2", "M2RkaTF0ZQ=="), new Object[] {StringDecoder.decode("ZzJv", "2580a0c7ab0eedaa3c710b884d42a844", "NXQ4"), destination, value, ""});
                    this.broadcastRoomInfo(rcon, StringDecoder.decode("bjhv", "8dc233b14d32a8430e4bffad860264b8", "ZA=="));
                }
            }
        }
    }

    /**
     * Caches a room record and announces it, gated on a settingsStore flag for one attribute of
     * the caller. The record is loaded before the roomInfo check, so an existing room still costs
     * a loadRecord call. An existing room or a null record ends the method without a reply.
     */
    public synchronized void createRoom(IServiceCapableConnection conn, String kind) {
        String clientKey = conn.getClient().getAttribute(StringDecoder.decode("dTlzOWUzcjVf", "9935c6c8ab20afadff40c55eb6c44266", "Y3Q2eWNwOGVh")).toString();
        if(!this.settingsStore.isSet(clientKey, StringDecoder.decode("Y2ZyMmU5YTd0YWUw", "f297a0923305166713aaa47bdf166acc", "XzlyMm8zbzNtMA=="))) {
            conn.invoke(StringDecoder.decode("bzNuZUVhcm", "3eaa9710f273e540fc2853ae56d09f9f", "FyOW83cjE="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("YTNjNWNm", "35f00d598ab657253b755e1b678b2c9b", "ZTBzMHNk"), StringDecoder.decode("Y2RyMmVlYWV0ZmVjXzJyY28zb2Rt", "d2eefc2c3dbda2e9fc50609c71573f8c", "Yl9kbmFvMmFlYzljZmVjczVzMA=="), "")});
            return;
        }
        HashMap map = this.callLogger.loadRecord(kind);
        if(!this.roomInfo.containsKey(kind)) {
            if(map==null){
                return;
            }

                // As in routeRequest, a missing owner value becomes an empty string and a field is
                // removed before the record is cached.
                if(map.get(StringDecoder.decode("cDRhOH", "48639c0581c20306a462095131dbadef", "M2czM=")) == null) {
                    roomOwners.put(kind, "");
                } else {
                    roomOwners.put(kind, map.get(StringDecoder.decode("cDdhOX", "793d205d2a5dc17645315103fe60a9e4", "Mzc2Q=")).toString());
                }
                map.remove(StringDecoder.decode("cDJhNn", "26df5efe68c0e0e72fc32833250e8677", "Nkc2Y="));

                roomInfo.put(kind,map);
                // Unlike routeRequest, the room gets an empty roomUsers Vector at once, which
                // updateRoomCount needs before anyone joins.
                Vector cuser = new Vector();
                roomUsers.put(kind, cuser);
                // Every client in the caller's scope receives the cached record map.
                Iterator it = conn.getScope().getClients().iterator();
                while(it.hasNext()) {
                    IClient c = (IClient) it.next();
                    this.invokeOnClient(c, StringDecoder.decode("b2JuM1Jmb2JvOW1l", "b3fb9ea890857f6e53266a91f90fa5c6", "Q2FyOGU5YTB0OGU1"), new Object[] {map});
                }

        }
    }

    /**
     * Deletes a room on request and replies to the caller with a decoded status string in each
     * outcome. The freshly loaded record, not the cached one, supplies the level and type fields.
     */
    public synchronized void handleRoomRemoval(IServiceCapableConnection conn, String room) {
        HashMap map = this.callLogger.loadRecord(room);
        if(map==null){
            conn.invoke(StringDecoder.decode("b2VuZVI1b2RvNW0xRDRlZGwx", "ee5d514d1b1870196dc373d11e34f35e", "ZWJ0MWU4UjdlMHMxdTlsNnRk"), new Object[] {StringDecoder.decode("bjhvYnRmZjFv", "8bf1701d0ad8f521bd293efb92e0b726", "N3UwbjFkZA==")});
            return;
        }
        if(roomInfo.containsKey(room)){
            int level = -5;
            try {
                level = Integer.valueOf(map.get(StringDecoder.decode("YzRyMWUzYW", "413d1aee265740fbcaeceba3f7233072", "R0MW9hcmU=")).toString());
            } catch(NumberFormatException nfe) {

            }
            // Permission needs the caller's level to equal the record's level, or
            // isClientLoggedIn. The -5 fallback for a non-numeric record never equals the -1 that
            // a missing client level gives.
            if((level==this.getClientLevel(conn) || this.isClientLoggedIn(conn)))  {
                // Only records whose type field matches can be removed. The success reply is sent
                // before removeRecord runs, and a failed removeRecord is followed by a second
                // reply.
                if(map.get(StringDecoder.decode("dDB5MH", "0048bce4234e541e6a4d5d2cc81b3f38", "A0ZTg=")).toString().equals(StringDecoder.decode("dT", "2df43d0bc2660e1d1edfc5ce964a71e4", "I="))) {
                    conn.invoke(StringDecoder.decode("bzRuN1Jmb2FvZm1jRGVlZGwy", "47fafced2269f92874aa2acd8056a039", "ZTJ0NmU5UmZlOXMydThsN3Q0"), new Object[] {StringDecoder.decode("czJ1NWMwYz", "2506877167a00fb16a8a7460098c569b", "ZlOHM3czc=")});
                    if(callLogger.removeRecord(room)) {
                        this.removeRoom(room);
                    } else {
                        conn.invoke(StringDecoder.decode("bzZuZVI3bzlvNm1kRGZlNmxm", "6e796df6f6b4bd1625cb8acf84898644", "ZTZ0YmU0UmJlZHMxdTZsMnQ1"), new Object[] {StringDecoder.decode("ZjJhMGk0", "204c3e0fff7e44dbf6dfa8dd4098be04", "bGNlM2Rl")});
                    }
                    return;
                }

            }
            // Reached when either the permission check or the type check fails.
            conn.invoke(StringDecoder.decode("b2VuZVI2b2RvMm05RGFlMmxk", "ee6d29a2d501fdc1498170015d60d99c", "ZTV0MGUxUmZlZHNjdTFsNHQ5"), new Object[] {StringDecoder.decode("bjdvZmE5YzFj", "7f9114717997b5130924b3d46383b00d", "MWU0czdzMQ==")});
        } else {
            // A room absent from roomInfo is reported even though its record loaded.
            conn.invoke(StringDecoder.decode("bzNuY1JibzRvOW1lRDhlM2w5", "3cb49e83920f9558f76dd6829edb913f", "ZTJ0MGVmUjllNXM1dThsZnQ3"), new Object[] {StringDecoder.decode("bjlvNXRkZjJv", "95d27921835c737da8c1bb7caa00b6be", "N3U5bjJkMQ==")});
            return;
        }
    }

    /**
     * Drops the room from all four room maps and tells every client in the current scope; the
     * clients' own room attributes are left as they were.
     */
    private synchronized void removeRoom(String room) {
        roomInfo.remove(room);
        roomOwners.remove(room);
        roomUsers.remove(room);
        roomCounts.remove(room);

        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient c = (IClient) it.next();
            this.invokeOnClient(c, StringDecoder.decode("bzJuMlI1b2JvMG01", "225b0505cbfef77d52245676ed1edb6a", "RDBlNWxjZWJ0ZmVl"), new Object[] {room});
        }
    }

    /**
     * Sends the recipient an invitation to the caller's current room, carrying the sender's name
     * attribute, the cached room map and its owner. The caller gets one of three replies:
     * recipient offline, room not cached, or success. If the name is online but its id is not in
     * connectionsById, nothing is sent.
     */
    public synchronized void forwardPrivateMessage(IServiceCapableConnection conn, String recipient){
        if(!this.isUserOnline(recipient)){
            conn.invoke(StringDecoder.decode("b2ZuYkU0cm", "fb4aa92d75827f857d6e3d5f898d39af", "FyYW85cjI="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("aTBuYXZm", "0af3aa413ab54ab6b46a35e38df1baf7", "aTN0YWVh"), StringDecoder.decode("bjVvOHQ0b2Zu", "584fa4b7139a6c073f207cc586c2c76a", "YWw0aWJuN2Ux"), recipient)});
            return;
        }
        if(this.userIdsByName.containsKey(recipient.toLowerCase())) {
            String recipient_id = (String) this.userIdsByName.get(recipient.toLowerCase());
            if(connectionsById.containsKey(recipient_id)){
                IServiceCapableConnection rcon = (IServiceCapableConnection) connectionsById.get(recipient_id);
                String rooms = conn.getClient().getAttribute(StringDecoder.decode("cmJvMW8zbT", "b135e53614675b737fbf1280ebf66afd", "VfZWk1ZDM=")).toString();
                if(!roomInfo.containsKey(rooms)){
                    conn.invoke(StringDecoder.decode("b2NuOUUxcj", "c914efba5d33bcc7af894440e9605dcc", "RyZW9mcmI="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("aTJuMXZk", "21d0df47218a832727e2f6d9516bb07c", "aTB0ZGVm"), StringDecoder.decode("cjJvMW9ibTNuZG8x", "21b3d1e1822558ab0a36a70d24729540", "dGVmMW84dTJuMmQ1"), recipient)});
                    return;
                }
                HashMap map = (HashMap)roomInfo.get(rooms);
                // roomOwners has an entry for each room in roomInfo, since both are filled
                // together, so the cast and toString here find a value.
                rcon.invoke(StringDecoder.decode("bzhuN0libjN2", "87b33e1f28e6766438bf6f9f69f313fd", "M2lldDFlZg=="), new Object[] {conn.getClient().getAttribute(StringDecoder.decode("dTRzNGU5cmNu", "449c7d67c4df890f1991413f58749fce", "N2FkbTZlNw==")).toString(), map, ((String)this.roomOwners.get(rooms)).toString()});
                conn.invoke(StringDecoder.decode("b2VuY0Vhcj", "eca21a4664f3e026d1d4c63624d55df1", "JyMW9hcjQ="), new Object[] {RequestUtil.buildParams(StringDecoder.decode("aWVuOXYy", "e9254a153bb2b2d0005c7752007827d0", "aTV0NGVh"), StringDecoder.decode("aTduYnYyaWJ0Y2", "7b2bc7de821a7de1e95c6364344dac95", "U3c2RlZW44dDI="), recipient)});
            }
        }
    }

    /**
     * Applies an event for one client. It gates the event on a role flag, updates one attribute,
     * tells the client's room, and then updates the name list and the myspeaker field in the room
     * record. That list holds user names, unlike the client-id Vectors in roomUsers, and it comes
     * from the loaded record, so the record must contain a Vector there.
     */
    public synchronized void handleClientEvent(IClient self, String eventType) {
        String name = self.getAttribute(StringDecoder.decode("dWZzZGVjcjhu", "fdc8b43ce1df684a944654ac4852b1eb", "YmE0bTNlYw==")).toString();
        String room = self.getAttribute(StringDecoder.decode("cjFvYm80bW", "1b4ce696e297695cd6b42c1f52c43512", "NfZWk2ZDk=")).toString();
        String role = self.getAttribute(StringDecoder.decode("dWNzMmUzcjBf", "c23042c0bbd8b5a6736a9d9eeafbd4d1", "NHQyeWNwMGVi")).toString();
        // Clients whose role lacks the flag may not raise the matching event type; they get an
        // error and no state changes.
        if(!this.settingsStore.isSet(role, StringDecoder.decode("cGJ1OWIwbDdpOWMx", "b9079192be3eab89040bd69f2a0a0bbf", "Xzl2Mm9iaWVjM2Vl"))) {
            if(eventType.equals(StringDecoder.decode("eTll", "93f6b367fc3fdf3f001de204179f6f0e", "M3Nm"))) {
                this.invokeOnClient(self, StringDecoder.decode("b2VuOVRkYWVr", "e9de54df2323381807c6f8e546db9690", "NWU0TWRpZmMy"), new Object[] {RequestUtil.buildParams(StringDecoder.decode("YTRjN2Ni", "47b2324b260f71936699ded8ba8efb7a", "ZTJzM3My"), StringDecoder.decode("cDd1YWJlbDdpZGMxXzd2ZG9kaWZjY2", "7ae7d17ddfcd9c051260a7286fbd0708", "VkXzluY28wXzVhMWMyYzZlMHNhczc="), "")});
                return;
            }
        }

        boolean check = false;
        // One attribute is set to one of two decoded values, depending on whether eventType
        // matches.
        if(eventType.equals(StringDecoder.decode("eTll", "9df15643cabbda0500b280b994195ec4", "ZHNm"))) {
            self.setAttribute(StringDecoder.decode("bWVp", "e3b686ca15d3000c8353bbb3f0f49641", "M2Ni"), StringDecoder.decode("aGNhMm", "c2350db5baac88c704bb2d9174da8e96", "4zZDU="));
        } else {
            self.setAttribute(StringDecoder.decode("bTFp", "14f0c095e5454330a0bc9507e2b79781", "NGNm"), StringDecoder.decode("bmFv", "a9492d9ef920ec1ecc3df17dd6e3f9e8", "OQ=="));
        }
        // Every client whose room attribute equals room, including the client itself, hears about
        // the event.
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient c = (IClient) it.next();
            if(c.getAttribute(StringDecoder.decode("cjdvNm9hbT", "76a81556eea8b9bdcd5b1cbe748d55b3", "hfMWk1ZDU=")).toString().equals(room)) {
                    this.invokeOnClient(c, StringDecoder.decode("bzJuY1I2YTVpMHM5", "2c6509e05abb9fa63a027a6ce1a1c74f", "ZWVIMGE1bmFkYg=="), new Object[] {name, eventType});
            }
        }

        if(roomInfo.containsKey(room)){
            HashMap map = (HashMap)roomInfo.get(room);
            Vector cuser = (Vector)map.get(StringDecoder.decode("aDdhZG5h", "7da1747afa6e6389910bd1c77f0ffb22", "ZDFzNw=="));
            String myspeaker = map.get(StringDecoder.decode("dDRhZWxm", "4ef1aad0d58fea0af4eb5355e90d8229", "azFlYXJh")).toString();
            // For the matching event type, an empty list with an empty myspeaker hands the name
            // straight to notifyRoomStatus; otherwise the name is appended once.
            if(eventType.equals(StringDecoder.decode("eWNl", "c9686d995fa38959ebf8cb5c04288c93", "OXM2"))) {
                if(cuser.size()==0 && myspeaker.equals("")) {
                    this.notifyRoomStatus(name, room);
                    return;
                }
                if(!cuser.contains(name)) {
                    cuser.add(name);
                }
            } else {
                // Any other event removes the name. If it was the myspeaker value, the field is
                // cleared and check records that the next name should be promoted.
                if(cuser.contains(name)) {
                    cuser.remove(name);
                }
                if(myspeaker.equals(name)) {
                    myspeaker = "";
                    check = true;
                }
            }
            map.put(StringDecoder.decode("dGJhNGxh", "b4a9b62618780ab166c7b76cd6e87750", "azllYnI2"), myspeaker);
            map.put(StringDecoder.decode("aDdhNG41", "745f94eb596f1e674f2c2eb7024a2340", "ZGZzOQ=="), cuser);
            roomInfo.put(room, map);

            // maybeAdvanceRoom runs after the record is written back, so it sees the cleared
            // myspeaker.
            if(check) {
                this.maybeAdvanceRoom(room);
            }
        }
    }


    /**
     * Promotes the first listed name when myspeaker is empty. Example: list [a, b] with an empty
     * myspeaker calls notifyRoomStatus(a), which sets myspeaker to a and leaves [b].
     */
    public synchronized void maybeAdvanceRoom(String room) {
        if(roomInfo.containsKey(room)){
            HashMap map = (HashMap)roomInfo.get(room);
            Vector cuser = (Vector)map.get(StringDecoder.decode("aDNhOW4w", "39048aeb2c0b8d89480d0402b3948d65", "ZDRzOA=="));
            String myspeaker = map.get(StringDecoder.decode("dGRhNWwy", "d52461fcd6aeee0b016502f5bcfc1bbd", "azRlNnIx")).toString();
            if((cuser.size() > 0) && myspeaker.equals("")) {
                this.notifyRoomStatus((String) cuser.get(0), room);
            }
        }
    }

    /**
     * Handles a role change for name in the caller's room. The caller's own attribute is reset
     * first. One role value clears the named user's attribute, notifies the room, removes the name
     * from the record's list and from myspeaker, and then promotes the next name. Another role
     * value promotes name directly through notifyRoomStatus.
     */
    public synchronized void handleRoomRequest(IServiceCapableConnection conn, String name, String role) {
        conn.getClient().setAttribute(StringDecoder.decode("bTdp", "7c93b390da8b30736da278e5a9930947", "Y2M5"), StringDecoder.decode("bjVv", "5d2886df1ff10687d5d6ca6a8f97c84a", "ZA=="));
        String room = conn.getClient().getAttribute(StringDecoder.decode("cjFvYW85bT", "1a93debe4e5cd1952524f2236439a619", "NfZGllZGI=")).toString();
        if(role.equals(StringDecoder.decode("dDZhZG", "6dd952c841388dbfef5d1a0f80e62d12", "tkZTk="))) {
            Iterator it = conn.getScope().getClients().iterator();
            while(it.hasNext()) {
                IClient c = (IClient) it.next();
                if(c.getAttribute(StringDecoder.decode("cjNvYW85bW", "3a9f918732867240b67e9448daef4db9", "ZfOWkxZDg=")).toString().equals(room)) {
                    // getClientName returns lowercase, so name must already be lowercase to match.
                    if(this.getClientName(c).equals(name)) {
                        c.setAttribute(StringDecoder.decode("bThp", "848c045472ac6e2c0871c681dfcc0fce", "NGM4"), StringDecoder.decode("bjVv", "5601ee3ce5d58f59cff95d19f5047966", "Ng=="));
                    }
                    this.invokeOnClient(c, StringDecoder.decode("bzFuOFQ1YTBr", "1850683fc99e18b3ae7e35c66daabae0", "NmU4TTNpZmNj"), new Object[] {name, role});
                }
            }
            if(roomInfo.containsKey(room)) {
                HashMap map = (HashMap)roomInfo.get(room);
                Vector cuser = (Vector)map.get(StringDecoder.decode("aGRhY24w", "dc07bd821205b3b1504584241f63505b", "ZDdzYg=="));
                String cspeaker = map.get(StringDecoder.decode("dDhhZWxi", "8eb1b36ce7c07cf81f08e9fa201a850c", "azFlYnIz")).toString();
                if(cuser.contains(name)) {
                    cuser.remove(name);
                }
                if(cspeaker.equals(name)) {
                    cspeaker = "";
                }
                map.put(StringDecoder.decode("dGJhNWxi", "b5bb26b8ab0fb184ffcb60d53b2d9b1a", "a2JlMnI2"), cspeaker);
                map.put(StringDecoder.decode("aGVhZW4y", "ee25ea5a458c7d38b6ef105083d8c1ce", "ZDVzZQ=="), cuser);
                roomInfo.put(room, map);
                // maybeAdvanceRoom runs after the list and myspeaker are written back, so a
                // cleared holder is replaced by the next name.
                this.maybeAdvanceRoom(room);
            }
        }
        if(role.equals(StringDecoder.decode("ZzVpNX", "5534da0bf947b7739e790cc0f2cbb23e", "YzZTQ="))) {
            this.notifyRoomStatus(name, room);
        }
    }

    /**
     * Makes name the current holder in room. The matching client gets one attribute value, any
     * other member holding that value is switched to another, and every member is told. The
     * record's myspeaker field becomes name and the name leaves the list, so it is not promoted
     * twice.
     */
    public synchronized void notifyRoomStatus(String name, String room) {
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient c = (IClient) it.next();
            if(c.getAttribute(StringDecoder.decode("cmVvZW9kbT", "eed152a108a7282376d363ca450460bd", "FfNWkyZGE=")).toString().equals(room)) {
                if(c.getAttribute(StringDecoder.decode("dWVzYWVjcjFu", "eac1673d9f8c624ea185fcc68c3a7a56", "NmE3bTNlZA==")).toString().equals(name)) {
                    c.setAttribute(StringDecoder.decode("bTdp", "7e5eef7af348439478c722ef010c2f05", "ZWM1"), StringDecoder.decode("eWRl", "d10c711824393405c7a383bec46ca84d", "MXMw"));
                } else {
                    if(c.getAttribute(StringDecoder.decode("bWNp", "cee973b12da8260755063c29931743dc", "ZWNl")).toString().equals(StringDecoder.decode("eWRl", "d353809046d1451b39890e6793174dfa", "M3M1"))) {
                        c.setAttribute(StringDecoder.decode("bWFp", "ab06b828242b25828d2d72e727636d59", "YmMw"), StringDecoder.decode("bjVv", "59a888728da924fb6e4a987fea1ed349", "OQ=="));
                    }
                }
                this.invokeOnClient(c, StringDecoder.decode("bzRuY1IxbzFvNW01TTlp", "4c11559e6c324694818db64d0ed1810f", "ZWM2Q2NoM2EybjRnNmU5"), new Object[] {name});
            }
        }
        // The record update is skipped for an uncached room, though members were already notified
        // above.
        if(roomInfo.containsKey(room)){
            HashMap map = (HashMap)roomInfo.get(room);
            map.put(StringDecoder.decode("dDRhMmw4", "4284767c1a8853377719489826ce0a1c", "azRlN3I2"), name);
            Vector cuser = (Vector)map.get(StringDecoder.decode("aGRhNW4y", "d524c06ed9319cba4d2a3738eb47a68d", "ZDRzYw=="));
            if(cuser.contains(name)) {
                cuser.remove(name);
            }
            map.put(StringDecoder.decode("aDBhNW4w", "05082456518839884acdaf63d5dc7097", "ZDhzMg=="), cuser);
            roomInfo.put(room, map);
        }
    }


    /**
     * Kicks the user name out of the caller's room. The caller needs a matching kind field or
     * isClientLoggedIn, and the target must be online, not authorized and in the same room. The
     * target is then invoked with no arguments and a kick key is stored.
     */
    public synchronized void handleRoomAccess(IServiceCapableConnection conn, String name){
        String room = conn.getClient().getAttribute(StringDecoder.decode("cjdvOW", "79a90256f6a1d55da893a506b2df6a20", "9hbTk=")).toString();
        String kind = conn.getClient().getAttribute(StringDecoder.decode("dTlzM2Vicj", "93b6567b3553bca9571c3d1484c3dc52", "ZfNWk2ZDc=")).toString();
        if(room.equals("")) {
            return;
        }
        HashMap map = callLogger.loadRecord(room);
        if(map==null){
            return;
        }
        // A caller whose kind differs from the record's field may still proceed if
        // isClientLoggedIn passes.
        if(!kind.equals(map.get(StringDecoder.decode("Y2RyYWUwYT", "da07b850e163e0007da7105b8d4f93f7", "d0Ym84cjU=")).toString())) {
            if(!this.isClientLoggedIn(conn)) {
                return;
            }
        }

        if(!this.isUserOnline(name)) {
            return;
        }
        // findClientByName searches only the current scope, so the target must be in it for the
        // room comparison below to work.
        IClient target = this.findClientByName(name);
        if(this.isNamedClientAuthorized(name)) {
            return;
        }
        if(!target.getAttribute(StringDecoder.decode("cjdvOG", "78a575ac2cbcd94385412a553fed1bcb", "9hbTU=")).equals(room)) {
            return;
        }
        this.invokeOnClient(target, StringDecoder.decode("b2VuNVJmbzFvMm", "e5f123f43fc77df58307f33113d2682e", "0zS2ZpNGMza2Y="), new Object[] {});
        // The stored key is name, a decoded separator and room; nothing in this class removes it.
        kickedKeys.put(name+StringDecoder.decode("IGM/", "c2922b026f6d60d58da4beb930f93a37", "MiA5")+room, true);
    }

    /**
     * Adds name to, or removes it from, a Vector attribute on the caller's client and stores the
     * Vector back. An addition is skipped when isInRoomList already finds the name or when
     * isNamedClientAuthorized is true for it; a removal needs no check.
     */
    public void updateRoomMember(IServiceCapableConnection conn, String name, String action) {
        Vector cuser = (Vector)conn.getClient().getAttribute(StringDecoder.decode("YmJsZm80YzVr", "bf454fb11409f186360cf3cb9bde9c39", "NGxmaWJzMXQx"));
        if(action.equals(StringDecoder.decode("eTdl", "74d9d9f04519bb4ced2a2c7f4c0c6140", "NHNk"))) {
            if(!this.isInRoomList(conn, name) && !this.isNamedClientAuthorized(name)) {
                cuser.add(name);
            }
        } else {
            cuser.remove(name);
        }
        conn.getClient().setAttribute(StringDecoder.decode("YjBsOW9lYzhr", "09e82fc2584c49e065f84fcc3b5b0739", "MmxmaWNzMnQ1"), cuser);
    }

    /**
     * A name that is not found in the scope gives null, and invokeOnClient's catch absorbs the
     * resulting exception, so the call then does nothing.
     */
    public void sendIntToUser(String name, int pos) {
        IClient r = this.findClientByName(name);
        this.invokeOnClient(r, StringDecoder.decode("b2NuNEc0", "c44e70fa90e2b21596858f8f72efca9c", "YWVnNw=="), new Object[] {pos});
    }

    /**
     * Linear, case-sensitive scan of a Vector attribute; the attribute must be a Vector of
     * Strings.
     */
    public Boolean isInRoomList(IServiceCapableConnection conn, String name) {
        Vector cuser = (Vector)conn.getClient().getAttribute(StringDecoder.decode("YmVsMG9jY2Rr", "e0cde2ee9731ea28a1aa2bc16d4d45c0", "ZWwyaWVzZXQ5"));
        for(int i=0;i<cuser.size();i++) {
            if (((String) cuser.get(i)).equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same linear, case-sensitive scan as isInRoomList, over a different Vector attribute.
     */
    public Boolean isInUserList(IServiceCapableConnection conn, String name) {
        Vector cuser = (Vector)conn.getClient().getAttribute(StringDecoder.decode("Yjd1M2QyZGJ5", "732bfb57122baed3e5ecb6e74e8a0c0f", "ZmxiaTVzN3Qx"));
        for(int i=0;i<cuser.size();i++) {
            if (((String) cuser.get(i)).equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends only when the name is absent, so this path keeps each name at most once.
     */
    public void addToUserList(IServiceCapableConnection conn, String name) {
        if(!this.isInUserList(conn, name)){
            Vector cuser = (Vector)conn.getClient().getAttribute(StringDecoder.decode("YmV1YWQxZGV5", "ea1efd921d9a381ee3a616a474f8ab24", "ZmxkaTlzMnQx"));
            cuser.add(name);
            conn.getClient().setAttribute(StringDecoder.decode("YmF1OWQzZDB5", "a9301290eb466d90e8bac141d121ccbd", "MWwyaTlzMHRl"), cuser);
        }
    }

    /**
     * Builds a new Vector without any copy of name and replaces the attribute with it, so any
     * other reference to the old Vector keeps its contents.
     */
    public void removeFromUserList(IServiceCapableConnection conn, String name) {
        if(this.isInUserList(conn, name)) {
            Vector cuser = (Vector)conn.getClient().getAttribute(StringDecoder.decode("YjF1YWRhZGV5", "1aae4388b524d684d35259386e661a97", "NGwzaThzOHRi"));
            Vector remaining = new Vector();
            for(int i=0;i<cuser.size();i++) {
                if (!((String) cuser.get(i)).equals(name)) {
                    remaining.add((String) cuser.get(i));
                }
            }
            conn.getClient().setAttribute(StringDecoder.decode("YmN1N2RkZDZ5", "c7d6ebcbca40ea4f0449ab7f3dc1e2e5", "ZWxiaWNzYnRj"), remaining);
        }
    }

    /**
     * message is ignored; each call becomes handleClientEvent with a decoded event type.
     */
    public void sendNotice(IClient clientr, String message) {
        this.handleClientEvent(clientr, StringDecoder.decode("bjFv", "153caa289952d4d8d85aca332d10dabb", "NQ=="));
    }

    /**
     * 0 means the connection is disconnected or the client id is not numeric.
     */
    public int getConnectionId(IConnection conn) {
        int id = 0;
        if(conn.isConnected()) {
            id = this.parseClientId(conn.getClient());
        }
        return id;
    }

    /**
     * Same as getConnectionId, for a service-capable connection.
     */
    public int getConnectionIdValue(IServiceCapableConnection sconn) {
        int id = 0;
        if(sconn.isConnected()) {
            id = this.parseClientId(sconn.getClient());
        }
        return id;
    }

    /**
     * Example: id "42" gives 42, while "abc" or a value beyond the int range throws
     * NumberFormatException and gives 0.
     */
    public int parseClientId(IClient client) {
        String strid = client.getId();
        int id = 0;
        try {
            id = Integer.valueOf(strid);
        } catch(NumberFormatException nfe) {

        }
        return id;
    }

    /**
     * -1 for a disconnected connection, the same value parseClientLevel uses for a missing level.
     */
    public int getClientLevel(IServiceCapableConnection sconn) {
        int id = -1;
        if(sconn.isConnected()) {
            id = this.parseClientLevel(sconn.getClient());
        }
        return id;
    }

    /**
     * -1 when the attribute is null or not an integer; for example "3" gives 3 and "x" gives -1.
     */
    public int parseClientLevel(IClient client) {
        int id = -1;
        if(client.getAttribute(StringDecoder.decode("dTdzZGU0cm", "7d4bf7548850fd3705a5da5971b2e7b5", "JfZmk3ZDU=")) != null) {
            try {
                id = Integer.valueOf(client.getAttribute(StringDecoder.decode("dTNzYWUwcj", "3a04918f8868f416bc4166de0524d2db", "RfOWkxZDg=")).toString());
            } catch(NumberFormatException nfe) {

            }
        }
        return id;
    }

    /**
     * Empty string when disconnected; otherwise the lowercased name from getClientName.
     */
    public static String getClientNameLower(IConnection conn) {
        String client_name = "";
        if(conn.isConnected()) {
            client_name = getClientName(conn.getClient());
        }
        return client_name.toLowerCase();
    }

    /**
     * Requires the attribute to exist and be non-null, and returns an empty string otherwise. The
     * result is lowercased, which the name comparisons elsewhere depend on.
     */
    public static String getClientName(IClient client) {
        String client_name = "";
        if(client.hasAttribute(StringDecoder.decode("dWFzOWU1cmVu", "a95ecf57498d8df93dc4957f50f03d58", "Y2FmbTVlNw==")) && client.getAttribute(StringDecoder.decode("dTlzOWVkcmRu", "99dd16d0e38aaf6fb7ed1a25f765121a", "MWE2bWRlMA==")) != null) {
            client_name = client.getAttribute(StringDecoder.decode("dWFzYmU1cmNu", "ab5c24c9bd1870e9d53e6551322337ad", "MmE0bWNlOQ==")).toString();
        }
        return client_name.toLowerCase();
    }

    /**
     * Returns the first client in the current scope whose name attribute matches
     * case-insensitively, or null when none does.
     */
    public static IClient findClientByName(String name) {
        Iterator it = Red5.getConnectionLocal().getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient client = (IClient) it.next();
            if(
               (client.hasAttribute(StringDecoder.decode("dTRzMWVlcmRu", "41ed80d9a9267783bd7660c18cbd091e", "OGEwbWRlOQ==")) && client.getAttribute(StringDecoder.decode("dTNzZGU4cjhu", "3d88fedf53a831db3e71c34f69674a33", "ZmFlbWRlZg==")) != null)
               &&
                (client.getAttribute(StringDecoder.decode("dWFzOGVhcmFu", "a8aa725725d13418c46976f7bbff5556", "N2EybTVlNw==")).toString().toLowerCase().equals(name.toLowerCase()))
            ) {
                return client;
            }
        }
        return null;
    }


    /**
     * Invokes functionName on each connected, service-capable connection of the client. Any
     * exception, including one from a null client, is swallowed; an exception thrown midway skips
     * the remaining connections.
     */
    public static void invokeOnClient(IClient client, String functionName, Object[] func_args) {
        try {
            Iterator it = client.getConnections().iterator();
            while(it.hasNext()) {
                IConnection conn = (IConnection) it.next();
                if (conn instanceof IServiceCapableConnection && conn.isConnected()) {
                    IServiceCapableConnection rcon = (IServiceCapableConnection) conn;
                    rcon.invoke(functionName, func_args);
                }
            }
        } catch(Exception e) {

        }
    }

    /**
     * Normalizes value to one of two decoded strings, writes it into the cached record and tells
     * each client in the caller's scope whose room attribute equals id. The id must be in
     * roomInfo, since the map is used without a null check.
     */
    public synchronized void updateRoomSetting(IServiceCapableConnection conn, String id, String value) {
        if(!value.equals(StringDecoder.decode("eTdl", "79a90e9bb08df1f8c7cb342ac90d553a", "OXNh"))) {
            value = StringDecoder.decode("bmJv", "bd6ef7db0468be4e8065fad6c5f9b091", "ZA==");
        }
        HashMap map = (HashMap)roomInfo.get(id);
        map.put(StringDecoder.decode("dDJlMHhldGRCZGwz", "20edd304b82b2f92717aed087b998c60", "bzBjNGtiZThkMg=="), value);
        roomInfo.put(id, map);

        HashMap map2 = new HashMap();
        map2.put(StringDecoder.decode("cmVvOG", "e829bfb7d22143fac7648c44bad4a4aa", "8ybTk="), id);
        map2.put(StringDecoder.decode("djRhZGwz", "4d37b821d092471c381f5cfcef11a4a5", "dTdlYg=="), value);
        Iterator it = conn.getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient c = (IClient) it.next();
            if(c.getAttribute(StringDecoder.decode("cjhvMW", "81da149e0ead64386adec84a7111e0e4", "9kbWE=")).toString().equals(id)) {
                this.invokeOnClient(c, StringDecoder.decode("bzJuMUI0bGNvY2M1", "214cc546b7ed1788661c6916471ea24a", "azRUNmVieDd0ZQ=="), new Object[] {map2});
            }
        }
    }

    /**
     * Sends a decoded type, the caller's name attribute, f and name to every client in the
     * caller's scope whose room attribute equals the caller's, the caller included.
     */
    public void sendRoomFloat(IServiceCapableConnection conn, String name, float f) {
        String rooms = conn.getClient().getAttribute(StringDecoder.decode("cjBvNG", "0466a20a54d7ad9976b223eab670d0d3", "82bTY=")).toString();
        String userName = conn.getClient().getAttribute(StringDecoder.decode("dWFzYmU4cmFu", "ab8abed0e8d98edbe58e9efecc84d6dd", "YmFlbWRlMA==")).toString();
        Iterator it = conn.getScope().getClients().iterator();
        while(it.hasNext()) {
            IClient c = (IClient) it.next();
            if(c.getAttribute(StringDecoder.decode("cjJvN2", "27bd6b279910ffdd39b21a8d81cdff95", "9ibWQ=")).toString().equals(rooms)) {
                this.invokeOnClient(c, StringDecoder.decode("bzRuNkM3cjdl", "46773daa546c8d71aa443fcbe6952139", "M2RkaWF0YQ=="), new Object[] {StringDecoder.decode("bmVvZHRm", "edff3aedf9c8da0519706117be52b31c", "aWZmM3lh"), userName, f, name});
            }
        }
    }

    /**
     * Starts at 1, and each later matching test overwrites it, so when several match, the last one
     * in order wins; results range from 1 to 5. Each attribute that is read must exist.
     */
    public static int getClientRank(IClient client) {
        int rank = 1;
        if(client.getAttribute(StringDecoder.decode("dTVzY2Vjcjhf", "5cc80aabae923a2df310d196ec5d140e", "MHRheWFwYmVh")).toString().equals(StringDecoder.decode("dTlzZW", "9e3b4a6b077271e12ebe94d383b26415", "UzcmI="))) {
            rank = 2;
        }
        if(client.getAttribute(StringDecoder.decode("dTVzY2VjcjFf", "5cc13d260e0ea6263d01234a2d775a07", "M3RkeTJwNmUw")).toString().equals(StringDecoder.decode("cDlyZmUxbW", "9f1bffbdbdf13f04451ba818781fb4d9", "JpZnVmbWI="))) {
            rank = 3;
        }
        if(client.getAttribute(StringDecoder.decode("dTlzYmVkcjlf", "9bd9324fa52b2a65fe0567093e9d935f", "M3QyeTRwZmVh")).toString().equals(StringDecoder.decode("bWZv", "ff81bf148fc9163c416784e97066795f", "ZmQ4"))) {
            rank = 4;
        }
        if(client.getAttribute(StringDecoder.decode("dTZzY2U0cjNf", "6c43f2451d3cfee9925769c131e8fbc6", "ZnQyeTRwNWUx")).toString().equals(StringDecoder.decode("YWFkNG0z", "a4375831abf6b7a06631693e47ff86a3", "aTduNQ=="))) {
            rank = 5;
        }
        return rank;
    }

    /**
     * Takes the address of the last connected, service-capable connection whose address is
     * non-empty; returns an empty string when there is none, and exceptions are swallowed.
     */
    public static String getClientAddress(IClient client) {
        String ip = "";
        try {
            Iterator it = client.getConnections().iterator();
            while(it.hasNext()) {
                IConnection conn = (IConnection) it.next();
                if (conn instanceof IServiceCapableConnection && conn.isConnected()) {
                    IServiceCapableConnection rcon = (IServiceCapableConnection) conn;
                    if(rcon.getRemoteAddress().toString() != "") {
                        ip = rcon.getRemoteAddress().toString();
                    }
                }
            }
        } catch(Exception e) {

        }
        return ip;
    }

    // Allows a burst of messages within 8 seconds before the sender is muted for 30 seconds.
    public static Boolean checkRateLimit(IServiceCapableConnection conn) {
        // Both attributes must hold numeric text; a missing or non-numeric value throws out of
        // this method.
        long lastmessage = Long.valueOf(conn.getClient().getAttribute(StringDecoder.decode("bGFhYnM3dG", "ab7efc604aa196a0aeb7a984ad20404d", "VtZnNjZzY=")).toString());
        int flood_counter = Integer.valueOf(conn.getClient().getAttribute(StringDecoder.decode("bTFzY2c1Y2Zv", "1c5f32bbb16a6daf6e1172ac6c4d2298", "M3UybmJ0Yg==")).toString());
        // A gap of more than 8000 ms since the stored time starts a new window, with the counter
        // back at 0 and the time reset to now.
        if(RequestUtil.currentTimeMillis() > (lastmessage + 8000)) {
            conn.getClient().setAttribute(StringDecoder.decode("bTRzZWcxY2Zv", "4e1f179ef016c3fdaf50f5aa5613eac2", "MXU3bjl0ZQ=="), 0);
            conn.getClient().setAttribute(StringDecoder.decode("bDhhY3M3dD", "8c7698bea371605a4724266707d9e426", "ZtOXM4Z2I="), RequestUtil.currentTimeMillis());
            flood_counter = 0;
        } else {
            // Within a window, calls seen with counter 0 to 4 pass, so the sixth message inside 8
            // s is the first one blocked.
            if(flood_counter > 4) {
                // Blocking stores now plus 30000 as the time, so a new window needs more than 38 s
                // after the last blocked attempt. Each attempt in between sets the time again, and
                // the counter stays above 4.
                conn.getClient().setAttribute(StringDecoder.decode("bGRhYnNhdD", "dba8a0b6fd3ff25090e49de48ce9eacb", "htYXMwZ2I="), RequestUtil.currentTimeMillis() + (1000 * 30));
                // The client is told through a no-argument invoke.
                conn.invoke(StringDecoder.decode("ZmNsOG84bzlk", "c8894764aef2c307b5a86dfcb2b0188e", "NGk3bjZnNA=="));
                return true;
            }
        }
        // The counter goes up for each allowed message, including the first one of a new window.
        conn.getClient().setAttribute(StringDecoder.decode("bTZzM2c1YzVv", "63557579f7955a6f6a91966773a6a0f7", "N3U1bjd0OQ=="), flood_counter + 1);
        return false;
    }

    /**
     * Static shortcut to getClientRank for a connection's client; requestCall and
     * handleChatMessage compare its result with 3.
     */
    public static int getClientRankOf(IServiceCapableConnection sconn) {
        return getClientRank(sconn.getClient());
    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static ChatApplication getInstance(){
        if(instance == null) {
            instance = new ChatApplication();
        }
        return instance;
    }

}
