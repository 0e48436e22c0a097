/*
 * Feeds a list of picked photos, each row showing a photo loaded from its path plus a delete
 * button that is visible only in delete mode. getView inflates a row once and keeps its views in a
 * ViewHolder tag, and bindItemView reuses them for every position. A row tap is passed to the
 * click listener as a position, and delete removes the photo from the list and refreshes. The list
 * is held by reference, so removals here also change the caller's list.
 */
package app.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.miga.R;

import app.core.base.image.ImageLoader;

import java.util.List;

/**
 * 上传图片的adapter
 */
public class UploadImageAdapter extends BaseAdapter {

    public Context context;
    /**
     * Read only at bind time, so after setDeleteMode the caller must refresh the adapter for rows
     * to show or hide their delete buttons.
     */
    public boolean deleteMode;
    public List<PhotoBean> photos;
    public OnItemClickListener clickListener;

    public UploadImageAdapter(Context context, List<PhotoBean> photos,
                              OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a photo is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_upload_img, null);
            ViewHolder holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.layout_img);
            holder.deleteButton = convertView.findViewById(R.id.layout_del);
            convertView.setTag(holder);
        }
        bindItemView(position, convertView);
        return convertView;
    }

    private void bindItemView(int position, View convertView) {
        // Relies on the tag set in getView when the row was first inflated.
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        ImageLoader.load(photos.get(position).path, holder.image, ImageLoader.getDefaultOptions());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
        holder.deleteButton.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal is skipped when the list has shrunk to this position or below; for
                // example, with 3 photos, position 2 is removed only while the size is above 2.
                if (position < photos.size()) {
                    photos.remove(position);
                    // Triggers a rebind so every row picks up its new position.
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
    }

    public class ViewHolder {
        public ImageView image;
        public View deleteButton;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
