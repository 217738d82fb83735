/*
 * Crops a padding margin off each edge of a Glide bitmap when padding is positive, then blurs what
 * remains through BitmapUtils.blurBitmap with the radius and blurType given at construction.
 * Instances with the same blurType, radius, padding and tag string compare equal.
 */
package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ralrivia.cctool.app.App;

import app.ui.util.DisplayUtil;
import app.util.BitmapUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    public static final String TAG = "a";

    public static final int VERSION = 1;
    public static final String ID =
            App.getAppInstance().getPackageName() + ".BlurTransformation." + VERSION;
    public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);
    public int blurType;
    public float radius;
    public Object tag;
    public int padding;

    public BlurTransformation(Object tag, float radius, int blurType, int padding) {
        this.radius = radius;
        this.blurType = blurType;
        this.tag = tag;
        this.padding = padding;
    }

    public BlurTransformation(Object tag, float radius, int blurType) {
        // The three-argument form uses a 20dp margin converted to pixels by DisplayUtil.
        this(tag, radius, blurType, DisplayUtil.dp2px(20.0F));
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (o instanceof BlurTransformation) {
            BlurTransformation other = (BlurTransformation) o;
            // Tags compare through String.valueOf, so two null tags match, and so do distinct
            // objects with the same toString.
            return other.blurType == blurType && other.radius == radius && other.padding == padding
                    && String.valueOf(other.tag).equals(String.valueOf(tag));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash from the constant ID, so hash-based lookups rely on
        // equals to tell them apart.
        return ID.hashCode();
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int offset = this.padding;
        if (offset > 0) {
            int width = source.getWidth();
            int height = source.getHeight();
            // an axis too small for the padding keeps its full size and starts at 0
            int croppedWidth = source.getWidth() - this.padding * 2;
            int x;
            if (croppedWidth <= 0) {
                x = 0;
            } else {
                x = offset;
                width = croppedWidth;
            }
            // offset doubles as the crop's y start and drops to 0 when the height cannot lose the
            // padding.
            int croppedHeight = source.getHeight() - this.padding * 2;
            if (croppedHeight <= 0) {
                offset = 0;
            } else {
                height = croppedHeight;
            }
            // Example: a 200x100 source with padding 60 gives croppedWidth 80, so x is 60 and
            // width 80, while croppedHeight is -20, so y stays 0 and height 100, giving an 80x100
            // crop.
            source = Bitmap.createBitmap(source, x, offset, width, height, null, true);
        }
        return BitmapUtils.blurBitmap(source, radius, blurType);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius, blurType and padding are part of the key; the tag is left out since the model
        // is already in Glide's key.
        messageDigest.update(ID_BYTES);
        // Twelve bytes: four for the float radius, then four each for blurType and padding.
        messageDigest.update(ByteBuffer.allocate(12).putFloat(radius).putInt(blurType).putInt(padding).array());
    }
}
