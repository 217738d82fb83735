/*
 * Glide bitmap transformation that replaces each bitmap with BitmapUtils.toGrayscale of it.
 */
package app.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import app.util.BitmapUtils;

import java.security.MessageDigest;

/**
 * Transformation that hands the bitmap to BitmapUtils for processing.
 */
public class ProcessedBitmapTransformation extends BitmapTransformation {

    /**
     * Ignores pool, outWidth and outHeight, and returns whatever toGrayscale produces.
     */
    @Override
    public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapUtils.toGrayscale(toTransform);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // No cache key
    }
}
