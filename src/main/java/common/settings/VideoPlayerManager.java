package common.settings;

import video.player.VideoPlayerView;

/**
 * Keeps the video player of the page on screen, so the page can tell whether its video plays and
 * pause it when the page leaves.
 */
public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    public VideoPlayerView current;

    public static SettingsManager getInstance() {
        return instance;
    }

    public void setCurrent(VideoPlayerView player) {
        this.current = player;
    }

    /**
     * Whether the kept player is playing.
     */
    public boolean isActive() {
        return current != null && current.isPlaying();
    }

    public void pause() {
        if (current != null) {
            current.pause();
        }
    }
}
