package com.um.youpai.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.um.sec.CipherUtil;
import com.um.sec.UMSec;
import com.um.youpai.App;
import com.um.youpai.Screens;
import com.um.youpai.account.LoginUtils;
import com.um.youpai.account.UserAccount;
import com.um.youpai.request.TimeAxisDeleteRequest;
import com.um.youpai.ui.AccountLoginUI;
import com.um.youpai.util.PrefsUtil;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules every request rests on: the TLV codec, the wire cipher, the password digests and the session rule. */
@RunWith(RobolectricTestRunner.class)
public class WireRulesTest {

    @Test
    public void tlvRoundTripKeepsFieldsAfterALongAndGrowsForLargeValues() {
        // Only the last byte is set, so a copy cut short fails the array compare.
        byte[] photo = new byte[20000];
        photo[19999] = 5;
        TlvWriter w = new TlvWriter();
        w.writeInt(1, -7);
        // The value needs more than 32 bits, so a truncated write fails. It is read back as raw
        // bytes, and field 3 after it checks that the reader steps over the 8-byte value.
        w.writeLong(2, 0x123456789AL);
        w.writeString(3, "after");
        w.writeString(4, null);
        w.writeBytes(5, photo);
        TlvReader r = new TlvReader();
        assertTrue(r.load(ByteBuffer.wrap(w.toByteArray()), "utf-8"));
        assertEquals(-7, r.getInt(1));
        assertEquals(0x123456789AL, ByteBuffer.wrap(r.getBytes(2)).getLong());
        assertEquals("after", r.getString(3));
        assertNull(r.getString(4));
        assertArrayEquals(photo, r.getBytes(5));
        // Tag 6 was never written; the test expects -1 for a missing int.
        assertEquals(-1, r.getInt(6));
    }

    @Test
    public void cipherRoundTripsPerServerAndRefusesForeignData() {
        byte[] body = "tag, length, value".getBytes(StandardCharsets.UTF_8);
        for (boolean account : new boolean[] { true, false }) {
            byte[] sent = CipherUtil.encrypt(body, account).array();
            // The comparison starts at offset 16, so only the bytes after the first 16 must differ
            // from the plain body.
            assertFalse(Arrays.equals(body, Arrays.copyOfRange(sent, 16, sent.length)));
            assertArrayEquals(body, bytes(CipherUtil.decrypt(sent, account)));
            // Decrypting with the other server flag must not give back the body.
            assertFalse(Arrays.equals(body, bytes(CipherUtil.decrypt(sent, !account))));
        }
        // Data that is too short, or was never encrypted, decodes to an empty buffer instead of
        // throwing.
        assertEquals(0, CipherUtil.decode(new byte[5], false).remaining());
        assertEquals(0, CipherUtil.decode("plain text that was never encrypted".getBytes(), false).remaining());
    }

    @Test
    public void passwordDigestsAreDeterministicBoundedAndTiedToTheLoginId() {
        UMSec sec = new UMSec();
        byte[] a = new byte[100], b = new byte[100];
        int len = sec.CreateRegPwd("secret".getBytes(), 100, a);
        assertTrue(len > 0 && len < 100);
        assertEquals(len, sec.CreateRegPwd("secret".getBytes(), 100, b));
        assertArrayEquals(a, b);
        // A limit of 8 caps the returned length at 8.
        assertEquals(8, sec.CreateRegPwd("secret".getBytes(), 8, new byte[100]));
        assertFalse(LoginUtils.encryptRegPwd("secret", null).equals(LoginUtils.encryptRegPwd("secret2", null)));
        // Leading and trailing spaces around both password and id make no difference, and a null
        // UMSec gives the same digest as an explicit one.
        String login = LoginUtils.encryptLoginPwd(" secret ", "ann ", null);
        assertEquals(login, LoginUtils.encryptLoginPwd("secret", "ann", sec));
        assertFalse(login.equals(LoginUtils.encryptLoginPwd("secret", "bob", sec)));
        // A server that keeps only the registration digest can check the login digest.
        assertEquals(login, new String(UMSec.loginDigest("ann".getBytes(), LoginUtils.encryptRegPwd("secret", null).getBytes())));
    }

    @Test
    public void aRefusedSessionClearsTheAccountAndOpensTheLoginScreen() throws Exception {
        App app = App.getInstance();
        app.setAccount(new UserAccount("gone" + System.nanoTime(), "secret1", true, true));
        // currentID is set first so that clearing it to "" can be observed afterwards.
        PrefsUtil.putString("moka", "currentID", "10000001");
        Bundle[] out = new Bundle[1];
        RequestManager.getInstance().enqueue(new TimeAxisDeleteRequest("10000001", "1", IdGenerator.nextId(), (id, b) -> {
            out[0] = b;
            return false;
        }));
        // The test waits for the application-level start, then reads out[0], so it expects the
        // callback to have run by then.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);
        assertEquals(10001, out[0].getInt("result_code"));
        assertNull(app.getAccount());
        assertEquals("", PrefsUtil.getString("moka", "currentID", null));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountLoginUI.class.getName(), login.getComponent().getClassName());
    }

    /**
     * Copies the bytes from the buffer's position to its limit, and leaves the buffer's position
     * at its limit.
     */
    private static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b.remaining()];
        b.get(out);
        return out;
    }
}
