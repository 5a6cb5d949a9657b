/*
 * Runs Facebook login for subclasses and turns its outcome into two hooks. onFacebookCredentials
 * receives the user id and profile name; onFacebookLoginFailed fires on cancel, error, or a
 * missing or expired token. onCreate registers this activity as the login callback, and
 * onActivityResult must forward results to the callback manager for that callback to fire. Both
 * hooks do nothing here until a subclass overrides them.
 */
package com.elsatia.common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class SdkThirdPartyActivity extends SdkBaseActivity implements FacebookCallback<LoginResult> {

    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;

    @Override
    public void onCancel() {
        onFacebookLoginFailed();
    }

    public void onFacebookCredentials(String fbId, String fbName) {

    }

    public void onFacebookLoginFailed() {

    }

    public void loginWithFacebook() {
        // An existing token is logged out first, so each call starts a new login rather than
        // reusing the current session.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        List<String> permissionNeeds = Arrays.asList("public_profile");
        LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login result never reaches onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Login state is taken from the SDK's current token, which must be present and unexpired.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        if (isLoggedIn) {
            // The profile may not be loaded yet; if so, wait for it with a tracker.
            if (Profile.getCurrentProfile() == null) {
                // The tracker stops itself after the first profile change, so credentials are
                // delivered once per login.
                profileTracker = new ProfileTracker() {
                    @Override
                    protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                        Log.v("facebook - profile", currentProfile.getId());
                        profileTracker.stopTracking();
                        // A null profile name is passed as the literal text null.
                        onFacebookCredentials(accessToken.getUserId(), currentProfile.getName() == null ? "null" : currentProfile.getName());
                    }
                };
                profileTracker.startTracking();
            } else {
                Profile profile = Profile.getCurrentProfile();
                Log.v("facebook - profile", profile.getId());
                onFacebookCredentials(accessToken.getUserId(), profile.getName() == null ? "null" : profile.getName());
            }
        }
        else {
            onFacebookLoginFailed();
        }
    }

    @Override
    public void onError(FacebookException error) {
        Log.d("Free", error.getMessage());
        onFacebookLoginFailed();
    }
}
