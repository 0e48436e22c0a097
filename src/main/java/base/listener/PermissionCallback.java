package base.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The answer of a permission check. It travels to the permission screen inside a Bundle as a
 * binder (asBinder / Stub.asInterface); the screen runs in this process, so the Stub hands back
 * the caller's own object.
 */
public interface PermissionCallback extends IInterface {

    void onCheckPermissionSuccess() throws RemoteException;

    /**
     * Callers that only act on success need not handle a refusal.
     */
    default void onCheckPermissionFail() throws RemoteException {
    }

    @Override
    default IBinder asBinder() {
        return new Stub(this);
    }

    class Stub extends Binder {
        public static final String DESCRIPTOR = "base.listener.PermissionCallback";

        public Stub(PermissionCallback callback) {
            attachInterface(callback, DESCRIPTOR);
        }

        /**
         * The callback behind a binder made by asBinder, or null for a null or foreign binder.
         */
        public static PermissionCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PermissionCallback ? (PermissionCallback) local : null;
        }
    }
}
