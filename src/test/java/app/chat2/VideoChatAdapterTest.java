package app.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

import host.FlashClient;
import host.Red5Host;

/** The jobs as the host joins them: each ends where the hidden config path or the hidden settings stop it. */
public class VideoChatAdapterTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final PrintStream print = new PrintStream(out, true);
	private VideoChatAdapter app;
	private Red5Host host;

	@Before
	public void start() throws Exception {
		app = new VideoChatAdapter();
		host = new Red5Host(app, "videochat", print);
	}

	@Test
	public void startEndsAtTheConfigPathBeforeAnyJobIsScheduled() throws Exception {
		assertTrue(out.toString().contains("appStart did not finish"));
		assertEquals("videochat", ConfigReader.getInstance().configPrefix);
		assertFalse(ConfigReader.getInstance().enabled);
		host.runJobs();
		assertFalse(out.toString().contains("ran job"));
	}

	@Test
	public void connectFromAnIpv4AddressEndsAtTheFirstDatabaseRead() {
		assertFalse(host.connect("c1", "alice", "", "1", "hello", "0", "0"));
		assertTrue(out.toString().contains("c1 connect: threw java.lang.NullPointerException"));
		assertTrue(out.toString().contains("DbConnector.getConnection()"));
	}

	@Test
	public void loginPastTheAddressChecksEndsWhereTheSettingsAreMade() {
		FlashClient conn = new FlashClient("c2", "::1", print);
		conn.initialize(app.getScope().getContext().getClientRegistry().newClient(new Object[0]));
		try {
			conn.connect(app.getScope(), new Object[] { "", "" });
			fail("the settings were made");
		} catch (ArrayIndexOutOfBoundsException e) {
			assertEquals("initDefaults", e.getStackTrace()[0].getMethodName());
			assertEquals(SettingsCache.class.getName(), e.getStackTrace()[0].getClassName());
		}
	}
}
