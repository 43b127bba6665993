/*
 * Decides whether a client connection may publish under a stream name and, if so, registers it
 * with the shared ChatApplication. The constructor takes one of two paths: an empty auth token
 * goes to publishDefault, any other token goes to publish. When config.enabled is set, both paths
 * run the teardown script and then query the database with SQL assembled from decoded fragments
 * and names read from SettingsStore. The token path compares a hash of a stored value plus the
 * session id with the token, applies a series of row and settings checks that can each throw
 * ChatException, and derives an access level. It then loads three string lists and passes
 * everything to handleLogin, which is the only place that sets published, and only when
 * config.verbose is true.
 */
package app.chat4;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import com.norvodex.videochat.StringDecoder;
import org.red5.server.api.service.IServiceCapableConnection;

public class VideoSessionHandler {

	/**
	 * Singletons fetched when the object is built; every handler shares the same database
	 * connection source, config and settings.
	 */
	private DatabaseConnection database = DatabaseConnection.getInstance();
	private ConfigReader config = ConfigReader.getInstance();
	private SettingsStore settingsStore = SettingsStore.getInstance();
	
	/**
	 * Shared registry used to check and kick online names, to register logins and to draw values
	 * from its randomId counter.
	 */
	private ChatApplication streamRegistry = ChatApplication.getInstance();
	
	/**
	 * Starts false and becomes true only right after streamRegistry.handleLogin returns, so a
	 * caller reading it after construction learns whether the login was registered. A rejected,
	 * mismatched or failed lookup leaves it false.
	 */
	public Boolean published = false;
	
	/**
	 * All the work runs inside the constructor, so a ChatException from either path stops
	 * construction and no handler object is returned. A null authToken throws NullPointerException
	 * at the length check.
	 */
	public VideoSessionHandler(IServiceCapableConnection client2, String streamName, String authToken, int sessionId, String realIp, int clientVersion, float flashVersion) throws ChatException {
		
		if(authToken.length() == 0) {
			publishDefault(client2, streamName);
		} else {
			publish(client2, streamName, authToken, sessionId, realIp, clientVersion, flashVersion);
		}
		
	}
	
	/**
	 * Handles connections that have no token. It may generate a name, rejects a name the database
	 * already holds, and registers the login with placeholder values.
	 */
	private void publishDefault(IServiceCapableConnection client, String streamName) throws ChatException {
		
		// Both tests match only the empty string, so a supplied non-empty name is kept as given
		// and only an empty one is replaced by a generated one.
		if((streamName.length() == 0) || (streamName.equals(""))) {
			//Pick the next guest name that is not online yet
			streamName = StringDecoder.decode("RzF1OGU2", "186fcd70df7b334e1522a54d49db4de9", "c2Z0Yw==") + String.valueOf(streamRegistry.randomId++);
			// Each retry adds 1 and then post-increments, so candidates skip a value. With
			// randomId at 5, the first candidate uses 5 and leaves 6. If that name is online, the
			// counter goes to 7, the candidate uses 7, and the counter is left at 8.
			while(streamRegistry.isUserOnline(streamName)) {
				streamRegistry.randomId++;
				streamName = StringDecoder.decode("R2F1OGU5", "a89fdedb233042c995d491442ee16e57", "c2Z0ZA==") + String.valueOf(streamRegistry.randomId++);
			}
		}
		
		 // With the database enabled the name is checked against stored rows first; otherwise the
		 // branch at the end registers the name without any lookup.
		 if(config.enabled) {
			 // Runs before the lookup statement is prepared, every time this path is taken.
			 database.runTeardownScript();
			 
			 // Table and column names come from SettingsStore, so the SQL changes with the
			 // settings. Only parameter 1 is bound below, so the assembled text must carry exactly
			 // one placeholder or executeQuery fails with SQLException.
			 String queryString = StringDecoder.decode("c2FlOWxjZTdjOXQ5IDAq", "a9c7990838352c18dab234afb949b882", "OCAzZjhyM281bTIgYw==") + settingsStore.get(StringDecoder.decode("bTNlZG00YjFlOXJmcz", "3d419f104c82bb989b1c11171a081bae", "FfMHQ0YWNiOGwyZWI=")) + StringDecoder.decode("IGFhY3M2IDJBYyBkaTluN241", "ac62cd975d97b269cab69b0ae4aee0a4", "ZWRyOSA3amJvMmk2bjkgYw==") + settingsStore.get(StringDecoder.decode("bTNlZW0zYjNlNnJiczhfZGlh", "3e336b8da7ea79c4b36c79fca40d96b8", "bjdmZW9hXzd0OWFjYjRsYmUz")) + StringDecoder.decode("IDRhNHNjIDVCYyA0", "44c5c4e0f8d607747e0ee75deb7b6cba", "b2VuMCBmQTguZA==") + settingsStore.get(StringDecoder.decode("aWVkMF85ZmVp", "e09efc019be91a5539858a18a4360e49", "ZmVjbDBkMQ==")) + StringDecoder.decode("IDI9MSBiQjguY3ZkaTVzNGk1XzVjN2hiYTB0Ml85dWZzMWU0cmJfMWkwZGIg", "21b8cd54557b029f14b10b84390cbad9", "OHc0aDNlOXIwZWMgYiBhQ2RPOU4yVjFFYlI4VGMoZEM1QTRTNVQ1KDdBYi4w") + settingsStore.get(StringDecoder.decode("dWVzYmVjcjBuZGEybTNl", "ebc0d2330433ea5ae18a73ed731aca69", "M15yReZjV5ZrfMGqEH==")) + StringDecoder.decode("IGZhZXMzIDZiYmlkbjdhYXI5eTgpZCAwdWFzYW", "fe36bd7a98d0aa8863e16cf2306f7bfd", "k4bjhnNiAzdWV0MWY2OGMpZiAyPTMgMD82IGY=");
			 
			 //Some database types need a different query
			 if(config.dbType.equals(StringDecoder.decode("bThzMXNi", "81b0a614768c350f63224c54e92c6a70", "cTBsYQ==")))
				 queryString = StringDecoder.decode("czFlMmw1ZTZjM3Q2IGIq", "125636b57f4eadc7fbc0cbca904f80e9", "NSA3ZmZyNG9lbWEgZA==") + settingsStore.get(StringDecoder.decode("bTVlYW1hYjRlYXI1c2", "5aa4a5d80dab2d51ff849db33f1de389", "RfOHQwYWRiYWxiZTI=")) + StringDecoder.decode("IDJhOHNmIDJBNSBjaWJuN24w", "28f25cb7042a7f114649bb82f1ba4f89", "ZTRyMiBhajdvZmkxbjEgNA==") + settingsStore.get(StringDecoder.decode("bThlZm1mYjZlZnIxc2ZfYWk1", "8ff6f1fa5e3d38f0ecb4ae0234929122", "bmVmM29kXzN0OGFmYjBsZWVj")) + StringDecoder.decode("IDJhNnNiIDhCYyBk", "26b8cdd9058f622e5c1097c589435f41", "b2NmCRAtRVWhML==") + settingsStore.get(StringDecoder.decode("aWRkZV82Zjdp", "de67989e463318c703bc0c8a1b37068f", "OWU4bDlkZQ==")) + StringDecoder.decode("IDI9MCA4QmIuNHYzaWFzZmlkXzBjMmg3YTB0Ml84dWZz", "208b43afd027028fd8d081a80c5334fd", "ZGU4cmRfMGk4ZDEgYXc4aDBlY3I1ZTMgMyA0QWYuZA==") + settingsStore.get(StringDecoder.decode("dTlzN2VmcjJuNWFibTll", "97f25b9ac8ac746e79256b476324f8f9", "YV9jZjhpYWVjbDdkNA==")) + StringDecoder.decode("IDQ9ZCA2", "4d62688516114df49d6c8f752748c2c5", "PzIgNg==");
				 
			 try {
				 // A new statement is prepared on each call; it and its result set are closed by
				 // hand on every path that leaves the try normally or by ChatException.
				 PreparedStatement ps = database.getConnection().prepareStatement(queryString);
				 ps.setString(1, streamName);
				 ResultSet rs = ps.executeQuery();
				 	 
				 // Any matching row rejects the name. Only whether a row exists matters; none of
				 // its columns are read.
				 if(rs.next())	{
					 //Name already taken
					 rs.close(); ps.close();
					 throw new ChatException(StringDecoder.decode("YTBsY3JiZTVhNmQxeW", "0cb561dc4e97818332ca601d8da974a3", "RfY3Q0YWVrOWU3bjg="));
				 }
				 
				 // Registers the connection with decoded constants, empty strings, zero counters
				 // and empty vectors, unlike the token path, which passes the real IP, versions,
				 // session id and loaded lists.
				 if(config.verbose) {
					 streamRegistry.handleLogin(client, StringDecoder.decode("MG", "ea75466663e6186267b0fc9eed12da21", "U="), streamName, StringDecoder.decode("Zzh1OGUw", "88007ff9ef5ddab202783be61447165f", "czB0Nw=="), "", StringDecoder.decode("Y2", "d0d6e56b3f8e4d127949d0b727419236", "Q="), "", StringDecoder.decode("MD", "3c7f8e6a0f33e91e0e74ccbb98c4e97c", "M="), StringDecoder.decode("MT", "57f036ced46fb836678b6d2442000a33", "U="), StringDecoder.decode("bmZv", "f89ca8a0d8df982051cef0e2995db815", "OA=="), "", "", "", "", "", 0, 0, 0, new Vector<String>(), new Vector<String>(), new Vector<String>());
					 published = true;
				 }
				 
				 rs.close();
				 ps.close();
			 } catch (SQLException e) {
				 // SQL errors are printed and swallowed, so the constructor still finishes
				 // normally, with published left false.
				 e.printStackTrace();
			 }
		 } else if(config.verbose) {
			 streamRegistry.handleLogin(client, StringDecoder.decode("MG", "f59da11c3b8906c5e73a1774c9b3ef7b", "Y="), streamName, StringDecoder.decode("Z2F1YWUy", "aa25889af70355e88b5d810aac0d818f", "czV0OA=="), "", StringDecoder.decode("Y2", "ffbd7f7339173cd3562fb270ef1b9af0", "Y="), "", StringDecoder.decode("MG", "ede13a03bb2da8e02f784d2a1bba3870", "U="), StringDecoder.decode("MT", "0019bbc2be9ef81036f149c245cca075", "A="), StringDecoder.decode("bmVv", "e9521625a3de594ed976c21523e206e9", "OQ=="), "", "", "", "", "", 0, 0, 0, new Vector<String>(), new Vector<String>(), new Vector<String>());
			 published = true;
		 }
			 
	}

	/**
	 * Handles connections that have a token. Every rejection is a ChatException; a token mismatch
	 * or an SQL error returns quietly with published false.
	 */
	private void publish(IServiceCapableConnection client, String streamName, String authToken, int sessionId, String realIp, int clientVersion, float flashVersion) throws ChatException {

		// A token cannot be checked without the database, so the disabled case throws at the
		// bottom instead of registering.
		if(config.enabled) {
			database.runTeardownScript();

			// This query binds two parameters, the stream name at 1 and the session id at 2, so
			// the row must match both.
			String queryString = StringDecoder.decode("czJlNWw2ZTdjMHRjIDIq", "25670c2cd7e8c36b49df63042d521bc9", "YyBkZjdyZW84bWMgMw==")+settingsStore.get(StringDecoder.decode("bTFlN21kYmJlM3Iycz", "17db32635395a583a77488e51094f18f", "ZfM3Q1YTNiOWw1ZWE="))+StringDecoder.decode("IDhhN3NkIDRBYyA3aTVuOW4x", "87d4c759126758da71599f72414ba522", "ZTJyNiA3ajVvOGlkbmEgNw==")+settingsStore.get(StringDecoder.decode("bTdlOW0wYmZlMHJmc2FfMmk3", "790f0fa270fdc45baa549c92236c8d93", "bjBmZm9kX2N0NGE1YmJsYWVh"))+StringDecoder.decode("IGVhZHM5IGVCNyA5", "ed9e79474633ed2a415d55df400b81df", "bzRuNyA0QTYuMw==")+settingsStore.get(StringDecoder.decode("aWFkNl83ZjNp", "a6733996fffdd9dea95b503de6132d1b", "M2U5bDlkNg==")) + StringDecoder.decode("IDU9NyA0QmQuZXYyaTJzYWkyXzJjZGgwYTd0NF80dTdzOWUxcmVfN2kzZDAg", "574de22a22d0744791e73089d168fc00", "OHc5aGRlMXI2ZTggZkNjTzBOMFY1RTdSNFRkKGVDMkEyU2FUMigyQWQuMA==") + settingsStore.get(StringDecoder.decode("dTZzMGU2cjBuMWE4bTVl", "6060185a548c76aba0b14c6703d0c589", "YV81ZjRpOGVjbDdkNg==")) + StringDecoder.decode("IGVhNHM2IDdiNGkzbjJhZXJieWYpYyA0VTZTN0llTmZH", "e467432ebfc467ef8f6bf002b0cd1ca3", "OCBmdTZ0YmZmODApMCAyPWIgMD9jIGRhMW5jZGEgMw==") + settingsStore.get(StringDecoder.decode("aWVkN19lZmRp", "e7ed43a2f13cccc4f0e7db8582524ae2", "NGUzbGFkMg==")) + StringDecoder.decode("IGE9MyAx", "a313634c386157c50a6bb5c1ce352b11", "PzMgNg==");

			//Some database types need a different query
			if(config.dbType.equals(StringDecoder.decode("bWFzY3M2", "ac66a53eadf45fe445eef33091d8ac0f", "cTZsYQ==")))
				queryString = StringDecoder.decode("czJlZWw0ZWVjYnQ5IDEq", "2e4eb91eaf7d13487080d68efa108d04", "ZSBhZmZyN29kbTEgMw==") + settingsStore.get(StringDecoder.decode("bTJlNG02YjZlMnJhc2", "24662ab6b312520d9423f3b2c9de0c37", "JfNnRiYTNiMWwyZTU=")) + StringDecoder.decode("IGNhM3MwIDVBNSAxaTZuNW5m", "c3055165fc53f5c728cc9f54cdee43d4", "ZWNyNSAzamZvNWljbjcgMg==") + settingsStore.get(StringDecoder.decode("bWJlOW1jYjVlMHI2c2JfMmk0", "b9c506b247cd4e42562d87993cb3bd3b", "bjdmY29kXzR0ZWE0YjJsNWU2")) + StringDecoder.decode("IGZhNHMzIGVCZiA3", "f43ef7c85b6510aea0f64f778cbcd899", "b2NuOCA1QWIuNg==") + settingsStore.get(StringDecoder.decode("aTdkMl8yZmNp", "722c96861114eca49d45f8788e716eb9", "OWU2bDhkNg==")) + StringDecoder.decode("IDM9NSBlQjAuMnY5aTRzYmk5XzFjMGg0YWN0Zl85dW", "35e0294b9104cf9a59c68f366d6a8454", "FzNWU5cmNfNmk4ZGYgM3c2aDZlZHI2ZWEgOEE0LjU=") + settingsStore.get(StringDecoder.decode("dWVzMWU2cjRuMGE4bTVl", "e16408556341a0bce2ee5441758a468b", "NV82ZjNpNGUxbGFkMA==")) + StringDecoder.decode("IDc9NiA2PzMg", "766392cb012a80e3261f554b899d3eb8", "OWEybmNkYiAw") + settingsStore.get(StringDecoder.decode("aWVkNl9jZmJp", "e6cb82700688eba9b74e3df9a8dafa69", "OGUybDdkMA==")) + StringDecoder.decode("IDI9NSBl", "25e6954ee0e207ab003e1f9fb694b5f0", "PzYgOQ==");

			try {
				 PreparedStatement ps = database.getConnection().prepareStatement(queryString);
				 ps.setString(1, streamName);
				 ps.setInt(2, sessionId);
				 ResultSet rs = ps.executeQuery();
				 	 
				 // No row for this name and session is rejected before any column is read.
				 if(!rs.next())	{
					 rs.close(); ps.close();
					 throw new ChatException(StringDecoder.decode("aWZuOHZmYTBsOWllZDNfZX", "f8f09e3e0f203c2801ee248cb0b60278", "Uwz8IwYeIwgLMkJ9Zadvw="));
				 }
				 
				 //The token must match the hash of the stored value and the session id
				 if(authToken.equals(HashUtil.digestHex(rs.getString(settingsStore.get(StringDecoder.decode("cDKwO7SirxN1Or09rmdn", "5cb68ddc5d8142b7b228477b628acd10", "M18bNeQaX1V4oCCnLz=="))).toString()+String.valueOf(sessionId))))
				 {
					 // The checks from here on run only when the token equals the hex digest of
					 // the stored column value concatenated with the session id as decimal text. A
					 // true value in this boolean column rejects the login.
					 if(rs.getBoolean(StringDecoder.decode("dmFpZnMwaWNfMmNiaDFhMXRhX2F1", "af0c2b11aae77459fc84071843aa417e", "ZXM3ZTdyNF81YjlhZm5jbjhlNGQw")))
					 {
						 rs.close(); ps.close();
						 throw new ChatException(StringDecoder.decode("YjRhYW5h", "4aa17ab7032a8f2737025564c9a32db6", "bjFlN2Rh"));
					 }
					 
					 Date date = new Date();
				
					 // Compares a stored count of seconds with the current epoch seconds, since
					 // getTime() is in milliseconds and is divided by 1000. A value 60 seconds
					 // ahead of now rejects; zero or any past value passes.
					 if(rs.getLong(StringDecoder.decode("dmRpMnMxaTdfYWMzaGVhYnQwXzl0", "d217a3eb09096dc4277f0ed9f47bbd7d", "MGk5bTZlZGxjeTRfMmI3YTduZg=="))>(date.getTime()/1000l))
					 {
						 rs.close(); ps.close();
						 throw new ChatException(StringDecoder.decode("YjlhYm44", "9b814dcf42072f9b171efae484f471aa", "bjFlNGRk"));
					 }
				
					 // The block below runs only when a boolean setting is on and a second setting
					 // is non-empty. The first inner test sets allowed from whether the column
					 // matches a setting. The second runs afterwards and can only turn allowed to
					 // false, so a match there wins even after the first test passed.
					 Boolean allowed = true;
					
					 if((settingsStore.getBoolean(StringDecoder.decode("dWVzM2UwcjhfZWEzYzVjMWVkcz", "e308e351d9d1df9d3dc57b9d40043784", "lzZF8xZWRuZmE5YmRsM2VkZGM=")) && !settingsStore.get(StringDecoder.decode("dWRzM2VkcjJfMmExY2VjYmU5", "d3d221eb95b5c5e094dbf573eb2b4299", "czVzYl81ZmNpNWVlbDBkOQ==")).equals("")))
					 {
						 if(!settingsStore.get(StringDecoder.decode("dTFzMmUzcjhfOWE1YzBjZmUxczBzMV8w", "1238950f1010a09b8625ce6e1b306da3", "YWFsMGw5b2J3OF82djJhNWxjdWVlNg==")).equals(""))
						 {
							 if(rs.getString(settingsStore.get(StringDecoder.decode("dTFzM2U0cjdfNWFkY2VjOGU0", "13475de846dbad6e096de0fb0e9c8722", "czZzZF9iZmFpZGU2bGVkMA=="))).equals(settingsStore.get(StringDecoder.decode("dWFzMGU4cjdfOGFlYzNjZWUyczNzYl8w", "a0878e3e23b0fd6fe4304582e4ed4998", "YWZsZGw2b2Z3ZV80djNhMGw0dTVlOA=="))))
								 allowed = true;
							 else
								 allowed = false;
						 }
						
						 if(!settingsStore.get(StringDecoder.decode("dThzMmVjcjZfZGE1YzFjOGVic2VzN1", "82c6d518be7e7f78e0320cac39b01c70", "9lZDdlZm43eThfZXYwYTNsMnUwZWM=")).equals(""))
						 {
							 if(rs.getString(settingsStore.get(StringDecoder.decode("dTBzYWU3cjJfN2E1Y2VjNmVl", "0a7275e6e95013106c5df834adc8f402", "czlzNV8wZjFpM2UxbDBkNg=="))).equals(settingsStore.get(StringDecoder.decode("dTJzZGVlcmRfMWFkY2VjMmU0c2RzOV", "2ded1de24d97af22a4b1ae77c5c7d37b", "83ZGFlZm4yeTJfYXY0YWJsMXVhZWU="))))
								 allowed = false;
						 }
							 
					 }
						
					 // Together the checks in that block decide this single rejection, so the
					 // outcome depends on the row and on four settings.
					 if(!allowed)
					 {
						rs.close(); ps.close();
						throw new ChatException(StringDecoder.decode("dWRzOGVkcmNfNmE3YzZjYWU0", "d8dc676a45d47d891ff02101efb85777", "czVzZF80ZDdlZG44aTllMWRm"));
					 }
					
					 // Rejects only when the setting is on and the column holds a value other than
					 // the decoded one. A null column passes.
					 if(settingsStore.getBoolean(StringDecoder.decode("ZTZtZWFlaWVsN182YWVjNH", "6eee76e4633864469ac90e55565050e8", "Q2aTN2M2E4dDZpNG80bjY=")) && rs.getString(StringDecoder.decode("dmFpN3NlaTVfY2M0aGFhY3QxXzllZW03", "a7e5c4ac19e7556ad5751dbcdb8fc408", "YTVpNWw2X2F2ZGU1cjdpNWYxaWRlYmRj"))!=null && !rs.getString(StringDecoder.decode("dmFpMXM5aTFfMGM4aDdhMHRlX2VlYW01", "a1910870eea519bfcc0f13f7fafabd6a", "YTFpOWxiX2Z2Y2VjcjBpZmYxaTNlZmQ3")).toString().equals(StringDecoder.decode("MT", "2a776892c831743ebb1c4a8664234a09", "I=")))
					 {
						 rs.close(); ps.close();
						 throw new ChatException(StringDecoder.decode("ZWNtZWFiaTdsZF83bmRvYXQz", "ceb7d7da3685d371cd894cdac16600f5", "XzZ2OGU1cmRpM2Y3aTFlY2Rk"));
					 }

					 // Column name taken from settings; this value is passed to handleLogin as the
					 // user's name, separate from the stream name.
					 String userName = rs.getString(settingsStore.get(StringDecoder.decode("aWZkNF9mZmJp", "f4fb0569229935e4015e5c58a8502c40", "MGU1bDZkOQ==")));
					 
					 //Default access level, overridden by the role flags below
					 String accessLevel = StringDecoder.decode("dWJzM2", "b39dc81cd83d7a56f5219417e3e9b92c", "U5cmQ=");
					
					 // The three role checks run in order and each overwrites accessLevel, so when
					 // several columns match the last one wins. If the columns at this check and
					 // at the third both match, the level ends as the one set by the third.
					 if(rs.getString(StringDecoder.decode("dmNpNnNhaWVfZWM2aGZhNn", "c6aee6f660ee69d007a014f58736927a", "Q2XzBpZXNlXzZtOW9kZDA=")).toString().equals(StringDecoder.decode("MT", "2dacdeed920f686213e45935714cbe87", "I=")))
						 accessLevel = StringDecoder.decode("bTRv", "4c5cbd7e5f7c0d64e7d92fdec3201859", "Y2Q1");
					 if(rs.getString(StringDecoder.decode("dmRpMXM0aWVfZGNkaDZhNX", "d14edd6555c423e2490971d9f36d2ce3", "Q1XzVpY3M0XzJtM29lZDI=")).toString().equals(StringDecoder.decode("Mz", "223852ccf9c87a227d02f9cbc104f286", "I=")))
						 accessLevel = StringDecoder.decode("YTZkMG0y", "602770b8f1eff38abf6657810f0ff0f9", "aTduNw==");
					 if(rs.getString(StringDecoder.decode("djJpY3NiaWJfZmMzaDJhMn", "2cbbf3222494998f26c6d4a8f46d9787", "QyXzRpOXM0XzltOW84ZGY=")).toString().equals(StringDecoder.decode("Mj", "69b411a08aefeb5959cbde9478d911ac", "Y=")))
						 accessLevel = StringDecoder.decode("cDhyZGUwbT", "8d054ae5c5c7895410a9e0b66e6b5cfb", "VpNHVhbWU=");

					 //A stored timestamp in the past changes the access level
					 if(accessLevel.equals(StringDecoder.decode("cDdyY2VmbT", "7cf14d79b7ecbca9d68bbf9bb7275dac", "FpNHVkbTc=")) && rs.getString(StringDecoder.decode("djBpM3M0aTFfNWM4aDlhN3", "03415897ac8d6897885e189eca4dcd76", "RhX2NlOHhkcDZpOHI5ZTc=")) != null)
					 {
						// The column holds seconds and is scaled to milliseconds to compare with
						// currentTimeMillis. A stored 1000 becomes 1,000,000 ms, far in the past,
						// so the level changes. Zero, a negative value or a future time leaves the
						// level as it was.
						long timeGap = rs.getLong(StringDecoder.decode("djNpNXNkaWFfYmNiaDBhMH", "35dabb001dc26248b2c3bc36c2e3e61f", "QxZ5KdJ4kivICaFuI6CDc=")) * 1000l;
						if(timeGap > 0 && timeGap < System.currentTimeMillis())
							accessLevel = StringDecoder.decode("dWNzMG", "c02b60ce481b52a4de525a3aa4ebedcd", "UycmI=");
					 }
					 
					 // For these two levels, when both columns equal their decoded values, an
					 // attribute is set on the underlying client object before registration.
					 if((accessLevel.equals(StringDecoder.decode("bWVv", "e92bb469e31762731875471eee197501", "OWQy")) || accessLevel.equals(StringDecoder.decode("YTRkNG0w", "440989e7739b6ab4850308a4aebca26e", "aTluOA==")))) {

						 if(rs.getString(StringDecoder.decode("djVpN3NmaWVfMmMwaGZhYnQ1X2", "57fe20fb5ee983519c67132dde13edfa", "VpZW45djhpM3M1aTFiOWxjZTY=")).equals(StringDecoder.decode("MT", "81df88ff18761161cd268cce2992a2be", "g=")) && rs.getString(StringDecoder.decode("djdpMHNmaTBfMWNjaDRhYXQyXzhhN2xjbG", "70f01c4a287cba1fc5971751c41cadbe", "JvYXcxX2ZpY241djlpN3MxaTdiNWwxZWM=")).equals(StringDecoder.decode("MT", "1a5bb85d39cb368b6d23922a6ce51ed6", "E="))){
							 client.getClient().setAttribute(StringDecoder.decode("aWZuYXY3aWNz", "fa7cbd0ac0a165622f884854780c6d81", "YmlkYjBsYWVj"), StringDecoder.decode("eWVl", "ed99f646cac567187909db3381f24414", "ZHM5"));
						 }
					 }
					
					 // The empty statement means these two levels skip the usage-limit check
					 // entirely; all other levels fall into the else branch.
					 if(accessLevel.equals(StringDecoder.decode("bWZv", "f15fb111192270417e026e84b8c0a2b4", "MWQ1")) || accessLevel.equals(StringDecoder.decode("YTNkYW05", "3a96123536b9e08d475586897dd9e85e", "aTZuMQ==")))
						 ;
					 else
					 {
						 // The limit applies only when both columns are non-null and the setting
						 // is neither empty nor equal to the decoded value.
						 if(rs.getString(StringDecoder.decode("djJpN3NkaWNfMWNlaDlhY3RmX2Jv", "27dc1e9cfb88950222ab365dc619941e", "OG44bDlpNW4wZTJfMnMyZWFjYg==")) != null && rs.getString(StringDecoder.decode("dmVpYXNhaTVfZGNmaDBhNHRkXzNs", "eaa5df04d374a822239aefd16218ae26", "N2T0g0A7TS5jjzCpNbugaDqnQDMy")) != null && !settingsStore.get(StringDecoder.decode("dTFzOWU4cjFfMHQ4aTdt", "1981087c9becf544cb6764247c036f27", "Y2U5X2JsZWljbWZpNXQ0")).equals("") && !settingsStore.get(StringDecoder.decode("dTZzYWU4cjBfZHRiaTVt", "6a80db54ff679d9342b56e6bf8d9db55", "NGVmX2ZsNmk3bTlpZHQ5")).equals(StringDecoder.decode("MD", "406c738e7743380c8530bf19e26f994c", "Q=")))
						 {
							 // The stored usage is counted only when its recorded string equals
							 // the one RequestUtil.getDateString returns now; any other stored
							 // value skips the limit.
							 if(rs.getString(StringDecoder.decode("djZpM3M2aTlfZWNlaDBhN3RjXzRs", "6369ee07c4f8acce60538488e44fcc1b", "ZmE4c2F0Y19jb2VuNmwwaTVuM2U4")).equals(RequestUtil.getDateString()))
							 {
								 int timeUsed = 0;
								
								 try
								 {
									 // Integer.valueOf throws NumberFormatException on null or
									 // non-numeric text, and the catch leaves timeUsed at 0, so
									 // such a row never exceeds the limit.
									 timeUsed = Integer.valueOf(rs.getString(StringDecoder.decode("dmJpM3M3aTFfZGM3aGZhZXQ2XzBv", "b371d7fe60ba73154ad6d1015c9343df", "Ym5hbDdpM24xZTVfNHNhZWRjNg==")));
								 } catch(NumberFormatException nfe)
								 {
									 //Unparsable value counts as zero
								 }
								
								 //Configured in minutes, compared in seconds; zero means no limit
								 int quotaLimit = Integer.valueOf(settingsStore.get(StringDecoder.decode("dWFzMmUzcjhfYXQ1aTlt", "a238a59559859dc615e8e934fb6be7b4", "NWU1XzlsOGk1bTlpZHRj"))) * 60; 
								
								 // The setting is multiplied by 60 before this test. A setting of
								 // 30 gives 1800, so 1801 rejects and 1800 passes, and a setting
								 // of 0 never rejects. A non-numeric setting makes Integer.valueOf
								 // throw a NumberFormatException, which is not caught here and
								 // leaves the constructor.
								 if(timeUsed > (quotaLimit) && quotaLimit != 0)
								 {
									 rs.close(); ps.close();
									 throw new ChatException(StringDecoder.decode("dTJzYWVlZDRfMW03YWR4ZF80dD", "2ae417dd485b25f30edd40034b36b15e", "hpNW1iZTJfNXRmbzNkMGFleWQ="));
								 }
							 }
							
						 }
					 }
					
				
					//Check for online
					if(streamRegistry.isUserOnline(streamName)) 
						streamRegistry.kickNamedClient(streamName, StringDecoder.decode("bDZvZWdkZzBlYWQxXzJhOW5mb2J0", "6ed0a129fb61acab27a8750e0070ef00", "NmgxZWFyY19hcGJsMmE3Y2FlOA==")); //We have it verified now so kick old client 
						 
					 // The ignores list is keyed by session id and the other two by stream name.
					 // Each loader returns an empty vector on SQL failure, so registration still
					 // goes ahead with missing lists.
					 Vector<String> ignores = loadEntries(sessionId);
					 Vector<String> favorites = loadKeys(streamName);
					 Vector<String> publicNotes = loadNames(streamName);
					
					// Unlike the empty-token path, this call passes the real user name, derived
					// access level, IP, client and Flash versions, session id and the three lists,
					// in handleLogin's argument order.
					if(config.verbose) {
						 streamRegistry.handleLogin(client, userName, streamName, accessLevel, "", StringDecoder.decode("Y2", "a11268d917ee5a3a218def477719687a", "E="), "", StringDecoder.decode("MT", "841c50f2d0d93b778ee88097ffe413ab", "g="), StringDecoder.decode("MW", "f3ddfdd008d9d01537ecffb40e10a4fa", "Y="), realIp, "", "", "", "", "", clientVersion, flashVersion, sessionId, ignores, favorites, publicNotes);
						 published = true;
					}
					 
				 }
				 
				 // Also reached when the token does not match: no exception is thrown and
				 // published stays false.
				 rs.close();
				 ps.close();
			 } catch (SQLException e) {
				 // Only SQLException is caught; a ChatException thrown inside the try still leaves
				 // the constructor.
				 e.printStackTrace();
			 }
		} else {
			// Thrown whenever the database is disabled, whatever the token.
			throw new ChatException(StringDecoder.decode("aTJuOHYxYTlsMWlmZDNfYn", "28191f3bb4ed9efa4e40672253547cf7", "VigkEeXUWepHpjBPMzl0P="));
		}
	}
	
	/**
	 * Collects one column from every row keyed by the session id, in result order. It returns an
	 * empty vector when no rows match or the query fails.
	 */
	private Vector<String> loadEntries(int sessionId) {
		
		Vector<String> entries = new Vector<String>();
		// The prefix is the configured dbOptions text followed by a decoded tail with one integer
		// placeholder.
		String queryString = StringDecoder.decode("czJlM2wwZWFjY3RkIGQq", "230acddb96c18ffe11bae5a454902265", "YiA5ZjZyY28xbTggZg==") + config.dbOptions + StringDecoder.decode("cjlvOG81bWZfOXU2czRlNnIzc2EgYnc2aDZlNXJkZWIgOXI1bzVvNG05Xz", "985f96463ab665db955496d90fd3b77c", "ZsZG85YzBrZj1kMTMgYmE3bjdkYyA5dThzNWVmcjlpNmQ0IDY9MyBhP2I=");
		
		
		try {
			PreparedStatement ps = database.getConnection().prepareStatement(queryString);
			ps.setInt(1, sessionId);
			ResultSet rs = ps.executeQuery();
			 
			while(rs.next()) 
				entries.add(rs.getString(StringDecoder.decode("cmFvMG9k", "a0dca995f29115cee78de9a86a7c7b90", "bWNpYWQ5")));
			
			rs.close();
			ps.close();
			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return entries;
		
	}
	
	/**
	 * Same shape as loadEntries, but keyed by stream name and reading a different column; the
	 * caller passes its result as the last list to handleLogin.
	 */
	private Vector<String> loadNames(String streamName) {
		
		Vector<String> entries = new Vector<String>();
		// Built from dbOptions and a decoded tail that must hold one string placeholder bound to
		// the stream name.
		String queryString = StringDecoder.decode("czVlZmw5ZWFjZHQ4IGIq", "5f9ad8b1891ae8f4a9bb46c51e5e1d18", "MSA4ZjlyMW9hbWUgOA==") + config.dbOptions + StringDecoder.decode("ZjVyMWk0ZTBuZGQ2XzdsNGkxczZ0NyA1dzVoMm", "5140d6741675520457deb36841815585", "UwcjRlNSA3dWRzZWVicjNuNmE4bTRlMT04PzE=");
		
		
		try {
			PreparedStatement ps = database.getConnection().prepareStatement(queryString);
			ps.setString(1, streamName);
			ResultSet rs = ps.executeQuery();
			 
			while(rs.next()) 
				entries.add(rs.getString(StringDecoder.decode("ZjNyMmliZThuOW", "32b897cc7e39f8224d51c0bfc0e31ed5", "Q3bmNhY203ZWU=")));
			
			rs.close();
			ps.close();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return entries;
		
	}
	
	/**
	 * Same shape again, keyed by stream name; the caller passes this result as the second list,
	 * between the ignores and the names.
	 */
	private Vector<String> loadKeys(String streamName) {
		
		Vector<String> entries = new Vector<String>();
		// One string placeholder, bound below to the stream name; rows are read until the result
		// set is exhausted.
		String queryString = StringDecoder.decode("czhlY2xlZTBjMnRkIDUq", "8ce02d5e1b08e40ee0962dd44a730b79", "ZSAxZmJyMG84bWUgNA==") + config.dbOptions + StringDecoder.decode("YmJsOG81Y2ZrN184bGNpZnM1dGEgNHdlaDRl", "b85f78cf5a4e4480de47facfeb019bbd", "NHI4ZTAgZHVlczRlN3JmbmFhY21mZWU9Yj8w");
		
		
		try {
			PreparedStatement ps = database.getConnection().prepareStatement(queryString);
			ps.setString(1, streamName);
			ResultSet rs = ps.executeQuery();
			 
			while(rs.next()) 
				entries.add(rs.getString(StringDecoder.decode("YjVsMG83Y2Jr", "507be64f9afe63f0ce9138d2826403e0", "ZW42YTRtZmU5")));
			
			rs.close();
			ps.close();
			
			
		} catch (SQLException e) {
			// Errors are printed and the partly filled vector is still returned, so a failure
			// midway yields only the rows read so far.
			e.printStackTrace();
		}
		
		return entries;
		
	}
}
