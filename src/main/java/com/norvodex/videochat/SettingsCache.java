/*
 * Keeps an in-memory map of string settings for the video chat server. The map is filled first
 * with built-in defaults and then overwritten by rows read from a database. The constructor pulls
 * the ServerSettings and Daemon singletons and then runs initDefaults, so defaults are in place
 * before any lookup. The static refreshIfStale reloads from the database at most once per interval
 * when the server settings are enabled, and because both paths write through setValue, database
 * rows replace defaults. Lookups turn stored values into strings, ints or flags, and
 * cleanupStaleFiles deletes old files from a directory built from system properties unless the
 * Encoder lists them as pending.
 */
package com.norvodex.videochat;

import static com.norvodex.videochat.StringDecoder.decode;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.red5.server.api.scope.IScope;

/**
 * An object built directly with new does not share state with the one getInstance returns; it
 * holds defaults alone until loadFromDatabase is called on it.
 */
public class SettingsCache {
 /**
  * Created on the first getInstance call and then returned unchanged by every later call.
  */
 private static SettingsCache instance;
 /**
  * Raw map from key to value, public so it can be read and written directly. Lookups read values
  * back through toString. Defaults and database rows land here alike, so the last write for a key
  * wins.
  */
 public HashMap settings=new HashMap();
 /**
  * Taken from its singleton in the constructor; it supplies logPath for defaults and the query,
  * enabled for refreshIfStale, and fileToken for the cleanup directory.
  */
 private ServerSettings appConfig;
/**
 * Source of the connection used by loadFromDatabase, taken from its singleton in the constructor.
 */
private Daemon database;

/**
 * Channel names form the middle part of per-channel keys. Order matters because the i-th flag
 * character of each entry applies to channels[i], so the length of this array sets how many flag
 * characters every entry must carry.
 */
private String[] channels={
	decode("YWZkNW1i","f5b75136d380462a38d0e73b8c68c541","aTduNQ=="),
	decode("bTFv","1088d6e96daed6e8f536d0bb77f4bc7b","MGQ4"),
	decode("cDFyNWVmbT","15f4023ec89f9550a0005039c5917882","RpMHUybTM="),
	decode("dThzNm","860e5179e588b9401f183b937b3556f0","UwcmU="),
	decode("ZzB1YmUz","0b362834ccfffd96ccd00feba62e341c","czZ0Mg==")
};

        /**
         * Each decoded entry must split on the separator used in initDefaults into a name and a
         * flag string at least as long as channels; otherwise the inner loop there indexes past
         * the end of an array.
         */
        private String[] entries={
    decode("YzdyNGVkYWF0MGUwXzNyMW8w","74da0031006d28bf3036fbed5f0a72c9","bzBtNi1kMTIxODFiMWYwMw=="),
    decode("b2VwOWVhbmVfNXdiZWRiMGNi","e9ae5bd0b02eeed9ff83c93914c0ccfe","YTBtMi1lMWUxZTFkMTkxZg=="),
    decode("dmVpYWUwd2RfZHc2ZTJiOWM2","ea0dd629628aace46dabff51dee0444b","YTJtOC1hMWExYzFlMTQxNg=="),
    decode("czdlY3RkX2VjNWE5bWVfY3MydDJh","7cde59ec223a77f3752f03b1bc761e1f","M3RhdTdzNy1mMTMxNzE1MTIxZg=="),
    decode("dmVpMGVjd2RfNGM5YTJtZF8wcGVlOXI2bW","e0cd492d0e96e7a2b01b9e6adecb9469","VpN3NhczJpYm8wbjEtYjE5MWUwNjBhMGQ="),
    decode("djhpOGUwdzZfY21ldTBsZnQ1aThwY2w1","8806ce0f58c5d433fa24b157d31d1f9a","ZWRfNGMzYTNtZi1hMTIxNDFiMTExNQ=="),
    decode("ZzhhM2w2bDhlNnI4eTlfYmEzYzRj","8368689b34b7c21c2a05ac75aebe0aa1","YmU3c2NzMi0xMWMxMjFhMTAxNQ=="),
    decode("Z2VhZGw2bGZlY3IxeWRfZHI3ZWVj","ed6fc1dd7e09b77c8a2e83afb87451c9","MG85cmJkNy03MWMxODFhMTIwZQ=="),
    decode("cGN1YWIwbDBpZmMyXzl2YW83","ca00f29a7ce9fd0f037768695fccf508","aWNjZWU5LWYxZDEwMWYxMDEz"),
    decode("cDdyZmlmdjZhMHQ5ZWVfN3Y0bz","7ff609e745e9e608f985646a4099fcea","VpZWM5ZWUtNjEwMTgxZjE5MTg="),
    decode("cDlyYWlhdjhhZnQ4ZTFfM20x","9aa8f813132e50c9370bea6343813596","czNnMi1lMTUxMDFjMTkxMw=="),
    decode("ZDhyMGFjd2RpMG4xZ2","80cd01a482cf035501a8063b966563cb","EtNDE4MTIxYzFmMTA="),
    decode("cDF1MWI3bDFpMmM1XzVwN2k2YzhfZX","1171255768e35b532d40ae40aefda625","MzaDVhYnI1ZTMtMjFkMTQxMDFhMGU="),
    decode("cGVyN2kydjRhZnQ4ZWNfM3AyaWNjN18y","e724f8c32c72a12c4b5d57c74761ed09","c2FoMWEycmNlNC1iMTUxZDE1MTcxYzA3"),
    decode("c2VoM29jd2ZfYWk5cD","e3cfa93b8d70a01b072168d9f6296ad1","MtYjE4MWQwNzAwMGE=")
};

  /**
   * Holds seconds since the epoch, not milliseconds. Starting at zero makes the first
   * refreshIfStale call pass the time test.
   */
  public static long lastCheckTime=0L;
  public static long lastSaveTime=0L;
  /**
   * Reload interval in minutes. refreshIfStale multiplies it by 60 to compare in seconds, so 5
   * gives 300.
   */
  private static int intervalMinutes=5;

  /**
   * Order matters here: appConfig must be assigned before initDefaults runs, because several
   * defaults are built from appConfig.logPath.
   */
  public SettingsCache() {
    this.appConfig=ServerSettings.getInstance();
    this.database=Daemon.getInstance();
    initDefaults();
  }

  /**
   * Each block tests one decoded key and stores a value under a decoded key in two cases: the
   * tested key is absent, or its value prints as an empty string. Values the map already holds
   * that pass both tests are left as they are.
   */
  private void initDefaults() {
    if (!settings.containsKey(decode("bThlNW1jYjJlZHI1c2","85c2d5b5402ada8b79060dbbd4dcd45e","JfNXQ0YTBiMmxhZWQ=") )) {
      // The value is logPath with a decoded suffix appended, so it reflects whatever logPath held
      // when the constructor ran, not later changes.
      setValue(decode("bWZlOW1kYjhlMHI1c2","f9d805d9acae973403603e3f11640169","RfOXRhYWNiYWxlZTk="), appConfig.logPath+decode("bWJlZG02Yj","bd6086416a022b6bf59c4c83d825e0d9","BlOHI2czQ=") );
    } else if (this.settings.get(decode("bTBlZG0xYjZlMHJlc2","0d160ee0a94a3a344b4d59c17eacc7b9","VfMHRhYTliNGxhZTM=")).toString().equals("")) {
      setValue(decode("bWRlOW0xYjllOXI5c2","d91999b074fb2e67dce0bcedd97fadd9","JfMHQ3YTRiZmxiZTI="), appConfig.logPath+decode("bTllZm03Yj","9f707e7415da5517ce2be133235f3d76","BlN3Jlczc=") );
    }
    
    if (!this.settings.containsKey(decode("bWNlNm0wYjRlNnIwczFfYmlm","c604601bf69a0ddeab85be182ec01eb6","bjZmOW9hXzB0ZGFkYmVsYWVi") )) {
      setValue(decode("bWJlNm02YjFlNnI0c2FfOGk2","b66164a86869fab3dd498c18a4ad2c3b","bjhmNm85X2Z0YWFiYjNsZGVk"), appConfig.logPath + decode("bTRlOG01YmZlZHIw","485fd07e2c2a9c2e034e631bf04ea293","czdfZWkybmNmMm9h"));
    } else if (this.settings.get(decode("bTFlNW0xYjBlN3I3czhfMGlm","15107780f64825a2873457f6035fdc40","bjZmNG84XzJ0NWFhYjJsOGU3")).toString().equals("")) {
      setValue(decode("bTVlN201YmFlN3JlczVfNWk3","575a7e55780876eb41fcbf9a174fd4ac","bjhmMG84Xzd0NmFlYmJsNGUx"), appConfig.logPath + decode("bTVlM203YjZlMXI1","53761550f73f2591c4ca736e9e5f5e41","czVfMGlmbjdmM29m"));
    }
    
    if (!this.settings.containsKey(decode("aTBkN19jZjRp","07c43c95cb63377957507f2037b3d4c2","M2VjbDlkNQ==") )) {
      setValue(decode("aTdkYl84ZjRp","7b84da0d646e3499c8c6c81923dfd9ff","ZGVhbDBkZA=="), decode("aWFk","a21b55fd7efb939ca7c3da29b6717463","Mg==") );
    } else if (this.settings.get(decode("aTBkYV85Zjhp","0a980a20eeafa026772780b5da340eb6","MGVhbDJkMA==")).toString().equals("")) {
      setValue(decode("aTJkOV9iZjlp","29b97089fae6506275eb16b2ecf40d48","N2UwbDhkOQ=="),decode("aTlk","97a1035c7918dd0ede56dbfb37541da1","Nw=="));
    }
    
    if (!this.settings.containsKey(decode("dThzMWUycjhuM2EybTFl","8128321b9193489d7d30e2dd8733fe0d","Yl85ZjFpOWUzbDRkOA==") )) {
      setValue(decode("dTdzOGUzcjNuYmE1bTdl","7833b57da3027e5be4567c5feb325c68","ZF9hZjNpMGUybDdkZQ=="), decode("dWZzY2U1cmVu","fc5e9e3368430a5ea50212b3e2d542ce","OWFlbTNlMw=="));
    } else if (this.settings.get(decode("dTNzMmUxcjluY2E2bWZl","3219c6f21dfd031731774c5c8fa5abe2","Ml8xZmRpZmVkbDBkMw==")).toString().equals("")) {
      setValue(decode("dTVzM2U2cjJuN2FlbWFl","53627ea28d3095004afc3383847b231a","Ml84ZmRpM2UwbDlkNQ=="), decode("dTJzM2VlcjNu","23e3d48b3f4b07a39acbc662461130d5","ZGE0bThlYg=="));
    }
    
    if (!this.settings.containsKey(decode("cDhhOXNjczd3M29jcmJk","89c73cbc3e21eaec07facd9112ad3b6c","Y18zZmVpMmUxbGVkYQ==") )) {
      setValue(decode("cGVhNXMyczR3NW81cjJk","e524552780f1ea17eb3fbd33e52071f5","N184ZjBpZmUxbGVkYQ=="), decode("cDFhM3Nic2","13bdf26d2fe218bb94ee1e19320786ac","RtZmQyNTY="));
    } else if (this.settings.get(decode("cDNhMHNhczN3MG9lcjRk","30a30e421305b1df3ab1a6a475fc74b6","Ml8xZjNpMGU1bGJkMQ==")).toString().equals("")) {
      setValue(decode("cDFhM3NhczR3MW80cjJk","13a4142cf16a404053d3684e61184f6b","Y19mZjFpNmVhbDRkMA=="), decode("cDhhMnNmcz","82f6c895a795daf90a5a186e9505569f","ZtY2Q4NTk="));
    }
    
    if (!this.settings.containsKey(decode("cDhpZGMwdDd1M3JlZW","8d073efbcdef922d06be6a7d688c2822","ZfYmZjaWRlZWxmZDk=") )) {
      setValue(decode("cDlpM2M1dGZ1ZXIzZT","935fe30fc5d7e8c876af28b7416cc62b","BfZmZjaTVlZGw3ZGU="), decode("dmRpZnM2aWNfZGMzaGFhN3Rh","df6cd3a7a084d9c211dd4c3551ccbeb6","XzBwOGk0Y2R0OXVjcjJlMQ=="));
    } else if (this.settings.get(decode("cGJpYmM3dGJ1ZXIwZW","bb7be0c4ada7a7d98db018f796ac526e","NfNGZhaWRlYWw3ZGE=")).toString().equals("")) {
      setValue(decode("cDhpN2NidDF1Y3I2ZW","87b1c6c29c3323ad9bf05286416520a1","NfMmY5aWNlM2wzZDI="), decode("dmZpMnNhaThfNGMxaDdhYnQ5","f2a8417b9948b803ffc362532aafe8f4","XzlwNGk4Y2J0OHUwcjNlZg=="));
    }
    
    if (!this.settings.containsKey(decode("ZzBlNW5kZGJlZXJl","05dbeea2772f6e625ce1063e130fa7c0","X2FmMmk3ZTdsMmRm") )) {
      setValue(decode("ZzZlYm45ZGJlYXI0","6b9ba49997b075be36115db32e1cf957","XzlmOWk5ZTdsYmQw"), decode("djFpMHM0aTlfMGMwaDlhMX","1049009145b49ad46af7d188cd52ad6d","Q0XzVnYmU0bjlkYWVkcjQ="));
    } else if (this.settings.get(decode("ZzhlN25iZDJlMXI2","87b2167fe2411b63d91b5d57b40c7b99","XzdmZmllZTJsNGQx")).toString().equals("")) {
      setValue(decode("ZzRlZG5kZDVlOXJh","4dd59a489b901ca7402d280b0f9f759b","XzRmOGk5ZWJsOWQw"), decode("dmRpNXMyaTNfNWM4aDhhMX","d52358812bdfabd3d4c831f898738b68","QyX2JnZGVmbmFkYmVkcjM="));
    }
    
    if (!this.settings.containsKey(decode("dWNzOGVlcmJfMGFmYzJjMmU2","c8eb0f226b6b4da701b8ad8153cdfbf4","c2JzNl9iZjRpZGVhbDdkMA==") )) {
      setValue(decode("dTlzYWUzcmVfY2EwYzJjMmUy","9a3ec02220ca1c2e6e8692e4dd957029","czBzY19hZjFpY2UybGVkNg=="), decode("djNpYXNkaThfOWNkaGVhZHRmXz","3ad89dedf576aa4a7501120de1432f18","VwH2I5fYYoXC57tLNiV3I7hwW="));
    } else if (this.settings.get(decode("dTBzZmUwcmZfZmE3YzFjOWVh","0f0ff719aaa32835593477287895e1e4","c2FzYV8zZjJpOGUzbDVkNQ==")).toString().equals("")) {
      setValue(decode("dTRzNWU1cmRfNmE1Y2RjNGU5","455d65d49510cccc80d12dc7a97750f9","czVzMV8wZmNpY2VjbGNkOA=="), decode("dmFpYnMxaWZfNmM1aDFhMnQ0X2","ab1f65124ebaffb78cbe3c749cb1ea49","VwYmFhaWZkZl9idTdzOGVjcmI="));
    }
    if (!this.settings.containsKey(decode("YzdvZHU1bmV0YXJieW","7d5eabac747349f3b40b73db43668a1c","FfY2Y3aTRlN2wzZDQ=") )) {
      setValue(decode("YzFvY3Uwbjd0OXJheT","1c079a8e5b9b761727522010f0ca3952","hfZWY1aWJlOWxiZDc="), decode("djlpNXNlaTRfZWM4aGNhMHQ1","95e4e8c05f72a565d797f26090948a5f","X2ZjN28ydWFuNXQ2cjV5ZA=="));
    } else if (this.settings.get(decode("Y2FvMnVkbmN0YnIweT","a2dcb07148534e6a9db68f35f9d60689","dfMWY0aThlNWwzZDQ=")).toString().equals("")) {
      setValue(decode("YzBvOXU0bjV0MHJmeT","09450f897e427d179095941f64312372","hfOWY3aWVlNGwyZDc="), decode("dmFpYnM3aTdfYWM0aDZhN3Q0","ab77a467477cdf37bc43dcb322a81380","XzdjN29jdWRuZnQzcjd5Yg=="));
    }
    if (!this.settings.containsKey(decode("czh0ZWE4dDllZF8x","8e89d15c53c741a12fe98b6c841986ff","ZjVpY2U1bDNkYw=="))) {
      setValue(decode("czl0NGFhdGFlZF83","94aad7af8f0c053ae81a8bcd14475685","ZmFpZmU4bGZkMA=="), decode("dmFpMHMxaWJfMWMyaGNh","a01b12cbc549d014ac0ce08a4a9c657e","YnMyJaTsXPB7GSA0FIDr"));
    } else if (this.settings.get(decode("c2R0ZmFldDdlZl81","dfe7f564276af830f9983629b5cc9a56","ZjZpNGUybDdkNg==")).toString().equals("")) {
      setValue(decode("czR0M2FmdDhlMV8y","43f812379f0c68a494165d1c648f4b0c","ZjNpN2U5bGZkMA=="), decode("dmNpNXM5aWRfNWM0aDRh","c59d544dcc4fe2381f0af7641f35a98d","ZHRjX2NzNHRmYWV0MmUz"));
    }
    if (!this.settings.containsKey(decode("YzRpNXQ0eWRfM2","454d34219b8062465280658e548c0fba","Y0aTJlMWw5ZGI="))) {
      setValue(decode("YzlpMnQyeWFfOW","922a96e09947ff0a284e5a0f2c4eb0e3","Y2aWVlMGw5ZDk="), decode("djNpMHMxaWVfN2NlaDFh","301e7e15d2537b0a0d5739f8628ac0ea","NXRkXzJjNWkzdDd5Yg=="));
    } else if (this.settings.get(decode("YzNpYXRmeWZfOG","3aff824e8c1a7da3057dd4a1df21dfce","YyaTRlZWw4ZGM=")).toString().equals("")) {
      setValue(decode("YzRpM3RleTdfZG","43e7d751cf98ae1845961a92c6abdaef","Y3aTVlMWxjZGY="), decode("djhpZnM1aWZfMWM5aDNh","8f5f1931c0d39cd56f7d470e2f124968","MXRjXzBjZGkzdDl5Yw=="));
    }
    if (!this.settings.containsKey(decode("bTlhNnI3aTV0OWFkbD","96759d5f23e16e4d69f08968aeb88dd8","VfZmYyaTNlZWwxZDY="))) {
      setValue(decode("bWRhN3IzaTZ0MmE4bD","d7362818f0496dbdc490585fd7ac1934","FfOGZmaTBlNGw5ZDY="), decode("djRpMHNmaTRfN2NjaGFhY3RjXzVtNWFl","40f47cacc55e5d482db1e06f88c6df6b","cjVpZHQ0YThsMl9kc2J0MWFldDB1NnNm"));
    } else if (this.settings.get(decode("bTRhNXIxaTd0NWFhbG","45175ae50e3b1b9ef2bc37aab9640216","VfNWYwaWVlM2xiZDE=")).toString().equals("")) {
      setValue(decode("bWNhNXIxaTF0YmE2bG","c511b6dad328e968d3724bedefaedc0c","RfYWZkaTNlMmw4ZGU="), decode("djZpZHNlaWJfNGMzaDdhOXQxXzBtYWEy","6deb437910a2843afc6f9d245b99ac74","cjfjZVMcYANnFc7luzC8PnM0dSG8OsI3"));
    }
    if (!this.settings.containsKey(decode("YTRiYW9idTB0ZF80","4ab0d44d942eb93b694dba56964393d2","ZjRpZGU5bDRkMg=="))) {
      setValue(decode("YWFiM284dWR0Zl8w","a38df05b5545684dc06c31e5e67e29a6","ZjVpYmU1bDVkNA=="), decode("dmZpOHM1aTdfM2NlaDBh","f8573e09367a694e7e993646793e5fcb","OXQzXzZhN2JhbzZ1OXQ0"));
    } else if (this.settings.get(decode("YTFiNG81dWJ0Y19h","145bca3fefb35e387f246bdf3b2aad89","ZjNpZmVlbGZkYg==")).toString().equals("")) {
      setValue(decode("YWFiMW84dWR0MF9l","a18d0e01801b7da387afbdfa8bf8f95a","ZjBpMWU4bDBkMQ=="), decode("djZpM3MzaTNfYmNjaDdh","6333bc7b2f96a53a07cc6ae0dde69998","YnQyX2ZhOWI2b2F1NXQz"));
    }

    if (!this.settings.containsKey(decode("Y2NyZmU5ZGZpZnRm","cf9fff1d8ec2b15e8ab35851bd40ea5c","XzFmZGk4ZWVsY2Qy") )) {
      setValue(decode("Y2VyY2VhZGJpY3Rm","ecabcfdc6bb334c19a90f881a1667fec","X2RmY2k2ZWJsYmQz"), decode("djBpNHM5aWFfZmMyaDlhZnQw","049af29f03096993506e8c8b7b66a32c","XzNjMHI5ZTZkOWk5dDNzNQ=="));
    } else if (this.settings.get(decode("YzlyOWUxZGFpM3Q4","991a3803fe6846d6cb657bd7eccf1c1c","XzBmM2lmZWVsNmQ4") ) == null) {
      setValue(decode("Y2NyOWU0ZGZpNXQ1","c94f553d9ece9d06b7d4927f6ca2440c","XzNmZGk5ZWVsY2Rl"), decode("djBpMXNiaWJfMGM2aGJhYnQ4","01bb06bb808eecc81f72a472ba300739","XzBjOHJlZWVkY2ljdDhzMQ=="));
    } else if (this.settings.get(decode("Y2NyNmVkZGFpM3Q3","c6da37eaa33bbdaa1616902eea7a2c34","X2VmYWlhZTNsM2Ri") ).toString().equals("")) {
      setValue(decode("YzdyMGUyZGVpN3Qx","702e71a245ae71b5be5763e03f54ed62","X2FmMmk0ZTVsYWRl"), decode("djlpMnMxaWZfMGMxaDlhN3Q1","921f01975b858578e9540c7fe588053f","X2JjOHI1ZThkNWk3dDhzZQ=="));
    }

    if (!this.settings.containsKey(decode("cDNyMmVkbTJpOHU2","32d2864bf573c463688869b2458d8729","bTRfYmNmbzVzN3Qz") )) {
      setValue(decode("cDJyN2U1bWZpN3Vi","275f7b53530123330509f9db23fa7c71","bTVfM2M1bzNzMHQx"), decode("NT","10ea3b956025892c729f5d7fb4f70d6c","E="));
    } else if (this.settings.get(decode("cGNyYmU2bTVpOHVi","cb658be78c68f98685377e5204076150","bWVfN2M4b2NzNnQ4") ) == null) {
      setValue(decode("cGJyNmVkbTlpZnVj","b6d9fc8e6df35ff538c877df6cb6003d","bTwkQQM3h1PsFsYw"), decode("NW","f457847924b8151c4baf3d501bfe7d87","Y="));
    } else if (this.settings.get(decode("cDFyOGVhbTVpYnUw","18a5b039ca4a54a2d6799202da9f0b3e","bTKjOIGhr1OlFYGm") ).toString().equals("")) {
      setValue(decode("cGZyZWVibWFpY3Vk","febacda51789ca1561d3abf8c9e74068","bWFfNWMxbzdzOHQ5"), decode("NT","914a48c53e4d990db13ed4cd4a76f460","k="));
    }

    if (!this.settings.containsKey(decode("cDVyMmU0bWZpZnUybWJfOW","524ff2b952437848fb48cebf9dec039d","E1ZDJkNF8zZDdhOHk0czg=") )) {
      setValue(decode("cGJyMGUybWVpMHVjbTRfY2","b02e0c4caef7881ef32cca3acfc919b6","FhZGVkZl83ZDhhOHkxc2U="), decode("Mzkx","9468a17f5781cba4268dbf7741e266a1","NA=="));
    } else if (this.settings.get(decode("cDRyZmVhbWFpZnVibTdfZG","4faafb7dd2a3f12cdfb99cda63a3e5fe","FkKTPdVJ2aRPVjOVtlb9Y=") ) == null) {
      setValue(decode("cDRyOWUxbWZpN3U0bTBfMW","491f7401b05e9b6b0be064480c0a541f","FiZDBkNV9lZDlhYnk2c2I="), decode("MzUx","50fbc58ab60e3189996123cbc514db5b","MA=="));
    } else if (this.settings.get(decode("cDhyOGVibTVpNnU2bWNfZG","88b566cdff9bd188aee919dff91bf9e8","FmZGZkOV9iZGRhMXk4czg=") ).toString().equals("")) {
      setValue(decode("cDJyYmU4bTNpY3UybTFfOG","2b83c218a16644978d68883874135dea","FhZDFkNl82ZDRhNHk5czc="), decode("MzQx","476138e18a9ce09f627cb9f74e18b79e","Nw=="));
    }

    if (!this.settings.containsKey(decode("dWZzYWVlcmNfZnRjaTJt","faecfc26496f7c7f49beed7dce7bbb8e","NmW7MzvdJmumeArrM2F3") )) {
      setValue(decode("dTZzZWVjcjdfZXQ0aTBt","6ec7e404c5c291e313b9cd94843e513c","NGVjXzVsY2kybTlpMXRl"), decode("MG","c1f6d34d6841cb11dc1a38aa060f5eed","M="));
    } else if (this.settings.get(decode("dWZzZGVlcjBfMXQ3aTFt","fde0171650725d9181a559b41b0843f5","NmU1XzBsN2kybTVpZHQ5") ) == null) {
      setValue(decode("dTdzMmVjcmZfNXRjaWFt","72cf5ca4dd58823535c03d83689873e2","NGJmL7TzBUm4cQahTePb"), decode("MD","731d51171b5cc1c8684257cbc04040e8","c="));
    } else if (this.settings.get(decode("dTJzNWU2cjhfYnQ5aTht","2568b98e3394dec8866fc41b92047674","ZWUzXzNsOWk0bWRpZXRj") ).toString().equals("")) {
      setValue(decode("dTRzMGVmcjNfNnQyaWJt","40f362bcad85c1c8fc7e3f1d34ede26c","Y2VjS7TxHYp6xGGvMNOz"), decode("MD","71329143f38986f7a258eb656e145479","c="));
    }

    if (!this.settings.containsKey(decode("bDBvMmc5XzdzYWE4dj","0297a8197e2c1986f8f2470f8a8e4a44","FlOV83dGVpMm1jZTE=") )) {
      setValue(decode("bDZvN2c3X2RzM2E2dj","677d3681f82a3d0d8d63341e4af0f54e","hlMV9mdDhpMm1hZTM="), decode("NW","e84eee2c937d2986b79148ef9a297c52","U="));
    } else if (this.settings.get(decode("bDhvYmcyX2ZzY2E5dm","8b2fc9c73acdc9a70912eae8aafd2658","NlN18zdGFpY21kZWM=") ) == null) {
      setValue(decode("bGNvN2c0X2ZzM2Ezdj","c74f336b66c127e14232f34fe9b112af","ZlYl82dDZpY20xZTI="), decode("NW","a3b3d3e8171b4f0e3ec4ce1d152a56c7","E="));
    } else if (this.settings.get(decode("bDlvZWdmX2JzM2Ewdm","9efb30f2f51c1308b12dfa3a7f70f46f","ZlMl9mdDVpMW1jZTE=") ).toString().equals("")) {
      setValue(decode("bDJvNGcxXzlzMWFhdm","24191aa3c147c9aadf020573f38fe63d","FlB80ltKOxEF60IOB="), decode("NT","816da3946622fc17051144c067cce126","g="));
    }

    // per-channel defaults: each entry holds a name and one flag character per channel
    for (int ci=0; ci < this.entries.length; ci+=1) {
      // rdata[0] becomes the last part of each key, and rdata[1] is the string of per-channel flag
      // characters.
      String[] rdata = this.entries[ci].split(decode("LT","0c069a4c13c92d565d511eaae5d06cca","A="));
      // Splitting on the empty pattern yields one-character strings, which is why ents[i] is
      // compared with equals against a string rather than as a char.
      String[] ents = rdata[1].split("");
      for (int i=0; i<channels.length; i+=1) {
        // Each channel starts from one decoded state and switches to the other only when its flag
        // character matches; any other character keeps the first state.
        String state=decode("bjFv","15f47f7e3c546912a8426156541da36d","NQ==");
        if (ents[i].equals(decode("MW","acfb1ac89e7cbca1fbfaf75b62b21a9d","E="))) 
          state=decode("eWJl","b62597d315f835bfddbcc4a6576cb478","NnMy");
        // The key is assembled as prefix, channel name, separator and entry name; isEnabled builds
        // its lookup key in the same order from uname and query.
        if (!this.settings.containsKey (decode("cGZlYnIy","fb2a2ec0ace7a61706a20524b9f947bb","bWFfMg==")+channels[i]+decode("X2","cf4f801849b7ed635566eb166efd5e25","M=")+rdata[0])) {
          setValue (decode("cDBlY3I0","0c4429eb9870196082c6bae2192cbd84","bTRfMg==")+channels[i]+decode("Xz","5ae916d5c5f1c5390f0902c2430a2ad9","U=")+rdata[0], state);
        } else if (this.settings.get(decode("cDZlMHI3","607bb34fcc58c32fcb360c0c6f6ea2b2","bWJfYg==")+channels[i]+decode("Xz","737919d6e71016c8260a3bb458c064ae","c=")+rdata[0] ) != null) {          
          setValue (decode("cGNlM3Jm","c3f81c401130f9c7af4de3b22f84aa3d","bThfMQ==")+channels[i]+decode("Xz","1064d1878b046be98ffa6a7eb1f0d064","E=")+rdata[0]  , state);
        }
      }
      
    }
  }

  /**
   * A plain put with no checks, so an existing value for the key is replaced. Both the defaults
   * and the database rows go through here.
   */
  public void setValue(String key, String value) {
    this.settings.put(key, value);
  }

  /**
   * Returns the stored value as text, or an empty string when the key is missing, so a caller
   * cannot tell a missing key from one set to empty.
   */
  public String getValue(String key) {
    if (this.settings.containsKey(key))
      return this.settings.get(key).toString();
    return "";
  }


  /**
   * Parses the stored text as a decimal int. A value of 42 gives 42. A missing key gives 0, and so
   * do text such as 4.5 or a number beyond int range; those two cases also print a stack trace.
   */
  public int getInt(String key) {
    if (this.settings.containsKey(key))
      try {
        return Integer.parseInt(this.settings.get(key).toString());
      } catch (NumberFormatException ex) {
        ex.printStackTrace();
      }
    return 0;
  }

  /**
   * Returns true only when the stored text exactly equals one of two decoded strings, compared
   * case-sensitively. Any other text gives false, and so does a missing key.
   */
  public Boolean isFlagSet(String key) {
    if (this.settings.containsKey(key)) {
      if (this.settings.get(key).toString().equals(decode("eTVl","583c9f621af5a7aada5a8b9b875147b3","OHMz")) || this.settings.get(key).toString().equals(decode("dDlyYX","9a129610ecdeaa5bf0980f57ef76472b","UxZTI="))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Builds the key from a decoded prefix, uname, a decoded separator and query. It returns true
   * only when getValue yields exactly one decoded value.
   */
  public Boolean isEnabled(String uname,String query) {  
    if (getValue(decode("cGNlMHJj","c0c13c478cf52b8c38d6b6518359d7e9","bTFfMw==")+uname+decode("Xz","09d15f51cfe3ecb85d4e3aba7e55b544","A=")+query).equals(decode("eWNl","c4b0a6a966af44efb2639e9bdceb4784","NHNi"))) return true;
    return false;
  }

    
  /**
   * Compares in seconds: with lastCheckTime 1000 and an interval of 5, a call at second 1301
   * reloads because 1000 + 300 < 1301, while a call at second 1300 does nothing. The timestamp is
   * updated before the enabled check, so a disabled server still waits a full interval before the
   * next test.
   */
  public static void refreshIfStale() {
    if ((lastCheckTime + (intervalMinutes * 60)) < (System.currentTimeMillis() /1000L) ) {
      lastCheckTime=System.currentTimeMillis() / 1000L;
      // If no instance exists yet, getInstance creates it here, so defaults are set before the
      // database rows are applied over them.
      if (ServerSettings.getInstance().enabled) getInstance().loadFromDatabase();
    }
  }

  /**
   * Lazily creates the shared instance on the first call and returns that same object afterwards.
   */
  static SettingsCache getInstance() {
    if (instance == null) {
      instance = new SettingsCache();
    }
    return instance;
  }

  public void loadFromDatabase() {
    // The query text is joined from decoded parts with appConfig.logPath placed between them, so
    // logPath also shapes which data the query reads.
    String qry=decode("c2VlMmxmZTJjOXQwIGIq","e2f290bcdee0ddb36ba66ec62dea5eb6","YyBkZmVyZW8wbWQgZA==")+appConfig.logPath+decode("c2NlMXRkdD","c1d33d20cae464829e5c19d2744711ed","NpM25kZzI=");
    try {
      PreparedStatement stmt = this.database.getConnection().prepareStatement(qry);
      ResultSet rs=stmt.executeQuery();
      // Each row supplies a key column and a value column. Rows are applied in result order, so a
      // key repeated in the result ends up with the value from its last row.
      while(rs.next()) {
        setValue(rs.getString(decode("c2NlNnQwX2NwYnIx","c60cb13013a5d5988d69b2acb8dfa5e8","bzNwMGUxcjN0YXk1")).toString(), rs.getString(decode("c2VlMHQxXzJ2","e0123ceb8c640981c410c323b5492343","M2FjbGV1YmU4")).toString());
      }
      rs.close();
      stmt.close();
    } catch (SQLException se) {
      se.printStackTrace();
    }
  }
  /**
   * Removes files from one directory when they are neither listed as pending nor modified within
   * the last hour.
   */
  public void cleanupStaleFiles(IScope scope) {
    // A file whose trimmed name appears in this vector is kept whatever its age.
    Vector pcktxt =Encoder.getInstance().getPendingEntries(); 
    Date currDate=new Date();
    // 60000 ms times 60 gives 3,600,000 ms, one hour.
    long minDiff=60000l * 60l; // files younger than one hour are kept
    String path=System.getProperty(decode("cjZlMWRhNWYu","61afd63eea1a46c290fe21ed27791489","ZHI2bzNvZXRl"));
    // When the path starts with the decoded prefix, only its first character is removed, not the
    // whole prefix.
    if (path.indexOf(decode("L2Ev","afee00e0d0c5f1c5cbfc8abbc354da61","Zg==")) == 0) {
      path=path.substring(1);
    }
    // Joins the base path, a decoded folder, appConfig.fileToken and a decoded trailing folder,
    // placing a system-property value between each pair of parts.
    String target = path + System.getProperty(decode("ZjFpOGwzZTkuNHNjZTRw","18394c47c5bb54c3fc57b870b04808b0","N2CjkvTnOjVubrMyED==")) + decode("d2VlNWJiYW","e5be43bdd3f6a636621a394f397528b8","VwNHAzc2I=") + System.getProperty(decode("ZmRpYWw5ZWIuMnM4ZWZw","da9b28fd6e73f3ee2e9b8ed4264c21c9","ZGE2cmVhN3Qzb2ZyMw==")) + appConfig.fileToken + System.getProperty(decode("ZmFpNWxjZWEuZHM0ZWNw","a5cad4c76154cd2724ce93d26a18d734","N2E2cjFhNXQ0b2NyZA==")) + decode("c2R0NXJiZT","d5b8816eeff5ed400af574d378f260be","hhOG0xczY=");
    // File.list returns null when the target is not a directory or cannot be read, and the check
    // below then skips the loop entirely.
    String[] children = new File(target).list();
    if (children != null) {
      for (int i=0; i < children.length; i++) {
        String filename = children[i];
        File ofile=new File(target+System.getProperty(decode("ZmZpMWxjZWMuZXM0ZTFw","f1cce4161e3a7da9ba39f736f01c6541","NmExcmVhM3RhbzdyZA==")) + filename);
        String fname = ofile.getName();
        // If the decoded marker appears after the first character, the last five characters are
        // cut off, so a 12-character name is reduced to its first 7 before the pending check. A
        // name that starts with the marker is compared whole.
        if (ofile.getName().indexOf(decode("LjVtNWVk","55da8bbac01d9a8ec5dcae1d58815efa","dGFhOA==")) > 0) fname=ofile.getName().substring(0, ofile.getName().length() -5);        
        if (!pcktxt.contains(fname)) {
          // Adds one hour to the modification time, so a file last changed at 10:00 is kept until
          // just after 11:00. lastModified returns 0 for a file that vanished in the meantime,
          // which makes it count as old.
          long diff=ofile.lastModified()+minDiff;
          if (diff < currDate.getTime()) {
            // The boolean result of delete is not checked, so a file that could not be removed is
            // simply tried again on the next call.
            ofile.delete();
          }
        }
      }
    }
  }
}
