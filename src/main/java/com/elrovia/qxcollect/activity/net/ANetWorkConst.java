package com.elrovia.qxcollect.activity.net;

import android.content.Context;

/**
 * Tells network-mode screens (the activities of this package) from local ones.
 */
public class ANetWorkConst {

    public static boolean isNetWork(Context context) {
        // Decided by package name, so FieldDetailActivity counts as local though it extends
        // NetFieldDetailActivity.
        return context.getClass().getName().startsWith("com.elrovia.qxcollect.activity.net.");
    }
}
