package app.mvp;

import app.mvp.view.ArchivePagerView;
import core.presenter.ArchivePresenterContract;

/**
 * Presenter of the my-archive pager (MyArchivePagerFragment), whose pages load their own lists.
 */
public class ArchivePagerPresenter extends ArchivePresenterContract<ArchivePagerView> {
}
