/*
 * Writes one chat event as a database row. log builds a SQL statement from two decoded fragments
 * around the configured table prefix, then binds six values taken from the user, the event type,
 * the current time and the content, and runs it as an update. Any failure is printed and logged,
 * never thrown to the caller.
 */
package app.history;

import app.chat.ChatUser;

import com.norvodex.videochat.Logger;
import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;

import timeutil.Clock;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class MessageLogger {
	
	/**
	 * Type codes passed as the second statement parameter; ChatRoom.sendMessage passes CODE_0.
	 */
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	public static final int CODE_5 = 5;

	public void log(int type, ChatUser user, String content) {
		PreparedStatement pstmt = null;
		try {
			
			// The configured table prefix sits between the two decoded fragments, so rows go to
			// the table named for this deployment.
			String query = new StringBuilder(String.valueOf(StringDecoder.decode(new String("aTFuYnMyZWZyOXRh"), "1b2f9a1e1e653d70b7afd7c9c8e16130", "IDFpZW4xdGVvNiA1"))).
					append(ServerContext.getSettings().getTablePrefix()).
					append(StringDecoder.decode(new String("cmZlMXA0b2JyYXQzczYgZCg2IGJyM29ib2NtZF8yaWZkOSxlIGRsZGVldjZlOGw5LGQgZnVlczBlOXJkbjRhZm1mZTEsNCBiaWFwMyw2IGR0NmlibTNlYnNjdGRhMm"), "f14ba36d6b3bcd2f9edde689dfe09d4f", "1mcDksZSBkbWRlZXM2czhhOWdkZWYgZSkwIDl2ZGE0bGZ1ZmUxczQgYihhIDM/NiBkLDYgYj8zIGIsYyBkPzIgZiw5IGU/ZCBkLGUgNj84IDksZCBmP2UgMCk5IGQ=")).toString();
					
			pstmt = ServerContext.getDatabase().getConnection()
							.prepareStatement(query);
			
			// Users without a status are stored with a NULL id
			if(user.getRoom() != null)
			{
				// A user whose getRoom() is non-null gets their getPath() parsed as the id; a
				// non-numeric path such as "abc" falls back to 0, while "42" binds 42.
				int uid = 0;
				try
				{
					uid = Integer.valueOf(user.getPath());
				}
				catch(NumberFormatException e) {}
				pstmt.setInt(1, uid);
			}
			else
				pstmt.setNull(1, Types.INTEGER);
			
			pstmt.setInt(2, type);
			pstmt.setNString(3, user.getUsername());
			pstmt.setString(4, user.getLimits().toString());
			// The timestamp comes from Clock.now() at write time, not from the caller.
			pstmt.setLong(5, Clock.now());
			pstmt.setNString(6, content);
			pstmt.executeUpdate();
			
		}
		catch (Exception e) {
			
			// Every exception, including a failed connection or prepare, ends here, so callers
			// never see an error.
			e.printStackTrace();
			Logger.log(
					new StringBuilder(String.valueOf(
					StringDecoder.decode(
							new String("U2VhZHY5aThuZmc4IDNSZWU0cGNv"), "ed98f83e4c7bfb23d384ebb182b52b40", 
							"N3JidGYgYmUycjNyZG8zcjg6NCBl")))
							.append(e.getMessage()).toString(), 2);
			
		}
		finally
		{
			// The statement is null when preparing failed, and an error while closing is ignored.
			if (pstmt != null) {
	            try {
	            	pstmt.close();
	            } catch (SQLException e) { }
	        }
		}
	}

}
