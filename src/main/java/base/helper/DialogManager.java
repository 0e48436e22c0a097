package base.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * Shows dialogs only while their activity can still hold a window.
 */
public class DialogManager {
    private static final DialogManager instance = new DialogManager();

    public static DialogManager getInstance() {
        return instance;
    }

    public void show(Context context, Dialog dialog) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }
}
