package app.session;

import app.chat.BaseUser;
import app.chat.ChatUser;
import app.chat4.ChatException;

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

   public void addSession( String pKey, ChatUser pUser ) {
      if( !sessions.containsKey( pKey ) ) {
         sessions.put( pKey, pUser );
         broadcast( StringDecoder.decode("","",""), new Object[]{ pUser.getUsername() } );

         if( !pUser.isLengthUnlimited() ) {
            activeCount++;
            ServerContext.start( pUser );
         }
      }
   }

   public void removeSession( String pKey, String pReason ) {
      ChatUser u;
      try {
         u = getSession( pKey );

         if( !u.isSecure() ) {
            ((BaseUser) u).setConnected( false );
            ((BaseUser) u).onClose();
         }

         if( !u.isLengthUnlimited() ) {
            activeCount--;
            ServerContext.stop( u );
         }

         u.getSession().release();

         if( u.getStatus() != null ) {
            u.getStatus().onRemoved( u, pReason );
         }

         sessions.remove( pKey );
         broadcast( StringDecoder.decode("","",""), new Object[]{u.getUsername()});
         Logger.log( u.getUsername() + StringDecoder.decode("","","") + pReason + StringDecoder.decode("","",""), 0 );
         ServerContext.getRouter().route(2, u, StringDecoder.decode("","","") );
      }
      catch( ChatException e ) {
         Logger.log( e.getMessage(), -1 );
      }

      // make sure the task runner is aware the last session was removed
      if( activeCount == 0 ) {
         ServerContext.getTaskRunner().onIdle();
      }
   }

   public ChatUser getSession( String pKey ) throws ChatException {
      if( sessions.containsKey( pKey ) ) {
         return (ChatUser) sessions.get( pKey );
      }
      else {
         throw new ChatException( StringDecoder.decode("","","") );
      }
   }

   public ChatUser findSessionByName( String pName ) throws ChatException {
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

   public boolean hasSessionNamed( String pName ) {
      try {
         findSessionByName( pName );
         return true;
      }
      catch( ChatException e ) {
         return false;
      }
   }

   public boolean hasConnectedSession() {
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

   public int getCount() {
      return activeCount;
   }

   public int countByType( int pType ) {
      ChatUser u = null;
      int c = 0;
      HashMap m = ServerContext.getMonitor().getSessions();

      Iterator i = m.values().iterator();
      while( i.hasNext() ) {
         u = (ChatUser) i.next();
         if(u.getUser().getType() == pType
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
            u = getSession( k );
            u.sendCommand( pCmd, pArguments );
            u = null;
         }
         catch( ChatException e ) { }
      }
   }
}
