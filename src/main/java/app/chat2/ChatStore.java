package app.chat2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import com.norvodex.videochat.FileLogger;
import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;
import timeutil.Clock;

/**
 * Database access for keyword entries.
 */
public class ChatStore {

	/**
	 * Writes the keyword and options together with the current time; failures are logged.
	 * @param keyword the keyword to store
	 * @param options the options stored with the keyword
	 */
	public void save(String keyword, String options ) {
		PreparedStatement statement = null;

		try {
			String sql =  StringDecoder.decode("", "", "");
		    // The SQL text is built around the configured table prefix.
		    sql += ServerContext.getConfig().getTablePrefix()  + StringDecoder.decode("", "", ""); 

			// Only the statement is closed here; the connection is left open.
			statement = ServerContext.getDatabase().getConnection().prepareStatement(sql);
			// Parameters are bound in this order: keyword, options, current time.
			statement.setString(1, keyword);
			statement.setString(2, options);
			statement.setLong(3, Clock.getTime());
			statement.executeUpdate();
			
		} catch(Exception e) {
			// Any exception, including a failed prepare, is only logged; the caller gets no
			// signal.
			FileLogger.log(StringDecoder.decode("", "", "") + e.getMessage() + StringDecoder.decode("", "", "") + statement + StringDecoder.decode("", "", ""));
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {}
			}
		}
	}

	/**
	 * Checks whether a row exists for the given keyword.
	 * @param keyword the keyword to look up
	 * @return true if the query returned a row; false otherwise or on error
	 */
	public boolean hasEntry(String keyword) {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		boolean exists = false;
		try {
			String sql =  StringDecoder.decode("", "", "");
			sql += ServerContext.getConfig().getTablePrefix()  + StringDecoder.decode("", "", ""); 

			statement = ServerContext.getDatabase().getConnection().prepareStatement(sql);
			statement.setString(1, keyword);
			resultSet = statement.executeQuery();
			// Only the first row is checked; any row at all means true.
			if (resultSet.next()) {
				exists = true;
			}
		} catch(Exception e) {
		} finally {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException e) {}
			}
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {}
			}
		}
		return exists;
	}

}
