/*
 * Bundles the mutable state of one archive task: paths derived from a key, the archive and its
 * info, callbacks, transfer counters and a reusable buffer. The constructor resolves the storage,
 * split and space split directories through the SplitStorage singleton. Callers set the other
 * public fields directly. The helpers check archive, activity and listener for null before using
 * them.
 */
package app.model.archive;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import app.callback.archive.ArchiveActionListener;
import app.callback.archive.SimpleCallback;
import app.source.SourceInfo;
import app.archive2.ArchiveAction;
import app.trial.SplitStorage;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ArchiveTask {
    public static final int PROGRESS_STEP = 70;
    public static final int MAX_PROGRESS = 100;
    public static final int MAX_FILES = 20;

    public boolean verified;

    public String sourceKey;

    public String bundleName;

    public SourceInfo sourceInfo;
    public File outputFile;
    public Activity activity;
    public Archive archive;
    public ArchiveActionListener listener;
    public List<Archive> files = new ArrayList<>();

    public String md5Value;
    public ArchiveAction fileAction;
    public ArchiveAction archiveAction;
    public String savePath;
    public File tempFile;
    public long bytesTotal;

    public InputStream inputStream;
    public int retryCount;
    public long downloadedBytes;
    public boolean paused;
    public int progressIndex = -1;
    public int lastIndex = -1;
    public byte[] buffer = new byte[8192];
    public int state;
    public int readIndex = -1;
    public int writeIndex = -1;
    public boolean installing;
    public boolean finished;
    public String errorMessage;
    /**
     * Captured when the task object is built, not when any work starts.
     */
    public long startTime = System.currentTimeMillis();
    public List<String> logLines = new ArrayList<>();
    /**
     * Resolved once, at construction, from the platform's external storage directory.
     */
    public String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String tempPath;
    public String cacheKey;
    public String archivePath;
    public String dataPath;
    public String obbPath;
    public StorageRules storageRules;
    public ArchiveInfo archiveInfo;
    public SimpleCallback installCallback;

    public ArchiveTask(String key) {
        // cacheKey and archivePath both receive the storage path, so they start out equal.
        archivePath = cacheKey = SplitStorage.getInstance().getStoragePath(key);
        dataPath = SplitStorage.getInstance().getSplitDirectory(key);
        obbPath = SplitStorage.getInstance().getSpaceApSplitDirectory(key);
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Prefers the archive's package name: if archive.packageName is "p", any argument returns "p".
     * With no archive or an empty package name, the argument comes back unchanged.
     */
    public String resolveName(String name) {
        if (archive != null && !TextUtils.isEmpty(archive.packageName)) {
            name = archive.packageName;
        }
        return name;
    }

    public boolean hasEncryptedArchive() {
        return archive != null && archive.isEncrypted();
    }

    /**
     * Swallows any exception the listener throws so the failure does not reach the caller; a null
     * listener is skipped.
     */
    public void notifyFailure() {
        try {
            if (listener != null) {
                listener.onFail();
            }
        } catch (Exception ignored) {
        }
    }

    public boolean needsPermission() {
        return false;
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isSkipped() {
        return false;
    }
}
