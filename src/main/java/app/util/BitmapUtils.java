package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * 位图处理：模糊、灰度，均返回与原图同尺寸的新位图
 */
public class BitmapUtils {

    /**
     * Box blur in plain Java. radius is in pixels, rounded and clamped to the bitmap size; blurType
     * is the number of passes (1 to 3, three passes come close to a gaussian blur).
     */
    public static Bitmap blurBitmap(Bitmap source, float radius, int blurType) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);

        // Clamped so the window never exceeds the longest side. For example, radius 2.4 rounds to
        // r 2, a 5-pixel window.
        int r = Math.min(Math.round(radius), Math.max(width, height));
        // r of 0 or below, including a negative radius, returns an unblurred copy.
        if (r > 0) {
            // blurType below 1 still makes one pass; above 3 makes three.
            int passes = Math.max(1, Math.min(blurType, 3));
            int[] temp = new int[width * height];
            for (int i = 0; i < passes; i++) {
                // 先按行模糊并转置，再对转置结果按行(即原图的列)模糊并转置回来
                blurRowsTransposed(pixels, temp, width, height, r);
                // Dimensions are swapped because temp is transposed; afterwards pixels is back in
                // the original orientation.
                blurRowsTransposed(temp, pixels, height, width, r);
            }
        }

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel with r neighbours on both sides of its row (edges repeat), writing pixel
     * (x, y) of `in` to (y, x) of `out`.
     */
    private static void blurRowsTransposed(int[] in, int[] out, int width, int height, int r) {
        // The largest sum is 255 × div, which fits in an int for any clamped r. For example, r 4
        // gives div 9.
        int div = 2 * r + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                // >>> keeps alpha unsigned; >> would make it negative for alpha of 128 or more.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Writes the average for x, then slides the window to x+1. Integer division
                // truncates each channel.
                out[x * height + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                // Edge pixels are repeated, so near the border they count several times.
                int add = in[row + Math.min(x + r + 1, width - 1)];
                int remove = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (remove >>> 24);
                red += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                blue += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    public static Bitmap toGrayscale(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}
