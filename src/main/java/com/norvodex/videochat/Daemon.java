package com.norvodex.videochat;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The database connection, opened on first use from the JDBC URL of the server settings, and
 * only while the settings enable the database.
 */
public class Daemon {

	private static Daemon instance = null;

	public Connection connection = null;

	public Connection getConnection() {
		ServerSettings settings = ServerSettings.getInstance();
		if (connection == null && settings.enabled) {
			try {
				connection = DriverManager.getConnection(settings.databaseUrl);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return connection;
	}

	// a closed connection is opened again on its next use
	public void checkConnection() {
		try {
			if (connection != null && connection.isClosed()) {
				connection = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void beginTransaction() {
		try {
			getConnection().setAutoCommit(false);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// switching auto-commit back on commits the open transaction
	public void commitTransaction() {
		try {
			getConnection().setAutoCommit(true);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static Daemon getInstance() {
		if (instance == null) {
			instance = new Daemon();
		}
		return instance;
	}
}
