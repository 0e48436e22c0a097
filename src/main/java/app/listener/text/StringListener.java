package app.listener.text;

/**
 * string listener
 */
public interface StringListener {

    /**
     * A package's folder was added or removed, with the package name.
     */
    void onFolderAdded(String packageName);

    void onFolderRemoved(String packageName);

}
