/*
 * Shows two archive lists in a pager, one by newest and one by hottest, with a tab for each. Tab
 * clicks, page swipes and the first layout all go through applySort. That one method keeps the tab
 * highlight, the pager page and the tab item at the same index. The page order in addPages defines
 * those indexes.
 */
package app.archive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.miga.R;

import app.archive.ui.ArchiveItemPresenter;
import e.a.b.analytics.AnalyticsEvents;
import app.web.BasePagerFragment;

public class ArchiveAllFragment extends BasePagerFragment<ArchiveItemPresenter> {

    public TextView newTab;
    public TextView hotTab;

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        newTab = view.findViewById(R.id.fragment_archive_all_tab_new);
        hotTab = view.findViewById(R.id.fragment_archive_all_tab_hot);
        newTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.reportEventWithLabel("yuncundang", "quanbu", "全部-最新");
                // Each tab reports an analytics event with its own label before switching, so a
                // report is sent even when the tab is already selected.
                applySort(0);
            }
        });
        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsEvents.reportEventWithLabel("yuncundang", "zuire", "全部-最热");
                applySort(1);
            }
        });
        // Starts on page 0, so the newest tab is highlighted before the user has touched anything.
        applySort(0);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Swipes are routed through applySort so the custom tab views follow the pager as well as
        // the clicks.
        applySort(position);
    }

    /**
     * The position must match the order pages are added in addPages: 0 is the newest list and 1
     * the hottest. Any other value leaves both tabs unselected.
     */
    private void applySort(int position) {
        newTab.setSelected(position == 0);
        hotTab.setSelected(position == 1);
        setCurrentItem(position);
        selectTabItem(position);
    }

    @Override
    public String getFragmentName() {
        return "ArchiveAllFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_all;
    }

    @Override
    public void addPages() {
        // Both pages are list fragments with the title bar turned off through has_title.
        ArchiveListFragment newArchiveFragment = new ArchiveListFragment();
        Bundle newArchiveBundle = new Bundle();
        newArchiveBundle.putBoolean("has_title", false);
        newArchiveFragment.setArguments(newArchiveBundle);
        addPage(newArchiveFragment);

        ArchiveListFragment hotArchiveFragment = new ArchiveListFragment();
        Bundle hotArchiveBundle = new Bundle();
        hotArchiveBundle.putBoolean("has_title", false);
        // The only difference between the two pages is this sort_by argument, which the newest
        // page leaves unset.
        hotArchiveBundle.putString("sort_by", "5");
        hotArchiveFragment.setArguments(hotArchiveBundle);
        addPage(hotArchiveFragment);
    }
}
