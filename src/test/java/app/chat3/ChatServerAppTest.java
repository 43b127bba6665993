package app.chat3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import chat.AccountStore;
import host.FlashClient;
import host.Red5Host;

public class ChatServerAppTest {

	/**
	 * appStart ends in AppConfig.load, whose system property name is a blank hidden string; the
	 * settings, which every hub, command and account class builds first, cannot be built, as the hidden
	 * option entries do not split on their hidden separator; a connecting client is turned away at
	 * the address lookup, since the config never enabled a database.
	 */
	@Test
	public void theStartEndsInTheConfigAndConnectingInTheAddressLookup() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Red5Host host = new Red5Host(new ChatServerApp(), "videochat", new PrintStream(out, true));
		assertTrue(out.toString().contains("appStart did not finish"));
		assertEquals("videochat", AppConfig.getInstance().serverHost);
		assertFalse(AppConfig.getInstance().enabled);
		host.runJobs();
		assertFalse("appStart stops before it schedules the settings reload", out.toString().contains("ran job"));
		try {
			ChatApplication.getInstance();
			fail("the hub was built");
		} catch (ArrayIndexOutOfBoundsException e) {
			assertEquals("app.chat3.SettingsCache", e.getStackTrace()[0].getClassName());
		}

		assertNull(DatabaseManager.getInstance().getConnection());
		assertFalse(host.connect("c1", "pw", "alice"));
		assertFalse(host.connect("c2", "pw", "bob"));
		assertTrue(out.toString().contains("c2 connect: threw java.lang.NullPointerException"));
		host.call("c1", "joinRoom", "lobby", "0", "7", "");
		assertTrue(out.toString().contains("c1 call joinRoom: no such client"));
	}

	/** The ban check reads the database only when the config has enabled it. */
	@Test
	public void theBanCheckWaitsForTheConfig() {
		FlashClient conn = new FlashClient("c1", "127.0.0.1", new PrintStream(new ByteArrayOutputStream()));
		assertFalse(AccountStore.isClientAllowed(conn));
		AppConfig.getInstance().enabled = true;
		try {
			AccountStore.isClientAllowed(conn);
			fail("the ban check ran without a database");
		} catch (NullPointerException e) {
		} finally {
			AppConfig.getInstance().enabled = false;
		}
	}
}
