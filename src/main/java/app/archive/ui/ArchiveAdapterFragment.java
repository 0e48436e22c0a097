package app.archive.ui;

import app.view.archive.ArchiveItemView;
import app.core.base.mvp.presenter.ItemAdapter;

public class ArchiveAdapterFragment extends ItemAdapter<ArchiveItemView> {

}
