package com.norvodex.videochat;

import java.util.HashMap;

/**
 * Watches the running sessions (client id to user, see ServerContext.start(ChatUser)) and records
 * bans by remote address in the file log.
 */
public class Monitor {
	private HashMap sessions = new HashMap();

	public HashMap getSessions() {
		return sessions;
	}

	public void record(String remoteAddress, String text) {
		FileLogger.log("[" + remoteAddress + "] " + text);
	}
}
