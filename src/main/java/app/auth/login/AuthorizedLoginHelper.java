package app.auth.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralrivia.tool.app.App;

import app.core.base.event.shared.SharedEvents;

/**
 * The app's sign-in state. Signing in is done by the market app: authorize starts its sign-in
 * screen for a result, and the result's extras (restoreFromBundle) name the signed-in user's id,
 * which is kept in the preferences until logout. Signing in and out tell SharedEvents, whose
 * listeners reload the user's lists.
 */
public class AuthorizedLoginHelper {
    public static final String LOGIN_ACTION = "com.lion.market.action.AUTHORIZED_LOGIN";
    public static final String LOGIN_PACKAGE = "com.lion.market";
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String PREFS_NAME = "login";

    private static AuthorizedLoginHelper instance;

    public String userId;

    public static synchronized AuthorizedLoginHelper getInstance() {
        if (instance == null) {
            instance = new AuthorizedLoginHelper();
            instance.onLoginChanged();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(userId);
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Starts the market app's sign-in; its answer comes to onActivityResult with requestCode.
     */
    public void authorize(Activity activity, int requestCode) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.setPackage(LOGIN_PACKAGE);
        intent.putExtra(EXTRA_PACKAGE_NAME, activity.getPackageName());
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Signs in the user the sign-in result names; a result without a user id changes nothing.
     */
    public void restoreFromBundle(Bundle extras) {
        if (extras == null || TextUtils.isEmpty(extras.getString(EXTRA_USER_ID))) {
            return;
        }
        getPreferences().edit().putString(EXTRA_USER_ID, extras.getString(EXTRA_USER_ID)).apply();
        onLoginChanged();
        SharedEvents.getInstance().onRetry();
    }

    public void logout() {
        getPreferences().edit().clear().apply();
        onLoginChanged();
        SharedEvents.getInstance().onRetry();
    }

    /**
     * Reads the signed-in user again from the preferences.
     */
    public void onLoginChanged() {
        userId = getPreferences().getString(EXTRA_USER_ID, null);
    }

    private SharedPreferences getPreferences() {
        return App.getInstance().getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }
}
