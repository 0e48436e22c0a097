/*
 * Shows one game row with a name, a version and a download button whose text, colour and
 * background reflect the game's download and install state. Binding first forwards a state-change
 * call with this holder to the PackageListener, then fills the texts and the button;
 * refreshDownloadButton redraws only the button. Button clicks and state changes are passed to the
 * listener set by the adapter, and isSamePackage matches a holder to a package name.
 */
package app.game.list;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrivia.base.helper.download.VSDownloadFileBean;
import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import app.listener.packages.PackageListener;
import app.trial.SplitStorage;
import base.bean.game.GameInfo;
import core.shared.tool.download.helper.DownloadFileHelper;
import core.shared.tool.download.helper.DownloadManager;
import base.utils.PackageUtils;
import app.core.base.ui.recycler.BaseViewHolder;

/**
 * Implements PackageListener only to forward its calls to the listener field, so when no listener
 * is set both calls do nothing.
 */
public class GameItemViewHolder extends BaseViewHolder<GameInfo> implements PackageListener {
    public View rootView;
    public PackageListener listener;

    public void setListener(PackageListener listener) {
        this.listener = listener;
    }

    public GameItemViewHolder(View rootView, RecyclerView.Adapter adapter) {
        super(rootView, adapter);
        this.rootView = rootView;
    }

    /**
     * 设置下载按钮
     */
    private void updateDownloadButton(TextView view){
        // An unbound holder has no game to describe, so the button keeps whatever it showed
        // before.
        if (null == data) {
            return;
        }
        // White text is the default, and only the installed state below switches it to blue.
        // Resetting it on every call keeps a recycled row from carrying the blue colour over.
        view.setTextColor(App.getInstance().getResources().getColor(R.color.color_common_white));
        // An active download for this package and version takes priority over any installed or
        // finished state.
        if (DownloadManager.getInstance().isDownloading(data.packageName, data.versionCode)){
            view.setBackgroundResource(R.drawable.common_gray_btn_selector);
            // 下载中状态
            VSDownloadFileBean bean = DownloadManager.getInstance().getDownloadingFile(data.packageName);
            // A missing bean or an unknown total length gives max 0, which shows the generic
            // downloading text and avoids a division by zero.
            long max = bean == null ? 0 : bean.totalLength;
            long pro = bean == null ? 0 : bean.getDownloadedLength();
            if (max == 0) {
                view.setText(R.string.text_archive_status_downloading);
            } else {
                // Multiplying before dividing keeps integer precision: 512 of 2048 bytes gives
                // 51200 / 2048 = 25, shown as 25%. Fractions are dropped, so 2047 of 2048 shows
                // 99%.
                long percent = pro * 100 / max;
                view.setText(App.getInstance().getString(R.string.text_game_downloading, String.valueOf(percent)+"%"));
            }
        }else{
            VSDownloadFileBean task = DownloadFileHelper.getDownloadedFile(data.packageName);
            PackageInfo info = PackageUtils.getPackageInfo(data.packageName);
            // 沙盒中，不在分身数据目录的安装视为未安装
            if(SplitStorage.getInstance().isInMarketSandbox() && null != info && !SplitStorage.getInstance().isSplitDataDir(data.packageName,info.applicationInfo)){
                // Clearing info makes the rest of the method treat the game as not installed, so
                // the button offers download or install instead of the installed label.
                info = null;
            }
            if (null == info) {
                // Worked case: the listed versionCode is 10 and fileSize is 100 MB. A task at
                // version 10 with 100 MB downloaded shows install, while one at version 9, or with
                // only 60 MB downloaded, falls back to the redownload text.
                if (null == task) {
                    // 重新下载模式
                    view.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                    view.setText(R.string.text_archive_status_normal);
                } else if (task.versionCode >= data.versionCode && task.getDownloadedLength() >= data.fileSize) {
                    // 已下载
                    view.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                    // A task counts as finished only if its version is at least the listed one and
                    // its bytes reach fileSize. Otherwise the button offers a new download.
                    view.setText(R.string.text_game_install);
                } else {
                    // 重新下载模式
                    view.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                    view.setText(R.string.text_archive_status_normal);
                }
            } else {
                // An installed version equal to or newer than the listed one counts as installed:
                // blue text on the light background.
                if (info.versionCode >= data.versionCode) {
                    // 已安装。
                    view.setBackgroundResource(R.drawable.selector_tab_bg);
                    view.setTextColor(App.getInstance().getResources().getColor(R.color.color_blue));
                    view.setText(R.string.text_game_exist);
                } else {
                    // 需要更新
                    if (null == task) {
                        view.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                        view.setText(R.string.text_game_update);
                    } else if (task.versionCode >= data.versionCode && task.getDownloadedLength() >= data.fileSize) {
                        // A finished download of the newer version shows install instead of
                        // update, using the same completeness test as the not-installed branch.
                        view.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                        view.setText(R.string.text_game_install);
                    } else {
                        view.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                        view.setText(R.string.text_archive_status_normal);
                    }
                }
            }
        }
    }

    /**
     * 绑定文本
     */
    private void bindTexts(){
        ((TextView)(rootView.findViewById(R.id.fragment_game_item_name))).setText(data.name);
        ((TextView)(rootView.findViewById(R.id.fragment_game_item_version)))
                .setText(App.getInstance().getString(R.string.text_game_version, data.versionName));
        TextView downloadButton = rootView.findViewById(R.id.fragment_game_item_download);
        // The click handler is replaced on every bind and reads the holder's data field at click
        // time, so it always targets the item bound last.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadClick(data);
            }
        });
        updateDownloadButton(downloadButton);
    }

    /**
     * 刷新下载按钮
     */
    public void refreshDownloadButton() {
        // Redraws only the download button from the current data, leaving the name and version
        // texts untouched.
        updateDownloadButton(rootView.findViewById(R.id.fragment_game_item_download));
    }

    @Override
    public void onDownloadClick(GameInfo info) {
        if(this.listener != null) {
            this.listener.onDownloadClick(info);
        }
    }

    @Override
    public void onStateChanged(GameInfo info, GameItemViewHolder viewHolder) {
        if(this.listener != null) {
            this.listener.onStateChanged(info, viewHolder);
        }
    }

    /**
     * 是不是同一个包
     * @param pkn 包名
     */
    public boolean isSamePackage(String pkn) {
        // An unbound holder never matches, even for a null package name. Otherwise
        // TextUtils.equals also treats two nulls as equal.
        if(data == null){
            return  false;
        }
        return TextUtils.equals(data.packageName, pkn);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData(GameInfo data, int position) {
        super.bindData(data, position);
        // The listener is told about this holder before the texts and the download button are
        // drawn.
        onStateChanged(this.data, this);
        bindTexts();
    }
}
