package app.lib;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import com.norvodex.videochat.Logger;
import com.norvodex.videochat.ServerContext;

import app.chat4.ChatException;

/**
 * The settings library: names and values read from the database at start, the group
 * permissions among them. A name it does not hold throws.
 */
public class LibraryManager {
	public HashMap values = new HashMap();

	public void load() {
		PreparedStatement st = null;
		try {
			st = ServerContext.getDatabase().getConnection().prepareStatement("SELECT name, value FROM "
					+ ServerContext.getSettings().getTablePrefix() + "settings");
			ResultSet rs = st.executeQuery();
			while (rs.next()) {
				values.put(rs.getString(1), rs.getString(2));
			}
		} catch (Exception e) {
			Logger.log("Settings not read: " + e.getMessage(), 2);
		} finally {
			if (st != null) {
				try { st.close(); } catch (SQLException e) {}
			}
		}
	}

	public String lookup(String name) throws LibraryException {
		if (!values.containsKey(name)) {
			throw new LibraryException("No setting " + name);
		}
		return values.get(name).toString();
	}

	/** True where the value is 1, true or yes. */
	public boolean verify(String name) throws LibraryException {
		String value = lookup(name).trim();
		return value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
	}

	public String getString(String name) throws ChatException {
		return lookup(name);
	}

	public int getInt(String name) throws ChatException {
		try {
			return Integer.parseInt(lookup(name).trim());
		} catch (NumberFormatException e) {
			throw new ChatException("Setting " + name + " is no number");
		}
	}

	public boolean getBoolean(String name) throws ChatException {
		return verify(name);
	}
}
