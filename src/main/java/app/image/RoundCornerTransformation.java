package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import app.ui.util.DisplayUtil;
import app.util.BitmapShapes;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners chosen by `cornerType` (the BitmapShapes mask:
 * 8 top-left, 4 top-right, 2 bottom-left, 1 bottom-right, 15 all) with `radius` in dp.
 */
public class RoundCornerTransformation extends BitmapTransformation {

    public static final int VERSION = 1;
    /**
     * Raising VERSION changes ID and so the disk-cache key; results cached under the old key are
     * not reused.
     */
    public static final String ID = "app.image.RoundCornerTransformation." + VERSION;
    public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    public Object tag;
    public float radius;
    public int cornerType;

    public RoundCornerTransformation(Object tag, float radius, int cornerType) {
        this.tag = tag;
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RoundCornerTransformation) {
            RoundCornerTransformation other = (RoundCornerTransformation) o;
            // Tags compare by their string form, so different tag objects with the same text are
            // equal.
            return other.cornerType == cornerType && other.radius == radius
                    && String.valueOf(other.tag).equals(String.valueOf(tag));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Leaves the tag out. Equal objects still get equal hashes, since equality also needs
        // equal radius and corner type.
        return (ID.hashCode() * 31 + Float.floatToIntBits(radius)) * 31 + cornerType;
    }

    /**
     * The size is ignored: the result keeps the source size, with the chosen corners cut.
     */
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        return BitmapShapes.roundedBitmap(source, DisplayUtil.dp2px(radius), cornerType);
    }

    /**
     * Radius and corner type are part of the key, so a cached result is never served for other
     * corners; the tag is left out since the model is already in Glide's key.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // 8 bytes: the float's 4, then the int's 4, in ByteBuffer's default big-endian order.
        messageDigest.update(ByteBuffer.allocate(8).putFloat(radius).putInt(cornerType).array());
    }
}
