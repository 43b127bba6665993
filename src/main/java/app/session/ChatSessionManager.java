package app.session;

import app.chat.BaseUser;
import app.chat.ChatUser;
import app.chat4.ChatException;
import app.history.MessageLogger;

import com.norvodex.videochat.Logger;
import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;

public class ChatSessionManager {

   private HashMap sessions = null;
   private int activeCount = 0;

   public ChatSessionManager() {
      sessions = new HashMap();
   }

   public void addUser( String pKey, ChatUser pUser ) {
      if( !sessions.containsKey( pKey ) ) {
         sessions.put( pKey, pUser );
         broadcast( StringDecoder.decode("","",""), new Object[]{ pUser.getUsername() } );

         if( !pUser.isLengthUnlimited() ) {
            activeCount++;
            ServerContext.start( pUser );
         }
      }
   }

   public void disconnectUser( String pKey, String pReason ) {
      ChatUser u;
      try {
         u = getByClientId( pKey );

         if( !u.isSecure() ) {
            ((BaseUser) u).setConnected( false );
            ((BaseUser) u).onClose();
         }

         if( !u.isLengthUnlimited() ) {
            activeCount--;
            ServerContext.stop( u );
         }

         u.getSession().save();

         if( u.getRoom() != null ) {
            u.getRoom().leave( u, pReason );
         }

         sessions.remove( pKey );
         broadcast( StringDecoder.decode("","",""), new Object[]{u.getUsername()});
         Logger.log( u.getUsername() + StringDecoder.decode("","","") + pReason + StringDecoder.decode("","",""), 0 );
         ServerContext.getMessageLogger().log(MessageLogger.CODE_2, u, StringDecoder.decode("","","") );
      }
      catch( ChatException e ) {
         Logger.log( e.getMessage(), -1 );
      }

      // make sure the task runner is aware the last session was removed
      if( activeCount == 0 ) {
         ServerContext.getTaskRunner().onIdle();
      }
   }

   public ChatUser getByClientId( String pKey ) throws ChatException {
      if( sessions.containsKey( pKey ) ) {
         return (ChatUser) sessions.get( pKey );
      }
      else {
         throw new ChatException( StringDecoder.decode("","","") );
      }
   }

   public ChatUser findUser( String pName ) throws ChatException {
      ChatUser u = null;
      String k = "";

      Iterator i = sessions.keySet().iterator();

      while( i.hasNext() ) {
         k = (String) i.next();
         u = (ChatUser) sessions.get( k );
         if( u.getUsername().toLowerCase().equals( pName.toLowerCase() ) ) {
            return u;
         }
      }
      throw new ChatException( StringDecoder.decode("","","") );
   }

   public boolean hasUsername( String pName ) {
      try {
         findUser( pName );
         return true;
      }
      catch( ChatException e ) {
         return false;
      }
   }

   public boolean isOpen() {
      String k = "";
      Iterator i = sessions.keySet().iterator();

      while( i.hasNext() ) {
         k = (String) i.next();
         if( ((ChatUser) sessions.get( k )).isReady() ) {
            return true;
         }
      }
      return false;
   }

   public int getUserCount() {
      return activeCount;
   }

   public int countByType( int pType ) {
      ChatUser u = null;
      int c = 0;
      HashMap m = ServerContext.getMonitor().getSessions();

      Iterator i = m.values().iterator();
      while( i.hasNext() ) {
         u = (ChatUser) i.next();
         if(u.getUser().getLevel() == pType
         && !u.isLengthUnlimited() ) {
            c++;
         }
      }
      return c;
   }

   public HashMap getSessions() {
      return sessions;
   }

   public void broadcast( String pCmd, Object[] pArguments ) {
      // initialize!
      String k = "";
      Iterator i = sessions.keySet().iterator();
      ChatUser u;

      // loop!
      while( i.hasNext() ) {
         k = (String) i.next();
         try {
            u = getByClientId( k );
            u.broadcastToConnections( pCmd, pArguments );
            u = null;
         }
         catch( ChatException e ) { }
      }
   }
}
