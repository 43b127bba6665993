package app.room;

import static com.norvodex.videochat.ChatFixture.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.norvodex.videochat.ChatFixture;
import com.norvodex.videochat.ServerContext;

import app.chat.BaseUser;

/** What a post to a room passes: the token, the mute, the flood, the admin-only lock, the length. */
public class ChatRoomTest {
	private ChatFixture f;
	private ChatRoom room;
	private BaseUser alice;
	private BaseUser bob;

	@Before
	public void start() throws Exception {
		f = new ChatFixture();
		room = new ChatRoom("lobby", 0, "", 0, "", true, true, null);
		ServerContext.getReporter().getRecords().add(room);
		alice = f.user(101, "10.0.0.1");
		bob = f.user(102, "10.0.0.2");
		alice.handleRoomRequest("lobby");
		bob.handleRoomRequest("lobby");
	}

	@Test
	public void withoutThePostingPermissionAPostIsDropped() {
		room.sendMessage(bob, "m1", "hello");
		assertFalse(received(alice).contains("hello"));
	}

	@Test
	public void mutedAndFloodingSendersAreDroppedAndLongPostsCut() {
		ChatFixture.grantAll();
		bob.muteForMinutes(5);
		room.sendMessage(bob, "m1", "muted");
		room.sendMessage(alice, "m2", "x".repeat(400));
		room.sendMessage(alice, "m3", "flood");
		String got = received(bob);
		assertFalse(received(alice).contains("muted"));
		assertTrue(got.contains("x".repeat(300)));
		assertFalse(got.contains("x".repeat(301)));
		assertFalse(got.contains("flood"));
		assertEquals(1, room.getHistoryKeys().size());
	}

	@Test
	public void anAdminOnlyRoomTakesPostsFromModeratorsOnly() throws Exception {
		ChatFixture.grantAll();
		BaseUser admin = f.admin(1, "10.0.0.3");
		admin.handleRoomRequest("lobby");
		room.setAdminOnly(true);
		room.sendMessage(bob, "m1", "from bob");
		room.sendMessage(admin, "m2", "from admin");
		assertFalse(received(alice).contains("from bob"));
		assertTrue(received(alice).contains("from admin"));
	}
}
