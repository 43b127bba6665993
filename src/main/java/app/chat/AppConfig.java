package app.chat;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application's configuration, read from videochat.properties beside this class: the database
 * (JDBC URL, user, password, table prefix, the statements run around each group of writes) and the
 * access key sent with the server status check. enabled is set by that check alone; it gates the
 * account and database work.
 */
public class AppConfig {

	private static AppConfig instance = null;

	public boolean enabled = false;
	public String appName = "";
	public String accessKey = "";
	public String dbOption = "";
	public String dbUrl = "";
	public String dbUser = "";
	public String dbPassword = "";
	public String startupSql = "";
	public String shutdownSql = "";

	public void load() {
		Properties file = new Properties();
		try (InputStream in = AppConfig.class.getResourceAsStream("videochat.properties")) {
			file.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		accessKey = file.getProperty("access.key", "");
		dbOption = file.getProperty("db.option", "");
		dbUrl = file.getProperty("db.url", "");
		dbUser = file.getProperty("db.user", "");
		dbPassword = file.getProperty("db.password", "");
		startupSql = file.getProperty("db.startup", "");
		shutdownSql = file.getProperty("db.shutdown", "");
	}

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}
}
