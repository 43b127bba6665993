package app.chat4;

public class ChatException extends Exception {

	private static final long serialVersionUID = 1L;

	private String message = null;

	public ChatException(String message) {
		super(message);
		this.message = message;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
