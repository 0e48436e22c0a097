package app.fragment.permission;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.core.base.util.ToastUtil;
import app.view.archive.tips.ArchiveTipsActionView;
import app.web.BaseFragment;
import core.lib.base.utils.permission.PermissionUtils;
import e.a.b.l.archiveargs.PermissionCheckPresenter;

/**
 * The permission screen, shown in TransparentActivity: its presenter asks for the permissions the
 * intent names and tells the caller's callback the answer. The tip, when given, says why.
 */
public class PermissionRequestFragment extends BaseFragment<PermissionCheckPresenter> implements ArchiveTipsActionView {
    public static final String KEY_TIP = "tip";

    @Override
    public String getFragmentName() {
        return "PermissionRequestFragment";
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        presenter.permissionHelper = new PermissionUtils(this);
        String tip = getArguments() == null ? null : getArguments().getString(KEY_TIP);
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.getInstance().show(tip);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PermissionUtils.REQUEST_CODE) {
            return;
        }
        // An empty answer means the request was cancelled, which counts as a refusal.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            onAction();
        }
    }

    /**
     * A refusal: the caller hears it and the screen closes. A grant is reported when the screen
     * resumes.
     */
    @Override
    public void onAction() {
        presenter.onCheckPermissionFail();
    }
}
