/*
 * Process-wide helper that shows a progress spinner and toasts for whichever activity was last
 * attached, and keeps one SdkListener for other code to read. attach must run before showProgress
 * or dismissProgress, since it creates the dialog they use. Each call to attach replaces both the
 * activity and the dialog.
 */
package com.elsatia.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.Gravity;
import android.widget.Toast;

import com.elsatia.SdkListener;
import com.elsatia.support.ResourceIds;

import java.lang.ref.WeakReference;

public class DialogManager {

    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final DialogManager instance = new DialogManager();
    /**
     * Held weakly so this singleton does not keep the attached activity from being
     * garbage-collected.
     */
    private WeakReference<Activity> activityRef;

    private SdkListener listener;

    private ProgressDialog progressDialog;

    public static DialogManager getInstance() {
        return instance;
    }

    public void dismissProgress() {
        // Skips the UI post when the dialog is already hidden, so repeated calls post nothing.
        if (!progressDialog.isShowing()) {
            return;
        }
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
            }
        });
    }

    public void showProgress() {
        if (progressDialog.isShowing()) {
            return;
        }
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    public void setListener(SdkListener listener) {
        this.listener = listener;
    }

    public SdkListener getListener() {
        return listener;
    }

    public void attach(final Activity activity) {
        activityRef = new WeakReference<>(activity);

        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public void showToast(final String messageId) {
        activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message id is a string resource name, resolved to text here; any
                    // exception while resolving or showing is printed and no toast appears.
                    Toast toast = Toast.makeText(activityRef.get(), activityRef.get().getString(ResourceIds.getStringId(activityRef.get(), messageId)), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
