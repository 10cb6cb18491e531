/*
 * Static helpers that share no state. The two screen-size getters send pixel counts through one
 * density conversion. The SQL builders splice a name and Column definitions into fixed templates.
 * The rest finish an activity whose layout is misbuilt, open a store page with a web fallback,
 * write a short class tag, or decrypt Base64 AES data. Invalid arguments are refused with
 * exceptions rather than a null result, and decrypt turns every checked cryptography failure into
 * one DecodingException.
 */
package com.obnedor.android.oar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.google.ads.Base64Decoder;
import com.google.ads.DecodingException;
import com.obnedor.android.oar.gui.HelpActivity;
import com.obnedor.android.oar.gui.MainActivity;
import com.obnedor.android.oar.gui.SettingsActivity;
import com.obnedor.database.Column;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Utils {
    Utils a;
    Utils b;
    int c;
    android.support.v4.app.Fragment d;
    int e;
    int f;
    int g;
    int h;
    ArrayList i;

    Utils() {
    }

    // Converts pixels to density-independent units when the app declares support for screen densities.
    private static int pixelsToDp(Context context, float density, int size) {
        // The bit tested is FLAG_SUPPORTS_SCREEN_DENSITIES. When it is clear, the raw pixel count
        // comes back unchanged, so 1920 stays 1920 at any density.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0) {
            // With density 3.0, 1920 pixels become 640.
            size = (int) ((float) size / density);
        }

        // The cast above truncates: 1081 pixels at density 3.0 give 360.33, returned as 360.
        return size;
    }

    /**
     * Height in dp under the same rule as getScreenWidthDp; only heightPixels differs.
     */
    public static int getScreenHeightDp(Context context, DisplayMetrics metrics) {
        return pixelsToDp(context, metrics.density, metrics.heightPixels);
    }

    /**
     * A null name fails with NullPointerException before any text is built. Otherwise the name
     * replaces the placeholder as is, e.g. "AppInfo" gives "SELECT * FROM AppInfo".
     */
    public static String selectAll(String name) {
        if (name == null) {
            throw new NullPointerException("The name of a database should not be null.");
        } else {
            return "SELECT * FROM [name]".replace("[name]", name);
        }
    }

    /**
     * Checks run in the order name, list, size, so a call with both arguments null reports the
     * name. The size check guarantees that the first iterator.next() below has an element.
     */
    public static String createTable(String name, List columns) {
        if (name == null) {
            throw new NullPointerException("The name of a database should not be null.");
        } else if (columns == null) {
            throw new NullPointerException("The list of columns should not be null.");
        } else if (columns.size() == 0) {
            throw new IllegalArgumentException("There should be at least one column in a table.");
        } else {
            // The table name goes in first; the joined column definitions then fill the remaining
            // placeholder.
            String query = "CREATE TABLE [name] ([columns])".replace("[name]", name);
            StringBuilder builder = new StringBuilder();
            Iterator iterator = columns.iterator();
            // Only the first column is written without a separator, e.g. "id INTEGER" and "t TEXT"
            // give "CREATE TABLE x (id INTEGER, t TEXT)". Every element must be a Column.
            builder.append(((Column) iterator.next()).getDefinition());

            while (iterator.hasNext()) {
                builder.append(", ").append(((Column) iterator.next()).getDefinition());
            }

            return query.replace("[columns]", builder.toString());
        }
    }

    // Closes the activity when its root layout does not hold the expected two children.
    public static void checkLayout(Activity activity) {
        // The layout must contain rootViewGroup, or the child count call fails with a null group.
        // Other activity types are never finished.
        ViewGroup group = (ViewGroup) activity.findViewById(R.id.rootViewGroup);
        // All three activity classes expect exactly two children. A count of 1 or 3 finishes any
        // of them, and only 2 keeps it running.
        if ((activity instanceof MainActivity && group.getChildCount() != 2 || activity instanceof HelpActivity && group.getChildCount() != 2 || activity instanceof SettingsActivity && group.getChildCount() != 2)) {
            activity.finish();
        }

    }

    // Opens the store page of a package, falling back to the web page when no market app is installed.
    public static void openStorePage(Context context, String packageName) {
        Intent intent;
        try {
            // The market scheme is tried first. Only ActivityNotFoundException, not another
            // failure, moves on to the web address.
            intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName));
            // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            // If no app can open the web page either, ActivityNotFoundException reaches the
            // caller.
            intent = new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * Appends the simple class name, an opening brace and the identity hash in hex, e.g.
     * "Foo{1a2b" for a Foo whose identity hash is 0x1a2b. A null object writes just "null".
     */
    public static void buildShortClassTag(Object o, StringBuilder builder) {
        if (o == null) {
            builder.append("null");
        } else {
            String simpleName = o.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the part after the last dot is used
            // instead, e.g. "p.Outer$1" becomes "Outer$1". A name with no dot is kept whole.
            if (simpleName == null || simpleName.length() <= 0) {
                simpleName = o.getClass().getName();
                int lastDot = simpleName.lastIndexOf('.');
                // The check needs lastDot above zero, so a dot at index 0 is not cut. A result of
                // -1, meaning no dot, also keeps the name whole.
                if (lastDot > 0) {
                    simpleName = simpleName.substring(lastDot + 1);
                }
            }

            // No closing brace is added; the caller appends the rest and closes it.
            builder.append(simpleName);
            builder.append('{');
            // identityHashCode ignores any overridden hashCode, so two equal but distinct objects
            // usually get different tags.
            builder.append(Integer.toHexString(System.identityHashCode(o)));
        }

    }

    // Decrypts data whose first 16 bytes are the IV, followed by the AES/CBC ciphertext.
    public static byte[] decrypt(byte[] key, String encoded) throws DecodingException {
        // Only 16-byte keys are accepted, so this always uses AES-128.
        if (key.length != 16) {
            // The key is checked before decoding, so a key of the wrong size fails even when the
            // text is valid.
            throw new DecodingException();
        } else {
            try {
                // A DecodingException from the decoder is not caught below and reaches the caller
                // unchanged.
                byte[] data = Base64Decoder.decode(encoded);
                // At least one byte must follow the 16-byte IV; 16 bytes or fewer is rejected
                // before any cipher work.
                if (data.length <= 16) {
                    throw new DecodingException();
                } else {
                    // Flip sets the limit to the data length and rewinds to zero; without it both
                    // reads below would throw BufferUnderflowException.
                    ByteBuffer buffer = ByteBuffer.allocate(data.length);
                    buffer.put(data);
                    ((Buffer) buffer).flip();
                    byte[] iv = new byte[16];
                    // With 48 decoded bytes, iv takes bytes 0 to 15 and cipherText takes the
                    // remaining 32.
                    byte[] cipherText = new byte[data.length - 16];
                    buffer.get(iv);
                    buffer.get(cipherText);
                    SecretKeySpec spec = new SecretKeySpec(key, "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    // A ciphertext that is not a multiple of 16 bytes, or has wrong padding, fails
                    // in doFinal and is rethrown as DecodingException.
                    cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
                    // doFinal strips the PKCS5 padding, so 12 plaintext bytes padded into one
                    // 16-byte block come back as 12.
                    return cipher.doFinal(cipherText);
                }
            } catch (NoSuchAlgorithmException e1) {
                // Each checked exception is rewrapped with its cause kept, so callers handle only
                // DecodingException. Unchecked exceptions are not caught.
                throw new DecodingException(e1);
            } catch (InvalidKeyException e1) {
                throw new DecodingException(e1);
            } catch (IllegalBlockSizeException e1) {
                throw new DecodingException(e1);
            } catch (NoSuchPaddingException e1) {
                throw new DecodingException(e1);
            } catch (BadPaddingException e1) {
                // A wrong key of the right size usually ends here, because decrypting with it
                // rarely yields valid padding.
                throw new DecodingException(e1);
            } catch (InvalidAlgorithmParameterException e1) {
                throw new DecodingException(e1);
            }
        }
    }

    /**
     * With density 3.0 and 1080 pixels of width this gives 360 when the density flag is set.
     */
    public static int getScreenWidthDp(Context context, DisplayMetrics metrics) {
        return pixelsToDp(context, metrics.density, metrics.widthPixels);
    }
}
