package core.shared.tool.download.helper;

import com.ralrivia.base.helper.download.VSDownloadFileBean;
import com.ralrivia.tool.app.App;

import java.io.IOException;
import java.util.HashMap;

import app.core.base.event.ListenerSet;
import app.trial.SplitStorage;
import base.bean.game.GameInfo;
import base.tools.ApkInstaller;
import base.utils.executor.ThreadPool;

/**
 * Downloads APKs (games', and the client's update), one at a time per package, and hands each
 * finished one to the installer.
 * Listeners hear every state on the main thread.
 */
public class DownloadManager extends ListenerSet<DownloadListener> {

    public static volatile DownloadManager instance;

    /**
     * Downloads by package name: running, or stopped before finishing. A finished one is removed.
     */
    public HashMap<String, VSDownloadFileBean> tasks = new HashMap<>();

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public boolean isDownloading(String packageName, int versionCode) {
        VSDownloadFileBean bean = tasks.get(packageName);
        return bean != null && bean.running && bean.versionCode == versionCode;
    }

    /**
     * Whether a download of the package is running, whatever its version.
     */
    public boolean isPending(String packageName) {
        VSDownloadFileBean bean = tasks.get(packageName);
        return bean != null && bean.running;
    }

    public VSDownloadFileBean getDownloadingFile(String packageName) {
        return tasks.get(packageName);
    }

    /**
     * True when an earlier download of the package stopped before finishing and brings a version
     * newer than the installed one (0 when not installed), so it should be started again.
     */
    public boolean needsDownload(String packageName, int installedVersion) {
        VSDownloadFileBean bean = tasks.get(packageName);
        return bean != null && !bean.running && bean.versionCode > installedVersion;
    }

    /**
     * Downloads the game's APK in the background and opens the installer when it is complete.
     * Does nothing while a download of the package is running.
     */
    public void startDownload(GameInfo info) {
        if (isPending(info.packageName)) {
            return;
        }
        final VSDownloadFileBean bean = new VSDownloadFileBean();
        bean.url = info.downloadUrl;
        bean.packageName = info.packageName;
        bean.versionCode = info.versionCode;
        bean.totalLength = info.fileSize;
        bean.file = DownloadFileHelper.getApkFile(info.packageName, info.versionCode);
        bean.running = true;
        tasks.put(info.packageName, bean);
        dispatch(listeners, new Action<DownloadListener>() {
            @Override
            public void accept(DownloadListener item) {
                item.onDownloadQueued(bean);
            }
        });
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DownloadFileHelper.download(bean, new Runnable() {
                        @Override
                        public void run() {
                            App.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onUpdated(bean);
                                }
                            });
                        }
                    });
                    App.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCompleted(bean);
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();
                    App.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onFailed(bean, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private void onUpdated(final VSDownloadFileBean bean) {
        dispatch(listeners, new Action<DownloadListener>() {
            @Override
            public void accept(DownloadListener item) {
                item.onDownloadUpdated(bean);
            }
        });
    }

    private void onCompleted(final VSDownloadFileBean bean) {
        bean.running = false;
        tasks.remove(bean.packageName);
        dispatch(listeners, new Action<DownloadListener>() {
            @Override
            public void accept(DownloadListener item) {
                item.onDownloadCompleted(bean);
            }
        });
        // Inside the market sandbox the market app installs it there, as GameInfoDownloadLayout does.
        if (SplitStorage.getInstance().isInMarketSandbox()) {
            ApkInstaller.installSplit(App.getInstance(), bean.file.getAbsolutePath());
        } else {
            ApkInstaller.install(App.getInstance(), bean.file.getAbsolutePath());
        }
    }

    private void onFailed(final VSDownloadFileBean bean, final String message) {
        bean.running = false;
        dispatch(listeners, new Action<DownloadListener>() {
            @Override
            public void accept(DownloadListener item) {
                item.onDownloadFailed(bean);
                item.onDownloadMessage(bean, message);
            }
        });
    }
}
