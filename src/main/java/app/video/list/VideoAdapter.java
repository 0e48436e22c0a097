/*
 * Lists video files as rows with a name and a thumbnail that Glide loads from the file path.
 * Tapping a name first reports the row position to the OnVideoClickListener, then flips the
 * entry's selected flag and refreshes the whole list so every row redraws its selection state.
 */
package app.video.list;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrivia.miga.R;

import app.model.archive.FileEntry;
import app.core.base.ui.recycler.BaseViewHolder;
import app.core.base.ui.recycler.ItemAdapter;

import java.io.File;

public class VideoAdapter extends ItemAdapter<FileEntry> {
    public interface OnVideoClickListener {
        void onVideoClick(int position);
    }

    public OnVideoClickListener listener;

    @Override
    public BaseViewHolder<FileEntry> createViewHolder(View convertView, int viewType) {
        // The listener is passed in when the holder is created, so setOnVideoClickListener must
        // run before rows are built.
        return new VideoViewHolder(convertView, this, listener);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.layout_video;
    }

    public class VideoViewHolder extends BaseViewHolder<FileEntry> {
        public TextView nameText;
        public ImageView imageView;
        public OnVideoClickListener listener;

        public VideoViewHolder(View itemView, RecyclerView.Adapter adapter,OnVideoClickListener listener) {
            super(itemView, adapter);
            nameText = itemView.findViewById(R.id.layout_video_name);
            imageView = itemView.findViewById(R.id.layout_video_img);
            this.listener = listener;
        }

        @Override
        public void bindData(FileEntry data, int position) {
            super.bindData(data, position);
            nameText.setText(data.getName());
            // Selection is shown on the name view and taken from the entry, so a recycled row
            // displays the state of the item bound to it.
            nameText.setSelected(data.isSelected());
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        // The listener receives the position before the flag flips, so it reads
                        // the old selection state if it checks the entry.
                        listener.onVideoClick(position);
                    }
                    data.setSelected(!data.isSelected());
                    v.setSelected(data.isSelected());
                    // notifyDataSetChanged rebinds every row, not just this one.
                    adapter.notifyDataSetChanged();
                }
            });
            Glide.with(getContext())
                    .load(Uri.fromFile(new File(data.getPath())))
                    .into(imageView);
        }
    }
}
