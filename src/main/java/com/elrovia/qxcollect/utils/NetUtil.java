/*
 * Network helpers built on the application-wide context and OkHttp: two methods report
 * connectivity from the active network, and two send GET requests, one asynchronous and one
 * blocking.
 */
package com.elrovia.qxcollect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.elrovia.qxcollect.GTApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetUtil {

    /***
     * check network status
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) GTApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network counts as offline; otherwise the network's availability decides.
        if (netInfo != null) {
            return netInfo.isAvailable();
        }
        return false;
    }

    /***
     * check network type
     */
    public static int getNetWorkType() {
        int netType = 0; // TYPE_DISCONNECTED
        ConnectivityManager cmr = (ConnectivityManager) GTApplication.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        TelephonyManager tmr = (TelephonyManager) GTApplication.mContext.getSystemService(Context.TELEPHONY_SERVICE);
        NetworkInfo netInfo = cmr.getActiveNetworkInfo();
        // Returns 0 when there is no active network or background data is off, 1 on Wi-Fi and 2 on
        // a non-roaming mobile network; a roaming mobile network or any other type also gives 0.
        if (netInfo != null && cmr.getBackgroundDataSetting()) {
            int nType = netInfo.getType();
            netInfo.getSubtype();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 1; // TYPE_WIFI
            } else if (nType == ConnectivityManager.TYPE_MOBILE
                    && !tmr.isNetworkRoaming()) {
                netType = 2; // TYPE_MOBILE
            }
        }
        return netType;
    }

    public static void get(String url,Callback callback) {
        // Each call builds a new client with a 20-second connect timeout; enqueue returns at once,
        // and OkHttp calls the callback on its own worker thread.
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(callback);
    }

    public static String getSync(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();
        try{
            // This blocks the calling thread, so it must not run on Android's main thread. Any
            // HTTP status returns the body text, while an I/O failure returns null.
            Response response = client.newCall(request).execute();
            return response.body().string();
        }catch (IOException ex){
            ex.printStackTrace();
        }
        return null;
    }
}
