package com.ralrivia.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.launcher.ActivityLauncher;
import app.web.BaseFragment;

/**
 * 承载一个界面（Fragment）的Activity：界面类名来自 intent（ActivityLauncher.EXTRA_FRAGMENT），
 * intent 的 extras 是它的 arguments。返回键、Activity结果与权限结果交给界面。
 */
public class BaseActivity extends AppCompatActivity {

    public BaseFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment current = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (current == null) {
            try {
                current = (Fragment) Class.forName(getIntent().getStringExtra(ActivityLauncher.EXTRA_FRAGMENT)).newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            current.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, current).commitNow();
        }
        if (current instanceof BaseFragment) {
            fragment = (BaseFragment) current;
            if (!fragment.keepStatusBar()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            if (fragment.isWebFragment()) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null && fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 由Activity发起的请求（不是由Fragment发起的）交给界面
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
