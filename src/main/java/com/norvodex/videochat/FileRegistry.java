package com.norvodex.videochat;

import app.chat4.ChatException;

/**
 * The refusal that StreamPublisher throws when a stream or socket may not log in; its message
 * is the reason handed to the client.
 */
public class FileRegistry extends ChatException {

	private static final long serialVersionUID = 1L;

	public FileRegistry(String message) {
		super(message);
	}
}
