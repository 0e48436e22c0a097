package app.callback.check;

import android.os.IBinder;

/**
 * A CheckResultListener that can be handed to another screen: its binder carries this object.
 */
public abstract class CheckResultAdapter implements CheckResultListener {
    private IBinder binder;

    @Override
    public IBinder asBinder() {
        if (binder == null) {
            binder = new Stub(this);
        }
        return binder;
    }
}
