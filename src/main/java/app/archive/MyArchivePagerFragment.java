/*
 * "My archives" screen with two pages: downloads at index 0 and uploads at index 1. Custom tab
 * views are kept in step with the pager. Page 0 shows a batch delete button that switches the
 * download page into batch mode. Page 1 shows three review-status sub-tabs whose index goes to the
 * upload page's setStatus. showPassedPage and showFailPage jump straight to the upload page with a
 * given status.
 */
package app.archive;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import e.a.b.analytics.AnalyticsEvents;
import app.mvp.ArchivePagerPresenter;
import app.mvp.view.ArchivePagerView;
import app.share.SelectionModeManager;
import app.web.BasePagerFragment;

import com.ralrivia.base.widget.text.RoundTextView;
import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的模组页面
 */
public class MyArchivePagerFragment extends BasePagerFragment<ArchivePagerPresenter> implements ArchivePagerView {

    /**
     * Both pages are created in addPages; the indexes 0 and 1 used by tab clicks depend on that
     * order.
     */
    private MyDownloadArchiveFragment downloadFragment;
    private MyUploadArchivePagerFragment uploadFragment;
    
    private RoundTextView downloadTab;
    private RoundTextView uploadTab;
    private TextView batchDeleteView;
    /**
     * Container of the three status sub-tabs; visible only while the upload page is selected.
     */
    private View uploadTabLayout;

    private TextView uploadFailTab;//审核失败
    private TextView uploadPublishTab;//审核通过
    private TextView uploadWaitingTab;//审核中


    @Override
    public void addPages() {
        downloadFragment = new MyDownloadArchiveFragment();
        addPage(downloadFragment);

        uploadFragment = new MyUploadArchivePagerFragment();
        addPage(uploadFragment);
    }

    /**
     * Only the list's size is used here: with two entries the offscreen limit is 2, so both pages
     * stay loaded. It then selects page 0 and the first status sub-tab, which also calls
     * setStatus(0).
     */
    private void loadTabTitles(){
        List<String> tabTitles = new ArrayList<String>();

        //下载的模组
        tabTitles.add(App.getInstance().getString(R.string.text_my_download));
        //上传的模组
        tabTitles.add(App.getInstance().getString(R.string.text_my_upload));
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(tabTitles.size());
        setCurrentItem(0);
        selectTabItem(0);
        refreshTabs();
        selectPagerTab(0);


        AnalyticsEvents.reportEventWithLabel("my", "my", "\u3010\u6211\u7684\u3011\u8bbf\u95ee\u91cf");
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);

        downloadTab = view.findViewById(R.id.fragment_my_download);
        uploadTab = view.findViewById(R.id.fragment_my_upload);
        // Starts selected to match page 0, before any page selection event.
        downloadTab.setSelected(true);

        batchDeleteView = view.findViewById(R.id.fragment_my_archive_pager_batch_del);

        // A tab click moves the pager, the tab helper and the highlight together.
        downloadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(0);
                selectTabItem(0);
                highlightTab(0);
            }
        });
        uploadTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(1);
                selectTabItem(1);
                highlightTab(1);
            }
        });
        // Before the flag is set, only the download page enters batch mode, since this button is
        // visible only on page 0.
        batchDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while selection mode is already on. The shared flag is set before the
                // download page enters batch mode, which clears it again when it has no items.
                if(SelectionModeManager.getInstance().isSelectionMode()) {
                    return;
                }
                SelectionModeManager.getInstance().setSelectionMode(true);
                downloadFragment.setBatchMode(true);
            }
        });
 
        uploadTabLayout = view.findViewById(R.id.fragment_my_archive_pager_upload_tab_layout);
        uploadFailTab = view.findViewById(R.id.fragment_my_archive_pager_upload_fail);
        uploadPublishTab = view.findViewById(R.id.fragment_my_archive_pager_upload_publish_pass);
        uploadWaitingTab = view.findViewById(R.id.fragment_my_archive_pager_upload_waiting);
        // Sub-tab clicks map to status indexes 1, 0 and 2 in the order of the comment above
        // selectPagerTab.
        uploadWaitingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPagerTab(1);
            }
        });
        uploadPublishTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPagerTab(0);
            }
        });
        uploadFailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPagerTab(2);
            }
        });
        // Sets the page 0 section at creation so the batch button shows before data loads;
        // onLoadData sets it again.
        showPagerSection(0);
    }

    private void showPagerSection(int index){
        // Index 0 is the download section; any other index is treated as the upload section, and
        // each branch logs its own event.
        if(index == 0){
            batchDeleteView.setVisibility(View.VISIBLE);
            uploadTabLayout.setVisibility(View.GONE);
            AnalyticsEvents.reportMyArchive("\u6211\u4e0b\u8f7d\u7684");
        } else {
            batchDeleteView.setVisibility(View.GONE);
            uploadTabLayout.setVisibility(View.VISIBLE);
            AnalyticsEvents.reportMyArchive("\u6211\u4e0a\u4f20\u7684");
        }
    }

    /**
     * Keeps exactly one of the two tabs selected; any index other than 0 selects the upload tab.
     */
    private void highlightTab(int index){
        if(index == 0){
            downloadTab.setSelected(true);
            uploadTab.setSelected(false);
        } else {
            uploadTab.setSelected(true);
            downloadTab.setSelected(false);
        }
    }

    /**
     * Opens the upload page with the passed status (0).
     */
    public void showPassedPage(){
        /// show tab 1
        setCurrentItem(1);
        selectTabItem(1);
        highlightTab(1);
        /// show tab 2
        selectPagerTab(0);
    }

    /**
     * Opens the upload page with the failed status (2).
     */
    public void showFailPage(){
        /// show tab 1
        setCurrentItem(1);
        selectTabItem(1);
        highlightTab(1);
        /// show tab 2
        selectPagerTab(2);
    }

    /* 审核通过0/审核中1/审核失败2 */
    private void selectPagerTab(int index){
        // Exactly one sub-tab is selected for index 0 to 2; any other index clears all three but
        // is still passed to setStatus.
        uploadPublishTab.setSelected(index == 0);
        uploadWaitingTab.setSelected(index == 1);
        uploadFailTab.setSelected(index == 2);
        AnalyticsEvents.reportMyArchive("\u6211\u7684\u6a21\u7ec4tab\u70b9\u51fb");
        uploadFragment.setStatus(index);

    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        loadTabTitles();
        showPagerSection(0);
    }

    /**
     * Swipes keep the section and the highlight in step with the page.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        showPagerSection(position);
        highlightTab(position);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_archive_pager;
    }

    @Override
    public String getFragmentName() {
        return "MyArchivePagerFragment";
    }
}
