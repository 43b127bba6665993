/*
 * Handles the database side of a Red5 chat application through one shared instance that
 * getInstance creates on first use. It looks up, creates, updates and deletes user and session
 * rows, logs chat messages, moves balances between users and answers client requests by invoking
 * methods on the client connection. Each query is a JDBC PreparedStatement whose text is joined
 * from StringDecoder.decode results, config.dbParam and values read from SettingsCache. Most
 * caller values are bound as parameters, though a few numbers and the remote address are appended
 * straight into the text. Many methods return early when config.enabled is false. Each
 * SQLException is printed and not rethrown, so callers get defaults such as 0, null, false or an
 * empty Vector. Chat messages collect in the shared queue until flushQueue writes them out and
 * clears it. handleRequest and handleCharge validate the caller and the balance before calling
 * applyTransfer or updateBalance.
 */
package app.chat2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.service.IServiceCapableConnection;

import app.chat4.RequestUtil;
import timeutil.Clock;
import com.norvodex.videochat.StringDecoder;

/**
 * The constructor is public, but getInstance keeps one shared object that the static helpers and
 * the other callers use.
 */
public class ChatApplication extends ApplicationAdapter {
	
	/**
	 * Filled on the first call to getInstance and returned by every later call.
	 */
	private static ChatApplication instance = null;
	/**
	 * The three singletons are captured once in the constructor. database supplies the Connection
	 * and the createTables and dropTables calls, config supplies enabled and dbParam, and settings
	 * supplies values spliced into query text.
	 */
	private DbConnector database = null;
	private ConfigReader config = null;
	private SettingsCache settings = null;
	/**
	 * Set before any statement runs, so ensureInitialized does its work at most once per instance,
	 * even when both statements fail.
	 */
	private Boolean initialized = false;
	/**
	 * Holds HashMap entries built by queueMessage until flushQueue writes each one and empties the
	 * Vector.
	 */
	private Vector queue = new Vector();

	/**
	 * The singletons are fetched once here, so later changes to what those getInstance calls
	 * return are not seen by this object.
	 */
	public ChatApplication() {
		this.database = DbConnector.getInstance();
		this.config = ConfigReader.getInstance();
		this.settings = SettingsCache.getInstance();
	}
	
	/**
	 * Runs at most two parameterless update statements, and only on the first call while config is
	 * enabled. Later calls return at once.
	 */
	public void ensureInitialized() {
		// The flag is flipped before the enabled check, so a first call made while config is
		// disabled also stops any later call from running the statements.
		if (initialized) return;
		initialized = true;
		if (config.enabled) {
			// The first statement's text puts a settings value between two decoded fragments.
			String querystring = StringDecoder.decode("dTBwOGQ3YT",
					"087891b61d59d2fc45d6995f55d3d641",
					"h0OWUxIGI=");
			querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bWJlMG1mYjdlZnJmczhfM2li",
					"b0f7ff83bf830ad573dfa893541b3a26",
					"bmZmOG8zXzB0YWFkYjVsN2Uz"))).append(StringDecoder.decode("IDNzMmVmdGUgYXZiaTJzMWkzX2RjYWgwYTB0M1",
							"32feab213da003dbbcc8dee060120fab",
							"9kaWJzYl9jb2NuOGxkaWVuZWUwIDY9MCAxMDI=")).toString();
			// Each statement has its own try, so the second update still runs after the first one
			// throws.
			try {
				PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
				stmt.executeUpdate();
				stmt.close();
			} catch (SQLException err) {
				err.printStackTrace();
			}
			
			querystring = StringDecoder.decode("ZGNlYWxmZTJ0M2U5",
					"caf239952a734117168fa3fb4ac01217",
					"IDlmNXIyb2FtNyAz");
			// The second statement's text uses config.dbParam in place of a settings value.
			querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("b2NuOWxmaWNuY2Uz",
					"c9fcc3c38adb80c5b938d3b61f8464cb",
					"X2N1M3M4ZWFyZHNi")).toString();
			try {
				PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
				stmt.executeUpdate();
				stmt.close();
			} catch (SQLException err) {
				err.printStackTrace();
			}
		}
	}
	/**
	 * Maps a nick to a numeric id with one parameterised select whose table and column names come
	 * from settings. It returns 0 when config is disabled, when no row matches or when the query
	 * fails, so callers such as applyTransfer, scheduleDelay and handleRequest carry id 0 forward
	 * for unknown nicks.
	 */
	public int lookupId(String nick) {
		int id = 0;
		if (!config.enabled) return id;
		String querystring = StringDecoder.decode("c2NlNWwwZW",
				"c50b826be725b2e511018bae4762ff4f",
				"JjOHQyIDY=");
		querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("aTFkZl9mZjlp",
				"1ff920c078731da32b767843d7d54876",
				"MmUwbGNkMA=="))).append(StringDecoder.decode("IGNmMXI4",
						"c18934eb8a1059b2cd3186475a129926",
						"bzltMyA0")).append(settings.getSetting(StringDecoder.decode("bTllZW04YjhlMHI2cz",
								"9e8806502e3838964200b7bde328bb0d",
								"VfMHQyYWViM2w4ZTM="))).append(StringDecoder.decode("IDF3NWhlZTRyN2VhIDFDYk9hTjNW",
										"15e47a1ba3b891bc09581cf0b416a034",
										"YkU4UjlUMShiQ2NBMFM5VDUoOA==")).append(settings.getSetting(StringDecoder.decode("dTFzZGVmcmZuZWFlbTll",
												"1dffee90340e430c54d8ea161cf10e44",
												"MF2iAgDeDOKnxBRnVv=="))).append(StringDecoder.decode("IGRhZXMyIGJiZGlmbmNhY3IyeWQpYiAydWZz",
														"de2bdfcc2db2fb7d9bdcfc20c6b4fa7c",
														"Ymk3bmRnOSBidWR0Y2ZmOGMpMiAwPWMgNj9i")).toString(); 
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			// The nick is the only bound parameter, so its text never becomes part of the query
			// string.
			stmt.setString(1, nick);
			ResultSet rs = stmt.executeQuery();
			// Only the first row is read, so if several rows share the nick, the id of whichever
			// row the database returns first is used.
			if (rs.next()) {
				// The column is read by a name taken from settings, which must match a column in
				// the select or getInt throws and the catch leaves id at 0.
				id = rs.getInt(settings.getSetting(StringDecoder.decode("aTJkYV8yZjVp",
						"2a25fdf42b78556089f55fa9b9b947cc",
						"ZmVkbGZkNA==")));
			}
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Looks up the nick and, when no row comes back, inserts one through the same Connection with
	 * the nick bound. An existing row is left untouched.
	 */
	public void ensureExists(String nick) {
		if (!config.enabled) return;
		String querystring = StringDecoder.decode("czRlOGxmZTNjZnQwIDcq", 
				"48f3f0772013ab93addc6b9fb2eddecd",
				"NyHlYuMiAR2hzSQoBt=="); 
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("YmRhY243aTVwYiAyd2VoOG",
				"dc75b2e87b92bf86226aa7d567184317",
				"U3cmJlOSAyaWJwZj04PzY=")).toString();
		try {
			Connection conn = database.getConnection();
			// Both statements use one Connection object, so the insert runs on the same connection
			// as the check that preceded it.
			PreparedStatement stmt = conn.prepareStatement(querystring);
			stmt.setString(1, nick);
			ResultSet rs = stmt.executeQuery();
			// rs.next() is false for an empty result, and only that case reaches the insert. Any
			// row, whatever it holds, counts as present.
			if (!rs.next()) {
				PreparedStatement insertStmt = conn.prepareStatement(new StringBuilder(StringDecoder.decode("aWJuOXNhZTNyOHQ2",
						"b9a386beeb4662f8b0066407e09fcb2e",
						"IGJpZW5ldGJvNCA2")).append(config.dbParam).append(StringDecoder.decode("YjVhY25iaWZwMSA5KGNpNHA1KWMg",
								"5cbf19c45caca6db8dd63bd9eac4dc2e",
								"YXZjYWFsNnVkZWJzOChkP2QpNg==")).toString());
				insertStmt.setString(1, nick);
				insertStmt.executeUpdate();
				insertStmt.close();
			}
			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * Writes a status value taken from a client attribute for the numeric id in clientId. Unlike
	 * most lookups here it runs whether config.enabled is true or not.
	 */
	public void updateStatus(IClient currentClient, String clientId) {
		int mUsrId = 0;
		// toString is called on the attribute directly, so a null attribute throws
		// NullPointerException before any query is built.
		String mStatus = currentClient.getAttribute(StringDecoder.decode("dWVzMmU3cjdu",
				"e2776a0433ea1f77d61a14beeb66a7af",
				"NmFhbTBlNA==")).toString();
		String querystring = StringDecoder.decode("dTlwOWQ4YT",
				"9980a6aaf91e14bf59c42b6757a9e4c4",
				"B0YWU2IGE=");
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("b2VuOWw4aWVuYmU3X2J1MXM1ZWVyM3M5IGZzY2VjdGMgNXZlaTdzMWk0X2JyNm80bzVtMV9haTJkZj01",
				"e98eb7b15e39fccc5e714b6451a2f5f4",
				"P2YgMXhjhVhmNUDdNHTyZ8ChhGUgMMnhLwAeHL3syRYzG19nWRYyJQN1bbAyJYBzckBxHZ64ZQD5MO3k")).toString();
		// A non-numeric clientId is printed and leaves mUsrId at 0, and the update still runs with
		// id 0. For example, "abc" binds 0 while "42" binds 42.
		try {
			mUsrId = Integer.parseInt(clientId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			// The id is bound first and the status second, matching the order of the two
			// placeholders in the query text.
			stmt.setInt(1, mUsrId);
			stmt.setString(2, mStatus);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * Loads one record by numeric id and flattens it into a HashMap with fixed keys. The map mixes
	 * raw column strings, constants and values derived from flag columns. The result is null when
	 * config is disabled, when no row matches or when the query throws before a row is read.
	 */
	public HashMap findRecord(String nick) {
		HashMap hash = null;
		if (!config.enabled) return hash;
		int id = 0;
		try {
			// Integer.valueOf on a non-numeric nick throws, and the empty catch leaves id at 0, so
			// findRecord("bob") queries for id 0.
			id = Integer.valueOf(nick);
		} catch (NumberFormatException e) {
		}
		String querystring = StringDecoder.decode("czNlOGwzZTFjZHQ3IGUq",
				"3831d7e89e49ea7df88bf66ceeda1935",
				"OCA5ZmVyNG85bWUgYQ==");
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("cjVvNG9kbTdzOCA3d2NoY2Vkcjhl",
				"54d787ccd88c988840c5d9d12900b6f7",
				"OCBjcjlvOG84bThfNGkwZGM9NT9k")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setInt(1, id);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				// The map is created only once a row exists, so callers can treat null as not
				// found.
				hash = new HashMap();
				String md5 = "", amount = "";
				// isGb comes from one column but is forced to 0 whenever a second column, read as
				// a string, is NULL.
				int isGb = rs.getInt(StringDecoder.decode("cmFvM285bTFfYmM0YW",
						"a391b4d509a288fcc2622bf14794fc99",
						"RwNWEwYzlpYXQyeTg="));
				if (rs.getString(StringDecoder.decode("cmNvMW85bTBfM2M5YW",
						"c19039c306bc50a2b100e6ee3a480ce3",
						"NwM2EwYzZpYnRjeTU=")) == null) isGb = 0;
				// expiresIn starts from a decoded default and changes only if the later flag check
				// at the end of this block matches. expiresAt is always assigned by one of the
				// three branches below.
				String expiresIn = StringDecoder.decode("bjVv",
						"58b3c0d2112665b4e9ba4c776230d7c5",
						"OA=="); String expiresAt;
				// Each of the next four derived values uses the same three-way rule. A NULL column
				// picks one decoded value, a column equal to a decoded marker picks a second, and
				// any other text picks a third.
				if (rs.getString(StringDecoder.decode("cmFvYm9jbWNf",
						"abcc19c5ac7e72af63f444c54af73910",
						"MWM5YWNtNQ==")) != null) {
					// The column is read a second time with getString, so the null check above is
					// what keeps equals from being called on null.
					if (rs.getString(StringDecoder.decode("cjhvNW9hbWFf",
							"85aa4da9f5035b5273ee5c067b4629cd",
							"NGNkYWFtOQ==")).equals(StringDecoder.decode("MW",
									"d2948f5757aa9c00b65e6361c6410d4e",
									"Q="))) {
						expiresAt = StringDecoder.decode("eThl",
								"86e54ac0942a6ed3cd3e5fcf2d324c37",
								"NnNl");
					} else {
						expiresAt = StringDecoder.decode("bmFv",
								"a623dd2c6e8377114a5293a3b2f140c2",
								"Ng==");
					}
				} else {
					expiresAt = StringDecoder.decode("bmRv",
							"d125a9938b1786e3f1ebe5e2f4f196bd",
							"MQ==");
				}
				// expiresByCredit follows the same NULL, marker or other rule with its own columns
				// and results.
				String expiresByCredit; 
				if (rs.getString(StringDecoder.decode("cjNvNG8xbTFfM3",
						"34113156b930169f677a86a42bf2f7e3",
						"YxbzVpNmNiZTk=")) != null) {
					if (rs.getString(StringDecoder.decode("cmVvYW9jbTRfMX",
							"eac414eeaa2ba847f55feb10254bf990",
							"Y0b2VpZWNhZWE=")).equals(StringDecoder.decode("MT",
									"9df46cd62b977dc49ca728bb4e400874",
									"k="))) {
						expiresByCredit = StringDecoder.decode("eTdl",
								"7912eb3a8502ad1d3a10c1bd8cfa14d6",
								"OXMx");
					} else {
						expiresByCredit = StringDecoder.decode("bjVv",
								"5253e579156350497d43d5705500cd8e",
								"Mg==");
					}
				} else {
					expiresByCredit = StringDecoder.decode("bjZv",
							"6ca913495067eb4ba73e233245e46bd6",
							"Yw==");
				}
				// expiresByBarter again applies the NULL, marker or other rule, to a different
				// pair of columns.
				String expiresByBarter;
				if (rs.getString(StringDecoder.decode("cjBvYW83bTVf",
						"0a7580b08c6532ae252290ab60496870",
						"OGQwcmJhMHc4")) != null) {
					if (rs.getString(StringDecoder.decode("cmVvMm82bTBf",
							"e260e0aed9149703a838ec2f2997c8ec",
							"ZWQwcmFhZXdk")).equals(StringDecoder.decode("MT",
									"875b3adf3b22b2973818731b2edbc5f6",
									"g="))) {
						expiresByBarter = StringDecoder.decode("eWZl",
								"f8a0d62e75e49da953bb0092a1e75f36",
								"OHNh");
					} else {
						expiresByBarter = StringDecoder.decode("bmFv",
								"a110b8d9407d46f50b6bf5ea6df8fba4",
								"MQ==");
					}
				} else {
					expiresByBarter = StringDecoder.decode("bjBv",
							"094c5d622a22ce0301319c405c0b4880",
							"OQ==");
				}
				// contractEndsAt is the last value chosen by the three-way rule before the amount
				// handling.
				String contractEndsAt;
				if (rs.getString(StringDecoder.decode("cmZvNG9hbTRfYXBk",
						"f4a4ad7b38468353039bf0535dd2b709",
						"cjdlYm0zaTh1NG02")) != null) {
					if (rs.getString(StringDecoder.decode("cjBvZG84bWVfMHAw",
							"0d8e00214c969f3b5c6c03b0af561f60",
							"cjJlMW00aWN1OW02")).equals(StringDecoder.decode("MW",
									"f0afc7527f55e026ee8df5c994ca78f6",
									"Y="))) {
						contractEndsAt = StringDecoder.decode("eTdl",
								"7d65a7173a1ec81d337b6dd4bc178955",
								"ZHM2");
					} else {
						contractEndsAt = StringDecoder.decode("bjFv",
								"15d839c9c1e307a481176de0ec85bd69",
								"NQ==");
					}
				} else {
					contractEndsAt = StringDecoder.decode("bmVv",
							"e6282fe69f2184ffb1cc0dd7f08f4426",
							"Ng==");
				}
				// amount and md5 stay "" unless this column is non-NULL. md5 is filled only when
				// the value is also non-empty, so a column holding "" gives an amount of "" and an
				// empty md5.
				if (rs.getString(StringDecoder.decode("cmRvNW85bWZf",
						"d59f46b2780945fbd8c1303de8e577df",
						"NGs2ZWJ5Mg==")) != null) {
					amount = rs.getString(StringDecoder.decode("cjNvMG9mbWJf",
							"30fba9a0425e1537b916893f12551b26",
							"YWs5ZWF5MA=="));
					if (!rs.getString(StringDecoder.decode("cjVvMW9kbTVf",
							"51d552b3ffae6e26e763eebfc53feddb",
							"NWsyZWJ5Mw==")).equals("")) {
						// HexCodec.hash receives the same column's string, so md5 is derived from
						// the stored value and not from amount after it was assigned.
						md5 = HexCodec.hash(rs.getString(StringDecoder.decode("cjZvYW9hbTJf",
								"6aa2341524fb2e5c99ee5e0d44ed7dca",
								"M2s0ZTF5NQ==")));
					}
				}
				// Only this check can replace the default expiresIn. A NULL column or any
				// non-matching value keeps the decoded default set earlier.
				if (rs.getString(StringDecoder.decode("cmRvYW9ibTBfZG",
						"dab0d331a09a9183fce5f4967d1af35f",
						"EzZDN1MWxhdDA=")) != null) {
					if (rs.getString(StringDecoder.decode("cmRvY29mbWFfYm",
							"dcfab1399e9cf429e89a7deac9e25c42",
							"ExZDN1OWw5dGU=")).equals(StringDecoder.decode("MT",
									"1348802711d3eb4c2b9f8a2c90d07ecf",
									"E="))) {
						expiresIn = StringDecoder.decode("eTJl",
								"27f1c898ebeb4f8ca70148f8cc9735aa",
								"N3Nm");
					}
				}
				// The first three entries are constants (0, an empty string and a new empty
				// Vector), so every returned map carries them whatever the row holds.
				hash.put(StringDecoder.decode("dTNzZWVl",
						"3eecebccf55a3bfb5e6574c0e69c5295",
						"cmNzZQ=="), 0);
				hash.put(StringDecoder.decode("dDlhY2xm",
						"9cf26871ecf6fc737804221375652a38",
						"azJlNnI4"), "");
				hash.put(StringDecoder.decode("aDBhMm44",
						"0284f2bcb5504af6adea1fc67dea0fe2",
						"ZDRzZg=="), new Vector());
				// The raw column strings are put as-is, so a NULL column becomes a null value in
				// the map, which HashMap accepts.
				hash.put(StringDecoder.decode("aTdk",
						"7d712561b91b4df0dfa775ab97cbcd15",
						"ZA=="), rs.getString(StringDecoder.decode("cmRvOG9jbW",
								"d8ca19a8908d0c76e9378b1cb58a6ded",
								"FfMWk5ZGE=")));
				hash.put(StringDecoder.decode("bjJhMW",
						"2115e5967c0af41039067bb3cb8b6f94",
						"0xZTU="), rs.getString(StringDecoder.decode("cmZvOW84bTFf",
								"f9811a77327776b75fa3250b66abd8a7",
								"MW5hYTdtN2Uz")));
				hash.put(StringDecoder.decode("cDJyN2U3bT",
						"2772b76e640f22e30f9c0b446ccf5215",
						"JpYnU3bTY="), contractEndsAt);
				// This entry is a decoded constant and does not depend on the row.
				hash.put(StringDecoder.decode("dDJlNHg1dGVCZWxk",
						"245eedd8c24eee934089dad5659ab937",
						"b2RjOGtjZTJkNA=="), StringDecoder.decode("bjFv",
								"1791f54e6449468482201e6a23011d52",
								"Nw=="));
				hash.put(StringDecoder.decode("bmZhZm",
						"ff5c17b6e71c818c2686de5311a2b0d9",
						"01ZWM="),rs.getString(StringDecoder.decode("cmNvMW8xbWVf",
								"c11efdcae098c6444939c4506d172d59",
								"Zm5kYWNtYWVl")));
				// isGb, md5 and amount are the values computed above, not the raw columns.
				hash.put(StringDecoder.decode("YzNh",
						"31e63cf9e1ad2842f167bf8d29c74002",
						"MXBl"), isGb);
				hash.put(StringDecoder.decode("azRl",
						"4f7efcfb1bc0e07992042a08258a3929",
						"Znk3"), md5);
				hash.put(StringDecoder.decode("cDJhOX",
						"2958ee372cdf4b10e2f5dffeedeb9515",
						"M1czg="), amount);
				hash.put(StringDecoder.decode("YzhyNmUzYT",
						"8639634ab2b449c9b948e321c703cacb",
						"l0Nm8zcjQ="), rs.getString(StringDecoder.decode("cmRvZW8zbWJfYWM1",
								"de3ba5480fdfbfa347e7b427f73fb335",
								"cjRlOGEwdGZvZHJm")));
				hash.put(StringDecoder.decode("dDZ5Yn",
						"6be8a9cdae747a1d20739b9753c0b2bf",
						"BlZTg="), rs.getString(StringDecoder.decode("cjRvNG8xbTlf",
								"441921c0cb76f4c6eb0383e9aa0bd49d",
								"MnQxeWNwMGVj")));
				// This entry is read with getInt, so it holds an Integer and not a String, and a
				// NULL column yields 0 per JDBC.
				hash.put(StringDecoder.decode("cDZ1YWI3",
						"6a7f38bc74fb6db8c857244effafdad9",
						"bGZpM2M4"), rs.getInt(StringDecoder.decode("cjZvNm9ibTlfYnA0",
								"66b9b4b37e847ec8280f0a0687d965b0",
								"dWJiM2w3aWVjOA==")));
				// The last four entries hold the values chosen by the three-way checks and the
				// optional override of expiresIn.
				hash.put(StringDecoder.decode("Y2Rh",
						"d76632efb471ebd549ac66212149b39f",
						"N202"), expiresAt);
				hash.put(StringDecoder.decode("dmFvMGky",
						"a02ffbe40847bc725b02cfb62d9fabea",
						"Y2ZlZg=="), expiresByCredit);
				hash.put(StringDecoder.decode("ZDlyNW",
						"951b03e62f7c5fb73147c30893648440",
						"Exd2I="), expiresByBarter);
				hash.put(StringDecoder.decode("YWVkN3Uy",
						"e722542056c2a727cecaf654130b70a1",
						"bDJ0NQ=="), expiresIn);
			}
			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		return hash;
	}
	
	/**
	 * Reads one balance-like column for an id through a query whose table and column names all
	 * come from settings. It returns 0 when no row matches or the query fails, so handleRequest,
	 * comparing this value with the requested amount, rejects any positive amount for an unknown
	 * id.
	 */
	private float getBalance(int id) {
		String querystring = StringDecoder.decode("czllNGwyZTBjMHQ4IDgq",
				"94200882d0c92a7d69a4d6cdfd5ca025",
				"MiBkZjByY285bTIgYQ==");
		querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bTJlYW0wYmFlMnIxc2",
				"2a0a21f1218e8d4c9bd1d730eacad06d",
				"ZfMXQyYTFiOGxlZTg="))).append(StringDecoder.decode("IDhhMnMwIDVBYyBhaTNuZm4y",
						"8205ca3f238953e6366489ca84355912",
						"ZTNyOCA5ajVvM2llbjYgMw==")).append(settings.getSetting(StringDecoder.decode("bTdlN21hYjZlN3Izc2JfY2k1",
								"77a673bc51012163f1368bb3805836d2",
								"bjFmMG8xXzJ0MWE2YjNsZmUx"))).append(StringDecoder.decode("IDJhMXM3IGJCMiBm",
										"217b2f64f5c54dd0d2e216143900615b",
										"bzZuNCBmQTUuYw==")).append(settings.getSetting(StringDecoder.decode("aWFkZV85ZmNp",
												"ae9c73a0546153f1d3f11e836465f325",
												"N2UzbGFkMA=="))).append(StringDecoder.decode("PTdCYS4wdmVpNnMxaTFfOWNjaGZhMnQ1Xzl1",
														"7a0e6119cf2596ef8418a74d5a535462",
														"NnNlZWZyOF80aTFkOCBhdzdoNGVkcjVlYSA1")).append(settings.getSetting(StringDecoder.decode("aWNkZF9iZjFp",
																"cdb13044bb74d8fe99c9df7bcab92c57",
																"M2UwbDRkNA=="))).append(StringDecoder.decode("PTM/",
																		"337085a0e7eaa168b343c78b686faa53",
																		"Mw==")).toString();
		// Starts at 0 so the no-row and failure cases share one result.
		float available = 0;
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setInt(1, id);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				// getFloat on a NULL column also yields 0 per JDBC, which matches the no-row
				// result.
				available = rs.getFloat(settings.getSetting(StringDecoder.decode("Y2VyYmUyZDhpN3Qw",
						"eb2870fc2905cc10b42f10cd67d76fbd",
						"X2ZmY2kyZTlsMGQ1")).toString());
			}

			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		return available;
	}
	
	// returns false when the update fails
	private Boolean updateBalance(int id, float balance) {
		// One of two query texts is chosen by comparing a setting with a decoded value. Both bind
		// the amount as parameter 1 and the id as parameter 2, so callers need not know which form
		// is used.
		String querystring = "";
		// toString is applied to getSetting's result, so a missing setting here throws
		// NullPointerException instead of falling to the else branch.
		if (settings.getSetting(StringDecoder.decode("Y2FyM2VlZGVpZHQ2",
				"a3eed6c6dce566f43068eae1f4d29387",
				"X2NmNmlkZWNsZWQ1")).toString()
				.equals(StringDecoder.decode("djRpYXMzaTNfNGNiaGFhZHQ0",
						"4a334bad444e78b235ed9a6ca01d032d",
						"XzRjNHJlZTdkOGlidDJzMw=="))) {
			querystring = new StringBuilder(StringDecoder.decode("dTRwNWQ4YW",
					"458f46c2cf5d122bd5c5562e88d27337",
					"Z0NGU2IGM=")).append(settings.getSetting(StringDecoder.decode("bTdlN21jYjNlZnI4czZfZWli",
					"77c3f86ebd825a5d57d952ed1f87d5d5",
					"bmRmOG8yXzV0YWE1YmRsNWU3"))).append(StringDecoder.decode("IDhzMGVk",
							"80db7257b23320d603944282c6b4a04e",
							"dGIgNw==")).append(settings.getSetting(StringDecoder.decode("YzhyZWUwZDBpNXQx",
									"8e00513c545c994555b88040f4c3cc68",
									"XzFqQ4f0BVOhIVHv")).toString()).append(StringDecoder.decode("PT",
											"251d1c8942d2b55666185f108765260f",
											"I=")).append(settings.getSetting(StringDecoder.decode("YzByOGUxZGNpMHRh",
													"081c0a4812e1cf0751cbec3b4b556152",
													"XzRmOGkxZTJsZWQx")).toString()).append(StringDecoder.decode("K2Q/MSA4dzBoMmUycjFlOCBldmRpNXM5aWVfYm",
															"d1802218ed59ebd6c309db877bc207c3",
															"NklXDuU6WzIbR0ANYcCAXqDJ20aUajCq5hDqM=")).toString();
		} else {
			querystring = new StringBuilder(StringDecoder.decode("dTVwMWQ2YT",
					"5166937d45979001318feff1cb5d2fe7",
					"Z0OWUzIDc=")).append(settings.getSetting(StringDecoder.decode("bTZlMG02YmNlY3I2cz",
					"606cc66931a95746dd32e1e0b944962f",
					"ZfOXQzYTFiYWw5ZTU="))).append(StringDecoder.decode("IDVzNGVh",
							"54a9af8726a392d0051c4eb83fef2616",
							"dDkgYQ==")).append(settings.getSetting(StringDecoder.decode("YzFyMWUzZDBpNnRj",
									"11306c1e67947f0cff9fa8ec9a28db0d",
									"XzZcWZi9TLjnSSI8")).toString()).append(StringDecoder.decode("PT",
											"407abeecb2d1c561afe26376999d5639",
											"Q=")).append(settings.getSetting(StringDecoder.decode("Y2ZyN2UyZDJpMHRi",
													"f7220b00c642c7a00aba9816dfe2636b",
													"XzBmMGljZTZsNGQy")).toString()).append(StringDecoder.decode("K2Q/MCA1dzho",
															"d058609ce36ec3c333efc0c40b87676a",
															"NmUwcjllYyBl")).append(settings.getSetting(StringDecoder.decode("aTlkNl9mZjRp",
																	"96f46a33c7b84ea8d98ed35c7157e252",
																	"NmVhbDNkMw=="))).append(StringDecoder.decode("PTE/",
																			"16c4ddeff9720a516ea0837b0ef2da18",
																			"Ng==")).toString();
		}
		// Callers pass signed amounts: applyTransfer debits with -tcf and credits or refunds with
		// tcf, and handleCharge debits with -tcf.
		try {
			Connection conn = database.getConnection();
			PreparedStatement stmt = conn.prepareStatement(querystring);
			stmt = conn.prepareStatement(querystring);
			stmt.setFloat(1, balance);
			stmt.setInt(2, id);
			// The update count is not checked, so true is returned even when no row matched the
			// id.
			stmt.executeUpdate();
			stmt.close();
			return true;
		} catch (SQLException err) {
			err.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Writes one transaction row with from, to, amount and type bound in that order, between calls
	 * to database.createTables and database.dropTables. The callers shown use type 1 and 2 for the
	 * two sides of a transfer and type 4 with to = 0 for a charge.
	 */
	private void insertTransaction(int from, int to, float amount, int type) {
		database.createTables();
		String querystring = StringDecoder.decode("aWNuNXNjZTNyMnRk",
				"c5c32de0c547cf7d564d0a40cb62cee4",
				"IGSdVG3cgHRyRYF5");
		// The timestamp is appended as whole seconds by integer division, e.g. Clock.now() of 7500
		// gives 7.
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("dDFyOWFkbjBzMmEyYzd0Zmk0b2NuYXM4IGYoMnQzcmVhNF82czdlYm5jZDFlNXI1XzRpM2QxLDF0ZHI0YTJfY3IxZTljZGUwaTJ2MmU3cmZfNGljZGEsOHRmcj",
				"19d0227f4ca8f23e467bc1554311d42c",
				"JhM19lPFLvFj80zVPtJ0ZzNDA1EYZ3FOEtWUTvFIAgOFObh1ZvVCw4iDJiVPTuSrIwE1XlaLSyMyuvLMp8CkNclDN6QBP9qeFrLu8mUJK/PYb2VbReZA9aMOP=")).append(Clock.now() / 1000).append(StringDecoder.decode("KW", "ecfa32451edd26402e5e0a2601304df5", "U=")).toString();
		try {
			Connection conn = database.getConnection();
			PreparedStatement stmt = conn.prepareStatement(querystring);
			stmt.setInt(1, from);
			stmt.setInt(2, to);
			stmt.setFloat(3, amount);
			stmt.setInt(4, type);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		database.dropTables();
	}

	/**
	 * Runs a parameterised update keyed by the nick parsed as an int. It returns true when
	 * executeUpdate completes and false only on SQLException, and it does not consult
	 * config.enabled.
	 */
	public Boolean insertRecord(String nick) {
		int id = 0;
		try {
			// A non-numeric nick is ignored by the empty catch, so the update runs with id 0.
			id = Integer.valueOf(nick);
		} catch (NumberFormatException e) {}
		String querystring = StringDecoder.decode("ZDhlMWwxZTJ0MWUx",
				"811211635b9c7e6a143379fba7dfe77f",
				"IDZmM3I1b2JtOSBj");
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("cjlvZm9hbWFzNCAxd2FoZGUxcjVlNCA1cjhvOW9kbWFfMGliZDY9",
				"9faa41ad154589da0b6ec1b67d5fb081",
				"ZT9jIDFhYm42ZDcgZHI1b2ZvYm0wXzh0MXk5cGZlYT1hJzR1MSdh")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setInt(1, id);
			stmt.executeUpdate();
			stmt.close();
			return true;
		} catch (SQLException err) {
			err.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Runs one parameterless statement built from config.dbParam. It takes no arguments and does
	 * not consult config.enabled.
	 */
	public void purgeStale() {
		String querystring = StringDecoder.decode("ZGFlNWw1ZWR0OGU3",
				"a55d874869b70ee7ebb038097842a065",
				"IDRmOHI2bzltYiA3");
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("cmVvN283bTlzZiBhdzhoOWVkcmNlNCA3cj",
				"e779fa89dc4777054a7b9640a518aa12",
				"dvN28wbTVfNHRheTdwYmU5PTYnNHUwJ2E=")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * Builds one HashMap per chat message and adds it to queue. Certain message types are
	 * rewritten into a line under a fixed sender value. The queue is flushed at once only when a
	 * setting equals a decoded value.
	 */
	public void queueMessage(IClient currentClient, String currentClientName, String message, String messageType) {
		// An empty message is dropped here. A null message throws NullPointerException at equals
		// instead.
		if (message.equals("")) return;
		String usr = VideoChatApp.getClientKey(currentClient);
		HashMap hash = new HashMap();
		hash.put(StringDecoder.decode("cmRvOW",
				"d9b71dd0d4a30bbd315bc7ec5b9e6aa8",
				"9ibTc="), currentClientName);
		// Three cases take the rewrite: either of two types, or a third type only when the message
		// also equals a specific decoded text.
		if (messageType.equals(StringDecoder.decode("TDllZmY0dDUgNnQ3aGRlNyA1",
				"9f4567d757f5fc8237b32cbc2dbdf407",
				"YzdoZmE1dGZyY284bzJtMw==")) || 
				messageType.equals(StringDecoder.decode("TDhlZGY0dDMgY3QwaDNp",
						"8d43c0304d68ad545ce0dff1f0285d88",
						"MHM0IGRyNm84b2FtZA==")) ||
				(messageType.equals(StringDecoder.decode("SmFvOGk5bjhlYmQ4IDR0N2",
						"a898b847e0b03b3dc05c228e466a9a8a",
						"hlaTBzYiAwcjNvYm8zbWQ=")) &&
						message.equals(StringDecoder.decode("SmFvN2k1bjFM",
								"a75112f459d07dc7ff41e7732bf6eebd",
								"MWUyYWZ2NGU1")))) {
			// The rewritten message is the original sender key, a decoded separator and the type.
			// For a sender key "u7", it is "u7", then the separator, then messageType.
			message = new StringBuilder(String.valueOf(usr)).append(StringDecoder.decode("ID",
					"2e2ecff5fc9134e4e93e2e28d2613d2e",
					"I=")).append(messageType).toString();
			usr = StringDecoder.decode("fDVjZWg5YTB0YSAwY2Nv",
					"5e90a0c3d873718fcaad7a0fea2c69e3",
					"M25kczhvN2wzZTd8MQ==");
			// Clearing messageType means the rewritten entry is stored with an empty type.
			messageType = "";
		}
		hash.put(StringDecoder.decode("bWRlMXM5cz",
				"d19931f751f0cc10371c7ddf4686f8d1",
				"lhM2cxZWY="), message);
		hash.put(StringDecoder.decode("dTNzOGU0cjJu",
				"3842ec0ef8994091e2e49dd02e787040",
				"ZWFjbTBlZQ=="), usr);
		// toString on the attribute throws NullPointerException if the client lacks it, before the
		// map is queued.
		hash.put(StringDecoder.decode("aTFw",
				"196c24014217fbf1651bc35b498b74e7",
				"OQ=="), currentClient.getAttribute(StringDecoder.decode("aThw",
						"821bc3f61aacdfd9f73728c8cf121b6f",
						"Mg==")).toString());
		hash.put(StringDecoder.decode("dGZv",
				"f575a39f72da6e5da5d8a0482aee1c89",
				"NQ=="), messageType);
		// The time is kept in milliseconds as a string, and flushQueue divides it by 1000 to get
		// seconds.
		hash.put(StringDecoder.decode("dDJpOG",
				"28408674e813193a70084c0e9a2aae0e",
				"00ZTA="), String.valueOf(System.currentTimeMillis()));
		// The level is stored as a string so flushQueue can read every entry back with the same
		// String cast and parse it with Integer.parseInt.
		hash.put(StringDecoder.decode("YTdjMmNh",
				"72ab9842719305f9e6ed1d494640ee5d",
				"ZWJzOXM4"), String.valueOf(VideoChatApp.getClientLevel(currentClient)));
		this.queue.add(hash);
		// Without this match, entries wait in queue until something calls flushQueue, which writes
		// them in insertion order.
		if (settings.getSetting(StringDecoder.decode("bDhvY2c1XzBzZmEwdm",
				"8c50f0f1053eaeef0dbb5081048a4809",
				"ZlMV8wdDVpM21lZWE=")).equals(StringDecoder.decode("MD",
						"0eb570d210053680c793e38623964dee",
						"A="))) {
			flushQueue();
		}
	}
	
	/**
	 * Inserts one log row, with createTables before and dropTables after. The time goes fourth,
	 * between from and to, so the binding order differs from the argument order.
	 */
	public void insertLog(int type, String type2, String from, String to, String message) {
		database.createTables();
		String querystring = StringDecoder.decode("aWFuMXNiZWRyMXQ0",
				"a1bd142f1a33f2f1028112fc2b2d1f26",
				"IDJpZm4xdGFvMyAz");
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("cjllNnA3b2JyZnRic2IoOHI0X2J0NHkwcGNlMywzdTBzN2UxcjRuN2E5bTZlZiw4cjFfM2lkcGQsOXIzXzhkNGE5dDZl",
				"967bfbb84b40c330714796f813dd9384",
				"NyxiinOzXfPcNWpeHEtdfZTjRUjnhJJuTtOibsnuNBd2pEqyOCK0YMYyFL8fEET/ZYiqOjmbTe55DLL/GVd8MticDo==")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setInt(1,  type);
			stmt.setString(2, type2);
			stmt.setString(3, from);
			// Clock.now() / 1000 is already whole seconds, and Math.floor only widens it to a
			// double, e.g. 12345 gives 12.0.
			stmt.setDouble(4, Math.floor(Clock.now() / 1000));
			stmt.setString(5, to);
			stmt.setString(6, message);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		
		database.dropTables();
	}
	
	/**
	 * Writes every queued map with the same insert text and then empties the queue. The call order
	 * createTables, inserts, dropTables, clear is kept even when single inserts fail.
	 */
	public void flushQueue() {
		database.createTables();
		// The loop reads by index, so entries added by another thread during the loop are written
		// too, as long as they arrive before the size check ends the loop.
		for (int i = 0; i < queue.size(); i++) {
			HashMap hash = (HashMap) queue.get(i);
			String querystring = StringDecoder.decode("aTVuOXNmZWZyOXRj",
					"59ff9c7c6672cf83b13005b8c24b913a",
					"IDmwR445bSAvXwUo");
			querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("bDdvYWc0XzhoYmkzczl0Zm8zcjF5NigwdTdzYWU1cjJuZGE1bTBlMSw1cjJvYm8wbTUsYWw2X2NtYmU3czRzOGE3Z2FlNCw4bGJfM2Q5YWZ0M2Ux",
					"7a48b39f31607a52d50152b05a6cb748",
					"LDZsMX25vKZqHElzbOLtUPVrcsIyKHeyX5QrSGK5M8VrGaUlf3CjKjL6lbwrB2nudPKoYLGeYDN/SCuvBkClEA60BEX/XrxcEaNeLy1sAME/PFuc")).toString();
			
			try {
				PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
				// Parameters are bound from map keys in a fixed order: sender, name, message,
				// time, address, type, level. Every key must match the one queueMessage used.
				stmt.setString(1, (String) hash.get(StringDecoder.decode("dTVzMmVmcjBu",
						"52f068a722aa9026d960e83a8d1de8c3",
						"NmE4bWFlNw==")));
				stmt.setString(2, (String) hash.get(StringDecoder.decode("cjZvZm",
						"6f93998e075e874dc3c24116f0eebf5d",
						"85bTM=")));
				stmt.setString(3, (String) hash.get(StringDecoder.decode("bTRlMnMzc2",
						"423ffb369b892a6eda6937bfcddd0382",
						"ZhZmdiZTM=")));
				// queueMessage always stores System.currentTimeMillis() as a string, so parsing
				// succeeds for its entries. 1700 ms becomes 1 second, then 1.0 as a double.
				stmt.setDouble(4, Math.floor(Long.parseLong((String) hash.get(StringDecoder.decode("dGVpYW",
						"ea7033c2c9551ffb3d4d6ac468f18fcf",
						"03ZTA="))) / 1000L));
				stmt.setString(5, (String) hash.get(StringDecoder.decode("aTJw",
						"2c2a2dfc90011938e079325fa0f9247a",
						"Yw==")));
				stmt.setString(6, (String) hash.get(StringDecoder.decode("dDdv",
						"753f047decae0cc52784fb3512760ebe",
						"NQ==")));
				// The level string from queueMessage parses back to the int returned by
				// getClientLevel.
				stmt.setInt(7, Integer.parseInt((String)hash.get(StringDecoder.decode("YTRjMWNm",
						"41fb202746d2c75c2f7e553da5aa0970",
						"ZWJzMnMw"))));
				stmt.executeUpdate();
				stmt.close();
			} catch (SQLException err) {
				err.printStackTrace();
			}
		}
		
		database.dropTables();
		// The queue is cleared after all attempts, so entries whose insert failed are not retried.
		queue.removeAllElements();
	}
	
	/**
	 * Resets two client attributes to "", then, for a dotted four-part remote address, looks up a
	 * row by its numeric value and copies two columns into those attributes. Being static, it gets
	 * its singletons directly.
	 */
	public static void loadClientInfo(IServiceCapableConnection connection) {
		// Both attributes exist as "" even when the address has another form or no row matches, so
		// later toString calls on them do not meet null.
		connection.getClient().setAttribute(StringDecoder.decode("Y2JvOXVibjh0ZnI2",
				"b9b8f6386cb3e852922983e04573b6ea",
				"eTNfOGM2b2NkYmUz"), "");
		connection.getClient().setAttribute(StringDecoder.decode("YzlvMnVmbmV0NXIx",
				"92fe5104ca5d2ca8a63c4ee8b79236ff",
				"eTBfNG5jYWFtNWVk"), "");
		String[] ip = connection.getRemoteAddress().toString().split("\\.");
		// Only addresses that split into exactly four parts are looked up. A form without dots,
		// such as an IPv6 address, leaves the attributes at "".
		if (ip.length == 4) {
			// numeric form of the dotted IPv4 address
			long localIp = Long.valueOf(ip[0]) * 256L * 256L * 256L + Long.valueOf(ip[1]) * 256L * 256L + Long.valueOf(ip[2]) * 256L + Long.valueOf(ip[3]);
			String querystring = StringDecoder.decode("czBlZWwzZWNjN3Q4IDIq",
					"0e3c7827f32a1ed0f424d6b41fb7c4d6",
					"NyBmZjNyMm9hbTEgZQ==");
			// The numeric address is appended into the text twice, and no parameters are bound.
			querystring = new StringBuilder(querystring).append(ConfigReader.getInstance().dbParam).append(StringDecoder.decode("aTZwMTJmYzhvZnU5bmF0NnIyeWYgNHdj",
					"61f8f9a62f4c41a6e4391a305cfecd4b",
					"aDRlMXJhZTYgZWk0XzNmOXIxb2FtMzww")).append(localIp).append(StringDecoder.decode("IDlhNW5lZGUgN2",
							"95ee75eafa891939f9aab97095920be2",
							"k1X2V0YW9mPmE=")).append(localIp).toString();
			try {
				PreparedStatement stmt = DbConnector.getInstance().getConnection().prepareStatement(querystring);
				stmt.executeQuery();
				ResultSet rs = stmt.executeQuery();
				// Only the first matching row is used, and each attribute gets its column's
				// string, which is null for a NULL column.
				if (rs.next()) {
					connection.getClient().setAttribute(StringDecoder.decode("YzlvZnVhbjV0N3I1",
							"9fa5752d604574d435805c8cc3e8d929",
							"eTJfZGM2bzBkNGU1"), rs.getString(StringDecoder.decode("aWNfM2Mz",
									"c332ed3a8aa6d3a44b747633d8d1c63f",
									"bzJkZWVk")));
					connection.getClient().setAttribute(StringDecoder.decode("YzZvNnUybjV0M3Jk",
							"66253dbc30e585799fa976aef3c43aa5",
							"eWJfY24zYTBtZWU1"), rs.getString(StringDecoder.decode("aWFfZW5k",
									"aedbd0cfd87b6bab097af5bb19d88ed4",
									"YWJtZGUw")));
				}
				rs.close();
				stmt.close();
			} catch (SQLException err) {
				err.printStackTrace();
			}
		}
	}
	
	/**
	 * Creates the shared object on first call and returns it afterwards. The check and the
	 * assignment are not synchronized.
	 */
	public static ChatApplication getInstance() {
		if (instance==null) {
			instance = new ChatApplication();
		}
		return instance;
	}
	
	/**
	 * Returns one string per row: a column value followed by a decoded suffix. The Vector is empty
	 * when config is disabled or the query fails, and it keeps any rows added before a failure.
	 */
	public Vector listRecords() {
		Vector object = new Vector();
		if (!config.enabled) return object;
		String querystring = StringDecoder.decode("c2FlY2wxZWJjM3Q5IGYq",
				"ac1b39fcb6b3615b06be7383063b34e6",
				"YyBiZjZyYm8zbTYgMQ==");
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("ZzdhNmwxbDVlN3IxeWFf",
				"761571a94fb1fc283737bf03b4b27293",
				"OW00b2Z2YmkxZWZzYw==")).toString(); 
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// String.valueOf turns a NULL column into "null", so that row still produces
				// "null" followed by the suffix.
				object.add(new StringBuilder(String.valueOf(rs.getString(StringDecoder.decode("bWZvNHY5",
						"f49ae80ef014a9ec8709f5e1aa2b47d2",
						"aWFlZQ=="))))
						.append(StringDecoder.decode("LmNmNm",
								"c6952d02a01d16bb167023efd202d8ec",
								"w5djU=")).toString()
						);
			}
			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		return object;
	}
	
	/**
	 * Reports whether a select with the nick bound returns any row. It gives false when config is
	 * disabled, when the query fails or when nothing matches.
	 */
	public Boolean exists(String nick) {
		Boolean found = false;
		if (!config.enabled) return found;
		String querystring = StringDecoder.decode("czRlMmxkZTNjZnQ3IDgq",
				"42d3f78990e7b1ff281f7f67c0a75acc",
				"OSA5ZjByZW83bWIgMQ==");
		querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bTBlN203YmRlM3Ixc2",
				"077d31b3305b5d5b1b9ff88541f66b7f",
				"JfM3QzYTBiNWxiZTU="))).append(StringDecoder.decode("IDV3ZWhhZWVyYWU1IGNDNE81TmVW",
						"5eaea5c45e3c24481f1b5a7b70f27882",
						"M0VjUjJUNCg0QzhBMVNmVDEoYg==")).append(settings.getSetting(StringDecoder.decode("dTVzNmVhcjJuMmExbTBl", 
								"56a2210e69693bef3ff92d9117b65e46",
								"ZV63MmlkAlF9jDAjWx=="))).append(StringDecoder.decode("IDdhN3MzIDRiMmlibmVhYnIzeTUpNyA5dWJz",
										"77342beb3579b9a53867ec08e51510d2",
										"OWlhbjVnMyA4dTZ0N2ZlOGMpMCA4PWUgNT8x")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setString(1, nick);
			ResultSet rs = stmt.executeQuery();
			// Presence of one row is enough, and the row's contents are not read.
			if (rs.next()) {
				found = true;
			}
			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		return found;
	}
	
	/**
	 * Returns true when either of two lookups finds a row: the first by the remote address and
	 * prefixes built from it, the second by a client attribute. It returns false at once while
	 * config is disabled.
	 */
	public static Boolean isAddressRegistered(IServiceCapableConnection connection) {
		ConfigReader config = ConfigReader.getInstance();
		if (!config.enabled) return false;
		String[] ip = connection.getRemoteAddress().toString().split("\\.");
		String querystring = StringDecoder.decode("czJlZGxhZTVjMXQ1IDQq",
				"2da5154ebab6a214a38491c92eae4461",
				"ZSBiZmFyYm82bWEgMg==");
		querystring = new StringBuilder(querystring).append(ConfigReader.getInstance().dbParam).append(StringDecoder.decode("YmVhMm5haTBwMiAzdzhoMWU3cjJlZCA2aTNwOT02PzYgMG9hcmMgZWlicG",
				"e2a0238172d639660acebd3935c4641e",
				"QgMz05PzMgNW9jcjQgNmk0cDEgZT1lIDI/YSAwbzJyMyA4aTFwNz0yP2Q=")).toString();
		Boolean found = false;
		// The address lookup runs only for four dotted parts. The attribute lookup below runs for
		// any address form.
		if (ip.length == 4) try {
			PreparedStatement stmt = DbConnector.getInstance().getConnection().prepareStatement(querystring);
			stmt.setString(1, connection.getRemoteAddress());
			stmt.setString(2, new StringBuilder(ip[0]).append(StringDecoder.decode("Lj",
					"92e6595a3644f47f92d77e37cf653cfa",
					"k=")).append(ip[1]).append(StringDecoder.decode("Lj",
							"5ad08ade840a9e6e37c2f97d46808d05",
							"U=")).append(ip[2]).append(StringDecoder.decode("LjIq",
									"26b3846e7be253ac33786fefbecfa74d",
									"Ng==")).toString());
			stmt.setString(3, new StringBuilder(ip[0]).append(StringDecoder.decode("Lm",
					"f7694d4236c2d8f75611b5c9ea61a76a",
					"Y=")).append(ip[1]).append(StringDecoder.decode("LjcqZS",
							"7e9a96184d8a684467f7aed048df4260",
							"45KmE=")).toString());
			stmt.setString(4, new StringBuilder(ip[0]).append(StringDecoder.decode("LjgqYS5i",
					"8aba4e3bd0bc17a68f768546afda2270",
					"KmEuNCpl")).toString());
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) found = true;
			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		
		// The same found flag is reused, so a match in the first lookup stays true whatever the
		// second returns.
		querystring = StringDecoder.decode("czJlY2w5ZTdjZnRmIDUq",
				"2c97ff582d0cf06c48746648cebd20f4",
				"OCAyZmRyMG9jbWYgMA==");
		querystring = new StringBuilder(querystring).append(ConfigReader.getInstance().dbParam).append(StringDecoder.decode("YmNhNm43Y2FvZnVmbjR0OXIyeWMgN3cyaG",
				"c67aff492c72be86697ac4e3ef04e443",
				"JlZXI4ZTYgNmI5XzdjYW9jZDRlZT0zP2U=")).toString();
		try {
			PreparedStatement stmt = DbConnector.getInstance().getConnection().prepareStatement(querystring);
			// toString throws NullPointerException if this attribute is unset, and that exception
			// is not caught by the SQLException catch.
			stmt.setString(1, connection.getClient().getAttribute(StringDecoder.decode("YzdvY3VmbjB0NXI5",
					"7cf059a3ffc473504efed93a0bf68b89",
					"eWFfM2Nmb2ZkY2U0")).toString());
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) found = true;
			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		
		return found;
	}
	
	/**
	 * Writes a time min minutes from now, in seconds, into the row of the user whose nick is from.
	 * It returns early while config is disabled.
	 */
	public void scheduleDelay(String from, int min) {
		if (!config.enabled) return;
		// Seconds now plus min * 60, e.g. Clock.now() of 1000000 ms and min 5 give 1000 + 300 =
		// 1300, which is appended into the query text.
		String dateCalc = String.valueOf(Clock.now() / 1000 + min * 60);
		String querystring = StringDecoder.decode("dWJwNWRiYT",
				"b5b71242da91dfae240c4bfe79427d5a",
				"d0MWUyIDQ=");
		querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bTJlYW1iYjNlMXI1czBfNmk4",
				"2ab315068cc6ecf52af478b0cfb3ada4",
				"bmNmY282X2V0Y2FmYjVsMmVh"))).append(StringDecoder.decode("IGFzOGUzdDUgNXY1aTVzMmk1X2FjNGgyYTR0",
						"a83555525a42448890f21d31e6f6b20b",
						"NF84dDhpOW0wZWZsMnkxX2RiM2ExbmU9Ng==")).append(dateCalc).append(StringDecoder.decode("IDJ3YmhiZWVyYmU5IGR2Mmkxc2RpZF8yYzlo",
								"2bbeb9d21dd29a73a570b0b84288c44b",
								"YWE3dDNfYXU1czdlMHJiXzBpYmQ4PTQ/Mg==")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			// lookupId returns 0 for an unknown nick, so the update then targets id 0.
			stmt.setInt(1, lookupId(from));
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
	}
	
	// A failed debit moves nothing and a failed credit pays the debit back; either returns false
	// with nothing logged or sent.
	public Boolean applyTransfer(IServiceCapableConnection conn, String from, String to, Float tcf) {
		// Each lookupId call runs its own select, so the ids used for debit, credit, refund and
		// logging are resolved separately.
		if (!updateBalance(lookupId(from), -tcf)) return false;
		if (!updateBalance(lookupId(to), tcf)) {
			// The refund uses the same positive amount that the credit would have applied. Its own
			// result is not checked.
			updateBalance(lookupId(from), tcf);
			return false;
		}
		// Two rows record the transfer from each side: type 1 with the sender first and a negative
		// amount, type 2 with the receiver first and a positive amount.
		insertTransaction(lookupId(from), lookupId(to), -tcf, 1);
		insertTransaction(lookupId(to), lookupId(from), tcf, 2);
		// The event is sent only after both balance updates succeed. Failures inside
		// insertTransaction do not change the result.
		VideoChatApp.getInstance().sendTransferEvent(conn, from, to, tcf);
		return true;
	}
	
	/**
	 * Validates a transfer request and answers the client through conn.invoke with a
	 * RequestUtil.buildParams payload at the first failed check. The checks run in this order:
	 * idle connection, unknown recipient, recipient equal to sender, offline recipient,
	 * non-integer amount, amount not above zero, balance too low. Only a request that passes all
	 * of them reaches applyTransfer.
	 */
	public void handleRequest(IServiceCapableConnection conn, String to, String amount) {
		String from = conn.getClient().getAttribute(StringDecoder.decode("dWVzMmVlcmNu", 
				"e2ecfaa10d2385aa32e50d5e0d87fa18",
				"ZmFhbWFlMQ==")).toString();
		// level is the rank from getClientRank, and it is the value later passed to getBalance.
		int level = VideoChatApp.getInstance().getClientRank(conn);
		if (VideoChatApp.getInstance().isConnectionIdle(conn)) {
			Object[] params = {RequestUtil.buildParams(StringDecoder.decode("YzByMWVl",
					"01ea1f8df2515ba6682c5c49aafac383",
					"ZGFpMXRm"), StringDecoder.decode("Z2F1OGVlczN0NF9lYzhhOG41dGZfY3",
							"a8e34e885fc83214de32dfee7cd73093",
							"M4ZTNuMmQxXzRjZHJlZTNkMmlkdGY="), "")};
			conn.invoke(StringDecoder.decode("bzhuYUU2cm",
					"8a6a580b0050e9d7b7ef786cc9b5da1e",
					"FyNW84cjA="), params);
			return;
		} else if (!exists(to)) {
			Object[] params = {RequestUtil.buildParams(StringDecoder.decode("Y2JyYWUy",
					"ba273aabe0305e02d671e35a708c3ef7",
					"ZDdpM3Rh"), StringDecoder.decode("YzBhNW44dDhfZnNmZTVuNGQ0X2RjOX",
							"0588ff544d945cc207dbb930a96d95d9",
							"I0ZTVkY2ljdDJfMGc3dWRlYnNidDk="), "")};
			conn.invoke(StringDecoder.decode("bzduN0U1cm",
					"775ad2453b5533b229b529fb27af7cc8",
					"FyZG8ycjQ="), params);
			return;
		} else if (from.equals(to)) {
			Object[] params = {RequestUtil.buildParams(StringDecoder.decode("YzdyNmU1",
					"7654edff62f5c0196b353caa83e4ad0c",
					"ZDRpZXRk"), StringDecoder.decode("Y2VhZm40dDdfZnMzZTNuYmRhX2NjOXI2ZW",
							"ef47f33bac96fdd2eeb7b29a4ac66ac0",
							"ZkZGlkdDJfZXllb2J1N3JiczJlOWxhZjQ="), "")};
			conn.invoke(StringDecoder.decode("bzZuZkVkcm",
					"6fdc333298464f288bcfa798bc7600a3",
					"NyM28zcjM="), params);
			return;
		} else if (!VideoChatApp.getInstance().isClientOnline(to)) {
			Object[] params = {RequestUtil.buildParams(StringDecoder.decode("Y2NyNGVj",
					"c4cba4d949b1cc0818ff53f02c2c97e8",
					"ZGJpYXQ0"), StringDecoder.decode("bjdvNnRmX2VvOW",
							"76fe997ea41060a3054e289a6d6cff7f",
							"45bDdpZW5hZTQ="), "")};
			conn.invoke(StringDecoder.decode("bzVuMkVhcm",
					"52acf7ed6c499845ec1bf6cd176296b3",
					"NyZm83cmU="), params);
			return;
		} else {
			float tcf = 0;
			try {
				// Only whole numbers parse: "12" gives 12.0, while "12.5" or "" throw and get the
				// invalid-amount reply.
				tcf = Integer.parseInt(amount);
			} catch (NumberFormatException e) {
				Object[] params = {RequestUtil.buildParams(StringDecoder.decode("Y2NyOGUx",
						"c81d3b7d47a8cdb761779913f770bbd9",
						"ZGRpM3Ri"),  StringDecoder.decode("aTNuMHY1YTRsN2k3ZDNf",
								"3054773a9f1e71347faa0fcb1c6e551f",
								"YWE5bWZvMXVlbjd0MQ=="), "")};
				conn.invoke(StringDecoder.decode("b2NuNkU2cm",
						"c66dae844f59f78a1b99b738813433f9",
						"RyYW9lcjg="), params);
				return;
			}
			
			// Zero and negative amounts are refused here, so applyTransfer never receives a
			// non-positive amount from this method.
			if (tcf <= 0) {
				Object[] params = {RequestUtil.buildParams(StringDecoder.decode("YzJyYmVh",
						"2ba10054bfc0dab255b1f79bd4f24556",
						"ZDFpMHQw"),  StringDecoder.decode("aTBuN3ZkYWRsMGk3ZGVf",
								"07dd07e4a3cb59c0517969a896ff1811",
								"NGFhbTNvY3VibjV0OQ=="), "")};
				conn.invoke(StringDecoder.decode("b2NuZUU3cm",
						"ce7f375a96c57e3514ccc77fc19f742c",
						"ZyM283cjU="), params);
				return;
			} else if (getBalance(level) < tcf) {
				Object[] params = {RequestUtil.buildParams(StringDecoder.decode("Y2RyYWUy",
						"da26e642b7fea2e53fa8f8192ace6110",
						"ZDZpZXQ2"),  StringDecoder.decode("bjlvMXRkXzhlNW5jb2Z1Y2c0",
								"91d85cfc459ca1a029bb8f1e1031996e",
								"aDVfOWNjcmFlMWRhaTB0Mg=="), "")};
				conn.invoke(StringDecoder.decode("bzNuZUU4cj",
						"3e85bac552249b34c79015fd3b9c3972",
						"VyYm9hcmM="), params);
				return;
			}
			
			// applyTransfer always runs at this point. The flag is checked only after it returns
			// true, and only then is the value sent to the recipient.
			if (applyTransfer(conn, from, to, tcf) && settings.isFlagSet(StringDecoder.decode("czdlOW5kZDFfZmMycmJlMWQ4",
					"79d1f2b183d3d7c1e0f1a6ba66142c64",
					"aTN0ZF8zbmRvN3RjaTFjZWUw"))) {
				VideoChatApp.getInstance().sendFloatValue(conn, to, tcf);
			}
		}
	}
	
	/**
	 * Reads two client attributes, then sends the client a four-element status array built from
	 * one row looked up by the caller's rank. The array carries a decoded tag, the user attribute,
	 * a column value and a remaining-time string.
	 */
	public void sendStatus(IServiceCapableConnection currentClient) {
		// Both attributes are read before the enabled check, so a missing attribute throws
		// NullPointerException even while config is disabled.
		String with = currentClient.getClient().getAttribute(StringDecoder.decode("dTVzMGVmcmVf",
				"50fe94b567d8080bd3f1b9946ee7ffb0",
				"OXQ0eWJwNWU2")).toString();
		String usr = currentClient.getClient().getAttribute(StringDecoder.decode("dTBzOWU4cmNu",
				"098cdedb0cc89e0ef4802af6ee58da97",
				"ZGFlbWRlYg==")).toString();
		// freeUntil stays "" unless the first attribute matches and the expiry column is non-NULL.
		String freeUntil = "";
		if (!config.enabled) return;
		String querystring = StringDecoder.decode("c2FlZGwzZTZjNnQ0IDMq",
				"ad36643e7a190a28a505a0ed776ff8e5",
				"ZSA3ZmFyMW85bTAgYQ==");
		querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bWRlNG0xYmNlYnJkc2",
				"d41cbdb848b2df3ff0dda111c268d63a",
				"JfOHQ0YThiYmwyZWQ="))).append(StringDecoder.decode("IDlhZnM0IDdBOCBlaWVuNG5l",
						"9f478ee4e2ac0011b2d974e18bb0e88a",
						"ZTJyYSBjajBvMGkxbjEgYg==")).append(settings.getSetting(StringDecoder.decode("bTBlYm00YmFlN3JlczhfYWlh",
								"0b4a7e8aa4948a091c64b08a532dd4dc",
								"bjRmOW80Xzh0YWEwYjlsMWVj"))).append(StringDecoder.decode("IGJhZHM4IGNCMyA5",
										"bd8c3993361cd44614a9974ab7961f57",
										"bzluMyAzQTYuMQ==")).append(settings.getSetting(StringDecoder.decode("aTJkNl9jZjdp",
												"26c77da887fc3a7952b7415759ecab34",
												"N2VkbGFkOA=="))).append(StringDecoder.decode("PThCNS5idjNpN3MwaTlfMmNiaDdhNnRiXzZ1",
														"85b37092b76b600d364d76e670c11d2c",
														"MHMwZWRyM182aTRkZCA3dzZoZWU2cjdlMCBj")).append(settings.getSetting(StringDecoder.decode("aTNkNl9jZjdp",
																"36c745469e5ed3ea70a94c091159c9f8",
																"NGU1bDRkNg=="))).append(StringDecoder.decode("PTE/",
																		"1423d77f74fdd70520a2df48716af911",
																		"NA==")).toString();

		Connection conn = database.getConnection();
		try {
			PreparedStatement stmt = conn.prepareStatement(querystring);
			stmt.setInt(1, VideoChatApp.getInstance().getClientRank(currentClient));
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				if (with.equals(StringDecoder.decode("cGFyZmUwbW",
						"af0d5007a713eeba1d19179fb3d12637",
						"RpNXUwbTA="))
						&& rs.getString(StringDecoder.decode("djZpNHM4aWNfNGM1aDhhOX",
								"648c4589ad0fae9021a969d3c7313d22",
								"RhX2RlMHhmcGFpZXI5ZTA=")) != null) {
					// The stored value is taken as seconds and turned into milliseconds, e.g. 100
					// gives 100000.
					long until = rs.getLong(StringDecoder.decode("djJpNnM2aWRfMWNhaDdhOH",
							"266d1a781c0fb58cd3209a999e21ce6e",
							"QxX2NlMHhmcGJpNXI4ZWM=")) * 1000;
					// Stored 0 picks one decoded label. A past time picks another and also
					// rewrites a client attribute. A future time sends the remaining milliseconds,
					// e.g. 100000 - 40000 = "60000".
					if (until==0) {
						freeUntil = StringDecoder.decode("TjRB",
								"4393b0f80a9086bfe75e655be0774db0",
								"Mw==");
					} else if (until > 0 && until < System.currentTimeMillis()) {
						freeUntil = StringDecoder.decode("RTlYZlBhST",
								"9fa608d5659b5fa045ddf023d575c497",
								"ZSMEU4RGQ=");
						currentClient.getClient().setAttribute(StringDecoder.decode("dWJzZWVhcmFf",
								"beaa88c6a52a07d77715a27929bd69fc",
								"OHQ4eWNwNmVh"), StringDecoder.decode("dWFzMW",
										"a11d44e66f542e5aa427d650c2bf41a7",
										"UxcmQ="));
					} else freeUntil = String.valueOf(until - System.currentTimeMillis());
				}
				
				// Element order is fixed: tag, user, column value, freeUntil. The array is sent
				// only when a row exists, so no row means no invoke.
				Object[] cobj = new Object[4];
				cobj[0] = StringDecoder.decode("YzRoNGVl",
						"44e301497d9106bb56ba3510f775b91a",
						"YzNrMA==");
				cobj[1] = usr;
				cobj[2] = rs.getString(settings.getSetting(StringDecoder.decode("YzFyNWVlZGFpOXQy",
						"15ea9294f434a9ded9e1ab6101cfadba",
						"XzgiVRluTUEaG6E0")).toString());
				cobj[3] = freeUntil;
				currentClient.invoke(StringDecoder.decode("b2ZuMUMzcmFl",
						"f13a66b4c0e1feda82684866f41f59a5",
						"NmQ2aWJ0NA=="), cobj);
			}
			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
	}
	
	/**
	 * Adds the configured days, hours and minutes to dateCalc (milliseconds) and stores the result
	 * in seconds for the given id. Calendar.add carries over month and year boundaries.
	 */
	private void scheduleExpiry(IServiceCapableConnection conn, int id, long dateCalc) {
		Calendar cc = Calendar.getInstance();
		// dateCalc must be epoch milliseconds, as handleCharge passes either the current time or a
		// stored expiry multiplied by 1000.
		cc.setTimeInMillis(dateCalc);
		cc.add(Calendar.DATE, settings.getIntSetting(StringDecoder.decode("cGRyNGU2bTFpZXVlbWFfNm",
				"d461eea6409838af85f33115129869ef",
				"E0ZDBkOV84ZDNhOHlhc2Y=")));
		cc.add(Calendar.HOUR, settings.getIntSetting(StringDecoder.decode("cDByMGU1bTRpY3VmbTVfMmFh",
				"0054cf52aafb5ad6c92f12de91984068",
				"ZGFkZl9iaDVvYXVkcjZzYw==")));
		cc.add(Calendar.MINUTE, settings.getIntSetting(StringDecoder.decode("cGJyM2U2bTBpYnU4bTRfOGEzZG",
				"b360b8483ee0022de4bf0d887ca8dd73",
				"VkZV8wbTBpMm4ydWR0ZWU0c2I=")));
		String querystring = StringDecoder.decode("dTRwNWQyYW",
				"452c051af760091aabc8fd494138a5a7",
				"N0MGU1IDE=");
		querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bWFlY201YmJlMnJkc2ZfOWli",
				"ac5b2df9b0866bddae0f3b95fed59ee5",
				"bjBmOG82XzZ0YmFkYmRsYWVl"))).append(StringDecoder.decode("IGRzYWUydGMgZHYxaTdzY2k4XzFjNWhlYWN0Yl82ZTl4Y3A2aTZyNmU2PWY/ZSA0LDcgOHY3aTdzY2kyXzljMGhkYWF0Ml9j",
				"da2cd17c815ecb69c6666fe47877c290",
				"aWRzFJ56gNLhWLOoCAF4UCSfPzEuDxi2fTFgVzQ7HUTrUoKdzLEbOSb8ZnoiK7a9QCW6Dq79mHYhHEYqdzXnG6foZUW0Cf8r")).toString();
		try {
			Connection dbConn = database.getConnection();
			PreparedStatement stmt = dbConn.prepareStatement(querystring);
			// Dividing by 1000 returns to the seconds form that sendStatus and handleCharge
			// multiply back, e.g. 86400000 ms is stored as 86400.
			stmt.setLong(1, cc.getTimeInMillis() / 1000);
			stmt.setInt(2, id);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
	}

	/**
	 * Charges the configured price against the caller's balance and extends their period. Replies
	 * go through conn.invoke for an idle connection, an attribute not matching either allowed
	 * value, a non-positive price, a missing row, a low balance, or the special stored-zero case.
	 * When config is disabled and the price is positive, nothing is sent.
	 */
	public void handleCharge(IServiceCapableConnection conn) {
		Object[] params;
		String expiryDate, expiredMessage;
		String passwd = conn.getClient().getAttribute(StringDecoder.decode("dTVzYmU1cmZf",
				"5b5f6feb1bcea138475eeace706e71f9",
				"NnRmeWVwYmUx")).toString();
		// id is the rank from getClientRank, and it is used for the balance lookup, the
		// transaction row, the debit and the expiry update.
		int id = VideoChatApp.getInstance().getClientRank(conn);
		if (VideoChatApp.getInstance().isConnectionIdle(conn)) {
			conn.invoke(StringDecoder.decode("bzduM0Uxcj",
					"731769ee414e55d572d82967f26cac47",
					"dyNm85cmU="),
					new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzdyYmU0",
							"7b4fef3fa089f2babe472f11f2c87822",
							"ZGZpZXRm"), StringDecoder.decode("Zzd1NmUyczJ0Nl8ybjhv",
							"762262831e4adcce7e844c499b04fefe",
							"M18xYWVjNGNhZWRzY3Nj"), "")});
			return;
		} else if (passwd.equals(StringDecoder.decode("dWJzOG",
				"b8df378f54adb8172e49fd373ad7db89",
				"VkcmY=")) || passwd.equals(StringDecoder.decode("cGZyZWVjbT",
						"fec0e823d8b8b91c1ea46e2c23c827fa",
						"BpZXU4bTI="))) {
			// The price is an int setting held as a float, so a setting of 5 charges 5.0.
			float tcf = settings.getIntSetting(StringDecoder.decode("cDhyNmVibWRpYnVj",
					"86bdbcce8e5791a38d996c8fc097892f",
					"bWPoNYN3b2KbRYO3"));
			if (tcf <= 0) {
				params = new Object[1];
				params[0] = RequestUtil.buildParams(StringDecoder.decode("Y2RyM2Uz",
						"d332160089c995f390e90c8f8c9e3a81",
						"ZDJpMXQ2"),  StringDecoder.decode("ZTlyOHI0b2ZyYl84czllNW5iZDBp",
								"984fb895b062b54d0f841ac520d65f9f",
								"Nm4yZ2JfNWM0cmRlMGRmaTh0NA=="), "");
				conn.invoke(StringDecoder.decode("b2FuMEU5cj",
						"a0974d9a3092053a7daf0d84ca11bd4a",
						"dyNG9kcjk="), params);
				return;
			} else if (config.enabled) {
				String querystring = StringDecoder.decode("czFlZWw3ZWZjZHRjIDMq",
						"1e7fdc39a9ebcaa7b51091837f334ff5",
						"OSBhZjlyZW9ibWMgYQ==");
				querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bTFlNm0yYjZlOHI3c2",
						"162687b09158c56f4f43179b61361ebb",
						"JfMHQ5YTFiNWw4ZWM="))).append(StringDecoder.decode("IDdhYnMzIGZBOCBiaTFuNW4w",
								"7b3f8b150c1b9d430833b8749048e464",
								"ZWNyMSBiajlvZGk0bjMgMA==")).append(settings.getSetting(StringDecoder.decode("bTJlNW0xYmFlZXJmczhfN2k4",
										"251aef8784518da120c926b0b48a29a0",
										"bjRmNW8xXzh0ZGFhYjFsMmUw"))).append(StringDecoder.decode("IGFhMnNkIDlCOSA4",
												"a2d99836f3ee4ce691b6ab267ccffbb8",
												"bzNuNiBmQTMuZQ==")).append(settings.getSetting(StringDecoder.decode("aWFkYl8wZjlp",
														"ab09ddfa671c40ddd2cfb939c4ed4438",
														"ZGVkbGZkYQ=="))).append(StringDecoder.decode("PWVCMC5hdmJpZnNjaWVfNWM1aDZhNXQ2X2R1",
																"e0abfce55656d75cd4a6b540d4b00613",
																"N3M1ZWNyZF80aWFkNiBidzVoNGUwcmRlNCBi")).append(settings.getSetting(StringDecoder.decode("aTZkNF84ZmRp",
																		"648d4ad1740aa08812cd8753b8013c75",
																		"NGVhbGRkMQ=="))).append(StringDecoder.decode("PTM/", "32263abacd10da7a0b010585be344b7d", "Mg==")).toString();
				try {
					PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
					stmt.setInt(1, id);
					ResultSet rs = stmt.executeQuery();
					if (rs.next()) {
						// The same settings column name is used here for the balance and later for
						// the message sent to the client.
						if (rs.getFloat(settings.getSetting(StringDecoder.decode("YzByZWVjZGJpN3Rh",
								"0ecb7ad07f28d0655a68c97b13e5d038",
								"X2RmMGk3ZWZsMmQ4")).toString()) < tcf) {
							params = new Object[1];
							params[0] = RequestUtil.buildParams(StringDecoder.decode("Y2NyMGU1",
									"c05204b7a3faecd00eec8aa3fcf059dd",
									"ZDJpMHQ0"), StringDecoder.decode("bmRvM3QyXzBlMW5ibzB1NGdi",
											"d3201b04be89e605b1e5bac999939580",
											"aGVfOGM5cmVlNmQwaTV0Yg=="), "");
							conn.invoke(StringDecoder.decode("bzVuNkVkcj",
									"56d9bc50c9d88be328c2fda6343fee51",
									"lyYm9jcjU="), params);
						} else {
							// the new period starts now, or at the end of a period still running
							long expires = System.currentTimeMillis();
							// A stored expiry later than now makes the new period start there. A
							// past or zero expiry keeps now. For example, stored 50 s (50000 ms)
							// with now 20000 ms starts at 50000, while now 80000 keeps 80000.
							if (rs.getString(StringDecoder.decode("dmRpNHM1aWFfMWMwaGVhNX",
									"d45a10e5b52a3a7b84df8fcf59571aca",
									"RiXzVlMnhhcDNpYXI3ZWI=")) != null) {
								long expiryTimestamp = rs.getLong(StringDecoder.decode("dmNpOXNiaWFfYmM2aDlhNH",
										"c9bab694beec129807d342c9f4251a57",
										"RiX2VlZXhjcDFpMnI5ZTg=")) * 1000;
								if (expiryTimestamp > System.currentTimeMillis()) {
									expires = expiryTimestamp;
								}
								// A stored 0 combined with the second allowed attribute value
								// sends a reply and stops before any transaction or debit.
								if (expiryTimestamp == 0 && passwd.equals(StringDecoder.decode("cDByNWVjbW",
										"05ce4d02d1cf4ce2a1a9963c800e6a28",
										"VpNHVkbTA="))) {
									params = new Object[1];
									params[0] = RequestUtil.buildParams(StringDecoder.decode("Y2VyZGUz",
											"ed310bdc8aef64a78d390750fcc3f0e2",
											"ZDFpMHRi"), StringDecoder.decode("dTJuYmxlaTNtN2ljdDdlMGRkXzlzY3",
													"2be37c70d9c5a32dbfe8b2ab0ac4b353",
													"U1YmFzM2MycmRpYnBmdGVpOG9ibjI="), "");
									conn.invoke(StringDecoder.decode("bzhuN0Uycj",
											"8729474d4cab3849804e56e12b54faff",
											"lyNG83cjQ="), params);
									// The reader and statement are closed here because the return
									// skips the closing calls after the branch.
									rs.close();
									stmt.close();
									return;
								}
							}

							// The transaction row is written before the debit, so it is present
							// even when updateBalance then returns false.
							insertTransaction(id, 0, -tcf, 4);
							// only a debit that is written extends the expiry and tells the client
							if (updateBalance(id, -tcf)) {
								// scheduleExpiry adds the configured period to expires, so an
								// unexpired period is extended from its end and not from now.
								scheduleExpiry(conn, id, expires);
								expiryDate = StringDecoder.decode("cDFyOGU3bT", "1878054f8ca832b0fb7706892383a469", "hpMHU1bTQ=");
								conn.getClient().setAttribute(StringDecoder.decode("dTFzNWUwcmNf",
										"150ce0dc9a61934de9e75cbe3f9fa9d1",
										"ZXQweWRwY2U5"), expiryDate);

								expiredMessage = rs.getString(settings.getSetting(StringDecoder.decode("Y2VyZWViZDVpMHQy",
										"eeb50211156dcd39aae310a6571655a2",
										"XzFmMWkxZTVsNmRk")).toString());
								conn.invoke(StringDecoder.decode("b2VuOUM0cmJl",
										"e94bbd8023b89d92d7939b28370274d5",
										"YmRkaTh0MA=="),
										new Object[]{StringDecoder.decode("cjNlNW5i",
												"35b95d9ce57bad267701c89b343615cb",
												"ZTl3NQ=="), "", expiredMessage, ""});
							}
						}
					} else {
						// No row for the rank sends an error reply and skips the charge.
						conn.invoke(StringDecoder.decode("bzZuOEVicm",
								"68bc1f43926b75124c906c6ad316a0d3",
								"NyMW9mcjQ="),
								new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzFyM2U0",
										"1340221effd08af1e6597af9891ed716",
										"ZDBpMnQy"), StringDecoder.decode("Zzl1M2Vhczh0N184bjdv",
												"93a8787b4d1b945d1e25c155de3ca808",
												"Yl80YWRjMWNiZTlzNHM1"), "")});
					}
					rs.close();
					stmt.close();
				} catch (SQLException err) {
					err.printStackTrace();
				}
			}
		} else {
			// Any attribute value other than the two allowed ones ends here with an error reply.
			params = new Object[1];
			params[0] = RequestUtil.buildParams(StringDecoder.decode("Y2NyYWUw",
					"ca0fe43204814fb6755e6d61eeccaeb3",
					"ZGZpZXQ0"), StringDecoder.decode("bjdvOF84YTdj",
							"788726ff57de2b4a467457fa3dda8fad",
							"MmM2ZWZzZnM1"), "");
			conn.invoke(StringDecoder.decode("bzVuN0Uycm",
					"572d974f361381b81d24e59b8744e4d5",
					"RyOW83cjQ="), params);
		}
	}
	
	/**
	 * Records a new connection with three independent statements. It first updates the user row,
	 * binding nick and id and appending the remote address and the current seconds. It then
	 * deletes by key, and finally inserts id, key, time, nick and client id between createTables
	 * and dropTables. It returns at once while config is disabled.
	 */
	public void registerConnection(IServiceCapableConnection conn, String nick, String key, int id) {
		if (!config.enabled) return;
		String querystring = StringDecoder.decode("dTFwY2Q4YT",
				"1c811cf823e40489fb7bf1383e4d8f3c",
				"F0MWVjIGY=");
		querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bWZlMG1iYjllY3JkczhfZGky",
				"f0b9cd8d25e1fbb547a1d5b9459a4780",
				"bjVmZW8xX2Z0YmFiYjVsNGU3"))).append(StringDecoder.decode("IDZzNmVhdDcgNnZhaTRzNmk5XzVjY2g0YWR0Ml8yc2ZhN2wydDU9OD82",
						"66a76a4695c4d22f72586bd52f0f04e0",
						"LGIgZHY1aTJzZmkwX2ZjMGg0YWV0MF82dTZzYWU3cjZfYWk0cDY9OSc1")).append(conn.getRemoteAddress()).append(StringDecoder.decode("J2MsOXY4aWVzN2lmX2JjN2gwYTV0ZF9laTFzNF84b2ZuNmxmaWZuNWViPWYx",
								"c98e7fb705de148f6ff5bf10f8cdede5",
								"MSwwdmZpOHNjaWRfZWNkaGVhNXRjXzlsOG9lZzdpZm5iXzd0MGk1bWRlZT0x")).append(String.valueOf(Clock.now() / 1000)).append(StringDecoder.decode("IDZ3ZGg1ZTZyYWUzIDZ2OGkyczNpMV9jYzlo",
										"6d56a368231c9a7206dcd3e6eb1e2190",
										"YWE3dDJfMHU2c2RlY3JkXzNpZWQ2PWU/Yg==")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setString(1, nick);
			stmt.setInt(2, id);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		
		// Deleting by key before the insert below keeps at most one row from this method for the
		// key, provided the delete succeeds.
		querystring = StringDecoder.decode("ZDFlY2w3ZTF0ZmUw",
				"1c71f0cfbd1fd4b5a3037dfdf256b445",
				"IGNmZnJib2RtMSBm");
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("bzVuMGwwaTRuNWU0X2V1YXM2ZTFyMXM5IDl3OWgxZTByNWUxIGZ2Ymlk",
				"500454ea6119991051fbd8923689c871",
				"czhpOV8ybzNuNmw4aTluY2U4Xzd1MXM1ZTByMG40YTVtNGVlPWE/Ng==")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setString(1, key);
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		
		database.createTables();
		querystring = StringDecoder.decode("aThuM3NlZTNyNHQ3",
				"83e34751653d6cc2c78d649b2303b608",
				"IDVpMW42dDVvMyBk");
		querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("bzZuZmw5aWZuMmU2Xzd1MnM0ZWZyZHM2KDF2N2k2c2VpYl9kb2NuZmxjaWFuOGU0Xzd1MnMyZThyNGllZDMsMHY2aWZzOWlmXzJvNm43bDJpNG5mZWRfNnUxczdlNnJlbmJhZG1jZWYsY3ZhaThzNGk3XzJvMm44bDRpZW4z",
				"6f9f26724fd6176ebdcfca8472284e30",
				"ZTBfNmxmvcvaFpwdjvQwJ6CdwOFgQhDkMCP6ZSm4lqHnAF0xo1JnB6xxuUVeDQF6KhZoT5HwiUS0PLy2gqJeU6DhhOVoAeT9fZDhNbO9crk3Hy55aGGtUIl6SOH9I7Z6rLI4PhRdt0RfWj9pKBG/HKr4NgxzWv4yJRo/JXbm")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setInt(1, id);
			stmt.setString(2, key);
			// The time is whole seconds as a double, e.g. 9999 ms gives 9.0, bound in third place
			// between key and nick.
			stmt.setDouble(3, Math.floor(Clock.now() / 1000));
			stmt.setString(4, nick);
			stmt.setString(5, conn.getClient().getId());
			stmt.executeUpdate();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		database.dropTables();
	}
	
	/**
	 * Normalises flag to 0 or 1, forces 0 when a looked-up column is non-NULL and differs from a
	 * decoded marker, and writes the result only while config is enabled. The select runs even
	 * when config is disabled.
	 */
	public void updateFlag(int id, int flag) {
		// Any value other than 1 becomes 0, e.g. 5 or -1 both store 0.
		if (flag != 1) {
			flag = 0;
		}
		String querystring = StringDecoder.decode("czNlOGxjZTdjNXQxIDQq",
				"38c75148fd3c230f6b77ba9d0fad8ee2",
				"OCFqUiAwC40ydXAmWh==");
		querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bTBlY20xYjhlOHI3czJfNWlm",
				"0c188725f9f1afbc1588c627e0507219",
				"bjlmZm8xX2F0ZmFiYmNsMWU1"))).append(StringDecoder.decode("IDd3MWg2ZThyN2UwIDN2ZWllczdpY18yY2No",
						"7168703ee7c2c896896afaa3d27fb448",
						"OGE5dDZfOHU5czZlYXJmX2FpYWQzPWQ/Mg==")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setInt(1, id);
			ResultSet rs = stmt.executeQuery();
			// A missing row or a NULL column leaves flag as requested. Only a non-NULL value other
			// than the marker overrides it.
			if (rs.next() && rs.getString(StringDecoder.decode("djVpNHM2aWFfOWM2aGRhYXRiXzRhYmxlbD",
					"546a96dab4be75665b65db9c44e1c1a1",
					"dvNXc2XzZpNW5idjZpNXNkaWJiOWxjZTQ=")) != null
					&& !rs.getString(StringDecoder.decode("dmZpMHM3aThfNmNkaGZhNHQ0X2RhZmxlbD",
							"f0786df44dfe55b8619784deb9afcf63",
							"VvNXdiXzhpNm4xdjlpN3M4aTRiZGxlZWI=")).equals(StringDecoder.decode("MT",
									"4afb54c2087e554b69bfd9c98c7cfecd",
									"Q="))) {
				flag = 0;
			}
			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		if (config.enabled) {
			querystring = StringDecoder.decode("dTZwOGQ0YW",
					"684bbc7e1f640a00f4244637fe32a788",
					"J0YmVjIDc=");
			querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bTJlM201YjBlY3I5czhfZGkz",
					"2350c98d39fab6b30e2612987f4d0361",
					"bjlmZm9hX2J0NmFiYjNsMGVl"))).append(StringDecoder.decode("IGFzZmVjdDkgMHZhaWRzYWkzXzRjNGg5YTR0Y18zaWRuZHZjaWRzNGlhYmZsMmU4PTM/Ni",
							"afc90ada34494c3ddcd4af2836e75bc4",
							"BldfvaJEUbvxGzLFRbcbAcM6Y0sXXsVBQtpLArJ0G6NnF6CFE9SHOfY31aiPYgWi6vOjG=")).toString();
			try {
				PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
				stmt.setInt(1, flag);
				stmt.setInt(2, id);
				stmt.executeUpdate();
				stmt.close();
			} catch (SQLException err) {
				err.printStackTrace();
			}
		}
	}
	
	/**
	 * Ends a session by working out elapsed seconds, adding a stored total when its time column
	 * equals Clock.currentTime(), then writing the total and deleting the key's row while config
	 * is enabled. dropTables runs first and createTables after the select, the reverse of the
	 * order used elsewhere.
	 */
	public void endSession(String key, int id, long since) {
		database.dropTables();
		// since of -1 means no start time and gives 0. Otherwise whole seconds elapsed, e.g. since
		// 10000 and now 25500 give 15.
		long elapsed = since == -1L ? 0L : (Clock.now() - since) / 1000L;
		String querystring = StringDecoder.decode("czllY2w0ZTdjOHQwIDAq",
				"9c4780007b7a2d21f23b42a904b8aece",
				"MCA3ZmJyN29hbTIgZA==");
		querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bTZlOW02YjBlOHIxczNfOGk3",
				"696081387a8ce0bac1c6669a54c5dc10",
				"bmFmOG9jX2V0MGFiYmFsY2Ux"))).append(StringDecoder.decode("IDV3Y2gzZTZyN2VjIDF2ZmkzczNpM18zYzFo",
						"5c367c1f333313bd0206f22201f3eed1",
						"M2FidGRfMHUyczBlNnJmXzJpMmQyPTA/MQ==")).toString();
		try {
			PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
			stmt.setInt(1, id);
			ResultSet rs = stmt.executeQuery();
			// The stored total is added only when both columns are non-NULL and the time column's
			// text equals String.valueOf(Clock.currentTime()). A row with any other time value
			// restarts the count from the new elapsed value.
			if (rs.next() && rs.getString(StringDecoder.decode("dmRpY3NlaTlfZWM4aDhhM3RlXzds",
					"dce9e883e778371a04f3f3d11c1156d2",
					"N2E4czN0N18xb2FuMGw0aWZuM2Vm")) != null
					&& rs.getString(StringDecoder.decode("djRpN3NmaWFfZGNkaDVhZXRiX2Fs",
							"47fadd5ebab1b965f64f69bf3da9c908",
							"YmExc2J0OV82bzVuZmw2aTRuZmU2")).equals(String.valueOf(Clock.currentTime()))
					&& rs.getString(StringDecoder.decode("dmVpZHNkaWVfN2NmaDlhZnRmXzBv",
							"edde7f9ff0f1782537f22acd7b8b80e2",
							"Zm4xbDdpOG4yZTVfM3M3ZWZjMg==")) != null) {
				long stored = 0L;
				try {
					// A non-numeric stored value is ignored and counts as 0.
					stored = Long.valueOf(rs.getString(StringDecoder.decode("dmJpMHMzaTNfYWM4aGVhZXQ4XzVv",
							"b033a8ee85d313cf6e35f7357d14cfa3",
							"ZG4zbDFpM25jZWZfNnNlZTNjNQ==")));
				} catch (NumberFormatException e) {}
				// For example, a stored "40" plus 15 elapsed gives 55. With since -1, elapsed was
				// 0, so the assignment below gives the same stored value.
				elapsed += stored;
				if (since == -1L) {
					elapsed = stored;
				}
			}
			rs.close();
			stmt.close();
		} catch (SQLException err) {
			err.printStackTrace();
		}
		database.createTables();
		if (config.enabled) {
			querystring = StringDecoder.decode("dTdwOWRlYW",
					"79ec95e76b6ef7239cf03d17742ab2c7",
					"N0OWU1IGU=");
			querystring = new StringBuilder(querystring).append(settings.getSetting(StringDecoder.decode("bWZlNW1hYjJlMXIzc2FfZGkz",
					"f5a213ad3986187c6a84dc04ba2e6342",
					"bjlmOG82XzF0OGE3YmNsNmVh"))).append(StringDecoder.decode("IDNzOWUwdGUgMHYzaTNzOWk2XzVjZGgyYTl0Y19lczBhY2w3dGQ9MidhJ2YsM3Y4aWRzNGk3XzNjY2g3YTd0Yl8zaTlzMF9lbzBuM2wzaTluNmU1PWQwMiw5dmNpZXMwaWNfN2NkaDJhYXRmXzNsOGFkczR0",
							"390e033965d29ce0c7d2af38d473c77b",
							"N18zb2NzZ9s0wIZjV1Q1CLU/XYdmovUjQ6L8yDMwGGDvwHRlZWRcB2DbDH4pkUlsTW9cEDRpLmIeQOheCZ57WpxuA0mwgJnjH5FgHYWoRKNleDMcNOxhPfYuPUb3UKC8BJ1nrXksV4BousYmL2z8DXO5Um0f")).toString();
			try {
				PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
				// Clock.currentTime() is written with the total, so the comparison at the next
				// call matches only while it returns the same value.
				stmt.setInt(1, Clock.currentTime());
				stmt.setLong(2, elapsed);
				stmt.setInt(3, id);
				stmt.executeUpdate();
				stmt.close();
			} catch (SQLException err) {
				err.printStackTrace();
			}
			
			// The delete runs after the update and is bound only to key, so the row for this key
			// is removed even if the update failed.
			querystring = StringDecoder.decode("ZDRlOGw0ZTd0NGUw",
					"484740599156dea7442c2ce8003eb4b0",
					"IDVmOXI5bzFtNSA2");
			querystring = new StringBuilder(querystring).append(config.dbParam).append(StringDecoder.decode("bzNuNWw1aTBuYmU1XzV1M3MzZTFyZXM3IDd3MWhlZThyZGUw",
					"3550b55331e771e8d0aa2a58b23831bc",
					"IGF2YWkyc2FpNV84Y2JsMmkzZThuM3QxX2JpY2QzPTU/NQ==")).toString();
			try {
				PreparedStatement stmt = database.getConnection().prepareStatement(querystring);
				stmt.setString(1, key);
				stmt.executeUpdate();
				stmt.close();
			} catch (SQLException err) {
				err.printStackTrace();
			}
		}
	}
	
}
