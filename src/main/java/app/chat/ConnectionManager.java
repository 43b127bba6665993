package app.chat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The application's one database connection, opened with the JDBC URL, user and password of
 * AppConfig, and opened again once it is closed. While no database can be reached, getConnection
 * gives null.
 */
public class ConnectionManager {

	private static ConnectionManager instance = null;

	private AppConfig config = AppConfig.getInstance();
	private Connection connection = null;

	public Connection getConnection() {
		try {
			if (connection == null || connection.isClosed()) {
				connection = DriverManager.getConnection(config.dbUrl, config.dbUser, config.dbPassword);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return connection;
	}

	public void runStartupSql() {
		execute(config.startupSql);
	}

	public void runShutdownSql() {
		execute(config.shutdownSql);
	}

	private void execute(String sql) {
		if (sql.length() == 0) {
			return;
		}
		Connection connection = getConnection();
		if (connection == null) {
			return;
		}
		try (Statement statement = connection.createStatement()) {
			statement.executeUpdate(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static ConnectionManager getInstance() {
		if (instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}
}
