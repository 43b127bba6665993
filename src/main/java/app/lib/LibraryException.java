package app.lib;

import app.chat4.ChatException;

/**
 * Thrown where a name is not held by the settings library.
 */
public class LibraryException extends ChatException {
	public LibraryException(String message) {
		super(message);
	}
}
