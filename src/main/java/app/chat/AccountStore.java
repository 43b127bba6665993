/*
 * Stores and reads chat account data over JDBC for a Red5 application. Each method builds its SQL
 * by joining text from StringDecoder.decode with table or column names taken from settingsManager
 * or config.dbOption. It then prepares the statement on a connection from connectionManager, binds
 * parameters and runs it. Point transfers go from processRequest to transferPoints, which uses
 * getUserId, updateBalance and insertTransaction, while addPendingRecord queues rows in
 * pendingEntries until flushPending writes and clears them. Many methods skip their database work
 * when config.enabled is false. Every SQLException is printed and swallowed, so callers see
 * failures only as default results such as null, false, 0 or an empty Vector.
 */
package app.chat;

import com.norvodex.videochat.StringDecoder;
import timeutil.Clock;
import app.chat4.RequestUtil;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * Reached as a singleton through getInstance. The instance fields hold references to the shared
 * configuration objects and the pendingEntries queue that addPendingRecord and flushPending share.
 */
public class AccountStore extends ApplicationAdapter {

    /**
     * Guards initialize so that its statements are attempted at most once per instance, whatever
     * the outcome of the first attempt.
     */
    private Boolean initialized = false;

    /**
     * Lazily created by getInstance and then reused; the static helpers in this class do not use
     * it and call the other singletons directly instead.
     */
    private static AccountStore instance = null;

    /**
     * Source of every JDBC Connection used here, and also of the runStartupSql and runShutdownSql
     * calls that bracket several writes.
     */
    private ConnectionManager connectionManager = null;
    /**
     * Supplies the enabled switch that gates much of the database work, and the dbOption text that
     * is spliced into many statements as a table reference.
     */
    private AppConfig config = null;
    /**
     * Supplies table and column names by key, plus the numeric and boolean options read by
     * purchaseExtension, scheduleExpiry and processRequest.
     */
    private SettingsManager settingsManager = null;

    /**
     * Raw Vector of HashMap rows. addPendingRecord appends to it and flushPending inserts every
     * row and then empties it.
     */
    private Vector pendingEntries = new Vector();


    /**
     * Captures the three shared singletons once, so later calls on this instance keep using the
     * same objects even if their getInstance methods would return others.
     */
    public AccountStore() {
        connectionManager = ConnectionManager.getInstance();
        config = AppConfig.getInstance();
        settingsManager = SettingsManager.getInstance();
    }

    /**
     * When enabled, runs two parameterless update statements, each in its own try block, so a
     * failure in the first does not stop the second from running.
     */
    public void initialize() {

        if (initialized) {
            return;
        }

        // The flag is set before config.enabled is checked. A first call made while disabled
        // therefore makes later calls return early, even after the switch is turned on.
        initialized = true;

        if (config.enabled) {
            // Built from a decoded prefix, a settings-supplied name and a decoded suffix. No
            // parameters are bound, so the joined text must be a complete statement on its own.
            String sql = "";
            sql = sql + StringDecoder.decode("dTBwMWQzYT", "0133adb7a7c63fc3edc3a7e5a78da8ff", "N0YWVkIGI=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bWVlYm1kYmJlMXI5c2RfYmkx", "ebdb19db1e995a98aaeed9d42de2b15b", "bmVmOW85XzV0YWE5YjhsYWVh"));
            sql = sql + StringDecoder.decode("IDhzY2U1dDcgMXZjaTdzYWk1XzNjMWgyYWF0Y1", "8c571c7a5312ac21974edbd6f15c9589", "8yaTFzOV83bzRuZWxkaWJuZGU2IGY9MSA1MGM=");

            try {
                Connection connection = connectionManager.getConnection();
                PreparedStatement ps3 = connection.prepareStatement(sql);

                ps3.executeUpdate();
                ps3.close();

            } catch (SQLException e) {
                e.printStackTrace();
            }

            // The second statement reuses the sql variable, starting again from an empty string
            // and using config.dbOption instead of a settings value.
            sql = "";
            sql = sql + StringDecoder.decode("ZGRlMGw1ZWV0OWVh", "d05e9acce147edf9e626886a7e12b943", "IGNmY3JlbzFtNCA3");
            sql = sql + config.dbOption;
            sql = sql + StringDecoder.decode("bzBuM2w0aWRuNWVk", "034d5dbf731cef1241668c8d1dbbd3e1", "X2J1ZnM3ZTNyMXNj");

            try {
                Connection connection = connectionManager.getConnection();
                PreparedStatement ps3 = connection.prepareStatement(sql);

                ps3.executeUpdate();
                ps3.close();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When enabled, runs three statements in order. The first is bound with remoteAddress and
     * conferenceType, the second with toClient, and the third takes five values describing the
     * call. Only the third is bracketed by runStartupSql and runShutdownSql. Each step has its own
     * try block, so a failure in one does not stop the next.
     */
    public void logCall(IServiceCapableConnection connection, String remoteAddress, String toClient, int conferenceType) {

        if (config.enabled) {
            String sql = "";
            sql = sql + StringDecoder.decode("dTdwOWRjYW", "79cc34d1988ae6e42850a32c8f0a794e", "N0M2U0IGQ=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bThlMW0zYjJlYnIxc2JfZmlm", "8132b1bffac368cc74a55e6799ffdb74", "bmFmY28zXzZ0OGFjYmNsN2U0"));
            sql = sql + StringDecoder.decode("IDVzNWVldDQgOXY3aWRzOGk2XzhjYWgxYWJ0N19jczdhNmw5dGE9OT83", "55e497d868a1b7c769a972076c3188a4", "LDIgMHY3aTZzY2kzXzFjOGg4YWF0NF81dTVzZWU0cjlfN2lkcDg9Nic4");
            // The connection's own remote address goes into the SQL text here as a literal. The
            // separate remoteAddress argument is what gets bound to the first placeholder below.
            sql = sql + connection.getRemoteAddress();
            sql = sql + StringDecoder.decode("JzQsZHY1aWFzZWlmXzJjMGgxYTN0Nl82aTVzMl9mbzFuMGwzaTluYmU0PWUx", "4d5aef20136652f1039b4ee503b87b2d", "ZSw1djBpM3NiaThfN2NiaDJhZHQ0X2RsNW9hZ2VpZm4yXzB0MWkzbTZlNj01");
            // Clock.now() divided by 1000 is appended as text rather than bound, so this value is
            // fixed at the moment the string is built.
            sql = sql + String.valueOf(Clock.now() / 1000);
            sql = sql + StringDecoder.decode("IGV3Y2gzZThyMmUyIGF2ZGk4czlpNF83Y2No", "ec3822ad8947cc3296163af324669757", "Y2EzdDJfOXU2czFlNnIzX2FpZmQzPTI/NA==");


            try {
                Connection conn = connectionManager.getConnection();
                PreparedStatement ps = conn.prepareStatement(sql);
                // Binding by index raises SQLException if the joined text has fewer placeholders
                // than are set here. That exception is printed, and the method continues with the
                // next statement.
                ps.setString(1, remoteAddress);
                ps.setInt(2, conferenceType);

                ps.executeUpdate();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            sql = "";
            sql = sql + StringDecoder.decode("ZDBlZmxlZTB0NGVl", "0fe04e7ffc638ab13e56f4e9851dc246", "IDdmZnJmb2NtNiAz");
            sql = sql + config.dbOption;
            sql = sql + StringDecoder.decode("b2FuNWxhaTVuNGUwX2Z1ZHNkZTRyNXM2IDl3M2g0ZTJyYWU2IDZ2NWkx", "a5a540fdd4569342a6651f7d1120db43", "c2ZpN19kbzFuMWwyaTBuZGViXzR1M3NhZTVyYW41YTRtMGVmPWQ/ZA==");

            try {
                Connection conn = connectionManager.getConnection();

                PreparedStatement ps4 = conn.prepareStatement(sql);

                ps4.setString(1, toClient);
                ps4.executeUpdate();
                ps4.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            
            // The third statement runs between runStartupSql and runShutdownSql, the same pairing
            // used by insertTransaction, insertRecord and flushPending.
            connectionManager.runStartupSql();

            sql = "";
            sql = sql + StringDecoder.decode("aWNuZnM0ZTlyYnQ3", "cf49b7c9682eb3f098afc251880d729f", "IGNpOW42dDhvMiBl");
            sql = sql + config.dbOption;
            sql = sql + StringDecoder.decode("b2RuNmxkaWFuMGUyX2V1NXMxZTRyMXMzKGN2ZGliczJpZV8wb2ZuMWwwaWJuN2VhX2N1ZXM4ZWFyN2ljZGEsMnZkaTZzZGlhXzBvMm5lbDVpMW40ZTFfM3Vjc2RlYnIybmVhMG1mZTEsMHZiaTdzYWljX2VvOG5hbDdpY25h", "d6da02e51413cdb2e0f10b7ace8a7ca2", "ZTJfZGw2g9SwDVbzmtOhLHS7kGKdKVCjZZK7F6lqv2KaSq4imvTsEashcIGqMhS2E0OzY7AheAq8ECa4clJyZQJtsAHgKmLspDRkMKPqeuT7ET7bkVViVOgxNGJ0LIClvLE4EMUzw2WpWG2nSPS/IxvlS5HqFM04OPI/Qrrf");

            try {
                Connection conn = connectionManager.getConnection();

                PreparedStatement ps2 = conn.prepareStatement(sql);

                ps2.setInt(1, conferenceType);
                ps2.setString(2, toClient);
                // The third value is Clock.now() divided by 1000, passed through Math.floor and
                // bound as a double, which is the same timestamp form that insertRecord uses.
                ps2.setDouble(3, Math.floor(Clock.now() / 1000));
                ps2.setString(4, remoteAddress);
                // The fifth value is the Red5 client id of the calling connection, which ties the
                // row to the session that made the call.
                ps2.setString(5, connection.getClient().getId());
                ps2.executeUpdate();
                ps2.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            
            connectionManager.runShutdownSql();
        }

    }

    /**
     * Returns null when disabled, when no row matches, or when an SQLException is thrown before
     * the map is built. Otherwise it returns a map of mixed Strings, Integers and an empty Vector,
     * built from the first row.
     */
    public HashMap loadUserMap(String username) {
        HashMap user = null;

        int userId = 0;
        try {
            // A numeric username such as "42" becomes id 42. Non-numeric text, or null, throws
            // NumberFormatException, which is ignored, so the query runs with id 0.
            int val = Integer.valueOf(username);
            userId = val;
        } catch (NumberFormatException e) {
        }

        if (config.enabled) {
            String sql = "";
            sql = sql + StringDecoder.decode("czVlMWxkZTVjMnQ1IDUq", "51d52559a0ed637819136218221b4f99", "OSBhZjByZW9kbTYgMw==");
            sql = sql + config.dbOption;
            sql = sql + StringDecoder.decode("cjVvOW9mbWNzOSA3dzVoZGUzcmRl", "59fc975d3d880cbbe5d3803ff647a4e0", "OCA4cjBvY29ibWJfZWk1ZGQ9Mz84");

            try {
                Connection connection = connectionManager.getConnection();
                PreparedStatement ps = connection.prepareStatement(sql);

                ps.setInt(1, userId);

                ResultSet rs = ps.executeQuery();
                // Only the first row is read, and the map is created only inside this branch,
                // which is why a missing user yields null rather than an empty map.
                if (rs.next()) {
                    user = new HashMap();

                    String emailMd5 = "";


                    // Read with getInt and then forced to 0 when the string read on the next line
                    // is SQL NULL.
                    int logins = rs.getInt(StringDecoder.decode("cjJvZG9jbTNfY2M1YW", "2dc3c5e2ec220f487c62c49523ed40ba", "VwMmFlY2NpMnQyeTA="));
                    if (rs.getString(StringDecoder.decode("cmZvM29kbWZfMWMyYT", "f3df126a69d584fbd8c9180d68437824", "ZwYWE2YzlpZHQ1eTg=")) == null) {
                        logins = 0;
                    }

                    // Starts from a decoded default and changes only when the column checked
                    // further down equals the decoded comparison value.
                    String verifiedEmail = StringDecoder.decode("bjhv", "8f0e358fc2bc444813b9839382f5aaa8", "Zg==");
                    String showFacebook;
                    // This flag and the three after it share one three-way pattern: SQL NULL gives
                    // one decoded value, a match with the comparison string gives a second, and
                    // anything else gives a third. The column is read again for the comparison
                    // instead of reusing the first read.
                    if (rs.getString(StringDecoder.decode("cjlvM29kbWNf", "93dc3772dfa28830626a552151a878c5", "M2M3YTdtMg==")) == null) {
                        showFacebook = StringDecoder.decode("bjZv", "648e67083e40df788956f717231922aa", "NA==");
                    } else {
                        if (rs.getString(StringDecoder.decode("cmNvZW9ibTNf", "ceb3ecb625bb8d7083908cfcf1b9860d", "ZWNjYWJtNg==")).equals(StringDecoder.decode("MT", "249205063c729a88a97dbfd969a8df76", "I="))) {
                            showFacebook = StringDecoder.decode("eTNl", "3b78a21355df53f68463a52a091e9166", "YnM3");
                        } else {
                            showFacebook = StringDecoder.decode("bmZv", "f75ebd3d7160bed5edc082049e8b1d43", "Nw==");
                        }
                    }

                    String showFacebookTalk;
                    if (rs.getString(StringDecoder.decode("cjBvY281bWJfOX", "0c5b92a30fd28fdf03457618f425461d", "Yyb2FpM2MwZWY=")) == null) {
                        showFacebookTalk = StringDecoder.decode("bjJv", "2a5876c62d1cff19698744b481c7e85f", "YQ==");
                    } else if (rs.getString(StringDecoder.decode("cmVvOG8zbTZfNH", "e83649fb000b6104cca01ea04521b915", "Y5b2ZpYmMwZTA=")).equals(StringDecoder.decode("MW", "e19d98889da7c5acff24d04ca7d275cc", "U="))) {
                        showFacebookTalk = StringDecoder.decode("eWVl", "ee51903b9cd83354fb99a337af5056e3", "ZXM1");
                    } else {
                        showFacebookTalk = StringDecoder.decode("bjhv", "81d1e528fd3f5b4ffc9f54b9ff2060a0", "MQ==");
                    }

                    String prefPublicize;
                    if (rs.getString(StringDecoder.decode("cjdvM281bTdf", "7357b9fd9c2746715a8b734a2b5844ab", "YmQ5cmZhZHc5")) == null) {
                        prefPublicize = StringDecoder.decode("bjFv", "1c8f9fa61d8fdb61322174e5f48d0171", "Yw==");
                    } else if (rs.getString(StringDecoder.decode("cjRvMm9ibWNf", "42bc7cced1f15b5e86fbb1261d31b727", "N2RjcmNhZXdk")).equals(StringDecoder.decode("MT", "500151c12d83223b85b61c71ac66473e", "U="))) {
                        prefPublicize = StringDecoder.decode("eWFl", "a0be4fee60a2c6ee0203a5da71d209f5", "MHNi");
                    } else {
                        prefPublicize = StringDecoder.decode("bjNv", "320f2a539efd1d638036a8530c20ec3f", "Mg==");
                    }

                    String prefPrivacy;
                    if (rs.getString(StringDecoder.decode("cjdvNW85bTBfOXA2", "759096889ae1eeed935db00d5a63586c", "cjhlOG05aWF1ZW0x")) == null) {
                        prefPrivacy = StringDecoder.decode("bmFv", "afdc4793818365e2309c9dbe195f2344", "Zg==");
                    } else if (rs.getString(StringDecoder.decode("cjJvYm8ybTdfYXAy", "2b27a2e72b71683f4c883724040f69e0", "cmVlN20yaWJ1N20x")).equals(StringDecoder.decode("MW", "da62614a818103c06217eb914b6211a5", "Q="))) {
                        prefPrivacy = StringDecoder.decode("eTJl", "22f2bce5f8109871d904a6c39627c0da", "MnNm");
                    } else {
                        prefPrivacy = StringDecoder.decode("bjhv", "87521b288ee426a02c9d641d9ccde64b", "Nw==");
                    }
                    // Defaults to an empty string. It is replaced by the column value only when
                    // that value is not SQL NULL.
                    String chatBlurb = "";
                    if (rs.getString(StringDecoder.decode("cjlvMG84bWNf", "908c71f68242fa9584e47ff1e9638882", "N2sxZWZ5Ng==")) != null) {
                        chatBlurb = rs.getString(StringDecoder.decode("cmRvYW9mbWZf", "daffb801e6180692fa00af281fea1db8", "Yms4ZTB5MQ=="));
                        // Only a non-empty value leads to a HashUtil.digest call. An empty value,
                        // like a NULL one, leaves emailMd5 as the empty string set at the top of
                        // the branch.
                        if (!rs.getString(StringDecoder.decode("cmRvYW82bTRf", "da64b5fa41cd618e58815b30a34511a8", "Yms1ZWZ5YQ==")).equals("")) {
                            emailMd5 = HashUtil.digest(rs.getString(StringDecoder.decode("cjFvN29ibWFf", "17bac41c51f461074164a535986ad286", "Y2s0ZTF5Yw==")));
                        }
                    }
                    // verifiedEmail keeps its default unless this column is present and equals the
                    // decoded comparison value.
                    if (rs.getString(StringDecoder.decode("cmVvYm82bTlfY2", "eb69c1ec2dedb4ecf8defd6907052308", "ExZGV1Y2wydGQ=")) != null) {
                        if (rs.getString(StringDecoder.decode("cmZvMW9kbWJfNG", "f1db42c96485cb5488603f1f3a32a72a", "EyZGN1OWw2dDQ=")).equals(StringDecoder.decode("MW", "b525748ac399e965d73cb2c1a92ef025", "I="))) {
                            verifiedEmail = StringDecoder.decode("eTNl", "3c31ee6c4d502891d71ba89993008c8b", "Y3Mz");
                        }
                    }
                    // The first three entries get fixed starting values (0, an empty string and a
                    // new empty Vector) that do not come from the row.
                    user.put(StringDecoder.decode("dWNzN2U5", "c797e131be14b1ac95ebc6c6a92e0b06", "cjdzZQ=="), 0);
                    user.put(StringDecoder.decode("dGNhY2w4", "cc8cc887dd4bc8e0f5d53bd7a62a6566", "a2NlY3I4"), "");
                    user.put(StringDecoder.decode("aDBhMm40", "024bce67ee9c1ccb1a448dfec173bb83", "ZGJzYw=="), new Vector());
                    user.put(StringDecoder.decode("aTNk", "39130bce510c9e510fb1f9776c6550fb", "OQ=="), rs.getString(StringDecoder.decode("cjlvNG83bW", "947e310768e5d13b4563f67555175c50", "VfM2kxZDA=")));
                    user.put(StringDecoder.decode("bmZhZG", "fd36b657242595640388696f70f88a7e", "0zZTY="), rs.getString(StringDecoder.decode("cmRvZW80bTVf", "de457af7e8994b20e14415b5f21e33d0", "N25hYWZtN2Vl")));
                    user.put(StringDecoder.decode("cDRyMGUxbT", "40187246d0567be65ba6cfe2a3f032fe", "hpN3UybTQ="), prefPrivacy);
                    // This entry is always a decoded constant, whatever the row holds.
                    user.put(StringDecoder.decode("dGVlYng4dGVCNmw0", "eb8e645b862da5b95a8d957ec5fab3df", "bzVjYms4ZTZkMg=="), StringDecoder.decode("bjVv", "5274279dea29886daf78af0a29e1bfbc", "Mg=="));
                    user.put(StringDecoder.decode("bjNhNm", "36cc60d0e94f91316fd3e9db90f6b167", "1jZWM="), rs.getString(StringDecoder.decode("cmNvMG83bTJf", "c0722bcfb7981c0c28b6c18c1fb8c8cb", "Mm5iYWNtZmVi")));
                    // logins is stored as an autoboxed Integer, and so is the getInt value put a
                    // few entries below, while the other row values are stored as Strings.
                    user.put(StringDecoder.decode("YzJh", "294be2cf2c604075c1d1bea63e5f89a3", "OXA0"), logins);
                    user.put(StringDecoder.decode("a2Vl", "e4f3547aed9146347da45db8e785b01e", "NHlm"), emailMd5);
                    user.put(StringDecoder.decode("cGJhMn", "b231a83dfffd37147e2abe1452a53da0", "MzczE="), chatBlurb);
                    user.put(StringDecoder.decode("YzZyOWViYT", "69b88013b37e6c179a250e664910f705", "h0OG8wcjE="), rs.getString(StringDecoder.decode("cjZvNW9mbTJfOGM0", "65f284209c5ecf07e5edba978746c13b", "cjJlMGE5dGNvNXJl")));
                    user.put(StringDecoder.decode("dDN5MH", "305772508d2795f9fba7322d98028a6b", "A1ZTc="), rs.getString(StringDecoder.decode("cjZvZm9kbTdf", "6fd78b904be53a172a8fd8f52e80561c", "OHRieTlwMGU0")));
                    user.put(StringDecoder.decode("cGZ1OGI2", "f86aaf2d51c662ba4401bd800a801b7e", "bGFpYWNm"), rs.getInt(StringDecoder.decode("cmFvN283bTlfNnA4", "a779682afc26e94905e7fbd2780e1df0", "dTJiYWxmaWNjMg==")));
                    user.put(StringDecoder.decode("YzNh", "3d5f1f001ae72eccda35fc84e84002e3", "ZG01"), showFacebook);
                    user.put(StringDecoder.decode("djVvY2kw", "5c084960cbccac039df1784b31e3cb4b", "YzhlNA=="), showFacebookTalk);
                    user.put(StringDecoder.decode("ZDByZW", "0ec0ea7e6687747fa8c9f8d6caa7fb97", "FjdzA="), prefPublicize);
                    user.put(StringDecoder.decode("YTNkMXUz", "313f0817450834f413f691d51746cc3a", "bGZ0MA=="), verifiedEmail);
                }

                rs.close();
                ps.close();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return user;
    }

    /**
     * Static. It first clears two client attributes and then, for a four-part dotted address,
     * looks up a row by the address's numeric value and copies two columns into those attributes.
     * If the address has a different shape, or no row matches, the attributes stay empty instead
     * of keeping older values.
     */
    public static void updateClientAddress(IServiceCapableConnection connection) {

        connection.getClient().setAttribute(StringDecoder.decode("YzFvOXVmbjN0YnJl", "19f3becc15ef495da4a48d07e21a47b3", "eWNfY2MxbzVkZWVm"), "");
        connection.getClient().setAttribute(StringDecoder.decode("YzVvNHVmbjl0MXIx", "54f911f8bb8466bd43bee8a69f566da7", "eWZfOG5iYWJtOGU0"), "");

        String remoteIP = connection.getRemoteAddress().toString();
        String[] octets = remoteIP.split("\\."); // the dot has to be escaped for the regex

        // Addresses that do not split into exactly four parts, such as IPv6 text, return here with
        // both attributes still empty.
        if (octets.length != 4) {
            return;
        }

        long ipNumber = Long.valueOf(octets[0]) * 256 * 256 * 256 + Long.valueOf(octets[1]) * 256 * 256 + Long.valueOf(octets[2]) * 256 + Long.valueOf(octets[3]);

        String sql = "";
        sql = sql + StringDecoder.decode("c2ZlZGw0ZTJjZXQ4IDAq", "fd42e8081274ee3d610c460895b9a5ce", "OCAxZjJyN280bWUgZQ==");
        sql = sql + AppConfig.getInstance().dbOption;
        sql = sql + StringDecoder.decode("aTJwNzI3YzJvNXUybjl0ZXIzeWUgZnc1", "2772529e3ef5743248af9f2d0f73a819", "aDdlNHIzZTIgNGk4X2FmZnI5b2ZtMjxk");
        // The numeric address is appended twice as text, once after each of the two fragments that
        // surround it.
        sql = sql + ipNumber;
        sql = sql + StringDecoder.decode("IDRhZm45ZDEgM2", "4f91356bb4ee4ba68781022776933c68", "k1XzZ0Ym9iPjQ=");
        sql = sql + ipNumber;
        try {

            Connection connection2 = ConnectionManager.getInstance().getConnection();

            PreparedStatement ps = connection2.prepareStatement(sql);

            ps.executeQuery();
            ResultSet rs = ps.executeQuery();

            // Only the first matching row is used; its two columns overwrite the attributes that
            // were cleared at the start.
            if (rs.next()) {
                connection.getClient().setAttribute(StringDecoder.decode("Y2JvZnVjbjB0N3Jk", "bfc07df5ac1f9e2e22d75ef75514579c", "eWZfNWNhb2NkMWVm"), rs.getString(StringDecoder.decode("aTJfMGMz", "203965ac8bb4411c23a422a9d0455b78", "bzlkNmU1")));
                connection.getClient().setAttribute(StringDecoder.decode("YzRvYXUybjR0NHI5", "4a2449c1fcea026fbf7894120fd1e23e", "eWNfMW5mYWNtZWVh"), rs.getString(StringDecoder.decode("aTBfZm5i", "0fbc768a74ed8bf8d794ed752d4ea896", "YWNtN2U2")));
            }

            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns one string per row, made of a column value followed by a decoded suffix. The list is
     * empty when disabled. If an SQLException is thrown during the loop, the rows already added
     * are still returned.
     */
    public Vector listEntries() {

        Vector list = new Vector();

        if (config.enabled) {
            String sql = "";
            sql = sql + StringDecoder.decode("czBlYWw5ZWZjY3RiIDQq", "0a9fcb4ec4684e3c0c5cdfe1bae446eb", "ZSBjZjRyNm84bTQgZQ==");
            sql = sql + config.dbOption;
            sql = sql + StringDecoder.decode("ZzhhY2w5bDRlY3JkeTVf", "8c94cd5a12bdec981d57624f147da047", "YW0xbzJ2YmlkZWVzYw==");

            try {
                Connection connection = connectionManager.getConnection();
                PreparedStatement ps = connection.prepareStatement(sql);

                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    // A NULL column becomes the text "null" followed by the suffix, because Java
                    // string concatenation renders null that way.
                    list.add(rs.getString(StringDecoder.decode("bWJvMnY0", "b245e92231e7f25e3c9e022d1a06ad68", "aTVlZQ==")) + StringDecoder.decode("LjhmZm", "8fe1747b95f1d80b44ea27caff903807", "xldjE="));
                }

                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    /**
     * Reports whether the query bound with name returns at least one row. It gives false when
     * disabled, when there is no row, or when an SQLException is thrown.
     */
    public Boolean hasRecord(String name) {

        Boolean found = false;

        if (config.enabled) {
            String sql = "";
            sql = sql + StringDecoder.decode("czNlZGxlZTRjYXQxIDUq", "3de4a1566c23dd04a2e44d6be3460d9a", "NiU2ZnFwHf7tdGQySR==");
            // Two settings values are spliced into this statement, so the table and the column it
            // compares against both depend on configuration.
            sql = sql + settingsManager.getValue(StringDecoder.decode("bWZlMG0zYjdlOHJhcz", "f0378a6cb7ef0ad01cb415e68587faf0", "ZfY3RiYTdiZWxmZTA="));
            sql = sql + StringDecoder.decode("IGZ3MGgzZTlyN2U1IDhDNk9kTjVW", "f0397586d5fd7caa9a6919fb113cee6d", "ZkVkUjdUYyhhQ2FBOVNhVDYoOQ==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("dWNzOGVlcmJuN2E2bThl", "c8eb7686c7ccaf19985e0df8a541b611", "Nl9jZjdpY2VjbGFkZg=="));
            sql = sql + StringDecoder.decode("IDlhZHMyIDliN2lmbjBhNXJleTQpNCA2dWJz", "9d297f05e446bec023bb0c2889cf35dd", "ZWljbjBnMiAzdWJ0YmYwOGMpMiA4PTggOT9j");

            try {
                Connection connection = connectionManager.getConnection();
                PreparedStatement ps = connection.prepareStatement(sql);
                ps.setString(1, name);


                ResultSet rs = ps.executeQuery();

                if (rs.next()) {
                    found = true;
                }

                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return found;
    }

    /**
     * Static. It returns false at once when disabled; otherwise it runs two lookups in sequence,
     * and a row from either one sets the result to true. The second lookup runs even when the
     * first has already found a row.
     */
    public static Boolean isAddressListed(IServiceCapableConnection connection) {

        if (!AppConfig.getInstance().enabled) {
            return false;
        }

        String remoteIP = connection.getRemoteAddress().toString();
        // The split is only used to build shorter address prefixes for the first lookup.
        String[] octets = remoteIP.split("\\."); // the dot has to be escaped for the regex

        String sql = "";
        sql = sql + StringDecoder.decode("c2ZlN2w0ZTNjZHRhIDMq", "f743da3d0a9801a5b0c2f742d893d300", "ZCAwZmFyOW84bTAgMQ==");
        sql = sql + AppConfig.getInstance().dbOption;
        sql = sql + StringDecoder.decode("YjlhZm4waTRwYSA0d2JoMGUwcjdlMCAyaTJwNj02PzUgY29icjEgMmk5cD", "9f04a4b007022665cb129095a1195866", "AgOT01P2EgMW8xcjkgNWk4cDYgNj05IGY/MCA0b2FyNCBiaTBwMD03PzA=");

        Boolean listed = false;
        try {

            Connection connection2 = ConnectionManager.getInstance().getConnection();

            PreparedStatement ps = connection2.prepareStatement(sql);

            // The full remote address fills the first placeholder, and placeholders two to four
            // get shorter forms built from the same address.
            ps.setString(1, connection.getRemoteAddress());
            if (octets.length >= 3) {
                ps.setString(2, octets[0] + StringDecoder.decode("Lj", "5ca5d4d9c28af77745b993edde4263d6", "U=") + octets[1] + StringDecoder.decode("Lj", "912fc2bcef36385f52a3f8fcee530992", "k=") + octets[2] + StringDecoder.decode("LmIq", "b0dd2abb10fe4d9e3d3f11d8f9c0fe93", "MA=="));
                ps.setString(3, octets[0] + StringDecoder.decode("Lj", "59add218905b12909692e6778e966ce9", "U=") + octets[1] + StringDecoder.decode("LmUqYS", "ea32a0a33cac54a9d0d637d6495842df", "4zKjI="));
                ps.setString(4, octets[0] + StringDecoder.decode("LjcqYS43", "7a7d6e122b6c168f9cbe84504e3ec884", "KmQuNipl"));
            } else {
                // With fewer than three parts, the full address is bound to every placeholder, so
                // all four comparisons use the same text.
                ps.setString(2, connection.getRemoteAddress());
                ps.setString(3, connection.getRemoteAddress());
                ps.setString(4, connection.getRemoteAddress());
            }
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                listed = true;
            }

            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        sql = "";
        sql = sql + StringDecoder.decode("c2ZlMGw5ZWRjMXQwIDEq", "f09d10103ac36a22c393943d6abc92ea", "MCAzZmFyY28zbTYgYQ==");
        sql = sql + AppConfig.getInstance().dbOption;
        sql = sql + StringDecoder.decode("YmZhM25lYzVvMnVlbjV0YXI0eTEgNHdmaD", "f3e52e5a414f0f05c7c0d1f96ba0a71f", "BlZnIwZTUgY2I3X2NjMG9kZDFlZj05PzY=");
        try {

            Connection connection2 = ConnectionManager.getInstance().getConnection();

            PreparedStatement ps = connection2.prepareStatement(sql);

            // The second lookup binds a client attribute converted with toString. If that
            // attribute is absent, the call throws NullPointerException, which is not caught here.
            ps.setString(1, connection.getClient().getAttribute(StringDecoder.decode("YzhvYXVlbmR0YnI3", "8aedb7fa59291ac919947325c3ace1d0", "eWZfYWM1bzlkMmU5")).toString());
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                listed = true;
            }

            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return listed;
    }

    /**
     * Checks a request to hand amount to toUsername and stops at the first failed check, telling
     * the caller through connection.invoke with RequestUtil.buildParams. The checks run in order:
     * visibility, recipient record, self-transfer, registered name, numeric amount, positive
     * amount and balance. Only after all of them pass does transferPoints run.
     */
    public void processRequest(IServiceCapableConnection connection, String toUsername, String amount) {

        VideoChatApp app = VideoChatApp.getInstance();
        String fromUsername = connection.getClient().getAttribute(StringDecoder.decode("dThzOGU2cjVu", "8865e40950fa65ea7db9226e55249e95", "ZWE0bTBlOQ==")).toString();
        // The value from getConnectionLevel is what getBalance later receives as its userId
        // argument.
        int level = app.getConnectionLevel(connection);

        if (app.isVisible(connection)) {
            connection.invoke(StringDecoder.decode("b2VuNkVhcj", "e6a4da5e8b185c1d420a72bd676cb5c3", "RyZG9hcjU="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzlyNWUz", "953989ad229b7d64120bfe9e92348d0b", "ZDlpOHQ5"), StringDecoder.decode("Zzd1MWVjczR0Yl8wY2RhN244dGZfNX", "71c4b0d78f52f250ce8168100573ddb4", "MyZWZuMmQ1XzBjY3JlZThkMWk2dDg="), "")});
            return;
        }

        // hasRecord returns false when disabled or on an SQLException, so in those cases every
        // request is rejected here.
        if (!hasRecord(toUsername)) {
            connection.invoke(StringDecoder.decode("bzduM0U2cj", "7369ee2c15c9eace9d986ea3714d3586", "lyZW9lcjI="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzRyZmUy", "4f29e1b27dd4e0bf0bdcfb36a258decb", "ZDlpZXQx"), StringDecoder.decode("Y2RhYW4zdGJfOXMyZTNuNmQ1X2FjM3", "da3b92365a378e79f71ac765d9c6fc9d", "I3ZThkZWk3dDlfZmc3dTFlYXNjdDc="), "")});
            return;
        }

        if (fromUsername.equals(toUsername)) {
            connection.invoke(StringDecoder.decode("bzNuZUVjcj", "3ec8b47c3168a5d746c994d25b7e7acc", "hyYm80cjc="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzByMmU2", "026ddca8ee40ebe7e92ee49785eace78", "ZGRpZHRj"), StringDecoder.decode("YzdhYm5jdGRfY3MyZWRuOWQ2X2ZjNnI2ZT", "7bcdc2d96f660943a94d5e30750b7767", "BkOWk0dDNfYXk5bzR1ZHI1c2VlM2wwZjc="), "")});
            return;
        }

        if (!app.isNameRegistered(toUsername)) {
            connection.invoke(StringDecoder.decode("b2JuN0U2cm", "b76b8e23427bbbc0dc42d80105f7cc66", "JyOG9lcjI="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("Y2VyM2Vk", "e3d06426fa5372cbce417669bb13938d", "ZDBpNnQ0"), StringDecoder.decode("bjJvZXQ4XzRvM2", "2e84396d18675d0ededef422b5a9ac46", "45bDZpZG4xZTg="), "")});
            return;
        }

        float amt;
        try {
            // Parsed as a whole number and widened to float: "12" becomes 12.0. Text such as
            // "1.5", an empty string or null throws NumberFormatException and leads to the error
            // reply.
            amt = Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            connection.invoke(StringDecoder.decode("b2NuMUU0cj", "c1470cff243007b9d6d230c12dc182b5", "dyMG9jcmY="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzByM2Vm", "03f402f6c05d0adf1f1ae78e3421197b", "ZDRpMHQy"), StringDecoder.decode("aTRuN3ZlYTNsNGlmZDBf", "47e34f0d470152fd988a9aff3047fe60", "ZGE0bTdvMHUxbjV0Mg=="), "")});
            return;
        }

        // Zero and negative amounts are rejected, so transferPoints only ever receives positive
        // values from this path.
        if (amt <= 0) {
            connection.invoke(StringDecoder.decode("b2RuYUVlcj", "dae2215147cef523e0215d512216b916", "JyMm8xcjU="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzVyNGUw", "540fc151e6b17cba59aa4ca026f37275", "ZGZpY3Qx"), StringDecoder.decode("aTFuNXZkYWFsYWkwZDBf", "15daa0072ae7449cd865bcfa21c2e15e", "N2ObgOJiHZR1vuM3IC=="), "")});
            return;
        }

        // getBalance returns 0 when it finds no row or catches an SQLException, so any positive
        // amount fails this check in those cases.
        if (getBalance(level) < amt) {
            connection.invoke(StringDecoder.decode("bzJuNUVlcm", "25ed03ed9ba62cae3976bf7a82c7299c", "RyMG8zcmU="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("Y2FyOWUw", "a906703624ba8548349967ea883dae8f", "ZDZpN3Qw"), StringDecoder.decode("bjFvY3Q1XzVlM25jbzJ1Mmdh", "1c553c22aae07cd9cefd0a9ba5864df4", "aGFfZWMwcjdlY2RkaTl0Yw=="), "")});
            return;
        }

        // make the transfer; one that fails is not announced
        if (!transferPoints(connection, fromUsername, toUsername, Float.valueOf(amt))) {
            return;
        }

        // The broadcast happens only after a successful transfer, and only when the boolean
        // setting is on.
        if (settingsManager.getBoolean(StringDecoder.decode("czBlM244ZDBfZWNlcjNlYWRl", "0380ee3ae779f5bb8f2cbb4d7518bf25", "aTd0N185bmZvNXRiaWJjOGVm")) == true) {
            VideoChatApp.getInstance().broadcastFloatValue(connection, toUsername, amt);
        }
    }

    /**
     * Debits the sender first and then credits the receiver, reversing the debit if the credit
     * fails. After that it logs one row for each side and notifies via sendAudioLevel. For amount
     * 5, the sender's update gets -5.0 and the receiver's gets 5.0; if the second update throws,
     * the sender gets 5.0 back. updateBalance reports false only when an exception is thrown, so
     * an update that matches no row still counts as success.
     */
    public Boolean transferPoints(IServiceCapableConnection connection, String fromUsername, String toUsername, Float amount) {

        // deduct from sender; if that fails, nothing moves
        if (!updateBalance(getUserId(fromUsername), -amount)) {
            return false;
        }

        // add to receiver; if that fails, the sender gets the amount back
        if (!updateBalance(getUserId(toUsername), amount)) {
            // The amount is returned to the sender, but the outcome of this update is not checked,
            // and false is reported either way.
            updateBalance(getUserId(fromUsername), amount);
            return false;
        }

        // log transaction
        insertTransaction(getUserId(fromUsername), getUserId(toUsername), -amount, 1);
        // The receiver's row uses type 2 and a positive amount, matching the type 1,
        // negative-amount row written for the sender on the line above. getUserId is called again
        // for each row.
        insertTransaction(getUserId(toUsername), getUserId(fromUsername), amount, 2);

        // Runs only when both balance updates reported success; any failure inside
        // insertTransaction does not stop it, because that method swallows its exceptions.
        VideoChatApp.getInstance().sendAudioLevel(connection, fromUsername, toUsername, amount);
        return true;
    }

    /**
     * Reads two client attributes and queries one row by the connection level. When the username
     * attribute equals one decoded value, it works out a time-remaining string from a stored
     * seconds value. If a row exists, it invokes a client method with four arguments, the last of
     * which is that string (empty by default).
     */
    public void handleStatus(IServiceCapableConnection connection) {

        String callerUsername = connection.getClient().getAttribute(StringDecoder.decode("dWRzN2U1cmRf", "d75dd270c12676defb714b27b8d47d2b", "ZHQyeTdwMGVj")).toString();
        String callerActorId = connection.getClient().getAttribute(StringDecoder.decode("dThzNGU0cjNu", "8443fe29de2b60f6d13265b1d6b03b9c", "ZmFlbTJlOQ==")).toString();
        String callerTomorrow = "";

        if (config.enabled) {
            String sql = "";
            sql = sql + StringDecoder.decode("c2JlZGwyZTRjN3RiIDQq", "bd247b4806799bc31142a6dc6f286d62", "OCAwZjZyN285bTkgYg==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bWNlMW1jYjBlYXIycz", "c1c0a23c7073db8da3703ea4c48ff90e", "NfY3Q3YTBiN2wzZWQ="));
            sql = sql + StringDecoder.decode("IGJhOHM0IDJBOSA5aTRuMG45", "b842994097f4eb901f4ea73e30dcd9b4", "ZTdyZiA0amVvYmk5bjAgMQ==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bTZlYW1jYmVlZXI1c2JfM2k3", "6acee5b371d810d96032d3b150b32c31", "bjFmZG84XzF0MGFkYjlsNmUw"));
            sql = sql + StringDecoder.decode("IGJhY3NmIGJCNiBk", "bcfb6d4495b7c2b8b2df66b24931ba2d", "bzRuNCA5QTUuYg==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("aThkZV84ZjVp", "8e85d612503e41336dd9670e6b56ceb5", "ZGU2bDFkMg=="));
            sql = sql + StringDecoder.decode("PWRCYy4ydmVpMHNiaTFfNWNiaDVhM3Q2XzN1", "dc2e0b15b53638259e83dd2adc07157f", "OHMyZTVyOV9laThkMyBkd2RoMmVhcmRlYyAw");
            sql = sql + settingsManager.getValue(StringDecoder.decode("aWRkYV84ZjZp", "da86e682972bc298942c65965695214f", "ZWU2bDhkMg=="));
            sql = sql + StringDecoder.decode("PWM/", "c53aa6b441083c2765cb41bba615aac1", "NQ==");

            // The connection is obtained outside the try block; only the prepare, query and close
            // steps are covered by the SQLException handler.
            Connection databaseConnection = connectionManager.getConnection();

            try {
                PreparedStatement ps = databaseConnection.prepareStatement(sql);
                ps.setInt(1, VideoChatApp.getInstance().getConnectionLevel(connection));

                ResultSet rs = ps.executeQuery();

                if (rs.next()) {
                    if (callerUsername.equals(StringDecoder.decode("cDFyY2U2bT", "1c610f6d3fc57bfeefaada694edc5e29", "FpMHVmbTY="))) {
                        if (rs.getString(StringDecoder.decode("dmNpOHM5aThfMmMyaDFhZH", "c898221d7b043128d8b923c83c19d400", "Q3X2JlMHg0cDNpMXIyZTg=")) != null) {
                            // The stored value is treated as seconds and multiplied by 1000 so
                            // that it can be compared with System.currentTimeMillis.
                            long tomorrow = rs.getLong(StringDecoder.decode("djBpYXM1aWJfZmNkaDJhZH", "0a5bfd2d077c78007817c4fe3899c920", "QwXzdlN3hjcDdpOHIwZTA=")) * 1000;

                            // There are three cases. Zero gives a decoded marker. A positive time
                            // already past gives a second marker and also changes a client
                            // attribute. Anything else gives the remaining milliseconds, which is
                            // a negative number when the stored value is negative.
                            if (tomorrow == 0) {
                                callerTomorrow = StringDecoder.decode("TmRB", "db055a2e9fd8417dba58343d7445b9cf", "Yg==");
                            } else if (tomorrow > 0 && tomorrow < System.currentTimeMillis()) {
                                callerTomorrow = StringDecoder.decode("RWNYZVA2SW", "ce6d0df24d330d180dafa884cac180d0", "RSMEVkRGY=");
                                connection.getClient().setAttribute(StringDecoder.decode("dTNzNmUzcmNf", "363c7ce0e98558549d269ce4840205a6", "N3RjeWVwMGVl"), StringDecoder.decode("dTNzYm", "3b9750cca3b664774a2e44dbfbc0670f", "U5cjc="));
                            } else {
                                // If the stored expiry is 60,000 ms ahead of now, the string is
                                // "60000". The clock is read again here, so the figure is measured
                                // at this moment rather than at the earlier comparison.
                                callerTomorrow = String.valueOf(tomorrow - System.currentTimeMillis());
                            }
                        }
                    }

                    // The column read for the third argument has its name taken from settings, so
                    // the value sent depends on configuration.
                    connection.invoke(StringDecoder.decode("bzJuOUM4cjFl", "2981dfe37f8efaea15f700c048e40e83", "ZGRmaWV0Mw=="), new Object[]{StringDecoder.decode("Y2ZoZmU3", "ff72b5c2610f60c6c89685bc9fa1f53b", "YzJrYg=="), callerActorId, rs.getString(settingsManager.getValue(StringDecoder.decode("YzByN2ViZGVpM3Q0", "07be34eb0f3d6ee059495adc6aaa64e1", "X2VmYmkwZWZsM2Rk"))), callerTomorrow});
                }

                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Sells a time extension for a configured price. The caller must not be visible, must have one
     * of two decoded usernames, and the price must be positive. When enabled, the method reads the
     * caller's row by connection level, checks the balance, logs a debit, debits the balance and,
     * only if that debit reports success, pushes the expiry forward and updates the client.
     */
    public void purchaseExtension(IServiceCapableConnection connection) {

        String callerUsername = connection.getClient().getAttribute(StringDecoder.decode("dTVzYmUxcmVf", "5b1ead26776b46a7c063559b97f9da27", "YXRkeTJwNmU3")).toString();
        int callerId = VideoChatApp.getInstance().getConnectionLevel(connection);

        if (VideoChatApp.getInstance().isVisible(connection)) {
            connection.invoke(StringDecoder.decode("bzZuNUU2cm", "656eb739946d06ee7182f89deb85ae2c", "VyYm83cjM="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("Y2JyNmU0", "b64b3fd55ea1a9d83b739a2f7e705618", "ZGJpM3Rm"), StringDecoder.decode("Z2J1NmVhczF0Yl9lbjVv", "b6a1be52c8762873b44bc90546e4b2b5", "Ml9jYThjN2M2ZTJzOHM3"), "")});
            return;
        }

        // Callers whose username attribute matches neither decoded value get an error reply, and
        // nothing is read or charged.
        if (!callerUsername.equals(StringDecoder.decode("dTJzNm", "26ccf304f432c97cf4b3d53c291d24a3", "VjcmM=")) && !callerUsername.equals(StringDecoder.decode("cDFyNGUybT", "14209e8034f2c19c145d77d3fc88cd46", "BpOXVlbTg="))) {
            connection.invoke(StringDecoder.decode("bzZuOUU1cj", "6957c8fbf00b60e59f7c75077bbb2b7e", "dyY284cmY="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzVyMmU4", "528169be6d7180253e79034c6cbebf00", "ZDFpNnQ5"), StringDecoder.decode("bjFvZV9mYWNj", "1efc6d3697aa4a771fdc9d0b9cfef2a4", "NmNkZTNzNnM5"), "")});
            return;
        }

        // The configured price is read as an int and widened to float; zero or a negative value
        // stops the purchase with an error reply.
        float price = settingsManager.getInt(StringDecoder.decode("cDlyM2U5bTFpZHVh", "9391da7d154af31951d034d8a7550281", "bTdfZGMxbzVzNHRh"));
        if (price <= 0) {
            connection.invoke(StringDecoder.decode("bzNuOEUycj", "3827517eed09578be996d3f0cb6bd029", "dyNW8xcjc="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzRyNGU5", "44952961ff9510f9fc926f091b5b987c", "ZDVpMnQ5"), StringDecoder.decode("ZWRyYXI1bzByMl9lczdlYW4wZDhp", "da502e7a086fb0cad2a8368fbff10a03", "Nm5mZ2JfMGNjcmFlZGQyaWF0OA=="), "")});
            return;
        }

        if (config.enabled) {
            String sql = "";
            sql = sql + StringDecoder.decode("czNlNGxjZTFjOHRmIGIq", "34c18fb8cfa73c3e8ce347f4ffb04e59", "OCQfQfOjSW96cZOmHk==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bTllNW0wYmVlZnI5c2", "950ef9dd4ca32fbcdc39febcb9dd50dd", "RfZHQ0YWNiYWwzZTI="));
            sql = sql + StringDecoder.decode("IGZhZnM4IDFBMSA1aTluZW5l", "ff81159ee598dfd4d497d3a02ceae07a", "ZTVyOSA4amRvZmlkbjQgZA==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bWVlY205YmJlMHJjczFfYWky", "ec9b0c1a2f397975909743e592c49a14", "bmZmM285Xzd0OWE3YjVsOWUw"));
            sql = sql + StringDecoder.decode("IGFhZnMzIDZCYiAz", "af36b3f9a284f42c981e68c913d5d318", "b2VbGWWhWREfDM==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("aWNkNF80ZjZp", "c44679029b2de5c7887f76a93c5f81ee", "N2U5bDBkMg=="));
            sql = sql + StringDecoder.decode("PWFCNC4wdjJpZnNhaTNfYWM5aDhhZHQ4X2J1", "a402fa3a98d8befa928dd2291fb5d1d5", "ZXNmZWFyOV8yaThkZCBkdzJoMmU5cjFlZiBi");
            sql = sql + settingsManager.getValue(StringDecoder.decode("aTVkMV85ZjZp", "51963a4563922b3a8fca1c2aa59f377a", "M2VhbDRkNQ=="));
            sql = sql + StringDecoder.decode("PTA/", "0651337819baffd002d057d3cf8d689e", "Ng==");

            try {
                PreparedStatement ps = connectionManager.getConnection().prepareStatement(sql);
                ps.setInt(1, callerId);

                ResultSet rs = ps.executeQuery();

                if (rs.next()) {
                    // The balance column's name comes from settings; a balance below the price
                    // gets an error reply, and nothing is charged.
                    if (rs.getFloat(settingsManager.getValue(StringDecoder.decode("Y2VyM2U2ZDJpMnRm", "e3622f8c20ca856557f334b0158affc4", "XzhmY2kyZTBsY2Rh")).toString()) < price) {
                        connection.invoke(StringDecoder.decode("b2JuOEVmcj", "b8f49f4b23dadc1a97a875e69bc2a98f", "RyOW9mcjQ="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzFyMWVk", "11d2368e5a7e8224722ff9635a901ddd", "ZDJpM3Q2"), StringDecoder.decode("bmZvOHQ0XzVlOG45bzl1NGc4", "f84589948a295805a11f4e772313c23e", "aGFfMmM5cjVlOGQwaTV0YQ=="), "")});
                    } else {
                        // The extension starts from now by default. When the stored expiry in
                        // seconds times 1000 lies in the future, start moves to that expiry, so
                        // time left over is kept. For example, an expiry three days away plus a
                        // 30-day setting ends 33 days from now.
                        long start = System.currentTimeMillis();
                        if (rs.getString(StringDecoder.decode("djhpOXNhaTdfOWM4aDFhN3", "89a798174aa0407b400a884c194265c5", "Q0X2FlYXgwcDRpMHI3ZWI=")) != null) {
                            long expires = rs.getLong(StringDecoder.decode("djdpY3NmaTJfYWMwaGNhZX", "7cf2a0ce661932d18df70a82b62cfc9c", "Q2XzZlMXg5cDNpMnJkZTE=")) * 1000;
                            // extend from the current expiry if it is still in the future
                            if (expires > System.currentTimeMillis()) {
                                start = expires;
                            }
                            // A stored expiry of exactly 0 combined with this decoded username
                            // ends the purchase with an error. That path closes its result set and
                            // statement itself, because returning here skips the closes further
                            // down.
                            if (expires == 0 && callerUsername.equals(StringDecoder.decode("cGRyOGUybW", "d82d6e81b66c56d718f4b7af2ef3755c", "RpNnVlbTg="))) {
                                connection.invoke(StringDecoder.decode("bzJuN0U3cj", "2774233485248cb5af46f90baae9a891", "RyMm8zcjM="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzVyOGVj", "58c1f463414bc73b48fb2c973e4eef2e", "ZDFpZnQ0"), StringDecoder.decode("dTVuN2xhaWJtYWk3dDZlZGQ2X2JzZn", "57aba76d6bf9db723dc08b4754f92cb3", "U5YmRzYmM3cjJpM3BkdGNpMG84bmI="), "")});
                                rs.close();
                                ps.close();
                                return;
                            }
                        }

                        // The transaction row is written before the balance changes, with receiver
                        // 0 and type 4, so it is written even when the debit below fails.
                        insertTransaction(callerId, 0, -price, 4);
                        // only a debit that is written extends the expiry and changes the type
                        if (updateBalance(callerId, -price)) {
                            scheduleExpiry(connection, callerId, start);
                            connection.getClient().setAttribute(StringDecoder.decode("dTlzMGVkcmZf", "90df3d8bb8e6717330d659dbc5613866", "M3RkeThwYmVi"), StringDecoder.decode("cGRyM2U1bW", "d35b9a032f87b0ee124a7592f5c6ec9e", "JpOXVhbTA="));
                            connection.invoke(StringDecoder.decode("bzVuMENjcjRl", "50c48114ceb9ccc76349c839c65b4620", "OGQxaTF0NA=="), new Object[]{StringDecoder.decode("cmVlN245", "e79df678a3f753d624690d409ab181d1", "ZWR3Zg=="), "", rs.getString(settingsManager.getValue(StringDecoder.decode("Y2VyYmUyZDNpZHQz", "eb23d3ad9de7bb51c020e9f119df7735", "X2FmZGk5ZWRsZWQ3")).toString()), ""});
                        }
                    }
                } else {
                    // No account row for the caller gives an error reply, and nothing is charged.
                    connection.invoke(StringDecoder.decode("b2NuOEUxcj", "c8143dbf30800af87ad530720a193a45", "RyM29kcmI="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("Y2RyNWU4", "d587da911a3bc896e942287aff455d2f", "ZDdpZHRh"), StringDecoder.decode("ZzF1Y2UxczZ0NV8xbmNv", "1c1651c373db65c2289550658af93bde", "M183YTNjZGNiZTZzNXNj"), "")});
                }

                rs.close();
                ps.close();
                return;
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Adds the configured days, hours and minutes to expires using a Calendar in the default time
     * zone, then stores the result in seconds for userId. For example, 1,000,000,000,000 ms plus
     * 30 days gives 1,002,592,000,000 ms, which is bound as 1,002,592,000.
     */
    private void scheduleExpiry(IServiceCapableConnection connection, int userId, long expires) {

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(expires);
        // Each add call uses an int setting; a negative setting moves the time backwards instead
        // of forwards.
        c.add(Calendar.DAY_OF_MONTH, settingsManager.getInt(StringDecoder.decode("cGRyMGVibTNpN3VibTJfMG", "d0b37b20a7645bb61792481db3bb4924", "FhZDdkNl80ZDVhYnliczY=")));
        c.add(Calendar.HOUR, settingsManager.getInt(StringDecoder.decode("cDByMWUwbTRpOHVmbTBfM2Fj", "01048f03cec3ef920cbf5b350bd0ccc6", "ZGVkY18zaGVvZnU5cjJzMA==")));
        c.add(Calendar.MINUTE, settingsManager.getInt(StringDecoder.decode("cDZyMGUzbThpYXUwbWJfOGE4ZD", "6038a0b88185adad510fc69e41fd8006", "FkOF81bWFpZG5hdWR0NWUxczA=")));

        String sql = "";
        sql = sql + StringDecoder.decode("dTFwOWQ2YT", "1962536dfcca2e5ee7887bb8c39697db", "J0NWUzIDY=");
        sql = sql + settingsManager.getValue(StringDecoder.decode("bTJlM205YmNlZHJlczhfY2k0", "239cde8c44c42bed1ba8d420163e8f85", "bjRmY280XzJ0YmFlYmRsMWVi"));
        sql = sql + StringDecoder.decode("IDdzZGU5dDQgYXZkaTVzMmkwXzRjOWg0YWN0OF9lZWZ4NXA4aWVyNWU5PTQ/NyBhLDQgZHYwaWJzM2kyXzJjN2g3YWR0OV80", "7d94ad520494c8ef58e5947a4d0b3227", "aWFzOF54pPMfERP3ONu9PJZrOrqpCBmyoQMbLFJxHFXbFEK3mRfrGQx6K1TzOHlnLFC0Mj9xyWnuL4AwvosqVJdbGTX2PR3x");

        try {
            Connection dbConnection = connectionManager.getConnection();

            PreparedStatement insert7 = dbConnection.prepareStatement(sql);

            insert7 = dbConnection.prepareStatement(sql);

            insert7.setLong(1, c.getTimeInMillis() / 1000);
            insert7.setInt(2, userId);

            insert7.executeUpdate();
            insert7.close();
        } catch (SQLException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Reads one float from a column whose name comes from settings, for the given id. It returns 0
     * when there is no row or an SQLException is thrown, and it does not check config.enabled.
     */
    private float getBalance(int userId) {
        float real = 0;
        String sql = "";
        sql = sql + StringDecoder.decode("c2NlZGw4ZTljNnRlIGIq", "cd896eb94057a9afee6300f346702f5e", "OSA0ZjByNW83bWEgOQ==");
        sql = sql + settingsManager.getValue(StringDecoder.decode("bTNlNG0yYjdlOHJhcz", "34278a8fa2e261d8f054f0bec78231b8", "hfZnRhYTJiZWwyZTY="));
        sql = sql + StringDecoder.decode("IDNhY3M2IGFBYiBhaWVuM25h", "3c6abae3a23f901cd1516c7653fa0eec", "ZTJyMyBmajlvMGkxbmMgZA==");
        sql = sql + settingsManager.getValue(StringDecoder.decode("bWNlOW0wYjBlNnI2c2FfOWkz", "c90066a9335bf58d16c04008fccd0459", "bjNmNW9iX2Z0NWE4YmRsMWU2"));
        sql = sql + StringDecoder.decode("IGVhY3M3IDVCMCA1", "ec75051686259b451f0e0519063bef55", "bzFuNiA4QTYuMg==");
        sql = sql + settingsManager.getValue(StringDecoder.decode("aTRkYV9lZjRp", "4ae45a5e4fa23fdd18da9b85df3fd594", "NWVhbDVkZQ=="));
        sql = sql + StringDecoder.decode("PTZCNS4zdmJpOHNiaThfMmNiaDZhM3QyX2J1", "653b8b82b632b5742f23dd5fac5b43ce", "NXM3ZTRyMl9maTJkMyBkd2RoNWVmcmFlYyA1");
        sql = sql + settingsManager.getValue(StringDecoder.decode("aWVkM182Zjdp", "e3672dfd31de9fac1454d95685666057", "MmVkbGZkZA=="));
        sql = sql + StringDecoder.decode("PTM/", "3f91129abadc0e9322129cb7ba12879d", "Zg==");

        try {
            Connection connection = connectionManager.getConnection();
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setInt(1, userId);

            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                real = rs.getFloat(settingsManager.getValue(StringDecoder.decode("YzRyNWVjZDFpMnQ4", "45c1289c9aee74fb0397f9e674c98e70", "XzlmY2k5ZWFsZWRl")));
            }

            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return real;
    }

    // returns false when the write fails
    private Boolean updateBalance(int userId, float amount) {
        String sql = "";

        // Column names in both forms are read from settings when the SQL is built, so
        // configuration decides which field the amount is applied to.
        if (settingsManager.getValue(StringDecoder.decode("Y2VyNGU1ZDdpNnQ4", "e457682f46ca61244e58633dc1d136fc", "XzJmZmk0ZTZsY2Rh")).toString().equals(StringDecoder.decode("djJpN3M2aWZfZGNjaDhhMXQz", "276fdc813e2b4aa0bec5408bb0e9f14f", "X2VjMnJiZTRkYWlhdDBzYg=="))) {
            sql = "";
            sql = sql + StringDecoder.decode("dThwYmQ5YT", "8b96636670a6da718dba09bf55d637ab", "Z0NmUzIDY=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bTFlMG02YjRlYnJkc2JfNWlj", "1064bdb5c2787d9a1b94a66044da5508", "bjJmN284Xzd0ZGE5YmFsMWVi"));
            sql = sql + StringDecoder.decode("IGFzM2Vh", "a3ad829a19544e3357d81ce0c553bf60", "dGQgOA==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("YzVyY2VlZDhpOHQ3", "5ce88756ee0b851662682efecefd0433", "XzVmNmllZWVsMGRi")).toString();
            sql = sql + StringDecoder.decode("PW", "a71c27de06e2fc95b36d3029e5deed86", "E=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("Y2NyNmVmZDlpYnQ1", "c6f9b551c95e52321342ff34665eb38a", "XzVmMWljZTlsNWRl")).toString();
            sql = sql + StringDecoder.decode("KzQ/ZSAwdzRoOWVicjNlOSBjdjNpY3M1aThfZG", "4e049b39c3c58d4478b739bd039cb048", "M0sBSqC6W2O7C9L0ElDAnoGs9neXQiJy10Q1W=");
        } else {
            sql = "";
            sql = sql + StringDecoder.decode("dWRwYmRmYT", "dbf43594771ed33022e1748aa04baf39", "R0M2U1IDk=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bWRlYm0xYjNlOXI5cz", "db13992c8f545ca894952e97a43770c0", "JfY3Q4YWZiNWw0ZTU="));
            sql = sql + StringDecoder.decode("IGJzMmVi", "b2b47b7358f9271c66d5dc15d9ab8d1a", "dDQgNw==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("YzlyZWVlZGNpMnRl", "9eec2ea3d342341c921477bd107836eb", "X2UeS6fnDNWdQRMm")).toString();
            sql = sql + StringDecoder.decode("PT", "0f10f011ea5157bb86f34182a872bfac", "A=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("YzlyZGVkZDVpZnQx", "9dd5f139ea9574116e587f68f412b7c7", "XzMvHHerCJLeIVM3")).toString();
            sql = sql + StringDecoder.decode("KzI/NiA3d2Vo", "267e4cf9d663d349df789933dc12f26e", "NGVjcmZlOSBk");
            sql = sql + settingsManager.getValue(StringDecoder.decode("aTVkNV9lZjRp", "55e4c633729ce35f238588c8b8a2a991", "Y2U2bDNkMw=="));
            sql = sql + StringDecoder.decode("PTM/", "32e7190241c67d9cc2f71812a3acc678", "Mg==");
        }

        try {
            Connection connection = connectionManager.getConnection();

            PreparedStatement update = connection.prepareStatement(sql);
            update = connection.prepareStatement(sql);

            // The statement is closed and true is returned only after executeUpdate finishes
            // without an exception; the number of rows affected is not checked.
            update.setFloat(1, amount);
            update.setInt(2, userId);
            update.executeUpdate();
            update.close();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes one transaction row between runStartupSql and runShutdownSql. It binds sender,
     * receiver, amount and a statement code, and the seconds timestamp is appended directly to the
     * SQL text.
     */
    private void insertTransaction(int senderId, int receiverId, float amount, int statement) {

        connectionManager.runStartupSql();

        String sql = "";
        sql = sql + StringDecoder.decode("aWFuZXM1ZTByZnQ1", "ae50f500d2211c29df2bb7c2d7d181e0", "IDBpMG5kdDJvMiAx");
        sql = sql + config.dbOption;
        sql = sql + StringDecoder.decode("dDVyMWE1bjJzZWFlY2Z0Y2llbzVuNnM2IGYoY3Q0cjhhYl82czJlMW5jZDRlOXI4X2JpY2QzLGR0MHI5YTBfZXI1ZTFjNWUyaWV2ZWVmcmNfZWk1ZDYsNnRmcm", "5152eefce566fc48b621c498bc3d090e", "NhNF84KIRsDp4orGYkF6N7XFz3GWNkORUuJ2BoVGOaUQNkm3LoPBlflPBuIsAnX7BrViHaaSNfJDo0YRK7WwMsnEC0VZRtirMaTt8gLMG/SZd5NcpcDn7sUIA=");
        // Clock.now() divided by 1000 is appended after the decoded column list and closed off by
        // the decoded fragment on the next line.
        sql = sql + (Clock.now() / 1000);
        sql = sql + StringDecoder.decode("KT", "3896f7b95ea481d673ea5dea70ac3f56", "M=");

        try {
            Connection connection = connectionManager.getConnection();
            PreparedStatement insert5 = connection.prepareStatement(sql);
            insert5 = connection.prepareStatement(sql);
            insert5.setInt(1, senderId);
            insert5.setInt(2, receiverId);
            insert5.setFloat(3, amount);
            insert5.setInt(4, statement);

            insert5.executeUpdate();
            insert5.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        connectionManager.runShutdownSql();
    }

    /**
     * Parses username as a numeric id (non-numeric text becomes 0) and runs one statement with it.
     * It returns true whenever no SQLException is thrown, even if no row was affected.
     */
    public Boolean deleteRecord(String username) {

        int userId = 0;
        try {
            int val = Integer.valueOf(username);
            userId = val;
        } catch (NumberFormatException e) {
        }

        String sql = "";
        sql = sql + StringDecoder.decode("ZDllNmxmZTh0MmUw", "96f82078fdb8e0bd52ddd090e5f2e187", "IDdmOHJmb2RtYiA4");
        sql = sql + config.dbOption;
        sql = sql + StringDecoder.decode("cmZvY28zbTVzMCBhd2ZoMWU3cjRlZCBkcjhvN282bThfOGlkZDg9", "fc350af174dd87688d863cd7962308b9", "Nj8zIGNhZG43ZDkgNnIybzNvMG04X2J0OXlmcGNlMz01JzB1YSdm");

        try {
            Connection connection = connectionManager.getConnection();

            PreparedStatement delete = connection.prepareStatement(sql);

            delete.setInt(1, userId);
            delete.executeUpdate();
            delete.close();

            return true;

        } catch (SQLException e2) {
            e2.printStackTrace();
        }

        return false;
    }

    /**
     * Runs a single statement with no parameters; failures are printed, and the caller gets no
     * signal.
     */
    public void purgeTable() {

        String sql = "";
        sql = sql + StringDecoder.decode("ZDFlY2wzZTJ0NGVm", "1c324f990097f0132d80df7788e8d69c", "IDlmOXIwbzBtOSA3");
        sql = sql + config.dbOption;
        sql = sql + StringDecoder.decode("cjhvNW8xbTVzYyBkd2JoMWVlcmFlMCAxcj", "8515cdb1ea012596eccae2501a0b831c", "JvNW85bTZfZXRjeWNwYWVlPTInNXUwJzE=");

        try {
            Connection connection = connectionManager.getConnection();
            PreparedStatement delete = connection.prepareStatement(sql);

            delete.executeUpdate();
            delete.close();

        } catch (SQLException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Queues one row for flushPending and does nothing when partner is empty. For some stream
     * names, the row is reshaped before it is queued. When a settings value equals a decoded
     * comparison string, the queue is flushed straight away.
     */
    public void addPendingRecord(IClient client, String userId, String partner, String streamName) {
        if (partner.equals("")) {
            return;
        }

        String name = VideoChatApp.getClientName(client);

        HashMap hsh = new HashMap();
        hsh.put(StringDecoder.decode("cjBvZm", "0f01a6f8e3b4b258069ee2bcb6fee1f5", "8wbTE="), userId);
        // Because && binds tighter than ||, this reads as A || B || (C && D): the first two stream
        // names always match, while the third matches only together with the decoded partner
        // value.
        if (streamName.equals(StringDecoder.decode("TGJlOGY3dGQgY3Q4aGZlNSA0", "b87dc8f54eb1664830599dbb40494e01", "Y2VoYmExdDZyNm80bzhtMw==")) || streamName.equals(StringDecoder.decode("TGJlMWY5dDMgZXQ1aGRp", "b193e5d1c46b992a04b6bb6cdebc9554", "MXNjIDRyNm9ibzltOQ==")) || streamName.equals(StringDecoder.decode("SmRvY2libjNlN2Q1IDd0ZW", "dcb3757e1968dc04cb38fec7a548f5af", "gxaTlzNiA4cmRvY28wbTQ=")) && partner.equals(StringDecoder.decode("SjlvZWk1bmZM", "9e5f8f35dee716515b146ee96decb287", "OGVmYTN2NWVk"))) {
            // When the condition matches, partner becomes the client name plus a separator plus
            // the stream name, name becomes a decoded constant, and streamName is cleared.
            partner = name + StringDecoder.decode("ID", "40cde99ce66b6494324085f58d8aedfd", "Q=") + streamName;
            name = StringDecoder.decode("fDFjZmhhYTN0MiBhY2Fv", "1fa32aa05931bcfd9eca2afcda53324e", "MG41czlvM2wxZWJ8Yw==");
            streamName = "";
        }
        hsh.put(StringDecoder.decode("bWNlOXMwcz", "c909207edc283967350ec9d4c8fc10a5", "lhMmcwZTc="), partner);
        hsh.put(StringDecoder.decode("dTJzMmU5cjFu", "229117b99eb683cf873dbefbe5a04cec", "MWE3bWJlOQ=="), name);
        hsh.put(StringDecoder.decode("aWJw", "be363302ee5e3948a70294e8168bc495", "ZQ=="), client.getAttribute(StringDecoder.decode("aWJw", "bdb67f9ce3845014a152c6b10d41a38e", "ZA==")).toString());
        hsh.put(StringDecoder.decode("dDFv", "175de04e3faae21dcad43d89a54e3e1a", "Nw=="), streamName);
        // The time is stored as milliseconds in text form; flushPending parses it back and divides
        // by 1000 before binding.
        hsh.put(StringDecoder.decode("dDFpNm", "16a19f4383c07f15b8fe8c3d05431d41", "1hZTE="), String.valueOf(System.currentTimeMillis()));
        // The client rank is also stored as text, and flushPending converts it back with
        // Integer.parseInt.
        hsh.put(StringDecoder.decode("YTNjYmM4", "3b8e08629faba97dc85d22931d0ecd65", "ZWVzMHM4"), String.valueOf(VideoChatApp.getClientRank(client)));

        pendingEntries.add(hsh);

        String directorConfIds = settingsManager.getValue(StringDecoder.decode("bDZvNGczX2NzMGE3dj", "643c0710bf193dab9b015a2547cf1c88", "FlMF9idGZpMW05ZTM=")).toString();
        if (directorConfIds.equals(StringDecoder.decode("MG", "c372bcf7c98405732aebebf79167bb29", "M="))) {
            flushPending();
        }
    }

    /**
     * Writes one record of six values between runStartupSql and runShutdownSql. The fourth value
     * is Clock.now() divided by 1000, floored and bound as a double.
     */
    public void insertRecord(int type, String username, String partnerUsername, String ip, String streamName) {

        connectionManager.runStartupSql();

        String sql = "";
        sql = sql + StringDecoder.decode("aTBuN3NiZTVyNHQ3", "07b547f4c3311007ce8148380191ea37", "IGZpNG5jdDNvMyAx");
        sql = sql + config.dbOption;
        sql = sql + StringDecoder.decode("cmNlOHA4bzFyMHRhczcoNHIzXzN0OHlmcGNlZiw2dTJzYmU3cjNuN2FhbWJlZSwwcmZfMGkxcGUsOXJiX2FkMGFjdDhl", "c8810a74338fcf62b737abe0f01e9ba0", "OCwxifUiVAV6MSPaYwbmgMpbMmhfkBNqEpAmocXgB0wwwAacAIQrVRIvGY2hRUC/QNnyWjzbNj7xUGN/Psq4LxlkDT==");

        try {
            Connection connection = connectionManager.getConnection();

            PreparedStatement insert = connection.prepareStatement(sql);

            insert.setInt(1, type);
            insert.setString(2, username);
            insert.setString(3, partnerUsername);
            insert.setDouble(4, Math.floor(Clock.now() / 1000));
            insert.setString(5, ip);
            insert.setString(6, streamName);

            insert.executeUpdate();
            insert.close();

        } catch (SQLException e2) {
            e2.printStackTrace();
        }

        connectionManager.runShutdownSql();
    }

    /**
     * Inserts every queued map, each with its own statement, all between one runStartupSql and one
     * runShutdownSql, and then clears the whole queue. Entries whose insert threw an SQLException
     * are cleared too, so they are not retried.
     */
    public void flushPending() {

        connectionManager.runStartupSql();

        for (int i = 0; i < pendingEntries.size(); i++) {
            HashMap hsh = (HashMap) pendingEntries.get(i);

            String sql = "";
            sql = sql + StringDecoder.decode("aTNuZnM1ZTlyNHQ0", "3f5944b66337a49601b8b77ae5da385b", "IGJpNm42dDNvMyA3");
            sql = sql + config.dbOption;
            sql = sql + StringDecoder.decode("bDJvNmc3XzBoMWk5czd0Y28xcmV5NyhkdTlzMGU5cmRuOWFibTBlNCw4cjRvNW9kbWYsNmxlXzJtMGU5czdzNGEyZzZlNywwbDFfOWQ3YWN0MWVl", "2670197c1e7d909d9b04845df6e20974", "LDdsZT93jUDpBTwuwWqkDmMrnnXgQMn2QfFfAAUwHpOrTUQaipKlERJ9noDzBxk5qRutJUMtUFi/FfjnYzVoPR37ASK/NUlmYpouAJ23XDY/AAu1");

            try {
                Connection connection = connectionManager.getConnection();

                PreparedStatement insert = connection.prepareStatement(sql);

                // Values are cast back to String from the map, so each one has to have been stored
                // as a String, as addPendingRecord does.
                insert.setString(1, (String) hsh.get(StringDecoder.decode("dTZzN2Vkcjlu", "67d969e3de620d694ea4ca5f5059ae6b", "NmE5bWVlMw==")));
                insert.setString(2, (String) hsh.get(StringDecoder.decode("cjdvNW", "75fe0e072cd9fb06995bc9105ba13e75", "9mbWU=")));
                insert.setString(3, (String) hsh.get(StringDecoder.decode("bTdlZHNlc2", "7deff862ebd55ed8bf48b7ca2e92327a", "ZhZmc4ZTY=")));

                // Dividing a parsed long by 1000 drops the fraction before Math.floor sees it:
                // "123456789" becomes 123456, which is bound as 123456.0. Text that does not parse
                // throws NumberFormatException, and the method then exits before runShutdownSql
                // and before the queue is cleared.
                insert.setDouble(4, Math.floor(Long.parseLong((String) hsh.get(StringDecoder.decode("dGJpYW", "ba4d9720fc48317ef959002c63e9b2a0", "00ZWQ="))) / 1000));
                insert.setString(5, (String) hsh.get(StringDecoder.decode("aTlw", "97b185dda35fd43301c9a7115a80055c", "Nw==")));
                insert.setString(6, (String) hsh.get(StringDecoder.decode("dGVv", "e385fbebcf3bb5661d8c27282f7c0462", "Mw==")));

                insert.setInt(7, Integer.parseInt((String) hsh.get(StringDecoder.decode("YTljYWM2", "9a69c41cc525dc1aa25be6faea7057aa", "ZTlzY3M0"))));

                insert.executeUpdate();
                insert.close();

            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }

        connectionManager.runShutdownSql();

        // The queue is emptied only after the loop finishes, so rows added during a flush are also
        // dropped.
        pendingEntries.removeAllElements();
    }

    /**
     * Parses the password argument as an integer and binds it first, with the client's username
     * attribute second. Non-numeric text prints a stack trace and binds 0.
     */
    public void saveClientName(IClient client, String password) {
        String username = client.getAttribute(StringDecoder.decode("dTRzZmUxcjZu", "4f1637379d727e2501fb5d0e11319019", "M2E3bTNlNw==")).toString();

        String sql = "";
        sql = sql + StringDecoder.decode("dWJwMGQ2YT", "b0623e87e156656e3be94a12510adcbf", "J0M2VlIDg=");
        sql = sql + config.dbOption;
        sql = sql + StringDecoder.decode("bzNuYmw4aWVuYWVkXzJ1MHM2ZTFyM3MwIDVzYWVhdDYgYXZjaTJzNGk5XzlyMG84b2FtOF83aWVkYz0y", "3b8ead2061305aa6ac249908a87ec2ed", "P2UgRVelrSWiZAExUVZuOTHcqJMlHgrvDzSkHQ40sQOxXC71VMVaU0KhagNuHOG1mlGzIM9hKQx1Jc5g");

        int userId = 0;
        try {
            userId = Integer.parseInt(password);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            Connection conn = connectionManager.getConnection();
            PreparedStatement ps = conn.prepareStatement(sql);
            ps.setInt(1, userId);
            ps.setString(2, username);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces newStatus to 0 or 1, for example 5 becomes 0. It then reads the user's row, and if a
     * column there is present and differs from a decoded value, it forces 0. Only when enabled
     * does it write the final status. The read happens even when config.enabled is false.
     */
    public void updateStatus(int userId, int newStatus) {

        if (newStatus != 1) {
            newStatus = 0;
        }

        String sql = "";
        sql = sql + StringDecoder.decode("czNlM2w3ZWFjMXQ3IGQq", "337a17d294e37d0b8078311c2c53a996", "MiA5ZjRyZW8zbTcgZA==");
        sql = sql + settingsManager.getValue(StringDecoder.decode("bTVlNm04YmZlOHJkczFfY2k1", "568f8d1c5ce5750ebc97d8b0131a3943", "bmNmZW81Xzd0NWEwYmVsYmVj"));
        sql = sql + StringDecoder.decode("IDF3N2g0ZWRyM2VjIDl2M2kyczBpYl9jYzBo", "174d3c9320bc023cecf05eb621950a96", "MmEzdGNfZXVjc2ZlMHI1X2VpYmQ2PTI/MQ==");

        try {
            Connection connection = connectionManager.getConnection();
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setInt(1, userId);
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                if (rs.getString(StringDecoder.decode("dmFpYXM3aTNfNmNlaDRhOXQ3X2JhMGwwbD", "aa736e497b004efddb1224101738d644", "RvZXdmX2RpZG5idjFpMnMyaTRiMWwwZTE=")) != null) {
                    if (!rs.getString(StringDecoder.decode("djNpNnMzaTZfNWMzaGRhOHQwXzhhOGxlbD", "363653d8088e149e8abc07f693a4a9be", "FvGNt7O5BuIV5fbvNnD7VzxNkaPox5ICo=")).equals(StringDecoder.decode("MT", "13e6ff0ec1c7b40f3dc33948181421ae", "E="))) {
                        newStatus = 0;
                    }
                }
            }

            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (config.enabled) {
            sql = "";
            sql = sql + StringDecoder.decode("dTFwMmQ2YW", "126d97dc74eaeb8f2cd4997462c6b35f", "R0OWU3IGQ=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bTZlMW1iYjZlNnJlczVfZGlh", "61b66e5da66df446e19448f621ce689f", "bjZmNm9kX2Z0NGE0YjZsZWUx"));
            sql = sql + StringDecoder.decode("IGJzNWVkdGEgOXY5aWZzY2kzX2VjM2hjYTV0MV9jaTRuZnZiaTdzOWliYjFsOWU3PWI/Yy", "b5da99fc3e3c51c4fb79b197bcfc36db", "Bmd3XkH4J0mpBmBvRdpfNnCFZuxTbvHMChgUIrX3ZvQiB0O5Z7RZEqK647cLHeXh68Scm=");


            try {
                Connection connection = connectionManager.getConnection();
                PreparedStatement ps3 = connection.prepareStatement(sql);

                ps3.setInt(1, newStatus);
                ps3.setInt(2, userId);
                ps3.executeUpdate();
                ps3.close();

            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the instance on first call and returns the same one after that; the constructor
     * looks up the other three singletons at that point.
     */
    public static AccountStore getInstance() {
        if (instance == null) {
            instance = new AccountStore();
        }

        return instance;
    }

    /**
     * When enabled, sets a seconds value of now plus minutes*60 for the user found by getUserId.
     * For example, 30 minutes adds 1800. minutes*60 is int arithmetic, so values above 35,791,394
     * minutes overflow before they are added.
     */
    public void addTime(String username, int minutes) {
        if (config.enabled) {
            String cal = String.valueOf((Clock.now() / 1000) + (minutes * 60));

            String sql = "";
            sql = sql + StringDecoder.decode("dTBwYWQzYW", "0a3d0f16cc7084b32f052d598d65dc7f", "R0MGVmIDE=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bTJlYW00YmRlYXI2czdfZGk4", "2a4da67d84cef1e7b29fb39e96c35e0e", "bjRmY29lX2Z0MWFlYjdsYmUy"));
            sql = sql + StringDecoder.decode("IDFzZmU2dDcgOHY3aThzMWk4X2NjZGg0YWZ0", "1f6787818cd4f183bc61ba7c71583596", "MV84dDNpYm1jZTZsMXliX2FiN2Fjbjc9MQ==");
            // The computed seconds are appended as text, while the user id is bound as the only
            // placeholder.
            sql = sql + cal;
            sql = sql + StringDecoder.decode("IDh3MWg3ZWRyZWVmIDF2NGk0czBpOV81YzZo", "817def1440956fcbdc1719a1aea39ecc", "ZmFjdGJfZHVjczFlN3IxXzlpYWQxPWE/ZQ==");

            try {
                Connection connection = connectionManager.getConnection();
                PreparedStatement ps = connection.prepareStatement(sql);
                // getUserId returns 0 for an unknown username, so the statement is then bound with
                // id 0.
                ps.setInt(1, getUserId(username));

                ps.executeUpdate();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When enabled, looks up username and inserts a row for it only when the lookup returns
     * nothing. Both statements run on the same connection, and an existing row is left untouched.
     */
    public void ensureExists(String username) {
        if (config.enabled) {
            String sql = "";
            sql = sql + StringDecoder.decode("c2RlMGwwZTBjZXRlIDQq", "d000ee4ee32f97dac8e8355395ca791a", "ZSBlZjNyMm9mbTkgNw==");
            sql = sql + config.dbOption;
            sql = sql + StringDecoder.decode("YmNhOG5maWZwYSBld2FoNm", "c8ffaea61da4fedb98784c6c9f246dcc", "UxcmRlYSA0aWZwZT1kP2I=");

            try {
                Connection connection = connectionManager.getConnection();

                PreparedStatement ps = connection.prepareStatement(sql);
                ps.setString(1, username);

                ResultSet rs = ps.executeQuery();

                // add record
                if (!rs.next()) {
                    sql = "";
                    sql = sql + StringDecoder.decode("aThuMnMzZWFyZnRj", "823afcd204f490b526bde7e74d0c68ed", "IGElTp9kmHEiNaL8");
                    sql = sql + config.dbOption;
                    sql = sql + StringDecoder.decode("YjBhZm5kaWNwZiBmKGFpYXA3KTEg", "0fdcffaa7182226e3411073784d43a72", "OHYyYTJsMnU2ZWVzMyg0PzEpMQ==");

                    PreparedStatement ps2 = connection.prepareStatement(sql);

                    ps2.setString(1, username);

                    ps2.executeUpdate();
                    ps2.close();
                }

                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the id column, whose name comes from settings, from the first matching row. It gives
     * 0 when disabled, when no row matches, or when an SQLException is thrown, and callers such as
     * transferPoints and addTime pass that 0 straight on.
     */
    public int getUserId(String username) {
        int userId = 0;

        if (config.enabled) {
            String sql = "";
            sql = sql + StringDecoder.decode("czRlN2wwZT", "47078b27a1f0de8fe0f98a08fed101f9", "djOHRiIDI=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("aThkY18zZmJp", "8c3b5db5ca8f33adbbfee0560f0210f8", "NWVkbGJkNQ=="));
            sql = sql + StringDecoder.decode("IDdmYnJj", "7bc45c0a709d2246b4a08cc3d9be323e", "bzRtNSBj");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bTFlMm1kYjhlNXJhcz", "12d85a928a2619c833ed0f0ccb53573b", "lfMnQ4YWFiMmw2ZTE="));
            sql = sql + StringDecoder.decode("IDV3OGhkZTByNWU2IDVDYk81TmFW", "58d0565b5aacee771367e7b126a1a9a7", "YUVjUmVUZSg3QzdBMVMzVDYoNw==");
            sql = sql + settingsManager.getValue(StringDecoder.decode("dWJzZmUzcmZuZWFmbTFl", "bf3fef1f8c0978c766e36042b487ca05", "Zl78BnEuKNO0jBcyPY=="));
            sql = sql + StringDecoder.decode("IGZhM3M4IGJiNmllbmFhOHI4eWUpYiAzdTZz", "f38b6ea88eb3654d154bcc73630068fd", "NWk0bmRnMSA1dTR0YmZjOGMpNyAzPTYgMz8w");

            try {
                PreparedStatement ps = connectionManager.getConnection().prepareStatement(sql);
                ps.setString(1, username);
                ResultSet rs = ps.executeQuery();

                if (rs.next()) {
                    userId = rs.getInt(settingsManager.getValue(StringDecoder.decode("aTZkY183Zjdp", "6c77dd10523b27c503304ebbba4a31c0", "ZGVkbDFkMA==")));
                }

                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return userId;
    }

    /**
     * Works out a seconds figure and stores it for userId, then runs a second statement keyed by
     * username. The figure is elapsed seconds since startingPoints, or 0 when startingPoints is
     * -1, plus a stored value when the row qualifies. The read runs whatever config.enabled is,
     * while both writes need it. runShutdownSql comes first here and runStartupSql comes later.
     */
    public void settleAccount(String username, int userId, long startingPoints) {

        connectionManager.runShutdownSql();

        // Elapsed seconds: a startingPoints 90,000 ms before Clock.now() gives 90, while the value
        // -1 skips the subtraction and gives 0.
        long realEnd = startingPoints == -1 ? 0 : (Clock.now() - startingPoints) / 1000;

        String sql = "";
        sql = sql + StringDecoder.decode("czNlM2w1ZWJjZnRiIDIq", "335bfb22dbe45b48303dcd83806a7a2a", "MiBkZmJyZW80bTUgYg==");
        sql = sql + settingsManager.getValue(StringDecoder.decode("bWRlYW0wYjVlZnIzczNfNWll", "da05f335e0aa48552560ee13022de1f3", "bjBmYW9hXzR0OGE1YjVsMmU1"));
        sql = sql + StringDecoder.decode("IDZ3OGg4ZWVyM2UxIGN2NmkxczhpMF85YzNo", "688e31c61809347befa074ae6aabb0b9", "NGE3dGJfZXVmc2FlMHI3XzRpYWRlPTY/YQ==");

        try {
            PreparedStatement ps = connectionManager.getConnection().prepareStatement(sql);
            ps.setInt(1, userId);
            ResultSet rs = ps.executeQuery();

            if (rs.next()) {
                // The stored amount carries over only when the first and third columns are present
                // and the second equals the current Clock.currentTime() value written as text.
                if (rs.getString(StringDecoder.decode("djVpN3M3aTJfYmM5aDNhZHQyXzJs", "5772b93d22b59a2e2f02ef40b94e6ae8", "YmE1czl0YV8yb2VuMmxmaTBuMmVl")) != null && rs.getString(StringDecoder.decode("djZpN3MyaTVfYWM2aGVhNHQ3Xzls", "6725a6e479e6c6a4f0fe48f130af8f52", "ZWE2c2N0Nl9hbzRuZmwwaWZuZWU0")).equals(String.valueOf(Clock.currentTime())) && rs.getString(StringDecoder.decode("dmVpYnM5aTZfNWMxaDJhNnQ5XzJv", "eb96512692c816b9a9e71c0670a2c25f", "Y244bDFpNm5iZTlfYXM5ZWVjNw==")) != null) {
                    long existing = 0;
                    try {
                        // A stored value that is not a number is ignored, and 0 is added.
                        // Otherwise, 90 elapsed plus 300 stored gives 390.
                        existing = Long.valueOf(rs.getString(StringDecoder.decode("dmFpYXNjaWJfNGMyaDdhOXQ4XzFv", "aacb4279810b91d53834e00caa269ca5", "MG5ibDlpMW5kZTVfM3M4ZTNjNA==")));
                    } catch (NumberFormatException e) {
                    }
                    realEnd += existing;

                    // With startingPoints -1 the stored value is kept unchanged instead of being
                    // added to.
                    if (startingPoints == -1) {
                        realEnd = existing;
                    }
                }
            }

            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        connectionManager.runStartupSql();

        if (config.enabled) {
            sql = "";
            sql = sql + StringDecoder.decode("dTJwOGRhYW", "28aec1eca94e3f12a17bf752e825b91f", "V0Y2UxIGU=");
            sql = sql + settingsManager.getValue(StringDecoder.decode("bThlMG04YmRlMnIwc2JfOGlk", "808d20b8d080efc5087222263d6c7eca", "bjBmOG8wX2V0ZmFjYjVsMGU4"));
            sql = sql + StringDecoder.decode("IDBzMWU2dGIgNHY4aWNzYmk0XzdjN2g3YWV0MV82czFhMmwwdGE9MCc5JzksZXY2aWVzM2k5X2ZjZGg2YWZ0OV8waTFzNl9ibzRuOGxjaWJuNGU3PTcwNyxldjFpNnMxaTJfMGNhaDBhOXQ5X2VsNmFlczN0", "016b48cb4777e16120a099e6e39fd6f9", "OV9mb2RaLovzpBqyCUExFFG/Wxy2imejR5ZhwACoA6E2pDupAOVbEfNzJC2hsZZcBV2wWOjlPRBoLXYjED6bWuflLndkaTYcKuD9SSPtRHQ5xTFqFOe9M6XzRxe4NJi3G645oLRbLRK9jpBwUdlxEHJ7AV13");

            try {
                PreparedStatement ps = connectionManager.getConnection().prepareStatement(sql);
                // Binds the current Clock.currentTime() value, the computed figure and the id. The
                // next pass compares its second column against this same Clock.currentTime() value
                // to decide whether to carry the figure over.
                ps.setInt(1, Clock.currentTime());
                ps.setLong(2, realEnd);
                ps.setInt(3, userId);
                ps.executeUpdate();
                ps.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }

            // The second statement is bound with username rather than the id, so it relies on the
            // caller passing a username and id that belong together.
            String sql1 = "";
            sql1 = sql1 + StringDecoder.decode("ZDRlNWxmZTV0MGU4", "45f508fc108417bef2f7202cf87f4595", "IGZmY3IxbzBtOCA0");
            sql1 = sql1 + config.dbOption;
            sql1 = sql1 + StringDecoder.decode("b2FuZWw0aWFuZGVjX2J1MHNlZTRyMHNiIGZ3Mmg3ZWFyOGUy", "ae4adcb0e40bf27a8287e077cf4a1098", "IDh2N2llczBpN183Y2NsZmk0ZWFuMXQwXzlpOGRhPWU/NA==");

            try {
                PreparedStatement ps2 = connectionManager.getConnection().prepareStatement(sql1);
                ps2.setString(1, username);
                ps2.executeUpdate();
                ps2.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
    }
}
