package app.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.ralrivia.miga.R;

import app.model.config.AppConfig;
import app.trial.AppConfigCache;
import base.dialog.ConfirmDialog;
import base.utils.UrlUtils;

/**
 * The notice that the market app, whose sandbox the games run in, is missing: the config's
 * installer tips, and a button that opens the config's address for getting it.
 */
public class NoInstallDialog extends ConfirmDialog {

    public NoInstallDialog(final Context context) {
        super(context);
        final AppConfig config = AppConfigCache.getInstance().getConfig();
        setCanceledOnTouchOutside(false);
        setTitle(R.string.dlg_notice_title);
        setMessage(TextUtils.isEmpty(config.installerTips) ? "" : Html.fromHtml(config.installerTips));
        setConfirmText(R.string.dlg_goto_search);
        setCancelText(R.string.dlg_close);
        setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlUtils.openUrl(context, config.goCcplayUrl);
            }
        });
    }
}
