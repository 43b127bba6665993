/*
 * Checked exception that keeps its message in its own field and returns it from getMessage.
 */
package app.chat2;

public class ChatException extends Exception {
	private static final long serialVersionUID = 1L;
	private String message;
	public ChatException(String message) {
		super(message);
		this.message = message;
	}
	@Override
	public String getMessage() {
		return this.message;
	}
}
