/*
 * Manages game archives on external storage: packs chosen files into a masked zip, deletes the
 * files such a zip lists from a target package's storage, clears a game's Mods and Saves folders,
 * and lists their entries. packArchive and writeEntry turn local paths or document tree URIs into
 * entry names starting with sdcard, prefix a 4-byte size and mask the whole file with xorBytes.
 * deleteArchiveTask unmasks the file, reads those names back, maps them with rewritePath and
 * deletes each target. The deleting and listing paths choose between plain File access and
 * DocumentEntry access from isLegacyStorage or related storage flags. Background work reports to
 * ArchiveEvents and listeners on the UI thread.
 */
package app.archive2;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;
import com.ralrivia.tool.bean.archive.ArchiveDownloadFileBean;

import app.analytics.document.DocumentEntry;
import app.analytics.document.DocumentPaths;
import app.cache.archive.ArchiveDownDao;
import app.event.ArchiveEvents;
import app.fragment.gamecheck.GameSelectCheckFragment;
import app.model.archive.FileEntry;
import app.trial.SplitStorage;
import base.dialog.ConfirmDialog;
import base.helper.DialogManager;
import base.helper.LogUtil;
import base.utils.AppEnv;
import base.utils.FileUtils;
import app.core.base.util.ToastUtil;
import base.utils.executor.ThreadPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ArchiveUtils {
    /**
     * Besides serving as a tag, its bytes form XOR_KEY, so changing it leaves deleteArchiveTask
     * unable to unmask archives packed before the change.
     */
    public static final String ARCHIVE_TAG = "normal_archive";

    /**
     * Percent-encoded prefix of a primary-volume tree URI; writeEntry and isDirectoryPath treat
     * any path that starts with it as a document URI rather than a file path.
     */
    public static final String TREE_URI_PREFIX =
            "content://com.android.externalstorage.documents/tree/primary%3A";
    /**
     * Matched against a document path after TREE_URI_PREFIX is removed, while still
     * percent-encoded, and replaced by sdcard/ when package data trees are not used.
     */
    public static final String DATA_DOCUMENT_PREFIX =
            "Android%2Fdata/document/primary%3A";
    /**
     * Joined in writeEntry with the current package name and DOCUMENT_PREFIX to form the prefix
     * that is replaced by sdcard/ when package data trees are used.
     */
    public static final String ANDROID_DATA_PREFIX =
            "Android%2Fdata%2F";
    public static final String DOCUMENT_PREFIX =
            "/document/primary%3A";

    /**
     * The key is the 14 bytes of ARCHIVE_TAG; packArchive and deleteArchiveTask must mask with
     * the same key.
     */
    public static final byte[] XOR_KEY = ARCHIVE_TAG.getBytes();
    public static final int XOR_KEY_LENGTH = XOR_KEY.length;

    /**
     * Read once when the class loads; writeEntry maps local paths under it to entry names
     * beginning with sdcard.
     */
    public static final String SDCARD_ROOT =
            Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * deleteArchiveTask posts these callbacks to the UI thread and calls them only on its
     * background path; with an empty path or package name neither is called.
     */
    public interface ArchiveResultListener {
        void onSuccess();
        void onFail();
    }

    /**
     * Masks in place by XORing byte i with key byte i modulo the key length, so with the 14-byte
     * key byte 15 uses key byte 1; applying it twice restores the input, which is why the same
     * method both masks and unmasks.
     */
    public static void xorBytes(byte[] buffer) {
        for(int i = 0; i < buffer.length; ++i) {
            buffer[i] ^= XOR_KEY[i % XOR_KEY_LENGTH];
        }
    }

    /**
     * The clearing runs only if GameSelectCheckFragment.launchGameIfAvailable runs the Runnable,
     * and the package is read from SplitStorage at that moment, not passed in by the caller.
     */
    public static void clearGameArchives(Context context) {
        GameSelectCheckFragment.launchGameIfAvailable(context, new Runnable() {
            @Override
            public void run() {
                String packageName = SplitStorage.getInstance().getCurrentPackageName();
                // Download records for the package are removed before any file, whether or not
                // files are found afterwards.
                ArchiveDownDao.deleteByPackage(packageName);
                // Plain File deletion is used when document access isn't needed or the market
                // sandbox is active; otherwise the document tree API is used.
                if (!AppEnv.needsDocumentAccess() || SplitStorage.getInstance().isInMarketSandbox()) {
                    clearLocalArchives(context, packageName);
                } else {
                    clearArchives(context, packageName);
                }
            }

        }, true, true, true);
    }

    /**
     * Works through the package's data document tree; when there is no files entry or it can't be
     * listed, it shows a nothing-to-clear toast and returns.
     */
    public static void clearArchives(Context context, String packageName) {
        DocumentEntry dataEntry = DocumentPaths.getDataEntry(context, packageName).findEntry("files");
        if (dataEntry == null || !dataEntry.exists() || dataEntry.listEntries() == null) {
            ToastUtil.getInstance().show(R.string.toast_clear_archive_has_none);
            return;
        }
        // Only the top-level Mods and Saves children of files are touched; every other folder
        // stays as it is.
        Runnable task = () -> {
            for (DocumentEntry df : dataEntry.listEntries()) {
                if (TextUtils.equals("Mods", df.getName())
                        || TextUtils.equals("Saves", df.getName())) {
                    deleteDocumentRecursive(df);
                }
            }
            // The completion event and toast are posted to the UI thread once the background loop
            // ends.
            App.getInstance().runOnUiThread(() -> {
                ArchiveEvents.getInstance().onComplete();
                ToastUtil.getInstance().show(R.string.toast_clear_archive_done);
            });
        };
        // A new thread rather than ThreadPool does the deletion, so this method returns before any
        // file is removed.
        new Thread(task).start();
    }

    public static void clearLocalArchives(Context context, String packageName) {
        // Same layout as clearArchives, but read as plain files under the package's storage root
        // from SplitStorage.
        final File file = new File(SplitStorage.getInstance().getStoragePath(packageName));
        File dataFile = new File(file, "Android/data/" +  packageName +"/files");
        // In the market sandbox every occurrence of this app's own package name in the absolute
        // path is replaced by packageName, so a path built under the host package points at the
        // target package instead.
        if (hasCustomStorageRoot(context)) {
            String newFilePath = dataFile.getAbsolutePath().replace(
                    context.getPackageName(),
                    packageName);
            dataFile = new File(newFilePath);
        }
        if (!dataFile.exists() || dataFile.listFiles() == null) {
            ToastUtil.getInstance().show(R.string.toast_clear_archive_has_none);
            return;
        }
        // Copied into an effectively final local so the lambda can capture it after the
        // reassignment above.
        File finalDataFile = dataFile;
        Runnable task = () -> {
            for (File df : finalDataFile.listFiles()) {
                if (TextUtils.equals("Mods", df.getName())
                        || TextUtils.equals("Saves", df.getName())) {
                    deleteFileRecursive(df);
                }
            }
            App.getInstance().runOnUiThread(() -> {
                ArchiveEvents.getInstance().onComplete();
                ToastUtil.getInstance().show(R.string.toast_clear_archive_done);
            });
        };
        new Thread(task).start();
    }

    /**
     * Passes needConfirm as false, so no dialog is shown and it behaves the same as
     * deleteArchiveNow.
     */
    public static void deleteArchive(
            final Context context,
            final String archiveId,
            final String filePath,
            final String sourcePkg,
            final String targetPkg,
            final ArchiveResultListener listener) {
        deleteArchiveWithConfirm(context, false, archiveId, filePath, sourcePkg, targetPkg, listener);
    }

    public static void deleteArchiveNow(
            final Context context,
            final String archiveId,
            final String filePath,
            final String sourcePkg,
            final String targetPkg,
            final ArchiveResultListener listener) {
        deleteArchiveTask(context, archiveId, filePath, sourcePkg, targetPkg, listener);
    }

    /**
     * With needConfirm true the deletion runs only from the dialog's confirm listener; if the
     * dialog is never confirmed nothing is deleted and the listener is not called.
     */
    public static void deleteArchiveWithConfirm(
            final Context context,
            final boolean needConfirm,
            final String archiveId,
            final String filePath,
            final String sourcePkg,
            final String targetPkg,
            final ArchiveResultListener listener) {
        if (needConfirm) {
            Runnable confirmTask = new Runnable() {
                @Override
                public void run() {
                    deleteArchiveNow(context, archiveId, filePath,
                            sourcePkg, targetPkg, listener);
                }
            };
            confirmDeleteArchive(context, confirmTask);
        } else {
            deleteArchiveTask(context, archiveId, filePath, sourcePkg, targetPkg, listener);
        }
    }

    /**
     * Removes the download record synchronously first; then, when filePath and both package names
     * are non-empty, it reads the archive zip on a pool thread, deletes each file it names from
     * the target package's storage, and finally deletes the zip itself.
     */
    public static void deleteArchiveTask(
            final Context context,
            final String archiveId,
            final String filePath,
            final String sourcePkg,
            final String targetPkg,
            final ArchiveResultListener listener) {
        ArchiveDownDao.deleteByPackageAndKey(targetPkg, archiveId);
        // If any of the three is empty, only the change event fires, synchronously on the caller's
        // thread, and the listener is never called.
        if (!(TextUtils.isEmpty(filePath)
                || TextUtils.isEmpty(sourcePkg)
                || TextUtils.isEmpty(targetPkg))) {
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ByteArrayOutputStream baos = null;
                    InputStream is = null;
                    ZipInputStream input = null;
                    try {
                        File zipFile = new File(filePath);
                        is = new FileInputStream(zipFile);
                        baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        // The whole archive is read into memory because unmasking works on the
                        // complete byte array.
                        FileUtils.copy(is, baos, buffer);
                        // An empty file makes the header indexing below throw, which ends in the
                        // catch and onFail.
                        byte[] bytes = baos.toByteArray();
                        // 非标准zip头时为混淆存档：先还原，再跳过4字节大小头
                        if (!(bytes[0] == 0x50 && bytes[1] == 0x4B && bytes[2] == 0x03 && bytes[3] == 0x04)) {
                            xorBytes(bytes);
                        }
                        InputStream stream = new ByteArrayInputStream(bytes);
                        // The check is repeated on the unmasked bytes, whose first four are
                        // normally the size header rather than the zip local header signature, so
                        // they are skipped; a plain zip passes both checks and is read from byte
                        // 0.
                        if (!(bytes[0] == 0x50 && bytes[1] == 0x4B && bytes[2] == 0x03 && bytes[3] == 0x04)) {
                            stream.skip(4);
                        }
                        input = new ZipInputStream(stream);
                        ZipEntry entry = null;
                        // Computed once so every entry of this archive uses the same storage mode.
                        boolean isLegacy = isLegacyStorage(context);
                        while ((entry = input.getNextEntry()) != null) {
                            String entryName = entry.getName();
                            // Directory entries are skipped; only files are deleted, so emptied
                            // folders remain.
                            if (entry.isDirectory()) {
                                continue;
                            }
                            // Names are mapped to the target package and made relative before the
                            // .. check, so that check sees the final name.
                            entryName = rewritePath(context, entryName, sourcePkg, targetPkg);
                            // Any name with a .. segment is skipped so it can't reach outside the
                            // storage root.
                            if (hasParentSegment(entryName)) {
                                continue;
                            }
                            boolean isUnderData = entryName.startsWith("Android/data")
                                    || entryName.startsWith("Android/obb");
                            // Plain File deletion covers legacy storage and every name outside
                            // Android/data and Android/obb; the remaining names are deleted
                            // through a single document URI.
                            if (isLegacy || !isUnderData) {
                                File storageRoot = new File(SplitStorage.getInstance().getStoragePath(targetPkg));
                                File file = new File(
                                        storageRoot,
                                        entryName);
                                // isInsideDir compares canonical paths, so a name that resolves
                                // outside the storage root is left alone; if a canonical path
                                // can't be resolved it throws into the catch and the whole run
                                // ends with onFail.
                                if (storageRoot == null || isInsideDir(storageRoot, file)) {
                                    file.delete();
                                }
                            } else {
                                // The URI comes from the package's own data tree or from the
                                // shared data tree, depending on AppEnv.usesPackageDataTree.
                                DocumentEntry targetEntry = DocumentEntry.ofSingleUri(
                                        context,
                                        AppEnv.usesPackageDataTree() ?
                                                DocumentPaths.getPackageDataUri(entryName, targetPkg) :
                                                DocumentPaths.getDataUri(entryName));
                                if (targetEntry != null) {
                                    targetEntry.delete();
                                }
                            }
                        }
                        // The archive zip is deleted only after every entry has been handled
                        // without an exception.
                        zipFile.delete();
                        // On both the success and failure paths the change event fires before the
                        // listener.
                        App.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArchiveEvents.getInstance().onArchiveChanged(archiveId);
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any exception skips deletion of the zip file, while entries handled
                        // before it stay deleted.
                        e.printStackTrace();
                        App.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ArchiveEvents.getInstance().onArchiveChanged(archiveId);
                                if (listener != null) {
                                    listener.onFail();
                                }
                            }
                        });
                    } finally {
                        // Streams are closed quietly whether or not the run failed; the
                        // ByteArrayInputStream needs no closing.
                        FileUtils.closeQuietly(baos);
                        FileUtils.closeQuietly(is);
                        FileUtils.closeQuietly(input);
                    }
                }
            });
        } else {
            ArchiveEvents.getInstance().onArchiveChanged(archiveId);
        }
    }

    /**
     * Splits on forward and back slashes and reports only whole .. segments: a/../b gives true,
     * while a..b and ...x give false.
     */
    public static boolean hasParentSegment(String name) {
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a trailing separator to the base before the prefix test so /x/app2 is not taken as
     * inside /x/app; the directory itself counts as inside. Throws IOException when a canonical
     * path can't be resolved.
     */
    public static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * The action runs only from the confirm click listener; no cancel handler is set here.
     */
    public static void confirmDeleteArchive(Context context, final Runnable action) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setMessage(R.string.dlg_delete_archive_confirm_notice);
        dialog.setConfirmText(R.string.dlg_delete_archive_confirm_sure);
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.run();
            }
        });
        DialogManager.getInstance().show(context, dialog);
    }

    /**
     * Each download runs without confirmation or listener. A null archiveFile becomes an empty
     * path, which only fires the change event.
     */
    public static void deleteDownloadedArchives(Context context, List<ArchiveDownloadFileBean> downList) {
        if (downList == null || downList.isEmpty()) {
            return;
        }
        for (ArchiveDownloadFileBean down: downList) {
            String archiveId = down.primaryKey;
            File archiveFile = down.file;
            String filePath = archiveFile == null ? "" : archiveFile.getAbsolutePath();
            // down.archive must be non-null; the source package comes from the archive and the
            // target package from the download.
            String sourcePkg = down.archive.packageName;
            String targetPkg = down.packageName;
            deleteArchiveTask(context, archiveId, filePath, sourcePkg, targetPkg, null);
        }
    }

    /**
     * Writes a 4-byte big-endian total size followed by the zip stream, with everything masked by
     * xorBytes. deleteArchiveTask reverses this by unmasking and skipping 4 bytes.
     */
    public static boolean packArchive(Context context, List<String> sourcePaths, File outputFile) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);
        try {
            byte[] buffer = new byte[8192];
            // Sum of the sizes writeEntry reports for the files written, not the length of the
            // zip.
            long totalSize = 0;
            // 预留4字节头，稍后写入总大小
            baos.write(new byte[4]);
            Iterator<String> iterator = sourcePaths.iterator();
            while (iterator.hasNext()) {
                String path = iterator.next();
                // Backslashes become the platform separator before writeEntry tests the path
                // against its prefixes.
                path = path.replace("\\", File.separator);
                totalSize += writeEntry(context, zos, path, buffer);
            }
            // The zip is finished before the buffer is read, so the central directory is included
            // in the output.
            zos.close();
            byte[] out = baos.toByteArray();
            FileOutputStream fos = new FileOutputStream(outputFile);
            // Stores the low 32 bits of totalSize big-endian in the reserved bytes, e.g. 300 gives
            // 0, 0, 1, 44; any higher bits are lost.
            out[0] = (byte) (totalSize >> 24);
            out[1] = (byte) (totalSize >> 16);
            out[2] = (byte) (totalSize >> 8);
            out[3] = (byte) (totalSize >> 0);
            // Masking covers the size header as well as the whole zip stream.
            xorBytes(out);
            fos.write(out);
            fos.close();
            return true;
        } catch (Exception e) {
            // Any failure returns false, and the output file may then be missing or only partly
            // written.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Adds one path to the zip, recursing into directories, and returns the bytes counted for the
     * files written; an empty or unlistable directory and a skipped file each add 0.
     */
    public static long writeEntry(Context context, ZipOutputStream zos, String path, byte[] buffer) {
        InputStream input = null;
        int count = -1;
        long totalSize = 0;
        long file_size = 0;
        String filePath = "";
        DocumentEntry docFile = null;
        File localFile = null;
        // Paths starting with TREE_URI_PREFIX are handled as document URIs; anything else is a
        // local file path.
        boolean isDocumentFile = path.startsWith(TREE_URI_PREFIX);
        if (!isDocumentFile) {
            localFile = new File(path);
        }
        if (isDirectoryPath(context, path)) {
            LogUtil.log("isDirectory");
            if (isDocumentFile) {
                DocumentEntry entry = DocumentEntry.ofTreeUri(context, Uri.parse(path));
                DocumentEntry[] list = entry.listEntries();
                if (list == null || list.length == 0) {
                    return 0;
                }
                for (DocumentEntry child : list) {
                    // Children are passed on as URI strings, so they take the document branch
                    // again.
                    totalSize += writeEntry(context, zos, child.getUri().toString(), buffer);
                }
                return totalSize;
            }
            File[] children = localFile.listFiles();
            if (children == null || children.length == 0) {
                return 0;
            }
            for (File child : children) {
                totalSize += writeEntry(context, zos, child.getAbsolutePath(), buffer);
            }
        } else {
            LogUtil.log("isFile");
            try {
                if (isDocumentFile) {
                    LogUtil.log("isDocumentFile");
                    docFile = DocumentEntry.ofSingleUri(context, Uri.parse(path));
                    input = context.getContentResolver().openInputStream(docFile.getUri());
                    // The entry name is made by stripping the tree prefix, replacing the
                    // still-encoded data prefix with sdcard/ and decoding, e.g. TREE_URI_PREFIX +
                    // Android%2Fdata/document/primary%3AAndroid%2Fdata%2Fp%2Ffiles%2Fa becomes
                    // sdcard/Android/data/p/files/a.
                    filePath = path.replace(TREE_URI_PREFIX, "");
                    if (AppEnv.usesPackageDataTree()) {
                        String oldPrefix = ANDROID_DATA_PREFIX +
                                SplitStorage.getInstance().getCurrentPackageName() + DOCUMENT_PREFIX;
                        if (filePath.startsWith(oldPrefix)) {
                            filePath = filePath.replace(oldPrefix, "sdcard/");
                        }
                    } else {
                        if (filePath.startsWith(DATA_DOCUMENT_PREFIX)) {
                            filePath = filePath.replace(DATA_DOCUMENT_PREFIX, "sdcard/");
                        }
                    }
                    filePath = URLDecoder.decode(filePath);
                    file_size = docFile.length();
                } else {
                    String scopedRef = SplitStorage.getInstance()
                            .getScopedStoragePath(SplitStorage.getInstance().getCurrentPackageName());
                    LogUtil.log("isFile", scopedRef);
                    // Scoped paths keep everything from the first slash after the scoped root and
                    // put sdcard in front, so scopedRef + u0/Android/x becomes sdcard/Android/x; a
                    // remainder with no slash, or one starting with a slash, is kept as it is.
                    if (path.startsWith(scopedRef)) {
                        input = new FileInputStream(localFile);
                        filePath = path.replace(scopedRef, "");
                        int offset = filePath.indexOf("/");
                        if (offset > 0) {
                            filePath = "sdcard" + filePath.substring(offset);
                        }
                        LogUtil.log("VS_FILE_PRE " + filePath);
                    } else if (path.startsWith(SDCARD_ROOT)) {
                        input = new FileInputStream(localFile);
                        // Paths under the external storage root map to sdcard followed by the
                        // rest, e.g. SDCARD_ROOT + /Saves/a becomes sdcard/Saves/a.
                        filePath = path.replace(SDCARD_ROOT, "sdcard");
                        LogUtil.log("SDCARD_FILE_PRE " + filePath);
                    } else {
                        // Any other local path is skipped and adds nothing to the zip or the
                        // total.
                        LogUtil.log("return " + path);
                        return 0;
                    }
                    // totalSize is still 0 at this point, so this is just the file length.
                    file_size = totalSize + localFile.length();
                }
                totalSize += file_size;
                // A leading slash is dropped so the zip entry name is relative.
                if (filePath.startsWith("/")) {
                    filePath = filePath.substring(1);
                }
                LogUtil.log("totalSize " + totalSize);
                LogUtil.log("filePath " + filePath);
                ZipEntry zipEntry = new ZipEntry(filePath);
                zos.putNextEntry(zipEntry);
                // Copies through the buffer passed down from packArchive, which every recursive
                // call shares.
                while (true) {
                    count = input.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    zos.write(buffer, 0, count);
                }
                zipEntry.setSize(file_size);
                input.close();
                zos.closeEntry();
                return totalSize;
            } catch (Exception e) {
                // A failure is only logged: the method returns what was counted so far, the zip
                // may keep a partial entry, and packArchive carries on.
                e.printStackTrace();
            }
        }
        return totalSize;
    }

    /**
     * Returns the Mods entries first and then the Saves entries, each in the order its listing
     * returns; an empty package name or a missing or empty files folder gives an empty list.
     */
    public static List<FileEntry> listArchiveEntries(Context context, String packageName) {
        List<FileEntry> result = new ArrayList<>();
        if (TextUtils.isEmpty(packageName)) {
            return result;
        }
        // Legacy storage reads plain files under the package's storage root; otherwise the
        // package's data document tree is used.
        if (isLegacyStorage(context)) {
            File storageRoot = new File(SplitStorage.getInstance()
                    .getStoragePath(packageName));
            File filesDir = new File(storageRoot, "Android/data/" +  packageName +"/files");
            if (!filesDir.exists() || filesDir.listFiles() == null || filesDir.listFiles().length == 0) {
                return result;
            }
            File modsDir = new File(filesDir, "Mods");
            File savesDir = new File(filesDir, "Saves");
            if (modsDir.exists() && modsDir.listFiles() != null && modsDir.listFiles().length != 0) {
                for (File modFile : modsDir.listFiles()) {
                    result.add(FileEntry.ofFile(modFile));
                }
            }
            if (savesDir.exists() && savesDir.listFiles() != null && savesDir.listFiles().length != 0) {
                for (File saveFile : savesDir.listFiles()) {
                    result.add(FileEntry.ofFile(saveFile));
                }
            }
        } else {
            DocumentEntry filesEntry = DocumentPaths.getDataEntry(context, packageName).findEntry("files");
            if (filesEntry == null || !filesEntry.exists() || filesEntry.listEntries() == null || filesEntry.listEntries().length == 0) {
                return result;
            }
            DocumentEntry modsEntry = filesEntry.findEntry("Mods");
            DocumentEntry savesEntry = filesEntry.findEntry("Saves");
            if (modsEntry != null && modsEntry.exists() && modsEntry.listEntries() != null && modsEntry.listEntries().length != 0) {
                for (DocumentEntry modEntry : modsEntry.listEntries()) {
                    result.add(FileEntry.ofDocument(modEntry));
                }
            }
            if (savesEntry != null && savesEntry.exists() && savesEntry.listEntries() != null && savesEntry.listEntries().length != 0) {
                for (DocumentEntry saveEntry : savesEntry.listEntries()) {
                    result.add(FileEntry.ofDocument(saveEntry));
                }
            }
        }
        return result;
    }

    /**
     * Uses the same TREE_URI_PREFIX test as writeEntry, so both always pick the same branch for a
     * path.
     */
    public static boolean isDirectoryPath(Context context, String path) {
        if (path.startsWith(TREE_URI_PREFIX)) {
            DocumentEntry entry = DocumentEntry.ofSingleUri(context, Uri.parse(path));
            return entry.isDirectory();
        } else {
            File file = new File(path);
            return file.isDirectory();
        }
    }

    /**
     * Deletes every file beneath the given one but no directories, so the folder tree stays in
     * place; a path that doesn't exist is ignored.
     */
    public static void deleteFileRecursive(File file) {
        if (!file.exists()) {
            return;
        } else {
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    deleteFileRecursive(f);
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * Works like deleteFileRecursive for document entries: files are deleted, while directories
     * are walked and kept.
     */
    public static void deleteDocumentRecursive(DocumentEntry df) {
        if (!df.exists()) {
            return;
        }
        if (df.isDirectory()) {
            for (DocumentEntry f : df.listEntries()) {
                deleteDocumentRecursive(f);
            }
        } else {
            df.delete();
        }
    }

    /**
     * Equals the market sandbox flag; the context argument is not read.
     */
    public static boolean hasCustomStorageRoot(Context context) {
        return SplitStorage.getInstance().isInMarketSandbox();
    }

    /**
     * True below API 30 (Build.VERSION_CODES.R) or in the market sandbox, and callers then use
     * plain File access instead of document URIs.
     */
    public static boolean isLegacyStorage(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R || hasCustomStorageRoot(context);
    }

    /**
     * Replaces every occurrence of sourcePkg with targetPkg, then drops one leading prefix so the
     * result is relative to the storage root: sdcard/Android/data/src.pkg/files/Saves/a with
     * src.pkg mapped to tgt.pkg gives Android/data/tgt.pkg/files/Saves/a, and /Android/obb/x gives
     * Android/obb/x.
     */
    public static String rewritePath(Context context, String path, String sourcePkg, String targetPkg) {
        String newPath = path.replace(sourcePkg, targetPkg);
        if (newPath.startsWith("/sdcard/")) {
            newPath = newPath.replace("/sdcard/", "");
        } else if (newPath.startsWith("sdcard/")) {
            newPath = newPath.replace("sdcard/", "");
        } else if (newPath.startsWith("/Android/")) {
            newPath = newPath.replace("/Android/", "Android/");
        }
        return newPath;
    }
}
