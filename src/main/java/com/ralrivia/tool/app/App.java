package com.ralrivia.tool.app;

import com.ralrivia.base.app.BaseApplication;

import base.activity.stack.ActivityHolder;
import e.a.b.packages.PackageChangeReceiver;

/**
 * The app: tracks its activities and listens for package changes from the start.
 */
public class App extends BaseApplication {

    public static App getInstance() {
        return (App) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(ActivityHolder.getInstance());
        PackageChangeReceiver.register(this);
    }
}
