/*
 * Feeds a ViewPager one full-size ImageView per PhotoBean, loading each one from the bean's path
 * through ImageLoader's request builder. The photos list is held by reference, so the page count
 * follows it. Returning POSITION_NONE makes every page rebuild whenever notifyDataSetChanged is
 * called.
 */
package app.adapter.photo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.ralrivia.base.bean.community.PhotoBean;

import app.core.base.image.ImageLoader;

import java.util.List;

/**
 * Pages of the device's pictures (their file paths) in the picker's preview.
 */
public class LargeImagePagerAdapter extends PagerAdapter {
    public Context context;
    public List<PhotoBean> photos;

    public LargeImagePagerAdapter(Context context, List<PhotoBean> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key that instantiateItem returns is the ImageView itself, so an identity check
        // matches a page to its key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Reads the bean's path field, where PhotoPagerAdapter reads url.
        String path = photos.get(position).path;
        new ImageLoader.ImageRequestBuilder().setContext(context).setUrl(path).into(imageView).load();
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the view that was added in instantiateItem, so the cast holds and the same
        // view is removed.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
