/*
 * Hosts three UserArchiveListFragment children in one frame layout, one per archive review status,
 * and shows exactly one at a time. The children are created only on lazy load, so a status set
 * earlier through setStatus is only stored, and a runnable posted 100 ms after the children are
 * added applies it. showStatus is the single switch point: it hides the other two children, calls
 * onPageShow on the chosen one, shows it, and reports an analytics event for that tab.
 */
package app.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrivia.miga.R;

import e.a.b.analytics.AnalyticsEvents;
import base.view.core.SimpleView;
import core.presenter.ArchivePresenterContract;
import app.base.util.HandlerUtils;
import app.model.archive.Archive;
import app.web.BaseFragment;

public class MyUploadArchivePagerFragment extends BaseFragment<ArchivePresenterContract> implements SimpleView {
    /**
     * Selected tab index. It is kept in a field so that a value set before the children exist can
     * still be applied by the runnable posted in onLazyLoad.
     */
    public int status = 0;

    public UserArchiveListFragment passedFragment;
    public UserArchiveListFragment pendingFragment;
    public UserArchiveListFragment offShelfFragment;

    @Override
    public String getFragmentName() {
        return "MyUploadArchivePagerFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_frame;
    }

    /**
     * Each child gets arguments with no title, the user flag set and its own status filter; the
     * third child uses the literal status 44 rather than an Archive constant. All three go into
     * the same container, so only the hide and show calls in showStatus decide which one is seen.
     */
    private void addStatusFragments() {
        passedFragment = new UserArchiveListFragment();
        Bundle passedArgs = new Bundle();
        passedArgs.putBoolean("has_title", false);
        passedArgs.putBoolean("has_user", true);
        passedArgs.putInt("status", Archive.STATUS_PASSED);
        passedFragment.setArguments(passedArgs);
        addFragment(R.id.layout_frame, passedFragment);

        pendingFragment = new UserArchiveListFragment();
        Bundle pendingArgs = new Bundle();
        pendingArgs.putBoolean("has_title", false);
        pendingArgs.putBoolean("has_user", true);
        pendingArgs.putInt("status", Archive.STATUS_PENDING);
        pendingFragment.setArguments(pendingArgs);
        addFragment(R.id.layout_frame, pendingFragment);

        offShelfFragment = new UserArchiveListFragment();
        Bundle offShelfArgs = new Bundle();
        offShelfArgs.putBoolean("has_title", false);
        offShelfArgs.putBoolean("has_user", true);
        offShelfArgs.putInt("status", 44);
        offShelfFragment.setArguments(offShelfArgs);
        addFragment(R.id.layout_frame, offShelfFragment);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        AnalyticsEvents.reportEventWithLabel("my", "myshare_archive", "\u3010\u6211\u4e0a\u4f20\u7684\u3011\u5b58\u6863");
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The children must exist before showStatus runs, because it dereferences all three
        // without null checks. The stored status is then applied 100 ms later on the handler, not
        // directly after the add calls.
        addStatusFragments();
        HandlerUtils.postDelayed(handler, new Runnable() {
            @Override
            public void run() {
                showStatus(status);
            }
        }, 100L);
    }

    /**
     * Before lazy load the child fields are null, so the index is only stored. Example:
     * setStatus(1) at that point sets status to 1, and onLazyLoad later calls showStatus(1), which
     * shows the pending list.
     */
    public void setStatus(int index) {
        status = index;
        if (passedFragment != null) {
            showStatus(index);
        }
    }

    // 0: approved, 1: pending review, anything else: rejected or taken down
    public void showStatus(int index) {
        status = index;

        // The other two children are hidden before the target is shown, so at most one child of
        // the shared frame is visible.
        if (status == 0) {
            AnalyticsEvents.reportEventWithLabel("my", "myshare_archive", "\u3010\u5ba1\u6838\u901a\u8fc7\u3011");
            hideFragment(pendingFragment);
            hideFragment(offShelfFragment);
            passedFragment.onPageShow();
            showFragment(passedFragment);
        } else if (status == 1) {
            AnalyticsEvents.reportEventWithLabel("my", "myshare_archive", "\u3010\u5f85\u5ba1\u6838\u3011");
            hideFragment(passedFragment);
            hideFragment(offShelfFragment);
            pendingFragment.onPageShow();
            showFragment(pendingFragment);
        } else {
            AnalyticsEvents.reportEventWithLabel("my", "myshare_archive", "\u3010\u4e0d\u901a\u8fc7/\u4e0b\u67b6\u3011");
            hideFragment(pendingFragment);
            hideFragment(passedFragment);
            offShelfFragment.onPageShow();
            showFragment(offShelfFragment);
        }
    }
}
