package app.core.tool.manager.archive.task.use;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralrivia.tool.app.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.analytics.document.DocumentEntry;
import app.analytics.document.DocumentPaths;
import app.archive2.ArchiveAction;
import app.archive2.ArchiveUtils;
import app.callback.archive.ArchiveListenerAdapter;
import app.core.base.util.StorageUtils;
import app.event.ArchiveEvents;
import app.model.archive.Archive;
import app.trial.SplitStorage;
import base.utils.FileUtils;
import base.utils.executor.ThreadPool;

/**
 * Applies downloaded archives to a game: the archive file is unpacked into the game's storage.
 */
public class ArchiveUseManager {

    public static volatile ArchiveUseManager instance;

    /**
     * Cache keys of the archives being applied now; read and changed on the main thread.
     */
    public HashSet<String> usingKeys = new HashSet<>();

    public static ArchiveUseManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveUseManager.class) {
                if (instance == null) {
                    instance = new ArchiveUseManager();
                }
            }
        }
        return instance;
    }

    public boolean isUsing(String cacheKey) {
        return usingKeys.contains(cacheKey);
    }

    /**
     * Unpacks the archive's downloaded file into the storage of the game packageName in the
     * background. isUsing is true meanwhile; ArchiveEvents.onArchiveChanged with the cache key
     * tells the lists when it starts and ends, then listener.startGame runs, or listener.onFail
     * when the file could not be unpacked. Does nothing while the archive is being applied.
     */
    public void use(Activity activity, final String packageName, final Archive archive, ArchiveAction type,
                    final ArchiveListenerAdapter listener) {
        final String cacheKey = archive.getCacheKey();
        if (TextUtils.isEmpty(cacheKey) || isUsing(cacheKey)) {
            return;
        }
        final Context context = App.getInstance();
        final File file = StorageUtils.getCacheFile(cacheKey);
        usingKeys.add(cacheKey);
        ArchiveEvents.getInstance().onArchiveChanged(cacheKey);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = unpack(context, file, archive.packageName, packageName);
                App.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        usingKeys.remove(cacheKey);
                        ArchiveEvents.getInstance().onArchiveChanged(cacheKey);
                        if (listener == null) {
                            return;
                        }
                        if (success) {
                            listener.startGame();
                        } else {
                            listener.onFail();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the archive as ArchiveUtils.packArchive writes it (masked, with a 4-byte size header;
     * a plain zip is taken as it is) and writes each entry to its path rewritten from sourcePkg
     * to targetPkg (ArchiveUtils.rewritePath) under the game's storage root. Entries that would
     * land outside the root are skipped. Under Android/data, when plain files can't reach it, the
     * entry goes through the granted document tree. False when anything fails.
     */
    private static boolean unpack(Context context, File file, String sourcePkg, String targetPkg) {
        ZipInputStream input = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            InputStream fileInput = new FileInputStream(file);
            try {
                FileUtils.copy(fileInput, baos, buffer);
            } finally {
                fileInput.close();
            }
            byte[] bytes = baos.toByteArray();
            if (!isZip(bytes)) {
                ArchiveUtils.xorBytes(bytes);
            }
            InputStream stream = new ByteArrayInputStream(bytes);
            if (!isZip(bytes)) {
                stream.skip(4);
            }
            input = new ZipInputStream(stream);
            boolean isLegacy = ArchiveUtils.isLegacyStorage(context);
            File storageRoot = new File(SplitStorage.getInstance().getStoragePath(targetPkg));
            ZipEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                String entryName = ArchiveUtils.rewritePath(context, entry.getName(), sourcePkg, targetPkg);
                if (ArchiveUtils.hasParentSegment(entryName)) {
                    continue;
                }
                boolean isUnderData = entryName.startsWith("Android/data")
                        || entryName.startsWith("Android/obb");
                OutputStream output;
                if (isLegacy || !isUnderData) {
                    File target = new File(storageRoot, entryName);
                    if (!ArchiveUtils.isInsideDir(storageRoot, target)) {
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    output = new FileOutputStream(target);
                } else {
                    output = openDocument(context, entryName, targetPkg);
                }
                try {
                    FileUtils.copy(input, output, buffer);
                } finally {
                    output.close();
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(input);
        }
    }

    private static boolean isZip(byte[] bytes) {
        return bytes.length >= 4 && bytes[0] == 0x50 && bytes[1] == 0x4B && bytes[2] == 0x03 && bytes[3] == 0x04;
    }

    /**
     * A new document for a path under Android/data/<targetPkg>, its folders created in the
     * granted tree.
     */
    private static OutputStream openDocument(Context context, String entryName, String targetPkg) throws IOException {
        String prefix = "Android/data/" + targetPkg + "/";
        if (!entryName.startsWith(prefix)) {
            throw new IOException("Can't write " + entryName);
        }
        DocumentEntry dir = DocumentPaths.getDataEntry(context, targetPkg);
        String[] segments = entryName.substring(prefix.length()).split("/");
        for (int i = 0; dir != null && i < segments.length - 1; i++) {
            dir = dir.createDirectory(segments[i]);
        }
        DocumentEntry target = dir == null ? null : dir.createFile(segments[segments.length - 1]);
        OutputStream output = target == null ? null : context.getContentResolver().openOutputStream(target.getUri());
        if (output == null) {
            throw new IOException("Can't write " + entryName);
        }
        return output;
    }
}
