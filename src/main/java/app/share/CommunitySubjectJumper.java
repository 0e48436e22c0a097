/*
 * Opens a post in an external market app by sending an explicit Intent to its scheme activity with
 * a custom-scheme URI that carries the subject id and an empty title, then shows a launch toast.
 * If starting throws and that app's package isn't installed, it shows a confirm dialog whose
 * message is the configured installer tips HTML and whose confirm button opens the configured URL.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;

import com.ralrivia.miga.R;

import app.trial.AppConfigCache;
import base.dialog.ConfirmDialog;
import base.helper.DialogManager;
import base.helper.LogUtil;
import base.utils.UrlUtils;
import base.utils.PackageUtils;
import app.core.base.util.ToastUtil;

public class CommunitySubjectJumper {

    /**
     * 跳转到CC社区的话题
     * @param activity Activity
     * @param communitySubjectId 社区话题id
     */
    public static void jumpToCommunitySubject(Activity activity, String communitySubjectId) {
        try {
            Intent intent = new Intent();
            // The package and activity are fixed, so no other app can take the Intent; when that
            // activity is absent, startActivity throws and the catch runs.
            intent.setClassName("com.lion.market", "com.lion.market.app.SchemeActivity");
            String uri = "ccplay://ccplay.cc/postDetail?id=" +
                    communitySubjectId + "&title=";
            LogUtil.log("CommunitySubjectHelper", "Jump", "gotoCCCommunitySubject", "uri:" + uri);
            intent.setData(Uri.parse(uri));
            activity.startActivity(intent);
            ToastUtil.getInstance().show(R.string.toast_launch_ccplay);
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog appears only when the package lookup returns null; if the app is
            // installed but the start failed, only the stack trace is printed.
            if (PackageUtils.getPackageInfo("com.lion.market") == null) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setConfirmText(R.string.dlg_goto_search);
                dialog.setCancelText(R.string.dlg_close);
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlUtils.openUrl(activity,
                                AppConfigCache.getInstance().getConfig().goCcplayUrl);
                    }
                });
                String html = AppConfigCache.getInstance().getConfig().installerTips;
                dialog.setMessage(Html.fromHtml(html));
                DialogManager.getInstance().show(activity, dialog);
            }
        }
    }
}
