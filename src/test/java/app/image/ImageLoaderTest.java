package app.image;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import testsupport.AppHarness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ImageLoaderTest extends AppHarness {

    @Test
    public void loadBitmapWithoutOptionsCallsTheListener() {
        AtomicReference<Object> result = new AtomicReference<>();
        ImageLoader.loadBitmap(server.getBaseUrl() + "/files/icon.png", new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                result.set(e);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                result.set(resource);
                return false;
            }
        });
        waitUntil(() -> result.get() != null);
        assertEquals(Bitmap.class, result.get().getClass());
    }

    @Test
    public void blurTransformationsEqualOnlyWhenAlike() {
        BlurTransformation blur = new BlurTransformation("cover", 10f, 1, 0);
        assertEquals(blur, new BlurTransformation("cover", 10f, 1, 0));
        assertNotEquals(blur, new BlurTransformation("cover", 12f, 1, 0));
        assertNotEquals(blur, new BlurTransformation("cover", 10f, 2, 0));
        assertNotEquals(blur, new BlurTransformation("icon", 10f, 1, 0));
    }
}
