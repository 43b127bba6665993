package com.norvodex.videochat;

import org.red5.server.api.scope.IScope;

import app.chat.ChatUser;
import app.chat.UserDao;
import app.chat4.ChatException;
import app.data.DatabaseConnector;
import app.data.XmlRecordParser;
import app.history.MessageLogger;
import app.lib.LibraryManager;
import app.room.RecordCache;
import app.session.ChatSessionManager;

/**
 * The hub that Application and the model reach through static calls: the settings, the database
 * and the services of the program. start() creates them when the application starts.
 */
public class ServerContext {
	private static IScope scope;
	private static String appPath;
	private static XmlRecordParser settings;
	private static DatabaseConnector database;
	private static LibraryManager libraryManager;
	private static ChatSessionManager messenger;
	private static RecordCache reporter;
	private static UserDao registry;
	private static MessageLogger messageLogger;
	private static TaskRunner taskRunner;
	private static Monitor monitor;

	/**
	 * Reads the settings file named after the application, on the class path, and opens the database
	 * they describe; where either fails, it is logged and the getters of what it would give stay empty.
	 */
	public static void start() {
		try {
			settings = new XmlRecordParser(String.valueOf(ServerContext.class.getResource("/" + appPath + ".xml")));
			database = new DatabaseConnector(settings.getDatabaseType(), settings.getHost(), settings.getPort(),
					settings.getDatabase(), settings.getUsername(), settings.getPassword());
		} catch (Exception e) {
			Logger.log("No database: " + e, -1);
		}
		registry = new UserDao();
		messageLogger = new MessageLogger();
		messenger = new ChatSessionManager();
		taskRunner = new TaskRunner();
		monitor = new Monitor();
		libraryManager = new LibraryManager();
		libraryManager.load();
		reporter = new RecordCache();
	}

	/** A user whose messages are limited starts a running session, watched by the monitor. */
	public static void start(ChatUser user) {
		monitor.getSessions().put(user.getNickname(), user);
	}

	public static void stop(ChatUser user) {
		monitor.getSessions().remove(user.getNickname());
	}

	public static void setScope(IScope appScope) {
		scope = appScope;
	}

	public static void setAppPath(String path) {
		appPath = path;
	}

	public static String getAppPath() {
		return appPath;
	}

	public static XmlRecordParser getSettings() {
		return settings;
	}

	public static XmlRecordParser getConfig() {
		return settings;
	}

	public static DatabaseConnector getDatabase() throws ChatException {
		if (database == null) {
			throw new ChatException("No database");
		}
		return database;
	}

	public static LibraryManager getLibraryManager() {
		return libraryManager;
	}

	public static ChatSessionManager getMessenger() {
		return messenger;
	}

	public static RecordCache getReporter() {
		return reporter;
	}

	public static UserDao getRegistry() {
		return registry;
	}

	public static MessageLogger getMessageLogger() {
		return messageLogger;
	}

	public static TaskRunner getTaskRunner() {
		return taskRunner;
	}

	public static Monitor getMonitor() {
		return monitor;
	}
}
