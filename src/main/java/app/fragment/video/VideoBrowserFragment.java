/*
 * Lists video files as FileEntry items supplied by the presenter. When the commit button is
 * pressed, it hands the path of the selected entry to a VideoSelectListener. Selection is kept in
 * each entry's selected flag, and a click on a video in the adapter resets that flag.
 */
package app.fragment.video;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import app.video.list.VideoAdapter;
import app.model.archive.FileEntry;
import app.video.VideoBrowserPresenter;
import app.web.ListFragment;
import app.core.base.ui.recycler.ItemAdapter;

/**
 * 视频列表界面
 */
public class VideoBrowserFragment extends ListFragment<VideoBrowserPresenter, FileEntry> {

    public interface VideoSelectListener {
        void onVideoSelected(String path);
    }

    @Override
    public ItemAdapter<FileEntry> createAdapter() {
        VideoAdapter adapter = new VideoAdapter();
        // Any video click first clears the selected flag on every loaded entry.
        adapter.setOnVideoClickListener(new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(int position) {
                for (FileEntry video : items) {
                    video.setSelected(false);
                }
            }
        });
        return adapter;
    }

    @Override
    public String getFragmentName() {
        return "VideoBrowserFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_browser;
    }

    /**
     * Receives the chosen path, and the commit button does nothing while it is null.
     * VideoPickFragment sets it to switch to the cover step.
     */
    public VideoSelectListener listener;

    public void setListener(VideoSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);

        recyclerView.setHorizontalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        root.findViewById(R.id.fragment_video_browser_commit).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = null;
                        // Takes the first selected entry in list order. With no entry selected, or
                        // an empty path, the click is ignored.
                        for (FileEntry video : items) {
                            if (video.isSelected()) {
                                path = video.getPath();
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        if (listener != null) {
                            listener.onVideoSelected(path);
                        }
                    }
                });


    }
}
