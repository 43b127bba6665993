/*
 * Keeps application options in one shared in-memory map of option names to string values, filled
 * first with built-in defaults and then overwritten by rows read from a database table.
 * getInstance creates the single instance on first use; its constructor fetches the config and
 * database singletons and writes the defaults, while refreshIfDue reloads rows from the database
 * once its timestamp check finds the refresh interval has passed and the configuration enables it.
 * Readers use get, getBoolean, getInt and isSet, which turn missing or unparsable values into an
 * empty string, false or 0 instead of failing. A separate routine deletes aged folders under an
 * application directory whose ids are no longer listed by CallLogger.
 */
package app.chat4;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.red5.server.api.scope.IScope;

import com.norvodex.videochat.StringDecoder;

/**
 * Defaults come from initDefaults in the constructor, and loadSettings later replaces any option
 * that has a row with the same name, so database rows win over defaults.
 */
public class SettingsStore {
	
	/**
	 * Stays null until getInstance first runs, which then creates and keeps the one shared store.
	 */
	private static SettingsStore instance=null;
	private DatabaseConnection database=null;
	private ConfigReader config;
	/**
	 * Every put in this class stores Strings, and the readers call toString on any value whose key
	 * is present, so a null value passed to put would make get, getBoolean or getInt throw for
	 * that key.
	 */
	public HashMap values = new HashMap();
	
	/**
	 * In initDefaults, position y in this array is paired with character y of each entry's flag
	 * string, so every flag string needs at least as many characters as this array has names.
	 */
	private String []keyNames = new String []{StringDecoder.decode("YTNkZW0z", "3e343e811106c72a30f6dc8e97a66c69", "aTRuMw==") ,StringDecoder.decode("bTlv", "96b1b992a5c14321764f2d176e15c5d6", "NmRi") ,StringDecoder.decode("cGNyZGU3bT", "cd79ec951117bfa8d2cc0d24da7b9e54", "lpZXVjbTk=") ,StringDecoder.decode("dWRzN2",
			"d7d5e2cf7c6058fe04c25f587c77903f", "VkcjU=") ,StringDecoder.decode("ZzV1ZmVh", "5fa99efb7b8375d08c66c33a331f22d9", "czl0OQ==") };
	/**
	 * Each definition is split on a decoded separator: part 0 becomes the key suffix and part 1 is
	 * the flag string, so each one must contain that separator.
	 */
	private String [] entryDefs = new String []{	StringDecoder.decode("YzZyNmVjYTV0ZGU4XzJyMG8x", "66c5d82019600d94d3cb4f117517be0d", "bzltNi0wMTAxZDE5MTQwZA=="), StringDecoder.decode("b2FwMWU2bmJfYXc2ZWZiZmMz", "a16ba6ff3cb1254890d6fbece67eb582", "YWNtYi0xMTIxNTE0MTgxOQ=="), StringDecoder.decode("dmVpNWVkd2FfNHdjZThiZmMx", "e5da4c8f1ef687af901b8de89cb73e17", "YWVtZi02MTgxNzFhMWYxOQ=="), StringDecoder.decode("czdlMXQ0XzFjM2FkbTJfOXM5dDlh", "71413d2999c911477befa42af7f5e831", "Y3Q5dTFzMS00MTcxNzFiMWUxZg=="), 
			StringDecoder.decode("djNpZGVhd2JfNGMxYWRtM18ycGRlNnI2bW", "3dab41d32d66dbb650f5015356b9503b", "RpYnNiczZpNW8wbmYtNTEwMTEwNTAzMDU="), StringDecoder.decode("dmVpMGVjd2ZfYm1idWVsNHQ5aTBwY2xh", "e0cfbbe490ca0c167357e94656abe516", "ZTBfY2MxYTZtNy0zMTUxNzFlMTkxNA=="), StringDecoder.decode("ZzNhY2xlbDllOXJkeTZfN2FjYzVj", "3ce99d67c52cc4fd6b71af97be45ad2e", "MmVjc2NzNC1mMWQxNjFiMTcxMQ=="), StringDecoder.decode("Z2FhN2w2bDVlZXJheTNfM3IwZWNj", "a765ea330c1e650c700a8bd7248cb8e6", "MW9lcjZkNS0wMWMxNzEwMTAwYQ=="), 
			StringDecoder.decode("cDl1MmI3bDZpY2M0XzJ2N280", "9276c42747188c9ad5392bd53b3cd772", "aTdjMWU4LTgxYzE5MWExZDE1"), StringDecoder.decode("cGRyYWljdmVhOHQ3ZTRfNnZhb2", "dace8746acac50803a2bfdcaf7d10acd", "NpYWNjZTUtMDE4MTAxMzFhMTI="), StringDecoder.decode("cDJyMWkxdmJhMXQ2ZTRfMm0z", "211b1642325ff1d00433a09e68d10b7b", "czJnNS1mMWYxMTFkMTAxMA=="), StringDecoder.decode("ZGFyMWFmdzZpMW43Zz", "a1f61776475e08736aeecaa8b84e1d73", "ctNjE0MTcxNTFlMTA="), 
			StringDecoder.decode("cGV1ZWJhbGNpN2NjXzJwYmlkYzJfMn", "eeac7c2bd227c519fccfcd39642f7e92", "M3aGNhNXIxZTktZjFjMWMxZjFjMGQ="), StringDecoder.decode("cDhyMmljdjNhY3RjZTlfOHA1aWRjMV8y", "82c3cc985d12e7fc065d9ffa6963b627", "c2VoN2FmcmNlMC02MTUxZDE5MWYxZjBh"), StringDecoder.decode("czRoYm8ydzhfNGkwcD", "4b2840004290395c60626c6a6eeb1f85", "AtMDE0MTIwOTAwMDM=")};
	

	// Tracks when the settings were last read and cache for (refreshIntervalMinutes * 60) seconds.
	public static long lastRefreshSeconds = 0l;
	public static long lastSweepSeconds = 0l;
	/**
	 * Five minutes, which refreshIfDue turns into 300 seconds between reloads.
	 */
	private static int refreshIntervalMinutes = 5;
	
	/**
	 * Only defaults are set here; database rows are first read when loadSettings runs, usually
	 * through refreshIfDue.
	 */
	public SettingsStore() {
		config=ConfigReader.getInstance();
		database = DatabaseConnection.getInstance();
		// Writing defaults before any load lets later database rows with the same names replace
		// them.
		initDefaults();
	}

	
	public void loadSettings() {
		
		// The middle of the query text comes from config.dbOptions, so the table that is read
		// depends on the configured value.
		String SQL = StringDecoder.decode("c2JlM2w3ZWNjMXQzIGEq", "b37c13a640d7a8d3b91b3265053d1bf7", "NiA0ZjByZG83bWEgOA==")+config.dbOptions + StringDecoder.decode("czRlNnQxdD", "46110cd5994e064a1d79f066fe1c52f7", "FpMG5jZ2Q=");
		
		PreparedStatement pstmt;
		try {
			pstmt = database.getConnection().prepareStatement(SQL);
			ResultSet resultSet = pstmt.executeQuery();
			// Each row overwrites or adds one option. Options with no row keep their default or
			// earlier value, and nothing is ever removed from the map.
			while (resultSet.next()) {
				String optionName = resultSet.getString(StringDecoder.decode("czZlZnQzXzJwN3I2", "6f32767ed40e158dc897af7c5097f38e", "bzdwZWVkcjR0MHll"));
				String optionValue = resultSet.getString(StringDecoder.decode("czJlMXRlX2N2", "21ec1fb6be28ef84475807f04fa8bd05", "MWFmbGJ1NmVi"));
				// Rows whose name or value is null are skipped, which also keeps null values out
				// of the map.
				if (optionName != null && optionValue != null) {
					put(optionName, optionValue);
				}
			}
			// These closes are reached only when every row was read without an SQLException.
			resultSet.close();
			pstmt.close();
		} catch (SQLException e1) {
			// On a failed query or read the error is printed, and the map keeps whatever was put
			// before the failure, which may be part of a reload.
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * Lists the entries of a folder under the application directory and deletes each one that is
	 * older than an hour and whose id is not among the entries CallLogger currently lists.
	 */
	public void cleanOldFiles(IScope appScope) {
		// Ids still in use; folder ids are matched against them with Vector.contains, that is,
		// with equals on each element.
		Vector entries = CallLogger.getInstance().listEntries();
		Date now = new Date();
		// 3,600,000 milliseconds, the minimum age before a folder may be deleted.
		long interval = 3600*1000; // One hour in milliseconds.

		String path = System.getProperty(StringDecoder.decode("cmRlNGQ5NWQu", "d49dc12c342110a47e4ea8538a31bc21", "Y3IxbzJvY3Qz"));
		// When the property value starts with the decoded prefix, its first character is cut off
		// before the rest of the path is built.
		if (path.indexOf(StringDecoder.decode("LzAv", "08f1eb516a9d316dfa208f4446f6ead9", "OA=="))==0) {
			path = path.substring(1);
		}
		// Joins the base path, config.appName and decoded folder names, with the values of decoded
		// system properties placed between the parts.
		String files_dir = path + System.getProperty(StringDecoder.decode("ZjFpOWw0ZTcuYnM2ZTlw", "1947b692bd0013ed853ceee7cb0c6a58", "MmFicmRhMHQwbzFyMw==")) +
		StringDecoder.decode("dzhlMGIwYW", "800eaae84ba176da9f6a4b9a0459286d", "VwYXBhc2U=") + System.getProperty(StringDecoder.decode("ZjNpNmxiZWYuM3NiZThw", "36bf3b8dc672a418475372c3c575a40b", "ZGFjcjZhN3Qyb2FyNA==")) + config.appName + 
		System.getProperty(StringDecoder.decode("ZmFpNmxlZTkuZHNmZTFw", "a6e9df110c0758c29740c61576577bd4", "MWNkxuDqFBO7hpYfXO==")) + StringDecoder.decode("c2V0MnJjZT", "e2c1e02ca5113780cf58ab95f2f99fa2", "FhZW0wczI=");
		
		// list returns null when the directory is missing or cannot be read, and in that case
		// nothing is deleted.
		String [] sessionFiles = (new File(files_dir)).list();
		
		if (sessionFiles!=null) {
		    for (int i = 0; i<sessionFiles.length; i++) {
		    	
		    	String sessionId = sessionFiles[i];
		    	File sessionFolder = new File(files_dir + System.getProperty(StringDecoder.decode("ZmJpY2wxZWYuZXMzZWJw", "bc1fe3bf4c84bf64aeb520f35c421c5b", "ZmE0cmNhOHQ0b2JyZg==")) + sessionId); 
		    	 
		        // lastModified gives 0 for a name that cannot be read, so such an entry counts as
		        // older than an hour.
		        Date lastmod = new Date(sessionFolder.lastModified());
		        String sId;
		        
		        // When the decoded marker occurs anywhere after the first character, the id is the
		        // name minus its last five characters. For example, a 12-character name gives a
		        // 7-character id, and a name that starts with the marker is used whole.
		        if (sessionFolder.getName().indexOf(StringDecoder.decode("LjdtYWVm", "7af769a5c7bbf2b470bc030184e2e884", "dDdhNg=="))>0) {
		        	sId = sessionFolder.getName().substring(0, sessionFolder.getName().length()-5);
		        } else {
		        	sId = sessionFolder.getName();
		        }
		        
		        /**
		         * Delete the folder if its entry is no longer stored in the session store and its time stamp
		         * plus an hour is still before the current time.
		         */
		        if (!entries.contains(sId) && ((lastmod.getTime() + interval) < now.getTime())) {
		        	// Example: for a folder last modified at time t and not listed, the check
		        	// fails at exactly t + 3,600,000 ms because the comparison is strict, and
		        	// passes one millisecond later. The boolean result of delete is not checked,
		        	// so an entry that was not removed is simply tried again on the next call.
		        	sessionFolder.delete();
		        }
		    }	
		}
		
	}
	
	
	/**
	 * Initializes default values for options if they're missing or empty.
	 */
	private void initDefaults() {
		
		// Each block below follows one pattern: if a decoded key is absent, store its default,
		// otherwise replace the stored value if it is an empty string. When called from the
		// constructor the map starts empty, so each default is written unless an earlier step in
		// this method stored that key already.
		if (!values.containsKey(StringDecoder.decode("bTFlZG02YmZlOHJkcz", "1d6f8d8364a3beab3e62f2f47728acad", "hfM3Q2YTRiYWwzZWI="))) {
			// This default and the next one are built from config.dbOptions plus a decoded suffix,
			// so they follow the configured value.
			put(StringDecoder.decode("bWVlMm02YmRlZXIyc2", "e26de2ad064a4af384ddec2c2fa53a64", "FfZHQwYTZiNGxhZTQ="), config.dbOptions + StringDecoder.decode("bTdlY21hYj", "7ca16364f477787414963d587a3688af", "FlNnIzczY="));
		} else if (values.get(StringDecoder.decode("bTVlN21hYjhlNnJhcz", "57a86a47c07cfb40eb466b604583dbba", "RfN3RjYTBiN2xjZWY=")).toString().equals("")) {
			put(StringDecoder.decode("bTBlMm03YmRlY3I2c2", "027dc6dd401bde16332ce461a5560c47", "RfZHQ0YTBiMWxiZWQ="), config.dbOptions + StringDecoder.decode("bWZlYm1iYm", "fbba81a9375e8d14bd5bc30df717243d", "FlOHIxc2E="));
		}
		
		if (!values.containsKey(StringDecoder.decode("bWJlOW05YmJlNnJkczVfOWk0", "b99b6d5942f88a5defc1a20db738d97b", "bjJmZm84Xzh0YWE1YmRsZWVm"))) {
			put(StringDecoder.decode("bTJlM20zYjFlOXI2czlfZWk4", "2331969e8f208ca8d831a33e8ed3295c", "bmZmMm8wXzh0Y2FhYjhsZGU4"), config.dbOptions + StringDecoder.decode("bWNlMG1hYmVlNHI0", "c0ae44043bb95e950cf9ec2c05f5e28e", "czBfNGkzbmJmYm85"));
		} else if (values.get(StringDecoder.decode("bWFlMG0wYjdlMnJjc2JfZGll", "a0072cbde6004f8f9cb70d897071f64f", "bjZmMG8wXzR0ZmE4YmZsOWVj")).toString().equals("")) {
			put(StringDecoder.decode("bWJlN203YjllYXJmc2JfMmlk", "b779afb2dfd27ef802070e4074e66400", "bmZmZG8yXzd0ZWFmYjhsMGUy"), config.dbOptions + StringDecoder.decode("bWZlZm02YmNlOXI1", "ff6c9517792003138b932c8f8930b6c3", "czFfN2k3bjlmMm8w"));
		}
		
		
		// From here on the defaults are fixed decoded strings that do not depend on the
		// configuration.
		if (!values.containsKey(StringDecoder.decode("aWJkZV84ZjJp", "be823e03462c4dd970fa5eca4a17cae6", "M2VlbDBkMw=="))) {
			put(StringDecoder.decode("aWFkNl83ZjRp", "a6741a178c14517e78ba8cf9eabd2c26", "MWVhbDFkNw=="), StringDecoder.decode("aTNk", "3e6fb2e0378c797e2fb4885483b6120a", "ZQ=="));
		} else if (values.get(StringDecoder.decode("aTZkN181ZmZp", "675f32fe24d3ae0aa0df2a35adc295b8", "M2UybGZkZQ==")).toString().equals("")) {
			put(StringDecoder.decode("aTdkMl82Zjdp", "7267f69ebf022f2cf5cbfe52e712b7de", "ZmU2bDlkZQ=="), StringDecoder.decode("aTFk", "1847791abbd6a412a265f460d4aaf56b", "OA=="));	
		}
		
		
		if (!values.containsKey(StringDecoder.decode("dTVzMmU3cmRuZmFmbTRl", "527dff4beb7735b365e37be4f478e1a8", "Yl9lZmJpN2U3bDNkNQ=="))) {
			put(StringDecoder.decode("dTNzZGVmcjZuZmFjbThl", "3df6fc8331aee35ff44dc9552bdb73f1", "M12uWdFsSOQubQWfZr=="), StringDecoder.decode("dTdzM2Vicjdu", "73b7c0d052ba89fefdb6734e876aa71a", "Y2EwbWRlMA=="));
		} else if (values.get(StringDecoder.decode("dWFzOWU0cjNuYmE3bTdl", "a943b779eab7ae11fc7c2968066d59ba", "OV9lZmFpYmU3bGFkZQ==")).toString().equals("")) {
			put(StringDecoder.decode("dTdzZGU4cjRuMmFmbTVl", "7d842f5d36596597dff4db2bbabd074e", "ZF8zZjZpNWU5bDZkNQ=="), StringDecoder.decode("dWJzMWUycmFu", "b12af3585f798319957e07a6630fc828", "ZmEzbTVlOA=="));	
		}

		
		if (!values.containsKey(StringDecoder.decode("cGZhNnMyczB3ZW9icjhk", "f620eb8918791f3e9378dfabe53d6149", "OV8xZjhpN2U5bDFkZg=="))) {
			put(StringDecoder.decode("cGNhZXMzczd3ZW9icmFk", "ce37ebad52d50ae3015570e5d0dc34e6", "ZF81ZjJpZGU1bDBkYQ=="), StringDecoder.decode("cDZhMHNicz", "60b815cbae3df89d76edbc552032300c", "htMWQ1NWM="));
		} else if (values.get(StringDecoder.decode("cGFhNnNmczF3YW9lcjBk", "a6f1ae03247d9f7e72bff4147735c77d", "M18yZjRpN2VkbDlkZg==")).toString().equals("")) {
			put(StringDecoder.decode("cDVhOXM0c2N3Mm81cjhk", "594c25830052ccddd5432bfb92524d45", "M18wZjBpNWUybGNkYw=="), StringDecoder.decode("cDlhZHM4c2", "9d8c10aeac22137826a3067626c7f35d", "NtMWQwNWE="));	
		}
		
		
		if (!values.containsKey(StringDecoder.decode("cGNpMGM0dGF1ZHI1ZT", "c04ad516d9b0370d9b55ba21e5d9c02b", "FfNmZkaTllYmwwZDM="))) {
			put(StringDecoder.decode("cGRpMWNmdDZ1YnI4ZT", "d1f6b88a44acb05b6760326bb2fb9f6f", "hfYWY0aTRlYWxjZGI="), StringDecoder.decode("dmJpZXM4aThfZGNjaDJhZnQw", "be88dc2f0ac0a9b1bdba758beb71fa57", "X2FwY2kwY2F0OXVicjFlYg=="));
		} else if (values.get(StringDecoder.decode("cDRpOGM0dGJ1ZXI5ZT", "484be9489d563e76802f1a7efc51d8e0", "RfOGY5aWRlNWw2ZDM=")).toString().equals("")) {
			put(StringDecoder.decode("cDFpZmMydGR1YXJhZT", "1f2daa951e08137c28417bf722d32c08", "lfNWYxaWVlMGw4ZDE="), StringDecoder.decode("dmNpZHNkaWFfYmNiaDlhZHQ1", "cddabb9d5233727163a0d3d92693fc72", "XzJwM2kzYzd0MnU3cjFlNg=="));	
		}
		

		if (!values.containsKey(StringDecoder.decode("Z2JlZW4zZGVlOXIy", "be3e927118444a87bd292df075776223", "XzdmMWkxZThsNGQ0"))) {
			put(StringDecoder.decode("ZzNlZG5hZDBlMHIw", "3da000eb57a3f4750f91b9e0964a1cb1", "X2VmYmk1ZTdsYWQz"), StringDecoder.decode("dmFpY3NlaWJfNGMyaGNhNX", "aceb42c5144e825813db5d9e4ed57803", "QxXzRnNGVlbjhkMmU1cjg="));
		} else if (values.get(StringDecoder.decode("ZzVlNW4zZDllMnJm", "55392ff62f6bd65aa373b4d6eb8aae6e", "X2ZmNmkyZWZsNmRi")).toString().equals("")) {
			put(StringDecoder.decode("ZzBlOG4yZDVlZnJh", "0825fa279b0f90f7b5e043b0ed5729aa", "XzJmN2k5ZWJsMGRm"), StringDecoder.decode("dmVpNHM0aWZfNGNmaDlhNn", "e44f4f96faf4aebd69bb9b2ff9d06afc", "RmX2FnZmU0bmFkZWVicmQ="));	
		}
		

		if (!values.containsKey(StringDecoder.decode("dWRzZGVmcmRfYmFmYzZjZWU5", "ddfdbf6e90e577b487493f2fc881a556", "czBzZV81ZjdpN2VibDRkOA=="))) {
			put(StringDecoder.decode("dWVzOGU0cmRfYWEwY2JjZWVk", "e84da0bed2697571dd580070ee10629f", "czJzNl85ZjdpNWU3bDFkZA=="), StringDecoder.decode("djFpZHNiaTFfZmNjaGJhNnQ3Xz", "1db1fcb6798b819c05c6a93c1988cd21", "lwOGFiaThkMV85dWNzMGU1cmM="));
		} else if (values.get(StringDecoder.decode("dWVzZGVjcjFfNmE3Y2NjOGU2", "edc167c868387ed6d9f2925c2d28d040", "czhzM184ZjdpZWVkbDZkZA==")).toString().equals("")) {
			put(StringDecoder.decode("dWVzYWVmcjJfZWFiYzBjYmVi", "eaf2eb0bb9d37419c69aeb2d648ed2fd", "czgsCH8qPpxcJESfiYbjOj=="), StringDecoder.decode("djRpYnMzaTFfY2NhaDBhMXQ1Xz", "4b31ca0156d4f2f8d1d912a496b00fe3", "ZwZGE0aWZkMl9mdThzZGUxcmQ="));	
		}
		

		if (!values.containsKey(StringDecoder.decode("Y2JvMHU4bjN0ZHIweT", "b083d078bb3f288d41875164714ba62b", "dfOGZiaWJlM2xmZDI="))) {
			put(StringDecoder.decode("YzlvOXVlbjV0YnIweT", "99e5b00ad983b8b347349515c956181e", "BfYWZkaTllOGwzZGI="), StringDecoder.decode("djdpYXM4aWJfN2NjaDFhMnRh", "7a8b7c12ad6c2d7cfc0b9f06dfde9914", "X2RjNm9jdTJuZHQ3cmN5Zg=="));
		} else if (values.get(StringDecoder.decode("YzVvNXU0bjN0NHI5eT", "5543490aaba2b3a506d53db5ca006494", "BfYWZhaWJlYWwyZGI=")).toString().equals("")) {
			put(StringDecoder.decode("YzdvNnUxbjB0OXJmeT", "76109f30495681830db2b50b0f0f7b2b", "NfMGY0aTllNWw2ZDg="), StringDecoder.decode("djBpOHM4aTJfYWMzaGNhY3Rk", "0882a3ccd254d2b58073fd4cdd849297", "XzJjNW80dWRuMnRicjV5OA=="));	
		}
		

		if (!values.containsKey(StringDecoder.decode("czJ0YmEzdDVlNF8x", "2b3541a093259ab8743a6b2736ba0c79", "ZmFpMGU5bDNkMg=="))) {
			put(StringDecoder.decode("czJ0N2E3dGRlOV83", "277d97877f2182b50ce313107811d7ed", "ZjhpN2U3bGZkMg=="), StringDecoder.decode("dmNpOHMzaTdfNGNkaGRh", "c8374dd8071a8640355cc3acedd67e47", "OHGdWephKPBoJDk1DlY9"));
		} else if (values.get(StringDecoder.decode("c2V0Y2E3dDFlOV8x", "ec7191d329841407267dc89dd7155915", "ZmRpM2UybDlkOA==")).toString().equals("")) {
			put(StringDecoder.decode("c2R0OGE5dDVlNl85", "d8956922906da3d6888672339d8ab6d9", "ZjJpMmU5bDBkNg=="), StringDecoder.decode("dmVpMXM2aTdfMWMyaDdh", "e1671277e3023f3f497179b95f926843", "N3RlXzNzMHQyYTN0ZmUz"));	
		}
		

		if (!values.containsKey(StringDecoder.decode("Y2JpNXQ4eWVfN2", "b58e7a35bd59fca84b2922fac9102081", "ZhaTNlNWxiZGQ="))) {
			put(StringDecoder.decode("YzRpMXQ3eWNfOG", "417c83f3ae7f39593da358f4513dbab1", "YzaWZlM2xhZGU="), StringDecoder.decode("dmZpYXMxaTdfZmM0aGRh", "fa17f4d1d9c72884d8e0e06ac0f21169", "MXRkXzljY2k3dDJ5OA=="));
		} else if (values.get(StringDecoder.decode("YzdpOHQyeTFfNm", "78216ce6345b649d4cafb6ebb82a6662", "ZjaWVlNmwzZDQ=")).toString().equals("")) {
			put(StringDecoder.decode("Y2NpMXQ4eTFfYm", "c181be8f79958d0b887cff04cb458009", "ZlaThlZmw3ZDk="), StringDecoder.decode("djhpOHMxaTBfOWMwaDZh", "88109069279a1aca1afd8520e7d7bf7b", "OXDbEdlaFRavtYW7EZ=="));	
		}

		
		if (!values.containsKey(StringDecoder.decode("bThhNnJkaTV0OGFibD", "86d58b2fd92e019be993b7b8754a5b1c", "JfZmZkaTllMmxlZDA="))) {
			put(StringDecoder.decode("bTNhM3I4aTB0NmE1bD", "3380659f3c96aa9262e039d0005721bd", "lfZmYzaWNlOWw2ZGE="), StringDecoder.decode("djNpMnM2aTBfOWM1aDJhM3Q0XzRtM2Fi", "32609523443beaff393f5738d195e4c6", "cmVpYXRmYWZsM185czN0ZmE1dDd1M3M4"));
		} else if (values.get(StringDecoder.decode("bTZhMHJjaWN0NWFkbG", "60cc5df0c7d8a1149149b7a488e3be70", "ZfMGZjaTdlZGw4ZGE=")).toString().equals("")) {
			put(StringDecoder.decode("bWZhN3I1aTN0MmE0bG", "f75324f1cc0c0a6833a1b9e233f79566", "ZfMWZjaWNlMGxjZDA="), StringDecoder.decode("djVpN3M4aTJfNmM5aGZhNHRjXzJtY2Fl", "578269f4c2ce4c81efefb3600218889f", "cjRpY3Q4YTFsZV9mc2V0ZmFidDN1NnMw"));	
		}
		
		
		if (!values.containsKey(StringDecoder.decode("YTBiMG9mdTF0MV9h", "00f11a7036e93cf47647a8d135d101b8", "ZjdpMGUzbDZkZQ=="))) {
			put(StringDecoder.decode("YTFiNm9kdTd0NF84", "16d748804295ccfd3e5da7bb32cd401e", "ZjhpMGU0bDJkOQ=="), StringDecoder.decode("djZpN3NlaTNfMGM5aDhh", "67e309809242ee8719c921b714dc8db7", "MHQ5XzJhNGIyb2V1ZXQ4"));
		} else if (values.get(StringDecoder.decode("YTZiNG9hdWZ0Ml85", "64af29092f81e4c857fe9a1666cf7962", "ZjBpOWUybGZkOA==")).toString().equals("")) {
			put(StringDecoder.decode("YTliZG9mdTB0Zl9h", "9df0fa95d00991eb73eed227c306ee08", "ZjlpNWVkbDBkMA=="), StringDecoder.decode("djNpYnNhaWRfZWNiaDZh", "3badeb6d0395de6a3820e6975eaf2639", "ZHWtVnSlTGA1q8D0MGB1"));	
		}
		
		
		if (!values.containsKey(StringDecoder.decode("YzFyOGU3ZDZpNnQ1", "187665fc8118356ec305129e111a5c29", "X2ZmY2k4ZTFsMWQ4"))) {
			put(StringDecoder.decode("Y2RyOGU2ZDdpNnRk", "d8676d1240e4b42424e78633edc272b0", "XzFmMmk0ZTBsZWQ0"), StringDecoder.decode("dmZpNHM2aTJfOGM2aDBhZXRm", "f462860ef0a0b27880b867543068269f", "XzBjYXIwZWJkMmk3dDhzOA=="));
		} else if (values.get(StringDecoder.decode("YzdyNGUzZDBpN3Rh", "74307a1db1f453b74bd0aa320a1afa15", "XzFmZGliZTFsZmQ0")) == null) {
			put(StringDecoder.decode("YzNyMGUzZGRpZHQy", "303dd2aba018c2201a58abb3b5671062", "X2XlDidpXAWaLRI2"), StringDecoder.decode("djlpY3NmaTFfM2M3aDJhZXQz", "9cf1372e344268febf55ac80eecebed6", "XzRjNHIyZTZkOGlmdGVzYg=="));
		} else if (values.get(StringDecoder.decode("YzJyMGVlZDhpY3Rh", "20e8ca5b4f447f7bfc72e002a7e9633c", "XzVmYmk0ZWZsNGQ0")).toString().equals("")) {
			put(StringDecoder.decode("YzVyNWU0ZGVpZHQ4", "554ed8c6c93147cfb14e5e64e33e8f44", "X2NmNmljZTlsM2Qx"), StringDecoder.decode("djRpMXNjaWNfYWM2aDBhN3Rm", "41cca607fed424080bf4ce2291991cbc", "X2VjZHI0ZTJkNGkwdDhzMA=="));	
		}
		

		if (!values.containsKey(StringDecoder.decode("cDRyMmU2bTVpNHVk", "42654d9eac560a55c6ce98cf2379fe31", "bTlfZWNhb2NzNXQ2"))) {
			put(StringDecoder.decode("cGZyZGVkbTVpMnVj", "fdd52ce3ce0fc45eb7a050347c0907d8", "bWTjZ2Ulq7FeKGBp"), StringDecoder.decode("NW", "fc28b8a1e84092106e08c2f3d6b88e82", "Y="));
		} else if (values.get(StringDecoder.decode("cGJyZGVmbTdpOHUz", "bdf783f19001b8bb3982288c7e4231d0", "bWXvWTV9ttHaMXSi")) == null) {
			put(StringDecoder.decode("cDNyMmVibWJpOHVj", "32bb8c8db9a62453ea1a8828ac72f474", "bThfZGNibzlzYXQ2"), StringDecoder.decode("NT", "780fadc8ad0405b423d714d55afa7984", "c="));
		} else if (values.get(StringDecoder.decode("cGFyY2VkbWJpMXU4", "acdb18df063406622d17861c7be0d68b", "bWRfZmMwbzZzM3Q0")).toString().equals("")) {
			put(StringDecoder.decode("cDlyZmVhbTBpMXU1", "9fa0152049f45606755c29fe6a43108e", "bTJfMGM0bzlzZnQ0"), StringDecoder.decode("NT", "471af85d5a23ff012abca48bc59ad325", "Q="));	
		}
		

		if (!values.containsKey(StringDecoder.decode("cDlyZWUwbWRpNHUzbWFfNW", "9e0d43a566a735e67a50c454cc3192cc", "E2KMRgGL74LQYvIBwjwqY="))) {
			put(StringDecoder.decode("cGVyYWU4bTBpYnVjbTVfYm", "ea80bc5b4fd185087d1089369ec7c750", "E0ZGZkZF8xZDhhNXkwczg="), StringDecoder.decode("Mzgx", "8c151aac85149929dc8c52d12a2e5f13", "Yw=="));
		} else if (values.get(StringDecoder.decode("cGJyOWU4bWFpM3VkbTNfNm", "b98a3d36bd98ea54bb712dd19ee051f5", "FiZGRkOV84ZGVhYXk1czQ=")) == null) {
			put(StringDecoder.decode("cDZyNWVjbWVpYXUwbTVfNW", "65cea055a3a93f3ecf28736d85ab4b56", "FhWSFcRM19OAGgJszam9R="), StringDecoder.decode("Mzgx", "82d8d7f4c1379121f20c263ae0c7c31b", "Mg=="));
		} else if (values.get(StringDecoder.decode("cGFyNWU1bTBpZnVkbTRfNW", "a550fd4518c3e2344155db92655f7c7f", "ExZDhkY18zZGVhMnkzczQ=")).toString().equals("")) {
			put(StringDecoder.decode("cGVyMWVkbWFpNnU4bThfYW", "e1da688a5ac4bc9346ccb03c3b6fedfb", "E1ZGFkY180ZGJhY3k5czM="), StringDecoder.decode("M2Qx", "dcb484adc0a8f55539bcd179d7ec2565", "Yw=="));	
		}
		
		
		if (!values.containsKey(StringDecoder.decode("dWNzYWVicjNfOHRlaTJt", "cab38e23f753c5a28b4f78345b0f00c3", "M2LgOfguEFxenGBqUKCm"))) {
			put(StringDecoder.decode("dTZzZGU0cjJfMXRiaTVt", "6d421b54676c0623951391018e5521c4", "NGU2XzdsNmljbTBpNnQy"), StringDecoder.decode("MD", "41c73b847fa473f465549285302ed3ac", "Q="));
		} else if (values.get(StringDecoder.decode("dTdzMWVkcmFfYnRiaTZt", "71dabb6346340432672ab3817e8b153a", "M2H9XcJuW9j8sKRxSDWe")) == null) {
			put(StringDecoder.decode("dWJzMGUycjBfOHQ0aTJt", "b0208421c045d29b50dca1a746bdedf3", "MWVjXzBsNGk1bWRpMnQ5"), StringDecoder.decode("MG", "bf1f095963ee05e3be874c1d4e55e69e", "I="));
		} else if (values.get(StringDecoder.decode("dWJzMGU0cjdfZHQzaWFt", "b047d3a56119d92e82a82bccfd854262", "NWU2XzFsMWk5bWRpOXQy")).toString().equals("")) {
			put(StringDecoder.decode("dWNzNmVlcjZfYnRiaTdt", "c6e6bb76e6df544e5ff518229bc158af", "NmCkJgQvVUptqKSoXTC4"), StringDecoder.decode("MD", "85b91ceda0b2d2508c8589c83a7c9103", "g="));	
		}
		

		if (!values.containsKey(StringDecoder.decode("bGRvOWdiX2NzNmE0dj", "d9bc647726a947ff0b766362a7600efe", "dlN18ydDZpYW05ZTQ="))) {
			// Last single-option default; the loop that follows builds keys from the two arrays
			// instead of naming them one by one.
			put(StringDecoder.decode("bDlvNmc5XzhzNmEwdm", "969860fdfb7e4f600de36d5e57b5f57f", "ZlZF9mdGJpN21lZTQ="), StringDecoder.decode("NW", "ddeaaa7f3aed91cb037873bbc203b854", "Q="));
		} else if (values.get(StringDecoder.decode("bDdvN2cxXzRzOGFkdm", "77148da6d1c081fd4c762aa9aa43b459", "FlNl9kdDFpY20wZTg=")) == null) {
			put(StringDecoder.decode("bGVvM2diXzdzM2E2dj", "e3b7363ef57cadd81d5e9b642ccd658d", "NlZV9mdDVpN21jZWE="), StringDecoder.decode("NT", "53a50f437eb9a2612087bb04dd5e25f1", "U="));
		} else if (values.get(StringDecoder.decode("bDVvN2c3XzNzZWEydj", "5773e295c054af89f1e3ad48d597728d", "llNV9jdDBpNW00ZWE=")).toString().equals("")) {
			put(StringDecoder.decode("bGFvNGdhXzhzMmEzdj", "a4a8234984bebbfb70754712c362ec01", "RlBO25xVUwYt3oQWI="), StringDecoder.decode("NT", "5dd8d06a9a824b7ffa8d3b3950933e1e", "U="));	
		}
		
		// For each entry definition and each key name, one key is built from a decoded prefix, the
		// key name, a decoded separator and the definition's id. With 15 definitions and 5 names
		// this covers up to 75 keys.
		for (int x=0; x<entryDefs.length; x++) {
			String []x_def = entryDefs[x].split(StringDecoder.decode("LT", "8e68522220fcc4f88dfc6b965ae72948", "g="));
			// Splitting with an empty pattern breaks the flag string into characters, so x_on[y]
			// holds the flag for keyNames[y].
			String []x_on = x_def[1].split("");
			
			for (int y=0; y<keyNames.length; y++) {
				String defValue;
				// Starts from the first decoded default and switches to the second only when the
				// flag character equals the decoded marker.
				defValue = StringDecoder.decode("bmRv", "d96f27c1c3d96e8ffceaceebe528053f", "OQ==");
				if (x_on[y].equals(StringDecoder.decode("MT", "6eb5ea55160aeb198086e3750cf3aad3", "Y="))) {
					defValue = StringDecoder.decode("eThl", "815c394911c6e3df641f321e6ba94d4e", "MXM1");
				}
				
				// A key that is missing gets the value chosen by its flag.
				if (!values.containsKey(StringDecoder.decode("cGFlNXI0", "a54942dd19a7d8817873b18192e30cf5", "bTlfNA==") + keyNames[y] + StringDecoder.decode("X2", "ce6ca984ad4524e88cbf8292129cd65d", "M=") + x_def[0])) {
					put(StringDecoder.decode("cDVlZXI1", "5e57bdfab7942627ae571849db2b392c", "bTdfYg==") + keyNames[y] + StringDecoder.decode("Xz", "081b631d15d9df91cebc97bbcae2868f", "A=") + x_def[0], defValue);
				} else if (values.get(StringDecoder.decode("cGZlZnI3", "ff75781e101b3722e828c83ba6bca873", "bTVfNw==") + keyNames[y] + StringDecoder.decode("Xz", "254b09ca9c5de6edc37779d394785ce3", "I=") + x_def[0]) != null) {
					put(StringDecoder.decode("cGNlOXJj", "c9cc378d7d80f9b543450a3b5fe30b17", "bWNfMw==") + keyNames[y] + StringDecoder.decode("Xz", "538f3872c0ce9ee701f9e02e0fd4f394", "U=") + x_def[0], defValue);
				}
			}
		}
		
		
	}
	
	
	/**
	 * Overwrites any earlier value for the same name. It is used for defaults, for loaded rows and
	 * by outside callers alike.
	 */
	public void put(String name, String value) {
		values.put(name,value);
	}
	
	/**
	 * Returns an empty string for a missing key, so a caller cannot tell a missing option from one
	 * stored as an empty string.
	 */
	public String get(String optionName) {
		if (values.containsKey(optionName)) {
			return values.get(optionName).toString();
		}
		return "";
	}
	
	public Boolean getBoolean(String optionName) {
		if (values.containsKey(optionName)) {
			// The match is exact and case-sensitive against either of two decoded strings. Any
			// other value, or a missing key, gives false, never null.
			if (values.get(optionName).toString().equals(StringDecoder.decode("eWRl", "db07267a4afb5732b000e2310f7db282", "YnMw")) || values.get(optionName).toString().equals(StringDecoder.decode("dDdyOH", "78e5bb5d56627bd418d35ffaac958008", "VlZTU=")))  {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns 0 both for a missing key and for a value that does not parse, so a stored 0 looks
	 * the same as a missing or bad value.
	 */
	public int getInt(String optionName) {
		if (values.containsKey(optionName)) {
			try {
				// parseInt does no trimming: "42" gives 42, while " 42", "4.2" or a number beyond
				// the int range throws and ends as 0.
				int iVal = Integer.parseInt(values.get(optionName).toString());
				return iVal;
			} catch (NumberFormatException e) {
				// The parse error is printed and the method falls through to the final return 0.
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	public Boolean isSet(String component, String option) {
		// Builds its key in the same layout as the entry loop of initDefaults: component stands
		// where a key name goes and option where a definition id goes. It is true only for an
		// exact match with the decoded value, and a missing key reads as an empty string, which
		// gives false.
		if (get(StringDecoder.decode("cDllZXJh", "9ea72349f9619e265d07eecad814f6fc", "bTdfMg==") + component + StringDecoder.decode("Xz", "065e6864e562b76b9df4de9e9fb88cbc", "A=") + option).equals(StringDecoder.decode("eTNl", "31cce57ca6519edc03406644e70597da", "MXNj"))) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Reloads the settings from the database once the refresh interval has passed,
	 * if the configuration has it enabled.
	 */
	public static void refreshIfDue() {
		// All values are in seconds. Example: with a last refresh at 1000 and an interval of 300,
		// a reload happens once the current time passes 1300. Because the timestamp starts at 0,
		// the first call always passes the check.
		if ((lastRefreshSeconds + (refreshIntervalMinutes * 60)) < (System.currentTimeMillis() / 1000)) {
			// The timestamp is set before the enabled check, so when loading is disabled the check
			// still waits a full interval before running again.
			lastRefreshSeconds = (System.currentTimeMillis() / 1000);
			if (ConfigReader.getInstance().enabled) {
				// getInstance creates the store first if needed, so its defaults are in place
				// before the rows are applied.
				getInstance().loadSettings();
			}
		}
	}
	
	
	/**
	 * Gets a static instance.
	 * 
	 * @return The shared settings store.
	 */
	static SettingsStore getInstance() {
		// The first call builds the store with defaults only; database values arrive with a later
		// loadSettings call.
		if (instance==null) {
			instance = new SettingsStore();
		}
		return instance;
	}	
	
	
}
