/*
 * Opens and keeps a JDBC connection for one of two database types chosen by a type string. The
 * constructor loads the driver class for that type and builds the connection URL. For the first
 * type it also runs a statement through execute at once. An unknown type throws ChatException.
 * getConnection opens the connection on first use and reopens it once it is closed. execute and
 * tableExists both go through getConnection, so they share the connector's one Connection.
 */
package app.data;

import com.norvodex.videochat.Logger;
import com.norvodex.videochat.StringDecoder;

import app.chat4.ChatException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DatabaseConnector {

    /**
     * Null until first use; openConnection fills it, called from getConnection.
     */
    private Connection conn;
    private String type = "";
    private String username = "";
    private String password = "";
    private String url = "";
    /**
     * Decoded once per instance and added to the first type's URL as parameter values, together
     * with the next field.
     */
    private String streaming = StringDecoder.decode("dTR0MW", "4160af9511c69ce10241091fb08a8bab", "Y2ODA=");
    private String streamingValue = StringDecoder.decode("dTZ0ZmY1OGZfNWdjZWNu", "6f5f5cce3a0dc5a7a9d9593d2390687f", "ZWUzcmFhMGxkX2NjNWlh");

    public DatabaseConnector(String type, String host, String port, String database,
            String username, String password) throws ChatException {
        this.type = type;
        this.username = username;
        this.password = password;
        // A non-empty port is appended to host after a decoded separator; an empty port leaves
        // host unchanged.
        if (port.length() > 0) {
            host += StringDecoder.decode("Om", "bd7071e3c46d5eb33797e8c058186782", "I=") + port;
        }
        // The driver class is loaded by name and instantiated so DriverManager can find it; any
        // failure there, such as the class missing from the classpath, becomes a ChatException.
        if (type.equals(StringDecoder.decode("bWN5M3Nj", "c3c83aafe44177b59b6bb5e7bdb68deb", "cThsMw=="))) {
            try {
                Class.forName(StringDecoder.decode("YzNvMG0zLjJtMnkzc2ZxNWw0LjVq", "303223f545b83d97f0bf05d074125bcc", "YmQ4YjNjZC45RDdyZmkwdmJlZnIw")).newInstance();
            } catch (Exception e) {
                throw new ChatException(StringDecoder.decode("QzZhNW5mbjFvOHQ3IDRmY2k5bmNkZCAzTTR5MVMz", "65f1874c9cd3413b249cfef9ad412b2d", "UWJMMiA0SjlEY0JmQ2UgZmQ5cmFpZHY0ZTFyMi5i"));
            }
            // The first type's URL holds only host and database; openConnection passes the
            // credentials to DriverManager separately.
            this.url = StringDecoder.decode("amNkZWIxY2Q6OG03eW", "ce1d87e10e8f9da890d75893f5eaa630", "VzMXEwbGU6OC9mLzk=") + host + StringDecoder.decode("Lz", "89dc9a38f0aedefb533aa705d1b28673", "g=") + database + StringDecoder.decode("PzJ1NXM2ZTNVOW4waTZjZG84ZGNlZD01dDFyMHUxZTgmYmMw", "2563906d8cd51018b00e7855af4b19a6", "aDBhZXI3YThjNXQ1ZWFyZkU0bmJjMW85ZGFpNm4yZzU9Ng==") + streaming + StringDecoder.decode("JmNjMm9hbjFuNGVmYzR0M2k5b2Ju", "c2a14f439bda22e6b374badaa63036b9", "ZENhbzJsMmxlYTZ0YmkzbzduND1i") + streamingValue;
            // Runs during construction, so the connection is opened here and any failure makes the
            // constructor throw.
            execute(StringDecoder.decode("dTB0NW", "05d4bfa62928f1fa8e6097f29e7d8428", "ZkODQ="));
        } else if (type.equals(StringDecoder.decode("bTJzZXM2", "2e6a77c1e16f9385b7e1375547b9ab94", "cWFsNw=="))) {
            try {
                Class.forName(StringDecoder.decode("YzVvYW00LjltNmk0Y2FyZW80czRvOWY1dDkuOXM3cTJsNXNhZWZyZXYzZTRy", "5a4964ae449599725afe345c95c0970a", "NS5jajlkNWJjYzAuOVM3UTBMYVM1ZWFyNHY5ZTZyNERhcmVpNHY0ZTlyNQ==")).newInstance();
            } catch (Exception e) {
                throw new ChatException(StringDecoder.decode("QzlhY240bmVvZXRlIDRmMGk1bmJkNyAwTTlTN1MyUTVMYiAyU2", "9c4eee405b709725b2f7a4d082438094", "ZlN3JhdjRlZHIwIDhKMkQ0QjNDOCAwZDlyNGk5dmNlNHJlLmU="));
            }
            // For the second type the username and password go into the URL itself, which is why
            // openConnection passes only the URL for it.
            this.url = new StringBuilder(String.valueOf(StringDecoder.decode("amOlXOUsI7O0TEN4rVDcG4O8", "a8916a9a88baefb5f4245632ed7a7361", "ZWZyOHZiZThyYzozLzYvMA=="))).append(host).append(StringDecoder.decode("OzkaDXEqvVCbF3HkUZGr", "79a5b610b65729a525545a8b2beed9fb", "NWFfhcshCq6xGKP1Uy==")).append(database).append(StringDecoder.decode("Ozh1MnM0", "826d792fa048056967b53b0e439db2bc", "ZTlyZD0y")).append(username).append(StringDecoder.decode("O2RwNGFhczJzZn", "d42a49cf6e6a283b6cf79ef630ea2568", "dlb2VyMmRlPTk=")).append(password).append(StringDecoder.decode("Oz", "0a71f1c16339dcf6627e5ee2cd149e10", "A=")).toString();
        } else {
            // The message includes the rejected type string.
            throw new ChatException(String.valueOf(StringDecoder.decode("VTBuN3MzdTVwZXAyb2VyZHRhZWJkOSA1ZDZhNXRkYThiMmEyczllMy", "0735e2edab9565d82293910994ceea76", "A5ZDFyMGk5djllNHJjIGVzZXBhZTdjNmkwZjdpM2U1ZGUgMihlIGQ=")) + type + StringDecoder.decode("KW", "bddf5c2c484a8b2de6391735e4216a64", "I="));
        }
    }

    /**
     * Returns the stored connection, opening one on the first call and a new one whenever isClosed
     * reports the old one closed; an SQLException from isClosed is wrapped in ChatException.
     */
    public Connection getConnection() throws ChatException {
        if (conn == null) {
            openConnection();
        } else {
            try {
                if (conn.isClosed()) {
                    openConnection();
                    // Logged only when a closed connection is reopened, not on the first open.
                    Logger.log(StringDecoder.decode("QzRvYW5kbjBlMWMxdGVpMm41ZzAgZXRmbzYgOHQ2", "4ad011e250ef6863d54265bb26c35d17", "aDNlZCA1ZDRhMnQ2YTViYmFiczJlNi5jLjMuNQ=="), -1);
                }
            } catch (SQLException e) {
                throw new ChatException(StringDecoder.decode("Q2NhMW5lbjFvYXQzIGVjYm9lbjVuOGUwYzN0YiA2dD", "c1e1a3ebe5803b68685d5f4cc48e27b3", "hvNiA4dDVoZGU1IGZkNGFjdGNhNGI4YWVzMmU3LmI="));
            }
        }
        return conn;
    }

    /**
     * Replaces conn with a new connection; an SQLException is rethrown as ChatException with the
     * driver's message appended.
     */
    private void openConnection() throws ChatException {
        if (type.equals(StringDecoder.decode("bWV5OXMy", "e929fc5df03c917e696ea2d4103d2343", "cTlsZg=="))) {
            try {
                conn = DriverManager.getConnection(url, username, password);
            } catch (SQLException e) {
                throw new ChatException(String.valueOf(StringDecoder.decode("QzlhOW43bjdvNHQ0IGRjZW9hbjFuN2VjYzN0NyA2dDZvZiA2dGRo", "997744dea17c3766f6dc09d7494d2b89", "Y2UwIDlNZHk3UzRROUw0IGRkMmFidDhhOWI5YTlzN2U3OjQgNA==")) + e.getMessage());
            }
        } else if (type.equals(StringDecoder.decode("bWNzYXNi", "cabb09c52a4f53968dbb0b7a8473c3c5", "cWJsMA=="))) {
            try {
                conn = DriverManager.getConnection(url);
            } catch (SQLException e) {
                throw new ChatException(String.valueOf(StringDecoder.decode("Q2RhOW5kbjlvMHQzIGNjZW9mbmVuM2UzY2Z0MCA1dGZvZSA4dDRoY2VlIGZN", "d9d903cefe33f05fe84cefb55c7fb965", "YlM1UzVRY0w3IGZTYmU5cjZ2NWVkcjkgZGQ5YTB0M2FjYmVhZnNlZTM6MyBm")) + e.getMessage());
            }
        }
    }

    /**
     * Prefixes the query with a decoded string and runs it as an update; for any type but the one
     * matched here, the call does nothing.
     */
    public void execute(String query) throws ChatException {
        if (type.equals(StringDecoder.decode("bTh5NnMy", "8629cec55f227d12bdcba2c369caaf9f", "cTlsYw=="))) {
            PreparedStatement stmt = null;
            try {
                stmt = getConnection().prepareStatement(String.valueOf(StringDecoder.decode("czBlNHQwIDNuMm", "04032b4e54c563197d88600b68bf7564", "FibTRlZXM1IDQ=")) + query);
                stmt.executeUpdate();
            } catch(SQLException e) {
                throw new ChatException(String.valueOf(StringDecoder.decode("VDVoYWU1cmNlMCAydzBhYXNhIDFhNm5jIDRlYnJmcjlvZXIxIDdhZWQzZGVpNW5iZzEg", "5a5c020aa16c4bf9e17e3e5b161b3c38", "NnQcgZPdYwYxIjXdJPL4srNzFDFckZLfEjGbTSVmXI4gQaWiP9Y1vKJbZud5CyXaSV==")) + e.getMessage());
            } finally {
                if(stmt != null) {
                    try {
                        stmt.close();
                    } catch(SQLException e) {

                    }
                }
            }
        }
    }

    /**
     * Asks the connection metadata for tables with this name in any catalog and schema, and
     * reports true if at least one row comes back; JDBC treats the name as a pattern, so "_" and
     * "%" in it match other characters.
     */
    public boolean tableExists(String table) {
        boolean tExists = false;
        ResultSet rs = null;
        try {
            Connection conn = getConnection();
            DatabaseMetaData meta = conn.getMetaData();
            rs = meta.getTables(null, null, table, null);
            if (rs.next()) {
                tExists = true;
            }
        } catch (Exception e) {
        } finally {
            if(rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
               }
            }
        }
        return tExists;
    }
}
