/*
 * Stores chat, call and account data through JDBC statements on the shared DatabaseConnection, and
 * runs balance transfers and paid time extensions for connected Red5 clients. Each statement's
 * text is joined from StringDecoder.decode results and table or column names taken from
 * SettingsStore or ConfigReader.dbOptions, and then parameters are bound. Many methods do nothing
 * unless ConfigReader's enabled flag is set, and each catch prints its SQLException instead of
 * throwing it. Money moves through updateBalance and insertTransaction, reached from
 * handleCallRequest through applyCharge and from checkBalance, with results sent back through
 * conn.invoke. Chat events gather in the pending vector via queueEvent until flushPending writes
 * them all and clears it.
 */
package app.chat4;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import com.norvodex.videochat.StringDecoder;
import org.red5.server.adapter.ApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.service.IServiceCapableConnection;

public class CallLogger extends ApplicationAdapter
{
  /**
   * Cached by getInstance. It stays null until the first call.
   */
  private static CallLogger instance = null;
  /**
   * Supplies the JDBC Connection for every statement here. Several writes also call its
   * runSetupScript and runTeardownScript around them.
   */
  private DatabaseConnection pool = null;
  /**
   * Supplies the enabled flag that gates much of the database work, and dbOptions, which is joined
   * into many statements as plain text.
   */
  private ConfigReader config = null;
  /**
   * Looked up by key for table names, column names and feature values. Each result of get is
   * joined directly into SQL text or used as a column label.
   */
  private SettingsStore settingsStore = null;
  /**
   * Set on the first init call so that init's two statements run at most once per instance.
   */
  private Boolean started = Boolean.valueOf(false);
  /**
   * Holds the chat events queued by queueEvent. Each event is a HashMap of String values, and
   * flushPending drains the vector.
   */
  private Vector pending = new Vector();

  /**
   * Only takes the three shared instances. No query runs until a method is called.
   */
  public CallLogger() {
    this.pool = DatabaseConnection.getInstance();
    this.config = ConfigReader.getInstance();
    this.settingsStore = SettingsStore.getInstance();
  }

  /**
   * Runs two parameterless updates once: one on a SettingsStore-named table and one on a
   * dbOptions-based table. The started flag is set before enabled is checked, so a call made while
   * disabled still uses up the single run, and a later change to enabled does not make init run
   * again.
   */
  public void init() {
    if (!(this.started.booleanValue())) {
      this.started = Boolean.valueOf(true);
      if (this.config.enabled) {
        String data = new StringBuilder(String.valueOf(StringDecoder.decode("dTlwMWQwYT", "91067b5db707622b2be545734c280fee", "Z0N2ViIDU="))).append(this.settingsStore.get(StringDecoder.decode("bTVlMW1hYjdlNXIwczNfN2kz", "51a7503739e997c297331e928e35cb57", "bjlmZW85Xzl0N2FjYjJsOWU3")))
          .append(StringDecoder.decode("IDdzMWVjdGIgN3YzaTRzY2k1XzZjMGg3YTZ0Nl", "71cb734c56076647658e5758c254d24d", "80aTdzNl81bzhuZWw1aTduNWU4IGM9MiA1MDQ=")).toString();
        try {
          // The two statements are independent. If the first fails, its exception is printed and
          // the second still runs.
          PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
          stmt.executeUpdate();
          stmt.close();
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
        data = new StringBuilder(String.valueOf(StringDecoder.decode("ZGNlNGw0ZWJ0YmVi", "c44bbb63d8d314147d15983e6a23091b", "IDZmM3JkbzhtZCAz"))).append(this.config.dbOptions).append(StringDecoder.decode("b2NuMmwyaWZuOWU4", "c22f98208868a28923c38e82aafa8e3d", "XzJ1MHM4ZThyNnM4"))
          .toString();
        try {
          PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
          stmt.executeUpdate();
          stmt.close();
        }
        catch (SQLException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Stores a future Unix time in seconds, equal to now plus time minutes, in a SettingsStore-named
   * table for the row whose key readCount returns for user. The time is joined into the SQL text,
   * and the key is bound as the only parameter.
   */
  public void insertTimed(String user, int time)
  {
    if (this.config.enabled) {
      // Example: currentTimeMillis 1,000,000,000,000 and time 30 give 1,000,000,000 + 1,800 =
      // 1,000,001,800 seconds. time * 60 is computed as an int and only then added to the long.
      Long except_at = Long.valueOf(RequestUtil.currentTimeMillis() / 1000L + time * 60);
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("dTZwMmQ3YW", "627ff3e15fd60929e6c8567ae73e1446", "Z0ZmUzIGU="))).append(this.settingsStore.get(StringDecoder.decode("bTllOG02YjBlNHIyczJfZGkw", "9860422d0d65ae016e3995012fbfd8f4", "bmRmNm81X2F0ZWEwYjFsNmVl")))
        .append(StringDecoder.decode("IGVzMGU2dGYgYnYyaWNzNGk2XzVjNmhkYTR0", "e06fb2c4656d45037c9f93d66e398f68", "NV8wdDNpN21jZTlsZnk5XzNiZGE2bjY9ZQ==")).append(except_at).append(StringDecoder.decode("IDh3M2hhZTlyMWViIGZ2Y2kxczFpOF8wYzRo", "83a91bfc118047c39ced423cdf6f082b", "N2FjdDNfOXVjc2VlZHI0XzJpM2RjPWQ/Zg==")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
        // readCount runs its own query before this update. An unknown user or a failed lookup
        // yields 0, so the update is then bound to key 0.
        stmt.setInt(1, readCount(user));
        stmt.executeUpdate();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Inserts a row carrying only the user value into a dbOptions-based table when a select bound to
   * the same value finds no row. A user this method has already handled is therefore not inserted
   * again by it.
   */
  public void ensureRecord(String user)
  {
    if (this.config.enabled) {
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("czBlY2w3ZTljYXRjIDUq", "0c79ac5d9e5dec53a3de5758984701a8", "ZCA5ZmVyNW9kbWUgYw=="))).append(this.config.dbOptions).append(StringDecoder.decode("YjZhNG5kaWRwYiBid2NoMm", "64ddbbc2bd6ad50e8a9cd26860061089", "VicmRlNiBhaWRwNT0wP2U=")).toString();
      try {
        // The select and the conditional insert share this one Connection from the pool.
        Connection conn = this.pool.getConnection();
        PreparedStatement stmt = conn.prepareStatement(data);
        stmt.setString(1, user);
        ResultSet result = stmt.executeQuery();
        if (!(result.next())) {
          PreparedStatement update = conn.prepareStatement(new StringBuilder(String.valueOf(StringDecoder.decode("aWFuNHMyZTNyNXQ2", "a42356d472952495f0bc1096ec73a6ba", "IGRpNG43dDJvOSA1"))).append(this.config.dbOptions).append(StringDecoder.decode("YmNhMG5iaWZwOSA4KGNpOXA1KWIg", "c0bf98c95b5e138e1085dbf18fd876a4", "NXZlYTFsM3U4ZWVzMSgwPzgpNQ==")).toString());
          update.setString(1, user);
          update.executeUpdate();
          update.close();
        }
        // The select's ResultSet is closed only after the insert has run, and both are skipped
        // when an SQLException is thrown first.
        result.close();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns an integer from the first row of a query bound to user and built from three
   * SettingsStore names, reading the column whose label SettingsStore also supplies. It returns 0
   * when config is disabled, no row matches or the query fails, so callers cannot tell these cases
   * from a stored 0.
   */
  public int readCount(String user) {
    int timer = 0;
    if (this.config.enabled) {
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("c2FlZmxiZT", "afb3e2b144c81fc90dc7f6f8e19aef4f", "NjZXQyIGI="))).append(this.settingsStore.get(StringDecoder.decode("aTBkYl82ZmNp", "0b6cd7ef3e8c4a504e63f6a0dc355319", "ZGU3bGVkZg==")))
        .append(StringDecoder.decode("IGJmNHJm", "b4fb8f97536de2c602010dff945f4e73", "b2JtOCBm")).append(this.settingsStore.get(StringDecoder.decode("bTFlMm03YmVlM3Jicz", "127e3b08978d3bd49cd7cfd219073cba", "BfOHQ5YTdiOGxkZTM="))).append(StringDecoder.decode("IGF3ZWhiZWVyMmU2IDJDZE9hTmJW", "aebe262dabf62cfc8b66adcf29c97366", "ZkU2UjJUYyhmQ2NBOFNiVDYoNg=="))
        .append(this.settingsStore.get(StringDecoder.decode("dTZzOWU5cjJuZWFibTBl", "6992eb046acc121545a5d53d93c46bbe", "NF82ZmFpY2VjbDFkMg=="))).append(StringDecoder.decode("IGZhNXMwIDBiYWlmbjhhMHI1eTMpZCAwdTZz", "f500af8053d06660d3670efc1355e4f2", "Nmk2bjBnZCAzdTZ0N2YwOGUpZiBjPTEgMz81")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
        stmt.setString(1, user);
        ResultSet result = stmt.executeQuery();
        if (result.next()) {
          // Only the first matching row is read. Any later rows are ignored.
          timer = result.getInt(this.settingsStore.get(StringDecoder.decode("aTdkMl82ZjZp", "726604f9d4b901d1a307e1af1581102f", "MGU0bGZkOQ==")));
        }
        // The ResultSet is not closed by name here. Under JDBC, closing its Statement also closes
        // it.
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return timer;
  }

  /**
   * Adds the seconds elapsed since startTime to a per-id total kept for the current date string,
   * writes the date and total back, and then runs a delete bound to name. A startTime of -1 adds
   * nothing: the stored total is written back unchanged, or 0 if none is stored for today. Only
   * the two writes depend on the enabled flag.
   */
  public void updateSession(String name, int id, long startTime)
  {
    // The read is preceded by runTeardownScript and followed by runSetupScript. This is the
    // reverse of the setup-then-teardown order used by insertTransaction, insertRecord and
    // flushPending.
    this.pool.runTeardownScript();
    // Example: a startTime 40,000 ms before now gives 40 seconds. A startTime of -1 gives 0 here
    // and is handled again below.
    long now = startTime == -1L ? 0L : (RequestUtil.currentTimeMillis() - startTime) / 1000L;
    String data = new StringBuilder(String.valueOf(StringDecoder.decode("czZlNmxmZTFjY3RkIDIq", "66f1cd2487244c50cb4dc68c5e038e4c", "NCA4ZjdyMm80bTQgYw=="))).append(this.settingsStore.get(StringDecoder.decode("bThlZm03YjVlMXJjczJfYWli", "8f751c2abb7a1084b1078cb01814e225", "bmJmN29hXzF0MGE4YjRsYmUx")))
      .append(StringDecoder.decode("IGF3NGhlZWNyZmViIDl2ZGk0czdpYV84YzZo", "a4ecfb9d47a86ace7412ad234a61131d", "YWFjdGVfN3U0czFlMnJhX2RpMmQzPTQ/YQ==")).toString();
    try {
      PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
      stmt.setInt(1, id);
      ResultSet result = stmt.executeQuery();
      if (result.next()) {
        // The stored total is only used when three checks pass: two columns are non-null and one
        // equals RequestUtil.getDateString(). Otherwise, for example on the first call of a new
        // date, the total restarts from the new elapsed seconds.
        if ((result.getString(StringDecoder.decode("dmRpNHM3aTBfZmNjaGRhM3QyX2Ns", "d470fcd32c2e82209ccb993bd07eabdb", "MmFlczh0Ml8ybzBuOWxjaWNuYmU5")) != null) && (result.getString(StringDecoder.decode("djdpYXMwaTdfMGM5aGFhNXQzXzRs", "7a0709a534a8d7e5b9aa00800359445a", "YWE4c2R0N19lbzVuYmw5aWFuYWUw")).equals(RequestUtil.getDateString())) && (result.getString(StringDecoder.decode("djdpNnNiaTdfY2M4aDhhNHQ5X2Vv", "76b7c8849ec129542176304f773498d1", "Y24xbDJpOW41ZTRfMnMxZTdjNg==")) != null))
        {
          long prev = 0L;
          try {
            // A stored value that is not a number leaves prev at 0 rather than ending the method.
            prev = Long.valueOf(result.getString(StringDecoder.decode("djJpZnM3aTBfNWNjaGNhYnQ3X2Nv", "2f705ccb7c2b5ac413e6d4afab93b989", "Mm5ibDVpYW5jZTRfMXMzZWVjNg=="))).longValue();
          }
          catch (NumberFormatException ignored) {
          }
          // Example: a stored 300 plus 40 new seconds gives 340. With startTime -1, the next line
          // replaces this with 300, so no time is added.
          now += prev;
          if (startTime == -1L) {
            now = prev;
          }
        }
      }
      result.close();
      stmt.close();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    this.pool.runSetupScript();

    if (this.config.enabled) {
      // Binds the current date string, the computed seconds and the id, in that order. If the read
      // failed, now still holds only the newly elapsed seconds, and that value is written.
      String update = new StringBuilder(String.valueOf(StringDecoder.decode("dTJwYmQ2YT", "2b6693c77a3179cf55913d6e1992e028", "Z0OWUzIGM="))).append(this.settingsStore.get(StringDecoder.decode("bWJlMW03YjdlOHIxc2JfOWk4", "b17781b98d68dde9d971adee85771ea2", "bmRmNm84X2R0ZGFlYjlsZGU5")))
        .append(StringDecoder.decode("IDRzOGVldDQgM3Y1aTZzYmkyXzFjMWgwYWJ0NV83czVhMWw0dGY9YSdiJzEsZnY0aTNzZmkwX2FjOWgwYTF0MV80aThzZV80bzNuNWw2aWJuMmUxPTEwMCxidjVpN3M1aTFfNGNmaGFhYnQxX2ZsNGEzc2Z0", "48e4356b2110b57514fab1f43f0a9011", "MF9hbzlaDBhzwXUpIGW6TCV/PFfqinBmUvPbiHDiADNzmEFaMkB2DwaaFK8irIFoUr9lOVFlGAOqSPRwTy5gOeNdNKr8iNIuBLMnFGFzNHUrsWReJ1o2TcTyEddhBCG9KB4zmAYzWGF2lxXbKKi1QIH5JU5c")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(update);
        stmt.setString(1, RequestUtil.getDateString());
        stmt.setLong(2, now);
        stmt.setInt(3, id);
        stmt.executeUpdate();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
      // This delete is bound to name, not to the id used above, and it runs whether or not the
      // update succeeded.
      update = new StringBuilder(String.valueOf(StringDecoder.decode("ZGFlYmxmZTV0ZGU2", "abf5d60d75fc52dc7fe3fac55fdb3b83", "IDBmZHI3bzVtZiBj"))).append(this.config.dbOptions).append(StringDecoder.decode("bzhuZWxlaTVuM2U3XzR1NnMwZTFyZnNhIDl3ZWhmZTdyZWUw", "8ee5374601fa9ef7e04d4f7b5a10d193", "IDR2ZGk0c2ZpN19iYzVsYWkxZTBuZHQxXzlpM2Q4PWU/ZQ==")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(update);
        stmt.setString(1, name);
        stmt.executeUpdate();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Records a connection in three steps, each with its own catch so that a failure does not stop
   * the next step. First an update on a SettingsStore-named table binds user and source and embeds
   * the remote address and current Unix seconds in its text. Then a delete is bound to id. Last,
   * an insert writes source, id, time, user and the Red5 client id.
   */
  public void logConnection(IServiceCapableConnection conn, String user, String id, int source)
  {
    if (this.config.enabled) {
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("dWFwZWQ3YT", "ae7288873f9d628d964a36137297e775", "J0OGU4IDg="))).append(this.settingsStore.get(StringDecoder.decode("bTBlZG02YmFlN3JjczRfOWk1", "0d6a7c49579f4f6d146733e8e71483c5", "bjdmOW9mXzR0ZmE2YmRsMWU0")))
        .append(StringDecoder.decode("IDlzYmVhdDggMXY4aTBzNWkwX2FjOGgyYTV0NV8zczZhYmwzdGY9YT85", "9ba818050a825536b3fa990568cfc376", "LDkgMHY1aTZzOGljX2ZjY2gzYTd0Nl85dWJzYWU4cjFfOGkwcDU9MCdh")).append(conn.getRemoteAddress()).append(StringDecoder.decode("JzQsOHY2aTdzY2lhXzdjY2gzYWF0ZV9kaTNzMF82bzVuNGxkaWRuNmVjPTMx", "4867ca7c3aed30654dd6c326fa13d9dc", "Miw2dmZpYXMxaTNfZGM5aGRhY3Q0XzhsNm83Z2NpYW43X2N0M2lhbWVlZD0z")).append(String.valueOf(RequestUtil.currentTimeMillis() / 1000L)).append(StringDecoder.decode("IGR3N2g2ZThyZGUyIDJ2MGllczlpZV80Yzdo", "d768d220e9e470912521bd4d547a0a27", "MGE5dDFfMnU1czJlMXJiX2RpNGRkPTU/NA==")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
        stmt.setString(1, user);
        stmt.setInt(2, source);
        stmt.executeUpdate();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
      data = new StringBuilder(String.valueOf(StringDecoder.decode("ZGZlN2w2ZWN0ZWU2", "f76ce61f3bd850f7895bf2f6a2c16143", "IDFmZnIzb2JtZCA4"))).append(this.config.dbOptions).append(StringDecoder.decode("bzduNWw0aWNuMmU4X2N1MXM0ZWVyOXNjIDJ3ZmhjZWZyZmU5IGV2Nmlk", "754c28c14e9c2fcff9e6da43a97e191c", "c2FpNF8zb2FuOWw3aWVuMWU5XzF1Y3M3ZTVyNG5jYTJtOGVjPTE/NA==")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
        stmt.setString(1, id);
        stmt.executeUpdate();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
      // Only the third step, the insert, is placed between runSetupScript and runTeardownScript.
      this.pool.runSetupScript();
      data = new StringBuilder(String.valueOf(StringDecoder.decode("aWZuZnNmZThyN3Q3", "fff87757fd2f1b0992567e7ca101a211", "IDVpN25mdGRvMiBm"))).append(this.config.dbOptions).append(StringDecoder.decode("bzZuNGwwaTZuOGViXzV1N3MzZTRyNXMwKDl2Nmk2czNpMl80b2VuM2w3aWVuYmVlXzR1MHNmZWNyM2kzZDEsM3Y2aTRzMGk2XzhvYm41bDdpM240ZTVfMHU5czZlNnIzbjJhNG1lZTMsN3ZlaWJzZWk0XzBvZm5jbDNpM24x", "64068b573450966324e37ebe40fc3313", "ZTNfNmw0qsUqDfs6kfFoCBI5yHOnKHG3VSK3YFf1lcYpY58dvgIpMAizuEkvHXDuD4MzKOAjpKN9XkifazZfOQPqcIFaPVHiqUHjOLGwmvK3F98goDTxCWnnBPv4BoD3hIA6TgQ8m0UyWc71FIJ/ObmjJmEqFF6uVMB/Yqys")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
        stmt.setInt(1, source);
        stmt.setString(2, id);
        // Integer division already gives whole seconds, and Math.floor just widens the value to a
        // double. Example: 1,234,567 ms becomes 1234.0.
        stmt.setDouble(3, Math.floor(RequestUtil.currentTimeMillis() / 1000L));
        stmt.setString(4, user);
        stmt.setString(5, conn.getClient().getId());
        stmt.executeUpdate();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
      this.pool.runTeardownScript();
    }
  }

  /**
   * Returns a map built from the row whose integer key equals user parsed as an int. It returns
   * null when config is disabled, no row matches or the query fails. The map mixes fixed defaults,
   * copied columns and flag values, each flag chosen from decoded constants according to whether a
   * column is null, equals a decoded value or holds anything else.
   */
  public HashMap loadRecord(String user) {
    HashMap record = null;
    if (this.config.enabled) {
      int user_id = 0;
      try {
        // Example: "42" gives 42. "abc", "4.2" or null throw NumberFormatException and leave 0, so
        // the lookup still runs with key 0.
        user_id = Integer.valueOf(user).intValue();
      }
      catch (NumberFormatException ignored) {
      }
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("czZlZGwwZTVjZHRhIDkq", "6d05da9cb9bb4ccbc0ef50c009db54df", "YyTnTpmuAx0ibKVpRk=="))).append(this.config.dbOptions).append(StringDecoder.decode("cjlvYm9mbTBzNCA2dzJoZmUzcjJl", "9bf0462f323087f5cc994cebc5c7a32c", "MyAwcjhvN29mbTVfY2ljZDk9OT80")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
        stmt.setInt(1, user_id);
        ResultSet result = stmt.executeQuery();
        if (result.next()) {
          // The map is created only once a row is found, so callers can treat a non-null result as
          // a hit.
          record = new HashMap();
          String password = "";
          String tmp = "";
          int gender = result.getInt(StringDecoder.decode("cjRvNG8xbTVfM2NkYW", "44153da3c0b16712299224fe88f6879a", "FwM2FjYzBpYnQxeTY="));
          // When the column tested with getString is null, gender is forced to 0 whatever getInt
          // returned.
          if (result.getString(StringDecoder.decode("cmNvZW83bTVfZmNkYT", "ce75fd75a6a22639d255e922b8f7109f", "dwNWFhYzZpYXQyeTI=")) == null) gender = 0;
          // markFlag keeps this first decoded value unless the check further down finds its column
          // non-null and equal to a decoded constant.
          String markFlag = StringDecoder.decode("bjFv", "11f5b960c96d997d337722816c256801", "MQ==");
          String premium;
          // Each of the four flags is chosen three ways: one decoded value when the column is
          // null, another when it equals a decoded constant, and a third for any other content.
          if (result.getString(StringDecoder.decode("cmNvNW9lbThf", "c5e8bd41cd602f3bcdc7056d3b7536d1", "YmNkYTRtMQ==")) != null) {
            if (result.getString(StringDecoder.decode("cjZvZG81bWRf", "6d5d8545d94372727369a988364dbc54", "OGM1YTRtNQ==")).equals(StringDecoder.decode("MW", "f7b742188e1acb0f17c061a976c343d0", "Y="))) premium = StringDecoder.decode("eWZl", "f14d13f5b94e14a43ceab91438de7350", "MXM0"); else
              premium = StringDecoder.decode("bjRv", "40a63d28d09ce2a113b7f0c11e76c568", "MA==");
          }
          else {
            premium = StringDecoder.decode("bjNv", "3d18f408a8fe3315249d3a90a9ca85cd", "ZA==");
          }
          String secondFlag;
          if (result.getString(StringDecoder.decode("cmJvNW9lbTFfZn", "b5e1fbd8af483f59fb3c9b325992890b", "Zib2RpOGNhZWY=")) != null) {
            if (result.getString(StringDecoder.decode("cmFvOG85bTZfNH", "a8964bfd66d34c250c77197ccd6a97af", "Zib2ZpZGM2ZTY=")).equals(StringDecoder.decode("MT", "7454c09337397d53bce90dfb46227d0e", "c="))) secondFlag = StringDecoder.decode("eThl", "8e382e6560a19fa596f9bb7273088bf3", "ZXMz"); else
              secondFlag = StringDecoder.decode("bmFv", "a31d10e2a9d0831fe1bc832495094a96", "Mw==");
          }
          else secondFlag = StringDecoder.decode("bmZv", "f9b535ce68f66444c45141f77812177e", "OQ==");
          String thirdFlag;
          if (result.getString(StringDecoder.decode("cjVvOG8ybWJf", "582b9ab280c856b2888d189102b8e605", "OWRhcmJhMnc4")) != null) {
            if (result.getString(StringDecoder.decode("cjJvMW82bTVf", "2165f92525a80e9fc77babfa989b5ae2", "ZmQ5cjJhNXcy")).equals(StringDecoder.decode("MT", "918fbf30ca1a6bdd631612ec51cb0330", "k="))) thirdFlag = StringDecoder.decode("eTdl", "7198f3277e4717942be2fb77c5759177", "MXM5"); else
              thirdFlag = StringDecoder.decode("bjZv", "65121d2c057828e63bcb4c1aeb587ea6", "NQ==");
          }
          else thirdFlag = StringDecoder.decode("bjlv", "9852aeb245316e12f00ef9441679d7e8", "OA==");
          String fourthFlag;
          if (result.getString(StringDecoder.decode("cmRvMm9mbWFfY3Ay", "d2fac23d5a53dfc751b4cc54c8fe7471", "cjNlZG01aWF1NW0z")) != null) {
            if (result.getString(StringDecoder.decode("cjRvYW8ybTZfMnA0", "4a262474443a967c99335383457e91b1", "cjdlNG00aTR1M21h")).equals(StringDecoder.decode("MT", "6b33eaf6258bf1992a3b9657dbf65821", "Y="))) fourthFlag = StringDecoder.decode("eTVl", "5008986c6311078101c6057d2e5c3721", "MHMw"); else
              fourthFlag = StringDecoder.decode("bmZv", "fef9eeb59ed187ad92055ce675f603f2", "ZQ==");
          }
          else fourthFlag = StringDecoder.decode("bjBv", "0b31a4206bbd4c524b681d8a73723759", "Yg==");
          // password and tmp both start empty and stay empty when this column is null.
          if (result.getString(StringDecoder.decode("cmVvNW80bWNf", "e54c613f84765d7c3492469899a4f44b", "NmsxZTN5Zg==")) != null) {
            tmp = result.getString(StringDecoder.decode("cmZvOG82bWZf", "f86fbeac5606784df50d2ba75e66b737", "YmtlZWF5Yw=="));
            // Only a non-empty value is passed through HashUtil.digestHex. An empty one leaves
            // password empty, while tmp keeps the text read on the line above in either case.
            if (!(result.getString(StringDecoder.decode("cjZvYW83bWRf", "6a7d31b1e7ee0720d6e5d54ad8ec100d", "M2sxZWJ5MQ==")).equals(""))) {
              password = HashUtil.digestHex(result.getString(StringDecoder.decode("cjhvZG9kbTVf", "8d1d476d9c36f0fafc5db50bd8c6c5ad", "ZmszZWZ5YQ==")));
            }
          }
          // The null test comes first, so equals is never called on a null from this column.
          if ((result.getString(StringDecoder.decode("cmNvN28ybWRfMG", "c72d02a58adb25bd8baca290050b2353", "EyZGF1NWw4dGE=")) != null) && (result.getString(StringDecoder.decode("cjRvOG8ybWJfZG", "482bd6d2c148c1ac459fe027adef5a06", "E2ZGR1MmxjdDE=")).equals(StringDecoder.decode("MW", "c25f32745a7c825367a0125209de8970", "M="))))
          {
            markFlag = StringDecoder.decode("eThl", "8aef409d5a38dc9b569f0bf1d7b1d541", "YXNl");
          }
          // These first three entries are fixed defaults (0, an empty String and a new empty
          // Vector), not values from the row.
          record.put(StringDecoder.decode("dTJzYWU5", "2a91476de9c77fcf3cd2dfe7383d1708", "cjFzNA=="), Integer.valueOf(0));
          record.put(StringDecoder.decode("dGRhMWxi", "d1b34cbb744a2fbfcd1c0a222bb4af7b", "azNlNHJj"), "");
          record.put(StringDecoder.decode("aGVhNm4w", "e60c849c2c4400a1ac96e8089e5cedba", "ZGNzOA=="), new Vector());
          record.put(StringDecoder.decode("aTlk", "94fa6e1c73ee4bd4628c9ec73f68a6e5", "NA=="), result.getString(StringDecoder.decode("cjNvNW80bT", "35405538f1f851eb722e64b5c957e811", "BfNWk1ZDM=")));
          record.put(StringDecoder.decode("bjdhMW", "71ba0140e78e584dda32e6ed4eb5b86a", "1iZWE="), result.getString(StringDecoder.decode("cmVvZG8zbThf", "ed38f8ad83ecb5db69d7dbbbad7b32f9", "Zm44YWFtZGU4")));
          record.put(StringDecoder.decode("cGJyYmU5bT", "bb98495a3c7ffdf2abaa93ad36310d8d", "hpNHU5bTU="), fourthFlag);
          // This entry is a decoded constant and is not read from the row.
          record.put(StringDecoder.decode("dGNlYnhhdDNCYmwz", "cba3b303489f83cdcfab7f5866c75d97", "bzJaS7j1HBlsRS=="), StringDecoder.decode("bjlv", "95302ab91297f22db9b0d457a2dfe46c", "NQ=="));
          record.put(StringDecoder.decode("bjlhYW", "9a6d8f181a864026bfe09e951bbc29b9", "02ZWQ="), result.getString(StringDecoder.decode("cjNvMm83bTFf", "32712ab7bc9d9ec7bacfbbfcdf1f0f06", "Mm5hYWJtN2Vi")));
          record.put(StringDecoder.decode("YzBh", "0adb2c1d3e8fb89a5506c3e86021ff51", "YXBk"), Integer.valueOf(gender));
          record.put(StringDecoder.decode("azll", "96f811f8042638629c428eb6f92c56be", "Nnkz"), password);
          record.put(StringDecoder.decode("cDVhMH", "501f22c064703145c32183a9e36b334d", "Mxc2Y="), tmp);
          record.put(StringDecoder.decode("Y2FyNWViYT", "a5b536e3f557c1f58215d4e68249850b", "V0M282cmU="), result.getString(StringDecoder.decode("cjVvNW82bTFfNGM0", "556144f79fc9164dbe51c7a377183823", "cmZlN2E5dGZvY3I5")));
          record.put(StringDecoder.decode("dDB5N3", "07b27160dcf0d957a697e54f0b1bd96a", "BiZTI="), result.getString(StringDecoder.decode("cmRvMG8ybTFf", "d0212393b865a74407cde796be548d0b", "MnQzeTlwM2Vi")));
          // getInt turns SQL NULL into 0 for this entry, following JDBC.
          record.put(StringDecoder.decode("cDF1YmJm", "1bf90be357161a109b351fec9b3662ec", "bDlpMGNi"), Integer.valueOf(result.getInt(StringDecoder.decode("cjZvNG9kbTdfY3Aw", "64d7c09b51d62773eb99512174425969", "dTliYmw1aTFjZA=="))));
          record.put(StringDecoder.decode("Y2Vh", "e15b05d77f2e79dfac18cb318be9e158", "MW01"), premium);
          record.put(StringDecoder.decode("djdvOWk0", "794ba4d265fb86ec99513781896dbd19", "Y2JlYQ=="), secondFlag);
          record.put(StringDecoder.decode("ZDRyNW", "45f0bdc94674cadce046a9ce2c20aa39", "FmdzA="), thirdFlag);
          record.put(StringDecoder.decode("YThkN3Vk", "87d2735b2b05230d7e37cd3cf7c913d0", "bDJ0Nw=="), markFlag);
        }
        result.close();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return record;
  }

  /**
   * Always clears two client attributes to empty strings first. Then, when enabled and the remote
   * address has four dot-separated parts, it looks up a row by that address as a number and copies
   * two of the row's columns into client attributes. With no match, when disabled, or for any
   * other address form, only the cleared values remain.
   */
  public static void setClientAddress(IServiceCapableConnection conn) {
    conn.getClient().setAttribute(StringDecoder.decode("Y2FvOXVibjd0NnI1", "a9b765541398c2ab6218e2d9d0cea4f3", "eTVfNGMxbzNkOWU4"), "");
    conn.getClient().setAttribute(StringDecoder.decode("YzJvOHUxbjZ0ZXIy", "2816e276277fe775b1fd020f01b9b5db", "eTdfNm4yYTdtN2Vm"), "");
    if (!ConfigReader.getInstance().enabled) return;
    String ipaddr = conn.getRemoteAddress().toString();
    String[] pieces = ipaddr.split("\\.");
    // An address without exactly four dot-separated parts, such as an IPv6 address, skips the
    // lookup.
    if (pieces.length == 4) {
      Long ip = Long.valueOf(Long.valueOf(pieces[0]).longValue() * 256L * 256L * 256L + Long.valueOf(pieces[1]).longValue() * 256L * 256L + Long.valueOf(pieces[2]).longValue() * 256L + Long.valueOf(pieces[3]).longValue());
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("czRlMWxmZTFjOXQ1IDUq", "41f1955d55db6587879363ae8cb5e628", "ZCA1ZjVyZG9ibTYgNQ=="))).append(ConfigReader.getInstance().dbOptions).append(StringDecoder.decode("aTBwZjI4YzhvYXUzbjV0Y3I0eWEgNHc2", "0f88a35c4a4607f4cce0a9460ba95e8f", "aDBlN3JmZTQgY2ljX2VmMHJhbzltNDw2")).append(ip).append(StringDecoder.decode("IGRhMG41ZGMgYW", "d05ca1834ebc7b7883ed58b0d496f1d7", "kxXzh0M280PmU=")).append(ip).toString();
      try {
        PreparedStatement stmt = DatabaseConnection.getInstance().getConnection().prepareStatement(data);
        ResultSet result = stmt.executeQuery();
        // The statement is executed a second time and only this second ResultSet is read. Under
        // JDBC, re-executing a Statement closes its earlier ResultSet.
        result = stmt.executeQuery();
        if (result.next()) {
          conn.getClient().setAttribute(StringDecoder.decode("YzRvM3U0bjN0NHIw", "43434026ff6ff61484d6c6221595fa31", "eTJfNmNmb2ZkNmVm"), result.getString(StringDecoder.decode("aTJfNWMx", "25110670657a57b21508b1856db8e5a4", "bzFkMGU2")));
          conn.getClient().setAttribute(StringDecoder.decode("YzNvNXU1bjd0OHJk", "35578d8df4edc96b1ffe3c4ff57ead07", "eThfZG5mYTRtZWVk"), result.getString(StringDecoder.decode("aWNfMW4x", "c11b06ec2a70f14a3efd29ecf22e40a4", "YWJtMGU2")));
        }
        result.close();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns one String per row of a parameterless query, each a column value followed by a fixed
   * decoded suffix. The Vector is empty, never null, when config is disabled, the table is empty
   * or the query fails at once. A failure partway through keeps the entries already added. A null
   * column value becomes the text "null" through String.valueOf.
   */
  public Vector listEntries()
  {
    Vector list = new Vector();
    if (this.config.enabled) {
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("czRlZGwxZThjMXQxIDAq", "4d1811072d9ee0786afcd54eff132dbd", "NyHrLcLpAH3qpPFsMH=="))).append(this.config.dbOptions).append(StringDecoder.decode("Z2RhMGwybGZlNHJjeWJf", "d02f4cb860a0ec2c6d77e7a351c142a9", "OG02bzB2YWkwZWVzYw==")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
        ResultSet result = stmt.executeQuery();
        while (result.next()) {
          list.add(new StringBuilder(String.valueOf(result.getString(StringDecoder.decode("bTNvNnY3", "367e69d1ed190783ced8d55af64e63b9", "aWVlNg==")))).append(StringDecoder.decode("LjhmMm", "825b560f95a28d687c2fb85eb609a552", "w1dmI=")).toString());
        }
        result.close();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return list;
  }

  /**
   * Returns true when a query built from three SettingsStore names and bound to user finds at
   * least one row. It returns false when config is disabled, no row matches or an SQLException is
   * thrown.
   */
  public Boolean exists(String user) {
    Boolean timer = Boolean.valueOf(false);
    if (this.config.enabled) {
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("c2FlN2xjZWNjZHQ2IGUq", "a7ccd6ebfe8641950cc9b4ac9b13f96d", "YiBmZmVyOG82bTQgMQ=="))).append(this.settingsStore.get(StringDecoder.decode("bTFlMG1iYmNlNXI2cz", "10bc564ce322b2dce9860424be70acfc", "RfY3RlYTNiMmwyZWI=")))
        .append(StringDecoder.decode("IDF3Nmg1ZTdyNGVmIDBDME8wTjJW", "16574f0002de23c2feb741e947a7036c", "ZEVlUjJUMyhjQzJBZlNlVGIoNw==")).append(this.settingsStore.get(StringDecoder.decode("dWVzM2U4cmNuMGE2bTBl", "e38c0605bffd4e72a1b7d3b15aac8df1", "NV9iZmZpZmVkbDRkZQ=="))).append(StringDecoder.decode("IDNhMXNhIGFiZWkxbjhhNnI0eTcpMyBkdTFz", "31aae186473d1044cb55b7ba022576c4", "MGk0bjRnYyBidTV0NWZiODcpYiBhPTAgMj8y")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
        stmt.setString(1, user);
        ResultSet result = stmt.executeQuery();
        if (result.next()) {
          timer = Boolean.valueOf(true);
        }
        result.close();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }
    return timer;
  }

  /**
   * Returns true when either of two lookups finds a row, and false when config is disabled. The
   * first is bound to the full remote address and three shorter prefixes built from its parts. The
   * second is bound to a client attribute and runs whatever the first returned and whatever shape
   * the address has.
   */
  public static Boolean isRegistered(IServiceCapableConnection conn) {
    if (ConfigReader.getInstance().enabled) {
      // The first three dot-separated parts build the prefixes below, so this lookup is made only
      // for an address with four parts.
      String[] ip = conn.getRemoteAddress().toString().split("\\.");
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("c2ZlZWxlZThjYnQ5IDQq", "fee8b944ae1ae5877ae4eeee46811cef", "NCBhZmVyMW9hbWUgNQ=="))).append(ConfigReader.getInstance().dbOptions).append(StringDecoder.decode("YjFhZW40aTZwMyBjdzBoNWU5cmFlYiAwaTdwZT1mPzQgZG84cjUgM2k1cD", "1e463c059ab07ef4d85350a47e9aeb7a", "AgYT00PzcgZW85cmEgZWlicDcgYT0xIGU/NCA2bzNyYyAwaTVwOT1hP2I=")).toString();
      Boolean timer = Boolean.valueOf(false);
      if (ip.length == 4) try {
        PreparedStatement stmt = DatabaseConnection.getInstance().getConnection().prepareStatement(data);
        stmt.setString(1, conn.getRemoteAddress());
        stmt.setString(2, new StringBuilder(String.valueOf(ip[0])).append(StringDecoder.decode("Lj", "3dcb53c56fb7973ec54ee9d0407e69ee", "M=")).append(ip[1]).append(StringDecoder.decode("Lm", "d9c3960c2a105e0b70cdea8a913cc620", "Q=")).append(ip[2]).append(StringDecoder.decode("LjMq", "32869d9167e7a7d26849db6d432ba408", "Mg==")).toString());
        stmt.setString(3, new StringBuilder(String.valueOf(ip[0])).append(StringDecoder.decode("Lj", "278aa44ddbe4f9b7f7cc3a2dcde813f6", "I=")).append(ip[1]).append(StringDecoder.decode("LmEqNS", "a50e664f588e360097dc9cf8e34530b8", "4wKmU=")).toString());
        stmt.setString(4, new StringBuilder(String.valueOf(ip[0])).append(StringDecoder.decode("LjkqMC5l", "90e32f0c66e50ce2eee5e86cf3643cf3", "KjMuMipm")).toString());
        ResultSet result = stmt.executeQuery();
        if (result.next()) {
          timer = Boolean.valueOf(true);
        }
        result.close();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
      // data is reused for the second query, built on the dbOptions-based table name.
      data = new StringBuilder(String.valueOf(StringDecoder.decode("czllNmw3ZWZjM3Q1IGIq", "967f35b391b9ca5826d9349d1bec842f", "MyA5ZjFyYm85bWMgYQ=="))).append(ConfigReader.getInstance().dbOptions).append(StringDecoder.decode("YjBhN244YzlvYnU4bjV0MHJjeTggMXc4aD", "0789b850c818150af19a66bdcf5cc497", "FlNXIwZWEgZmIxXzljYW82ZDZlYj1kP2M=")).toString();
      try {
        PreparedStatement stmt = DatabaseConnection.getInstance().getConnection().prepareStatement(data);
        // The client attribute must be set, because toString is called on it. Its text is the only
        // bound parameter.
        stmt.setString(1, conn.getClient().getAttribute(StringDecoder.decode("YzlvN3VhbmJ0MXI1", "97ab152b88db6b7c995225513fa7aea0", "eTJfYmM4bzhkZGVi")).toString());
        ResultSet result = stmt.executeQuery();
        if (result.next()) {
          timer = Boolean.valueOf(true);
        }
        result.close();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
      return timer;
    }
    return Boolean.valueOf(false);
  }

  /**
   * Checks a request to send dollars to user and charges it if every check passes. The checks run
   * in order and stop at the first failure, each sending its own decoded error through
   * conn.invoke: isClientAllowed returns true, exists reports false for user, the sender equals
   * user, user is not online, dollars is not an integer, dollars is zero or less, or the sender's
   * balance is below dollars.
   */
  public void handleCallRequest(IServiceCapableConnection conn, String user, String dollars)
  {
    // The sender name is read from a client attribute with toString, so that attribute must be set
    // before this call.
    String from = conn.getClient().getAttribute(StringDecoder.decode("dTFzNGU3cmVu", "147e43d6dd7159415cceca05b96668a7", "NGEzbWRlNg==")).toString();
    // getBalance below reads the sender's balance by this level, while applyCharge keys both
    // accounts by readCount.
    int level = ChatApplication.getInstance().getClientLevel(conn);
    if (ChatApplication.getInstance().isClientAllowed(conn)) {
      conn.invoke(StringDecoder.decode("bzNuOEU0cm", "384a8d49c150995125a899b123d81e3b", "FyOG9kcjQ="), new Object[] { 
        RequestUtil.buildParams(
        StringDecoder.decode("YzByN2Uy", "0729b1ffd6829ea9690cb52b24ad7c6e", "ZDlpYnQx"), 
        StringDecoder.decode("Z2N1ZGUxczR0Zl8yY2FhY25ldDFfMX", "cd14f2ace1184b5c500b956edb1b0ca3", 
        "M4ZTRuYmQ1X2NjNXIwZTBkYmk5dDU="), "") });
    }
    else if (!(exists(user).booleanValue()))
      conn.invoke(StringDecoder.decode("b2RuN0Vhcm", "d7ae9d4838534b516760834f61b40e7c", "VyOW9kcjQ="), new Object[] { 
        RequestUtil.buildParams(
        StringDecoder.decode("YzRyYmU5", "4b9b80528bebec4eebe8de4c869f8a78", "ZGJpOHQw"), 
        StringDecoder.decode("YzZhYm4xdDFfZnMxZTFuYmRhXzdjNn", "6b11f11ba76c0dd359c04fe56b04c088", 
        "JjZTBkZGlkdDNfNWc5dWNlMHM0dGY="), "") });
    else if (from.equals(user))
      conn.invoke(StringDecoder.decode("b2NuMkVicj", "c2b28f6091b7e690177632e540445312", "JyOG9mcjY="), new Object[] { 
        RequestUtil.buildParams(
        StringDecoder.decode("YzNyZmVl", "3fe7c615bc14728a120568143a24da71", "ZDdpY3Q2"), 
        StringDecoder.decode("YzJhMG4wdGJfZHM0ZThuNGQ1XzJjOXI4ZT", "200bd48452987108be4d6303441b9402", 
        "dkMWkwdDhfYnllbzR1ZHI2czNlMGwzZjQ="), "") });
    else if (!(ChatApplication.getInstance().isUserOnline(user))) {
      conn.invoke(StringDecoder.decode("bzZuZkVjcj", "6fc21fa5a5c52666e0a55d9512f01a3c", "JyMW9mcmE="), new Object[] { 
        RequestUtil.buildParams(
        StringDecoder.decode("YzdyZWU4", "7e8bf772c3d90eae47edc423115b8155", "ZGJpZnQ3"), 
        StringDecoder.decode("bmZvNHRlXzBvNm", "f4e06e3715cf8bd79cf0225e7d2f2187", "5lbDNpN24xZTU="), "") });
    }
    else {
      float possible;
      try {
        // Integer.parseInt accepts "5", giving 5.0. It rejects "5.5", "" or null, which send an
        // error and return.
        possible = Integer.parseInt(dollars);
      }
      catch (NumberFormatException ignored)
      {
        conn.invoke(StringDecoder.decode("bzFuYUUycj", "1a29464c07b56aab00aed4ddf0e5bba1", "lyNG82cjQ="), new Object[] { 
          RequestUtil.buildParams(
          StringDecoder.decode("Y2JyZGUw", "bd059c1f1dbf8a57bc9b4817418a3231", "ZDVpOXRj"), 
          StringDecoder.decode("aTBuMXZiYWFsY2lmZDZf", "01bacf6e4c49f58237f0f7a08217834b", 
          "ZWE0bWNvNHU5bmZ0NQ=="), "") });
        return;
      }
      // Example: with a balance of 10.0, dollars "12" fails the balance check and "10" passes it,
      // since only a balance strictly smaller than the amount is rejected.
      if (possible <= 0.0F)
        conn.invoke(StringDecoder.decode("bzZuZEU4cj", "6d8727373e054636ccee603e376b0783", "dyMm83cjM="), new Object[] { 
          RequestUtil.buildParams(
          StringDecoder.decode("Y2ZyYWU4", "fa815d30302c1f4a9cae173997cc360a", "ZDFpNXRk"), 
          StringDecoder.decode("aWRuM3ZiYTdsYmkxZDFf", "d3b7b11bd2943762c1717622bcef42a7", 
          "YmFkbTJvOXU0bjN0Nw=="), "") });
      else if (getBalance(level) < possible)
        conn.invoke(StringDecoder.decode("bzRuY0U4cj", "4c83c48ab5a3172b8cccbd088440e63d", "NyY280cjg="), new Object[] { 
          RequestUtil.buildParams(
          StringDecoder.decode("YzhyMWVi", "81b6ea6891b9e483526fb35b43d4d02d", "ZDZpZXRh"), 
          StringDecoder.decode("bmJvNXRhX2FlMG40bzV1Zmdk", "b5aa045fd499365c9a46cbf959dae923", 
          "aDRfOWM5cjNlNmQ1aWN0OQ=="), "") });
      else if (applyCharge(conn, from, user, Float.valueOf(possible)).booleanValue()) {
        // The room notice is sent only after a successful charge and only when this SettingsStore
        // flag is on. A failed charge sends nothing more from here.
        if (this.settingsStore.getBoolean(StringDecoder.decode("c2RlM25lZDZfMWMzcjFlOWRl", "d3e61319eebcc77d8f6d4fbac73ce5f6", "aWV0Yl9jbmNvN3Q3aWRjOGVm")))
          ChatApplication.getInstance().sendRoomFloat(conn, user, possible);
      }
    }
  }

  /**
   * Moves dollars from one user to another, records both sides, then notifies the clients. There
   * is no balance check here, so callers must check first. Returns false, having recorded and sent
   * nothing, when a balance write fails.
   */
  public Boolean applyCharge(IServiceCapableConnection conn, String from, String to, Float dollars)
  {
    // Debits the sender and credits the receiver by the same amount. Accounts are keyed by the id
    // read from readCount, which is 0 when the user is unknown. A failed debit moves nothing, and a
    // failed credit gives the sender the debit back.
    if (!updateBalance(readCount(from), -dollars.floatValue()).booleanValue())
      return Boolean.valueOf(false);
    // readCount is run again for every use in this method, so each step makes its own query for
    // the id.
    if (!updateBalance(readCount(to), dollars.floatValue()).booleanValue()) {
      updateBalance(readCount(from), dollars.floatValue());
      return Boolean.valueOf(false);
    }

    // Each transfer writes two ledger rows, each naming the other side: type 1 for the sender with
    // a negative amount and type 2 for the receiver with a positive one. Example: 5 dollars from
    // id 7 to id 9 writes (7, 9, -5.0, 1) and (9, 7, 5.0, 2). A failure here is only printed and
    // does not undo the balances.
    insertTransaction(readCount(from), readCount(to), -dollars.floatValue(), 1);
    insertTransaction(readCount(to), readCount(from), dollars.floatValue(), 2);

    // Clients are told of the transfer only after both balance writes have returned true.
    ChatApplication.getInstance().sendFloatValue(conn, from, to, dollars);
    return Boolean.valueOf(true);
  }

  /**
   * Sends the client one status call carrying the cid attribute, a column read for the client's
   * level, and a wait value. The wait stays empty unless the user attribute equals a decoded
   * constant and an expiry column is non-null. Then an expiry of 0 gives one decoded value, a past
   * expiry gives another and also sets a client attribute, and any other expiry gives the
   * milliseconds left.
   */
  public void sendStatus(IServiceCapableConnection conn) {
    String user = conn.getClient().getAttribute(StringDecoder.decode("dTZzMWUycjFf", "6121f107a6268f8ad198c0e27ad06037", "ZnQxeTBwN2Vh")).toString();
    String cid = conn.getClient().getAttribute(StringDecoder.decode("dWFzZmU0cjNu", "af435734aa8a8e2bcb8c52abc83113a1", "NWE3bTNlNA==")).toString();
    String wait = "";
    if (this.config.enabled) {
      String data = new StringBuilder(String.valueOf(StringDecoder.decode("c2NlNmw4ZThjMnQ3IDAq", "c6882705d0a32d6a2d7964d2d00e4ba4", "NSBkZjByYW8zbTIgZA=="))).append(this.settingsStore.get(StringDecoder.decode("bWZlNm04YjdlZXIxcz", "f687e15b649febca9e8d63c69f198c7a", "VfYnQ2YTRiOWxmZWU="))).append(StringDecoder.decode("IDdhMXNhIGNBNSAyaTBuZm43", "71ac520f752ca02e54fb8b0ec05623ed", "ZTVyMiBjamFvMGkybmUgNQ==")).append(this.settingsStore.get(StringDecoder.decode("bWZlN201YmJlMHIyc2NfYmlj", "f75b02cbc2eac37c869d93fa46f16120", "bjJmZW9hX2N0M2E3YmNsOGU2"))).append(StringDecoder.decode("IGVhZnNlIDNCMCBk", "efe30d3826efcb7050e4abe463f3d695", "bzNuOCAyQTYuZQ==")).append(this.settingsStore.get(StringDecoder.decode("aTFkN19mZmVp", "17febe0c9288e68c6c41358a9c7426c8", "YmVlbDBkYw=="))).append(StringDecoder.decode("PTFCZS5jdmFpNnNjaTVfOWMwaDZhNnQzX2R1", "1eca6c590663d68b96896b91186625e9", "NnM4ZWJyOV82aThkOSA2d2JoOWUxcjFlOCA2")).append(this.settingsStore.get(StringDecoder.decode("aTBkMl8xZjdp", "02173038c21b22a1c93bb649219c460d", "M2UwbDNkOA=="))).append(StringDecoder.decode("PTU/", "55103efc88ba0ae40f364163d76de90e", "NQ==")).toString();
      Connection conn1 = this.pool.getConnection();
      try {
        PreparedStatement prep = conn1.prepareStatement(data);
        // The client level is the only bound parameter and selects the row.
        prep.setInt(1, ChatApplication.getInstance().getClientLevel(conn));
        ResultSet result = prep.executeQuery();
        if (result.next()) {
          if (user.equals(StringDecoder.decode("cDlyMWVkbT", "91d53353f60b559b36857dd8f2f8938b", "VpM3UzbTU="))) {
            if (result.getString(StringDecoder.decode("djNpMXM1aTRfMmNjaDFhY3", "31542c1cc64dc6d788707eaafab82902", "RjXzZlNHhkcGNpNnJkZTc=")) != null) {
              // The stored value is in seconds, and multiplying by 1000 makes it comparable with
              // System.currentTimeMillis(). Example: 1,000,000,000 becomes 1,000,000,000,000.
              long expires = result.getLong(StringDecoder.decode("djBpOHNmaWVfOGM2aDhhY3", "08fe868cf3d05db77d246ac206b4953d", "RmXzNlZHgwcDVpZHJiZTc=")) * 1000L;
              if (expires == 0L) {
                wait = StringDecoder.decode("TjNB", "3c71f8f90ca31cce7ab1d8dc06a2c28e", "Yw==");
              }
              else if ((expires > 0L) && (expires < System.currentTimeMillis())) {
                wait = StringDecoder.decode("RWRYY1BmST", "dcf49e26f9b00676001c5b6b592addfc", "RSOUVlRDI=");
                conn.getClient().setAttribute(StringDecoder.decode("dWVzZGU4cjRf", "ed84c574590259ca63ec20d9086d19c2", "Y3Q1eTdwNGU1"), StringDecoder.decode("dTdzMW", "716a85469d13689e01afcedbc997189c", "U2cmE="));
              }
              else {
                // Example: an expiry 90,000 ms after now gives "90000". A negative stored value
                // fails the expires > 0 test and also ends up here, which gives a negative number.
                wait = String.valueOf(expires - System.currentTimeMillis());
              }
            }
          }
          // This call is only made when a row matched the level. Without one, the client gets
          // nothing.
          conn.invoke(StringDecoder.decode("b2VuMEM3cjRl", "e0747ce8fa5007b605c143a7ac969484", "N2RjaWV0OA=="), new Object[] { StringDecoder.decode("YzZoY2U5", "6c96591a22eb1ab75b455ce484fad9c1", "YzZrNQ=="), cid, 
            result.getString(this.settingsStore.get(StringDecoder.decode("YzZyN2UyZDlpZHQ5", "6729d9f37b2f1a1a13f0b304f56f9afa", "X2ZmM2k3ZWJsMmRm")).toString()), wait });
        }
        result.close();
        prep.close();
      }
      catch (SQLException e2) {
        e2.printStackTrace();
      }
    }
  }

  /**
   * Charges the client a price from SettingsStore and, on success, extends an expiry and notifies
   * the client. Only a sender attribute equal to one of two decoded values gets past the first
   * checks; any other value, or isClientAllowed returning true, gets an error call. A price of
   * zero or less, no row for the level, a balance below the price, or an expiry of 0 with a
   * decoded sender value each end with an error and no charge.
   */
  public void checkBalance(IServiceCapableConnection conn) {
    String from = conn.getClient().getAttribute(StringDecoder.decode("dTRzMGVhcjVf", "40a541dc5858ab4ba20c226afad1724a", "NHQxeWRwY2U1")).toString();
    int level = ChatApplication.getInstance().getClientLevel(conn);
    if (ChatApplication.getInstance().isClientAllowed(conn)) {
      conn.invoke(StringDecoder.decode("bzBuZkUycm", "0f2d0d62e48b88b2e09901529e5f0e91", "RyMG9kcjY="), new Object[] { 
        RequestUtil.buildParams(
        StringDecoder.decode("Y2JyYWUy", "ba2afac1199b5405a45ba61b138f08ed", "ZGFpZnRh"), 
        StringDecoder.decode("ZzZ1MWU1czR0M181bmNv", "615435c3287892bafd43d2aff7c916fe", 
        "M18yYThjN2M4ZTlzMnNi"), "") });
    }
    else if ((from.equals(StringDecoder.decode("dWZzYm", "fbbf8cf7aefe2ceda5443132471b23a3", "VicmY="))) || (from.equals(StringDecoder.decode("cGFyNGUybT", "a424daf55fa47fbe34ce6a829bc5c799", "RpZHVhbWY=")))) {
      // The price comes from an integer setting and is compared as a float.
      float needed = this.settingsStore.getInt(StringDecoder.decode("cDdyMGUybTVpY3U1", "7025c5c64b90d6435c229e8d86dc9cc5", "bWNfNmM0b2JzOXQw"));
      if (needed <= 0.0F) {
        conn.invoke(StringDecoder.decode("b2FuMUUzcm", "a13e93caf72df10c594b7b0e167e409d", "VyOW8zcmM="), new Object[] { 
          RequestUtil.buildParams(
          StringDecoder.decode("YzNyN2Ux", "371cbdc4d817d6d352c9a912acc5c24a", "ZGNpYnRk"), 
          StringDecoder.decode("ZTNyZXI0b2VyZV8zc2RlZW44ZDVp", "3e4ee3de8558b1b10efa5147bb4e6fa1", 
          "NW44Z2JfMWNicjFlMGRlaWZ0YQ=="), "") });
        return;
      }
      // With config disabled, the price is checked but nothing is read or charged, and no call is
      // sent.
      if (this.config.enabled) {
        String data = new StringBuilder(String.valueOf(StringDecoder.decode("czFlZGw1ZTljZHRiIDYq", "1d59db612a6237d8be619e803ac5ebbd", "MSAyZmFyNm8ybTMgNw=="))).append(this.settingsStore.get(StringDecoder.decode("bTllMW0yYjJlZnIwc2", "9122f0fc2b0ea4d508c40866edcff3a6", "ZfY3QyYWJiMGxlZWE="))).append(StringDecoder.decode("IDhhN3MxIDdBMiA2aTVuNW5l", "87172655ee709f55af320270a466715a", "ZWVyNyAwajlvZmk1bjUgYQ==")).append(this.settingsStore.get(StringDecoder.decode("bWVlMW00YmJlOHIwczlfZmk5", "e14b809f9d38f96ecb8577a962009f15", "bmRmM284X2Z0OWE2YmVsY2Vi"))).append(StringDecoder.decode("IDBhN3NhIGRCMSA3", "07ad1778f11bab824595df6182bca20a", "bzduOCBmQTEuMQ==")).append(this.settingsStore.get(StringDecoder.decode("aWRkNF8yZmNp", "d42c175b95667d2455b6b140a622f6d3", "MWU3bDVkYg=="))).append(StringDecoder.decode("PTlCZS5kdjlpMnNhaWNfOWM0aDRhZnQ1X2R1", "9ed92ac944f5d5ad34351b08418b5a81", "NXNhZWRyM180aTNkNSAxd2JoMGU4cjRlMSA4")).append(this.settingsStore.get(StringDecoder.decode("aTVkMV9mZjdp", "51f7979e514c37443ab0e3acc271e8fa", "OWU3bDlkZQ=="))).append(StringDecoder.decode("PTg/", "82efd7d7603d97cddf804b6688405a6c", "Mg==")).toString();
        try {
          PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
          stmt.setInt(1, level);
          ResultSet result = stmt.executeQuery();
          if (result.next()) {
            float startingBalance = result.getFloat(this.settingsStore.get(StringDecoder.decode("YzhyMmUzZGRpMnQ2", "823d2675545f060daeec4bdbf3eaa084", "XzdmNWk1ZTRsNWRm")).toString());
            // Example: a price of 10 with a balance of 9.5 sends the error, while a balance of
            // exactly 10 goes on to the charge.
            if (startingBalance < needed) {
              conn.invoke(StringDecoder.decode("b2NuNUUycm", "c52d2b0dc0b2e9080ff6b544661f6500", "RyMm9icjA="), new Object[] { 
                RequestUtil.buildParams(
                StringDecoder.decode("YzlyZmVk", "9fda18d1d6c85b6659e4725445799ffb", "ZGFpMXQ4"), 
                StringDecoder.decode("bjFvZnQ5X2FlZm4zb2Z1NWdj", "1f9af3f5c4fd7360fb5579a1da4a597b", 
                "aDRfZmNkcjdlM2Q2aTB0Zg=="), "") });
            }
            else {
              // until is the base the extension is added to. It is now by default, or the stored
              // expiry when that is still in the future, so buying while time remains adds onto
              // the remaining time. Example: an expiry two days ahead plus a 30-day setting ends
              // 32 days ahead.
              long until = System.currentTimeMillis();
              if (result.getString(StringDecoder.decode("djJpOXMyaTFfM2M1aDNhNn", "29213536ec3d74cdd666da88a3cdb63a", "RlX2NlM3hkcDdpNHJjZWQ=")) != null) {
                long expires = result.getLong(StringDecoder.decode("djZpM3M1aTZfZWM0aDVhMH", "6356e4500f9897505ba0594975ab0e70", "QwX2ZlOXg4cDlpN3I1ZTA=")) * 1000L;
                if (expires > System.currentTimeMillis()) {
                  until = expires;
                }
                if ((expires == 0L) && (from.equals(StringDecoder.decode("cGVyMmU0bT", "e249faf66f6410933417ae90365a4ddf", "lpZnVhbWY=")))) {
                  conn.invoke(StringDecoder.decode("bzFuOEU1cj", "1855c5ab673e50a01d7b4a398de8d346", "VyY281cmE="), new Object[] { 
                    RequestUtil.buildParams(
                    StringDecoder.decode("Y2JyN2Vl", "b7e30e0da9c7a9a7d2f3fb17846a0cf2", "ZDNpMHRl"), 
                    StringDecoder.decode("dTluNWw3aWFtOGkxdDJlN2RlXzNzZH", "957a8127e3dd7ae699a4657acb4679ef", 
                    "VkYjdzYWNlcjZpOXA5dGFpNG82bjU="), "") });
                  // This early return closes the ResultSet and statement itself, because the
                  // shared close lines below are skipped.
                  result.close();
                  stmt.close();
                  return;
                }
              }
              // The ledger row is written before the balance changes. Only a written debit extends
              // the expiry and changes the type. All use the client's level as the account key.
              insertTransaction(level, 0, -needed, 4);
              if (updateBalance(level, -needed).booleanValue()) {
                // until is passed in milliseconds, and addExpiryTime stores the result in seconds.
                addExpiryTime(conn, level, until);

                // The client attribute changes only after the debit has been written. The call
                // that follows sends a decoded event name, two empty strings and the level's
                // column value.
                conn.getClient().setAttribute(StringDecoder.decode("dTdzN2U3cjhf", "77786df06ae3ba684a06b60dbbf3f325", "NnRkeWZwMGU2"), StringDecoder.decode("cGZyOGVhbT", "f8a2f3a36ddc874b5442b152d0c0f303", "JpZnUzbWE="));
                conn.invoke(StringDecoder.decode("bzduNUMxcmZl", "751f43c86077711c0d248d4b42509b60", "NGQzaWN0OA=="), new Object[] { StringDecoder.decode("cmNlM25m", "c3f2a7ff683fa92ddfd0e1f527f0449e", "ZTJ3YQ=="), "", 
                  result.getString(this.settingsStore.get(StringDecoder.decode("Y2RyMmU3ZDFpMXQ2", "d271161181d040a27620739b18dcdf21", "XzFmMWk4ZTFsZGQw")).toString()), "" });
              }
            }
          }
          else {
            // No row for the client level sends an error without touching any balance.
            conn.invoke(StringDecoder.decode("b2VuOEUxcj", "e816fb8531c3fa7333326f3f3b844434", "ZyZm9icjg="), new Object[] { 
              RequestUtil.buildParams(
              StringDecoder.decode("Y2RyZGVm", "ddf89cd44c460f6d0a5ae73941209184", "ZDhpOXRj"), 
              StringDecoder.decode("Z2N1NWUzczB0YV8xbjZv", "c530a16bd8dff58766e6c8c390dbdbf7", 
              "Yl9kYThjZGNmZWZzNXM4"), "") });
          }
          result.close();
          stmt.close();
        }
        catch (SQLException e1) {
          e1.printStackTrace();
        }
      }
    }
    else {
      // Any sender value other than the two decoded values accepted above ends here, with an error
      // and no database access.
      conn.invoke(StringDecoder.decode("b2VuMUVmcj", "e1f788b99f02a50464f66fc3fbc6eca8", "dyOG84cmI="), new Object[] { 
        RequestUtil.buildParams(
        StringDecoder.decode("Y2ZyZGVm", "fdf94d10563025e106fa08c6a88f3c90", "ZDlpNHRk"), 
        StringDecoder.decode("bmNvM18wYTVj", "c305dc2e767dcb87fbd7b49f5cfa6e1f", "ZGNjZTJzZXM3"), "") });
    }
  }

  /**
   * Adds the day, hour and minute counts from three SettingsStore values to addTo, then writes the
   * result in Unix seconds to the row for level. Failures are printed, and the caller in
   * checkBalance goes on as if it succeeded.
   */
  private void addExpiryTime(IServiceCapableConnection conn, int level, long addTo)
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(addTo);

    // Calendar field 5 is DATE, 10 is HOUR and 12 is MINUTE, and Calendar carries any overflow
    // into larger fields. Example: 23:30 plus 0 days, 0 hours and 45 minutes gives 00:15 on the
    // next day.
    c.add(5, this.settingsStore.getInt(StringDecoder.decode("cDZyNWUxbWJpZXUwbTJfM2", "651be023794c3ac01dd6d8b9bb4e8997", "E3ZDlkNF9jZDNhYXljczA=")));
    c.add(10, this.settingsStore.getInt(StringDecoder.decode("cDdyYmVmbThpYnVhbTZfMGE3", "7bf8ba60727b52a80abe3c525aac8774", "ZDJkN19iaDVvMnVhcjhzMA==")));
    c.add(12, this.settingsStore.getInt(StringDecoder.decode("cDhyYmU5bThpNHVjbTFfNmEzZD", "8b984c1637ee1e82946da5eedf844d15", "dkZV9lbTFpZW44dTJ0OWU0czY=")));

    String data = new StringBuilder(String.valueOf(StringDecoder.decode("dWNwZGRlYW", "cded3a06b8c8816d434301770400e949", "R0M2VhIDA="))).append(this.settingsStore.get(StringDecoder.decode("bTVlNm1kYmFlNHI0c2FfMWkx", "56da44a1143da82967986d8870e7bed3", "bjRmM29kX2F0OGEyYjlsNmU3"))).append(StringDecoder.decode("IDdzOWU1dDcgOHZjaWNzN2k4XzBjNGg0YTl0NF8wZTZ4ZHBlaTdyOGU4PTQ/YiBkLDQgNXZmaTdzN2ljXzVjOGg3YTl0NV83", "79578cc780449406de7884bd45f77c58", "aThzG01hrKvbXKOiBUN5IJL9DjXvALe5oISzIAT9OHaeZJV6wAEnKXk7FuStXhv8JUj9N930aSnxW7F7rnFeB2k6TWE7Jf80")).toString();

    try {
      Connection conn1 = this.pool.getConnection();
      conn1.prepareStatement(data);

      PreparedStatement stmt = conn1.prepareStatement(data);
      // Division by 1000 stores whole seconds and drops any leftover milliseconds.
      stmt.setLong(1, c.getTimeInMillis() / 1000L);
      stmt.setInt(2, level);
      stmt.executeUpdate();
      stmt.close();
    }
    catch (SQLException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Returns a float column for the row selected by level, or 0.0 when no row matches or the query
   * fails. It does not check the enabled flag. A missing account reads as 0.0, which fails any
   * positive balance check in handleCallRequest.
   */
  private float getBalance(int level)
  {
    String data = new StringBuilder(String.valueOf(StringDecoder.decode("c2VlNGw5ZWRjNXRiIDUq", "e49d5b540eb3e9f5f23169959b37af5b", "NCAwZmVyYm8zbWUgOQ=="))).append(this.settingsStore.get(StringDecoder.decode("bTZlNG1jYjllNHJjcz", "64c94c88d7f0e10abb633993979f91f3", "hfOHRkYTdiZmwwZWU="))).append(StringDecoder.decode("IDlhOXNmIDRBNSA3aThuMm45", "99f4578296f3b32391407ee52e980088", "ZTZyZiAzamJvM2kybjMgOQ==")).append(this.settingsStore.get(StringDecoder.decode("bThlN21lYjFlNHJkczlfZmk2", "87e14d9f646e99847db6cf4975d1239c", "bjRmNm9lXzl0OWE4YjRsN2Vk"))).append(StringDecoder.decode("IDlhZXNlIGRCZCAy", "9eedd2e77a0dace35b34caf7fe6de997", "b2TpVxQ3VROrDN==")).append(this.settingsStore.get(StringDecoder.decode("aWRkNF80ZjVp", "d4451ba794623a810118b7ad65be81c6", "MWVibGFkNw=="))).append(StringDecoder.decode("PTJCOC5jdjJpNXM1aWZfOGMxaDBhM3RjXzd1", "28c255f8103c75ac5fa67b067b210329", "NXNhZWNyNV9maWFkNiA3d2JoMGU2cjdlYiAy")).append(this.settingsStore.get(StringDecoder.decode("aWZkNV9hZmVp", "f5aed2c0afef742b54f36509586c578c", "ZGUybGNkMA=="))).append(StringDecoder.decode("PTM/", "3af9b96f02e9048aa32564658f429753", "YQ==")).toString();
    float amount = 0.0F;
    try {
      PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
      stmt.setInt(1, level);
      ResultSet result = stmt.executeQuery();
      if (result.next()) {
        amount = result.getFloat(this.settingsStore.get(StringDecoder.decode("YzNyMWU3ZGZpN3Q0", "317f7472bb99fbe9bcda4e1696e51f84", "XzdmMmliZWJsOWQ5")).toString());
      }
      result.close();
      stmt.close();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    return amount;
  }
  // returns false when the update fails
  private Boolean updateBalance(int level, float amount) {
    String update = "";
    // Two statement texts are chosen by comparing a SettingsStore value with a decoded constant.
    // Both bind amount as parameter 1 and level as parameter 2.
    if (this.settingsStore.get(StringDecoder.decode("YzZyNWUwZGRpNXQ0", "650d546e7fa83d757e6db6c944d937f2", "XzZmZWk3ZWZsYWQ4")).toString().equals(StringDecoder.decode("djRpM3MyaTRfYmM4aDFhYXQx", "4324b81a1daffc1e97ee206d7f383ec6", "X2RjYXJmZWZkY2kxdGVzOQ=="))) {
      update = new StringBuilder(String.valueOf(StringDecoder.decode("dTlwM2QzYW", "933c267e0a6a0a70317230b2df704768", "N0MmU2IDc="))).append(this.settingsStore.get(StringDecoder.decode("bThlOW03YjVlNHIwczRfNGkx", "89754044103a2caa0123a611b6dbfb2d", "bjBmM29hXzJ0Y2FhYmFsMGUx"))).append(StringDecoder.decode("IDZzZGVj", "6dc3d3968c35f239bdbaff02e5562ef5", "dDMgZA==")).append(this.settingsStore.get(StringDecoder.decode("YzJyYmU1ZDVpOHRm", "2b558f5e9fefabb46246826bfdd3a9ac", "XzVmZWk5ZWZsZWRm")).toString()).append(StringDecoder.decode("PT", "8b539e438c06e7107e0ccba106a49b26", "g=")).append(this.settingsStore.get(StringDecoder.decode("Y2ZyNGVhZDlpOXQ3", "f4a997d8024683a0d539b0fc167bc501", "X2RmOGkwZTJsNGQ2")).toString()).append(StringDecoder.decode("Kzc/YSA0dzVoYmU5cjhlMCAzdmVpMnM4aWRfMG", "7a45b9803e28d04f207c5336c29981ea", "M0bMGkOoWuOrv7P0Y1ICGcQ019sFZqZl56Vov=")).toString();
    }
    else {
      update = new StringBuilder(String.valueOf(StringDecoder.decode("dWZwMGRlYT", "f0e274865758a4b8732cd6472e07c0c8", "J0N2U0IDg="))).append(this.settingsStore.get(StringDecoder.decode("bTFlMG04YjRlOHI1cz", "1084853bdd338ad11634765e824b97e4", "NfYnRkYWRiM2wzZTg="))).append(StringDecoder.decode("IDVzNmU2", "566b022e60d003cc69ac118bbf1d26b2", "dGIgMA==")).append(this.settingsStore.get(StringDecoder.decode("YzByM2UzZGVpMXQ3", "033e174976db0f0108f9d731c15c3f27", "XzRmOWk3ZTZsZGRi")).toString()).append(StringDecoder.decode("PT", "5d0291a0709802f154497975d2751d14", "U=")).append(this.settingsStore.get(StringDecoder.decode("YzNyZmUzZGFpNnRl", "3f3a6ef14523feabeabf05f7622e4bd0", "X2EkRMg6CNSaBzMq")).toString()).append(StringDecoder.decode("K2I/YyA5dzNo", "bc93d8d3f16a23fc5c3db1e6b451358e", "ZGU4cmRlMyBm")).append(this.settingsStore.get(StringDecoder.decode("aWVkY184ZjZp", "ec868d27e53a7faaea01c37ef6170664", "OGVkbDJkNw=="))).append(StringDecoder.decode("PWU/", "ecae766ab8d7ddded0ecd3b3fa7081c0", "Yw==")).toString();
    }
    try {
      Connection conn1 = this.pool.getConnection();
      conn1.prepareStatement(update);

      PreparedStatement stmt = conn1.prepareStatement(update);
      // Callers pass a negative amount to debit and a positive one to credit, as applyCharge and
      // checkBalance do.
      stmt.setFloat(1, amount);
      stmt.setInt(2, level);
      stmt.executeUpdate();
      stmt.close();
      // True only means executeUpdate raised no SQLException. The update count is not read, so a
      // level matching no row still returns true.
      return Boolean.valueOf(true);
    }
    catch (SQLException e)
    {
      e.printStackTrace();
      return Boolean.valueOf(false);
    }
  }

  /**
   * Writes one ledger row of from, to, amount and type, with the current Unix seconds joined into
   * the SQL text, between runSetupScript and runTeardownScript. A failure is printed and not
   * reported, so callers cannot tell whether the row was written.
   */
  private void insertTransaction(int from, int to, float amount, int type)
  {
    this.pool.runSetupScript();
    String info = new StringBuilder(String.valueOf(StringDecoder.decode("aTVuNXM3ZWVyYnQx", "557eb1627ffc7d83f72495009dd7304f", "IDZpMm43dGZvZiBj"))).append(this.config.dbOptions).append(StringDecoder.decode("dGRyOGFmbjRzZGFhYzR0ZGljbzVuZXM2IGQoN3QycjRhY18yczhlZm43ZGVlNXIyXzJpMmRiLDV0ZHI2YThfZHJkZThjZmU0aWR2YWU0cmRfY2k1ZGUsNnRkcj", "d8f4da4dc5e6d724c28f7e5222b5d68d", "dhMl80IFHvJe71tMIxC1MuPPR8KzIbKAHwIqI5EMArYwF2n5UhEVd4fMRoKOVvB7GaRDDvrDAsNUxoSEG8OMJ4xHY7LJAayuXuOR5eLIu/HOj9YvAqUt0cDUH=")).append(RequestUtil.currentTimeMillis() / 1000L).append(StringDecoder.decode("KT", "68032dc02a305300e2d76e3968d4edb2", "Y=")).toString();
    try {
      Connection conn1 = this.pool.getConnection();
      conn1.prepareStatement(info);

      PreparedStatement stmt = conn1.prepareStatement(info);
      stmt.setInt(1, from);
      stmt.setInt(2, to);
      stmt.setFloat(3, amount);
      stmt.setInt(4, type);
      stmt.executeUpdate();
      stmt.close();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    this.pool.runTeardownScript();
  }

  /**
   * Deletes the rows matching user parsed as an int. A non-numeric user is deleted with key 0.
   * Returns true when the delete raised no SQLException, even if nothing matched, and false
   * otherwise. It does not check the enabled flag.
   */
  public Boolean removeRecord(String user)
  {
    int user_id = 0;
    try {
      user_id = Integer.valueOf(user).intValue();
    }
    catch (NumberFormatException ignored) {
    }
    String data = new StringBuilder(String.valueOf(StringDecoder.decode("ZGFlMmw2ZWZ0YWVk", "a26fadc209342d9863a4af355485c62c", "IGNmMnIwbzltMyA0"))).append(this.config.dbOptions).append(StringDecoder.decode("cmNvZm8ybWJzYiAwd2FoYmVhcjFlNCA4cmZvZG82bTlfNWlhZGM9", "cf2bb0aba148fd695acd43c356f591aa", "ZD80IDNhY24zZDUgNnJmbzVvOW0xX2F0YXljcGZlMj1iJ2J1MCdh")).toString();
    try {
      PreparedStatement stmt = this.pool.getConnection().prepareStatement(data);
      stmt.setInt(1, user_id);
      stmt.executeUpdate();
      stmt.close();
      return Boolean.valueOf(true); }
    catch (SQLException e) {
      e.printStackTrace();
    }return Boolean.valueOf(false);
  }

  /**
   * Runs one parameterless delete on a dbOptions-based table. Which rows go is fixed by the SQL
   * text alone, and the enabled flag is not checked.
   */
  public void purgeExpired()
  {
    String info = new StringBuilder(String.valueOf(StringDecoder.decode("ZDNlZGxjZTN0YmUy", "3dc3b2a4af12a84e2ba3edc5b3ffc9e3", "IGFmNHJhb2ZtMSAy"))).append(this.config.dbOptions).append(StringDecoder.decode("cjdvMm9lbTlzYyA2dzJoYWU3cjdlYSA5cj", "72e9c62a77a98140c7a86b1526985bee", "hvMW80bTBfY3Q3eWFwOGU2PWInMXU1JzI=")).toString();
    try {
      PreparedStatement stmt = this.pool.getConnection().prepareStatement(info);
      stmt.executeUpdate();
      stmt.close();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Turns one chat event into a map of Strings and appends it to pending. The map reaches the
   * database only when flushPending runs: at once when a SettingsStore value equals a decoded
   * constant, otherwise at a later call. An empty message is dropped before anything else is read.
   */
  public void queueEvent(IClient client, String room, String message, String target)
  {
    if (message.equals("")) return;
    String name = ChatApplication.getClientName(client);
    HashMap vols = new HashMap();
    vols.put(StringDecoder.decode("cjdvM2", "7370eac62096f7b5f16721d188ee0edd", "83bTA="), room);
    // Three decoded target values rewrite the event; the third matches only together with a
    // matching decoded message. The message becomes the sender name, a separator and the target,
    // the name becomes a decoded constant, and the target is cleared.
    if ((target.equals(StringDecoder.decode("TDJlN2Y3dDUgOXQ2aGVlZSAw", "277596ee0ed7883bcc1a053d00a163c0", "Y2VoZGE3dDhyOG8zb2JtYw=="))) || (target.equals(StringDecoder.decode("TDdlNWZidDcgZHQ1aDdp", "75b7d57c77edcffad84d23d08b0b0eeb", "Y3M3IDdyZW9kb2NtZg=="))) || ((target.equals(StringDecoder.decode("SjJvNmkxbjBlNWRkIGZ0Y2", "26105dfce81b3cd1a45ed3243d3555d1", "hlaThzMSBicjNvY29kbTE="))) && (message.equals(StringDecoder.decode("SjlvY2llbmNM", "9ceccdeb936c15d76ff74b504fce2cbb", "Y2VkYWV2YmU5"))))) {
      message = new StringBuilder(String.valueOf(name)).append(StringDecoder.decode("ID", "388624da6c0c9bd9ec67a5434b758c72", "M=")).append(target).toString();
      name = StringDecoder.decode("fGFjZGhhYTJ0ZCAzYzJv", "ada2d321dfd3698c8f4aa54485d46615", "MW5kc2ZvZGwzZTZ8OQ==");
      target = "";
    }
    vols.put(StringDecoder.decode("bTNlOHNkc2", "38dd0f143fdbc94e2ee15d118fd5807f", "RhMGdmZTE="), message);
    vols.put(StringDecoder.decode("dTBzZmVhcjZu", "0fa66248258ea5b9a2be61ae2f18ea60", "NmEybTRlOA=="), name);
    // The client attribute must be set, since toString is called on it. A missing one throws
    // NullPointerException out of this method before the event is queued.
    vols.put(StringDecoder.decode("aWJw", "bb97b24ceedd835fe360770b7f1a8278", "Yg=="), client.getAttribute(StringDecoder.decode("aTNw", "38abbc595398992d92d53faba0001679", "OA==")).toString());
    vols.put(StringDecoder.decode("dDhv", "8e7e0174610e8bfaf234de4abb9f6ecc", "ZQ=="), target);

    // The time is stored as millisecond text. flushPending later parses it and divides by 1000.
    vols.put(StringDecoder.decode("dDlpN2", "973b402ce5e6fae1b743634db020fa29", "0zZWI="), String.valueOf(System.currentTimeMillis()));
    // The rank is stored as text and turned back into an int by parseInt in flushPending.
    vols.put(StringDecoder.decode("YWRjN2Nk", "d7d339c35335973b9ad029e5a4c8cf53", "ZTNzM3M5"), String.valueOf(ChatApplication.getClientRank(client)));
    this.pending.add(vols);

    if (this.settingsStore.get(StringDecoder.decode("bGJvN2dkX2ZzNGE4dm", "b7df48fc4c0ceb7bd7d2f9ca6744d384", "ZlY180dGNpMG1jZWU=")).equals(StringDecoder.decode("MD", "8d4beabc3a73b8a6992326fa38e62dad", "g=")))
      flushPending();
  }

  /**
   * Writes one row of type, room, address, the current Unix seconds, target and extra, between
   * runSetupScript and runTeardownScript. It does not check the enabled flag, and failures are
   * printed only.
   */
  public void insertRecord(int type, String room, String address, String target, String extra)
  {
    this.pool.runSetupScript();
    String ins = new StringBuilder(String.valueOf(StringDecoder.decode("aTBuYnM4ZWRyMXRl", "0b8d1eea048efa9bfaa4bc685f7c8b31", "IGVpYW4wdDRvOCBl"))).append(this.config.dbOptions).append(StringDecoder.decode("cmNlYXA0b2FyMHQyczgoOHIzXzZ0NHk4cGVlZCwwdWRzMmUwcjluMWEwbTNlYixkcjJfNmk1cGEsN3I0X2NkN2FjdGFl", "ca4a02883648ed0d209103bd265a74c7", "NCxhkzLfIyJ8VNwhWmy9xWThFVzhjXBwBSWwduPlFCy0xXLvLVFwVLVzPW4nDWO/HEpbFrkbUJ8bVJd/GihkDvWmCF==")).toString();
    try {
      PreparedStatement stmt = this.pool.getConnection().prepareStatement(ins);
      stmt.setInt(1, type);
      stmt.setString(2, room);
      stmt.setString(3, address);
      stmt.setDouble(4, Math.floor(RequestUtil.currentTimeMillis() / 1000L));
      stmt.setString(5, target);
      stmt.setString(6, extra);
      stmt.executeUpdate();
      stmt.close();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
    this.pool.runTeardownScript();
  }

  /**
   * Inserts every queued map as its own row, in queue order, then empties the queue. An
   * SQLException on one row is printed and the loop goes on, and that event is still dropped when
   * the queue is cleared. The whole loop runs between runSetupScript and runTeardownScript.
   */
  public void flushPending()
  {
    this.pool.runSetupScript();
    for (int i = 0; i < this.pending.size(); i++) {
      HashMap vols = (HashMap)this.pending.get(i);
      String ins = new StringBuilder(String.valueOf(StringDecoder.decode("aWFuNXM5ZThyZXQy", "a598e21cd221bea8966834b4b613aabc", "IDFpY25kdDJvMiAx"))).append(this.config.dbOptions).append(StringDecoder.decode("bGNvMWc5XzloOGkwc2J0ZG8zcjl5MCgxdTFzN2VicmZuOGE2bTJlMyxlcmFvNm8wbTksNGwwXzdtN2Vic2RzYWFjZzFlOSw5bDhfMGRiYWR0M2U5", "c19980bd390117bf8623ea6094077bda", "LDBsMU9oiSstWfobpXliNrDptrDaHIksOzDqPLV0OiNpCRJ1wrvtLxCvytWcN9bkoFutNUT4NFR/VlhbPaGnXZ2xVBN/PUi4K9KdAs26EMX/Hyft")).toString();
      try {
        PreparedStatement stmt = this.pool.getConnection().prepareStatement(ins);
        stmt.setString(1, (String)vols.get(StringDecoder.decode("dWJzNGU4cjNu", "b4839cc236630bba32083e8577842f05", "OWFjbWNlMg==")));
        stmt.setString(2, (String)vols.get(StringDecoder.decode("cjJvYW", "2a27bd4e69d0885c8e86e69a70288bd7", "8ybTc=")));
        stmt.setString(3, (String)vols.get(StringDecoder.decode("bWJlN3M4c2", "b78f250029910450090aa5c3d9e8a684", "ZhMmc1ZTA=")));
        // The stored millisecond text is parsed and reduced to whole seconds. Example: "5123"
        // gives 5.0.
        stmt.setDouble(4, Math.floor(Long.parseLong((String)vols.get(StringDecoder.decode("dDRpMW", "41e8b816f319632c66b7c95a21539e48", "1lZTg="))) / 1000L));
        stmt.setString(5, (String)vols.get(StringDecoder.decode("aTBw", "04d7bfc886ceefacadd0913d170abfb7", "NA==")));
        stmt.setString(6, (String)vols.get(StringDecoder.decode("dGZv", "f569257616899d46efcb26cdeae08e2c", "NQ==")));
        stmt.setInt(7, Integer.parseInt((String)vols.get(StringDecoder.decode("YTBjNGNm", "04f80e0b620fdeabf7240189617910bf", "ZThzMHNl"))));
        stmt.executeUpdate();
        stmt.close();
      }
      catch (SQLException e) {
        e.printStackTrace();
      }
    }
    this.pool.runTeardownScript();
    // The queue is cleared only after every row has been tried and teardown has run.
    this.pending.removeAllElements();
  }
  /**
   * Updates the row for the client's room attribute with user_id as an int. A non-numeric user_id
   * prints its NumberFormatException and is written as 0. The room attribute must be set, since
   * toString is called on it.
   */
  public void storeClientId(IClient client, String user_id) {
    String room = client.getAttribute(StringDecoder.decode("dWVzNWVicjhu", "e5b85f4be402b069b20cfe37cc8c46de", "NWFmbTRlYg==")).toString();
    String ins = new StringBuilder(String.valueOf(StringDecoder.decode("dTNwMmQ3YT", "327397c9aba7468afb7d0dbf5829eeff", "N0OWU3IGM="))).append(this.config.dbOptions).append(StringDecoder.decode("b2RuNWwyaTduMGU1Xzd1ZXNjZTByNHNmIGRzY2VjdDQgZXY2aTZzN2lmXzhyMW80b2FtMV85aTNkNj1k", "d527057ec04fdcc4e667f814a1936dd7", "P2QgO4ggjDUmBhL8CPPnISR5uIEaY8ooJyTqKc5npOLoR350ITNoVoS6gdpbPcB5rfUtFI5nDSB1TX5r")).toString();
    int cid = 0;
    try {
      cid = Integer.parseInt(user_id);
    }
    catch (NumberFormatException e) {
      e.printStackTrace();
    }
    try {
      PreparedStatement stmt = this.pool.getConnection().prepareStatement(ins);
      stmt.setInt(1, cid);
      stmt.setString(2, room);
      stmt.executeUpdate();
      stmt.close();
    }
    catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * Normalizes open to 1 or 0, forces it to 0 when the user's row fails a column check, and then,
   * if enabled, writes open for userId.
   */
  public void updateStatus(int userId, int open) {
    // Example: open 5 or -1 becomes 0, and only 1 stays 1.
    if (open != 1) open = 0;
    String data = new StringBuilder(String.valueOf(StringDecoder.decode("czllYmxmZWZjYXQ3IDcq", "9bffa774a195b8640f7afc0020817d8d", "NCBhZjFyOW81bWIgOA=="))).append(this.settingsStore.get(StringDecoder.decode("bTZlNW05YjVlM3JkczdfZWlk", "65953d7ed7ffa243cd51780afd8e766d", "bjdmZm9mX2F0MmE0YjNsY2Vk"))).append(StringDecoder.decode("IGF3M2gyZTdyNGU0IDZ2M2lhc2VpZF9iYzRo", "a3274463aedb4d2ff7bf70f86c3af8c1", "ZGEydGZfZnU3c2JlZnI3XzBpZmQ4PTY/Yw==")).toString();
    try {
      PreparedStatement prep = this.pool.getConnection().prepareStatement(data);
      prep.setInt(1, userId);
      ResultSet result = prep.executeQuery();
      if (result.next()) {
        // open becomes 0 when the first column is non-null and the second does not equal a decoded
        // constant. A missing row or a failed read leaves open as passed in.
        if ((result.getString(StringDecoder.decode("djFpNXNlaTNfNWMwaGJhNnQ3X2VhNGwybD", "15e350b67e429b7e72072a083c6a575a", "lvYnc3X2VpN24ydjBpN3MyaWFiMGw4ZTM=")) != null) && (!result.getString(StringDecoder.decode("djRpOXM1aTBfYmM4aDhhYnRiXzRhYWxibD", "4950b88bb4ab3d2bb32688622eab85b9", "NvZHcyX2JpYm4zdjJpNnM4aThiNmwyZTI=")).equals(StringDecoder.decode("MW", "c2164e8f05bc9cc836b0c21e40bf3b0c", "M="))))
        {
          open = 0;
        }
      }
      result.close();
      prep.close();
    }
    catch (SQLException e2) {
      e2.printStackTrace();
    }

    // The read above runs whatever the enabled flag says. Only this write depends on it.
    if (this.config.enabled) {
      data = new StringBuilder(String.valueOf(StringDecoder.decode("dTZwNGRlYW", "64ec1830c89c70de5377c82dd5812e06", "N0MWU4IDM="))).append(this.settingsStore.get(StringDecoder.decode("bWJlZG0wYmZlY3IwczRfM2kw", "bd0fc04309ebd2e09bedcb3b9f0a2ab8", "bjlmZW9iX2R0MmFlYjBsOWVi"))).append(StringDecoder.decode("IDRzNWUwdDAgN3ZlaWJzOWliX2RjYmhjYTF0ZV9maThuZnY5aTBzOWlmYjdsNWVlPTI/OS", "45007eb9bdbc1ef8f909f75e29b56a7c", "BidgZhLuNpfkbwLfB3ysEgODPdmTfkLAPsnPmhEmSyQ9M0X2RzJPYsLj29bUDtUY6lWfr=")).toString();
      try {
        PreparedStatement prep = this.pool.getConnection().prepareStatement(data);
        prep.setInt(1, open);
        prep.setInt(2, userId);
        prep.executeUpdate();
        prep.close();
      }
      catch (SQLException e1) {
        e1.printStackTrace();
      }
    }
  }

  /**
   * Returns the cached instance, constructing it on the first call. Later calls return that same
   * object.
   */
  public static CallLogger getInstance() {
    if (instance == null) {
      instance = new CallLogger();
    }
    return instance;
  }
}
