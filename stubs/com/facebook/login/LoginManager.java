/*
 * Stand-in for Facebook sign-in (not rebuilt here): starts the login screen for a result and
 * turns that result (extras "id" and "name" with RESULT_OK, RESULT_CANCELED, or an extra "error")
 * into the registered callback's onSuccess, onCancel or onError, setting the current token and
 * profile on success.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

public class LoginManager {
    public static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Handlers) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id")) {
                    String id = data.getStringExtra("id");
                    // Every token lasts a fixed 60 days from now, not the expiry that the sign-in
                    // service grants.
                    AccessToken token = new AccessToken(id, System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(id, data.getStringExtra("name")));
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
