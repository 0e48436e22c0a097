package app.tools.file;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.File;

public class FileHelper {
    public static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /**
     * The file a uri stands for: a file uri or a plain path as it is, and a document of the
     * primary external storage ("primary:Android/data/...") under the external storage root.
     */
    public static File fromUri(Context context, Uri uri) {
        if ("content".equals(uri.getScheme()) && EXTERNAL_STORAGE_AUTHORITY.equals(uri.getAuthority())) {
            String documentId = DocumentsContract.isDocumentUri(context, uri)
                    ? DocumentsContract.getDocumentId(uri) : DocumentsContract.getTreeDocumentId(uri);
            int colon = documentId.indexOf(':');
            String path = colon < 0 ? "" : documentId.substring(colon + 1);
            File root = Environment.getExternalStorageDirectory();
            return TextUtils.isEmpty(path) ? root : new File(root, path);
        }
        return new File(uri.getPath());
    }
}
