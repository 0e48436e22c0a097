/*
 * Starts two independent requests when data loads: the archive total, and, only for a signed-in
 * user, whether a review notice is pending. clearReviewNotice only tells the server to drop the
 * notice.
 */
package app.presenter.main;

import app.auth.login.AuthorizedLoginHelper;
import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import app.net.archive.ArchiveTipsCancelRequest;
import app.net.archive.ArchiveTipsQueryRequest;
import app.net.archive.ArchiveTotalRequest;
import app.view.archive.download.ArchiveDownloadView;
import core.presenter.ArchivePresenterContract;

/**
 * The home page's counts and notices: the online archive total, and the signed-in user's review
 * notice, which a tap clears on the server.
 */
public class ArchivePresenter extends ArchivePresenterContract<ArchiveDownloadView> {

    @Override
    public void loadData() {
        ArchiveTotalRequest totalRequest = new ArchiveTotalRequest();
        totalRequest.setCallback(new ResponseCallback<Integer>() {
            @Override
            public void onSuccess(ResultBean<Integer> result) {
                super.onSuccess(result);
                // A missing total leaves the shown count as it was.
                if (result.data != null) {
                    view.setArchiveCount(result.data);
                }
            }
        });
        totalRequest.start();

        // Guests get the total but no notice query, since that request is built from the user id.
        if (!AuthorizedLoginHelper.getInstance().isLoggedIn()) {
            return;
        }
        ArchiveTipsQueryRequest tipsRequest =
                new ArchiveTipsQueryRequest(AuthorizedLoginHelper.getInstance().getUserId());
        tipsRequest.setCallback(new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(ResultBean<Boolean> result) {
                super.onSuccess(result);
                // A null or false result both mean no notice.
                if (Boolean.TRUE.equals(result.data)) {
                    view.showReviewNotice();
                }
            }
        });
        tipsRequest.start();
    }

    public void clearReviewNotice() {
        // No callback is set, so nothing here changes the view after the request.
        new ArchiveTipsCancelRequest(AuthorizedLoginHelper.getInstance().getUserId()).start();
    }
}
