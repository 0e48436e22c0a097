/*
 * An activity that sets its window's soft-input mode before the base onCreate runs.
 */
package com.ralrivia.tool.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ralrivia.base.activity.BaseActivity;

/**
 * 打开时不弹出输入法、输入法弹出时缩小界面的承载Activity
 */
public class HideIMActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This comes before super.onCreate, so the mode is already set when the base setup runs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
    }
}
