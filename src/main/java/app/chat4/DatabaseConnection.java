package app.chat4;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.norvodex.videochat.StringDecoder;

public class DatabaseConnection {

	private static DatabaseConnection instance = null;

	private ConfigReader config = null;
	public Connection connection = null;
	public String url = "";
	private String sqlSuffix = StringDecoder.decode("dTJ0M2", "23173645984714f118fffddcd5229fa1", "YxODc=");
	private String urlSuffix = StringDecoder.decode("dWZ0NWZiOGVfMmcwZWVu", "f5be20e2adfa36e2ce581d218e8a43d8", "MmVhcmRhZmxhXzNjNmll");

	public DatabaseConnection() {
		config = ConfigReader.getInstance();

		if (config.dbType.equals(StringDecoder.decode("bWN5OHM5", "c8995e1d9888220ab7c0c3261d5cb253", "cTlsNQ=="))) {

			try {
				// Register JDBC driver
				Class.forName(StringDecoder.decode("YzJvNG1hLjVtMnljc2FxNmw4Ljhq", "24a52ca68855d98bb7e8731fb8b2dc62", "NWQ1YmRjOS44RGJyYmk3dmVlOHI3")).newInstance();

				if (config.dbPort.trim().length() == 0) {
					// Build the connection URL
					url = StringDecoder.decode("ajlkOWIwYzY6ZG05eT", "9906d9769d82f812a6639cdc260b17bf", "dzNnE5bGQ6OC8yL2Y=") + config.dbHost + StringDecoder.decode("L2", "dfb0bdf14a50be87ec797a542eea3c4a", "Q=")
							+ config.dbName + StringDecoder.decode("PzN1YXNhZTdVYm4waTBjY280ZDJlMD02dDhyZHVkZTImZGMw", "3aa7b00c42068dd2d022a6ee080599f4", "aDJhMnJhYTZjZXRlZTByOEUwbjVjOW85ZGZpNG4zZ2E9YQ==")
							+ sqlSuffix
							+ StringDecoder.decode("JjRjM280bjFuYmUxYzV0Zmk5bzJu", "4341b15f92ff0a4c8b1f7b50c4c20b08", "ZkNmbzBsYWw0YWN0OGlibzFuZj03") + urlSuffix;
				} else {
					// Build the connection URL
					url = StringDecoder.decode("amRkNGI3Y2E6MG03eT", "d47a077a289dd07ae8fac422993a6739", "dzYXEybDg6OS9kL2Q=") + config.dbHost + StringDecoder.decode("Oj", "9e88f43080d036a62b0f5bd19e4eb961", "k=") + config.dbPort
							+ StringDecoder.decode("L2", "f83330b2462b88accdd953ac064069bb", "Y=") + config.dbName
							+ StringDecoder.decode("Pzl1Y3NlZWVVM240aTNjN28zZGRlMj03dDJyNnU2ZTUmMmM1", "9cee34373d27266525496e0afd69fbbf", "aDRhOXI2YWVjMHRhZWZyZEU2bjljZm9iZGJpZm45Z2M9ZQ==") + sqlSuffix
							+ StringDecoder.decode("JmRjOG81bjBuYWU1YzB0M2lhb2Nu", "d850a503ac5c292427556aaec7aa7e43", "NUNjbzJsOWwyYTR0Mmk3bzVuNT02") + urlSuffix;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (config.dbType.equals(StringDecoder.decode("bTNzMnM3", "3271440598bb7ff54b5a6cb2a29bb221", "cTFsNA=="))) {

			try {
				// Register JDBC driver
				Class.forName(StringDecoder.decode("Y2NvYm01LjJtYWliYzdyM29iczVvMGY0dGYuN3M0cThsNHNjZWNyZXZjZTBy", "cb52ab73b504f7484ccec093d7ab4d90", "OS4zamRkN2JhY2IuNFNkUTlMMFNjZWJyNXYyZWFyYkQ3cjNpYnY1ZTByNA==")).newInstance();
				if (config.dbType.equals(StringDecoder.decode("bWVzYnMz", "eb39f4d97d1d58c21a6348fd9d31081d", "cTlsZg=="))) {
					// Build the connection URL
					if ("".equals(config.dbPort)) {
						url = StringDecoder.decode("ajNkYmI3Y2Y6OXM3cTNsMXMy", "3b7f9731240634ff8aec77ca0b51def7", "ZTRyMHY2ZTNyNDpmL2YvOA==") + config.dbHost
								+ StringDecoder.decode("O2RkN2E1dGFhNWJkYWFz", "d75a5da02ec814e4804dd75599a7b0ca", "MGUybmVhY204ZTE9NA==") + config.dbName
								+ StringDecoder.decode("O2F1MnM1", "a25881aa247319c9b5a12e8580139cab", "ZThyOD0x") + config.dbUser + StringDecoder.decode("OzFwYmFlczVzNX", "1be55ac806783a9cd353bc189065b31b", "dhb2NyOGQwPTY=")
								+ config.dbPassword + StringDecoder.decode("Oz", "75ffb90785e53b08d8a2ed33eb74e76d", "c=");
					} else {
						url = StringDecoder.decode("amJkM2I4Y2U6Y3NkcWFsMXMy", "b38ecda1281130f0e6b0c5d3b7ee69ed", "ZThyMXYxZTNyMDpmLzAvZQ==") + config.dbHost + StringDecoder.decode("Oj", "3c425dd6454175c564acd713915501ff", "M=")
								+ config.dbPort + StringDecoder.decode("OzFkZmE1dGZhM2I2YWZz", "1f5f36f830cf46af802a4c83864a7375", "OGUzbjBhY21mZTQ9Ng==") + config.dbName
								+ StringDecoder.decode("OzR1ZXM5", "4e980248139e92ec5f33e356ebe7b44d", "ZThyMD0y") + config.dbUser + StringDecoder.decode("OzBwNGEwczlzZH", "0409d6dee7be3364a134c02e4bb08748", "c2b2RyZWRlPTc=")
								+ config.dbPassword + StringDecoder.decode("Oz", "71a7aa7800e42999f5845dd508c03a4f", "c=");
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public Connection getConnection() {
		ensureConnected();
		return connection;
	}

	public void connect() {
		try {
			connection = DriverManager.getConnection(url);
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		executeUpdate(sqlSuffix);
	}

	private void connectWithCredentials() {
		try {
			connection = DriverManager.getConnection(url, config.dbUser, config.dbPassword);
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		}

		executeUpdate(sqlSuffix);
	}

	public void ensureConnected() {
		if (config.enabled) {
			if (connection == null) {
				if (config.dbType.equals(StringDecoder.decode("bTB5NHM3", "0472f0630b00b28e3fc5c5c784df3c11", "cTJsZg=="))) {
					connectWithCredentials();
				}
				if (config.dbType.equals(StringDecoder.decode("bTJzNHM1", "24501a611759c447bced9ca2b2a104bd", "cTBsMQ=="))) {
					connect();
				}
			} else {
				// check if the connection is closed
				try {
					if (connection.isClosed()) {
						if (config.dbType.equals(StringDecoder.decode("bWZ5M3Mx", "f313fba86377eeffb80b0aea8a0ffadd", "cTNsZg=="))) {
							connectWithCredentials();
						}
						if (config.dbType.equals(StringDecoder.decode("bThzNXM4", "8581c1cb74d6695eda6845f0e401bf44", "cTFsYw=="))) {
							connect();
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void executeUpdate(String query) {
		if (config.dbType.equals(StringDecoder.decode("bTV5MnNm", "52fc00d5c7fe67f22528aa52a2b6e02c", "cWNsMA=="))) {
			try {
				PreparedStatement prep = connection.prepareStatement(StringDecoder.decode("czZlMHQ2IDBuZW", "6060ec427c92157f72f3bd6b0bae1048", "FjbTRlMnM3IGM=") + query);
				prep.executeUpdate();
				prep.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void runSetupScript() {
		executeUpdate(StringDecoder.decode("bDVhZnRl", "5fe1236130f0664cc8be52caf9888a85", "aTFuMjEz"));
	}

	public void runTeardownScript() {
		executeUpdate(StringDecoder.decode("dTl0N2", "975f5d77313eae593cce897164578915", "Y1OGY="));
	}

	public void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static DatabaseConnection getInstance() {
		if (instance == null) {
			instance = new DatabaseConnection();
		}
		return instance;
	}

}
