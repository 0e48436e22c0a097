/*
 * Feeds a ViewPager one ImageView per PhotoBean, loading each bean's url through ImageLoader with
 * the default options plus fitCenter. Each page reports taps, long presses and finished loads to
 * the PhotoPagerListener given in the constructor, so the host can react to a shown, tapped or
 * held picture. The list is held by reference. Returning POSITION_NONE makes every page rebuild on
 * notifyDataSetChanged.
 */
package app.adapter.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.base.bean.community.PhotoBean;

import app.core.base.image.ImageLoader;

import java.util.List;

/**
 * Pages of web pictures (their urls), each fitted into the page.
 */
public class PhotoPagerAdapter extends PagerAdapter {
    public Context context;
    public List<PhotoBean> photos;
    public PhotoPagerListener listener;

    public PhotoPagerAdapter(Context context, List<PhotoBean> photos, PhotoPagerListener listener) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(context);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // A tap does not report its position, only that some page was tapped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPhotoClick();
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onPhotoLongClick(position);
                // Returning true consumes the long press, so it does not also count as a click.
                return true;
            }
        });
        ImageLoader.loadWithListener(photos.get(position).url, imageView,
                ImageLoader.getDefaultOptions().fitCenter(), new RequestListener<Object>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                Target<Object> target, boolean isFirstResource) {
                        // Returning false lets Glide pass the failure on to the target as usual;
                        // the listener is not told of failures.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target<Object> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // onPhotoLoaded has no position, so it fires for any page that finishes
                        // loading, including the neighbouring pages the pager builds offscreen.
                        listener.onPhotoLoaded();
                        // Returning false lets Glide still set the loaded resource on the
                        // ImageView.
                        return false;
                    }
                });
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    /**
     * Callbacks to the pager's host; only onPhotoLongClick gets the page position.
     */
    public interface PhotoPagerListener {
        void onPhotoClick();

        void onPhotoLoaded();

        void onPhotoLongClick(int position);
    }
}
