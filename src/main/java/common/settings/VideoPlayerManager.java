package common.settings;

import video.player.VideoPlayerView;

/**
 * Keeps the video player of the page on screen, so the page can tell whether its video plays and
 * pause it when the page leaves.
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager instance = new VideoPlayerManager();

    public VideoPlayerView current;

    public static VideoPlayerManager getInstance() {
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
