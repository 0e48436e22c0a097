/*
 * Holds the string constants for analytics reporting and a set of static helpers that forward to
 * Tracker.track with an event id, a key and a label, in that order. The top-level constants are
 * event ids, EventKeys holds keys (many equal to an id, so an event can use itself as key), and
 * EventLabels holds labels, some of them String.format patterns. Callers either pass id, key and
 * label into reportEvent or reportEventWithLabel, or use a fixed helper that hard-codes the id and
 * key and takes only the label. No state is kept; each call is a single Tracker call.
 */
package e.a.b.analytics;

import core.lib.base.stat.Tracker;

public class AnalyticsEvents {
    /**
     * Event ids, the first Tracker.track argument. The fixed helpers below repeat several of these
     * values as string literals rather than referencing the constants, so changing a constant here
     * does not change what those helpers send.
     */
    public static final String ARCHIVE_DETAIL = "archive_xiangqing";
    public static final String ARCHIVE_DOWNLOAD = "archive_download";
    public static final String CHOOSE_GAME = "choose_game";
    public static final String CLEAR_MOZU = "clear_mozu";
    public static final String CLAIM_MOZU = "renling_mozu";
    public static final String CLOUD_ARCHIVE = "yuncundang";
    public static final String DOWNLOAD_APP = "down_app";
    public static final String FOLLOW = "guanzhu";
    public static final String GAME_DOWNLOAD = "gamedownload";
    public static final String GO_DOWNLOAD = "go_download";
    public static final String MAP_ANALYSIS = "ditujiexi";
    public static final String MY = "my";
    public static final String MY_ARCHIVE = "my_archive";
    public static final String NEWS = "news";
    public static final String LOGIN = "denglu";
    public static final String REVIEW_TIP = "shenhe_tip";
    public static final String SEARCH_ARCHIVE = "search_archive";
    public static final String SHARE_ARCHIVE = "share_archive";
    public static final String UPLOAD_MOZU = "upload_mozu";
    public static final String VIDEO = "shiping";
    public static final String ZHUANGBI_SHENQI = "zhuangbishenqi";

    /**
     * Keys, the second Tracker.track argument. Declared as an inner class, but every member is a
     * compile-time constant, so they are reached as AnalyticsEvents.EventKeys.NAME without any
     * outer instance. Several values equal the event id of the same name, which is the pairing
     * reportEvent relies on when it sends the id as its own key.
     */
    public class EventKeys {
        public static final String ENTRANCE = "入口";
        public static final String ARCHIVE_DETAIL_PAGE = "archive_xiangqing";
        public static final String ARCHIVE_DOWNLOAD_KEY = "archive_download";
        public static final String AUTHOR = "zuozhe";
        public static final String CHOOSE_GAME_KEY = "choose_game";
        public static final String CLEAR_MOZU_KEY = "clear_mozu";
        public static final String DENGLU_KEY = "denglu";
        public static final String DOWN_APP_KEY = "down_app";
        public static final String GAME = "game";
        public static final String GAME_DOWNLOAD_KEY = "gamedownload";
        public static final String MAP_ANALYSIS_PAGE = "ditujiexi";
        public static final String MOZUKU = "mozuku";
        /**
         * Same value as MOZUKU, so the two are interchangeable and reports under either cannot be
         * told apart.
         */
        public static final String MOZUKU_ALT = "mozuku";
        public static final String MY_ARCHIVE_KEY = "my_archive";
        public static final String MY_DOWNLOAD = "my_download";
        public static final String MY_SHARE = "myshare_archive";
        public static final String MY_TAB = "my";
        public static final String NEWS_KEY = "news";
        public static final String QUANBU = "quanbu";
        public static final String RENLING_MOZU_KEY = "renling_mozu";
        public static final String SEARCH = "search";
        public static final String SEARCH_ARCHIVE_KEY = "search_archive";
        public static final String SHARE_ARCHIVE_KEY = "share_archive";
        public static final String SHENHE_TIP_KEY = "shenhe_tip";
        public static final String SHIPING_KEY = "shiping";
        public static final String TUICHU = "tuichu";
        public static final String TUIJIAN = "tuijian";
        public static final String UPLOAD_ZUJIAN = "upload_zujian";
        public static final String VAULT_TAB = "cundang";
        public static final String XIAZAILIANG = "xiazailiang";
        public static final String ZHUANGBI_SHENQI_KEY = "zhuangbishenqi";
        public static final String ZUIRE = "zuire";
    }

    /**
     * Labels, the third Tracker.track argument. Some values repeat under different names (for
     * example SEARCH and ARCHIVE_SEARCH, or the several download-archive labels), so the name used
     * at a call site does not separate events that share a value. A few entries are String.format
     * patterns.
     */
    public class EventLabels {
        public static final String CLEAR_MOZU_CONFIRM = "清空模组-删除确认";
        public static final String CLEAR_MOZU_CANCEL = "清空模组-取消";
        public static final String CLAIM_MOZU = "认领模组";
        public static final String CLICK_REVIEW_TIP = "点击审核提醒";
        public static final String PLAY_VIDEO = "播放视频";
        public static final String DOWNLOAD_COUNT = "下载次数";
        public static final String LOGIN = "登录";
        public static final String LOGOUT = "退出登录";
        public static final String CHOOSE_GAME = "选择游戏";
        /**
         * Takes two arguments: String.format(GAME_CHOSEN_FORMAT, "a", "b") gives 【a】_【b】选择, and
         * passing only one throws MissingFormatArgumentException.
         */
        public static final String GAME_CHOSEN_FORMAT = "【%s】_【%s】选择";
        public static final String NEWS_CLICKS = "消息点击量";
        /**
         * One placeholder that yields its argument unchanged: format(RAW_FORMAT, "x") is "x".
         */
        public static final String RAW_FORMAT = "%s";
        public static final String REVIEW_TIP_CLICK = "点击审核提醒";
        public static final String SHARE_ARCHIVE = "分享存档";
        public static final String SUBMIT_REVIEW = "提交审核";
        public static final String DUAL_SPACE_ONLY_TIP = "仅支持双开空间提示";
        public static final String MY_SHARED_ARCHIVES = "我上传的存档";
        public static final String CLOUD_ARCHIVE = "云存档";
        public static final String SEARCH = "搜索";
        public static final String RECOMMENDED = "推荐";
        public static final String ALL_NEWEST = "全部-最新";
        public static final String ALL_HOTTEST = "全部-最热";
        public static final String ZHUANGBI_SHENQI = "装逼神器";
        public static final String DOWNLOAD_ARCHIVE = "下载存档";
        public static final String USE_ARCHIVE = "使用存档";
        public static final String LOW_VERSION_TIP = "低版本提示";
        public static final String DUAL_SPACE_NOT_INSTALLED_TIP = "双开空间未安装提示";
        public static final String FOLLOW = "关注";
        /**
         * One placeholder: with "x" this gives 【x】下载量.
         */
        public static final String DOWNLOADS_FORMAT = "【%s】下载量";
        public static final String FOLLOW_DOUYIN = "关注抖音";
        public static final String ARCHIVE_SEARCH = "搜索";
        public static final String FOLLOW_KUAISHOU = "关注快手";
        public static final String ARCHIVE_DETAIL_VISITS = "存档详情访问量";
        public static final String CLICK_GO_DOWNLOAD = "点击去下载";
        public static final String DETAIL_DOWNLOAD_ARCHIVE = "下载存档";
        public static final String DIALOG_GO_DOWNLOAD = "弹窗去下载";
        public static final String DETAIL_USE_ARCHIVE = "使用存档";
        public static final String RECOMMENDED_GAME_DOWNLOADS = "【推荐游戏下载】各游戏下载量";
        public static final String MAP_ANALYSIS_VISITS = "【地图解析】访问量";
        public static final String ARCHIVE_DOWNLOAD = "下载存档";
        /**
         * One placeholder: with "x" this gives 【x】点击量.
         */
        public static final String CLICKS_FORMAT = "【%s】点击量";
        public static final String SEARCH_BUTTON_CLICKS = "搜索按钮点击次数";
        public static final String MY_VISITS = "【我的】访问量";
        public static final String MOZU_NAME_SEARCHES = "模组名称搜索次数";
        public static final String CLOUD_ARCHIVE_TAG = "【云存档】";
        public static final String UPLOAD_MOZU = "上传模组";
        public static final String MY_DOWNLOADED_ARCHIVES = "【我下载的】存档";
        public static final String UPLOAD_MOZU_TAG = "【上传模组】";
        public static final String MY_DOWNLOADS_BATCH_DELETE = "【我下载的】-批量删除";
        public static final String MOZUKU_TAB_CLICK = "模组库tab点击";
        public static final String ARCHIVE_DETAIL = "存档详情";
        public static final String MY_MOZU_TAB_CLICK = "我的模组tab点击";
        public static final String MY_UPLOADED_ARCHIVES = "【我上传的】存档";
        public static final String MY_DOWNLOADS = "我下载的";
        public static final String REVIEW_PASSED = "【审核通过】";
        public static final String MY_UPLOADS = "我上传的";
        public static final String REVIEW_PENDING = "【待审核】";
        public static final String MY_DOWNLOADS_DELETE_RECORD = "【我下载的】-删除记录";
        public static final String REVIEW_REJECTED = "【不通过/下架】";
        public static final String MY_DOWNLOADS_BATCH_DELETE_CONFIRM = "【我下载的】-批量删除-确认";
        public static final String SHARE_DOWNLOAD_ARCHIVE = "下载存档";
        public static final String MY_DOWNLOADS_BATCH_DELETE_CANCEL = "【我下载的】-批量删除-取消";
        public static final String SHARE_ARCHIVE_DETAIL = "存档详情";
        public static final String MY_DOWNLOADS_OPEN_DETAIL = "【我下载的】进入模组详情";
        public static final String FLOATING_BATCH_DELETE = "悬批量删除";
        public static final String MY_UPLOADS_LOGIN = "【我上传的】-登录";
        public static final String MY_UPLOADS_DOWNLOAD_MOZU = "【我上传的】-下载模组";
        public static final String MY_UPLOADS_ARCHIVE_DETAIL = "存档详情";
        public static final String MY_UPLOADS_DELETE_MOZU = "【我上传的】-删除模组";
        public static final String CLEAR_MOZU = "清空模组";
    }

    /**
     * Sends the event id as the key too, matching the EventKeys entries whose value equals their
     * id.
     */
    public static void reportEvent(String eventId, String label) {
        Tracker.track(eventId, eventId, label);
    }

    /**
     * General form; id, key and label reach Tracker unchanged, so any combination is possible.
     */
    public static void reportEventWithLabel(String eventId, String key, String label) {
        Tracker.track(eventId, key, label);
    }

    public static void reportGameDownload(String label) {
        Tracker.track("gamedownload", "gamedownload", label);
    }

    public static void reportGoDownload(String label) {
        // The key here is the same value as EventKeys.ENTRANCE, not the event id.
        Tracker.track("go_download", "入口", label);
    }

    public static void reportFollow(String label) {
        // Reports under id "guanzhu" with key "mozuku" (EventKeys.MOZUKU) rather than its own id
        // as key.
        Tracker.track("guanzhu", "mozuku", label);
    }

    public static void reportArchiveDownload(String label) {
        Tracker.track("archive_download", "archive_download", label);
    }

    /**
     * Same id as reportArchiveDownload but with a caller-chosen key, so reports with different
     * keys share one id.
     */
    public static void reportArchiveDownloadFrom(String key, String label) {
        Tracker.track("archive_download", key, label);
    }

    public static void reportMyArchive(String label) {
        Tracker.track("my_archive", "my_archive", label);
    }

    public static void reportCloudArchive(String label) {
        // Id equals CLOUD_ARCHIVE and key equals EventKeys.MOZUKU, the same key reportFollow
        // sends.
        Tracker.track("yuncundang", "mozuku", label);
    }

    public static void reportClearMozu(String label) {
        Tracker.track("clear_mozu", "clear_mozu", label);
    }

    public static void reportRenlingMozu(String label) {
        Tracker.track("renling_mozu", "renling_mozu", label);
    }

    /**
     * There is no fixed-key variant, so callers always supply the key.
     */
    public static void reportSearchArchive(String key, String label) {
        Tracker.track("search_archive", key, label);
    }

    public static void reportUploadMozu(String label) {
        // Key is EventKeys.UPLOAD_ZUJIAN, which differs from the id.
        Tracker.track("upload_mozu", "upload_zujian", label);
    }
}
