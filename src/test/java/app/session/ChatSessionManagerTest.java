package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.norvodex.videochat.ChatFixture;
import com.norvodex.videochat.ServerContext;

import app.chat.BaseUser;
import app.chat4.ChatException;

/** Finding users by name, counting them, and whether a moderator is online. */
public class ChatSessionManagerTest {
	@Test
	public void usersAreFoundByNameAndCountedUntilTheyLeave() throws Exception {
		ChatFixture f = new ChatFixture();
		ChatSessionManager messenger = ServerContext.getMessenger();
		BaseUser admin = f.admin(1, "10.0.0.1");
		assertSame(admin, messenger.findUser("1"));
		try {
			messenger.findUser("999");
			fail("found an unknown user");
		} catch (ChatException e) {
		}
		BaseUser bob = f.user(102, "10.0.0.2");
		assertEquals(2, messenger.getUserCount());
		assertTrue(messenger.isOpen());
		messenger.disconnectUser(admin.getNickname(), "bye");
		assertFalse(messenger.isOpen());
		messenger.disconnectUser(bob.getNickname(), "bye");
		assertEquals(0, messenger.getUserCount());
		assertTrue(bob.isClosed());
	}
}
