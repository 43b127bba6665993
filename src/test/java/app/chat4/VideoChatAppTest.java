package app.chat4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import org.junit.Test;
import org.red5.server.ClientRegistry;

import host.FlashClient;
import host.Red5Host;

public class VideoChatAppTest {

	/**
	 * appStart ends in ConfigReader.load, whose system property name is a blank hidden string, so the
	 * fields it sets after that line stay null: a connect passes the address lookup, which the
	 * database-off config skips, and the ban check, then ends at the first settings read.
	 */
	@Test
	public void startEndsInTheConfigAndConnectAtTheFirstSetting() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		VideoChatApp app = new VideoChatApp();
		new Red5Host(app, "videochat", new PrintStream(out, true)).runJobs();
		assertTrue(out.toString().contains("appStart did not finish"));
		assertFalse("appStart stops before it schedules its jobs", out.toString().contains("ran job"));
		// a Flash client as Red5 hands it over: a client and a map of connect parameters
		FlashClient conn = new FlashClient("c1", "127.0.0.1", new PrintStream(out, true)) {
			{
				params = new HashMap<>();
			}
		};
		conn.initialize(new ClientRegistry().newClient(new Object[0]));
		try {
			app.appConnect(conn, new Object[] { "alice", "", "1", "win", "0" });
			fail("appStart never set the settings store");
		} catch (NullPointerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("configData"));
		}
	}

	@Test
	public void namesWithNumericEntitiesAreRefusedAndMessagesLoseThem() {
		assertTrue(HtmlEntities.containsEntity("&#65;dam"));
		assertFalse(HtmlEntities.containsEntity("Tom & Jerry"));
		assertEquals("hi b & bye", HtmlEntities.stripEntities("hi &#60;b&#62; & bye"));
	}
}
