/*
 * Runs a Red5 chat application. On start it stores the application name and scope in
 * ServerContext, starts it, and schedules a ShutdownJob every 60000 ms. Each incoming connection
 * must pass a chain of gates in appConnect before it is registered with the messenger under its
 * client id: connection type, user count, site URL, argument count, user loading and
 * duplicate-name rules. The client-callable methods user_cmd, room_cmd and admin_cmd look up the
 * caller by that same client id, split the call arguments into a command name and string
 * parameters, and dispatch to ChatUser, ChatRoom or AdminUser methods. appLeave and appDisconnect
 * remove the user from the messenger by client id.
 */
package com.norvodex.videochat;

import java.util.HashMap;
import java.util.Map;

import app.chat.AdminUser;
import app.chat.BaseUser;
import app.chat.ChatUser;
import app.chat4.ChatException;
import app.room.ChatRoom;
import app.chat4.RequestUtil;
import org.red5.server.adapter.MultiThreadedApplicationAdapter;
import org.red5.server.api.IClient;
import org.red5.server.api.IConnection;
import org.red5.server.api.Red5;
import org.red5.server.api.scope.IScope;
import org.red5.server.api.service.IServiceCapableConnection;

/**
 * Extends Red5's MultiThreadedApplicationAdapter, so the server calls the lifecycle hooks below
 * and clients can call its public methods that take Object[] as remote services.
 */
public class Application extends MultiThreadedApplicationAdapter
{	
	@Override
	public boolean appStart(IScope scope)
	{
		// The adapter's own start runs first; if it refuses, nothing in ServerContext is set up or
		// started.
		if (!super.appStart(scope)) {
			return false;
		}
		
		// The application name and scope are stored before ServerContext.start() is called, so
		// they are already in place when it starts.
		ServerContext.setAppPath(getName());
		ServerContext.setScope(scope);
		
		Logger.log(
			StringDecoder.decode("U2F0N2Fhcjd0NGlhbjZnZCBlRzNjOGhhYTd0MiA5VmFpNWQxZTdvNSA0QzdoZWFk",
				"a7a74a6de38a729a517547ede55030cf", "dGUsNSA1UDBvM3cwZWNyZmVhZDcgYWI3eTQgYUc2Q2RoZWEzdDguYWM3bzJtOQ=="),
			0
		);
				
		ServerContext.start();

		// Red5 schedules jobs in milliseconds, so ShutdownJob runs every 60000 ms, once a minute,
		// for the life of the application.
		addScheduledJob(60000, new ShutdownJob());

		return true;
	}

	/**
	 * Returns true only when every gate passes and the adapter's own appConnect accepts; each
	 * failing gate calls rejectClient with its own decoded reason and returns false.
	 */
	@Override
	public boolean appConnect(IConnection connection, Object[] args)
	{		
		ChatUser user;
		
		// Only a service-capable connection can be handed to ChatUser.setConnection and be called
		// back with invoke, so other connection types are turned away first.
		if (!(connection instanceof IServiceCapableConnection)) {
			rejectClient(StringDecoder.decode("ZjhhY2k2", "8c6d774a6bd5400fd03069063990685c", "bGRlN2Q3"));
			return false;
		}
		
		// The count is read once and used both for the log line and for the capacity test below.
		int usersCount = ServerContext.getMessenger().getUserCount();

		Logger.log(StringDecoder.decode("TmNlNHcxIDljY280bjNuZGUxYzd0ZWlhbzRuYixkIGZDOXUzcjRy",
				"c419c43d17ea4bdf934eec983fe73d19", "ZWVlbmN0OSA4bzNuZmxlaTduM2VkIDF1OXNjZTRyMXM5OmMgNA==") + usersCount, -1);

		try {
			// Rejects only when the count has reached the first integer setting and the second
			// integer setting is above zero. With count 50, first setting 50 and second setting 1,
			// the client is rejected. With the second setting at 0 the limit is ignored, and with
			// count 49 the client passes. A ChatException while reading either setting also
			// rejects.
			if (usersCount >= ServerContext.getLibraryManager().getInt(StringDecoder.decode("dWZzYWVmcjFfOW", "faf1925b023ce2c72041da68cbbccb3b", "wyaTVtYmkwdDI=")) &&
				ServerContext.getLibraryManager().getInt(StringDecoder.decode("dTBzMmU3cmJfOW", "027b9c6f819e15cef7d876613c1ee001", "xjaTZtZmk4dDE="))>0)
			{
				rejectClient(StringDecoder.decode("Y2JoMGE1dGJf", "b05b02b94c1abbb9a3182ad21a985031", "MGYydWJsOWw0"));
				return false;
			}
		} catch (ChatException e) {
			rejectClient(StringDecoder.decode("ZmNhMmky", "c224135ee3032053b1446141d4269c46", "bDRlMWQz"));
			return false;
		}

		// siteUrl defaults to empty and is taken from the connect parameters only when the decoded
		// key is present with a non-null value.
		String siteUrl = "";
		if(connection.getConnectParams().containsKey(StringDecoder.decode("czZ3NmY3", "667b941a8316d3a7829d91c2d8a2952a", "VWJyOWw0")) &&
			connection.getConnectParams().get(StringDecoder.decode("c2N3NmZj", "c6c81b6bf0e2e352bc96378bf1903426", "VThyMWxi")) != null)
		{
			siteUrl = connection.getConnectParams().get(StringDecoder.decode("c2Z3ZGY1", "fd5f6a7f20f9f3b6103e7dbe7d92920f", "VWZyNmxh")).toString();
		}
		
		try {
			// If this setting is empty after trim, the site check is skipped; otherwise the
			// expected site is read again from a second decoded key.
			String tmpSiteUrl = ServerContext.getLibraryManager().getString(StringDecoder.decode("djhpNXMyaTdjMmhlYWZ0MV83",
					"85272ef17d3081eceb772c46eae72f24", "c2R3M2YwXzhwMWFldGNoZQ==")).trim();
			if(tmpSiteUrl.length() > 0)
			{
				tmpSiteUrl = ServerContext.getLibraryManager().getString(StringDecoder.decode("djVpOXMwaTRjNmhjYWF0ZV9l",
						"59046caeeab0416ff649af66b4697ec4", "c2F3YmYwXzRwMWE2dGZoZg==")).trim();
				// When tmpSiteUrl starts with the decoded prefix, its first 11 characters are
				// dropped; the test below drops 7 characters the same way.
				if(tmpSiteUrl.indexOf(StringDecoder.decode("aDV0MXRkcGI6NC8x", "51db41aea98bcc0e05982acebadea517", "L2F3ZXdhdzkuOA==")) == 0)
				{
					tmpSiteUrl = tmpSiteUrl.substring(11);
				}
				if(tmpSiteUrl.indexOf(StringDecoder.decode("aGZ0YXRicD", "fab69793d4b1d0b1b4610ab679ee5686", "Y6OS83Lzk=")) == 0)
				{
					tmpSiteUrl = tmpSiteUrl.substring(7);
				}
				
				// indexOf(...) != 0 means siteUrl does not start with that string. The client
				// passes if siteUrl starts with either decoded prefix followed by tmpSiteUrl. An
				// absent connect parameter leaves siteUrl empty, which fails both tests whenever
				// the check is on.
				if( siteUrl.indexOf(StringDecoder.decode("aDh0OHRkcG", "88dba7bf6e8ff3c5a773422416fd3292", "I6YS83L2I=") + tmpSiteUrl) != 0 &&
					siteUrl.indexOf(StringDecoder.decode("aDF0MnQ2cDM6NC9k", "12634da8dcff3397e2a828f17759b24d", "L2F3OHdkd2MuZg==") + tmpSiteUrl) != 0
				)
				{
					rejectClient(StringDecoder.decode("Y2NoOGFldDRfY2ExYzJjZGUw", "c8e4c12d0f6d1d4c5a228fd2ddaee013",
							"c2ZzNl9kZDFlZG40aWNlNWRh"));
					return false;
				}
			}
		} catch (ChatException e) {
			// A ChatException while reading the site settings rejects the client rather than
			// skipping the check.
			rejectClient(StringDecoder.decode("YzFoN2FldGNfY2FlY2FjNWU2", "17eccea560653165eb3b7912fb628d03",
					"czBzNl81ZDNlMW42aTVlZWRi"));
			return false;
		}
		
		// Exactly one connect argument is required; it is the user key handed to loadUser below.
		if(args.length != 1) {
			rejectClient(StringDecoder.decode("aWVuZXY3YWRsM2k4ZDJfMX", "ee7d382194f64c98ce2646e61d5a97da", "U5czRlZnI2cDRhY3M5czg="));
			return false;
		}
				
		// Writes the remote address and the raw key to the file log before any loading is
		// attempted.
		FileLogger.log(StringDecoder.decode("W2", "a20d12967f19a40584ae44dc05b0ccd7", "E=") + connection.getRemoteAddress()
				+ StringDecoder.decode("XWMgMGEwcGZwNkM0b2RuMW5jZWZjZn", "c00f64d1cffb5f18fb70d5fea63f169e",
				"RiIDUtZiAxVDhvZmtiZTduMDpkIDU=") + args[0].toString());
		
		String userKey = args[0].toString();
				
		try {

			// loadUser turns the key into a ChatUser; if it throws ChatException, the catch below
			// removes the key and rejects.
			user = ServerContext.getTaskRunner().loadUser(userKey);
			
			user.setConnection((IServiceCapableConnection)connection);
			// The avatar gets the remote address and the nickname gets the Red5 client id. The
			// duplicate-name branch later passes getNickname() to disconnectUser, which appLeave
			// and appDisconnect call with the client id, so all three pass the same value.
			user.setAvatar(connection.getRemoteAddress());
			user.setNickname(connection.getClient().getId());
			
			// Secure users face three checks in order, and each failure calls removeUser and
			// disconnect before rejecting. First, a boolean setting must be true. Second, the
			// username must not already be connected. Third, unless a second boolean setting is
			// true, the messenger must be open.
			if(user.isSecure()) {
			
				if(!ServerContext.getLibraryManager().getBoolean(StringDecoder.decode("YTdsNGxjbzB3YV9m", "74c0afa195d562f4400b2e855694fc39", "Z2F1MWU5czV0ZA=="))) {
					ServerContext.getTaskRunner().removeUser(userKey);
					user.disconnect(StringDecoder.decode("YWRsYWwxb2Z3MV9i", "da1f1b269de386dc13c9ca0e7a95ea39", "ZzJ1NmU5c2R0ZQ=="));
					rejectClient(StringDecoder.decode("YWZsYWxkb2R3ZF8x", "faddd1a6a96c57b65da99ad820b95497", "Z2F1NmVhczl0Ng=="));
					return false;
				
				} else if(ServerContext.getMessenger().hasUsername(user.getUsername())) {
					ServerContext.getTaskRunner().removeUser(userKey);
					user.disconnect(StringDecoder.decode("YTRsZnIwZTNhZmQyeW", "4f03f2f053eaae05f27e917c050ce52b", "ZfHEA6KGJnBCRpprQ="));
					rejectClient(StringDecoder.decode("YTVsNXIxZWJhNGQ0eT", "551b444005cdc4904155c192a33b6db3", "RfMHQwYTVrY2VkbmM="));
					return false;
				
				} else if(!ServerContext.getLibraryManager().getBoolean(StringDecoder.decode("YTRsM2xmbzh3M183ZzB1OGU3c2Z0MV82",
						"43f837087f16bf47fa18affbc4f62977", "bmJvZl80bTdvZmRhZTFyOGFhdGZvZnJi")) && !ServerContext.getMessenger().isOpen()) {
					ServerContext.getTaskRunner().removeUser(userKey);
					user.disconnect(StringDecoder.decode("bmNvNF8ybThvMmQ3XzVs", "c428275cc68419a15314f5ea66b63e91", "Y29jZzZnOGU0ZDFpOW5h"));
					rejectClient(StringDecoder.decode("bjBvYV83bThvOWRjXzVs", "0a789c562a3385ab92d0e0844092eaf4",
							"Nm8yZ2FnM2UzZDhpNW5h"));
					return false;
				}
				
			} else {
				// For other users, a username already in the messenger ends both sessions:
				// disconnectUser and disconnect are called for the old user, and the newcomer is
				// disconnected and rejected. Otherwise the new user is activated through BaseUser.
				if(ServerContext.getMessenger().hasUsername(user.getUsername())) {

					ServerContext.getTaskRunner().removeUser(userKey);

					// The old user is looked up by username so that its nickname, the client id it
					// connected with, can be passed to disconnectUser.
					ChatUser oldUser = ServerContext.getMessenger().findUser(user.getUsername());
						
					ServerContext.getMessenger().disconnectUser(oldUser.getNickname(),
							StringDecoder.decode("bGRvMWc0Z2FlNGQzXzdhZW4xbzh0", "d14a437e18536bae5a80c3ae4648f54b",
							"NWgzZTZyYl9hcGVsNWFhYzhlMA=="));
						
					oldUser.disconnect(StringDecoder.decode("bGJvZWc4Z2NlNmRhXzlhZm40b2V0", "be8c6a9f4ee91f7c68cb88af51b29a74",
							"ZWg5ZTFyZl83cGNsNmE4Y2NlYg=="));						
					user.disconnect(StringDecoder.decode("bDBvMGc1ZzBlZWQ4X2RhMm5kbzd0", "0050e8d2d71c48bd917770f7dfea1539",
							"MWhjZTRyOF9icGRsOWExYzdlNw=="));

					rejectClient(StringDecoder.decode("bDVvMWc5Z2NlNGQ4XzZhY245b2N0", "519c486c9c2901087d7a1951ff86ee46",
							"Mmg5ZTByMV8wcDhsN2FkYzdlYQ=="));

					return false;
				} else {
					((BaseUser)user).activate();
				}
			}
			
			// The user is registered under the Red5 client id, the key the command methods and the
			// disconnect hooks use to find it.
			ServerContext.getMessenger().addUser(connection.getClient().getId(), user);
					
			// The connection can drop while the user is being loaded; in that case the key is
			// removed from the task runner and the client is rejected instead of receiving the
			// welcome broadcast.
			if(connection.isConnected()) {
				// Sends the client id, the user key and the reporter's map to the user's
				// connections.
				user.broadcastToConnections(StringDecoder.decode("b2JuMEw3bz", "b078728aee5ac6c21232c900edfd1e02", "hnN2kybjg="), new Object[] {
					connection.getClient().getId().toString(),
					user.getKey(),
					ServerContext.getReporter().toMap()
				});

			} else {
				ServerContext.getTaskRunner().removeUser(userKey);
				rejectClient(StringDecoder.decode("aWNuMXYzYWNsOWk4ZDNfM3", "c13c98337f64f9386f98799eb213da93",
						"U3c2ZlNnI0cGZhOXMzczg="));
				return false;
			}
					
		} catch (ChatException e) {
			// Any ChatException during loading or registration removes the key from the task
			// runner before rejecting.
			ServerContext.getTaskRunner().removeUser(userKey);
			rejectClient(StringDecoder.decode("aWZuY3ZiYTVsMWk0ZGJfZn", "fcb514bfe4aa45f8e6f1da9e1a4ac890", "VlczRlYXJhcDRhNXNmczg="));
			return false;
			
		} catch(Exception e) {
			// Any other exception refuses the connection by returning false, without calling
			// removeUser or rejectClient.
			return false;
		}
	
		// Reached only when every gate has passed; the adapter's own appConnect gives the final
		// answer.
		return super.appConnect(connection, args);
	}
	
	@Override
	public void appLeave(IClient client, IScope scope)
	{
		// Logs the client id and the scope path before the user is removed.
		Logger.log(StringDecoder.decode("b2RuOUEwcGJwZkw4ZWFhZnYxZTIsNSBh", "d90bf8af125a7e02732e05e3c10ae0c0",
				"YzdsZWkwZTJuN3QzIDJpZWQwOjUgZQ==") + client.getId()
				+ StringDecoder.decode("LGQgM3M3YzJv", "d372a0867329c800b5833c7ec43b9a2c", "YXAwZTg6NiA3") + scope.getPath(), 0);
		
		// disconnectUser is keyed by client id, the same key addUser used in appConnect, and is
		// given a decoded reason.
		ServerContext.getMessenger().disconnectUser(client.getId(),
				StringDecoder.decode("ZDJj", "21489e6c3dba7528c352a2c3fb71f224", "MQ=="));
		client.disconnect();
		
		super.appLeave(client, scope);
	}
	
	/**
	 * Runs for each closed connection and calls disconnectUser by client id with its own decoded
	 * reason. A client that both leaves and disconnects therefore has disconnectUser called from
	 * both hooks.
	 */
	@Override
	public void appDisconnect(IConnection connection)
	{
		String userId = connection.getClient().getId();
		
		Logger.log(StringDecoder.decode("b2NuZkRmaTBzYmMzbzRuZm4yZWNjMXQ0LD", "cff0b34f2c1421cc7d33dc7d5b68ebec",
				"IgMWNjbGNpN2VkbjN0MyBkaWNkNzpkIDU=") + userId, 0);
		
		ServerContext.getMessenger().disconnectUser(userId,
				StringDecoder.decode("ZGNj", "c5e7679340397edd9aef7a03dfc76048", "NQ=="));
		
		super.appDisconnect(connection);
	}
	
	/**
	 * Client-callable user commands: args[0] is the command name, and args[1] to args[4] become
	 * param0 to param3, each defaulting to "" when missing or null.
	 */
	public void user_cmd(Object[] args)
	{	
		String cmd = "";
		String param0 = "";
		String param1 = "";
		String param2 = "";
		String param3 = "";
		
		ChatUser user = null;		
		// Red5.getConnectionLocal() gives the connection whose call is being handled on this
		// thread, so the lookup and any invoke reply concern the caller.
		IServiceCapableConnection currentClient = (IServiceCapableConnection) Red5.getConnectionLocal();
		
		try{
			// A ChatException is swallowed and leaves user null, which is handled the same as an
			// unknown client.
			user = ServerContext.getMessenger().getByClientId(currentClient.getClient().getId());
		} catch (ChatException e) {}
		
		if(user == null) {
			// An unregistered caller gets one invoke back on its own connection, carrying decoded
			// values and an empty string, and the command is dropped.
			currentClient.invoke(StringDecoder.decode("bzluNkVicj", "96b35a3c31e75623fcd846d1db8767c7", "NyNW9hcjM="),
					new Object[]{StringDecoder.decode("bjlvOV9hYTVj", "99a5bd66fdd0fb153a9696fbd538b9fe", "YmNkZTZzNnNm"),
					StringDecoder.decode("bjVvZV9iYTNj", "5eb37e54444dc5a71dc4a1636c0d1201", "N2NlZTVzNHM0"), ""});
			return;
		}
		
		if(args.length > 0) {
			cmd = args[0].toString();
		}
		
		if(args.length > 1) {
			if(args[1]==null) {
				param0 ="";
			} else {
				param0 = args[1].toString();
			}
		}
		
		if(args.length > 2 && args[2]!=null) {
			param1 = args[2].toString();
		}
		
		if(args.length > 3 && args[3]!=null) {
			param2 = args[3].toString();
		}
		
		if(args.length > 4 && args[4]!=null) {
			param3 = args[4].toString();
		}
		
		// Each command is a separate if tested against cmd. A parameter still at its "" default
		// fails the != "" guard, and that command is skipped. This one requires param0, param1 and
		// param3 but passes only param0 and param3 to handleAction.
		if(cmd.equals(StringDecoder.decode("amNvNW", "c5103878c28ee94a2bf732dafb8908c9", "kxbjA=")) && param0!="" && param1!="" && param3!="") {
			user.handleAction(param0,param3);
		}
		
		// handleMessage receives param2 even when it was left at its default.
		if(cmd.equals(StringDecoder.decode("cGVyYWlhdjNhMXRk", "eaa31d97b4af14439aa0140ba8c81d01", "ZTsoR01gtpXvPM==")) && param0!="" && param1!="") {
			user.handleMessage(param0, param1, param2);
		}
		
		if(cmd.equals(StringDecoder.decode("czZlM3RhUDRyNG82", "63a4469602568709b73c8ecca8af556c", "cDllNnIwdDJ5NQ==")) && param0!="" && param1!="") {
			// Any param2 other than the decoded token, including the default, turns the toggle
			// off.
			if(param2.equals(StringDecoder.decode("eTVl", "583d240fabeedfa123730e0b4c41575f", "OHMz"))) { 
				user.handleToggle(param0, param1, true);
			} else {
				user.handleToggle(param0, param1, false);				
			}
		} 
		
		if(cmd.equals(StringDecoder.decode("djNpY2Uydz", "3c29c442a675bba7bb891f5ab5a93299", "ljY2E0bTQ=")) && param0!="") {
			user.handleView(param0);		
		}
		
		if(cmd.equals(StringDecoder.decode("YTNsZWxib2F3", "3ebae6dab3bdfef9b33a43bc3d9e13d9", "ZWM2YWRtYQ==")) && param0!="") {
			// Same pattern: param1 equal to the decoded token grants the permission, and anything
			// else removes it.
			if(param1.equals(StringDecoder.decode("eTJl", "2cb250a3b3d15fb69b2f54cb940ca091", "Y3Ni"))) {
				user.setPermission(param0, true);
			} else {
				user.setPermission(param0, false);				
			}
		}
		
		if(cmd.equals(StringDecoder.decode("cjVhNmk5czll", "5699d7be1ce0a1327871bbae0d23cc06", "ZEg3YWJuZWQx")) && param0!="") {
			// Here the flag comes from param0 itself, which is also the guarded parameter.
			if(param0.equals(StringDecoder.decode("eWJl", "b7938caffdf17037d2fb99e66728e1c5", "N3M5"))) {
				user.setActive(true);
			} else {
				user.setActive(false);
			}
		}
		
		// This command always sets the user inactive; param0 only has to pass the guard.
		if(cmd.equals(StringDecoder.decode("ZWRuM2FlYmNsNWUw", "d3ec501b8282daf4387a5ac1bc43f04d", "UDF1YmI4TTJpOGMy")) && param0!="") {
			user.setActive(false);
		}
		
		// Looks up another user by name and replies only to the caller through invoke, not to all
		// of the caller's connections. A ChatException from findUser is swallowed, so the caller
		// then gets no reply.
		if(cmd.equals(StringDecoder.decode("aTNzZE83bjJs", "3d729468cc36b0d169157ce25d720a33", "OWk0bjZlOA==")) && param0!="") {
			try {
					ChatUser friend = ServerContext.getMessenger().findUser(param0);
					
					Map<String,Object> friendInfo = new HashMap<String,Object>();
						
						friendInfo.put(StringDecoder.decode("dWFzMGVjcmVu", "a0ce4ce957f307aa12ad06744cabc8ff", "NGFjbWVlOQ=="), friend.getUsername());
					
					// A hidden friend looked up by a non-moderator gets one decoded status value;
					// every other combination gets the other value.
					if (friend.getHidden() && !user.isModerator()) {
						
						friendInfo.put(StringDecoder.decode("c2J0NmEz", "b6396365e3e232a6d4e4a23c419d54da", "dDl1NnMz"),
								StringDecoder.decode("bmZv", "fdb980b876f478776724b45c7d8408ac", "ZA=="));						
					} else {
						
						friendInfo.put(StringDecoder.decode("czF0Y2Fj", "1ccaae94d4b98313f2e4ed3fb0a7abe8", "dGF1YXNl"),
								StringDecoder.decode("eWVl", "eb8371566a4ec3f31c3ae2d22dbc3e15", "YnM4"));						
					}
					
					friendInfo.put(StringDecoder.decode("cDFyZm8zZj", "1f3299b60371ef631cd00289430c7b03", "JpOWw5ZWI="), friend.getSettings()); 
					
					currentClient.invoke(StringDecoder.decode("aWRzOE9hbmFs", "d8aac655643cd6767e1573441b69cf41", "Y2k2bjVlNQ=="),
							new Object[]{friendInfo}); 
					
			} catch (ChatException e) {}
		}   
		
		// The contact commands below run only for users whose isSecure() is false, and they rely
		// on those users being BaseUser instances.
		if(!user.isSecure()) {
			
			if(cmd.equals(StringDecoder.decode("czF5Y2", "1cbc0f842ef59be11331f6920cecfc3f", "5iY2M="))) {
				// Exceptions from this refresh are swallowed, unlike the refresh in the later
				// branch, where they propagate out of user_cmd.
				try { ((BaseUser)user).refresh(); } catch (Exception e) { }
			}
			
			if(cmd.equals(StringDecoder.decode("czloYW83dzlS", "9a79b377cd88d9d8a3573832b26af507", "Ym8zbzdtNw==")) && param0!="") {
				((BaseUser)user).addContact(param0);
				
			} 
			
			if(cmd.equals(StringDecoder.decode("ZDllZGwxZWN0ZW", "9d1ce1a8246d611a5bf0c9ae0caba57b", "UxUmFvOG8ybTQ=")) && param0!="") {
				((BaseUser)user).removeContact(param0);
			
			} 
			
			if(cmd.equals(StringDecoder.decode("azhpMGMya2FS", "802a882eb45a22d80a8198c3dffe3742", "OG84bzJtZQ==")) && param0!="") {
				((BaseUser)user).blockContact(param0);
			
			} 
			
			if(cmd.equals(StringDecoder.decode("bDFvOWEzZGZQY3I4", "193fc829a441fcc59cba9f2efdf8ef43", "bzJmOWlhbDRlNA=="))) {
				((BaseUser)user).refresh();
			
			} 
			
			if(cmd.equals(StringDecoder.decode("czJlNW4xZGFjN3", "251a718498dfd47d8277aa5c292345dd", "IxZThkNGk5dDg=")) && param0!="" && param1!="") {
				((BaseUser)user).sendToContact(param0, param1);
			}
		} 
	}
	
	/**
	 * Client-callable room commands: args[0] is the command name, and args[1] and args[2] become
	 * param0 and param1, defaulting to "" when missing or null.
	 */
	public void room_cmd(Object[] args)
	{	
		String cmd = "";
		String param0 = "";
		String param1 = "";
		
		ChatUser user = null;		
		IServiceCapableConnection currentClient = (IServiceCapableConnection) Red5.getConnectionLocal();		
		
		try{
			// Caller lookup as in user_cmd; an unknown or failing lookup gets an invoke reply and
			// the command is dropped.
			user = ServerContext.getMessenger().getByClientId(currentClient.getClient().getId());
		} catch (ChatException e) {}
		
		if(user == null) {
			currentClient.invoke(StringDecoder.decode("bzduY0U1cm", "7c5acfbce524cdc76730dd4cc254bdd2", "FyY29mcmI="),
					new Object[]{StringDecoder.decode("bjdvOV8xYWRj", "791d3f42bf0b8e6ef7b30906e731ca63", "M2NmZTRzMnNi"),
					StringDecoder.decode("bjZvYV83YWNj", "6a7c5a1cb4ebfc7f3b9f5db9345981ef", "NWNhZTFzY3Ni"), ""});
			return;
		}
		
		if(args.length > 0) {
			cmd = args[0].toString();
		}
		
		if(args.length > 1) {
			if(args[1]==null) {
				param0 ="";
			} else {
				param0 = args[1].toString();
			}
		}
		
		if(args.length > 2 && args[2]!=null) {
			param1 = args[2].toString();
		}
		
		ChatRoom room = user.getRoom();
		
		// Without a room, an error built from args[0], a decoded code and cmd is broadcast. The
		// method does not return, so setRoomOption and handleRoomRequest below still run; only
		// sendMessage checks for a room.
		if(room == null) {
			user.broadcastToConnections(StringDecoder.decode("bzluMkU5cj", "929718fc315ec1ceb62310fa386b829f", "dyMW84cmY="), new Object[]{
				RequestUtil.buildParams(
					args[0].toString(),
					StringDecoder.decode("bTl1OXNmdGZf", "99ffbdeb20c9e0008b750561cd6c3e35", "Ympkb2VpYm4y"),
					cmd
				)
			});
		} 
		
		// param1 may be left at ""; only param0 is guarded.
		if(cmd.equals(StringDecoder.decode("czllN3RhUzh0", "97a84357222c4097fb3b31d480760d2b", "NGEzdDV1N3My")) && param0!="") {
			user.setRoomOption(param0, param1);		
			
		}  
		
		// The only branch that needs a room; with no room the message is dropped after the error
		// above.
		if(cmd.equals(StringDecoder.decode("cDl1ZWJjbDNp", "9ec35d1bc5c61d538c6ab57dc28518fb", "NWNkbTFzYmdj")) && param0!="" && room != null) {		
			room.sendMessage(user, param0, param1);
		} 
		
		if(cmd.equals(StringDecoder.decode("aThuOHZj", "88c37f5ca5da5d53aa237fc684a34c4c", "aTN0N2Vm")) && param0!="") {
			user.handleRoomRequest(param0);		
		} 
				
	}
	
	/**
	 * Client-callable administrative commands: cmd, param0 and param1 are parsed as in room_cmd,
	 * and the commands run only for moderators.
	 */
	public void admin_cmd(Object[] args)
	{
		String cmd = "";
		String param0 = "";
		String param1 = "";
		
		ChatUser user = null;
		IServiceCapableConnection currentClient = (IServiceCapableConnection) Red5.getConnectionLocal();
		
		try{
			user = ServerContext.getMessenger().getByClientId(currentClient.getClient().getId());
		} catch (ChatException e) {}
	
		if(user == null) {
			currentClient.invoke(StringDecoder.decode("bzduYkVkcj", "7bd398e785db2e55259cfd9e8b8629b1", "NyOW84cmU="),
					new Object[]{StringDecoder.decode("bmZvNl9hYTdj", "f6a7d5815657f9dc4271a4b52a20c2a9", "ZGM1ZThzMXM1"),
					StringDecoder.decode("bmFvMF84YTdj", "a087948115b6aa71cd8bfe02bda5550e", "OWM0ZThzMXMx"), ""});
			return;
		}
		
		if(args.length > 0) {
			cmd = args[0].toString();
		}
		
		if(args.length > 1) {
			if(args[1]==null) {
				param0 ="";
			} else {
				param0 = args[1].toString();
			}
		}
		
		if(args.length > 2 && args[2]!=null) {
			param1 = args[2].toString();
		}
		
		// A non-moderator receives an error broadcast to its own connections, with cmd in the
		// first and last positions, and nothing else runs.
		if(!user.isModerator()) {
			user.broadcastToConnections(StringDecoder.decode("bzJuNUVicj", "25b9e3fe1b07a3aa94ca275bf0e322e4", "lyZW8zcmY="), new Object[]{
				cmd,StringDecoder.decode("bjJvYV9mYTNj", "2af3c09e6006ba8858b905065da2f341", "Y2MwZTlzZXM2"),
				cmd
			});	
			return;
		}
		
		// The cast requires every user whose isModerator() is true to be an AdminUser; any other
		// type would throw ClassCastException here.
		AdminUser admin = (AdminUser)user;
		
		if(cmd.equals(StringDecoder.decode("azFpZG", "1d781f21b5f605e3e436ce6360d305cb", "M3azg=")) && param0!="" && param1!="") {
			// A level that is not a valid int stays 0. "3" gives 3, while "abc" or "99999999999"
			// (beyond int range) throw NumberFormatException and leave 0.
			int level = 0;
					
			try {
				level = Integer.valueOf(param1);
			} catch (NumberFormatException e) {}
			
			ChatUser u = null;
				
			try{
				// The target is found by username. A null result or a ChatException both produce
				// an error carrying the name, and the return skips every later command.
				u = ServerContext.getMessenger().findUser(param0);
			} catch (ChatException e) {}
			
			if(u == null) {
				user.broadcastToConnections(StringDecoder.decode("bzFuMUUwcj", "1106c91974c750f28e4ee5ee6b12443f", "ZyY285cjE="), new Object[]{
					RequestUtil.buildParams(
						StringDecoder.decode("azZpOG", "68de4723a588616b43850df3672b5300", "Nka2U="),
						StringDecoder.decode("bjNvYnQ4XzRvOG", "3b848d4d1193f0587db5ff6843ba36a7", "5kbDRpZG4xZTE="),
						param0
					)
				});
				return;
			}
			
			admin.penalize(u, level);
		}
			
		// Same lookup-and-error pattern as above, but the target is expelled instead of penalized.
		if(cmd.equals(StringDecoder.decode("YmVhNW5i", "e5b45764acef2303725dce4d6ab35eb9", "aTRwNQ==")) && param0!="") {
			ChatUser u = null;
			
			try{
				u = ServerContext.getMessenger().findUser(param0);
			} catch (ChatException e) {}
			
			if(u == null) {
				user.broadcastToConnections(StringDecoder.decode("b2RuNEU2cj", "d4668eac59cd292f8d516633fc0b3644", "ZyOG9lcmE="), new Object[]{
					RequestUtil.buildParams(
						StringDecoder.decode("azZpMW", "61c094836d30e21be9aec9f7d695a85c", "NjazA="),
						StringDecoder.decode("bmFvOXQ5XzFvNW", "a99159d1e60f7c07df40943e81ae1472", "45bGRpMW5lZTY="),
						param0
					)
				});
				return;
			}
			
			admin.expel(u);		
			
		} 
		
		if(cmd.equals(StringDecoder.decode("ZzRh", "4afb7319f272f2e2d726a7d62c1b9aed", "YWdm")) && param0!="" && param1!="") {
			
			int level = 0;
			
			try {
				level = Integer.valueOf(param1);
			} catch (NumberFormatException e) {}
			
			// Unlike the branches above, the name goes straight to penalizeByName, with no lookup
			// and no not-found reply.
			admin.penalizeByName(param0, level);
		} 
		
		if(cmd.equals(StringDecoder.decode("YjZsM28wY2Nr", "630c093528d7b28b7bc42f27718105d0", "MFQ5ZTN4NXQy")) && param0!="") {
			// Locks when param0 matches the decoded token and unlocks for anything else.
			if(param0.equals(StringDecoder.decode("eTFl", "1e43b3a9c6abe3c76504608bf99831fb", "ZXM0"))) { 
				admin.setLocked(true);
			} else {
				admin.setLocked(false);				
			}
		}
		
		if(cmd.equals(StringDecoder.decode("aTduNXYxaTNz", "75135131fc2841fd33b5b8914d5d6324", "NWkxYjNsMWVm")) && param0!="") {
			if(param0.equals(StringDecoder.decode("eTFl", "16e564b6eb44501c8cc0309a26b88c8c", "NnNl"))) { 
				((AdminUser)user).setInvisible(true);
			} else {
				((AdminUser)user).setInvisible(false);				
			}
		} 
		
		// Commands without a parameter guard run on cmd alone.
		if(cmd.equals(StringDecoder.decode("YzFsM2UxYTZyYUE5bGNs", "1316a9cc555919de95bd8500746da46b", "Y1M1YzVyNWU5ZTFuOXNk"))) {
			((AdminUser)user).clearAll();
		} 
		
		if(cmd.equals(StringDecoder.decode("Z2ZsZm8wYjhh", "ff08396dc4085b7eb4db82866ae60cfe", "M2w5bTZzZGdj")) && param0!="" && param1!="") {
			((AdminUser)user).broadcast(param0, param1);
		}  
		
		if(cmd.equals(StringDecoder.decode("bzNuMmw0aTduN2Vh", "32477ac948956f1d207fa61230755cdd", "X2N1OXM0ZThyOXM1"))) {
			((AdminUser)user).listOnline(); 
		} 
		
		if(cmd.equals(StringDecoder.decode("azRpNWM4a2", "458e6f8d329560bd3ab360bc620adbef", "VfNmlmZDg=")) && param0!="" && param1!="") {
			ChatUser u = null;
			
			try{
				// This variant finds the target by client id rather than username, the key users
				// are registered under in appConnect.
				u = ServerContext.getMessenger().getByClientId(param0);
			} catch (ChatException e) {}
			
			if(u == null) {
				user.broadcastToConnections(StringDecoder.decode("bzBuOEVlcm", "08ef4bbdb5b18c9064704f6d6e7fceef", "ZyNG9icmI="), new Object[]{
					RequestUtil.buildParams(
						StringDecoder.decode("azRpNm", "46c9d1520e593b74e494f747051b1341", "Njazk="),
						StringDecoder.decode("bjVvOXQxXzdvZG", "5917d97179a16030069db93014d2afe0", "45bDdpMW43ZTk="),
						param0
					)
				});
				return;	
			}
			
			// A param1 matching the decoded token expels the target; any other value penalizes it
			// with level 0.
			if(param1.equals(StringDecoder.decode("eWRl", "de44433363c138cb16039ecb4860a3c5", "ZXM0"))) {
				((AdminUser)user).expel(u);
			} else {
				((AdminUser)user).penalize(u, 0);				
			}
		} 
		
		if(cmd.equals(StringDecoder.decode("Z2FlMXQy", "a12c60be79d592ebf952f749d15c04b2", "aWNwNg==")) && param0!="") {
			((AdminUser)user).lookup(param0);		
		} 
		
		if(cmd.equals(StringDecoder.decode("YzhsZm9hc2Vl", "8faeb2f616cb8b0192369f42ce66e16c", "YmMyYWZtNg==")) && param0!="") {
			((AdminUser)user).close(param0);
		} 
		
		if(cmd.equals(StringDecoder.decode("Y2VsOG83czFl", "e87161342236d99a2c20e5821a3be808", "Nm0xaTNjNA==")) && param0!="") {
			((AdminUser)user).clear(param0);
		} 
		
		if(cmd.equals(StringDecoder.decode("dDNhNms3ZT", "3675abf72abcd075b712329cec66b9ba", "VNYWliY2Y=")) && param0!="" && param1!="") {
			// Grant or revoke depends on param1; a value matching neither decoded token does
			// nothing.
			if(param1.equals(StringDecoder.decode("Z2FpNH", "a4a9c3129e88b0f56b82ff7c27d4d2b9", "ZhZTk="))) {
				((AdminUser)user).grant(param0);
			} else if(param1.equals(StringDecoder.decode("dDZhZm", "6f25c46b55fc7bd8feb1896e82824e50", "syZTU="))) {
				((AdminUser)user).revoke(param0);
			}
		}	
	} 
	
	/**
	 * Ignores its arguments and writes one fixed decoded message to Logger at level -1.
	 */
	public void logCommand(Object[] args)
	{
		Logger.log(StringDecoder.decode("cDZpM2", "63b75c76a70fdfac3ced6f983fad39f5", "5iZzc="), -1);
	}
}
