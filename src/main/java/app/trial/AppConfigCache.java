/*
 * Keeps the app configuration and the search-word lists in one process-wide instance, backed by
 * JSON strings in the app preferences. The constructor restores the config from preferences. The
 * four search-word lists start empty and are filled from preferences on first read. Category
 * config and position images are parsed from preferences on every call. The fetch methods start
 * network requests whose success callbacks rewrite the in-memory lists and persist them, so
 * readers see the new data only after a request completes. Every save encodes to JSON and writes
 * with apply(), so the disk write is asynchronous.
 */
package app.trial;

import android.text.format.DateUtils;

import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.tool.app.App;

import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import base.utils.JsonUtils;
import app.model.archive.ArchiveCategory;
import app.model.archive.SearchWord;
import app.model.config.AppConfig;
import app.net.archive.PositionImgRequest;
import app.net.archive.SearchWordRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppConfigCache {

    /**
     * Each preference key holds one JSON payload; the four search-word keys split words by scene
     * (list or default) and by position (author or description).
     */
    public static final String CONFIG_KEY = "CONFIG";
    public static final String CATEGORY_CONFIG_KEY = "CATEGORY_CONFIG";
    public static final String SEARCH_WORD_AUTHOR_KEY = "SEARCH_WORD_AUTHOR";
    public static final String SEARCH_WORD_DESC_KEY = "SEARCH_WORD_DESC";
    public static final String SEARCH_WORD_DEFAULT_AUTHOR_KEY = "SEARCH_WORD_DEFAULT_AUTHOR";
    public static final String SEARCH_WORD_DEFAULT_DESC_KEY = "SEARCH_WORD_DEFAULT_DESC";
    public static final String POSITION_IMG_KEY = "POSITION_IMG";

    /**
     * Nothing in this class assigns it, so getIndex returns 0 unless outside code sets the public
     * field.
     */
    public int index;
    public AppConfig config;
    /**
     * These lists double as the lazy-load cache: an empty list means not loaded yet, and the next
     * read goes to preferences.
     */
    public ArrayList<SearchWord> authorWords;
    public ArrayList<SearchWord> descWords;
    public ArrayList<SearchWord> defaultAuthorWords;
    public ArrayList<SearchWord> defaultDescWords;

    /**
     * Created on first use with double-checked locking; volatile makes the fully constructed
     * instance visible to other threads.
     */
    public static volatile AppConfigCache instance = null;

    public static final AppConfigCache getInstance() {
        if (instance == null) {
            synchronized (AppConfigCache.class) {
                if (instance == null) {
                    instance = new AppConfigCache();
                }
            }
        }
        return instance;
    }

    /**
     * Starts from an empty AppConfig so getConfig never returns null. A stored CONFIG payload
     * replaces it only when it parses to a non-null object, and any parse error is swallowed,
     * keeping the empty config.
     */
    public AppConfigCache() {
        config = new AppConfig();
        authorWords = new ArrayList<>();
        descWords = new ArrayList<>();
        defaultAuthorWords = new ArrayList<>();
        defaultDescWords = new ArrayList<>();

        try {
            String cacheJson = App.getInstance().getPreferences().getString(CONFIG_KEY, "");
            AppConfig cachedAppConfig = JsonUtils.getInstance().fromJson(cacheJson, AppConfig.class);
            if (cachedAppConfig != null) {
                config = cachedAppConfig;
            }
        } catch (Exception e) {
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * 缓存的作者搜索词
     */
    public ArrayList<SearchWord> getAuthorWordsCached() {
        // Because empty means unloaded, if preferences also hold no author words, every call reads
        // preferences again.
        if (authorWords.isEmpty()) {
            authorWords.addAll(loadWords(SEARCH_WORD_AUTHOR_KEY));
        }
        return authorWords;
    }

    /**
     * 缓存的分类配置
     */
    public List<ArchiveCategory> getCategoryConfig() {
        // Not cached in memory: each call re-reads and re-parses the stored JSON, so it reflects
        // the last saveCategoryConfig.
        String cacheJson = App.getInstance().getPreferences().getString(CATEGORY_CONFIG_KEY, "");
        return JsonUtils.getInstance().fromJsonList(cacheJson, ArchiveCategory.class);
    }


    /**
     * 缓存的config
     */
    public AppConfig getConfig() {
        return config;
    }

    /**
     * 默认作者搜索词
     */
    public String getDefaultAuthorWord() {
        // Only the first stored default word is used: stored words "a","b" give "a", and no stored
        // words give an empty string.
        if (defaultAuthorWords.isEmpty()) {
            defaultAuthorWords.addAll(loadWords(SEARCH_WORD_DEFAULT_AUTHOR_KEY));
        }
        if (!defaultAuthorWords.isEmpty()) {
            return defaultAuthorWords.get(0).text;
        }
        return "";
    }

    /**
     * 默认描述搜索词
     */
    public String getDefaultDescWord() {
        // Same rule as the author default: the first stored word, or an empty string when none is
        // stored.
        if (defaultDescWords.isEmpty()) {
            defaultDescWords.addAll(loadWords(SEARCH_WORD_DEFAULT_DESC_KEY));
        }
        if (!defaultDescWords.isEmpty()) {
            return defaultDescWords.get(0).text;
        }
        return "";
    }

    /**
     * 缓存的描述搜索词
     */
    public ArrayList<SearchWord> getDescWordsCached() {
        // Loaded once from preferences when empty; after a fetch succeeds, this list already holds
        // the sorted network words.
        if (descWords.isEmpty()) {
            descWords.addAll(loadWords(SEARCH_WORD_DESC_KEY));
        }
        return descWords;
    }


    /**
     * 缓存的位置图片
     */
    public List<PhotoBean> getPositionImages() {
        // Read fresh from preferences on each call, so it returns whatever fetchPositionImages
        // last saved.
        String cacheJson = App.getInstance().getPreferences().getString(POSITION_IMG_KEY, "");
        return JsonUtils.getInstance().fromJsonList(cacheJson, PhotoBean.class);
    }


    /**
     * 刷新位置图片数据
     */
    public void fetchPositionImages() {
        // The success callback persists ret.data. A null list is ignored by savePositionImages, so
        // the previously cached images stay.
        PositionImgRequest request = new PositionImgRequest();
        request.setCallback(new ResponseCallback<List<PhotoBean>>() {
            @Override
            public void onSuccess(ResultBean<List<PhotoBean>> ret) {
                super.onSuccess(ret);
                savePositionImages(ret.data);
            }
        });
        request.start();
    }

    /**
     * 刷新搜索词数据
     */
    public void fetchSearchWords() {
        SearchWordRequest request = new SearchWordRequest();
        request.setCallback(new ResponseCallback<List<SearchWord>>() {
            @Override
            public void onSuccess(ResultBean<List<SearchWord>> ret) {
                super.onSuccess(ret);
                // All four lists are cleared before partitioning, so words missing from the new
                // response disappear. Entries with any other scene or position are dropped.
                authorWords.clear();
                descWords.clear();
                defaultAuthorWords.clear();
                defaultDescWords.clear();
                // 分别存储对应场景下的所有搜索词
                for (SearchWord searchWord : ret.data) {
                    // Scene 1 means a default word and scene 2 a list word; within each scene,
                    // position 1 is description and position 2 is author. For example, scene 2
                    // with position 2 goes to authorWords.
                    if (searchWord.scene == 1) {
                        // 1 - 默认搜索词
                        if (searchWord.position == 1) {
                            // 1 - 描述搜索词
                            defaultDescWords.add(searchWord);
                        } else if (searchWord.position == 2) {
                            // 2 - 作者搜索词
                            defaultAuthorWords.add(searchWord);
                        }
                    } else if (searchWord.scene == 2) {
                        // 2 - 搜索词列表
                        if (searchWord.position == 1) {
                            // 1 - 描述搜索词
                            descWords.add(searchWord);
                        } else if (searchWord.position == 2) {
                            // 2 - 作者搜索词
                            authorWords.add(searchWord);
                        }
                    }
                }
                // 保存默认搜索词
                saveWords(SEARCH_WORD_DEFAULT_DESC_KEY, defaultDescWords);
                // Default words are saved in response order, without sorting.
                saveWords(SEARCH_WORD_DEFAULT_AUTHOR_KEY, defaultAuthorWords);
                // 按 sort 升序排序
                if (!descWords.isEmpty()) {
                    // Sorts ascending by sort, so sort values 3,1,2 become 1,2,3. This runs before
                    // saving, so the persisted order matches the in-memory order.
                    Collections.sort(descWords, (o1, o2) -> o1.sort - o2.sort);
                }
                if (!authorWords.isEmpty()) {
                    Collections.sort(authorWords, (o1, o2) -> o1.sort - o2.sort);
                }
                // 保存这些搜索词
                saveWords(SEARCH_WORD_DESC_KEY, descWords);
                saveWords(SEARCH_WORD_AUTHOR_KEY, authorWords);
            }
        });
        request.start();
    }


    /**
     * Null is ignored and the current config is kept. Otherwise memory is updated at once and
     * preferences asynchronously.
     */
    public void saveConfig(AppConfig appConfig) {
        if (appConfig == null) {
            return;
        }
        config = appConfig;
        String json = JsonUtils.getInstance().toJson(config, AppConfig.class);
        App.getInstance().getPreferences().edit().putString(CONFIG_KEY, json).apply();
    }

    /**
     * Reads one key's JSON list. An absent key yields the empty-string default for JsonUtils to
     * parse.
     */
    public List<SearchWord> loadWords(String key) {
        String cacheJson = App.getInstance().getPreferences().getString(key, "");
        return JsonUtils.getInstance().fromJsonList(cacheJson, SearchWord.class);
    }

    /**
     * True only when the stored timestamp falls on the current day. With nothing stored the
     * default 0 is used, which is not today, so it returns false.
     */
    public boolean isIgnoredToday() {
        long ignoreTime = App.getInstance().getPreferences().getLong(IGNORE_TODAY_KEY, 0);
        return DateUtils.isToday(ignoreTime);
    }

    /**
     * Only delegates to fetchSearchWords, so the lists change only when that request succeeds.
     */
    public void refreshSearchWords() {
        fetchSearchWords();

    }

    public void saveCategoryConfig(List<ArchiveCategory> categoryConfig) {
        if (categoryConfig == null) {
            return;
        }
        // The list is encoded without an explicit type argument, unlike saveConfig.
        String json = JsonUtils.getInstance().toJson(categoryConfig, null);
        App.getInstance().getPreferences().edit().putString(CATEGORY_CONFIG_KEY, json).apply();
    }

    /**
     * Holds the millisecond timestamp that saveIgnoreToday writes and isIgnoredToday checks
     * against the current day.
     */
    public static final String IGNORE_TODAY_KEY = "IGNORE_ENVIRONMENT_NOT_VS_NOTICE_TODAY";

    /**
     * Passing the current time makes isIgnoredToday return true until the day changes.
     */
    public void saveIgnoreToday(long timeMillis) {
        App.getInstance().getPreferences().edit().putLong(IGNORE_TODAY_KEY, timeMillis).apply();
    }

    /**
     * A null list is ignored, so the previous cached images stay in preferences.
     */
    public void savePositionImages(List<PhotoBean> data) {
        if (data == null) {
            return;
        }
        String json = JsonUtils.getInstance().toJson(data, null);
        App.getInstance().getPreferences().edit().putString(POSITION_IMG_KEY, json).apply();
    }

    /**
     * Null is ignored, but an empty list is still written and replaces the previous payload for
     * that key.
     */
    public void saveWords(String key, List<SearchWord> words) {
        if (words == null) {
            return;
        }
        String json = JsonUtils.getInstance().toJson(words, null);
        App.getInstance().getPreferences().edit().putString(key, json).apply();
    }
}
