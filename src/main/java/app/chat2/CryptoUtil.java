/*
 * Provides symmetric encryption helpers built on javax.crypto, with keys made from the first 16
 * hex characters of a message digest. encrypt and decrypt share a key from deriveKey, which is
 * based on server settings, the app path and a library lookup, and they pass ciphertext as MIME
 * Base64. encryptAndEncode takes a different path: it pads the message, encrypts it with a key cut
 * from a constant decoded string, then hex-encodes the Base64 text. Checked exceptions from the
 * crypto calls pass through sneakyThrow and reach callers unwrapped.
 */
package app.chat2;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import java.util.Base64;

import com.norvodex.videochat.ServerContext;
import com.norvodex.videochat.StringDecoder;

import app.chat4.ChatException;

public class CryptoUtil {

    public String encrypt(String message) {
        try {
            SecretKeySpec spec = new SecretKeySpec(deriveKey(), StringDecoder.decode("", "", ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode("", "", ""));
            cipher.init(Cipher.ENCRYPT_MODE, spec);
            // getBytes uses the platform default charset, so text with non-ASCII characters only
            // survives the round trip when encrypt and decrypt run under the same charset.
            byte[] encrypted = cipher.doFinal(message.getBytes());
            // The MIME encoder inserts line breaks every 76 characters, and decrypt's MIME decoder
            // skips them.
            return Base64.getMimeEncoder().encodeToString(encrypted);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public String encryptAndEncode(String message, String id) {
        // substring throws if the decoded text is shorter than 16 characters.
        String tempKey = StringDecoder.decode("", "", "").substring(0, 16);
        String encrypted = this.padAndEncrypt(message, tempKey);
        String encoded = this.hexEncode(encrypted);
        return encoded;
    }

    public String decrypt(String message) {
        try {
            SecretKeySpec spec = new SecretKeySpec(deriveKey(), StringDecoder.decode("", "", ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode("", "", ""));
            cipher.init(Cipher.DECRYPT_MODE, spec);
            byte[] encrypted = Base64.getMimeDecoder().decode(message);
            byte[] decrypted = cipher.doFinal(encrypted);
            // trim removes leading and trailing characters at or below U+0020, so any such
            // characters in the original message are lost here too.
            return new String(decrypted).trim();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /* encrypt/decrypt helpers */
    public byte[] deriveKey() throws ChatException, NoSuchAlgorithmException {
        // throw in the database name 
        String tempKey = ServerContext.getSettings().getDatabase() + ServerContext.getAppPath() + ServerContext.getLibraryManager().lookup(StringDecoder.decode("", "", ""));
        // toString(16) omits leading zero digits, so a digest whose first byte is 0x0A gives text
        // starting "a", not "0a", and the 16 characters taken next shift by one.
        tempKey = this.digestHexAlt(tempKey);
        // Sixteen hex characters become 16 ASCII bytes, which is the key length the cipher
        // receives.
        tempKey = tempKey.substring(0, 16);
        return tempKey.getBytes();
    }

    public byte[] deriveKeyForIndex(int id) throws NoSuchAlgorithmException {
        // The index is appended as decimal text, so id 7 digests the prefix followed by "7".
        String code = StringDecoder.decode("", "", "") + id;
        code = this.digestHex(code);
        code = code.substring(0, 16);
        return code.getBytes();
    }

    public String digestHex(String plaintext) throws NoSuchAlgorithmException {
        MessageDigest m = MessageDigest.getInstance(StringDecoder.decode("", "", ""));
        byte[] input = plaintext.getBytes();
        m.update(input, 0, input.length);
        String s = new BigInteger(1, m.digest()).toString(16);
        return s;
    }

    public String digestHexAlt(String s) throws NoSuchAlgorithmException {
        // Same steps as digestHex, but the algorithm name comes from its own decoded string.
        MessageDigest m = MessageDigest.getInstance(StringDecoder.decode("", "", ""));
        byte[] input = s.getBytes();
        m.update(input, 0, input.length);
        return new BigInteger(1, m.digest()).toString(16);
    }

    public String padAndEncrypt(String message, String code) {
        try {
            // Always adds between 1 and 16 characters. A 20-character message gets 12 more to
            // reach 32, and a 32-character one gets a full extra 16. The count is in chars, not
            // bytes.
            int padding = 16 - (message.length() % 16);
            for (int i = 0; i < padding; i++) {
                message += StringDecoder.decode("", "", "");
            }
            SecretKeySpec spec = new SecretKeySpec(code.getBytes(), StringDecoder.decode("", "", ""));
            Cipher cipher = Cipher.getInstance(StringDecoder.decode("", "", ""));
            cipher.init(Cipher.ENCRYPT_MODE, spec);
            byte[] encrypted = cipher.doFinal(message.getBytes());
            return Base64.getMimeEncoder().encodeToString(encrypted);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public String hexEncode(String s) {
        String hex = StringDecoder.decode("", "", "");
        String res = "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // c / 16 is already integer division. For a char below 256 both indexes fall in 0..15;
            // for example 'A' (65) gives 4 and 1. The Base64 input from padAndEncrypt is ASCII, so
            // it stays in that range.
            int first = (int) Math.floor(c / 16);
            int sec = c - first * 16;
            res += hex.charAt(first);
            res += hex.charAt(sec);
        }
        return res;
    }

    public String base64Encode(String s) {
        return Base64.getMimeEncoder().encodeToString(s.getBytes());
    }

    public String base64Decode(String s) {
        try {
            return new String(Base64.getMimeDecoder().decode(s));
        } catch (IllegalArgumentException e) {

        }
        // Malformed Base64 yields the same empty string as an encoded empty input, so callers
        // cannot tell the two apart.
        return "";
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T has no effect at run time, so the original Throwable is thrown as is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)" as a final
        // statement.
        throw (T) thrown;
    }
}
