/*
 * Keeps the database side of a Red5 video chat application: account lookups, checks of a client's
 * address against stored rows, balance transfers between users, paid session time, chat message
 * logging and per-session usage totals. Callers share one instance through getInstance, and the
 * SQL text is assembled from StringDecoder.decode pieces joined with table names taken from
 * SettingsCache or from ServerSettings.logPath, then run on the connection the Daemon singleton
 * hands out. Many methods do nothing, or return a default, when ServerSettings.enabled is false.
 * Balance changes flow from handleRequest through applyTransfer into saveBalance and
 * logTransaction, and chargeSession uses the same log-then-debit steps before scheduleExpiry moves
 * an expiry forward. Chat messages gather in pendingEntries through queueMessage and are written
 * as one batch by flushQueue.
 */
package com.norvodex.videochat;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import timeutil.Clock;
import app.chat4.RequestUtil;
import app.chat4.HashUtil;
import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * Extends the Red5 ApplicationAdapter but is mostly used as a holder of database helpers. Each
 * SQLException is caught and printed inside the method that raised it, so callers only ever see a
 * default return value such as null, false, 0 or an empty Vector, and never the exception.
 */
public class Encoder extends ApplicationAdapter {
    /**
     * Lazily filled by getInstance; stays null until the first call.
     */
    private static Encoder instance = null;
    /**
     * Shared Daemon that supplies the JDBC connection and the beginTransaction/commitTransaction
     * pair used by several methods.
     */
    private Daemon database = null;
    /**
     * Supplies the enabled switch and logPath, which is spliced into many statements as part of
     * the table name.
     */
    private ServerSettings config = null;
    /**
     * Source of table names, column names, numeric limits and flags looked up by decoded keys at
     * call time, so a change in the cache takes effect on the next call without rebuilding this
     * object.
     */
    private SettingsCache settingsCache = null;
    /**
     * Guard for initialize, so its statements run at most once per instance.
     */
    private Boolean started = false;
    /**
     * Raw queue of HashMap messages appended by queueMessage and drained by flushQueue; a Vector
     * keeps each add and get synchronized on its own.
     */
    private Vector pendingEntries = new Vector();

    /**
     * Only caches the three singletons; no database work happens until a method is called.
     */
    public Encoder() {
        this.database = Daemon.getInstance();
        this.config = ServerSettings.getInstance();
        this.settingsCache = SettingsCache.getInstance();
    }

    /**
     * Runs two parameterless update statements the first time it is called. The started flag is
     * set before the enabled check, so if the feature is disabled on that first call the
     * statements are skipped for good and later calls do nothing either.
     */
    public void initialize() {
        if (!this.started.booleanValue()) {
            this.started = Boolean.valueOf(true);
            if (this.config.enabled) {
                // The first statement takes its table name from the settings cache; the second,
                // below, uses config.logPath instead.
                String sql = new StringBuilder(String.valueOf(StringDecoder.decode("dTBwN2Q4YW", "078b7596c820b06ccea9df12ba172164", "J0N2U1IDk=")))
                        .append(this.settingsCache.getValue(StringDecoder.decode("bWRlMW1iYmRlZnJmczBfMGk3", "d1bdff007f599b3a893f4bd74d78078f", "bmZmNW85Xzl0YmEzYmFsOGU5"))).append(StringDecoder.decode("IDhzOGU4dGYgNnY0aTFzZGk4X2RjNmgyYTl0N1", "888f641d8d62979074c84a3a33843c85", "85aTBzN180b2NuOGw0aWFuM2VhIDM9MyA4MDQ=")).toString();
                // A failure here is printed and the second statement still runs, because each
                // statement has its own try block.
                try {
                    PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
                    ps.executeUpdate();
                    ps.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                String sql2 = new StringBuilder(String.valueOf(StringDecoder.decode("ZDFlNGwxZWF0NGVl", "141a4e7b76efcea3a7dcb4b44d7fbf8c", "IDdmYnI3bzZtZSBm"))).append(this.config.logPath).append(StringDecoder.decode("b2FuOGxhaWNuMWVk", "a8ac1d38f60fc77424fbfbd1cfc2eb9a", "XzN1OHNmZTZyMHNm")).toString();
                try {
                    PreparedStatement ps2 = this.database.getConnection().prepareStatement(sql2);
                    ps2.executeUpdate();
                    ps2.close();
                } catch (SQLException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes three statements for one connection event: the first stores username and return_value
     * with the remote address and the current time placed straight into the SQL text, the second
     * is keyed by the ip argument, and the third inserts five values inside a transaction. Each
     * has its own try block, so a failure in one does not stop the others. Nothing happens when
     * config.enabled is false.
     */
    public void recordEntry(IServiceCapableConnection ssc, String username, String ip, int return_value) {
        if (this.config.enabled) {
            // Clock.now() / 1000 is turned into text and joined into the statement, so only
            // username and return_value are bound as parameters 1 and 2.
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("dWFwOGRjYW", "a8cbf11368b0a2b93196f08a2ad03e4a", "J0ZmUxIDE="))).append(this.settingsCache.getValue(StringDecoder.decode("bWJlYW1jYjBlZHJic2JfYmlk", "bac0dbbbdfe0933237b4897b9266dc2c", "bmZmZW8wXzl0M2EzYjJsM2U3"))).append(StringDecoder.decode("IGJzN2VmdGMgMHYyaTdzNmk2X2RjNmhkYTZ0ZV9ic2RhZmwxdGU9NT8y", "b7fc02766d6d6ebdf1e525e9d15196b4", "LDUgZXY5aWRzMWk1XzFjOWg2YWJ0NF9idTdzZmVjcjBfMmk3cDY9Nidk")).append(ssc.getRemoteAddress()).append(StringDecoder.decode("JzMsNnY5aTJzNmllXzRjOWhkYWR0NF9maTVzMl81b2VuNWxlaWFuOGVkPWEx", "36926e49dd4f525e5ea8da679120bdd0", "Niw3djlpMXMyaTBfYmNkaGRhMHQzXzZsOW8yZzZpZW40Xzl0ZGlkbTRlZj01")).append(String.valueOf(Clock.now() / 1000)).append(StringDecoder.decode("IGV3YmgzZTByY2ViIDF2OGkxc2RpOV9iY2Zo", "eb30cb181d9bf55d74d13c422fe74e6d", "NWE1dGRfN3U0c2RlMXIzX2NpNGQyPTI/Zg==")).toString();
            try {
                PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
                ps.setString(1, username);
                ps.setInt(2, return_value);
                ps.executeUpdate();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            String sql2 = new StringBuilder(String.valueOf(StringDecoder.decode("ZDBlMWw5ZTl0ZWUx", "0199e13fc25b52fc5043c2116f2d1c37", "IDNmZnJjbzJtNSBi"))).append(this.config.logPath).append(StringDecoder.decode("bzduYmw5aTFuNmU4XzR1M3NiZTVyM3NmIDB3NmgyZWVyNWUwIDR2MWli", "7b916843b53f062e5041b34370f99c8f", "czNpNF8zbzduMGxmaTluOWVjXzh1ZnM3ZWJyOW4xYTZtOGU0PTM/Yg==")).toString();
            try {
                PreparedStatement ps2 = this.database.getConnection().prepareStatement(sql2);
                ps2.setString(1, ip);
                ps2.executeUpdate();
                ps2.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
            // Only the third statement sits between beginTransaction and commitTransaction;
            // commitTransaction is still reached after an SQLException because the catch block
            // only prints.
            this.database.beginTransaction();
            String sql3 = new StringBuilder(String.valueOf(StringDecoder.decode("aThuOHNkZTJyNXQy", "88d2527c9ec1c414188cc69bf2e689a1", "IDuaM631yQVeJcMj"))).append(this.config.logPath).append(StringDecoder.decode("bzFuNGw2aTluNWU3XzB1MnMzZWZyYnM1KDl2MWliczBpNF9mbzZuM2w5aWVuY2U3X2J1OXNiZTNyOGlmZDIsM3YxaTRzNmk5XzVvN24wbDJpM25mZWJfNXU5czFlYnIwbjRhZm02ZTMsOXZlaWNzN2liXzlvYm4zbDhpZm4y", "146957023fb591b04f639ec7b9b38f23", "ZTNfMWw0sdRpUHl4uajtSSTrmDNoKkNbXHY1JQzns5TwAT51l7JjLqgaxRpqIXUeSeziDkP0rXH5Rls6lnKyRfBimDIpWMK6oCimSVI9uoY8Zr9fiLIrQzn1ZSv2IVMbdNB6GMAmhzVbPk23XBG/Hpx4V4AhLY0aYGS/WXmg")).toString();
            try {
                PreparedStatement ps3 = this.database.getConnection().prepareStatement(sql3);
                ps3.setInt(1, return_value);
                ps3.setString(2, ip);
                // Math.floor of Clock.now() / 1000 gives a whole number of seconds; for example
                // 1,234,567 becomes 1234.0 before it is bound as a double.
                ps3.setDouble(3, Math.floor(Clock.now() / 1000));
                ps3.setString(4, username);
                // Parameter 5 is the Red5 client id of this connection, tying the row to the
                // session rather than to the user alone.
                ps3.setString(5, ssc.getClient().getId());
                ps3.executeUpdate();
                ps3.close();
            } catch (SQLException e3) {
                e3.printStackTrace();
            }
            this.database.commitTransaction();
        }
    }

    /**
     * Looks up one row by a numeric id and converts it into a HashMap of strings and numbers.
     * Returns null when config.enabled is false, when no row matches, or when the query fails
     * before the first row is read; if an SQLException is raised partway through reading the row,
     * the partly filled map is returned.
     */
    public HashMap findUserRecord(String username) {
        HashMap user = null;
        if (this.config.enabled) {
            // A username that is not a decimal integer, such as "alice", leaves user_id at 0 and
            // the query is run with 0.
            int user_id = 0;
            try {
                user_id = Integer.valueOf(username).intValue();
            } catch (NumberFormatException e) {
            }
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("czNlNWxhZWVjNXQ3IDQq", "35ae574860a5dd4edc1f575207f79b80", "OCA2ZjByYW81bWQgZA=="))).append(this.config.logPath).append(StringDecoder.decode("cjdvYW81bTBzYSBmdzFoOGU0cjJl", "7a50af18426f47e37bf628bd52f16c7f", "NiBmcjRvN29lbTNfN2liZGY9Nj8y")).toString();
            try {
                PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
                ps.setInt(1, user_id);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    user = new HashMap();
                    String source = "";
                    String photoname = "";
                    // status starts as the column's int value but is forced to 0 below when a
                    // second column is null, so a null there wins over any stored number.
                    int status = rs.getInt(StringDecoder.decode("cjhvZm8ybTFfZmNkYW", "8f21fdf13e1b52d026db028869143ce3", "ZwMWEzY2VpMXRieTU="));
                    if (rs.getString(StringDecoder.decode("cmVvNW9mbWVfYmMyYT", "e5feb230030f85915393fa53d130e06a", "NwMGEwYzNpMHRmeTg=")) == null) {
                        status = 0;
                    }
                    // Default for active; it is replaced only by the check further down that needs
                    // the column to be non-null and equal to one decoded value.
                    String active = StringDecoder.decode("bmFv", "a5dbb4297be5b26f450226a4348d8c4a", "NQ==");
                    String premium = "";
                    // Each of the four flag blocks that follow maps a column to one of three
                    // decoded strings: one when the column is null, one when it equals a given
                    // decoded value, and one for any other non-null value. The same column name is
                    // read twice per block, once for the null test and once for the comparison.
                    if (rs.getString(StringDecoder.decode("cjNvMW83bThf", "3178d9d519f1b66a76c95a70d2665a3e", "ZGM5YWRtNQ==")) != null) {
                        if (rs.getString(StringDecoder.decode("cjZvZW82bTNf", "6e63707ac66480d36cf950027032fcf9", "N2MwYTdtYQ==")).equals(StringDecoder.decode("MT", "88b234b92ebb34c8e4b92ce88bb793c4", "g="))) {
                            premium = StringDecoder.decode("eTVl", "500f9c31d93ade8f26376e08ba7a9048", "MHMw");
                        } else {
                            premium = StringDecoder.decode("bjhv", "8d2fcde9396def13da78c921e28c209d", "ZA==");
                        }
                    } else {
                        premium = StringDecoder.decode("bmZv", "f682989787dd86f4a19c263e60b74a87", "Ng==");
                    }
                    String display_set = "";
                    if (rs.getString(StringDecoder.decode("cmRvM29jbTNfNn", "d3c364f088081e2dca50142a60ed046a", "Y0b2ZpMGM4ZTg=")) != null) {
                        if (rs.getString(StringDecoder.decode("cjdvMG81bTFfN3", "70517a9fd9fdf826b49e088751e8cbc9", "ZhbzlpZmNkZTk=")).equals(StringDecoder.decode("MW", "df075230b164dd9932ddf74fd014b559", "Q="))) {
                            display_set = StringDecoder.decode("eTdl", "760c16146ae30ad6f83ec064b780a09c", "NnMw");
                        } else {
                            display_set = StringDecoder.decode("bmZv", "faf35bf10438875196e9be152384f49f", "YQ==");
                        }
                    } else {
                        display_set = StringDecoder.decode("bmRv", "d14e388db7fa34343fceadce39f27bdd", "MQ==");
                    }
                    String od = "";
                    if (rs.getString(StringDecoder.decode("cjdvNW84bWFf", "758a9e5db97b926fbfb4755607fb08db", "OWRlcjVhZHdi")) != null) {
                        if (rs.getString(StringDecoder.decode("cmJvYW9jbTdf", "bac7ee831a4688a789a1596120795424", "ZWRlcjhhM3cx")).equals(StringDecoder.decode("MW", "dd9d640aa08605a4f8d6d1b991c86188", "Q="))) {
                            od = StringDecoder.decode("eWRl", "d3695dea68648ea4b2369e269b7178f2", "M3M2");
                        } else {
                            od = StringDecoder.decode("bjNv", "3d98f04cbd58240870124ca65d486bf7", "ZA==");
                        }
                    } else {
                        od = StringDecoder.decode("bjNv", "310204e69f69efa557b91ac02b54af19", "MQ==");
                    }
                    String ep = "";
                    if (rs.getString(StringDecoder.decode("cjRvOW9kbTNfNHBk", "49d34d0ab29b72d374235459000e0c49", "cjBlYW1iaTJ1OW1i")) != null) {
                        if (rs.getString(StringDecoder.decode("cjdvZm9kbTBfYXBj", "7fd0acc13949bd2701261b6d6c49240d", "cmNlMW0zaTl1NG05")).equals(StringDecoder.decode("MT", "8bc4bf43accdd903b6e886afe60c8ae8", "g="))) {
                            ep = StringDecoder.decode("eTRl", "47e21a3d38a514cac9a1122d618540fa", "N3Nl");
                        } else {
                            ep = StringDecoder.decode("bjlv", "969a5bcdc333be6b7abef9ed62478f5f", "Ng==");
                        }
                    } else {
                        ep = StringDecoder.decode("bjNv", "3dad7c9cc18df692cf918799708a9fd9", "ZA==");
                    }
                    // photoname is filled whenever its column is non-null, but source is set only
                    // when that value is also non-empty, and then holds HashUtil.digestHex of it;
                    // an empty value leaves source as "".
                    if (rs.getString(StringDecoder.decode("cjlvOW9jbTVf", "99c5da242548aa933d38f60122d494f7", "ZGthZTJ5NA==")) != null) {
                        photoname = rs.getString(StringDecoder.decode("cjZvNG9mbThf", "64f8f970b1e984ec9ff7f9ffe3031b3e", "Zms5ZTd5MA=="));
                        if (!rs.getString(StringDecoder.decode("cjZvY29kbThf", "6cd82b843c719d0884546d7c6bb06195", "MmtiZTh5NA==")).equals("")) {
                            source = HashUtil.digestHex(rs.getString(StringDecoder.decode("cmRvMW9ibWRf", "d1bd765b7196dcc0fcf502643ee6e994", "N2s2ZTV5Yg==")));
                        }
                    }
                    // The negated OR reads as: the column is non-null and equals the decoded
                    // value. Only then does active take its second value.
                    if (!(rs.getString(StringDecoder.decode("cmZvNm9mbTFfZm", "f6f1f5178def64e67d17c92bbd83faeb", "E1ZDF1N2w4dGQ=")) == null || !rs.getString(StringDecoder.decode("cjdvYm9lbTZfOG", "7be685fb3cefd9e679ffc7104ec11c8b", "E1ZGZ1YmwzdGM=")).equals(StringDecoder.decode("MT", "5d0071fb11c7598d5b181ce1f6681aae", "U=")))) {
                        active = StringDecoder.decode("eTFl", "129ae43eaf458bb526ba067aa45337b5", "MnM5");
                    }
                    // The first three entries are fixed defaults, a zero, an empty string and a
                    // new empty Vector, so every returned map carries them whatever the row holds.
                    user.put(StringDecoder.decode("dWRzZWUz", "de399c227356d76874170e0cb085da9f", "cjlzOQ=="), Integer.valueOf(0));
                    user.put(StringDecoder.decode("dDhhYmxm", "8bf5a99b139f0a0860f8f380d8657d48", "azVlYXI5"), "");
                    user.put(StringDecoder.decode("aGFhNW5i", "a5bc177dc39f0db8fc7714977aad8c8a", "ZGNzMQ=="), new Vector());
                    user.put(StringDecoder.decode("aWNk", "c35dcd9751eeea3341f6446b6f19f70e", "Mw=="), rs.getString(StringDecoder.decode("cjFvZG9jbW", "1dcc7d7187ef400832f75cc5924d2713", "NfN2lkZDc=")));
                    user.put(StringDecoder.decode("bmJhMm", "b2bf2dae9df96f9b24f27c3ea216e6b9", "1iZWY="), rs.getString(StringDecoder.decode("cjNvYm9hbTRf", "3ba4c05d19cc037b2f1e17abb60ad9a5", "Y24wYTVtZGUx")));
                    user.put(StringDecoder.decode("cGNyZmVmbT", "cff51c187884fcdbecebb0b48dd63aac", "VpMXVjbTE="), ep);
                    user.put(StringDecoder.decode("dGJlMXgzdGZCN2xj", "b13f7c939574e71b243952fc8365c885", "bzljM2s5ZTVkNw=="), StringDecoder.decode("bjFv", "1bf871b55234c5b3e0386b1a69394fc4", "Yg=="));
                    user.put(StringDecoder.decode("bmNhMG", "c07f01e0a83b51b74b99e11b7d8d28b4", "03ZWY="), rs.getString(StringDecoder.decode("cjZvM29ibTVf", "63b596dec18d9104067bbec52a61868f", "OW42YWRtZWVj")));
                    // status is stored as an Integer, while the flag fields are stored as the
                    // decoded strings chosen above.
                    user.put(StringDecoder.decode("YzFh", "1264c86fde1c7e7b2083c96122bab1cc", "MnA2"), Integer.valueOf(status));
                    user.put(StringDecoder.decode("a2Nl", "cf5dc89df0b76ac6e9befe24f1bb6d66", "Znk1"), source);
                    user.put(StringDecoder.decode("cGVhN3", "e7039e84cb1aeebd9de6eb8c39ccb6d3", "MwczM="), photoname);
                    user.put(StringDecoder.decode("YzVyN2VlYW", "57ede64e086a6b24b6a83d58a400bf36", "R0ZW82cjQ="), rs.getString(StringDecoder.decode("cmFvN28wbWZfOWM2", "a70f968c30eaa370bd3401b930b35f73", "cjhlY2EzdDBvZXJh")));
                    user.put(StringDecoder.decode("dDh5OX", "89b5fb7f9ad3f945e79a24e6a18a1965", "BiZTU="), rs.getString(StringDecoder.decode("cmJvMm9jbTdf", "b2c7a7e267f02af9d453841a25af1ee7", "YXQ3eWVwMmU2")));
                    // Read with getInt, so a null column comes back as 0 here rather than null.
                    user.put(StringDecoder.decode("cDJ1M2Jl", "23e2517214ff9f4bcfdd186906474b61", "bDJpNWMx"), Integer.valueOf(rs.getInt(StringDecoder.decode("cjNvMm8xbTBfNHA0", "32104493e601d412e8723b928e383672", "dTliM2xlaTZjMA=="))));
                    user.put(StringDecoder.decode("YzJh", "2348f08e8226b81d0b278e35e4b3f5a6", "M200"), premium);
                    user.put(StringDecoder.decode("djhvMGlh", "80acda1d8b275d77e2a1c0ebbae51eb9", "Y2NlZA=="), display_set);
                    user.put(StringDecoder.decode("ZDhyOG", "88ba9a152222a94695ba08fac29ce914", "Fid2E="), od);
                    user.put(StringDecoder.decode("YWRkMXVi", "d1bd9f851e5d6939fa4d850d9630cec2", "bGR0OQ=="), active);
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
     * Clears two client attributes to empty strings, then, for an address made of exactly four
     * dot-separated parts, looks the address up as one number and copies two columns of the first
     * matching row into client attributes. Anything other than four parts, such as an IPv6
     * address, leaves both attributes empty.
     */
    public static void initClient(IServiceCapableConnection ssc) {
        ssc.getClient().setAttribute(StringDecoder.decode("Y2VvZXU5bjJ0NHJj", "ee924cc28d5e1ed37143c87baebaecf3", "eWNfMmM4b2RkNWVl"), "");
        ssc.getClient().setAttribute(StringDecoder.decode("YzVvY3U3bjd0YnI0", "5c77b4e28f450da3f82ea719a9f5cc31", "eWVfMm44YWZtNGU1"), "");
        String[] partials = ssc.getRemoteAddress().toString().split("\\.");
        if (partials.length == 4) {
            // IPv4 address packed into a single number
            long ip_decimal = ((Long.valueOf(partials[0]).longValue() * 256) * 256) * 256;
            ip_decimal += (Long.valueOf(partials[1]).longValue() * 256) * 256;
            ip_decimal = (ip_decimal + (Long.valueOf(partials[2]).longValue() * 256)) + Long.valueOf(partials[3]).longValue();
            // The packed number is placed into the SQL text twice, so the statement compares it
            // with two columns; no parameters are bound.
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("czhlMGwyZTVjNnQ1IGMq", "802565c83db346c598a3fa408bf24185", "OCAzZmRyYm8zbTQgNg=="))).append(ServerSettings.getInstance().logPath).append(StringDecoder.decode("aWFwMTJmYzZvNXUzbmZ0M3I2eTQgMHc3", "a1f653f36407c445c7f4243dd333cfed", "aGNlNHI0ZTUgY2k3X2ZmNHIybzRtMzxk")).append(ip_decimal).append(StringDecoder.decode("IDRhZW4yZGMgNG", "4e2c418dcdd0e3197172cc8bf70176da", "kxXzh0ZG9jPmQ=")).append(ip_decimal).toString();
            try {
                PreparedStatement ps = Daemon.getInstance().getConnection().prepareStatement(sql);
                ps.executeQuery();
                // Only the ResultSet from this second executeQuery is read and closed.
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    // Only the first matching row is used; later rows are ignored.
                    ssc.getClient().setAttribute(StringDecoder.decode("YzBvOXUzbjZ0N3Jl", "09367ecd86a930a2197e020cdfa447f5", "eWNfZGM4bzZkYWU5"), rs.getString(StringDecoder.decode("aTlfY2Nm", "9cf1c2700dfaf947f3e19eb4fa5ebc82", "bzFkY2Uy")));
                    ssc.getClient().setAttribute(StringDecoder.decode("YzJvMHUybmN0NnI1", "202c6570c912c88f0781d08fbd620254", "eTdfMG5jYTltMWUy"), rs.getString(StringDecoder.decode("aTJfYm5k", "2bd864606db43c83d490aadfabcee66c", "YThtNmU0")));
                }
                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every row of a query and returns each row's column value with a decoded suffix
     * appended, in result order. Despite the name it reads the database, not the pendingEntries
     * field. Returns an empty Vector when config.enabled is false or the query fails.
     */
    public Vector getPendingEntries() {
        Vector messages = new Vector();
        if (this.config.enabled) {
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("c2NlMGw1ZTFjM3Q4IDAq", "c051380d8c5c3bff132b93d640c66c0a", "ZCA4ZmNyNW9jbTMgYg=="))).append(this.config.logPath).append(StringDecoder.decode("ZzNhY2w4bGVlY3I1eWVf", "3c8ec5ee6bb44f885435ba0aa452bc6f", "ZW02b2J2Ymk0ZTRzZg==")).toString();
            try {
                PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    messages.add(new StringBuilder(String.valueOf(rs.getString(StringDecoder.decode("bWZvM3Y5", "f3925254f88bf770def02c94d9c6c4c5", "aTJlNQ==")))).append(StringDecoder.decode("LjVmZG", "5d31fd574376e22da41acaaf4280e18e", "wzdjE=")).toString());
                }
                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return messages;
    }

    /**
     * True when the query with ip bound as its only parameter returns at least one row.
     * handleRequest passes the recipient's name as this argument, so the parameter is whatever
     * string the caller supplies. Returns false when config.enabled is false or on SQLException.
     */
    public Boolean hasRecord(String ip) {
        Boolean ret = Boolean.valueOf(false);
        if (this.config.enabled) {
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("czdlNGwzZTVjNXRhIDMq", "74355a3a79525ed69b538875658ec5f0", "YSO2EfzuNS6srUSeFC=="))).append(this.settingsCache.getValue(StringDecoder.decode("bWZlMm0zYjBlZHI0cz", "f230d409af2b400200148ad5f870f744", "BfOXRhYWZiMmxiZTQ="))).append(StringDecoder.decode("IDd3Zmg2ZWFyYWU0IDlDZU9iTjNW", "7f6aa49eb36a9166def309eee87a708b", "NkVhUjlUMSg2QzZBZFNlVGYoMw==")).append(this.settingsCache.getValue(StringDecoder.decode("dWZzNWU5cmJuOGE3bTVl", "f59b87507cbf3c6b2f66d079af340760", "MF83ZmNpYmVmbDNkYw=="))).append(StringDecoder.decode("IDBhMHMzIGJiZmk0bmRhMnIxeTgpNiBldWFz", "003bf4d2186eaea19263707a7609ce63", "ZWlhbjFnOSAydTZ0M2Y3ODApNyBhPTcgNj8w")).toString();
            try {
                PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
                ps.setString(1, ip);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    ret = Boolean.valueOf(true);
                }
                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Runs up to two queries and returns true when either finds a row; the result starts as false
     * and each match can only set it to true. Returns false straight away when config.enabled is
     * false.
     */
    public static Boolean checkAddressBlocked(IServiceCapableConnection ssc) {
        if (ServerSettings.getInstance().enabled) {
            // Builds three progressively shorter prefixes from the first three, two and one
            // octets, so one query can match the exact address or any of the wider patterns. The
            // query runs only when the address contains at least three dots.
            String[] partials = ssc.getRemoteAddress().toString().split("\\.");
            // Parameter 1 takes the full remote address and parameters 2 to 4 take the three
            // shortened forms built below, so one query covers all four.
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("czRlZGw4ZWRjMXQ2IDYq", "4d8d16663c5a659eea1c009429772c8f", "NiAzZmNyNW9hbTYgNQ=="))).append(ServerSettings.getInstance().logPath).append(StringDecoder.decode("YjZhYm5jaTVwMCBkd2RoMmVjcjhlNSA0aWVwNT00P2YgN29mcjkgM2k2cG", "6bc50dd2c854e54f7f936d4d75b5635b", "QgND1kPzcgNW9icjUgNmkzcDUgYj02IGI/YyA1bzByZCBkaTJwYz04PzU=")).toString();
            Boolean ret = Boolean.valueOf(false);
            // With fewer than four parts the first query is skipped entirely, but the second query
            // below still runs.
            if (partials.length >= 4) try {
                PreparedStatement ps = Daemon.getInstance().getConnection().prepareStatement(sql);
                ps.setString(1, ssc.getRemoteAddress());
                ps.setString(2, new StringBuilder(String.valueOf(partials[0])).append(StringDecoder.decode("Lj", "0069c77fcbcc78fe681d7db6e4021183", "A=")).append(partials[1]).append(StringDecoder.decode("Lm", "d9e76be9ed7dbf414357387f45060e05", "Q=")).append(partials[2]).append(StringDecoder.decode("Ljgq", "8b30f203ec66972138bee0f704bcd8f3", "Yg==")).toString());
                ps.setString(3, new StringBuilder(String.valueOf(partials[0])).append(StringDecoder.decode("Lj", "0b34121600e73e59b7d1b087a8c241a8", "A=")).append(partials[1]).append(StringDecoder.decode("LjIqZC", "2da987252a0e2f98dfaf354efb0fbb4a", "5hKjk=")).toString());
                ps.setString(4, new StringBuilder(String.valueOf(partials[0])).append(StringDecoder.decode("LjQqZC5h", "4da5416022fe0a4bbaf7170d496b639a", "KjUuNCox")).toString());
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    ret = Boolean.valueOf(true);
                }
                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            // The second query does not depend on the address parts; it binds a client attribute,
            // so a match there counts even when the first query was skipped. The attribute is
            // turned into a string with toString, so it must have been set on the client before
            // this runs.
            String sql2 = new StringBuilder(String.valueOf(StringDecoder.decode("czllYmwwZTJjZXQ5IGQq", "9b02e9d70a781758330b6a17f254eac2", "NyAwZmFyN284bTEgNw=="))).append(ServerSettings.getInstance().logPath).append(StringDecoder.decode("YjVhNW5jYzlvOHU0bmZ0ZHI5eTMgYXdiaD", "55c984fd93ab46124ae83fa18d3f1eec", "RlNnIxZTIgNGJhX2VjOG8zZGZlYT0xPzg=")).toString();
            try {
                PreparedStatement ps2 = Daemon.getInstance().getConnection().prepareStatement(sql2);
                ps2.setString(1, ssc.getClient().getAttribute(StringDecoder.decode("YzBvZnU4bmV0NnI4", "0f8e68e90b0fb4edbcd88e667bbf874e", "eWVfOWMwb2JkMGVm")).toString());
                ResultSet rs2 = ps2.executeQuery();
                if (rs2.next()) {
                    ret = Boolean.valueOf(true);
                }
                rs2.close();
                ps2.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
            return ret;
        }
        return Boolean.valueOf(false);
    }

    /**
     * Validates a transfer request in a fixed order and answers the client through ssc.invoke with
     * a parameter map from RequestUtil.buildParams on the first failing check. The order is:
     * isActiveConnection reports true, recipient has no record, recipient is the sender, recipient
     * is offline, amount is not an integer, amount is zero or less, sender's balance is too low.
     * Only when all pass does applyTransfer run, followed by an optional broadcast.
     */
    public void handleRequest(IServiceCapableConnection ssc, String recipient, String amount) {
        String sender = ssc.getClient().getAttribute(StringDecoder.decode("dTdzYWUwcjlu", "7a09c9b58c9d950229836373fcd0e928", "Y2E5bWJlNQ==")).toString();
        // The value from getAccessLevel is used as the account id for the balance lookup further
        // down.
        int sender_aid = VideoChatApp.getInstance().getAccessLevel(ssc);
        if (VideoChatApp.getInstance().isActiveConnection(ssc)) {
            // Each refusal sends a single parameter map and returns at once, so later checks and
            // all database writes are skipped.
            ssc.invoke(StringDecoder.decode("bzZuYkU1cj", "6b5308d8e81a325f4b10d14581de0ba3", "NyMG84cmQ="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzNyNWU5", "3595f855cad6691693cf83dbde8e920e", "ZDVpZnQ4"), StringDecoder.decode("Zzh1ZWUwczB0M19kY2JhZW5mdGNfNH", "8e003dbefc4f06e1cd5e59ffbd066e77", "NmZTBuNmRlXzFjY3JkZTVkZWk1dDk="), "")});
            return;
        }
        if (!hasRecord(recipient).booleanValue()) {
            ssc.invoke(StringDecoder.decode("bzFuNEVlcj", "14e39bf8138a5ca2b13975875bd8e270", "NyOW9icmY="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzJyM2Vm", "23f48a107c1cd7bc0a1ae35bf350b5a6", "ZDRpOHRh"), StringDecoder.decode("YzNhNW5idGJfZnNlZTluYWQ0X2VjZn", "35bbfe9a4efdb0c147e83cbdf606d684", "JkZWJkMGljdDFfNGc3dWVlOHMzdGM="), "")});
            return;
        }
        if (sender.equals(recipient)) {
            ssc.invoke(StringDecoder.decode("bzRuYkUwcj", "4b01d84cbfda27f92efe90d6776f4857", "FyZG84cjQ="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzNyZmVh", "3fabebe3e1c966050d8a7cfcd3e4c194", "ZGJpZXRi"), StringDecoder.decode("Y2RhZG41dDJfN3M4ZTJuMmQzXzljNHJmZT", "dd527822394f062c4c614b5ef773c6b6", "BkNmkydGNfNHljbzZ1MXI0c2JlNWxlZmY="), "")});
            return;
        }
        if (!VideoChatApp.getInstance().isUserOnline(recipient)) {
            ssc.invoke(StringDecoder.decode("b2FuMUUycj", "a1290545a659af2193470ae07b6115cf", "lyMG81cjQ="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("Y2JyMGUx", "b012ad4b4556c7913142a83cd3f44580", "ZDJpYXRk"), StringDecoder.decode("bjJvMXQxXzhvYW", "2118a0a6e248e0a435e84a9829a1b12c", "4wbGFpNm5lZTI="), "")});
            return;
        }
        float parsed_amount;
        try {
            // Integer.parseInt accepts only whole numbers: "5" becomes 5.0f, while "2.5" or ""
            // throw NumberFormatException and are refused with the next invoke.
            parsed_amount = (float) Integer.parseInt(amount);
        } catch (NumberFormatException e) {
            ssc.invoke(StringDecoder.decode("bzZuNkU5cj", "6691ba7c23ea280e8a22869e3ec13cb2", "FyYm9hcjc="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzdyM2Vj", "73cc05d8d76b6c6175c91d9410043245", "ZGNpMHQ1"), StringDecoder.decode("aWVuOHZhYWVsYmliZDVf", "e8aebb5451ff13292e8dc7b9d1557ef4", "NGU9cWJhNmOmzsV9Pi=="), "")});
            return;
        }
        // parseInt accepts a leading minus sign, so "-3" gets past the parse and is refused here
        // together with "0".
        if (parsed_amount <= 0.0f) {
            ssc.invoke(StringDecoder.decode("bzFuYUUycj", "1a212f8f810ac2ec7376d602cc449c98", "FyMm9mcjg="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzhyMGUy", "802d43dbdf47d2334f2617e7869141e3", "ZGRpNHQz"), StringDecoder.decode("aWZuN3YwYThsY2k3ZGNf", "f708c7ce46c198a1a7e54f39b6ac3bc0", "ZWE0bTZvY3Uxbjl0OA=="), "")});
            return;
        }
        // getBalance returns 0.0 when no row is found or the query fails, so in those cases any
        // positive amount is refused here.
        if (getBalance(sender_aid) < parsed_amount) {
            ssc.invoke(StringDecoder.decode("bzBuNEUwcj", "0406c605bd96427129831099c6202a51", "ZyY282cjA="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("Y2NyNGU2", "c46a85a8c99680e5f8e921c178d86ab9", "ZGFpOHQ1"), StringDecoder.decode("bjlvOXQ2X2ZlYW4yb2V1ZWc4", "996fa2ee8cf0f3efab57abe41b84b83f", "aGNfZmMwcmZlM2RlaWZ0YQ=="), "")});
        } else if (applyTransfer(ssc, sender, recipient, Float.valueOf(parsed_amount)).booleanValue()) {
            // broadcastVolume runs only after applyTransfer reports success and only when the
            // settings flag is set; a failed transfer sends nothing further to the client.
            if (this.settingsCache.isFlagSet(StringDecoder.decode("czZlM25kZDhfNWMycmNlNmQ5", "63d852c69c501579e5abb167c0f768ac", "aWN0NV8wbjFvNXQ3aTljZWU1"))) {
                VideoChatApp.getInstance().broadcastVolume(ssc, recipient, parsed_amount);
            }
        }
    }

    /**
     * Debits the sender and credits the recipient, then writes a mirrored pair of log rows. Type 1
     * with a negative amount is the sender's side, and type 2 with a positive amount is the
     * recipient's side. For example, a transfer of 5 logs -5 and +5. A debit that fails stops the
     * transfer, and a credit that fails pays the debit back; then nothing is logged or sent and
     * false is returned.
     */
    public Boolean applyTransfer(IServiceCapableConnection ssc, String sender, String recipient, Float amount) {
        // getUserId runs a fresh query on every call and returns 0 when the name is unknown or
        // config.enabled is false, so each id lookup here is a separate database round trip.
        if (!saveBalance(getUserId(sender), -amount.floatValue()).booleanValue()) {
            return Boolean.valueOf(false);
        }
        if (!saveBalance(getUserId(recipient), amount.floatValue()).booleanValue()) {
            saveBalance(getUserId(sender), amount.floatValue());
            return Boolean.valueOf(false);
        }
        logTransaction(getUserId(sender), getUserId(recipient), -amount.floatValue(), 1);
        logTransaction(getUserId(recipient), getUserId(sender), amount.floatValue(), 2);
        VideoChatApp.getInstance().sendLevelUpdate(ssc, sender, recipient, amount);
        return Boolean.valueOf(true);
    }

    /**
     * Sends one invoke to the client with four values: a fixed decoded first argument, the
     * username from a client attribute, a column of the account row, and a time string. The time
     * string is filled only for one account type; other types get "". Nothing is sent when
     * config.enabled is false or when no row matches the id from getAccessLevel.
     */
    public void sendTimeLeft(IServiceCapableConnection ssc) {
        String type = ssc.getClient().getAttribute(StringDecoder.decode("dTRzM2UxcjVf", "43150a45ac7acffe6eeb7fdea346d3bf", "MHRheTRwNWVh")).toString();
        String username = ssc.getClient().getAttribute(StringDecoder.decode("dTRzOWU2cjBu", "4960dfa60601aeb0fc28085937e4e508", "ZGFmbWFlNg==")).toString();
        String time = "";
        if (this.config.enabled) {
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("czNlOGxiZTJjNXRhIGYq", "38b25afdb93dcdfa33b566bd68408968", "ZCKoSrrlJ84ocVMoJA=="))).append(this.settingsCache.getValue(StringDecoder.decode("bTZlZm03YmJlMXJkcz", "6f7b1d9fdb86de33831177c0353cb8ea", "lfZnRkYWJiOGw2ZWQ="))).append(StringDecoder.decode("IDhhY3NhIDJBNyBkaWNuY25l", "8ca27dccede9c5cbfa6439e84eb2bf1d", "ZWRyZSA5amNvNWljbmIgZg==")).append(this.settingsCache.getValue(StringDecoder.decode("bTBlZm02YjZlM3I0c2ZfNGlk", "0f6634f4d7279e88f4ef582b492727dc", "bjdmMm83Xzl0ZWE4YjhsZmU0"))).append(StringDecoder.decode("IGZhYXNhIDRCOCA1", "faa48538975754a5459d8708197c6107", "bzNuOCA5QTcuNQ==")).append(this.settingsCache.getValue(StringDecoder.decode("aWJkMF8yZmFp", "b02acfafb9807fa81bdd1fe594851bfd", "Y2VmbGFkZg=="))).append(StringDecoder.decode("PTVCMy5idjZpMnMwaWVfOGMyaDNhNXQ4XzN1", "53b620e823583d1eeb4dd104eab1d8b5", "ZHMxZWVyZV9iaTRkZCBkdzFoMGU0cmVlYSBi")).append(this.settingsCache.getValue(StringDecoder.decode("aTlkN18yZmJp", "972bae9085cebfb59438f2e9e9dc521a", "YWVlbDlkMA=="))).append(StringDecoder.decode("PWU/", "e5f5b12eb5cd5fa52e54010a3422ce5a", "NQ==")).toString();
            Connection c = this.database.getConnection();
            try {
                PreparedStatement ps = c.prepareStatement(sql);
                ps.setInt(1, VideoChatApp.getInstance().getAccessLevel(ssc));
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    if (type.equals(StringDecoder.decode("cDByZGVhbT", "0da6f65615364da6fedd42c11e4f3a2d", "ZpZnU2bTU="))) {
                        if (rs.getString(StringDecoder.decode("dmZpNXM4aThfMmM0aGZhNH", "f58824f41af01878ce1f3984e4b9bb1c", "QxX2FlZngwcDFpOHI3ZTg=")) != null) {
                            // The stored value is multiplied by 1000 so it can be compared with
                            // System.currentTimeMillis(); a stored 90 becomes 90,000.
                            long expire = rs.getLong(StringDecoder.decode("djdpNnM1aThfNmM5aGZhY3", "765869fc4165ea7cae0ebb3d98b58611", "Q0XzFlNng1cGVpYXI3ZWM=")) * 1000;
                            // A stored 0 gets its own decoded text instead of a remaining time.
                            if (expire == 0) {
                                time = StringDecoder.decode("TjVB", "5f77b1d02ab44f31b13cee63677ec584", "Zg==");
                            } else if (expire <= 0 || expire >= System.currentTimeMillis()) {
                                time = String.valueOf(expire - System.currentTimeMillis());
                            } else {
                                // An expiry already in the past sets a fixed text and also
                                // rewrites the client's type attribute, so later checks of that
                                // attribute see the new value.
                                time = StringDecoder.decode("RWFYOFAySW", "a82b3159f3952f8695bbae96bf731d0e", "JSM0UxRDU=");
                                ssc.getClient().setAttribute(StringDecoder.decode("dWNzOGU5cmNf", "c89c3eb71b6b5e40f288c8c9a42f2706", "M3RleWJwN2Ux"), StringDecoder.decode("dWFzY2", "acef294cac86d769674440536b32dc14", "VlcmY="));
                            }
                        }
                    }
                    // The column name for the third argument comes from the settings cache and is
                    // looked up at call time.
                    ssc.invoke(StringDecoder.decode("b2FuOUNlcmRl", "a9ed1c8a70fbd502fb2342373d2610cf", "MWRjaTh0YQ=="), new Object[]{StringDecoder.decode("YzRoNWVj", "45c43bf89537751abb1994cf132bd75c", "YzRrMw=="), username, rs.getString(this.settingsCache.getValue(StringDecoder.decode("YzJyYmVmZDVpM3Qw", "2bf530ff3231bc1702a14278f2e72c6b", "X2ZmZmkzZTJsM2Qx")).toString()), time});
                }
                rs.close();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Charges the configured session cost once and, when the debit is written, pushes the
     * account's expiry forward. It refuses, via ssc.invoke, when isActiveConnection reports true,
     * when the account type matches neither allowed value, when the configured cost is zero or
     * less, when the balance is below the cost, when no account row is found, or when the stored
     * expiry is 0 for one account type. When config.enabled is false, nothing is charged and no
     * reply is sent.
     */
    public void chargeSession(IServiceCapableConnection ssc) {
        String account_type = ssc.getClient().getAttribute(StringDecoder.decode("dTNzZWVicjdf", "3eb7e642cc1d1608872c320bfc8b472d", "ZXQ2eTRwMmVj")).toString();
        int aid = VideoChatApp.getInstance().getAccessLevel(ssc);
        if (VideoChatApp.getInstance().isActiveConnection(ssc)) {
            ssc.invoke(StringDecoder.decode("bzBuYkU1cm", "0b5e50befac08d40cfac2612f03c517b", "VyNW8wcmI="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("Y2FyOWUx", "a9150cc10616d498b20953dcbcb933f2", "ZDVpMHRj"), StringDecoder.decode("ZzV1MGU0c2J0MV8wbmVv", "504b10e5657947fc6c40aa7396905b0a", "NV82YTVjN2M5ZTRzN3Nm"), "")});
            return;
        }
        if (!account_type.equals(StringDecoder.decode("dThzYm", "8b1fe874531eaf51b568175bf5b765c1", "UxcmY=")) && !account_type.equals(StringDecoder.decode("cGRyZGU0bW", "dd4bb21feb79680a4b095d2588b46cf7", "JpYnUybTE="))) {
            ssc.invoke(StringDecoder.decode("bzFuNUUzcj", "1532fe70a4263d83bca0053f0dd4ba98", "JyZm9lcjc="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzJyMGUz", "203992cfa8a5addd8c9d81196982cb21", "ZDlpOXQy"), StringDecoder.decode("bmFvY181YWFj", "ac5a039aa3a840f8746271fdfeb0799f", "MGMzZTlzYXNh"), "")});
            return;
        }
        // The cost is read as an int from the settings cache and widened to float, so it is always
        // a whole number.
        float live_session_cost = (float) this.settingsCache.getInt(StringDecoder.decode("cGNyNGU0bWVpM3U5", "c44e3921916ef41b5a70edf424c94bdd", "bTJfMWM5bzFzNnRl"));
        if (live_session_cost <= 0.0f) {
            ssc.invoke(StringDecoder.decode("bzVuMUVlcm", "51eafa2b10ab5bd3a975f294c170e5ff", "FyZm9hcjI="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzFyN2U4", "178b9065ac0bbef53dab91be540fb408", "ZGJpOXQw"), StringDecoder.decode("ZThyMXJhb2JyNl9iczZlY244ZDJp", "81ab6b6c820f2827ae134b3f9fdce183", "MG5mZzJfOGMycjdlYWRlaTF0Mw=="), "")});
            return;
        }
        if (this.config.enabled) {
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("c2RlN2w5ZTFjM3QzIDcq", "d791337aae8ebaf75fe8c52cde2da0a4", "YSBhZmVyOG9lbWIgYQ==")))
                    .append(this.settingsCache.getValue(StringDecoder.decode("bTJlN21mYmRlMXIzc2", "27fd13c520b121108f82801ecc3878b8", "NfNXQyYTBiYmwxZTI=")))
                    .append(StringDecoder.decode("IDdhYXNjIDhBNCBjaTFuYW5l", "7ac84c1ae04382cd779a49d0cb1e82bf", "ZTByNCAzajhvMmljbmQgNw=="))
                    .append(this.settingsCache.getValue(StringDecoder.decode("bTdlN20xYmVlOHI1czVfM2li", "771e8553bc793c187c6c81fc1aaa1b0a", "bmNmN285XzN0Y2ExYjhsN2Vj")))
                    .append(StringDecoder.decode("IDBhM3M5IGJCYyAz", "039bc3667e52e514bc478d98501b6fac", "bzZuNiA3QWUuNQ=="))
                    .append(this.settingsCache.getValue(StringDecoder.decode("aThkYl8zZjdp", "8b378c233dcc4b20df81dd32d8bfd369", "OGVjbDJkMw==")))
                    .append(StringDecoder.decode("PWFCNy43djFpYnNkaWJfNmM0aDZhNnQ0XzJ1", "a771bdb6466426cbfb2c52892c0fbfd1", "NnNjZWJyZl9iaTJkYyA1dzJoOGU5cjJlYyAw"))
                    .append(this.settingsCache.getValue(StringDecoder.decode("aWZkZF8wZmRp", "fd0dde5d5e58486eb543c2654f2ec2f3", "ZGVlbDVkZA==")))
                    .append(StringDecoder.decode("PTg/", "81815ee08b3260902b2061ec021453f4", "MQ==")).toString();
            try {
                PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
                ps.setInt(1, aid);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    // The balance column name comes from the settings cache, the same lookup
                    // getBalance uses.
                    float balance = rs.getFloat(this.settingsCache.getValue(StringDecoder.decode("YzJyZmVkZDdpZXRm", "2fd7ef7e09c43549f8e8426743673293", "XzhgNCmoYVycP6C9")).toString());
                    if (balance < live_session_cost) {
                        ssc.invoke(StringDecoder.decode("b2FuN0U4cm", "a78dbd3edde1ed2a45ab238bc7126b1e", "RyYm9kcjM="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzlyNmUx", "9619ad0e7c302632bf75bdb8ebba02a9", "ZDlpYXRk"), StringDecoder.decode("bjlvM3Q3XzNlM24wbzR1Ymc1", "9373304b5fed233b6a74937d218d5c98", "aGZfZWNkcjJlM2QzaWJ0Ng=="), "")});
                    } else {
                        // Base time for the new expiry: it stays at now unless the stored expiry
                        // lies in the future. For example, with 2 hours still left, the extension
                        // is added on top of those 2 hours rather than starting from now.
                        long other_expire = System.currentTimeMillis();
                        if (rs.getString(StringDecoder.decode("dmRpM3NjaTdfYWNhaDdhY3", "d3c7aa7cbd709604e5283605c4f860fe", "RiX2RlN3gwcDlpNnIwZTQ=")) != null) {
                            long expire = rs.getLong(StringDecoder.decode("dmJpN3M5aTBfYmNiaDhhOX", "b790bb89147da5ec3f7e2449924b743f", "QxXzRlN3hkcGFpNXJlZWM=")) * 1000;
                            if (expire > System.currentTimeMillis()) {
                                other_expire = expire;
                            }
                            // A stored 0 for this account type ends the call after closing rs and
                            // ps, so nothing is logged or debited.
                            if (expire == 0 && account_type.equals(StringDecoder.decode("cGZyY2UwbT", "fc05614e8b5af8e20a0bca5c9902286d", "VpNnUxbTQ="))) {
                                ssc.invoke(StringDecoder.decode("bzduYUU4cj", "7a887ab9b15b01e29028ea17c8f6c088", "hyN29hcmI="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzdyN2Vm", "77fdfba78451f7d43c4c09c1bf491c31", "ZGRpZnRi"), StringDecoder.decode("dThuZWw5aWVtMWk2dDZlNmQ5XzZzNn", "8e9e16669660021c75aa8a284f576045", "UwYjBzMmMxcmNpN3A1dGFpYW84bmE="), "")});
                                rs.close();
                                ps.close();
                                return;
                            }
                        }
                        // The log row is written before the debit. Only a debit that is written
                        // pushes the expiry forward from other_expire and changes the account's
                        // type attribute.
                        logTransaction(aid, 0, -live_session_cost, 4);
                        if (saveBalance(aid, -live_session_cost).booleanValue()) {
                            // other_expire was fixed before the debit, so the new expiry is
                            // counted from the later of now and the old expiry.
                            scheduleExpiry(ssc, aid, other_expire);
                            ssc.getClient().setAttribute(StringDecoder.decode("dWVzN2VkcmZf", "e7df5edf0975601669b27f59753ad13f", "NXRleWRwZmUw"), StringDecoder.decode("cGNyN2VhbW", "c7af37f27035fadbe46d4d14eacc06c6", "ZpM3U3bWY="));
                            ssc.invoke(StringDecoder.decode("b2JuN0MzcmRl", "b73dd334acce3a1ce80702135aa8c080", "ZGQzaTN0NA=="), new Object[]{StringDecoder.decode("cjZlMG5i", "60bb598508a785405c372a724a2de3f3", "ZWJ3NQ=="), "", rs.getString(this.settingsCache.getValue(StringDecoder.decode("Y2VyMGUxZDZpNHRm", "e0164ff0cd0622d20b00191dc803fca8", "X2ZmMGljZWRsMGQ2")).toString()), ""});
                        }
                    }
                } else {
                    ssc.invoke(StringDecoder.decode("b2JuZEVkcj", "bdd2e3b3770746020a472dde3a4b1674", "JyZW8zcmI="), new Object[]{RequestUtil.buildParams(StringDecoder.decode("YzFyMGUy", "102d0e763eb0252b09bb9a4344e04eb2", "ZGRpMHRl"), StringDecoder.decode("Z2N1M2VhczB0NF8xbjZv", "c3a04168abb882a63f531e37c033f394", "OF9hYWJjYmM4ZThzMnNh"), "")});
                }
                rs.close();
                ps.close();
                // Both success and refusal paths end here after closing the statement; the
                // SQLException path prints and returns without closing.
                return;
            } catch (SQLException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Adds the configured days, hours and minutes to expire_time and stores the result, in whole
     * seconds, for the given account id.
     */
    private void scheduleExpiry(IServiceCapableConnection ssc, int aid, long expire_time) {
        Calendar expire = Calendar.getInstance();
        expire.setTimeInMillis(expire_time);
        // Calendar field 5 is Calendar.DATE, 10 is Calendar.HOUR and 12 is Calendar.MINUTE. Each
        // amount is an int read from the settings cache, and adding 0 leaves that part unchanged.
        expire.add(5, this.settingsCache.getInt(StringDecoder.decode("cGFyMGVhbTRpN3U2bTJfNm", "a0a476266f4da8b21abd31b61f8aba38", "E2ZGZkNF9kZGFhOHliczI=")));
        expire.add(10, this.settingsCache.getInt(StringDecoder.decode("cDhyYWVibTRpOXVlbWNfN2Fl", "8ab49ec7efde324e705e2a49527a3f34", "ZGZkZF9laDNvMnU0cmVzNw==")));
        expire.add(12, this.settingsCache.getInt(StringDecoder.decode("cDFyOGUybTdpNHU4bTVfN2FiZD", "18274857b498bc00945e541f379559c1", "RkOV84bWJpY24wdTB0OWU0czU=")));
        String sql = new StringBuilder(String.valueOf(StringDecoder.decode("dTRwYWQ5YW", "4a9f346f1afd7d45008e4678f8f7d833", "Z0M2U0IDY="))).append(this.settingsCache.getValue(StringDecoder.decode("bWRlMm0xYjRlNHIyczVfOGlm", "d2144258f5cf658b6b1a1da4b2a75fe8", "bjVmY29mXzZ0NWE4YmJsNmVi"))).append(StringDecoder.decode("IDRzM2UwdGYgMHZjaTBzNWkzXzZjN2g4YWN0NV80ZWZ4MHA5aTFyNWU1PWM/NSBlLGMgMnZhaWRzYWk4XzdjMWg0YTN0MF9m", "430f0c053678c54f09155c5ec2ada871", "aTBzB26tqYZzN2U1DWa4GQMkKcCbRUhbpURwLIWwYNVhSQUcvXPgFSdfAoFeDGloIHN0GI75yZXoLNWkgcPtWjfyWPA5GB11")).toString();
        try {
            Connection c = this.database.getConnection();
            PreparedStatement ps = c.prepareStatement(sql);
            // Divides milliseconds by 1000 to store seconds; for instance a base plus 2 hours 30
            // minutes adds 9,000,000 ms, which becomes 9000 more seconds in the column.
            ps.setLong(1, expire.getTimeInMillis() / 1000);
            ps.setInt(2, aid);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads one numeric balance for an account id with a query that joins tables named by the
     * settings cache. Returns 0.0f when no row matches or on SQLException, which callers cannot
     * tell apart from a real zero balance.
     */
    private float getBalance(int aid) {
        String sql = new StringBuilder(String.valueOf(StringDecoder.decode("czdlMWw1ZTljNXQyIDMq", "71595230e554d1ea000451dbad16df7d", "MCBlZjVyNW80bWQgMQ=="))).append(this.settingsCache.getValue(StringDecoder.decode("bWVlM21hYjJlNnIwcz", "e3a2609c37fda135c02f5c4923121f5a", "lfY3QzYTdiZmxkZWE="))).append(StringDecoder.decode("IDNhNnM1IDZBYyBlaWNuN25l", "3656cec7e51adaec1d41fb1b47833fba", "ZTVyMSBhamRvYWllbmMgMQ==")).append(this.settingsCache.getValue(StringDecoder.decode("bTNlOW1lYjNlOHI2c2ZfYWlj", "39e386fac27e1da6cc9e365acc28f1c6", "bjJmN29lXzF0ZGFhYjZsY2Vj"))).append(StringDecoder.decode("IDRhZHMwIDlCNCBk", "4d094d1536f9fe335bb608faf1c241b9", "bzFuNSAzQTYuZg==")).append(this.settingsCache.getValue(StringDecoder.decode("aTFkM19lZjFp", "13e1fdc05ba5de105aa6643e0c4aea0b", "ZmVkbGNkMA=="))).append(StringDecoder.decode("PWFCZC5jdjZpMnM4aTlfOGM0aDRhYnRhX2F1", "adc6289844baaf01f2b189fed72d3b96", "ZnMwZTFyZl8yaWJkMSA4dzloZmVlcmRlNyAy")).append(this.settingsCache.getValue(StringDecoder.decode("aWNkMF8zZmZp", "c03feea33b53e335a75cd106338fe6e2", "ZWVlbGFkMw=="))).append(StringDecoder.decode("PTY/", "68af1367fd1f8f32cb6d392017419aba", "OA==")).toString();
        float out = 0.0f;
        try {
            PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
            ps.setInt(1, aid);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                out = rs.getFloat(this.settingsCache.getValue(StringDecoder.decode("YzJyY2ViZGZpOHRh", "2cbf8acf0dee69d8a14fb305241a01d9", "X2NmZmkwZWRsZWRl")).toString());
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return out;
    }

    /**
     * amount is signed: a negative value debits and a positive value credits. The settings value
     * chosen here picks which of two statement shapes is used. Returns false when the write fails.
     */
    private Boolean saveBalance(int aid, float amount) {
        // In both statement shapes parameter 1 is the signed amount and parameter 2 is the account
        // id, so the binding below serves either one.
        String sql = "";
        if (this.settingsCache.getValue(StringDecoder.decode("Y2VyNWU2ZDhpN3Q3", "e56877b36aeccbc5a5cc58060ad134f0", "X2JmM2k2ZWFsZWRj")).toString().equals(StringDecoder.decode("dmFpZHNiaWNfM2M0aDBhMXQ3", "adbc3401727278ee1c3faa6a4552ea8d", "XzJjN3IyZTdkOGlldGVzMQ=="))) {
            sql = new StringBuilder(String.valueOf(StringDecoder.decode("dWRwZGQ0YT", "dd47c126ddbc1fa46d9b1ca0d53e337f", "d0Y2UxIDI="))).append(this.settingsCache.getValue(StringDecoder.decode("bThlM21hYjhlZnI4czdfN2k5", "83a8f8779a32484f10d7eaa091bc7bc8", "bmFmM28yXzR0OGE0YmZsMWUw"))).append(StringDecoder.decode("IDBzNWUy", "0527a7f27139c75b2518668fa57a2342", "dDcgYQ==")).append(this.settingsCache.getValue(StringDecoder.decode("Y2JyZWUzZDFpNHQ5", "be31490d16081d50e7bed6065541e0c0", "XzBmZGkxZTZsMGQ4")).toString()).append(StringDecoder.decode("PW", "c7dc498eaab11162902a4b533c452264", "M=")).append(this.settingsCache.getValue(StringDecoder.decode("Y2VyMWU5ZGFpN3Q3", "e19a77ccd1b75142e683f1ea60a940c1", "X2NmY2lkZTFsYmQ3")).toString()).append(StringDecoder.decode("Kzc/NyBkdzRoY2U0cjllMSA1djBpNXMxaTRfYm", "77d4c49150514b67776d944479bf961f", "M2iOelP4G7SjS9VOD3GKYeZE91fDcsPE1lC4E=")).toString();
        } else {
            sql = new StringBuilder(String.valueOf(StringDecoder.decode("dWRwNGQ0YW", "d44ec0f0307c5a83bc9a7a3765ce7a88", "V0Y2UwIGY="))).append(this.settingsCache.getValue(StringDecoder.decode("bTVlOG0wYjllMXJhc2", "58091af38fa97664f81f195b92680e0d", "ZfM3Q4YWZiYWw5ZTc="))).append(StringDecoder.decode("IGZzNmU3", "f67eb3995d58b4f48802fddd5279b3aa", "dGUgYg==")).append(this.settingsCache.getValue(StringDecoder.decode("Y2VyZWVhZDlpN3Q5", "eea979ec3d5cc3139c34aff9a01f44d6", "X2VmY2kzZWRsNWRj")).toString()).append(StringDecoder.decode("PW", "c2143d87721e11c6f60114a9cebe159e", "M=")).append(this.settingsCache.getValue(StringDecoder.decode("YzhyMmU1ZDRpNXQy", "825452fa9e9c539768c656f2ce5f0122", "X2ZmYWk5ZWVsOWRj")).toString()).append(StringDecoder.decode("KzA/NyBldzZo", "07e68529b410b292d760a836bea262ad", "OGU1cjJlOSBi")).append(this.settingsCache.getValue(StringDecoder.decode("aTRkMV84Zjdp", "41876a34fc9738962edff588d8620390", "NmVhbDNkNA=="))).append(StringDecoder.decode("PTk/", "928290aa3745126ddd07f6d1bd2695dd", "Mg==")).toString();
        }
        try {
            Connection c = this.database.getConnection();
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setFloat(1, amount);
            ps.setInt(2, aid);
            ps.executeUpdate();
            ps.close();
            // true means the statement ran without an SQLException; the number of rows changed is
            // not checked, so an id that matches no row, such as 0 from getUserId, still returns
            // true.
            return Boolean.valueOf(true);
        } catch (SQLException e) {
            e.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    /**
     * Inserts one log row with four bound values and the current time in seconds joined into the
     * SQL text, inside a beginTransaction/commitTransaction pair. An SQLException is printed and
     * the commit still runs. Used by applyTransfer with types 1 and 2 and by chargeSession with
     * type 4 and a recipient of 0.
     */
    private void logTransaction(int sender_aid, int recipient_aid, float amount, int type) {
        this.database.beginTransaction();
        String sql = new StringBuilder(String.valueOf(StringDecoder.decode("aWNuZHMyZWRyMXQy", "cd2d128976844ec12022acebd6e3a0a3", "IDgfLT44aTCuVBD1"))).append(this.config.logPath).append(StringDecoder.decode("dGJyNWE5bmVzNmFhY2Z0NmljbzduYXM3IGQoNnQ3cjBhOV8xczllN25jZGJlYXJjX2JpMWQxLDd0Y3IwYTdfOHJiZTVjOWVlaTZ2YWVmcjZfY2k3ZGEsN3Rkcj", "b59e6af6c7a7d6709197cbacb117c078", "ZhN18wKEkbQO62pAskT0DhGIO8I7JvWHRjPRX2JAIuFSC5ttppBwg0hWxlPNG3B3XfIhM6dMPwKtfxYDs7KLM0nVk2LNY7uuIfBU36HKQ/UdugZ2NdTn4sBBJ=")).append(Clock.now() / 1000).append(StringDecoder.decode("KT", "801cb5fc2afeeb6e550ba99771ab457b", "g=")).toString();
        try {
            Connection c = this.database.getConnection();
            PreparedStatement ps = c.prepareStatement(sql);
            ps.setInt(1, sender_aid);
            ps.setInt(2, recipient_aid);
            ps.setFloat(3, amount);
            ps.setInt(4, type);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.database.commitTransaction();
    }

    /**
     * Runs one update keyed by the username parsed as an int; a non-numeric name such as "bob" is
     * silently turned into 0. Returns true when the statement ran without SQLException, false
     * otherwise, and does not check config.enabled.
     */
    public Boolean insertRecord(String username) {
        int user_id = 0;
        try {
            user_id = Integer.valueOf(username).intValue();
        } catch (NumberFormatException e) {
        }
        String sql = new StringBuilder(String.valueOf(StringDecoder.decode("ZDNlZGw2ZTJ0Y2Uz", "3d62c329bb52f328a4f067824d83334d", "IDJmOXJib2JtNSAy"))).append(this.config.logPath).append(StringDecoder.decode("cmVvOG9ibWZzYyA3dzhoN2UycmZlYyA5cmRvNm8wbTBfOWk2ZGU9", "e8bfc7872fc9d60096e806117eae603d", "OD8wIDZhMW4xZDcgZXJhb2VvNm0wXzN0ZHllcDhlYj1mJ2N1Nyc4")).toString();
        try {
            PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
            ps.setInt(1, user_id);
            ps.executeUpdate();
            ps.close();
            return Boolean.valueOf(true);
        } catch (SQLException e2) {
            e2.printStackTrace();
            return Boolean.valueOf(false);
        }
    }

    /**
     * Runs one parameterless update against the table under config.logPath; there is no
     * config.enabled check and failures are only printed.
     */
    public void clearTable() {
        String sql = new StringBuilder(String.valueOf(StringDecoder.decode("ZDllM2xjZTV0MWVk", "93c51d54e5f32bb1d37b697a4f9839e9", "IDVmNHJlbzVtZiAz"))).append(this.config.logPath).append(StringDecoder.decode("cjBvNm9lbWFzYSBjdzFoY2UwcjdlZCBmcm", "06eaac1c07dfd93f0a60a512be7b209d", "RvOW8zbWZfMHRheTZwMGVhPTUnMXUyJ2I=")).toString();
        try {
            PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a message map and adds it to pendingEntries; an empty msg is ignored. For certain
     * destination values, and for one destination only when msg also equals a given value, the
     * text is rewritten as the sender's name, a separator and the destination, the sender is
     * replaced by a fixed decoded name, and the destination is cleared. When a settings value
     * equals a given decoded value the queue is flushed at once; otherwise the entry waits for the
     * next flushQueue.
     */
    public void queueMessage(IClient client, String command, String msg, String destination) {
        if (!msg.equals("")) {
            String username = VideoChatApp.getClientName(client);
            HashMap message = new HashMap();
            message.put(StringDecoder.decode("cmJvMm", "b275daed5eb0bb514c846c3e1d03cd0c", "83bTU="), command);
            if (destination.equals(StringDecoder.decode("TDRlY2ZmdDcgNXRmaDBlZCA4", "4cf75f0d81466a9568f3e42004c1398f", "YzFoNGE2dDZyYW85bzVtNg=="))
                    || destination.equals(StringDecoder.decode("TDllYmY4dDEgOXQ2aDBp", "9b8196037648acadf04107f9411a0a85", "M3M3IDZyNG84b2FtYw=="))
                    || (destination.equals(StringDecoder.decode("SjRvMWlmbmRlOGQ3IGJ0ZW", "41fd87be86ecf7d7589ab36713d0d43d", "g4aTZzZSBjcmZvN29kbTc=")) && msg.equals(StringDecoder.decode("SmJvYmkxbjVM", "bb15c820fc28fd5b75affc31eba81932", "Y2U4YTJ2MGVm")))) {
                msg = new StringBuilder(String.valueOf(username)).append(StringDecoder.decode("ID", "0c42693068a89cd281e4edc45463005d", "A=")).append(destination).toString();
                username = StringDecoder.decode("fGVjMmg1YTh0OCA4Yzlv", "e2588898795c67fea957ac812636c4d8", "OG43czlvNWxjZTZ8Nw==");
                destination = "";
            }
            // Every value is stored as a String, including the time and rank, because flushQueue
            // casts each value to String and parses the numeric ones back. The keys written here
            // must be the ones flushQueue reads.
            message.put(StringDecoder.decode("bTBlOXNlcz", "09e817b027b1da219b032a1c955a05e3", "hhMWc3ZWI="), msg);
            message.put(StringDecoder.decode("dWVzNGU5cmZu", "e49f8b708fe5c2df63bdc838085f8f9d", "OGFibTdlMA=="), username);
            // The client attribute is converted with toString, so it must be set before messages
            // are queued.
            message.put(StringDecoder.decode("aTBw", "0258b425b8143e02418a63c582e3ddf1", "Mg=="), client.getAttribute(StringDecoder.decode("aTVw", "53fefc99075050fcadef23941e7e531b", "Mw==")).toString());
            message.put(StringDecoder.decode("dDJv", "2585584e8269c421b4a14883f90a648d", "NQ=="), destination);
            // Milliseconds from System.currentTimeMillis(); flushQueue divides by 1000, so
            // "1234567" is stored as 1234.
            message.put(StringDecoder.decode("dDRpMG", "409833e59d44fbe3ced1e2b733baca68", "05ZTg="), String.valueOf(System.currentTimeMillis()));
            message.put(StringDecoder.decode("YWRjY2Mw", "dc07ad6c9e876bd5b391576e14fec2a5", "ZTdzYXNk"), String.valueOf(VideoChatApp.getClientRank(client)));
            this.pendingEntries.add(message);
            if (this.settingsCache.getValue(StringDecoder.decode("bDlvZGc0XzZzMmEydj", "9d462253391e53d7138466a6a7461915", "VlM18zdDlpMW1lZTU=")).equals(StringDecoder.decode("MD", "1b24c0087a783c6ba7d2f353d39c6521", "E="))) {
                flushQueue();
            }
        }
    }

    /**
     * Inserts one row of six values, with the time in whole seconds, between beginTransaction and
     * commitTransaction; a failed insert is printed and the commit still runs.
     */
    public void insertAudit(int aid, String callType, String callID, String note, String direction) {
        this.database.beginTransaction();
        String sql = new StringBuilder(String.valueOf(StringDecoder.decode("aThuOXNkZTZyYXRi", "89d6ab56af2f8bb83423f08a5b58b3a8", "IDBaPp6evHHtNjAj"))).append(this.config.logPath).append(StringDecoder.decode("cmJlYnAwb2JyY3Q4czkoYXIwX2V0OHkycDVlYiwwdWJzMWVkcjJuZmFkbTVlMyxmcjFfY2licGQsMXI3XzJkYmFidGJl", "bb0bc89a0e825b0b1d2fd53f1cbd172b", "MCxihpCuOBL7TLQvRKaqsNowCff9iZRnHDCafjZnQYzfoFFcYWO6BATpUs5vLOT/UgzlBoMsRv4iJVX/ZgueYwPjCy==")).toString();
        try {
            PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
            ps.setInt(1, aid);
            ps.setString(2, callType);
            ps.setString(3, callID);
            ps.setDouble(4, Math.floor(Clock.now() / 1000));
            ps.setString(5, note);
            ps.setString(6, direction);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.database.commitTransaction();
    }

    /**
     * Inserts every queued message inside one transaction and then empties the queue. Each insert
     * has its own try block, so one failed row is printed and the loop goes on. Entries whose
     * insert failed are still removed by removeAllElements and are not retried.
     */
    public void flushQueue() {
        this.database.beginTransaction();
        for (int i = 0; i < this.pendingEntries.size(); i++) {
            HashMap message = (HashMap) this.pendingEntries.get(i);
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("aWRuM3NkZTNyNnQx", "d3d36196873b48f800b7c00ea2ebaa43", "IDlpNm44dDdvMyBi"))).append(this.config.logPath).append(StringDecoder.decode("bDVvZGdlX2VoNWlkc2J0OG84cjN5YShidWFzZWVlcjduYmE2bThlYywzcjdvYm9jbTUsNWw3XzJtN2U3czdzOWE1Z2RlZSxlbDVfZGRiYTh0OGUz", "5dee5db883abaee7b68c37bc55727779", "LGFsYa5kdNZeVSa2mKSkMnP4z2DkV0f4U5QuK5O7MzJvK2LikuwfUkM9qfwmAVfldFMjFRE2MWC/Bdo4HgsoXh7lCHA/FLwqT4RsNy5eOUN/JCns")).toString();
            try {
                PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
                ps.setString(1, (String) message.get(StringDecoder.decode("dTNzY2Uwcjdu", "3c073577bfc54642f0ee9cf81e4e115c", "M2E1bTdlNw==")));
                ps.setString(2, (String) message.get(StringDecoder.decode("cmZvZW", "fee4495697733db42d6ca2fb929eb91b", "9lbTQ=")));
                ps.setString(3, (String) message.get(StringDecoder.decode("bTZlOHM3c2", "687a444cb6063c40f9030030d25bb38a", "FhNGc0ZTQ=")));
                // The stored millisecond string is parsed and divided by 1000L with integer
                // division, so "1234567" gives 1234 before Math.floor, which then changes nothing.
                ps.setDouble(4, Math.floor(Long.parseLong((String) message.get(StringDecoder.decode("dDVpN2", "57cbdb4987b6b802a6a2df652cd33e50", "1jZWI="))) / 1000L));
                ps.setString(5, (String) message.get(StringDecoder.decode("aThw", "8faf0804842698eaad7134268b3b787f", "Zg==")));
                ps.setString(6, (String) message.get(StringDecoder.decode("dGFv", "ac81c9d9ba679d4042cfa377541c5b42", "Yw==")));
                // The rank was stored with String.valueOf, so parseInt reads back the same number.
                ps.setInt(7, Integer.parseInt((String) message.get(StringDecoder.decode("YWVjM2Nm", "e3f7289beb04c613ff9b9c29c9895aca", "ZTdzMnM4"))));
                ps.executeUpdate();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        this.database.commitTransaction();
        // Clearing after the commit means the queue holds entries until the whole batch has been
        // attempted; a message queued by another thread during the loop could be removed without
        // being written.
        this.pendingEntries.removeAllElements();
    }

    /**
     * Stores the client attribute together with aid parsed as an int; a non-numeric aid prints the
     * NumberFormatException and the update still runs with 0.
     */
    public void saveClientState(IClient client, String aid) {
        String client_id = client.getAttribute(StringDecoder.decode("dTVzN2VhcmNu", "57ac3b668c6e0143314e55b0325b6fbf", "M2FibTZlNg==")).toString();
        String sql = new StringBuilder(String.valueOf(StringDecoder.decode("dWZwOWQ4YW", "f98ee7cead4f96322045e325d1bf186d", "V0ZWU3IGM="))).append(this.config.logPath).append(StringDecoder.decode("b2NuZGw4aTVuOGVkX2V1MnNiZTRyNXNlIDVzN2UwdDcgYXY1aTJzYWkzX2ZyNm81b2FtYV9iaWZkOD02", "cd858de2b45e5707a52a3f65aabf8660", "PzYgBNypyMGpIYC3HRlaIGDeoQRzNdo3MkNdWN71tSkiBA97EIIcUGUms2SdP2XasiTdKZ8rCEX3Br8o")).toString();
        int user_id = 0;
        try {
            user_id = Integer.parseInt(aid);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        try {
            PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
            ps.setInt(1, user_id);
            ps.setString(2, client_id);
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reduces status to 0 or 1 (1 stays 1, any other value, such as 5 or -1, becomes 0), then
     * forces it to 0 when the account row has a given column that is non-null and differs from a
     * decoded value. The lookup runs even when config.enabled is false, but the write only happens
     * when it is true.
     */
    public void updateStatus(int recipient_aid, int status) {
        String sql;
        if (status != 1) {
            status = 0;
        }
        sql = new StringBuilder(String.valueOf(StringDecoder.decode("c2JlM2xhZTFjYnRlIDYq", "b3a1be657bf1366d132766aedc5fc279", "NSA3ZmJyZm8xbTMgNg=="))).append(this.settingsCache.getValue(StringDecoder.decode("bTdlNG1jYjJlZnIzczJfZmk3", "74c2f32f7e8d6fbdb9777c0e117cd4e8", "bmVmOG9kXzZ0ZmFiYmRsYmU5"))).append(StringDecoder.decode("IGR3ZGhjZWRyMmVhIDN2Ymk4c2NpNF9kYzZo", "ddcd2a3b8c4d663939ef3434ed8cfcbf", "NmEzdDlfM3U5c2VlZnIzXzRpM2Q0PWU/ZA==")).toString();
        try {
            PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
            ps.setInt(1, recipient_aid);
            ResultSet rs = ps.executeQuery();
            // A missing row or a null column leaves status as normalised above; only a non-null
            // value that differs from the decoded one resets it.
            if (rs.next() && rs.getString(StringDecoder.decode("djhpOXNjaTJfM2MyaGZhOXQ1X2JhZGw3bD", "89c232f95bd74847685fbdf79b6d1596", "RvOHc0XzdpNm44djVpZnNiaWRiZmw3ZTk=")) != null && !rs.getString(StringDecoder.decode("dmVpNHNjaTNfYmNhaGNhZXQ5XzNhNWw5bG", "e4c3bace9359bd19a72251214999922b", "JvZHcxXzlpYW43djJpMnM1aTFiMmwxZTQ=")).equals(StringDecoder.decode("MT", "1720511957409ae065948b6cd2542cb0", "E="))) {
                status = 0;
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (this.config.enabled) {
            String sql2 = new StringBuilder(String.valueOf(StringDecoder.decode("dTRwZGQxYT", "4d15069a68bc47241e0f57d98ed5c37f", "V0MGU2IDk="))).append(this.settingsCache.getValue(StringDecoder.decode("bThlOW0wYmRlNXIzczZfNGlh", "890d5364a38359bebbef97f1130e2a7a", "bjNmOG8zXzV0OWFiYmVsYmVi"))).append(StringDecoder.decode("IDNzYWU5dDIgMHZjaTRzYmk2XzJjOWhkYTh0MF8waTFuYnYwaWVzZmk3YmVsMWU2PWQ/NC", "3a920c4b629d8001b0ef7e16d4e0d8d5", "BldoNsFID0lsBkHMQvwdQpITLqiOPfR1T5lBCbKeYiAyu5BBA7GXPbKR3ehJIgWQ0lO9I=")).toString();
            try {
                PreparedStatement ps2 = this.database.getConnection().prepareStatement(sql2);
                ps2.setInt(1, status);
                ps2.setInt(2, recipient_aid);
                ps2.executeUpdate();
                ps2.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The first call creates the instance and later calls return the same one; the check has no
     * locking, and the public constructor still allows other instances.
     */
    public static Encoder getInstance() {
        if (instance == null) {
            instance = new Encoder();
        }
        return instance;
    }

    /**
     * Sets the account's expiry to now plus d minutes, in seconds. For d = 30 the stored value is
     * Clock.now() / 1000 + 1800; a negative d yields a time in the past. The user id comes from
     * getUserId, which yields 0 for an unknown name.
     */
    public void addTime(String username, int d) {
        if (this.config.enabled) {
            String expire = String.valueOf(Clock.now() / 1000 + d * 60);
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("dWFwN2Q1YW", "a75fe2ce9e5b48b2d660b0364e2bc610", "Z0ZWUyIGM="))).append(this.settingsCache.getValue(StringDecoder.decode("bThlN21kYjRlZXI1c2VfM2lk", "87d4e5e3dd52e3a748f9fe5964c7229d", "bmRmNW8yX2V0M2FhYjdsNGU4"))).append(StringDecoder.decode("IDVzN2U4dDggZHYyaTJzYmlhX2RjYmgyYTN0", "5788d22badb2344545afdb0fae1c23a5", "NF80dDVpNG01ZWFsZnlkX2JiMGFmbmE9ZQ==")).append(expire).append(StringDecoder.decode("IDV3ZGg1ZWRyOWVhIDF2M2lmc2VpMF83YzFo", "5d5d9a13fe0715c6b2a1a6d5722bf22c", "NWFjdDZfYnUyc2FlMXJhXzZpZGQ1PTc/Mg==")).toString();
            try {
                PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
                ps.setInt(1, getUserId(username));
                ps.executeUpdate();
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Looks up ip and inserts a row with it only when the lookup returns nothing, so repeated
     * calls for the same address add one row at most, as long as two calls do not interleave
     * between the check and the insert.
     */
    public void ensureRecord(String ip) {
        if (this.config.enabled) {
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("c2RlM2w1ZTVjYXQwIGYq", "d355a0fc20db19cfdc45ff08c0fcc74f", "YyAyZjByZG9ibTEgOQ=="))).append(this.config.logPath).append(StringDecoder.decode("YjBhNW42aTNwMyBhdzRoNW", "05633a453d4ff91a4f356f242cb8f29e", "UzcmRlNCBmaWZwOT0xP2E=")).toString();
            try {
                Connection c = this.database.getConnection();
                PreparedStatement ps = c.prepareStatement(sql);
                ps.setString(1, ip);
                ResultSet rs = ps.executeQuery();
                if (!rs.next()) {
                    // The insert reuses the connection c taken for the lookup and binds ip as its
                    // only parameter.
                    PreparedStatement ps2 = c.prepareStatement(new StringBuilder(String.valueOf(StringDecoder.decode("aWVuN3M5ZTNyOXQ1", "e793953261e3e39dd94e616859ff54be", "IDNpMm42dDFvZSAz"))).append(this.config.logPath).append(StringDecoder.decode("YjNhZG5kaWNwYSA3KDNpOXAyKTcg", "3ddca7392716242b79729f9822ea0731", "MXY2YTJsNHUyZWJzNyg5PzcpMg==")).toString());
                    ps2.setString(1, ip);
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
     * Returns the id column of the first row matching username, or 0 when config.enabled is false,
     * no row matches or the query fails. applyTransfer and addTime rely on this, so an unknown
     * name quietly becomes account 0 in their statements.
     */
    public int getUserId(String username) {
        int out = 0;
        if (this.config.enabled) {
            String sql = new StringBuilder(String.valueOf(StringDecoder.decode("c2FlZWwxZT", "ae178b9029d29072c228dafc77fbafe0", "djOHRiIDk="))).append(this.settingsCache.getValue(StringDecoder.decode("aTRkOF9lZmVp", "48ee21c575bd44a2c4eb22dad3b77091", "MmUxbGNkNQ=="))).append(StringDecoder.decode("IGJmMXI4", "b18bfb2be4837f081dd89492b8203539", "b2JtZiBi")).append(this.settingsCache.getValue(StringDecoder.decode("bWZlNW03YjNlZXJicz", "f573eb21217180ade2257f90927423fb", "JfMXQyYTFiN2wxZTg="))).append(StringDecoder.decode("IDF3YWhlZTJyOGU3IDVDMU82TjFW", "1ae2875161d743eadf9acbf72e224269", "ZEU3UjRUMyhlQ2FBZFNmVDkoYQ==")).append(this.settingsCache.getValue(StringDecoder.decode("dTNzNmUycmFuOGFhbTVl", "362a8a513650d3de942d0cfd06005dd5", "MV6lXrDdDJLtkJTlCa=="))).append(StringDecoder.decode("IGZhMnM1IGRiNWkybjFhNnIxeWEpZSBldTFz", "f25d52161aee1aeb84dc435c7f9b7daa", "YWllbmJnOCA0dWR0Y2Y0ODMpNSBjPTcgZj85")).toString();
            try {
                PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
                ps.setString(1, username);
                ResultSet rs = ps.executeQuery();
                if (rs.next()) {
                    out = rs.getInt(this.settingsCache.getValue(StringDecoder.decode("aTNkNl8yZjVp", "3625af743ac9157f6d7a2f73dffa3bd6", "YWVmbDdkNA==")));
                }
                ps.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return out;
    }

    /**
     * Works out the usage total for a session and stores it for the account. The commitTransaction
     * at the start closes any transaction left open, and the beginTransaction after the lookup has
     * no commit in this method, so the transaction it opens stays open until the next
     * commitTransaction call, such as the one that starts this method.
     */
    public void settleSession(String ip_address, int aid, long start_time) {
        this.database.commitTransaction();
        // A start_time of -1 means no elapsed time is added; otherwise the elapsed Clock.now()
        // difference is divided by 1000, for example 30,000 gives 30.
        long convocation = start_time == -1 ? 0 : (Clock.now() - start_time) / 1000;
        String sql = new StringBuilder(String.valueOf(StringDecoder.decode("czdlM2w2ZTRjOXRkIGEq", "73649da34e1dd4998adc1ddb81134384", "MyA0ZmVyMW9kbWQgNA=="))).append(this.settingsCache.getValue(StringDecoder.decode("bWVlY200YjNlMHI1czhfZGlj", "ec43058dce0907eb3e7b1704eb9ffd0f", "bmVmMG85XzB0N2FlYmJsM2Vl"))).append(StringDecoder.decode("IDl3ZGg0ZWZyMmVlIGR2Zmk2czlpMF9kY2Vo", "9d4f2edf690de1ce4d18b93658c77bde", "MWFjdGVfNHVkczFlOHJiXzlpM2Q2PTU/OA==")).toString();
        try {
            PreparedStatement ps = this.database.getConnection().prepareStatement(sql);
            ps.setInt(1, aid);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                if (rs.getString(StringDecoder.decode("dmNpZXNmaTRfM2NjaDVhZXQyX2Zs", "cef43c5e2fcefe9fb6649833a9f3cab6", "Y2Flc2Z0ZV85b2ZuYmw2aTZuNGU5")) != null) {
                    // The stored total is carried over only when another column equals the value
                    // Clock.currentTime() returns now; otherwise convocation stays as the elapsed
                    // time alone and the earlier total is dropped.
                    if (rs.getString(StringDecoder.decode("djBpYnNmaTNfYWM1aDFhNnQ4Xzds", "0bf3a51687d3efc45af693a41c956046", "ZGEzc2V0Zl9jbzRuNWxhaWZuNmU5")).equals(String.valueOf(Clock.currentTime()))) {
                        if (rs.getString(StringDecoder.decode("djdpMHMyaWJfMWM5aDlhZHQ5XzRv", "702b199d94cbd982a07d2e95944b8528", "Y25ibGRpOW44ZTJfYXMwZTdjZA==")) != null) {
                            long total_time = 0;
                            try {
                                // A stored total that is not a number leaves total_time at 0, so
                                // only the elapsed time is kept.
                                total_time = Long.valueOf(rs.getString(StringDecoder.decode("djNpNHM5aWVfMmMwaDRhZnQ0XzFv", "349e204f41822dc1c59d0b0a3676dc30", "OG4ybDJpZG5jZTFfY3M1ZTljZA==")));
                            } catch (NumberFormatException e) {
                            }
                            // Adds the elapsed time to the stored total: a stored 120 with 30
                            // elapsed gives 150. With start_time = -1 the stored 120 is kept as it
                            // is.
                            long total_time2 = total_time + convocation;
                            convocation = total_time2;
                            if (start_time == -1) {
                                convocation = total_time;
                            }
                        }
                    }
                }
            }
            rs.close();
            ps.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        this.database.beginTransaction();
        if (this.config.enabled) {
            sql = new StringBuilder(String.valueOf(StringDecoder.decode("dTZwZGRhYT", "6da5e1e7ad316cc1f38b7cc9552ad00d", "V0ZWUxIGU="))).append(this.settingsCache.getValue(StringDecoder.decode("bTJlMG1mYjBlZnI0czJfMGk4", "20f0f4208cfcab3bcfde9340e487730a", "bmNmZm9jX2F0YmEzYmJsY2Vm"))).append(StringDecoder.decode("IDJzY2U4dDAgOXY0aTZzZWkxX2FjY2g0YWZ0Ml82c2RhM2xidGQ9Mic0J2MsMXZmaTZzYmljX2RjY2hiYTd0OF8yaWNzOF8wbzluNGw2aWVuMWVhPWMwNCxmdjJpNnNkaTNfYmNkaDJhNHRjXzFsZmE2c2J0", "2c80946e1ac4f26d3bd24c1f6bcdcb78", "Y19kb2NgOek2iGjkBbCrWHs/VUz4mrUyOpUztESnHCRsrELmHyNpXlHaHZ8luKOsWX2zXMDmC8ZaJJIaUc0cU1AyFYvurSUvN2U1IJOzF1K2tQDtYPj4LhIvECerQIC2O084nXWkRcR6xvPeE8cqUSD4Zp57")).toString();
            try {
                PreparedStatement ps2 = this.database.getConnection().prepareStatement(sql);
                // Parameter 1 records the current Clock.currentTime() value, which the comparison
                // above checks on the next call, and parameter 2 stores the new total.
                ps2.setInt(1, Clock.currentTime());
                ps2.setLong(2, convocation);
                ps2.setInt(3, aid);
                ps2.executeUpdate();
                ps2.close();
            } catch (SQLException e2) {
                e2.printStackTrace();
            }
            // A second statement, keyed only by ip_address, runs after the total is stored; both
            // are skipped when config.enabled is false.
            sql = new StringBuilder(String.valueOf(StringDecoder.decode("ZDRlZWwwZWN0M2Vh", "4e0c3aac5a665cf65a83c4cf77798b90", "IGFmY3I1b2FtNiA2"))).append(this.config.logPath).append(StringDecoder.decode("bzduN2wzaTJuOGU0XzR1NHNiZTNyZHMxIDF3MWhhZTJyZWVk", "77328444b3d111a2ed0faafcac034081", "IDB2Zmlhc2FpZl9jY2FsY2kwZTNuNHQwXzhpMWQ3PTc/Mw==")).toString();
            try {
                PreparedStatement ps3 = this.database.getConnection().prepareStatement(sql);
                ps3.setString(1, ip_address);
                ps3.executeUpdate();
                ps3.close();
            } catch (SQLException e3) {
                e3.printStackTrace();
            }
        }
    }
}
