/*
 * Checks the response cache kept in the net_cache content provider. The app's first gift-list
 * request stores its answer under the MD5 of its sorted parameters, the method name and the sign
 * key. The test rebuilds that key by hand and compares it with a fresh request's cacheKey. It then
 * backdates the row's time to either side of the limit.
 */
package app.request.base;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import api.request.RedeemCodeListRequest;
import app.cache.net.NetCacheContract;
import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;

/** The response cache: each answer kept in net_cache under the request's signature, for five minutes. */
public class SignedRequestTest extends AppHarness {

    final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns the content column of the row with this key, or null when there is none.
     * Try-with-resources closes the cursor.
     */
    private String cached(String key) {
        try (Cursor c = resolver.query(NetCacheContract.CONTENT_URI, null, "key = ?", new String[]{key}, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("content")) : null;
        }
    }

    /**
     * Moves the row's stored time back by the given number of seconds. The 1000L keeps the
     * millisecond arithmetic in long.
     */
    private void age(String key, int seconds) {
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis() - seconds * 1000L);
        resolver.update(NetCacheContract.CONTENT_URI, values, "key = ?", new String[]{key});
    }

    @Test
    public void anAnswerIsCachedUnderItsSortedSignatureForFiveMinutes() throws Exception {
        startApp(); // the gift list asks for page 1 of 10
        byte[] md5 = MessageDigest.getInstance("MD5").digest(
                "page=1&pageSize=10&v3.subway.redeemCodelist&YOUR_API_SIGN_KEY".getBytes(StandardCharsets.UTF_8));
        // %032x pads the hex with leading zeros to 32 digits, which BigInteger's own toString
        // would drop.
        String key = String.format("%032x", new BigInteger(1, md5));
        waitUntil(() -> cached(key) != null);

        RedeemCodeListRequest again = new RedeemCodeListRequest();
        again.setPageNum(1);
        again.buildSignString();
        assertEquals(key, again.cacheKey);
        // At 299 seconds old the row is inside the 300-second window, so its content comes back.
        // At 301 seconds it is stale, and the request gives an empty string rather than null.
        age(key, 299);
        assertEquals(cached(key), again.getCachedValue());
        age(key, 301);
        assertEquals("", again.getCachedValue());
    }
}
