package app.chat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.red5.server.ClientRegistry;
import org.red5.server.api.IClient;

import com.norvodex.videochat.StringDecoder;

import host.FlashClient;
import timeutil.Clock;

/** The rate limit that room chat and private messages rest on, read under the names it reads. */
public class VideoChatAppTest {

	private static final String LAST = StringDecoder.decode("bGZhM3MydD", "f320e7acf273c772db0d83ff4114344a", "BtZXM3Z2E=");
	private static final String COUNT = StringDecoder.decode("bTdzZGdlYzJv", "7de2cc0ed5d8c4f881cfb1dbd33cf92a", "Y3VjbjB0ZQ==");

	@Test
	public void moreThanFourMessagesWithinEightSecondsMuteTheSender() {
		FlashClient conn = new FlashClient("c1", "::1", new PrintStream(OutputStream.nullOutputStream()));
		conn.initialize(new ClientRegistry().newClient(new Object[0]));
		IClient client = conn.getClient();

		client.setAttribute(LAST, String.valueOf(Clock.now()));
		client.setAttribute(COUNT, "4");
		assertFalse(VideoChatApp.checkRateLimit(conn));
		assertTrue(conn.received.isEmpty());

		client.setAttribute(COUNT, "5");
		assertTrue(VideoChatApp.checkRateLimit(conn));
		assertEquals(1, conn.received.size());
		assertEquals(0, conn.received.get(0).args.length);

		client.setAttribute(LAST, String.valueOf(Clock.now() - 9000));
		assertFalse(VideoChatApp.checkRateLimit(conn));
		assertEquals(1, conn.received.size());
	}
}
