/*
 * Drives the picker's RecyclerView grid of PhotoBean items through ItemAdapter and reports taps to
 * a PhotoChoiceView listener. getItemViewType marks the first item after the headers as a camera
 * cell when supportCamera is set. createViewHolder passes that flag to the holder, and bindData
 * wires the cell by kind. A camera cell shows a stock camera icon with no check and sends
 * onItemClick. An image cell loads the picture, shows its selected state, and sends onPhotoClick
 * for the image and onItemClick for the check. The listener must be set before any cell is tapped.
 */
package app.adapter.photo;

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
 * The picker's grid: the camera cell first when supported, then the images, each with its check.
 * A tap on an image previews it, a tap on its check (or on the camera cell) chooses.
 */
public class PhotoChoiceAdapter extends ItemAdapter<PhotoBean> {
    /**
     * View type for the camera cell, distinct from the type 0 the base adapter returns for
     * ordinary items.
     */
    public static final int TYPE_CAMERA = 1;

    public boolean supportCamera;
    public PhotoChoiceView listener;

    public void setSupportCamera(boolean supportCamera) {
        this.supportCamera = supportCamera;
    }

    public void setListener(PhotoChoiceView listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // Only an ordinary item (type 0) can become the camera cell, so header or other types pass
        // through unchanged. Example: with one header and supportCamera true, position 1 returns
        // TYPE_CAMERA and position 2 returns 0.
        if (type == 0 && supportCamera && position == getHeaderCount()) {
            return TYPE_CAMERA;
        }
        return type;
    }

    @Override
    public BaseViewHolder<PhotoBean> createViewHolder(View itemView, int viewType) {
        return new PhotoViewHolder(itemView, this, viewType == TYPE_CAMERA);
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        // Both cell kinds share one layout; only the camera flag changes how it is bound.
        return R.layout.layout_choice_photo;
    }

    public class PhotoViewHolder extends BaseViewHolder<PhotoBean> {
        public ImageView imageView;
        public ImageView checkView;
        public boolean camera;

        public PhotoViewHolder(View itemView, RecyclerView.Adapter adapter, boolean camera) {
            super(itemView, adapter);
            this.camera = camera;
            imageView = itemView.findViewById(R.id.layout_choice_photo_img);
            checkView = itemView.findViewById(R.id.layout_choice_photo_check);
        }

        @Override
        public void bindData(PhotoBean data, final int position) {
            super.bindData(data, position);
            if (camera) {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                checkView.setVisibility(View.GONE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the adapter position captured when the cell was bound,
                        // headers included.
                        listener.onItemClick(position);
                    }
                });
                // Returning here keeps the image loading and the check wiring below from running
                // on the camera cell.
                return;
            }
            // Image cells crop to fill the cell, while the camera icon is centered unscaled.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.load(data.path, imageView, ImageLoader.getDefaultOptions());
            checkView.setVisibility(View.VISIBLE);
            // The check reflects the bean's selected flag each time the cell is bound.
            checkView.setSelected(data.selected);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPhotoClick(position);
                }
            });
            checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }
}
