/*
 * A frame laid over a video player: a full-size cover picture, and a centred play button on a
 * full-size control bar. Play starts the player only when this view's direct parent is a
 * VideoPlayerView, and hides the cover once the player reports playing. Outside full screen a
 * positive videoForceHeight fixes the measured height. setImage shows cover and controls again and
 * loads a new picture; appInfo and showInMini are only stored.
 */
package app.video.controller;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.base.image.ImageLoader;
import base.bean.game.GameInfo;
import video.player.VideoPlayerView;

/**
 * The controls laid over a video player: the cover picture and the play button. A tap on play
 * hides the cover and starts the player.
 */
public class VideoController extends FrameLayout {
    public ImageView coverView;
    public FrameLayout controlBar;
    public ImageView playButton;
    public int videoForceHeight;
    public boolean fullScreen;
    public boolean showInMini;
    public boolean unFullScreenHide;
    public GameInfo appInfo;

    public VideoController(Context context) {
        super(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controlBar = new FrameLayout(context);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        controlBar.addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(controlBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
    }

    private void play() {
        // With any other parent a tap does nothing.
        if (!(getParent() instanceof VideoPlayerView)) {
            return;
        }
        VideoPlayerView player = (VideoPlayerView) getParent();
        player.start();
        // If the player is not playing when start returns, the cover and controls stay as they
        // were.
        if (player.isPlaying()) {
            coverView.setVisibility(GONE);
            // Outside full screen the controls are hidden while playing when unFullScreenHide is set.
            controlBar.setVisibility(!fullScreen && unFullScreenHide ? GONE : VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: videoForceHeight 600 makes the height spec EXACTLY 600 whatever the parent
        // asked; in full screen or at 0 the parent's spec is kept.
        if (!fullScreen && videoForceHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(videoForceHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setVideoForceHeight(int height) {
        this.videoForceHeight = height;
        // The new height only takes effect in the next onMeasure, hence requestLayout.
        requestLayout();
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        // Switching full screen turns the forced height on or off, so layout is requested again.
        requestLayout();
    }

    public void setAppInfo(GameInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setShowInMini(boolean showInMini) {
        this.showInMini = showInMini;
    }

    public void setUnFullScreenHide(boolean unFullScreenHide) {
        this.unFullScreenHide = unFullScreenHide;
    }

    public void setControlBarPaddingBottom(int paddingBottom) {
        // Left, top and right padding are reset to zero.
        controlBar.setPadding(0, 0, 0, paddingBottom);
    }

    public void setImage(String url) {
        coverView.setVisibility(VISIBLE);
        controlBar.setVisibility(VISIBLE);
        ImageLoader.load(url, coverView, ImageLoader.getDefaultOptions());
    }
}
