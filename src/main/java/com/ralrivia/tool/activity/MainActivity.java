/*
 * The launch activity writes its fragment class name and a title flag into its own intent, then
 * hands over to BaseActivity's onCreate.
 */
package com.ralrivia.tool.activity;

import android.os.Bundle;

import com.ralrivia.base.activity.BaseActivity;

import app.launcher.ActivityLauncher;
import main.home.MainPagerFragment;

/**
 * 启动界面：主界面翻页
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(ActivityLauncher.EXTRA_FRAGMENT, MainPagerFragment.class.getName()).putExtra("has_title", true);
        super.onCreate(savedInstanceState);
    }
}
