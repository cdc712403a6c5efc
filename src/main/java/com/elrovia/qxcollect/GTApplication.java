/*
 * Android application class that, when the process starts, stores itself and its application
 * context in static fields so other code can reach them, and sets up DaoGreen with the database
 * name app.db. Before that, attachBaseContext installs MultiDex. A static helper reports whether a
 * given process name appears among the running app processes.
 */
package com.elrovia.qxcollect;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.esri.android.runtime.ArcGISRuntime;
import com.elrovia.qxcollect.model.DaoGreen;

import java.util.List;

public class GTApplication extends Application {
    private static GTApplication application;

    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate has run, getContext and getApplication return null, so nothing may call
        // them earlier.
        mContext = getApplicationContext();
        application = this;

        DaoGreen.setDatabase(this,"app.db");
        /**
         * 需要输入产品授权码
         */
        ArcGISRuntime.setClientId("");
    }

    /**
     * 启用 MultiDex
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load when
        // onCreate and what it calls need them.
        MultiDex.install(base);
    }
    /**
     * 获取单例
     */
    public static GTApplication getApplication(){
        return application;
    }

    /**
     * 获取Context
     */
    public static Context getContext(){
        return mContext;
    }
    public static boolean isProessRunning(Context context, String proessName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();
        // The loop has no break, so the result is true if any entry matches, and false when no
        // process matches or the list is empty.
        for (ActivityManager.RunningAppProcessInfo info : lists) {
            if (info.processName.equals(proessName)) {
                isRunning = true;
            }
        }
        return isRunning;
    }

}
