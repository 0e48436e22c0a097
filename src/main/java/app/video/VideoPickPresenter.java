/*
 * Adds nothing to ArchivePresenterContract; it only binds that contract to SimpleView.
 */
package app.video;

import base.view.core.SimpleView;
import core.presenter.ArchivePresenterContract;

public class VideoPickPresenter extends ArchivePresenterContract<SimpleView> {

}
