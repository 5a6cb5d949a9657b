/*
 * Base for the SDK's full-screen activities. It records every live instance in a static list so
 * finishAllActivities can close them together, and supplies a back button handler. It also gives
 * each activity its own blocking progress spinner and toast display, which presenters call through
 * their view interfaces.
 */
package com.elsatia.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.elsatia.support.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class SdkBaseActivity extends Activity {

    /**
     * Shared by all instances; each activity adds itself in onCreate and removes itself in
     * onDestroy.
     */
    private static List<Activity> activityStack = new ArrayList<Activity>();

    private ProgressDialog progressDialog;

    public void finishAllActivities() {
        // Iterates a copy so changes to the shared list through unregisterActivity cannot disturb
        // the loop.
        List<Activity> temp = new ArrayList<Activity>(activityStack);
        for (Activity activity : temp) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    protected void setupBackButton() {
        ImageView backBtn = findViewById(ResourceIds.getViewId(this, "sdk_toolbar_back"));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is set; subclasses call setContentView
        // after super.onCreate, which keeps that order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        registerActivity(this);

        progressDialog = new ProgressDialog(this);
        // Not cancelable by back or outside touch, so it stays until hideLoading dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterActivity(this);
    }

    public void hideLoading() {
        if (!progressDialog.isShowing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    public void showLoading() {
        if (progressDialog.isShowing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    public void unregisterActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void showToast(final String messageId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message id is a string resource name; its resolved resource id is handed
                    // to makeText, and any exception is printed instead of showing a toast.
                    Toast toast = Toast.makeText(SdkBaseActivity.this, ResourceIds.getStringId(SdkBaseActivity.this, messageId), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void registerActivity(Activity activity) {
        activityStack.add(activity);
    }
}
