package bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.norvodex.videochat.ChatFixture;

import app.chat.BaseUser;
import app.chat.ChatUser;
import app.chat4.ChatException;

/** The transfer's rules come before the database, where the transfer ends here. */
public class AccountTransferTest {
	private static String refusal(ChatUser debit, ChatUser credit, int amount) {
		try {
			new AccountTransfer().transfer(debit, credit, amount);
			fail("transferred");
			return null;
		} catch (ChatException e) {
			return e.getMessage();
		}
	}

	@Test
	public void rulesFirstThenTheDatabase() throws Exception {
		ChatFixture f = new ChatFixture();
		BaseUser alice = f.user(101, "10.0.0.1");
		BaseUser bob = f.user(102, "10.0.0.2");
		assertNotEquals("No database", refusal(alice, bob, 0));
		assertNotEquals("No database", refusal(alice, f.user(101, "10.0.0.3"), 50));
		assertEquals("No database", refusal(alice, bob, 50));
	}
}
