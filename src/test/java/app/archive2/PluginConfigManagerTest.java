/*
 * Tests PluginConfigManager fetching a game's ArchiveInfo and storage rules from the test server
 * and caching them. Every call reports through the shared callback, which appends info and config
 * on success and "failed" otherwise. The size of results therefore shows how many calls have
 * answered.
 */
package app.archive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callback.archive.ItemCallback;
import app.model.archive.ArchiveInfo;
import app.model.archive.BaseJsonConfig;
import app.model.archive.StorageRules;
import testutil.AppTest;

/** A game's storage rules from its package config on the server, then from the cache. */
public class PluginConfigManagerTest extends AppTest {
    /**
     * Filled in order: two entries per success, one per failure.
     */
    final List<Object> results = new ArrayList<>();
    final ItemCallback callback = new ItemCallback() {
        public void onFail() {
            results.add("failed");
        }

        public void onResult(ArchiveInfo info, BaseJsonConfig config) {
            results.add(info);
            results.add(config);
        }
    };

    @Test
    public void loadsJsonRulesThenAnswersFromTheCache() throws Exception {
        PluginConfigManager.getInstance().loadGameConfig("com.demo.townlife", callback);
        // The first load goes over the network and answers later.
        waitFor(() -> results.size() == 2);
        ArchiveInfo info = (ArchiveInfo) results.get(0);
        StorageRules rules = (StorageRules) results.get(1);
        assertEquals(server.getUrl() + "files/rules/townlife.json", info.staticConfigUrl);
        assertTrue(info.isEncrypted());
        assertEquals(Arrays.asList("Android/data/com.demo.townlife/files/Saves", "Android/data/com.demo.townlife/files/Mods"),
                rules.sdcardRules.includes);
        assertEquals(Arrays.asList("Android/data/com.demo.townlife/files/Logs"), rules.sdcardRules.excludes);
        // The JSON rules carry no data section, so dataRules stays null.
        assertNull(rules.dataRules);

        server.stop();
        PluginConfigManager.getInstance().loadGameConfig("com.demo.townlife", callback);
        // With the server stopped, the second call answers from the cache before it returns, with
        // the very same rules object.
        assertEquals(4, results.size());
        assertSame(rules, results.get(3));
    }

    /** Plain-line rules split into sdcard and data; an unknown game and a missing rules file fail. */
    @Test
    public void parsesPlainLinesAndReportsFailures() throws Exception {
        PluginConfigManager.getInstance().loadGameConfig("com.demo.farmsim", callback);
        waitFor(() -> results.size() == 2);
        StorageRules rules = (StorageRules) results.get(1);
        // Plain lines are sorted by where they point: Android/data paths into sdcardRules,
        // data/data paths into dataRules.
        assertEquals(Arrays.asList("Android/data/com.demo.farmsim/files/Saves"), rules.sdcardRules.includes);
        assertEquals(Arrays.asList("data/data/com.demo.farmsim/shared_prefs"), rules.dataRules.includes);

        // The server knows no config for this game and answers without one.
        PluginConfigManager.getInstance().loadGameConfig("com.demo.unknown", callback);
        waitFor(() -> results.size() == 3);
        assertEquals("failed", results.get(2));

        ArchiveInfo missing = new ArchiveInfo();
        // An ArchiveInfo whose rules file is not on the server; loadConfig, given it directly,
        // reports a failure.
        missing.staticConfigUrl = server.getUrl() + "files/rules/none.txt";
        PluginConfigManager.getInstance().loadConfig("com.demo.unknown", missing, callback);
        waitFor(() -> results.size() == 4);
        assertEquals("failed", results.get(3));
    }
}
