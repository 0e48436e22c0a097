/*
 * A serializable description of a selectable file, built by static factories from either a
 * document entry or a File.
 */
package app.model.archive;

import app.analytics.document.DocumentEntry;

import java.io.File;
import java.io.Serializable;

public class FileEntry implements Serializable {
    public String path;
    public String name;
    public long size;
    public boolean selected;

    /**
     * path holds the document's URI string, not a file-system path.
     */
    public static FileEntry ofDocument(DocumentEntry info) {
        FileEntry entry = new FileEntry();
        // Leaves size at 0 and selected false; callers set them afterwards.
        entry.setName(info.getName());
        entry.setPath(info.getUri().toString());
        return entry;
    }

    public static FileEntry ofFile(File file) {
        // Stores the absolute path; size also stays 0 until setSize is called.
        FileEntry entry = new FileEntry();
        entry.setName(file.getName());
        entry.setPath(file.getAbsolutePath());
        return entry;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
