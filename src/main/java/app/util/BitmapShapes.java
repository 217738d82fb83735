/*
 * Builds rounded-corner clip paths and uses them, or an oval, to mask bitmaps; it also crops
 * bitmaps and tints drawables. The mask int picks corners by bit: 8 top-left, 4 top-right, 2
 * bottom-left, 1 bottom-right, so 15 rounds all four and 0 rounds none. The bitmap helpers each
 * fill in one default and pass on to roundedBitmapFull. That method fills the path from
 * roundedPath in a solid color, then paints the source over it with a Porter-Duff mode, so under
 * SRC_IN only pixels inside the path remain. All methods are static and return new objects.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

public class BitmapShapes {

    public static final int cornerMaskBottomRight = 1;
    public static final int cornerMaskBottomLeft = 2;
    /**
     * Combined masks are sums of the single-corner bits; for example 3 is bottom-left plus
     * bottom-right, and 12 is both top corners.
     */
    public static final int cornerMask3 = 3;
    public static final int cornerMaskTopRight = 4;
    public static final int cornerMask5 = 5;
    public static final int cornerMask6 = 6;
    public static final int cornerMask7 = 7;
    public static final int cornerMaskTopLeft = 8;
    public static final int cornerMask9 = 9;
    public static final int cornerMask10 = 10;
    public static final int cornerMask11 = 11;
    public static final int cornerMask12 = 12;
    public static final int cornerMask13 = 13;
    public static final int cornerMask14 = 14;
    public static final int cornerMask15 = 15;


    /**
     * 獲得部分圓角的 掩模路徑
     *
     * @param w      圖片寬度
     * @param h      圖片高度
     * @param radius 圓角半徑
     * @param mask   遮罩 二進制 1000(8) 左上角 0100(4) 右上角 0010(2) 左下角 0001(1) 右下角
     *               <p>
     *               對應的bit 置位則該角為圓角，否則為直角
     */
    public static Path roundedPath(int w, int h, float radius, int mask) {
        return uniformRoundedRectPath(0, 0, w, h, radius, mask);
    }

    /**
     * Starts from a rectangle rounded at every corner. For each corner whose bit is clear, it adds
     * an rx by ry rectangle over that corner, so the fill covers the curve and the corner shows
     * square. Both shapes are added counter-clockwise, so under the default winding fill the
     * overlap stays filled. The left and top corner rectangles use rx and ry as absolute
     * coordinates, so they line up with the corner when l and t are 0, as roundedPath passes.
     */
    public static Path roundedRectPath(int l, int t, int r, int b, float rx, float ry, int mask) {
        //默認ccw
        Path path = new Path();
        RectF rf = new RectF(l, t, r, b);

        //繞制圓角
        path.addRoundRect(rf, rx, ry, Path.Direction.CCW);

        if ((mask & cornerMaskTopLeft) == 0) {
            //左上為直角

            path.addRect(l, t, rx, ry, Path.Direction.CCW);
        }


        if ((mask & cornerMaskTopRight) == 0) {
            //右上為直角


            path.addRect(r - rx, t, r, ry, Path.Direction.CCW);
        }

        if ((mask & cornerMaskBottomLeft) == 0) {
            //左下為直角

            path.addRect(l, b - ry, rx, b, Path.Direction.CCW);
        }

        if ((mask & cornerMaskBottomRight) == 0) {
            //右下為直角

            path.addRect(r - rx, b - ry, r, b, Path.Direction.CCW);
        }

        return path;
    }

    /**
     * x、y 使用相同圓角半徑的掩模路徑
     */
    public static Path uniformRoundedRectPath(int l, int t, int r, int b, float rx, int mask) {
        return roundedRectPath(l, t, r, b, rx, rx, mask);
    }

    public static Bitmap centerCropBitmap(Bitmap source, int width, int height) {
        //按目標寬高比居中裁剪
        int srcW = source.getWidth();
        int srcH = source.getHeight();

        int targetW = 0;
        int targetH = 0;
        int targetX = 0;
        int targetY = 0;
        // Compares aspect ratios by cross-multiplying in integers. For example, a 400x300 source
        // cropped to 100x100 gives 40000 > 30000, so the sides are cut: targetW = 300, targetH =
        // 300, targetX = 50.
        if (srcW * height > srcH * width) {
            //源圖更寬，切割兩邊

            targetW = srcH * width / height;
            targetH = srcH;

            targetX = (srcW - targetW) / 2;
            targetY = 0;
        } else {
            //源圖更高，切割上下
            targetW = srcW;
            targetH = srcW * height / width;

            targetX = 0;
            targetY = (srcH - targetH) / 2;
        }

        Matrix matrix = new Matrix();
        // The scale is target size over crop size, so the crop comes out at width by height. Zero
        // width or height divides by zero.
        matrix.setScale(width * 1F / targetW, height * 1F / targetH);
        // The filter flag asks for smoothed scaling when the crop is resized.
        return Bitmap.createBitmap(source, targetX, targetY, targetW, targetH, matrix, true);
    }

    public static Bitmap circleBitmap(Bitmap bitmap) {

        // ARGB_8888 keeps an alpha channel, so pixels outside the oval stay transparent.
        Bitmap resultB = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultB);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);

        paint.setColor(Color.BLACK);
        // The oval spans the whole bitmap, so a non-square input gives an ellipse rather than a
        // circle. The black supplies only coverage for the next step.
        canvas.drawOval(rectF, paint);
        // SRC_IN keeps the source only where the oval was already drawn, using the oval's coverage
        // as alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);


        return resultB;
    }

    public static Bitmap roundedBitmap(Bitmap bitmap, int radius, int mask) {
        return roundedBitmapWithMode(bitmap, radius, mask, PorterDuff.Mode.SRC_IN);
    }

    public static Bitmap roundedBitmapWithMode(Bitmap bitmap, int radius, int mask, PorterDuff.Mode mode) {
        return roundedBitmapWithColor(bitmap, radius, mask, mode, Color.BLACK);
    }

    public static Bitmap roundedBitmapWithColor(Bitmap bitmap, int radius, int mask, PorterDuff.Mode mode, int color) {
        return roundedBitmapFull(bitmap, radius, mask, mode, color, Color.WHITE);
    }

    public static Bitmap roundedBitmapFull(Bitmap bitmap, int radius, int mask, PorterDuff.Mode mode, int bgColor, int midColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Path path = roundedPath(width, height, radius, mask);

        Bitmap resultB = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultB);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // The path color is the destination for the mode. With SRC_IN only its alpha counts, while
        // other modes may let the color show through.
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(mode));
        // Drawn at the origin without scaling, matching the path that was sized to this bitmap's
        // own width and height.
        canvas.drawBitmap(bitmap, 0, 0, paint);


        return resultB;
    }

    //圖標著色

    public static Drawable tintDrawable(@NonNull Drawable drawable, int color) {
        // The tint is set on the returned wrapper, which need not be the object passed in, so
        // callers must use the return value.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    public static Drawable tintDrawableWithList(@NonNull Drawable drawable, ColorStateList colorStateList) {
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        return wrappedDrawable;
    }
}
