package com.ralrivia.tool.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.core.base.image.ImageLoader;
import app.model.config.AppConfig;
import app.video.controller.VideoController;
import base.manager.DisplayUtil;
import common.settings.VideoPlayerManager;
import video.player.VideoPlayerView;

/**
 * The home page's cover: the config's banner video (with the banner picture as its cover) when
 * one is set, else the banner picture; nothing when neither is set.
 */
public class GameHeaderLayout extends FrameLayout {
    public ImageView bannerView;
    public VideoPlayerView videoPlayer;
    public VideoController videoController;

    public GameHeaderLayout(Context context) {
        super(context);
    }

    public GameHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(AppConfig config) {
        removeAllViews();
        if (config.hasBannerVideo()) {
            videoPlayer = new VideoPlayerView(getContext());
            videoController = new VideoController(getContext());
            // The same 301:169 frame as the archive detail's video.
            videoController.setVideoForceHeight(DisplayUtil.getScreenWidth() * 169 / 301);
            videoController.setImage(config.bannerStaticUrl);
            videoPlayer.setController(videoController);
            videoPlayer.setUp(config.bannerVideoStaticUrl, null);
            VideoPlayerManager.getInstance().setCurrent(videoPlayer);
            addView(videoPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setVisibility(VISIBLE);
        } else if (config.hasBannerPic()) {
            bannerView = new ImageView(getContext());
            // The video's frame too, so a picture of any shape leaves the page below in sight.
            bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(bannerView, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.getScreenWidth() * 169 / 301));
            ImageLoader.load(config.bannerStaticUrl, bannerView, ImageLoader.getDefaultOptions());
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
