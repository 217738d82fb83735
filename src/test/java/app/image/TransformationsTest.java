/*
 * Checks the image transformations by running each one on solid-colour bitmaps under native
 * Robolectric graphics and inspecting sizes, pixels and which corners are cut. It then checks that
 * equals, hashCode and the disk-cache key change with the parameters that shape the output. The
 * shared pool is Glide's BitmapPoolAdapter, which keeps no bitmaps, so each transform draws into a
 * fresh one. key() reduces a Glide Key to a hex SHA-256 digest so that two keys can be compared as
 * strings.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.security.MessageDigest;

import static testsupport.Pixels.cutCorners;
import static testsupport.Pixels.solid;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformationsTest {

    BitmapPoolAdapter pool = new BitmapPoolAdapter();

    /**
     * Feeds the key's disk-cache bytes into SHA-256 and returns the digest as unsigned hex.
     * BigInteger drops leading zero digits, which does not matter here because only the equality
     * of two results is ever checked.
     */
    static String key(Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return new BigInteger(1, digest.digest()).toString(16);
    }

    @Test
    public void cornerTransformationCropsThenRoundsEachCornerType() {
        // the corners each CornerType rounds, in declaration order (8 TL, 4 TR, 2 BL, 1 BR)
        int[] masks = {15, 8, 4, 2, 1, 12, 3, 10, 5, 9, 6, 13, 7};
        // A 60x20 source asked for 30x30 must come out square, which shows the transformation
        // crops before it rounds. The centre pixel (15,15) must still be the source red.
        Bitmap src = solid(60, 20, Color.RED);
        for (CornerTransformation.CornerType type : CornerTransformation.CornerType.values()) {
            Bitmap out = new CornerTransformation(8, type, false).transform(pool, src, 30, 30);
            assertEquals(30, out.getWidth());
            assertEquals(30, out.getHeight());
            // The message names the failing type. The masks array is indexed by ordinal, so it has
            // to follow CornerType's declaration order and needs a new entry for any new type.
            assertEquals(type.name(), masks[type.ordinal()], cutCorners(out));
            assertEquals(Color.RED, out.getPixel(15, 15));
        }
    }

    @Test
    public void cornerTransformationKeysOnRadiusAndCornerType() throws Exception {
        CornerTransformation base = new CornerTransformation(8, CornerTransformation.CornerType.ALL, false);
        CornerTransformation same = new CornerTransformation(8, CornerTransformation.CornerType.ALL, false);
        assertEquals(base, same);
        assertEquals(base.hashCode(), same.hashCode());
        assertEquals(key(base), key(same));
        // Changing either the radius (6 instead of 8) or the corner type (TOP instead of ALL) must
        // change both equality and the disk-cache key.
        for (CornerTransformation other : new CornerTransformation[]{
                new CornerTransformation(6, CornerTransformation.CornerType.ALL, false),
                new CornerTransformation(8, CornerTransformation.CornerType.TOP, false)}) {
            assertNotEquals(base, other);
            assertNotEquals(key(base), key(other));
        }
    }

    @Test
    public void roundCornerTransformationKeysOnRadiusAndCorners() throws Exception {
        RoundCornerTransformation base = new RoundCornerTransformation("a", 8, 12);
        // The requested 10x10 is not applied, so the output keeps the source's width of 40. The
        // third argument, 12, gives mask 12: the top-left and top-right corners (8 + 4) in
        // cutCorners' bit order.
        Bitmap out = base.transform(pool, solid(40, 40, Color.RED), 10, 10);
        assertEquals(40, out.getWidth());
        assertEquals(12, cutCorners(out));

        RoundCornerTransformation same = new RoundCornerTransformation("a", 8, 12);
        assertEquals(base, same);
        assertEquals(base.hashCode(), same.hashCode());
        assertEquals(key(base), key(same));
        // the model is in Glide's own key, so another tag only differs in memory-cache equality
        assertNotEquals(base, new RoundCornerTransformation("b", 8, 12));
        assertEquals(key(base), key(new RoundCornerTransformation("b", 8, 12)));
        // Radius 6, or corners 15 (all four), each changes both equality and the disk-cache key on
        // its own.
        for (RoundCornerTransformation other : new RoundCornerTransformation[]{
                new RoundCornerTransformation("a", 6, 12), new RoundCornerTransformation("a", 8, 15)}) {
            assertNotEquals(base, other);
            assertNotEquals(key(base), key(other));
        }
    }

    @Test
    public void blurTransformationKeysOnRadiusTypeAndPadding() throws Exception {
        BlurTransformation base = new BlurTransformation("t", 10, 1, 0);
        assertEquals(key(base), key(new BlurTransformation("t", 10, 1, 0)));
        // Each of the radius, the blur type and the padding is varied alone from the base values
        // (10, 1, 0).
        for (BlurTransformation other : new BlurTransformation[]{new BlurTransformation("t", 12, 1, 0),
                new BlurTransformation("t", 10, 2, 0), new BlurTransformation("t", 10, 1, 4)}) {
            assertNotEquals(base, other);
            assertNotEquals(key(base), key(other));
        }
    }

    @Test
    public void blurTrimsThePaddingThenBlurs() {
        Bitmap src = solid(100, 60, Color.BLACK);
        src.setPixel(50, 30, Color.WHITE);
        // documented: an axis too small for the padding keeps its full size
        Bitmap trimmed = new BlurTransformation("t", 2, 1, 40).transform(pool, src, 100, 60);
        assertEquals(20, trimmed.getWidth());
        assertEquals(60, trimmed.getHeight());
        // With blur radius 2, the white reaches (12,31), two columns and one row away, while the
        // white pixel itself is mixed with its black neighbours.
        assertNotEquals(Color.BLACK, trimmed.getPixel(12, 31));
        assertNotEquals(Color.WHITE, trimmed.getPixel(10, 30));
    }

    @Test
    public void processedBitmapIsGrayscaleAtItsOwnSize() {
        // Although 1x1 is requested, the output keeps the source's 7x5 size. A grey pixel has
        // equal red, green and blue, stays opaque, and is not black for this source colour.
        Bitmap out = new ProcessedBitmapTransformation().transform(pool, solid(7, 5, Color.rgb(200, 40, 90)), 1, 1);
        assertEquals(7, out.getWidth());
        int p = out.getPixel(3, 2);
        assertEquals(255, Color.alpha(p));
        assertEquals(Color.red(p), Color.green(p));
        assertEquals(Color.green(p), Color.blue(p));
        assertNotEquals(0, Color.red(p));
    }
}
