package core.lib.base.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A store over one named shared-preferences file; subclasses name the file and the context.
 */
public abstract class BasePreferenceManager {

    public abstract String getPrefName();

    public abstract Context getContext();

    public SharedPreferences getPreferences() {
        return getContext().getSharedPreferences(getPrefName(), Context.MODE_PRIVATE);
    }

    public SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
}
