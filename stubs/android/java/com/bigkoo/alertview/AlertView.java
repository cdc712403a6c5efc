// A small working replacement for AlertView (com.bigkoo.alertview), written for this project:
// a platform AlertDialog with the title, the message, an optional extra view and a list of buttons.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class AlertView {
    public enum Style {ActionSheet, Alert}

    private final AlertDialog dialog;
    private final LinearLayout content;
    private final LinearLayout extView;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, final OnItemClickListener listener) {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        extView = new LinearLayout(context);
        extView.setOrientation(LinearLayout.VERTICAL);
        content.addView(extView);
        int position = 0;
        for (String[] names : new String[][]{destructive, others}) {
            if (names == null) continue;
            for (String name : names) addButton(context, name, position++, listener);
        }
        if (cancel != null) addButton(context, cancel, -1, listener);
        dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setView(content).create();
        // ActionSheet only moves the platform dialog to the bottom of the window in this stub,
        // unlike the library, which lays out its own sheet view.
        if (style == Style.ActionSheet) dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) onDismissListener.onDismiss(AlertView.this);
            }
        });
    }

    private void addButton(Context context, String name, final int position, final OnItemClickListener listener) {
        Button button = new Button(context);
        button.setText(name);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onItemClick(AlertView.this, position);
                dialog.dismiss();
            }
        });
        content.addView(button);
    }

    public AlertView addExtView(View view) {
        extView.addView(view);
        return this;
    }

    /** Lifts the dialog's content by this many pixels (e.g. above the keyboard). */
    public void setMarginBottom(int marginBottom) {
        content.setPadding(0, 0, 0, marginBottom);
    }

    public AlertView setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AlertView setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }
}
