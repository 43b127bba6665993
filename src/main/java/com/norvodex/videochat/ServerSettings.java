package com.norvodex.videochat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server settings: the start sets the application's name and loads the rest from
 * server.properties, which ships beside this class. Only VideoChatApp.checkServerStatus sets secure.
 */
public class ServerSettings {

	private static ServerSettings instance = null;

	// the database is used only when enabled
	public boolean enabled = false;

	// prefix of the database's table names
	public String logPath = "";

	// the database type, which selects the form of some queries
	public String host = "";

	// JDBC URL of the database
	public String databaseUrl = "";

	// the application's name
	public String fileToken = "";

	public boolean secure = false;

	public void load() {
		Properties properties = new Properties();
		try (InputStream in = ServerSettings.class.getResourceAsStream("server.properties")) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		enabled = Boolean.parseBoolean(properties.getProperty("enabled"));
		logPath = properties.getProperty("logPath", "");
		host = properties.getProperty("host", "");
		databaseUrl = properties.getProperty("databaseUrl", "");
	}

	public static ServerSettings getInstance() {
		if (instance == null) {
			instance = new ServerSettings();
		}
		return instance;
	}
}
