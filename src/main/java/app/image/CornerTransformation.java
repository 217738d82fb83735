/*
 * A Glide transformation that center-crops a bitmap to the requested size through CenterCrop, then
 * paints it into a same-sized ARGB_8888 bitmap clipped to a rounded rectangle whose rounded
 * corners are chosen by a CornerType. transform drives the sequence: super.transform, then
 * roundCorners, which takes the output bitmap from the pool and leaves drawing to drawCorners and
 * drawRoundRect. Radius and corner type feed equals, hashCode and the disk cache key alike.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.ui.util.DisplayUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CornerTransformation extends CenterCrop {
    public static final int version = 1;
    public static final String ID = " GlideRoundedCornersTransform" + "." + version;
    public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    public float radius;
    public CornerType cornerType;

    /**
     * Treats radius as dp and converts it; use the other constructor with toDp false when the
     * value is already in pixels.
     */
    public CornerTransformation(float radius, CornerType cornerType) {
        this(radius, cornerType, true);
    }

    public CornerTransformation(float radius, CornerType cornerType, boolean toDp) {
        if (toDp) {
            this.radius = DisplayUtil.dp2px(radius);
        } else {
            this.radius = radius;
        }
        this.cornerType = cornerType;
    }


    /**
     * The radii array holds eight values, an x and a y radius for each corner in the order
     * top-left, top-right, bottom-right, bottom-left, as Path.addRoundRect expects; a zero pair
     * leaves that corner square. The path is filled with the paint's bitmap shader, so only pixels
     * inside the rectangle receive the image.
     */
    private void drawRoundRect(float[] radii, Canvas canvas, Paint paint, Path path, int width, int height) {
        RectF rect = new RectF(0, 0, width, height);
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }


    /**
     * Maps each CornerType to a radii array by filling the pairs of the corners it names; for
     * example BOTTOM_RIGHT fills indices 4 and 5, and LEFT fills 0, 1, 6 and 7.
     */
    private void drawCorners(Canvas canvas, Paint paint, Path path, int width, int height) {
        switch (cornerType) {
            case ALL:
                drawRoundRect(new float[]{
                        radius, radius, radius, radius,
                        radius, radius, radius, radius}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT:
                drawRoundRect(new float[]{
                        radius, radius, 0, 0,
                        0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT:
                drawRoundRect(new float[]{
                        0, 0, radius, radius,
                        0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case BOTTOM_LEFT:
                drawRoundRect(new float[]{
                        0, 0, 0, 0,
                        0, 0, radius, radius}, canvas, paint, path, width, height);
                break;
            case BOTTOM_RIGHT:
                drawRoundRect(new float[]{
                        0, 0, 0, 0,
                        radius, radius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP:
                drawRoundRect(new float[]{
                        radius, radius, radius, radius,
                        0, 0, 0, 0}, canvas, paint, path, width, height);
                break;
            case BOTTOM:
                drawRoundRect(new float[]{
                        0, 0, 0, 0,
                        radius, radius, radius, radius}, canvas, paint, path, width, height);
                break;
            case LEFT:
                drawRoundRect(new float[]{
                        radius, radius, 0, 0,
                        0, 0, radius, radius}, canvas, paint, path, width, height);
                break;
            case RIGHT:
                drawRoundRect(new float[]{
                        0, 0, radius, radius,
                        radius, radius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT_BOTTOM_RIGHT:
                drawRoundRect(new float[]{
                        radius, radius, 0, 0,
                        radius, radius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_LEFT:
                drawRoundRect(new float[]{
                        0, 0, radius, radius,
                        0, 0, radius, radius}, canvas, paint, path, width, height);
                break;
            case TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT:
                drawRoundRect(new float[]{
                        radius, radius, radius, radius,
                        radius, radius, 0, 0}, canvas, paint, path, width, height);
                break;
            case TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT:
                drawRoundRect(new float[]{
                        0, 0, radius, radius,
                        radius, radius, radius, radius}, canvas, paint, path, width, height);
                break;
            default:
                throw new RuntimeException("RoundedCorners type not belong to CornerType");
        }
    }

    /**
     * Returns null for a null input; otherwise the result matches the input size, taken from the
     * pool and created directly only when the pool returns null.
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap result = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // A shader with no local matrix samples the source at the same coordinates, so the image
        // is not scaled and the path alone decides which pixels are copied.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        drawCorners(canvas, paint, new Path(), width, height);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only with the same radius and corner type, so the memory cache keeps them apart.
        if (o instanceof CornerTransformation) {
            CornerTransformation other = (CornerTransformation) o;
            return other.radius == radius && other.cornerType == cornerType;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines a fixed seed with the radius bits and the corner ordinal, the same two values
        // that equals compares.
        return (1161262137 * 31 + Float.floatToIntBits(radius)) * 31 + cornerType.ordinal();
    }


    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // CenterCrop first scales and crops to outWidth by outHeight, so the corners are rounded
        // at the final size rather than on the source.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return roundCorners(pool, bitmap);
    }

    /**
     * Radius and corner type are part of the key, so a cached result is never served for other
     * corners.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes: the float radius, then the corner type's ordinal as an int.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(cornerType.ordinal()).array());
    }

    /**
     * Names the corners that get the radius. The ordinal goes into hashCode and the disk cache
     * key, so reordering or inserting constants changes the keys of existing entries.
     */
    public enum CornerType {
        ALL,
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        TOP_LEFT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_LEFT,
        TOP_LEFT_TOP_RIGHT_BOTTOM_RIGHT,
        TOP_RIGHT_BOTTOM_RIGHT_BOTTOM_LEFT
    }
}
