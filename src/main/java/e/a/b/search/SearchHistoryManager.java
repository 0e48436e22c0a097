/*
 * Keeps recent search terms as one separator-joined string in the "search" preferences file,
 * newest first; getHistory splits it into a list and addHistory rewrites the whole string.
 */
package e.a.b.search;

import android.content.Context;
import android.text.TextUtils;

import com.ralrivia.tool.app.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.lib.base.data.prefs.BasePreferenceManager;

public class SearchHistoryManager extends BasePreferenceManager {
    public static final String searchHistoryKey = "KEY_SEARCH_HISTORY";
    public static final String separator = ";";
    public static SearchHistoryManager instance;

    public static SearchHistoryManager getInstance() {
        if (instance == null) {
            synchronized (SearchHistoryManager.class) {
                instance = new SearchHistoryManager();
            }
        }
        return instance;
    }

    @Override
    public String getPrefName() {
        return "search";
    }

    @Override
    public Context getContext() {
        return App.getInstance();
    }

    public void clearHistory() {
        getEditor().putString(searchHistoryKey, "").apply();
    }

    public List<String> getHistory() {
        ArrayList arrayList = new ArrayList();
        String string = getPreferences().getString(searchHistoryKey, "");
        if (!TextUtils.isEmpty(string)) {
            // split drops trailing empty strings, so a stored value ending in ; gives no blank
            // entry.
            arrayList.addAll(Arrays.asList(string.split(separator)));
        }
        return arrayList;
    }

    public void addHistory(String str) {
        // The separator is stripped so one term cannot split into several: a;b is stored as ab.
        String replace = str.replace(separator, "");
        List<String> history = getHistory();
        // Removes the first equal entry so the term moves to the front instead of repeating:
        // stored b;a plus a becomes a;b. The list has no size cap.
        history.remove(replace);
        history.add(0, replace);
        StringBuilder sb = new StringBuilder();
        for (String next : history) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(next);
        }
        getEditor().putString(searchHistoryKey, sb.toString()).apply();
    }
}
