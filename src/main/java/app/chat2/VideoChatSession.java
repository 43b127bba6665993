/*
 * Admits one chat connection when the object is constructed: an empty password opens a stream
 * under a given or generated name, and any other password joins an existing stream after its
 * database record passes a series of checks. Both paths use singleton services that the
 * constructor fetches first, and on success they register the socket with VideoChatApp and set the
 * public accepted flag. The join path binds the name and stream id to a lookup query and compares
 * a hash with the password. It then applies checks taken from the record and from settings, each
 * of which can throw ChatException, derives a capabilities string, and loads id, name and tag
 * lists through three helper queries. SQL errors are printed and swallowed, which leaves accepted
 * false without throwing.
 */
package app.chat2;

import app.chat4.ChatException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import com.norvodex.videochat.StringDecoder;
import timeutil.Clock;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * A session object does all its work in its constructor; afterwards only the accepted field
 * carries its outcome.
 */
public class VideoChatSession {

	private DbConnector database;
	private ConfigReader sessionConfig;
	private SettingsCache services;
	/**
	 * Shared application object, used for online-name checks, the sessionToken counter, messaging
	 * other clients and registering this socket.
	 */
	private VideoChatApp streams;
	/**
	 * Set to false in the constructor and set to true only immediately after registerSocket
	 * succeeds. Registration happens only when sessionConfig.verbose is true, so a caller that
	 * reads false cannot tell a swallowed SQL error from a skipped registration.
	 */
	public Boolean accepted;

	/**
	 * Runs one parameterised query that binds the user name and collects a single column from
	 * every row into the returned Vector. On SQLException the trace is printed and the rows
	 * gathered so far are returned, so the Vector may be empty.
	 */
	private Vector loadNames(String name) {
		Vector names = new Vector();
		
		// sessionConfig.dbParam is joined into the SQL text itself; only the name goes through
		// placeholder 1.
		String query = StringDecoder.decode("czJlYmw5ZWNjMnQyIDcq", "2b9c227026bec8e4c070e1803fbdf065", "MCAyZjZyYm9lbWMgOA==") + sessionConfig.dbParam + StringDecoder.decode("YjhsY282YzlrNV80bDBpYXMwdGUgMHc0aGFl", "8c69540a0e04aa4b30776dfd95bff3ac", "YXI0ZWIgM3UwczdlN3I2bmRhZm1kZTk9NT9i");
		
		try {
			PreparedStatement statement = database.getConnection().prepareStatement(query);
			statement.setString(1, name);

			ResultSet resultSet = statement.executeQuery();

			while(resultSet.next()) {
				names.add(resultSet.getString(StringDecoder.decode("YmNsMW82Y2Vr", "c16e99dcc0c8be25b1e51aa8d3ea683d", "OW45YWRtY2Vj")));
			}
			
			resultSet.close();
			statement.close();
		} catch(SQLException sqlException) {
			sqlException.printStackTrace();
		}

		return names;
	}
	
	/**
	 * Handles a connection with no password. It generates a free name when none was given and, if
	 * the database is enabled, rejects a name that a lookup already finds before registering.
	 */
	private void openStream(IServiceCapableConnection connection, String name) throws ChatException {	
		// An empty name triggers name generation. A null name would throw NullPointerException at
		// length().
		if(name.length() == 0 || name.equals("")) {
			// generate a name that no online client uses yet
			name = StringDecoder.decode("RzZ1OGVi", "68b3f50821ab73b972f27f5ab77ccb0b", "czN0Zg==") + streams.sessionToken++;
			
			// The counter is bumped twice per retry, once on its own and once in the
			// concatenation, so candidate suffixes skip values. For example, with sessionToken 5
			// the first candidate uses 5 and the counter becomes 6; if that name is online the
			// counter goes to 7, the next candidate uses 7, and the counter ends at 8.
			while(streams.isClientOnline(name)) {
				streams.sessionToken++;
				
				name = StringDecoder.decode("R2N1ZmVh", "cfa26bc9d0c5dacaf43f316c4887b63a", "czJ0Ng==") + streams.sessionToken++;
			}
		}
		
		// The database is consulted only when enabled. Otherwise the else branch registers the
		// connection with no lookup at all.
		if(sessionConfig.enabled) {
			// Called before every lookup, here and at the start of joinStream.
			database.dropTables();
			
			// The default lookup is made of fixed text pieces joined with four table and column
			// names read from SettingsCache. The name is its only bound parameter.
			String query = StringDecoder.decode("czBlOWw4ZTNjOXQ0IDAq", "09839409b26a83cc32f16b54fd66c00f", "OSBiZjJyNm9hbTggMw==") + 
			services.getSetting(StringDecoder.decode("bWZlNW0zYjdlMnI0c2", "f53724d871db2d7afe1a06f328c56938", "RfOHQ3YTFiZGxiZTI=")) + 
			StringDecoder.decode("IDJhOXM3IDJBZCBiaTVuNW5l", "2972db55eaa9a2931497a6ccfaa34ff2", "ZWFyYSA5amFvMmk5bjMgMQ==") + 
			services.getSetting(StringDecoder.decode("bWVlNm1iYjhlMnIxc2FfZWlh", "e6b821aea4f96319a22579e565606807", "bjRmZm85XzZ0M2ExYjlsYWUy")) + 
			StringDecoder.decode("IGZhNXMyIDRCNSAz", "f52453047dcad1bec1c35440511ca448", "bzLsQCP0WRVjJj==") + 
			services.getSetting(StringDecoder.decode("aTdkOF8zZmFp", "783a5b9946d6c8ec990dfd395f8700c2", "NWVibDlkOQ==")) + 
			StringDecoder.decode("IGE9YiBlQjQuOHYyaThzNGkwXzljZGhlYWZ0YV9idThzOWUxcmRfZWk4ZDgg", "abe4828409defab891de886c81ef0af5", "NndjaDhlMXJlZWYgMCBhQ2ZPNU5hVmJFZVI0VDgoMkM4QTRTMFQ5KGRBZS5m") + 
			services.getSetting(StringDecoder.decode("dThzN2U1cjluOGFmbWRl", "87598fd70136bf20889d20190304797e", "N18wZjFpM2U2bGJkZg==")) + 
			StringDecoder.decode("IDBhN3M4IDdiNWk1bjZhOXIzeTUpMSAxdTlzOG", "07875569351198db6a1d8c401940bdbf", "lkbmJnNiBhdTF0ZGY4OGMpNCAwPTEgOT80IDA=");
			
			// For one particular dbType the query is replaced by a different text. It still takes
			// the name as parameter 1, so the binding below serves both forms.
			if(sessionConfig.dbType.equals(StringDecoder.decode("bWJzNHM3", "b47e49cbef75ea9d2128552919a0342c", "cWVsNA=="))) {
				query = StringDecoder.decode("c2ZlMmxiZTJjY3Q1IDMq", "f2b2c5321655376b4ef67330addae0c3", "MiAxZjZyNW81bTMgNw==") + services.getSetting(StringDecoder.decode("bWFlZG0yYmZlMXJlc2", "ad2f1ec8b9d50c2fc0c69f0c36ff39e5", "NfOHRiYTliZGw1ZTA=")) + 
				StringDecoder.decode("IDZhY3M2IDBBMCBkaTduY24z", "6c600d7c3e51ab077233378dadb630ff", "ZWVyNSAxamFvYmkwbjcgNw==") + services.getSetting(StringDecoder.decode("bThlMW03YjhlYnJlczRfZGlh", "8178be4da49d360bacec198fb260daf6", "bjRmOW9kXzN0NmEwYmJsYWVj")) + 
				StringDecoder.decode("IDlhNXNiIDZCZiBi", "95b6fbbd9ec0511bab03f0b556890533", "b2SgWVJ7VVMyRd==") + services.getSetting(StringDecoder.decode("aWFkMl9hZjNp", "a2a32bcbe0ff241f1cf6d1733d21ad23", "MmVibGNkYg==")) + 
				StringDecoder.decode("IGU9MCBmQjMuMnZmaWZzMWk4XzZjYWhiYWF0Ml8wdTRz", "e0f32ff186aba2043b09007533833b49", "M2VicjBfOWkwZDAgN3c1aDNlM3I4ZTMgMyBiQTQuOQ==") + services.getSetting(StringDecoder.decode("dTdzNGU4cjhuNmE3bWRl", "748867d23f6e88de65a2b154e1da99c9", "Ml8zZmZpNmVlbDhkOA==")) + 
				StringDecoder.decode("IGE9ZSBl", "aee77f9436ec8e182f6c79d9cb36eb81", "PzcgNw==");				
			}
			
			try {
				PreparedStatement statement = database.getConnection().prepareStatement(query);
				
				statement.setString(1, name);
				
				ResultSet resultSet = statement.executeQuery();
				
				// Any matching row means the name is already taken, so the connection is refused
				// before it is registered.
				if(resultSet.next()) {
					throw new ChatException(StringDecoder.decode("YTJsNHJiZTNhNmQ5eT", "24b36940d6f6f883cf8f23f8b095a9b1", "RfMHRkYTZrZmU2bmY="));
				}

				// Registers with empty id, name and tag lists and zero attention, rate and stream
				// id. Arguments go in the same positions as in joinStream's registerSocket call.
				if(sessionConfig.verbose) {
					Vector names = new Vector();
					Vector ids = new Vector();
					Vector tags = new Vector();
					
					streams.registerSocket(connection, StringDecoder.decode("MG", "a7b01d84dc3cf8e51d7a75c2b9358868", "E="), name, 
								StringDecoder.decode("Zzd1N2Uy", "7722afa0708ba5427bd7438cb32efb65", "czJ0YQ=="), "", StringDecoder.decode("Yz", "91610f71e84f8cd071dce08a1e8200ab", "k="), "", StringDecoder.decode("MD", "88b47bfeb30f45e2c8146ebf52273d73", "g="), StringDecoder.decode("MW", "d99e508f4c2a0aa1ebe70493c101be4c", "Q="), 
								StringDecoder.decode("bjdv", "7e77ac7b1c9a3d5ef461d41fbe1c8593", "ZQ=="), "", "", "", "", "", 0, 0.0F, 0, ids, names, tags);
					
					accepted = true;
				}
				
				resultSet.close();
				statement.close();
			} catch(SQLException sqlException) {
				sqlException.printStackTrace();
			}
		} else if(sessionConfig.verbose) {
            // With the database disabled, an anonymous stream is accepted with no uniqueness check
            // against stored records.
            Vector names = new Vector();
            Vector ids = new Vector();
            Vector tags = new Vector();
			
			streams.registerSocket(connection, StringDecoder.decode("MD", "9593bb359bc4c3aba4e05cfa5a59acac", "k="), name, 
						StringDecoder.decode("Zzl1N2U5", "979acb2ef00c9aaadbe8832b17e89c6a", "c2F0Yw=="), "", StringDecoder.decode("Y2", "cf17eaafce9d977acc4f723435438092", "M="), "", StringDecoder.decode("MD", "8a58b73fe0a8713579c115a9c4f3c687", "g="), StringDecoder.decode("MT", "85fa89ea9319230fda80b50835a48e5a", "g="), 
						StringDecoder.decode("bmZv", "f4fc09d6ee2842cb75c989a5f3887f70", "NA=="), "", "", "", "", "", 0, 0.0F, 0, ids, names, tags);
			
			accepted = true;
		}
	}
	
	/**
	 * Authenticates a join against one database row for the name and stream. It then filters on
	 * that row and on settings, derives a capabilities string, and registers the connection. Every
	 * rejection throws ChatException, but a wrong password simply returns with accepted still
	 * false.
	 */
	private void joinStream(IServiceCapableConnection connection, String name, String password, int streamId, String introduction, int attention, float rate) throws ChatException {
		// Joining requires the database. When it is disabled, the final else always throws.
		if(sessionConfig.enabled) {
			database.dropTables();
			
			// Lookup built from settings-provided table and column names. It binds the name as
			// parameter 1 and streamId as parameter 2.
			String query = StringDecoder.decode("czNlMmw3ZTdjMHQ1IGYq", "327705f045b2970afd11964c5a084891", "MCA0ZjVyYm8ybTkgNw==") + 
			services.getSetting(StringDecoder.decode("bTRlZW1hYjNlMnI4cz", "4ea32840d24fd307c1ef3cc9045d4ddb", "RfMHRkYTJiNGxmZWQ=")) + 
			StringDecoder.decode("IGRhYnNmIDdBNCBlaWVuMW4w", "dbf74ee108ff289dbeb40a428830bf5e", "ZThyZiBmajJvOGk5bmQgYg==") + 
			services.getSetting(StringDecoder.decode("bTVlYm04YjZlOXJjc2JfNGky", "5b869cb424f6adddf550f10fa13f5415", "bjRmZm82X2F0ZGFkYmRsZmU1")) + 
			StringDecoder.decode("IDBhMHMwIGFCZCA1", "000ad5e4f3f56021f2f8deb961b182a1", "b2VuNCBmQTMuZg==") + 
			services.getSetting(StringDecoder.decode("aWVkY182Zjdp", "ec6723e2dcd4952b6615531a44ede218", "MmUzbGVkMg==")) + 
			StringDecoder.decode("IGM9MyBhQjQuOHZiaTFzZmkwXzJjZmgzYTZ0ZF8xdWNzNmU3cjJfMmk0ZGQg", "c3a48b1f02f36d1c67224d2ceaa956ea", "MndjaGVlYXJhZTkgNUM2T2VOYVZjRTNSYVQ0KDhDYkExU2ZUMCgyQWYuMw==") + 
			services.getSetting(StringDecoder.decode("dWFzYmU2cmRuNGFhbWNl", "ab6d4ac3532d14c1fbb7b21689b0cc4c", "M181ZjNpMmVkbDFkNA==")) + 
			StringDecoder.decode("IDBhYXM2IDBiMGk4bjZhMnI5eTMpYiA5VTRTZElmTjFH", "0a60086293b94df12ee002a7fd7169a5", "MiBldWV0MGYwODIpYSA3PWYgZD83IDFhNm45ZGEgNQ==") + 
			services.getSetting(StringDecoder.decode("aTFkY18yZmZp", "1c2fa9d0d4d64676a1ded90e821fb0d0", "YWU5bGRkMA==")) + 
			StringDecoder.decode("IDA9ZCBl", "0dedbd585c58c31308340ca64b7508a4", "P2QgYg==");

			// A dbType-specific form of the lookup. It keeps the same two parameters in the same
			// order.
			if(sessionConfig.dbType.equals(StringDecoder.decode("bTVzMHM0", "504147f3f388e28b5d0e7e596e1856b6", "cTFsNA=="))) {
				query = StringDecoder.decode("c2NlOWwwZTJjOHRhIDcq", "c9028a758843475f16da824a7f9f84a0", "NSA4ZjhyNG8zbTQgNw==") + 
				services.getSetting(StringDecoder.decode("bTNlNG1lYjJlYnJjc2", "34e2bce85e55ed421e98018d92f17a58", "VfOHQ1YWViNWw1ZWU=")) + 
				StringDecoder.decode("IDVhZXM0IGNBMSAwaTJuNW4y", "5e4c10252ad32b91a620261804927714", "ZWFyZCAzajJvYmk5bjEgYQ==") + 
				services.getSetting(StringDecoder.decode("bTNlOG0xYjRlOHI4czBfOGk5", "381488089c3a4a04d3d8fdd0c0d18cc7", "bmNmM29hXzR0YWEwYjRsZGUz")) + 
				StringDecoder.decode("IDlhNnMxIDNCMyA0", "961334764f911a19a93d3697aa2f971f", "bzduNiA0QWYuOQ==") + 
				services.getSetting(StringDecoder.decode("aTlkMl9jZmJp", "92cbb5d4a2b63b3392728b26d70b25ef", "YmU1bGRkNA==")) + 
				StringDecoder.decode("IDg9YiAwQjYuZnZmaTFzMGk3XzljZmhlYTh0OF8zdT", "8b06ff1079fe8839cc533a875e2971a0", "lzY2VjcjVfM2kzZGEgOHc3aDVlZXIyZTkgN0ExLmE=") + 
				services.getSetting(StringDecoder.decode("dWVzOGVicjBuNWFkbWNl", "e8b05dc7e0d7af718ad59c9ac422046d", "N16jFbTjDKB2mUOeNo==")) + 
				StringDecoder.decode("IDI9NSA2Pzkg", "2569cde2ddfeb577bfd52ac848f78c2b", "Y2FkbmVkMiBk") + 
				services.getSetting(StringDecoder.decode("aTRkZF9jZmRp", "4dcd95fbfdc537cd40a0a51a5088d2cc", "OWU1bGZkYg==")) + 
				StringDecoder.decode("IDE9OSA5", "19918cb754abc4c12d487e5b7515a116", "PzEgOA==");	
			}
			
			try {
				PreparedStatement statement = database.getConnection().prepareStatement(query);
				
				statement.setString(1, name);
				statement.setInt(2, streamId);
				
				ResultSet resultSet = statement.executeQuery();
				
				// No row for this name and stream rejects the join.
				if(!resultSet.next()) {
					throw new ChatException(StringDecoder.decode("aWRuMXZiYTRsYmllZDBfZn", "d1b4be0f0a26615f5236e117312d011f", "Uwd8TyVoZ9aYGyCPE5m1R="));
				}
				
				// The password must equal HexCodec.hash of a stored column value with the stream
				// id appended as text. For a stored value "abc" and streamId 42, the hash input is
				// "abc42". On a mismatch every check below is skipped, and the method closes the
				// statement and returns without registering.
				if(password.equals(HexCodec.hash(resultSet.getString(services.getSetting(StringDecoder.decode("cGHmSIKaqeK3Z17wqmBx", "b06b66017d9f5178e32d6d90f7580a21", "OV7eQsVxUBT1wOSuYy=="))) + streamId))) {
					// A true value in this boolean column rejects the join, after the result set
					// and statement are closed.
					if(resultSet.getBoolean(StringDecoder.decode("djFpM3MzaTJfZWMzaDhhN3QwXzF1", "1332e3870114fa07188fa72849007870", "MXM0ZWZyYV8wYjdhMW44bjhlZmRh"))) {
						resultSet.close();
						statement.close();
						
						throw new ChatException(StringDecoder.decode("YjNhZW4y", "3e2ae0690693c355d267034d04bdea99", "bmFlZWQw"));
					}
					
					Date now = new Date();
					
					// The stored value is in epoch seconds and is compared with the current time
					// converted from milliseconds. A stored 1000 against a current 999.5 seconds
					// (999 after integer division) is larger, so the join is refused.
					if(resultSet.getLong(StringDecoder.decode("dmFpM3NiaTBfY2NiaGZhZXRjXzN0", "a3b0cbfec3cc7dc1d1b3f72045595cd4", "Y2ljbTdlZGxjeTFfZGIxYWJuMw==")) > now.getTime() / 1000) {
						throw new ChatException(StringDecoder.decode("YmRhZW4z", "de31f41ba8fb6f021a7123f395c39956", "bjFlZmQ0"));
					}
					
					// Starts as allowed; it can only become false inside the flag-gated block
					// below.
					Boolean nation = true;
					
					if(services.isFlagSet(StringDecoder.decode("dWVzM2U4cjhfOGE4YzRjNWVmc2", "e3888845fcfe991562c64e77f4de8127", "NzZl9lZTluOWExYjVsNmUyZGM="))) {
						if(!services.getSetting(StringDecoder.decode("dTNzYWUzcjZfOWFjYzljYWUy", "3a369c9a2ef62a78052ec5ce2c86d416", "c2BvEz30YyPgTNK0mYooBC==")).equals("")) 
						{
							// First rule: when this setting is non-empty, the record's column must
							// equal the configured value, or access is denied.
							if(!services.getSetting(StringDecoder.decode("dWRzMmU2cjNfZmFmYzVjM2Vhc2VzOF83", "d263ff53ae87a3f9f0c6974839ee773e", "YWFsM2xmbzl3Zl8wdmNhNmw5dTdlNA==")).equals("")) 
							{
								if(resultSet.getString(services.getSetting(StringDecoder.decode("dWVzZmUxcjJfM2E1Y2JjNmUw", "ef1235b606851d8e031a65f152da7aed", "czZzOF81ZjFpZGU4bGVkMA=="))).equals(services.getSetting(StringDecoder.decode("dWVzMmUwcjlfZmFiYzljNmVmczBzY18z", "e209fb96f0c37f28365e6e2df08d469f", "YTdsZmwybzh3M182djVhZWw2dWVlMg=="))))
									nation = true;
									else nation = false;
							}							
								
							// Second rule: a column equal to this configured value denies access.
							// It can turn an earlier true into false but never the reverse, so a
							// record that passes the first rule and matches here is still refused.
							if(!services.getSetting(StringDecoder.decode("dWJzOWVhcjNfOWE4YzVjOGUzczRzZl", "b9a3985834fc04d8d7b4b94299b96e9a", "9jZDBlNG5keThfZHY3YWJsNHViZTk=")).equals("")) {
								if(resultSet.getString(services.getSetting(StringDecoder.decode("dTJzNWVkcjFfOGEzY2JjZGVl", "25d183bdebe1ace20abe4d89d8bbe627", "c2JzZV8xZmFpY2VlbDJkMA==")))
										.equals(services.getSetting(StringDecoder.decode("dTdzMmU5cmJfNWE2YzljMGU1c2FzMl", "729b56905a230dfef9ebf479128c0119", "8zZDBlZG5meWVfZnY5YWVsYnVmZTQ="))))
									nation = false;
							}	
						}
					}			
					
					if(!nation) {
						resultSet.close();
						statement.close();
						
						throw new ChatException(StringDecoder.decode("dTlzZGU5cjFfOWFiYzJjMGU1", "9d919b20541142d0c3bb88bfd1d4c380", "czRzMV8xZDRlMm5kaTBlY2Qz"));
					}
					
					// When this flag is set, a non-null column value that differs from the fixed
					// value rejects the join. A null value passes.
					if(services.isFlagSet(StringDecoder.decode("ZWFtZmFlaTJsOV9kYWJjMX", "afe29db1bd2889055bd7cb969e0afb17", "RiaWR2MmE4dDhpOW8wbjU=")))
						if(resultSet.getString(StringDecoder.decode("djNpZHNkaWVfNmNhaDFhOXQyX2FlZW00", "3dde6a192ae448ad60bc7a149419241b", "YTRpOGxhX2R2NmUwcmJpY2Y3aWFlMWQ0")) != null && !resultSet.getString(StringDecoder.decode("dmNpMnNmaTJfOGMwaDFhZHQxXzdlNm0z", "c2f2801d17630f76cc512c871161548a", "YTBpZmw3XzZ2Y2VjcjVpMWYyaWNlOGQ3")).toString().equals(StringDecoder.decode("MT", "2bb613ade546bd3ccfc0fca9c04e792f", "I="))) {
							resultSet.close();
							statement.close();
							
							throw new ChatException(StringDecoder.decode("ZTBtYWEyaTZsY19jbjlvNnQ0", "0a26cc964863b37754ad1d1507795bd1", "Xzh2NmUzcmJpM2Y3aTdlNWQ0"));
						}
							
					// Owner value from a column whose name comes from settings. It is passed as
					// the second argument to registerSocket.
					String owner = resultSet.getString(services.getSetting(StringDecoder.decode("aTFkYV8wZmZp", "1a0fedac85c3aeeb7d01f87796809a47", "ZWVkbGFkYw==")));
					// Default capabilities. The three checks below run in order, so when several
					// columns match, the last match wins.
					String capabilities = StringDecoder.decode("dWRzMm", "d24d8275dab22347233218dc1491a351", "U0cmQ=");
					
					if(resultSet.getString(StringDecoder.decode("dmJpY3NlaWRfM2M2aDZhOH", "bced3668c81e2dfc63ec948c2fcecb06", "RjXzhpMXNlXzJtZG9mZGM=")).toString().equals(StringDecoder.decode("MT", "564122c4a1d138abfe32cd5564afe579", "U=")))
						capabilities = StringDecoder.decode("bTJv", "2592fa41a3567cc13d5b3a3ea363ece2", "NWQ5");
						
					if(resultSet.getString(StringDecoder.decode("dmRpYXMwaWRfZWNhaDlhZH", "da0dea9d2589c51f2c198825439f32f7", "QyMcTxFND6N2TwBW6lNWA=")).toString().equals(StringDecoder.decode("M2", "bcdb0753be7543230c0f98e4b6c7130d", "I=")))
						capabilities = StringDecoder.decode("YWNkZG0y", "cd28a0b85944796f970306322ff3a1e7", "aThuYQ==");
						
					if(resultSet.getString(StringDecoder.decode("djdpNnM3aWRfOWM4aDNhOH", "767d9838268db6b7e0ee5807bc5201a6", "QyXzZpOHNkX2JtNm9iZDc=")).toString().equals(StringDecoder.decode("Mm", "fc8b8c56001f417b4996a4789a65f8b1", "Y=")))
						capabilities = StringDecoder.decode("cGZyNWVmbW", "f5fe72e6870a77fd7779d842ee1347e0", "VpN3UybWU=");
					
					// For this capabilities value, a stored expiry in seconds is converted to
					// milliseconds. A positive value already in the past resets capabilities; for
					// example, a stored 5 becomes 5000 ms, which is earlier than now. Zero,
					// negative or null values leave capabilities unchanged.
					if(capabilities.equals(StringDecoder.decode("cGFyOGU5bT", "a892cab8828de53effd5a5610e757c14", "JpY3VhbWI="))) {
						if(resultSet.getString(StringDecoder.decode("dmZpNnM0aWFfOWM0aDFhMX", "f64a941136e1cdc6d6f749a8966f9e9e", "QzXzZlZXgxcGNpZHJjZTY=")) != null) {
							// stored in seconds, compared in milliseconds
							long time = resultSet.getLong(StringDecoder.decode("djFpY3NmaThfZmNjaGZhOX", "1cf8fcf94cc87840dade7004b28ddd33", "Q0X2NlY3g4cDdpOHI0ZTA=")) * 1000;
							
							if(time > 0 && time < System.currentTimeMillis()) {
								capabilities = StringDecoder.decode("dWJzY2", "bcce39770e58fc73a3f149f0c06d5a8b", "VjcmU=");
							}	
						}						
					}
					
					// For two capabilities values, a client attribute is set on the connection
					// when two record columns both equal fixed values.
					if(capabilities.equals(StringDecoder.decode("bTNv", "3ef7df2aa23251a192b5d9845b1f5fe9", "ZWRm")) || 
					capabilities.equals(StringDecoder.decode("YTRkNm1j", "46ca9b5fadc477eaa476d69bfe5e34e4", "aWFuOQ=="))) {
						if(resultSet.getString(StringDecoder.decode("dmRpMHNlaTRfNWMwaDFhOXRjXz", "d0e45019c190ff8ec5ced8bb947c99e3", "FpJF3bixJnOrV7bQCjA6a6ZPQ=")).equals(StringDecoder.decode("MT", "3d73e16994c8f18cbd627ca2650db19e", "M=")) &&
							resultSet.getString(StringDecoder.decode("dmNpNHMxaWZfM2NlaDlhYXRmX2ZhM2w3bD", "c41f3e9aff372e3f214be56054445c42", "JvZXczX2ZpMm4xdjRpYnNlaTViNmwwZTU=")).equals(StringDecoder.decode("MW", "a5ceb30347034151e22f33fb2877c21a", "E=")))
						{	
							connection.getClient().setAttribute(StringDecoder.decode("aTFuOHZiaTRz", "18b43de58244033e4ed26b0e767fe273", "M2lkYmVsNWU4"), StringDecoder.decode("eTJl", "2cfca17a700ede67682d5c46f9920259", "Y3Nm"));
						}				
					}		
					
					// For every other capabilities value a limit check applies. It needs both
					// columns non-null, a non-empty setting, another setting not equal to a fixed
					// value, and the record's column equal to Clock.currentTime() as text.
					if(!capabilities.equals(StringDecoder.decode("bTRv", "4ab167d378a8812f9ad37970e5a1d572", "YWRi")) && !capabilities.equals(StringDecoder.decode("YTRkOW0y", "492f9a4c07878f38788c992bebaee042", "aWZuOQ==")))
						if(resultSet.getString(StringDecoder.decode("dmFpMHM5aTFfOWM2aDZhMXRhXzFv", "a0919661a1da7cd00cc6acf89b452b6f", "ZG5hbDdpY25kZTBfMHNjZWNjNg==")) != null && resultSet.getString(StringDecoder.decode("djdpZHNmaWVfMGNiaDFhMHQzX2Js", "7dfe0b103bfa88ead4a376964bdf2ab6", "ZmFhczh0OF9lb2FuZGw0aWFuM2U3")) != null) {
							if(!services.getSetting(StringDecoder.decode("dTdzZGVicmNfNHQzaWFt", "7dbc43a687be4981a6ce5dfcdf2785d0", "NmC0HqylIbfdsICnDDC9")).equals("")) {
								if(!services.getSetting(StringDecoder.decode("dTVzYmU3cjlfMXRiaTdt", "5b791b77c7a31f4586d5723d7606d21e", "N2VjXzdsYWkzbTFpZnQ0")).equals(StringDecoder.decode("MD", "11ab41fb11182f334038a0c00809fcdc", "E=")) && resultSet.getString(StringDecoder.decode("djBpOHNhaTNfYWNjaDhhMnQ1Xzhs", "08a3ac8258b2f9bbbea4af20812fa098", "YmEyc2Z0OV9ib2JuYmxlaWFuNGVh")).equals(String.valueOf(Clock.currentTime()))) {
									int profile = 0;
									
									try {
										// A non-numeric or null column makes Integer.valueOf throw
										// NumberFormatException. That is caught, and profile stays
										// 0, which never exceeds the limit.
										profile = Integer.valueOf(resultSet.getString(StringDecoder.decode("dmNpNXMxaWFfMmM2aDRhOHQyX2Nv", "c51a26482c5a7501400cb9a3907435a1", "NW5hbDdpNW4wZTFfNHMwZTBjYw==")));
									} catch(java.lang.NumberFormatException e) {
										// not a number: keep 0
									}
									
									// The setting is multiplied by 60, so a setting of 30 gives
									// 1800. A non-numeric setting throws NumberFormatException,
									// which is not caught here.
									int factor = Integer.valueOf(services.getSetting(StringDecoder.decode("dWZzNmUwcjFfMnRkaTlt", "f6012d9e08844efaa0af37167c34ef6c", "ZWFnLuzoXEu7vBDzULRa"))) * 60;	
						
									// With a factor of 1800, a profile of 2000 is rejected and
									// 1800 passes. A factor of 0 disables the check.
									if(profile > factor && factor != 0) {
										resultSet.close();
										statement.close();
										
										throw new ChatException(StringDecoder.decode("dTBzOWU4ZGRfY200YTJ4OF9hdD", "098dc428a1934740b5d184fdc544319d", "FpOW0zZTRfN3Q0bzBkYmE1eWQ="));
									}									
								}
							}
						}

					// If a client is already online under this name, that existing client is sent
					// a named message before this connection registers.
					if(streams.isClientOnline(name))
						streams.sendNamedMessage(name, StringDecoder.decode("bDlvOGdjZ2NlM2RkXzBhY245bzd0", "98cc3d0c97e221444c1f0651dff5d448", "ZWgyZTJyMV80cDRsNGFjYzFlZg=="));
					
					// The three helper queries run on their own statements while this result set
					// is still open.
					Vector ids = loadIds(streamId);
					Vector names = loadNames(name);
					Vector tags = loadTags(name);

					// Even after every check passes, registration and acceptance happen only when
					// verbose is set.
					if(sessionConfig.verbose) {
						// Passes the owner, derived capabilities, loaded lists and the caller's
						// introduction, attention, rate and streamId into fixed argument
						// positions.
						streams.registerSocket(connection, owner, name, capabilities, "", StringDecoder.decode("Y2", "ada42d4008aa4c4652a99836163f6652", "E="), "", 
												StringDecoder.decode("MW", "f237150120a2c424eb4b38d1a48f7118", "Y="), StringDecoder.decode("MW", "c46a9f2b4f93724c5658fe6eb3493adc", "M="), 
												introduction, "", "", "", "", "", attention, rate, streamId, ids, names, tags);
						
						accepted = true;
					}				
				}
				
				// Reached on success and on a password mismatch. The rejection paths that throw
				// before this point close the result set themselves in most cases.
				resultSet.close();
				statement.close();
			} catch(SQLException sqlException) {
				sqlException.printStackTrace();
			}
		} else {
			throw new ChatException(StringDecoder.decode("aTRuNnZiYTdsYmlkZGFfZH", "46b7bdad07f5f14e946876268f96fa36", "UwuolaItD7pYUiRYJ3n4V="));
		}
	}

	/**
	 * Fetches the four singletons, then dispatches on the password. A ChatException from either
	 * path leaves the constructor, so no object is produced.
	 */
	public VideoChatSession(IServiceCapableConnection connection, String name, String password, int streamId, String introduction, int attention, float rate) throws ChatException {
		database = DbConnector.getInstance();
		sessionConfig = ConfigReader.getInstance();
		services = SettingsCache.getInstance();
		streams = VideoChatApp.getInstance();
		// Starts false so that any path that returns without registering reports a rejected
		// session.
		accepted = false;
		
		// An empty password selects the open-stream path and any other value selects join. A null
		// password throws NullPointerException here.
		if(password.length() == 0) {
			openStream(connection, name);
		} else joinStream(connection, name, password, streamId, introduction, attention, rate);
	}
	
	/**
	 * Collects one column from every row of a query that binds streamId as its integer parameter.
	 * On SQLException it returns whatever was collected, possibly an empty Vector.
	 */
	private Vector loadIds(int streamId) {
		Vector ids = new Vector();
				
		// As in loadNames, dbParam becomes part of the SQL text and only the stream id is bound.
		String query = StringDecoder.decode("czNlZWxmZTljNnRmIDUq", "3ef96f5f73746a145fceb015c389c452", "ZiR1EoHgM005sBNvGQ==") + sessionConfig.dbParam + StringDecoder.decode("cmNvYW83bWZfZnVhczhlN3JkczkgY3c2aDBlM3JlZTcgZXJhbzJvY21hXz", "ca7ffa87d9c603e7ea2ca31f4b6170d2", "NsMW9mYzRrYj02MTEgN2EwbmRkMiBjdWFzN2VmcmZpYWQ4IDc9ZCA5P2M=");

		try {
			PreparedStatement statement = database.getConnection().prepareStatement(query);
			statement.setInt(1, streamId);
			
			ResultSet resultSet = statement.executeQuery();

			while(resultSet.next()) {
				ids.add(resultSet.getString(StringDecoder.decode("cjFvYW9h", "1aae052af1a44f7ffd645df4d150c7f9", "bWVpMGQ1")));
			}
			
			resultSet.close();
			statement.close();
		} catch(SQLException sqlException) {
			sqlException.printStackTrace();
		}
		
		return ids;
	}
	
	/**
	 * Same pattern as loadNames, but it collects a different column. The name is bound as
	 * parameter 1, and an SQL failure yields the rows read so far.
	 */
	private Vector loadTags(String name) {
		Vector tags = new Vector();
		
		String query = StringDecoder.decode("czVlZmwyZTRjM3RlIDAq", "5f243e0bdbd2f6e09ac2dcde4f465208", "YiBkZmJyZG8ybWYgNg==") + sessionConfig.dbParam + StringDecoder.decode("ZjByMmliZTRuZWRjX2ZsM2k2czJ0NSBid2ZoOW", "02b4ecf3625bf9cd7ae7839c31d2d230", "VjcmRlNyBhdWVzN2U4cjNuOWFjbTNlMT1kPzI=");
		
		try {
			PreparedStatement statement = database.getConnection().prepareStatement(query);
			statement.setString(1, name);

			ResultSet resultSet = statement.executeQuery();

			while(resultSet.next()) {
				tags.add(resultSet.getString(StringDecoder.decode("ZjRyNmllZWNuMm", "46ec2da9612e08b415238c2cf1e07a1f", "RkbmFhOW02ZTE=")));
			}
			
			resultSet.close();
			statement.close();
		} catch(SQLException sqlException) {
			sqlException.printStackTrace();
		}

		return tags;
	}
}
