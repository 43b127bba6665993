package app.chat4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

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
		Red5Host host = new Red5Host(new VideoChatApp(), "videochat", new PrintStream(out, true));
		host.runJobs();
		assertTrue(out.toString().contains("appStart did not finish"));
		assertFalse("appStart stops before it schedules its jobs", out.toString().contains("ran job"));
		assertFalse(host.connect("c1", "alice", "", "1", "win", "0"));
		assertTrue("appStart never set the settings store", out.toString().contains("c1 connect: threw java.lang.NullPointerException"));
		assertTrue(out.toString().contains("configData"));
	}

	@Test
	public void namesWithNumericEntitiesAreRefusedAndMessagesLoseThem() {
		assertTrue(HtmlEntities.containsEntity("&#65;dam"));
		assertFalse(HtmlEntities.containsEntity("Tom & Jerry"));
		assertEquals("hi b & bye", HtmlEntities.stripEntities("hi &#60;b&#62; & bye"));
	}
}
