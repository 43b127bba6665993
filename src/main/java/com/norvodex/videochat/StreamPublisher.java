/*
 * Registers or publishes a video chat client on a connection. The constructor picks the path from
 * deviceMode: an empty value runs registerStream, and any other value runs publishStream.
 * publishStream reads one database row, checks deviceMode against a digest, then runs a series of
 * checks that throw ChatException, works out an access level and a record type, and gathers three
 * string lists through the lookup helpers. Both paths end by calling streamManager.registerClient
 * only when settings.secure is on, and only then set published. The singletons are shared
 * program-wide, and registerStream advances streamManager.instanceId.
 */
package com.norvodex.videochat;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import timeutil.Clock;
import app.chat4.ChatException;
import app.chat4.HashUtil;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * Does all of its work inside the constructor, so a new instance either registers the client,
 * returns with published still false, or throws ChatException.
 */
public class StreamPublisher {
	/**
	 * Each field takes its singleton once, when the instance is created, and every method reads
	 * through these fields rather than fetching the singletons again.
	 */
	private Daemon database = Daemon.getInstance();
	private ServerSettings settings = ServerSettings.getInstance();
	private SettingsCache settingsCache = SettingsCache.getInstance();
	private VideoChatApp streamManager = VideoChatApp.getInstance();
	/**
	 * Set to true right after a registerClient call. Several paths return without throwing and
	 * without registering: secure mode off, a digest mismatch, or a swallowed SQLException. A
	 * caller must read this flag to learn whether a client was actually added.
	 */
	public Boolean published = false;
	
	/**
	 * deviceMode must be non-null, because length() is called on it. Any ChatException raised by
	 * either path reaches the caller unchanged.
	 */
	public StreamPublisher(IServiceCapableConnection connection, String socketId, String deviceMode, int companyId, String clientIP, int port, float volume) throws ChatException
	{
		if(deviceMode.length() == 0) {
			registerStream(connection, socketId);
		}
		else {
			publishStream(connection, socketId, deviceMode, companyId, clientIP, port, volume);
		}
	}	
	
	/**
	 * Returns one string column per matching row for the given companyId, which is bound as
	 * parameter 1. On SQLException it prints the trace and returns the rows gathered so far, so
	 * the result may be partial or empty but is never null. The raw Vector is assigned to
	 * Vector<String> by publishStream.
	 */
	private Vector findNamesByIndex(int companyId)
	{
		String query = "";
		PreparedStatement stmt;
		ResultSet rs;
		Vector<String> names = new Vector<String>();
		
		// settings.logPath is joined into the SQL text between two decoded fragments rather than
		// bound, so its value becomes part of the statement itself.
		query = StringDecoder.decode("c2ZlMWw1ZThjNXRhIGIq","f1585ab7bf975786353cf700c9b92116","NyBiZmZyOW83bTUgNw==") + settings.logPath + StringDecoder.decode("cmFvNG83bWVfY3U2czllZHJhc2EgZHcxaGNlNXJkZTQgOHI2bzJvNG0wXz","a47ec69daad1c5d486240235cdee717e","JsM281Y2NrZD1lMWUgN2ExbjdkZSBhdTRzN2VlcmNpNmQ5IGQ9YSBhP2Q=");
		try {			
			stmt = database.getConnection().prepareStatement(query);
			stmt.setInt(1, companyId);
			rs = stmt.executeQuery();
			while(rs.next())
			{
				names.add(rs.getString(StringDecoder.decode("cjRvNG9k","44d1b7fb08fd0fc80033018ac5329933","bTFpYmQ3")));
			}
			rs.close();
			stmt.close();
			return names;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return names;
	}
	
	/**
	 * Same pattern as findNamesByIndex, but it binds userName as a string in parameter 1.
	 * publishStream passes the socket id here.
	 */
	private Vector findAliasesByName(String userName)
	{
		String query = "";
		PreparedStatement stmt;
		ResultSet rs;
		Vector<String> aliases = new Vector<String>();
		
		query = StringDecoder.decode("c2NlZWxjZWJjMnQxIGMq","cecb21c96a8f2c164c20682091447f36","OSA2ZmFyOG9mbTIgYw==") + settings.logPath + StringDecoder.decode("ZjlyOWk4ZTFuZGQxXzFsZGlmczB0NyA3dzRoOG","9981d11df077482ccf3cf880c662dd17","UycmNlYyBmdTNzY2VmcjhuOGEwbWNlNj02PzI=");
		
		try {
			stmt = database.getConnection().prepareStatement(query);
			stmt.setString(1, userName);
			rs = stmt.executeQuery();
			while(rs.next())
			{
				aliases.add(rs.getString(StringDecoder.decode("ZjVyYmlhZTFuYm","5ba1baceedc0c2712847dd835a917a34","RhbmNhZW1lZWQ=")));
			}
			rs.close();
			stmt.close();
			return aliases;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return aliases;
	}
	
	/**
	 * Same pattern again, keyed on userName in parameter 1. It returns partial results when a
	 * SQLException occurs partway through the rows.
	 */
	private Vector findTagsByName(String userName)
	{
		String query = "";
		PreparedStatement stmt;
		ResultSet rs;
		Vector<String> tagNames = new Vector<String>();
		
		query = StringDecoder.decode("czZlZWwxZTRjMnQzIDcq","6e14237c739b9bef4dc0b5a590c735e0","YyB1OjDhNU4feDapQz==") + settings.logPath + StringDecoder.decode("YmVsMG84Y2ZrMV8xbGFpYnMwdGUgOHc0aDhl","e08f11ab0e848176cde85b55eee06555","MXI3ZTYgY3Vkc2VlOHI1bmJhNW01ZWU9ZT9l");
		try {
			stmt = database.getConnection().prepareStatement(query);
			stmt.setString(1, userName);
			rs = stmt.executeQuery();
			while(rs.next())
			{
				tagNames.add(rs.getString(StringDecoder.decode("YjVsYW8yY2Fr","5a2a6d5b6dd914b1e695c9e816a873fc","Nm5kYTVtYmU2")));
			}
			rs.close();
			stmt.close();
			return tagNames;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tagNames;
	}
	
	/**
	 * Registers a client with fixed defaults: empty strings, port 0, volume 0, company 0 and empty
	 * vectors. No digest or permission checks run on this path.
	 */
	private void registerStream(IServiceCapableConnection connection, String socketId) throws ChatException
	{
		String query;
		PreparedStatement stmt;
		ResultSet rs;
		
		// An empty socketId is replaced by a generated one, a decoded prefix followed by the
		// current instanceId. A null socketId would throw at length().
		if(socketId.length() == 0 || socketId.equals("")) {
			socketId = StringDecoder.decode("Rzh1M2Uz","8338d065f198edc685209dbc9b63734e","czh0ZA==") + String.valueOf(streamManager.instanceId++);
			// Each retry increments instanceId twice, once on the line below and once more as it
			// builds the next candidate. For example, with instanceId at 5, the first candidate
			// ends in 5 and the counter becomes 6. If that id is online, the counter goes to 7,
			// the next candidate ends in 7, and the counter ends at 8.
			while(streamManager.isUserOnline(socketId)) {
				streamManager.instanceId++;
				socketId = StringDecoder.decode("RzB1Y2Vh","0cad0b8f03cab91976cc69063663ad98","c2R0MA==") + String.valueOf(streamManager.instanceId++);
			}
		}
		
		// When settings.enabled is off, the else branch registers directly, with no database
		// lookup and no uniqueness check.
		if(settings.enabled)
		{			
			// checkConnection is called before any statement is prepared on
			// database.getConnection().
			database.checkConnection();
						
			// Table and column names come from settingsCache under decoded keys and are joined
			// into the SQL text. Only parameter 1, the socket id, is bound below.
			query = StringDecoder.decode("c2FlNmw4ZWVjZXQxIDQq","a68ee142a75f9435fc63f5164b61e96e","MiBhZjdyNW9mbTkgNA==") + settingsCache.getValue(StringDecoder.decode("bWNlY200YjllZnJic2","cc49fbbccd4671693d6284e14af4fa96","JfY3RjYWRiNGw2ZTc=")) + StringDecoder.decode("IGFhY3NhIDBBMSAzaWZuMW40","aca013f141463a55c61c942bec211245","ZTFyNCA2ajNvYWk1bjUgYw==") + settingsCache.getValue(StringDecoder.decode("bThlNm04YjBlOHJmczJfMmk0","86808f224f48dd68880df5e698a36a81","bmZmNG84X2R0ZGE2YjhsOGU4"))
				+StringDecoder.decode("IGFhOXMwIGZCNiAx","a90f61ba112230aa184cfcab8e6e320d","b2UlCUDvLSToHg==") + settingsCache.getValue(StringDecoder.decode("aWJkYl82ZjNp","bb6316ed0adf6aafd7ec3ae62fb5bf7e","MWU2bGVkZA==")) + StringDecoder.decode("IGQ9MiBhQmYuM3ZiaWVzOWkzXzJjNGhiYTh0N19mdTZzMGVlcmRfYmlmZDYg","d2af3be9324b87f60edbf6a9683bb134","YXc5aDZlOHIzZWIgYiAxQzNPNE5kVjJFYVJmVDMoYkNlQTlTM1QyKDRBYi44") + settingsCache.getValue(StringDecoder.decode("dWZzNWVkcjVuOGFmbWVl","f5d58fe1f74f569520bd6eeae8bb4faf","MV3gFvpzKYYnqNWjNn=="))				
				+StringDecoder.decode("IDBhOHNiIDliOWljbmJhY3I1eTIpZiBmdWVzOG","08b99cbc52ffe8adead46cf1a94ed962","lhbmRnZSBhdWR0NGY2OGMpZiAxPWEgOT80IGU=");
			
			// When settings.host equals a decoded value, the query is rebuilt from the same kinds
			// of pieces. Only parameter 1 is set at execution, whichever variant is used.
			if(settings.host.equals(StringDecoder.decode("bTVzZXMw","5e0bdf8816f66ce589c86165aef7cdb1","cWJsZA=="))) {
				query = StringDecoder.decode("c2VlYmwxZTBjMHQzIDQq","eb100344f1a4b7c6a3a092116281f129","NCBmZjFyYW80bWIgNw==") + settingsCache.getValue(StringDecoder.decode("bWJlM21hYmFlMXI4c2","b3aa18ba708649154c92bffa693b1bdf","JfYXQ3YTBiOGw2ZTQ=")) + StringDecoder.decode("IGFhNXMzIDZBNCAxaTFuNW4z","a53641153ad9bad0dd271859f35fabe4","ZWFyZCA5amJvYWlkbjAgZA==") + settingsCache.getValue(StringDecoder.decode("bTNlZm1lYjJlZXJmczhfN2lj","3fe2ef87c1307e82cc9200e9ec1403f3","bjFmM28wXzd0ZWE4YjJsY2Vj")) + StringDecoder.decode("IGJhZnM2IGNCMyA3","bf6c3762070511cdaf3ec7e68d01a2f5","bzZuMiAwQTcuMA==") + settingsCache.getValue(StringDecoder.decode("aWVkNl80ZjBp","e6402cfae2971eff90bfc12bcb3f3363","MmVjbGZkYQ==")) + StringDecoder.decode("IDg9OSAwQmEuNHYzaTFzOWk0XzNjZGgxYTh0NV83dWRz","890a431943d1857dd81c89320d8bd4d3","ZGU4cjFfY2k4ZDkgM3cyaDBlZHI4ZWIgZCA0QWQuMw==") + settingsCache.getValue(StringDecoder.decode("dWJzZmVjcmZuZGE3bWFl","bfcfd7acf116326cbdac32633d5c9d95","Y19mZjFpMWU2bDNkMg==")) + StringDecoder.decode("IDM9ZiBh","3fac542c2fd0d28548138d30878cefed","P2MgNQ==");
			}	
			
			try {
				stmt = database.getConnection().prepareStatement(query);
				stmt.setString(1, socketId);
				rs = stmt.executeQuery();
				// Registration is allowed only when no row matches this socket id. Any match
				// aborts with ChatException before a client is added.
				if(rs.next()) {
					rs.close();
					stmt.close();
					throw new ChatException(StringDecoder.decode("YTVsY3IwZThhMWQ0eT","5c081489dd01676ff25dd125b275255a","hfOXRkYWRrMGUxbjY="));
				}
				
				// With settings.secure off, a unique socket id still produces no registration and
				// no exception, and published stays false.
				if(settings.secure) {					
					streamManager.registerClient(connection, StringDecoder.decode("MD","0db3d4851daf621e708ab09f37756580","A="), socketId, StringDecoder.decode("Z2V1MGU5","e093a6c353f96b685d81100b7a0ad6ea","czN0YQ=="), "", StringDecoder.decode("Yz","28b8373879d64d46184ba6a77f52e476","I="), "", StringDecoder.decode("MD","9ab55646018dae31b29baf9577cc4e1b","k="), StringDecoder.decode("MW","b36a5f68cd77dd57fadaeb4406d46ee0","I="), StringDecoder.decode("bjNv","311c92e43216c8fcccb07431c4402b95","MQ=="), "", "", "", "", "", 0, 0f, 0, new Vector<String>(), new Vector<String>(), new Vector<String>());
					
					published = true;
				}
				rs.close();
				stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		else {
			// This branch has the same secure-mode rule as the enabled branch, minus the lookup
			// that throws on an existing socket id.
			if(settings.secure) {
				streamManager.registerClient(connection, StringDecoder.decode("MG","b1f646d1edc072f98c03a98f7b7ce2eb","I="), socketId, StringDecoder.decode("ZzN1ZWUw","3e00b4ef415ebd802c57cbadb69fe9ae","czB0Yg=="), "", StringDecoder.decode("Y2","e61b129eaa02d6b52661fba7d94b678c","U="), "", StringDecoder.decode("MG","f9717c6042e699748ccdfe627a8ee7b6","Y="), StringDecoder.decode("MT","0c1a931c777df27aa7ff8ba6e864bf74","A="), StringDecoder.decode("bmJv","b9bfb041776cc67b3604d1971cb7dddc","OQ=="), "", "", "", "", "", 0, 0f, 0, new Vector<String>(), new Vector<String>(), new Vector<String>());
				
				published = true;
			}
		}
	}
	
	/**
	 * Every rejection here is a ChatException thrown after closing the result set and statement.
	 * The outer catch only rethrows ChatException, so other exceptions, such as an unchecked one
	 * from the rate-limit parsing, pass through as they are.
	 */
	private void publishStream(IServiceCapableConnection connection, String socketId, String deviceMode, int companyId, String clientIP, int port, float volume) throws ChatException
	{
		String query;
		PreparedStatement stmt;
		ResultSet rs;
		
		try {					
			// With settings.enabled off, publishing is refused outright by the ChatException in the
			// else branch, unlike the register path.
			if(settings.enabled)
			{				
				database.checkConnection();
				
				// Binds two parameters, socket id first and companyId second. The alternative
				// query on the host match below must accept the same two bindings.
				query = StringDecoder.decode("c2NlNGxiZWVjZHQ0IGQq","c4bed4db6808b66766f6ad949a7c6079","YiA2ZjhyMG84bWIgNg==") + settingsCache.getValue(StringDecoder.decode("bTNlM203YjNlNXIwcz","3373500e675962b8af49f50ae01d6c85","BfZXQ2YTdiNWw5ZTY=")) 
					+ StringDecoder.decode("IGJhZHNkIGRBYiBiaTBuZG5k","bdddbb0ddc53b27022befe85f9805603","ZWNyNSAzamJvMmk3bjAgMg==") + settingsCache.getValue(StringDecoder.decode("bTBlZW0xYjNlZnJkc2FfMWk5","0e13fda19eabdacb9dd25f0b08021f26","bmVmYW9iX2R0YWFjYmJsOWVk")) + StringDecoder.decode("IDJhMnM5IDFCOSAx","2291916f4c7ee935ce245a5d937945bc","bzZuZiA0QWMuNw==") 
					+ settingsCache.getValue(StringDecoder.decode("aWVkN18zZjBp","e730c0bdf96a4a45e6b88cf09a24d441","Y2UwbGJkZA==")) + StringDecoder.decode("IDQ9NyBiQmQuMXZjaThzY2llX2VjMWg5YTl0N19idWNzNmUycmNfNGljZDcg","47bd1c8cee1997bc62c4c7bd46128233","YndkaDRlNnIxZTIgOEMyTzNOM1Y0RTdSYlRkKDFDY0E4U2NUZShlQTEuOQ==") + settingsCache.getValue(StringDecoder.decode("dWJzM2U1cmJuNGFibWVl","b35b4be6cd2727af875c640a2d9991ac","Nl9jZmRpMmU3bDJkNw=="))+ StringDecoder.decode("IDVhNHM0IDFiZmkwbjFhYXI5eWQpYSA3VTRTM0lhTjJH","5441f01a9da743a2fd6ddfb12f03768a","ZiBkdTZ0ZGZkOGYpYiAxPTIgZj8wIDNhN242ZDggYQ==") + settingsCache.getValue(StringDecoder.decode("aWJkMV82Zjdp","b167678f1b307b124e0c498823dc9423","NmU3bDhkZg==")) + StringDecoder.decode("IDA9NCBm","04f403720c06a812ee03dd158911ed8b","PzQgMA==");
				
				if(settings.host.equals(StringDecoder.decode("bWJzMHM0","b04326ea4f4020532ef0298f5964750f","cTNsMg=="))) {
					query = StringDecoder.decode("czJlYmxlZTRjOXQ3IGYq","2be497f215f016fd0294533ed0b560f7","MiAxZjVyZm8wbTEgNg==") + settingsCache.getValue(StringDecoder.decode("bTJlZm02YmFlNHI3cz","2f6a47817de8a3d6630d45ee0e74e20c","hfMXQ3YWRiZWw4ZWE=")) + StringDecoder.decode("IGRhNnM2IDdBNyA4aWFuYW42","d66778aa63b20e65566aabb9c3f99cb1","ZTNyYiAyajBvZWk2bjUgNQ==") + settingsCache.getValue(StringDecoder.decode("bTdlYm00YjFlYnJmczFfMGk0","7b41bf1046708bf57f3655491b39365b","bjZmN28wXzh0YmFmYjVsN2Vm")) + StringDecoder.decode("IGZhNnMzIDZCZiBh","f636faf9851157967de14237d11321da","b2MqNDU7CRVhTZ==") + settingsCache.getValue(StringDecoder.decode("aTlkYV85ZmRp","9a9dfd2eb2313fd3dfbb21b087131536","ZmVkbDJkZQ==")) + StringDecoder.decode("IGM9YyA1QmIuOXZlaWJzMGlkXzdjY2gyYWV0N18ydT","cc5b9eb0d7c2e7235645ae60819b48e7","NzNWU2cjRfNWlhZGUgNncwaDhlMXI5ZWIgNEE4LmU=") + settingsCache.getValue(StringDecoder.decode("dTNzOGUycmNuZmEybWZl","382cf2fff5df05d766fd41ff34ef93d9","Zl3lUgWdNHXuyQAkMQ==")) + StringDecoder.decode("IGY9NSBlPzgg","f5e863846c31cfa04bf5f2b1d86b3008","NmEzbjhkNCA2") + settingsCache.getValue(StringDecoder.decode("aWRkNl80ZjRp","d64446b9c397d08b7164a5c3d50f75ff","NGU2bGJkOQ==")) + StringDecoder.decode("IDg9ZiA0","8f4591cfa60ef7c1bd58d3648709d438","PzUgOQ==");
				}
				
				try {
					stmt = database.getConnection().prepareStatement(query);
					stmt.setString(1, socketId);
					stmt.setInt(2, companyId);
					rs = stmt.executeQuery();
					
					// No row for this socket id and company counts as a rejection.
					if(!rs.next()) {
						rs.close();
						stmt.close();
						throw new ChatException(StringDecoder.decode("aWFuZnZhYTBsZWk5ZDFfMX","afa0e911a18bfc5325f1c001734299e1","VhczFlOHJicGZhY3M1czM="));
					}
					
					// deviceMode must equal the hex digest of a column's string value joined with
					// companyId in decimal. For example, a value of "abc" with companyId 12 is
					// digested as "abc12". On a mismatch nothing throws: control skips to the
					// closes and published stays false.
					if(deviceMode.equals(HashUtil.digestHex(rs.getString(settingsCache.getValue(StringDecoder.decode("cDlhZXNic2J3YW82cjBk","9ebba60e02dd889a1ff42e52810491bf","ZV8wZjJpZGVkbDhkOA==")))+companyId))) {
						// A true value in this boolean column rejects the publish before any other
						// check runs.
						if(rs.getBoolean(StringDecoder.decode("dmZpNHNkaTlfOWM5aGZhNnQwX2J1","f4d999f60b7d5238c8a6acfabea5c644","N3NkZTVyMl8zYjhhY244bmFlNmRh"))) {
							rs.close();
							stmt.close();
							throw new ChatException(StringDecoder.decode("YmNhNG5k","c4d020466df278cbe46fc505e8fc8829","bjBlMmQw"));
						}
						
						// The column is compared in seconds, so the current time in milliseconds
						// is divided by 1000. For example, with now at 5,500 ms, a stored 6
						// rejects and a stored 5 passes.
						Date now = new Date();
						if(rs.getLong(StringDecoder.decode("dmZpNnNhaWVfNmNhaDRhZXRiXzd0","f6ae6a4eb7be9d989ff5d40309cd342b","YmllbTllZGw5eThfOWJmYWZuNQ==")) > (now.getTime() / 1000)) {
							rs.close();
							stmt.close();
							throw new ChatException(StringDecoder.decode("YjFhM242","136b16c53db3369cc2ea7c75b3ad8086","bmJlMWQ2"));
						}
						
						// Starts true and can change only when the flag is set and the first
						// setting is non-empty. Otherwise, library access never blocks publishing.
						Boolean hasLibraryAccess = true;
						
						if(settingsCache.isFlagSet(StringDecoder.decode("dTVzZWU3cmZfZmFiYzhjN2Vicz","5e7ffb87b4371bf8fe6667e3722fa7b4","RzM183ZTFuYmFmYjhsZmVlZDY=")) && !settingsCache.getValue(StringDecoder.decode("dWFzMWU3cjZfMGEzYzFjMmU5","a176031296ff9cfbf849e822fb164076","czZzZl9mZjlpY2VmbGJkZg==")).equals("")) {
							
							// When this setting is non-empty, access is granted only if the row
							// column named by another setting equals it.
							if(!settingsCache.getValue(StringDecoder.decode("dWJzNWU1cjhfMmE0Y2FjMGU0c2FzOV8z","b55824a04a9309e3ed7aff6a89e2867c","YTBsOWxlbzN3ZV9kdjdhYWxmdWZlNg==")).equals("")) {
								if(rs.getString(settingsCache.getValue(StringDecoder.decode("dTNzNmVlcmRfM2EyY2VjZGUz","36ed32ed302f145b0cabc690a9ed1375","czBzMl9mZjFpNGU1bGJkMA==")))
										.equals(settingsCache.getValue(StringDecoder.decode("dTFzNmU4cjRfY2E4YzdjZmUwc2VzMl83","1684c87f0e27ed0c9eb79ca3a2c37a9c","YWVsZGwwb2N3OV9ldmJhN2w5dWNlYQ==")))) {
									hasLibraryAccess = true;
								} else {
									hasLibraryAccess = false;
								}
							}
							// Runs after the check above, so a match here denies access even if
							// the earlier comparison granted it.
							if(!settingsCache.getValue(StringDecoder.decode("dThzY2VkcjFfZWEyY2ZjOGVjczhzN1","8cd1e2f8c8761ab6c7788da8b48bf2b8","82ZDFlYW5ieTZfY3Y3YTdsOHU4ZWQ=")).equals("") && rs.getString(settingsCache.getValue(StringDecoder.decode("dTZzY2U1cjdfZmE2YzdjOGUz","6c57f67830bcdeae254921aa0c95b87b","czBzYl9jZmRpZWVhbGVkMg==")))
									.equals(settingsCache.getValue(StringDecoder.decode("dTdzY2VhcjJfZGE5YzhjNmU3c2RzMV","7ca2d9867d16ae6f5f4d6c8d67d54cd8","82ZGFlZW42eWZfNXZmYTRsZHU2ZWM=")))) {
								hasLibraryAccess = false;
							}
						}
						
						if(!hasLibraryAccess) {
							rs.close();
							stmt.close();
							throw new ChatException(StringDecoder.decode("dThzNWU0cjFfZGE5YzJjMWVh","8541d921a0461214ef92677ffdd42958","czBzNF82ZDFlMm4xaTRlZWRm"));
						}
						
						// Applies only when the flag is set. A null column passes, and any
						// non-null value other than the decoded one rejects.
						if(settingsCache.isFlagSet(StringDecoder.decode("ZTBtN2FiaThsN185YTNjNn","07b87936c0d531ff84576d205441b90f","RjaTB2ZGE1dDNpMW9mbmY=")) && ((rs.getString(StringDecoder.decode("djNpOXM3aWNfMGNjaGNhY3RmX2JlYW1h","397c0cccfbaa020b949a2f38f159a329","YTBpMmwwX2J2OWU0cjlpYWYyaWZlM2Q4")) != null && !rs.getString(StringDecoder.decode("dmJpNHNlaTBfM2NiaDBhNXQ1XzVlNG04","b4e03b0555481ee120374bdeba59f5c0","YTFpZWxlXzF2MmUwcjNpN2Y0aWJlZGRl")).toString().equals(StringDecoder.decode("MT","802090551342d5eda6899f9dee5ba6b4","g="))))) {
							rs.close();
							stmt.close();
							throw new ChatException(StringDecoder.decode("ZThtZWExaWVsNF85bjVvOXQ4","8e1e4959847851e332428388034d3897","XzR2N2U4cjVpMWZlaTNlM2Qy"));
						}
						
						// Read from a column named by a setting, then passed unchanged as the
						// access level to registerClient.
						String levelOfAccess = rs.getString(settingsCache.getValue(StringDecoder.decode("aTZkMV85ZmFp","619a349a6aeb51bd872002d9745313bd","M2U0bDlkYQ==")));
						String recordType = StringDecoder.decode("dThzOG","8820edee2d3d0bced7725d0be9975a6b","UycjA=");

						// These three checks run in order on the row. A later match overwrites an
						// earlier one, so the last matching check decides recordType.
						if(rs.getString(StringDecoder.decode("dmVpZnM4aWRfZmNiaGJhYn","ef8dfbbbbb2af46c2afada2526f98d13","RiX2JpMnNhX2ZtNG82ZGM=")).toString().equals(StringDecoder.decode("MT","97cb7ed4405d92d3837f08557b61bad8","k="))) {
							recordType = StringDecoder.decode("bTNv","3d75f74a6664fd11161aed4295047d72","ZGQ3");
						} 
						if(rs.getString(StringDecoder.decode("djZpZnNkaTRfOGNmaGZhM3","6fd48ff32acdabbccde68daa0a1ce106","QyX2FpY3NkX2FtYm9iZGM=")).toString().equals(StringDecoder.decode("Mz","69cc35ef9126c472a7882594b464b34c","Y="))) {
							recordType = StringDecoder.decode("YTdkZW05","7e95b356b11b2241e5d4b0774ac4389e","aTVuYg==");
						}
						if(rs.getString(StringDecoder.decode("djBpMnM0aTNfN2NmaGZhNH","02437ff44146a71b717d033bed297196","Q0XzFpNHM2X2FtN28xZGI=")).toString().equals(StringDecoder.decode("Mj","1e0143c70d3c10440b9c2a5ef2fc3c62","E="))) {
							recordType = StringDecoder.decode("cDFyMmU4bW","128c160d87c89aabb7b83cfe28051bff","NpMXU2bTA=");
						}
						
						// The column is stored in seconds and scaled to milliseconds before
						// comparing. For example, a stored 100 becomes 100,000 ms; if the current
						// time is 200,000 ms, recordType is replaced. A stored value of zero or
						// less never triggers the change.
						if(recordType.equals(StringDecoder.decode("cDByMmU2bT","02646224c1b3558957c31db51a40c075","RpNnUybTI=")) && rs.getString(StringDecoder.decode("dmFpY3MxaTdfZmMxaGVhMn","ac17f1e25c7da34940ae61409a7cd983","Q1X2NlN3hkcGFpM3I0ZTk=")) != null) {
							long encodeEnd = 0;
							long currentTime = System.currentTimeMillis();
							encodeEnd = rs.getLong(StringDecoder.decode("djlpMnMzaTdfM2M2aDNhNn","923736362d171d925194e00c553cb541","QyX2RlMXg3cDFpZHI5ZTI="));
							encodeEnd *= 1000;
							if(encodeEnd > 0 && encodeEnd < currentTime) {
								recordType = StringDecoder.decode("dTFzY2","1cbfb18b40c0ace8a8947ad2e34da385","VicmY=");
							}
						}
						// For two specific record types, when both columns hold the decoded value,
						// an attribute is set on the connection's client before registration.
						if((recordType.equals(StringDecoder.decode("bTFv","101e44422e56acb8ace365a143dafecf","MGQx")) || recordType.equals(StringDecoder.decode("YTNkNG1h","34a8db152599fe9e050b39f492e17217","aThuZA==")))
								&& rs.getString(StringDecoder.decode("djNpNnMyaTlfZWNmaDZhZHRiX2","3629ef6dbdef2d632311827e961bd6bc","RpZW5mdjJpZHM2aTNiMmwzZTE=")).equals(StringDecoder.decode("MT","8140f6880b0e18ac7a018cc19c7d1c7a","g=")) && rs.getString(StringDecoder.decode("dmVpM3NkaTBfYmMxaGVhMHRjXzdhMmwybG","e3d0b1e0c722d5d6f4b07e852d673967","RvNXdkXzZpZm40dmJpMHM3aWViOGw1ZTI=")).equals(StringDecoder.decode("MT","962f17ecb5682853801950fc8cb50ad9","k="))) {
							connection.getClient().setAttribute(StringDecoder.decode("aTluOHYzaTNz","983341be32e3228ea3a7be4910eeae06","NGkxYmJsZWUz"), StringDecoder.decode("eWRl","deb0ebb9eae1c969dde64dccfbe5ff7f","ZXNi"));
						}
						
						if(!recordType.equals(StringDecoder.decode("bTRv","4522eedb33804b4d7ae7dc71238cb256","NWQy")) && !recordType.equals(StringDecoder.decode("YTRkOG02","486c82e85131341c94eab7b74a4c8db7","aWNuOA==")) && (rs.getString(StringDecoder.decode("dmVpZnNkaTJfOGMwaDJhZHRiXzRv","efd2802db44868062e5d1822de1a319e","NG55jXEpXS6sGZZdSkSdVXWfRW==")) != null) && (rs.getString(StringDecoder.decode("djhpNHMyaWRfNWM0aDRhOXRjXzJs","842d5449c20191b623bfed92118624ac","MGExczl0MV9ibzZuMmwzaWJuZmVl")) != null) 
								&& !settingsCache.getValue(StringDecoder.decode("dTNzYmU1cjlfM3RiaTJt","3b593b2ebb803d8e37d4fa5e703b0df0","ZWViX2JsOGkwbTNpZHQ4")).equals("") && !settingsCache.getValue(StringDecoder.decode("dTFzY2U1cjdfNXQ1aWZt","1c5755f0ca2c2c336999746fe861f264","MGVjX2FsMmljbTJpY3Qz")).equals(StringDecoder.decode("MD","6ec6ae7bf516dba229a5c10ca775d417","Y=")) && (rs.getString(StringDecoder.decode("djJpNXM1aTdfM2NiaDJhY3QwXzhs","25573b2c0839b3f7c7a34937181558e6","M2E5c2J0M19mbzduY2w3aWFuM2U0"))).equals(Clock.currentDate())) {
							int rateCounter = 0;
							int lineRateLimit = 0;
							try {
								rateCounter = Integer.valueOf(rs.getString(StringDecoder.decode("djNpMXM4aTNfY2M2aDVhN3QzXzBv","3183c657309ade5729ee192deba27f73","OW5hbGRpZW41ZTdfMnM5ZWVjZQ==")));
							} catch(NumberFormatException nfe) {
								// a missing or non-numeric count leaves rateCounter at 0
							}
							// The setting is multiplied by 60 to get the limit. For example, 3
							// gives 180: a counter of 181 rejects and 180 passes. A limit of 0
							// disables the check. A non-numeric setting throws
							// NumberFormatException here, outside the inner catch.
							lineRateLimit = Integer.valueOf(settingsCache.getValue(StringDecoder.decode("dTZzOWUwcjJfOXQ3aTZt","69029767b400c366d424ee2e15d13c0d","N2ViXzRsMGkwbWNpM3Q2"))) * 60;
							
							if(rateCounter > lineRateLimit && lineRateLimit != 0) {
								rs.close();
								stmt.close();
								throw new ChatException(StringDecoder.decode("dTVzZWVhZDZfNG1hYWN4MF9mdD","5ea64ac0f3ee5e669816644be756ba55","NpZW1lZTVfZXQ2bzZkOWE4eTE="));
							}
						}
						
						// An existing session under the same socket id is disconnected, with a
						// decoded reason, before the new client is registered.
						if(streamManager.isUserOnline(socketId)) {
							streamManager.disconnectUser(socketId, StringDecoder.decode("bDdvYWdlZzllNmRjX2RhOG44b2J0","7ae96cd88b3c8b0c4fcab35b3cf73207","M2hjZThyYl8wcGNsNGFmY2NlYQ=="));
						}
						
						// Each lookup runs its own query. A failure leaves its vector empty or
						// partial and does not stop the publish.
						Vector<String> allRoomNames = findNamesByIndex(companyId);
						
						Vector<String> allRoomTags = findTagsByName(socketId);
						
						Vector<String> userNickNames = findAliasesByName(socketId);
						
						// Only secure mode registers the client, passing the client IP, port,
						// volume, company and the three lookup results. Otherwise, every check has
						// passed but nothing is registered.
						if(settings.secure) {							
							streamManager.registerClient(connection, levelOfAccess, socketId, recordType, "", StringDecoder.decode("Yz","6a06e7eb65480e9e2a0bad6c0ef6acc8","Y="), "", StringDecoder.decode("MT","8489788a183391fd3e5b6f5020d47acf","g="), StringDecoder.decode("MT","92a4aa61c6a99d26171327183ed828a0","k="), clientIP, "", "", "", "", "", port, volume, companyId, allRoomNames, allRoomTags, userNickNames);
							
							published = true;
						}
					}					
					
					// Reached after a successful registration and also after a digest mismatch.
					// Both paths close the result set and statement here.
					rs.close();
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				// Unlike registerStream, a disabled setting rejects publishing outright.
				throw new ChatException(StringDecoder.decode("aWFuNXY5YWZsZGkyZDdfNH","a59fd27472984fe4bc719d75bca0416b","U3czJlOXI4cDRhZnNlczQ="));
			}
		} catch(ChatException fe) {
			throw fe;
		}
	}
}
