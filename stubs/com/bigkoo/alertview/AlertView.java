/*
 * Stand-in for com.bigkoo.alertview (no registry here serves it): a small replacement on
 * android.app.AlertDialog. show() shows it; picking item i (destructive ones first, then the others)
 * calls onItemClick(view, i), and Cancel calls onItemClick(view, -1).
 */
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet,
        Alert
    }

    private final AlertDialog.Builder builder;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener listener) {
        List<String> items = new ArrayList<String>();
        if (destructive != null) {
            items.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            items.addAll(Arrays.asList(others));
        }
        // The style is ignored, so both styles show as one centered dialog, where the library
        // shows ActionSheet as a sheet rising from the bottom.
        builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onItemClick(AlertView.this, which);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onItemClick(AlertView.this, -1);
                    }
                });
        if (msg != null) {
            builder.setMessage(msg);
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onItemClick(AlertView.this, -1);
                }
            });
        }
    }

    public void show() {
        builder.show();
    }
}
