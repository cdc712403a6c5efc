package com.elrovia.qxcollect.utils;

import android.content.Context;

/**
 * Toast shortcut kept by the settings screen.
 */
public class ToastHelper {

    public static void showMsgShort(Context context, String msg) {
        // Delegates to ToastUtils, so both show the same short toast.
        ToastUtils.showToast(context, msg);
    }
}
