package app.chat;

import static com.norvodex.videochat.ChatFixture.received;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.norvodex.videochat.ChatFixture;

/** The rules of the admin commands: permission, the level rule, the address rule, moderators. */
public class AdminUserTest {
	private ChatFixture f;
	private AdminUser admin;
	private BaseUser bob;

	@Before
	public void start() throws Exception {
		f = new ChatFixture();
		admin = f.admin(1, "10.0.0.1");
		bob = f.user(102, "10.0.0.2");
	}

	@Test
	public void withoutPermissionNothingHappensToTheTarget() throws Exception {
		int before = ChatFixture.connection(admin).received.size();
		admin.penalize(bob, 5);
		admin.expel(bob);
		admin.penalizeByName("102", 5);
		assertFalse(bob.isMuted());
		assertFalse(bob.isBlocked());
		assertFalse(bob.isClosed());
		assertEquals(before + 3, ChatFixture.connection(admin).received.size());
	}

	@Test
	public void aBanBlocksAndDisconnectsButNotFromTheSameAddress() throws Exception {
		ChatFixture.grantAll();
		BaseUser neighbour = f.user(101, "10.0.0.1");
		admin.expel(neighbour);
		assertFalse(neighbour.isBlocked());
		admin.expel(bob);
		assertTrue(bob.isBlocked());
		assertTrue(bob.isClosed());
	}

	@Test
	public void muteByNameMutesAndReportsAnUnknownName() throws Exception {
		ChatFixture.grantAll();
		admin.penalizeByName("102", 10);
		assertTrue(bob.isMuted());
		assertFalse(bob.isClosed());
		admin.penalizeByName("102", 0);
		assertFalse(bob.isMuted());
		int notices = ChatFixture.connection(admin).received.size();
		admin.penalizeByName("999", 10);
		assertEquals(notices + 1, ChatFixture.connection(admin).received.size());
	}

	@Test
	public void signalsAreRefusedForModerators() throws Exception {
		ChatFixture.grantAll();
		AdminUser other = f.admin(2, "10.0.0.3");
		int before = ChatFixture.connection(other).received.size();
		int bobBefore = ChatFixture.connection(bob).received.size();
		admin.close("2");
		admin.clear("2");
		assertEquals(before, ChatFixture.connection(other).received.size());
		admin.close("102");
		admin.clear("102");
		assertEquals(bobBefore + 2, ChatFixture.connection(bob).received.size());
	}

	@Test
	public void theOnlineListCarriesAddressesOnlyWithPermission() throws Exception {
		admin.listOnline();
		assertFalse(received(admin).contains("10.0.0.2"));
		ChatFixture.grantAll();
		admin.listOnline();
		assertTrue(received(admin).contains("10.0.0.2"));
	}
}
