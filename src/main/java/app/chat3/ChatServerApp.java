package app.chat3;

import java.util.Collection;
import java.util.Vector;

import app.chat4.RequestUtil;
import chat.AccountStore;
import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IConnection;
import org.red5.server.api.Red5;
import org.red5.server.api.scope.IScope;
import org.red5.server.api.service.IServiceCapableConnection;

// The Red5 start of this edition: it sets the part's classes going and hands client calls to them.
public class ChatServerApp extends ApplicationAdapter {

   @Override
   public boolean appStart(IScope scope) {
      AppConfig config = AppConfig.getInstance();
      config.serverHost = getName();
      config.load();
      ChatApplication.getInstance().refreshServerStatus();
      AccountStore.getInstance().initSchema();
      AccountStore.getInstance().purgeStale();
      SettingsCache.getInstance().cleanOldCacheFiles(scope);
      addScheduledJob(60 * 1000, service -> SettingsCache.runCleanupIfDue());
      return super.appStart(scope);
   }

   // connect parameters: the 14 text fields of registerConnection, jointime, points, userlevel and three lists
   @Override
   public boolean appConnect(IConnection conn, Object[] params) {
      IServiceCapableConnection connection = (IServiceCapableConnection) conn;
      AccountStore.syncClientLocation(connection);
      // true when the address or the client's location stands in the configured tables
      if (AccountStore.isClientAllowed(connection)) {
         rejectClient();
      }
      String[] text = new String[14];
      for (int i = 0; i < text.length; i++) {
         text[i] = RequestUtil.textParam(params, i);
      }
      ChatApplication.getInstance().registerConnection(connection, text[0], text[1], text[2], text[3], text[4], text[5], text[6], text[7], text[8],
            text[9], text[10], text[11], text[12], text[13], (int) RequestUtil.numberParam(params, 14), RequestUtil.numberParam(params, 15), (int) RequestUtil.numberParam(params, 16), list(params, 17),
            list(params, 18), list(params, 19));
      return super.appConnect(conn, params);
   }

   private static Vector list(Object[] params, int index) {
      return index < params.length && params[index] instanceof Collection ? new Vector((Collection) params[index]) : new Vector();
   }

   @Override
   public void appDisconnect(IConnection conn) {
      ChatApplication.getInstance().handleDisconnect(conn);
      super.appDisconnect(conn);
   }

   private static IServiceCapableConnection caller() {
      return (IServiceCapableConnection) Red5.getConnectionLocal();
   }

   public void handleCommand(Object[] args) {
      ChatService.getInstance().handleCommand(caller(), args);
   }

   public void joinRoom(String roomName, String time, String roomId, String password) {
      ChatApplication.getInstance().joinRoom(caller(), roomName, time, roomId, password);
   }

   public void leaveRoom(String reason) {
      ChatApplication.getInstance().leaveRoom(caller().getClient(), reason);
   }

   public void openRoom(String roomId) {
      ChatApplication.getInstance().openRoom(caller(), roomId);
   }

   public void enterRoom(String roomId) {
      ChatApplication.getInstance().enterRoom(caller(), roomId);
   }

   public void updateClientStatus(String state) {
      ChatApplication.getInstance().updateClientStatus(caller().getClient(), state);
   }

   public void acceptInvite(String targetName) {
      ChatApplication.getInstance().acceptInvite(caller(), targetName);
   }

   public void requestRoomInfo(String targetName) {
      ChatApplication.getInstance().requestRoomInfo(caller(), targetName);
   }

   public void broadcastMessage(String targetName, String messageId, String text) {
      ChatApplication.getInstance().broadcastMessage(caller(), targetName, messageId, text);
   }

   public void broadcastToAll(String message) {
      ChatApplication.getInstance().broadcastToAll(message);
   }

   public void sendRoomNotice(String targetName, String flag) {
      ChatApplication.getInstance().sendRoomNotice(caller(), targetName, flag);
   }

   public void sendStatusFlag(String targetName, Boolean flag) {
      ChatApplication.getInstance().sendStatusFlag(caller(), targetName, flag);
   }

   public void setFilteredAttribute(String attribute, String value, String notify) {
      ChatApplication.getInstance().setFilteredAttribute(caller(), attribute, value, notify);
   }

   public void sendUserInfo(String targetName) {
      ChatApplication.getInstance().sendUserInfo(caller(), targetName);
   }

   public void updateBlockList(String name, String state) {
      ChatApplication.getInstance().updateBlockList(caller(), name, state);
   }

   public void handleUserLeft(String targetName) {
      ChatApplication.getInstance().handleUserLeft(caller(), targetName);
   }

   public void removeFromMuteList(String name) {
      ChatApplication.getInstance().removeFromMuteList(caller(), name);
   }

   public void handleCallRequest(String targetId, String amount) {
      AccountStore.getInstance().handleCallRequest(caller(), targetId, amount);
   }

   public void handleTimedCall() {
      AccountStore.getInstance().handleTimedCall(caller());
   }

   public void sendRemainingTime() {
      AccountStore.getInstance().sendRemainingTime(caller());
   }
}
