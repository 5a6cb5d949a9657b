/*
 * Stand-in for Facebook sign-in (not rebuilt here): its login screen. No sign-in service is here,
 * so it answers RESULT_CANCELED at once; a test answers for it with the user's id and name, or an
 * error.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permissions extra from LoginManager is never read.
        setResult(RESULT_CANCELED);
        finish();
    }
}
