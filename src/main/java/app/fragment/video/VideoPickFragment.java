/*
 * Hosts a two-step video picker in one frame: VideoBrowserFragment to choose a file, then
 * VideoSetCoverFragment to choose a cover frame. Both children are added at once with the cover
 * step hidden, and their listeners swap which one is visible. Committing a cover returns both
 * paths to the calling activity and finishes it.
 */
package app.fragment.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.ralrivia.miga.R;

import app.video.VideoPickPresenter;
import app.launcher.ActivityLauncher;
import app.web.BaseFragment;

/**
 * 选择视频来源界面
 */
public class VideoPickFragment extends BaseFragment<VideoPickPresenter> {

    public VideoBrowserFragment browserFragment;
    public VideoSetCoverFragment setCoverFragment;

    @Override
    public String getFragmentName() {
        return "VideoPickFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_pick;
    }
    /**
     * 打开选择视频列表界面
     *
     * @param activity    接收选择结果的activity
     * @param requestCode 返回的choose RequestCode
     */
    public static void startVideoPickForResult(Activity activity, int requestCode) {
        // The result arrives as RESULT_OK with "cover_file_path" and "video_file_path" extras. The
        // screen opens with a title bar and with "f_translucent" set to 0.
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startFragmentForResult(activity, VideoPickFragment.class, null, intent, requestCode);
    }

    @Override
    public void onViewCreated(LayoutInflater infalter, View root) {
        super.onViewCreated(infalter, root);

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        browserFragment = new VideoBrowserFragment();
        Bundle browserParam = new Bundle();
        browserParam.putBoolean("has_title", false);
        browserFragment.setArguments(browserParam);
        browserFragment.initArguments();

        setCoverFragment = new VideoSetCoverFragment();
        Bundle setCoverParam = new Bundle();
        setCoverParam.putBoolean("has_title", false);
        setCoverFragment.setArguments(setCoverParam);

        browserFragment.setListener(new VideoBrowserFragment.VideoSelectListener() {
            @Override
            public void onVideoSelected(String path) {
                // Passes the path to the cover step's presenter before switching to that step.
                setCoverFragment.setCoverPath(path);
                hideFragment(browserFragment);
                showFragment(setCoverFragment);
            }
        });
        setCoverFragment.setListener(new VideoSetCoverFragment.CoverListener() {
            @Override
            public void onCoverSelected(String cover, String video) {
                Intent intent = new Intent();
                intent.putExtra("cover_file_path", cover);
                intent.putExtra("video_file_path", video);
                // Setting the result before finish delivers both paths to the caller that used
                // requestCode.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            @Override
            public void onReselect() {
                // Going back shows the browser again; the cover fragment clears its own gallery in
                // its reselect handler.
                hideFragment(setCoverFragment);
                showFragment(browserFragment);
            }
        });


        // Both children share R.id.layout_frame. Hiding the cover step in the same transaction
        // leaves the browser as the only visible child at the start, and both listeners are set
        // before the commit.
        transaction.add(R.id.layout_frame, browserFragment)
                .add(R.id.layout_frame, setCoverFragment)
                .hide(setCoverFragment).commit();
    }
}
