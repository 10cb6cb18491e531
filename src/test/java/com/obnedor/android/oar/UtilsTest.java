/*
 * Checks Utils.decrypt against data built in the same layout. It also checks the dp conversion
 * with and without the density flag, and the class tag for an anonymous object and for null.
 */
package com.obnedor.android.oar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.ads.DecodingException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UtilsTest extends AppCase {

    private static final byte[] KEY = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    /**
     * Produces the layout decrypt expects: a fixed 16-byte IV, then the ciphertext, all
     * Base64-encoded. The 12 plaintext bytes pad to one 16-byte block, so 32 bytes are encoded.
     */
    private static String encrypt(byte[] plain) throws Exception {
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] text = cipher.doFinal(plain);
        byte[] data = new byte[16 + text.length];
        System.arraycopy(iv, 0, data, 0, 16);
        System.arraycopy(text, 0, data, 16, text.length);
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    /**
     * Passes only when decrypt throws DecodingException; any other exception fails the test as an
     * error.
     */
    private static void refuses(byte[] key, String encoded) {
        try {
            Utils.decrypt(key, encoded);
            fail("accepted " + encoded);
        } catch (DecodingException expected) {
        }
    }

    @Test
    public void decryptsAndRefusesBadInput() throws Exception {
        byte[] plain = "a plain text".getBytes(StandardCharsets.UTF_8);
        String encoded = encrypt(plain);
        assertArrayEquals(plain, Utils.decrypt(KEY, encoded));

        // A 15-byte key is refused by the length check before any decoding.
        refuses(new byte[15], encoded);
        // Sixteen decoded bytes hold only an IV, so the data length check refuses them.
        refuses(KEY, Base64.encodeToString(new byte[16], Base64.DEFAULT));
        refuses(KEY, "not Base64!");
        // A wrong key of the right size is expected to fail during decryption.
        refuses("fedcba9876543210".getBytes(StandardCharsets.US_ASCII), encoded);
    }

    @Test
    public void givesTheScreenSizeInDp() {
        Context context = RuntimeEnvironment.getApplication();
        DisplayMetrics metrics = new DisplayMetrics();
        metrics.density = 3f;
        metrics.heightPixels = 1920;
        metrics.widthPixels = 1080;
        // 8192 sets the same density flag that pixelsToDp tests; 1920 and 1080 divided by 3 give
        // 640 and 360.
        context.getApplicationInfo().flags |= 8192;
        assertEquals(640, Utils.getScreenHeightDp(context, metrics));
        assertEquals(360, Utils.getScreenWidthDp(context, metrics));
        // With the flag cleared, the raw pixel count comes back.
        context.getApplicationInfo().flags &= ~8192;
        assertEquals(1920, Utils.getScreenHeightDp(context, metrics));
    }

    @Test
    public void writesTheShortNameAndHash() {
        // An anonymous class has an empty simple name, so the tag falls back to the part of the
        // binary name after the last dot, "UtilsTest$1".
        Object anonymous = new Object() { };
        StringBuilder builder = new StringBuilder();
        Utils.buildShortClassTag(anonymous, builder);
        assertEquals("UtilsTest$1{" + Integer.toHexString(System.identityHashCode(anonymous)),
                builder.toString());
        // setLength(0) empties the builder so the null case is checked on its own.
        builder.setLength(0);
        Utils.buildShortClassTag(null, builder);
        assertEquals("null", builder.toString());
    }
}
