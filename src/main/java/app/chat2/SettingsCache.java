/*
 * Keeps application settings in one shared string map, seeded with built-in defaults when the
 * instance is built and then overwritten by key/value rows read from a database table. Other code
 * reaches the lazily created instance through getInstance and reads values as strings, integers,
 * flags or per-entry switches. refreshIfDue reloads from the database at most once per interval,
 * and only while the config reports enabled. Defaults and the query text depend on ConfigReader's
 * dbParam, so ConfigReader must be ready before the first getInstance. cleanOldFiles separately
 * deletes hour-old files, in a folder built from the server path, whose names match no current
 * recording id.
 */
package app.chat2;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.red5.server.api.scope.IScope;

/**
 * Settings live only in memory: each process rebuilds them from defaults plus the database, and
 * setSetting changes are never written back to the table.
 */
public class SettingsCache {
    /**
     * Created on the first getInstance call and then reused. The constructor is public, so code
     * that calls it directly gets a separate map, and refreshIfDue never reloads that map.
     */
    private static SettingsCache instance = null;

    /**
     * Taken from DbConnector in the constructor. loadFromDatabase borrows its connection for each
     * query and leaves that connection open.
     */
    private DbConnector database;
    /**
     * Taken from ConfigReader in the constructor. dbParam is spliced into the query text and into
     * two defaults, and configPrefix is one segment of the cleanup folder path.
     */
    private ConfigReader config;

    /**
     * Keys are setting names. Values are normally Strings stored through setSetting, but the map
     * is raw and public, so every reader calls toString rather than casting. A later put for the
     * same key replaces the earlier value, which is how database rows override defaults.
     */
    public HashMap settings = new HashMap();

    // a list of possible setting and entry names
    private String[] settingNames = { com.norvodex.videochat.StringDecoder.decode("YWJkNG04", "b488ac9391b130befb4776d46e2de055", "aThuYQ=="), com.norvodex.videochat.StringDecoder.decode("bTdv", "772ff801196fbc7781fe6c0641cfbb62", "N2Qy"), com.norvodex.videochat.StringDecoder.decode("cGFyZGVhbT", "ada019f86d06c5f1bdf8746125acee21", "BpMXU5bWY="), com.norvodex.videochat.StringDecoder.decode("dWRzOW", "d9b8af02bb51d8e3c549e7f89f42fcd0", "Vicjg="), com.norvodex.videochat.StringDecoder.decode("Z2F1MWVj", "a1cd4c63ea5cfe662b06a41984bdd8ad", "c2R0NA==") },
            settingEntries = { com.norvodex.videochat.StringDecoder.decode("Y2NyY2ViYWJ0ZmVlXzZyY29i", "ccbbfe6cb8d60b08531f590e3529ec65", "bzhtZC02MTAxYjEwMTgwNQ=="), com.norvodex.videochat.StringDecoder.decode("b2JwMmU0bjVfZXc1ZWNiNWMw", "b245e5c502b674d5a6097b6a38d0ca86", "YTJtYi02MTcxNDFkMTUxYQ=="),
                    com.norvodex.videochat.StringDecoder.decode("djFpZmVld2FfNHdlZTRiYWNh", "1fea4e4aa8f03e71aa685ce2361f0526", "YThtZi0wMTMxZTE3MTExYQ=="), com.norvodex.videochat.StringDecoder.decode("czRlYnQ3X2FjOGFibWNfYXM3dGZh", "4b7a8bca7f024e4e5e0a78235eb15d32", "MHQydTRzZS00MWUxNTFlMTAxYQ=="),
                    com.norvodex.videochat.StringDecoder.decode("dmRpMWU3dzlfOWMyYTdtYV85cDVlYXJmbT", "d179927a95af5673caa54ff254e639cf", "VpNnM3czNpY29hbmEtNTE0MWYwZjAyMDU="), com.norvodex.videochat.StringDecoder.decode("djVpYWU3dzFfMG0ydWJsYnQ3aTJwYWww", "5a7102bb72a0b199edc9453d6b97d97a", "ZWJfMWM5YTltZS1kMWMxOTE0MTUxMw=="),
                    com.norvodex.videochat.StringDecoder.decode("ZzdhMWwwbGJlN3JkeTBfM2FkY2Nj", "710b7d03dcf9fe913ba8458eed4cf92d", "ZmU5c2ZzZS05MTExMzFiMWExOA=="), com.norvodex.videochat.StringDecoder.decode("Z2NhOWxhbDdlOHJkeTZfZnJmZThj", "c9a78d6ff8b0e11632916fba7cbdfd0c", "Ym8wcmVkMS0xMTYxMzEyMTkwMQ=="),
                    com.norvodex.videochat.StringDecoder.decode("cDV1NWIybDJpY2M2XzN2ZG9l", "5522c63deea69d13aa046fcb39ecbe0c", "aWVjYWU2LTkxZDExMTMxYTFh"), com.norvodex.videochat.StringDecoder.decode("cDNyMmk5dmVhY3RjZWVfNHY5bz", "329ecce490d4b3f848ea719d9a2d4e42", "BpZGM0ZWItMzFmMTgxNDE4MWU="),
                    com.norvodex.videochat.StringDecoder.decode("cDFyMGlidjVhZHRiZTlfYW1h", "10b5db9aa2405b8df237c08910159f3d", "czJnNC0wMTUxYjE4MWQxZg=="), com.norvodex.videochat.StringDecoder.decode("ZDlyZWExd2ZpNG43Zz", "9e1f4725dfb83def579567c7e9305fc4", "ItNTFkMWYxYjE4MTM="),
                    com.norvodex.videochat.StringDecoder.decode("cDR1OWIwbDlpZmNhXzBwMWk0YzRfNn", "4909fa01446464dff972145ce2d01dfd", "M0aDZhNHJkZWYtZjE5MTcxMjExMDQ="), com.norvodex.videochat.StringDecoder.decode("cGJyYmk2djVhNnRlZTlfOXBhaWRjOF9h", "bb656e99ad8a7c10bedc9fdedd1000fe", "czdoY2ExcjBlYi1lMWQxYzE5MWYxZDBl"),
                    com.norvodex.videochat.StringDecoder.decode("c2RoZm8wdzBfZmlmcG", "df00ffb2fd9edad16f2e4b32707daabe", "ItMjFmMWQwOTBlMGQ=") };

    /**
     * Both values are in whole seconds since the epoch, not milliseconds. lastRefreshTime starts
     * at 0, so the very first refreshIfDue call is always due.
     */
    public static long lastRefreshTime = 0, lastCleanupTime = 0;
    /**
     * Multiplied by 60 to compare in seconds, so the default of 5 gives a 300-second gap between
     * reloads.
     */
    private static int refreshIntervalMinutes = 5;

    /**
     * Overwrites any existing value without checking it. Defaults, database rows and callers all
     * go through this single write path.
     */
    public void setSetting(String setting, String value)
    {
        settings.put(setting,value);
    }

    /**
     * A missing key yields the empty string rather than null. Callers therefore cannot tell an
     * absent setting from one stored as empty, and isEntryEnabled can compare the result without a
     * null check.
     */
    public String getSetting(String setting)
    {
        if (settings.containsKey(setting)) return settings.get(setting).toString();
        else return "";
    }

    /**
     * Parses the stored text as a base-10 int. A missing key gives 0. Text that does not parse
     * also gives 0 after a stack trace: "15" gives 15, while "abc", "" or "3000000000" (beyond int
     * range) each give 0.
     */
    public int getIntSetting(String setting)
    {
        if (settings.containsKey(setting))
        {
            try
            {
                return Integer.parseInt(settings.get(setting).toString());
            }
            catch (java.lang.NumberFormatException nfe)
            {
                nfe.printStackTrace();
                return 0;
            }
        } else return 0;
    }

    /**
     * True only when the stored text exactly equals one of two fixed strings. The comparison is
     * case-sensitive and does not trim, so any other text, or a missing key, gives false.
     */
    public Boolean isFlagSet(String setting)
    {
        if ((settings.containsKey(setting))&&((settings.get(setting).toString().equals(com.norvodex.videochat.StringDecoder.decode("eWRl", "ddfae34e3b24ab6d27790a28831b684c", "ZHNm")))||(settings.get(setting).toString().equals(com.norvodex.videochat.StringDecoder.decode("dDZyM3", "63670f2abe8c026c7dc3b8eac2a79b16", "U2ZTc=")))))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Builds the key as a fixed prefix, the plugin, a fixed separator and the entry, the same
     * shape as the keys seeded at the end of initDefaults. A missing key reads as "" through
     * getSetting and so counts as not enabled. Only an exact match with one fixed string returns
     * true.
     */
    public Boolean isEntryEnabled(String plugin, String entry)
    {
        if (getSetting(new StringBuilder("").append(com.norvodex.videochat.StringDecoder.decode("cDhlYnI2", "8b6885c9cbae6bc3ca2cf21a24684965", "bThfOA==")).append(plugin).append(com.norvodex.videochat.StringDecoder.decode("X2", "c4c52a75a542cf8fe516ef445f38d18b", "M=")).append(entry).toString()).equals(com.norvodex.videochat.StringDecoder.decode("eWFl", "a62e5c4622d17d30276516a022a31d8d", "NnMy")))
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Static so that callers need no instance; it creates the instance on demand. Example: with
     * lastRefreshTime at 1000 and the interval at 5, nothing happens until the clock passes 1300
     * seconds.
     */
    public static void refreshIfDue()
    {
        // automatically refresh settings every X minutes
        if (lastRefreshTime+refreshIntervalMinutes*60 < System.currentTimeMillis()/1000)
        {
            // The timestamp is stamped before the load and even when loading is disabled. A
            // disabled config or a failing query therefore still waits a full interval before the
            // next attempt, instead of retrying on every call.
            lastRefreshTime = System.currentTimeMillis()/1000;

            // don't do anything if dynamic settings are disabled
            if (ConfigReader.getInstance().enabled) getInstance().loadFromDatabase();
        }
    }

    /**
     * Package-private lazy accessor. The first call runs the constructor and so seeds the
     * defaults, but it does not load the database; values from the table appear only after
     * loadFromDatabase runs, through refreshIfDue or a direct call.
     */
    static SettingsCache getInstance()
    {
        if (instance == null) instance = new SettingsCache();
        return instance;
    }

    /**
     * Merges rather than replaces. Each row stores one key/value pair, and a key that is not in
     * the table keeps its current value, so nothing is ever removed from the map. With duplicate
     * keys in the result, the last row read wins.
     */
    public void loadFromDatabase()
    {
        // The query text is assembled by string concatenation with config.dbParam, so the prepared
        // statement below carries no bound parameters.
        String query = new StringBuilder("").append(com.norvodex.videochat.StringDecoder.decode("czRlNmw0ZTdjOXQwIDQq", "46479045fb18d2bd40565c4313104cf1", "NSBmZmJyMW84bWQgMg==")).append(config.dbParam).append(com.norvodex.videochat.StringDecoder.decode("c2VlNnQxdD", "e617bb9a75655934e42126c01d57f944", "dpYm5iZzk=")).toString();
        try
        {
            // An SQLException from preparing or executing the statement is caught below. The trace
            // is printed and the map keeps whatever it held before the call.
            PreparedStatement s = database.getConnection().prepareStatement(query);
            ResultSet rs = s.executeQuery();

            while (rs.next())
            {
                // The first named column supplies the key and the second supplies the value, both
                // read as strings.
                setSetting(rs.getString(com.norvodex.videochat.StringDecoder.decode("czJlY3Q5XzVwMHJj", "2c950c3b023297f9bd544c37b22054c3", "bzNwYmUwcjJ0M3ky")).toString(),rs.getString(com.norvodex.videochat.StringDecoder.decode("c2JlM3RhXzd2", "b3a7e14cfc28489c88c11148f0d53583", "ZWExbDR1Y2Vm")).toString());
            }

            // The result set is closed before its statement. The connection belongs to DbConnector
            // and stays open for later calls.
            rs.close();
            s.close();

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Deletes files in one folder that do not belong to a known recording and have not been
     * modified for an hour. Files that belong to a recording are kept whatever their age.
     */
    public void cleanOldFiles(IScope scope)
    {
        // The current recording ids. Vector.contains uses equals, so a file is kept only when its
        // trimmed name exactly equals one of these entries.
        Vector recordingIds = ChatApplication.getInstance().listRecords();

        // The current time is captured once, so every file in this pass is measured against the
        // same instant.
        Date date = new java.util.Date();

        // how long a file may stay after its last modification
        long graceTime = (long)60*60*1000;

        // The base path comes from a system property. When that text starts with a fixed marker,
        // exactly one leading character is dropped before use.
        String completePath = System.getProperty(com.norvodex.videochat.StringDecoder.decode("cmZlNWRjNTUu", "f5c56ced78406b2ed94931cdeca7270e", "NnJjb2VvZHQ3"));
        if (completePath.indexOf(com.norvodex.videochat.StringDecoder.decode("Lzgv", "8a0bf7420b080b4c35936c73d697036b", "YQ==")) == 0) completePath = completePath.substring(1);

        // The folder path is joined from the base path, platform separators read from system
        // properties, fixed segments and config.configPrefix. A change to configPrefix therefore
        // moves the folder that gets cleaned.
        String webapps = new StringBuilder("").append(completePath).append(System.getProperty(com.norvodex.videochat.StringDecoder.decode("ZmJpYmwzZTAuYnMwZThw", "bb30b085902a7ffd7a866b4e4efb4ff1", "NWJ1mrPtXwFstdnoFy==")))
                .append(com.norvodex.videochat.StringDecoder.decode("dzBlNmI4YW", "068e42fc4361c06771f4858122f3b4d4", "VwNHAyc2Y=")).append(System.getProperty(com.norvodex.videochat.StringDecoder.decode("ZjZpMGwzZTEuMnNkZWFw", "60312da8d53845120c51b22db16c2e0e", "OGIjqbDoQ3C0iyXxVV=="))).append(config.configPrefix)
                .append(System.getProperty(com.norvodex.videochat.StringDecoder.decode("ZjVpNWw3ZTguNXMxZTZw", "5578516adc6f1bc2858f08c95dffcd2f", "YWFkcmNhNnRmbzFyYg==")))
                .append(com.norvodex.videochat.StringDecoder.decode("czF0MHIzZW", "103f2d8b7b9490b580b03b42f2cbb62b", "ZhMm1kczg=")).toString();

        // File.list returns bare names, or null when the folder is missing or cannot be read; in
        // that case the method returns without deleting anything.
        String[] files = new File(webapps).list();
        if (files == null) return;

        for (int i=0;i<files.length;i++)
        {
            // Each bare name is rejoined with the folder and a separator, because lastModified and
            // delete need the full path.
            File file = new File(new StringBuilder("").append(webapps).append(System.getProperty(com.norvodex.videochat.StringDecoder.decode("ZjhpMGw4ZTQuY3M3ZWZw", "8084c7f296d20697d5de3eb9e66bfe9e", "MmE5cjZhZHQybzByNg==")))
                    .append(files[i]).toString());

            // strip the five character extension to get the recording id
            String fileVoidName = file.getName();
            // The trim happens only when a fixed marker occurs after the first character. It
            // always cuts the last five characters, wherever the marker sits: a qualifying
            // 12-character name is compared by its first 7. Names without the marker, or with it
            // at index 0, are compared whole.
            if (file.getName().indexOf(com.norvodex.videochat.StringDecoder.decode("LmRtMGU5", "d09fbf4779d62ab00338a9666811e78d", "dGZhYg==")) > 0)
            {
                fileVoidName = file.getName().substring(0, file.getName().length() - 5);
            }

            // Files whose trimmed name is a current recording id are skipped before the age test.
            if (!recordingIds.contains(fileVoidName))
            {
                // The grace time is one hour, 3,600,000 ms. A file last modified at time T is
                // deleted only once the captured time passes T plus 3,600,000. lastModified
                // returns 0 when the time cannot be read, which makes such an entry old enough at
                // once.
                if (file.lastModified() + graceTime < date.getTime())
                {
                    // The boolean result is ignored. A file that fails to delete, such as a
                    // non-empty directory, is simply tried again on the next call.
                    file.delete();
                }
            }
        }
    }

    /**
     * The order matters: config and database are assigned before initDefaults, because several
     * defaults are built from config.dbParam.
     */
    public SettingsCache()
    {
        config = ConfigReader.getInstance();
        database = DbConnector.getInstance();
        initDefaults();
    }

    /**
     * Each block tests one key and stores a default when that key is absent, or, in the else
     * branches, when it holds an empty string. A non-empty existing value is therefore never
     * replaced here. All values are stored as strings, even ones later read with getIntSetting.
     */
    private void initDefaults()
    {
        // This default and the one at 183 are built from config.dbParam plus a fixed suffix, so
        // they follow whatever dbParam the config supplies.
        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("bWVlNG1lYjdlNHI3cz", "e4e74759cad3683c11f8f16b8ca9a8b2", "VfOXRjYWFiZGwzZTY="))) setSetting(com.norvodex.videochat.StringDecoder.decode("bTBlNW0wYjRlN3Jmc2", "05047fff1a858963a7e898e7d274e41c", "ZfZnQxYWFiOGw1ZTg="), new StringBuilder("").append(config.dbParam).append(com.norvodex.videochat.StringDecoder.decode("bWRlMW00Yj", "d140841a0f49d6d577a2abf8f46eda4c", "BlOHI0czE=")).toString());
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("bTBlMW1hYjllYXJicz", "01a9ab5df20806d979b457de2ab6cab1", "VfZHRmYTJiMGw4ZTA=")).toString().equals(""))
        {
            setSetting(com.norvodex.videochat.StringDecoder.decode("bTllMW00YjVlZXI4cz", "9145e8424f27527fe12d4fdfa755f347", "RfMnQ0YWZiMmw3ZTU="), new StringBuilder("").append(config.dbParam).append(com.norvodex.videochat.StringDecoder.decode("bTllNG1jYj", "94c1a6a12fce20325bdafd517ea914c6", "FlYXI2c2E=")).toString());
        }

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("bWZlN20wYmFlOHIxczJfYmk5", "f70a812b9af401b42f4b357cb59f75d6", "bmFmZm80XzB0MWFiYjRsMmVm")))
            setSetting(com.norvodex.videochat.StringDecoder.decode("bTJlNW1kYjdlOXI1czlfOGlm", "25d79598f5c786ddfd96219af2ff5c86", "bjVmY283Xzh0NmFkYmRsZmVk"), new StringBuilder("").append(config.dbParam).append(com.norvodex.videochat.StringDecoder.decode("bTNlZG1hYjFlNXIw", "3da1502a994163ce62246a5e3e691bac", "czJfYWk5bjlmNG8x")).toString());
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("bWFlOG0wYmZlOXJiczFfN2lm", "a80f9b17f9adc6222ffb86e5aa42dcf0", "bjlmYW9kX2N0NmEyYjJsMmVm")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("bTVlYm0wYjJlMnI3c2FfMWky", "5b0227a12ea74c6143c12ba316dffe02", "bmVmYW83XzR0Y2E2YjFsNGUz"), new StringBuilder("").append(config.dbParam).append(com.norvodex.videochat.StringDecoder.decode("bTBlNm1lYjVlMXI4", "06e5187d729db8d33a56f284e86d8509", "czdfZGk3bjJmOW9k")).toString());

        // From here on, the defaults are fixed strings that do not depend on the config.
        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("aWFkZF82ZmNp", "ad6ce0e5b3c081ac98fee44d89a98ff5", "ZWUwbGVkNQ=="))) setSetting(com.norvodex.videochat.StringDecoder.decode("aTVkZl84ZjZp", "5f864691b5d7e56fd19897deb594e75d", "NGU2bDlkMQ=="), com.norvodex.videochat.StringDecoder.decode("aWJk", "bbe5d35444efbf528c5b2c6f0efe7a91", "Yg=="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("aWNkMF8yZjVp", "c025b3d5bda9891e1773fa8b8c9b596c", "YmUzbGRkNQ==")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("aTFkYl8zZmFp", "1b3a4810a59e7d32b8e43f73557222c5", "NGU4bDFkMA=="), com.norvodex.videochat.StringDecoder.decode("aTJk", "281d201bce57d467ce09ac949dcdd69d", "OA=="));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("dTZzN2UwcjhuZmEzbTVl", "6708f354684f807dd627387a0ec93982", "NF82ZjhpNGVmbDhkMA=="))) setSetting(com.norvodex.videochat.StringDecoder.decode("dTNzNmU0cjRuZGE3bWRl", "3644d7dd9892e8b88eb896f02d98b705", "ZF85ZjhpOWUybGVkOA=="), com.norvodex.videochat.StringDecoder.decode("dWRzYWUwcjRu", "da0474c98104e70bda6049b1e3879397", "N2E0bWNlOQ=="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("dWFzNmU2cmNuMmFmbWVl", "a66c2fe98b69b15ff0e5c3203af87b18", "OV84ZmJpNmU5bGJkMQ==")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("dTRzNmVicjBuYWEybWFl", "46b0a2a4c66dbbcaef15fca9ef0d310a", "NF2xGrLsJaVwpLMqNv=="), com.norvodex.videochat.StringDecoder.decode("dTVzYmVkcjFu", "5bd1d576d34f719a9520ab3c72985b46", "ZGE1bTdlNg=="));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("cDVhZXM3c2Z3Zm8xcjNk", "5e7ff137d61fc8a67e6dfd595b5f0c32", "N19kZjZpMWVmbGNkOA=="))) setSetting(com.norvodex.videochat.StringDecoder.decode("cDJhN3Niczd3Y284cjJk", "27b7c8208cdde647917de22f98f47109", "MF84ZmNpZGVkbGVkNg=="), com.norvodex.videochat.StringDecoder.decode("cDFhOHNhcz", "18a940d37ef9beac1f1eec37373975d6", "ltNGQwNWQ="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("cGZhY3Mwc2N3N29mcjNk", "fc0c7f3c5120fff11f1102001fe8d393", "Y181ZjFpMmUwbGZkZg==")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("cGJhN3Mwc2J3Ym8ycjNk", "b70bb23a26c7b760abf2035bffa578d7", "YV8yZjZpY2U3bGJkNw=="), com.norvodex.videochat.StringDecoder.decode("cDNhZHMxcz", "3d117be4fde49b4d0eedccef06ee5340", "FtN2RiNWU="));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("cDJpOGNhdDl1OXJhZT", "28a99a6ecc19f7762c796492a09b475b", "ZfZWZjaWNlMWw5ZGY="))) setSetting(com.norvodex.videochat.StringDecoder.decode("cGVpMWMzdGR1MHJmZW", "e13d0feb732261675e5e001eb2eeeece", "VfYmY3aTNlMmwyZDY="), com.norvodex.videochat.StringDecoder.decode("djlpZHM5aWJfYmM4aDVhNnQ4", "9d9bb8568770e394ba0bcbf0ec9865d9", "XzdwN2kwY2V0M3U5cjRlYg=="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("cGJpMGNmdGZ1ZnIxZW", "b0fff1a6825c1f366a7eb54d5f7e621b", "FfNmY4aTJlNWxjZDE=")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("cDlpOGNkdDN1ZnJjZT", "98d3fc1f07b1e140f07772bb9e0c1c60", "FfZmYwaTdlYmwxZGU="), com.norvodex.videochat.StringDecoder.decode("dmNpM3M5aTFfNWMyaGNhNHQ4", "c39152c48c742069f0b49ce5f4f89200", "X2NwN2k0YzJ0MHU2cjllZg=="));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("ZzJlYW4xZGNlZnJi", "2a1cfb3560126d4d0e64ce26fca77e2d", "XzNmNWk2ZTBsMWQy"))) setSetting(com.norvodex.videochat.StringDecoder.decode("ZzZlN24xZDRlNHI1", "67144557c2598c1ee5b8745a567b20bd", "XzVmN2ljZTJsNWQ5"), com.norvodex.videochat.StringDecoder.decode("dmZpOHNiaTFfYWM3aDZhN3", "f8b1a767a36424a7e82c85b0b677359e", "RhXzNnNmU0bjJkNGVhcjc="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("ZzFlZW5hZGRlZnI1", "1eadf5a65f8766525de428bd4918cce7", "X2FmNmk1ZWZsOGQ3")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("Z2VlZG5iZDZlOHI2", "edb686113e104f3c5a37b82f7a5e6990", "XzFmMWkzZWVsMWQw"), com.norvodex.videochat.StringDecoder.decode("djVpMnNlaTJfOWNmaDlhZH", "52e29f9dcc6caadf9f7cf93bd357c2cb", "RjZ4HmQdGfomXrPQBqozU="));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("dTRzMGU3cmVfZWE3YzhjM2U1", "407ee7835163481feae78045a113e5bd", "czFzNl8zZjRpOGUxbGZkZQ=="))) setSetting(com.norvodex.videochat.StringDecoder.decode("dWFzMGU2cjlfNWE2Y2ZjNGUw", "a06956f40b0cf410eafdf45a8c20bd7d", "c2JzMF9jZmZpNGUxbDBkZQ=="), com.norvodex.videochat.StringDecoder.decode("djFpOHNlaWVfMWM3aDBhYnRiXz", "18ee170bb264d4c855022d8d4bab6c79", "JwNmE0aWRkNF9jdThzNWU1cjA="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("dTRzNWVjcmZfM2E3Y2RjNWUz", "45cf37d53253e64bef30ecdb76ae9319", "czJzNV8zZmVpNmU0bGJkZQ==")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("dTVzYmVlcjBfNmEzYzhjZWUx", "5be0638e11613b42921623c3228e9b4d", "czTaLv5fQiGbLjY2wWDzFV=="), com.norvodex.videochat.StringDecoder.decode("dmNpMXM5aTVfOGNkaDhhN3QyXz", "c1958d872796485bd16091c7cd172d00", "dwOWE2aTRkOF81dWJzZGUxcjY="));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("Y2ZvNnUxbjF0ZXIxeT", "f611e15e8846a629c5a4f84efad16ea7", "VfZWY4aThlNGw2ZGE="))) setSetting(com.norvodex.videochat.StringDecoder.decode("YzhvYnU0bmV0MnJmeT", "8b4e2f12d8e961bd2e4acadf8a563033", "FfMmZkaThlZWw5ZDY="), com.norvodex.videochat.StringDecoder.decode("dmFpOHNkaWJfZGM5aDVhZXQ3", "a8dbd95e7a3a39a880d976b3ed955e29", "X2FjM29hdTNuOXRhcjh5OA=="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("Y2RvNHVmbjZ0OHI2eT", "d4f68600930086ac6e35ce5ba59d1786", "BfMGY5aTNlMGwwZDg=")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("YzFvN3UwbmN0NnJkeT", "170c6d6be84261e1d219b294034fa6a2", "ZfYmZlaThlNGwyZDY="), com.norvodex.videochat.StringDecoder.decode("dmNpZXM4aTZfYWMyaDFhMnQ4", "ce86a21284fc1435dc1722472b1cb53d", "XzRjZm9jdTFuNHQzcjV5ZA=="));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("czV0OGExdGNlNV80", "581c549af74f9cbdd9644671a0500547", "ZjlpYWVmbDdkNA=="))) setSetting(com.norvodex.videochat.StringDecoder.decode("czh0YmE1dDFlMl9m", "8b512f357931b48a387fd311bc315f30", "ZjNpNWU3bDlkMw=="), com.norvodex.videochat.StringDecoder.decode("djRpYnM1aWNfNmMxaGJh", "4b5c61b2811bd912281aa4d00558eaea", "MnQ4XzFzMXRiYWR0OWUx"));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("c2Z0YWExdDJlYl8x", "fa12b117fa6f8fc465c79aedcb1d0158", "ZjFpN2VmbGFkNg==")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("c2J0ZGE3dGZlYl9k", "bd7fbd5f7dfa1d3846b47cf983d877cd", "ZjVpZmU3bGRkZg=="), com.norvodex.videochat.StringDecoder.decode("djNpZnNjaTBfNGNhaGNh", "3fc04ac6b07f68657def1924fe8b91c7", "NnSrUxEeR1GwGPK9ICE8"));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("YzBpNHQweTZfYm", "0406bead684874645eb8d3315e307f88", "ZlaWFlZGw2ZDg="))) setSetting(com.norvodex.videochat.StringDecoder.decode("YzNpYnQyeTRfNG", "3b244b0cb34ba11c18f1ab649b9f1e40", "ZiaTBlY2xiZDM="), com.norvodex.videochat.StringDecoder.decode("djFpZXM4aTlfZGNhaGFh", "1e89daa0eeeb54c8e0821acbe28d27e6", "MHRlX2VjZWlidDV5NA=="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("YzVpMHRkeTNfN2", "50d37fef57d078f5e12869d92e4052a1", "ZmaWVlZmw1ZDc=")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("Y2JpZnQyeTRfM2", "bf2435caba30c8a8c0338d3c3ab70d4f", "Y1aWNlYWxiZGE="), com.norvodex.videochat.StringDecoder.decode("dmNpNHM5aTBfMmM4aDNh", "c4902836225a3383f8f1e78a540a30f7", "NnQyXzJjNWlhdDN5Mw=="));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("bThhM3IzaTR0MGFibD", "83340b16a3e9c2876ca9d7657a121c11", "FfNmZhaTNlZWw5ZGM="))) setSetting(com.norvodex.videochat.StringDecoder.decode("bWFhN3I1aTl0OWE2bG", "a75996ee029793f56abf5e6227a7055d", "VfZWYwaTJlOWw3ZDk="), com.norvodex.videochat.StringDecoder.decode("djJpM3M2aTJfNmNkaGNhZHQ3X2ZtOWE1", "23626dcd7f9554a1966a1e2f8e047d53", "cjVpNHRhYTFsOV82czZ0YWExdGV1MnNm"));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("bWJhN3IwaTF0MWFhbD", "b7011a866ed223814444a221887a61cb", "hfNmY2aWVlZGwyZDI=")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("bTJhMXJmaTh0MmFlbD", "21f82e12e9f1a40963a0ab3729a9795e", "FfMmZlaTllZmwxZGE="), com.norvodex.videochat.StringDecoder.decode("dmRpMnM1aWVfMWNlaDJhYnQ4X2JtMGE2", "d25e1e2b8b06194df7a07d9d4db0b228", "cjFpOXQ0YWRsZl83c2F0MGE3dGR1OXNk"));

        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("YWJiOG8ydTh0Ml83", "b82827fd5d9cb6c5c0673747073ed047", "ZmZpZGU1bGRkOQ=="))) setSetting(com.norvodex.videochat.StringDecoder.decode("YTNiMm9ldWR0ZF84", "32edd8efb7e9fd3f13178dee3d3feddc", "ZmVpZmVibDdkZQ=="), com.norvodex.videochat.StringDecoder.decode("djNpNXM0aWNfYmM0aGJh", "354cb4b1be3dbef9de31222f524e6ed4", "MXRiX2VhM2Jkb2J1ZXRm"));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("YWRiZW80dWR0NV8z", "de4d537979b7e0b62aba23eb475ccfa0", "ZjdpOWU3bDlkYg==")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("YWNiMG9mdTR0Yl9h", "c0f4bae44d9bb4108dbb4a34279d1702", "ZmVpNGU0bGRkOQ=="), com.norvodex.videochat.StringDecoder.decode("djlpM3M2aTRfNGM3aGFh", "936447a0870bf342e19f4d4e957304a2", "MHQ4XzdhMGJib2Z1M3Q0"));

        // This chain and the ones that follow add a null test between the key test and the empty
        // test. A key can be present with a null value only after an earlier put of null, and that
        // branch stores the default before toString would be called on null.
        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("Y2FyYWVlZGFpN3Q3", "aaea773eda4996b8daa2203eb1d53011", "XzNmZWlkZWFsNGQ5"))) setSetting(com.norvodex.videochat.StringDecoder.decode("Y2RyYmU3ZGZpM3Q5", "db7f395b09b36085365f74002670d2da", "XzVmYmkwZTlsYmQz"), com.norvodex.videochat.StringDecoder.decode("dmJpZHMzaWZfNGM2aDlhN3Rk", "bd3f4697d66b00162d50dc0d9874de46", "XzZjNnJiZTBkMGkxdDZzMg=="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("YzhyOWU1ZGJpOHRm", "895b8fbfc4e6a520493a4d0bc789c01b", "X2JmZmljZTRsZWQ2")) == null)
            setSetting(com.norvodex.videochat.StringDecoder.decode("YzByYmU0ZGNpM3Q0", "0b4c34674ff7884c319f9e93a53d7d1b", "XzZmN2k0ZWZsZmQ3"), com.norvodex.videochat.StringDecoder.decode("djhpNHNiaWZfMWNhaDZhYnQw", "84bf1a6b047cb32ce2c726f058b5c3a8", "XzMwG4BhTYQqR9bptRJaVQ=="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("YzFyYWUyZGVpNHRh", "1a2e4ab7893f11fd449e9e797c452e69", "X2UyQ4f8AVirC8Ab")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("YzNyMWVhZDVpNXRi", "31a55bc00ae736919b0d9ec15bceba1e", "X2RlTLnwENOkXXF8"), com.norvodex.videochat.StringDecoder.decode("djNpOXM5aTZfOWM5aDRhYnQ4", "3996994b8f1e9952dece69e044487f33", "X2ZjMXJlZTlkOWk1dDJzZA=="));

        // Same three-step pattern: absent key, present but null, then present but empty. Each step
        // stores its own fixed default string.
        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("cDJyZmVhbTdpMnVh", "2fa72af9aead7e18761e0e86071c9f0d", "bWRjZKGts2MePSUj"))) setSetting(com.norvodex.videochat.StringDecoder.decode("cDNyZGVkbWFpZXU4", "3ddae82ad7c4dba394374905f5a8acda", "bTJfYWNkbzdzY3Q0"), com.norvodex.videochat.StringDecoder.decode("NW", "c81193640e534e523bb3a84ee3103a0b", "M="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("cGZyN2UzbWVpZXU1", "f73ee5975bcc314fc38b4740a824b621", "bTlfN2M1b2JzY3Rj")) == null)
            setSetting(com.norvodex.videochat.StringDecoder.decode("cDFyM2U5bTZpZXU3", "1396e778e3c000444d094354a28442f7", "bTdfOGNlbzNzY3Qw"), com.norvodex.videochat.StringDecoder.decode("NT", "3c7f9771989aadc68dee89ab987e8ba8", "M="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("cDByZmU5bWRpZXVj", "0f9decfaebb77c7ccc69ada41529c5d1", "bWZfYWNlb2JzYnQ3")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("cGJyN2VlbTlpNHU3", "b7e94706d593141d069a40d9c7b94c9e", "bTBfNmNkbzVzOXQz"), com.norvodex.videochat.StringDecoder.decode("NW", "a2eaee440d72bfdfe34a12f407a7c633", "E="));

        // Same absent, null, then empty order as the block above, with its own fixed defaults.
        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("cGVyNWU0bTdpMXU5bTBfZW", "e547190e03388fa192f0caaea05e624b", "EwZDNkM184ZDhhZnlhczE="))) setSetting(com.norvodex.videochat.StringDecoder.decode("cDhyNmVkbWNpZHU2bTZfMG", "86dcd6609c207fe4312f38267da2b7da", "E5ZGNkMl8wZDdhZnllczQ="), com.norvodex.videochat.StringDecoder.decode("M2Ix", "b8c00d7cba8377851dbf040657c9f459", "OA=="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("cDVyOWUzbTlpMXVlbTBfY2", "59391e0cdf2861f958bdc96220a1fa63", "FkZGZkMl84ZDZhMXlmczk=")) == null)
            setSetting(com.norvodex.videochat.StringDecoder.decode("cDlyNWUwbTZpOHVkbTNfMG", "95068d3003334cd97a51dd5e6d3bf96c", "EwTVUoQ92aECCxN6sqpeo="), com.norvodex.videochat.StringDecoder.decode("MzYx", "6664e44b34fbfe90e193b377984d5846", "Ng=="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("cDlyOGVjbTdpNXU0bWVfNG", "98c754e4950d794876e8005d9f8b727f", "E5ZDVkMF9kZDdhOXk0czg=")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("cDVyNmVlbTNpZXU3bTFfOG", "56e3e718846207d16afe1060c4b60892", "E4ZDRkNl8yZDBhN3lkczE="), com.norvodex.videochat.StringDecoder.decode("Mzcx", "76c579a2e4162967810f7e3a5eed3e95", "Ng=="));

        // Same absent, null, then empty order, with its own fixed defaults.
        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("dWJzZmU1cmRfMnQ2aTVt", "bf5d2653e28c37ef32986e758b94fc81", "M2VlXzJsOGljbTNpN3Rl"))) setSetting(com.norvodex.videochat.StringDecoder.decode("dWJzOWUxcjlfMXQ5aTht", "b919198a78ef4cdc6de181da0eb44527", "YWU3XzhsZWlmbTRpY3Rk"), com.norvodex.videochat.StringDecoder.decode("MD", "43d9264939cdfc1467d6d5eb7cd3be41", "Q="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("dTdzN2U4cmVfY3Q2aTdt", "778ec67a0a983758641c1258dd77b651", "YWUwX2FsOWk4bTNpN3Q1")) == null)
            setSetting(com.norvodex.videochat.StringDecoder.decode("dTZzMmUwcmNfZnQyaTFt", "620cf21d1d8930ab33681f7bb1fef476", "ZGWpO0AoLXg0nONdGCZh"), com.norvodex.videochat.StringDecoder.decode("MD", "6ff08326d2662c75f3b58dc430f46cb8", "Y="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("dTVzOWUycjRfNHQwaTlt", "5924409e9f04343ef8070a4cc79cde7a", "ZWY8G6CcMEo7sRGdQYGp")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("dWNzYWU2cjJfY3Q2aWRt", "ca62c6d834affac2395740b90440be83", "OGUzXzRsYWlmbWZpYXRj"), com.norvodex.videochat.StringDecoder.decode("MG", "fa9554b2f5c49cc701e09d533a9a8822", "Y="));

        // The last fixed default block, following the same absent, null, then empty order.
        if (!settings.containsKey(com.norvodex.videochat.StringDecoder.decode("bDZvYWc0X2JzNWE4dj", "6a4b580ad9a9387adc03054780e84e4e", "BlYV9kdDlpYW05ZTM="))) setSetting(com.norvodex.videochat.StringDecoder.decode("bDVvNmcxXzZzNGEwdm", "561640c32f4742cae9fc6d9afcb66a46", "NlS25atEHsFV42GZD="), com.norvodex.videochat.StringDecoder.decode("NT", "8a658bf3785248b33acd60bb8ef11daf", "g="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("bGFvOGdiXzZzZmE0dj", "a8b6f46dfe80697aea91a1136c9507da", "ZlZF9mdGVpOG0wZTY=")) == null)
            setSetting(com.norvodex.videochat.StringDecoder.decode("bGJvM2c1X2RzNGE0dm", "b35d44d1597399bcc7270694bd45147f", "RlMV81dDlpN20zZTk="), com.norvodex.videochat.StringDecoder.decode("NT", "1d5dd6903441295ce4fd984cc502059f", "E="));
        else if (settings.get(com.norvodex.videochat.StringDecoder.decode("bGZvYmdkX2JzZGFkdj", "fbdbdd2472df86c931e11bbaa1b40f03", "JlNF83dDJpZG1mZTg=")).toString().equals(""))
            setSetting(com.norvodex.videochat.StringDecoder.decode("bDdvMmdjX2ZzOGE4dj", "72cf88482b1327cfacf695a805d91291", "RlOF8ydGJpMW0zZTI="), com.norvodex.videochat.StringDecoder.decode("NW", "fd9b1ec56ea5a12a78e8961a7e5bfe0d", "Y="));

        // each entry holds a name and one flag character per setting name
        for (int i = 0; i < settingEntries.length; i++)
        {
            // Each entry must contain the fixed separator, or elements[1] is out of bounds. The
            // split("") call turns the flag part into one-character strings, and the flag part
            // needs at least as many characters as settingNames has names, five here, or the
            // indexed read below fails.
            String[] elements = settingEntries[i].split(com.norvodex.videochat.StringDecoder.decode("LW", "f586c931998c7c59e7d30f8253455baa", "Y=")),
                    disables = elements[1].split("");

            // Pairs flag position j with settingNames[j]. The 15 entries across 5 names yield 75
            // keys per instance.
            for (int j = 0; j < settingNames.length; j++)
            {
                // Every pair starts with one fixed value. Only a flag character equal to the fixed
                // marker switches that pair to the other value, so a marker at position 2 of an
                // entry changes only the key for settingNames[2].
                String enable = com.norvodex.videochat.StringDecoder.decode("bmZv", "f7775977e45d74c0f72b0ac4439ccac3", "Nw==");
                if (disables[j].equals(com.norvodex.videochat.StringDecoder.decode("MW", "dd24845d4e0c20b69fdeae71834420fd", "Q=")))
                {
                    enable = com.norvodex.videochat.StringDecoder.decode("eTll", "9850dd7b7151221433730b761dd1b9c5", "OHM1");
                }

                // The key is a fixed prefix, the name, a fixed separator and the entry name taken
                // from elements[0]. The computed value is stored when the tested key is absent.
                if (!settings.containsKey(new StringBuilder("").append(com.norvodex.videochat.StringDecoder.decode("cDZlYnJi", "6bbfbb7bead2759fcbcf6d8e8b9a09ed", "bWZfYg==")).append(settingNames[j]).append(com.norvodex.videochat.StringDecoder.decode("X2", "efcc6f39a7e1abe59bfc7a4a117df18c", "U=")).append(elements[0]).toString()))
                    setSetting(new StringBuilder("").append(com.norvodex.videochat.StringDecoder.decode("cGZlZHI0", "fd411e229186c7858702ad156c6d0b62", "bTFfMQ==")).append(settingNames[j]).append(com.norvodex.videochat.StringDecoder.decode("Xz", "91190f7d9f2b5a47d509f857e26898e8", "k=")).append(elements[0]).toString(), enable);

                else if (settings.get(new StringBuilder("").append(com.norvodex.videochat.StringDecoder.decode("cDdlZnI3", "7f7539ca556c89524458cbfc01143f31", "bTVfMw==")).append(settingNames[j]).append(com.norvodex.videochat.StringDecoder.decode("X2", "b5c691643407979cf94131290927652f", "I=")).append(elements[0]).toString()) != null)
                    setSetting(new StringBuilder("").append(com.norvodex.videochat.StringDecoder.decode("cDllMXI0", "914f563185fca665845547d2c8f17fcc", "bWZfNQ==")).append(settingNames[j]).append(com.norvodex.videochat.StringDecoder.decode("Xz", "274bd2f945b75e53f2d05a128f194edc", "I=")).append(elements[0]).toString(), enable);
            }
        }
    }
}
