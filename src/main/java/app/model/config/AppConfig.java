/*
 * Holds app-wide settings parsed by fastjson: trial limits, package details, banner media, version
 * gating and download details. Several fields have defaults that remain when the JSON omits them.
 * Helpers turn raw strings into presence checks, HTML text or a photo list.
 */
package app.model.config;

import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.ralrivia.base.bean.community.PhotoBean;

import app.model.common.LinkItem;

import java.util.ArrayList;
import java.util.List;

public class AppConfig {
    public static final int DEFAULT_PAGE_SIZE = 100;
    public static final int DEFAULT_LIMIT = 100;
    public static final int MAX_RETRY = 3;
    public static final long DEFAULT_TRIAL_SECONDS = 600L;
    public static final long DEFAULT_PIC_LIMIT_BYTES = 10485760L;
    
    /**
     * Defaults to DEFAULT_TRIAL_SECONDS (600) when the JSON has no trialDuration.
     */
    @JSONField(name = "trialDuration")
    public long trialDuration = DEFAULT_TRIAL_SECONDS;
    /**
     * Defaults to 1, so isTrialLimited is true unless the JSON sets another value.
     */
    @JSONField(name = "trialDurationLimitFlag")
    public int trialDurationLimitFlag = 1;
    @JSONField(name = "trialEndTips")
    public String trialEndTips;
    /**
     * Defaults to 10485760, which is 10 × 1024 × 1024.
     */
    @JSONField(name = "picLimitSize")
    public long picLimitSize = DEFAULT_PIC_LIMIT_BYTES;
    
    @JSONField(name = "packageId")
    public int packageId;
    @JSONField(name = "packageName")
    public String packageName;
    @JSONField(name = "packageIcon")
    public String packageIcon;
    @JSONField(name = "packageGfTitle")
    public String packageGfTitle;
    @JSONField(name = "latestMsgList")
    public List<LinkItem> latestMsgList;
    @JSONField(name = "bannerContent")
    public String bannerContent;
    @JSONField(name = "installerTips")
    public String installerTips;
    @JSONField(name = "goCcplayUrl")
    public String goCcplayUrl;
    @JSONField(name = "tokenKuaishou")
    public String tokenKuaishou;
    @JSONField(name = "tokenDouyin")
    public String tokenDouyin;
    @JSONField(name = "trialDownloadLimit")
    public int trialDownloadLimit;
    @JSONField(name = "feedbackEmail")
    public String feedbackEmail;
    @JSONField(name = "feedbackContent")
    public String feedbackContent;
    @JSONField(name = "supportPackageNames")
    public String supportPackageNames;
    @JSONField(name = "douyinCheckStatus")
    public String douyinCheckStatus;
    @JSONField(name = "kuaishouCheckStatus")
    public String kuaishouCheckStatus;
    
    @JSONField(name = "bannerVideoStaticUrl")
    public String bannerVideoStaticUrl;
    @JSONField(name = "bannerStaticUrl")
    public String bannerStaticUrl;
    @JSONField(name = "staticArchiveExampleImg")
    public String staticArchiveExampleImg;
    
    @JSONField(name = "minVersionCode")
    public long minVersionCode;
    @JSONField(name = "lowVersionTips")
    public String lowVersionTips;
    
    @JSONField(name = "downloadUrl")
    public String downloadUrl;
    @JSONField(name = "downloadUrl")
    public int downloadUrlFallback = 0;
    @JSONField(name = "downloadSize")
    public long downloadSize;

    /**
     * Always returns a one-element list, even when staticArchiveExampleImg is null or empty, so
     * the single photo's url may be null.
     */
    public ArrayList<PhotoBean> getStaticArchiveExamples() {
        ArrayList<PhotoBean> list = new ArrayList<>();
        PhotoBean photo = new PhotoBean();
        photo.url = staticArchiveExampleImg;
        list.add(photo);
        return list;
    }

    /**
     * Parses the tips as HTML only when they are non-empty; null or an empty string is returned
     * unchanged, so the result may be null.
     */
    public CharSequence getLowVersionHtml() {
        return !TextUtils.isEmpty(lowVersionTips) ? Html.fromHtml(lowVersionTips) : lowVersionTips;
    }

    /**
     * Null and empty URLs both count as absent, as they do in hasBannerVideo.
     */
    public boolean hasBannerPic() {
        return !TextUtils.isEmpty(bannerStaticUrl);
    }

    public boolean isTrialLimited() {
        return trialDurationLimitFlag == 1;
    }

    public boolean hasBannerVideo() {
        return !TextUtils.isEmpty(bannerVideoStaticUrl);
    }
}
