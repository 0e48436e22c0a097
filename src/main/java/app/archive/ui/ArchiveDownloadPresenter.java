package app.archive.ui;

import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import app.archive2.ArchiveUtils;
import app.cache.archive.ArchiveDownDao;
import app.callback.archive.ArchiveStatusListener;
import app.core.base.data.bean.result.ResultBean;
import app.core.base.mvp.presenter.ListPresenter;
import app.event.ArchiveEvents;
import app.event.queue.QueueEvents;
import app.listener.packages.PackageCallback;
import app.view.archive.ArchiveFileView;
import base.bean.game.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * My downloads: the current game's download records, all on the first page. Each archive event
 * (an archive applied or removed) and each change of the chosen game reloads them.
 */
public class ArchiveDownloadPresenter extends ListPresenter<ArchiveFileView, ArchiveDownloadFileBean> implements ArchiveStatusListener, PackageCallback {

    @Override
    public void loadPage(int page) {
        List<ArchiveDownloadFileBean> list = page <= 1 ? ArchiveDownDao.queryAll() : new ArrayList<ArchiveDownloadFileBean>();
        callback.onSuccess(new ResultBean.Builder<List<ArchiveDownloadFileBean>>().setData(list).build());
    }

    @Override
    public void onShow() {
        loadData();
    }

    public void selectAll(boolean selected) {
        for (ArchiveDownloadFileBean bean : dataList) {
            bean.selected = selected;
        }
        view.onDataChanged();
    }

    /**
     * Removes the selected archives from the game and drops their records; the events of the
     * removal reload the list.
     */
    public void deleteSelected() {
        List<ArchiveDownloadFileBean> selected = new ArrayList<>();
        for (ArchiveDownloadFileBean bean : dataList) {
            if (bean.selected) {
                selected.add(bean);
            }
        }
        ArchiveUtils.deleteDownloadedArchives(activity, selected);
    }

    @Override
    public void onComplete() {
        loadData();
    }

    @Override
    public void onArchiveChanged(String cacheKey) {
        loadData();
    }

    @Override
    public void onTaskChanged(GameInfo info) {
        loadData();
    }

    @Override
    public void onRegister() {
        super.onRegister();
        ArchiveEvents.getInstance().register(this);
        QueueEvents.getInstance().register(this);
    }

    @Override
    public void onUnregister() {
        super.onUnregister();
        ArchiveEvents.getInstance().unregister(this);
        QueueEvents.getInstance().unregister(this);
    }
}
