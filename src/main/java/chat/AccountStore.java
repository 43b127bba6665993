/*
 * Persists chat accounts, login sessions, queued chat messages, balances and timed periods through
 * the shared DatabaseManager connection. Each SQL text and column name is assembled at run time
 * from StringDecoder.decode results, joined with table or column names from AppConfig.label or
 * SettingsCache settings. Messages flow from queueMessage into pendingMessages and are written and
 * removed by flushPending. Charges flow from handleCallRequest into applyCallCharge, which moves
 * the amount with updateBalance and records it with insertTransaction; handleTimedCall charges a
 * price and then calls scheduleExpiry. Results and errors reach the client through
 * connection.invoke. An SQLException is printed and swallowed, so the affected method keeps its
 * default result.
 */
package chat;

import app.chat.HashUtil;
import app.chat3.*;
import app.chat4.RequestUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import timeutil.Clock;
import com.norvodex.videochat.StringDecoder;
import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * AccountStore - database operations for users, balances, sessions and messages.
 * 
 * Singleton; every query goes through the connection of DatabaseManager.
 */
public class AccountStore extends ApplicationAdapter {
	
	/**
	 * Shared instance, created on the first getInstance call. The constructor is public, so other
	 * instances can still be created directly.
	 */
	private static AccountStore instance = null;
	/**
	 * All three collaborators are fetched once in the constructor. Every non-static method
	 * dereferences them without a null check.
	 */
	private DatabaseManager database = null;
	private AppConfig config = null;
	private SettingsCache settings = null;
	/**
	 * Boxed flag that lets initSchema run its statements only once for this instance. It is
	 * compared with == false, which unboxes it.
	 */
	private Boolean initialized = false;

	// Messages waiting to be written by flushPending
	private Vector pendingMessages = new Vector();
	
	/**
	 * Updates the user's row, replaces the entry in the configured table and records the new login.
	 */
	public void startSession(IServiceCapableConnection connection, String name, String userId, int loginId) {
		
		// When config.enabled is false nothing is written. Otherwise three statements run in a
		// fixed order. Each has its own try block, so a failure in one is printed and the next one
		// still runs.
		if (config.enabled) {
			
			// Only name and loginId are bound as parameters 1 and 2. The table name comes from a
			// setting, and the remote address and current time are concatenated into the text. The
			// time is Clock.now() divided by 1000; for example 12345678 gives 12345 with integer
			// division.
			String query = StringDecoder.decode("dTlwMmRmYW","92fdac69fef783aaa475b37ec8dbc1bd","R0YWVjIDY=") + settings.getSetting(StringDecoder.decode("bWNlM203YmVlMHJjczZfNmk5","c37e0c669e9ca9cb8d4c8b6bff0259c6","bmVmOW9jX2F0OWFjYmJsOGVk")) + StringDecoder.decode("IDFzNWVjdGUgZnY2aTNzOWlmXzdjY2gzYWJ0MF82c2NhYmwzdDE9OD8y","15cef639f7c3b06cb318244a7061e61a","LDQgNHZhaTdzMGk2XzFjZWg2YTF0YV8xdTVzY2VlcmZfNmkzcDk9Zic3") + connection.getRemoteAddress() + StringDecoder.decode("JzYsMHY5aThzOGljX2JjOGg2YWF0MF9iaTRzZl9lbzhuMWw4aWNuM2VhPTYx","60988cb86a0b4fe818c3a6e3471ddd6e","ZSwzdjRpN3MxaWRfZGNkaDZhZXQ2XzBsOW84ZzhpY25iXzh0NmlhbTBlYj00") + String.valueOf(Clock.now() / 1000) + StringDecoder.decode("IDJ3NGhiZTZyM2UwIDN2M2kwc2JpNV83YzBo","24b630330b57044c78cc64802f24e5d8","NGE0dGNfN3U4c2NlY3I2XzRpOGQwPTI/Zg==");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				st.setString(1,name);
				st.setInt(2,loginId);
				
				st.executeUpdate();
				st.close();
				
			} catch(SQLException ex) {
				// The caller is not told about the failure. The method carries on with the second
				// statement as if the first had succeeded.
				ex.printStackTrace();
			}
			
			// The second statement targets the table named by config.label and binds only userId.
			// It runs before the insert below so that the fresh entry is the only one left for
			// that user.
			query = StringDecoder.decode("ZDBlYWwwZTN0NmU4","0a03683b2bc6a20ef59ae7b1cfcb1080","IDNmYnIyb2JtYyA2") + config.label + StringDecoder.decode("bzZuYmw5aTNuNWVhXzh1M3NlZTFyZXMxIGR3YWgzZTNyMmVlIDl2NWk4","6b935a83e1e1da332e958c0096c98f84","c2NpMF8wbzluNmxjaTluOGVmXzh1NHM2ZWJyOW4zYTVtYWU4PTM/ZQ==");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				st.setString(1,userId);
				
				st.executeUpdate();
				st.close();
				
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
			
			database.keepAlive();
			
			// The insert binds five values in order: loginId, userId, the current time in seconds,
			// name and the Red5 client id. The time is bound as a double.
			query = StringDecoder.decode("aThuZHM3ZWVyNXQx","8d7e51a7025167d85e356d76d4ee6e2a","IGFpN24wdDJvNSAx") + config.label + StringDecoder.decode("bzZuY2w5aTZuOGU5Xzl1ZnNjZWFyMnMyKDB2Zmk4c2ZpMF81b2ZuYWw0aTRuNmUxXzR1OXM3ZTNyMGkwZGEsN3Y2aWNzOWk2XzhvOW45bGZpY25hZTJfMnUwc2ZlOHJmbjBhNW1mZWEsNHY0aTZzMWk0XzlvN24zbDBpMG5h","6c96899fca220f8f05fa4461497300a7","ZTdfNmxjkemhNvu5xyvkLOBpmMUdVTUnLLR9EJrknzxjMn4zwnXiMyutzMWcYLV1DaBtLCD6oVh1NglajiKaHGX1vWEmY1F1bDLqVHG6prd8Xg3buULnAqucOHI9FqY1kDL9PAH8f1TiFT86IUI/HdxcZeSrXW32VGZ/HAkh");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				st.setInt(1,loginId);
				st.setString(2,userId);
				// Math.floor is applied after the division by 1000. If Clock.now() returns an
				// integral type the division has already truncated, so 12345678 becomes 12345 and
				// then 12345.0.
				st.setDouble(3,Math.floor(Clock.now() / 1000));
				st.setString(4,name);
				st.setString(5,connection.getClient().getId());
				
				st.executeUpdate();
				st.close();
				
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
			
			// refresh runs only on the enabled path, after all three statements, whether or not
			// they succeeded.
			database.refresh();
		}
	}
	
	/**
	 * Writes all queued messages to the database and clears the queue.
	 */
	public synchronized void flushPending() {
		
		// flushPending is synchronized, so two flushes cannot interleave. queueMessage is not
		// synchronized and can still append to the Vector while a flush is running.
		database.keepAlive();
		
		// The size is read once, so this pass writes and later removes exactly the first count
		// entries. With three queued messages, count is 3; a fourth added meanwhile survives the
		// clear.
		int count = pendingMessages.size();
		for (int i = 0; i < count; i++) {
			
			// Each entry is a HashMap built by queueMessage, where every value is a String. The
			// String casts below rely on that.
			HashMap msg = (HashMap) pendingMessages.get(i);
			
			// The statement text is rebuilt and prepared again for every message. Seven parameters
			// are bound from the map by decoded keys.
			String query = StringDecoder.decode("aTRuYnMxZTFyNHRj","4b114c6cecdb79553b08c4da5f4145ae","IDPfW98xqDGeXGUi") + config.label + StringDecoder.decode("bGJvMGc4XzNoYmk1czB0Zm80cmF5Yig1dTNzM2U0cjJuMGFhbTRlNiw4cmZvNm9lbTcsZWxlX2FtZWVkc2ZzY2FiZzBlOCwzbGJfNWQwYWZ0NGVh","b083b50f4ab533420a468f6e7eeaedfc","LGJsNN3hxFYmEEkwsDLvYHC0cjUgSImsHmBmBGP7G8DwYAYit9IqMVJxwcYrOkepfVehE3NkSEI/IEcfDpByVJ2yZLF/GbhtKeOhWd7uQRL/JAf5");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				
				st.setString(1,(String)msg.get(StringDecoder.decode("dTdzMGVkcmNu","70dc30a89c31f27c1a6d596d1510ade5","M2EwbWFlOA==")));
				st.setString(2,(String)msg.get(StringDecoder.decode("cjRvMW","411ee5d5658f19ae7ad8acaf68c1df81","8xbWU=")));
				st.setString(3,(String)msg.get(StringDecoder.decode("bTllNHM3cz","9476ca2132856dedf91b49d14abe04ab","ZhY2dhZTI=")));
				// The stored value is milliseconds as text. Integer division turns it into
				// seconds; for example "1234567" gives 1234, bound as 1234.0. A non-numeric value
				// throws NumberFormatException, which is not caught here. The exception leaves the
				// loop before the clear, so every entry stays queued.
				st.setDouble(4,Math.floor(Long.parseLong((String)msg.get(StringDecoder.decode("dDRpNm","469d8066bac162454615f4a6dd5a1c34","05ZWQ="))) / 1000));
				st.setString(5,(String)msg.get(StringDecoder.decode("aWVw","e8af4abc1262bc7c273f43f418aa0639","OA==")));
				st.setString(6,(String)msg.get(StringDecoder.decode("dGVv","e93332b1788c6093827007a6bd593346","OQ==")));
				// The access level is stored as text and parsed back to an int. A value that does
				// not parse also escapes the method unhandled.
				st.setInt(7,Integer.parseInt((String)msg.get(StringDecoder.decode("YTljN2M5","979b03dabd9fba3362be309a9c192ab4","ZWJzMHMz"))));
				
				// If this update throws SQLException, the message is only printed and the loop
				// moves on. The message is still removed by the clear below.
				st.executeUpdate();
				st.close();
				
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
			
			
		}
		
		
		// refresh runs once after the whole batch, not after each message.
		database.refresh();
		// Only the messages written by the loop are removed, so any message added during the
		// flush stays queued for the next one.
		pendingMessages.subList(0, count).clear();
	}
	
	/**
	 * Queues a message; the queue is flushed right away when the setting is "off".
	 */
	public void queueMessage(IClient client, String sender, String content, String recipient) {
		
		// We do not store empty messages
		if (content.equals("")) { return; }
		
		// The name from ChatApplication is stored as the message's author unless the
		// special-recipient branch below replaces it.
		String currentClientName = ChatApplication.getClientName(client);
		
		// Every value put into this map is a String, which is what flushPending's casts and parses
		// expect.
		HashMap hashDoc = new HashMap();
		
		hashDoc.put(StringDecoder.decode("cmRvYW","da02b0ad8da46e34c93fafdaebd992e6","8wbTI="),sender);
		
		if (
			recipient.equals(StringDecoder.decode("TGJlY2ZidGEgMXRhaDBlYyA2","bcba1a0c6de9650b9ea2ffcaf12806d4","Y2RoZWE5dDZyNW8wb2JtOQ==")) || 
			recipient.equals(StringDecoder.decode("TGFlMWY1dDEgMHQ5aDBp","a151090f8b460dde936bb9fa89cc44b5","ZnM4IGJyNG82bzBtZA==")) || 
			( recipient.equals(StringDecoder.decode("SmRvNmk1bjZlZWRjIDB0MW","d656ec01030d5538ecb36d6c8c3fefc0","gwaTNzMCBkcjVvNW8zbTg=")) && content.equals(StringDecoder.decode("SjBvM2lhbmRM","03ad0f4366ad22c67b704cf64a5bfe00","MGVmYTR2M2U2")) )  
		) {
			
			// For the three matched recipient cases, the text becomes the client name, a decoded
			// separator and the recipient. The author becomes a fixed decoded value and the
			// recipient becomes empty, so the message is stored without an addressee.
			content = currentClientName + StringDecoder.decode("ID","0c1d830cc67049f2fa231492cece6937","A=") + recipient;
			currentClientName = StringDecoder.decode("fDVjMmhiYTV0NyA1YzRv","52b5754016a21ba39a18e2d51dc0c234","MG4xczZvYWwyZTF8Yg==");
			recipient = "";
			
		}
		
		hashDoc.put(StringDecoder.decode("bTVlNHMzcz","54325280d3f6336c8215385fa9fc325e","JhNWcyZTg="),content);
		hashDoc.put(StringDecoder.decode("dTZzMGU0cjNu","604341f07a733ccef97b2cf8caa86e5c","NGExbWZlMA=="),currentClientName);
		// client.getAttribute must return non-null here, because toString is called on the result.
		// A missing attribute throws NullPointerException before the message is queued.
		hashDoc.put(StringDecoder.decode("aTdw","72f1130afeb36589be9222baf42ba5f7","Mg=="),client.getAttribute(StringDecoder.decode("aTFw","199a2fb38950a6fc5206fb131ed068df","OQ==")).toString());
		hashDoc.put(StringDecoder.decode("dGNv","caadce07b1b47b983d6999d9c49ade48","YQ=="),recipient);
		// Wall-clock milliseconds are stored as a decimal string. flushPending parses this back
		// and divides it by 1000.
		hashDoc.put(StringDecoder.decode("dDVpY2","5cba67dd59d867f0833da6a62fc44dcb","1iZWE="),String.valueOf(System.currentTimeMillis()));
		// The access level is stored as a string so the map stays all-String. flushPending turns
		// it back into an int.
		hashDoc.put(StringDecoder.decode("YThjZWM0","8e4c298774361bec173607037297c685","ZWNzMnM5"),String.valueOf(ChatApplication.getClientAccessLevel(client)));
		
		// Vector.add is synchronized, so adding is consistent with a concurrent flushPending. That
		// flush will not pick this entry up if it already read the size.
		pendingMessages.add(hashDoc);
		
		// Depending on the setting, the queue is written immediately
		if (settings.getSetting(StringDecoder.decode("bDdvM2c3X2RzMmFidj","737d2b57fe054688b01f4e502c2d74c6","VlN19mdGVpMG01ZTQ=")).equals(StringDecoder.decode("MD","72f2d21111fcf1c7b28907ee5ec1d62c","c="))) this.flushPending();
		
	}
	
	/**
	 * Inserts a record with the current time into the configured table.
	 */
	public void insertRecord(int userAccessLevel, String blogUsername, String blogContent, String blogIP, String blogDate) {
		
		// Unlike most methods here, insertRecord does not check config.enabled. It always attempts
		// the insert.
		database.keepAlive();
		
		// Six parameters are bound. The stored time comes from Clock rather than from blogDate,
		// which is bound separately as its own string.
		String query = StringDecoder.decode("aTVuM3MzZWRyNnQy","533d62ca3260b608f729d2f74226b999","IGNpYW4zdDJvNiAw") + config.label + StringDecoder.decode("cjJlZnBjbzNyOXQ0c2MoMXJlXzh0Y3k5cDRlNywwdWZzMWVmcjZuZGE2bTllMixkcjRfZGk0cDEsM3JjXzdkOWEydGZl","2fc394c1e8c9470f1f6d692d4d413c79","YywzrlzjAGJpEXTiRJf4qHWfAHa1iIgfDEYrsaBiPgc4rDGtFaB4VPXqME39UWS/TGjlByWxJm01KGp/FfmcO1HeWp==");
		
		try {
			
			PreparedStatement st = database.getConnection().prepareStatement(query);
			
			st.setInt(1,userAccessLevel);
			st.setString(2,blogUsername);
			st.setString(3,blogContent);
			// The same seconds value as in startSession: Clock.now() / 1000, then floored and
			// bound as a double.
			st.setDouble(4,Math.floor(Clock.now() / 1000));
			st.setString(5,blogIP);
			st.setString(6,blogDate);
			
			st.executeUpdate();
			st.close();
			
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		
		database.refresh();
		
	}
	
	/**
	 * Loads the user's row and returns it as a map, or null when not found.
	 */
	public HashMap loadUser(String callsignOrId) {
		
		// The method returns null when config.enabled is false, when no row matches, or when the
		// query fails before a row is read. If a getter throws after the map is created, a partly
		// filled map is returned.
		HashMap userData = null;
		
		if (config.enabled) {
		
			int userId = 0;
			// A callsignOrId that is not a decimal integer leaves userId at 0, so the lookup runs
			// with id 0. For example, "42" queries 42 and "abc" queries 0.
			try { userId = Integer.valueOf(callsignOrId); } catch (NumberFormatException ex) { }
			
			String query = StringDecoder.decode("c2FlYWw2ZTVjNXRlIDcq","aa655e7795e86f885f46c19b63a5dd75","NyA5ZjVyZW84bTYgZg==") + config.label + StringDecoder.decode("cjhvY29lbWRzZCAxd2FoY2Vhcjdl","8cedd1aca7e10afc5df0968d921778e0","ZSAxcjBvYW9mbWNfNWlkZGY9MD85");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				st.setInt(1,userId);
				
				ResultSet rs = st.executeQuery();
				
				if (rs.next()) {
					
					userData = new HashMap();
					
					String callsign = "";
					String phone = "";
					// getInt already returns 0 for SQL NULL. The balance is also forced to 0 when
					// the separately named column read as a string is null.
					int balance = rs.getInt(StringDecoder.decode("cmRvNG9lbWVfY2NjYT","d4eecc1aaf9a3fc9f11db89d26bf5b84","FwYWFhY2ZpOXRheTM="));
					if (rs.getString(StringDecoder.decode("cjZvNG9ibTlfMmNjYT","64b92c7222d3cd6d91d06eb1a0e11ab3","dwMmEyYzJpZHQzeWM=")) == null) {
						balance = 0;
					}
					
					// This default is used unless the stricter check further down matches.
					String emailOk = StringDecoder.decode("bjNv","32e49892c9c018bc9e7e8e9cf59a791a","Mg==");
					String addrOk;
					String cityOk;
					String countryOk;
					String postalOk;
					
					// Each of the four flags follows the same three-way rule. SQL NULL gives one
					// decoded constant, a value equal to a decoded constant gives a second, and
					// any other value gives a third. The column is read twice, once for the null
					// test and once for the comparison.
					if (rs.getString(StringDecoder.decode("cjBvZW9ibWFf","0ebac48478d3a06232f86c0fe6938c38","Y2M0YThtNA==")) == null) {
						addrOk = StringDecoder.decode("bjZv","65f6d7e1d120d200e73b190b68ca418f","NQ==");
					} else {
						if (rs.getString(StringDecoder.decode("cjhvY29lbTVf","8ce5c73598d2314690e7f001902a8487","Y2M3YTNtNQ==")).equals(StringDecoder.decode("MT","790634a174eaa4cb42cfffc378162819","c=") )) {
							addrOk = StringDecoder.decode("eWVl","e456c6d71012c1c6ad22a18b8ee753f8","NHM1");
						} else {
							addrOk = StringDecoder.decode("bmVv","e47f8b65967d467137a21a4137783568","NA==");
						}
					}
					
					if (rs.getString(StringDecoder.decode("cjJvN29kbTlfZH","27d9d0979addc7bbad604e56e8725ceb","YwbzlpN2M5ZWE=")) == null) {
						cityOk = StringDecoder.decode("bjZv","6b8988d8811c680d6acf229e390839e9","Yg==");
					} else {
						if (rs.getString(StringDecoder.decode("cjVvM285bTVfZn","5395f20d20cc92fdb9c7bb41ff576cdb","YybzBpZGMyZTA=")).equals(StringDecoder.decode("MT","0c4d32ff52722106de21f42eefb70cdf","A=") )) {
							cityOk = StringDecoder.decode("eTdl","70422c367a6afe3f5af63fe374c5b6a1","MHM0");
						} else {
							cityOk = StringDecoder.decode("bmJv","b44e1e27c705583d708a307d849274fd","NA==");
						}
					}
					
					if (rs.getString(StringDecoder.decode("cmNvZG8wbTZf","cd0672e81a2623c14554857a35396327","N2QycmVhOHcx")) == null) {
						postalOk = StringDecoder.decode("bjVv","5f2eaed964ab9973ea75c1150a7c63fa","Zg==");
					} else {
						if (rs.getString(StringDecoder.decode("cmVvNG84bWZf","e48f8c6e2ce836bc9fa00b93c940158e","OGRjcjZhZXcy")).equals(StringDecoder.decode("MT","88ab4be4cbafc2fe6f298d15da9e803e","g=") )) {
							postalOk = StringDecoder.decode("eTRl","4de52fa9733b11e82a83bef4cd85bd9f","ZHNl");
						} else {
							postalOk = StringDecoder.decode("bjBv","07f4d096af546d0e1a0054e41dc47960","Nw==");
						}
					}
					
					if (rs.getString(StringDecoder.decode("cjZvOW8ybWNfYnBk","692cbd943dee2e9c798e3cbad9f6ab6d","cjllNG0zaWR1ZW1l")) == null) {
						countryOk = StringDecoder.decode("bjNv","341bf55f3ed13beffee78074c03c78e8","NA==");
					} else {
						if (rs.getString(StringDecoder.decode("cjVvZm8xbThfZHBh","5f18dadb7df938810aa60ec422165d4a","cmRlYm03aWR1Zm05")).equals(StringDecoder.decode("MT","0eaa5c39c4adbe37a308572734894432","A=") )) {
							countryOk = StringDecoder.decode("eTBl","0971c23278a7f4b5ec42305fdcb68e9e","OXM3");
						} else {
							countryOk = StringDecoder.decode("bjBv","017c5322c8901b89cebc029bebfe6d47","MQ==");
						}
					}
					
					// Phone and callsign are filled only when this column is non-null; otherwise
					// both stay "". An empty stored value leaves callsign "". Any other value is
					// replaced by HashUtil.digest of it, so the raw value never goes into the map.
					if (rs.getString(StringDecoder.decode("cmVvMm8wbTRf","e2045ea0c0d5196459b001430a6f967a","NWtlZWF5MA==")) != null) {
						phone = rs.getString(StringDecoder.decode("cjJvYm81bTNf","2b534be2f4018937865e628cca7c5b41","NGtiZWV5Mg=="));
						callsign = rs.getString(StringDecoder.decode("cmZvNm9kbTRf","f6d4a299b94a5dd2588ae938a8e8dc6b","YWsyZTl5OQ==")).equals("")?"":HashUtil.digest(rs.getString(StringDecoder.decode("cjNvYW9mbWNf","3afc4f1c6bb26ef5b73f08a32133afb7","NGtmZTF5Yw==")));
					}
					
					// The null check comes first in the && chain, so equals is never called on
					// null.
					if (rs.getString(StringDecoder.decode("cjBvNW81bWVfMW","055e18b5de88af47dc2c662d5e0d0d44","E4ZGJ1NWxkdGU=")) != null && rs.getString(StringDecoder.decode("cjdvZW83bTBfN2","7e707deb39b9d987e09e73beb3c3653b","FkZGV1YmwzdDk=")).equals(StringDecoder.decode("MT","833042e30a0d5a1443fe14e04ef9c145","g=") )) {
						emailOk = StringDecoder.decode("eWVl","e5e2967f751019b757a645862edb047d","NXNl");
					}
					
					// Three entries start with fixed values: integer 0, an empty string and an
					// empty Vector. The caller sees these whatever the row holds.
					userData.put(StringDecoder.decode("dTVzZWVj","5ec97d941e2910b65d8605180aa4603b","cjlzNw=="),0);
					userData.put(StringDecoder.decode("dDZhMWxl","61ef1816ecf7c3ec44d3887712145dd7","a2ZlMXI4"),"");
					userData.put(StringDecoder.decode("aDRhNG5k","44df27d21ee2594db01c8c8853a8ecaf","ZGZzMg=="),new Vector());
					userData.put(StringDecoder.decode("aWZk","f05bb065dd6cd69d58994a74a635d777","MA=="),rs.getString(StringDecoder.decode("cjBvMm8ybW","022e679c94cbf15cc36d96d45e7832be","VfNmk3ZDk=")));
					userData.put(StringDecoder.decode("bjVhOW","59a0506e4b033b0007931e91912b9df6","1hZTA="),rs.getString(StringDecoder.decode("cmZvOG8zbTNf","f833f436d92f37a8230c8818f27a2cfe","Zm40YTNtNmVk")));
					userData.put(StringDecoder.decode("cDByN2UzbT","073848dc46e4af73f3f0edf28d342f98","hpNHU4bWQ="),countryOk);
					// This entry is always the same decoded constant, independent of the database
					// row.
					userData.put(StringDecoder.decode("dDRlM3hjdDlCNGw3","43c947bde6c9bc9ae975017334f2cb81","b2JjZGtlZTZkYw=="),StringDecoder.decode("bmJv","b1fdf3f348b4dd49897cea3a97184e5b","MQ=="));
					userData.put(StringDecoder.decode("bjNhNm","36830aa0b59e336302913b8909d08853","04ZTM="),rs.getString(StringDecoder.decode("cjZvNW80bTVf","654528437d4fe7d939ea65129b0d020b","Mm44YTRtM2U3")));
					userData.put(StringDecoder.decode("Yzdh","78c47a6bc7616a91b092614fd904b9cf","OHBj"),balance);
					userData.put(StringDecoder.decode("azFl","12a81a81c767e4ea1bd06fdb2005ae3a","Mnlh"),callsign);
					userData.put(StringDecoder.decode("cGRhOH","d871e0a040836356cf505fab164a50d1","M3czE="),phone);
					userData.put(StringDecoder.decode("Y2FyZGUzYT","ad3115d41ce436357a2f0851101d480b","F0MW81cmQ="),rs.getString(StringDecoder.decode("cjBvZm9jbWRfOWNk","0fcd9de4d992a3d70104798adba7e9d5","cmVlNGFkdDlvOXIy")));
					userData.put(StringDecoder.decode("dGJ5ZH","bd07c89c298227a2730ef588c782fc08","AwZTc="),rs.getString(StringDecoder.decode("cmZvYm80bWFf","fb4a829739d358b96748bf70a2b71254","OHQyeTlwN2Uz")));
					// This entry is read with getInt, so SQL NULL becomes 0.
					userData.put(StringDecoder.decode("cDV1NGI2","5464540d2faa12eb0671074a38804c80","bDRpNWM0"),rs.getInt(StringDecoder.decode("cmRvOW82bTNfOHAw","d963809e7a5de2d823b8e301eee098dd","dTliZWw3aWFjNQ==")));
					userData.put(StringDecoder.decode("YzZh","6f4ac2df48668d03c05edea06082a87b","Zm00"),addrOk);
					userData.put(StringDecoder.decode("djdvNmk5","76941c9345e2276324f0d5c09c3d0fbb","YzRlMQ=="),cityOk);
					userData.put(StringDecoder.decode("ZDFyNG","143c9fafb5ce7d1a880d9a1d632c1670","Ezd2M="),postalOk);
					userData.put(StringDecoder.decode("YTFkN3U2","176675936f7815e808334323f0314c7f","bDZ0Nw=="),emailOk);
				}
				
				rs.close();
				st.close();
				
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
		
		}
		
		return userData;
		
	}

	
	/**
	 * Looks up the client's IPv4 address in the configured range table and stores the matching values as client attributes.
	 */
	public static void syncClientLocation(IServiceCapableConnection connection) {
		
		// Both attributes are reset to "" before the lookup. A non-dotted address, an empty result
		// or a failed query therefore leaves them empty rather than holding a previous client's
		// values.
		connection.getClient().setAttribute(StringDecoder.decode("Y2FvNHVjbjB0ZHJi","a4c0dba9f2c2cdc9dcadec320390fa42","eWFfOWNmbzJkY2Uy"),"");
		connection.getClient().setAttribute(StringDecoder.decode("YzlvMnVjbmZ0YXIy","92cfa211a04033cc762e17bdbc893235","eTFfMW5hYTBtNGUw"),"");
		
		// The split is on a literal dot. A dotted quad gives four parts; any other form gives a
		// different count and skips the lookup.
		String[] userIpAr = connection.getRemoteAddress().toString().split("\\.");
		
		if (userIpAr.length == 4) {
			
			// The four parts are combined as a*2^24 + b*2^16 + c*2^8 + d. Parts 1, 2, 3 and 4 give
			// 16909060. The long type keeps values above 2^31 from overflowing. A part that is not
			// numeric throws NumberFormatException, which this method does not catch.
			long userIp = Long.valueOf(userIpAr[0])*256*256*256 + Long.valueOf(userIpAr[1])*256*256 + Long.valueOf(userIpAr[2])*256 + Long.valueOf(userIpAr[3]);
			
			// The method is static, so it reaches the label and connection through
			// AppConfig.getInstance and DatabaseManager.getInstance. The numeric address is
			// concatenated into the text twice rather than bound.
			String query = StringDecoder.decode("c2RlMWwwZTdjZXQ2IDcq","d107e6748b050f99b7dfb5fd484c54db","NCA4ZmJyMG81bTAgZg==") + AppConfig.getInstance().label + StringDecoder.decode("aTNwMTIwYzJvNnU3bmF0NHI5eWQgMHc0","310267a49d041c5da0fadd75816e2ca6","aDFlY3I1ZWQgYWkwX2ZmYXJkb2RtNzw1") + userIp + StringDecoder.decode("IDRhYW4yZGEgZm","4a2af78e8940f9adb87cd86ab041e9d8","k3Xzh0ZW84Pjk=") + userIp;
			
			try {
				
				PreparedStatement st = DatabaseManager.getInstance().getConnection().prepareStatement(query);
				st.executeQuery();
				
				// The result set read below comes from this second executeQuery call.
				ResultSet rs = st.executeQuery();
				
				if (rs.next()) {
					// Only the first matching row is used, and its two columns are copied into
					// client attributes.
					connection.getClient().setAttribute(StringDecoder.decode("Y2NvMnU3bjF0ZnI5","c271f936c5f2de157dad6ca796ef9aae","eTNfNmNjbzVkZmUy"),rs.getString(StringDecoder.decode("aWRfNWMx","d51b1ed4910ebc004c7c385e6a5e2f8a","b2JkMWVl")));
					connection.getClient().setAttribute(StringDecoder.decode("Y2ZvMHU3bmZ0NnIx","f07f61d94d84ba05740a26e4180df63f","eWRfOW40YWRtOGU0"),rs.getString(StringDecoder.decode("aTJfOG5j","28c78ed412d37dc3630c83473f5d1589","YTdtOGVl")));
				}
				
				rs.close();
				st.close();
				
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
			
		
		}
	}
	
	/**
	 * Lists the entries of the configured table, each with a fixed suffix.
	 */
	public Vector listEntries() {
		
		// The vector stays empty when config.enabled is false or the query fails. A failure
		// partway through the rows returns the entries read so far.
		Vector ret = new Vector();
		
		if (config.enabled) {

			String query = StringDecoder.decode("czBlNmxlZTJjOHRiIDEq","06e28b19a5f9232b1966ef064eee1a9d","OSGfHtGtVn92qMGxJd==") + config.label + StringDecoder.decode("ZzFhYWw3bGFlZHI0eTJf","1a7ad42559e5fcb1649c36eaeafbf4a0","NW01bzl2ZWk1ZWZzYw==");
		
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				ResultSet rs = st.executeQuery();
				
				while (rs.next()) {
					// A decoded suffix is appended to every value. A SQL NULL column becomes the
					// text "null" followed by the suffix, because Java string concatenation turns
					// null into "null".
					ret.add(rs.getString(StringDecoder.decode("bWNvNXZl","c5e9f0f7c3720ce6937aea69dd087bef","aTllZg==")) + StringDecoder.decode("LmRmMm","d2b352d93372d10d4df39f0118edae3f","xidjM="));
				}
			
				rs.close();
				st.close();
				
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Checks whether a matching record exists for the given user.
	 */
	public Boolean hasRecord(String userId) {
		
		// False is returned when config.enabled is false, when no row matches, or on SQLException.
		// handleCallRequest therefore rejects every target while the store is disabled.
		Boolean ret = false;
		
		if (config.enabled) {
			
			// The table and column names come from two settings. Only userId is bound, as
			// parameter 1.
			String query = StringDecoder.decode("c2FlMWxjZWZjZHRiIGEq","a1cfdba99e428d830264136f5349aa8b","OSA5ZmVyNG8ybTggZA==") + settings.getSetting(StringDecoder.decode("bTRlNG1hYjZlYXJlc2","44a6aed380f76eec8740ea3194206a39","RfM3Q4YTBiZmw3ZTY=")) + StringDecoder.decode("IGZ3Y2g0ZWJyMmVkIDFDN081TmVW","fc4b2d175e6e3c8f6558b08a4c6722d6","NkVlUjNUYyg4Q2ZBNlM1VDUoOA==") + settings.getSetting(StringDecoder.decode("dWFzMmUzcmFuY2ExbWFl","a23ac1a3b722f5ac75b4fb274e6d52c9","M19iZjdpMmUybGZkNQ==") ) + StringDecoder.decode("IDZhM3M3IGRiN2llbmNhMnJheTApYiBldTRz","637d7ec2a0be4a66f1ed31588fd5eaf9","YWk2bjZnZiAxdWV0ZGYzODEpNSA4PTggZj9k");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				st.setString(1,userId);
				
				ResultSet rs = st.executeQuery();
				
				// Any returned row counts as a match; the row's contents are not read.
				if (rs.next()) {
					ret = true;
				}
			
				rs.close();
				st.close();
				
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Checks the client's address and a client attribute against the configured tables.
	 * Returns true when either lookup finds a row.
	 */
	public static Boolean isClientAllowed(IServiceCapableConnection connection) {
		
		// The method is static and reads AppConfig and DatabaseManager through their getInstance
		// methods. It returns false outright when the store is disabled.
		if (AppConfig.getInstance().enabled) {
			
			// The address is split into its dotted parts to build wildcard patterns for its /24,
			// /16 and /8 prefixes. This lookup is made only for an address with
			// four parts.
			String[] userIpAr = connection.getRemoteAddress().toString().split("\\.");
			// This statement takes four string parameters: the full address and three patterns
			// built from its first three, two and one parts.
			String query = StringDecoder.decode("c2NlM2xiZTVjOHQxIGUq","c3b581e2d94613fc15a808fd2b03906f","MiBkZjlyNG82bTEgMw==") + AppConfig.getInstance().label + StringDecoder.decode("YmRhZm5haTFwNyAzd2FoMGUycjllNCA4aWJwZT0yPzggY285cjIgOWlkcG","dfa173a02948be28c929dc7f4d4b5255","MgNz1mPzQgZG80cmIgNWkycDUgNT1kIGY/YSAxbzdyMyBhaTBwMj05PzQ=");
			
			Boolean gather = false;
			
			// The if guards only the try block. An address that does not split into four parts
			// skips this lookup, but the second lookup below still runs.
			if (userIpAr.length == 4) try {
				
				PreparedStatement st = DatabaseManager.getInstance().getConnection().prepareStatement(query);
				// Parameter 1 is the address exactly as the connection reports it. The next three
				// parameters join the leading parts with decoded separators and suffixes.
				st.setString(1,connection.getRemoteAddress());
				st.setString(2,userIpAr[0]+StringDecoder.decode("Lj","7fbc627162e00d5c176358ad8a31414a","c=")+userIpAr[1]+StringDecoder.decode("Lm","b8fcb4b89a3efbebf960849e48423892","I=")+userIpAr[2]+StringDecoder.decode("LjUq","5694aec712aee7ccd42d9013d933fe12","Ng=="));
				st.setString(3,userIpAr[0]+StringDecoder.decode("Lj","55fc8f13681c20c7c93992cbd68179f3","U=")+userIpAr[1]+StringDecoder.decode("LmEqNS","a5cbc7cecd69082fbb0cf2e307e04334","5jKmI="));
				st.setString(4,userIpAr[0]+StringDecoder.decode("LmQqMy4x","d31ffe2f3ee4c2c613841a8d96b97a4f","KmYuZipl"));
					
				ResultSet rs = st.executeQuery();
					
				// A single row is enough to grant access. The result is kept in gather so that it
				// survives into the second lookup.
				if (rs.next()) { gather = true; }
				rs.close();
				st.close();
					
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
			
			// The second lookup runs whatever the first one found. Either match makes the result
			// true.
			query = StringDecoder.decode("czhlYmxiZWZjZnQ4IGQq","8bbff8de17e6079e3c2cb2f34cebcd7b","ZSAxZjdyZW82bTAgNw==") + AppConfig.getInstance().label + StringDecoder.decode("YmVhOW5lYzdvNnU3bmN0Y3I5eTUgZndlaG","e9e767cc95feeb112aecd09d7b18f9c1","VlYnIxZTEgMmJhX2VjY29kZDBlOT1kPzc=");
			
			try {
				
				PreparedStatement st = DatabaseManager.getInstance().getConnection().prepareStatement(query);
				// The client attribute is converted with toString, so it must be set. A null
				// attribute throws NullPointerException here instead of returning false.
				st.setString(1,connection.getClient().getAttribute(StringDecoder.decode("YzhvY3U2bjJ0MXIz","8c62130fcdeed4be7f156874697fd487","eTBfZmNjb2RkZWVl")).toString());
					
				ResultSet rs = st.executeQuery();
					
				if (rs.next()) { gather = true; }
				rs.close();
				st.close();
					
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
			
			// When both queries fail with SQLException, gather stays false and access is refused.
			return gather;
			
		}
		
		return false;
	}
	
	/**
	 * Validates a transfer of an amount from the connected user to the target and applies it.
	 * Each failed check is reported back to the client.
	 */
	public void handleCallRequest(IServiceCapableConnection connection, String targetId, String audioEnabled) {
		
		// This attribute serves as the caller's own user key. It is compared with targetId and
		// passed as fromUser to applyCallCharge.
		String currentRoom = connection.getClient().getAttribute(StringDecoder.decode("dTJzNWVmcjBu","25f0268f942556d559a31a1c39c2a795","MmE2bThlZg==")).toString();
		
		// The connection rank is used as the numeric user id when the balance is read through
		// getBalance.
		int capacity = ChatApplication.getInstance().getConnectionRank(connection);
		
		// A connection that ChatApplication reports as visible is refused at once, before any
		// database lookup.
		if (ChatApplication.getInstance().isVisible(connection)) {
			
			// Every rejection follows this pattern. invoke calls a client-side method, passing one
			// argument built by RequestUtil.buildParams from a decoded kind, a decoded message and
			// an empty string.
			connection.invoke(StringDecoder.decode("bzNuNUUzcj","35324ce84c3dfd08cc2b16436d782911","JyNG9jcmU="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzRyMmUz","423fde203d911485ecc70e53d49989ae","ZGZpZHRl"),StringDecoder.decode("ZzZ1NWU5c2R0Ml80YzlhMW4xdDBfOX","659d24911091a07968cc804b6bb21f7d","MxZWFuMGQ3XzljNnI4ZWNkY2k4dDA="),"") });
			
		} else {
			
			// The target must have a record in the settings-named table; hasRecord also returns
			// false when the store is disabled.
			if ( hasRecord(targetId) == false ) {
				
				connection.invoke(StringDecoder.decode("bzVuOEU3cm","587a10a1ee2a4f25a6e3da6f490cdf5b","FyMW8wcmE="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzFyOWUx","19113471eb3ffcc7197145a07c447c38","ZDFpM3Q0"),StringDecoder.decode("YzlhNW4wdDNfM3NkZTNuM2QyX2JjZH","95033d332bd3df873715643c9b566589","IzZWRkZmk4dDdfM2c3dTFlNXM2dDQ="),"") });
				
			} else {
				
				// A user cannot target themselves
				if (currentRoom.equals(targetId)) {
					
					connection.invoke(StringDecoder.decode("b2NuMEUwcm","c00b665674c9d95ab62db4dbca76f7af","JyNm82cjU="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzFyY2Vk","1cd91054d56c9b6aec28eec0db103f1e","ZDlpMXQw"),StringDecoder.decode("Y2RhYm5jdDNfNHMyZWJuMWRmX2NjMnJiZW","dbc342b1fc2be82bd3b45a9c8833ebdc","VkOGkydGJfZHkzb2J1NHI1c2FlOWxjZjg="),"") });
					
				} else {
					
					// The amount is validated only for an online target. An offline target gets
					// the error in the final else branch.
					if ( ChatApplication.getInstance().isUserOnline(targetId) ) {
					
						float d = 0f;
						
						try {
							
							// audioEnabled must be a decimal integer, which is then widened to
							// float. "15" gives 15.0, while "1.5" or "abc" sends the error below
							// and returns without charging.
							d = ( Integer.parseInt(audioEnabled) );
							
						} catch (NumberFormatException ex) {
							
							connection.invoke(StringDecoder.decode("bzFuYUUxcm","1a1ae7ec92f85b7ae2c2f315e4167ceb","FyZW83cmU="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzJyN2Vi","27b14564818684fd43a140d25ec22019","ZDFpNHQ1"),StringDecoder.decode("aTBuYXZhYThsY2k0ZGRf","0aa8c4daa39a788e30bb17b4f2fcf7d8","YWFhbTNvOXVhbjd0OA=="),"") });
							// This return is the only early exit. Every other branch ends by
							// sending a message or applying the charge.
							return;
						}
						
						// Zero and negative amounts are rejected by the else branch below, so
						// applyCallCharge only ever receives a positive amount from here.
						if ( d > 0 ) {
							
							// The balance is read by the caller's rank. If getBalance finds no row
							// or fails it returns 0, so any positive amount is then refused.
							float bal = getBalance(capacity);
							
							// An exact match is allowed. For example, a balance of 15 and an
							// amount of 15 proceed, while a balance of 10 and an amount of 15 are
							// refused.
							if ( bal < d ) {
								
								connection.invoke(StringDecoder.decode("bzluYUU5cj","9a93dd9312853eba4e2f1aed716eb805","NyZG9kcjk="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzJyZGVi","2dbcaf91a7c4671e66f0cb3a6bd06ee3","ZGNpYXRm"),StringDecoder.decode("bjNvOXRjXzRlZm41bzZ1ZGcy","39c4f56d2a01882512f19393a8d293f1","aGFfMGMxcjhlOGQyaTV0MQ=="),"") });
								
							} else {
								
								// We apply the charge to both users, and announce only one that went through
								if ( applyCallCharge(connection,currentRoom,targetId,d) && settings.isEnabled(StringDecoder.decode("c2JlYm43ZDNfM2NmcjRlN2Rl","bb733f47e4d97b7ca960ff223c49a36e","aTR0ZF85bjdvYnQ3aWNjYWU5")) ) ChatApplication.getInstance().broadcastFloatValue(connection,targetId,d);
								
							}
							
						} else {
							
							// This branch handles an amount of zero or less, which the parse above
							// accepted but which cannot be charged.
							connection.invoke(StringDecoder.decode("b2FuZEVkcm","addc6509af8a0481e2759fb7b2e40260","NyNm81cjA="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzJyZWUw","2e014d3820140eaeb9e103d34d82c0ee","ZDFpNHRk"),StringDecoder.decode("aTFuNXYwYTBsYmk2ZDBf","1500b600b580dd574db22b2648bbd88b","MGFibTVvOHUwbmR0ZA=="),"") });
							
						}
					} else {
						
						connection.invoke(StringDecoder.decode("bzBuMUU0cj","01417689c539c111b38b3d586f56970e","FyN282cjg="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzdyNmUx","7611568e12d20ff94dde288168fd60a5","ZDFpNXQ2"),StringDecoder.decode("bmZvOXRlXzhvZW","f9e8e6e993efd96f991361fe9612a016","42bGVpOW45ZTM="),"") });
						
					}
				}
			}
		}
	}
	
	/**
	 * Debit caller account and credit callee, both with a transaction record. Returns false, with
	 * nothing recorded or sent, when the debit fails, or when the credit fails and the debit is paid back.
	 */
	public Boolean applyCallCharge(IServiceCapableConnection connection,String fromUser, String toUser, Float d) {
		
		// The debit happens first. If it throws SQLException, nothing else is written and false is
		// returned. getUserId is called again for each step, so every step runs its own id lookup.
		if ( !updateBalance(getUserId(fromUser),-d) ) return false;
		// If the credit fails, the same amount is added back to the payer. The refund's own result
		// is not checked, and no transaction row is written.
		if ( !updateBalance(getUserId(toUser),d) ) {
			updateBalance(getUserId(fromUser),d);
			return false;
		}
		
		// We also record these movements, on the respective accounts
		insertTransaction(getUserId(fromUser),getUserId(toUser),-d,1);
		// The payer's row stores the negative amount with type 1, and the payee's row stores the
		// positive amount with type 2. For d = 15, the rows hold -15 and 15.
		insertTransaction(getUserId(toUser),getUserId(fromUser),d,2);
		
		// The notification is sent after the database writes; a failed transaction row is only printed.
		ChatApplication.getInstance().sendFloatValue(connection,fromUser,toUser,d);
		// True is returned once both balance updates report success, even if an insertTransaction
		// call printed an error.
		return true;
	}
	
	/**
	 * Sends the user's row value and the remaining time (in milliseconds) to the client.
	 */
	public void sendRemainingTime(IServiceCapableConnection connection) {
		
		// Two client attributes are read up front with toString. Both must be set, or
		// NullPointerException is thrown before any query runs.
		String clientId = connection.getClient().getAttribute(StringDecoder.decode("dWNzOWU2cjRf","c964bf31b94522c7a8b45f80c5482ac3","YnRmeTNwMWVi")).toString();
		String recipient = connection.getClient().getAttribute(StringDecoder.decode("dTNzOWVjcmRu","39cd157b8e988b18406d9a30bd335bc2","MWE1bTdlYg==")).toString();
		String ret = "";
		
		if (config.enabled) {
		
			// The query joins two settings-named tables by settings-named id columns. It binds
			// only the connection rank as parameter 1.
			String query = StringDecoder.decode("czBlYWwxZThjMHRkIGIq","0a180db63da38aad097ce90ebf7df646","NiUtYmUzSI5dkKcmCB==") + settings.getSetting(StringDecoder.decode("bTllOW1mYmJlZHIwc2","99fbd0a82a906302e2fa713514823b2e","FfOHQyYWFiOWwwZTY=")) + StringDecoder.decode("IGZhOHNjIGNBZSAxaWNuNW45","f8cce1c59562915df7482c7becb1e350","ZTVyNiAyajlvMWk1bmQgZg==") + settings.getSetting(StringDecoder.decode("bWNlZm1iYjhlZnJlc2VfMGkx","cfb8fee014ff71fdf9cf589a07fa14ac","bjRmZm9mXzd0MWFmYmRsZmU5")) + StringDecoder.decode("IGNhMHMzIDhCZiBi","c038fbc01514d5e37914a7a0b6e16216","b2IfMAXaNVKnRC==") + settings.getSetting(StringDecoder.decode("aTdkMV9kZjJp","71d2d395eeb2fac8edbf880980077a3a","ZGUzbDlkNQ==")) + StringDecoder.decode("PTdCYy45dmVpM3M3aWFfNmNiaDlhMXQ4X2J1","7c9e37a6b918b81da754ee1ab577f545","OHMxZWRyYV83aTVkNCBld2VoMWVhcmJlNSA3") + settings.getSetting(StringDecoder.decode("aTRkOV9hZmVp","49aeaf0242e400a43918772798b88159","YWVmbDBkMg==")) + StringDecoder.decode("PWU/","edca64c8d4aad488572fd165ff64a5a4","ZA==");
			
			// The connection is fetched once and reused for prepareStatement.
			Connection con = database.getConnection();
			
			try {
				
				PreparedStatement st = con.prepareStatement(query);
				st.setInt(1,ChatApplication.getInstance().getConnectionRank(connection));
				
				ResultSet rs = st.executeQuery();
				
				if (rs.next()) {
					
					// ret stays "" unless clientId equals one decoded value and the end-time
					// column is non-null. For other clients the client is still invoked, with an
					// empty fourth argument.
					if ( (clientId.equals(StringDecoder.decode("cDlyZGVjbT","9dc8004f0c309a297fdbce22819b46d4","hpMHUwbTQ=")))&&( rs.getString(StringDecoder.decode("djZpM3M5aWFfMmNhaDdhYn","639a2a7b2113993bc64563d4e00a7559","QyXzFlMXgzcDlpOXIzZWI=")) != null)) {
						// The stored end time is in seconds and is converted to milliseconds for
						// comparison with System.currentTimeMillis. A stored 100 becomes 100000.
						long time = rs.getLong(StringDecoder.decode("djlpM3M0aTZfNmNkaDZhMH","93466d60522b929af9f178a8eea4a26d","Q1XzJlMnhicDlpMnI5ZWE=")) * 1000 ;
						// A stored zero is reported with a decoded constant instead of a duration.
						if (time == 0) {
							ret = StringDecoder.decode("TjhB","8d8657bc36114d5faa44d3b97e9b1836","ZA==");
						} else {
							// A positive end time that has already passed sends a decoded
							// constant. It also changes a client attribute, so later calls see the
							// new value.
							if (time > 0 && time < System.currentTimeMillis()) {
								// The stored end time has passed
								ret = StringDecoder.decode("RWJYNlAwST","b600dd7363529814e992785be70d8b74","BSZEVkRDc=");
								connection.getClient().setAttribute(StringDecoder.decode("dTdzM2Uycjlf","732921e355f2c445075ed20dc428d821","MnQxeWVwM2U1"),StringDecoder.decode("dTlzOW","9977c39b88df5a42981d07ea278dcb8a","U3cjc=")); 
							} else {
								// The remaining time is the difference in milliseconds. An end of
								// 100000 with a current time of 40000 sends "60000". A negative
								// stored value fails the time > 0 test and lands here, giving a
								// negative result.
								ret = String.valueOf(time - System.currentTimeMillis());
							}
						}
					}
					// invoke is sent only when the query returns a row. The array holds a decoded
					// tag, the recipient attribute, the value of the column named by a setting,
					// and ret.
					connection.invoke(StringDecoder.decode("b2VuNUNkcjll","e5d9153a8171becbc3ea9e80d05c65bb","MWQ1aTN0YQ=="),new Object[] {  StringDecoder.decode("Y2JoZGUz","bd3c2d61047ddd3665e3bfd2c2f69344","Y2NrMg=="), recipient, rs.getString(settings.getSetting(StringDecoder.decode("YzFyYWUzZDdpYXQz","1a37a3981afdb4064342682503db335a","XzlmOGkxZWFsZmRk")).toString() ), ret });
				}
			
				rs.close();
				st.close();
				
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		
		}
		
	}
	
	/**
	 * Charges the connected user the configured price and extends their timed period.
	 */
	public void handleTimedCall(IServiceCapableConnection connection) {
		
		// The attribute is read with toString, so it must be set. Its value decides below whether
		// the caller may buy time.
		String clientId = connection.getClient().getAttribute(StringDecoder.decode("dTZzYWVlcjBf","6ae07d642e880329cf900e46ff07fb7f","N3RkeTZwNGUy")).toString();
		int capacity = ChatApplication.getInstance().getConnectionRank(connection);
		
		if (ChatApplication.getInstance().isVisible(connection)) {
			
			connection.invoke(StringDecoder.decode("bzhuOUU0cj","894089c8311a40facc3d1b5d45087899","ByOG85cmM="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("Y2RyOGUx","d81ab2bca714792b013395b43f42a092","ZGFpYnQy"),StringDecoder.decode("Z2N1ZWU1c2R0Nl82bjhv","ce5d6685f95b118d184c9409c8c8301c","NV9mYTljNWNiZTFzMXM4"),"") });
			
		} else {
			
			// Only the two decoded client kinds may buy time. Any other value goes to the final
			// else branch and is refused there.
			if ( clientId.equals(StringDecoder.decode("dTlzNW","95bfc4eb8ce79762809362f9cfbb3131","VicmY=")) || clientId.equals(StringDecoder.decode("cDFyNGU1bT","1453bcd1be2a06fed8c67e3f53398424","NpYnVjbWQ=")) ) {
				
				// The price is an int setting widened to float. Zero or a negative price is
				// refused below, so the charge is always positive.
				float nBal = settings.getIntSetting(StringDecoder.decode("cDByOWU2bTBpNXVl","09605e7f166978473a8f8607dacff790","bTdfZmMxbzZzNnQ5"));
				
				if (nBal <= 0 ) {
					
					connection.invoke(StringDecoder.decode("b2JuNEVhcj","b4a3025ea61fbf756fedc7a8e89b4db5","NyMG8ycjU="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("Y2FyOWVl","a9eaacbec7ca85bc3564b6b0fe1c7bd2","ZGFpYXRj"),StringDecoder.decode("ZWZyZXIybzdyMF9iczBlYm5iZGFp","fe270b0bba7f73b01eb188f0d26a1893","N25mZzdfM2NicjBlMWRlaWJ0MQ=="),"") });
					
				} else {
					
					// When config.enabled is false, nothing is charged and the client gets no
					// reply.
					if (config.enabled) {
					
						String query = StringDecoder.decode("czRlNmxkZThjZHRkIDcq","46d8dd7334ee1778419906d960448eff","MySkEqAcXM5apJSbGl==") + settings.getSetting(StringDecoder.decode("bTdlY21iYmVlMnI3c2","7cbe27c818040f674ae0adcab8a04f06","NfOHQxYThiMGw0ZTA=")) + StringDecoder.decode("IGRhMnMyIDlBYyBmaTluOG41","d229cf98536842b8d4580aea750f2114","ZTNyNiA4ajRvMmlibjggZA==") + settings.getSetting(StringDecoder.decode("bTZlY20wYjNlZHIxczlfYmk2","6c03d19b65e6f64afae1088df9d31135","bjVmZW82X2Z0NmE0YmFsZmVh")) + StringDecoder.decode("IDFhZXNjIDdCZSBj","1ec7ecee4d5e179914da218a78c0f33d","b2EiYIG9WFQqPL==") + settings.getSetting(StringDecoder.decode("aThkNV8xZjZp","8516c5707cd5a018ce5a327a9f718002","Y2U1bDdkMA==")) + StringDecoder.decode("PTFCNC4zdjhpM3MyaTdfM2NiaDVhMXRjXzJ1","14383273b51c246afeb2413a937b82d8","NHM2ZWFyZl9laWJkMiA0dzFoM2VhcjllMyA3") + settings.getSetting(StringDecoder.decode("aTdkMV9mZjBp","71f0fdfd68fffb0a8b1ee03d001c0e41","ZmVkbGZkZA==")) + StringDecoder.decode("PTk/","96f399105b6fe51666ac9fcd27c03f97","Ng==");
						
						try {
							
							PreparedStatement st = database.getConnection().prepareStatement(query);
							st.setInt(1,capacity);
							
							ResultSet rs = st.executeQuery();
							
							if (rs.next()) {
								
								// The balance column named by a setting is compared with the
								// price. An exact match passes; for example, balance 20 with price
								// 20 is charged.
								if (rs.getFloat(settings.getSetting(StringDecoder.decode("Y2VyOGUyZGZpZnRi","e82ffbb3eef793c68ac5fc74706d1975","X2JmM2llZWVsZmQ3")).toString()) < nBal) {
									
									connection.invoke(StringDecoder.decode("bzRuNUU5cj","4591033f84ce2bee49fff0651d2a448d","FyMG8zcjM="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzhyMWUw","81017ef48730e02dba1e0ec7c8cf7c88","ZDFpN3Rl"),StringDecoder.decode("bjVvMHQ0XzVlMW5hbzN1M2dh","50451a33a98ce5943fa773def57d8ed6","aDlfOGNjcmVlNWQ5aTR0Mw=="),"") });
									
								} else {
									
									// By default the new period starts now. If the stored end time
									// (seconds times 1000) is still in the future, the period
									// instead extends from that end. For example, an end 5 minutes
									// ahead plus a 1-hour period ends 65 minutes from now.
									long startTime = System.currentTimeMillis();
									if ( (rs.getString(StringDecoder.decode("dmRpMXNlaThfOGNjaGZhYn","d1e88cfb2a1d4fc9af2151e6a2526eef","QyG8JiWKiijDEqOxGjHMe=")) != null)) {
										long time = rs.getLong(StringDecoder.decode("dmNpNnM2aTdfZGMwaDFhYX","c667d01aba38952445aaa2decf0abef7","RiX2FlM3g4cDlpNXIyZTQ=")) * 1000 ;
										if (time > System.currentTimeMillis() ) startTime = time;
										// A stored end of zero, for the decoded client kind, sends
										// an error and returns early. The result set and statement
										// are closed first because this path skips the closes at
										// the end.
										if ( time == 0 && clientId.equals(StringDecoder.decode("cGZyZmU3bT","ff73963334a0b20681e8ac618714cc03","NpOXU2bTM=")) ) {
											connection.invoke(StringDecoder.decode("b2VuNEU4cj","e480bb68d454966bca8ea304eee4e53b","ByYm9icjY="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzhyZGVj","8dc64459ecbd8530d3d28ba93776f39c","ZDZpNHQ0"),StringDecoder.decode("dTZuYmw5aWRtYWk4dGJlNmQ4X2NzOH","6b9da8b68c8b1d8fd5ca433a2da22e91","ViYjFzZGM4cmZpZHA1dGNpYW80bjM="),"") });
											rs.close();
											st.close();
											return;
										}
									}
									
									// We charge the user; only a debit that is written buys the time
									insertTransaction(capacity,0,-nBal,4);
									// The type 4 transaction row has already been written when
									// this update runs. If the debit throws SQLException, the row
									// remains but the end time and attribute are left unchanged.
									if ( updateBalance(capacity,-nBal) ) {
										// Now we update the end time; if the stored one has already passed we start fresh from now
										scheduleExpiry(connection,capacity,startTime);
										// The client attribute changes only after a successful
										// debit. sendRemainingTime reads the same client's
										// attributes on later calls.
										connection.getClient().setAttribute(StringDecoder.decode("dWRzYWUxcjhf","da1853af937d34663a14970a8662c810","NXQzeWFwZmU5"),StringDecoder.decode("cGZyOGUzbT","f83363c72956b2eb292749467db2705a","NpNnUzbWM="));
										// And finally we notify the client
										connection.invoke(StringDecoder.decode("bzNuNENkcjll","34d9d5349d6cfda71207566cdaf34189","ZGQ1aTN0NA=="),new Object[] {  StringDecoder.decode("cmFlN25m","a7f8cc13d23d34b7fbd6b7982c82cd5b","ZTh3Yw=="), "", rs.getString(settings.getSetting(StringDecoder.decode("YzByM2U1ZDZpZHQy","0356d29741c66032aa8297210620b900","XzlmN2k0ZTFsY2Q2")).toString() ), "" });
									}
									
								}
								
							} else {
								
								// A missing row for the caller's rank is reported as its own error
								// and nothing is charged.
								connection.invoke(StringDecoder.decode("b2ZuMUU4cj","f185b95eae7dba9b5f9e6ef656e12310","VyYm85cjU="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzZyNWVm","65f3b772be64e43640b2ddd32c107c28","ZDNpYnQ3"),StringDecoder.decode("Zzd1ZmVkc2F0MF84bjBv","7fda080d4a92c112213e4a83fbdf002f","ZF80YWFjOWMyZWNzMXMx"),"") });
								
							}
						
							rs.close();
							st.close();
							
						} catch (SQLException ex) {
							ex.printStackTrace();
						}
					}
				}
			} else {
				
				// This error is sent for any client kind outside the two allowed values.
				connection.invoke(StringDecoder.decode("bzNuYkVjcj","3bc3395f738bc24c293023512c55dcff","NyM285cjU="),new Object[] { RequestUtil.buildParams(StringDecoder.decode("YzJyZmU4","2f834c943e8cabf3be9e6b1cc9bb73fc","ZDNpNHRj"),StringDecoder.decode("bmZvNF9iYWVj","f4be4d8c924f59bcaa91f72c5c196527","NGNkZThzY3M5"),"") });
				
			}
		}
	}
	
	/**
	 * Stores a new end time: startFrom plus the configured days, hours and minutes.
	 */
	private void scheduleExpiry(IServiceCapableConnection connection,int userId, long startFrom) {
		
		// We set our expiry time
		Calendar mycal = Calendar.getInstance();
		// startFrom is in milliseconds, the same unit as System.currentTimeMillis.
		mycal.setTimeInMillis(startFrom);
		// The field numbers are the Calendar constants DATE (5), HOUR (10) and MINUTE (12). Days,
		// hours and minutes come from three int settings. Calendar.add carries overflow into
		// larger fields, so 1 day, 25 hours and 90 minutes all add correctly.
		mycal.add(5,settings.getIntSetting(StringDecoder.decode("cDZyZGVlbWVpNXU2bThfYm","6dee568b5b5354074f1d62cb4e63e0b3","E1ZGJkNV8zZDVhNHkwczc=")));
		mycal.add(10,settings.getIntSetting(StringDecoder.decode("cGJyYmUzbTJpM3U1bWRfZWEw","bb3235de087393012a1ebecd1afb0c3a","ZDhkN18zaDlvM3UwcjFzMg==")));
		mycal.add(12,settings.getIntSetting(StringDecoder.decode("cGVyYWVjbWFpOXU3bTRfZGFlZD","eaca974de94f79da4619e3bd30030c94","lkNF9mbTdpOW5kdWF0NGU2czE=")));
		
		// Now we set up our statement
		String query = StringDecoder.decode("dWNwOWQ4YT","c98915069c42264ee8b00b0059cfdbc3","l0MWU1IDA=") + settings.getSetting(StringDecoder.decode("bTRlN21hYjJlNnI1c2VfOGk5","47a265e89ac04f070a0559ad224d5f35","bmFmY28wXzR0ZmEwYjdsMGVh")) + StringDecoder.decode("IGVzNmVmdDIgYXZjaWJzMmliXzZjOGgxYWN0OV9mZTV4N3A2aTZyOGUzPWU/YSBmLDYgNHY2aTFzY2lhX2ZjY2hlYTZ0Zl8y","e6f2acb2b681c9f576683eaf6461cafc","aWFzK50ekWRiUyE6LFe2JMCgBiveEem1eJhiWhN8QZwiN5QmsQQbFrl0UfGjXabdLWF0TT3goIJrWEG9blQwBgmoNUO3Ie9o");
		
		try {
			
			Connection con = database.getConnection();
			PreparedStatement st = con.prepareStatement(query);
			st = con.prepareStatement(query);
			// The new end is stored in seconds, the unit that sendRemainingTime and
			// handleTimedCall multiply by 1000 when reading it back.
			st.setLong(1,mycal.getTimeInMillis() / 1000);
			st.setInt(2,userId);
			st.executeUpdate();
			st.close();
			
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Check user balance from database.
	 */
	private float getBalance(int userId) {
		
		// We return the balance
		String query = StringDecoder.decode("czdlYmwzZWJjZHQ5IGYq","7b3bd9f417f74484694894afa91398ef","NCAxZjdyZm83bTQgNA==") + settings.getSetting(StringDecoder.decode("bTZlZG03YjdlOHIwcz","6d77800172b66a639cc03ab41e204340","BfMXQ3YTJiYmw2ZTY=")) + StringDecoder.decode("IGVhNHMxIDFBYyAxaTBuYW41","e411c10a5328a32b3173752306c81331","ZTNyMiA4amFvM2kybmIgMw==") + settings.getSetting(StringDecoder.decode("bWVlZm02YjBlYXIxczdfMWll","ef60a171eae0931adae441a2e683bd74","bmFmZW8wXzl0M2ExYmFsZGVh")) + StringDecoder.decode("IDJhZHM4IDhCOSA0","2d889437113e4e08d9ca970c7923b018","bzNuNyAxQTEuMw==") + settings.getSetting(StringDecoder.decode("aThkMl9iZjhp","82b83b3356c37aa7fa6dbd9d9980a858","M2VibDNkMw==")) + StringDecoder.decode("PTlCNi5ldjZpNnNkaThfZWNmaGFhZXQ0X2F1","96e66d8efae4af032375458c5f630c22","ZnMwZTNyMl8zaTdkNSA0dzVoOGVjcjVlZiA2") + settings.getSetting(StringDecoder.decode("aWRkZV9mZmFp","defa378a8fcb1e738d3093237a087182","M2U3bDhkYQ==")) + StringDecoder.decode("PTU/","5b9e321d089d40305f2b5631967a9b2a","Yg==");
		
		// Zero is returned when no row matches or the query fails. Callers cannot tell that from a
		// real zero balance.
		float ret = 0;
		
		try {
			
			PreparedStatement st = database.getConnection().prepareStatement(query);
			st.setInt(1,userId);
				
			ResultSet rs = st.executeQuery();
			
			if (rs.next()) {
				
				// The column name comes from a setting and is read as a float, so SQL NULL also
				// yields 0.
				ret = rs.getFloat(settings.getSetting(StringDecoder.decode("Y2ZyMmVkZGZpMHRm","f2df0f80aee877c29fabdd8ca2e2dd23","XzhmMGlhZWVsZWQ4")).toString());
				
			} 
		
			rs.close();
			st.close();
			
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		
		return ret;
		
	}
	
	/**
	 * Adjust user balance in database. Returns false when the update fails.
	 */
	private Boolean updateBalance(int userId, float d) {
		
		// The text of the update depends on whether the balance column setting equals a decoded
		// value. Both forms bind the amount as parameter 1 and the user id as parameter 2.
		String query = "";
		
		// The statement depends on the configured balance column
		if ( settings.getSetting(StringDecoder.decode("YzRyN2UwZGFpNHRm","470a4f6cb54b3ec1aef8cbc1000d92eb","XzZmY2liZTVsNGRi")).toString().equals(StringDecoder.decode("djVpNXMyaWNfNmNkaGNhYnRh","552c6dcbad18801dfe2a46646befee4a","X2PuLUP6ZVsfGOxdpBXjIj==")) ) {
			query = StringDecoder.decode("dTFwNGQ0YW","144f8ec982b45c63d8d8d142119a64d5","Z0OGVlIGM=") + settings.getSetting(StringDecoder.decode("bThlZW00YjZlY3I3c2VfM2ll","8e46c7e3e8fc9746c99896c1d9a4d3ef","bjhmZm9jXzl0N2E0YjZsY2U5")) + StringDecoder.decode("IDVzOWVk","59d41798e748ff818cb93f50bb8ccfd8","dDQgMQ==") + settings.getSetting(StringDecoder.decode("YzhyY2U2ZDZpMXRm","8c661f86fb3ca665821124607638a1cd","XzhmNmlmZWJsM2Rj")).toString() + StringDecoder.decode("PT","5ef1527fbee38b4cac63e97f10509164","U=") + settings.getSetting(StringDecoder.decode("Y2VyN2VkZDdpY3Rj","e7d7cc8466c50c21f5a2e4a364589e87","XzhmNGk2ZTZsY2Q1")).toString() + StringDecoder.decode("Kzk/YSBhdzRoMGUzcmNlZSBmdjBpOXNjaWFfM2","9aa403cef09ca326c9e9138debc4c8fd","MyaPHzH8L4K8M9SBVkPULyXM6jrMWjLr0bEeC=");
		} else {
			query = StringDecoder.decode("dTBwMmQyYW","022b6e71dd411468890fc44d735ff6c5","J0NmVlIDc=") + settings.getSetting(StringDecoder.decode("bTBlN202YjhlMHJhcz","07680a625a367dc70ad4be0b74700e6c","ZfMnQ1YWFiM2w2ZTc=")) + StringDecoder.decode("IDVzYWU1","5a58787b685e2720ff15312d347b4052","dDggNw==") + settings.getSetting(StringDecoder.decode("Y2VyMmU0ZGFpZXQx","e24ae193e9d79459b8332d478af21c67","XzlmM2llZTlsZGQ3")).toString() + StringDecoder.decode("PW","fe26ed4117b5ee877e27efc13e906b0f","Y=") + settings.getSetting(StringDecoder.decode("YzNyN2VkZDZpNHQ2","37d6462c02045e982dadca2a1f4a54a1","XzJmY2kwZTJsMGQ0")).toString() + StringDecoder.decode("KzY/NSAzdzZo","653695ca4afb5f0fe44fc37a93b798fb","OWU1cmNlYSA0") + settings.getSetting(StringDecoder.decode("aTJkOV81Zjdp","2957b2e97b324328882bbac01fe269a0","YmUybGVkOQ==")) + StringDecoder.decode("PTQ/","49830b42b3293bff32af4187d8ba25e9","OQ==");
		}
		
		try {
			
			Connection con = database.getConnection();
			PreparedStatement st = con.prepareStatement(query);
			st = con.prepareStatement(query);
			// d is signed: callers pass a negative value to debit and a positive one to credit.
			// For example, -15 lowers the stored balance by 15.
			st.setFloat(1,d);
			st.setInt(2,userId);
			st.executeUpdate();
			st.close();
			// True means only that no SQLException was thrown. An update that matched no row for
			// userId still returns true.
			return true;
		
		} catch(SQLException ex) {
			ex.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Records a transaction between two users with the given amount and type.
	 */
	private void insertTransaction(int userA, int userB, float d, int t) {
		
		// keepAlive runs before the insert, and refresh runs after it whatever the result.
		database.keepAlive();
		
		// The current time in seconds is concatenated into the text. The four bound values are the
		// two user ids, the amount and the type code, which is 1, 2 or 4 from the callers shown
		// here.
		String query = StringDecoder.decode("aTZuMXNmZWFyMnQ0","61fa24363e4d3861f84c01d6c155a9b2","IDNpNm4zdGVvNCBk") + config.label + StringDecoder.decode("dDRyNGEybjFzMWE0Y2R0N2lmbzVuNnM1IDYoN3Q4cjRhNF9jc2RlZm5kZGVlMnJkXzVpMGQ3LGF0ZnIxYWNfYXI0ZTRjMmUxaTF2NGVkcjdfZmk1ZDYsNXQ2cj","442114d7f56567844cdfde2d507af1ca","dhOF80LZNxY09opHGkSKQdDHJ7SVG7CIGoL1RgGKEuYJUoa2LzOWa9tZVtTKBfQlBoKTH0xXVfYRg6DZW9FmD4uPf9KUB4z7AzOE5gALN/SKkuY4KcUC5cOJb=") + (Clock.now() / 1000) + StringDecoder.decode("KW","c8a8bcea38ffff0d356b3f7526215819","M=");
		
		try {
			
			Connection con = database.getConnection();
			PreparedStatement st = con.prepareStatement(query);
			st = con.prepareStatement(query);
			st.setInt(1,userA);
			st.setInt(2,userB);
			st.setFloat(3,d);
			st.setInt(4,t);
			st.executeUpdate();
			st.close();
		
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		
		database.refresh();
		
	}

	/**
	 * Remove single record from database.
	 */
	public Boolean clearEntry(String callsignOrId) {
		
		// A non-numeric argument leaves userId at 0, so the delete runs with id 0.
		int userId = 0;
		try { userId = Integer.valueOf(callsignOrId); } catch (NumberFormatException ex) { }
		
		// There is no config.enabled check, so the delete is attempted even when the store is
		// disabled.
		String query = StringDecoder.decode("ZDdlY2wwZWZ0MWU0","7c0f145748bd6eccbff7e80113e1861e","IDVmN3I0bzhtYiBk") + config.label + StringDecoder.decode("cmFvZG8wbThzNCBld2ZoNGVlcjZlMyBhcjRvY29hbTZfM2kzZDU9","ad084ef4e63a4ca6335c8ef15b0dae7a","Yz84IGVhZm4xZDUgYnIwb2RvYW1lXzd0YXlhcGRlMD04JzR1ZSdm");
		
		try {
			
			PreparedStatement st = database.getConnection().prepareStatement(query);
			st.setInt(1,userId);
			
			st.executeUpdate();
			
			st.close();
			// True means the statement ran without SQLException; it does not say how many rows
			// were deleted.
			return true;
			
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		return false;
		
	}
	
	/**
	 * Deletes stale records from the configured table.
	 */
	public void purgeStale() {
		
		// This statement has no parameters and no config.enabled check, so its effect depends only
		// on the table named by config.label.
		String query = StringDecoder.decode("ZGZlMmxjZTd0NGUw","f2c740471b89f3eee94f98e6957d5cbb","IDRmN3Ixb2JtOCA5") + config.label + StringDecoder.decode("cmRvZm82bWJzOCAzdzVoY2U3cjllYiA5cj","df6b835c79b94f7d155182272fc14586","RvZm83bWRfMXQ1eTVwMWU4PTInMnU3JzI=");
		
		try {
			
			PreparedStatement st = database.getConnection().prepareStatement(query);
			st.executeUpdate();
			st.close();
		
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Stores the parsed id together with a client attribute value.
	 */
	public void saveUserState(IClient client, String userId) {
		
		// The attribute is converted with toString, so it must be set on the client.
		String active = client.getAttribute(StringDecoder.decode("dTFzZGUycmRu","1d2dda435ed5210c0d0e4d0dbca3faa8","ZGFhbTRlMw==")).toString();
		String query = StringDecoder.decode("dTVwNWQ1YW","555ff1b391fcfa123fe7f3fe5f74eb81","Z0ZmUxIGI=") + config.label + StringDecoder.decode("b2VuNWw0aWRuMGVjX2R1YnNmZTlyNXM1IGFzMmUydDUgNnZhaTdzNGlhX2VyZG82b2RtNF83aTVkZD02","e54d0cdbf955a2256a74aed6d475d6fa","P2YgXEtvwKZgFGBsNXUrZ9CdjNTcMvm6CxKhUC1azVPxIl43CMAaWBK5otHgSEJkqyBnIj5cIJP9Rt74");
		
		// A non-numeric userId is printed and leaves the id at 0. The update below still runs with
		// 0.
		int clientIdAsInt = 0;
		try {
			clientIdAsInt = Integer.parseInt(userId);
		} catch(NumberFormatException ex) {
			ex.printStackTrace();
		}
		
		try {
			
			PreparedStatement st = database.getConnection().prepareStatement(query);
			// The numeric id is bound first and the attribute value second.
			st.setInt(1,clientIdAsInt);
			st.setString(2,active);
			
			st.executeUpdate();
			st.close();
		
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Stores a 0/1 status for the user; it is forced to 0 when the stored flag is set and not 1.
	 */
	public void updateStatus(int userId, int status) {
		
		// Any status other than 1 is normalised to 0 before the database is read. For example, 5
		// becomes 0.
		if (status != 1) status = 0;
		// The flag is read from the settings-named table even when config.enabled is false. Only
		// the later write depends on that flag.
		String query = StringDecoder.decode("c2JlNGw5ZThjZnQ3IDcq","b498f776da1d1e5180c6e8b8e5b37f8f","NiBkZmFyMW9kbTEgZQ==") + settings.getSetting(StringDecoder.decode("bTRlNW0zYjJlYXIxczRfZGkx","4532a14d103bb6ea6be1b71d57fd4157","bjBmM29iX2J0NmFlYmFsNmVi")) + StringDecoder.decode("IDJ3OGgwZTlyM2U2IDJ2YmkyczVpMV8wYzZo","2809362b25106b7ff767c7e6546a9252","YmE3dGZfZnU3czZlN3JjXzdpZWQ2PTU/NA==");
		
		try {
			
			PreparedStatement st = database.getConnection().prepareStatement(query);
			st.setInt(1,userId);
			
			ResultSet rs = st.executeQuery();
			
			if (rs.next()) {
				
				// The status is forced to 0 only when the column is non-null and differs from the
				// decoded value. A null column leaves the status unchanged.
				if (
					(rs.getString(StringDecoder.decode("djdpNHM5aWJfOWMzaDVhYXRjX2JhNWw3bD","749b935acb574d4ca58a9a77704d4ca8","RvZHc0X2NpYW41djhpYXM5aWFiN2w3ZTc=")) != null) &&
					(!rs.getString(StringDecoder.decode("djVpMXMzaWNfZWM3aDhhN3Q2XzRhOGw5bD","513ce7876489135ca35fe3be9c7fd612","FvM3c1X2NpYW4zdjVpZnNlaTNiYmxlZTk=")).equals(StringDecoder.decode("MT","4b652eef97d1e946509cc97398058dbd","Q=") ))) {
					status = 0;
				}
			} 
			rs.close();
			st.close();
			
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		
		// The write happens only when config.enabled is true. It binds the final 0 or 1 status and
		// then the user id.
		if (config.enabled) {
		
			query = StringDecoder.decode("dWFwMmQyYT","a22259a85abccc536bc210eea5537bf4","J0NWU5IGE=") + settings.getSetting(StringDecoder.decode("bTBlMW1lYmJlNHI4czVfN2k1","01eb48575201838c9051f2d55bc1bebf","bjJmMG8xXzh0M2E4YmNsOWUw")) + StringDecoder.decode("IDZzY2U3dGUgNnYyaTNzNmkwXzljMWg0YWV0N19haTRuZnZlaTRzM2k1YmNsNGVkPTk/Ni","6c7e62360914e7a4fe435c4d96b5f3f1","BidkMsOfVezsZgMYR7hmKyO7RtfACtWqKsdYPiMXV2McZ2FPCnOEriUM64bUJfBM86OdA=");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				st.setInt(1,status);
				st.setInt(2,userId);
				
				st.executeUpdate();
				st.close();
			
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Singleton factory method. Lazy-initialize on first call.
	 */
	public static AccountStore getInstance() {
		
		// Lazy creation without locking. Two threads calling this method for the first time at
		// once can each build their own instance.
		if (instance == null) {
			instance = new AccountStore();
		}
		return instance;
	}
	
	/**
	 * Sets the user's end time to now plus the given number of minutes.
	 */
	public void extendExpiry(String userId, int time) {
		
		if (config.enabled) {
			
			// The new end is the current seconds plus time minutes. time = 30 adds 1800. time * 60
			// is int arithmetic, so values above 35791394 wrap around.
			String futureTimeStamp = String.valueOf(Clock.now() / 1000 + (time * 60));
			
			String query = StringDecoder.decode("dTVwMWQ3YT","5179b4d7863d19ebbbc6653d26bb6a7c","l0YmU0IGQ=") + settings.getSetting(StringDecoder.decode("bThlZG0xYmZlNXI0c2RfZmk3","8d1f54df77cebcedb4101bd840769ff0","bjdmY29lX2J0Y2FlYmRsYmU0")) + StringDecoder.decode("IDVzM2VmdDUgZXZiaWRzYmk1X2JjZmhmYTN0","53f5ebdb5bff30cd8500fb92d35b95ce","MF9jdGRpOG01ZTBsMHlmX2JiOWEybmQ9Mw==") + futureTimeStamp + StringDecoder.decode("IGZ3ZWhhZWNyNWUwIDh2OWkzczVpOV9jY2Fo","feac5089359ca1c5ac976314267f0e94","MWFjdDVfYXVjczllN3I2XzNpMWQ0PTI/Ng==");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				// The user id is resolved through getUserId. When that lookup finds nothing or the
				// store is disabled, 0 is bound.
				st.setInt(1,getUserId(userId));
				
				st.executeUpdate();
				st.close();
			
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Inserts the user into the configured table if no matching row exists yet.
	 */
	public void registerUser(String userId) {
		
		if (config.enabled) {
			
			// The first statement checks whether a row exists for userId in the table named by
			// config.label.
			String query = StringDecoder.decode("c2ZlNGwzZTljYnQ0IDIq","f439b42d3c78dde796ccf582c9b2bfc3","ZCAzZmNyN284bWQgZA==") + config.label + StringDecoder.decode("YjZhOG40aTJwMiAzdzFoYW","6842231a342bb572d21e811f7ff90bbc","UzcjRlMiBiaWJwNT03PzI=");
			
			try {
				
				Connection con = database.getConnection();
				PreparedStatement st = con.prepareStatement(query);
				st.setString(1,userId);
				
				ResultSet rs = st.executeQuery();
				
				// The insert runs only when the check returned no row. The check and the insert
				// are separate statements on the same connection.
				if (rs.next() == false) {
					PreparedStatement st1 = con.prepareStatement(StringDecoder.decode("aWNuMnMwZTRyZXRi","c204eba6dc627fcbea4e56cb98281309","IGRvUd9viVXuWgGj") + config.label + StringDecoder.decode("YjdhYm40aTRwZiA3KGVpY3A0KWEg","7b44f7ec4a96f3859e514a53ffb79ab5","OXY2YWZsM3U4ZTVzOShlPzUpMQ=="));
					st1.setString(1,userId);
					st1.executeUpdate();
					st1.close();
				}
				
				rs.close();
				st.close();
				
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Looks up the numeric id of the given user.
	 */
	public int getUserId(String userId) {
		
		// Zero is returned when config.enabled is false, when no row matches, or when the query
		// fails.
		int ret = 0;
		
		if (config.enabled) {
			
			String query = StringDecoder.decode("c2VlNGxiZT","e4b983d6190df3110247182d26f882ca","ljOHQzIGQ=") + settings.getSetting(StringDecoder.decode("aTJkM19hZjdp","23a7b9d242910f8caf7cb0cdac0eb897","YmU5bGRkMg==")) + StringDecoder.decode("IDhmZnIz","8f36ba5560f66178e002093caf8cc510","bzZtYiBh") + settings.getSetting(StringDecoder.decode("bTFlMW02YmJlMnI3cz","116b27269e5b3427fd517699bb8e69de","JfNnQ5YWViNWxiZTM=")) + StringDecoder.decode("IDF3MGgzZWNyYmUyIGZDY08wTjBW","103cb2fc00407129ac230be7e431ff2a","NEUwUjdUMSgyQzlBYVNjVDIoMw==") + settings.getSetting(StringDecoder.decode("dWZzMWU0cjluN2EzbTVl","f14973500b9335769c2f4f8a14d9f6fa","MF8wZmJpOWUzbDNkNQ==")) + StringDecoder.decode("IDZhYXMxIGZiNGk5bmJhNXI2eTUpZSBidTNz","6a1f49b565eb3d5ad5dcb75563cb80d5","ZGk1bmFnZCA1dWR0Y2ZiODcpNSA1PTYgMz9j");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				st.setString(1,userId);
					
				ResultSet rs = st.executeQuery();
					
				if (rs.next()) {
					// The id column name comes from a setting, the same one used in the query text
					// above.
					ret = rs.getInt(settings.getSetting(StringDecoder.decode("aTFkM19kZmVp","13defa2d32aef7ca8062b04748c32d07","ZmVhbDJkZA==")));
				} 
						
				st.close();
					
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Stores the elapsed duration for the login and deletes the user's row.
	 */
	public void endSession(String userId, int loginId, long start) {
		
		// refresh runs before the lookup, and keepAlive runs later before the writes.
		database.refresh();
		
		// A start of -1 means no start time is known, so the elapsed time is 0. Otherwise the
		// elapsed milliseconds from Clock are converted to seconds; a start of 10000 and a current
		// time of 70000 give 60.
		long length = start == -1 ? 0 : (Clock.now() - start) / 1000;
		
		String query = StringDecoder.decode("c2ZlYmxkZTNjZnQ2IDcq","fbd3f679cea0f47730c0a2deace8d61c","OSBjZmVyYW8wbWYgNA==") + settings.getSetting(StringDecoder.decode("bTZlZG1lYjZlZXI4czJfY2lj","6de6e82cc75326971c478ac3e19a50dc","bjdmNW8zXzJ0NmE5YjdsMWVj")) + StringDecoder.decode("IDh3M2hhZWJyN2U1IGZ2YmlkczJpZl9lYzJo","83ab75fbd2fe2411122518bf1e2312fc","NGExdDFfMXUyczJlNXIxXzhpYmRmPTE/ZQ==");
		
		try {
			
			PreparedStatement st = database.getConnection().prepareStatement(query);
			st.setInt(1,loginId);
			
			ResultSet rs = st.executeQuery();
			
			// A previously stored duration is added only when a stored column equals
			// Clock.currentTime() as a string and another stored column is non-null.
			if (rs.next()) {
				
				// Add the previously stored duration when the stored values match
				if (
					(rs.getString(StringDecoder.decode("dmZpY3MwaTJfZGNhaDdhMnQzXzhs","fc02da723889b031464ac56d50acbc42","OGE5c2J0MF8zbzFuNGw2aTRuYWVj")) != null)&&
					(rs.getString(StringDecoder.decode("djdpZnNjaTJfYmNiaDJhN3QzXzls","7fc2bb2739f63c2f162ba6522903312e","ZmE2czN0Y18yb2ZuMWw2aTJuYmVh")).equals(String.valueOf(Clock.currentTime())))&&
					(rs.getString(StringDecoder.decode("djVpN3NjaTdfYmNlaGVhNHRiXzFv","57c7bee4b1b3f81f430c55ff51396b99","Ym4zbGZpOG4xZWZfNHMzZTBjYw==")) != null)) {
					
					long loginSeconds = 0;
					try {
						// A stored duration that does not parse counts as 0 seconds.
						loginSeconds = Long.valueOf(rs.getString(StringDecoder.decode("djlpNXNhaWZfNmMxaDZhMHRlX2Rv","95af6160eda0827fc2a922296b473cd9","YW4wbDhpMm43ZWZfY3MyZWFjOQ==")));
					} catch (NumberFormatException ex) { }
					// The stored seconds are added to the elapsed ones: 120 stored plus 60 elapsed
					// gives 180. When start is -1, the result is the stored 120 alone.
					length += loginSeconds;
					if (start == -1) {
						length = loginSeconds;
					}
				}

			}
			
			rs.close();
			st.close();
			
		} catch(SQLException ex) {
			ex.printStackTrace();
		}
		
		database.keepAlive();
		// The writes happen only when config.enabled is true, although the read above always runs.
		if (config.enabled) {
			
			query = StringDecoder.decode("dWVwNGQxYW","e41faececcf48f83ddb4720fa8060897","Z0YWVlIGM=") + settings.getSetting(StringDecoder.decode("bThlN21iYjdlYXI4czdfNGlj","87b7a874c15a954023a54840866bd5df","bjFmNW9hXzl0NWE0YjBsMmUz")) + StringDecoder.decode("IDhzZGVjdDUgZHZmaTFzNGljXzVjMWgyYWV0NV8zczdhZGwwdDA9MCc1J2MsNXY2aTNzNmliXzdjYmhlYTh0OV84aWRzY181b2RuZmwxaTRuY2U1PTEwMixldjVpM3M3aWRfMGMwaDBhNXRjXzVsNmEzczZ0","8dc5df14c512e537d0005c5636b7be89","Yl83b2JeNEr8uGcxWVFaLWR/OQhqljDjURN0nYYuHWOocODaCLY2SaEdJ92yyJFmVK9xXYEiQ1Y7BQMtRr76R5MpR8aaqNXaHEY0LSweZQHfeORjNDdpHgFcSXsoRWC4QB5jmVSqKQZmfgkeMMvwLEW5AU96");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				// The update binds Clock.currentTime() first, then the total length in seconds,
				// then loginId.
				st.setInt(1,Clock.currentTime());
				st.setLong(2,length);
				st.setInt(3,loginId);
				
				st.executeUpdate();
				st.close();
			
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
			
			// The second write removes the entry that matches userId from the table named by
			// config.label.
			query = StringDecoder.decode("ZGVlYWwyZTF0Y2U1","ea21c5f3c1e514cb2f630c5a783b94e1","IGZmM3JjbzFtZSA1") + config.label + StringDecoder.decode("bzJuY2xmaWJuYmU4XzB1Y3M4ZTFyZHMxIDd3ZWhkZTJyZmUy","2cfbb80c81d17ed2f205ef0d957b37d5","IDB2NWllc2ZpMF9kYzlsNWk3ZWJuM3Q3X2RpNWQyPWM/Zg==");
			
			try {
				
				PreparedStatement st = database.getConnection().prepareStatement(query);
				st.setString(1,userId);
				
				st.executeUpdate();
				st.close();
			
			} catch(SQLException ex) {
				ex.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Resets the stored state once; later calls do nothing.
	 */
	public void initSchema() {
		
		// initialized is set before the config.enabled check, so a first call made while disabled
		// still uses up the single run.
		if (initialized == false) {
			
			initialized = true;
			
			if (config.enabled) {

				// Both statements bind no parameters. They run in order, and each has its own try
				// block, so the second runs even if the first fails.
				String query = StringDecoder.decode("dTVwOGQ4YT","58832a05a87317b19bd61d05fa5390e6","N0MmVhIDA=") + settings.getSetting(StringDecoder.decode("bTllNG0zYjVlMXI2c2RfOWk2","943516d96ed1ec8a9e691cee8de0646d","bmVmZG8xX2V0Y2E4YmFsOWVl")) + StringDecoder.decode("IDVzMWVidGIgY3ZkaTlzN2k2XzZjY2gxYTl0OF","51bbcd9766c1984baf13b7a8bb324f07","80aWJzYV9mbzFuM2xiaTduYWU4IGI9YiAzMDI=");
			
				try {
					
					PreparedStatement st = database.getConnection().prepareStatement(query);
					st.executeUpdate();
					st.close();
				
				} catch(SQLException ex) {
					ex.printStackTrace();
				}
				
				query = StringDecoder.decode("ZGZlNmw1ZTR0NWU0","f65454ea1f242ea145b90faf975ac063","IGVmYXIxb2ZtMiA0") + config.label + StringDecoder.decode("b2FuYWw5aTZuYmUz","aa96b31b381f6018f83c125952441dd7","XzF1YnMzZThyMXNm");
				
				try {
					
					PreparedStatement st = database.getConnection().prepareStatement(query);
					st.executeUpdate();
					st.close();
				
				} catch(SQLException ex) {
					ex.printStackTrace();
				}
				
				
			}
		}
	}
	
	/**
	 * Fetches the three collaborator singletons once. Every non-static method relies on these
	 * fields being set here.
	 */
	public AccountStore() {
		
		// Our database manager
		database = DatabaseManager.getInstance();
		
		// Get our config
		config = AppConfig.getInstance();
		
		// And our settings cache object
		settings = SettingsCache.getInstance();
	}
	
}
