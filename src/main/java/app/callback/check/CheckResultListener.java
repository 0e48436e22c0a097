package app.callback.check;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The result of the game check screen. It travels to the screen inside a Bundle as a binder
 * (asBinder / Stub.asInterface); the screen runs in this process, so the Stub hands back the
 * caller's own object.
 */
public interface CheckResultListener extends IInterface {

    void onCheckSuccess() throws RemoteException;

    void onCheckFail() throws RemoteException;

    class Stub extends Binder {
        public static final String DESCRIPTOR = "app.callback.check.CheckResultListener";

        public Stub(CheckResultListener listener) {
            attachInterface(listener, DESCRIPTOR);
        }

        /**
         * The listener behind a binder made by asBinder, or null for a null or foreign binder.
         */
        public static CheckResultListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof CheckResultListener ? (CheckResultListener) local : null;
        }
    }
}
