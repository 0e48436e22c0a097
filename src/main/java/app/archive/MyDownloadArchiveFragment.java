/*
 * Lists downloaded archives in a two-column grid with transparent 20-unit dividers and supports
 * batch delete. Batch mode shows opLayout with select-all, cancel and confirm controls. Selection
 * lives in the presenter through selectAll and deleteSelected. The shared SelectionModeManager
 * flag is set by the parent pager before setBatchMode(true) and cleared by cancel or by an empty
 * list.
 */
package app.archive;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import e.a.b.analytics.AnalyticsEvents;
import app.archive.list.ArchiveDownloadAdapter;
import app.archive.ui.ArchiveDownloadPresenter;
import app.share.SelectionModeManager;
import app.view.archive.ArchiveFileView;
import app.web.ListFragment;
import app.core.base.ui.recycler.ItemAdapter;

import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

/**
 * 我的模组-我下载的
 */
public class MyDownloadArchiveFragment extends ListFragment<ArchiveDownloadPresenter, ArchiveDownloadFileBean> implements ArchiveFileView {

    /**
     * Batch controls; shown only while batch mode is on.
     */
    private View opLayout;
    private TextView selectAllView;

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        recyclerView.setHorizontalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setVerticalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(20f);
        recyclerView.setDrawCenter(true);
        recyclerView.setDividerWidth(20f);

        opLayout = view.findViewById(R.id.fragment_my_download_op_layout);
        selectAllView = view.findViewById(R.id.fragment_my_download_all);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips its own selected state and passes the new state on; an unselected view
                // becomes selected and selects all items.
                boolean selected = !v.isSelected();
                v.setSelected(selected);
                presenter.selectAll(selected);
            }
        });
        view.findViewById(R.id.fragment_my_download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.reportEventWithLabel("my", "my_download", "\u3010\u6211\u4e0b\u8f7d\u7684\u3011-\u6279\u91cf\u5220\u9664-\u53d6\u6d88");
                // The flag is cleared before batch mode is left, so the batch delete button works
                // again.
                SelectionModeManager.getInstance().setSelectionMode(false);
                setBatchMode(false);
                onDataChanged();
            }
        });
        view.findViewById(R.id.fragment_my_download_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.reportEventWithLabel("my", "my_download", "\u3010\u6211\u4e0b\u8f7d\u7684\u3011-\u6279\u91cf\u5220\u9664-\u786e\u8ba4");
                // Confirm asks the presenter to delete the selected items and unchecks select-all.
                // It leaves opLayout and the shared flag as they are.
                presenter.deleteSelected();

                selectAllView.setSelected(false);
            }
        });

        AnalyticsEvents.reportEventWithLabel("my", "my_download", "\u3010\u6211\u4e0b\u8f7d\u7684\u3011\u5b58\u6863");
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.data_none);
    }

    @Override
    public ItemAdapter<ArchiveDownloadFileBean> createAdapter() {
        return new ArchiveDownloadAdapter();
    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        // Two equal columns; GridLayoutManager is a LinearLayoutManager subclass, so it satisfies
        // the return type.
        return new GridLayoutManager(activity, 2);
    }

    /// 进入或退出批量操作
    @Override
    public void setBatchMode(boolean batchMode){
        // Entering batch mode with null or empty items only clears the shared flag again, so
        // the batch delete button works once there are items. Leaving always hides opLayout.
        if(batchMode){
            // A null or empty list keeps batch mode off and clears the flag the parent set.
            if(items == null || items.isEmpty()){
                SelectionModeManager.getInstance().setSelectionMode(false);
                return;
            }
            opLayout.setVisibility(View.VISIBLE);
            // Refreshes the list after opLayout is shown; leaving batch mode hides it and
            // refreshes the list the same way.
            onDataChanged();
        } else {
            opLayout.setVisibility(View.GONE);
            onDataChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_download;
    }

    @Override
    public String getFragmentName() {
        return "MyDownloadArchiveFragment";
    }
}
