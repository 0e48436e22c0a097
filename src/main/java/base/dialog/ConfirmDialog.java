package base.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralrivia.miga.R;

/**
 * A message with a confirm and a cancel button (or the confirm button alone), and an optional
 * title. A button click runs its listener and then closes the dialog; with auto-dismiss off the
 * confirm button leaves it open.
 */
public class ConfirmDialog extends BaseDialog {
    public TextView titleView;
    public TextView messageView;
    public TextView cancelButton;
    public TextView confirmButton;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;
    public boolean autoDismiss = true;

    public ConfirmDialog(Context context) {
        super(context);
        titleView = rootView.findViewById(R.id.dlg_confirm_title);
        messageView = rootView.findViewById(R.id.dlg_confirm_message);
        cancelButton = rootView.findViewById(R.id.dlg_confirm_cancel);
        confirmButton = rootView.findViewById(R.id.dlg_confirm_sure);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_confirm;
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        setMessage(getContext().getText(resId));
    }

    public void setConfirmText(int resId) {
        confirmButton.setText(resId);
    }

    public void setCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    /**
     * With a single button only the confirm button shows.
     */
    public void setSingleButton(boolean single) {
        cancelButton.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    /**
     * Off keeps the dialog open after a confirm click; the confirm listener then closes it as it
     * needs.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }
}
