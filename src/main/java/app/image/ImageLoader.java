/*
 * Wraps Glide for the app: a lazily created singleton that holds the Application, static helpers
 * that load into targets or bitmaps with RequestOptions, a builder that loads into an ImageView,
 * and cache maintenance. The builder writes the request key into the view's tag_key_start tag, and
 * TaggedImageTarget draws a result only while that tag still matches. On success it copies the key
 * into tag_key_end, so a later startLoad with the same key returns early. Cache clearing clears
 * memory first, then the disk cache, and the disk step moves to a pool thread when called from the
 * main thread. getDiskCachePath rebuilds a resource cache key by hashing the same parts in a fixed
 * order.
 */
package app.image;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.util.ThreadPools;
import app.ui.util.DisplayUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class ImageLoader {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    public static volatile ImageLoader instance;

    // ========================= 成员变量 =========================


    public Application application;
    public ImageLoader() {
        // Captured once, so every cache operation on this instance uses the application object
        // that existed at construction.
        application = App.getAppInstance();
    }

    public static ImageLoader getInstance() {
        // The unlocked check skips synchronization once the instance exists, and the second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Static accessors used by the anonymous Runnable in clearDiskCache to reach this instance's
     * state through ImageLoader.this.
     */
    public static Application getApplication(ImageLoader loader) {
        return loader.application;
    }

    public static void deleteFilesFrom(ImageLoader loader, String path, Boolean deleteSelf) {
        loader.deleteFiles(path, deleteSelf);
    }

    // 递归删除目录下的文件；deleteSelf 为 true 时还会删除该文件或已为空的目录本身
    private void deleteFiles(String path, Boolean deleteSelf) {
        // An empty or null path is ignored and nothing is deleted.
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    // Children are always deleted themselves (TRUE), so with deleteSelf false only
                    // the contents go. For example, with path /a holding file b, b is removed and
                    // /a is kept.
                    File[] files = file.listFiles();
                    for (File child : files) {
                        deleteFiles(child.getAbsolutePath(), Boolean.TRUE);
                    }
                }
                if (deleteSelf) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else if (file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 根据传入对象取得可用于加载的 Context
    private Context resolveContext(Object o) {
        // An Activity maps to its Application, a Fragment to its hosting Activity, and anything
        // else is cast to Context directly.
        if (o instanceof Activity) {
            return ((FragmentActivity) o).getApplication();
        }
        boolean isFragment = o instanceof Fragment;
        if (isFragment) {
            return ((Fragment) o).getActivity();
        }
        if (isFragment) {
            return ((Fragment) o).getActivity();
        }
        return (Context) o;
    }


    /**
     * 获取Glide的RequestManager实例。
     */
    public static RequestManager glideWith(@NonNull Context context) {
        return Glide.with(context);
    }

    /**
     * 使用圆角变换把图片加载到目标中。
     */
    public static void loadInto(
            Context ctx,
            Object model,
            @DrawableRes int placeholder,
            float radiusDp,
            int cornerType,
            SimpleTarget<Drawable> target) {
        RequestManager rm = glideWith(ctx);
        RequestOptions opts = new RequestOptions()
                .priority(Priority.HIGH)
                .dontAnimate()
                .error(placeholder)
                .transform(new RoundCornerTransformation(model, radiusDp, cornerType))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // DiskCacheStrategy.RESOURCE stores the rounded result, and the placeholder id is used
        // only as the error drawable, not while loading.
        rm.load(model).apply(opts).into(target);
    }

    /**
     * 加载位图的核心方法，支持传入 RequestOptions 配置。
     */
    public static void loadBitmapSized(
            String url,
            int reqWidth,
            int reqHeight,
            RequestOptions options,
            RequestListener<Bitmap> listener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            // 没有配置时用默认配置 (Glide's apply does not take null)
            if (options == null) {
                options = new RequestOptions();
            }

            // 宽或高为 0 时，不大于 0 的尺寸按原图尺寸加载
            if (reqWidth == 0 || reqHeight == 0) {
                reqWidth = (reqWidth <= 0) ? Target.SIZE_ORIGINAL : reqWidth;
                reqHeight = (reqHeight <= 0) ? Target.SIZE_ORIGINAL : reqHeight;
            }

            // submit starts a background load that is not tied to a view, and its result reaches
            // the caller only through the listener. Exceptions thrown while building the request
            // are printed and swallowed.
            Glide.with(App.getAppInstance())
                    .asBitmap()
                    .load(url)
                    .apply(options) // 直接应用外部传入的所有配置
                    .listener(listener)
                    .submit(reqWidth, reqHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 便捷方法：不带额外配置加载 Bitmap
     */
    public static void loadBitmap(String url, RequestListener<Bitmap> callback) {
        // 直接调用 loadBitmapWithOptions，并传入 null 作为配置
        loadBitmapWithOptions(url, null, callback);
    }

    /**
     * 便捷方法：按原图尺寸加载 Bitmap
     */
    public static void loadBitmapWithOptions(String url, RequestOptions options, RequestListener<Bitmap> callback) {
        // Passing 0 for both sizes makes loadBitmapSized load at the original size.
        loadBitmapSized(url, 0, 0, options, callback);
    }


    /**
     * 暂停所有Glide的图片请求。
     */
    public static void pauseRequests(@NonNull Context context) {
        // Pauses only the request manager that Glide resolves for this context, so it should be
        // paired with resumeRequests on the same context.
        Glide.with(context).pauseRequests();
    }

    /**
     * 恢复之前暂停的所有Glide图片请求。
     */
    public static void resumeRequests(@NonNull Context context) {
        Glide.with(context).resumeRequests();
    }

    /**
     * clearCache calls onPrepare first. onFinish comes from the disk-clearing task, possibly on a
     * pool thread. onFailure is called only if clearDiskCache throws while scheduling or while
     * running the task inline.
     */
    public interface LoadCallback {
        void onFinish();

        void onFailure();

        void onPrepare();
    }

    /**
     * Helper class for requesting glide
     */
    public static class ImageRequestBuilder {

        public Context context;
        public Object model;
        public ImageView imageView;
        public boolean skipMemoryCache = false;
        public int overrideWidth, overrideHeight;
        public SimpleTarget target;
        /**
         * Static, so one CircleCrop is created lazily and shared by every builder.
         */
        public static CircleCrop circleCrop;
        /**
         * circleCrop, roundedCorners, placeholderAndRadius and transformation all write this
         * single field, so the last call wins.
         */
        public Transformation transformation;
        /**
         * When unset, startLoad uses the model as the key. The key is compared with the view tags
         * by equals and by its String form.
         */
        public Object tagKey;
        public int placeholderId;

        public ImageRequestBuilder context(Context context) {
            this.context = context;
            return this;
        }

        public ImageRequestBuilder model(Object model) {
            // A null model becomes "", so startLoad can call toString on it without a null check.
            if (model == null) {
                this.model = "";
            } else {
                this.model = model;
            }
            return this;
        }

        public void startLoad() {
            // Skips loading for an Activity that is finishing.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            if (tagKey == null) {
                // The key is taken from the model before trimming, so " a.png " keeps its spaces
                // as a key while the loaded model becomes "a.png".
                tagKey = model;
            }

            if (imageView != null) {
                // tag_key_start is written before the early-return check, so even a skipped load
                // marks the view with the newest key.
                imageView.setTag(R.id.tag_key_start, tagKey);
                Object endTag = imageView.getTag(R.id.tag_key_end);
                // If the last successfully drawn key, stored in tag_key_end, equals this key, the
                // image is already shown and no request is made.
                if (endTag != null && String.valueOf(tagKey).equals(imageView.getTag(R.id.tag_key_end).toString())) {
                    return;
                }
            }

            // Integer models, such as drawable resource ids, pass through unchanged.
            if (model instanceof Integer) {
            } else if (model instanceof String) {
                if (TextUtils.isEmpty(model.toString())) {
                    model = "";
                }
                model = ((String) model).trim();
            }

            if (tagKey instanceof String == true) {
                // A String key is reset to "" when the model is empty, so all empty models share
                // one key.
                if (TextUtils.isEmpty(model.toString())) {
                    tagKey = "";
                }
            }

            RequestManager rm = getRequestManager(context);
            RequestOptions opts = new RequestOptions()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            // Ids of 0 or below mean no placeholder. A positive id serves both while loading and
            // on error.
            if (placeholderId > 0) {
                opts = opts.placeholder(placeholderId).error(placeholderId);
            }
            if (transformation != null) {
                opts = opts.transform(transformation);
            }
            if (skipMemoryCache) {
                opts = opts.skipMemoryCache(skipMemoryCache);
            }
            // An override is applied only when both sizes are nonzero, so setSize(100, 0) has no
            // effect.
            if (overrideWidth != 0 && overrideHeight != 0) {
                opts = opts.override(overrideWidth, overrideHeight);
            }

            // The constructor stores only the view and the delegate, so withTag is chained to set
            // the key that the target compares against.
            rm.load(model).apply(opts).into(new TaggedImageTarget(imageView, target, tagKey).withTag(tagKey));
        }


        /**
         * The value is passed through as is to override, which takes pixels.
         */
        public ImageRequestBuilder setSquareSize(int squarePx) {
            return setSize(squarePx, squarePx);
        }

        public ImageRequestBuilder setSize(int overrideWidth, int overrideHeight) {
            this.overrideWidth = overrideWidth;
            this.overrideHeight = overrideHeight;
            return this;
        }


        public ImageRequestBuilder circleCrop() {
            if (circleCrop == null) {
                circleCrop = new CircleCrop();
            }
            this.transformation = circleCrop;
            return this;
        }

        public ImageRequestBuilder defaultPlaceholder() {
            // A radius of 8 is forwarded to roundedCorners, which treats it as dp.
            return placeholderAndRadius(R.drawable.shape_game_icon_default_13, 8);
        }

        public ImageRequestBuilder placeholderWithRadius(int radius) {
            return placeholderAndRadius(R.drawable.shape_game_icon_default_13, radius);
        }

        public ImageRequestBuilder placeholderAndRadius(int placeholderId, int radius) {
            this.placeholderId = placeholderId;
            // A radius of 0 or below keeps whatever transformation was already set. A positive
            // radius replaces it with rounded corners.
            return radius > 0 ? roundedCorners(radius) : this;
        }

        public ImageRequestBuilder placeholder(int placeholderId) {
            this.placeholderId = placeholderId;
            return this;
        }

        public ImageRequestBuilder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public ImageRequestBuilder roundedCorners(float radiusDp) {
            // The radius is converted from dp to px once, at build time.
            this.transformation = new RoundedCorners(DisplayUtil.dp2px(radiusDp));
            return this;
        }

        public ImageRequestBuilder target(SimpleTarget target) {
            this.target = target;
            return this;
        }

        public ImageRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public ImageRequestBuilder tagKey(Object tagKey) {
            this.tagKey = tagKey;
            return this;
        }

        public ImageRequestBuilder transformation(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }
    }

    /**
     * 获取RequestManager的实例。
     *
     * @param context 上下文
     * @return 返回一个RequestManager实例
     */
    public static RequestManager getRequestManager(Context context) {
        return glideWith(context);
    }

    // --- RequestOptions 创建逻辑 ---

    public static RequestOptions buildOptions(int placeHolderId) {
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)//.DATA=原图，RESOURCE=变换后
                .skipMemoryCache(false);
        return placeHolderId > 0 ? requestOptions.placeholder(placeHolderId).error(placeHolderId) : requestOptions;
    }

    /**
     * 默认占位图并带全圆角变换的请求选项
     */
    public static RequestOptions defaultRoundOptions() {
        RequestOptions opts = buildOptions(R.drawable.shape_game_icon_default_86);
        // An 86 dp radius is applied to all corners through CornerTransformation.
        opts = opts.transform(
                new CornerTransformation(
                        DisplayUtil.dp2px(86.0F), CornerTransformation.CornerType.ALL, false
                )
        );
        return opts;
    }

    // =================================================================
// == Tagged Target
// =================================================================

    /**
     * 一个自定义的SimpleTarget，它会检查请求的tag是否与ImageView当前的tag匹配。
     */
    public static class TaggedImageTarget extends SimpleTarget<Drawable> {

        /**
         * A weak reference, so a pending request does not keep the view reachable. If the view is
         * collected, the view updates are skipped but the delegate still receives callbacks.
         */
        public WeakReference<ImageView> imageViewRef;
        public Object expectedTag;
        public SimpleTarget delegate;

        public TaggedImageTarget(ImageView imageView, SimpleTarget target, Object expectedTag) {
            imageViewRef = new WeakReference<>(imageView);
            this.delegate = target;
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (imageViewRef != null) {
                ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    // Another startLoad on a recycled view overwrites tag_key_start. A stale
                    // result then fails equals and is not drawn.
                    Object currentTag = imageView.getTag(R.id.tag_key_start);
                    if (expectedTag.equals(currentTag)) {
                        // Recording the key in tag_key_end lets a later startLoad with the same
                        // key return early.
                        imageView.setTag(R.id.tag_key_end, expectedTag);
                        imageView.setImageDrawable(resource);
                    }
                }
            }

            if (delegate != null) {
                delegate.onResourceReady(resource, transition);
            }
        }

        public TaggedImageTarget withTag(Object expectedTag) {
            this.expectedTag = expectedTag;
            return this;
        }

        @Override
        public final void onLoadCleared(@Nullable Drawable placeholder) {
            if (delegate != null) {
                delegate.onLoadCleared(placeholder);
            }
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (imageViewRef != null) {
                ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    Object currentTag = imageView.getTag(R.id.tag_key_start);
                    // A failure clears both tags for the current key, so the next startLoad with
                    // that key reloads instead of being skipped.
                    if (expectedTag.equals(currentTag)) {
                        imageView.setTag(R.id.tag_key_start, null);
                        imageView.setTag(R.id.tag_key_end, null);
                        imageView.setImageDrawable(errorDrawable);
                    }
                }
            }
            if (delegate != null) {
                delegate.onLoadFailed(errorDrawable);
            }
        }

        @Override
        public final void onLoadStarted(@Nullable Drawable placeholder) {
            if (imageViewRef != null) {
                ImageView imageView = imageViewRef.get();
                if (imageView != null) {
                    // The placeholder is set without checking the tag, so any request that starts
                    // overwrites the view's current drawable.
                    imageView.setImageDrawable(placeholder);
                }
            }

            if (delegate != null) {
                delegate.onLoadStarted(placeholder);
            }
        }
    }


    // 按 Glide 资源缓存键的组成方式计算磁盘缓存文件名
    private String computeCacheKey(String url) {
        App app = App.getAppInstance();
        try {
            // The request is built only to read the Options and the Bitmap transformation that
            // Glide attaches for this URL. It is never started.
            BaseRequestOptions<?> refRequest = Glide.with(app)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Options options = refRequest.getOptions();
            byte[] resourceClassBytes = Bitmap.class.getName().getBytes("UTF-8");
            Transformation<?> transformation = refRequest.getTransformations()
                    .get(Bitmap.class);

            MemorySizeCalculator calculator =
                    new MemorySizeCalculator.Builder(app)
                            .build();
            LruArrayPool arrayPool =
                    new LruArrayPool(
                            calculator
                                    .getArrayPoolSizeInBytes()
                    );
            // Eight bytes hold the width and height. ByteBuffer.wrap writes into this same array,
            // so the discarded array() result changes nothing.
            byte[] dimensions = arrayPool.getExact(8, byte[].class);
            ByteBuffer.wrap(dimensions)
                    .putInt(
                            Integer.MIN_VALUE
                    )
                    .putInt(
                            Integer.MIN_VALUE
                    )
                    .array();
            MessageDigest messageDigest =
                    MessageDigest.getInstance("SHA-256");
            // The digest depends on the order of updates: signature, URL, dimensions,
            // transformation, options, then resource class name. Reordering them gives a different
            // key.
            EmptySignature.obtain()
                    .updateDiskCacheKey(
                            messageDigest
                    );
            GlideUrl glideUrl = new GlideUrl(url);
            glideUrl.updateDiskCacheKey(
                    messageDigest
            );
            messageDigest.update(
                    dimensions
            );
            if (transformation != null) {
                transformation.updateDiskCacheKey(
                        messageDigest
                );
            }
            options.updateDiskCacheKey(
                    messageDigest
            );
            messageDigest.update(
                    resourceClassBytes
            );
            // The 64-character hex SHA-256 digest is followed by ".0".
            return Util.sha256BytesToHex(
                    messageDigest.digest()
            ) + ".0";
        } catch (Exception e) {

        }
        return null;
    }

    public void clearCache(LoadCallback callback) {
        callback.onPrepare();
        // Memory is cleared before the disk. The memory step does nothing when clearCache is
        // called off the main thread.
        clearMemory();
        clearDiskCache(callback);
    }

    // 清理磁盘缓存
    public void clearDiskCache(LoadCallback callback) {
        try {
            Runnable clearTask = new Runnable() {
                @Override
                public void run() {
                    // Runs Glide's disk clear, then deletes the image_manager_disk_cache folder
                    // under the external cache directory, folder included, before reporting
                    // onFinish.
                    Glide.get(
                            getApplication(ImageLoader.this)
                    ).clearDiskCache();
                    final String path = getApplication(ImageLoader.this).getExternalCacheDir() + "/image_manager_disk_cache";
                    deleteFilesFrom(ImageLoader.this, path, true);
                    callback.onFinish();
                }
            };
            // On the main thread the task goes to the cached pool. On other threads it runs
            // inline, so onFinish arrives before this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ThreadPools
                        .getInstance()
                        .executeCached(
                        clearTask
                );
            } else {
                clearTask.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure();
        }
    }

    // 清理内存缓存
    // 仅在主线程调用时执行
    public void clearMemory() {
        try {
            // Glide's memory clear is run only on the main thread. Calls from other threads are
            // skipped without notice.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(
                        application
                ).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing both tags forces the next startLoad on this view to request the image even if the
     * key is unchanged.
     */
    public void clearImageTags(ImageView imageView) {
        imageView.setTag(R.id.tag_key_start, null);
        imageView.setTag(R.id.tag_key_end, null);
    }

    public long getDirectorySize(File dir) {
        long size = 0;
        try {
            // If dir cannot be listed, listFiles returns null and the loop throws. The exception
            // is caught, and the total so far, possibly 0, is returned.
            for (File file : dir.listFiles()) {
                if (file.isDirectory()) {
                    size += getDirectorySize(file);
                } else {
                    size += file.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取Glide磁盘缓存中指定URL对应的文件路径（同步）。
     * 注意：缓存是否存在应由调用方自行判断。
     * @param imageUrl 网络图片URL
     * @return String 缓存文件的绝对路径（若缓存键计算失败则返回空字符串）
     */
    public String getDiskCachePath(String imageUrl) {
        // The path is built from getCacheDir, not the external directory that clearDiskCache also
        // deletes.
        String cacheKey = computeCacheKey(imageUrl);
        // The path is returned whether or not a file exists there.
        if (cacheKey != null) {
            return App.getAppInstance().getCacheDir().getAbsolutePath()
                    + File.separator
                    + "image_manager_disk_cache"
                    + File.separator
                    + cacheKey;
        }
        return "";
    }
}
