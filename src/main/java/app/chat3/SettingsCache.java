/*
 * Keeps an in-memory map of string settings for the chat application, filled with built-in
 * defaults and then with rows from a database table whose name is built around the config label. A
 * single lazily created instance is reached through getInstance. Its constructor takes the
 * AppConfig and DatabaseManager singletons and runs initDefaults, so defaults exist before any
 * database load. runCleanupIfDue reloads from the database at most once per interval when the
 * config is enabled, and stored rows overwrite defaults with the same key. cleanOldCacheFiles
 * separately deletes stale files from a per-host directory unless AccountStore lists them.
 */
package app.chat3;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import chat.AccountStore;
import com.norvodex.videochat.StringDecoder;
import org.red5.server.api.scope.IScope;

/**
 * Typed readers turn a missing or malformed value into an empty string, 0 or false instead of
 * throwing, so callers never receive null from them.
 */
public class SettingsCache
{
  /**
   * Shared instance, created on the first getInstance call and reused afterwards.
   */
  private static SettingsCache instance;
  private DatabaseManager database;
  private AppConfig config;
  /**
   * Public raw map from setting key to value; setSetting and loadSettings store strings, and every
   * reader calls toString on the stored value.
   */
  public HashMap settings = new HashMap();

  /**
   * Replaces any earlier value for the key, which is how database rows override defaults.
   */
  public void setSetting(String key, String value) {
    this.settings.put(key, value);
  }

  /**
   * Returns the empty string for a missing key, so callers cannot tell a missing key from one
   * stored as empty.
   */
  public String getSetting(String key) {
    if (this.settings.containsKey(key)) {
      return this.settings.get(key)
        .toString();
    }return "";
  }

  /**
   * Parses the stored text as a base-10 int; "42" gives 42. A missing key gives 0, and text that
   * does not parse (for example "abc" or " 5" with a space, since parseInt does not trim) prints a
   * stack trace and also gives 0.
   */
  public int getIntSetting(String key)
  {
    if (this.settings.containsKey(key)) {
      try {
        return Integer.parseInt(this.settings.get(key)
          .toString()); } catch (NumberFormatException e) {
        e.printStackTrace();
        return 0;
      }
    }return 0;
  }

  /**
   * True only when the stored text exactly equals one of two decoded values; the comparison uses
   * equals, so it is case-sensitive and a missing key gives false.
   */
  public Boolean isEnabled(String key)
  {
    if ((this.settings.containsKey(key)) && 
      ((this.settings.get(key).toString().equals(StringDecoder.decode("eWNl", "c06eb938b588c1a62b261302ccf947f4", "MHM2"))) || (this.settings.get(key).toString().equals(StringDecoder.decode("dDdyZn", "7f511c5c632419a18211770b758dcad7", "U1ZTE=")))))
    {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }

  /**
   * Builds the key as a decoded prefix, the group, a decoded separator and the item, then compares
   * that key's value with one decoded value. Because it reads through getSetting, a missing key is
   * compared as the empty string rather than throwing.
   */
  public Boolean isKeyEnabled(String group, String item)
  {
    if (getSetting(StringDecoder.decode("cDZlOXI4", "69879dddb91d1c822788698ea3b2cc14", "bTdfOQ==") + group + StringDecoder.decode("X2", "f127908e08b1a17a1ca20302066d6635", "Y=") + item)
      .equals(StringDecoder.decode("eWJl", "bad1fb1bcfef7c5bf503d3e1c924e6d2", "YXNk")))
    {
      return Boolean.valueOf(true);
    }
    return Boolean.valueOf(false);
  }
  /**
   * Name parts used by initDefaults; position i here is paired with the i-th flag character of
   * each entry, so the flag text of every entry must be at least this long.
   */
  private String[] nameParts = { StringDecoder.decode("YWVkZG01", "ed53a731b7a6fe7a334a56e22c3bf570", "aTNuYQ=="), StringDecoder.decode("bWNv", "cee199dcd8068c58f9192e2f7abb85d2", "ZWRl"), StringDecoder.decode("cDFyZWU5bW", "1e9d07aade8720bef23a2601fd7f1588", "RpMHU3bWE="), StringDecoder.decode("dTRzN2", "47667410f34ad5fd8373ed91f813a869", "U2cjY="), StringDecoder.decode("Z2N1MmU3", "c27f80e7ac54ebf37222582895de49dc", "c2Z0OA==") };

  /**
   * Each entry is split in initDefaults on a decoded separator: the part before it names the entry
   * and the part after it is its flag text. Instance fields are set in textual order before the
   * constructor body runs, so this array and nameParts are ready when initDefaults is called.
   */
  private String[] entries = { StringDecoder.decode("YzByYWU5YTl0Y2U0XzRyY29i", "0a99c44cbeb3bfa04343817ef051aeab", "b2VtYi0zMWIxZjFhMTAwNA=="), StringDecoder.decode("b2ZwM2VmbjRfMHczZWJiZGM1", "f3f403bd5261159c9942c83c7bde9245", "YTJtNi0xMTExNTE5MWMxOQ=="), StringDecoder.decode("dmNpZmUyd2ZfZnc3ZTNiMGNi", "cf2ff730b7169894e6b36d84f3548d18", "YTdtMS02MTkxODE5MTQxZQ=="), StringDecoder.decode("czFlYXQwX2RjZWEzbWJfNnNmdDdh", "1a0de3b6f73855f5c956c49883980bde", "M3Q4dTVzNS1mMTUxYzE5MTUxNg=="), StringDecoder.decode("dmJpZWVhdzJfZmMxYTBtZl8ycGNlNHJibW", "bea2f10f2c4bbb02fb3d606c13c73aeb", "JpYnMwczJpZm9ibjMtZDE2MTAwNjBjMDE="), StringDecoder.decode("dmVpM2UzdzVfNW01dTZsNnRhaTlwZGw2", "e3355566a9d661230a12c0df0a380149", "ZTZfMWMyYTNtMC1hMTExMjFjMTAxZA=="), StringDecoder.decode("Z2ZhN2w1bGRlYXIzeWZfZWFmYzVj", "f75da3fef526c9ca23b02ee9851cde93", "MmU2c2NzOS1jMWExMjEzMWIxMA=="), StringDecoder.decode("ZzBhN2wzbDBlYnIzeTNfN3IwZTRj", "0730b337043ff31fbc71745974663ac0", "M29mcmZkMy0xMWYxYjFjMTcwMQ=="), StringDecoder.decode("cDl1ZmIybDBpNmM1XzF2Nm83", "9f2065167b1376e163a8d76c20982c6f", "aWJjMWUzLTcxNjFlMTExNjEz"), StringDecoder.decode("cDFyY2kzdmZhOXQ5ZTRfNHY2b2", "1c3f99446a0366d9ec218a67494ecb4b", "FpMGMzZTYtNjFkMTkxZTFjMTI="), StringDecoder.decode("cDNyMGkxdmZhY3RjZTFfNW01", "301fcc155a8e6573206a89e4613dd099", "c2FnOC1lMTYxNTE3MTMxMg=="), StringDecoder.decode("ZGNyMmE3dzFpNm44Zz", "c27168251d0f090b470b1530f51c65f0", "ItNTExMWQxMDFmMTA="), StringDecoder.decode("cGV1M2I5bGRpN2M3XzBwNmk2Y2VfMH", "e39d77066e0f5fdb8eb22092d3b2b5f4", "NmaDVhZnJkZWItODFlMWIxMjEyMDA="), StringDecoder.decode("cGVyYWlidjVhMnRhZTJfM3BmaWNjZl9k", "eab52a23fcfd476b14e8c091c68370fb", "czRoN2E2cmJlMS00MWUxODFjMTAxOTAx"), StringDecoder.decode("c2RoZW80dzVfYWkxcD", "de45a18dd2dada8536602d822b015d2d", "gtZDFkMTIwZDBhMGQ=") };

  /**
   * Epoch time in seconds of the last due check; starting at 0 makes the first check due at once.
   */
  public static long lastRunTime = 0L;
  public static long lastRefreshTime = 0L;

  /**
   * Reload interval in minutes, multiplied by 60 when compared with times in seconds.
   */
  private static int intervalMinutes = 5;

  /**
   * Despite the name, the work done here is a settings reload. Example: with lastRunTime 1000 and
   * the 5-minute interval, the reload becomes due once the current time in seconds exceeds 1300.
   */
  public static void runCleanupIfDue() {
    if (lastRunTime + intervalMinutes * 60 < System.currentTimeMillis() / 1000L)
    {
      // The timestamp is updated before the enabled check, so a disabled config or a failed load
      // still waits a full interval before the next attempt.
      lastRunTime = System.currentTimeMillis() / 1000L;
      if (AppConfig.getInstance().enabled)
        getInstance().loadSettings();
    }
  }

  /**
   * The first call runs the constructor, which reads AppConfig and DatabaseManager, so both must
   * be usable by then.
   */
  public static SettingsCache getInstance()
  {
    if (instance == null) {
      instance = new SettingsCache();
    }
    return instance;
  }

  /**
   * The query text joins decoded pieces around config.label and has no bound parameters. Each
   * row's two decoded columns become one key and value through setSetting, so rows overwrite
   * current values, keys absent from the table keep theirs, and nothing is removed. An
   * SQLException is printed and swallowed, leaving the map as it was up to the failing row.
   */
  public void loadSettings() {
    String query = StringDecoder.decode("czFlYmxiZTFjMHQwIDgq", "1bb1008e838e11e769315e89c3b99333", "ZSK0XhLdLG0wwDBsNH==") + this.config.label + StringDecoder.decode("czFlNnRjdD", "16c7b9b2d7dfb3719e51069e3f04c784", "dpYm45Z2I=");
    try {
      PreparedStatement statement = this.database.getConnection()
        .prepareStatement(query);
      ResultSet resultSet = statement.executeQuery();
      while (resultSet.next()) {
        setSetting(resultSet.getString(StringDecoder.decode("c2JlZnQzXzdwOHI4", "bf3788e3c260d63cd4045d8aee9cd805", "b2VwM2VjcjJ0Nnkw")).toString(), resultSet.getString(StringDecoder.decode("czdlYXRkXzR2", "7ad40f6f66af1861b48a0f03f00c0d6d", "MGFmbDZ1ZmU2")).toString());
      }

      resultSet.close();
      statement.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Lists the entries known to AccountStore and deletes files older than one hour from a directory
   * built out of system properties, decoded segments and the configured server host.
   */
  public void cleanOldCacheFiles(IScope app)
  {
    // This local Vector hides the entries field of the same name, so the keep check below uses
    // AccountStore's list and not the default entries.
    Vector entries = AccountStore.getInstance()
      .listEntries();

    Date now = new Date();
    // One hour in milliseconds: 3600 times 1000 gives 3,600,000.
    long hour = 3600L * 1000L;

    String relativePath = System.getProperty(StringDecoder.decode("cjFlMWRlNTIu", "11e22184586bef27afe33546963ad7c8", "MnIxbzhvNHQ1"));
    // When the property value starts with the decoded token at index 0, only its first character
    // is dropped before the path is assembled.
    if (relativePath.indexOf(StringDecoder.decode("LzQv", "4e05daccc0206f14ca9431a81057440f", "ZQ==")) == 0) {
      relativePath = relativePath.substring(1);
    }

    // Path pieces are joined with separators read from system properties, so the same layout works
    // on any platform the JVM reports.
    String filesDir = relativePath + System.getProperty(StringDecoder.decode("ZjlpYWw4ZTEuMnNmZTFw", "9a812f1dec02c7ee63848988c484b27b", "ZGFlcmNhMHQyb2NyNw==")) + StringDecoder.decode("d2JlZWI2YW", "be6ad9f30416bef68e6a4efff66e2c50", "FwZHA5c2Y=") + System.getProperty(StringDecoder.decode("ZjhpZmw5ZTEuMnM1ZWZw", "8f9125fbf9c1e9f8a44d4114222c1d37", "YmFmcjlhY3Qxb2VyOQ==")) + this.config.serverHost + System.getProperty(StringDecoder.decode("ZjZpN2xkZTAuZXM0ZTVw", "67d0e45a0736b5b41b71069261cd6a87", "YWEwcjdhM3Q2b2JyNQ==")) + StringDecoder.decode("czF0OHIzZW", "183a849484d7f6249152e84a663542da", "FhOG00czk=");

    // File.list returns null when the path is not a directory or cannot be read, and the loop is
    // then skipped.
    String[] files = new File(filesDir).list();
		int i;
    if (files != null) {
      for (i = 0; i < files.length; i++) {
        String filename = files[i];
        File file = new File(filesDir + System.getProperty(StringDecoder.decode("ZmVpZmxlZWQuZnNkZTVw", "efedfd55af6094fa3a74c050356ab9b9", "NWFhcmZhNnQwbzlyNA==")) + filename);

        String entryFilename = file.getName();
        // The check needs the decoded marker after the first character (index greater than 0). The
        // cut then always removes the last five characters, wherever the marker sits; a name of
        // length 8 keeps its first 3.
        if (file.getName()
          .indexOf(StringDecoder.decode("LjVtNWVm", "55fcf0ced778c656e5f3324275d9149e", "dGNhZg==")) > 0) {
          entryFilename = file.getName()
            .substring(0, file.getName()
            .length() - 5);
        }

        // Vector.contains compares with equals. Example: a file last modified at 10:00 is deleted
        // at 11:30 but kept at 10:45, and any listed name is kept whatever its age. The result of
        // delete is ignored, so a file that could not be removed is tried again on the next call.
        if ((!entries.contains(entryFilename)) && (file.lastModified() + hour < now.getTime())) {
          file.delete();
        }
      }
    }
  }

  /**
   * config must be assigned before initDefaults because several defaults are built from
   * config.label.
   */
  public SettingsCache() {
    this.config = AppConfig.getInstance();
    this.database = DatabaseManager.getInstance();
    initDefaults();
  }

  /**
   * Each group checks one key and writes a default when the key is missing or, in the else
   * branches, when its value is empty, null or both, depending on the group. On the fresh map seen
   * from the constructor only the missing-key branch applies. Defaults are either decoded
   * constants or config.label followed by a decoded suffix.
   */
  private void initDefaults()
  {
    if (!this.settings.containsKey(StringDecoder.decode("bTZlOW1iYjJlZXI3cz", "69b2e75f481539d1edfe9c97e40c6ed4", "VfZnQ0YThiMWw1ZTM=")))
    {
      setSetting(StringDecoder.decode("bWZlMm0xYmZlMnI4cz", "f21f285b56e245d92acbc5bc898c561d", "VfYnQ1YTZiZWwyZTQ="), this.config.label + StringDecoder.decode("bTllZG02Yj", "9d6134d440859f1d79d503d0c52a460f", "FlM3I0c2Q="));
    }
    else if (this.settings.get(StringDecoder.decode("bWNlOW03YjhlY3Jkcz", "c978cd4cef56302efdaadcdfd5a4b48a", "RfY3RlYWZiNWw2ZTM=")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("bTRlN20wYjllMnI1cz", "47092551f8e3ae2c22aa6bd99db4ca64", "VfMXRmYThiZWwzZWE="), this.config.label + StringDecoder.decode("bTZlM205Ym", "639ef8bfc40668496ce928df5a193be8", "VlZnI4c2I="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("bTNlOW02YjllMnI5c2NfYmk1", "396929cb502ab7025669030abc792524", "bjBmMm9hX2J0N2EwYjJsNWU2")))
    {
      setSetting(StringDecoder.decode("bWZlN20zYmFlYXI1czBfMWkz", "f73aa50139d782955b256dfd8e9deaa1", "bjlmZG83Xzh0MmE5YjVsNWVi"), this.config.label + StringDecoder.decode("bTllZG1iYmNlZnI0", "9dbcf464137a76213ed3039b5653c2e5", "czZfNGkxbjNmN29h"));
    }
    else if (this.settings.get(StringDecoder.decode("bWFlZW00YjJlZnI5czVfM2li", "ae42f953b377bcd30b815600eb019291", "bjNmN283X2J0Y2FkYjNsMGVi")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("bWJlZm05YjBlNXJhczlfNGkx", "bf905a94166884ab643ed98fb779a767", "bjZmNm84Xzh0NGFhYmJsNmU0"), this.config.label + StringDecoder.decode("bWJlZW05YjBlZnJh", "be90fabd1dfb74abc789ad2acb3c3474", "c2JfZGkxbmRmZm9i"));
    }

    if (!this.settings.containsKey(StringDecoder.decode("aTFkOF83ZmJp", "187bd4afd3bb51a11ade2384675153d2", "ZGU0bGFkZg==")))
    {
      setSetting(StringDecoder.decode("aWZkZF8yZjZp", "fd2673c8ee310433c755f838a8d8da80", "N2UzbGNkOA=="), StringDecoder.decode("aWRk", "db78f2259f237a3b67b75c6fa9c1d9d1", "Yg=="));
    }
    else if (this.settings.get(StringDecoder.decode("aTNkMl9hZmVp", "32ae83c19dd025c570793d80622399a7", "OGUzbGNkMQ==")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("aWFkN19hZjBp", "a7a00c72835efae862d5aa0044996ff1", "MGVjbDdkMg=="), StringDecoder.decode("aTZk", "6380b8e45253a96c9dbd2b482fcfd654", "Mw=="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("dTNzMWU2cmNuZWE3bWZl", "316ce7fbe177b126ae979b404588476c", "Yl9lZjFpN2U3bGJkMQ==")))
    {
      setSetting(StringDecoder.decode("dWJzM2U2cjVuMmE5bTBl", "b365290b129c43a0652930b7fd5216e7", "Yl8xZjJpOWVjbDRkMw=="), StringDecoder.decode("dTdzN2VjcmFu", "77ca3a104d0b2be0c4823b267dc607df", "M2FhbTFlMA=="));
    }
    else if (this.settings.get(StringDecoder.decode("dTRzMWUzcmRuZWEzbWZl", "413de3f74690c4e98ea46da9e4e1c14f", "N151WgExZAKvzNWbEI==")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("dTVzZmVhcmNuOWFhbWRl", "5fac9add27c011123ef30e33cc9a7077", "ZF9kKjnxJ8VsgDRhFJ=="), StringDecoder.decode("dWZzMGU0cjhu", "f0482f192ce2b340e8ce155648286d7a", "MmFmbTFlOQ=="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("cDJhMHNjczB3NG9lcjFk", "20c04e1db5aa79b8dcf9791207275f20", "ZF9iZjVpYWVhbDdkOQ==")))
    {
      setSetting(StringDecoder.decode("cDBhMHMwc2R3NW8zcjBk", "000d530b3773ee70de08032526c0067d", "Yl8zZjdpN2UzbGVkZQ=="), StringDecoder.decode("cDBhNXNicz", "05b3819f6a571dd4b93a997287d4425f", "NtOGQxNTk="));
    }
    else if (this.settings.get(StringDecoder.decode("cDJhZnMwczR3OG9jcjJk", "2f048c2ffa3af289a0ab4b398415c587", "Zl9mZmFpM2VhbGZkMg==")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("cGZhMHM0czV3MG8wcmVk", "f04500ec8a51eadd93d0ec5efb4db271", "Y184ZmFpNWUxbGVkYQ=="), StringDecoder.decode("cDlhNHMycz", "94276e6f7c7595b3eee201a939ec6d78", "dtNmRlNTY="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("cDdpMWM5dDZ1N3IxZW", "719671edadb426c8362184679e19e461", "VfZGZhaWRlYmw0ZDI=")))
    {
      setSetting(StringDecoder.decode("cGVpOWM1dDZ1Y3I1ZT", "e956c51680f3fec7dc826f6313b2ef94", "FfNmY4aTBlZmwzZGY="), StringDecoder.decode("dmVpOHMwaTNfMWM0aGNhY3Q0", "e80314cc4bbbe4ad0a683fc9cca0c2fd", "X2JwYmliY2V0NHVhcmRlMA=="));
    }
    else if (this.settings.get(StringDecoder.decode("cGRpZmNhdGV1ZHI4ZW", "dfaed8bc7cb6244cbea9d39dce3cdae5", "JfY2Y3aWNlYmw2ZDI=")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("cDRpN2NidGZ1YnIyZW", "47bfb2b555f45adb7bb25a228cf03d98", "JfNWY1aTVlZmw0ZDU="), StringDecoder.decode("djlpZnNlaWRfMmMyaGJhYnRh", "9fed22bbaa6c76e4b008e2cf7fc1536c", "X2TwLbciNrm1BhSmvnNdEk=="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("ZzllM24wZGNlOHIz", "930c8315e1a90b62bfbd27707055ba8d", "XzFmNWllZTFsYWQ5")))
    {
      setSetting(StringDecoder.decode("Z2NlMW5mZDNlNXJk", "c1f35d2c1769f79c3526054d90486489", "XzJmY2kxZTdsNmQ5"), StringDecoder.decode("dmRpY3MyaTZfOWM5aDdhM3", "dc2699732b2b4a25f19b0c7443d266a0", "QyX2JnMmVibjRkYWUycjU="));
    }
    else if (this.settings.get(StringDecoder.decode("ZzJlYm5mZGRlY3Jj", "2bfdcc28af601348e6b2ed0bd8b3ca12", "XzJmOGlhZWZsNmQw")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("Z2VlYm5lZDllMnIz", "ebe9238d6353bb7a0b13842f02f71805", "XzhmZGk2ZTNsNWQz"), StringDecoder.decode("djNpNXMwaThfY2NlaDFhYX", "3508ce1afba60ff7293c41e13a0288e7", "RmX2JnYWU2bjBkZmVmcjc="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("dWFzOWUxcjlfN2EyYzJjNmUx", "a91972261c08c648d7012a08a1b630d9", "c2NzMF84ZmNpNmU0bDhkZA==")))
    {
      setSetting(StringDecoder.decode("dTRzOWU0cjlfN2FhYzNjMWVl", "49497a31ed18c3d0016148dcf04aecc4", "c2RzMV84ZmNpM2VkbDBkMA=="), StringDecoder.decode("djhpM3M1aTVfY2MyaGRhMnQ3Xz", "8355c2d2792b4a21d798b4209abc7a34", "lwMmFiaTRkYV8ydTFzZGU3cjk="));
    }
    else if (this.settings.get(StringDecoder.decode("dTdzYWU5cjZfZWE4Y2JjM2U1", "7a96e8b3506d7ad232c4210fc7f5789c", "czBzNl9kZjdpYWVkbDJkMw==")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("dTBzNWUzcjZfYWE4YzRjNWUz", "0536a84538c8b8cbfca807e49d80ad7e", "czhzY184ZmJpOGVjbGJkZg=="), StringDecoder.decode("dmRpYnNlaTdfZGM1aGZhZXQyXz", "dbe7d5fe26d5c23752c3e2bf5d4dea23", "ZwZGE1aWNkMl8zdTdzNWUycmM="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("Y2NvOXU3bjl0YnJheT", "c979ba12c2caf59e7a6f6dab8b85e5fb", "FfMmZjaTJlY2xhZGY=")))
    {
      setSetting(StringDecoder.decode("Y2VvNnVlbmF0N3I0eT", "e6ea741f1fbb3525de97ba27de922334", "FfZmYxaWZlYmxiZDM="), StringDecoder.decode("djFpMnM3aTZfMGNjaDFhMHQ3", "12760c10778f7db8ec5eed07c7b306ca", "XzdjOG9mdTduZHRicjh5ZQ=="));
    }
    else if (this.settings.get(StringDecoder.decode("YzVvNHVlbmF0ZnI2eT", "54eaf68c95569bcddf49431877b52cf5", "hfY2Y5aTVlNWw2ZDk=")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("YzBvOXUybjJ0OXJheT", "09229a908f965aaca866ebba1c9aea35", "lfMGY4aWZlOWw2ZDU="), StringDecoder.decode("dmJpZHM3aTFfY2MyaDlhNnRm", "bd71c296f6aa9428db2575ca8f7e856f", "XzZjYW9hdTluNHQycjh5ZA=="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("czd0NmE1dDZlNF8y", "76564269044441bb0a81b7af950a1d86", "ZjZpOWUwbDRkNA==")))
    {
      setSetting(StringDecoder.decode("czB0NmE2dDFlOF9k", "06618dfb36dfd34d6fd32f5642144dc7", "ZmZpYmUzbDZkZA=="), StringDecoder.decode("djNpM3NjaWZfOWNmaDhh", "33cf9f8ecf6444fa3fd9211e67b5e553", "ZXRjX2ZzNnQ0YTR0NGVm"));
    }
    else if (this.settings.get(StringDecoder.decode("c2J0MmExdGNlN185", "b21c79b4732c09405723119650771fc7", "ZmJpNGU3bDNkMg==")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("c2J0NmFkdDdlY18z", "b6d7c3460678dc1f6fc978ffe3bb0fd1", "ZjRpNmUwbDZkNw=="), StringDecoder.decode("djZpN3M4aWFfZGNmaGRh", "678adfdaf79c09896083e205761c74c2", "YXRmXzdzOXRjYTB0OWU4"));
    }

    if (!this.settings.containsKey(StringDecoder.decode("YzdpN3RmeWVfZW", "77fee3e04a02c832077909588c51b335", "YzaWVlMGw0ZGE=")))
    {
      setSetting(StringDecoder.decode("YzVpMXRkeTNfNG", "51d34e9ad977d37cba164a2facd89d80", "ZlaTllYWxkZDk="), StringDecoder.decode("djBpNXM4aTBfMmMyaGRh", "058022d743f9fd7f2ebcd19320207028", "N3Q0XzNjZmk5dGZ5ZA=="));
    }
    else if (this.settings.get(StringDecoder.decode("YzVpMnQzeTRfN2", "52347d8d7c1443b7c2b974822c5ca760", "ZkaThlZGw3ZGM=")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("Y2JpM3QweThfZW", "b308e1084608ec6cf96b481eee9d5c60", "YxaTBlOGw0ZDY="), StringDecoder.decode("djBpMXNjaWJfOGMwaDBh", "01cb800b72dc0eb082a865bc1bfd0d2c", "YnQ9BdYjUAyryRH7WX=="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("bWNhYXIxaTZ0YWEwbD", "ca16a007f48be73d40c87631111ba89c", "BfN2ZmaTRlOGxiZGU=")))
    {
      setSetting(StringDecoder.decode("bWVhZnJmaWF0OGE4bD", "effa885505c0291613f96ea7a85eae84", "VfNWYwaTVlY2wwZDI="), StringDecoder.decode("djFpYXM4aWNfZmNmaGJhM3RkXzFtNmEw", "1a8cffb3d1602a62057e87388df91612", "cjJpYXQ2YTJsMF81czd0ZWE4dDd1M3M4"));
    }
    else if (this.settings.get(StringDecoder.decode("bThhOHJjaWZ0MmFibD", "88cf2b2d7f16c2b07afc33f498ef31ac", "JfZGY3aWZlMWw2ZGM=")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("bTFhMXIxaWN0ZmEwbD", "111cf05ef46a444e92ee76da962aa958", "VfZWZmaTRlNmxhZDQ="), StringDecoder.decode("djBpZHNjaTBfM2NkaDNhNnQ2XzdtNmEy", "0dc03d366762a121e2583c13790ee13e", "cmFpMXQyYTFsZV8yczV0OGEzdGN1MXMz"));
    }

    if (!this.settings.containsKey(StringDecoder.decode("YTRiOG9hdTZ0MF82", "48a60623f166d0fb95e1adb0676bba0c", "ZjJpM2VmbDFkNg==")))
    {
      setSetting(StringDecoder.decode("YTFiNG9kdWN0N185", "14dc7990813f9e70adb49d960c2bb7f6", "ZjlpMGU4bDFkMw=="), StringDecoder.decode("dmFpN3M5aTZfN2NkaDhh", "a7967d8b7c92431810b6056fbe1aa832", "YnQ3X2NhOWIybzR1M3Qx"));
    }
    else if (this.settings.get(StringDecoder.decode("YTRiZm85dWZ0NF9i", "4f9f4befee2eda91067803b5406ce4a2", "ZmVpZmVlbGVkMg==")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("YTRiY28wdWR0ZF9i", "4c0ddbdb568ff3ef461a4046df6f7d2b", "ZmRpYmU1bDZkOA=="), StringDecoder.decode("djJpNnMwaTJfYmMyaGVh", "2602b2e2b3827cd941158dc5ab6bfa46", "MnZaLiZgNNPbjlu8Z3Bh"));
    }

    if (!this.settings.containsKey(StringDecoder.decode("YzVyM2U4ZGFpOHQ2", "538a86b74515885c381bb1b343cadb27", "X2JmN2k0ZTVsMWQ1")))
    {
      setSetting(StringDecoder.decode("YzhyZGVmZGRpM3Rj", "8dfd3c236c59e140667b42a6b58597b4", "XzJmM2k2ZWNsNWQ5"), StringDecoder.decode("dmRpZHM1aTFfMWM1aGVhMHQ3", "dd5115e073db8334ad364aa97fb0e6e3", "XzNjZHJiZThkM2kzdDRzYQ=="));
    }
    else if (this.settings.get(StringDecoder.decode("YzRyZGU2ZGZpNXQ2", "4d6f5637bcaf151866c893c4a489e888", "XzNmN2liZWNsYWRm")) == null)
    {
      setSetting(StringDecoder.decode("YzByNWUxZGRpMXQ5", "051d1921efa73198c03214ec57ee6a70", "XzJmMWllZWZsYWQ3"), StringDecoder.decode("dmNpOHNkaTNfZmNiaDNhY3Ri", "c8d3fb3cbf9e5772df0086f0c00fddb5", "X2ZjOXJlZTVkN2k3dDJzZA=="));
    }
    else if (this.settings.get(StringDecoder.decode("Y2JyOWVkZGZpOHQ5", "b9df89211f402222deb45b75937040c5", "XzJmMWkxZWZsNGQw")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("YzByMWVkZDlpZnQ4", "01d9f88758416a54e6f25141c064157b", "XzhmN2k1ZThsNGQx"), StringDecoder.decode("djhpOHMzaTZfMGNlaDdhY3Q2", "88360e7c64b579364a5938c0db345131", "XzRjYnI1ZTdkOWkzdDZzNA=="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("cDZyMmUxbWFpMXU5", "621a19bd3d1180850c469b8d955956da", "bWJfZGMzb2RzMXQx")))
    {
      setSetting(StringDecoder.decode("cDFyZGUwbTFpMHU5", "1d0109c6ae1214d8dd18255413a96479", "bWNfNmNhb2VzMXQy"), StringDecoder.decode("NT", "54b5ebe5c8b1b733c8497d9f3db35c54", "U="));
    }
    else if (this.settings.get(StringDecoder.decode("cDFyZmUwbTlpYnVl", "1f09beae0edee6fcc495935175256f7c", "bWQzAPDog5HaEQAw")) == null)
    {
      setSetting(StringDecoder.decode("cDRyNGU5bWZpY3Vh", "449fca70efbb2a9ac4105585dc01248d", "bTdfMGNlb2ZzYnRi"), StringDecoder.decode("NT", "39d146431f75c991d2a8ffb8386511d5", "M="));
    }
    else if (this.settings.get(StringDecoder.decode("cDlyY2VmbWVpMXU4", "9cfe18ede52a1b3b220fa64e59124eba", "bWVfZGNlbzVzMnRh")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("cGRyZmUybWFpNHU3", "df2a4721f6ba7c13bf34ef048823bd98", "bTJfMWNmbzZzYnRh"), StringDecoder.decode("NT", "2ba81a2548697c84d00aab3fbfb5cf1e", "I="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("cDByYmU4bTFpYnUzbTZfNm", "0b81b3666f369cfe620b882667bc8010", "E2ZGZkM182ZDlhY3lmc2U=")))
    {
      setSetting(StringDecoder.decode("cGJyY2U5bWVpN3VjbTdfNm", "bc9e7c7664fa1d43227de491117185e4", "E2ZDRkZl9hZDFhZHk0czM="), StringDecoder.decode("MzUx", "573148c7186748b13172942aebca8ec8", "Nw=="));
    }
    else if (this.settings.get(StringDecoder.decode("cGFyMGU1bTBpYnUybWRfMG", "a050b2d017cddfe240a2d0609bb764e2", "ExZDdkY19kZGRhZnllczI=")) == null)
    {
      setSetting(StringDecoder.decode("cGFyY2U0bTlpY3U3bWFfMW", "ac49c7a1b586513536fc8a15092bc42f", "FiZDVkOF82ZDVhMXkzczU="), StringDecoder.decode("M2Yx", "f4176ce41f89cdbcab67e03ae874463b", "NA=="));
    }
    else if (this.settings.get(StringDecoder.decode("cDdyZmU3bWNpMXUybTBfYW", "7f7c120acc5a0bb7602d31283c7274c2", "FjZGNkNV9hZDBhYnliczc=")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("cGJyYmU3bThpZnU1bWZfM2", "bb78f5f36b3f7410ed3ae61048cd0919", "E2ZGJkM19mZDdhNHkxczA="), StringDecoder.decode("M2Mx", "c652464a25999e9e362a14bf62647fbe", "Ng=="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("dTJzOWVicjVfMXRmaWVt", "29b51fee811e776d0b808d04dd3132e7", "ZWA3NtPuROufiImzF1Q8")))
    {
      setSetting(StringDecoder.decode("dTZzZmU3cmNfM3Q5aWVt", "6f7c39e1853029a1045b9ac0e008f685", "MWU4XzVsM2kwbTJpOXRh"), StringDecoder.decode("MD", "5cda5c88d49e8270719911ed57550cf4", "U="));
    }
    else if (this.settings.get(StringDecoder.decode("dWRzY2VmcjNfNnRlaWJt", "dcf36eb27b21c1ee91ceb7cdc725bba8", "MmU3X2JsMmkxbWNpMXRl")) == null)
    {
      setSetting(StringDecoder.decode("dTlzMGU3cjVfYnQ3aTFt", "9075b71c396be8fe07b607f82f44fc5a", "Y2UzXzlsNmlibWVpOHRm"), StringDecoder.decode("MD", "2ee612304e3238f68758320a00e89474", "I="));
    }
    else if (this.settings.get(StringDecoder.decode("dWZzMmVlcjFfN3QyaTZt", "f2e1726cc6c2a5dea73c8cd0144299d1", "Y2VjXzZsY2kybWFpNXRk")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("dWRzOGVhcjRfY3QxaWFt", "d8a4c1a98e64e8c5bbf25163c00761a2", "OWU4X2VsNmk0bWVpOHRj"), StringDecoder.decode("MG", "e395af7c49d2cbddc1b64823efa580b4", "U="));
    }

    if (!this.settings.containsKey(StringDecoder.decode("bDlvNGc3X2VzYmExdm", "947eb1d7ba707264a9acbd5fd6720948", "RlN19idGFpN20wZTc=")))
    {
      setSetting(StringDecoder.decode("bDJvZGdkXzFzY2E1dj", "2dd1c52f4ffa0602be3603619a131000", "JlZl80dGZpZm1hZTA="), StringDecoder.decode("NW", "a6c518b865d55793969be58b667ac070", "E="));
    }
    else if (this.settings.get(StringDecoder.decode("bDdvYmc5X2NzNmEwdj", "7b9c6077d7ad7d58c4d16a99527082ee", "dlN19kdDdpYW1kZTc=")) == null)
    {
      setSetting(StringDecoder.decode("bDZvNGcyXzJzOGE3dm", "642287b7bf830f77e0bb91260389bc97", "JlN19idGZpOG0zZTA="), StringDecoder.decode("NT", "154877b3321f5f2bb2ae6ff865a3e6fa", "E="));
    }
    else if (this.settings.get(StringDecoder.decode("bDdvNWc5X2JzM2Fidj", "759b3b2132782ad7fa232003e5e448d4", "JlMV8zdDJpN204ZTI=")).toString().equals(""))
    {
      setSetting(StringDecoder.decode("bDhvNWdiXzVzYmE5dj", "85b5b94e81f8df225a4eb2c61cd79a77", "RlZV84dDFpZm04ZWQ="), StringDecoder.decode("NW", "b215d5d03fc835b1af15c57f41d946a7", "I="));
    }

    // each entry's flag characters pick the default value per name part
    int j = 0;
		while (j < this.entries.length) {
      // Each entry must contain the separator at least once; with none, parts has a single element
      // and reading parts[1] throws ArrayIndexOutOfBoundsException.
      String[] parts = this.entries[j].split(StringDecoder.decode("LT", "00652a0744b98b392fae62acfc4ae65c", "A="));
      // Splitting on the empty pattern breaks the flag text into single-character strings, so
      // "abcde" becomes "a", "b", "c", "d", "e", read by position i.
      String[] flags = parts[1].split("");
      for (int i = 0; i < this.nameParts.length; i++) {
        // val starts as one decoded value and is switched to another only when the flag character
        // at position i equals the decoded marker.
        String val = StringDecoder.decode("bmFv", "a2808965c3a73bf03455d1d01ff6ee01", "Mg==");
        if (flags[i].equals(StringDecoder.decode("MT", "3a05272230ea5c2de5f4be02ea131ee3", "M=")))
          val = StringDecoder.decode("eWZl", "f681d9f4fd29b13c3cfaef04c220b128", "NnM4");
        // The key is a decoded prefix, the name part, a decoded separator and the entry name from
        // parts[0], and it is written only when missing.
        if (!this.settings.containsKey(StringDecoder.decode("cGFlOHJh", "a8aab91389000ffe704ea4fc02b54422", "bWFfYg==") + this.nameParts[i] + StringDecoder.decode("Xz", "251105fd9ce11e48e7e2168db024420a", "I=") + parts[0]))
        {
          setSetting(StringDecoder.decode("cGJlMHIy", "b029b6aa155fba77d5ce98bc1e363745", "bTlfYg==") + this.nameParts[i] + StringDecoder.decode("Xz", "2e7ea277d752c66f2c9ec86c36329f6c", "I=") + parts[0], val);
        }
        else if (this.settings.get(StringDecoder.decode("cDJlY3Jk", "2cdfd39ec368ea4a37a174fd7eb875cb", "bWZfZA==") + this.nameParts[i] + StringDecoder.decode("Xz", "1758025c0da3f912d490e23510e295b2", "E=") + parts[0]) != null)
        {
          setSetting(StringDecoder.decode("cGJlNXJi", "b5b9ab77af7a8a175d6e65dd6a9978b1", "bTlfYQ==") + this.nameParts[i] + StringDecoder.decode("Xz", "5f766238c680e766020553639e04245c", "U=") + parts[0], val);
        }
      }
      // Moves to the next entry; every entry is handled for every name part before the constructor
      // returns.
      j++;
    }
  }
}
