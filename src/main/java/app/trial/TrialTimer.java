/*
 * Counts trial usage at one tick per PERIOD_MS and keeps the count across restarts. Once the count
 * reaches the config's trialDuration, it blocks the app with a dialog that can't be dismissed.
 * start() is the entry point. It does nothing when the market package is installed or the config
 * sets no trial limit. It shows the dialog at once when the time is already used up. Otherwise it
 * schedules a Timer whose background ticks post the dialog to the main thread. stop() cancels
 * ticking and saves the count; the dialog's close button calls it before ending the process.
 */
package app.trial;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import com.ralrivia.miga.R;
import com.ralrivia.tool.app.App;

import base.dialog.ConfirmDialog;
import base.helper.DialogManager;
import base.helper.LogUtil;
import base.activity.stack.ActivityHolder;
import base.utils.PackageUtils;
import app.base.util.HandlerUtils;
import base.utils.UrlUtils;
import app.model.config.AppConfig;

import java.util.Timer;
import java.util.TimerTask;

public class TrialTimer {
    /**
     * Ticks counted so far, loaded from EXPER_TIME_KEY. It is compared directly with
     * trialDuration, so at a 1000 ms period both count seconds.
     */
    public long elapsedTime;
    public static final long PERIOD_MS = 1000L;
    public Handler handler;
    public Timer timer;
    /**
     * Prevents a second Timer from being scheduled and makes a repeated cancel a no-op.
     */
    public boolean running = false;
    public static final String EXPER_TIME_KEY = "EXPER_TIME";

    public static volatile TrialTimer instance = null;
    public AppConfig trialConfig;

    public static final TrialTimer getInstance() {
        if (instance == null) {
            synchronized (TrialTimer.class) {
                if (instance == null) {
                    instance = new TrialTimer();
                }
            }
        }
        return instance;
    }

    public TrialTimer() {
        elapsedTime = App.getInstance().getPreferences().getLong(EXPER_TIME_KEY, 0);
        // Bound to the main looper, because the expiry is detected on the Timer thread but the
        // dialog must be shown on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 显示试玩结束框
     */
    private void showExpiredDialog() {
        PackageInfo lionInfo = PackageUtils.getPackageInfo("com.lion.market");
        if (lionInfo != null) {
            // 已安装市场应用, 不显示
            return;
        }
        Context context = ActivityHolder.getInstance().getCurrentContext();
        ConfirmDialog dialog = new ConfirmDialog(context);
        // Reads trialConfig, which start() always assigns before any path that reaches this
        // method.
        dialog.setMessage(Html.fromHtml(trialConfig.trialEndTips));
        dialog.setCancelable(false);
        // The search button leaves the dialog up, so the spent trial cannot be dismissed.
        dialog.setAutoDismiss(false);
        dialog.setConfirmText(R.string.dlg_goto_search);
        dialog.setCancelText(R.string.dlg_close);
        dialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels ticking and saves the count before the process ends.
                stop();
                // 强制停止
                System.exit(-1);
                ActivityHolder.getInstance().exit();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the configured URL and leaves the dialog showing.
                UrlUtils.openUrl(ActivityHolder.getInstance().getCurrentContext(),
                        AppConfigCache.getInstance().getConfig().goCcplayUrl);
            }
        });
        DialogManager.getInstance().show(context, dialog);
    }

    private void saveElapsedTime() {
        App.getInstance().getPreferences().edit().putLong(EXPER_TIME_KEY, elapsedTime).apply();
    }

    private void cancelTimer() {
        // The running check makes a second call a no-op. Clearing the flag lets start() schedule
        // again.
        if (timer != null && running) {
            running = false;
            timer.cancel();
        }
    }

    public void stop() {
        cancelTimer();
        saveElapsedTime();
        // A cancelled java.util.Timer can't schedule again, so the reference is dropped and the
        // next start() creates a new one.
        timer = null;
    }

    public void start() {
        PackageInfo lionInfo = PackageUtils.getPackageInfo("com.lion.market");
        if (lionInfo != null) {
            // 已安装市场应用, 不计时
            return;
        }

        // 从缓存中获取 config
        trialConfig = AppConfigCache.getInstance().getConfig();
        if (!trialConfig.isTrialLimited()) {
            // 未开启试玩限制, 不计时也不弹框
            return;
        }
        LogUtil.log("GamePluginLog", "start", elapsedTime, trialConfig.trialDuration, trialConfig.isTrialLimited());

        // With elapsedTime 600 and trialDuration 600, the dialog shows immediately and no timer
        // starts.
        if (elapsedTime >= trialConfig.trialDuration) {
            showExpiredDialog();
        } else if (!running) {
            // 没有运行计时器, 开始计时
            running = true;
            timer = new Timer();
            // The first tick runs immediately (delay 0), then one runs every PERIOD_MS on the
            // Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    elapsedTime++;
                    // The tick that reaches the limit skips saving, so the stored count stays one
                    // below the limit until stop() saves it.
                    if (elapsedTime >= trialConfig.trialDuration) {
                        cancelTimer();
                        // 时间耗完, 切换到主线程处理
                        HandlerUtils.post(handler, new Runnable() {
                            @Override
                            public void run() {
                                showExpiredDialog();
                            }
                        });
                    } else {
                        saveElapsedTime();
                    }
                }
            }, 0, PERIOD_MS);
        }
    }
}
