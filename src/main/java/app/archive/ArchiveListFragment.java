/*
 * Shows a list of archives and relays download and use events to the rows. itemsById holds the
 * loaded archives keyed by id, refilled by replaceItems and addItems. holdersById holds row
 * holders keyed by cache key, filled from the adapter through onStateChanged and emptied by reset.
 * The download callbacks are queued through post, look up the holder for the map id and refresh it
 * only if it still shows that archive. The scroll offset is added up across scroll events and
 * reported to an optional listener as a scrolled-far flag. updateQuery clears and reloads the list
 * only when the keyword or search type changes.
 */
package app.archive;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import java.util.HashMap;
import java.util.List;

import app.archive.list.ArchiveAdapter;
import app.archive.list.ArchiveItemHolder;
import app.archive.ui.ArchiveListPresenter;
import app.callback.ResultListener;
import app.callback.archive.ArchiveDownloadController;
import app.model.archive.Archive;
import app.view.archive.ArchiveDetailView;
import app.web.ListFragment;
import app.core.base.ui.recycler.ItemAdapter;

public class ArchiveListFragment extends ListFragment<ArchiveListPresenter, Archive>
        implements ArchiveDetailView, ArchiveDownloadController {

    /**
     * Keyed by the archive id turned into a string. A duplicate id keeps the last archive added.
     */
    public HashMap<String, Archive> itemsById = new HashMap<>();
    /**
     * Filled with the cache key in onStateChanged and read back with the map id in the download
     * callbacks.
     */
    public HashMap<String, ArchiveItemHolder> holdersById = new HashMap<>();
    public ResultListener scrollListener;
    /**
     * A running total of vertical scroll deltas in pixels, summed from the moment the fragment is
     * created.
     */
    public int scrollOffset = 0;

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        recyclerView.setHorizontalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setVerticalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(10.0F);
        recyclerView.setDrawCenter(true);
        recyclerView.setDividerWidth(10.0F);
    }

    @Override
    public boolean isReady() {
        return itemsById.isEmpty();
    }

    @Override
    public void replaceItems(List<Archive> datas) {
        itemsById.clear();
        addItems(datas);
    }

    @Override
    public void addItems(List<Archive> datas) {
        for(Archive item : datas){
            itemsById.put(String.valueOf(item.id), item);
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        if(scrollListener != null){
            // Changes to the data also report the flag, so the listener hears about it without
            // waiting for a scroll.
            scrollListener.onResult(isScrolledFar());
        }
    }

    @Override
    public void startDownload(Context context, Archive item) {
        presenter.downloadArchive(item);
    }

    @Override
    public void onDownloadStart(String mapId) {
        refreshArchive(mapId);
    }

    @Override
    public boolean isDownloading() {
        return false;
    }

    @Override
    public void reset() {
        holdersById.clear();
    }

    @Override
    public void showDetail(Context context) {

    }

    @Override
    public CharSequence getEmptyText() {
        if(TextUtils.isEmpty(presenter.getKeyword())) {
            return App.getInstance().getString(R.string.data_none);
        }
        return App.getInstance().getString(R.string.data_search_none);
    }

    @Override
    public int getLayoutMode() {
        // Lists opened from sort use layout mode 0 and all others use mode 2. The same isFromSort
        // flag drives setUnpassed in createAdapter.
        if(presenter.isFromSort()){
            return 0;
        }
        return 2;
    }

    @Override
    public ItemAdapter<Archive> createAdapter() {
        ArchiveAdapter adapter = new ArchiveAdapter();
        adapter.setUnpassed(presenter.isFromSort());
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public String getFragmentName() {
        return "ArchiveListFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy is positive when scrolling down and negative when scrolling up, so the total tracks
        // the current offset. For example, on a 1920 px screen the flag turns true once the total
        // passes 960.
        scrollOffset += dy;
        if (scrollListener != null) {
            scrollListener.onResult(isScrolledFar());
        }
    }

    // true once the accumulated scroll exceeds half of the screen height
    public boolean isScrolledFar() {
        return scrollOffset > App.getInstance().getScreenHeight() / 2;
    }

    @Override
    public void onProgress(final String mapId, final long downloaded, final long total) {
        post(new Runnable() {
            @Override
            public void run() {
                // There is no holder until the adapter has reported the row through
                // onStateChanged, and none after reset.
                ArchiveItemHolder holder = holdersById.get(mapId);
                if(holder == null){
                    return;
                }
                // A recycled holder can stay mapped under an older key while showing a different
                // archive, so it is refreshed only if it still shows this one.
                if(!holder.isSameArchive(mapId)){
                    return;
                }
                // The status is refreshed before the progress is applied, so the row shows its
                // downloading state when the numbers arrive.
                holder.refreshStatus();
                holder.onDownloadProgress(downloaded, total);
            }
        });
    }

    @Override
    public void onDownloadComplete(final String mapId) {
        refreshArchive(mapId);
    }

    @Override
    public void refreshArchive(final String mapId) {
        post(new Runnable() {
            @Override
            public void run() {
                ArchiveItemHolder holder = holdersById.get(mapId);
                if (holder == null) {
                    return;
                }
                if (!holder.isSameArchive(mapId)) {
                    return;
                }
                holder.refreshStatus();
            }
        });
    }

    @Override
    public void onDownloadError(final String mapId) {
        post(new Runnable() {
            @Override
            public void run() {
                ArchiveItemHolder holder = holdersById.get(mapId);
                if (holder == null) {
                    return;
                }
                if (!holder.isSameArchive(mapId)) {
                    return;
                }
                holder.refreshStatus();
            }
        });
    }

    @Override
    public void useArchive(Context context, Archive item) {
        presenter.useArchive(item);
    }

    @Override
    public void resumeDownload(Context context, Archive item) {
        presenter.downloadArchive(item);
    }

    public void updateQuery(String keyword, String searchType) {
        // TextUtils.equals treats two nulls as equal, so passing the same pair again, nulls
        // included, does nothing.
        if (!TextUtils.equals(keyword, presenter.getKeyword())
                || !TextUtils.equals(presenter.getSearchType(), searchType)) {
            presenter.setKeyword(keyword);
            presenter.setSearchType(searchType);
            // The current rows are cleared and redrawn before the reload so results for the old
            // query are not shown meanwhile.
            items.clear();
            adapter.notifyDataSetChanged();
            refreshData();
        }
    }

    @Override
    public void onStateChanged(Archive item, ArchiveItemHolder holder) {
        // Putting the same key again replaces the earlier holder for that archive.
        holdersById.put(item.getCacheKey(), holder);
    }

    public void setScrollListener(ResultListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
