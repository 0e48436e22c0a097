package base.bean.game;

/**
 * A game: one of the server's (the game list, the home page's game) or an installed one.
 */
public class GameInfo {
    public int id;
    public String name;
    public String packageName;
    public int versionCode;
    public String versionName;
    public String iconUrl;
    public String downloadUrl;
    /**
     * The APK's size in bytes.
     */
    public long fileSize;
    /**
     * Whether the installed APK carries arm64 libraries.
     */
    public boolean is64Bit = true;
    /**
     * Checked in the game choice list.
     */
    public boolean selected;
}
