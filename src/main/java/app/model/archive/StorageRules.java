/*
 * Builds path rule sets for sdcard and data locations from a JSON object or from plain text. JSON
 * input goes through load into parse, which fills include, exclude and abandon lists for each
 * section. Text input through onTextReceived adds include lines only. A rule set stays null when
 * its section or matching lines are absent, so readers must check for null.
 */
package app.model.archive;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StorageRules extends BaseJsonConfig {
    public String rawText;
    public PathRules sdcardRules;
    public PathRules dataRules;

    @Override
    public void parse(JSONObject json) throws Exception {
        // optJSONObject returns null for a missing or non-object value, so that section is skipped
        // instead of throwing.
        JSONObject sdcard = json.optJSONObject("sdcard");
        if (sdcard != null) {
            sdcardRules = new PathRules();
            sdcardRules.load(sdcard);
        }
        
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            dataRules = new PathRules();
            dataRules.load(data);
        }
    }

    // Plain-text rules: each line is added as an include for sdcard or data paths
    @Override
    public void onTextReceived(String text) {
        rawText = text;
        // Lines are split on CRLF only, so LF-only text is treated as a single line.
        String[] lines = text.split("\r\n");
        
        for (String line : lines) {
            // "Android/obb/x" goes to the sdcard rules and "/data/data/x" to the data rules; other
            // lines are dropped. The prefix checks are case-sensitive and do not trim.
            if (line.startsWith("Android") || line.startsWith("/Android")) {
                if (sdcardRules == null) {
                    sdcardRules = new PathRules();
                }
                sdcardRules.includes.add(line);
            } else if (line.startsWith("data") || line.startsWith("/data")) {
                if (dataRules == null) {
                    dataRules = new PathRules();
                }
                dataRules.includes.add(line);
            }
        }
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing StorageRules.
     */
    public class PathRules {
        public List<String> excludes = new ArrayList<>();
        public List<String> includes = new ArrayList<>();
        public List<String> abandons = new ArrayList<>();

        /**
         * Each key is optional, and items are appended to the existing lists, so loading twice
         * duplicates entries.
         */
        public void load(JSONObject json) throws Exception {
            JSONArray exclude = json.optJSONArray("exclude");
            if (exclude != null) {
                for (int i = 0; i < exclude.length(); i++) {
                    excludes.add(exclude.getString(i));
                }
            }
            
            JSONArray include = json.optJSONArray("include");
            if (include != null) {
                for (int i = 0; i < include.length(); i++) {
                    includes.add(include.getString(i));
                }
            }
            
            JSONArray abandon = json.optJSONArray("abandon");
            if (abandon != null) {
                for (int i = 0; i < abandon.length(); i++) {
                    abandons.add(abandon.getString(i));
                }
            }
        }
    }
}
