package video.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the video player view of the outside player library (not served here). It holds
 * the video's address and its controller view, and reports a start to its listener; it decodes
 * and draws no video.
 */
public class VideoPlayerView extends FrameLayout {
    private int playerType;
    private String url;
    private String title;
    private boolean playing;
    private VideoPlayListener playListener;

    public VideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setOnPlayListener(VideoPlayListener listener) {
        this.playListener = listener;
    }

    /**
     * The controller is laid over the player.
     */
    public void setController(View controller) {
        removeAllViews();
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setUp(String url, String title) {
        this.url = url;
        this.title = title;
        this.playing = false;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        if (url == null) {
            return;
        }
        playing = true;
        if (playListener != null) {
            playListener.onStart();
        }
    }

    public void pause() {
        playing = false;
    }

    public interface VideoPlayListener {
        void onStart();
    }
}
