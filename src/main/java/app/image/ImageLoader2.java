/*
 * Static helpers that build Glide requests. Display methods load a URL straight into an ImageView,
 * submit and preload methods fetch in the background and report only through a RequestListener,
 * and the option factories return RequestOptions built on placeholderOptions. Requests whose URL
 * contains ".gif" are decoded as GIFs and others as bitmaps. Null or empty URLs become an empty
 * string before loading, and every load path except displayFile catches and prints exceptions
 * instead of throwing them.
 */
package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.cctool.app.App;
import com.ralrivia.danke.R;

import app.ui.util.DisplayUtil;

import java.io.File;

public final class ImageLoader2 {

    //清空磁盘图片缓存
    public static void clearDiskCache() {
        // Glide only allows clearing the disk cache from a background thread.
        Glide.get(App.getAppInstance()).clearDiskCache();
    }

    //清空内存缓存
    public static void clearMemory() {
        // Glide only allows clearing the memory cache from the main thread.
        Glide.get(App.getAppInstance()).clearMemory();
    }

    public static void displayImage(String url, ImageView imageView) {
        displayImageWithOptions(url, imageView, null);
    }

    public static void displayImageWithOptions(String url, ImageView imageView, RequestOptions requestOptions) {
        displayImageWithListener(url, imageView, requestOptions, null);
    }

    public static void displayImageWithListener(String url, ImageView imageView, RequestOptions requestOptions, RequestListener<Object> requestListener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            RequestBuilder requestBuilder;
            RequestManager requestManager = Glide.with(imageView.getContext());
            // A plain substring test, so ".gif" anywhere in the URL, a query string included,
            // selects the GIF decoder.
            boolean gif = url.contains(".gif");
            if (gif) {
                requestBuilder = requestManager.asGif().load(url);
            } else {
                requestBuilder = requestManager.asBitmap().load(url);
            }
            if (requestOptions == null) {
                // Without caller options, icon_default serves as both placeholder and error image.
                requestOptions = placeholderOptions(R.drawable.icon_default);
            }
            if (gif) {
                // UNSPECIFIED specs ask the view for its own content size, independent of any
                // parent constraint.
                imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int h = imageView.getMeasuredHeight();
                int w = imageView.getMeasuredWidth();
                if (w == 0 && h == 0) {//未测出尺寸时用options里的override尺寸
                    w = requestOptions.getOverrideWidth();
                    h = requestOptions.getOverrideHeight();
                }
                // Example: if 140dp is 420px, a GIF measured at 300x300 loads at 420x420, while
                // one measured at 300x200 or 500x500 keeps its options' size.
                if (w == h && w <= DisplayUtil.dp2px(140.0F)) {//不大于140dp的正方形按140dp加载
                    requestOptions = requestOptions.override(DisplayUtil.dp2px(140.0F), DisplayUtil.dp2px(140.0F));
                }
            }
            requestBuilder.apply(requestOptions).addListener(requestListener).into(imageView);
        } catch (Exception e) {
            // Exceptions, for instance from a null imageView or from Glide.with on a destroyed
            // activity, are printed and dropped, so the view is not loaded.
            e.printStackTrace();
        }
    }

    public static void displayBitmap(String url, ImageView imageView) {
        displayBitmapWithOptions(url, imageView, null);
    }

    public static void displayBitmapWithOptions(String url, ImageView imageView, RequestOptions requestOptions) {
        displayBitmapWithListener(url, imageView, requestOptions, null);
    }

    public static void displayBitmapWithListener(String url, ImageView imageView, RequestOptions requestOptions, RequestListener<Bitmap> requestListener) {
        try {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // When both sides are other than WRAP_CONTENT the view itself is the target; when
            // layout params are missing or either side is WRAP_CONTENT, the bitmap is fetched at
            // its original size through preloadBitmapWithOptions and set by hand.
            if (lp != null && lp.width != ViewGroup.LayoutParams.WRAP_CONTENT
                    && lp.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                if (TextUtils.isEmpty(url)) {
                    url = "";
                }
                if (requestOptions == null) {
                    // -1 means no placeholder or error image here, unlike displayImage's default.
                    requestOptions = placeholderOptions(-1);
                }
                RequestManager requestManager = Glide.with(imageView.getContext());
                requestManager.asBitmap().load(url).apply(requestOptions).listener(requestListener).into(imageView);
            } else {
                // This branch leaves null URLs and options to submitBitmap, which applies the same
                // defaults.
                preloadBitmapWithOptions(url, requestOptions, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (requestListener != null) {
                            return requestListener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        // Returning false lets Glide continue its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, final Object model, final Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // post runs setImageBitmap on the view's UI thread, because a submitted
                        // request may call its listener from a background thread.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(resource);
                            }
                        });
                        // The bitmap is set even when the wrapped listener returns true.
                        if (requestListener != null) {
                            return requestListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                        return false;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other loaders this has no try/catch and no default options, so requestOptions is
     * applied exactly as passed.
     */
    public static void displayFile(File file, ImageView imageView, RequestOptions requestOptions) {
        RequestManager requestManager = Glide.with(imageView.getContext());
        requestManager.load(file).apply(requestOptions).into(imageView);
    }


    public static RequestOptions circleOptions() {
        return placeholderOptions(-1).circleCrop();
    }

    /**
     * DATA caches the fetched source bytes on disk rather than transformed results, and the memory
     * cache stays on. Only a positive resource id sets the placeholder and error image, so callers
     * pass -1 for none.
     */
    public static RequestOptions placeholderOptions(int placeholder) {
        RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .skipMemoryCache(false);
        if (placeholder > 0) {
            requestOptions = requestOptions.placeholder(placeholder).error(placeholder);
        }
        return requestOptions;
    }

    public static RequestOptions roundedOptions(int placeholder, int roundPx) {
        // roundPx is already in pixels, hence toDp false.
        return placeholderOptions(placeholder)
                .transform(new CornerTransformation(roundPx, CornerTransformation.CornerType.ALL, false));
    }

    public static RequestOptions roundedOptionsWithCorners(int placeholder, int roundPx, CornerTransformation.CornerType cornerType) {
        return placeholderOptions(placeholder)
                .transform(new CornerTransformation(roundPx, cornerType, false));
    }

    public static RequestOptions textGrayOptions() {
        // textGrayOptions, textGrayPlaceholderOptions and textGrayPlaceholder all build identical
        // options, with the gray color resource as both placeholder and error image.
        return placeholderOptionsOf(R.color.color_text_gray);
    }

    public static RequestOptions textGrayPlaceholderOptions() {
        return placeholderOptions(R.color.color_text_gray);
    }

    public static RequestOptions placeholderOptionsOf(int placeholder) {
        return placeholderOptions(placeholder);
    }

    public static RequestOptions textGrayPlaceholder() {
        return placeholderOptionsOf(R.color.color_text_gray);
    }

    public static void submitImage(String url, int w, int h, RequestOptions options, RequestListener requestListener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            // Example: (300, 0) becomes (300, SIZE_ORIGINAL) and (0, 0) loads at the original
            // size; a negative side is kept as is when the other is nonzero.
            if (w == 0 || h == 0) {
                w = w > 0 ? w : Target.SIZE_ORIGINAL;
                h = h > 0 ? h : Target.SIZE_ORIGINAL;
            }
            RequestOptions requestOptions;
            if (options != null) {
                requestOptions = options;
            } else {
                requestOptions = placeholderOptions(-1);
            }
            RequestBuilder requestBuilder;
            // The application context ties the request to the app's lifetime instead of to an
            // activity or fragment.
            RequestManager requestManager = Glide.with(App.getAppInstance());
            if (url.contains(".gif")) {
                requestBuilder = requestManager.asGif().load(url);
            } else {
                requestBuilder = requestManager.asBitmap().load(url);
            }
            // The returned future is dropped, so the result reaches the caller only through
            // requestListener.
            requestBuilder.apply(requestOptions).listener(requestListener).submit(w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preload(String url, RequestListener requestListener) {
        preloadWithOptions(url, null, requestListener);
    }

    public static void preloadWithOptions(String url, RequestOptions requestOptions, RequestListener requestListener) {
        // Passing 0 for both sides loads at the original size.
        submitImage(url, 0, 0, requestOptions, requestListener);
    }

    public static void preloadThumbnail(Context context, String url, RequestListener<Bitmap> requestListener) {
        try {
            int w = context.getResources().getDisplayMetrics().widthPixels;
            // Example: a 1080px-wide screen gives w 360 and a height of 360*180/220 = 294 after
            // integer division.
            w = w / 3;
            submitImage(url, w, w * 180 / 220, textGrayPlaceholderOptions(), requestListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap-only counterpart of submitImage with the same size and default rules.
     */
    public static void submitBitmap(String url, int w, int h, RequestOptions options, RequestListener<Bitmap> requestListener) {
        try {
            if (TextUtils.isEmpty(url)) {
                url = "";
            }
            if (w == 0 || h == 0) {
                w = w > 0 ? w : Target.SIZE_ORIGINAL;
                h = h > 0 ? h : Target.SIZE_ORIGINAL;
            }

            if (options == null) {
                options = placeholderOptions(-1);
            }
            Glide.with(App.getAppInstance()).asBitmap().load(url).apply(options).listener(requestListener).submit(w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preloadBitmap(String url, RequestListener<Bitmap> requestListener) {
        preloadBitmapWithOptions(url, null, requestListener);
    }

    public static void preloadBitmapWithOptions(String url, RequestOptions requestOptions, RequestListener<Bitmap> requestListener) {
        submitBitmap(url, 0, 0, requestOptions, requestListener);
    }

    public static RequestOptions sizedOptions(int width, int height) {
        // No placeholder; override fixes the decode size to width by height.
        return placeholderOptions(-1).override(width, height);
    }
}
