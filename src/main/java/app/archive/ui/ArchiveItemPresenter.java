/*
 * Adds nothing to ArchivePresenterContract beyond fixing the view type to ArchiveItemView.
 */
package app.archive.ui;

import app.view.archive.ArchiveItemView;
import core.presenter.ArchivePresenterContract;

public class ArchiveItemPresenter extends ArchivePresenterContract<ArchiveItemView> {

}
