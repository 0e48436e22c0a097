/*
 * Turns each view click into a call to onViewClick, which subclasses implement.
 */
package app.base.listener;

import android.view.View;

/**
 * 点击监听
 */
public abstract class ClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
