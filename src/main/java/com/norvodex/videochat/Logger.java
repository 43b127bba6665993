package com.norvodex.videochat;

/**
 * The program's log on standard output; the level (-1 trace, 0 events, 2 errors) heads each line.
 */
public class Logger {
	public static void log(String message, int level) {
		System.out.println("[" + level + "] " + message);
	}
}
