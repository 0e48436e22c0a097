/*
 * Caches, per package name, the game info fetched by a PackageConfigRequest and the plugin config
 * downloaded from that info's staticConfigUrl, and delivers both to an ItemCallback.
 * loadGameConfig fetches game info when none is cached or its URL is empty, stores it, then hands
 * over to loadConfig. loadConfig answers from the plugin cache or calls downloadConfig, which
 * turns the downloaded text into StorageRules and caches it before calling back. Both maps are
 * plain HashMaps shared through one lazily created instance.
 */
package app.archive2;

import android.text.TextUtils;

import app.callback.archive.ItemCallback;
import app.model.archive.ArchiveInfo;
import app.model.archive.BaseJsonConfig;
import app.model.archive.StorageRules;
import app.net.archive.PackageConfigRequest;
import app.core.base.data.bean.result.ResultBean;
import app.core.base.net.callback.ResponseCallback;
import base.helper.LogUtil;
import base.helper.RequestUtils;
import base.network.callback.TextCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 插件配置管理器
 */
public class PluginConfigManager {

    /**
     * 插件配置[packageName,plugin_config]
     */
    public HashMap<String, BaseJsonConfig> pluginConfigs = new HashMap<>();
    /**
     * 游戏配置[packageName,game_config]
     */
    public HashMap<String, ArchiveInfo> gameConfigs = new HashMap<>();

    /**
     * 单例
     */
    public static volatile PluginConfigManager instance;

    public static final PluginConfigManager getInstance() {
        if (instance == null) {
            synchronized (PluginConfigManager.class) {
                if (instance == null) {
                    instance = new PluginConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取插件配置，无缓存时下载
     */
    public void loadConfig(String packageName, ArchiveInfo archiveBean, ItemCallback callback) {
        // A cached config is delivered at once on the caller's thread, whatever archiveBean holds.
        BaseJsonConfig config = getPluginConfig(packageName);
        if (config != null) {
            callback.onResult(archiveBean, config);
            return;
        }
        // Starts as a primary download, so a failure goes straight to onFail with no retry.
        downloadConfig(false, archiveBean.staticConfigUrl, packageName, archiveBean, callback);
    }

    /**
     * 加载游戏配置，并下载插件配置
     * @param packageName 游戏包名
     * @param callback    数据获取结果回调
     */
    public void loadGameConfig(String packageName, ItemCallback callback) {
        ArchiveInfo info = getGameConfig(packageName);
        // An entry cached with an empty staticConfigUrl is fetched again rather than used.
        if (info == null || TextUtils.isEmpty(info.staticConfigUrl)) {
            PackageConfigRequest request = new PackageConfigRequest();
            request.setPackageName(packageName);
            request.setVersion("7");
            request.setCallback(new ResponseCallback<ArchiveInfo>() {

                @Override
                public void onFail(ResultBean<ArchiveInfo> response) {
                    // onFail is called, and no result is delivered.
                    callback.onFail();
                }

                @Override
                public void onSuccess(ResultBean<ArchiveInfo> response) {
                    // A response without data fails like a failed request and caches nothing.
                    if (response.data == null) {
                        callback.onFail();
                        return;
                    }
                    // Game info is cached before the plugin config is fetched, so it stays cached
                    // even if that download fails.
                    gameConfigs.put(packageName, response.data);
                    loadConfig(packageName, response.data, callback);
                }
            });
            request.start();
        } else {
            loadConfig(packageName, info, callback);
        }
    }

    /**
     * When a backup attempt fails, it retries once with staticConfigUrl and isBackupUrl false, so
     * there is at most one retry. A primary failure calls onFail.
     */
    public void downloadConfig(boolean isBackupUrl, String url, String packageName, ArchiveInfo archiveBean, ItemCallback callback) {
        RequestUtils.downloadText(url, new TextCallback() {

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.log("GamePluginLog", "downloadConfig success", result);
                // The text goes to load as JSON; if parsing or loading throws, the raw text goes
                // to onTextReceived instead, and the config is cached either way.
                StorageRules config = new StorageRules();
                try {
                    JSONObject jObj = new JSONObject(result);
                    config.load(jObj);
                } catch (Exception e) {
                    config.onTextReceived(result);
                }
                // Caching before the callback means a later loadConfig for this package skips the
                // download.
                pluginConfigs.put(packageName, config);
                callback.onResult(archiveBean, config);
            }

            @Override
            public void onFail() {
                if (isBackupUrl) {
                    downloadConfig(false, archiveBean.staticConfigUrl, packageName, archiveBean, callback);
                } else {
                    callback.onFail();
                }
            }
        });
    }

    /**
     * 获取游戏插件配置
     *
     * @param packageName 游戏包名
     */
    public BaseJsonConfig getPluginConfig(String packageName) {
        return pluginConfigs.get(packageName);
    }

    /**
     * 获取游戏配置
     *
     * @param packageName 游戏包名
     */
    public ArchiveInfo getGameConfig(String packageName) {
        return gameConfigs.get(packageName);
    }
}
