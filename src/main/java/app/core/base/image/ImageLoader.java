/*
 * Wraps Glide for the app. Static helpers load a url into an ImageView with centre-crop options,
 * optionally handing the outcome to a listener. The shared instance maps a url to the disk file
 * its picture is cached under. ImageRequestBuilder loads a full picture and shows a smaller one as
 * its thumbnail until the full one arrives.
 */
package app.core.base.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.tool.app.App;

import java.io.File;

/**
 * Loads pictures into views through Glide.
 */
public class ImageLoader {
    private static volatile ImageLoader instance;
    /**
     * Hashes a Glide key into the string that getCacheFilePath uses as a file name.
     */
    private final SafeKeyGenerator keyGenerator = new SafeKeyGenerator();

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static RequestOptions getDefaultOptions() {
        return new RequestOptions().centerCrop();
    }

    public static RequestOptions placeholderOptions(int placeholder) {
        // The same picture shows while loading and when the load fails.
        return getDefaultOptions().placeholder(placeholder).error(placeholder);
    }

    public static void load(String url, ImageView imageView, RequestOptions options) {
        // Glide.with(imageView) ties the load to the view's host, and into cancels any earlier
        // load into the same view.
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    public static void loadWithListener(String url, ImageView imageView, RequestOptions options,
                                        final RequestListener<Object> listener) {
        // Adapts the caller's Object-typed listener to the Drawable listener Glide needs; the raw
        // Target casts pass the target through unchanged. Each method returns the caller's answer,
        // and true tells Glide the event is handled, so Glide does not set the resource or error
        // on the view itself.
        Glide.with(imageView).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                return listener.onLoadFailed(e, model, (Target) target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return listener.onResourceReady(resource, model, (Target) target, dataSource,
                        isFirstResource);
            }
        }).into(imageView);
    }

    /**
     * The file Glide's disk cache keeps for a loaded web picture (its source data, under the
     * cache's key for the url); a local picture is its own file.
     */
    public String getCacheFilePath(String url) {
        String scheme = Uri.parse(url).getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return "file".equals(scheme) ? Uri.parse(url).getPath() : url;
        }
        File cacheDir = Glide.getPhotoCacheDir(App.getInstance());
        // The file name is the safe key with ".0" appended; the path is returned whether or not
        // such a file exists.
        return new File(cacheDir, keyGenerator.getSafeKey(new GlideUrl(url)) + ".0").getAbsolutePath();
    }

    /**
     * One load: the picture at url is shown first, then the one at originUrl (the full-size one)
     * replaces it.
     */
    public static class ImageRequestBuilder {
        private Context context;
        private String url;
        private String originUrl;
        private int placeholder;
        private ImageView imageView;

        public ImageRequestBuilder setContext(Context context) {
            this.context = context;
            return this;
        }

        public ImageRequestBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ImageRequestBuilder setOriginUrl(String originUrl) {
            this.originUrl = originUrl;
            return this;
        }

        public ImageRequestBuilder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public ImageRequestBuilder into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public void load() {
            // Uses fitCenter, unlike the centre-crop of the static helpers; the placeholder stays
            // 0 unless setPlaceholder was called.
            RequestOptions options = new RequestOptions().fitCenter().placeholder(placeholder);
            // With an originUrl the full picture is the main load; without one, url is.
            String source = TextUtils.isEmpty(originUrl) ? url : originUrl;
            RequestBuilder<Drawable> request = Glide.with(context).load(source).apply(options);
            // A thumbnail is added only when the two differ, so url a.jpg with originUrl
            // a_full.jpg shows a.jpg until a_full.jpg arrives. When they are equal, or originUrl
            // is empty, a single load runs.
            if (!TextUtils.equals(source, url)) {
                request = request.thumbnail(Glide.with(context).load(url));
            }
            // Needs setContext and into to have been called before load.
            request.into(imageView);
        }
    }
}
