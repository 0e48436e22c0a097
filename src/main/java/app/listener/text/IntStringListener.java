package app.listener.text;

/**
 * string listener
 */
public interface IntStringListener {

    /**
     * A package was added or removed, with the package name and a count.
     */
    void onCountAdded(String packageName, int newCount);

    void onCountRemoved(String packageName, int newCount);

}
