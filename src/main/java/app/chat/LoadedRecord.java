package app.chat;

/**
 * A record read from the database and written back to it.
 */
public interface LoadedRecord {
	void load();

	void save();
}
