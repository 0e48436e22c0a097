package app.share;

/**
 * Whether the batch selection of my downloads is on, shared by the pager, the list and its rows.
 */
public class SelectionModeManager {

    public static volatile SelectionModeManager instance;

    public boolean selectionMode;

    public static SelectionModeManager getInstance() {
        if (instance == null) {
            synchronized (SelectionModeManager.class) {
                if (instance == null) {
                    instance = new SelectionModeManager();
                }
            }
        }
        return instance;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }
}
