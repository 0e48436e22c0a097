package core.shared.tool.download.helper;

import com.ralrivia.base.helper.download.VSDownloadFileBean;
import com.ralrivia.tool.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches files over HTTP (APKs and archives alike) and finds the APKs already downloaded.
 */
public class DownloadFileHelper {

    public static final String DIR_APK = "apk";
    public static final String APK_SUFFIX = ".apk";

    /**
     * Downloads bean.url into bean.file on the calling thread. The data goes to a ".tmp" file that
     * is renamed when complete, so bean.file exists only whole. totalLength and downloadedLength
     * follow the transfer, and onProgress runs at each new percent (each 64 KB while the length is
     * unknown). An HTTP status other than 200 or a broken transfer throws.
     */
    public static void download(VSDownloadFileBean bean, Runnable onProgress) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(bean.url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + bean.url);
            }
            int length = connection.getContentLength();
            if (length > 0) {
                bean.totalLength = length;
            }
            File parent = bean.file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            File temp = new File(bean.file.getPath() + ".tmp");
            bean.downloadedLength = 0;
            long lastStep = -1;
            byte[] buffer = new byte[8192];
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(temp)) {
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    bean.downloadedLength += read;
                    long step = bean.totalLength > 0 ? bean.downloadedLength * 100 / bean.totalLength
                            : bean.downloadedLength >> 16;
                    if (step != lastStep) {
                        lastStep = step;
                        onProgress.run();
                    }
                }
            }
            if (bean.totalLength <= 0) {
                bean.totalLength = bean.downloadedLength;
            }
            if (bean.file.exists()) {
                bean.file.delete();
            }
            if (!temp.renameTo(bean.file)) {
                throw new IOException("Can't move " + temp + " to " + bean.file);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The folder downloaded APKs are kept in, created when missing.
     */
    public static File getApkDir() {
        File dir = App.getInstance().getExternalFilesDir(DIR_APK);
        if (dir == null) {
            dir = new File(App.getInstance().getFilesDir(), DIR_APK);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file an APK of this package and version is downloaded to: <package>_<version>.apk.
     */
    public static File getApkFile(String packageName, int versionCode) {
        return new File(getApkDir(), packageName + "_" + versionCode + APK_SUFFIX);
    }

    /**
     * The newest complete APK downloaded for the package, or null when there is none.
     */
    public static VSDownloadFileBean getDownloadedFile(String packageName) {
        File[] files = getApkDir().listFiles();
        if (files == null) {
            return null;
        }
        String prefix = packageName + "_";
        VSDownloadFileBean found = null;
        for (File file : files) {
            String name = file.getName();
            if (!name.startsWith(prefix) || !name.endsWith(APK_SUFFIX)) {
                continue;
            }
            int versionCode;
            try {
                versionCode = Integer.parseInt(name.substring(prefix.length(), name.length() - APK_SUFFIX.length()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (found == null || versionCode > found.versionCode) {
                found = new VSDownloadFileBean();
                found.packageName = packageName;
                found.versionCode = versionCode;
                found.file = file;
                found.totalLength = file.length();
                found.downloadedLength = file.length();
            }
        }
        return found;
    }
}
