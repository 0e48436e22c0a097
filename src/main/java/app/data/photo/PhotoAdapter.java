/*
 * Shows a list of photos, one image per row, loaded from each PhotoBean's url with fit-center
 * scaling. A row click passes the item index to the PhotoChoiceView set through setFragment, so
 * that view must be set before a row is tapped.
 */
package app.data.photo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;

import app.core.base.image.ImageLoader;
import app.core.base.ui.recycler.BaseViewHolder;
import app.core.base.ui.recycler.ItemAdapter;
import base.view.photo.PhotoChoiceView;

/**
 * An archive's photos in its detail, one a row; a tap opens the picture viewer on it.
 */
public class PhotoAdapter extends ItemAdapter<PhotoBean> {
    public PhotoChoiceView fragment;

    public void setFragment(PhotoChoiceView fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseViewHolder<PhotoBean> createViewHolder(View itemView, int viewType) {
        return new PhotoViewHolder(itemView, this);
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.layout_archive_detail_photo;
    }

    /**
     * Being an inner class lets the click handler read the adapter's fragment field at click time,
     * so a view set after binding is still the one called.
     */
    public class PhotoViewHolder extends BaseViewHolder<PhotoBean> {
        public ImageView imageView;

        public PhotoViewHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
            imageView = itemView.findViewById(R.id.layout_archive_detail_photo_img);
        }

        @Override
        public void bindData(PhotoBean data, final int position) {
            super.bindData(data, position);
            ImageLoader.load(data.url, imageView, ImageLoader.getDefaultOptions().fitCenter());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the item index, already reduced by the header count, not the
                    // adapter position.
                    fragment.onPhotoClick(position);
                }
            });
        }
    }
}
