/*
 * Holds the server-side state of a Red5 chat application and answers client calls against it.
 * registerSocket records each client under a lower-cased name in nameToId and by id in
 * connections, and sets the client's attributes; onConnectionClosed removes those entries again.
 * Rooms are copied lazily from roomStore into rooms, with member ids in roomMembers and counts in
 * roomCounts, and removeRoom drops them. Each request method checks the caller's attributes and
 * settingsHelper, updates these maps, then replies by invoking client methods on the caller, on a
 * target found by name, or on clients of a scope. Most state-changing methods are synchronized on
 * the instance.
 */
package app.chat2;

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
import app.chat4.RequestUtil;
import app.chat4.HtmlEntities;
import timeutil.Clock;

/**
 * The shared maps are raw HashMaps, so every read casts its value. The synchronized methods take
 * this object's monitor and call one another freely because Java monitors are reentrant, as when
 * joinRoom calls leaveRoom and updateRoomCount. Methods that reach many clients use the scope of
 * either the caller's connection or Red5.getConnectionLocal. The second kind needs a connection to
 * be current on the calling thread.
 */
class VideoChatApp extends ApplicationAdapter {
  /**
   * Set only by getInstance, on its first call.
   */
  private static VideoChatApp instance;
  public IScope scope = null;
  /**
   * Maps a lower-cased user name to a client id string. registerSocket writes it and
   * onConnectionClosed deletes it. Name lookups lower-case their argument before reading, except
   * getUserInfoMap, which uses its argument as given. Registering a second client under the same
   * name, in any letter case, replaces the first id, so later name lookups reach only the newer
   * client.
   */
  private HashMap nameToId = new HashMap();
  /**
   * Maps a client id string to the connection registered for it. Delivery by name needs two hits:
   * nameToId gives the id and this map gives the connection. A name present only in nameToId still
   * counts as online for isClientOnline, but no name-based sender here reaches it.
   */
  public HashMap connections = new HashMap();
  /**
   * Maps a room name to its record, a HashMap first returned by roomStore.findRecord. joinRoom and
   * createRoom take one status key out of the record and keep it in roomStatus instead. Later code
   * writes a count into the record, and handleClientUpdate, handleSignal and removeFromRoom read
   * and rewrite a single-name field and a name list in it.
   */
  public HashMap rooms = new HashMap();
  /**
   * Maps a room name to a Vector of client id strings in join order. joinRoom adds the caller's id
   * once, leaveRoom removes it, and updateRoomCount walks it to count members that are connected
   * and not idle.
   */
  public HashMap roomMembers = new HashMap();
  /**
   * Maps a room name to the status string taken out of the room record, or the empty string when
   * the record had none. sendRoomInfo sends it alongside the record.
   */
  public HashMap roomStatus = new HashMap();
  /**
   * Maps a room name to the last count updateRoomCount computed, stored as a String.
   * registerSocket sends the whole map to each newly registered client.
   */
  public HashMap roomCounts = new HashMap();
  private ConfigReader configHelper = ConfigReader.getInstance();
  private ChatApplication roomStore = ChatApplication.getInstance();
  private SettingsCache settingsHelper = SettingsCache.getInstance();
  /**
   * Assigned once, in the constructor, to a random value from 1000 to 10998.
   */
  public int sessionToken = 0;
  /**
   * Maps composite string keys to Boolean.TRUE. In this class handleCallRequest is the only writer
   * and joinRoom the only reader; joinRoom refuses a join when its own composite key is present.
   * No code here removes an entry, so a key once added keeps matching for the life of the
   * instance.
   */
  public HashMap authorizedKeys = new HashMap();

  /**
   * Runs a fixed series of admission checks for room paramString3. Each failing check invokes an
   * error callback on the caller, built by RequestUtil.buildParams, and returns before membership
   * changes; the only earlier change is the lazy room load. paramString1 feeds the authorizedKeys
   * key and the history lookup, and paramString2 is forwarded to broadcastUserInfo. paramString4
   * is hashed with HexCodec.hash and compared with the room's stored value. Only after every check
   * passes does the client leave its old room, join the new one and receive the history.
   */
  public synchronized void joinRoom(IServiceCapableConnection connection, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    // Read up front but used only in the room type check further down. Because toString is called
    // on it, the attribute must be non-null or the call throws.
    String str1 = connection.getClient().getAttribute(StringDecoder.decode("bWJvM2", "b3eb4453679ebd46818d988a0eb7b583", "RlZWI=")).toString();

    // First check: the request is refused when a client attribute already equals the requested
    // room name. A request naming the room that attribute already holds goes no further.
    if (connection.getClient().getAttribute(StringDecoder.decode("cmNvMm", "c2bd8661e0faec3080e59a839eab13b5", "9ibWQ=")).toString().equals(paramString3)) {
      connection.invoke(StringDecoder.decode("b2RuYkVhcm", "dbaba8a105db1429bb034578e5c4ffcf", "JyYW84cmE="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("amZvMm", "f2ff065c08c18df6397e62b11fd9ca8e", "lmbmY="), StringDecoder.decode("YWVsZXIyZTFhMmRmeTZf", "ee212f6e2ec9081831a14d255c65dd17", "ZWptoqBmA648vxLmKU=="), "") });
      return;
    }

    // Loads the room on first use. roomStore.findRecord supplies the record; a null result means
    // the room does not exist, which ends the call with an error and leaves rooms unchanged.
    if (!this.rooms.containsKey(paramString3)) {
      HashMap localHashMap1 = this.roomStore.findRecord(paramString3);
      if (localHashMap1 == null) {
        connection.invoke(StringDecoder.decode("b2JuYkVhcj", "bba74933835b03cf872b83eb8cc061ee", "dyNG85cjM="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("ajlvNG", "94585b64cbf62d26f75d4072eeb08d25", "k1bjg="), StringDecoder.decode("cjRvY281bTFfNm5mbz", "4c516f27edb0dec4ee6f9e30d2bf94e8", "J0N2Zlb2R1Ym4wZGQ="), "") });
        return;
      }
      // The status value moves out of the record into roomStatus, defaulting to the empty string
      // when the record has none. So roomStatus gets an entry whenever rooms does here.
      if (localHashMap1.get(StringDecoder.decode("cGZhMn", "f2110ac8f1df81f82830134e2fb9d62d", "MxczE=")) == null) {
        this.roomStatus.put(paramString3, "");
      } else {
        this.roomStatus.put(paramString3, localHashMap1.get(StringDecoder.decode("cDJhZH", "2df6aeb5d8d2f95abc36959a8206effb", "NmczY=")).toString());
      }
      // Removed after copying, so the record cached in rooms, which createRoom and sendRoomInfo
      // send whole, carries the status only through roomStatus.
      localHashMap1.remove(StringDecoder.decode("cDhhNH", "8413b052be7f21168c1e812042f71871", "MxczM="));
      this.rooms.put(paramString3, localHashMap1);
    }

    // From here the record is certain to exist in rooms, either loaded just now or put there by an
    // earlier joinRoom or createRoom.
    HashMap localHashMap = (HashMap)this.rooms.get(paramString3);

    // Refused when a record field equals one decoded value and either a client attribute equals
    // another decoded value or isConnectionIdle reports true. isConnectionIdle also returns true
    // for a disconnected connection, so a dropped caller is refused here too.
    if ((localHashMap.get(StringDecoder.decode("cGFyM2VkbW", "a3da8bca044d43edf71999a1d3d5b84a", "FpOHVibWM=")).equals(StringDecoder.decode("eWNl", "c682eae0580cf5c4938d5c4ce5df6905", "NnM4")))
      && ((connection.getClient().getAttribute(StringDecoder.decode("dTdzOGU4cjRf", "7884dd2702fa9d13cf04b26ebe7727cd", "ZHRkeTJwN2Uw")).toString().equals(StringDecoder.decode("dTZzNW", "654b36ce46632ce90138e25ec077e6ee", "U0cmI="))) || (isConnectionIdle(connection).booleanValue()))) {
      connection.invoke(StringDecoder.decode("bzduY0Uwcj", "7c09510e3e8bccfaf679526fb97f1c2a", "lyNW8xcjA="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("amJvNm", "b6ecbbe87dcb6bdbb3712399f23fb7f6", "llbmM="), StringDecoder.decode("cjRvZG8zbWRfYnAzcjllMm1k", "4d3db392d2be9ba2b1e9f5143a32120a", "aTJ1Ym1lXzlvYm5hbDJ5Yg=="), "") });
      return;
    }

    // Refused only when all three hold: a record field equals a decoded value, isClientReady2 is
    // false, and the room name is missing from a Vector stored as a client attribute. That
    // attribute is cast to Vector, so it must hold a Vector or the cast throws.
    if ((localHashMap.get(StringDecoder.decode("cDJ1N2I3", "277d140b0c1f4f9422a555e103414cf6", "bGRpMWM0")).toString().equals(StringDecoder.decode("MD", "152fda5f9c4280779f9a14974107ef87", "E="))) && (!isClientReady2(connection).booleanValue())
      && (!((Vector)connection.getClient().getAttribute(StringDecoder.decode("cmRvYW9hbTZQY2U3cmZt", "daa6c7fcfec36fcd953dbf321ce79c84", "Y2lmc2VzY2kzbzZuZnNj"))).contains(paramString3))) {
      connection.invoke(StringDecoder.decode("bzBuY0U1cj", "0c52b3a429780e8a40eb514e8346a9eb", "JyYm8zcmE="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("amJvN2", "b725387698c8bca50a18cf6a4685939f", "kybjU="), StringDecoder.decode("cjhvNW82bTJfM241bzlf", "856235960f802d27a30331acba45463b", "NmEwY2ZjOGUwczJzZA=="), "") });
      return;
    }

    // Refused when authorizedKeys holds the string made of a client attribute, a decoded separator
    // and paramString1. Only handleCallRequest adds strings to that map.
    if (this.authorizedKeys.containsKey(new StringBuilder(String.valueOf(connection.getClient().getAttribute(StringDecoder.decode("dWNzZGU1cmNu", "cd5c352361c85609dd49b7797ed098d7", "M2E1bTJlMw==")).toString())).append(StringDecoder.decode("IDY/", "63cd6f86a96c802fc163a70159a19d6a", "MyBj")).append(paramString1).toString())) {
      connection.invoke(StringDecoder.decode("bzVuZkVlcm", "5fed58c3a6a48f8503e7ec041c784014", "RyNW84cmM="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("ajFvOW", "19256e218eee4b662722b7c31bd658fc", "kybjU="), StringDecoder.decode("cmVvN29hbWJfOG5mbzJf", "e7ab8f2a342eb07feea692d11f5ed02a", "YWEzYzRjMmVlc2JzMA=="), "") });
      return;
    }

    // Protected rooms require the password unless the client is the creator or an admin.
    if ((localHashMap.get(StringDecoder.decode("azFl", "1498caa6185c709b7e6b9e7f1ed3be44", "NHk5")) != null) && (!localHashMap.get(StringDecoder.decode("a2Jl", "bd96da7124e9f12e4d1b696b699969b4", "ZHk5")).toString().equals(""))) {
      // Creator value parsed from the record. The -5 fallback for an unparsable value differs from
      // -1, the rank getClientRank returns when a rank attribute is missing or unparsable, so such
      // a client is not taken for the creator.
      int j = -5;
      try {
        j = Integer.valueOf(localHashMap.get(StringDecoder.decode("Y2VyN2VmYT", "e7f39c55f7204bff2495b74fb993e989", "N0OW9jcjU=")).toString()).intValue();
      } catch (NumberFormatException e) {
      }
      // Refused only when every term holds: the field matches, isClientReady2 is false, the
      // caller's rank differs from j, and HexCodec.hash of paramString4 differs from the stored
      // value. Meeting any one exemption admits the caller. For example, a caller whose rank
      // equals j passes even with an empty password.
      if ((localHashMap.get(StringDecoder.decode("dGZ5Nn", "f65c9a6aadc13813617ea65a045c2bbd", "A1ZWM=")).toString().equals(StringDecoder.decode("dW", "a17be5a514807f7af713c04a4a001228", "E="))) && (!isClientReady2(connection).booleanValue())
        && (getClientRank(connection) != j) && (!HexCodec.hash(paramString4).equals(localHashMap.get(StringDecoder.decode("azhl", "882d6d0a2c0f6510e8b784abc16a9033", "OHky")).toString()))) {
        connection.invoke(StringDecoder.decode("bzJuYkVicm", "2bba13629a843e6a5eb0f8d90bdabac3", "FyMW8zcjY="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("ajBvNW", "05c078fa9d0a427a087c5523b43af583", "ljbjA="), StringDecoder.decode("cmFvNW82bTlfYXA5YTNzMnNidzdvMnJi", "a569a932b72b6264d38af2ebf5ab6c1e", "ZDZfMmk2bjRjZG8zcjhyYWVmYzJ0ZQ=="), "") });
        return;
      }
    }

    // Room type field, compared below against a decoded value. toString requires the field to be
    // present in the record.
    String str2 = localHashMap.get(StringDecoder.decode("dDd5Yn", "7bfd4cf7cb10f34ce4e7769db9203b9f", "BmZWQ=")).toString();
    // Capacity limit. It stays 0 when the field does not parse, and 0 or a negative value turns
    // the capacity check off, since that check requires i > 0.
    int i = 0;
    try {
      i = Integer.valueOf(localHashMap.get(StringDecoder.decode("dDl5Nn", "96eb3fbb6f035d99bb1079a6dc90ef8f", "BlZWI=")).toString()).intValue();
    } catch (NumberFormatException e) {
    }

    // Refused when the type matches, isClientActive rejects the caller, and str1 from the start of
    // the method differs from a decoded value.
    if ((str2.equals(StringDecoder.decode("aD", "4db0996e283450cb7e12b9fc02f7c836", "Q="))) && (!isClientActive(connection).booleanValue())
      && (!str1.equals(StringDecoder.decode("c2Z1NHA2cG", "f46f821444586def95542b2ec97cc43e", "ZvOHIydDE=")))) {
      connection.invoke(StringDecoder.decode("bzJuMEU1cj", "20541f6c37f4276c70130196a4cd1210", "RyMW9mcjY="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("ajhvNG", "84467ce450583fa5676ec522304fd16e", "k0bjY="), StringDecoder.decode("cjJvMW82bTVfYm4xb2Jf", "2165b1bbb266f536ab09baf9d2546e7c", "YmFiYzJjNmU2c2ZzNQ=="), "") });
      return;
    }

    // A fresh empty Vector stands in when the room has no member list yet. It is stored into
    // roomMembers after the id is added, so the first joiner creates the list.
    Vector localVector = new Vector();
    if (this.roomMembers.containsKey(paramString3)) {
      localVector = (Vector)this.roomMembers.get(paramString3);
    }

    // Capacity check, skipped for callers that isClientActive accepts. Example: with a limit of 10
    // and 10 ids listed, 10 >= 10 refuses; with 9 listed the caller joins and the list reaches 10.
    // The check counts every listed id, while updateRoomCount counts only connected, non-idle
    // members, so the two numbers can differ.
    if ((i > 0) && (localVector.size() >= i) && (!isClientActive(connection).booleanValue())) {
      connection.invoke(StringDecoder.decode("bzRuNkUxcm", "461e525068cebbccf581060b4de9c958", "VyNW8ycjU="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("amNvMW", "c1ea7637649d11f60aa60b80163eb301", "llbmE="), StringDecoder.decode("cjhvZm8ybThf", "8f2828f1f95807958c253cf178d4b961", "MmY4dWZsMWxm"), "") });
      return;
    }

    // The caller leaves its current room before the new room attributes are written. So leaveRoom
    // still sees the earlier values of whatever attributes it reads, removes the id from that
    // room's list and notifies it. The decoded reason is passed on to notifyClient and to
    // leaveRoom's choice of message.
    leaveRoom(connection.getClient(), StringDecoder.decode("YzdoZHJh", "7da78475ed07801c7be2c66820913d5a", "bzdvOG00"));
    // The client id string is the form roomMembers, connections and updateRoomCount use to
    // identify the caller.
    String str3 = connection.getClient().getId().toString();
    connection.getClient().setAttribute(StringDecoder.decode("cmJvOG", "b8fa150832f29f26f081c6ba32a9a347", "9mbWE="), paramString3);
    connection.getClient().setAttribute(StringDecoder.decode("cmVvZG9hbT", "eda8eeaa7e3d2006bbd53bec0c0736ef", "hfZWllZGE="), paramString3);
    // The contains check keeps a rejoin from listing the same id twice, which would inflate the
    // capacity check above.
    if (!localVector.contains(str3)) {
      localVector.add(str3);
    }
    this.roomMembers.put(paramString3, localVector);
    // Announces the caller only after the member list is updated; paramString2 becomes one field
    // of the announcement map.
    broadcastUserInfo(connection, paramString2);
    // History is fetched from ChatRoomHandler by paramString1, not by the room name. It is sent
    // together with the current Clock.now() time in one call.
    Vector localVector1 = ChatRoomHandler.getInstance().getHistory(paramString1);
    connection.invoke(StringDecoder.decode("bzduNkhmaTJz", "76f2885b780c474ccba11ee91b154cb8", "OHQ4bzVyYnk3"), new Object[] { localVector1, Long.valueOf(Clock.now()) });
    // Recomputes the active count for the room and pushes it to every client in the scope, not
    // only to the room's members.
    updateRoomCount(paramString3);
    // A join message is queued through ChatApplication only when the setting equals a decoded
    // value.
    if (this.settingsHelper.getSetting(StringDecoder.decode("ZTJuOWFhYjVsMm", "29a52ba353937d785cc8f0c9e764ac4b", "ViX2FsM281ZzM=")).equals(StringDecoder.decode("eWRl", "d53f4faae85e15c3a29028eabdb6b477", "NXMz"))) {
      ChatApplication.getInstance().queueMessage(connection.getClient(), paramString1, StringDecoder.decode("SjZvZGkybmRM", "6d2d6d69dc708ac2f8dfcb067e4b8946", "NmVkYTZ2OWVk"), StringDecoder.decode("SjZvN2lmbmZlMGRjIDN0ZG", "67ff0c3db7cd1aacae43a1d48b993388", "hiaTdzYyBkcjFvYW9hbWM="));
    }
    ChatApplication.getInstance().updateStatus(connection.getClient(), paramString3);
    // Sends a room flag update when the record field equals a decoded value. updateRoomStatus
    // writes the flag into the record and tells the room's clients.
    if (localHashMap.get(StringDecoder.decode("dDRlOXg0dDhCY2w0", "4948c45eb87e9f2338636c7e9469f9bd", "bzVjZWtiZThkNw==")).toString().equals(StringDecoder.decode("eWNl", "cfc800a17f814d978ec609debf268b17", "ZnNj"))) {
      updateRoomStatus(connection, paramString3, StringDecoder.decode("eTBl", "03029d750ddc8f4ba06d4ca86bc028c3", "M3Mw"));
    }
  }

  /**
   * Takes the client out of the room named by one of its attributes. paramString is the reason,
   * passed on to notifyClient and used to pick between two queued messages. The early returns,
   * taken when the room is not cached or has no member list, also skip the queued message and the
   * final updateStatus call.
   */
  public synchronized void leaveRoom(IClient client, String paramString)
  {
    // Client id string, the same form joinRoom added to the member list.
    String str1 = client.getId().toString();
    String str2 = client.getAttribute(StringDecoder.decode("cjNvYW", "3a7549ffc9d78946f48d4143e89fcc26", "83bTU=")).toString();
    // Runs handleClientUpdate through onClientDisconnect before membership changes. The room
    // record's single-name field and name list are therefore handled even when the early returns
    // below are taken.
    onClientDisconnect(client, StringDecoder.decode("bjJv", "2a659a93a3bb9b40c2716672fee14bcf", "YQ=="));

    if (str2 != "") {
      if (!this.rooms.containsKey(str2)) {
        return;
      }
      if (!this.roomMembers.containsKey(str2)) {
        return;
      }
      Vector localVector = (Vector)this.roomMembers.get(str2);
      if (localVector.contains(str1)) {
        localVector.remove(str1);
      }
      // The remaining room members are told who left and why; then the count is recomputed and
      // rebroadcast.
      notifyClient(client, str2, paramString);
      updateRoomCount(str2);
      this.roomMembers.put(str2, localVector);
      // The && order matters. roomStore.insertRecord runs only when the record's type field
      // matches a decoded value and the member list is now empty, and removeRoom runs only if that
      // call returns true. Example: the last member leaves such a room, insertRecord returns true,
      // the room disappears from all four maps, and every client in the current scope is told.
      if ((((HashMap)this.rooms.get(str2)).get(StringDecoder.decode("dGZ5Yn", "fb344d8fd047eb0463a8b831494d97a1", "AzZTQ=")).toString().equals(StringDecoder.decode("dT", "450084be9bb1a53f3c22031b00b0687c", "Q=")))
        && (localVector.size() == 0) && (this.roomStore.insertRecord(str2))) {
        removeRoom(str2);
      }
    }

    // A leave message is queued only when the setting equals a decoded value and either the reason
    // equals a decoded value or the room string is non-empty.
    if ((this.settingsHelper.getSetting(StringDecoder.decode("ZWRuMmEwYjVsOG", "d2058b2bdeaa38565ee7c775dcd96fb2", "ViXzJsYm9kZ2U=")).equals(StringDecoder.decode("eTBl", "0f231db4b8f6f5fb32512e01708d412b", "ZnMy")))
      && ((paramString.equals(StringDecoder.decode("ZGFj", "a13adddddffc03daf0173c17b4d45df3", "MQ=="))) || (!str2.equals("")))) {
      if (paramString == StringDecoder.decode("ZDhj", "8e5e3f61308129db89b9c84bd17347fa", "ZQ==")) {
        ChatApplication.getInstance().queueMessage(client, str2, StringDecoder.decode("SjBvMWkzbjhM", "01380f3d4d7a5c0f9bddd712b82859c0", "MGVmYTN2ZGU0"), StringDecoder.decode("TDhlZGYwdDcgZHQ1aDBlMiBj", "8d07d502c206d3c25149a8958c81672a", "YzJoMGE2dGRyM29jbzJtNQ=="));
      } else {
        ChatApplication.getInstance().queueMessage(client, str2, StringDecoder.decode("SmVvYmk5bjNM", "eb9399cff612add52432dd2208617135", "OWU5YWN2ZmVm"), StringDecoder.decode("TDllOGY1dGIgZnRhaDRp", "985bfa4f00d855d3416778430766d436", "ZnMwIDByZG84bzVtNQ=="));
      }
    }
    // Runs on every path that gets this far, including when the client had no room.
    ChatApplication.getInstance().updateStatus(client, StringDecoder.decode("MD", "2347916c2e6c88c8cb7943145a16d6e0", "I="));
  }

  /**
   * Registers a newly connected client. It records the lower-cased name paramString2 in nameToId
   * and the connection in connections, then copies every argument into client attributes and seeds
   * counters, timestamps and empty strings. The three Vector arguments are stored as attribute
   * values directly.
   */
  public synchronized void registerSocket(IServiceCapableConnection connection, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, String paramString10, String paramString11, String paramString12, String paramString13, String paramString14, int paramInt1, float paramFloat, int paramInt2, Vector paramVector1, Vector paramVector2, Vector paramVector3)
  {
    String str1 = "";
    // Lower-cased so that name lookups, which lower-case their argument, match whatever case the
    // client registered with. An existing entry for the same name is replaced.
    this.nameToId.put(paramString2.toLowerCase(), connection.getClient().getId().toString());
    // Keyed by the client id string, the same id nameToId has just recorded.
    this.connections.put(connection.getClient().getId().toString(), connection);
    connection.getClient().setAttribute(StringDecoder.decode("SWZE", "f8f2a7890a70d281c99736b22fc6675e", "OA=="), paramString1);
    connection.getClient().setAttribute(StringDecoder.decode("dWRzNmUycjVu", "d625a2507a8a5bfb2e2a3a3e736175aa", "YWEybTVlMA=="), paramString2);
    connection.getClient().setAttribute(StringDecoder.decode("cjFvOW", "192f6e4dd10757fa8636fd0e834c36ac", "8ybWY="), "");
    connection.getClient().setAttribute(StringDecoder.decode("cmVvZW8wbT", "ee09338bb3db62fb5a28d422f69535ae", "lfM2kzZDg="), "");
    connection.getClient().setAttribute(StringDecoder.decode("dTRzNmU4cmFf", "468a1afa2916002afbe28e4d210ec376", "MXRheWZwYWUy"), paramString3);
    connection.getClient().setAttribute(StringDecoder.decode("YzRh", "458509ac6159f12e2eff1a4b4821a37d", "NW04"), StringDecoder.decode("bmJv", "bb2a26aef1694df076914efea17fe258", "Yg=="));
    connection.getClient().setAttribute(StringDecoder.decode("bWZp", "fd91bf82d98e7ef9d0fe034fec96b092", "ZGM5"), StringDecoder.decode("bmJv", "bfd0702e6cf29b8ff055408da6914a2b", "Zg=="));
    connection.getClient().setAttribute(StringDecoder.decode("cGJp", "b49b32926851a80aac643fc453d41bd7", "NGM5"), paramString4);
    connection.getClient().setAttribute(StringDecoder.decode("ZzZlN25l", "67ef3aa7dec55269c2375492199660ae", "ZGZlM3Jh"), paramString5);
    connection.getClient().setAttribute(StringDecoder.decode("eTRlMG", "40fb495b733ca0cda56bf8938befd887", "FmcmI="), paramString6);
    // Set to str1, which is the empty string on every call.
    connection.getClient().setAttribute(StringDecoder.decode("YzhhNW05X2Nu", "859c03f88e3deec68b4a6ce448e7aa26", "MGEzbWZlOA=="), str1);
    connection.getClient().setAttribute(StringDecoder.decode("czVlYXRkX2FwM3I2", "5ada36491bc1df451965784c5ade6582", "bzRmOWkxbGJlYw=="), paramString7);
    connection.getClient().setAttribute(StringDecoder.decode("YTVsMWwwbzF3NF84cD", "51014880f06efa4813183a3f73f7d3d0", "hyMGlmdjBhNnRlZWY="), paramString8);
    connection.getClient().setAttribute(StringDecoder.decode("dzhoMG83XzB2YWk5ZWZ3", "8070a9f6c079dfab6277f8350c3d8143", "Nl9jbTB5N2M5YWRtZg=="), StringDecoder.decode("MW", "c694f29d73e90c36ff3792caf73e5e18", "M="));
    connection.getClient().setAttribute(StringDecoder.decode("aGVhYXM5X2Jt", "ea9bc36c24dcd39152b8e087670f6d8e", "Y28zdjZpY2Uy"), paramString9);
    connection.getClient().setAttribute(StringDecoder.decode("Y2FvOXVmbm", "a9fd4abb138989099ffaeea93f8b58c2", "R0NHJheWI="), paramString10);
    connection.getClient().setAttribute(StringDecoder.decode("czJ0NWFm", "25f290eb49bf11f5e833f98b1e937a18", "dDJlOQ=="), paramString11);
    connection.getClient().setAttribute(StringDecoder.decode("YzBpM3", "03e9597aed659d1e4c7269a5dd88e948", "RleTk="), paramString12);
    connection.getClient().setAttribute(StringDecoder.decode("bTJhMHI0aW", "204dc668045ef6eb1aef4aa146065ed4", "R0Y2E2bDY="), paramString13);
    connection.getClient().setAttribute(StringDecoder.decode("YThiNm9l", "86eea1812c925638ee3a77e00c5caea6", "dWV0YQ=="), paramString14);
    connection.getClient().setAttribute(StringDecoder.decode("djBvYnQ5", "0b946f14b0f53e09c6e5ad44f70758d0", "ZTRzNg=="), paramInt1);
    connection.getClient().setAttribute(StringDecoder.decode("cjVhZX", "5ef2531dce497d94b69500cf627fc9b1", "RmZTI="), paramFloat);
    // Two separate attributes receive the current time at registration.
    connection.getClient().setAttribute(StringDecoder.decode("bDBhMnM3dD", "02783fca453bae6aff37d6036f158628", "htM3NmZ2M="), Clock.now());
    connection.getClient().setAttribute(StringDecoder.decode("bGZvZmdhaWNu", "ffac217722544c68050ce47dc4d6190c", "MlQxaTdtN2Uy"), Clock.now());
    // A counter attribute starts at 0.
    connection.getClient().setAttribute(StringDecoder.decode("bWFzZmdjY2Jv", "afcba43802e8b8a9032fe085b325e3fa", "YXU0bjN0OA=="), Integer.valueOf(0));
    connection.getClient().setAttribute(StringDecoder.decode("dTFzM2Vjcm", "13ce197dec282bc2a150243474f10687", "VfMWk5ZDc="), Integer.valueOf(paramInt2));
    connection.getClient().setAttribute(StringDecoder.decode("ZDVpN3NicGRsY2Ey", "57bdc2ae0fda632b5a596e0a9e8a8962", "eWFfZWMwYWZtZA=="), StringDecoder.decode("eTdl", "7e99510ce2cf61c99f0492aa363080d4", "ZXM5"));
    connection.getClient().setAttribute(StringDecoder.decode("cmNvNW8wbTNQM2UycmNt", "c50332c1a0681e588ad130520ec34478", "MWlhczBzNmk4bzFuZXM1"), paramVector1);
    connection.getClient().setAttribute(StringDecoder.decode("czJ0OGE4", "288a550f5c46afa7992761211b7cc520", "dGF1NXM1"), "");
    connection.getClient().setAttribute(StringDecoder.decode("YjlsNG83Y2Nr", "947cc16305417ead450c8a04d9f0da0e", "Y2wxaTZzM3Qw"), paramVector2);
    connection.getClient().setAttribute(StringDecoder.decode("YmF1Y2QwZGN5", "ac0cef33d57b0bc46740ffad97c16200", "ZWxmaTNzM3Rk"), paramVector3);
    connection.getClient().setAttribute(StringDecoder.decode("dDNhY2", "3c5b646e48d53ce42b1abf5b082b4293", "w1a2I="), StringDecoder.decode("MG", "bface62ff9e9fd4decbbd9060c1f724e", "I="));
    // The remote address is stored as a string attribute at registration.
    connection.getClient().setAttribute(StringDecoder.decode("aTRw", "40a54e8ef291fab39eaec4428e320ca3", "MA=="), connection.getRemoteAddress().toString());
    // paramString1 is replaced by an attribute read back from the client. registerConnection and
    // the reply below therefore receive that attribute's value rather than the first argument.
    paramString1 = connection.getClient().getAttribute(StringDecoder.decode("czRhOG", "4855a476e0e98327dba4bdb207245061", "w1dDU=")).toString();

    // registerConnection runs unless an attribute equals a decoded value. Object.equals is used
    // because getAttribute returns Object.
    if (!connection.getClient().getAttribute(StringDecoder.decode("aThuOXY0aWRz", "894d4801d09e038cce924f471cc1a56a", "NGk4YjBsMWVk")).equals(StringDecoder.decode("eWVl", "eee803c748ed86a9c1a8c611fc503854", "ZXNl"))) {
      ChatApplication.getInstance().registerConnection(connection, paramString1, paramString2, paramInt2);
    }

    // Replies to the caller with the value above and the whole roomCounts map, giving the new
    // client the current count of every room.
    connection.invoke(StringDecoder.decode("YzZvNm5lbjZl", "66e61a1be8bb00f3c92189fcdbdb8e3c", "MWNhdDFlYmRl"), new Object[] { paramString1, this.roomCounts });
  }

  /**
   * Delegates to handleClientUpdate with a fixed decoded flag; the reason argument does not reach
   * it.
   */
  public void onClientDisconnect(IClient client, String paramString)
  {
    handleClientUpdate(client, StringDecoder.decode("bmNv", "cbd78617013b1dacf9635e264ce87217", "Yg=="));
  }

  /**
   * Cleans up after a closed connection. handleClientUpdate runs first, the connection leaves
   * connections, roomStore.endSession receives two parsed attributes, and finally the name leaves
   * nameToId. roomMembers is not touched here.
   */
  public synchronized void onConnectionClosed(IConnection conn)
  {
    onClientDisconnect(conn.getClient(), StringDecoder.decode("bjRv", "4d0c228d90366cb7476e2b201bee47f4", "ZA=="));

    // getId is used directly as the key; registerSocket stored it through toString.
    if (this.connections.containsKey(conn.getClient().getId())) {
      this.connections.remove(conn.getClient().getId());
    }

    // endSession receives -1 when the attribute does not parse as an int.
    int i = -1;

    try
    {
      i = Integer.valueOf(conn.getClient().getAttribute(StringDecoder.decode("dTFzZmUzcm", "1f3e9f4e9d687a87d47f31259f037ffd", "VfOWlmZDQ=")).toString()).intValue();
    }
    catch (NumberFormatException e)
    {
    }

    // The same -1 fallback applies to a long timestamp attribute; Long.valueOf rejects anything
    // but a decimal number.
    long l = -1L;

    try
    {
      l = Long.valueOf(conn.getClient().getAttribute(StringDecoder.decode("bGZvZGdlaWRu", "fdede901b8fb4fb88a316cf851e79678", "ZVQ5aTBtMWVi")).toString()).longValue();
    }
    catch (NumberFormatException e)
    {
    }

    this.roomStore.endSession(conn.getClient().getId(), i, l);

    // The name entry is removed only when the attribute exists, is non-null, and its string is not
    // the "" literal.
    if ((conn.getClient().hasAttribute(StringDecoder.decode("dTFzMWUwcjhu", "1108d1941ee08ad1d4d35d582e3cac67", "ZGExbTllNA==")))
      && (conn.getClient().getAttribute(StringDecoder.decode("dTBzZmVlcjVu", "0fe51be49a32c4848884c7420c431c6b", "MWFibWVlNA==")) != null) && (conn.getClient().getAttribute(StringDecoder.decode("dTZzOGVjcjlu", "68c9bda7fb690ce86fd5452844fab964", "YmFkbWFlNw==")).toString() != ""))
    {
      // Lower-cased to match the stored form of nameToId keys; the further toLowerCase calls below
      // act on an already lower-case string.
      String str = conn.getClient().getAttribute(StringDecoder.decode("dTdzYWUwcjhu", "7a089b93930f46dc473ad0c99bf9b1d6", "OWFibTllMw==")).toString().toLowerCase();

      if (this.nameToId.containsKey(str.toLowerCase())) {
        this.nameToId.remove(str.toLowerCase());
      }
    }
  }

  /**
   * Runs the onConnectionClosed cleanup for the connection stored under this client id; an unknown
   * id does nothing.
   */
  public synchronized void closeConnection(String paramString) {
    if (this.connections.containsKey(paramString)) {
      onConnectionClosed((IServiceCapableConnection)this.connections.get(paramString));
    }
  }

  /**
   * Returns the client id as an int, or 0 when the connection is down or the id is not numeric.
   */
  public int getConnectionClientId(IConnection conn) {
    int i = 0;

    if (conn.isConnected()) {
      i = parseClientId(conn.getClient());
    }

    return i;
  }

  /**
   * Returns the same numeric client id as getConnectionClientId, not a count of clients. The
   * result is 0 when the connection is down or the id is non-numeric.
   */
  public int getClientCount(IServiceCapableConnection connection) {
    int i = 0;

    if (connection.isConnected()) {
      i = parseClientId(connection.getClient());
    }

    return i;
  }

  /**
   * Parses the Red5 client id. Example: "17" gives 17, and "abc" leaves the default 0, so an id of
   * 0 cannot be told apart from a failed parse.
   */
  public int parseClientId(IClient client) {
    int i = 0;
    String id = client.getId();

    try {
      i = Integer.valueOf(id).intValue();
    } catch (NumberFormatException e) {
    }
    return i;
  }

  /**
   * Returns -1 for a disconnected connection without reading attributes.
   */
  public int getClientRank(IServiceCapableConnection connection)
  {
    int i = -1;

    if (connection.isConnected()) {
      i = getClientRank(connection.getClient());
    }

    return i;
  }

  /**
   * Reads rank as an int attribute, giving -1 when it is missing or not a decimal int. joinRoom
   * and handleRoomCheck compare this value with a room's creator value.
   */
  public int getClientRank(IClient client) {
    int i = -1;

    if (client.getAttribute(StringDecoder.decode("dWRzOGUxcj", "d812022394a38a5e23ef0f6a2919deda", "JfMGkyZDI=")) != null) {
      try {
        i = Integer.valueOf(client.getAttribute(StringDecoder.decode("dTdzZmVjcj", "7fc8def6a6db8f2978896f1c49b51310", "hfZGllZGY=")).toString()).intValue();
      }
      catch (NumberFormatException e)
      {
      }
    }

    return i;
  }

  /**
   * Returns the empty string when the connection is down. The inner call already lower-cases, so
   * the second toLowerCase changes nothing.
   */
  public static String getClientKey(IConnection conn)
  {
    String str = "";

    if (conn.isConnected()) {
      str = getClientKey(conn.getClient());
    }

    return str.toLowerCase();
  }

  /**
   * Returns a lower-cased client attribute, or the empty string when the attribute is absent or
   * null. handleSignal, sendNamedMessage, isClientInRoom and isClientBusyByName compare names
   * against this form.
   */
  public static String getClientKey(IClient client) {
    String str = "";

    if ((client.hasAttribute(StringDecoder.decode("dWZzYmU2cjhu", "fb680559c18aa06087bccb2bbdbe4e98", "MGE1bTVlOQ=="))) && (client.getAttribute(StringDecoder.decode("dTVzY2UxcmZu", "5c1fd81a77b0eba522d2e777650fbb9b", "ZGE4bTFlYQ==")) != null)) {
      str = client.getAttribute(StringDecoder.decode("dWNzNmVmcjNu", "c6f3ab7329f288ea82e9634a4b702862", "YWFibTdlMw==")).toString();
    }

    return str.toLowerCase();
  }

  /**
   * Builds one announcement map for the caller and sends it to every client of the caller's scope
   * whose matching attribute equals the caller's, the caller included. paramString becomes one
   * field of the map. Nothing is sent when the caller's attribute is the "" literal.
   */
  private void broadcastUserInfo(IServiceCapableConnection connection, String paramString) {
    String str1 = connection.getClient().getAttribute(StringDecoder.decode("cjdvMW", "71c6cc54aee4e52f2082993ef61befa7", "9jbTY=")).toString();
    String str2 = connection.getClient().getAttribute(StringDecoder.decode("dTdzY2VkcmRu", "7cdd5a415cfff75b5a6d17ee99ca50a9", "NWFhbTRlMQ==")).toString();

    if (str1 != "") {
      IClient client = null;
      HashMap localHashMap = new HashMap();
      localHashMap.put(StringDecoder.decode("cjlvN2", "97140f2777915f32c3374bda8bde03a1", "8xbTQ="), str1);
      localHashMap.put(StringDecoder.decode("dWNzM2VicmVu", "c3be12bd4eb7553ffe0f27e336548b93", "MWEybWJlZA=="), str2);
      localHashMap.put(StringDecoder.decode("dGN5MX", "c120bb88d968279ebda64ab3e5ff7aa6", "AyZTA="), StringDecoder.decode("amJvYW", "ba03ef9befe3b8d9c3fe66eac62a9083", "kwbjM="));
      localHashMap.put(StringDecoder.decode("ZDZlN2ZjYT", "67c39ac505c57d68fe6aa1bab08418aa", "N1OWxhdGM="), paramString);
      // getUserInfo returns an empty map when the caller's id is missing from connections, and the
      // announcement then carries no profile.
      localHashMap.put(StringDecoder.decode("cDVyYW8zZj", "5a39580836b38f15d1e9b711893a506e", "lpNWw4ZTA="), getUserInfo(connection.getClient().getId().toString()));

      // Recipients come from the caller's own scope rather than Red5.getConnectionLocal. The scope
      // is therefore the announced client's even when another client's call triggered this, as in
      // sendTransferEvent.
      Set clients = connection.getScope().getClients();

      for (Iterator it = clients.iterator(); it.hasNext(); ) {
        client = (IClient)it.next();
        if (client.getAttribute(StringDecoder.decode("cjRvOW", "4964bcd79cfc8e351a0b5fac91a2c187", "82bTQ=")).toString().equals(str1))
        {
          // Privileged viewers also receive the sender's address and country.
          if ((isClientReady(client).booleanValue()) && (this.settingsHelper.isEntryEnabled(client.getAttribute(StringDecoder.decode("dTJzM2U3cmJf", "237be4990aee4d4099b2a114162e6e43", "ZXQ0eTlwOWUw")).toString(), StringDecoder.decode("czdoYW9hdz", "7aa3794bbae5ab13010286554669d724", "NfN2k5cDQ="))))
          {
            // isEntryEnabled is evaluated with each recipient's own attribute, so the choice is
            // made per recipient. The extra arguments are the caller's remote address and another
            // caller attribute.
            invokeOnConnections(client, StringDecoder.decode("bzVuZEow", "5d0afbdfb4aa8c6db70660e1b7cd28e6", "b2FpZm5i"), new Object[] { localHashMap, connection.getRemoteAddress().toString(), connection.getClient().getAttribute(StringDecoder.decode("Y2NvN3UzbmJ0YnI0", "c73bb4dba007b3cc1ed7e5f7ec426ddc", "eWRfYm5hYTBtMGU3")).toString() });
          }
          else
            invokeOnConnections(client, StringDecoder.decode("bzFuOUph", "19a85b127d0ec05639f31be0c48b190e", "bzhpNW5i"), new Object[] { localHashMap });
        }
      }
    }
  }

  /**
   * Returns a new empty map for an id not in connections; otherwise it returns getClientInfo of
   * that connection's client, even if the connection is no longer connected.
   */
  public synchronized HashMap getUserInfo(String paramString)
  {
    HashMap localObject = new HashMap();

    if (this.connections.containsKey(paramString)) {
      IServiceCapableConnection connection = (IServiceCapableConnection)this.connections.get(paramString);
      localObject = getClientInfo(connection.getClient());
    }

    return localObject;
  }
  /**
   * Unlike the other name lookups, this one does not lower-case its argument, so it finds a user
   * only when given the lower-case form. "alice" matches a user registered as "Alice"; "Alice"
   * does not.
   */
  public synchronized HashMap getUserInfoMap(String paramString) {
    HashMap localObject = new HashMap();

    if (this.nameToId.containsKey(paramString)) {
      localObject = getUserInfo(this.nameToId.get(paramString).toString());
    }

    return localObject;
  }

  /**
   * Copies 23 client attributes into a new map, each converted with toString, so every one of them
   * must be non-null or the call throws.
   */
  public HashMap getClientInfo(IClient client)
  {
    HashMap localHashMap = new HashMap();
    localHashMap.put(StringDecoder.decode("SWVE", "e063aad48c06811698b027085c7808f5", "MA=="), client.getAttribute(StringDecoder.decode("SWFE", "abaf679dcce95e7de6d73171ba87b45c", "Yg==")).toString());
    localHashMap.put(StringDecoder.decode("dTBzMWUycmVu", "012e186d071d8c3a1d28ce86d24296b6", "MWE4bTZlZA=="), client.getAttribute(StringDecoder.decode("dTlzN2VicjRu", "97b4f66b5bb03f187af63d69329e8182", "ZmE2bTZlYg==")).toString());
    localHashMap.put(StringDecoder.decode("dWRzM2VlcmFf", "d3ea50a1f3d215a3333dd4c9618ff7de", "NXQweWFwMWVm"), client.getAttribute(StringDecoder.decode("dTVzNmVicmZf", "56bf34da0cbfdc970898359360ee2580", "M3Q0eWRwYWUw")).toString());
    localHashMap.put(StringDecoder.decode("Yzlh", "9a59225e957b07eadba6bbd68f244acf", "YW01"), client.getAttribute(StringDecoder.decode("YzBh", "0dede9c5e3cab3ec0bba0175c7e7c933", "ZG1l")).toString());
    localHashMap.put(StringDecoder.decode("ZDdpYXM4cDJsYmE3", "7a82b7641dc5d55d25caf9107f1f1064", "eTZfNGMxYWRtYw=="), client.getAttribute(StringDecoder.decode("ZDBpNnNhcGFsOGEx", "06aa812870a32d207450ea6cf43ca6ab", "eTDrBVX9KHYtKV==")).toString());
    localHashMap.put(StringDecoder.decode("bWNp", "cd1ab24756ac302c2e415f8ab95f7b32", "ZGMx"), client.getAttribute(StringDecoder.decode("bTZp", "67601040d6ffc38fe553728c77342de1", "N2M2")).toString());
    localHashMap.put(StringDecoder.decode("cGJp", "bba70f0ddb19688fe9b0e63ea84cd63c", "YmNh"), client.getAttribute(StringDecoder.decode("cDFp", "10e0e58f55f0d581270ecb00070c6710", "MGNl")).toString());
    localHashMap.put(StringDecoder.decode("Z2RlY240", "dcc5ddbf7712f7237bdaeb72bc59452b", "ZDZlYnI3"), client.getAttribute(StringDecoder.decode("Z2RlOW40", "d94581251c0b800acb5d85c017bcb487", "ZDVlOHIx")).toString());
    localHashMap.put(StringDecoder.decode("eTRlYW", "4ac0ffef60b1707e8e4d6d5d91acca2b", "FjcjA="), client.getAttribute(StringDecoder.decode("eTVlZG", "5df0de698d6190aa17e87c857f7c2d8e", "FmcjA=")).toString());
    localHashMap.put(StringDecoder.decode("c2ZlYnQ3XzNwMXI2", "fb7316064960ef6c53b5e6b8002fc03c", "bzBmNmk0bDllNg=="), client.getAttribute(StringDecoder.decode("czVlM3RjXzJwOHJh", "53c28aa3c770793c4eeba0920210994c", "b2FmM2ljbDdlNw==")).toString());
    localHashMap.put(StringDecoder.decode("YTNsOGw1b2F3Nl85cG", "385a69b071f6ebaaddedafa0dcb8f7e2", "JyMGk3djFhZnQ2ZWU="), client.getAttribute(StringDecoder.decode("YTdsNGwwbzZ3OF8wcD", "7406805bba010d3ba1a1cbc6c8e96d24", "VyYmlidmFhMHQxZTA=")).toString());
    localHashMap.put(StringDecoder.decode("aDZhNnMxX2Zt", "661f5718c633322c24c632b105cfe60e", "NW83djFpOGVj"), client.getAttribute(StringDecoder.decode("aDhhOXNlXzJt", "89e2f529b8aca3841c49696f1bd12eaa", "Zm81djJpOWVi")).toString());
    localHashMap.put(StringDecoder.decode("aWZuMnZkaTNz", "f2d3b913f42a1323e866cf1ddd7afe79", "Ymk5YjFsM2Vm"), client.getAttribute(StringDecoder.decode("aTBuZnY4aWFz", "0f8aaee4ba35225cc935f85708edd980", "YWllYmVsNGVi")).toString());
    localHashMap.put(StringDecoder.decode("YzBvNXVhbj", "05a379b171a238ec0997f573f21ab5c5", "N0N3I5eWI="), client.getAttribute(StringDecoder.decode("YzRvMHVlbj", "40e87dece16503dcedc3eb6d38418331", "h0N3JkeWU=")).toString());
    localHashMap.put(StringDecoder.decode("czB0YmE3", "0b7d5bd5b07749b11a1ecfa9533d82d4", "dGRlNQ=="), client.getAttribute(StringDecoder.decode("c2V0MGE5", "e09996a0383ef687b4ffbab4ef5127ab", "dDllOQ==")).toString());
    localHashMap.put(StringDecoder.decode("Y2NpZn", "cf54515ebde9bbb0feeaadf88aaa74c8", "Q1eTQ="), client.getAttribute(StringDecoder.decode("Y2JpNH", "b4e3be24fb189b70cc4a41ba9c3fb913", "RleTM=")).toString());
    localHashMap.put(StringDecoder.decode("bTZhZHIxaW", "6d1ebfecbd303824bf00db07e28130c7", "V0YmFmbGU="), client.getAttribute(StringDecoder.decode("bWVhYnIyaW", "eb2db41899b24fa7e514dd99268d9217", "R0YmE0bDE=")).toString());
    localHashMap.put(StringDecoder.decode("YWNiN283", "c77568b83c877f9ed4772e348970c64d", "dTV0Ng=="), client.getAttribute(StringDecoder.decode("YWRiMW9h", "d1a0259d236ef6a35670ab6f86453611", "dTB0Mg==")).toString());
    localHashMap.put(StringDecoder.decode("cmZvNG", "f4351ab00afc38a7c90e5c6d040f9ee0", "8zbTU="), client.getAttribute(StringDecoder.decode("cmVvYm", "eb55ad23f719f39449587b2f9119d743", "81bTU=")).toString());
    localHashMap.put(StringDecoder.decode("djVvZXQy", "5e2606568cb89c92c44db8ff8861cefc", "ZTZzMA=="), client.getAttribute(StringDecoder.decode("djRvOXQ3", "497996b450a4218c1216be983253ed4f", "ZTlzOQ==")).toString());
    localHashMap.put(StringDecoder.decode("cmRhMn", "d2c30efc382244672fea8d163809289c", "RjZTM="), client.getAttribute(StringDecoder.decode("cjVhYX", "5a8397db3bf9c328554282361ac6932b", "Q4ZTM=")).toString());
    localHashMap.put(StringDecoder.decode("c2Z0OWFm", "f9faa02341d123eaaa6afb547f61a49d", "dGF1YXMw"), client.getAttribute(StringDecoder.decode("czJ0YWFl", "2ae96364e45a5ff669db5dbe48b536bf", "dDl1NnMz")).toString());
    localHashMap.put(StringDecoder.decode("dDBhY2", "0c1034ab0a68c0c80e1741bafe467fa2", "wxazA="), client.getAttribute(StringDecoder.decode("dDlhMG", "9006c84e95beb48af267b441d6696fe9", "wwazY=")).toString());
    return localHashMap;
  }

  /**
   * Tells the clients whose matching attribute equals paramString1 that this client left, with
   * paramString2 as the reason. The leaving client's attribute is read before the loop, because
   * the loop reuses the client parameter as its iteration variable.
   */
  public void notifyClient(IClient client, String paramString1, String paramString2)
  {
    String str = client.getAttribute(StringDecoder.decode("dTRzZWU5cjJu", "4e92a14c2871f0140d3ac573ad0434dd", "YWExbTRlYw==")).toString();

    HashMap localHashMap = new HashMap();
    localHashMap.put(StringDecoder.decode("cmNvYm", "cbae72b4deb73a518fd97cae1b294a60", "9hbWU="), paramString1);
    localHashMap.put(StringDecoder.decode("dTFzMGVhcjNu", "10a3bf245d000e8ee8027a4cf8c7144d", "YmFmbTJlNA=="), str);
    localHashMap.put(StringDecoder.decode("dDB5ZX", "0e512ac051e7607fd22de15d2b2c9dcd", "A1ZTE="), StringDecoder.decode("bGVlMGE0", "e04203777d337a6a3dd747992283db68", "djJlMA=="));
    localHashMap.put(StringDecoder.decode("cmNlY2E2", "cc65f24cce280a41724f3ae28b7a7200", "czVvZm4y"), paramString2);
    localHashMap.put(StringDecoder.decode("aTRuYnYxaTBz", "4b10c134607cb91d14c96072ce98212f", "Y2kxYjNsNGU2"), client.getAttribute(StringDecoder.decode("aWZuMXZkaTBz", "f1d020c659749e881788542dac5e422d", "MmkwYmNsNmU1")).toString());

    // Recipients come from the scope of the connection current on this thread, not from the
    // leaving client.
    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();

    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      client = (IClient)it.next();
      if (client.getAttribute(StringDecoder.decode("cmNvYW", "caa6867076b4600d7cc0ca9fabdaaefa", "9hbTY=")).toString().equals(paramString1))
        invokeOnConnections(client, StringDecoder.decode("b2RuZEwzZW", "dd3a128b13467e9a2a6438656351b25c", "FhMXYyZTg="), new Object[] { localHashMap });
    }
  }

  /**
   * Sends paramString to every client in the current scope that has one particular attribute,
   * skipping null entries.
   */
  public void broadcastToAll(String paramString)
  {
    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();

    for (Iterator it = clients.iterator(); it.hasNext(); ) { IClient client = (IClient)it.next();

      if ((client != null) && (client.hasAttribute(StringDecoder.decode("dWVzY2UzcmVu", "ec3eb0c2a35117c7c1642aa80d92082d", "YmEwbWNlMg=="))))
        invokeOnConnections(client, StringDecoder.decode("dTZzNGVmcjVDM28z", "64f5336d5dd39d672d872e70c6031523", "bjZuZGU1Y2R0ZA=="), new Object[] { paramString });
    }
  }

  /**
   * Sends paramString to every client in the current scope, with no filter.
   */
  public void broadcastAll(String paramString)
  {
    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();

    for (Iterator it = clients.iterator(); it.hasNext(); ) { IClient client = (IClient)it.next();

      invokeOnConnections(client, StringDecoder.decode("dTJzNWVkcjJENmk1czBj", "25d26500b42ff4130eaf17cf00f10d9f", "MG9ibjRuMmVmY2Z0NA=="), new Object[] { paramString });
    }
  }

  // True when some client in the scope is ready and not idle.
  public Boolean isConnectionActive(IServiceCapableConnection connection)
  {
    // Null and disconnected connections give false before the scope is read; beyond that, the
    // caller's own attributes play no part in the result.
    if (connection == null) {
      return Boolean.valueOf(false);
    }
    if (!connection.isConnected()) {
      return Boolean.valueOf(false);
    }
    IClient client = null;
    Set clients = connection.getScope().getClients();

    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      client = (IClient)it.next();
      if ((isClientReady(client).booleanValue()) && (!isClientIdle(client).booleanValue())) {
        return Boolean.valueOf(true);
      }
    }
    return Boolean.valueOf(false);
  }
  /**
   * Counts the members of room paramString that are in connections, connected and not
   * isClientIdle, stores the count, then sends the room name and count to every client in the
   * scope. Example: members [a, b, c], where a is not in connections and b is idle, give 1. For a
   * room not in rooms, nothing is stored, but a count of 0 is still broadcast.
   */
  public synchronized void updateRoomCount(String paramString) {
    int i = 0;

    if (this.rooms.containsKey(paramString))
    {
      // Walks the member list in order; ids missing from connections are skipped, not removed from
      // the list.
      Vector localVector = (Vector)this.roomMembers.get(paramString);
      HashMap localHashMap1 = (HashMap)this.rooms.get(paramString);
      for (int j = 0; j < localVector.size(); j++) {
        String str2 = (String)localVector.get(j);
        if (this.connections.containsKey(str2)) {
          IServiceCapableConnection connection = (IServiceCapableConnection)this.connections.get(str2);
          if (connection.isConnected()) {
            if (!isClientIdle(connection.getClient()).booleanValue())
              i++;
          }
        }
      }
      // The count is stored in the record as an Integer and in roomCounts as a String.
      localHashMap1.put(StringDecoder.decode("dWNzNWU3", "c57a3d9a7f59945fe871687fabddc33b", "cmFzMw=="), Integer.valueOf(i));
      this.rooms.put(paramString, localHashMap1);
      this.roomCounts.put(paramString, String.valueOf(i));
    }

    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();

    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      IClient client = (IClient)it.next();
      invokeOnConnections(client, StringDecoder.decode("b2FuN1IybzZvNm1jQzBvM3Uy", "a7266c032f9bba705ce6fa8d456a5e64", "bmZ0OVVicGJkYWE3dDBlNQ=="), new Object[] { paramString, Integer.valueOf(i) });
    }
  }
  /**
   * Lets a client set one of its own attributes: paramString1 names the attribute and paramString2
   * gives the value. A name outside a fixed list of 16 gets an error naming it. An allowed name
   * passes per-name gates and value normalisation before setAttribute stores the result, and the
   * room is told unless paramString3 equals a decoded value.
   */
  public void sendChatMessage(IServiceCapableConnection connection, String paramString1, String paramString2, String paramString3) {
    // The value is first cleaned with a decoded regular expression, each match replaced by
    // nothing; every check below sees the cleaned value.
    String str = paramString2.replaceAll(StringDecoder.decode("XGFcNzw2LmUq", "a76e21ed1c80aece6b8fe9288c5f5ebc", "Mj8xXGVcZD4x"), "");
    // Read once and used only in the three permission gates below.
    String remoteAddress = connection.getClient().getAttribute(StringDecoder.decode("dTdzM2U3cmZf", "737f08df13546c9ff1246d150c712b31", "MHQ4eWRwZmUx")).toString();

    // Any name not equal to one of the 16 listed values is rejected with an error that echoes the
    // name, and nothing is stored.
    if ((!paramString1.equals(StringDecoder.decode("bWVp", "e7f623ed866ca34e74cc7ec95fd4e18b", "N2Nm"))) && (!paramString1.equals(StringDecoder.decode("YzZh", "612d52bebdc1f706f2cad55dc56f468d", "MW0y"))) && (!paramString1.equals(StringDecoder.decode("ZDNpNHNhcGJsMWE2", "34ab168779e56f278a7be27c1fab9283", "eThfN2M3YTltZQ=="))) && (!paramString1.equals(StringDecoder.decode("YzRhMm0wXzFu", "42019366db8bc6ed46e5c6b896174ae0", "OWEzbTZlNg=="))) && (!paramString1.equals(StringDecoder.decode("cDhp", "83fd78bfb1a53d1941b8a7f4fd34337a", "M2Nm"))) && (!paramString1.equals(StringDecoder.decode("Z2NlOW41", "c95df8d32d38b8740e5d7ee85035003d", "ZGRlZnI4"))) && (!paramString1.equals(StringDecoder.decode("eTJlNm", "2658b27551e30679f966e558ce58635c", "E1cjg="))) && (!paramString1.equals(StringDecoder.decode("YTlsNWxhbzZ3NF8ycD", "95a6423450cbfc2bf97c757e0d2d029d", "NyNGk1djBhY3RiZWY="))) && (!paramString1.equals(StringDecoder.decode("aGJhYXM1X2Zt", "ba5f736d7449826e4e29ba35c18c1081", "N28zdjZpZGU3"))) && (!paramString1.equals(StringDecoder.decode("YzZvMnVibm", "62bafbb7a977db230e674524ff4b50e9", "F0ZnJieWI="))) && (!paramString1.equals(StringDecoder.decode("c2J0ZGE0", "bd4188915f6049f47563a44e5eea2efb", "dDFlOA=="))) && (!paramString1.equals(StringDecoder.decode("YzFpNn", "1612bfc844914470b8a0ac90a327ff09", "QxeTI="))) && (!paramString1.equals(StringDecoder.decode("bWNhZnIyaT", "cf24e02ee01ae015a14f9a74235f9587", "R0ZWEwbDI="))) && (!paramString1.equals(StringDecoder.decode("YWNiOG9k", "c8d775bc25847df8a714ad18e3ff7c14", "dTd0Nw=="))) && (!paramString1.equals(StringDecoder.decode("c2Z0MGFi", "f0bf3c7c2ae49a909a6859e749ff69d0", "dGZ1M3Nj"))) && (!paramString1.equals(StringDecoder.decode("d2JoMm80X2V2MWk4ZTN3", "b24e18397eb4f11c97920d1b4a427277", "OV83bWV5YmM0YWZtMQ=="))))
    {
      connection.invoke(StringDecoder.decode("bzVuM0U1cj", "5355b49891f4e3f1ac271fe979927555", "VyYm80cjk="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("czFlMHRhUGRyMW82", "10ad166e77d87b81d5aa730f9db821af", "cDZlZXI3dDd5ZA=="), StringDecoder.decode("aWNuNnY0YTlsMWliZDRfM3", "c6491b4326c304b6c73272e5528a6819", "AycjZvY3AzZTByNHRieTY="), paramString1) });
    }
    else
    {
      // Three gates follow, each for one attribute name paired with one value. Setting that pair
      // is refused unless settingsHelper.isEntryEnabled allows it for the caller's attribute;
      // other values for the same names pass.
      if ((paramString1.equals(StringDecoder.decode("Y2Zh", "fe1fa32cd009ebf0bf318ce81afbdd2e", "ZW0x"))) && (str.equals(StringDecoder.decode("eWJl", "bd0f64695e836c80ce77a3fff9973d9e", "ZHMw"))) && (!this.settingsHelper.isEntryEnabled(remoteAddress, StringDecoder.decode("b2FwZmVkbjNfMXdi", "afd31b08aff5ff73489964aaab6c641b", "ZTBiOGNhYWZtZg==")))) {
        connection.invoke(StringDecoder.decode("b2VuMEU0cj", "e046c1b3e206af16af584ad0e888a820", "ZyY28xcmI="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YTdjMWM1", "715848f0a987154a266c1b5dccd6025c", "ZThzNHM4"), StringDecoder.decode("bzJwMGU4bmRfOHczZWViMmNhYTBt", "208d83e2a017193a2eaf4eee5b6d4450", "MV83bjFvOV8zYWFjMmNlZWFzZnM0"), "") });
        return;
      }
      if ((paramString1.equals(StringDecoder.decode("ZGVpZHM5cDNsY2Ew", "ed93c0e828857924e4733cf7180a3901", "eWVfOGMyYThtOA=="))) && (str.equals(StringDecoder.decode("bjNv", "3f2f5a31afd80835715bb3031f66378d", "Zg=="))) && (!this.settingsHelper.isEntryEnabled(remoteAddress, StringDecoder.decode("c2FlNnQ1XzhjMmEzbWRf", "a65823d217b21f3d6c40ede8ad41a107", "MnMxdDdhYnQydTFzZg=="))))
      {
        connection.invoke(StringDecoder.decode("bzZuOUU2cj", "6966381704a9cc0374ffd6ce247588c0", "ZyM284cjE="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YTJjMWNm", "21fe58be67cba9450eff89059c0a6beb", "ZWVzNXM4"), StringDecoder.decode("bjhvN185YTBj", "87902c403e7bcc4c1a45624ff8f627cc", "MmNjZTRzMHMz"), "") });
        return;
      }
      if ((paramString1.equals(StringDecoder.decode("bTZp", "6b272e210c797c48af4c0a762f4b1ea4", "YmMy"))) && (str.equals(StringDecoder.decode("eTJl", "20fc819d8b419e1b6521bef848a493b3", "MHNm"))) && (!this.settingsHelper.isEntryEnabled(remoteAddress, StringDecoder.decode("cDJ1N2IzbDJpM2Mz", "273233d8301a0a11be02abc55e4d99de", "X2R2OG8zaTBjMWVh"))))
      {
        connection.invoke(StringDecoder.decode("b2NuOUVlcj", "c9e08c7999475557e7703d70aa6b2f28", "ByOG9jcjc="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YThjNmM3", "8676d45e727012b56fe9a05c4a304ac5", "ZTZzZHM0"), StringDecoder.decode("cGJ1MWJkbGZpOGMyXzd2Zm9iaWJjOW", "b1df827fbb962c4267ea26a6bc36ab63", "U2XzJuY280XzJhNmM3Y2VlYXMyczY="), "") });
        return;
      }
      // For this name only seven values are accepted; any other value is replaced by a fixed
      // decoded default rather than rejected.
      if ((paramString1.equals(StringDecoder.decode("ZzdlMm5h", "72aa042573758a0e09a25539d6b1ec8e", "ZGFlMHI0"))) && (!str.equals(StringDecoder.decode("Yz", "5588c60dc79acc3d705156858bf39240", "U="))) && (!str.equals(StringDecoder.decode("bT", "5e1b8b991b29b7aa9e081c06a2d9dd36", "U="))) && (!str.equals(StringDecoder.decode("Zm", "eb6cd74ad735f7c3c84be6ef9e14ef7f", "U="))) && (!str.equals(StringDecoder.decode("bj", "7b7aa363df3918fb7ef96bed5933b7af", "c="))) && (!str.equals(StringDecoder.decode("Zz", "5251ea74e2bfb0bdbaac03c6b98d6b56", "U="))) && (!str.equals(StringDecoder.decode("bz", "8ed4a1348f6ecea38af6fd0956f355d4", "g="))) && (!str.equals(StringDecoder.decode("cG", "cb05eb18960f5993b07d68bcae187e6b", "M="))))
      {
        str = StringDecoder.decode("bj", "39e9108060f43aaaa0714b985b8c4aa7", "M=");
      }
      // For this name the value is blanked when its lower-cased form contains any of four decoded
      // substrings.
      if ((paramString1.equals(StringDecoder.decode("cGRp", "dbf42039c111e3d9111a991a2cf64616", "YmNm"))) && ((str.toLowerCase().indexOf(StringDecoder.decode("LmZmNWk0", "f5487c0efbf3877c8d8743ea45a28ac8", "bDhlNw==")) != -1) || (str.toLowerCase().indexOf(StringDecoder.decode("aDR0OXQ5cD", "4993c933f97c3ecbef2bf5cba169a7ff", "M6Yy85LzM=")) != -1) || (str.toLowerCase().indexOf(StringDecoder.decode("aDF0Y3RhcGVz", "1caee43049d0095beca7042547a64476", "ZTo0LzMvMA==")) != -1) || (str.toLowerCase().indexOf(StringDecoder.decode("OjUv", "55935bb692a30bdaea3c9e57f444c750", "NS85")) != -1)))
      {
        str = "";
      }
      // For this name the value becomes a canonical integer string. An empty value becomes a
      // decoded default and "007" becomes "7". "12x", or a number beyond int range, becomes "0"
      // because the failed parse leaves i at 0.
      if (paramString1.equals(StringDecoder.decode("eTllOG", "989982e1c8ab07d9eeb7194f0a5c7bd0", "E5cjk=")))
      {
        if (str.equals(""))
          str = StringDecoder.decode("MD", "66abc75fbebabbdb34e750afdd462661", "Y=");
        else {
          int i = 0;
          try {
            i = Integer.parseInt(str);
          } catch (NumberFormatException e) {
          }
          str = String.valueOf(i);
        }
      }
      // Three accepted values are each replaced by a decoded counterpart, and anything else
      // becomes a decoded fallback, so the stored value is one of four.
      if (paramString1.equals(StringDecoder.decode("YTBsOGw3b2J3ZV81cD", "087be56bdf852271c1e1d807ca1fc83b", "ZyYmlkdmZhOHQ1ZTI="))) {
        if (str.equals(StringDecoder.decode("MW", "cac444f61fdd3d0449244946fe6e7839", "M=")))
          str = StringDecoder.decode("MT", "0ef48a8c1ab498c03a6c19792eeba67b", "A=");
        else if (str.equals(StringDecoder.decode("Mj", "456f9b36117a468702afbed063230fe4", "Q=")))
          str = StringDecoder.decode("Mj", "9d5e6ea876a41d2c247457f89a7860f7", "k=");
        else if (str.equals(StringDecoder.decode("Mz", "134035da1d05e8ce917433f5a390fc93", "E=")))
          str = StringDecoder.decode("M2", "b04e9cbe850609e207dcf6758fe202e2", "I=");
        else {
          str = StringDecoder.decode("MD", "8846a642ec4aab4d64b1d83bc46ef7cc", "g=");
        }
      }
      // Values outside four decoded ones are replaced with a decoded fallback; the nested ifs act
      // as one combined not-equal test.
      if ((paramString1.equals(StringDecoder.decode("d2VoNm8wX2R2NWllZTV3", "e60d5e54e0297f16e796684076999757", "NF9lbTB5MmM5YTdtZg=="))) && (!str.equals(StringDecoder.decode("MD", "79f41b88669e1ae7ec74c72ef92c72f5", "c=")))) if (!str.equals(StringDecoder.decode("MT", "44538f82f03e6e6ba347240d26177478", "Q=")))
          if (!str.equals(StringDecoder.decode("Mj", "60704f58d16b30ce231bf6957d3733d9", "Y=")))
            if (!str.equals(StringDecoder.decode("Mz", "404d4f4935a1be2e1595fd0be995754f", "Q=")))
              str = StringDecoder.decode("MT", "5f2d3d0ca15ba53859139b424d6a8ba7", "U=");
      // A two-way mapping: one decoded value maps to a decoded replacement and everything else to
      // another, so the attribute ends up with one of two values.
      if (paramString1.equals(StringDecoder.decode("aDlhZnMxXzht", "9f18710d3d42da34abd2cf672591a007", "N28xdjBpZGUz"))) {
        if (str.equals(StringDecoder.decode("eWNl", "cab7214001aaedef392e52b257e2804b", "YXNi")))
          str = StringDecoder.decode("eTFl", "186e510f5b287415b0c45ff04c63554b", "OHM2");
        else {
          str = StringDecoder.decode("bmJv", "b518b1bf169df2059329b7306214c90d", "NQ==");
        }
      }
      // The attribute key is paramString1 itself, so the caller chooses which of the allowed
      // attributes is written.
      connection.getClient().setAttribute(paramString1, str);
      // The update is announced through broadcastUserInfo unless paramString3 equals a decoded
      // value.
      if (!paramString3.equals(StringDecoder.decode("bmNv", "cb6986c89a7d7c091662c77c6313cdff", "Yg=="))) {
        broadcastUserInfo(connection, StringDecoder.decode("bmFv", "ade83f0c0f00e34f5ce9200d0a583046", "ZA=="));
      }
    }
  }

  /**
   * Handles a request from the caller toward the user named paramString. Every outcome is one map
   * sent by invoke: to the caller as a refusal or result, or to the target as the request. A
   * target that is in connections but disconnected gets nothing, and neither does the caller,
   * because the found flag is set before the connection check.
   */
  public synchronized void sendUserStatus(IServiceCapableConnection connection, String paramString)
  {
    String str1 = connection.getClient().getAttribute(StringDecoder.decode("dTRzY2U0cmRu", "4c4d8e5b4d9fb72f4b82925fbbe60308", "OGFlbTVlYg==")).toString();
    String str2 = connection.getClient().getAttribute(StringDecoder.decode("dTNzOWU1cjNf", "395309462ed9b5593303416caf8eebde", "MHQ5eTRwNmUy")).toString();
    HashMap localHashMap = new HashMap();

    // First gate: the whole request is refused unless the setting allows it for the caller's
    // attribute str2.
    if (!this.settingsHelper.isEntryEnabled(str2, StringDecoder.decode("djlpMGU2dzdfMXdh", "90671a3574068e5caa0119912268dbf9", "ZTNiNWM3YTRtMA=="))) {
      localHashMap.put(StringDecoder.decode("czdlMG5k", "70d890b8e07e27eadee0a7fd71031f5c", "ZDhlOXIw"), paramString);
      localHashMap.put(StringDecoder.decode("bGNlNHZm", "c4f96c3cd439baa41c0b4cdbd0b55696", "ZTlsNg=="), StringDecoder.decode("cjllZXNl", "9ee09ba9c70661edd1c334462afb7490", "dTBsOXRi"));
      localHashMap.put(StringDecoder.decode("cmFlMnNm", "a2fb16e3afb4a9224d5c7feccb5a915b", "dWJsMXQ2"), StringDecoder.decode("bmNvYl9hYTdj", "cba70088d4523c7d41fd119c8b4f1cb9", "MGMwZThzOHNk"));
      connection.invoke(StringDecoder.decode("bzluZlYyaTdl", "9f270b78175a2c0f7e3d1c5966635761", "MHdiQzdhOG0x"), new Object[] { localHashMap });
      return;
    }

    Boolean localBoolean = Boolean.valueOf(false);

    // The name is lower-cased before both lookups, matching how registerSocket stored it.
    if (this.nameToId.containsKey(paramString.toLowerCase())) {
      String str3 = (String)this.nameToId.get(paramString.toLowerCase());
      IServiceCapableConnection targetConnection;
      if (this.connections.containsKey(str3)) {
        localBoolean = Boolean.valueOf(true);
        targetConnection = (IServiceCapableConnection)this.connections.get(str3);
        if (targetConnection.isConnected()) {
          // The target's attribute must equal a decoded value; otherwise the caller receives the
          // refusal in the else branch below.
          if (targetConnection.getClient().getAttribute(StringDecoder.decode("YzJh", "298dfed24fe2b72008356f55b8fd88ea", "OW04")).toString().equals(StringDecoder.decode("eWJl", "bd5191d2f3c022529497e786176a5498", "ZHM1"))) {
            String str4 = targetConnection.getClient().getAttribute(StringDecoder.decode("Z2VlOW45", "e99fc48f51aa70ae02fe68e1c7d2f0a5", "ZGZlY3I0")).toString();

            // The target-side gates inside this block apply only to callers that isClientActive
            // rejects. An active caller goes straight to the isInRoom check.
            if (!isClientActive(connection).booleanValue())
            {
              // str4, a target attribute, selects one of three settings keys. If the selected
              // setting is not enabled for the caller's str2, the caller is refused.
              if (str4.equals(StringDecoder.decode("bW", "a8358b279a83b217f51138f37e373960", "E="))) {
                if (!this.settingsHelper.isEntryEnabled(str2, StringDecoder.decode("YWFsYWxhb2R3MV8ydjJpY2U3", "aaad122c76ffd906c7918e2a226b6cc2", "dzZfZm1mZWRuOV8wYzZhY203"))) {
                  localHashMap.put(StringDecoder.decode("c2JlMm40", "b2415fc381f62f0496cb1e07a41d4057", "ZDFlNXJm"), paramString);
                  localHashMap.put(StringDecoder.decode("bGJlOHZl", "b8ef21c74789de60860435d657d60b16", "ZWZsMg=="), StringDecoder.decode("cmFlN3My", "a728a5e6f4595ea522afcf5b145cf8bb", "dThsYXQ1"));
                  localHashMap.put(StringDecoder.decode("cjVlZXMz", "5e3e3761e6d5fd84fc4217b43ced9b9d", "dWVsM3Q3"), StringDecoder.decode("bjFvNF83YTNjMmM3ZWVzNH", "147327e40f258201e9d0367963f6276b", "MwX2ZnMmU1bjhkMmUwcjE="));
                  connection.invoke(StringDecoder.decode("bzJuZFYyaThl", "2d28afe1b8a29513156f1a901c7ca5f1", "YXdmQ2VhMW1i"), new Object[] { localHashMap });

                  return;
                }
              }
              else if (str4.equals(StringDecoder.decode("Zj", "0b79a97354093a2269909a777648c0b7", "A="))) {
                if (!this.settingsHelper.isEntryEnabled(str2, StringDecoder.decode("YTBsZWxhb2R3OF83dmJpOWVhdzNf", "0ead87b9a3e91ebaecd4181fbef8cee4", "ZXc5bzFtZWVibmFfZWNjYWRtNA=="))) {
                  localHashMap.put(StringDecoder.decode("c2FlZG5j", "adc239b64fee9fbe598cbac163108885", "ZDJlM3I5"), paramString);
                  localHashMap.put(StringDecoder.decode("bGJlOHZi", "b8b22685ab7feab5339784cd43b4fba1", "ZTJsMg=="), StringDecoder.decode("cjdlYXM5", "7a98f4411bb6e4207b52eabfa4e1de97", "dThsZnQ0"));
                  localHashMap.put(StringDecoder.decode("cmRlNHNl", "d4ecfcb5a0f03918330b539a3d8f83e0", "dWNsZnRj"), StringDecoder.decode("bmRvMl83YTVjMmMzZTRzNn", "d27523463df3fb0d0144abd675c8e33a", "MzX2RnZmUzbmZkYmUwcmQ="));
                  connection.invoke(StringDecoder.decode("bzJuOVY5aWZl", "299f8c4da4855fb322eefe65f8dc8c2b", "OHdjQzRhZG1h"), new Object[] { localHashMap });

                  return;
                }
              }
              else if (!this.settingsHelper.isEntryEnabled(str2, StringDecoder.decode("YWVsMmxkbzR3MV9idjZpZmVid2Nf", "e2d41b6fbc14d44dd3e0a6acfbe42e15", "MW80dGRoNGU0cmRfZGMzYWVtMA=="))) {
                localHashMap.put(StringDecoder.decode("c2RlOW4z", "d93d5f10be5ad406f6b9c3a11a5bd8b8", "ZGRlNXJm"), paramString);
                localHashMap.put(StringDecoder.decode("bGJlOHZk", "b8d1245f0dfbdd60e93f81aa3c26c43b", "ZTFsMg=="), StringDecoder.decode("cjhlMXM1", "815e01ed748583ab33be42364ede6fb5", "dWVsMHQx"));
                localHashMap.put(StringDecoder.decode("cmJlMXM1", "b150831bda03e0347969ce876751ef83", "dTBsOHQz"), StringDecoder.decode("bjJvNF83YTRjNGNmZWNzNn", "24744fc6293c3269b0e9b0488abc1c80", "MyXzlnM2VjbjNkMmU2cjk="));
                connection.invoke(StringDecoder.decode("bzluN1Y2aTVl", "97653237b3b82e799eef62ad604eb544", "M3cyQzNhN21i"), new Object[] { localHashMap });

                return;
              }

              // Three more refusals come from target attributes. One value refuses outright. One
              // refuses unless hasAuthorizedKey finds the caller's str1 in the target's list. One
              // refuses callers whose getClientLevel is below 3.
              if (targetConnection.getClient().getAttribute(StringDecoder.decode("d2RoMW81X2Z2NGlhZWR3", "d15f4ad761590e9b57e6e7896318c1b1", "N182bTF5NWM5YTBtZQ==")).toString().equals(StringDecoder.decode("MD", "85ac21c91534cc6b3676f75d8c7ba404", "g="))) {
                localHashMap.put(StringDecoder.decode("czJlNm5i", "26bb8724393407ade1a3d982847b0652", "ZGJlOHI3"), paramString);
                localHashMap.put(StringDecoder.decode("bDBlMXY3", "017a19ac2e0ef718ab07e500b1105f62", "ZWFsMQ=="), StringDecoder.decode("cmNlNHM0", "c442d8d7958101f9e23a3a3e37129c9b", "dTJsZHQ4"));
                localHashMap.put(StringDecoder.decode("cmFlM3M3", "a37dd8be38934e4f505a16c63f927c45", "dWRsZHQ4"), StringDecoder.decode("bjNvMF80YWVj", "304e8d832e44347324bb6e9a685be902", "OGNkZThzM3My"));
                connection.invoke(StringDecoder.decode("bzluN1ZjaWNl", "97cccf3c11fe19769c033ce5bd6839e3", "Y3dmQzNhY20x"), new Object[] { localHashMap });

                return;
              }
              if ((targetConnection.getClient().getAttribute(StringDecoder.decode("dzVoMG83XzZ2YWk1ZWZ3", "5076a5f5ea9c89c90a1e3fc9f1fbbfb3", "NV9lbWF5OWNjYThtOQ==")).toString().equals(StringDecoder.decode("Mj", "9172b63563a1d60732849f0c3599ffa3", "k="))) && (!hasAuthorizedKey(targetConnection, str1).booleanValue())) {
                localHashMap.put(StringDecoder.decode("czNlYW5j", "3ac2aaa98939c707bc0519cc6d6cd2b1", "ZDJlYXJh"), paramString);
                localHashMap.put(StringDecoder.decode("bGZlY3Y0", "fc47bdeb03f0e64e0d020f5bf64ade40", "ZTdsYg=="), StringDecoder.decode("cmJlYnMy", "bb2bf0d658265096c0eff00b2d30b9a0", "dWJsZnQw"));
                localHashMap.put(StringDecoder.decode("cjllNHMz", "94392a8ac869a93bbcef6a82b4f55894", "dTlsMnRh"), StringDecoder.decode("bjVvY18yYWFj", "5c2a95b881fd6ec3f560f22379c103c7", "OWM1ZWJzOHM4"));
                connection.invoke(StringDecoder.decode("b2JuM1YzaTZl", "b336117762fad9b2e24a044fd70e6a4c", "MXcxQzdhN202"), new Object[] { localHashMap });

                return;
              }
              if ((targetConnection.getClient().getAttribute(StringDecoder.decode("dzJoNG8xX2J2MGk3ZTZ3", "241b076f8bbc51fcb4e22ea204f659b1", "Zl84bWJ5YmNjYTVtMQ==")).toString().equals(StringDecoder.decode("Mz", "937ad7efdf8d1bc5391925a5ea932110", "k="))) && 
                (getClientLevel(connection) < 3)) {
                localHashMap.put(StringDecoder.decode("c2JlN244", "b749c57ddd6f318898fee10dcd6708df", "ZDZlYnI0"), paramString);
                localHashMap.put(StringDecoder.decode("bDNlMXYz", "3133e2c283a79f0e9b1546450a9f5b27", "ZTNsZQ=="), StringDecoder.decode("cmRlOXNl", "d9e952ffa0f88770d9893b3ab4437a89", "dTlsNXQy"));
                localHashMap.put(StringDecoder.decode("cmVlYXMy", "ea2a6a6458ebbd75452dd9468290e798", "dWFsNnRh"), StringDecoder.decode("bmNvY19lYTJjZWNjZThzOH", "cce2ec88e15718e1fba0011750a60c04", "NlXzFnNWU3bjFkOGVlcjE="));
                connection.invoke(StringDecoder.decode("bzZuMlYzaTRl", "62345d171525c73116a521d6eb702e21", "NXdkQzFhN20x"), new Object[] { localHashMap });

                return;
              }
            }

            // When isInRoom finds a caller attribute in the target's list, the caller gets an
            // immediate reply carrying the target's attribute, and the target is not contacted.
            if (isInRoom(targetConnection, connection.getClient().getAttribute(StringDecoder.decode("dThzNmVjcjVu", "86c5a12b28dd40506c98e49e1a650805", "YWExbTJlYg==")).toString()).booleanValue())
            {
              localHashMap.put(StringDecoder.decode("czhlYm5j", "8bc4265cc7b1b26014dcf1c2c8ab88b5", "ZDRlMnI2"), targetConnection.getClient().getAttribute(StringDecoder.decode("dThzNWU3cjdu", "85776f86a2970682113271ad578885d1", "NmFmbThlNg==")).toString());
              localHashMap.put(StringDecoder.decode("bDBlZXY3", "0e739938131d772af9dbeedb04923840", "ZTNsOQ=="), StringDecoder.decode("cjVlOXNm", "59fc1b3ac9935b02e59bccc4eb48b4f2", "dWNsMXRi"));
              localHashMap.put(StringDecoder.decode("cjhlYnM0", "8b4c37275e5a8228c45e2e07117867b5", "dWNsM3Q3"), StringDecoder.decode("ZDdlZG", "7d00b153a717f423589d48367dd59d07", "4weTA="));
              connection.invoke(StringDecoder.decode("b2JuNENmYTBtM1Iz", "b4f033f3d3863e791e90948fcaa0a16b", "ZWZzM3VkbDN0OA=="), new Object[] { localHashMap });

              return;
            }
            // When the setting is enabled for the caller's str2, the caller gets a reply carrying
            // two target attributes, and again the target is not contacted.
            if (this.settingsHelper.isEntryEnabled(str2, StringDecoder.decode("dmVpNGUyd2RfNWNmYWFtOF85cG", "e42d5fa89ce80a76238c0055d8838cc9", "NlZXI4bTBpYXM3czZpMm8zbjg="))) {
              localHashMap.put(StringDecoder.decode("YzlhMW0wXzRu", "9104c066b452fc1a30c8c32cde548f72", "Y2EwbTZlNg=="), targetConnection.getClient().getAttribute(StringDecoder.decode("YzlhMG01XzNu", "90537075723f5cde8f1f42fd3b0f9510", "N2EwbTdlNQ==")).toString());
              localHashMap.put(StringDecoder.decode("cmRlYXNm", "daf6a94f910a145c3bc920e0f4802bf8", "dTZsYXQ5"), StringDecoder.decode("YWRjOWNh", "d9a8c252c7f8fe00b7b643d5f8aacf32", "ZThwY3Qy"));
              localHashMap.put(StringDecoder.decode("c2ZlN244", "f75dacb2aecfedc25f94c7113a753826", "ZGFlMHJl"), targetConnection.getClient().getAttribute(StringDecoder.decode("dTFzYmVmcmRu", "1bfd62272437f4bf5295962d5a3300cd", "NmEybTJlNw==")).toString());
              connection.invoke(StringDecoder.decode("bzBuNENkYTdtY1Iz", "04d7c3ce8ba81e1154a86efc6533b91b", "ZWNzZXU4bGJ0YQ=="), new Object[] { localHashMap });

              return;
            }

            // Otherwise the request goes to the target, carrying a caller attribute and str2. This
            // is the only path that invokes the target.
            localHashMap.put(StringDecoder.decode("bDhlM3Y2", "83692fe2ac697c6025b66f57bacecdb3", "ZTlsMg=="), StringDecoder.decode("YWJz", "b67a677ec11348fd64e0a522e7038c2f", "Nms3"));
            localHashMap.put(StringDecoder.decode("czNlNW41", "35568e35d223b1d5b5290066a0d87323", "ZDZlOHJl"), connection.getClient().getAttribute(StringDecoder.decode("dWRzNGU0cjRu", "d444cac6516dd7744b7e684336a3a8b5", "Y2FhbWNlNg==")).toString());
            localHashMap.put(StringDecoder.decode("cmJlNHNm", "b4f0d4c32fcbdba944c6d66af6d8cc40", "dTBsZHQ0"), StringDecoder.decode("ZzBlNXQ3UDFlNHI4bT", "05714868a2e41f53354d6d51d0659fc1", "ZpOHNhczJpZW80bjE="));
            localHashMap.put(StringDecoder.decode("c2NlMm5mZGVlYXIz", "c2fea355ec1bb2e6c64e6806243a3878", "XzV0NXllcGNlMQ=="), str2);
            targetConnection.invoke(StringDecoder.decode("b2ZuMVYzaTZl", "f136bdbacac93ddbf081b9c96c9390c1", "YndkQ2JhYW1j"), new Object[] { localHashMap });
          }
          else
          {
            // This refusal is sent when the target attribute check at the top fails.
            localHashMap.put(StringDecoder.decode("c2ZlYW42", "fa69d844bf546852e5fbeadd008a89d1", "ZDllZHI4"), paramString);
            localHashMap.put(StringDecoder.decode("bDVlMnZl", "52ef0ae141cd6c20af963ec7f1739c2d", "ZWZsMA=="), StringDecoder.decode("cmZlY3Mz", "fc3103e87e3d3cb3e155cc7cce9ebd1d", "dTFsMHQz"));
            localHashMap.put(StringDecoder.decode("cmNlOHNh", "c8a8e68e32f0d92b117c94b07d1b6a8e", "dThsZXQ2"), StringDecoder.decode("bjBvYV9kdzNl", "0ad3d1da52b70934be9357bf411af5b4", "ZGIxY2RhYW01"));
            connection.invoke(StringDecoder.decode("bzJuM1Y4aTVl", "2385c127ac2d69b4b7119570a5b7b07e", "Y3cxQzJhN21h"), new Object[] { localHashMap });
          }
        }

      }

    }

    // found is false only when the name is unknown or its id has no entry in connections; the
    // caller then gets a reply naming paramString.
    if (!localBoolean.booleanValue())
    {
      localHashMap.put(StringDecoder.decode("czVlNG5i", "54bb3c5d85882aa0db8f08680167b2c6", "ZGJlM3Jj"), paramString);
      localHashMap.put(StringDecoder.decode("bDVlZHY3", "5d74a03eb85281a967d5091befa485b0", "ZTRsYQ=="), StringDecoder.decode("cjRlM3M4", "438740ca664e982a0fa82b37a1ee453b", "dTdsNHQw"));
      localHashMap.put(StringDecoder.decode("cjhlZXMy", "8e203ff739d00b16fab7712672e98085", "dTBsM3Rm"), StringDecoder.decode("bjFvNHRmXzlvZW", "14f9e3c510fe243c0f2b67bc2fdffd6a", "4zbGNpNW4xZTA="));
      connection.invoke(StringDecoder.decode("b2NuNlY2aTVl", "c665c09b082a74ba59df8ad2d12d903d", "Y3cwQzlhYm0w"), new Object[] { localHashMap });
    }
  }

  /**
   * Builds a map whose contents depend on whether paramString2 equals a decoded value, and always
   * adds a caller attribute. The map goes to the user named paramString1 when that user is
   * registered and connected; otherwise nothing happens and the caller gets no reply.
   */
  public synchronized void sendRoomEvent(IServiceCapableConnection connection, String paramString1, String paramString2)
  {
    HashMap localHashMap = new HashMap();

    if (paramString2.equals(StringDecoder.decode("eTRl", "4558a857afd2e51357febaa3213dbbfa", "NXM1"))) {
      localHashMap.put(StringDecoder.decode("YzFhMW1iXzFu", "11b15d9d79e1f47ba78bd2625a061c5d", "NWFkbTllZA=="), connection.getClient().getAttribute(StringDecoder.decode("Y2RhMW0xXzlu", "d1197fa3249da2fe69e22643182f09ba", "N2FmbWFlMw==")).toString());
      localHashMap.put(StringDecoder.decode("cmZlMXNk", "f1d3af766e4c425760dc39e4ad004644", "dTNsYXRm"), StringDecoder.decode("YTJjMGMx", "201fa41d5914d1c19596f927422dfcd5", "ZWZwYXQ0"));
    }
    else
    {
      localHashMap.put(StringDecoder.decode("YzBhY201Xzdu", "0c5736dbd7a35f65971117a5465a60a2", "M2E2bWRlYg=="), "");
      localHashMap.put(StringDecoder.decode("cjFlZHM4", "1d8baba570ad9dec2160680b22472a77", "dWJsYXRi"), StringDecoder.decode("ZGZlMG", "f04c3224b019fec2f2516922cb02a8c0", "40eWM="));
    }
    localHashMap.put(StringDecoder.decode("czJlZG5i", "2db478196bc6674fbe6865c250f1488f", "ZDRlN3I4"), connection.getClient().getAttribute(StringDecoder.decode("dWZzMGVjcmNu", "f0cccccab3ef764cde1094d0cde1289e", "Y2FjbWNlYQ==")).toString());

    if (this.nameToId.containsKey(paramString1.toLowerCase())) {
      String str = (String)this.nameToId.get(paramString1.toLowerCase());
      IServiceCapableConnection targetConnection;
      if (this.connections.containsKey(str)) {
        targetConnection = (IServiceCapableConnection)this.connections.get(str);
        if (targetConnection.isConnected())
          targetConnection.invoke(StringDecoder.decode("bzluZUNjYTdtMFI3", "9ec707f4f64137ec1d98d17ba4896a77", "ZWZzNHVmbDZ0NA=="), new Object[] { localHashMap });
      }
    }
  }

  /**
   * Sends text paramString3 from the caller to the user named paramString1, with paramString2 also
   * placed in the message map. The text is cut to a length limit, rate limited, stripped of
   * entities, and then routed by the caller's and target's attributes. A name missing from
   * nameToId is answered back to the caller instead.
   */
  public synchronized void sendPrivateMessage(IServiceCapableConnection connection, String paramString1, String paramString2, String paramString3) {
    String str1 = connection.getClient().getAttribute(StringDecoder.decode("dTJzNmUycmVu", "262e3a31b2e64468c6ad604f8318b1fc", "M2FhbTNlMQ==")).toString();
    HashMap localHashMap = new HashMap();
    localHashMap.put(StringDecoder.decode("c2RlMW41", "d156d07702fc5763142e1a0c23cc639f", "ZDZlZHIw"), str1);
    localHashMap.put(StringDecoder.decode("bWFlN3Mxc2", "a71f12700db5650dcbec2acff5491b15", "ZhMWcyZTc="), paramString2);

    // Maximum message length, taken from settings when it lies within 50..1000.
    int i = 300;
    // Example: a setting of 500 gives a 500-character limit, while 20 or 2000 keep the 300
    // default.
    if ((this.settingsHelper.getIntSetting(StringDecoder.decode("bTZhM3g5XzZwOXIyaWZ2ZmEwdD", "639692ff003e9536e13fa2356bc7f5f0", "BlM19lbTllNXMzczZhZWcxZTM=")) >= 50) && (this.settingsHelper.getIntSetting(StringDecoder.decode("bTlhNHgwX2FwMHIxaTJ2NWExdD", "940a012510501ba450b23403cd3a3d5c", "BlNV8wbTFlYnNhczRhNWcwZWI=")) <= 1000))
    {
      i = this.settingsHelper.getIntSetting(StringDecoder.decode("bWJhMHgyXzRwZHIwaTl2MmFldD", "b024d092e37595e2d18b23e5a8933601", "NlN181bTllNXNlczJhZGcxZTg="));
    }

    // Truncation happens before entity stripping, so the delivered text can be shorter than the
    // limit.
    if (paramString3.length() > i) {
      paramString3 = paramString3.substring(0, i);
    }

    // checkRateLimit runs only for non-empty text, so empty messages are neither counted nor
    // blocked. A true result ends the call without delivering or logging.
    if ((paramString3.length() > 0) && 
      (checkRateLimit(connection).booleanValue())) {
      return;
    }
    // Entities are stripped after the limits, so the delivered and logged text is the stripped
    // form.
    paramString3 = HtmlEntities.stripEntities(paramString3);
    localHashMap.put(StringDecoder.decode("dDllNX", "9581c012d088748f25931b8976e9044a", "g4dDE="), paramString3);

    if (this.nameToId.containsKey(paramString1.toLowerCase())) {
      String str2 = (String)this.nameToId.get(paramString1.toLowerCase());
      IServiceCapableConnection targetConnection;
      if (this.connections.containsKey(str2)) {
        targetConnection = (IServiceCapableConnection)this.connections.get(str2);
        if (targetConnection.isConnected()) {
          // Callers that isClientActive accepts reach the target directly. For other callers the
          // target's attribute decides, with each if below testing a different decoded value.
          if (isClientActive(connection).booleanValue())
            targetConnection.invoke(StringDecoder.decode("bzRuYVA2cjZpM3YyYTF0MW", "4a663211546cf76aed3928e24f102865", "U1TTRlNnNjc2ZhN2c2ZWE="), new Object[] { localHashMap });
          else {
            if (targetConnection.getClient().getAttribute(StringDecoder.decode("YTdsNWxhb2V3MV9hcD", "75ae1a2f01f14ea271aba03f48e78efe", "JyZmkwdjFhZnQxZTQ=")).toString().equals(StringDecoder.decode("MT", "0405454f99f9eb4deb92a26cb63a9480", "A=")))
              targetConnection.invoke(StringDecoder.decode("bzRuM1AxcjRpZXZhYTZ0NW", "4314ea65911a6edcdd421f0d401db6ad", "U5TTFlMXNhczZhZWdkZWM="), new Object[] { localHashMap });
            if (targetConnection.getClient().getAttribute(StringDecoder.decode("YWRsMmw3bzR3NV82cD", "d2745643a69aebf8289caeb5edd49e7d", "RyM2lhdjZhOXRhZWU=")).toString().equals(StringDecoder.decode("Mm", "cf87c97c76a7bcde8bbd7bb7c22261ac", "M=")))
              if (hasAuthorizedKey(targetConnection, str1).booleanValue())
                targetConnection.invoke(StringDecoder.decode("bzhuYlA0cmRpYnY5YWJ0OW", "8b4db9b91dcfb6c2b8c8020ddb601bee", "UxTWRlY3Nmc2JhNmdjZTI="), new Object[] { localHashMap });
              else {
                // When the target's list lacks the caller's str1, the caller is told and the
                // message is not delivered.
                connection.invoke(StringDecoder.decode("b2JuZkVmcj", "bff2095d83eadf7c059e341b9d6c9b1c", "JyMG85cjU="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("cDJyN2k5djdhOXRh", "27979a2fca18263a33befe72f878f6ba", "ZTJfZm1jc2FnMQ=="), StringDecoder.decode("bmNvYnQxXzdh", "cb177c89c51b0758552992c45406f4f1", "N2xjbDhvOXdj"), paramString2) });
              }

            // For this target value, callers with getClientLevel below 3 are refused, and level 3
            // and above are delivered.
            if (targetConnection.getClient().getAttribute(StringDecoder.decode("YTJsNGw4bzV3Nl9mcD", "24856f50964a0243f07b7156b8868857", "VyMGk5djZhNHRhZTA=")).toString().equals(StringDecoder.decode("M2", "dc71bbe4be3a261f0aedb371831de1f1", "Q=")))
              if (getClientLevel(connection) < 3) {
                connection.invoke(StringDecoder.decode("b2NuZkVmcj", "cff53a9a0301c33a334d01684bf079b3", "VyM29hcjk="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("cGNyNWk1djdhZnQ3", "c557f7d4ae648b2997b59d38cad720db", "ZWRfNG1hc2VnNg=="), StringDecoder.decode("bmRvOHQ0X2RhMmwzbDRvOHdk", "d84d2348d4231880bf70eb989a735ffc", "XzR1MnAzZzFyOGE4ZDBlYg=="), paramString2) });
              } else
                targetConnection.invoke(StringDecoder.decode("bzJuOVAwcjVpM3ZkYWN0NW", "29053dc52c594154ea94f0e48ce90181", "UyTWNlNXM5czRhMWc1ZTQ="), new Object[] { localHashMap });
            // For this target value, every non-active caller is refused.
            if (targetConnection.getClient().getAttribute(StringDecoder.decode("YWZsMGw1b2N3Nl9icD", "f05c6b107b1cb0249c258b63fabcc272", "FyMGk3dmJhMXRjZWI=")).toString().equals(StringDecoder.decode("MG", "b6c7ead5e2fe73dfb7495de61435caa0", "I="))) {
              connection.invoke(StringDecoder.decode("bzJuYkVjcm", "2bcb11d33728c45fd997c36026ca4e0e", "JyMW8xcmQ="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("cGRyNmlldmRhN3Q2", "d6ed76092485991a82816990e515694a", "ZTBfOW0yczRnOA=="), StringDecoder.decode("bmFvM3Q0Xzhh", "a348b9db28ef8830b0ff0c65bef6386a", "Ymw5bGRvYncy"), paramString2) });
            }
          }
        }
      }
    }
    else if ((!isConnectionIdle(connection).booleanValue()) && 
      (!paramString3.equals("")) && (paramString3.length() > 0)) {
      // For an unknown name, a caller that isConnectionIdle does not flag gets the target name and
      // the text back. Empty text gets nothing.
      connection.invoke(StringDecoder.decode("b2ZuOVMwZWJuYWQ1T2", "f90ba5b3cc9c85c0d4d463fc04017c4e", "JmM2ZjbGNpOW5jZTg="), new Object[] { paramString1, paramString3 });
    }

    // Logging depends only on the setting, so it also runs after the refusals above. The text is
    // queued with an empty room and the target name.
    if (this.settingsHelper.getSetting(StringDecoder.decode("bDlvOGdlX2ZwOHJiaTJ2", "98ef8b263adb05132b7e8ae248bf8cfd", "NmEzdGFlZF9ibTBzNWcx")).equals(StringDecoder.decode("eTRl", "476d83aa14efe04d3f96bfca1dc1f28e", "N3M2"))) {
      ChatApplication.getInstance().queueMessage(connection.getClient(), "", paramString3, paramString1);
    }
  }

  // Queries a remote endpoint and updates the configuration flag from its reply.
  public void checkRemoteStatus() {
    // verbose is cleared before the request, so any failure, including an exception swallowed
    // below, leaves it false.
    this.configHelper.verbose = false;
    try {
      // The endpoint URL is produced by HexCodec.hexToString from a decoded string.
      URL localURL = new URL(HexCodec.hexToString(StringDecoder.decode("NjI4Nzc0NGE3NjRkNzIwYTNlYWEyNGYzMjZmYTc1N2M3NzdhN2I3OTJjZWU2MjdhNjUzZDY4ODU2YTEyNzE0ODcy", "274a6d2aea436a5c7ab9ce2a5d85a218", "MzcyQHRuDiFzKZLeAfR4VWYpCcPeIqI9Q7T6MMZjOzk2NBrzRLz2W2SiOiWlFPh9FIGwNLI2H9QbLgBiBNu9ZrG6")));

      HttpURLConnection localHttpURLConnection = (HttpURLConnection)localURL.openConnection();
      // Three request headers carry a settings value, configHelper.configPrefix and a fixed
      // decoded value.
      localHttpURLConnection.setRequestProperty(StringDecoder.decode("az", "6bf9ae76d0f9fc8ff8232ec7800560d6", "Y="), this.settingsHelper.getSetting(StringDecoder.decode("azBl", "0325972f118b431476f0a9f1068d98b5", "M3ky")));
      localHttpURLConnection.setRequestProperty(StringDecoder.decode("YT", "733647059512f0a7ba9ccef97bb1bc69", "c="), this.configHelper.configPrefix);
      localHttpURLConnection.setRequestProperty(StringDecoder.decode("dj", "9c115b56ee7c8e77334eb382898c943c", "k="), StringDecoder.decode("MzQuMTA5", "419e6566d57e603866995b4f0cbc3bd3", "LmUwNg=="));

      // The comparison uses the string form of the connection's output stream. verbose becomes
      // true only when that string equals one decoded value, and stays false for the other checked
      // value and for any other text.
      String str = localHttpURLConnection.getOutputStream().toString();
      if (!str.equals(StringDecoder.decode("LWIx", "b49f94dbff3ab5ae5a5da1f0672e4412", "NA=="))) {
        if (str.equals(StringDecoder.decode("bj", "297f0d56d29174c5322dce984c849882", "I=")))
          this.configHelper.verbose = false;
        if (str.equals(StringDecoder.decode("eW", "aa1e2914cf946efdba47fb2dfbe4424f", "E=")))
          this.configHelper.verbose = true;
      }
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Returns one attribute of the client registered under the name, or the empty string when the
   * name or its connection is unknown. The connection's state is not checked.
   */
  public synchronized String getRoomOwnerId(String paramString) {
    if (this.nameToId.containsKey(paramString.toLowerCase())) {
      String str = ((String)this.nameToId.get(paramString.toLowerCase())).toString();

      if (this.connections.containsKey(str)) {
        IServiceCapableConnection connection = (IServiceCapableConnection)this.connections.get(str);
        return connection.getClient().getAttribute(StringDecoder.decode("aTBw", "0914f2299f51195604e0747b98bbe2cf", "OQ==")).toString();
      }
    }

    return "";
  }

  /**
   * Records the target name in the caller's list through addAuthorizedKey before looking the
   * target up, so the entry is added even when the target is offline. A connected target is then
   * sent the caller's attribute.
   */
  public synchronized void handleRoomRequest(IServiceCapableConnection connection, String paramString) {
    String str1 = connection.getClient().getAttribute(StringDecoder.decode("dTJzNmUycmJu", "262b96cd1e2ac7666713c91a3b84a51b", "OWE2bWNlZA==")).toString();
    addAuthorizedKey(connection, paramString);

    if (this.nameToId.containsKey(paramString.toLowerCase())) {
      String str2 = (String)this.nameToId.get(paramString.toLowerCase());
      if (this.connections.containsKey(str2)) {
        IServiceCapableConnection targetConnection = (IServiceCapableConnection)this.connections.get(str2);

        if (targetConnection.isConnected()) {
          targetConnection.invoke(StringDecoder.decode("b2NuNEI5dTlkNmQzeTRQY2U4", "c499634c80cbc3fff7b92606150159dc", "cjBtY2lic2NzM2lmb2ZuZg=="), new Object[] { str1 });
        }
      }
    }
  }

  /**
   * Forwards two caller attributes and the Boolean to the named user when that user is registered
   * and connected; nothing is sent back to the caller.
   */
  public synchronized void sendBooleanStatus(IServiceCapableConnection connection, String paramString, Boolean paramBoolean) {
    String str1 = connection.getClient().getAttribute(StringDecoder.decode("cDFp", "1d00e0f851721009c7408326532938cd", "ZGMw")).toString();
    String str2 = connection.getClient().getAttribute(StringDecoder.decode("dWFzNWU2cjZu", "a56692f2277f816bba36971d6b067ca2", "OWEybWZlMg==")).toString();

    if (this.nameToId.containsKey(paramString.toLowerCase())) {
      String str3 = (String)this.nameToId.get(paramString.toLowerCase());
      IServiceCapableConnection targetConnection;
      if (this.connections.containsKey(str3)) {
        targetConnection = (IServiceCapableConnection)this.connections.get(str3);
        if (targetConnection.isConnected())
          targetConnection.invoke(StringDecoder.decode("bzJuZUJidWJkZmRheW", "2ebbfaa7e7e7cedda86f1fd1ef29599e", "FSE6Yoxnm5CTa3cWZ="), new Object[] { str2, str1, paramBoolean });
      }
    }
  }

  /**
   * Writes two attributes on the named client when found. It then broadcasts the name and both
   * values to every client in the current scope, whether or not the name was found.
   */
  public synchronized void updateClientAttributes(String paramString1, String paramString2, String paramString3) {
    if (this.nameToId.containsKey(paramString1.toLowerCase())) {
      String str = (String)this.nameToId.get(paramString1.toLowerCase());
      IServiceCapableConnection connection;
      if (this.connections.containsKey(str)) {
        connection = (IServiceCapableConnection)this.connections.get(str);

        connection.getClient().setAttribute(StringDecoder.decode("djFvYnQy", "1b2194c3d900141b2a0376a510c238d7", "ZTFzOQ=="), paramString2);
        connection.getClient().setAttribute(StringDecoder.decode("cjlhZn", "9f92f91930af38acd8dd18d882223b40", "Q5ZTI="), paramString3);
      }
    }

    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();

    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      IClient client = (IClient)it.next();
      invokeOnConnections(client, StringDecoder.decode("b2JuZlY5bzF0YWU4", "bf91a8384e51883085562213c937b06f", "VTNwOGQ0YWV0NWUx"), new Object[] { paramString1, paramString2, paramString3 });
    }
  }

  /**
   * Confirms to the caller first, with paramString2 and the Float. Then, if the user named
   * paramString2 is connected, that user is notified with paramString1 and re-announced through
   * broadcastUserInfo.
   */
  public synchronized void sendTransferEvent(IServiceCapableConnection connection, String paramString1, String paramString2, Float paramFloat) {
    connection.invoke(StringDecoder.decode("b2ZuYkM1cmNl", "fb5c7c3a881c2e7efec770a372984654", "N2RjaTN0YQ=="), new Object[] { StringDecoder.decode("c2ZlZG", "fdf824f02d232dfb2ab3c0fa7ea83d12", "5mdDg="), paramString2, paramFloat, "" });

    if (this.nameToId.containsKey(paramString2.toLowerCase())) {
      String str = (String)this.nameToId.get(paramString2.toLowerCase());
      IServiceCapableConnection targetConnection;
      if (this.connections.containsKey(str)) {
        targetConnection = (IServiceCapableConnection)this.connections.get(str);
        if (targetConnection.isConnected()) {
          targetConnection.invoke(StringDecoder.decode("bzRuMEM5cjZl", "409633d2ba3bab2c44fba804a2490f10", "M2QzaWR0Mg=="), new Object[] { StringDecoder.decode("ZzJv", "2239e654045f1172cc6d717b25e91914", "MnQz"), paramString1, paramFloat, "" });
          broadcastUserInfo(targetConnection, StringDecoder.decode("bjJv", "250cf5b71b9cea0e5ec8f2feda79a8d7", "NQ=="));
        }
      }
    }
  }

  /**
   * Loads room paramString into the cache and announces it, for callers whose attribute the
   * setting allows. A room already cached, or missing from roomStore, produces no reply at all;
   * only the permission refusal answers the caller.
   */
  public synchronized void createRoom(IServiceCapableConnection connection, String paramString) {
    String str = connection.getClient().getAttribute(StringDecoder.decode("dTZzM2VmcmZf", "63ffaca9584e66a1294512b1c67fe883", "YXRjeWFwOWU1")).toString();

    if (!this.settingsHelper.isEntryEnabled(str, StringDecoder.decode("YzdyMGVjYWZ0MmU1", "70cf25886a2e64dfb5184d6ad9e9bc77", "XzhyOG82b2FtMg=="))) {
      connection.invoke(StringDecoder.decode("bzZuNkU4cm", "668f675df7d4fc0a6c3e3e2577209321", "ZyNm83cjU="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YWRjOGM2", "d863aa92098d631c780edc38a5959997", "ZTNzYXNh"), StringDecoder.decode("Y2FyN2UzYTd0MmVhXzdyMm82bzJt", "a7372a72626c9175eb56f8059218f40f", "Nl9jbjlvMWE3YzVjZWViczVzNg=="), "") });
      return;
    }

    // findRecord runs even when the room is already cached; its result is used only when it is
    // not.
    HashMap localHashMap = this.roomStore.findRecord(paramString);

    if (!this.rooms.containsKey(paramString)) {
      if (localHashMap == null)
        return;
      if (localHashMap.get(StringDecoder.decode("cDlhOH", "980c1fecddad4052a2950818947e5e9d", "Mwc2M=")) == null) {
        this.roomStatus.put(paramString, "");
      } else {
        this.roomStatus.put(paramString, localHashMap.get(StringDecoder.decode("cDFhYn", "1b932aee804092ec88f3a6e84147d73c", "M5czM=")).toString());
      }
      localHashMap.remove(StringDecoder.decode("cDhhMX", "81cbf6986607b33bf6b58a0ef81f8d6f", "Njc2I="));
      this.rooms.put(paramString, localHashMap);

      // A new empty member list is stored here, replacing any existing list under that name.
      this.roomMembers.put(paramString, new Vector());

      Set clients = connection.getScope().getClients();

      for (Iterator it = clients.iterator(); it.hasNext(); ) {
        IClient client = (IClient)it.next();
        // Every client in the caller's scope receives the record, without its status key.
        invokeOnConnections(client, StringDecoder.decode("bzluM1IybzJvY205", "9322c9a06b98fd231fab1cf387a7a7dc", "Q2FyMGU2YWJ0OWU4"), new Object[] { localHashMap });
      }
    }
  }

  /**
   * Handles a request to delete room paramString. Each outcome is reported to the caller through
   * invoke with a decoded callback name: missing from roomStore, not cached, not permitted,
   * accepted, or store failure.
   */
  public synchronized void handleRoomCheck(IServiceCapableConnection connection, String paramString) {
    HashMap localHashMap = this.roomStore.findRecord(paramString);

    if (localHashMap == null) {
      connection.invoke(StringDecoder.decode("bzduY1Jib2RvMG01RDRlZGw3", "7cbd054d752174bc4cfe7e86d589ecd7", "ZTV0MmUxUjdlNHNidWNsNHRj"), new Object[] { StringDecoder.decode("bjhvOXQ4ZmFv", "898a35f620cef5c37b47197e4cb65175", "M3U1bmZkNg==") });
      return;
    }

    if (this.rooms.containsKey(paramString)) {
      // The -5 fallback works as in joinRoom, so an unparsable creator value is not matched by the
      // -1 that getClientRank gives for a missing rank.
      int i = -5;
      try {
        i = Integer.valueOf(localHashMap.get(StringDecoder.decode("YzNyMGVlYW", "30ebcf4d976dfa30ce04a54956748b80", "J0Y29mcjQ=")).toString()).intValue();
      }
      catch (NumberFormatException e) {
      }
      // Only the creator or an active moderator may delete a user room.
      if (((i != getClientRank(connection)) && (!isClientActive(connection).booleanValue())) || (!localHashMap.get(StringDecoder.decode("dDF5ZX", "1e64acacf215617118bba12a60823ff7", "A2ZTQ=")).toString().equals(StringDecoder.decode("dT", "0bf600a7c504dbd14704c1c2958ce06d", "A=")))) {
        connection.invoke(StringDecoder.decode("bzZuZFIxb2NvYW0wRGRlZWw3", "6d1ca0de7df001cf129ff46e52565964", "ZWR0ZmUwUjBlMXNjdWZsMXQy"), new Object[] { StringDecoder.decode("bjVvZWE5YzFj", "5e91b6f33e52c4de91bc8ee2229660c9", "YmU2c2ZzMw==") });
      } else {
        // The acceptance reply is sent before roomStore.insertRecord runs. When that call returns
        // false, the caller receives a second, failure reply after it.
        connection.invoke(StringDecoder.decode("bzVuN1Jib2JvYW1hRGFlZmw5", "57bbaaaf988e81a0db692b31474f95f8", "ZTh0OGVlUjhlMXNhdTBsZHRi"), new Object[] { StringDecoder.decode("c2V1MGM1Y2", "e01bfdb90d9ff86ced26099f1ec36907", "RlZXM0czk=") });
        // removeRoom clears all four maps and tells every client, and it runs only after the store
        // call returns true.
        if (this.roomStore.insertRecord(paramString)) {
          removeRoom(paramString);
        } else
          connection.invoke(StringDecoder.decode("b2JuY1I5bzBvM202RDFlOWw3", "bc903619781ef05e6c85ae5804912017", "ZTh0MWVlUmZlMHM1dWVsNnRj"), new Object[] { StringDecoder.decode("ZjdhZmk1", "7f56af2782806e2f71399393b1d83992", "bDZlYWRm") });
      }
    }
    else {
      connection.invoke(StringDecoder.decode("bzRuNFJjbzNvM21kRGNlZmxh", "44c33dcfab4f8003eda642ee7b206557", "ZWJ0NGVmUjhlMHMwdTNsZXRk"), new Object[] { StringDecoder.decode("bjFvMHQwZjBv", "100057bf30e3f8802f41c4aebaaa8fee", "NXU3bmJkZg==") });
    }
  }

  /**
   * Drops the room from rooms, roomStatus, roomMembers and roomCounts together, then tells every
   * client in the current scope. It is private and called only after roomStore.insertRecord has
   * returned true.
   */
  private synchronized void removeRoom(String paramString) {
    this.rooms.remove(paramString);
    this.roomStatus.remove(paramString);
    this.roomMembers.remove(paramString);
    this.roomCounts.remove(paramString);
    IConnection conn = Red5.getConnectionLocal();

    Set clients = conn.getScope().getClients();
    for (Iterator it = clients.iterator(); it.hasNext(); ) { IClient client = (IClient)it.next();
      invokeOnConnections(client, StringDecoder.decode("bzhuOVJjb2NvMm03", "89cc274fc11480209183bc0fa759ef17", "RDRlZmxjZTF0MWU0"), new Object[] { paramString });
    }
  }

  /**
   * Sends the caller's current room record and status to the user named paramString, then confirms
   * to the caller. An offline name, or a caller whose room is not cached, gets an error naming
   * paramString.
   */
  public synchronized void sendRoomInfo(IServiceCapableConnection connection, String paramString)
  {
    if (!isClientOnline(paramString).booleanValue()) {
      connection.invoke(StringDecoder.decode("b2NuZEUxcj", "cd176e2b57fd419674519b5ebce59357", "dyNm9lcjI="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("aTduNHZh", "74a39641335efc13b4df000c7670acec", "aTN0OWU2"), StringDecoder.decode("bmNvNXQ1bzVu", "c5550a09d925a419d91a81a674e6393b", "MGxhaTBuOWVk"), paramString) });
      return;
    }

    if (this.nameToId.containsKey(paramString.toLowerCase())) {
      String str = (String)this.nameToId.get(paramString.toLowerCase());
      if (this.connections.containsKey(str)) {
        IServiceCapableConnection targetConnection = (IServiceCapableConnection)this.connections.get(str);
        // The room comes from a caller attribute and must be cached. rooms and roomStatus are
        // filled together in joinRoom and createRoom and cleared together in removeRoom, so the
        // status lookup below finds an entry.
        String strLobbyRoom = connection.getClient().getAttribute(StringDecoder.decode("cjJvN283bT", "2775440f578e8b8f376d7a5fae410755", "VfNGk0ZDA=")).toString();
        if (!this.rooms.containsKey(strLobbyRoom)) {
          connection.invoke(StringDecoder.decode("b2VuZUU4cm", "ee8dda5d379cd25177a921520bfe2699", "RyZG9hcjU="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("aWVuYXY2", "ea65e9d826fd999fcc7de77739e062bc", "aTV0ZWU5"), StringDecoder.decode("cmZvN285bTBuNG9i", "f7904b2d003a48ff10271528f0a537dc", "dDJmZG8wdTBuM2Rh"), paramString) });
          return;
        }
        HashMap localHashMap = (HashMap)this.rooms.get(strLobbyRoom);
        // The target receives a caller attribute, the room record and the status string.
        targetConnection.invoke(StringDecoder.decode("bzhuNEk4bmJ2", "848b31773a17bf57a3d1a9072768a37a", "M2kxdDdlNw=="), new Object[] { connection.getClient().getAttribute(StringDecoder.decode("dTdzMWU2cmNu", "716cc8e84866e76123716f2ee5ba8642", "Y2E4bWVlOA==")).toString(), localHashMap, this.roomStatus.get(strLobbyRoom).toString() });
        connection.invoke(StringDecoder.decode("bzRuYkU0cj", "4b43ae4c20433e09a1dd6f7471a797c6", "NyYW9lcjQ="), new Object[] { RequestUtil.buildParams(StringDecoder.decode("aThuMXYz", "813c209d17031c90ea68755639e87cca", "aWN0MmUw"), StringDecoder.decode("aWRuMXYxaWV0Nm", "d11e6b7cd3511cf652f05e004b63a4bb", "ViczdlY25kdDM="), paramString) });
      }
    }
  }

  /**
   * Updates a client's place in its room's record according to flag paramString. The record keeps
   * a single-name field and a name list. On the adding flag, the client takes the field directly
   * when both field and list are empty; otherwise it is appended to the list if absent. On any
   * other flag, the client leaves the list, and if it held the field, the field is cleared and
   * notifyRoomReady promotes the list's first name.
   */
  public synchronized void handleClientUpdate(IClient client, String paramString)
  {
    String str1 = client.getAttribute(StringDecoder.decode("dTJzY2UxcjVu", "2c158b4489439defcdc9600e2769dd76", "OGFibTRlNA==")).toString();
    String str2 = client.getAttribute(StringDecoder.decode("cmJvOW8ybT", "b922917a4165b8ca58776c224dae7404", "JfOWkxZDc=")).toString();
    String str3 = client.getAttribute(StringDecoder.decode("dWJzYWVhcjdf", "baa7dc3becf3a2a2c58384975308e7e3", "ZHRjeTNwYmVl")).toString();

    // A permission gate: when paramString equals a decoded value and the setting is off for
    // attribute str3, the client is sent an error and nothing else changes.
    if ((!this.settingsHelper.isEntryEnabled(str3, StringDecoder.decode("cGN1N2JmbDBpY2My", "c7f0c2223ebb1258d914a54ac7ce3768", "XzJ2Mm8zaWVjYmVi"))) && (paramString.equals(StringDecoder.decode("eThl", "8fff8c3819b4c95cee54325b5b281e08", "ZnNm")))) {
      invokeOnConnections(client, StringDecoder.decode("b2RuZFRkYTVr", "ddd502052feabe9573d6c23c3bf572a6", "MGUyTTBpNWMy"), new Object[] { RequestUtil.buildParams(StringDecoder.decode("YTVjOGNj", "58ce8cdd061ec78283673a025c3df56b", "ZWVzOHNj"), StringDecoder.decode("cDd1MmJkbDRpM2M0Xzh2NG84aWFjMG", "72d434848a03c62acedb93c83781e6f8", "UzX2NuNm8yX2FhY2NlY2RlYnM5czM="), "") });

      return;
    }

    Boolean localBoolean = Boolean.valueOf(false);

    // A client attribute is set to one of two decoded values, depending on the flag, before the
    // room is told.
    if (paramString.equals(StringDecoder.decode("eTZl", "6213efdb65a46f501acd3c861a01878a", "MnMx")))
      client.setAttribute(StringDecoder.decode("bTZp", "6b1b25eb272ea0fe7dd2417f7c8e0193", "YmMx"), StringDecoder.decode("aDFhYW", "1ab08e01d7b7f3c88f4e550d52c191ef", "5iZDA="));
    else {
      client.setAttribute(StringDecoder.decode("bTZp", "692676d902283b6bd316c1375c558d58", "OWMy"), StringDecoder.decode("bjBv", "0937276bb241f1968027a16b25016a33", "OQ=="));
    }
    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();

    // Every client whose attribute equals str2 is sent this client's attribute and the flag.
    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      IClient targetClient = (IClient)it.next();
      if (targetClient.getAttribute(StringDecoder.decode("cjlvOG9jbW", "98cd6c4410231faa228e72d9cca24725", "RfNmljZDQ=")).toString().equals(str2))
        invokeOnConnections(targetClient, StringDecoder.decode("b2RuYVJlYTZpOXMy", "dae692fc639340230470b7c93d334eb0", "ZWZIY2E2bjNkOQ=="), new Object[] { str1, paramString });
    }
    if (this.rooms.containsKey(str2)) {
      HashMap localHashMap = (HashMap)this.rooms.get(str2);
      Vector localVector = (Vector)localHashMap.get(StringDecoder.decode("aGJhZG5l", "bde2db4a972b5469058279ccef68c0a2", "ZDJzZA=="));
      String str4 = localHashMap.get(StringDecoder.decode("dDFhYmxi", "1bbefbc5cefd8a63363c542d276d1950", "a2VlZnJi")).toString();

      if (paramString.equals(StringDecoder.decode("eTVl", "5596bd7fabaf78e2b077c4a828c7d6f6", "NXM5"))) {
        // Example: with field "" and list [], the client becomes the field holder through
        // removeFromRoom, and the method returns. With field "ann" and list [], the client is
        // appended, giving [client].
        if ((localVector.size() == 0) && (str4.equals(""))) {
          removeFromRoom(str1, str2);
          return;
        }
        if (!localVector.contains(str1))
          localVector.add(str1);
      }
      else {
        if (localVector.contains(str1))
          localVector.remove(str1);
        // Example: with field "ann" and list [bob], ann's update clears the field, and
        // notifyRoomReady then promotes bob.
        if (str4.equals(str1)) {
          str4 = "";
          localBoolean = Boolean.valueOf(true);
        }
      }
      // The list is modified in place and the record is put back, so rooms keeps the same objects.
      localHashMap.put(StringDecoder.decode("dGVhZWww", "ee0631cf7f8675b00f825eb1aec011ac", "azZlM3Ix"), str4);
      localHashMap.put(StringDecoder.decode("aDRhM241", "435b861c6d3135a202448174c8c29ef9", "ZGJzOA=="), localVector);
      this.rooms.put(str2, localHashMap);
      if (localBoolean.booleanValue()) {
        notifyRoomReady(str2);
      }
    }
  }
  /**
   * Promotes the first name in the room's list when the single-name field is empty. It does so
   * through removeFromRoom, which writes that name to the field and removes it from the list.
   * Nothing happens when the field is taken, the list is empty, or the room is not cached.
   */
  public synchronized void notifyRoomReady(String paramString) {
    if (this.rooms.containsKey(paramString)) {
      HashMap localHashMap = (HashMap)this.rooms.get(paramString);
      Vector localVector = (Vector)localHashMap.get(StringDecoder.decode("aDJhYm5k", "2bd29955e70975ec78e0e36a011bed03", "ZDJzOQ=="));
      String str = localHashMap.get(StringDecoder.decode("dDRhYmwx", "4b104f8e4a55b658979b1bb2537ae496", "azBlNHJm")).toString();
      if ((localVector.size() > 0) && (str.equals("")))
        removeFromRoom((String)localVector.get(0), paramString);
    }
  }

  /**
   * Applies signal paramString2 about the client named paramString1 in the caller's room. One
   * decoded signal takes the name out of the field and list and lets notifyRoomReady promote the
   * next; another makes the name the field holder through removeFromRoom. Example: with field bob
   * and list [carol, dan], the first kind for bob empties the field, then carol is promoted,
   * leaving field carol and list [dan].
   */
  public synchronized void handleSignal(IServiceCapableConnection connection, String paramString1, String paramString2)
  {
    // The caller's own attribute is set first, whatever the signal.
    connection.getClient().setAttribute(StringDecoder.decode("bTFp", "1fadcb3a8393d5559bb1d5f34aa1b470", "ZmNh"), StringDecoder.decode("bjlv", "971e57218808ec7cf49ec29c067b0817", "Nw=="));
    String str1 = connection.getClient().getAttribute(StringDecoder.decode("cjlvZG8zbT", "9d35b52f15e326493c5e0743170d95ed", "VfYmk1ZDI=")).toString();

    if (paramString2.equals(StringDecoder.decode("dDBhNG", "044dd6b460662e984bece0516cecbda3", "s0ZWQ="))) {
      Set clients = connection.getScope().getClients();

      for (Iterator it = clients.iterator(); it.hasNext(); ) {
        IClient client = (IClient)it.next();
        if (client.getAttribute(StringDecoder.decode("cjRvY28xbT", "4c14d16f62f0e8e329b09ee636ee0055", "RfZGkxZDY=")).toString().equals(str1))
        {
          // getClientKey returns lower case, so this match succeeds only when paramString1 is
          // given in lower case; the room list below is matched case-sensitively.
          if (getClientKey(client).equals(paramString1))
            client.setAttribute(StringDecoder.decode("bTVp", "529f2f5fc4fa97b0417c943b57f116ff", "MmM5"), StringDecoder.decode("bjhv", "826832a9f6df1f610775050316eeff5c", "Mg=="));
          invokeOnConnections(client, StringDecoder.decode("b2FuYlQyYTlr", "ab294f218fdd9ba60f41889b74ee1afd", "NGVmTTJpMWM4"), new Object[] { paramString1, paramString2 });
        }
      }

      if (this.rooms.containsKey(str1)) {
        HashMap localHashMap = (HashMap)this.rooms.get(str1);
        Vector localVector = (Vector)localHashMap.get(StringDecoder.decode("aGNhY25i", "ccbf73dffe0a42cfdc4ad835a68f5da3", "ZGZzNw=="));
        String str2 = localHashMap.get(StringDecoder.decode("dDZhZWww", "6e0985d354b11749fedee222c909368f", "azllOHI1")).toString();
        if (localVector.contains(paramString1))
          localVector.remove(paramString1);
        if (str2.equals(paramString1))
          str2 = "";
        localHashMap.put(StringDecoder.decode("dDRhOWwx", "4917f345bf5c058a76f89dc2ee55042f", "azdlZnIz"), str2);
        localHashMap.put(StringDecoder.decode("aDBhNm4w", "0609e32b739b520afb5c456cb78b235a", "ZDlzZQ=="), localVector);
        this.rooms.put(str1, localHashMap);
        // Called after the record is stored back, so the promotion sees the cleared field.
        notifyRoomReady(str1);
      }
    }

    if (paramString2.equals(StringDecoder.decode("ZzVpZX", "5e337a244e2bd1a7a8691fa6624dc4ea", "YzZTM="))) {
      removeFromRoom(paramString1, str1);
    }
  }

  /**
   * Makes paramString1 the holder of room paramString2's single-name field. Clients whose
   * attribute equals the room name are updated and notified, then the name is written to the field
   * and removed from the list. Names are compared case-sensitively.
   */
  public synchronized void removeFromRoom(String paramString1, String paramString2)
  {
    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();

    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      IClient client = (IClient)it.next();
      if (client.getAttribute(StringDecoder.decode("cjVvMG83bT", "50751469c93a8efd699c5fc35f736a1b", "VfMWk0ZDY=")).toString().equals(paramString2))
      {
        // The named client gets one decoded value. Other room clients whose attribute holds a
        // decoded value are reset to another. Every client of the room, named or not, gets the
        // notification.
        if (client.getAttribute(StringDecoder.decode("dWNzYmVicjlu", "cbb933c78441bf079f250430ee4f1372", "M2EzbWNlNw==")).toString().equals(paramString1))
          client.setAttribute(StringDecoder.decode("bTBp", "0912ca5f7c9799cdba56ced8b566c605", "OWMx"), StringDecoder.decode("eWZl", "f5b169c7b51404ee031220f94148fd36", "NXNi"));
        else if (client.getAttribute(StringDecoder.decode("bThp", "87dad6f70154110c8456fda88c68e984", "N2Nk")).toString().equals(StringDecoder.decode("eTRl", "4ffe525125188fcaaeb7ab75a96b244a", "ZnNm")))
        {
          client.setAttribute(StringDecoder.decode("bWJp", "b48a5f1229bdb76a6eac710a42401c54", "NGM4"), StringDecoder.decode("bjFv", "146cdc9a0106e0c31639f5e571e4d78b", "NA=="));
        }
        invokeOnConnections(client, StringDecoder.decode("bzluZlJmbzZvYm1jTTJp", "9ff6bc24334201a6aa5b09418c133e7f", "NGMzQzNoNGEybjBnMWVh"), new Object[] { paramString1 });
      }
    }
    if (this.rooms.containsKey(paramString2)) {
      HashMap localHashMap = (HashMap)this.rooms.get(paramString2);
      // Overwrites any previous holder of the field.
      localHashMap.put(StringDecoder.decode("dDFhY2wx", "1c1f3332f1fe151dce6b736d7034d584", "a2ZlM3Iz"), paramString1);

      Vector localVector = (Vector)localHashMap.get(StringDecoder.decode("aDJhM244", "2389e9bf19d6eff9f13b6c9a6645d39d", "ZDlzZQ=="));
      if (localVector.contains(paramString1))
        localVector.remove(paramString1);
      localHashMap.put(StringDecoder.decode("aDhhM243", "83766faf7babf29359f7fdee09384ecc", "ZDZzNg=="), localVector);

      this.rooms.put(paramString2, localHashMap);
    }
  }

  /**
   * Lets a caller call a named user into the caller's room. Every guard returns without a reply:
   * the caller has no room, is neither the room's creator nor active, the target is offline,
   * isClientInRoom already reports true for the target, or the target is in a different room. On
   * success the target is notified, and a key made of the target name, a decoded separator and the
   * room goes into authorizedKeys.
   */
  public synchronized void handleCallRequest(IServiceCapableConnection connection, String paramString) {
    String str1 = connection.getClient().getAttribute(StringDecoder.decode("cmVvZm", "efe291f7e00058e95d3b0fdb8ba0dde9", "9lbTI=")).toString();
    String str2 = connection.getClient().getAttribute(StringDecoder.decode("dTRzNWUwcm", "450f764bb3710380ef06825cbec3f793", "ZfN2k2ZDQ=")).toString();

    if (str1.equals(""))
      return;
    // The creator value from roomStore.findRecord is compared as a string with a caller attribute.
    // findRecord must return a record for the caller's room here, or the call throws.
    if ((!str2.equals(this.roomStore.findRecord(str1).get(StringDecoder.decode("Y2ZyZmU2YT", "ff63a1c331526e804d45644e2ee937da", "N0YW8xcmM=")).toString())) && 
      (!isClientActive(connection).booleanValue())) return;

    if (!isClientOnline(paramString).booleanValue()) return;

    // isClientOnline has just confirmed the name, and findClientByName searches the current scope
    // for it; both match names case-insensitively.
    IClient client = findClientByName(paramString);

    if (isClientInRoom(paramString).booleanValue()) return;

    if (!client.getAttribute(StringDecoder.decode("cjhvN2", "87d3bb98cff2e185808827d0ccdeb8f2", "9kbTM=")).equals(str1)) return;

    invokeOnConnections(client, StringDecoder.decode("bzhuM1IxbzZvOG", "83168bf0de889a94211cbf9239106bc6", "1iS2ZpMGNka2U="), new Object[0]);
    this.authorizedKeys.put(new StringBuilder(String.valueOf(paramString)).append(StringDecoder.decode("IDY/", "6852b9958256393c60c12015caed6609", "OCA1")).append(str1).toString(), Boolean.valueOf(true));
  }

  /**
   * Adds or removes paramString1 in a Vector attribute of the caller, depending on flag
   * paramString2. An add is skipped when isInRoom or isClientInRoom reports true. A remove deletes
   * only the first occurrence, as Vector.remove does. The same Vector is written back.
   */
  public void updateRoomMember(IServiceCapableConnection connection, String paramString1, String paramString2)
  {
    Vector localVector = (Vector)connection.getClient().getAttribute(StringDecoder.decode("YjJsOW82YzJr", "29622885609e7fe638ac7777793580fe", "Mmw4aThzNXQ2"));

    if (paramString2.equals(StringDecoder.decode("eWVl", "e4c79ce9a39ba62ef67aa72e91607ac3", "NHNj"))) {
      if ((!isInRoom(connection, paramString1).booleanValue()) && (!isClientInRoom(paramString1).booleanValue())) {
        localVector.add(paramString1);
      }
    }
    else {
      localVector.remove(paramString1);
    }

    connection.getClient().setAttribute(StringDecoder.decode("YjRsMm80YzFr", "42415adfb23c350261f4f46d09a90dec", "NWxhaWRzZnRi"), localVector);
  }

  /**
   * A name that findClientByName cannot resolve gives null, and invokeOnConnections catches the
   * resulting exception, so the call then does nothing.
   */
  public void sendIntToClient(String paramString, int paramInt) {
    IClient client = findClientByName(paramString);
    invokeOnConnections(client, StringDecoder.decode("b2ZuNkdl", "f6e6347603374bc42d6e55a9960b69d6", "YTZnMw=="), new Object[] { Integer.valueOf(paramInt) });
  }

  /**
   * Performs a case-sensitive linear scan of a Vector attribute of the connection's client; the
   * attribute must hold a Vector of Strings.
   */
  public Boolean isInRoom(IServiceCapableConnection connection, String paramString)
  {
    Vector localVector = (Vector)connection.getClient().getAttribute(StringDecoder.decode("YjZsMm8zYzBr", "6230af2b927770ee9dcced30dd47aedc", "YWxmaTJzYnQ5"));

    for (int i = 0; i < localVector.size(); i++) {
      if (((String)localVector.get(i)).equals(paramString)) {
        return Boolean.valueOf(true);
      }
    }
    return Boolean.valueOf(false);
  }

  /**
   * Performs the same case-sensitive scan over a Vector attribute; addAuthorizedKey and
   * removeAuthorizedKey call this before changing their list.
   */
  public Boolean hasAuthorizedKey(IServiceCapableConnection connection, String paramString)
  {
    Vector localVector = (Vector)connection.getClient().getAttribute(StringDecoder.decode("YjZ1NWQ2ZGZ5", "656f43a5a2306b30f50525aea4e30d8b", "NGwzaWFzNXRh"));

    for (int i = 0; i < localVector.size(); i++) {
      if (((String)localVector.get(i)).equals(paramString)) {
        return Boolean.valueOf(true);
      }
    }
    return Boolean.valueOf(false);
  }

  /**
   * Appends only when hasAuthorizedKey finds no match, so repeated calls do not add the name
   * twice.
   */
  public void addAuthorizedKey(IServiceCapableConnection connection, String paramString)
  {
    if (!hasAuthorizedKey(connection, paramString).booleanValue()) {
      Vector localVector = (Vector)connection.getClient().getAttribute(StringDecoder.decode("YjJ1N2RiZDJ5", "27b299a843bdd7e328405a4fe9c97f09", "OWw5aWFzOHQ0"));

      localVector.add(paramString);
      connection.getClient().setAttribute(StringDecoder.decode("YjF1N2QwZDl5", "17093341ebb789711e16eaa5c10ccd91", "M2wzaTRzMXRl"), localVector);
    }
  }

  /**
   * Builds a new Vector without any occurrence of the name and stores it as the attribute, instead
   * of editing the old Vector.
   */
  public void removeAuthorizedKey(IServiceCapableConnection connection, String paramString)
  {
    if (hasAuthorizedKey(connection, paramString).booleanValue()) {
      Vector localVector1 = (Vector)connection.getClient().getAttribute(StringDecoder.decode("YjF1NmRkZDN5", "16d33203aa2c74c3b7e23def2578fb18", "M2wyaTBzM3Rh"));
      Vector localVector2 = new Vector();

      for (int i = 0; i < localVector1.size(); i++) {
        if (!((String)localVector1.get(i)).equals(paramString)) {
          localVector2.add((String)localVector1.get(i));
        }
      }

      connection.getClient().setAttribute(StringDecoder.decode("YmN1MWQ5ZDd5", "c1970f8176552c046238bbe3b35cd68d", "MGxmaThzMXQ3"), localVector2);
    }
  }

  /**
   * Searches the current scope's clients case-insensitively by one attribute and returns the first
   * match in set iteration order, or null.
   */
  public static IClient findClientByName(String paramString)
  {
    IConnection IC1 = Red5.getConnectionLocal();
    IScope localIScope = IC1.getScope();

    Set clients = localIScope.getClients();

    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      IClient client = (IClient)it.next();
      if ((client.hasAttribute(StringDecoder.decode("dTBzYmU1cjVu", "0b55685ed6aebd7ca1e8db4e8acb8f74", "NmE4bTVlZQ=="))) && (client.getAttribute(StringDecoder.decode("dWFzY2VlcmNu", "acecd9b2f5248cdf962aff2a51260a72", "ZGE5bWJlMg==")) != null) && 
        (client.getAttribute(StringDecoder.decode("dTRzZGVhcjlu", "4da95eb4d77a64ff975d9c86fc0bfb8c", "NWFlbWJlNA==")).toString().toLowerCase().equals(paramString.toLowerCase()))) {
        return client;
      }
    }

    return null;
  }

  /**
   * Calls the client method on every connected, service-capable connection of the client. Any
   * exception, including one caused by a null client, is caught and dropped; it also stops the
   * loop, so remaining connections are skipped.
   */
  public static void invokeOnConnections(IClient client, String paramString, Object[] args)
  {
    try
    {
      Set connections = client.getConnections();

      for (Iterator it = connections.iterator(); it.hasNext(); ) {
        IConnection IC1 = (IConnection)it.next();

        if (((IC1 instanceof IServiceCapableConnection)) && 
          (IC1.isConnected()))
          ((IServiceCapableConnection)IC1).invoke(paramString, args);
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Stores flag active in the room record and sends the room name and flag to every client whose
   * attribute equals roomName. active is normalised first: any value other than one decoded value
   * becomes another, so only two values are ever stored. The room must be cached, since the record
   * is read without a check.
   */
  public synchronized void updateRoomStatus(IServiceCapableConnection connection, String roomName, String active) {
    if (!active.equals(StringDecoder.decode("eWJl", "b2acf17315ec15cf074f8a9cf9e49380", "MnNh"))) {
      active = StringDecoder.decode("bjJv", "2f961dac11e76b6a6756292eafe5f304", "Zg==");
    }
    HashMap hm = (HashMap)this.rooms.get(roomName);
    hm.put(StringDecoder.decode("dGZlZXg4dDZCM2w2", "fe86361ea22b4cdc48bab3bef837e3d0", "bzFjZWthZTJkMg=="), active);
    this.rooms.put(roomName, hm);
    HashMap hm1 = new HashMap();
    hm1.put(StringDecoder.decode("cmFvNG", "a4645946c13964d1088ba49e54a6a7b5", "82bTQ="), roomName);
    hm1.put(StringDecoder.decode("dmJhM2w4", "b38ee272585df020d6d848bf7e9ed2a5", "dWVlZQ=="), active);
    Set clients = connection.getScope().getClients();
    Iterator it = clients.iterator();

    while (it.hasNext()) {
      IClient client = (IClient)it.next();
      if (client.getAttribute(StringDecoder.decode("cjFvMm", "120f37373a97b0629be8ee686a55891e", "8wbWY=")).toString().equals(roomName))
        invokeOnConnections(client, StringDecoder.decode("bzRuMkJmbGVvMmMw", "42fe20aa4d3a63dd1974ed306077d384", "a2EPNAJ8sUO5Cv=="), new Object[] { hm1 });
    }
  }

  /**
   * Sends a fixed decoded label, a caller attribute, the float and paramString1 to every client
   * whose matching attribute equals the caller's, the caller included.
   */
  public void sendFloatValue(IServiceCapableConnection connection, String paramString1, float paramFloat)
  {
    String str1 = connection.getClient().getAttribute(StringDecoder.decode("cjhvZW", "8e6a8e1aeebe0e4533a5113f83211707", "82bWE=")).toString();
    String str2 = connection.getClient().getAttribute(StringDecoder.decode("dTRzNGVmcmZu", "44ffe8ce9e9d09d4462c236570782b63", "ZWE4bWNlZQ==")).toString();

    Set clients = connection.getScope().getClients();
    for (Iterator it = clients.iterator(); it.hasNext(); ) { IClient client = (IClient)it.next();
      if (client.getAttribute(StringDecoder.decode("cjdvMG", "70d27b3c2e6c4332969108412b1dbc29", "9kbTI=")).toString().equals(str1))
        invokeOnConnections(client, StringDecoder.decode("bzVuZEM4cmZl", "5d8f66afd476f1a0c5368da4a2426490", "NmQ2aWF0Zg=="), new Object[] { StringDecoder.decode("bmJvZnQ5", "bf99af5e89a70be09718979708eaf388", "aTlmYXlm"), str2, Float.valueOf(paramFloat), paramString1 });
    }
  }

  /**
   * Every client in the current scope whose lower-cased key matches the name is sent the message
   * and disconnected right after. All matches are handled, not just the first.
   */
  public void sendNamedMessage(String paramString1, String paramString2) {
    String str = paramString1.toLowerCase();

    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();

    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      IClient client = (IClient)it.next();
      if (getClientKey(client).equals(str)) {
        invokeOnConnections(client, StringDecoder.decode("b2ZuM0RjaTNzN2My", "f3c3729bc8c40281b19e759003db9b70", "bzluYm5jZThjY3Q0"), new Object[] { paramString2 });
        client.disconnect();
      }
    }
  }

  /**
   * True only when the name is in nameToId, its id is in connections, and isClientReady2 accepts
   * that connection.
   */
  public synchronized Boolean isRoomActive(String paramString)
  {
    String str1 = paramString.toLowerCase();

    if (isClientOnline(str1).booleanValue()) {
      String str2 = (String)this.nameToId.get(str1);
      IServiceCapableConnection connection;
      if (this.connections.containsKey(str2)) {
        connection = (IServiceCapableConnection)this.connections.get(str2);
        if (isClientReady2(connection).booleanValue()) {
          return Boolean.valueOf(true);
        }
      }
    }
    return Boolean.valueOf(false);
  }

  /**
   * A disconnected connection gives false without any attribute being read.
   */
  public Boolean isClientReady2(IServiceCapableConnection connection)
  {
    if (connection.isConnected()) {
      if (connection.getClient().getAttribute(StringDecoder.decode("dTlzZGVjcjZf", "9dc673d7b94e7fc15b346611b3a41072", "N3QzeWRwN2Vi")).toString().equals(StringDecoder.decode("YTFkYW0w", "1a099b31ec645bbabe660c74f06589fa", "aTluOQ=="))) {
        return Boolean.valueOf(true);
      }
    }
    return Boolean.valueOf(false);
  }

  /**
   * Returns isClientIdle for a connected, service-capable connection, and false otherwise.
   */
  public Boolean isServiceConnection(IConnection conn) {
    if (((conn instanceof IServiceCapableConnection)) && (conn.isConnected())) {
      return isClientIdle(conn.getClient());
    }
    return Boolean.valueOf(false);
  }

  /**
   * A disconnected connection gives false; otherwise the result is isClientReady on the client.
   */
  public Boolean isClientActive(IServiceCapableConnection connection) {
    if (connection.isConnected()) {
      return isClientReady(connection.getClient());
    }
    return Boolean.valueOf(false);
  }

  /**
   * Casts without a check, so a connection that is not an IServiceCapableConnection throws
   * ClassCastException.
   */
  public Boolean isClientActiveConn(IConnection conn) {
    return isClientActive((IServiceCapableConnection)conn);
  }

  /**
   * True when either of two attribute comparisons matches its decoded value; false only when both
   * fail.
   */
  public Boolean isClientReady(IClient client) {
    if ((!client.getAttribute(StringDecoder.decode("dWJzM2Vicjlf", "b3b93416d5815d2ede8149acf798b186", "M3Q0eTFwNmVk")).toString().equals(StringDecoder.decode("bWVv", "ef37d6e1e660369a2e06969535c2061f", "ZmQz"))) && (!client.getAttribute(StringDecoder.decode("dTlzZGVicjBf", "9db06240afdb9ff5292502fc7cbcf903", "NnQyeTRwMGVh")).toString().equals(StringDecoder.decode("YTJkMm0x", "22172eabc02997e81c6ee477384c69cf", "aTduMg==")))) {
      return Boolean.valueOf(false);
    }

    return Boolean.valueOf(true);
  }

  /**
   * Delegates to isConnectionIdleClient when connected, and returns false otherwise.
   */
  public Boolean isConnectionReady(IConnection conn) {
    if (conn.isConnected())
      return isConnectionIdleClient(conn.getClient());
    return Boolean.valueOf(false);
  }

  /**
   * True when one attribute equals a decoded value.
   */
  public Boolean isConnectionIdleClient(IClient client) {
    if (client.getAttribute(StringDecoder.decode("dTdzOGU0cmZf", "784fb00acff2ad9fc431024d0cef1ed4", "YnQweTBwYWVj")).toString().equals(StringDecoder.decode("cGJyYmVjbW", "bbcec8155bc14503dc1e758987daef79", "VpY3U4bTE="))) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  /**
   * Only nameToId is consulted, so a name counts as online until onConnectionClosed removes it,
   * whether or not a connections entry remains.
   */
  public synchronized Boolean isClientOnline(String paramString) {
    if (this.nameToId.containsKey(paramString.toLowerCase())) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  /**
   * Finds the first client whose lower-cased key equals the lower-cased name and returns
   * isClientReady for it, or false when none matches.
   */
  public Boolean isClientInRoom(String paramString)
  {
    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();
    IClient client = null;
    String str = paramString.toLowerCase();

    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      client = (IClient)it.next();
      if (getClientKey(client).equals(str)) {
        return isClientReady(client);
      }
    }
    return Boolean.valueOf(false);
  }

  /**
   * Uses the same lookup as isClientInRoom, but returns isConnectionIdleClient for the match.
   */
  public Boolean isClientBusyByName(String paramString)
  {
    IConnection conn = Red5.getConnectionLocal();
    Set clients = conn.getScope().getClients();
    String str = paramString.toLowerCase();

    for (Iterator it = clients.iterator(); it.hasNext(); ) {
      IClient client = (IClient)it.next();
      if (getClientKey(client).equals(str)) {
        return isConnectionIdleClient(client);
      }
    }
    return Boolean.valueOf(false);
  }

  /**
   * True when an attribute equals a decoded value. updateRoomCount does not count such members,
   * and isConnectionActive passes over them.
   */
  public Boolean isClientIdle(IClient client) {
    if (client.getAttribute(StringDecoder.decode("aWRuZHY4aTNz", "dd83ad05afe7859ac4cd67098109881c", "YWlkYjBsNWVh")).toString().equals(StringDecoder.decode("eWJl", "b05fd991a5dccad70849fcebf7471f2a", "MHM1"))) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  /**
   * True both for a disconnected connection and for a client whose attribute matches, so callers
   * treat a dropped connection like the matching case.
   */
  public Boolean isConnectionIdle(IServiceCapableConnection connection) {
    if ((!connection.isConnected()) || (connection.getClient().getAttribute(StringDecoder.decode("dTRzZWUwcjJf", "4e0226175a84ec0d78f223fb73303be1", "MnQ2eTFwN2U1")).toString().equals(StringDecoder.decode("Z2N1YmVk", "cbdecf19153ad6a764554fc74fea693d", "c2V0Yw==")))) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  /**
   * Returns false whenever the connection is down, before the attribute is read.
   */
  public Boolean hasClientName(IServiceCapableConnection connection) {
    if ((connection.isConnected()) && (connection.getClient().getAttribute(StringDecoder.decode("dWRzNmU1cjBu", "d650dd15311652f3d238e09ada3cc569", "ZGFkbTFlNQ==")).toString() != "")) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  public VideoChatApp() {
    // nextInt(9999) yields 0 to 9998, so the token falls between 1000 and 10998.
    this.sessionToken = new Random().nextInt(9999) + 1000;
    this.rooms = new HashMap();
  }

  public Boolean hasClientStatus(IServiceCapableConnection connection) {
    if ((connection.isConnected()) && (connection.getClient().getAttribute(StringDecoder.decode("cmZvMm", "f243de7868475b7b7ddd52b32c9d53d5", "80bTM=")).toString() != "")) {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public static VideoChatApp getInstance() {
    if (instance == null) {
      instance = new VideoChatApp();
    }
    return instance;
  }

  public static int getClientLevel(IServiceCapableConnection connection) {
    return getClientLevel(connection.getClient());
  }

  /**
   * Starts at level 1 and runs four independent checks in order, each match overwriting i, so the
   * last matching check decides. No match gives 1, and a client matching the checks for 2 and 4
   * gets 4. sendUserStatus and sendPrivateMessage treat level 3 and above as the threshold.
   */
  public static int getClientLevel(IClient client) {
    int i = 1;

    if (client.getAttribute(StringDecoder.decode("dTZzZmVkcjFf", "6fd124a016bbc248b55a21e3eac38dfd", "MnQ0eWFwMGUx")).toString().equals(StringDecoder.decode("dThzYm", "8bd00cc620b6a9bacc868aafc8f663b7", "VkcjA="))) {
      i = 2;
    }
    if (client.getAttribute(StringDecoder.decode("dTZzNmVmcjJf", "66f29ed51819cbd8db2c9ca7415687c7", "OXRleWRwNWUx")).toString().equals(StringDecoder.decode("cGZyNWU0bW", "f54d1aaf77ff6b65c2c810f4a018190b", "RpMXVhbWE="))) {
      i = 3;
    }
    if (client.getAttribute(StringDecoder.decode("dThzMmUzcjhf", "8238cda2e012c9f5ad0aefee4188ff2a", "Y3RkeWFwMmVl")).toString().equals(StringDecoder.decode("bWRv", "d21ac9cd75b7eeb7c33b595b431ea1bf", "MmQx"))) {
      i = 4;
    }
    if (client.getAttribute(StringDecoder.decode("dTRzZWVlcmNf", "4eececa8c1478adec97789f49b908e56", "ZXRjeWFwOGVj")).toString().equals(StringDecoder.decode("YWFkMG1h", "a0a8a124c411a5dfa5db560ccc05db7d", "aThuYQ=="))) {
      i = 5;
    }
    return i;
  }

  /**
   * Returns the address of the last connected, service-capable connection in iteration order. It
   * returns the empty string when none qualifies or an exception occurs.
   */
  public static String getRemoteAddressOf(IClient client) {
    String str = "";
    try {
      Set connections = client.getConnections();
      for (Iterator it = connections.iterator(); it.hasNext(); ) {
        IConnection conn = (IConnection)it.next();
        if ((conn instanceof IServiceCapableConnection))
        {
          IServiceCapableConnection connection = (IServiceCapableConnection)conn;
          if ((connection.isConnected()) && 
            (connection.getRemoteAddress().toString() != ""))
            str = connection.getRemoteAddress().toString();
        }
      }
    }
    catch (Exception e) {
    }
    return str;
  }

  // Returns true when the client sends messages too quickly and is muted for a while.
  public static Boolean checkRateLimit(IServiceCapableConnection connection)
  {
    // Reads a timestamp and a counter from client attributes. Both must parse, since Long.valueOf
    // and Integer.valueOf throw on anything else and nothing here catches that.
    long l1 = Long.valueOf(connection.getClient().getAttribute(StringDecoder.decode("bGZhM3MydD", "f320e7acf273c772db0d83ff4114344a", "BtZXM3Z2E=")).toString()).longValue();
    int i = Integer.valueOf(connection.getClient().getAttribute(StringDecoder.decode("bTdzZGdlYzJv", "7de2cc0ed5d8c4f881cfb1dbd33cf92a", "Y3VjbjB0ZQ==")).toString()).intValue();

    // l2 is the most messages counted before blocking, l3 the 8-second window, and l4 the 30
    // seconds added to the current time when blocking.
    long l2 = 4;
    long l3 = 8000L;
    long l4 = 30000L;

    // Once more than 8 seconds have passed since the stored time, the counter restarts: it is set
    // to 0, the time becomes now, and this message counts as the first.
    if (Clock.now() > l1 + l3) {
      connection.getClient().setAttribute(StringDecoder.decode("bWVzYWdjYzhv", "eac8f82aea7d609aec49e035134b59d7", "ZnU4bjJ0YQ=="), Integer.valueOf(0));
      connection.getClient().setAttribute(StringDecoder.decode("bDNhOHM4dD", "388566c9f8a64b9ecb855915a1433be1", "VtNnM2Z2M="), Clock.now());
      i = 0;
    }
    else if ((long)i > l2) {
      // Reached while the window is open and more than 4 messages were counted. The stored time
      // moves 30 seconds ahead, a client method is invoked, and true is returned without
      // incrementing. Each later call inside the window lands here again and pushes the time
      // further ahead. Example: a reset message stores 1, four more store 2 to 5, and the sixth
      // within 8 seconds is refused.
      connection.getClient().setAttribute(StringDecoder.decode("bGJhMnMwdD", "b2069dbde0828d96cb667dc69c11cdf0", "ZtOXNkZ2I="), Long.valueOf(Clock.now() + l4));
      connection.invoke(StringDecoder.decode("ZmJsYW83bzRk", "ba74328c815098d588ca6e56e9ff11cd", "M2kybjhnYw=="));
      return Boolean.valueOf(true);
    }

    // The counter is stored as i + 1 on both paths that do not block.
    connection.getClient().setAttribute(StringDecoder.decode("bTNzM2cyYzdv", "3327bfb4a6461e31b131a8ba00839639", "YnVmbmJ0NA=="), Integer.valueOf(i + 1));

    return Boolean.valueOf(false);
  }
}
