package com.norvodex.videochat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Appends dated lines to videochat.log in the temporary directory: who connected with which key,
 * bans, failed writes.
 */
public class FileLogger {
	public static synchronized void log(String message) {
		try (FileWriter out = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "videochat.log"), true)) {
			out.write(new Date() + " " + message + System.lineSeparator());
		} catch (IOException e) {
			Logger.log("File log not written: " + e.getMessage(), 2);
		}
	}
}
