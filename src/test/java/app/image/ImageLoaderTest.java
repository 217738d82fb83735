package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

import static testsupport.Pixels.cutCorners;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest extends AppHarness {

    App app = (App) RuntimeEnvironment.getApplication();
    ImageView view = new ImageView(app);
    List<String> events = new ArrayList<>();

    /** Glide is process-wide: each test starts and ends without one bound to an earlier App. */
    @Before
    @After
    public void resetGlide() {
        Glide.tearDown();
    }

    String url() {
        return server.getBaseUrl() + "/files/icon.png";
    }

    ImageLoader.ImageRequestBuilder request(Object model) {
        return new ImageLoader.ImageRequestBuilder().context(app).placeholder(R.drawable.icon_default)
                .model(model).imageView(view).target(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> t) {
                        events.add("ready");
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        events.add("failed");
                    }
                });
    }

    RequestListener<Bitmap> into(AtomicReference<Object> result) {
        return new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean first) {
                result.set("failed");
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource source, boolean first) {
                result.set(bitmap);
                return false;
            }
        };
    }

    @Test
    public void requestShowsPlaceholderThenImageAndSkipsAShownKey() {
        String model = " " + url() + " ";
        request(model).startLoad();
        assertEquals(model, view.getTag(R.id.tag_key_start));
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
        Drawable placeholder = view.getDrawable();
        waitUntil(() -> events.contains("ready"));
        assertEquals(model, view.getTag(R.id.tag_key_end));
        Drawable shown = view.getDrawable();
        assertTrue(shown != placeholder);

        request(model).startLoad();
        assertSame(shown, view.getDrawable());
        assertEquals(1, events.size());
    }

    @Test
    public void staleOrFailedResultsLeaveTheViewAlone() {
        request(url()).startLoad();
        Drawable placeholder = view.getDrawable();
        view.setTag(R.id.tag_key_start, "newer");
        waitUntil(() -> events.contains("ready"));
        assertNull(view.getTag(R.id.tag_key_end));
        assertSame(placeholder, view.getDrawable());

        request("/nonexistent.png").tagKey("k").startLoad();
        waitUntil(() -> events.contains("failed"));
        assertNull(view.getTag(R.id.tag_key_start));
        assertNull(view.getTag(R.id.tag_key_end));
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.finish();
        request(url()).context(activity).tagKey("f").startLoad();
        assertNull(view.getTag(R.id.tag_key_start));
    }

    @Test
    public void loadIntoRoundsTheChosenCornersAndWaitsWhilePaused() {
        ImageLoader.pauseRequests2(app);
        AtomicReference<Drawable> ready = new AtomicReference<>();
        ImageLoader.loadInto(app, url(), R.drawable.icon_default, 8, 8, new SimpleTarget<Drawable>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                events.add("started");
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> t) {
                ready.set(resource);
            }
        });
        assertTrue(events.isEmpty());
        ImageLoader.resumeRequests2(app);
        assertEquals("[started]", events.toString());
        waitUntil(() -> ready.get() != null);
        assertEquals(8, cutCorners(((BitmapDrawable) ready.get()).getBitmap()));
    }

    @Test
    public void loadBitmapSizedDownsamplesOrKeepsTheOriginal() {
        AtomicReference<Object> half = new AtomicReference<>();
        ImageLoader.loadBitmapSized(url(), 24, 24, new RequestOptions().skipMemoryCache(true), into(half));
        waitUntil(() -> half.get() != null);
        assertEquals(24, ((Bitmap) half.get()).getWidth());
        AtomicReference<Object> original = new AtomicReference<>();
        ImageLoader.loadBitmapSized(url(), 0, 24, new RequestOptions().skipMemoryCache(true), into(original));
        waitUntil(() -> original.get() != null);
        assertEquals(48, ((Bitmap) original.get()).getWidth());
    }

    @Test
    public void diskCachePathNamesGlidesFileAndClearCacheDeletesIt() throws Exception {
        AtomicReference<Object> loaded = new AtomicReference<>();
        ImageLoader.loadBitmapSized(url(), 0, 0, RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE), into(loaded));
        File cached = new File(ImageLoader.getInstance().getDiskCachePath(url()));
        waitUntil(cached::exists);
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
                events.add("failure");
            }
        });
        assertEquals("prepare", events.get(0));
        waitUntil(() -> events.contains("finish"));
        assertFalse(cached.exists());
        assertFalse(external.getParentFile().exists());
        assertEquals(0, ImageLoader.getInstance().getDirectorySize(app.getCacheDir().toPath().resolve("image_manager_disk_cache").toFile()));
    }

    @Test
    public void loader2PicksTheDecoderByUrlAndFillsWrapContentViews() {
        AtomicReference<Object> bitmap = new AtomicReference<>();
        ImageLoader2.submitImage(url(), 0, 0, null, into(bitmap));
        AtomicReference<Object> gif = new AtomicReference<>();
        ImageLoader2.submitImage(url() + "?a.gif", 0, 0, null, into(gif));
        waitUntil(() -> bitmap.get() != null && gif.get() != null);
        assertEquals(48, ((Bitmap) bitmap.get()).getWidth());
        assertEquals("failed", gif.get());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        ImageView sized = new ImageView(activity);
        frame.addView(view, new FrameLayout.LayoutParams(-2, -2));
        frame.addView(sized, new FrameLayout.LayoutParams(24, 24));
        activity.setContentView(frame);
        ImageLoader2.displayBitmap(url(), view);
        ImageLoader2.displayImage(url(), sized);
        Drawable placeholder = sized.getDrawable();
        waitUntil(() -> view.getDrawable() != null && sized.getDrawable() != placeholder);
        assertTrue(placeholder != null);
        assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getHeight());
        assertEquals(24, ((BitmapDrawable) sized.getDrawable()).getBitmap().getHeight());
    }
}
