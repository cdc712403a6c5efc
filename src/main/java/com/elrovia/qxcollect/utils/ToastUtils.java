package com.elrovia.qxcollect.utils;

import android.content.Context;
import android.widget.Toast;

import com.elrovia.qxcollect.GTApplication;

/**
 * Short toasts, on a given context or on the application's.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        // The application context lets this run where no activity is at hand.
        showToast(GTApplication.getContext(), text);
    }
}
