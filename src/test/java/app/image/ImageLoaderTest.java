/*
 * Tests ImageLoader, ImageLoader2 and BlurTransformation against a 48-pixel-wide icon served by
 * the harness server. A shared SimpleTarget logs started, ready and failed into events and keeps
 * the delivered drawable. The view's tag_key_start and tag_key_end tags show which request last
 * began and last finished on it. Glide is torn down before and after each test so no instance
 * outlives the App it was built for.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import testsupport.AppHarness;

import static org.junit.Assert.*;
import static testsupport.Pixels.cutCorners;

/**
 * Native graphics mode makes bitmap decoding and pixel reads real, which the width, height and
 * corner checks need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends AppHarness {

    App app = (App) RuntimeEnvironment.getApplication();
    ImageView view = new ImageView(app);
    List<String> events = new ArrayList<>();
    Drawable result;
    SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {
        public void onLoadStarted(Drawable placeholder) {
            events.add("started");
        }

        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            result = resource;
            events.add("ready");
        }

        public void onLoadFailed(Drawable error) {
            events.add("failed");
        }
    };

    /** Glide is process-wide: each test starts and ends without one bound to an earlier App. */
    @Before
    @After
    public void resetGlide() {
        Glide.tearDown();
    }

    String url() {
        return server.getBaseUrl() + "/files/icon.png";
    }

    /**
     * Every request uses the icon_default placeholder and both the shared view and target; tests
     * override the context or add a tagKey.
     */
    ImageLoader.ImageRequestBuilder request(Object model) {
        return new ImageLoader.ImageRequestBuilder().context(app).placeholder(R.drawable.icon_default)
                .model(model).imageView(view).target(target);
    }

    /**
     * Stores the bitmap, or "failed" on error; returning false lets Glide go on to notify the
     * target as usual.
     */
    static RequestListener<Bitmap> into(AtomicReference<Object> result) {
        return new RequestListener<Bitmap>() {
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean first) {
                result.set("failed");
                return false;
            }

            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource source, boolean first) {
                result.set(bitmap);
                return false;
            }
        };
    }

    @Test
    public void requestShowsPlaceholderThenImageAndSkipsAShownKey() {
        // Spaces around the url: the tags keep the model exactly as passed, and the load still
        // succeeds.
        String model = " " + url() + " ";
        request(model).startLoad();
        assertEquals(model, view.getTag(R.id.tag_key_start));
        Drawable placeholder = view.getDrawable();
        // The placeholder is set synchronously, before the image arrives.
        assertTrue(placeholder instanceof BitmapDrawable);
        waitUntil(() -> events.contains("ready"));
        assertEquals(model, view.getTag(R.id.tag_key_end));
        assertSame(result, view.getDrawable());

        // The same model is already shown, so no new events fire and the drawable stays the same
        // instance.
        request(model).startLoad();
        assertSame(result, view.getDrawable());
        assertEquals("[started, ready]", events.toString());
    }

    @Test
    public void staleFailedAndFinishingRequestsLeaveTheViewAlone() {
        request(url()).startLoad();
        Drawable placeholder = view.getDrawable();
        // A newer request has claimed the view, so this result must neither set the end tag nor
        // replace the placeholder.
        view.setTag(R.id.tag_key_start, "newer");
        waitUntil(() -> events.contains("ready"));
        assertNull(view.getTag(R.id.tag_key_end));
        assertSame(placeholder, view.getDrawable());

        request("/nonexistent.png").tagKey("k").startLoad();
        view.setImageDrawable(null);
        waitUntil(() -> events.contains("failed"));
        assertNull(view.getTag(R.id.tag_key_start));
        assertNull(view.getTag(R.id.tag_key_end));
        // The view was emptied after starting, yet after the failure it shows a BitmapDrawable
        // again and both tags are cleared.
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.finish();
        // For a finishing activity, the request never tags the view, so it is not started.
        request(url()).context(activity).tagKey("f").startLoad();
        assertNull(view.getTag(R.id.tag_key_start));
    }

    @Test
    public void loadIntoRoundsTheChosenCornersAndWaitsWhilePaused() {
        // While requests are paused, loadInto delivers no event; resuming starts the load
        // synchronously.
        ImageLoader.pauseRequests(app);
        ImageLoader.loadInto(app, url(), R.drawable.icon_default, 8, 8, target);
        assertTrue(events.isEmpty());
        ImageLoader.resumeRequests(app);
        assertEquals("[started]", events.toString());
        waitUntil(() -> result != null);
        assertEquals(8, cutCorners(((BitmapDrawable) result).getBitmap()));
    }

    @Test
    public void bitmapsComeAtTheAskedSizeAndTheDiskCachePathIsGlides() throws Exception {
        AtomicReference<Object> half = new AtomicReference<>();
        // Asking for 24x24 scales the 48-wide icon down; the 0x0 request below keeps the original
        // width.
        ImageLoader.loadBitmapSized(url(), 24, 24, new RequestOptions(), into(half));
        AtomicReference<Object> original = new AtomicReference<>();
        ImageLoader.loadBitmapSized(url(), 0, 0, RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE), into(original));
        // The path of Glide's disk-cache file for this url; its appearance shows the RESOURCE
        // cache write happened.
        File cached = new File(ImageLoader.getInstance().getDiskCachePath(url()));
        waitUntil(() -> half.get() != null && original.get() != null && cached.exists());
        assertEquals(24, ((Bitmap) half.get()).getWidth());
        assertEquals(48, ((Bitmap) original.get()).getWidth());

        // A stray file in the external Glide cache folder, so the test can check that clearCache
        // removes that folder too.
        File external = new File(app.getExternalCacheDir(), "image_manager_disk_cache/old.0");
        assertTrue(external.getParentFile().mkdirs() && external.createNewFile());
        ImageLoader.getInstance().clearCache(new ImageLoader.LoadCallback() {
            public void onPrepare() {
                events.add("prepare");
            }

            public void onFinish() {
                events.add("finish");
            }

            public void onFailure() {
            }
        });
        // onPrepare runs before clearCache returns, while onFinish comes later.
        assertEquals("prepare", events.get(0));
        waitUntil(() -> events.contains("finish"));
        assertFalse(cached.exists());
        assertFalse(external.getParentFile().exists());
    }

    @Test
    public void loader2PicksTheDecoderByUrlAndSizesToTheView() {
        AtomicReference<Object> bitmap = new AtomicReference<>();
        // A plain url decodes as a bitmap, but the .gif suffix, even in the query, picks a decoder
        // that fails on this PNG data.
        ImageLoader2.submitImage(url(), 0, 0, null, into(bitmap));
        AtomicReference<Object> gif = new AtomicReference<>();
        ImageLoader2.submitImage(url() + "?a.gif", 0, 0, null, into(gif));
        waitUntil(() -> bitmap.get() != null && gif.get() != null);
        assertEquals(48, ((Bitmap) bitmap.get()).getWidth());
        assertEquals("failed", gif.get());

        // 24x24 layout params make displayImage size the bitmap to the view, not to the 48-pixel
        // source.
        view.setLayoutParams(new FrameLayout.LayoutParams(24, 24));
        ImageLoader2.displayImage(url(), view);
        Drawable placeholder = view.getDrawable();
        assertNotNull(placeholder);
        waitUntil(() -> view.getDrawable() != placeholder);
        assertEquals(24, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void loadBitmapWithoutOptionsCallsTheListener() {
        AtomicReference<Object> bitmap = new AtomicReference<>();
        ImageLoader.loadBitmap(url(), into(bitmap));
        waitUntil(() -> bitmap.get() != null);
        assertTrue(bitmap.get() instanceof Bitmap);
    }

    @Test
    public void blurTransformationsEqualOnlyWhenAlike() {
        // Equality depends on the arguments; changing any one of the first three makes the
        // transformations unequal.
        BlurTransformation blur = new BlurTransformation("cover", 10f, 1, 0);
        assertEquals(blur, new BlurTransformation("cover", 10f, 1, 0));
        assertNotEquals(blur, new BlurTransformation("cover", 12f, 1, 0));
        assertNotEquals(blur, new BlurTransformation("cover", 10f, 2, 0));
        assertNotEquals(blur, new BlurTransformation("icon", 10f, 1, 0));
    }
}
