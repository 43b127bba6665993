package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import host.FlashClient;
import host.Red5Host;

public class VideoChatAdapterTest {

	/**
	 * Every job of this edition goes through the settings, which the start builds first: under the
	 * hidden-string stand-in the permission rules do not split on their separator, so the start ends
	 * there, with the licence flag still off, and a connecting client is turned away at the address
	 * lookup, since no database is reachable.
	 */
	@Test
	public void theStartEndsInTheSettingsAndConnectingInTheAddressLookup() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Red5Host host = new Red5Host(new VideoChatAdapter(), "videochat", new PrintStream(out, true));
		assertTrue(out.toString().contains("appStart did not finish"));
		assertEquals("videochat", AppConfig.getInstance().appName);
		assertFalse(AppConfig.getInstance().enabled);
		try {
			SettingsManager.getInstance();
			fail("the settings were built");
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		assertNull(ConnectionManager.getInstance().getConnection());
		assertFalse(host.connect("c1", "7", "alice", "admin"));
		assertTrue(out.toString().contains("c1 connect: threw java.lang.NullPointerException"));
		host.runJobs();
		assertFalse(out.toString().contains("ran job"));
	}

	/** The ban check reads the database only when the licence check has let the application run. */
	@Test
	public void theBanCheckWaitsForTheLicence() {
		FlashClient conn = new FlashClient("c1", "127.0.0.1", new PrintStream(new ByteArrayOutputStream()));
		assertFalse(AccountStore.isAddressListed(conn));
		AppConfig.getInstance().enabled = true;
		try {
			AccountStore.isAddressListed(conn);
			fail("the ban check ran without a database");
		} catch (NullPointerException e) {
		} finally {
			AppConfig.getInstance().enabled = false;
		}
	}
}
