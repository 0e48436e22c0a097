package app.archive.ui;

import base.view.core.BaseView;
import core.presenter.ArchivePresenterContract;

/**
 * Presenter of the search page's default page (SearchDefaultFragment), which reads its hot words
 * and history itself.
 */
public class SearchDefaultPresenter extends ArchivePresenterContract<BaseView> {
}
