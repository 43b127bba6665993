/*
 * Keeps application settings as string key/value pairs in one shared map, offers typed reads over
 * that map, and refreshes it from a database query on a time interval. The instance is created
 * lazily and fills in defaults in its constructor. loadFromDatabase then overwrites those defaults
 * with rows read through the shared connection, so stored values win once a load succeeds. The
 * static refreshIfDue method throttles those loads to one per interval and runs them only while
 * the application config is enabled. A separate routine deletes aged files from a directory when
 * their base names are absent from the account store's entry list.
 */
package app.chat;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import com.norvodex.videochat.StringDecoder;
import org.red5.server.api.scope.IScope;

/**
 * One instance is normally reached through getInstance, but the public constructor also allows
 * separate instances, each with its own map and defaults.
 */
public class SettingsManager {
		
	/**
	 * Cached by getInstance on first use and null until then.
	 */
	private static SettingsManager     instance;
	/**
	 * Shared connection source; loadFromDatabase prepares its query on the connection it returns.
	 */
	private ConnectionManager           db;
	/**
	 * Supplies dbOption, which is spliced into several defaults and into the load query. It also
	 * supplies appName for the cleanup path.
	 */
	private AppConfig                  config;
	
	/**
	 * Public raw map holding every setting as a String key with a String value. Reads cast stored
	 * values to String, so putting any other type here makes getValue, getInt and getBoolean throw
	 * ClassCastException.
	 */
	public 	 HashMap                   values = new HashMap();
	
	/**
	 * Five slot names. Their order matches character positions in each rule flag string, so index
	 * s here selects character s there.
	 */
	private  String[] slotNames = new String[]{StringDecoder.decode("YTBkZm0x", "0f193e80a651d0f69c4cab09ee3d5756", "aTluMw=="),StringDecoder.decode("bWZv", "f87bd0a8b368afcd0e90147774057d40", "OGQ3"),StringDecoder.decode("cDdyM2UwbT", "73069103682134651be9ee0b83b88b1e", "ZpOXUxbTA="),StringDecoder.decode("dThzYW", "8a47f6237bec076fc2f42493962e800c", "U0cjc="),StringDecoder.decode("Z2R1OWVj", "d9ca4982d816f258ab308d7f71974c65", "c2F0NA==")};
	/**
	 * Fifteen rule specs. initDefaults splits each into a rule name and a flag string, which must
	 * hold at least one character per slot name.
	 */
	private  String[] ruleSpecs = new String[]{StringDecoder.decode("YzZyMmVmYTZ0N2VkXzRyOW82", "62f67d4962da26c310d5f340f0650b61", "bzJtZC1hMTIxNjFjMTMwMQ=="),StringDecoder.decode("bzBwNGVkbjNfMHc1ZWZiOWNm", "04d305f9f32b6d4e40c098b8725e2614", "YTNtMi1iMTYxZDE0MWUxNA=="),StringDecoder.decode("djVpM2U4d2ZfN3diZTViZGNi", "538f7b5dbb044564c90da77ad5060c8f", "YWJtMC00MTQxNTE2MTQxYw=="),StringDecoder.decode("czJlNnRkX2JjOGExbTlfZHNjdDNh", "26db819dc32939aa4234e5c4f45c6eb0", "MnQ5dTNzOS1hMWExNDEyMTMxNA=="),StringDecoder.decode("djZpN2Vjd2ZfOWNhYTFtNl83cDNlNnJlbW", "67cf9a16736eb6bb6e578b6f02b360b1", "JpNnNic2JpNm9lbjUtNzE4MWIwNjBmMDA="),StringDecoder.decode("djBpNmVidzNfY200dWJsYnQzaTNwOGxj", "06b3c4bb338cffca0a14a1871be6ee2e", "ZWZfZmNjYWFtMC1hMTExNDFhMTExOA=="),StringDecoder.decode("ZzRhMGxhbDVlZXI4eThfZWFjYzFj", "40a5e88ec141c8dabfb763f233a7836d", "NGUxc2NzOC1kMWExYjFmMWIxNw=="),StringDecoder.decode("ZzBhOGw0bGVlYXJmeTlfMnIxZThj", "084eaf9218139f9841f6506db1192923", "MW8zcjlkZi05MTgxNDExMWYwNg=="),StringDecoder.decode("cDB1OGI1bDRpOGNhXzR2OW9h", "08548a49a8cb3d6f472e38bd958a2677", "aThjY2ViLTMxZDE2MWYxNDE3"),StringDecoder.decode("cGFyZmk0djJhOHRhZTFfYnZmbz", "af428a1bf29de39ddc733d342a89b596", "JpOWNkZWUtMzE5MWQxZDFjMTc="),StringDecoder.decode("cDRyOWk4dmFhZXQwZThfMG0y", "498ae08025dba70a55af4acd972119b2", "czVnZC1iMWExNzEwMWExNQ=="),StringDecoder.decode("ZDVyNGE5d2JpOG5iZz", "549b8b57316b11bee1b77300b911bcdb", "UtNzEzMTExNjFiMTE="),StringDecoder.decode("cDB1YWJhbGRpM2NiX2NwN2kzYzhfNH", "0aad3bc7384a99e5403997f481893ec1", "NhaDlhOXJlZTUtNDEwMTMxOTE5MDc="),StringDecoder.decode("cDZyMWk0djVhOXRjZTFfYnA1aTZjNV8z", "61459c1b5653b2b0940c75fe06077b1d", "c2JoMmFicjBlOS00MTAxYzE3MTUxZjBl"),StringDecoder.decode("czdoYW8ydzZfYmk3cG", "7a26b7bea67c1eb1d9d324e78163e8d8", "ItZTFhMTYwNzBjMDE=")};
	
	/**
	 * Epoch seconds of the last time refreshIfDue passed its interval check. Starting at zero
	 * makes the first call always pass.
	 */
	public  static long               lastRunTime = 0;
	public  static long               lastLoadTime = 0;
	/**
	 * Refresh interval in minutes, converted to seconds in refreshIfDue, so 5 gives 300 seconds.
	 */
	private static int                intervalMinutes = 5;
	
	

	/**
	 * Resolves the config and connection singletons before initDefaults, because several defaults
	 * read config.dbOption. No database load happens here; that waits for loadFromDatabase.
	 */
	public SettingsManager()
	{
		config  = AppConfig.getInstance();
		db = ConnectionManager.getInstance();
	
		initDefaults(); 
		
	}
	
	private void initDefaults()
	{
		
		
        // Fill in default values for settings that are missing or empty
		 if (!values.containsKey(StringDecoder.decode("bWVlOG03YmVlNXJkc2", "e87e5dd27b01c6879b9e5a1c6862c8fd", "RfMnQ3YWJiMGwxZWM="))) {
	            // When initDefaults runs from the constructor the map is still empty, so each
	            // block takes its first branch and writes its default. Some defaults are built
	            // from config.dbOption followed by a fixed suffix.
	            setValue(StringDecoder.decode("bTRlYm02YjZlOHJhcz", "4b668a9b213f1bc4d55cf5912ce285f0", "lfYnQyYTFiM2xmZTE="),  (new StringBuilder()).append(config.dbOption).append(StringDecoder.decode("bTVlNW1jYj", "55c021e217b579db9939b0032c5f9569", "BlMnIxc2U=")).toString());
         } else {
	 		    // This form calls toString on the stored value, so a present key must hold a
	 		    // non-null value. A present but empty string is treated like a missing key and
	 		    // replaced.
	 		    if ((values.get(StringDecoder.decode("bWVlYW04YmVlZnI2cz", "ea8ef684ac33be1863d886cb248626ae", "hfNHRhYWNiM2wzZWI=")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("bWJlYW1hYjZlNnJkc2", "baa66dae793537ef67048d663748b463", "FfZXQ3YTliM2w1ZTM="),  (new StringBuilder()).append(config.dbOption).append(StringDecoder.decode("bWFlMW0zYj", "a138845f4b86c9d2bb6a1562c54e9072", "hlOHI0czU=")).toString());  	    	    		
	 		    }
         }	 
		 
		 if (!values.containsKey(StringDecoder.decode("bTNlMm0xYjVlYXI0czhfZGk3", "3215a48d76481b13cc1d4dc6cf78ab94", "bjZmNG84XzF0YmExYjNsY2Vj"))) {
	            setValue(StringDecoder.decode("bTVlNW0wYmVlNHJiczhfOGkw", "550e4b8801de72d1457cfe73a833ec23", "bjFmZG9lXzd0MmFkYjFsNGU1"),  (new StringBuilder()).append(config.dbOption).append(StringDecoder.decode("bTNlZm0wYmJlM3Iz", "3f0b33241375cf9ee214f4b138fd1701", "czJfNGkxbjNmN281")).toString());
         } else {
	 		    if ((values.get(StringDecoder.decode("bWZlYW02YjRlZHJlczRfNmlj", "fa64de46cc05eb3cf466915d04a9ff27", "bmNmMG81X2V0YmEzYmNsZmU0")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("bTFlOG03YmZlOXJlc2JfOGlk", "187f9eb8de3c3effa61cadc4bcf2e10e", "bmVmM29jXzN0ZWFmYmZsYWU2"),  (new StringBuilder()).append(config.dbOption).append(StringDecoder.decode("bTdlOW0wYmJlOHJk", "790b8d256196cf5a14059d21d747363a", "czJfNWk2bjFmOW82")).toString());  	    	    		
	 		    }
         } 		
		 
		 if (!values.containsKey(StringDecoder.decode("aTFkMV8zZmRp", "113d009f44c74c3ee1e274e5601b3712", "MGUwbDlkZg=="))) {
	            setValue(StringDecoder.decode("aWVkZV9lZmZp", "eeef65e5c05998c2384e9da05aee7e2d", "NmU1bGVkNQ=="),  StringDecoder.decode("aWRk", "dff1dd1e4ff4e0de649514f5a5fbe0d9", "Zg=="));
         } else {
	 		    if ((values.get(StringDecoder.decode("aTBkNF8wZjlp", "04094662258baf39d899e3db50da7314", "NGU2bDZkMg==")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("aTdkZV8wZjNp", "7e033caf1d6ea80514a8e3d98c434a80", "M2VjbGFkZg=="),  StringDecoder.decode("aTJk", "231072bbb0bc33ff67261f0671209ad9", "Mw=="));  	    	    		
	 		    }
         }
		 
		 if (!values.containsKey(StringDecoder.decode("dWJzYmU2cmVuMGE2bWVl", "bb6e06e448f7f52101a788aff74c8553", "NF80ZjhpZmU3bGZkNQ=="))) {
	            setValue(StringDecoder.decode("dTNzMWU5cmZuOWFjbWNl", "319f9cc5cad6c62d8a4f6dd30117e8bd", "NV9jZmFpZGU2bGNkNg=="),  StringDecoder.decode("dTNzYmU5cmJu", "3b9b1f6dcbeba9593acb2fcf46e19600", "MWFmbTZlZA=="));
         } else {
	 		    if ((values.get(StringDecoder.decode("dTFzM2UxcjFuMGE1bThl", "13110589491546fe43565c864dbe8995", "OV80ZjlpMWU1bDRkNg==")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("dThzYWVicmRuNGE3bWNl", "8abd47c883002bb7b2e8c5f2b0023673", "OF84ZjNpMGUwbDJkYg=="),  StringDecoder.decode("dTRzZmVlcjRu", "4fe4913b23fca942e449159a49158248", "OWExbTNlYg=="));  	    	    		
	 		    }
         } 		
		 
		 if (!values.containsKey(StringDecoder.decode("cGNhM3MyczZ3Y28zcjdk", "c326c37ddd06abce366def3cd2b3de8b", "ZF9kZmRpMGU2bGFkYg=="))) {
	            setValue(StringDecoder.decode("cGRhYXM0c2Z3Ym8zcjJk", "da4fb3283f0dd4caa026a58feac3eac8", "OF8zZmZpMGVkbGRkNA=="),  StringDecoder.decode("cDBhM3Njc2", "03cb1acdeed830c3f560ea1c5899e79e", "JtMWRhNWM="));
         } else {
	 		    if ((values.get(StringDecoder.decode("cGRhZHNhczR3NG9mcmNk", "dda44fcd5115278e275e9c89624941e4", "ZF81ZjFpMWU1bDJkNw==")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("cDRhYXMxczd3NW9mcjVk", "4a175f5ce0b29bddaa456ba9e8117e32", "Y19lZjBpYmUybDlkYg=="),  StringDecoder.decode("cGJhY3M4cz", "bc843ff074fde0e50a7fe10f317df5ae", "RtM2RmNWY="));  	    	    		
	 		    }
         } 	 
		 
		 if (!values.containsKey(StringDecoder.decode("cGZpMWNkdGZ1MnIzZW", "f1df23adfd1f5c5224bc3c967155339a", "FfZGZmaWRlMWxmZDU="))) {
	            setValue(StringDecoder.decode("cGFpMmM5dDd1NnJkZW", "a2976de9c7f88698ef1b7cb4b72a18d4", "VfOWZjaTdlZmw4ZDg="),  StringDecoder.decode("djFpMnMxaTFfZmNiaGNhOXQ1", "1211fbc95940626e3d9dc829c9726178", "XzlwNGkwYzZ0MnU2cmVlMw=="));
         } else {
	 		    if ((values.get(StringDecoder.decode("cDBpMWNjdGF1OXI5ZT", "01ca99792aa13289ded6d036005e98de", "dfOWYyaWFlYWwxZDM=")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("cGFpOGMydDN1MHIxZT", "a8230168518140fef7bbdae473e09e21", "ZfOGY1aTFlOGwxZDQ="),  StringDecoder.decode("dmFpZXM5aThfZGNmaGNhMXRi", "ae98dfc1bf0869a43dbbbfd5c3906b6f", "X2ZwMGk4YzZ0OXVhcjRlMw=="));  	    	    		
	 		    }
         }  		 
		 
		 if (!values.containsKey(StringDecoder.decode("ZzFlM25iZDllNnI1", "13b965b1a3f04b37459d678f0e9c2078", "X2JmMWlhZTNsZmQw"))) {
	            setValue(StringDecoder.decode("ZzRlYW42ZGRlYXIy", "4a6da2599db134e0fe231c6760b374df", "XzVmOWk5ZWRsYmQx"),  StringDecoder.decode("dmFpYXMyaTNfZmMwaDlhNn", "aa23f096ca585163583e406b05fba94a", "RjB2OkXLB5liXdNIJ8seG="));
         } else {
	 		    if ((values.get(StringDecoder.decode("ZzFlNm40ZDVlNHI0", "16454422a596ce8b8426e45bf24fbe8d", "XzJmMmlhZTVsOWQ2")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("ZzJlZm5lZGNlYXJi", "2fecabadcb7de47ba9683f2395ee249d", "X2FmZGljZWJsN2Rk"),  StringDecoder.decode("dmFpMnM2aTFfMWMxaDNhOH", "a26111386cd7bdad47d73aa0a7ae0932", "Q2X2NnZGU3bmJkZGVhcmQ="));  	    	    		
	 		    }
         } 
		 
		 if (!values.containsKey(StringDecoder.decode("dTRzYmUycjdfM2FhYzJjOWVi", "4b273a29bf0730aa0a64e45b1e264c93", "c2ZzMF83ZjNpMGVhbGFkMA=="))) {
	            setValue(StringDecoder.decode("dTZzZGVkcjRfMGFmY2NjNWVj", "6dd40fc5ca81524af95ab1441deff9a9", "c2FzOF8xZjVpMmU0bGFkZg=="),  StringDecoder.decode("djdpOXM0aWVfY2M0aDJhZnQwXz", "794ec42f05ca976ddaa5cd18fd8e90f4", "VwY2FhaTlkN182dWRzZGVhcmE="));
         } else {
	 		    if ((values.get(StringDecoder.decode("dTVzZGVicmRfZmE3YzFjMmVm", "5dbdf712f05522aab4d6f451a8c8a1fd", "czBzNV81ZjJpMmVhbGFkYg==")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("dTZzMGU1cjhfMGFmY2FjNmUx", "60580fa61918eeea438b88f563123b7b", "czlzMV84ZmVpZWVlbGFkNA=="),  StringDecoder.decode("dmRpYXNhaTRfYmM3aDhhMHRhX2", "daa4b780aa50185ea2ffc8437ea2d316", "FwNWEwaTFkOF81dWVzYWUycmY="));  	    	    		
	 		    }
         } 		 
		 
		 if (!values.containsKey(StringDecoder.decode("YzlvN3UwbmF0NHIzeT", "970a4389d32b863b20b194955e641b08", "hfOWZkaTNlMmxiZDg="))) {
	            setValue(StringDecoder.decode("YzBvNHVjbmZ0Y3I5eT", "04cfc97c7cfd861b3a2586937a460fe0", "dfY2Y3aWNlZmxkZDg="),  StringDecoder.decode("dmJpZXMwaWRfMWNmaDVhNXQ3", "be0d1f55721d061910d6ed97f01fed78", "XzJjMW9kdTBuNnQxcjl5MQ=="));
         } else {
	 		    if ((values.get(StringDecoder.decode("Y2RvZHVibjZ0Y3JkeT", "ddb6cd4a6ea52d101eb19f955f384a6e", "RfYWY2aWVlYWw1ZDI=")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("YzZvNnUybjh0YnJkeT", "6628bd1edbefc5a5d54e0c3fe760f3c5", "FfZWZkaWJlZWxmZGM="),  StringDecoder.decode("djVpZHM3aTlfMmNlaDVhMnQ2", "5d792e526af8842c44dc22fb2ea1a85f", "X2FjZm84dThuNHQycmN5NA=="));  	    	    		
	 		    }
         }		 
		 
		 if (!values.containsKey(StringDecoder.decode("czF0YmEwdDFlMV8y", "1b01121bdc9b158b7ca667708b453445", "ZjFpYmVkbGNkOQ=="))) {
	            setValue(StringDecoder.decode("czJ0MGFjdGRlNl9i", "20cd6b0f516cb828016f21fec4f78d7b", "ZjBpZmU1bDFkNg=="),  StringDecoder.decode("djlpYXMxaTBfNmNmaDlh", "9a106f9b74b05150ed4c14b68696472b", "YnU5DtMkPyCqFBT0UNQ5"));
         } else {
	 		    if ((values.get(StringDecoder.decode("c2V0NGEzdDNlNl8y", "e43362a513709f7a86371c79615c1125", "ZmFpNWUxbDNkNw==")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("c2N0MGEzdDllOV84", "c039985d0ad091fbd7070d06ac6bc375", "ZjVpZGUwbGFkZA=="),  StringDecoder.decode("dmRpNXM2aTRfNmNiaDNh", "d5646b3e16bade93754ba2384a644dcb", "ZXQxXzZzYnRhYWR0ZWU5"));  	    	    		
	 		    }
        }		 
		 
		 if (!values.containsKey(StringDecoder.decode("Y2JpNnRheWVfOG", "b6ae825ba2cf09547fe33aa6e83d6dad", "YyaTVlYmxhZDI="))) {
	            setValue(StringDecoder.decode("YzNpMnRkeTZfNm", "32d66cf81cb85248fb6e24e86f507aa9", "ZjaWZlOGwxZGM="),  StringDecoder.decode("dmRpM3MzaTZfOGM1aGRh", "d33685d6e300ef02c49baa6c6a74a2db", "NnRlXzNjMGkwdGV5Zg=="));
         } else {
	 		    if ((values.get(StringDecoder.decode("YzJpZXRmeTdfY2", "2ef7c503a510a5ffc9dd1336238ddcbd", "Y1aTBlM2xhZDU=")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("YzFpNnQxeThfOG", "16188838340874f61d51506b4bf9ceba", "Y4aTNlOGwzZDQ="),  StringDecoder.decode("djNpNnNmaWRfOWM1aDBh", "36fd95078ea7902bc30cd724a383ddaf", "N3Q4X2VjYWk3dDl5MA=="));  	    	    		
	 		    }
         }
		 
		 if (!values.containsKey(StringDecoder.decode("bTFhMXIyaWZ0Y2FhbD", "112fca76f730b70a794271186bfbbd4b", "dfNmZmaTdlM2wwZGI="))) {
	            setValue(StringDecoder.decode("bTBhM3JlaTd0YWFkbD", "03e7ad322f44da452e7964b38ab057b4", "NfMmYyaWZlNGw0ZGQ="),  StringDecoder.decode("djNpM3MzaWVfZGM4aGRhMXQzX2ZtY2E0", "333ed8d13fc492241f2452653e3af4c4", "cjlpMnQyYTRsMV9mczJ0NGE1dDJ1NnM1"));
         } else {
	 		    if ((values.get(StringDecoder.decode("bTRhZHI0aTB0ZmFhbG", "4d40fabfa1ebbeca4ec29b3e97bd1835", "JfZmZhaTFlZWxiZGI=")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("bTZhNXIwaTF0N2FhbG", "65017aacfa11e14c96f0f3f73a93a605", "FfY2ZmaWFlMWwxZGU="),  StringDecoder.decode("djJpZXM1aWNfOWM3aDFhMHQ3X2RtYWFk", "2e5c97107dad85678c8846eff82b4f99", "cjhpNXQ2YTdsOF9jczh0OGE0dDZ1ZXNm"));  	    	    		
	 		    }
         }	
		 
		 if (!values.containsKey(StringDecoder.decode("YWZiM282dTN0NF82", "f363461fe33727a58bf0c1a2a289af6c", "ZjFpZmVlbDNkMw=="))) {
	            setValue(StringDecoder.decode("YTZiOW9kdWF0YV8x", "69daa1148387a1d058d96fd8fe1b6575", "ZjFpNGU4bDNkOA=="),  StringDecoder.decode("djRpM3NkaTNfZGNiaGZh", "43d3dbf828a81bf4998eef6dc5ef609f", "OHQyXzhhYWI4bzF1YnRm"));
         } else {
	 		    if ((values.get(StringDecoder.decode("YWRiNG9mdTV0NV8x", "d4f551acf70862e4e8244505b777c736", "ZmFpY2VmbDdkMA==")).toString().equals(""))) {
	 		    	setValue(StringDecoder.decode("YTViN283dTF0N19m", "57717fd91a2acd4f24b2d430e9102d06", "ZmRpOWUxbGFkMg=="),  StringDecoder.decode("dmFpYXNhaTRfNmM1aGNh", "aaa465c8d5f5b1905e48a5893415455e", "OHRkXzVhZmI1b2J1MXQ5"));  	    	    		
	 		    }
         }		 
		 
		 if (!values.containsKey(StringDecoder.decode("YzRyZGVlZDBpYnRi", "4de0bb11fac87b27fa40eb263a811eb9", "XzQzLUeeSDKtX0P1"))) {
	            setValue(StringDecoder.decode("YzVyZGUyZDdpNHRk", "5d274d755271daca2b235731e0798b85", "XzvaZYg4PUVrT5Jb"),  StringDecoder.decode("dmNpYXM4aWJfNmMzaDdhZXRl", "ca8b637ee32aecec52015b2b0f89683a", "XzNjMnJhZWVkY2lldGNzNQ=="));
         } else {
	 		    // From this block on, a null value is tested before the empty-string test, so a
	 		    // key mapped to null also receives the default instead of failing on toString.
	 		    if ((values.get(StringDecoder.decode("YzJyYWUwZGFpN3Rj", "2a0a7cb4b05b46438e2759134cb501fd", "X2JmNGliZTBsNWRi")) == null)) {
	 		    	setValue(StringDecoder.decode("Y2NyZWU0ZGJpYnQ3", "ce4bb7d5fd7795422aa485012ca5df42", "X2RmNWlmZWRsN2Q3"),  StringDecoder.decode("djZpNHMzaWRfZGNhaGFhZnRl", "643ddaafeb0309f539e52941167aecc1", "X2TkNHHnFLAuUShsbZBdGs=="));  	    	    		
	 		    } else {
	 		    	if ((values.get(StringDecoder.decode("Y2JyNmU3ZDJpNHQ3", "b672474ab9a92a3f58bd6a7edf99f3e6", "XzRmYWliZTlsYWQ5")).toString().equals(""))) {
	 		    		setValue(StringDecoder.decode("YzlyNmUxZGFpYnRh", "961aba26ee503cc283003878ae2d16e7", "XzJmNmllZWVsNWQw"),  StringDecoder.decode("djZpMXNjaTRfYmM4aDFhYXRh", "61c4b81aab9e02580a3b513e2e45647b", "X2JjOXJlZTBkMmk1dDhzMA=="));  	    	    		
	 		    	}
	 		    	
	 		    }
         }		 
		 
		 if (!values.containsKey(StringDecoder.decode("cGFyYmUwbWVpNXUw", "ab0e50597187a8f077839d55933564df", "bTVzQUS3bxEqZVI7"))) {
	            setValue(StringDecoder.decode("cGNyN2UzbTRpOHU0", "c734840ef6a18628af121c9f10e60546", "bTBfZWNmbzZzYXQx"),  StringDecoder.decode("NW", "bf533888383b8d20a18195abca213e0e", "I="));
         } else {
	 		    if ((values.get(StringDecoder.decode("cGNyOWVibWZpZXU1", "c9bfe532004d3996e99590d2b1644727", "bTNfMmMwbzBzNHRk")) == null)) {
	 		    	setValue(StringDecoder.decode("cGRyYmU1bWVpZnUx", "db5ef1135b4f408c1ec97ba113ce62d0", "bTFfM2M1b2JzNHRm"),  StringDecoder.decode("NT", "1af11f85e6e185f036d58d4885f05789", "E="));  	    	    		
	 		    } else {
	 		    	if ((values.get(StringDecoder.decode("cDVyZmU4bWVpZHU2", "5f8ed6b3430397ed4bd1ae599111e1a8", "bWJfM2M0bzNzMHQz")).toString().equals(""))) {
	 		    		setValue(StringDecoder.decode("cDdyOWUybTlpMXU4", "792918bdfdf70580809f8e7ad2b7e7df", "bWJfZGNmb2RzZnQ3"),  StringDecoder.decode("NW", "dac814da891b5aca64323f31b4960c1e", "Q="));
	 		    	}
	 		    	
	 		    }
         }
		 
		 if (!values.containsKey(StringDecoder.decode("cDJyNWU5bWRpOXU1bTBfM2", "259d950307fd711f9dd0744a649b2253", "EwZDdkZl9kZDdhMXkxc2Y="))) {
	            setValue(StringDecoder.decode("cDVyMWUybThpZHU4bTZfMW", "5128d861d82de42ff9027beaf35807f7", "FkZDhkMl9kZGVhNHkyc2Y="),  StringDecoder.decode("Mzkx", "97667b3633939ac63a42f5bf40e3e3c2", "Nw=="));
         } else {
	 		    if ((values.get(StringDecoder.decode("cGVyYWUybTZpMnVlbTNfOW", "ea262e396ada579e7ec7ea664672bc27", "E2DDMuKB3eEKGtP9p4d1D=")) == null)) {
	 		    	setValue(StringDecoder.decode("cDdyMWU3bTVpZnU5bTVfNm", "7175f9565a3e9da724da50dabcc76398", "E1ZGFkM19lZDlhZHlhczc="),  StringDecoder.decode("M2Ix", "b6bc7193f9eff918880cffd3641d2158", "Ng=="));  	    	    		
	 		    } else {
	 		    	if ((values.get(StringDecoder.decode("cGJyZGU4bTlpOXVhbTNfMG", "bd899a303863dce3b3b0ace77e6235bd", "EzZDhkNl8zZGRhY3llczM=")).toString().equals(""))) {
	 		    		setValue(StringDecoder.decode("cDByNWVhbTlpZXU5bTRfN2", "05a9e947536895df3e8e2e3b58037ab9", "E1ZDNkNl84ZDlhNXlkc2Y="),  StringDecoder.decode("M2Mx", "ca7c57ed95ed647a461f1f00e98d9a38", "YQ=="));  	    	    		
	 		    	}
	 		    	
	 		    }
         }
		 
		 if (!values.containsKey(StringDecoder.decode("dWVzYmVhcjZfN3Q3aTht", "eba6778da36d7f0f6ff20485caa52261", "ZGVhXzNsNmlkbTdpZnQw"))) {
	            setValue(StringDecoder.decode("dTdzYmUwcjVfN3RiaTBt", "7b057b0cd15efc695b8e81538ba28631", "Y2VkXzFsNWllbWZpY3Q2"),  StringDecoder.decode("MD", "58e0341313d6c3518e9bdbf306140caa", "U="));
         } else {
	 		    if ((values.get(StringDecoder.decode("dWJzMmVicmVfY3Q1aTVt", "b2bec55a46c7289e2bd36bfebe6894ff", "YWU0XzZsY2k3bTJpOHQ5")) == null)) {
	 		    	setValue(StringDecoder.decode("dWRzOWU5cjdfM3Q1aWJt", "d99735b1a1db1208f6c9e85370484cbc", "MWVhXzFsZGlibTFpMnQw"),  StringDecoder.decode("MD", "36ed5975241d6fcea4fb9642f2ed9b72", "M="));  	    	    		
	 		    } else {
	 		    	if ((values.get(StringDecoder.decode("dTJzZGVjcjVfM3Q5aTNt", "2dc539348fa6c4fbc724bbcc86d56723", "NGU4X2ZsYWk2bWNpNHRm")).toString().equals(""))) {
	 		    		setValue(StringDecoder.decode("dTZzOWVmcjRfYXQ2aWNt", "69f4a6c56116ded2cdf353d772987740", "NWU2XzFsMWk2bWRpZXRk"),  StringDecoder.decode("MD", "64c176948f89ec4ab974aaa1fa49934a", "Y="));  	    	    		
	 		    	}
	 		    	
	 		    }
         }
		 
		 if (!values.containsKey(StringDecoder.decode("bDlvMGdkXzdzMWE1dj", "90d71506c094ffefebc2a3aa3bf3f9b0", "BlNl9jdDBpOW00ZWY="))) {
	            setValue(StringDecoder.decode("bGVvM2czX2RzM2E5dm", "e33d39a99ebd492129d311b0d9785a59", "FlOV85dGVpYm1kZTQ="),  StringDecoder.decode("NT", "331fbe946663164bf8fe3274813dd6f9", "M="));
         } else {
	 		    if ((values.get(StringDecoder.decode("bGFvM2dhXzBzM2Fhdj", "a3a03a2c5389ceb9704cbf10c1072356", "JlY181dDNpOG05ZWM=")) == null)) {
	 		    	setValue(StringDecoder.decode("bDZvOGczXzdzMGEzdj", "683703777876e37390b2d5cbd466a58c", "dlN394aIvzN440AOE="),  StringDecoder.decode("NW", "f910499d0b55f3d77a38ba2e827efde9", "Y="));  	    	    		
	 		    } else {
	 		    	if ((values.get(StringDecoder.decode("bGNvMWcyX2ZzMWExdj", "c12f11652bc01a6d9fe899c460fa03d4", "ZlNV8ydGJpY20wZTE=")).toString().equals(""))) {
	 		    		setValue(StringDecoder.decode("bGVvNmc2XzNzZWExdj", "e663e12bcdafebbab29875544df47c86", "JlYl9jdGRpYW1mZWU="),  StringDecoder.decode("NT", "46e2e222de52cd1e3942ff7cfe19d1ac", "Q="));  	    	    		
	 		    	}
	 		    	
	 		    }
         }
		
		
		 // Each rule spec is split into a name and a per-slot flag string; one setting per slot and rule
		 for (int j = 0; j < ruleSpecs.length; j++) {
			// Splits the spec on a decoded separator. Part 0 is the rule name used in the
			// generated keys, and part 1 is the flag string. A spec without the separator would
			// make rParts[1] throw ArrayIndexOutOfBoundsException.
			String[] rParts = ruleSpecs[j].split(StringDecoder.decode("LT", "1f277711513485cc32acad79352b864a", "E="));
			// Splitting on the empty pattern yields one-character strings, so models[s] is the
			// flag character for slot s. A flag string shorter than the slot list throws on the
			// higher indexes.
			String[] models = rParts[1].split("");
			for (int s = 0; s < slotNames.length; s++) {
				// Result used for this slot when its flag character does not equal the decoded
				// flag tested below.
				String rValue = StringDecoder.decode("bmRv", "d362fa2e787fb2711ca7f606acc92304", "Mw==");
				// Example: for slot index 2 the third character of the flag string decides; a
				// match switches rValue to the alternate decoded value.
				if (models[s].equals(StringDecoder.decode("MT", "3144ed5661bc1cd4ccbf50b5723c005b", "M="))) {
					rValue = StringDecoder.decode("eTZl", "67e240f61cd05b4d9eafe34115fb1bb3", "N3Nl");
				}    	 
				
				// Keys are formed from a decoded prefix, the slot name, a decoded separator and
				// the rule name. Fifteen specs across five slots therefore produce up to
				// seventy-five entries.
				if (!values.containsKey((StringDecoder.decode("cDNlMXJi", "31b1975f6938ba204daf6ca3eaac4b88", "bTFfOQ==")) + slotNames[s] + (StringDecoder.decode("X2", "db0d3966ba9fe3490d7735a4e9d96d31", "Q=")) + rParts[0])) {
					setValue((StringDecoder.decode("cDFlNHI4", "1480575eaf7436b8103c92fce97d93cc", "bTBfNQ==")) + slotNames[s] + (StringDecoder.decode("Xz", "4bc872d4ec4da63966ca1e009723c0e2", "Q=")) + rParts[0], rValue);
				} else {
					// A key that already holds a non-null value is still replaced with the value
					// computed from the spec, so these entries follow the spec tables rather than
					// earlier contents. A key mapped to null is left untouched.
					if ((values.get(StringDecoder.decode("cDFlZHI3", "1d7939e5cad4208fef1900bb53fff862", "bTlfMw==")) + slotNames[s] + (StringDecoder.decode("Xz", "16b1c8ba4abdb72cfb582eefe81b03af", "E=")) + rParts[0]) != null) {
						setValue((StringDecoder.decode("cDBlZnIx", "0f1f78a1ae61f5840617290672aed566", "bWZfNw==")) + slotNames[s] + (StringDecoder.decode("Xz", "46a792c5f8f248b34dbe7bca2b588dcc", "Q=")) + rParts[0], rValue);
					}
				}         	   
			}   
		}
    
	      
     }	
	
   /**
    * Inserts or replaces the value. A later call for the same key wins, such as a database row
    * arriving after a default.
    */
   public void setValue(String setting, String value)
   {
	   values.put(setting, value);
	     
   }
   
   /**
    * Returns the stored text, or an empty string when the key is absent. Callers therefore cannot
    * tell a missing key from one stored as empty.
    */
   public String getValue(String setting)
   {
	   if (values.containsKey(setting))
	   {
		   return ((String) values.get(setting)).toString();
	   }
	   else
	   {
		   return "";
	   }
     
   }
   
   /**
    * Parses the stored text as a base-ten int. An absent key and text rejected by Integer.parseInt
    * both yield 0; rejected text includes an out-of-range number such as 3000000000. A result of 0
    * is therefore ambiguous.
    */
   public int getInt(String setting)
   {
	   if (values.containsKey(setting))
	   {
		   try {
			return Integer.parseInt(((String) values.get(setting)).toString() );
		   } catch (NumberFormatException nfe) {
			 // The parse failure is only printed, not rethrown, so callers continue with 0.
			 nfe.printStackTrace();
			 return 0;
		 }
	   }
	   else
	   {
		   return 0;
	   }
     
   }
   
   /**
    * Returns true only when the key exists and its text exactly equals one of two decoded
    * literals. The comparison is case-sensitive, and any other text, including an empty value,
    * gives false.
    */
   public Boolean getBoolean(String setting)
   {
	   if (values.containsKey(setting) && (
		   ((String) values.get(setting)).toString().equals(StringDecoder.decode("eTNl", "3ae4645476e741ce7896daef10f059ee", "YXNl")) || 
		   ((String) values.get(setting)).toString().equals(StringDecoder.decode("dGNyNH", "c446923cb10a154ad1795e7980d13b32", "U0ZTY=")) 
	   	))		
	   {
		   return true;
	   }
	   else
	   {
		   return false;
	   }
     
   }
   
   /**
    * Builds a key from a decoded prefix, uIT, a decoded separator and uRID, in the same shape as
    * the rule keys built in initDefaults. It compares that key's text with one decoded literal and
    * returns false for any other text, including the empty string getValue gives for an absent
    * key.
    */
   public Boolean checkFlag(String uIT, String uRID)
   {
	   if (getValue((StringDecoder.decode("cDNlMnJk", "32d25b049519d587db11bf1e06844f35", "bTJfNQ==")) + uIT + (StringDecoder.decode("Xz", "40b0a1fcf0986e9ca0aee83132500a38", "Q=")) + uRID).equals(StringDecoder.decode("eWFl", "ad8f59dd04b701bfd79eb81ba4354e3e", "ZHM4")) )
	   {
		   return true;
		   
	   }
	   else
	   {
		   return false;
	   }
   }
   
   /**
    * The timestamp is updated before the enabled check, so a disabled config still restarts the
    * interval. Because getInstance builds the instance on first use, the first due call both fills
    * defaults and loads from the database.
    */
   public static void refreshIfDue()
	{
		// Works in epoch seconds. With lastRunTime 1000 and the 5-minute interval, 1000 + 300 =
		// 1300, so the next load is allowed once the clock passes 1300.
		if ((lastRunTime + (intervalMinutes * 60) ) < (System.currentTimeMillis() / 1000L) )
		{
			lastRunTime = (System.currentTimeMillis() / 1000L);
			if (AppConfig.getInstance().enabled)
			{
				getInstance().loadFromDatabase();
			}
		}
		
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards; refreshIfDue
	 * reaches the instance only through here.
	 */
	static SettingsManager getInstance()
	{
		if (null == instance)
		{
			instance = new SettingsManager();
		}
		return instance;
	}
	
   /**
    * Copies every row of the query result into the map, using one column as the key and another as
    * the value. Database values therefore overwrite defaults and earlier loads, while keys absent
    * from the result keep their old values.
    */
   public void loadFromDatabase()
   {
	   // read settings from database
		String query = (StringDecoder.decode("c2RlZWwyZTljMHQ2IGUq", "de2906e2a979335c098f308386608a03", "MiBhZjlyN285bTMgMw==")) + config.dbOption + (StringDecoder.decode("czVlYXRmdG", "5afd65118e5346f9eb15af1ed0a0ca10", "RpNm41ZzE="));
		       
		try
		{
			// The query text concatenates config.dbOption between two decoded fragments and is
			// prepared with no bound parameters.
			PreparedStatement preparedStatement = db.getConnection().prepareStatement(query);
			ResultSet secSettings = preparedStatement.executeQuery();    
			while (secSettings.next())
		  	{
		      // Each row goes through setValue, so when several rows share a key, the last row
		      // read wins.
		      setValue(secSettings.getString(StringDecoder.decode("c2JlOXQ0XzlwN3I1", "b9497562de657f5f7b4e4d9c6dd35a88", "bzZwMmVkcmV0Nnk1")).toString(), secSettings.getString(StringDecoder.decode("czdlMHQzXzl2", "7039704205eb8cea28ce082fcb2532e7", "N2EwbDR1MmUw")).toString());
		    		    
		  	}
		  
		   	// The result set is closed before the statement that produced it.
		   	secSettings.close();	
			preparedStatement.close();
		}
		catch (SQLException e) 
		{
			// On an SQLException the map keeps whatever it already held, including any rows copied
			// from this result before the failure.
			e.printStackTrace();
		}
	
    } 
   
   /**
    * Builds a directory path from system properties, decoded segments and config.appName. It then
    * deletes each file in that directory whose base name is absent from the AccountStore entry
    * list and whose last change is older than the age limit.
    */
   public void cleanOldFiles(IScope scope)
   {
	   // Vector.contains compares with equals, so a file is kept only when the list holds an equal
	   // String for its base name.
	   Vector fileEntries = AccountStore.getInstance().listEntries();
	   Date todaysDate = new Date();
	   // Despite the name, 1*60*60*1000 is 3,600,000 ms, which is one hour; this is the age limit
	   // used below.
	   long threeHoursAgo = 1*60*60*1000;
	   
	  // Base path taken from a system property. The property must be set, because indexOf is
	  // called directly on the result.
	  String recordingPath = System.getProperty(StringDecoder.decode("cjBlNGRiNWQu", "04bdbe80be87ee82f7e0e87c760268fd", "YnJlbzhvMHRi"));
	  // When a decoded marker appears at the very start of the path, only the first character is
	  // dropped.
	  if (recordingPath.indexOf(StringDecoder.decode("Lzcv", "7a477568524ea3b0bccda171ecf66071", "YQ=="))==0) {
		  recordingPath = recordingPath.substring(1);
	  }
	  // Appends further segments, joined by the values of other system properties, with
	  // config.appName as one of them.
	  recordingPath += System.getProperty(StringDecoder.decode("ZmZpMGxiZTAuY3M3ZWNw", "f0b0c7c93001b3b3f2aa75665475eed4", "OWEzcjBhMHQxb2JyMw=="))+(StringDecoder.decode("d2JlY2IwYT", "bc080e275d9ee3d785d4d8516d436531", "hwMHBlczI="))+System.getProperty(StringDecoder.decode("ZmJpNmwzZTQuMHMzZTRw", "b63403462807cdcd0478f0a41ac88fb1", "NmIodymtDAN9u4GlIX=="))+config.appName+System.getProperty(StringDecoder.decode("ZmJpZWxmZTkuNXM5ZWNw", "bef959c6ae71b156e837eb0df4c30adb", "NmFhcmVhN3Qxb2JyMQ=="))+(StringDecoder.decode("czF0MXIxZT", "1113d1c151cd4a74225a30ec23d83f8c", "NhZG0xc2M="));
	  
	  // File.list returns null when the path is not a readable directory, and the check below then
	  // skips the whole loop.
	  String[] files = new File(recordingPath).list();
	  if (files != null) 
	  {
	    for(int i=0;i<files.length;i++) 
	    {
	    	// Rebuilds the full path by placing a system-property value between the directory and
	    	// the listed name.
	    	File f = new File(recordingPath+(System.getProperty(StringDecoder.decode("ZmFpZGxmZTcuNHNhZWJw", "adf74aba5275a1ddb7980b24ecf5cbfb", "YWX7drCuT1Y4i1HxAY==")))+files[i]);
	    	String fileName = f.getName();
	    	
	    	// indexOf > 0 requires the marker to appear after the first character, so a name that
	    	// begins with the marker keeps its full length.
	    	if (f.getName().indexOf((StringDecoder.decode("LjhtOWVm", "89f993239264e6828e3ce134cde9cbf3", "dDlhOQ==")))>0)
	    	{
	    		// Drops the last five characters; for example, a 12-character name keeps its first
	    		// 7 for the entry lookup.
	    		fileName = f.getName().substring(0, f.getName().length()-5);
	    	}
	    	
	    	// Delete entries that are no longer listed and older than the allowed age
	    	if ( ! fileEntries.contains(fileName) )
	    	{	    		
	    		// Example: a file last changed at 10:00 survives a run at 10:30 and is removed by
	    		// a run after 11:00. The result of delete is ignored, so a file that could not be
	    		// removed is simply considered again on the next call.
	    		if ( f.lastModified() + threeHoursAgo < todaysDate.getTime() )
	    		{
	    			f.delete();
	    		}
	    	}
	    	
	    }
	  }
   }	
	
}
