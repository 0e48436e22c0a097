/*
 * Lets the user pick a cover frame from the video chosen in the browser step. refresh sets the
 * seek bar to the video length in seconds and starts it at the midpoint. resetCover then clears
 * the selection and asks the presenter to schedule thumbnail work. showFrame fills each gallery
 * thumbnail with a frame, three seconds apart, counted from the seek position. The first thumbnail
 * filled while nothing is selected becomes the large cover, and tapping another thumbnail replaces
 * it. Commit captures the frame at selectedTime to a file and passes both paths to the listener.
 */
package app.fragment.video;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrivia.miga.R;

import app.video.VideoFramePresenter;
import app.view.archive.status.ArchiveStatusView;
import app.web.BaseFragment;

import java.lang.ref.WeakReference;

/**
 * 设置封面界面
 */
public class VideoSetCoverFragment extends BaseFragment<VideoFramePresenter> implements SeekBar.OnSeekBarChangeListener, ArchiveStatusView {

    public interface CoverListener {
        void onCoverSelected(String cover, String video);

        void onReselect();
    }

    /**
     * Gap between neighbouring gallery thumbnails, in milliseconds.
     */
    private int getFrameInterval() {
        return 3 * 1000;
    }

    public ImageView coverView;
    public SeekBar seekBar;
    public TextView timeText;
    public LinearLayout gallery;

    /**
     * Holds the seek position in milliseconds after onProgressChanged runs, even though the seek
     * bar itself counts seconds.
     */
    public int seekProgress;
    /**
     * Time of the selected thumbnail in microseconds, read from its tag; commit passes it to
     * captureFrameToFile.
     */
    public long selectedTime;
    /**
     * Gallery item currently marked as the cover, or null; showFrame auto-selects a thumbnail only
     * while this is null.
     */
    public View selectedItem;

    public CoverListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_video_cover;
    }

    @Override
    public String getFragmentName() {
        return "VideoSetCoverFragment";
    }

    public void setListener(CoverListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);

        coverView = root.findViewById(R.id.fragment_set_video_cover);
        seekBar = root.findViewById(R.id.fragment_set_video_seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // The bar stays disabled until refresh knows the duration.
        seekBar.setEnabled(false);

        timeText = root.findViewById(R.id.fragment_set_video_time);
        gallery = root.findViewById(R.id.fragment_set_video_gallery);

        root.findViewById(R.id.fragment_set_video_reselect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onReselect();
                    // Clearing runs after switching back, and only when a listener is set.
                    clearGallery();
                }
            }
        });

        root.findViewById(R.id.fragment_set_video_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    String coverPath = presenter.captureFrameToFile(selectedTime);
                    listener.onCoverSelected(coverPath, presenter.getVideoPath());
                }
            }
        });
    }

    public void setCoverPath(String path) {
        presenter.setVideoPath(path);
    }

    @Override
    public void showFrame(int index) {
        // Frames that arrive after the host activity starts finishing are dropped, as are indexes
        // beyond the inflated gallery items.
        if (activity.isFinishing()) {
            return;
        }
        if (index >= gallery.getChildCount()){
            return;
        }
        final View item = gallery.getChildAt(index);
        final ImageView itemIcon = item.findViewById(R.id.layout_video_cover_item_icon);
        // The old thumbnail bitmap is recycled before a new one is set.
        recycleDrawable(itemIcon.getDrawable());

        // Example: seekProgress 45000 and index 2 give 51000 ms. If getDuration() returns 10500,
        // the limit is 10000, so a time of 12000 becomes 9000.
        long itemTimeInMs = seekProgress + getFrameInterval() * index;
        if (itemTimeInMs >= presenter.getDuration() / 1000 * 1000) {
            itemTimeInMs = (presenter.getDuration() / 1000 - 1) * 1000;
        }
        long itemTimeInUs = itemTimeInMs * 1000;

        // The tag keeps the frame time in microseconds so updateSelectedCover can read it back.
        item.setTag(itemTimeInUs);
        // The bitmap is read through get() each time, and get() returns null once the bitmap has
        // been collected.
        final WeakReference frameRef = presenter.getCroppedFrame(itemTimeInUs, itemIcon.getWidth(), itemIcon.getHeight());

        if (selectedItem == null) {
            updateSelectedCover(item, (Bitmap) frameRef.get());
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelectedCover(v, (Bitmap) frameRef.get());
            }
        });

        itemIcon.setImageBitmap((Bitmap) frameRef.get());
    }

    private void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // seekProgress first takes the raw seconds and is then scaled to milliseconds, so 45
        // becomes 45000. The label reads the bar directly.
        seekProgress = seekBar.getProgress();
        updateTimeText(seekBar);
        seekProgress *= 1000;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Dragging stops pending thumbnail work; releasing restarts it through resetCover on API
        // 10 and above.
        presenter.cancelProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            resetCover();
        }
    }

    @Override
    public void refresh() {
        seekBar.setEnabled(true);
        // Example: a 90-second video gives a max of 90 and a starting position of 45.
        seekBar.setMax(presenter.getDurationSeconds());
        seekBar.setProgress(presenter.getDurationSeconds() / 2);

        updateTimeText(seekBar);
        resetCover();
    }

    private String formatTime(long duration) {
        // Converts seconds to HH:MM:SS, so 3725 gives 01:02:05.
        return String.format("%02d:%02d:%02d",
                duration / 3600L, duration / 60L % 60L, duration % 60L);
    }

    private void updateTimeText(SeekBar seekBar) {
        timeText.setText(String.format("%s/%s (滑动进度条可更换封面)",
                formatTime(seekBar.getProgress()),
                formatTime(this.seekBar.getMax())));
    }

    private void updateSelectedCover(View view, Bitmap bitmap) {
        // Hides the cover label on the previous item and shows it on the new one. A null view just
        // clears the selection.
        if (selectedItem != null) {
            ImageView oldIcon = selectedItem.findViewById(R.id.layout_video_cover_item_icon);
            View oldCoverText = selectedItem.findViewById(R.id.layout_video_cover_item_text);
            oldCoverText.setVisibility(View.INVISIBLE);
        }
        selectedItem = view;
        if (selectedItem != null) {
            ImageView selectedIcon = selectedItem.findViewById(R.id.layout_video_cover_item_icon);
            View selectedCoverText = selectedItem.findViewById(R.id.layout_video_cover_item_text);
            selectedCoverText.setVisibility(View.VISIBLE);

            long time = 0;
            try {
                // A missing or non-numeric tag leaves time at 0.
                time = Long.parseLong(selectedItem.getTag().toString());
            }catch (Exception e){}
            // The previous cover bitmap is recycled before the new frame replaces it.
            recycleDrawable(coverView.getDrawable());
            Bitmap frame = presenter.getFrame(time);
            Bitmap scaledFrame = null;
            if (frame != null) {
                // Landscape frames are stretched to the cover view's size; portrait or square
                // frames are halved in each dimension.
                if (frame.getWidth() > frame.getHeight()) {
                    scaledFrame = Bitmap.createScaledBitmap(frame, coverView.getWidth(), coverView.getHeight(), true);
                } else {
                    scaledFrame = Bitmap.createScaledBitmap(frame, frame.getWidth() / 2, frame.getHeight() / 2, true);
                }
                frame.recycle();
            }

            selectedTime = time;
            coverView.setImageBitmap(scaledFrame);
        }
    }

    private void resetCover() {
        // Clears the selection so the next showFrame pass picks a fresh cover.
        updateSelectedCover(null, null);
        presenter.scheduleProgress();
    }

    private void clearGallery() {
        recycleDrawable(coverView.getDrawable());
        coverView.setImageDrawable(null);
        for (int i = 0; i < gallery.getChildCount(); i++) {
            ImageView icon = gallery.getChildAt(i).findViewById(R.id.layout_video_cover_item_icon);
            recycleDrawable(icon.getDrawable());
            icon.setImageDrawable(null);
        }
        timeText.setText("");
        if (selectedItem != null) {
            selectedItem.findViewById(R.id.layout_video_cover_item_text).setVisibility(View.INVISIBLE);
        }
        selectedItem = null;
        // Setting the progress to 0 fires onProgressChanged when the value changes, which rewrites
        // the time text and resets seekProgress.
        seekBar.setProgress(0);
    }
}
