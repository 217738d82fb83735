/*
 * Pixel checks on BitmapShapes and BitmapUtils. Round corners are checked through a corner mask
 * that the Pixels helper reads back from the output. Centre crops are checked by where a red band
 * lands. The box blur is checked by exact averages around a single white pixel.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static testsupport.Pixels.cutCorners;
import static testsupport.Pixels.solid;

/**
 * Native graphics mode makes Canvas drawing and getPixel real. Every pixel assertion in this class
 * depends on that.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapsTest {

    @Test
    public void roundedBitmapCutsExactlyTheMaskedCorners() {
        Bitmap src = solid(40, 30, Color.RED);
        // Each mask from 0 to 15 must cut exactly the corners it names. The centre and the middle
        // of the top edge stay red, because a radius of 10 cannot reach them.
        for (int mask = 0; mask < 16; mask++) {
            Bitmap out = BitmapShapes.roundedBitmap(src, 10, mask);
            assertEquals("mask " + mask, mask, cutCorners(out));
            assertEquals(Color.RED, out.getPixel(20, 15));
            assertEquals(Color.RED, out.getPixel(20, 0));
        }
        Bitmap circle = BitmapShapes.circleBitmap(src);
        // A circle cut from the 40x30 bitmap cuts all four corners, which reads back as 15.
        assertEquals(15, cutCorners(circle));
        assertEquals(Color.RED, circle.getPixel(20, 15));
    }

    @Test
    public void centerCropKeepsTheMiddleOfEitherSide() {
        Paint red = new Paint();
        red.setColor(Color.RED);
        Bitmap wide = solid(400, 200, Color.BLUE);
        // The red band covers x 100–300, the middle half of the 400 px width. Cropping to 100x100
        // halves the 200 px height, giving a 200x100 image. Its middle 100 columns come from the
        // original 100–300, so they are all red.
        new Canvas(wide).drawRect(100, 0, 300, 200, red);
        Bitmap out = BitmapShapes.centerCropBitmap(wide, 100, 100);
        assertEquals(100, out.getWidth());
        assertEquals(100, out.getHeight());
        assertEquals(Color.RED, out.getPixel(1, 1));
        assertEquals(Color.RED, out.getPixel(98, 98));

        Bitmap tall = solid(100, 300, Color.BLUE);
        // The 100x300 image is scaled to 50 px wide, giving 50x150. The middle 50 rows map back to
        // original rows 100–200, which is exactly the red band.
        new Canvas(tall).drawRect(0, 100, 100, 200, red);
        out = BitmapShapes.centerCropBitmap(tall, 50, 50);
        assertEquals(50, out.getWidth());
        assertEquals(50, out.getHeight());
        assertEquals(Color.RED, out.getPixel(1, 1));
        assertEquals(Color.RED, out.getPixel(48, 48));
    }

    @Test
    public void blurAveragesBoxesWithRepeatedEdgesAndClampedPasses() {
        Bitmap dot = solid(11, 11, Color.BLACK);
        dot.setPixel(5, 5, Color.WHITE);
        Bitmap one = BitmapUtils.blurBitmap(dot, 1, 1);
        // 3x3 box: 255 / 3 / 3
        assertEquals(Color.rgb(28, 28, 28), one.getPixel(5, 5));
        assertEquals(Color.rgb(28, 28, 28), one.getPixel(4, 6));
        // (3, 5) is two columns from the dot, beyond radius 1, so it stays black.
        assertEquals(Color.BLACK, one.getPixel(3, 5));
        // With three passes, (2, 5), three columns away, turns non-black, while (1, 5), four
        // columns away, stays black.
        Bitmap three = BitmapUtils.blurBitmap(dot, 1, 3);
        assertNotEquals(Color.BLACK, three.getPixel(2, 5));
        assertEquals(Color.BLACK, three.getPixel(1, 5));
        // Asking for nine passes must give the same pixel as three.
        assertEquals(three.getPixel(2, 5), BitmapUtils.blurBitmap(dot, 1, 9).getPixel(2, 5));
        // Radius 0 leaves the white pixel unchanged.
        assertEquals(Color.WHITE, BitmapUtils.blurBitmap(dot, 0, 1).getPixel(5, 5));
        // edges repeat, so a plain bitmap stays plain even with a radius wider than itself
        Bitmap plain = BitmapUtils.blurBitmap(solid(5, 3, Color.RED), 9, 2);
        assertEquals(Color.RED, plain.getPixel(0, 0));
        assertEquals(Color.RED, plain.getPixel(4, 2));
    }
}
