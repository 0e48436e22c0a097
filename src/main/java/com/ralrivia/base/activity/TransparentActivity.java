package com.ralrivia.base.activity;

/**
 * 透明背景的界面承载Activity（透明主题在清单中设置）
 */
public class TransparentActivity extends BaseActivity {
}
