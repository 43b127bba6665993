package com.norvodex.videochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.FlashClient;
import host.Red5Host;

public class VideoChatServerTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	// the test methods share one JVM, and with it the program's singletons
	@Before
	public void noDatabaseAndNoLicence() {
		Daemon.getInstance().connection = null;
		ServerSettings.getInstance().secure = false;
	}

	private Red5Host start() throws Exception {
		return new Red5Host(new VideoChatServer(), "videochat", new PrintStream(out, true));
	}

	// a database connection that notes each call and refuses every statement, as a database
	// refuses the SQL that the hidden-string stand-in leaves encoded
	private static Connection database(List<String> calls) {
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> {
			calls.add(method.getName() + (args == null ? "" : " " + args[0]));
			if (method.getName().equals("isClosed")) {
				return true;
			}
			if (method.getReturnType() != void.class) {
				throw new SQLException("no such table");
			}
			return null;
		});
	}

	@Test
	public void startLoadsTheSettingsAndEndsWhereSettingsCacheBuildsItsDefaults() throws Exception {
		start();
		ServerSettings settings = ServerSettings.getInstance();
		assertEquals("videochat", settings.fileToken);
		assertFalse(settings.enabled);
		// the licence check never ran, and no setting passes it
		assertFalse(settings.secure);
		assertTrue(out.toString().contains("appStart did not finish"));
	}

	@Test
	public void withoutADatabaseConnectEndsAtTheAddressLookupAndTheClientCannotCall() throws Exception {
		Red5Host host = start();
		ServerSettings.getInstance().secure = true;
		assertFalse(host.connect("c1", "alice", "", "1", "127.0.0.1", "0", "1"));
		assertTrue(out.toString().contains("c1 connect: threw java.lang.NullPointerException"));
		host.call("c1", "processRequest", "bob");
		assertTrue(out.toString().contains("c1 call processRequest: no such client"));
	}

	@Test
	public void withADatabaseConnectPassesTheAddressChecksAndEndsInTheSettingsDefaults() throws Exception {
		List<String> calls = new ArrayList<String>();
		Daemon.getInstance().connection = database(calls);
		Red5Host host = start();
		ServerSettings.getInstance().secure = true;
		assertFalse(host.connect("c1", "", "", "1", "127.0.0.1", "0", "1"));
		assertTrue(calls.get(calls.size() - 1).startsWith("prepareStatement"));
		assertTrue(out.toString().contains("c1 connect: threw java.lang.ArrayIndexOutOfBoundsException"));
	}

	// The start ends before Encoder can be built (its settings cache does not finish), so the
	// transfer runs on an Encoder made without its constructor, over a database whose second
	// balance write, the credit, fails.
	@Test
	public void aTransferWhoseCreditFailsPaysTheDebitBackAndLogsAndSendsNothing() throws Exception {
		List<Float> written = new ArrayList<Float>();
		float[] amount = new float[1];
		PreparedStatement statement = (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(), new Class<?>[] { PreparedStatement.class }, (proxy, method, args) -> {
			if (method.getName().equals("setFloat")) {
				amount[0] = (Float) args[1];
			}
			if (method.getName().equals("executeUpdate")) {
				written.add(amount[0]);
				if (written.size() == 2) {
					throw new SQLException("disk full");
				}
				return 1;
			}
			return null;
		});
		Daemon.getInstance().connection = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> method.getName().equals("prepareStatement") ? statement : null);
		Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
		SettingsCache settings = (SettingsCache) unsafe.allocateInstance(SettingsCache.class);
		settings.settings = new java.util.HashMap();
		Encoder encoder = (Encoder) unsafe.allocateInstance(Encoder.class);
		setField(encoder, "database", Daemon.getInstance());
		setField(encoder, "config", ServerSettings.getInstance());
		setField(encoder, "settingsCache", settings);
		encoder.applyTransfer(new FlashClient("c1", "127.0.0.1", new PrintStream(out, true)), "alice", "bob", Float.valueOf(5));
		// the debit, the failed credit, and the debit paid back; no log row and no message
		assertEquals(List.of(-5f, 5f, 5f), written);
		assertEquals("", out.toString());
	}

	private static void setField(Encoder encoder, String name, Object value) throws Exception {
		Field field = Encoder.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(encoder, value);
	}
}
