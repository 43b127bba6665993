/*
 * Manages one shared JDBC connection configured from ConfigReader. The constructor compares dbType
 * with two names, loads a driver class for the matching one, and assembles url from host, an
 * optional port, the database name and, on the second path, the user and password. ensureConnected
 * opens the connection lazily and reopens it once closed, choosing connectWithCredentials or
 * connect by dbType. Both of those run sqlPath through executeUpdate right after connecting. When
 * config.enabled is false nothing connects and connection stays null. createTables and dropTables
 * send fixed statements through executeUpdate, which acts only for one dbType.
 */
package app.chat2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.norvodex.videochat.StringDecoder;

public class DbConnector {

    private static DbConnector instance = null;
    /**
     * Fetched in the constructor. If ConfigReader has not loaded yet, dbType is "", no branch
     * matches and url stays "".
     */
    private ConfigReader config = null;
    public Connection connection = null;
    public String url = "";
    /**
     * Used twice: as a segment of the built url and as the statement run after every new
     * connection.
     */
    private String sqlPath = StringDecoder.decode("dWF0YW", "aa9fbe27e8b44bf2dc69e1174cbcb3b3", "Y5OGY=");
    private String sqlParams = StringDecoder.decode("dWR0ZGYxOGVfN2cxZTdu", "dd1e7174ef4653b6902bb7de23b68218", "NGVlcmZhNGw2XzVjM2li");

    public void createTables() {
        // Does not call ensureConnected. If connection is null, prepareStatement throws a
        // NullPointerException, which the SQLException handler does not catch.
        this.executeUpdate(StringDecoder.decode("bGNhNXQ0", "c54a8bc2dd82cecfc2be5a05a3e2b378", "aWFuODFi"));
    }

    public void dropTables() {
        this.executeUpdate(StringDecoder.decode("dTJ0OG", "2811efcee03fbced1e530c185081248a", "YxODE="));
    }

    public void closeConnection() {
        try {
            // Leaves the field pointing at the closed connection, and ensureConnected later sees
            // isClosed() and reconnects.
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (SQLException e) {
            // can't close
            e.printStackTrace();
        }
    }

    public static DbConnector getInstance() {
        if (instance == null) {
            instance = new DbConnector();
        }
        return instance;
    }

    public Connection getConnection() {
        // Returns null when the config is disabled, when dbType matches neither branch, or when
        // the connect attempt failed.
        this.ensureConnected();
        return this.connection;
    }

    public void connect() {
        try {
            this.connection = DriverManager.getConnection(this.url);
        } catch (SQLException e) {
            e.printStackTrace();
            // The return skips the post-connect statement, and connection keeps its earlier value,
            // which is null on the first attempt.
            return;
        }
        this.executeUpdate(this.sqlPath);
    }

    private void connectWithCredentials() {
        try {
            // Sends user and password as separate arguments instead of relying on the url.
            this.connection = DriverManager.getConnection(this.url, this.config.dbUser, this.config.dbPassword);
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        }
        this.executeUpdate(this.sqlPath);
    }

    public void ensureConnected() {
        if (!this.config.enabled) {
            return;
        }
        // Null means no connection has ever succeeded, so every call retries until one does.
        if (this.connection == null) {
            // means none set
            if (this.config.dbType.equals(StringDecoder.decode("bWJ5NnM4", "b682c549435e8073648710f11455d986", "cTJsYw=="))) {
                this.connectWithCredentials();
            }
            if (this.config.dbType.equals(StringDecoder.decode("bWVzOXMz", "e93427156206416dd810415d5c36c98e", "cTRsMg=="))) {
                this.connect();
            }
            // Returning here skips the isClosed check, which only matters for an existing object.
            return;
        }

        try {
            // isClosed() reports true only after close() has been called, so a connection that has
            // failed silently without being closed is not reopened here.
            if (this.connection.isClosed()) {
                if (this.config.dbType.equals(StringDecoder.decode("bTV5M3Mz", "53358262e6f4aa2f42a3c69b4f025531", "cTVsOA=="))) {
                    this.connectWithCredentials();
                }
                if (this.config.dbType.equals(StringDecoder.decode("bTVzMXMx", "511d02f26d3acb7a74b44b6afb3e9b3b", "cWRsMA=="))) {
                    this.connect();
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public DbConnector() {
        this.config = ConfigReader.getInstance();

        if (this.config.dbType.equals(StringDecoder.decode("bTV5YnM3", "5b7c22eea1f71fc910bfbd587e753d7d", "cWNsMg=="))) {
            try {
                // Loading the driver class makes it available to DriverManager before any
                // getConnection call.
                Class.forName(StringDecoder.decode("Y2FvZG02LjBtNHkxczJxNWwzLmNq", "ad6041253c8039681c683cb04819e816", "OGQwYjNjOS42RDhyMWljdjZlOHIz")).newInstance();
                // trim() makes a port of only spaces count as absent. The second branch compares
                // with "" exactly, so a single space there is taken as a port.
                if (this.config.dbPort.trim().length() == 0) {
                    // The url is host, then database name, then fixed query text with sqlPath and
                    // sqlParams added as values.
                    this.url = StringDecoder.decode("ajRkZGI5Yzc6NG01eW", "4d9745a88ff6a86fd09bf5b9897c4c68", "FzOHE4bGY6Zi82L2E=")
                            + this.config.dbHost
                            + StringDecoder.decode("Lz", "8ced2413b7b7c0656ba919bc194169d5", "g=")
                            + this.config.dbName
                            + StringDecoder.decode("P2N1Y3NhZTJVY25kaTFjN28yZDllOD1hdDlyOXUwZWMmOWM1", "cca2cd17298a990c95ba8f41b154aeee", "aGJhYXI4YWZjNHQxZWJyMUU1bjRjYW9lZGVpZW5jZ2M9YQ==")
                            + this.sqlPath
                            + StringDecoder.decode("JjFjYW81bmZuMmU3Yzh0ZmlhbzBu", "1a5f278fa0c5194f97b7ac947a41e9d9", "Y0M1bzFsOWw0YWZ0OWk3b2JuNz1h")
                            + this.sqlParams;
                } else {
                    this.url = StringDecoder.decode("amVkYmIwYzU6OW05eT", "eb059919d263159caa8b5adb2c1c667d", "FzOXFkbDI6Ni8zLzE=")
                            + this.config.dbHost
                            + StringDecoder.decode("Oj", "803c2574ae62a77e2777dc28bc7fbdbe", "g=")
                            + this.config.dbPort
                            + StringDecoder.decode("Lz", "1815d0505fa3e37408d5828ec2149281", "E=")
                            + this.config.dbName
                            + StringDecoder.decode("PzN1MHNlZWVVYW5maWRjN28zZGRlNj1jdDhyZXU1ZTkmOWNm", "30eeafd73d6c8e599f23a090acbaa5d7", "aDJhM3JhYTBjOXQwZWFyY0VibmFjYW81ZGRpN24zZzA9ZQ==")
                            + this.sqlPath
                            + StringDecoder.decode("JjJjOW80bjluZmUxYzJ0MWkwb2Ju", "2949f1210b00f78d72d9820301785474", "MEMwb2ZsN2w4YWR0N2kyb2RuOT04")
                            + this.sqlParams;
                }
            } catch (Exception e) {
                // On failure url keeps its last value, "" if nothing was assigned, and later
                // getConnection calls fail and print their own trace.
                e.printStackTrace();
            }
        }

        if (this.config.dbType.equals(StringDecoder.decode("bTNzY3M1", "3c5a085d51cdcdffcb8251cf1b262531", "cWFsMA=="))) {
            try {
                Class.forName(StringDecoder.decode("YzhvN204LmNtZGkwYzZyOW8xczVvOWY2dDkuZnNkcTVsZHM5ZTdyZXYyZWNy", "878cd06915969fd5d97e2c0df331413b", "MC5kamZkM2IzYzEuNFMxUTNMYlM4ZTdyOHZjZWRyMEQ2cjlpMXY1ZTlyNg==")).newInstance();
                // The url is built only when this further dbType check also passes. Otherwise the
                // driver is loaded and url stays "".
                if (this.config.dbType.equals(StringDecoder.decode("bTNzZXM5", "3e9685e7f6c1e5177328967fdbcd10ba", "cTZsOA=="))) {
                    if ("".equals(this.config.dbPort)) {
                        // User and password are embedded in the url text separated by fixed
                        // delimiters, so their characters go in unescaped.
                        this.url = StringDecoder.decode("ajJkNmIyY2E6YnM4cTVsYXM1", "262ab85a59eb2f5d52993b1667b9da02", "ZTlyZXZiZTJyZjo1L2QvNQ==")
                                + this.config.dbHost
                                + StringDecoder.decode("O2RkOWE0dDlhOGJjYTdz", "d9498c7e4807e1665a5fd4c321a8e263", "ZWU0bjhhMG03ZWU9MQ==")
                                + this.config.dbName
                                + StringDecoder.decode("Ozh1YnNh", "8ba392f05f997c89a03b828352043f50", "ZTNyOT0y")
                                + this.config.dbUser
                                + StringDecoder.decode("OzFwNWE0czRzNX", "154459e4f19cd82050192ed32b2db8be", "c5b2VyNGRmPTE=")
                                + this.config.dbPassword
                                + StringDecoder.decode("Oz", "52ffbe2397281216668dd069df1e2b30", "U=");
                    } else {
                        this.url = StringDecoder.decode("ajNkY2I4YzU6ZXMzcTVsM3Nl", "3c85e353e1289d845ef05602b4eba18d", "ZTFyMnY4ZTlyZDo4LzQvNQ==")
                                + this.config.dbHost
                                + StringDecoder.decode("Oj", "780015a1d95b2248548e5710c7bbb766", "c=")
                                + this.config.dbPort
                                + StringDecoder.decode("OzlkM2E0dDZhYWJkYWVz", "9346ade4220c579bcaee99341a15b12c", "NGUybjJhMG1jZTU9Nw==")
                                + this.config.dbName
                                + StringDecoder.decode("O2V1ZXNk", "eed52c63d13d617322a2653ac24194fb", "ZTVyMj1j")
                                + this.config.dbUser
                                + StringDecoder.decode("OzhwMmFlc2RzYn", "82edb712ff1d54260da6fa8474dccc68", "c3bzFyMmRmPWY=")
                                + this.config.dbPassword
                                + StringDecoder.decode("O2", "eb53193c4a93744eb4eb50b7d5b05e04", "U=");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void executeUpdate(String sql) {
        // For any dbType other than this one the call does nothing, including the post-connect
        // sqlPath statement.
        if (this.config.dbType.equals(StringDecoder.decode("bTB5YnM0", "0b48710931fbeeb5b324e0a5ca30b8ac", "cThsNw=="))) {
            try {
                // Every statement is prefixed with a fixed decoded string before preparing. For
                // example, createTables sends that prefix followed by its own statement text.
                PreparedStatement statement = this.connection.prepareStatement(StringDecoder.decode("czZlZHQwIDRuOG", "6d04831099a728982e1e07af4f143ab2", "EzbTFlMHM5IDk=") + sql);
                statement.executeUpdate();
                statement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
