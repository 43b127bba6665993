package com.norvodex.videochat;

import static com.norvodex.videochat.ChatFixture.connection;
import static com.norvodex.videochat.ChatFixture.received;
import static com.norvodex.videochat.StringDecoder.decode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.red5.server.ClientRegistry;
import org.red5.server.api.Red5;
import org.red5.server.exception.ClientRejectedException;

import app.chat.BaseUser;
import app.room.ChatRoom;
import host.FlashClient;

/** The jobs, through Application as the host starts it. */
public class ApplicationTest {
	private ChatFixture f;

	@Before
	public void start() throws Exception {
		f = new ChatFixture();
	}

	private String refusal(String client, Object... args) {
		assertFalse(f.host.connect(client, args));
		String out = f.output.toString();
		return out.substring(out.lastIndexOf(client + " connect: refused ") + client.length() + 18).trim();
	}

	/** Alice and Bob, logged in, and a room "lobby" they may enter. */
	private BaseUser[] lobbyAndTwoUsers() {
		ChatFixture.grantAll();
		ServerContext.getReporter().getRecords().add(new ChatRoom("lobby", 0, "", 0, "", true, true, null));
		return new BaseUser[]{f.user(101, "10.0.0.1"), f.user(102, "10.0.0.2")};
	}

	private void as(BaseUser user) {
		Red5.setConnectionLocal(connection(user));
	}

	@Test
	public void loginEndsAtTheUserLimitWithoutSettingsAndAtTheSiteCheckWithThem() {
		String noSettings = refusal("c1", "key-101");
		assertEquals(noSettings, refusal("c2"));
		ChatFixture.grantAll();
		FlashClient client = new FlashClient("c3", "10.0.0.3", f.out) {{
			params = new HashMap<>(Map.of("swfUrl", "http://elsewhere.example/chat.swf"));
		}};
		client.initialize(new ClientRegistry().newClient(new Object[0]));
		try {
			f.app.appConnect(client, new Object[]{"key-101"});
			fail("the site check lets a foreign site in");
		} catch (ClientRejectedException e) {
			assertNotEquals(noSettings, e.getReason());
		}
		assertEquals(0, ServerContext.getMessenger().getUserCount());
	}

	@Test
	public void userCommandsReachOtherUsersAndReportAnUnknownName() {
		BaseUser alice = f.user(101, "10.0.0.1");
		BaseUser bob = f.user(102, "10.0.0.2");
		as(alice);
		String message = decode("cGVyYWlhdjNhMXRk", "eaa31d97b4af14439aa0140ba8c81d01", "ZTurE90vuoSzFX==");
		f.app.user_cmd(new Object[]{message, "102", "hello"});
		assertTrue(received(bob).contains("onPrivateMessage [101, hello, ]"));
		f.app.user_cmd(new Object[]{message, "999", "hello"});
		assertTrue(received(alice).contains("onError"));
		f.app.user_cmd(new Object[]{decode("aTNzZE83bjJs", "3d729468cc36b0d169157ce25d720a33", "OWk0bjZlOA=="), "102"});
		assertTrue(received(alice).contains("102"));
		as(bob);
		f.app.user_cmd(new Object[]{decode("azhpMGMya2FS", "802a882eb45a22d80a8198c3dffe3742", "OG84bzJtZQ=="), "101"});
		assertTrue(received(bob).contains("onContacts [{101=blocked}]"));
		as(alice);
		f.app.user_cmd(new Object[]{message, "102", "again"});
		assertFalse(received(bob).contains("again"));
	}

	@Test
	public void aCommandFromAClientWithNoUserIsAnswered() {
		FlashClient stranger = new FlashClient("stranger", "10.0.0.9", f.out);
		stranger.initialize(new ClientRegistry().newClient(new Object[0]));
		Red5.setConnectionLocal(stranger);
		f.app.room_cmd(new Object[]{"anything"});
		assertEquals(1, stranger.received.size());
	}

	@Test
	public void roomCommandsEnterARoomAndPostToIt() {
		BaseUser[] users = lobbyAndTwoUsers();
		BaseUser alice = users[0];
		BaseUser bob = users[1];
		String enter = decode("aThuOHZj", "88c37f5ca5da5d53aa237fc684a34c4c", "aTN0N2Vm");
		String post = decode("cDl1ZWJjbDNp", "9ec35d1bc5c61d538c6ab57dc28518fb", "NWNkbTFzYmdj");
		as(alice);
		int before = connection(alice).received.size();
		f.app.room_cmd(new Object[]{post, "m0", "nowhere to post"});
		assertEquals(before + 1, connection(alice).received.size());
		f.app.room_cmd(new Object[]{enter, "lobby"});
		as(bob);
		f.app.room_cmd(new Object[]{enter, "lobby"});
		assertEquals(2, alice.getRoom().getMembers().size());
		f.app.room_cmd(new Object[]{post, "m1", "hi there"});
		assertTrue(received(alice).contains("hi there"));
		f.app.room_cmd(new Object[]{enter, "nowhere"});
		assertTrue(received(bob).contains("room_not_found"));
	}

	@Test
	public void adminKicksWithATimedMuteAndOthersAreRefused() throws Exception {
		ChatFixture.grantAll();
		BaseUser admin = f.admin(1, "10.0.0.1");
		BaseUser bob = f.user(102, "10.0.0.2");
		String kick = decode("azFpZG", "1d781f21b5f605e3e436ce6360d305cb", "M3azg=");
		as(bob);
		f.app.admin_cmd(new Object[]{kick, "1", "5"});
		assertTrue(received(bob).contains(decode("bzJuNUVicj", "25b9e3fe1b07a3aa94ca275bf0e322e4", "lyZW8zcmY=")));
		as(admin);
		f.app.admin_cmd(new Object[]{kick, "102", "5"});
		assertTrue(bob.isMuted());
		assertTrue(bob.isClosed());
		assertTrue(received(bob).contains("onDisconnect"));
	}

	@Test
	public void leavingRemovesTheUserFromMessengerAndRoom() {
		BaseUser[] users = lobbyAndTwoUsers();
		BaseUser alice = users[0];
		BaseUser bob = users[1];
		alice.handleRoomRequest("lobby");
		bob.handleRoomRequest("lobby");
		f.app.appDisconnect(connection(bob));
		assertFalse(ServerContext.getMessenger().hasUsername("102"));
		assertEquals(1, alice.getRoom().getMembers().size());
	}

	@Test
	public void theScheduledJobClosesOutUsersWhoseConnectionIsGone() throws Exception {
		BaseUser bob = f.user(102, "10.0.0.2");
		ServerContext.getTaskRunner().users.put("key-103", bob);
		ServerContext.getTaskRunner().users.put("key-102", new BaseUser(ChatFixture.session(103)));
		f.host.runJobs();
		assertFalse(ServerContext.getMessenger().hasUsername("102"));
		assertTrue(ServerContext.getTaskRunner().users.isEmpty());
	}

	@Test
	public void logCommandWritesALogLine() {
		PrintStream standard = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			f.app.logCommand(new Object[]{"ping"});
		} finally {
			System.setOut(standard);
		}
		assertTrue(log.toString().startsWith("[-1] "));
	}
}
