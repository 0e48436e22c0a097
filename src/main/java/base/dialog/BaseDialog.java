/*
 * Gives an AlertDialog a fixed content view and a list of dismiss listeners behind the single
 * listener the platform allows.
 */
package base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog over its own layout. The layout is inflated at construction, so setters work before
 * show. Any number of dismiss listeners can be added.
 */
public abstract class BaseDialog extends AlertDialog {
    public final View rootView;
    public final List<DialogInterface.OnDismissListener> dismissListeners = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
        // getLayoutId runs from this constructor, before subclass fields are set, so its result
        // must not depend on them.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Iterating over a copy lets a listener add or remove listeners during dispatch
                // without a ConcurrentModificationException.
                for (DialogInterface.OnDismissListener listener : new ArrayList<>(dismissListeners)) {
                    listener.onDismiss(dialog);
                }
            }
        });
    }

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view built in the constructor is attached only here, when the dialog is first
        // created for showing.
        setContentView(rootView);
    }

    public void addDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListeners.add(listener);
    }
}
