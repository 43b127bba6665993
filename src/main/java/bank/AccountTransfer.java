/*
 * Transfers an amount between two users and writes a debit row and a credit row in one database
 * transaction. The method first rejects bad arguments before it opens a connection. It then
 * reloads the debit user, checks the balance, turns autocommit off, runs the two inserts, and
 * loads, adjusts and saves each user's balance through LoadedRecord before it commits. Any
 * exception inside the transaction causes a rollback and is rethrown as a single generic
 * ChatException. The finally block closes whichever statements were prepared and turns autocommit
 * back on.
 */
package bank;

import app.chat.ChatUser;
import app.chat.LoadedRecord;

import app.chat4.ChatException;

import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;

import timeutil.Clock;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class AccountTransfer {
    /**
     * Decoded once when the class loads; each is bound as the fifth parameter, debitType in the
     * debit row and creditType in the credit row.
     */
    public final static String
        debitType = StringDecoder.decode("c2ZlM2", "f3dd3297e9066edf899f24c4290513da", "5kZGQ="),
        creditType = StringDecoder.decode("cmFlMmNjZT", "a2c6120fb21f981eee6ea7c5fc962d9d", "ZpMXYyZTA=");

    /**
     * Moves amount between two users and records one row for each side. Rules: amount must be
     * positive, neither user may be secure, the hosts must differ, and the reloaded debit
     * getBalance() must cover amount.
     */
    public void transfer(ChatUser debit, ChatUser credit, int amount) throws ChatException {
        Connection connection;
        PreparedStatement st;
        PreparedStatement st2;

        // Zero and negative amounts are rejected here, before any database work, so an amount of 0
        // throws at once.
        if (amount <= 0) {
            throw new ChatException(StringDecoder.decode("aWZuM3YzYWJsMWlhZGNf", "f33b1ac34ca6b1c6b00cc9211d430ca6", "M2E0bWNvYXU2bmJ0MQ=="));
        }
        if (debit.isSecure() || credit.isSecure()) {
            throw new ChatException(StringDecoder.decode("YzhhZm5hdDhfNXNmZTBuN2QxXzJjZH", "8fa85f0712d89018cc801201427d4e55", "I4ZTlkMGkxdDhfY2djdThlMHMxdDI="));
        }
        // Calling equals on the debit host means a null debit host ends in a NullPointerException
        // instead of a ChatException.
        if (debit.getHost().equals(credit.getHost())) {
            throw new ChatException(StringDecoder.decode("YzZhZm5hdGJfZXNjZWRuOGRhX2FjOHJjZT", "6fabecd8aa8c3f8c50bdb6bf2f887416", "NkZmk4dGNfNXkwb2J1ZHJiczZlYmxmZjI="));
        }
        // The connection is obtained outside the try block, so a failure here reaches the caller
        // unwrapped and triggers no rollback.
        connection = ServerContext.getDatabase().getConnection();
        st = null;
        st2 = null;
        try {
            ((LoadedRecord) debit).load();
            // With a balance of 100 and an amount of 120 this throws, but the catch block below
            // replaces this message with the generic one.
            if (debit.getBalance() < amount) {
                throw new ChatException(StringDecoder.decode("bjZvNHQ5XzBlZW5jbzZ1YWcw", "6490ec6a09e5c2922f7c1de04bdcf38a", "aDlfZWM1cmNlMmQ5aTJ0Mg=="));
            }
            // Autocommit is turned off only after every check has passed, so that both inserts are
            // committed or rolled back together.
            connection.setAutoCommit(false);
            // The SQL text is built from decoded pieces around the configured table prefix; the
            // ten placeholders are bound below.
            st = connection.prepareStatement(StringDecoder.decode("IGZpY25kczBlZXIzdG","fcd0e3f09feaddc856f92f28e62bd0ad", "YgMGk5bmZ0ZW9hIGQ=") +
                ServerContext.getSettings().getTablePrefix() + StringDecoder.decode("dDByYmFkbmNzMmFmYzZ0NGllbzVuNnM2IGYoMiA4dTlzN2UwcmFpZmRkLDQgYmY3cjNvY20zX2Z1NGk0ZDUsMCAwdGJvZF9jdTJpZmQ2IDQsZSA1cjZlNmZmZTJyOF85dTdpMGRhLGYgZHM0dWJiN2ozZWNjM3Rm", "0bdc2f64e566f28970afd4b73c3f4450", "IDQsNCA1JlGsKXHjTAM6F1HufUVmLjz8ZJXaBMx7IGOdWvTjYCgkTKo4dSTcBHljZRQfARYlaAsjN5LnJUTtGjF0xNBfMMCtpmE7NiLqtVXaQmepOGQaYIOwhUPaZkA0unN3To81hRa2E10sB7NqAhUkAAGdJsS1") +
                StringDecoder.decode("IGN2YmEzbDB1M2U1czEgNCgzIDg/OCw2IDM/MiwwIGM/Nyw2IDU/Yy","cb3035143886320c765cd8c03b436cad","xkPTq/QlodMYY/Kki9JNR/AfpfBXT/HRrwIGM/DrlsNIM/KMGbNLV="));
            // The first parameter is the side that owns this row; the second and third are the
            // debit host and then the credit host, in the same order as in the credit row.
            st.setString(1, debit.getHost());
            st.setString(2, debit.getHost());
            st.setString(3, credit.getHost());
            st.setNull(4, Types.INTEGER);
            st.setString(5, debitType);
            st.setNull(6, Types.INTEGER);
            st.setInt(7, amount);
            st.setFloat(8, 0);
            // The time is read separately for each row, so the two rows may differ by one second.
            st.setLong(9, Clock.currentUnixTime());
            st.setNull(10, Types.VARCHAR);
            st.executeUpdate();
    
            st2 = connection.prepareStatement(StringDecoder.decode("IDlpMG5jc2FlNXJkdG","90ca5db89cd01d84af2b73d66168980d","IgOGk5bmN0ZG8wIDE=") +
                ServerContext.getSettings().getTablePrefix() + StringDecoder.decode("dGZyN2EzbjVzZWFmYzl0OGljbzhuNXNkIDEoMiBjdWNzZWVmcjJpY2Q3LDQgMWZhcjVvNG02XzV1Mmk4ZGQsOCBmdDdvM181dWVpZmQ5LDggY3I4ZTVmZGUxcjJfY3VjaWVkZiwyIGNzN3U0YjFqYWU1YzR0NiA1", "f735ef98c85d12ccef2c741a546528d8", "LDIgOGdkUMs1LaC8qaLrXOcyL0RwIMP9VHFsGBM2J4IlSYFbJHThW2Xks5KiNaMilMgoTDbjX0VxWWr0HCN4HTwjbTjqWGY4iGSoK68frXKiTTLkfXliVApbcYcnWM2fsIBcSmZixALgAF7vuVEjGhZ0OPWdZU==") +
                StringDecoder.decode("IDV2YmEzbDl1ZGU0czcgOChjIDk/ZCxhIDI/YiwyIGM/MSw3IDU/Yy","5b39d478c9da2b2c175cf58cb00a901f","xmEIP/WLrcTAZ/HWaqUDR/XIbkSGS/Oxn9KNU/Srw7CZQ/UQV3UMa="));
            st2.setString(1, credit.getHost());
            st2.setString(2, debit.getHost());
            st2.setString(3, credit.getHost());
            st2.setNull(4, Types.INTEGER);
            st2.setString(5, creditType);
            st2.setNull(6, Types.INTEGER);
            st2.setInt(7, amount);
            st2.setFloat(8, 0);
            st2.setLong(9, Clock.currentUnixTime());
            st2.setNull(10, Types.VARCHAR);
            st2.executeUpdate();
    
            // For example, a balance of 500 and an amount of 120 give a new balance of 380.
            debit.setBalance(debit.getBalance() - amount);
            ((LoadedRecord) debit).save();
    
            ((LoadedRecord) credit).load();
            // The credit user is reloaded just before the addition, for the same reason as the
            // debit reload.
            credit.setBalance(credit.getBalance() + amount);
            ((LoadedRecord) credit).save();
    
            connection.commit();
        } catch (Exception err) {
            try {
                // A failure of the rollback is ignored so that the ChatException below is still
                // thrown; the original exception is not attached as its cause.
                connection.rollback();
            } catch (SQLException rollbackErr) {
            }
            throw new ChatException(StringDecoder.decode("czRlMm41ZDVfOGM2cjNlOGQ0", "4255863842080a508c26181e6a66239a", "aTJ0MHM4XzBlYXI1cjBvOHJj"));
        } finally {
            // Each statement stays null if the failure came before it was prepared, which is why
            // both are checked here.
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException closeErr) {
                }
            }
            if (st2 != null) {
                try {
                    st2.close();
                } catch (SQLException closeErr) {
                }
            }
            try {
                // Restores the connection's default mode for later users even when the transfer
                // failed.
                connection.setAutoCommit(true);
            } catch (SQLException sqle) {
            }
        }
    }
}
