/*
 * Base class for JSON-backed configs. load stores the object, then runs the subclass's parse, and
 * sets loaded only if parse returns without throwing.
 */
package app.model.archive;

import org.json.JSONObject;

public abstract class BaseJsonConfig {
    public boolean loaded;
    public JSONObject json;

    public boolean isLoaded() {
        return loaded;
    }

    public void load(JSONObject json) throws Exception {
        this.json = json;
        parse(json);
        loaded = true;
    }

    public abstract void parse(JSONObject json) throws Exception;

    public void onTextReceived(String text) {
    }
}
