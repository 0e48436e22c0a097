package app.analytics.document;

import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

/**
 * A file or folder reached through the document tree the user granted (Android/data on Android
 * 11 and later).
 */
public class DocumentEntry {

    public final DocumentFile file;

    public DocumentEntry(DocumentFile file) {
        this.file = file;
    }

    /**
     * One document by its URI; null when the URI is null.
     */
    public static DocumentEntry ofSingleUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        return new DocumentEntry(DocumentFile.fromSingleUri(context, uri));
    }

    /**
     * The root folder of a granted tree, from which children can be listed and created.
     */
    public static DocumentEntry ofTreeUri(Context context, Uri uri) {
        return new DocumentEntry(DocumentFile.fromTreeUri(context, uri));
    }

    /**
     * The child with this name, or null when there is none.
     */
    public DocumentEntry findEntry(String name) {
        DocumentFile child = file.findFile(name);
        return child == null ? null : new DocumentEntry(child);
    }

    /**
     * The children of this folder; null when it can't be listed.
     */
    public DocumentEntry[] listEntries() {
        DocumentFile[] children = file.listFiles();
        if (children == null) {
            return null;
        }
        DocumentEntry[] entries = new DocumentEntry[children.length];
        for (int i = 0; i < children.length; i++) {
            entries[i] = new DocumentEntry(children[i]);
        }
        return entries;
    }

    /**
     * The child folder with this name, created when missing; null when it can't be made.
     */
    public DocumentEntry createDirectory(String name) {
        DocumentEntry child = findEntry(name);
        if (child != null) {
            return child;
        }
        DocumentFile created = file.createDirectory(name);
        return created == null ? null : new DocumentEntry(created);
    }

    /**
     * A new empty file with this name in this folder, replacing one that exists; null when it
     * can't be made.
     */
    public DocumentEntry createFile(String name) {
        DocumentEntry child = findEntry(name);
        if (child != null) {
            child.delete();
        }
        DocumentFile created = file.createFile("application/octet-stream", name);
        return created == null ? null : new DocumentEntry(created);
    }

    public Uri getUri() {
        return file.getUri();
    }

    public String getName() {
        return file.getName();
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public long length() {
        return file.length();
    }

    public boolean delete() {
        return file.delete();
    }
}
