/*
 * Keeps the server-side state of a Red5 chat application: who is connected, which room each client
 * is in, and per-room data, owners, members and counts. registerConnection indexes a client by
 * lower-cased name and by client id and fills its attributes. joinRoom then runs a chain of
 * admission checks before moving the client between rooms, and handleDisconnect undoes the
 * indexes. Most other methods resolve a target by name through clientIdsByName and then
 * connectionsById, and push events to Flash clients with invokeOnClient or invoke. Every attribute
 * key and compared value comes from a StringDecoder.decode call, and many methods use
 * Red5.getConnectionLocal(), so they must run on a thread that is serving a client call.
 */
package app.chat3;

import app.chat4.RequestUtil;
import app.chat4.HtmlEntities;
import app.chat.HashUtil;
import chat.AccountStore;
import app.chat4.ChatHandler;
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
import timeutil.Clock;

public class ChatApplication extends ApplicationAdapter {
   /**
    * Shared instance handed out by getInstance, which creates it on the first call and returns the
    * same object afterwards.
    */
   private static ChatApplication instance;
   public IScope scope = null;
   // 小文字のユーザー名 -> クライアントID
   private HashMap clientIdsByName = new HashMap<>();
   /**
    * Maps a client id string (IClient.getId().toString()) to that client's connection. It is
    * filled in registerConnection and emptied in handleDisconnect, and every by-name lookup goes
    * through clientIdsByName first and then through this map.
    */
   public HashMap connectionsById = new HashMap<>();
   /**
    * Per-room data keyed by room id, as returned by accountStore.loadUser but without the owner
    * field, which is moved into roomOwners. The cached maps are changed in place by the status,
    * owner and privacy methods, so every reader sees the same object.
    */
   public HashMap roomInfo = new HashMap<>();
   /**
    * Room id to a Vector of client id strings. Ids of disconnected clients are not removed here,
    * but updateRoomCount skips any id that is no longer in connectionsById.
    */
   public HashMap roomMembers = new HashMap<>();
   /**
    * Room id to the owner value taken from the loaded room record, or an empty string when the
    * record has none; requestRoomInfo sends it alongside the room data.
    */
   public HashMap roomOwners = new HashMap<>();
   /**
    * Room id to the last member count as a String, written by updateRoomCount; registerConnection
    * sends this whole map to each new client.
    */
   public HashMap roomCounts = new HashMap<>();
   /**
    * Shared singletons. settings carries the verbose flag and server host used by
    * refreshServerStatus. accountStore loads and clears room records and records sessions and
    * messages. permissions answers per-user-type key checks and global settings.
    */
   private AppConfig settings = AppConfig.getInstance();
   private AccountStore accountStore = AccountStore.getInstance();
   private SettingsCache permissions = SettingsCache.getInstance();
   /**
    * Random number chosen once per instance in the constructor.
    */
   public int sessionToken = 0;
   /**
    * Keys built from a name, a decoded separator and a room, each mapped to true. acceptInvite
    * adds entries, and joinRoom refuses a join when its own key for the client's name and the
    * requested room name is present. Nothing in this class removes entries.
    */
   public HashMap pendingInvites = new HashMap<>();

   /**
    * Despite the method name, the argument is a client id. The id is looked up in connectionsById
    * and the client's attributes are copied by buildClientInfo; an unknown id yields an empty map
    * rather than null.
    */
   public synchronized HashMap getClientInfoByName(String clientId) {
      HashMap info = new HashMap<>();
      if (this.connectionsById.containsKey(clientId)) {
         return this.buildClientInfo(((IServiceCapableConnection) this.connectionsById.get(clientId)).getClient());
      }
      return info;
   }

   //クライアント情報
   public HashMap buildClientInfo(IClient client) {
      // Copies twenty-three client attributes into a fresh map, each under its own output key and
      // converted with toString. Red5 returns null for an absent attribute and calling toString on
      // it throws NullPointerException, so all of these attributes have to be set on the client
      // beforehand. notifyRoomPeers sends this map to a room as the profile of the user being
      // announced.
      HashMap info = new HashMap<>();
      info.put(StringDecoder.decode("STlE", "9bf54a71da5700fb946e320279c75c9f", "Yg=="), client.getAttribute(StringDecoder.decode("SWZE", "f58a20dea430c117e49d1e05fa43cc4a", "NQ==")).toString());
      info.put(StringDecoder.decode("dTZzOWU5cmJu", "699b3c8d2f6a86e5a87058e37dfd7c14", "M2FjbThlZA=="), client.getAttribute(StringDecoder.decode("dTRzZWU2cjNu", "4e639cdcd397ad832656d543e3e62b90", "OWFjbWRlYw==")).toString());
      info.put(StringDecoder.decode("dTlzYmU3cmZf", "9b7f5d5cafefc365522437cd8e502edf", "NXRkeTVwY2Vh"), client.getAttribute(StringDecoder.decode("dTZzMmU3cmNf", "627c657b7fe26264d28a4890339d3572", "NnQ1eTdwYmU3")).toString());
      info.put(StringDecoder.decode("Y2Zh", "ff5eded6a46c508e6a89712336f5b49a", "Zm01"), client.getAttribute(StringDecoder.decode("Y2Jh", "bee4ba9582c6e3876523404f55a36f77", "ZW1l")).toString());
      info.put(StringDecoder.decode("ZDRpNnMwcGRsZWFh", "460dea06ff0ecc8be0494113712acf12", "eTBfNmNmYWZtMA=="), client.getAttribute(StringDecoder.decode("ZDZpMHM1cGZsM2Fm", "605f3f7a454eff2dd63cdfc5e1a8e9b4", "eTdfYWM0YTVtNA==")).toString());
      info.put(StringDecoder.decode("bWJp", "bdbdad672cc813d1ba2085d8069cf6f4", "ZGNi"), client.getAttribute(StringDecoder.decode("bWZp", "f0a7d220edad894a7d9d386c88507ec2", "MGNh")).toString());
      info.put(StringDecoder.decode("cDJp", "29669ca1565c40c7cd9ad0c09853b097", "OWM2"), client.getAttribute(StringDecoder.decode("cDZp", "6a45bdaaa7256380639827ae797742de", "YWM0")).toString());
      info.put(StringDecoder.decode("ZzdlMG45", "7091ac73e56af2cdf06b959f4607d395", "ZDFlYXJj"), client.getAttribute(StringDecoder.decode("Z2ZlMW5h", "f1a07f7b30a016de26b3f0779794ca7c", "ZDBlN3Jm")).toString());
      info.put(StringDecoder.decode("eTNlOG", "384e8868d7546d191e80da5ff5264847", "E0cmU="), client.getAttribute(StringDecoder.decode("eTFlNm", "164d4758a9297528435208d3e7085125", "E0cmQ=")).toString());
      info.put(StringDecoder.decode("c2NlN3QzXzFwYXI2", "c731a692902fcb3d574adac21db149dc", "bzlmMmk5bDBlMg=="), client.getAttribute(StringDecoder.decode("c2ZlNnQwX2JwZXI2", "f60be6d26c54eb0195b0527534c3fde0", "b2RmMmk2bGNlNQ==")).toString());
      info.put(StringDecoder.decode("YTRsM2wwbzl3ZV83cG", "4309e7f53b40f6654ad58f5bbd67b673", "ZyNWkzdmJhNHQwZWY="), client.getAttribute(StringDecoder.decode("YWVsMGwzbzh3M18xcD", "e038313ca362fab9d25061d91ad85ea8", "NyY2lhdjNhNnQyZWY=")).toString());
      info.put(StringDecoder.decode("aDVhZHMxXzNt", "5d1302e7a9c1e2fcdc2765ebee20af26", "MG8ydmVpN2Vh"), client.getAttribute(StringDecoder.decode("aDRhZXM4XzJt", "4e822a5759c414ef8a7bbce5e9bf4ec8", "Mm9hdjVpN2U1")).toString());
      info.put(StringDecoder.decode("aWVuZHZlaWNz", "edec66da55dc8a37bd2abc27dbc2b990", "Nmk2YmRsYWU1"), client.getAttribute(StringDecoder.decode("aTFuMnYxaWJz", "121bba656424d15430dced54d7bf0ae8", "YmlhYjZsNWU2")).toString());
      info.put(StringDecoder.decode("YzdvZXU3bj", "7e797f36560032dd1207dca4d6d84f40", "l0N3JmeTM="), client.getAttribute(StringDecoder.decode("Y2RvN3Vkbj", "d7d8daead0e8fdc8e5804f79643355d4", "h0ZHJheWU=")).toString());
      info.put(StringDecoder.decode("czh0NGEx", "841e15f57dfda9bd702c63d684c06e3d", "dGVlMQ=="), client.getAttribute(StringDecoder.decode("czh0OWFj", "89c9dea27d858210de17e40814329051", "dDllZA==")).toString());
      info.put(StringDecoder.decode("YzRpYX", "4abc76f6b94fb40dd0157690618fdf5f", "RieWM="), client.getAttribute(StringDecoder.decode("Y2JpOX", "b960cb7c8d44022fbde2e43a058dbfb9", "Q2eTA=")).toString());
      info.put(StringDecoder.decode("bTRhYXI4aW", "4a8c84c49d3f78185d9daa00cb88d571", "N0OGE0bGM="), client.getAttribute(StringDecoder.decode("bTdhZHI2aT", "7d6479dbd52d29ea75f9b75c3203d9fc", "R0N2E5bGQ=")).toString());
      info.put(StringDecoder.decode("YWViYm82", "eb6d0aceacabbc42cfaaf1d6c1e545b4", "dWR0MA=="), client.getAttribute(StringDecoder.decode("YWNiOW8x", "c91260eb756eae2bdbf529f7d2358959", "dTJ0Ng==")).toString());
      info.put(StringDecoder.decode("cjJvMG", "205c157a4ac473a3d5f13d1471087b80", "81bWM="), client.getAttribute(StringDecoder.decode("cmRvYm", "dbfbda48adb1cef9878cd79d878e7ca3", "9mbWI=")).toString());
      info.put(StringDecoder.decode("dmNvM3Q0", "c344e8a3bb63ffbbf51460b2945c3a44", "ZTRzZQ=="), client.getAttribute(StringDecoder.decode("djBvYXQ3", "0a79ba4f62e1a4ad518635020bf5f1bb", "ZTlzYg==")).toString());
      info.put(StringDecoder.decode("cjFhY3", "1cf972732528cdd3b7e79a7fa8984c4e", "RmZTk="), client.getAttribute(StringDecoder.decode("cjRhZn", "4fa60bbbe44a7db2816ac0bf1972d7ae", "RhZTY=")).toString());
      info.put(StringDecoder.decode("czB0YmE3", "0b77928cf20baeb5ae5213df6a124b0a", "dDd1OXMy"), client.getAttribute(StringDecoder.decode("czd0Y2Ew", "7c0316bd13395fcc8e2d15f435161d16", "dDN1MXM2")).toString());
      info.put(StringDecoder.decode("dDVhY2", "5c589a097bd78031aa99544159fdd9b3", "w1azg="), client.getAttribute(StringDecoder.decode("dDJhMW", "21d35581da2a00f6e885bb4cc7d1adaf", "xkazM=")).toString());
      return info;
   }

   //ルームに入るのに必要な認証
   public synchronized void joinRoom(IServiceCapableConnection connection, String roomName, String time, String roomId, String password) {
      // Admission runs as an ordered chain of checks. Each failure sends one error object built by
      // RequestUtil.buildParams through connection.invoke and returns before any state changes.
      // Only after every check passes does the client leave its old room, take the new room id and
      // get announced. The clientMode value read here is used later by the room-type check.
      String clientMode = connection.getClient().getAttribute(StringDecoder.decode("bWVvNm", "e640dd66a40ecbe6e061adfbd91102f9", "Q0ZTA=")).toString();
      // Refuses a join to the room the client is already in, so leaveRoom and the peer
      // announcement are not repeated for the same room.
      if (connection.getClient().getAttribute(StringDecoder.decode("cjJvOW", "2966a5126c499c9d0b2a822090c14516", "82bTY=")).toString().equals(roomId)) {
         connection.invoke(StringDecoder.decode("bzduNkU0cj", "764530050ceabc4760a306d6cea5bab5", "VyM28wcjA="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("ajRvM2", "43ca67d0bff419a50499e20ccf0d84ca", "ljbmE="), StringDecoder.decode("YThsN3I0ZWFhYWRleTNf", "874aae33b61f5259dca1faf76aa649d2", "M2libjZyMW9mbzVtMg=="), "")});
         return;
      }
      // Rooms are cached lazily. The first join loads the record from accountStore, moves its
      // owner field into roomOwners (an empty string when absent) and removes that field before
      // caching, so roomInfo never carries it. A null record means there is no such room, and the
      // join ends with an error.
      if (!this.roomInfo.containsKey(roomId)) {
         HashMap loaded = this.accountStore.loadUser(roomId);
         if (loaded == null) {
            connection.invoke(StringDecoder.decode("b2ZuYUVlcm", "faeeca15db40326705f7dac4c43f0bae", "VyY29hcjE="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("amZvOG", "f8f4b85dc426232937db39794c28b65b", "lmbjQ="), StringDecoder.decode("cjZvZG8xbWRfNG40bz", "6d1d4411eafc1d24ecfb51669b583517", "F0MWZlb2F1Zm5jZDE="), "")});
            return;
         }
         if (loaded.get(StringDecoder.decode("cGRhMX", "d102437362ceb4b6a58c32e7fd2718ed", "MwczI=")) == null) {
            this.roomOwners.put(roomId, "");
         } else {
            this.roomOwners.put(roomId, loaded.get(StringDecoder.decode("cDlhNn", "965973fba02abf85b1d0a1dc92f6430e", "M1czk=")).toString());
         }
         loaded.remove(StringDecoder.decode("cDlhMH", "909182efb1aa37ef273b236c83b9f1e7", "M5czE="));
         this.roomInfo.put(roomId, loaded);
      }

      // roomData is the cached map itself, so later writes to it by setRoomPrivacy and the status
      // methods are seen by every reader of roomInfo.
      HashMap roomData = (HashMap) this.roomInfo.get(roomId);
      // Refuses the join when the room carries a particular flag value and the client either has a
      // particular user type or isVisible returns true. isVisible returns true for a closed
      // connection as well.
      if (roomData.get(StringDecoder.decode("cDVyMGVlbT", "50e5c0ed3d5d846127c100a9ba6b6ed8", "VpY3UwbWU=")).equals(StringDecoder.decode("eWNl", "c195ca035a86da1b2674b1609be07b20", "MXM5"))
            && (connection.getClient().getAttribute(StringDecoder.decode("dWFzY2UxcjJf", "ac12f75920982c77c9fcd92f852d1e6c", "ZnQ3eTVwOWUy")).toString().equals(StringDecoder.decode("dWJzMG", "b0184ea67ba4fbe491fe02508d551837", "Uxcjg=")) || this.isVisible(connection))) {
         connection.invoke(StringDecoder.decode("bzduN0Uxcj", "77155a999232099284fcfa7e91639bce", "VyNW9hcjk="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("ajZvZG", "6dd95cd5f6b3a9e3083f09d51ac4f1f6", "lkbjk="), StringDecoder.decode("cjNvY283bTVfZHA0cjJlMG03", "3c75d42070aea2500878b027f0982cb2", "aTB1YW1lX2FvMm41bDB5MA=="), "")});
         return;
      }
      // A room whose field holds a given value admits only ready connections (per
      // isConnectionReady) or clients whose Vector attribute already lists this room id. That
      // attribute must be a Vector, or the cast throws.
      if (roomData.get(StringDecoder.decode("cGN1YWI1", "ca510302fd373f787cb1b54b0d8b0f15", "bDFpMGMz")).toString().equals(StringDecoder.decode("MD", "1475946508cec547f89fc4263589281b", "E=")) && !this.isConnectionReady(connection)
            && !((Vector) connection.getClient().getAttribute(StringDecoder.decode("cjdvNW84bThQNWVlcjlt", "75885e91ef74600d3e0ebc26e24868ce", "MWllc2ZzN2k0bzZuMHMw"))).contains(roomId)) {
         connection.invoke(StringDecoder.decode("b2JuY0U1cj", "bc5081ffa84c2ca6047f01b34b3b805d", "ByOG8xcmY="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("amNvNG", "c4e051a461780778dadad99dd30c9fc4", "llbjA="), StringDecoder.decode("cmZvNW9kbWNfN24zbzVf", "f5dc7357db69795e87583dfdbd12c50a", "N2FkY2JjNmU5czdzOQ=="), "")});
         return;
      }
      // Refuses the client when pendingInvites holds the key formed from the client's name
      // attribute, a separator and the requested room name. acceptInvite is the only method that
      // adds entries to that map.
      if (this.pendingInvites.containsKey(connection.getClient().getAttribute(StringDecoder.decode("dTFzNWU3cjdu", "15779835784c539f8108572d47d1b91c", "OWE4bTNlNQ==")).toString()
            + StringDecoder.decode("IDQ/", "41f0c99eb93978b9675f10072cc95966", "MSBm") + roomName)) {
         connection.invoke(StringDecoder.decode("bzZuMUU1cj", "61525392df50a84114c3dec082ea6941", "JyNW8zcjk="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("amJvN2", "b797d752c70d8f3e6a59f62ec864e9a6", "k5bjc="), StringDecoder.decode("cmNvYm8xbTVfYW5ibzlf", "cb15ab90b2091d8df8b4dab580e76992", "MGFiYzJjMGU5czFzZA=="), "")});
         return;
      }
      // The password gate applies only when a certain room field is present and non-empty.
      // requiredRank falls back to -5 when the rank field is not a number, and getConnectionRank
      // returns -1 for a client without a rank, so such a client cannot pass by rank. The client
      // gets through when it is ready, when its rank equals the required rank, or when
      // HashUtil.digest of the supplied password equals the stored value. The join is refused only
      // when all three fail and the type field matches.
      if (roomData.get(StringDecoder.decode("a2Vl", "ee231897d4597bfba1487123a86a5479", "ZXky")) != null
            && !roomData.get(StringDecoder.decode("a2Vl", "e73e04003e60d0a1c254a6fd9a06e2e8", "N3kz")).toString().equals("")) {
         int requiredRank = -5;
         try {
            requiredRank = Integer.valueOf(roomData.get(StringDecoder.decode("Y2FyY2ViYW", "acbc208577d075b3cc28903b921c07d3", "N0Mm8wcjg=")).toString());
         } catch (NumberFormatException e) {
         }
         if (roomData.get(StringDecoder.decode("dDV5Yn", "5b10e3e89f1575e6e4432ba5edf20673", "AxZTA=")).toString().equals(StringDecoder.decode("dT", "545196649187241a7b0f5fa7a2c0ecea", "U=")) && !this.isConnectionReady(connection)
               && this.getConnectionRank(connection) != requiredRank && !HashUtil.digest(password).equals(roomData.get(StringDecoder.decode("a2Nl", "cc7bce5740ec6c35dbb1acdd9444f121", "Y3li")).toString())) {
            connection.invoke(StringDecoder.decode("bzduM0Vjcj", "73c75d69d2ad53dff07e02b79fc46aec", "dyNW9kcjY="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("ajFvZm", "1fccb0c1834931ee25f13990ebf31b4f", "ljbmM="), StringDecoder.decode("cjlvNW9lbThfOHBhYTRzY3Njd2JvNnI4", "95e88a4ccb6876028638f9c668962120", "ZDdfNmkwbjJjOG82cjNyOGVmYzl0Yw=="), "")});
            return;
         }
      }
      // roomLimit stays 0 when the limit field is not a number, and 0 means no limit in the
      // capacity check below.
      String roomType = roomData.get(StringDecoder.decode("dDF5N3", "17379a3b39d78f92dd92c3fba35562d2", "AzZTc=")).toString();
      int roomLimit = 0;
      try {
         roomLimit = Integer.valueOf(roomData.get(StringDecoder.decode("dGZ5NX", "f59fac2a440388e8624e8cdab6865132", "A5ZWY=")).toString());
      } catch (NumberFormatException e) {
      }
      // Rooms of one particular type admit only admins, or clients whose clientMode attribute has
      // a particular value.
      if (roomType.equals(StringDecoder.decode("aD", "820879a68f9261de3e9e49d3791bee14", "g=")) && !this.isAdminConnected(connection)
            && !clientMode.equals(StringDecoder.decode("c2V1NHA0cG", "e44a2a90561db27ae06486751242fe20", "FvMnJhdDk="))) {
         connection.invoke(StringDecoder.decode("bzNuNEU0cj", "34478bb729786c765f2213f26dcef995", "dyOG9icmI="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("amVvOW", "e9ba97ca87626ad4c66b1394d3ba99d7", "libmE="), StringDecoder.decode("cjRvYW9hbWNfNG42bzNf", "4aac46310487ffe83847a4084dcf4bd9", "MWEwYzRjOGU3c2ZzZg=="), "")});
         return;
      }
      //部屋人数の制限
      Vector members = new Vector<>();
      // A room without a member list starts from an empty Vector, which is stored into roomMembers
      // further down. Capacity example: with roomLimit 10 and ten members already listed, a
      // non-admin gets the error, while an admin still enters and makes eleven.
      if (this.roomMembers.containsKey(roomId)) {
         members = (Vector) this.roomMembers.get(roomId);
      }
      if (roomLimit > 0 && members.size() >= roomLimit && !this.isAdminConnected(connection)) {
         connection.invoke(StringDecoder.decode("bzBuYkVicj", "0bb0857c0f3308e7767e9bdd5fc31cfc", "ByOG81cjc="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("amFvY2", "acb557578928a1ab397260102bbaa7d2", "libjU="), StringDecoder.decode("cmFvN29hbWZf", "a7af683614fdafd969462e9e68a5da6e", "NmY4dTNsNmwx"), "")});
         return;
      }
      //新しいルームに移動した場合、古いルームから抜ける
      this.leaveRoom(connection.getClient(), StringDecoder.decode("Y2ZoMXIx", "f110f3ad098c795cb44d4406d29c7859", "bzBvZm0z"));
      // leaveRoom has to run before the room attributes are overwritten, because it finds the old
      // room through the client's current room attribute. Both room attributes are set before
      // notifyRoomPeers, which delivers only to clients whose room attribute equals the new room
      // id, the joining client included.
      String clientId = connection.getClient().getId().toString();
      connection.getClient().setAttribute(StringDecoder.decode("cmFvZG", "ad44694e77d01a7cd4f117af7f9d7017", "80bTQ="), roomId);
      connection.getClient().setAttribute(StringDecoder.decode("cjFvN29lbW", "17ec13a6846482c0d9eb3327b638859e", "NfMWkzZGE="), roomId);
      // The contains check keeps the member list free of duplicates, so a repeated join does not
      // inflate the count from updateRoomCount.
      if (!members.contains(clientId)) {
         members.add(clientId);
      }
      this.roomMembers.put(roomId, members);
      //Flashのルーム上の人達に対して、イベントデータを回していく。
      this.notifyRoomPeers(connection, time);
      // Sends the room's chat history to the joining connection only, together with the current
      // Clock.now() value. ChatHandler looks up the history by room name, not by room id.
      Vector history = ChatHandler.getInstance().getHistory(roomName);
      connection.invoke(StringDecoder.decode("b2RuMEhlaWVz", "d0ee77c22fc73ae76c16b94e7b90a40b", "N3Q3b2NyMnky"), new Object[]{history, Clock.now()});
      // updateRoomCount broadcasts the new count to every client in the scope, not only to this
      // room.
      this.updateRoomCount(roomId);
      // Join logging is switched on by a global setting from SettingsCache; the message is queued
      // through AccountStore under the room name.
      if (this.permissions.getSetting(StringDecoder.decode("ZTluN2ExYmRsOG", "971d8c1bb891021e7e84363a7807baaf", "VjXzFsYm9iZzg=")).equals(StringDecoder.decode("eWZl", "fc609cad68962be0da45f2b615a7a8b1", "Y3M2"))) {
         AccountStore.getInstance().queueMessage(connection.getClient(), roomName, StringDecoder.decode("SjlvNGk2bjNM", "94638534da9524dc7c7bf55a23c4d0f3", "OGU1YTN2NGVk"),
               StringDecoder.decode("SjFvMmk3bmNlMGQ0IDd0M2", "127c0473c4cd7af4924582565d2bc23c", "hjaTRzYyBkcjdvYW9mbTQ="));
      }
      //入場後の、接続情報を引き渡す
      AccountStore.getInstance().saveUserState(connection.getClient(), roomId);
      // When the room record has a particular field value, the room's privacy flag is set again
      // right after the join, which pushes an update to everyone in the room.
      if (roomData.get(StringDecoder.decode("dGNlNngydDVCZGwz", "c625d3327edb07962d8464a244f76f3e", "bzGcDhx2WVEpMR==")).toString().equals(StringDecoder.decode("eWNl", "cb6f10d0196368deaa992aa11b517e5a", "YnM2"))) {
         this.setRoomPrivacy(connection, roomId, StringDecoder.decode("eWFl", "a5182bf8ee9fb85d50db83c158a52cca", "NXMx"));
      }
   }

   //ルームから抜け、Flashへユーザーイベントを送る
   public synchronized void leaveRoom(IClient client, String reason) {
      // Removes the client from its current room's member list, announces the leave, refreshes
      // counts and may delete an emptied room. The client's room attribute is not cleared here, so
      // the leaving client still matches the room in sendUserEvent and receives its own leave
      // event; joinRoom overwrites the attribute afterwards. resetClientStatus runs first, so the
      // client's host or owner standing in the old room is recalculated while its room attribute
      // still points there.
      String clientId = client.getId().toString();
      String roomId = client.getAttribute(StringDecoder.decode("cmRvN2", "d732d52bd6335ebd797eb1a076d8a919", "8zbTI=")).toString();
      this.resetClientStatus(client, StringDecoder.decode("bjdv", "75024b95fe5bf390981ff72660fa3aec", "NQ=="));
      // Room bookkeeping runs only when the client is in a room. The early returns for an uncached
      // room, or for a room without a member list, also skip the logging and saveUserState calls
      // further down.
      if (roomId != "") {
         if (!this.roomInfo.containsKey(roomId)) {
            return;
         }
         if (!this.roomMembers.containsKey(roomId)) {
            return;
         }
         Vector members = (Vector) this.roomMembers.get(roomId);
         if (members.contains(clientId)) {
            members.remove(clientId);
         }
         // The leave event goes out before updateRoomCount broadcasts the new count, so clients
         // see the departure before the updated number.
         this.sendUserEvent(client, roomId, reason);
         this.updateRoomCount(roomId);
         this.roomMembers.put(roomId, members);
         // 誰もいなくなった一時ルームは削除する
         if (((HashMap) this.roomInfo.get(roomId)).get(StringDecoder.decode("dDN5Yn", "3b95c1dd60d7c6fdeb5e08b34f19c3ef", "A5ZTU=")).toString().equals(StringDecoder.decode("dW", "b7c3d6ecaf4ef37a4ae27f6fad715105", "I="))
               && members.size() == 0 && this.accountStore.clearEntry(roomId)) {
            this.removeRoom(roomId);
         }
      }
      // Leave logging needs the global setting plus either a particular reason value or a
      // non-empty room. The reason also picks which of two messages is queued.
      if (this.permissions.getSetting(StringDecoder.decode("ZWRuZmE2YjVsNG", "df6548dbb9962e890552db4ac60be57d", "U4X2RsYm9iZzk=")).equals(StringDecoder.decode("eTVl", "5e39764e1f5902e9a9cad2c673cd8549", "ZXMz"))
            && (reason.equals(StringDecoder.decode("ZDlj", "9c65d5db4fe7e0c3a59473c1d72bd6a6", "Yw==")) || !roomId.equals(""))) {
         if (reason.equals(StringDecoder.decode("ZGJj", "be471e60b392c5c455bb18ace8a1858c", "ZQ=="))) {
            AccountStore.getInstance().queueMessage(client, roomId, StringDecoder.decode("SmNvNmlibmJM", "c6bbf34ffaa5f0e8426688b2d157c551", "ZmUzYTR2ZmVm"), StringDecoder.decode("TDBlMmZjdDEgMXQwaDhlNiBj", "02c11086c5a9a94befac93ac3164f14c", "YzHiWNC9cJNrWY29n3HoAF=="));
         } else {
            AccountStore.getInstance().queueMessage(client, roomId, StringDecoder.decode("SjRvNGk0bjJM", "4442a6fc73a19bc35fa072bb17106704", "YWU2YWZ2Y2U3"), StringDecoder.decode("TGFlOWYydDkgMHQ2aGFp", "a92906aeb1f6cf069ce0ffb17a72c514", "ZXNiIDFyZm82b2NtZg=="));
         }
      }
      // Every path that reaches this point saves state with a fixed room value, whether or not the
      // client was in a room.
      AccountStore.getInstance().saveUserState(client, StringDecoder.decode("MG", "a263b652eeb98ce20dfe5476c3d5b3a2", "E="));
   }

   //ルーム上の人達へ、入場などのイベントを送る
   private void notifyRoomPeers(IServiceCapableConnection connection, String time) {
      // Builds one join event (room, name, a fixed type value, the caller-supplied time, and the
      // profile from getClientInfoByName). It delivers the event to each client in the scope whose
      // room attribute equals the sender's room, the sender included. joinRoom,
      // setFilteredAttribute and sendFloatValue call this to refresh a user's profile in the room.
      String roomId = connection.getClient().getAttribute(StringDecoder.decode("cjlvZm", "9f433aeabee2a13ccbd830511ca2b509", "80bTM=")).toString();
      String username = connection.getClient().getAttribute(StringDecoder.decode("dWRzZGUwcjFu", "dd0113480e8324176f995e77dd4e65fb", "MWEzbTRlOA==")).toString();
      if (roomId != "") {
         HashMap event = new HashMap<>();
         event.put(StringDecoder.decode("cjNvYW", "3a12f16ed892c43a7a56659800b4d8b8", "8xbTI="), roomId);
         event.put(StringDecoder.decode("dTdzZmVkcjVu", "7fd5a308cfae465eda2826f69897228a", "YWEzbTBlOA=="), username);
         event.put(StringDecoder.decode("dDR5NX", "45c82f11ba1740e7f616acc8fb6f87c8", "BjZTg="), StringDecoder.decode("ajdvYW", "7a34c31ce504aaaae6c70735afe3c4cb", "kzbjQ="));
         event.put(StringDecoder.decode("ZDBlYWZkYW", "0adaa9f2658768a92653e18b518a9d91", "F1YWw5dGY="), time);
         // The profile is built from the client's attributes as they stand at this moment, so it
         // already reflects a value just stored by setFilteredAttribute.
         event.put(StringDecoder.decode("cDFyZW9lZm", "1eeba1fb6de8b98e3f05048ce503c7f3", "JpYWwxZWY="), this.getClientInfoByName(connection.getClient().getId().toString()));
         for (IClient client : connection.getScope().getClients()) {
            if (client.getAttribute(StringDecoder.decode("cjFvOW", "1975d4ba18cde353ba33a51adc25b1da", "83bTU=")).toString().equals(roomId)) {
               // 権限のある管理者には接続元の情報も送る
               if (this.isAdmin(client) && this.permissions.isKeyEnabled(client.getAttribute(StringDecoder.decode("dTBzY2UycjFf", "0c218f139280de651dfe007721f33240", "OHRmeTFwM2U5")).toString(), StringDecoder.decode("czNoM29ld2", "33ec2f9cca7f58d57e929fa714f35207", "NfMmlmcDk="))) {
                  // Admins whose user type has a particular permission key receive the event plus
                  // the sender's remote address and one more attribute. The continue stops them
                  // from also receiving the plain event below.
                  invokeOnClient(client, StringDecoder.decode("b2RuN0o2", "d76c0fa93b5ae97ec5d31ef5cc9a5e1a", "b2NpMG5m"), new Object[]{event, connection.getRemoteAddress().toString(),
                        connection.getClient().getAttribute(StringDecoder.decode("YzRvYnU5bjR0ZXI2", "4b94e6fbf391f2864f1878d65ce29377", "eWZfYm5mYTNtOWUx")).toString()});
                  continue;
               }
               invokeOnClient(client, StringDecoder.decode("b2RuZEo0", "dd4f258d152c295a509f91d65af5f51e", "b2ZpMm41"), new Object[]{event});
            }
         }
      }
   }

   //Flashへの、ユーザーイベントを送っていく
   public void sendUserEvent(IClient client, String roomId, String reason) {
      // Sends a leave-style event (room, name, a fixed type, the reason, and one more attribute)
      // to each client whose room attribute equals roomId. The client list comes from
      // Red5.getConnectionLocal(), so this must run on a thread that is serving a client call.
      String username = client.getAttribute(StringDecoder.decode("dWNzNWU2cjhu", "c56876ddb9110a8a9d5a93b80dbf149b", "N2E2bWRlZA==")).toString();
      HashMap event = new HashMap<>();
      event.put(StringDecoder.decode("cjNvOG", "38416f656dc8d21c4323f28691c21c2b", "80bTE="), roomId);
      event.put(StringDecoder.decode("dTlzOGUycjNu", "9823e03dcfdd9c1372fd573619c598f9", "ZWEwbTNlZA=="), username);
      event.put(StringDecoder.decode("dDB5OX", "09c7ec228fc42c15241c87222c88374e", "BjZTc="), StringDecoder.decode("bDRlNGFl", "44ed112e2be397dc619f7cbd4ee5411f", "dmRlMQ=="));
      event.put(StringDecoder.decode("cmRlZGE3", "dd700d729b7f55d2bd7526f649ef7937", "czBvMG5k"), reason);
      event.put(StringDecoder.decode("aTduYnZkaWVz", "7bdeceb4ea5714690b8b6f10acd7aa95", "Y2llYmJsNGVl"), client.getAttribute(StringDecoder.decode("aWFuM3Y0aTlz", "a3490c3060e1b01eb9507d873834fc0b", "MGljYjNsMGU2")).toString());
      for (IClient other : Red5.getConnectionLocal().getScope().getClients()) {
         if (other.getAttribute(StringDecoder.decode("cjdvZG", "7db85a3be214ef085cd0640bea913a3e", "9ibTg=")).toString().equals(roomId)) {
            invokeOnClient(other, StringDecoder.decode("bzFuMExlZW", "10edfd7f7a459ad173341d9ba59ba0e2", "RhZnZkZTc="), new Object[]{event});
         }
      }
   }

   public void broadcastNotice(String message) {
      // Pushes the message to every client in the current scope that carries one particular
      // attribute. Clients without that attribute are skipped, and so are null entries.
      for (IClient client : Red5.getConnectionLocal().getScope().getClients()) {
         if (client != null && client.hasAttribute(StringDecoder.decode("dWJzOWVicmZu", "b9bf648c9eec2f8e7e5cb500cc685590", "NmE0bThlYw=="))) {
            invokeOnClient(client, StringDecoder.decode("dThzM2VhcmFDYm9l", "83aabe34732769d8e7778c1b278dfb30", "bjNuNGU3YzN0Mg=="), new Object[]{message});
         }
      }
   }

   public void broadcastToAll(String message) {
      // Pushes the message to every client in the scope without filtering; invokeOnClient skips
      // connections that are closed or not service-capable.
      for (IClient client : Red5.getConnectionLocal().getScope().getClients()) {
         invokeOnClient(client, StringDecoder.decode("dTZzNmU1cjREZGllczNj", "6654de3c2fdeb439dccb12e3fed395c8", "Y28ybmZuZGVlY2J0NA=="), new Object[]{message});
      }
   }

   public Boolean hasOperatorOnline(IServiceCapableConnection connection) {
      // True when any client in the connection's scope passes isAdmin and fails isRegistered. A
      // null or closed connection gives false without scanning.
      if (connection == null) {
         return false;
      }
      if (!connection.isConnected()) {
         return false;
      }
      for (IClient client : connection.getScope().getClients()) {
         if (this.isAdmin(client) && !this.isRegistered(client)) {
            return true;
         }
      }
      return false;
   }

   //ルーム内ユーザー数
   public synchronized void updateRoomCount(String roomId) {
      // Counts only members whose id still maps to a connection in connectionsById, whose
      // connection is open, and for whom isRegistered is false. For example, members [7, 9, 12],
      // where 9 was already removed by handleDisconnect and 12 is flagged by isRegistered, give a
      // count of 1. The count is written into the room map and, as a String, into roomCounts.
      int count = 0;
      if (this.roomInfo.containsKey(roomId)) {
         Vector members = (Vector) this.roomMembers.get(roomId);
         HashMap roomData = (HashMap) this.roomInfo.get(roomId);
         for (int index = 0; index < members.size(); index++) {
            String memberId = (String) members.get(index);
            if (this.connectionsById.containsKey(memberId)) {
               IServiceCapableConnection member = (IServiceCapableConnection) this.connectionsById.get(memberId);
               if (member.isConnected() && !this.isRegistered(member.getClient())) {
                  count++;
               }
            }
         }
         roomData.put(StringDecoder.decode("dTJzNWU1", "2557c976a073e8e415f5806265d4059e", "cjdzYw=="), count);
         this.roomInfo.put(roomId, roomData);
         this.roomCounts.put(roomId, String.valueOf(count));
      }
      // The count is broadcast to every client even when the room is not cached; in that case it
      // is 0.
      for (IClient client : Red5.getConnectionLocal().getScope().getClients()) {
         invokeOnClient(client, StringDecoder.decode("bzduN1JibzZvNG0zQ2NvMnU5", "77b643c294e3cf2a38e5395fd87fe93e", "bjR0ZVUzcGNkZmEydGFlMw=="), new Object[]{roomId, count});
      }
   }

   // 許可された属性だけを、値を整えてから設定する
   public void setFilteredAttribute(IServiceCapableConnection connection, String attribute, String rawValue, String notify) {
      // Removes every match of a decoded regular expression from the raw value before any check,
      // so the whitelist and the normalisations below work on the cleaned text.
      String value = rawValue.replaceAll(StringDecoder.decode("XDhcNDwwLmUq", "840ec54f0746a376d39ef84416ebd36e", "Yz81XDRcZj4w"), "");
      String userType = connection.getClient().getAttribute(StringDecoder.decode("dWNzNGVlcmNf", "c4ecab067c10e8356ec0bba545489ba3", "YXRieTBwNmU3")).toString();
      // Only sixteen attribute names may be set this way. Any other name gets an error object that
      // echoes the attribute name, and nothing is stored.
      if (!attribute.equals(StringDecoder.decode("bTBp", "04229b03de18121befd92d1772a0de47", "NGMy"))
            && !attribute.equals(StringDecoder.decode("YzFh", "1039ba74f881cefb35cf1586d032b871", "MG0z"))
            && !attribute.equals(StringDecoder.decode("ZGVpYXM2cGZsMmE0", "ea6f24570ada6d4e735bba4a192b771f", "eTVfN2MwYWFtZA=="))
            && !attribute.equals(StringDecoder.decode("YzRhYm1lX2Ju", "4bebfcee243bf0406d6f7ffd843aab59", "ZmFjbWVlZQ=="))
            && !attribute.equals(StringDecoder.decode("cDlp", "947ca5a7e11f69917c1ba4baf85646c6", "NGM3"))
            && !attribute.equals(StringDecoder.decode("Z2JlNm41", "b65ee1d5f69d336967ada6fae379f1d8", "ZGVlZXIx"))
            && !attribute.equals(StringDecoder.decode("eTFlMm", "12840fe12821f7fcd32e18756c480509", "E4cjQ="))
            && !attribute.equals(StringDecoder.decode("YTdsMmxkb2N3NF9mcG", "72dc4fd35cc9d43844b19beda8a7064d", "RyM2k1dmNhY3Q5ZWQ="))
            && !attribute.equals(StringDecoder.decode("aDBhMHM4X2Jt", "008be4a0398d6f16c9f802a61ff32219", "ZW80dmFpMGUz"))
            && !attribute.equals(StringDecoder.decode("Y2NvOXU1bj", "c959ed2b514432c5fe8a327eed3ff1a5", "l0ZXJkeTI="))
            && !attribute.equals(StringDecoder.decode("c2J0M2Ey", "b322e587827d49fa855b6bf3c28e60cd", "dDJlZQ=="))
            && !attribute.equals(StringDecoder.decode("YzFpYX", "1a1b8eb7c222418a3fa6d8a0264f9627", "QxeWI="))
            && !attribute.equals(StringDecoder.decode("bTlhMnI1aT", "9257d9c64d6a62f4eb092e1256ba12eb", "d0ZGE5bGM="))
            && !attribute.equals(StringDecoder.decode("YWZiNW82", "f56cbec2361c4581ee46a2b30bb2b2d8", "dWN0Yg=="))
            && !attribute.equals(StringDecoder.decode("czB0Y2Ex", "0c1457c2f22098b8cef1616e5f30fa63", "dDR1NXM3"))
            && !attribute.equals(StringDecoder.decode("d2FoMm80Xzh2Mmk1ZTV3", "a24825526cfb6dd9946a4e1cca5a7ff7", "Ml82bWN5ZmNiYTZtZA=="))) {
         connection.invoke(StringDecoder.decode("bzZuNkUwcj", "66038329980a01752f8743fe5fc7c561", "NyOG8zcjI="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("c2FlOXRhUDZyZW9l", "a9a6ee57f6bc5a07cd055319d5e90aa7", "cDVlN3JmdDZ5Yg=="),
               StringDecoder.decode("aWNuN3ZiYTVsOWlkZDRfOX", "c7b59d49e28bab64eaf506ee78d7b317", "BlcjJvOHBiZWFyYnQ2eTQ="), attribute)});
      } else {
         // Three permission gates follow. Each lets a given attribute be set to a given value only
         // if the user type has the matching permission key; a denial sends an error object and
         // returns without storing anything.
         if (attribute.equals(StringDecoder.decode("Yzhh", "81e81e46705f3d211c0b43522291534a", "MW1l"))
               && value.equals(StringDecoder.decode("eWZl", "f5f944163af397e5ec909ceaf12b8d56", "NXNm"))
               && !this.permissions.isKeyEnabled(userType, StringDecoder.decode("b2JwY2UzbjhfOXdi", "bc389bd362919ab1d325e9dcdedf3cdd", "ZWRiM2M2YTJtOQ=="))) {
            connection.invoke(StringDecoder.decode("b2RuN0Uycm", "d72b191089a249515d77b72792b04cfd", "JyMW85cjE="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YWRjOGNi", "d8b3c99157db01912eadc30accb44c90", "ZTNzY3M5"),
                  StringDecoder.decode("bzVwZGVmbjRfNXdkZTZiZmMyYTBt", "5df45d6f209e81aacbf4767aa58bcfb2", "OV8tkhdaCJ2cWHRvO2IlNEQdZGK4"), "")});
            return;
         }
         if (attribute.equals(StringDecoder.decode("ZDJpZXMycDJsM2Fi", "2e223b13f0cf17662a17daca7f0b0579", "eTFfM2NmYTBtYw=="))
               && value.equals(StringDecoder.decode("bjlv", "9fc144a582deb187138a77c69cdfa044", "Zg=="))
               && !this.permissions.isKeyEnabled(userType, StringDecoder.decode("czNlNnQ2XzBjYmEzbTZf", "3660b362bb706c9f00523be462bc8b81", "MnNidGJhN3QwdTZzYw=="))) {
            connection.invoke(StringDecoder.decode("bzluYUU3cj", "9a7005e98e3d9bb62d8c4fa6052b3177", "ByMG81cmU="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTRjNmM5", "469e230b191d6cdc4540531568e874d9", "ZWVzMnMz"),
                  StringDecoder.decode("bjFvZV8zYWVj", "1e3e6620c5281d9d46ecef7730af801e", "NmM2ZTJzMHNj"), "")});
            return;
         }
         if (attribute.equals(StringDecoder.decode("bWJp", "bc4569318f706c7dbdb9fe85ccf8f5ea", "Y2M0"))
               && value.equals(StringDecoder.decode("eWZl", "f5694999b8c90fc37b332ff41ecbb138", "NXM2"))
               && !this.permissions.isKeyEnabled(userType, StringDecoder.decode("cDV1OGIwbGNpZWNj", "580cec9d012cfa531ecb1aff7e8556ad", "Xzl2ZG8waTFjMmVj"))) {
            connection.invoke(StringDecoder.decode("bzluOUUzcj", "99338909d7c74bb1d0d4106df4ae5ecd", "NyOG85cjA="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YWNjYmNi", "cbb8d0a61a956a1a2aac6383a4a404ea", "ZThzZHMw"),
                  StringDecoder.decode("cDh1NWI4bGVpM2MxX2R2OG9haTVjN2", "858e31d8a5787fbd4dec162f1455f534", "U4XzduZm9iX2RhNGNkY2VlY3MxczY="), "")});
            return;
         }
         // This attribute accepts only seven listed values. Anything else is silently replaced by
         // a default instead of being refused.
         if (attribute.equals(StringDecoder.decode("ZzFlMW42", "116af533cc57d631f6ade70874edfa4f", "ZGFlZnI1"))
               && !value.equals(StringDecoder.decode("Yz", "49d7bcd77785967d58db3522890b8288", "Q="))
               && !value.equals(StringDecoder.decode("bT", "6c92170a6c1485afa76217ef1359887c", "Y="))
               && !value.equals(StringDecoder.decode("Zm", "d7e45d7e34ae5b3259d2120b96545922", "Q="))
               && !value.equals(StringDecoder.decode("bj", "69223d9545f53fb2528510d10bef539e", "Y="))
               && !value.equals(StringDecoder.decode("Zz", "91fd92459a62649656158db0ca3de4b8", "k="))
               && !value.equals(StringDecoder.decode("b2", "d7507d8c9c850589448bcfac4a6ad236", "Q="))
               && !value.equals(StringDecoder.decode("cD", "263cd8cc9fd3c09bd7fcfcc0dc13c296", "I="))) {
            value = StringDecoder.decode("bm", "d0b1f06053383c866efd8caf781daebb", "Q=");
         }
         // The value is lower-cased before it is searched for four decoded substrings. Any hit
         // clears the value to an empty string rather than refusing the call.
         if (attribute.equals(StringDecoder.decode("cDRp", "49c4aa5b1b4525c8925bd633797636db", "OWNj"))
               && (value.toLowerCase().indexOf(StringDecoder.decode("LjdmZWk0", "7e47cf06e278e88dd01a545a2dd0d98b", "bDdlYw==")) != -1
               || value.toLowerCase().indexOf(StringDecoder.decode("aDF0MXRmcD", "11f672110d1ecd8451732b40de9941b7", "Y6Ny8yLzE=")) != -1
               || value.toLowerCase().indexOf(StringDecoder.decode("aDd0NHQycDZz", "742684511ea5809558eccf11a3640c69", "ODo0LzUvMQ==")) != -1
               || value.toLowerCase().indexOf(StringDecoder.decode("Ojkv", "9aab1899bfed63fa8e9b68e5fa8aca24", "YS9h")) != -1)) {
            value = "";
         }
         // Numeric attribute. An empty value becomes a default; anything else is reparsed with
         // Integer.parseInt and written back in decimal form, falling back to 0 when parsing
         // fails. For example, "042" becomes "42", and "abc" or " 7" becomes "0".
         if (attribute.equals(StringDecoder.decode("eWVlZG", "ed543eb621e38337134b1b9cad8f9504", "E1cjQ="))) {
            if (value.equals("")) {
               value = StringDecoder.decode("MG", "cc77b7cdf8edbe78f12c802933919620", "M=");
            } else {
               int number = 0;
               try {
                  number = Integer.parseInt(value);
               } catch (NumberFormatException e) {
               }
               value = String.valueOf(number);
            }
         }
         // Maps three accepted inputs to their stored forms and every other input to a default, so
         // this attribute can only end up with one of four values.
         if (attribute.equals(StringDecoder.decode("YThsN2xlbzB3OF8zcD", "87e083282155f6057147601f4d5f72b3", "JyOGkydjFhNXQ1ZWY="))) {
            if (value.equals(StringDecoder.decode("MT", "504ef8ffc69fb784f616e9c96de19c69", "U="))) {
               value = StringDecoder.decode("MW", "d05c6369893bc04ccc5b7acf750f062a", "Q=");
            } else if (value.equals(StringDecoder.decode("Mj", "5f22bc9c217d3f600e7fcd43eac77111", "U="))) {
               value = StringDecoder.decode("Mm", "e0113f6e9397c6ca5e45e39302c82b46", "U=");
            } else if (value.equals(StringDecoder.decode("Mz", "6bbff533244e890de10cbd34f4c06002", "Y="))) {
               value = StringDecoder.decode("Mz", "24499771473728bace1451cab89569c9", "I=");
            } else {
               value = StringDecoder.decode("MD", "68bdcba92daf7892cdb996f1492ac0a8", "Y=");
            }
         }
         // Another closed set of four values; any value outside it is replaced by a default.
         if (attribute.equals(StringDecoder.decode("d2NoYm9mX2V2Zmk2ZTV3", "cbfef652fa0b257c3166142160987991", "Ml9mbWF5MGNiYTJtNQ=="))
               && !value.equals(StringDecoder.decode("MG", "d40effe492af6728aed821d916b45bae", "Q="))
               && !value.equals(StringDecoder.decode("MT", "78f76f63d6e1183949bd3855bd48c48d", "c="))
               && !value.equals(StringDecoder.decode("Mm", "a62ec3ab7a8499c990f4d3723560c753", "E="))
               && !value.equals(StringDecoder.decode("Mz", "6786016fc6bc95e351b4eab94a5b397c", "Y="))) {
            value = StringDecoder.decode("MT", "8876ba8769a3e3d72a6b828579e899d7", "g=");
         }
         // Two-valued flag: one specific input is stored as one value, and every other input as
         // the other.
         if (attribute.equals(StringDecoder.decode("aDhhMnNmX2Jt", "82fbbeada0ca1d3553185170463f79f5", "Ym9ldmFpZGVh"))) {
            if (value.equals(StringDecoder.decode("eThl", "84c3cea4a94612315698fb5c618bc298", "NHNj"))) {
               value = StringDecoder.decode("eTJl", "267894880a4eb11443d53e722a9fe83b", "NnM3");
            } else {
               value = StringDecoder.decode("bjJv", "2c7fc1160e83c66299c5848f3f9820b9", "Yw==");
            }
         }
         // The value is stored only after all normalisations have run. Unless notify equals a
         // particular value, the room is then sent this client's updated profile through
         // notifyRoomPeers with a fixed time value.
         connection.getClient().setAttribute(attribute, value);
         if (!notify.equals(StringDecoder.decode("bmFv", "ac7063d34dcc9f8fd9e847b959fbb805", "Yw=="))) {
            this.notifyRoomPeers(connection, StringDecoder.decode("bmRv", "d7e6cf1fa12579788a9232a00f002d16", "Nw=="));
         }
      }
   }

   public synchronized void sendUserInfo(IServiceCapableConnection connection, String targetName) {
      // Handles a request from this connection for another user's details. Requesters whose type
      // lacks a permission key are refused at once. Otherwise the target is resolved by
      // lower-cased name, and each refusal sends a reply map with the target name and a reason
      // through a reply callback, then returns.
      String username = connection.getClient().getAttribute(StringDecoder.decode("dTVzYmUxcjBu", "5b10cd225fcde627a436831924cb6c3d", "Y2FkbTJlMg==")).toString();
      String userType = connection.getClient().getAttribute(StringDecoder.decode("dWRzZGU0cjNf", "dd4355f8968d919855529fc3c2b4fce5", "NXQ1eWZwOGU5")).toString();
      HashMap reply = new HashMap<>();
      if (!this.permissions.isKeyEnabled(userType, StringDecoder.decode("djVpMGUwdzlfNndm", "50096f73b178553f1879371659b84ae4", "ZTvhS8JfJEJhJv=="))) {
         reply.put(StringDecoder.decode("czllZG5h", "9da6475dde12c264a37f41aeaf71a87e", "ZDZlNHI3"), targetName);
         reply.put(StringDecoder.decode("bGJlNnY0", "b648c4ab8d1091b8f693be545dff4e3d", "ZThsYw=="), StringDecoder.decode("cmZlMnMz", "f237b18a92ec128760f3050615854b5a", "dTdsYnQx"));
         reply.put(StringDecoder.decode("cjhlMnNi", "82b67a533df893903e8001d291d3777a", "dTZsN3Rh"), StringDecoder.decode("bmZvN181YThj", "f758fbe9271649d7b0d9294f9e2f7ba6", "ZmNiZWVzOXMy"));
         connection.invoke(StringDecoder.decode("b2JuNFY2aWJl", "b46b3ff54cccef9fd79c06fbbbc795e8", "M3dmQ2ZhNW00"), new Object[]{reply});
         return;
      }
      // found only records that the name resolved to an entry in connectionsById. If that
      // connection is no longer open, nothing at all is sent back.
      Boolean found = false;
      if (this.clientIdsByName.containsKey(targetName.toLowerCase())) {
         String targetId = (String) this.clientIdsByName.get(targetName.toLowerCase());
         if (this.connectionsById.containsKey(targetId)) {
            found = true;
            IServiceCapableConnection target = (IServiceCapableConnection) this.connectionsById.get(targetId);
            if (target.isConnected()) {
               // The privacy checks apply only when the target has a particular attribute value;
               // otherwise the else branch at the end replies with a refusal.
               if (target.getClient().getAttribute(StringDecoder.decode("Y2Jh", "bb379402cff557c15075d9480f1d09ed", "Ym0z")).toString().equals(StringDecoder.decode("eTFl", "17a424997a166082493e098e0414a110", "N3Nh"))) {
                  String targetCategory = target.getClient().getAttribute(StringDecoder.decode("ZzBlOW5j", "09c31d5374172218a4bb71f9dfa6bd80", "ZDNlMXJk")).toString();
                  // Admins skip everything from here down to the block-list check. For others, the
                  // target's category decides which permission key the requester's type must hold.
                  // Then the target's setting attribute is checked: one value refuses everyone,
                  // one admits only requesters whose name is on the target's list read by isMuted,
                  // and one admits only access levels 3 and above (getAccessLevel returns 1 to 5).
                  if (!this.isAdminConnected(connection)) {
                     if (targetCategory.equals(StringDecoder.decode("bT", "5336de1dbb8b33861b781765bfebb35e", "U="))) {
                        if (!this.permissions.isKeyEnabled(userType, StringDecoder.decode("YWZsM2wzbzd3Ml80djdpM2Uy", "f337247321de4d08ef12ca5ce56d2df0", "dzFfZG1lZTRuZF8wYzhhZW1m"))) {
                           reply.put(StringDecoder.decode("czdlMm41", "72504260034e9d3db8815c3f33e98e23", "ZDBlNHIy"), targetName);
                           reply.put(StringDecoder.decode("bGJlY3Y2", "bc6eaa44f74e1d0788dfdc7401d7cfac", "ZWVsYQ=="), StringDecoder.decode("cmNlZXMy", "ce24051fa9c462110665da516e7f3a03", "dTRsMHQ1"));
                           reply.put(StringDecoder.decode("cmZlMnNi", "f2b8ba3ec32bf8647348b3eb8ba1bcb6", "dThsYnRh"), StringDecoder.decode("bmRvY19jYWFjMWM3ZWZzNH", "dcca17f40b516da8a1205f77116e066b", "MwX2JnNWUxbjZkZGVhcjg="));
                           connection.invoke(StringDecoder.decode("bzFuMVYzaTRl", "113446e2c5bbaa798430e25056b9dc0f", "NHc2Q2VhMm1j"), new Object[]{reply});
                           return;
                        }
                     } else if (targetCategory.equals(StringDecoder.decode("Zj", "79d8e528810eb3722c28e3c926d1b594", "c="))) {
                        if (!this.permissions.isKeyEnabled(userType, StringDecoder.decode("YWJsOWwyb2N3OF9idmVpZGVmdzFf", "b92c8bedf14b7ecaf58e3fd5b7f9f258", "NHdibzdtZWVjbmFfZmM1YThtZQ=="))) {
                           reply.put(StringDecoder.decode("czJlZW44", "2e8bc95976be5ba4cc33048e0891d1d8", "ZGJlY3I5"), targetName);
                           reply.put(StringDecoder.decode("bDllZnY4", "9f8f3e620d8d99cf11ddba58ff0e6d18", "ZWZsMw=="), StringDecoder.decode("cjhlN3M1", "875c4ac50347a24cc18c843202159d2f", "dWNsNHRh"));
                           reply.put(StringDecoder.decode("cjRlYXM1", "4a526c5be61d966157b3eec619c7a7a2", "dTJsNnRj"), StringDecoder.decode("bmRvNV9hYTljNWM1ZTBzOH", "d5a95508fc350b458d8742d7b7b89dea", "NmX2NnM2U1bjBkYmU0cjU="));
                           connection.invoke(StringDecoder.decode("b2RuMFYxaWZl", "d01f9014bdfcfae12cfc153f44afcb19", "OXcwQzFhNG1i"), new Object[]{reply});
                           return;
                        }
                     } else if (!this.permissions.isKeyEnabled(userType, StringDecoder.decode("YTFsMWxibzd3M19ldjFpM2VidzZf", "11b73e13b6d04ac9dd76e4c9826b0b43", "ZG8wdDRoYWVjcjlfZGNkYTdtNg=="))) {
                        reply.put(StringDecoder.decode("czFlY25l", "1ce8778ede1de9d89f71a9b7aceb35cc", "ZDhlN3I3"), targetName);
                        reply.put(StringDecoder.decode("bDFlNHZj", "14c440c239a2c5ac92f8a08557bc27c3", "ZTRsNA=="), StringDecoder.decode("cjVlMHM4", "5080ac660413a44ccdb6861d7897031c", "dTBsYXRj"));
                        reply.put(StringDecoder.decode("cjllY3Nj", "9ccdcbf7e639b42bf40111bd8dd15a09", "dWRsY3Ri"), StringDecoder.decode("bjBvOF9mYTVjN2M4ZTVzMH", "08f5785046e54becad0f1cd7cb5633ad", "M0XzZnZWU1bjRkYmVlcmM="));
                        connection.invoke(StringDecoder.decode("b2VuOFY1aThl", "e8584eaf846b474f609b5cc79eb3d8dd", "NHdlQ2FhZm04"), new Object[]{reply});
                        return;
                     }
                     if (target.getClient().getAttribute(StringDecoder.decode("dzhoYW9hXzh2OWljZWV3", "8aa89cee68f197124a8d0a3df61a6440", "ZV82bTh5ZmMxYTltNw==")).toString()
                           .equals(StringDecoder.decode("MD", "8cba5652ff197de4df52d98d539e2e13", "g="))) {
                        reply.put(StringDecoder.decode("czFlZG43", "1d706b7f70dd68034828fc99ed75b6e3", "ZDBlNnJi"), targetName);
                        reply.put(StringDecoder.decode("bDdlYnZh", "7bab56c99c3cb60f725972eda5715436", "ZWJsNQ=="), StringDecoder.decode("cjFlMnM1", "12578d969c405776f9d11af02bc8856a", "dTdsOHRk"));
                        reply.put(StringDecoder.decode("cmFlMnM3", "a278cd4bc0b43c757c6bd26c7f9c70a3", "dThsY3Rk"), StringDecoder.decode("bmNvZl83YTRj", "cf74aaf323850045d59c6f2fe6db266f", "YWNhZWZzM3My"));
                        connection.invoke(StringDecoder.decode("b2FuOVZhaTRl", "a9a4e4d154cfdcedf4af2d65e97dc36e", "ZXc0Q2RhMW01"), new Object[]{reply});
                        return;
                     }
                     if (target.getClient().getAttribute(StringDecoder.decode("d2ZoZm9hX2Z2ZGkyZWJ3", "ffafd2bf84e5bd86bb985de3c9c1fde9", "Zl84bTR5ZWM1YWJtZA==")).toString()
                           .equals(StringDecoder.decode("Mm", "ec272be62aba548b38b9633e69d9a8e3", "U=")) && !this.isMuted(target, username)) {
                        reply.put(StringDecoder.decode("c2NlYm40", "cb4d273eefaf7b7cba27b9a15eead163", "ZGRlMnI3"), targetName);
                        reply.put(StringDecoder.decode("bDFlMHY0", "104a66cf6f8a776196af3ba64de20dc4", "ZWFsNg=="), StringDecoder.decode("cmFlZHNl", "ade7360d0f596e449f1d4f1c3c86f177", "dTdsM3Q2"));
                        reply.put(StringDecoder.decode("cjRlYXM5", "4a9ad534838cab86bfc19853766ca9ed", "dWFsZHQ1"), StringDecoder.decode("bjVvYl81YThj", "5b58ef545fee5e07c828e12a47ac79ee", "ZWNmZTVzNHM1"));
                        connection.invoke(StringDecoder.decode("bzBuY1ZjaTdl", "0cc7aec63eda775028209407cb3af75f", "YXdlQ2NhNm0z"), new Object[]{reply});
                        return;
                     }
                     if (target.getClient().getAttribute(StringDecoder.decode("d2VoZW82XzV2M2k3ZTh3", "ee653788329783fd49c23b206803422a", "OF8zbTJ5OWM3YThtMw==")).toString()
                           .equals(StringDecoder.decode("M2", "f9947ddbac0c1e65b422261c2eee2163", "Y=")) && getAccessLevel(connection) < 3) {
                        reply.put(StringDecoder.decode("c2NlM243", "c378cfa1e76dd90d7cc8fdf203e47e4d", "ZDllNnI2"), targetName);
                        reply.put(StringDecoder.decode("bDBlZXY0", "0e41324b1f64c7a1724f21518b90daa7", "ZTFsMw=="), StringDecoder.decode("cmVlMHNh", "e0a7ccef06a5d1c2e48aa787105106d1", "dTdsY3Rj"));
                        reply.put(StringDecoder.decode("cmFlMnMw", "a2059463cd573ac302c366f1d79c1158", "dTVsOXQ0"), StringDecoder.decode("bmVvZV84YThjYWM4ZTJzNn", "ee88a826fc6f9c86b166c59c58569f1f", "NmX2NnNmVmbjlkY2U4cjY="));
                        connection.invoke(StringDecoder.decode("b2JuNFY0aWVl", "b44e4a9c4efccf0b9054571c80eab0a5", "NHdhQzlhY200"), new Object[]{reply});
                        return;
                     }
                  }
                  // Even admins are refused when the target's block list holds the requester's
                  // name. This reply goes through a different callback and carries the target's
                  // own name attribute.
                  if (this.isBlocked(target, connection.getClient().getAttribute(StringDecoder.decode("dWJzM2U2cmVu", "b36e93980c07c94acfe8947f0ee3e737", "OWEzbTllOA==")).toString())) {
                     reply.put(StringDecoder.decode("czhlMW4y", "8126bdf8b532db46b622e58d8819c2f0", "ZDZlYnJk"), target.getClient().getAttribute(StringDecoder.decode("dThzZWU5cmZu", "8e9f44c6899dfeee5568f7e79882f2d5", "NGE0bWNlNg==")).toString());
                     reply.put(StringDecoder.decode("bGFlMHZl", "a0eefd9f54f8c4a758b85af8d0504856", "ZWVsZg=="), StringDecoder.decode("cjBlMnMy", "022b6c4ba152deef61f9a67f058128d7", "dWJsNnRj"));
                     reply.put(StringDecoder.decode("cjRlNnM2", "4661fcee7e5a388eb21cd5b2b0ef6193", "dTFsZnRj"), StringDecoder.decode("ZGRlZm", "df653cd9bda1a87d8baa66e95baacc74", "42eTU="));
                     connection.invoke(StringDecoder.decode("b2VuNUNlYTRtZlIw", "e5e4f0aacaabc23cac6967a4727e385a", "ZWFzYXVjbGF0YQ=="), new Object[]{reply});
                     return;
                  }
                  // Requester types holding this permission key get the target's attribute
                  // directly, without the target being involved.
                  if (this.permissions.isKeyEnabled(userType, StringDecoder.decode("dmRpOGVid2FfMmMxYThtMl8zcD", "d8ba2182353a793e034e7d37488889a2", "VlM3JhbTdpOXMzc2VpMG8zbjQ="))) {
                     reply.put(StringDecoder.decode("Y2ZhOG1iX2Ru", "f8bdfed515f4d810994a84d33dcc0a07", "ZmFlbWRlNQ=="), target.getClient().getAttribute(StringDecoder.decode("Y2FhYW0yXzZu", "aa266ef03b4e1166539f74de968c7391", "NmFlbWZlMA==")).toString());
                     reply.put(StringDecoder.decode("cjhlM3Ni", "83bb6035592e1533d69dddfbe5aa2b98", "dWJsNnQw"), StringDecoder.decode("YTJjYmM4", "2b8d03456f800a6c5a59628029c4a0ba", "ZWRwMHQz"));
                     reply.put(StringDecoder.decode("c2RlZW4z", "de3155e1da9d15dbe60d234e0543d7d7", "ZDFlNXI1"), target.getClient().getAttribute(StringDecoder.decode("dWZzNGUwcmJu", "f40b21886e02c3346493c0c36625a3a7", "MmExbThlOA==")).toString());
                     connection.invoke(StringDecoder.decode("b2ZuZkNhYTdtOVIw", "ffa790357f188ea45dc98bfcb10fb74c", "ZTNzNXU3bGZ0MQ=="), new Object[]{reply});
                     return;
                  }
                  // 相手側に、情報の要求があったことを伝える
                  reply.put(StringDecoder.decode("bGZlMnY5", "f2937405aca2b4639f8997a46203248e", "ZTNsNw=="), StringDecoder.decode("YTBz", "0c830524467ca66a336cf783186bf300", "Y2s4"));
                  // Otherwise the target receives a request carrying the requester's name and user
                  // type, and the requester gets no reply.
                  reply.put(StringDecoder.decode("c2JlYm45", "bb927ba0371db81c332d6b1ef0492ad9", "ZDJlN3Ji"), connection.getClient().getAttribute(StringDecoder.decode("dTJzNGUwcmVu", "240e9ae4390f42349cfe0e746e392418", "OWFhbWVlNA==")).toString());
                  reply.put(StringDecoder.decode("cmZlMHM4", "f089bbcbc10a778cf29bd43a45f96369", "dTlsYnRi"), StringDecoder.decode("ZzdlZnRjUDFlOXI3bT", "7fc197151a61c5fda32cf400838acdc8", "FpNXMxc2FpNm8xbmM="));
                  reply.put(StringDecoder.decode("c2RlMW5jZDVlMXI3", "d1c517db78b66f9c1f05fc7a652cacbb", "X2R0Ynk3cDhlYg=="), userType);
                  target.invoke(StringDecoder.decode("bzduNFZiaTdl", "74b762ba0b12963753012514367aa64b", "NncyQ2JhYW0w"), new Object[]{reply});
               } else {
                  reply.put(StringDecoder.decode("c2RlOG5l", "d8e49bffa128304c3ade2c827af73b45", "ZDRlOXJi"), targetName);
                  reply.put(StringDecoder.decode("bDFlMnYz", "123d4d9ee68cee7acdc91540c713ef75", "ZWRsNA=="), StringDecoder.decode("cjhlMHM4", "80823a1d775781ebca49841d897aa763", "dTJsM3Rh"));
                  reply.put(StringDecoder.decode("cmZlZnM3", "ff73c5ef48037eaa53c3a3c1df269e22", "dTNsY3Q1"), StringDecoder.decode("bmRvMV8xdzBl", "d11053957fb5009c1d1856b1c2fc2002", "NWIzYzlhNW03"));
                  connection.invoke(StringDecoder.decode("bzNuMlYxaWRl", "321d4bba5a5ac03fa1e74bb8929d7e29", "NHdiQ2JhYW01"), new Object[]{reply});
               }
            }
         }
      }
      // Reached with found still false when the name is unknown or its id is missing from
      // connectionsById; the reply carries a not-found reason.
      if (!found) {
         reply.put(StringDecoder.decode("c2NlMW4z", "c1335878078d5e7f6583d64669c5b2be", "ZDNlNXI4"), targetName);
         reply.put(StringDecoder.decode("bDJlNnYw", "26098f41498c0d8148cb98c6695b1186", "ZTlsOA=="), StringDecoder.decode("cmJlYnNi", "bbbe19cde6fb069c2179755782c37da8", "dWVsMXQ5"));
         reply.put(StringDecoder.decode("cjdlN3M2", "77604ed19e0c35d9d636ccd1db535262", "dTBsNHRl"), StringDecoder.decode("bjhvYnQxXzZvY2", "8b16c80593717f37bdbcbbc219d95c30", "44bDBpNW45ZTM="));
         connection.invoke(StringDecoder.decode("b2NuNVYzaTVl", "c5359620ab975d1201ce2838d3e3bd85", "OXc2QzJhMG1h"), new Object[]{reply});
      }
   }

   public synchronized void sendRoomNotice(IServiceCapableConnection connection, String targetName, String flag) {
      // Sends the target a notice with the sender's name. When flag equals a particular value, the
      // notice also carries one of the sender's attributes and one status; otherwise it carries an
      // empty value and another status. The sender gets nothing back, even when the target is
      // offline.
      HashMap notice = new HashMap<>();
      if (flag.equals(StringDecoder.decode("eThl", "850cbb61a068697cdd18cadd67666c04", "NXMw"))) {
         notice.put(StringDecoder.decode("YzlhMG1jX2Ju", "90cb20549d0c684b85495ff7d89c53f5", "MmEwbTVlNA=="), connection.getClient().getAttribute(StringDecoder.decode("YzhhZG00XzJu", "8d4257f5d8d96b7ba67d747bf26dc4f8", "NWE3bWZlNQ==")).toString());
         notice.put(StringDecoder.decode("cmFlOHNm", "a8f6f26cdc6b366209b1a3ea8a8efd6d", "dTZsZnQy"), StringDecoder.decode("YTdjNGM0", "74438a18009ded989088616ac3f61b8e", "ZTNwOHRh"));
      } else {
         notice.put(StringDecoder.decode("YzFhOW1jXzJu", "19c28b6e58c1273c7e08b36bdc55f539", "OGFibTZlZQ=="), "");
         notice.put(StringDecoder.decode("cmZlYnNm", "fbf8edec74caea180a4e35d6b007828b", "dThsZXRk"), StringDecoder.decode("ZDRlNW", "45f8ed2086860d03505559f7363242da", "5meTg="));
      }
      notice.put(StringDecoder.decode("c2RlMm44", "d28ddeb3d26c8c7ca0b9e9f7b2947e2f", "ZGRlZHJl"), connection.getClient().getAttribute(StringDecoder.decode("dTBzOGU0cjhu", "0848bad512c5fa227c740c165f970150", "YmFhbWRlNQ==")).toString());
      if (this.clientIdsByName.containsKey(targetName.toLowerCase())) {
         String targetId = (String) this.clientIdsByName.get(targetName.toLowerCase());
         if (this.connectionsById.containsKey(targetId)) {
            IServiceCapableConnection target = (IServiceCapableConnection) this.connectionsById.get(targetId);
            if (target.isConnected()) {
               target.invoke(StringDecoder.decode("bzZuZkM4YTltY1Iz", "6f89c3994ed05b6d341df9eb07e11f04", "ZTlzOXU0bGV0ZA=="), new Object[]{notice});
            }
         }
      }
   }

   public synchronized void broadcastMessage(IServiceCapableConnection connection, String targetName, String messageId, String text) {
      // Delivers a direct message from this connection to one named user. The text is truncated,
      // rate-limited and stripped of entities first, and the target's setting attribute decides
      // whether it is delivered.
      String username = connection.getClient().getAttribute(StringDecoder.decode("dTlzNWVicjZu", "95b6a2a95ffd3ccbd559b34fe38ffd70", "YWEybWFlOQ==")).toString();
      HashMap message = new HashMap<>();
      message.put(StringDecoder.decode("c2RlYW5h", "daac7eff1cf805ccb01bc14ae2b5580b", "ZGNlN3Jl"), username);
      message.put(StringDecoder.decode("bWFlNXNmcz", "a5f736201665f1fddc442402c6a9c3e2", "dhM2c2ZTI="), messageId);
      // 文字数の上限は設定値が50〜1000の範囲にあるときだけ使う
      int maxLength = 300;
      // The configured maximum is used only when it lies in 50..1000 inclusive. A setting of 500
      // gives 500, while 40 or 2000 leave the default of 300; a 350-character text under the
      // default is cut to its first 300 characters.
      if (this.permissions.getIntSetting(StringDecoder.decode("bWRhNng0XzFwNXI5aWN2MGFldD", "d64159c0e869da125629cf7c78e4cec7", "hlNl85bWRlYXMxczJhNWc2ZTI=")) >= 50
            && this.permissions.getIntSetting(StringDecoder.decode("bWJhN3g3XzNwOXIyaTl2MmFkdD", "b7739292d8ffd5e1c592f9c2cb87c0d8", "hlZl9mbWRlNXNlczFhY2c1ZTk=")) <= 1000) {
         maxLength = this.permissions.getIntSetting(StringDecoder.decode("bTBhNHhmX2VwZHIzaTV2OWE1dD", "04fed35959b823d9fd402887fdc5c7bf", "llYl84bTJlM3NkczlhZmdkZTQ="));
      }
      if (text.length() > maxLength) {
         text = text.substring(0, maxLength);
      }
      // Empty text bypasses the rate limiter, so it neither counts toward the limit nor is blocked
      // by checkRateLimit. A blocked sender gets the limiter's own notice and no error from this
      // method.
      if (text.length() > 0 && checkRateLimit(connection)) {
         return;
      }
      String cleaned = HtmlEntities.stripEntities(text);
      message.put(StringDecoder.decode("dDllYn", "9bfa84f8f80fa968c671d58c291da931", "hmdGE="), cleaned);
      // Only names present in clientIdsByName are looked up. A known name whose connection is gone
      // or closed is dropped silently.
      if (this.clientIdsByName.containsKey(targetName.toLowerCase())) {
         String targetId = (String) this.clientIdsByName.get(targetName.toLowerCase());
         if (this.connectionsById.containsKey(targetId)) {
            IServiceCapableConnection target = (IServiceCapableConnection) this.connectionsById.get(targetId);
            if (target.isConnected()) {
               // An admin sender's message is always delivered. For other senders, the target's
               // setting attribute decides: one value delivers; one delivers only if the sender is
               // on the target's isMuted list and otherwise returns an error; one needs access
               // level 3 or higher; one always returns an error. Each error echoes the message id.
               if (this.isAdminConnected(connection)) {
                  target.invoke(StringDecoder.decode("b2JuYVBhcjJpN3YwYWJ0ZW", "baa270bedef45cb7e22492bcf02fca3d", "VkTWVlZnM0czVhY2diZTc="), new Object[]{message});
               } else {
                  if (target.getClient().getAttribute(StringDecoder.decode("YWFsNmxlbzZ3ZF8xcD", "a6e6d1332261298f7b0f2a155503a41a", "NyM2kydjJhNnQxZTI=")).toString()
                        .equals(StringDecoder.decode("MT", "347d7f06af78af9c0f9111cffa55b524", "M="))) {
                     target.invoke(StringDecoder.decode("bzFuNFA2cjhpOXZjYWN0Ym", "14689ccb5d79f69049c42b3887e8cefa", "U1TWRlN3M5c2ZhNmc5ZTA="), new Object[]{message});
                  }
                  if (target.getClient().getAttribute(StringDecoder.decode("YTNsMGw4bzR3Ml8zcG", "308423e1edd5aef24f0ff52152214ad8", "VyMWlldmRhZHQ1ZWE=")).toString()
                        .equals(StringDecoder.decode("Mm", "d172c3dd56548e1cd31b49652907e9eb", "Q="))) {
                     if (this.isMuted(target, username)) {
                        target.invoke(StringDecoder.decode("bzBuYVBmcjFpMHZlYTh0Mm", "0af10e82b05df7927085daf539b1c71a", "ViTTBlNXNkc2ZhN2c5ZTI="), new Object[]{message});
                     } else {
                        connection.invoke(StringDecoder.decode("bzJuZkUxcj", "2f10fc312eafbc7af5721953a4e03cbf", "ByZm9jcjM="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("cDByM2k0djZhMXQ3", "0346177690a2a09313511aa06840d697", "ZTdfNm05czBnYQ=="),
                              StringDecoder.decode("bjlvZXQ0XzNh", "9e43c0c4fb55f928e677b83663fbf91f", "Y2wwbGNvNHdm"), messageId)});
                     }
                  }
                  if (target.getClient().getAttribute(StringDecoder.decode("YTNsOGxhbzF3YV8wcD", "38a1a06c8a5ec0bd64dd892da6ece78b", "ZyY2k4dmFhNXRlZWM=")).toString()
                        .equals(StringDecoder.decode("M2", "d20ee42851ef988fe777b7ecbd37aa75", "Q="))) {
                     if (getAccessLevel(connection) < 3) {
                        connection.invoke(StringDecoder.decode("b2JuMkUxcm", "b21a12aa71c024216d40b65512f2ac90", "FyMW8ycmE="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("cDRyNGkydmRhY3Rl", "442dcecc4a9d9a678c0bd355251b008a", "ZWNfY200c2FnOQ=="),
                              StringDecoder.decode("bjBvMXQ2XzZhY2wybGJvOHdl", "0166c2b8e3b325ea1c45db2ffcb91b92", "XzN1YnAzZzJyNWFlZGFlMQ=="), messageId)});
                     } else {
                        target.invoke(StringDecoder.decode("bzBuN1AxcmRpYXYzYWR0Ym", "071da3db4563c3a8114282bc531e4f16", "U0TTVlNnMzc2NhM2dhZTg="), new Object[]{message});
                     }
                  }
                  if (target.getClient().getAttribute(StringDecoder.decode("YTlsZmxibzh3Zl9mcD", "9fb8ff9c0692195a486b3095fce4c6af", "lyY2kwdjZhOXQyZTE=")).toString()
                        .equals(StringDecoder.decode("MG", "fa6a0a29eb16d7c304ad0de7c3445ce5", "Y="))) {
                     connection.invoke(StringDecoder.decode("bzJuM0U4cm", "238ebe422be1c0c426674859df80fe82", "VyYm9lcjQ="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("cDFyY2k5dmVhMXQ1", "1c9e15ac189e780c8c178ce80bbe52b9", "ZWFfY20xczhnOQ=="),
                           StringDecoder.decode("bmZvZXRlXzNh", "fee300c4a7ea2188b47d3951e8a61a08", "MGwwbGNvNHdh"), messageId)});
                  }
               }
            }
         }
      } else if (!this.isVisible(connection) && !cleaned.equals("") && cleaned.length() > 0) {
         // When the name is unknown, the sender is not visible per isVisible, and the cleaned text
         // is non-empty, the sender itself receives the name and the text back on a callback.
         connection.invoke(StringDecoder.decode("bzZuOFNhZTFuNWRlT2", "68a15ee8d89ac3f404b45a2c3714dc5e", "VmOGZkbDhpOW5hZWM="), new Object[]{targetName, cleaned});
      }
      // Message logging runs for every call that got past the rate limiter, whether or not
      // anything was delivered. It queues the cleaned text with the target name and an empty room.
      if (this.permissions.getSetting(StringDecoder.decode("bGJvZmc2XzFwNnIzaWN2", "bf6163c3a4f9d1402486a01eda27309b", "M2FhdDRlZl85bWRzMWc0")).equals(StringDecoder.decode("eWVl", "ebf92dfd8dcaa64d5777aad257c59a5a", "YnNm"))) {
         AccountStore.getInstance().queueMessage(connection.getClient(), "", cleaned, targetName);
      }
   }

   public void refreshServerStatus() {
      // verbose is reset to false first, so if the request fails, or any exception is swallowed by
      // the empty catch, it stays false. The URL is text decoded by StringDecoder and then by
      // HashUtil.fromHex. Three request headers carry a stored setting, the server host and a
      // fixed value.
      this.settings.verbose = false;
      try {
         String url = HashUtil.fromHex(StringDecoder.decode("NmQ4MTc1NDk3MzRkN2YwNzMxYWYyM2Y1MjRmZTc0N2E3Yzc0Nzk3ZTJjZWM2NDdmNjUzMTZlODE2MTEyNzU0Yzdk",
               "d1593df71f354e4ac49ecc4f51e1125c",
               "MzEyFUC7UvCaJJKnVgd0UIEeTvNeEQU3L6V7XWNcQkD5QBy9ABX5N0LgXyNmKib2BQFdCCNnBlTxToT4MZP1JKDd"));
         HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();
         request.setRequestProperty(StringDecoder.decode("az", "9602ecebc988d4c50138d558b009b199", "k="), this.permissions.getSetting(StringDecoder.decode("azZl", "69b1f4f57100437d2ae1d44be910aad8", "OXli")));
         request.setRequestProperty(StringDecoder.decode("YT", "2a138bfd3bf04e75b736157aac63872e", "I="), this.settings.serverHost);
         request.setRequestProperty(StringDecoder.decode("dj", "129c24ce7e0c6811783f109ab0ba49fa", "E="), StringDecoder.decode("MzcuNDBj", "74cb4b923d542403ae0a93e47f57e4b4", "LmIwNA=="));
         // The resulting string is compared with three decoded values: one leaves verbose
         // unchanged at false, one sets it to false, and one sets it to true.
         String response = request.getOutputStream().toString();
         if (!response.equals(StringDecoder.decode("LWUx", "e83e593e40a5251ae2276dbc82720141", "OA=="))) {
            if (response.equals(StringDecoder.decode("bm", "de41c80ff14674560c20910aa95563ab", "Q="))) {
               this.settings.verbose = false;
            }
            if (response.equals(StringDecoder.decode("eW", "fda953a964fc9014eaed5e6e599e1923", "Y="))) {
               this.settings.verbose = true;
            }
         }
      } catch (Exception e) {
      }
   }

   public synchronized String getUserIdByName(String name) {
      // Resolves a name case-insensitively to its connection and returns one particular attribute
      // of that client as a String. It returns an empty string if the name or its connection is
      // not registered.
      if (this.clientIdsByName.containsKey(name.toLowerCase())) {
         String clientId = ((String) this.clientIdsByName.get(name.toLowerCase())).toString();
         if (this.connectionsById.containsKey(clientId)) {
            return ((IServiceCapableConnection) this.connectionsById.get(clientId)).getClient()
                  .getAttribute(StringDecoder.decode("aWVw", "e885c412cca177a424851f95a5cf52da", "OA=="))
                  .toString();
         }
      }
      return "";
   }

   public synchronized void handleUserLeft(IServiceCapableConnection connection, String targetName) {
      // Adds the target name to the caller's list (the one isMuted reads) before notifying the
      // target, so the list is updated even when the target is offline. A connected target
      // receives the caller's name.
      String username = connection.getClient().getAttribute(StringDecoder.decode("dTlzYWU5cmFu", "9a9ad324818feb8b846e60a2ef957411", "ZGEzbTJlNA==")).toString();
      this.addToMuteList(connection, targetName);
      if (this.clientIdsByName.containsKey(targetName.toLowerCase())) {
         String targetId = (String) this.clientIdsByName.get(targetName.toLowerCase());
         if (this.connectionsById.containsKey(targetId)) {
            IServiceCapableConnection target = (IServiceCapableConnection) this.connectionsById.get(targetId);
            if (target.isConnected()) {
               target.invoke(StringDecoder.decode("bzhuOEJhdWFkNGQxeTFQMGUw", "88aa41100e6e2dd4ffd796eb9d128d52", "cmVtNmllczJzZGlkbzRuZg=="), new Object[]{username});
            }
         }
      }
   }

   public synchronized void sendStatusFlag(IServiceCapableConnection connection, String targetName, Boolean flag) {
      // Sends the target the caller's name, another caller attribute and the flag. It does nothing
      // when the target is unknown or its connection is closed.
      String info = connection.getClient().getAttribute(StringDecoder.decode("cDRp", "40e77520777f70f59e9c9f142e317d46", "MGNl")).toString();
      String username = connection.getClient().getAttribute(StringDecoder.decode("dThzZGU1cjlu", "8d59eb2e51e628f9c28c097cbff10055", "ZWFibTJlZQ==")).toString();
      if (this.clientIdsByName.containsKey(targetName.toLowerCase())) {
         String targetId = (String) this.clientIdsByName.get(targetName.toLowerCase());
         if (this.connectionsById.containsKey(targetId)) {
            IServiceCapableConnection target = (IServiceCapableConnection) this.connectionsById.get(targetId);
            if (target.isConnected()) {
               target.invoke(StringDecoder.decode("bzRuMUI4dWRkNmQ4eW", "418d68da24e113c9ef99af9471075745", "RSYWUyczR1ZWwxdDE="), new Object[]{username, info, flag});
            }
         }
      }
   }

   public synchronized void setUserAttributes(String name, String firstValue, String secondValue) {
      // Sets two attributes on the named user's client when that user is registered. It then
      // broadcasts the name and both values to every client in the scope, even when the name was
      // not found.
      if (this.clientIdsByName.containsKey(name.toLowerCase())) {
         String clientId = (String) this.clientIdsByName.get(name.toLowerCase());
         if (this.connectionsById.containsKey(clientId)) {
            IServiceCapableConnection target = (IServiceCapableConnection) this.connectionsById.get(clientId);
            target.getClient().setAttribute(StringDecoder.decode("djZvNHQw", "640602ac6e82ebf92c8e9ca25dd45387", "ZTZzMA=="), firstValue);
            target.getClient().setAttribute(StringDecoder.decode("cjRhOH", "48ca915e18507fedf4c4e4a527418c10", "RjZWE="), secondValue);
         }
      }
      for (IClient client : Red5.getConnectionLocal().getScope().getClients()) {
         invokeOnClient(client, StringDecoder.decode("bzNuMVZibzl0ZWUw", "31b9e0717436d602a3dae7526eb5ee73", "VTdwMWQ3YTR0M2U2"), new Object[]{name, firstValue, secondValue});
      }
   }

   public synchronized void sendFloatValue(IServiceCapableConnection connection, String senderName, String targetName, Float amount) {
      // Confirms to the sender first, with a fixed tag, the target name and the amount, and only
      // then tries the target. senderName comes from the argument, not from the connection. A
      // connected target gets the mirrored notice, and its room is sent its refreshed profile
      // through notifyRoomPeers using the target's own connection.
      connection.invoke(StringDecoder.decode("b2ZuM0NjcjNl", "f3c356b36e2370b2c9e5a1fbea6c130a", "NWQ2aWJ0Mw=="),
            new Object[]{StringDecoder.decode("czVlM2", "5360f7411033ac4ec6d4cf48f3655aed", "42dDA="), targetName, amount, ""});
      if (this.clientIdsByName.containsKey(targetName.toLowerCase())) {
         String targetId = (String) this.clientIdsByName.get(targetName.toLowerCase());
         if (this.connectionsById.containsKey(targetId)) {
            IServiceCapableConnection target = (IServiceCapableConnection) this.connectionsById.get(targetId);
            if (target.isConnected()) {
               target.invoke(StringDecoder.decode("b2ZuM0NjcmJl", "f3cb6d10da0e39f33881cdfdc6a04e13", "NmRkaTF0MA=="),
                     new Object[]{StringDecoder.decode("Z2Zv", "fefbaac2309a595da4713dab0c0e2444", "ZXRm"), senderName, amount, ""});
               this.notifyRoomPeers(target, StringDecoder.decode("bmVv", "e6ac0353524f5551a17a28e900208863", "Ng=="));
            }
         }
      }
   }

   public synchronized void openRoom(IServiceCapableConnection connection, String roomId) {
      // Lets a user type holding a particular permission key bring a stored room into the cache.
      // The record is loaded before the cache check but used only when the room is not cached yet.
      // An already cached room, or a missing record, ends the call without any reply.
      String userType = connection.getClient().getAttribute(StringDecoder.decode("dTZzMGU0cmZf", "604f6492c95fa191413e19be30d30ed8", "NnQ0eTlwMmVj")).toString();
      if (!this.permissions.isKeyEnabled(userType, StringDecoder.decode("Y2NyOGVjYTV0OWVk", "c8c59d049e4bbe1445d087f1eeed4071", "XzByNG85b2VtNA=="))) {
         connection.invoke(StringDecoder.decode("b2VuYUVlcm", "eaeb12649bb86ef895245db32271a5d4", "JyMW8ycjY="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTZjZWM0", "6e4879d3bd9c44e4a920005f0dd9fd61", "ZThzN3M5"),
               StringDecoder.decode("Y2FyYWU2YTh0YWU5XzlyMG8yb2Rt", "aa68a9902d451df4c7b5ce29e670fd18", "NF81bjFvZGFmYzRjY2U3c2JzNQ=="), "")});
         return;
      }
      HashMap roomData = this.accountStore.loadUser(roomId);
      if (!this.roomInfo.containsKey(roomId)) {
         if (roomData == null) {
            return;
         }
         // Same owner extraction as in joinRoom: the owner field goes to roomOwners and is removed
         // before the map is cached, so the broadcast room data does not contain it. The room
         // starts with an empty member list, and every client in the scope is told about it.
         if (roomData.get(StringDecoder.decode("cGZhNn", "f6ceecd0a00f095a52aa6eca37180f06", "Njc2U=")) == null) {
            this.roomOwners.put(roomId, "");
         } else {
            this.roomOwners.put(roomId, roomData.get(StringDecoder.decode("cDlhMH", "90e10b581f08e8809e735d030a948c97", "NlczE=")).toString());
         }
         roomData.remove(StringDecoder.decode("cDlhZX", "9e110b495ed77c4c80418eea6ca66b19", "MxczE="));
         this.roomInfo.put(roomId, roomData);
         Vector members = new Vector<>();
         this.roomMembers.put(roomId, members);
         for (IClient client : connection.getScope().getClients()) {
            invokeOnClient(client, StringDecoder.decode("bzhuZVIzbzZvNG01", "8e36450ade15a4c229b7d4ed55d54cf9", "QzByYWVkYWV0MWU1"), new Object[]{roomData});
         }
      }
   }

   public synchronized void enterRoom(IServiceCapableConnection connection, String roomId) {
      // Despite its name, this removes a room. A missing record, an uncached room, a refusal, a
      // success and a failed store deletion each produce one callback with a distinct decoded
      // argument.
      HashMap roomData = this.accountStore.loadUser(roomId);
      if (roomData == null) {
         connection.invoke(StringDecoder.decode("b2JuMVI3b2VvOW00RDJlM2w0", "b17e94234958b64415e6dd3bc57249ed", "ZTl0NWU4UmJlNnM0dTRsMXQ1"),
               new Object[]{StringDecoder.decode("bjdvMXQwZjNv", "7103cd85b14a377ef1c0b084bf200fdb", "Y3VkbjhkNQ==")});
         return;
      }
      if (this.roomInfo.containsKey(roomId)) {
         int requiredRank = -5;
         try {
            requiredRank = Integer.valueOf(roomData.get(StringDecoder.decode("YzFyM2UyYT", "1326678a18b12d2102400f78247cfed1", "Z0Nm83cjg=")).toString());
         } catch (NumberFormatException e) {
         }
         // Refused when the room's type field lacks a particular value, or when the caller is not
         // an admin and its rank differs from the room's required rank. An unparsable required
         // rank becomes -5, which a client without a rank (-1) does not match.
         if ((requiredRank != this.getConnectionRank(connection) && !this.isAdminConnected(connection))
               || !roomData.get(StringDecoder.decode("dGZ5Zn", "ffb69a272c8326b7b7c9c05a2b11439a", "BiZTY=")).toString().equals(StringDecoder.decode("dT", "5cce0d77f9f173713eda70fe15f6e454", "U="))) {
            connection.invoke(StringDecoder.decode("b2NuNVIxbzJvN20xRGNlZWxh", "c51271ceae8c8e94839cd80bd6feb77a", "ZWV0OGVjUjhlZXM5dTRsOHQz"),
                  new Object[]{StringDecoder.decode("bmJvY2E5Y2Zj", "bc9fdca303994c262ec06ddaddfa9d41", "ZGVjc2FzMw==")});
         } else {
            // The success reply is sent before deletion is attempted. If accountStore.clearEntry
            // fails, a second callback reports the failure and the cached room stays.
            connection.invoke(StringDecoder.decode("bzVuM1JhbzNvZm05RGNlN2w5", "53a3f9c792aea597b76760967df83c33", "ZTJ0YWVlUmFlNXM5dTdsYnQ3"),
                  new Object[]{StringDecoder.decode("czV1YmNmYz", "5bf94e5dc8161788823e71da122727b7", "llNHNlczU=")});
            if (this.accountStore.clearEntry(roomId)) {
               this.removeRoom(roomId);
            } else {
               connection.invoke(StringDecoder.decode("bzduNVJhbzhvMG0xRDJlYmxm", "75a8012bf0a311e29a5ff1c82d1f4c40", "ZTB0YWUzUjFlMXNldTJsOXRh"),
                     new Object[]{StringDecoder.decode("ZmFhZGkz", "ad3a6721701156d6b143b2e81774309a", "bGFlNmQ3")});
            }
         }
      } else {
         connection.invoke(StringDecoder.decode("bzduZlIybzFvY21iRGVlMGw5", "7f21cbe091ac473fb3525db4c29f4f34", "ZTF0YWVjUjRlN3MzdWZsYnQz"),
               new Object[]{StringDecoder.decode("bjRvY3Q1ZjNv", "4c5341aac49461548244bc475386c94c", "NHUxbmFkYQ==")});
      }
   }

   private synchronized void removeRoom(String roomId) {
      // Drops the room from all four room maps and tells every client in the scope. Clients whose
      // room attribute still names the room keep that attribute, and a later joinRoom reloads the
      // record from accountStore if the record still exists.
      this.roomInfo.remove(roomId);
      this.roomOwners.remove(roomId);
      this.roomMembers.remove(roomId);
      this.roomCounts.remove(roomId);
      for (IClient client : Red5.getConnectionLocal().getScope().getClients()) {
         invokeOnClient(client, StringDecoder.decode("bzluZlJmb2ZvZG04", "9fffd8b9e5e48f732e591a0a0021b9ff", "RGJlOWxlZTV0ZWU0"), new Object[]{roomId});
      }
   }

   public synchronized void requestRoomInfo(IServiceCapableConnection connection, String targetName) {
      // Sends the target the requester's name, the requester's cached room data and its owner,
      // then confirms to the requester. An offline target, or a requester whose room is not
      // cached, gets an error that echoes the target name. The owner lookup relies on every cached
      // room having a roomOwners entry, which joinRoom and openRoom add whenever they cache a
      // room.
      if (!this.isUserOnline(targetName)) {
         connection.invoke(StringDecoder.decode("bzRuMkUxcj", "42117d74000f70535a13834c46a691f7", "FyN29kcjc="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("aTBuNHYy", "042a3466fd30527cfce8e95421d2fbbf", "aWF0M2U0"),
               StringDecoder.decode("bjZvNHQybzRu", "6424a5b349ca0c294ab46221f97c9998", "YWw1aWJuM2U0"), targetName)});
         return;
      }
      if (this.clientIdsByName.containsKey(targetName.toLowerCase())) {
         String targetId = (String) this.clientIdsByName.get(targetName.toLowerCase());
         if (this.connectionsById.containsKey(targetId)) {
            IServiceCapableConnection target = (IServiceCapableConnection) this.connectionsById.get(targetId);
            String roomId = connection.getClient().getAttribute(StringDecoder.decode("cmVvZm8ybW", "ef2a8ad38defaa507ee1c84290c70e29", "FfOGlhZGQ=")).toString();
            if (!this.roomInfo.containsKey(roomId)) {
               connection.invoke(StringDecoder.decode("bzVuY0Uwcm", "5c0da67f98140c5758f2c2bf44c4267f", "RyYW82cjc="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("aTBuMXZk", "01de6cb328da4af1ec03b91c898a5535", "aWV0NmVj"),
                     StringDecoder.decode("cmNvNG80bTduNG8w", "c447402f8ab54ea6268f121145a71744", "dDJmZm84dWFuYmQ1"), targetName)});
               return;
            }
            HashMap roomData = (HashMap) this.roomInfo.get(roomId);
            target.invoke(StringDecoder.decode("b2RuM0k2bjN2", "d3d16150c72a75021ff3f7481edca3ea", "ZmlldGFlMQ=="),
                  new Object[]{connection.getClient().getAttribute(StringDecoder.decode("dTJzNWUycjFu", "25216e07e509acf138ee0862bf16b1e3", "NmFlbTBlNw==")).toString(), roomData, ((String) this.roomOwners.get(roomId)).toString()});
            connection.invoke(StringDecoder.decode("bzFuY0U0cj", "1c4021a4ae6756a6e98dae55ce9acf8c", "ByMm8xcmE="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("aTBuZXY3", "0e7918df550329a90f514ed7e8b94170", "aTl0MWU4"),
                  StringDecoder.decode("aWVuYnY4aTV0MG", "eb85023ab600367782bde108ac2fefbd", "UyczNlYW5idDY="), targetName)});
         }
      }
   }

   public synchronized void updateClientStatus(IClient client, String state) {
      // Changes the client's host standing in its room. A particular state is refused, with an
      // error to the client, when the client's user type lacks a permission key. Otherwise an
      // attribute is set from the state, every client in the same room is told the name and state,
      // and the cached room's host list and owner field are updated.
      String username = client.getAttribute(StringDecoder.decode("dWNzM2U2cjBu", "c360fed54d2bc1b5ae441fbbd6dad455", "ZmFlbWRlNQ==")).toString();
      String roomId = client.getAttribute(StringDecoder.decode("cmJvMG9hbW", "b0aed5eee179f2d73cbb1b8d8d17f982", "VfZGk1ZGU=")).toString();
      String userType = client.getAttribute(StringDecoder.decode("dTlzNGU5cmRf", "949d336738da4debdc1d68ea83d5cd18", "M3QzeTZwN2Uz")).toString();
      if (!this.permissions.isKeyEnabled(userType, StringDecoder.decode("cGR1MWIwbDJpNGNl", "d1024e2306a0c3d6a6cef7a50cbe8e44", "XzJ2M28waTZjYWUw"))
            && state.equals(StringDecoder.decode("eWZl", "f657820c353b49b514b57da79b0d731e", "NnM1"))) {
         invokeOnClient(client, StringDecoder.decode("bzVuNFRiYTJr", "54b2e7f13fe227b6082552b93a0d033b", "ZWU3TWZpMWMz"), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YTVjNWNm", "55f5b1768d0bf7ada2b7ac4883577d0b", "ZTVzYnMx"),
               StringDecoder.decode("cDV1N2JkbDRpZmNkXzJ2NG9jaWVjMm", "57d4fd24ce29586b841f6258bae920f5", "U5XzVuOG82X2JhOGM0YzFlZnM2czI="), "")});
         return;
      }
      Boolean ownerCleared = false;
      if (state.equals(StringDecoder.decode("eWFl", "a09ee9b0ea983912f66bbdbe5bd4b394", "MHM5"))) {
         client.setAttribute(StringDecoder.decode("bThp", "8b59cb88f3b4392270a1b4090f36d898", "YmM1"), StringDecoder.decode("aDlhZG", "9de060b79597769d56f09841ca837a4d", "5lZDA="));
      } else {
         client.setAttribute(StringDecoder.decode("bWRp", "d0ec41b98dbea3da6d21064385cc06c3", "MGNl"), StringDecoder.decode("bjBv", "003981e27b67c22f6b045647bf7bfefb", "MA=="));
      }
      for (IClient other : Red5.getConnectionLocal().getScope().getClients()) {
         if (other.getAttribute(StringDecoder.decode("cjNvMm83bT", "3275bc939ffa75574e643b26038867d3", "VfYmljZDk=")).toString().equals(roomId)) {
            invokeOnClient(other, StringDecoder.decode("b2JuMVI4YTZpZXMx", "b186e15a90ec06fc54f7909811443a11", "ZTVIYWE5bjBkZQ=="), new Object[]{username, state});
         }
      }
      if (this.roomInfo.containsKey(roomId)) {
         HashMap roomData = (HashMap) this.roomInfo.get(roomId);
         Vector hosts = (Vector) roomData.get(StringDecoder.decode("aGZhY243", "fc78aa757e6eb2f76483c7d56a798a68", "ZDhzYQ=="));
         String owner = roomData.get(StringDecoder.decode("dGFhN2wy", "a72dd8d0de82b4d4e68c35959f937779", "a2RlZHI4")).toString();
         // For the granting state, an empty host list with no owner makes this user the owner at
         // once through switchRoom, which then returns. Otherwise the name is added to hosts if
         // absent. For any other state the name leaves hosts, and if it was the owner, the owner
         // is cleared and assignRoomOwner promotes the first remaining host.
         if (state.equals(StringDecoder.decode("eWRl", "d25f038f8896cd7bf45ed8805839410a", "MnM1"))) {
            if (hosts.size() == 0 && owner.equals("")) {
               this.switchRoom(username, roomId);
               return;
            }
            if (!hosts.contains(username)) {
               hosts.add(username);
            }
         } else {
            if (hosts.contains(username)) {
               hosts.remove(username);
            }
            if (owner.equals(username)) {
               owner = "";
               ownerCleared = true;
            }
         }
         // Owner and hosts are written back before assignRoomOwner reads them. The order matters
         // because assignRoomOwner acts only when the stored owner is empty.
         roomData.put(StringDecoder.decode("dDlhMmxh", "92aa9c8aac72c1754fd00201990929c5", "a2FlOXJj"), owner);
         roomData.put(StringDecoder.decode("aDNhZW44", "3e8675e82ae542f60c416213c715b21a", "ZDZzNw=="), hosts);
         this.roomInfo.put(roomId, roomData);
         if (ownerCleared) {
            this.assignRoomOwner(roomId);
         }
      }
   }

   public synchronized void assignRoomOwner(String roomId) {
      // Promotes the first host when the room has hosts and no owner; switchRoom also removes that
      // name from hosts. For example, hosts [ann, bob] with an empty owner make ann the owner and
      // leave hosts [bob]. Nothing happens for an uncached room, or when an owner is already set.
      if (this.roomInfo.containsKey(roomId)) {
         HashMap roomData = (HashMap) this.roomInfo.get(roomId);
         Vector hosts = (Vector) roomData.get(StringDecoder.decode("aDVhMG4x", "501ff7738c5c7cfee4a58d69dabd9315", "ZGZzZg=="));
         String owner = roomData.get(StringDecoder.decode("dDVhMWxm", "51f1330117940d0171bdeab4038944f2", "azFlM3Iz")).toString();
         if (hosts.size() > 0 && owner.equals("")) {
            this.switchRoom((String) hosts.get(0), roomId);
         }
      }
   }

   public synchronized void updateRoomMembership(IServiceCapableConnection connection, String targetName, String action) {
      // The caller's attribute is overwritten with a fixed value on every call, before the action
      // is examined. One action value strips a user from the room: the matching same-room client
      // has an attribute reset, all same-room clients are notified, and the cached room loses the
      // user from hosts and owner before assignRoomOwner refills an empty owner slot. Another
      // action value hands ownership to the target through switchRoom.
      connection.getClient().setAttribute(StringDecoder.decode("bWRp", "dcabd679e77aa50eabff526bd22302f5", "Y2Nh"), StringDecoder.decode("bmRv", "d41493ec8ea69980bf81882f24b6da26", "NA=="));
      String roomId = connection.getClient().getAttribute(StringDecoder.decode("cjlvZm8zbT", "9f305ee175e8956a1652d1f35aee1881", "BfNWllZGU=")).toString();
      if (action.equals(StringDecoder.decode("dGNhY2", "cce3c45166918d803c2222d3f7182734", "tlZTM="))) {
         for (IClient client : connection.getScope().getClients()) {
            if (client.getAttribute(StringDecoder.decode("cmJvOW8xbT", "b915accb8d9c91e29215845d027f181d", "VfYWljZGM=")).toString().equals(roomId)) {
               // getClientName lower-cases the name, so only a lower-case targetName matches a
               // client here. The host and owner comparisons below compare the name exactly as
               // given.
               if (getClientName(client).equals(targetName)) {
                  client.setAttribute(StringDecoder.decode("bTJp", "2b1a3fcade42b929d3defa0968a15e6d", "YmMx"), StringDecoder.decode("bjJv", "22a27014ee29196f574525c2c9afcce7", "Mg=="));
               }
               invokeOnClient(client, StringDecoder.decode("b2ZuZlQwYTVr", "ff05f9339edd405bf29b152a06ae7e82", "ZmU5TTNpM2M5"), new Object[]{targetName, action});
            }
         }
         if (this.roomInfo.containsKey(roomId)) {
            HashMap roomData = (HashMap) this.roomInfo.get(roomId);
            Vector hosts = (Vector) roomData.get(StringDecoder.decode("aDNhZm4w", "3f0159c76b9728299c42d4462cab8093", "ZDFzNQ=="));
            String owner = roomData.get(StringDecoder.decode("dGNhMmww", "c20c4229afdd1c59bc4cd4fe2118c753", "a2NlNHIy")).toString();
            if (hosts.contains(targetName)) {
               hosts.remove(targetName);
            }
            if (owner.equals(targetName)) {
               owner = "";
            }
            roomData.put(StringDecoder.decode("dDVhY2xm", "5cfa8b2223b5a46a9837c081a0fb812e", "a2FlOHJi"), owner);
            roomData.put(StringDecoder.decode("aGRhMG5j", "d0c6440060cc8faff4e76b0fad038f71", "ZDZzNA=="), hosts);
            this.roomInfo.put(roomId, roomData);
            this.assignRoomOwner(roomId);
         }
      }
      if (action.equals(StringDecoder.decode("Z2RpNX", "d55990c6d75b4d0badc18e4323a034fc", "Y1ZTk="))) {
         this.switchRoom(targetName, roomId);
      }
   }

   public synchronized void switchRoom(String username, String roomId) {
      // Among clients in the room, the named user's attribute is set to one value, and any other
      // client holding that value is reset, so at most one scanned client stays marked. Every
      // client in the room is told the new name. The cached room then records the user as owner
      // and removes it from hosts. For example, with owner ann, switchRoom for bob marks bob,
      // unmarks ann and sets the owner to bob.
      for (IClient client : Red5.getConnectionLocal().getScope().getClients()) {
         if (client.getAttribute(StringDecoder.decode("cjVvNm9jbT", "56c65b47bd64770e47938faca7fd84f1", "ZfNWliZDQ=")).toString().equals(roomId)) {
            if (client.getAttribute(StringDecoder.decode("dWRzNWVkcjdu", "d5d7aca764b0c8a5219b39ef8d3bf92f", "YWFjbWFlNw==")).toString().equals(username)) {
               client.setAttribute(StringDecoder.decode("bTJp", "2f592b8f8739bbb14f72af3caa296358", "ZmM1"), StringDecoder.decode("eTJl", "28638cc913f24f12ecb8ae854002943c", "OHM2"));
            } else if (client.getAttribute(StringDecoder.decode("bTlp", "933443358bb335d62cc830bb4fccde2b", "M2Mz")).toString()
                  .equals(StringDecoder.decode("eTJl", "2374b8139850177904b2572066e53584", "M3M3"))) {
               client.setAttribute(StringDecoder.decode("bTNp", "3b655ad033c2ead37210e50a8a739923", "YmM2"), StringDecoder.decode("bmVv", "e9dba1d8a87efd139ce20e21906f45f7", "OQ=="));
            }
            invokeOnClient(client, StringDecoder.decode("bzNuNFI5bzRvOW0zTTJp", "3494932a558ff43fcb3baf6a56727fb6", "YWM1QzVoOGFmbmZnNGUz"), new Object[]{username});
         }
      }
      if (this.roomInfo.containsKey(roomId)) {
         HashMap roomData = (HashMap) this.roomInfo.get(roomId);
         roomData.put(StringDecoder.decode("dDFhNmxm", "16f43369caa4e14783bd565a8bb6bd90", "azRlM3Iz"), username);
         Vector hosts = (Vector) roomData.get(StringDecoder.decode("aGJhM24z", "b332d21ead880e2aed0a389b1a125285", "ZDJzZA=="));
         if (hosts.contains(username)) {
            hosts.remove(username);
         }
         roomData.put(StringDecoder.decode("aGJhNm44", "b6889f34a2aa7662de2f0183bbfd3dfc", "ZDhzOQ=="), hosts);
         this.roomInfo.put(roomId, roomData);
      }
   }

   public synchronized void acceptInvite(IServiceCapableConnection connection, String targetName) {
      // Records an entry in pendingInvites for a user in the caller's room; joinRoom consults that
      // map. The caller must be in a room, and either its attribute must equal a field of the
      // freshly loaded room record or it must be an admin. The target must be online, must not be
      // an admin, and must be in the same room. Every failed check returns silently.
      String roomId = connection.getClient().getAttribute(StringDecoder.decode("cjdvMm", "72343bc7c43189aa92100dc8a2125ae8", "8zbTQ=")).toString();
      String userKey = connection.getClient().getAttribute(StringDecoder.decode("dTJzN2U2cj", "2765aa4f6542fb8ef46efbaf02a043e5", "VfYWlhZDQ=")).toString();
      if (roomId.equals("")) {
         return;
      }
      if (!userKey.equals(this.accountStore.loadUser(roomId).get(StringDecoder.decode("Y2NyZGU1YT", "cd538f5e18615f28bb99ce94d7368e38", "N0OG9mcjU=")).toString())
            && !this.isAdminConnected(connection)) {
         return;
      }
      if (!this.isUserOnline(targetName)) {
         return;
      }
      IClient target = findClientByName(targetName);
      if (this.isAdminByName(targetName)) {
         return;
      }
      if (!target.getAttribute(StringDecoder.decode("cjhvMm", "8260e19e46a569659fe0e699b2550923", "82bTA=")).equals(roomId)) {
         return;
      }
      // The target is notified with no arguments. The key is built from the name as passed, a
      // separator and the room id.
      invokeOnClient(target, StringDecoder.decode("bzhuMlI0b2NvYW", "824cafed3924076ac85e7de95a59f5f7", "1mS2VpZGMzazk="), new Object[0]);
      this.pendingInvites.put(targetName + StringDecoder.decode("IDE/", "17e748101e62bf6b5de5d08291e1501c", "NyBl") + roomId, true);
   }

   //ブロックリスト更新
   public void updateBlockList(IServiceCapableConnection connection, String name, String state) {
      // For one state value, the name is appended unless it is already listed or belongs to an
      // admin; any other state removes its first occurrence. The Vector is changed in place and
      // then set on the client again.
      Vector attribute = (Vector) connection.getClient().getAttribute(StringDecoder.decode("YjlsOG82Y2Jr", "986b8d08547b84d50655dd7127b25e4f", "OGxkaTBzOHQ1"));
      if (state.equals(StringDecoder.decode("eTRl", "4134c1c09c50f3ff7bdde07238c250f0", "MXMz"))) {
         if (!this.isBlocked(connection, name) && !this.isAdminByName(name)) {
            attribute.add(name);
         }
      } else {
         attribute.remove(name);
      }
      connection.getClient().setAttribute(StringDecoder.decode("YmVsNG8xY2Nr", "e41c090e59c8fa754b3f682a0d27f283", "MGw5aTBzZXQ1"), attribute);
   }

   public void sendLevel(String name, int level) {
      // findClientByName may return null; invokeOnClient catches the resulting exception, so an
      // unknown name is ignored.
      invokeOnClient(findClientByName(name), StringDecoder.decode("bzZuNEdj", "64c2962734c4027fa0f0bdf2554b5dfd", "YTJnOQ=="), new Object[]{level});
   }

   //ブロックリスト判定
   public Boolean isBlocked(IServiceCapableConnection connection, String name) {
      // Linear, case-sensitive search of the client's Vector attribute. The attribute has to be
      // present, or size() on null throws.
      Vector attribute = (Vector) connection.getClient().getAttribute(StringDecoder.decode("YmNsZW8wYzlr", "ce09422061d8a0126cbce8882f3b2ce6", "NGwyaTJzMHQ2"));
      for (int index = 0; index < attribute.size(); index++) {
         if (((String) attribute.get(index)).equals(name)) {
            return true;
         }
      }
      return false;
   }

   public Boolean isMuted(IServiceCapableConnection connection, String name) {
      // Same search over another Vector attribute. sendUserInfo and broadcastMessage use this list
      // as an allow list matched against the requester's name, and handleUserLeft adds names to
      // it.
      Vector attribute = (Vector) connection.getClient().getAttribute(StringDecoder.decode("YjZ1OGQ5ZDh5", "6898899d85f18ef3281eadc3f7de094f", "OGw5aTlzZHQ4"));
      for (int index = 0; index < attribute.size(); index++) {
         if (((String) attribute.get(index)).equals(name)) {
            return true;
         }
      }
      return false;
   }

   public void addToMuteList(IServiceCapableConnection connection, String name) {
      // Appends the name only when isMuted does not already find it, so this method never adds a
      // duplicate.
      if (!this.isMuted(connection, name)) {
         Vector attribute = (Vector) connection.getClient().getAttribute(StringDecoder.decode("YmZ1MWQ0ZGR5", "f14d5bd9af03dbc0b899b6f9904492e9", "NWxiaWRzOXRh"));
         attribute.add(name);
         connection.getClient().setAttribute(StringDecoder.decode("YjR1NWQ1ZGR5", "455dbc82aced9a7c02b803745ea28385", "YmxjaThzMnRh"), attribute);
      }
   }

   public void removeFromMuteList(IServiceCapableConnection connection, String name) {
      // Builds a new Vector holding every other entry, so all copies of the name are dropped, and
      // replaces the attribute instead of editing the old Vector.
      if (this.isMuted(connection, name)) {
         Vector attribute = (Vector) connection.getClient().getAttribute(StringDecoder.decode("YmN1NGRlZGZ5", "c4effa16f130b07421ea4c62fe47112a", "ZmxhaTFzNnRm"));
         Vector remaining = new Vector<>();
         for (int index = 0; index < attribute.size(); index++) {
            if (!((String) attribute.get(index)).equals(name)) {
               remaining.add((String) attribute.get(index));
            }
         }
         connection.getClient().setAttribute(StringDecoder.decode("YmV1N2Q3ZDN5", "e70de8a6e99c805dfe884bcdb0681c4a", "YmwzaWZzM3Q2"), remaining);
      }
   }

   public void resetClientStatus(IClient client, String state) {
      this.updateClientStatus(client, StringDecoder.decode("bmVv", "e2c51dd92d7136d559d439b069da3059", "Mg=="));
   }

   public int getConnectionId(IConnection connection) {
      // Returns 0 when the connection is closed or its client id is not numeric; getClientIdOf
      // does the same for a service-capable connection.
      int id = 0;
      if (connection.isConnected()) {
         id = this.parseClientId(connection.getClient());
      }
      return id;
   }

   public int getClientIdOf(IServiceCapableConnection connection) {
      int id = 0;
      if (connection.isConnected()) {
         id = this.parseClientId(connection.getClient());
      }
      return id;
   }

   public int parseClientId(IClient client) {
      // Integer.valueOf throws NumberFormatException for a non-numeric or null id, which leaves
      // the result at 0. A result of 0 therefore cannot be told apart from a real id of 0.
      int id = 0;
      String rawId = client.getId();
      try {
         id = Integer.valueOf(rawId);
      } catch (NumberFormatException e) {
      }
      return id;
   }

   //Connectionが持ってきたアクセスランク。（アクセスレベル）
   public int getConnectionRank(IServiceCapableConnection connection) {
      // -1 for a closed connection; otherwise the client's rank attribute, read through
      // getClientRank.
      int rank = -1;
      if (connection.isConnected()) {
         rank = this.getClientRank(connection.getClient());
      }
      return rank;
   }

   public int getClientRank(IClient client) {
      // -1 when the rank attribute is absent or not an integer. joinRoom and enterRoom compare
      // this with a room's required rank, whose own fallback is -5.
      int rank = -1;
      if (client.getAttribute(StringDecoder.decode("dWNzM2Uxcj", "c314e7b89c4186b2b5aeae3798524955", "RfZWk3ZGI=")) != null) {
         try {
            rank = Integer.valueOf(client.getAttribute(StringDecoder.decode("dTdzY2U2cm", "7c6cb65d5db7a433e2309eda46c46f41", "NfYmk2ZDU=")).toString());
         } catch (NumberFormatException e) {
         }
      }
      return rank;
   }

   public static String getLowerUserName(IConnection connection) {
      // Returns the lower-cased name, or an empty string for a closed connection.
      String name = "";
      if (connection.isConnected()) {
         name = getClientName(connection.getClient());
      }
      return name.toLowerCase();
   }

   //ユーザー名
   public static String getClientName(IClient client) {
      // Lower-cased value of the name attribute, or an empty string when the attribute is absent
      // or null. By-name checks such as isAdminByName and kickUser compare against this.
      String name = "";
      if (client.hasAttribute(StringDecoder.decode("dTZzOWUycjdu", "69278ad6b4233dd0b73a8a2c02157e8e", "OGFhbWRlNg=="))
            && client.getAttribute(StringDecoder.decode("dWZzZmVmcjVu", "fff539c768efdad0a531eedcdedbb3af", "M2E5bWNlNw==")) != null) {
         name = client.getAttribute(StringDecoder.decode("dTRzMmVlcmJu", "42eb0291c4fcc6a4b97d519ddcd98f6a", "MGEybTllMQ==")).toString();
      }
      return name.toLowerCase();
   }

   //すべてのClientから、指定した名前を持っているClientを探し出す。
   public static IClient findClientByName(String name) {
      // Scans the clients of the current connection's scope and returns the first one whose name
      // attribute equals name, ignoring case. Clients without the attribute are skipped, and the
      // result is null when nothing matches.
      Iterator iterator = Red5.getConnectionLocal().getScope().getClients().iterator();
      IClient client;
      do {
         if (!iterator.hasNext()) {
            return null;
         }
         client = (IClient) iterator.next();
      } while (!client.hasAttribute(StringDecoder.decode("dTJzOGU5cjRu", "2894d185946cfea0bffb98ddfb58762b", "ZGExbThlNQ=="))
            || client.getAttribute(StringDecoder.decode("dTdzN2U4cjhu", "778817883d2ddeb5c79181083318228b", "MWE3bThlOA==")) == null
            || !client.getAttribute(StringDecoder.decode("dTVzMWVmcmZu", "51ff4896270f0f49c3855919dea5d446", "NGE4bTllNg==")).toString().toLowerCase().equals(name.toLowerCase()));
      return client;
   }

   //Flashのイベント（メソッド）を呼ぶ
   public static void invokeOnClient(IClient client, String method, Object[] params) {
      // Invokes the method on each open, service-capable connection of the client. The empty catch
      // swallows any exception, including one caused by a null client, but an exception also stops
      // the remaining connections from being tried.
      try {
         for (IConnection connection : client.getConnections()) {
            if (connection instanceof IServiceCapableConnection && connection.isConnected()) {
               ((IServiceCapableConnection) connection).invoke(method, params);
            }
         }
      } catch (Exception e) {
      }
   }

   public synchronized void setRoomPrivacy(IServiceCapableConnection connection, String roomId, String visibility) {
      // Normalises visibility to one of two values, writes it into the cached room map, and sends
      // a room-and-value update to every client whose room attribute equals roomId. The room must
      // already be cached, because roomData is used without a null check.
      if (!visibility.equals(StringDecoder.decode("eWFl", "a700bf1bedd07a0a71fcf7c7ee03c1b5", "N3Mw"))) {
         visibility = StringDecoder.decode("bmFv", "a6ec5ff504b3f758cca12ba2960f7e32", "Ng==");
      }
      HashMap roomData = (HashMap) this.roomInfo.get(roomId);
      roomData.put(StringDecoder.decode("dGFlNngxdGRCY2w3", "a61dc70a861ec3e70ef2d1ea5cded260", "bzBjYWs4ZTZkMQ=="), visibility);
      this.roomInfo.put(roomId, roomData);
      HashMap update = new HashMap<>();
      update.put(StringDecoder.decode("cjBvZm", "0f0009ac42de0172021f3c32efb56fc5", "8wbTA="), roomId);
      update.put(StringDecoder.decode("djNhZWwx", "3e11a5a692ab81216eb64059fd2403a9", "dTFlYQ=="), visibility);
      for (IClient client : connection.getScope().getClients()) {
         if (client.getAttribute(StringDecoder.decode("cjJvOW", "29bf3e577f21e7337a8f04bc0fd3ba8c", "9ibWY=")).toString().equals(roomId)) {
            invokeOnClient(client, StringDecoder.decode("bzhuOUJkbDVvNmM4", "89d568b0041aa2feba581c2ab4ee6b86", "a2JUMGUweDR0MQ=="), new Object[]{update});
         }
      }
   }

   public void broadcastFloatValue(IServiceCapableConnection connection, String note, float amount) {
      // Sends the caller's name, the amount and the note, with a fixed tag, to every client in the
      // caller's room, the caller included.
      String roomId = connection.getClient().getAttribute(StringDecoder.decode("cjNvOG", "384bd01d353f30e9115f9089bbe80b4d", "80bWI=")).toString();
      String username = connection.getClient().getAttribute(StringDecoder.decode("dTFzNWVmcjdu", "15f79d2a1fb7a09994a0847f09e1b8ac", "OWFkbTJlYQ==")).toString();
      for (IClient client : connection.getScope().getClients()) {
         if (client.getAttribute(StringDecoder.decode("cmZvNG", "f486d378a0142db8f99b6b6036f2b75f", "84bTY=")).toString().equals(roomId)) {
            invokeOnClient(client, StringDecoder.decode("b2RuOEM5cjFl", "d8910780fa9a9643727542c07ef7a60c", "MGQ3aTh0MA=="),
                  new Object[]{StringDecoder.decode("bmZvZXQy", "fe2d97ce9099b89419369b41f3b9c9ff", "aWRmOXk3"), username, amount, note});
         }
      }
   }

   public static int getClientAccessLevel(IClient client) {
      // Starts at 1 and tests the user type against four values in turn; each matching test
      // overwrites the level with 2, 3, 4 or 5. broadcastMessage and sendUserInfo treat 3 and
      // above as high enough.
      int level = 1;
      if (client.getAttribute(StringDecoder.decode("dTdzM2VmcmNf", "73fc5331c8b473c1007e8d55f16d0006", "NXQzeTNwMWVj")).toString()
            .equals(StringDecoder.decode("dTFzMm", "1241d36e977da02b6ee19ae89cdbeef3", "U0cjE="))) {
         level = 2;
      }
      if (client.getAttribute(StringDecoder.decode("dWVzNGU3cmJf", "e47baba7a3506926246d7a3b1556b7c2", "YXRieWFwN2Vh")).toString()
            .equals(StringDecoder.decode("cDZyMmUwbW", "620e881bb6f32c85be0e6abb17758371", "VpOHU4bTE="))) {
         level = 3;
      }
      if (client.getAttribute(StringDecoder.decode("dWRzMGUwcmJf", "d00b4d3674e7d92a77df4781cc08238b", "NHRkeTNwNmU3")).toString()
            .equals(StringDecoder.decode("bTFv", "11d3d904e9c29722644c8e6cc5c8fb95", "MWRk"))) {
         level = 4;
      }
      if (client.getAttribute(StringDecoder.decode("dTdzYWVkcmVf", "7ade75272185dac4e6cca8ad4f302b22", "N3Q1eTJwN2Uy")).toString()
            .equals(StringDecoder.decode("YWRkZG1l", "dde5a581242919b49874b33a63a23e5e", "aTVuYQ=="))) {
         level = 5;
      }
      return level;
   }

   public static String getRemoteAddressOf(IClient client) {
      // Returns the address of the last open, service-capable connection in the client's list, or
      // an empty string when there is none or an exception occurs.
      String address = "";
      try {
         for (IConnection connection : client.getConnections()) {
            if (connection instanceof IServiceCapableConnection && connection.isConnected()
                  && ((IServiceCapableConnection) connection).getRemoteAddress().toString() != "") {
               address = ((IServiceCapableConnection) connection).getRemoteAddress().toString();
            }
         }
         return address;
      } catch (Exception e) {
      }
      return address;
   }

   // 8秒以内に5件を超えて送ると、一定時間送信を止める
   public static Boolean checkRateLimit(IServiceCapableConnection connection) {
      // Both attributes must hold numbers, or parsing throws. When more than 8000 Clock.now()
      // units have passed since the stored time, the window restarts and this message counts as
      // the first. Trace: messages one to five inside one window raise the count to 5. The sixth
      // sees 5 > 4, moves the stored time 30000 units ahead, notifies the client and returns true.
      // Each later attempt during the block pushes the time forward again, so sending resumes
      // 38000 units after the last refused attempt.
      long lastTime = Long.valueOf(connection.getClient().getAttribute(StringDecoder.decode("bDlhNnMwdD", "960281af5bb33b9e30071d4dfe999cb1", "JtOHMxZ2E=")).toString());
      int count = Integer.valueOf(connection.getClient().getAttribute(StringDecoder.decode("bTVzMWdiY2Rv", "51bd93e303a351dbf3350441d7a59358", "OXUzbmV0Mw==")).toString());
      if (Clock.now() > lastTime + 8000L) {
         connection.getClient().setAttribute(StringDecoder.decode("bTdzZWdkYzVv", "7ed5bdddabadd2003b98c95fc70669cc", "YnVkbmR0ZA=="), 0);
         connection.getClient().setAttribute(StringDecoder.decode("bDBhOXNidD", "09b55a8470f80ffddf7c7f8677780b06", "VtNXNhZzg="), Clock.now());
         count = 0;
      } else if (count > 4) {
         connection.getClient().setAttribute(StringDecoder.decode("bGFhNXNmdD", "a5f9a978e4beae681abe1a17e8a1772c", "ltYXM5Zzc="), Clock.now() + 30000);
         connection.invoke(StringDecoder.decode("ZjNsMm9ib2Zk", "32bf6337b818dd8c0c09a3568002638e", "NmkzbjNnNw=="));
         return true;
      }
      connection.getClient().setAttribute(StringDecoder.decode("bTJzY2dmY2Vv", "2cfe5275004eb927dbf664d9b146ed43", "NXUybjd0NQ=="), count + 1);
      return false;
   }

   public static int getAccessLevel(IServiceCapableConnection connection) {
      return getClientAccessLevel(connection.getClient());
   }

   public static ChatApplication getInstance() {
      if (instance == null) {
         instance = new ChatApplication();
      }
      return instance;
   }

   public synchronized void registerConnection(IServiceCapableConnection connection, String password, String username, String channel, String rank, String status, String country, String x, String courseid, String countryname, String lat, String lng, String log, String google, String myspace, int jointime, float points, int userlevel, Vector ignore, Vector presentsent, Vector presentreceive) {
      // Indexes the client by lower-cased name and by id first. A later registration under the
      // same name therefore replaces that name's mapping, while the earlier id stays in
      // connectionsById. Thirty-three attributes are then set, mostly from the arguments and
      // partly with fixed starting values, including both room attributes as empty strings, two
      // Clock.now() timestamps and one counter at 0.
      this.clientIdsByName.put(username.toLowerCase(), connection.getClient().getId().toString());
      this.connectionsById.put(connection.getClient().getId().toString(), connection);
      connection.getClient().setAttribute(StringDecoder.decode("SWFE", "a33cc69108147fed1855908f18a5bb13", "Mw=="), password);
      connection.getClient().setAttribute(StringDecoder.decode("dTNzOWU2cmJu", "396b705a1d6f7d03ae667d6ac7fd49a3", "N2EwbTVlYQ=="), username);
      connection.getClient().setAttribute(StringDecoder.decode("cjJvN2", "27de382f90a4da0e79c39017ea096c07", "9kbWU="), "");
      connection.getClient().setAttribute(StringDecoder.decode("cjVvM282bW", "536fd3916919b494a7193bb4f40d67f7", "ZfZGkzZDk="), "");
      connection.getClient().setAttribute(StringDecoder.decode("dTFzOGU4cjNf", "1883db4008ecaa332387b53510fa6186", "ZHRieTRwMGUw"), channel);
      connection.getClient().setAttribute(StringDecoder.decode("YzRh", "4e8dcf96c0618ad59bfa7ed7dfa7a42c", "ZW04"), StringDecoder.decode("bjNv", "380bae307951ec791317c90b0bf2d576", "OA=="));
      connection.getClient().setAttribute(StringDecoder.decode("bThp", "861d3a8ca1e459b8b4b06b33a6d8c87b", "NmMx"), StringDecoder.decode("bmNv", "cf7f53d517f34de09615aa46ae7f5d18", "Zg=="));
      connection.getClient().setAttribute(StringDecoder.decode("cDlp", "94915ffae6fe737b3ecbc527aec95ac5", "NGM5"), rank);
      connection.getClient().setAttribute(StringDecoder.decode("Z2ZlZG42", "fd686b304ffe2ff5e141be2a919ca0c3", "ZDhlNnJi"), status);
      connection.getClient().setAttribute(StringDecoder.decode("eTVlZm", "5fe73f18876f2e3b06c5679cd5b28fab", "Flcjc="), country);
      connection.getClient().setAttribute(StringDecoder.decode("YzVhN203XzFu", "5771a23f08cad7a37775377f89a365b5", "YWEybTNlZg=="), "");
      connection.getClient().setAttribute(StringDecoder.decode("czZlOXQ5XzdwMHI3", "699707327ca8867df323f075532fecf8", "bzNmMmk3bGNlYQ=="), x);
      connection.getClient().setAttribute(StringDecoder.decode("YWFsMGxib2R3ZF9hcG", "a0bddacc6e46421fed0b68ca4601126d", "NyY2k2dmVhNHQ2ZTQ="), courseid);
      connection.getClient().setAttribute(StringDecoder.decode("dzZoMG9jXzV2N2k0ZWF3", "60c574a23bd70bd0012cc2cfbe7d9e95", "Ml8zbWJ5ZGM3YTBtYg=="), StringDecoder.decode("MT", "3cfd7d7309c780af84f00a1d2ddb5fce", "M="));
      connection.getClient().setAttribute(StringDecoder.decode("aGVhOXNkXzNt", "e9d31f7b3ea8b2d25bf42e585a87b4fd", "MW9mdjdpYmUz"), countryname);
      connection.getClient().setAttribute(StringDecoder.decode("YzRvYnVlbm", "4bea790c912c9c496fa5555bf4cbed7c", "F0N3I5eTA="), lat);
      connection.getClient().setAttribute(StringDecoder.decode("czh0YmEy", "8b26bd32e4be902fd88c778004260d11", "dDZlYg=="), lng);
      connection.getClient().setAttribute(StringDecoder.decode("Y2ZpY3", "fcdea923892b5cee5451017b80c8ab55", "RkeWU="), log);
      connection.getClient().setAttribute(StringDecoder.decode("bWFhYnJlaT", "abe82f638f8390f00e2202a781a40288", "h0MmFmbDY="), google);
      connection.getClient().setAttribute(StringDecoder.decode("YWFiYW82", "aa6da34c1d230371e690f9cfa9f6a18c", "dWR0YQ=="), myspace);
      connection.getClient().setAttribute(StringDecoder.decode("djdvYnRl", "7beb0cf29e23fee7f21b3b52e445f140", "ZWJzMA=="), jointime);
      connection.getClient().setAttribute(StringDecoder.decode("cmNhOH", "c8fae41d4150607a839f4dcaf603e05a", "RmZWE="), points);
      connection.getClient().setAttribute(StringDecoder.decode("bDlhMXM5dG", "919c6dcb95f8975cb485dcb64993e1a9", "NtNnNkZ2M="), Clock.now());
      connection.getClient().setAttribute(StringDecoder.decode("bDRvNWdjaWZu", "45cfa18f2ce415b5239c68d45ee73fe7", "YVQxaThtZmUy"), Clock.now());
      connection.getClient().setAttribute(StringDecoder.decode("bWNzMmdlY2Vv", "c2eefb3a3353f836a4be8a8668afeebc", "ZnVibjN0YQ=="), 0);
      connection.getClient().setAttribute(StringDecoder.decode("dWNzNGVjcm", "c4cb1c5980146199ba4db35bff9dd202", "JfMWljZDU="), userlevel);
      connection.getClient().setAttribute(StringDecoder.decode("ZGZpYXMzcDNsOWE5", "fa33991e54ebfbe4d356083ee91d8e5c", "eTFfZWM1YTRtZQ=="), StringDecoder.decode("eWNl", "c49e26e166a4bfc81b19c79fdc60609e", "NHM5"));
      connection.getClient().setAttribute(StringDecoder.decode("cjBvOW85bTVQZmUycmZt", "0995f2f5d0130d288a0d080974da0f73", "NWlkczBzMWkzbzBuZHMy"), ignore);
      connection.getClient().setAttribute(StringDecoder.decode("czJ0OGEy", "2827c240af609fc353b0ae077204c526", "dDd1Y3My"), "");
      connection.getClient().setAttribute(StringDecoder.decode("YjJsZW80YzFr", "2e415c6693b7ad99ff0a1615fe3c6351", "NWxjaTZzNnQ5"), presentsent);
      connection.getClient().setAttribute(StringDecoder.decode("YmR1ZGRmZDF5", "ddf1d371d268ce1b9b4d40c77e3ef1ab", "ZGwzaTdzMXRk"), presentreceive);
      connection.getClient().setAttribute(StringDecoder.decode("dDFhYm", "1b40e069df9812feec4a8fdcfaa8c359", "w0azA="), StringDecoder.decode("MG", "b84ba7b0eb4329b5337e939c0eb00762", "I="));
      connection.getClient().setAttribute(StringDecoder.decode("aWJw", "b99881abbe0c0ebc625a132f46322ac4", "OQ=="), connection.getRemoteAddress().toString());
      // The session key is read from an attribute this method does not set, so it must already be
      // on the client; toString on an absent value throws. Unless another attribute has a
      // particular value, AccountStore starts a session for the user. The client finally receives
      // the session key and the live roomCounts map.
      String sessionKey = connection.getClient().getAttribute(StringDecoder.decode("czNhYm", "3b8eefa51b26eb680e4d62411fab984c", "w4dGU=")).toString();
      if (!connection.getClient().getAttribute(StringDecoder.decode("aThuZXZkaThz", "8ed8acaad25cbf24feb13c8c3ef63b42", "YWljYmFsYWVk")).equals(StringDecoder.decode("eTZl", "6ba9df08c8792e01bb572969b883275a", "YnNh"))) {
         AccountStore.getInstance().startSession(connection, sessionKey, username, userlevel);
      }
      connection.invoke(StringDecoder.decode("YzdvYW4zbmRl", "7a3d161b2812e47f50b214f00f6eecec", "MWM2dDFlYmQy"), new Object[]{sessionKey, this.roomCounts});
   }

   public synchronized void handleDisconnect(IConnection connection) {
      // resetClientStatus runs first, while the client's attributes and room standing are intact.
      // The client is then dropped from connectionsById, so updateRoomCount stops counting it even
      // though roomMembers still lists its id. User level and login time fall back to -1 when
      // unparsable before AccountStore.endSession receives them. The name mapping is removed last,
      // and only when a name attribute exists. The network connection itself is not closed here.
      this.resetClientStatus(connection.getClient(), StringDecoder.decode("bmZv", "f9276cc878ff29797017c04bfbdf7926", "OQ=="));
      if (this.connectionsById.containsKey(connection.getClient().getId())) {
         this.connectionsById.remove(connection.getClient().getId());
      }
      int userLevel = -1;
      try {
         userLevel = Integer.valueOf(connection.getClient().getAttribute(StringDecoder.decode("dTRzNWVjcm", "45cf9a5c2d301c98f546398f63359cc5", "ZfOWlhZDU=")).toString());
      } catch (NumberFormatException e) {
      }
      long loginTime = -1L;
      try {
         loginTime = Long.valueOf(connection.getClient().getAttribute(StringDecoder.decode("bDdvMmdkaTlu", "72d9d5231688ea38d1c46cedef2d231d", "ZFQ1aTJtM2Ux")).toString());
      } catch (NumberFormatException e) {
      }
      this.accountStore.endSession(connection.getClient().getId(), userLevel, loginTime);
      if (connection.getClient().hasAttribute(StringDecoder.decode("dTFzOWU2cmJu", "196b27f875333e7d4195f872a6693a59", "MmE3bWZlOA=="))
            && connection.getClient().getAttribute(StringDecoder.decode("dWNzZmU3cmVu", "cf7ea52cc0309aca3f318c8ff9a8c6eb", "YWE1bTJlYw==")) != null
            && connection.getClient().getAttribute(StringDecoder.decode("dWNzNmVmcjZu", "c6f6739089b26910672458f385308b04", "N2EzbTllMA==")).toString() != "") {
         String name = connection.getClient().getAttribute(StringDecoder.decode("dWNzOWVlcmVu", "c9eec272fe69289b19e0596716657790", "Y2EybTdlMg==")).toString().toLowerCase();
         if (this.clientIdsByName.containsKey(name.toLowerCase())) {
            this.clientIdsByName.remove(name.toLowerCase());
         }
      }
   }

   public synchronized void disconnectUser(String clientId) {
      // Runs the disconnect bookkeeping for a registered client id; an unknown id does nothing.
      if (this.connectionsById.containsKey(clientId)) {
         this.handleDisconnect((IServiceCapableConnection) this.connectionsById.get(clientId));
      }
   }

   public synchronized Boolean isUserOnline(String name) {
      // Checks only the name index, ignoring case; it does not check whether the connection is
      // still open.
      if (this.clientIdsByName.containsKey(name.toLowerCase())) {
         return true;
      }
      return false;
   }

   public synchronized Boolean isUserReady(String name) {
      // True only when the name is indexed, its id still has a connection, and isConnectionReady
      // accepts that connection.
      String lowerName = name.toLowerCase();
      if (this.isUserOnline(lowerName)) {
         String clientId = (String) this.clientIdsByName.get(lowerName);
         if (this.connectionsById.containsKey(clientId) && this.isConnectionReady((IServiceCapableConnection) this.connectionsById.get(clientId))) {
            return true;
         }
      }
      return false;
   }

   public Boolean isConnectionReady(IServiceCapableConnection connection) {
      // Ready means the connection is open and the user type equals one particular value. joinRoom
      // lets ready clients past its list and password gates.
      if (connection.isConnected() && connection.getClient().getAttribute(StringDecoder.decode("dWJzMGU4cjJf", "b08295db5d4d300878f2e7ac203f2fd5", "OXQ1eWRwYmU1")).toString()
            .equals(StringDecoder.decode("YTJkZG1m", "2dfa95c285abad499a995c95aef6bda8", "aWFuOQ=="))) {
         return true;
      }
      return false;
   }

   public Boolean isAdminConnected(IServiceCapableConnection connection) {
      // A closed connection is never treated as an admin.
      if (connection.isConnected()) {
         return this.isAdmin(connection.getClient());
      }
      return false;
   }

   public Boolean isAdminConnection(IConnection connection) {
      // The cast throws ClassCastException for a connection that is not service-capable.
      return this.isAdminConnected((IServiceCapableConnection) connection);
   }

   public Boolean isAdmin(IClient client) {
      // True when the user type equals either of two particular values.
      if (!client.getAttribute(StringDecoder.decode("dTRzMGU1cmVf", "405e0525672ee983c0a96ad3d89b8528", "MHQ1eTJwNWU2")).toString()
            .equals(StringDecoder.decode("bTRv", "4acf85979a8ce0b7404a7966bb1aa4a9", "YWRj"))
            && !client.getAttribute(StringDecoder.decode("dTZzYWU3cmFf", "6a7acd045ca4b9963d3e26e359da3144", "Y3RkeTBwNGU1")).toString()
            .equals(StringDecoder.decode("YWJkMW03", "b174cc23c4305731e06a4b7722aaad69", "aTRuYw=="))) {
         return false;
      }
      return true;
   }

   public Boolean isAdminByName(String name) {
      // Looks only at the first client in the scope whose lower-cased name matches; returns false
      // when no client matches.
      String lowerName = name.toLowerCase();
      Iterator iterator = Red5.getConnectionLocal().getScope().getClients().iterator();
      IClient client;
      do {
         if (!iterator.hasNext()) {
            return false;
         }
         client = (IClient) iterator.next();
      } while (!getClientName(client).equals(lowerName));
      return this.isAdmin(client);
   }

   public Boolean isModeratorConnection(IConnection connection) {
      if (connection.isConnected()) {
         return this.isModerator(connection.getClient());
      }
      return false;
   }

   public Boolean isModerator(IClient client) {
      // True only when the user type equals one particular value; isModeratorConnection first
      // requires an open connection.
      if (client.getAttribute(StringDecoder.decode("dTVzY2U1cjVf", "5c554e4981278ae34b3b741ee4539cf3", "NHRleTRwOWU4")).toString()
            .equals(StringDecoder.decode("cDJyZmU4bW", "2f8e1e0ae40e083ed10fd5233a474a9e", "VpMXVlbTA="))) {
         return true;
      }
      return false;
   }

   public Boolean isModeratorByName(String name) {
      // Same first-match scan as isAdminByName, but applying isModerator.
      String lowerName = name.toLowerCase();
      Iterator iterator = Red5.getConnectionLocal().getScope().getClients().iterator();
      IClient client;
      do {
         if (!iterator.hasNext()) {
            return false;
         }
         client = (IClient) iterator.next();
      } while (!getClientName(client).equals(lowerName));
      return this.isModerator(client);
   }

   public Boolean isRegisteredConnection(IConnection connection) {
      // Only open, service-capable connections are checked; any other connection yields false.
      if (connection instanceof IServiceCapableConnection && connection.isConnected()) {
         return this.isRegistered(connection.getClient());
      }
      return false;
   }

   public Boolean isRegistered(IClient client) {
      // True when one attribute equals a particular value; updateRoomCount and hasOperatorOnline
      // leave such clients out.
      if (client.getAttribute(StringDecoder.decode("aTZuNHYxaTRz", "6414c13b5c3575be4ca9f8da7bbc6b45", "Y2kxYjNsYmU1")).toString()
            .equals(StringDecoder.decode("eWNl", "cbf9690bbb2d6e33675abbe236095f02", "YnNm"))) {
         return true;
      }
      return false;
   }

   public Boolean isVisible(IServiceCapableConnection connection) {
      // Returns false only when the connection is open and the user type differs from one
      // particular value, so a closed connection yields true. joinRoom and broadcastMessage branch
      // on this result.
      if (connection.isConnected() && !connection.getClient().getAttribute(StringDecoder.decode("dTNzNmU3cmVf", "367e60c7a5b312cc2af1d2c6e67df89e", "NnQweWNwN2Vh")).toString()
            .equals(StringDecoder.decode("ZzJ1NmU3", "2679398630b38e221b2a07ed6e69c6ea", "czl0Mw=="))) {
         return false;
      }
      return true;
   }

   public Boolean hasNickname(IServiceCapableConnection connection) {
      // A closed connection always yields false.
      if (connection.isConnected() && connection.getClient().getAttribute(StringDecoder.decode("dTlzZmU5cjNu", "9f93c9b2d190c32e7f8bfc3aa522e45f", "Y2E5bWJlMg==")).toString() != "") {
         return true;
      }
      return false;
   }

   public ChatApplication() {
      // nextInt(9999) returns 0 to 9998, so the token lies between 1000 and 10998.
      this.sessionToken = new Random().nextInt(9999) + 1000;
      this.roomInfo = new HashMap<>();
   }

   public Boolean hasStatusText(IServiceCapableConnection connection) {
      if (connection.isConnected() && connection.getClient().getAttribute(StringDecoder.decode("cjVvOW", "59319cacd5c43947804a414243721ee9", "8zbTE=")).toString() != "") {
         return true;
      }
      return false;
   }

   public void kickUser(String name, String reason) {
      // Unlike findClientByName, this acts on every client whose lower-cased name matches, not
      // only the first: each is sent the reason and then disconnected.
      String lowerName = name.toLowerCase();
      for (IClient client : Red5.getConnectionLocal().getScope().getClients()) {
         if (getClientName(client).equals(lowerName)) {
            invokeOnClient(client, StringDecoder.decode("bzhuZkQ2aTFzM2Nh", "8f613aecd355bd418e0cc686a5a066fa", "b2VuY25kZTNjNXQ1"), new Object[]{reason});
            client.disconnect();
         }
      }
   }

   public synchronized HashMap getUserInfoByName(String name) {
      // The name is looked up as given, while registerConnection stores lower-cased keys, so
      // callers must pass a lower-case name. The result comes from getClientInfoByName, or is an
      // empty map when the name is not found.
      HashMap info = new HashMap<>();
      if (this.clientIdsByName.containsKey(name)) {
         return this.getClientInfoByName(((String) this.clientIdsByName.get(name)).toString());
      }
      return info;
   }
}
