package lib.common.app.fragment.launch;

import android.content.Context;

import e.a.b.analytics.AnalyticsEvents;

/**
 * Runs an archive task for the chosen game once GameSelectCheckFragment has found it installed.
 */
public class GameLauncher {

    /**
     * Counts the game in the statistics when asked, then runs the task at once on the calling
     * thread. The task works inside this app, so the client stays open whatever isCloseClient
     * says.
     */
    public static void launchGame(Context context, Runnable task, boolean isAnalyticsEnable,
                                  boolean isCloseClient, String packageName) {
        if (isAnalyticsEnable) {
            AnalyticsEvents.reportEventWithLabel(AnalyticsEvents.CHOOSE_GAME, AnalyticsEvents.EventKeys.GAME, packageName);
        }
        task.run();
    }
}
