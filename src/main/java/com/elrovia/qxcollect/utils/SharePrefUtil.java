/*
 * Stores small app settings in Android SharedPreferences by two separate routes. Static methods
 * take a SharedPreferences argument, normally the default file cached by getSharedPreferences, and
 * hold login details, the current project and department ids and a mobile-data flag. Instance
 * methods, reached through a lazily created singleton, keep each setting in its own private
 * preference file whose name equals its key, so the static removeAll never touches them. Getters
 * return fixed defaults when a key is absent.
 */
package com.elrovia.qxcollect.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elrovia.qxcollect.GTApplication;

public class SharePrefUtil {

    /**
     * Keys in the default preference file that the static methods use.
     */
    public static final String UserNameTag = "Username";
    public static final String PasswordTag = "Password";
    public static final String UserInfoTag = "UserInfo";
    public static final String UseMobileTag = "UseMobile";
    public static final String currentPrjId = "currentPrjId";
    public static final String currentDeptId = "currentDeptId";
    public static final String dataVersion = "dataVersion";

    /**
     * Cached default preferences: only the first call's context is used, and later calls return
     * the cached object whatever context they pass.
     */
    private static SharedPreferences insance = null;
    public static SharedPreferences getSharedPreferences(Context context) {
        if (null == insance) {
            insance = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return insance;
    }

    public static String getUserName(SharedPreferences sharedPreferences) {
        // Both credential getters return the empty string when nothing is saved.
        return sharedPreferences.getString(UserNameTag, "");
    }

    public static String getPassword(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(PasswordTag, "");
    }

    public static void saveUserName(SharedPreferences sharedPreferences,String userName) {
        // commit() writes synchronously on the calling thread and its success result is ignored,
        // whereas the project and department setters use apply(), which returns before the disk
        // write.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UserNameTag, userName);
        editor.commit();
    }


    public static void setCurrentPrjId(SharedPreferences sharedPreferences,String prjId) {
        sharedPreferences.edit().putString(currentPrjId, prjId).apply();
    }

    public static String getCurrentPrjId(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(currentPrjId,"");
    }
    /**
     * After removal the getter returns the empty string again.
     */
    public static void removeCurrentPrjId(SharedPreferences sharedPreferences) {
        sharedPreferences.edit().remove(currentPrjId).apply();
    }

    public static void setCurrentDeptId(SharedPreferences sharedPreferences,String deptId) {
        sharedPreferences.edit().putString(currentDeptId, deptId).apply();
    }

    public static String getCurrentDeptId(SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(currentDeptId,"");
    }
    public static void removeCurrentDeptId(SharedPreferences sharedPreferences) {
        sharedPreferences.edit().remove(currentDeptId).apply();
    }

    public static void savePassword(SharedPreferences sharedPreferences,String password) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PasswordTag, password);
        editor.commit();
    }

    public static String getUserInfo(SharedPreferences sharedPreferences){
        return sharedPreferences.getString(UserInfoTag,"");
    }

    public static void saveUserInfo(SharedPreferences sharedPreferences, String userInfo){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(UserInfoTag, userInfo);
        editor.commit();
    }

    public static boolean getUseMobile(SharedPreferences sharedPreferences) {
        // The mobile-data flag defaults to false.
        return sharedPreferences.getBoolean(UseMobileTag, false);
    }

    public static void saveUseMobile(SharedPreferences sharedPreferences,boolean UseMobile) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(UseMobileTag, UseMobile);
        editor.commit();
    }

    /**
     * Clears only the file passed in; settings kept by the instance methods live in other files
     * and survive.
     */
    public static void removeAll(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private SharePrefUtil(Context context) {
        this.context = context;
    }

    private Context context;
    /**
     * Every instance method reassigns sp before using it, so it holds only the file opened last.
     */
    private SharedPreferences sp;

    private static volatile SharePrefUtil spu = null;

    /**
     * Double-checked locking: the volatile field lets the unsynchronised first check see a fully
     * built instance, and the lock makes sure only one is created. It needs
     * GTApplication.getContext() to return a context by the time of the first call.
     */
    public static SharePrefUtil getInstance() {  //懒汉式
        if (spu == null) {
            synchronized (SharePrefUtil.class) {
                if (spu == null) {
                    spu = new SharePrefUtil(GTApplication.getContext());
                }
            }
        }
        return spu;
    }

    private static String EXTENT = "extent";


    public String getExtent() {
        // Each setting uses its own file named after its key, so the file name and the key are the
        // same string.
        sp = context.getSharedPreferences(EXTENT, Context.MODE_PRIVATE);
        return sp.getString(EXTENT, "");
    }

    public void setExtent(String extent) {
        sp = context.getSharedPreferences(EXTENT, Context.MODE_PRIVATE);
        // apply() updates memory at once and writes to disk in the background, so a later getter
        // sees the new value even before the write finishes.
        sp.edit().putString(EXTENT, extent).apply();
    }

    private static String SCALE = "scale";

    public long getScale() {
        sp = context.getSharedPreferences(SCALE, Context.MODE_PRIVATE);
        // Returns 0 when no scale has been saved.
        return sp.getLong(SCALE, 0);
    }

    public void setScale(long scale) {
        sp = context.getSharedPreferences(SCALE, Context.MODE_PRIVATE);
        sp.edit().putLong(SCALE, scale).apply();
    }

    private static String LAYERINDEX = "layerindex";

    public void setLayerIndex(int layerIndex) {
        sp = context.getSharedPreferences(LAYERINDEX, Context.MODE_PRIVATE);
        sp.edit().putInt(LAYERINDEX, layerIndex).apply();
    }

    public int getLayerIndex() {
        sp = context.getSharedPreferences(LAYERINDEX, Context.MODE_PRIVATE);
        return sp.getInt(LAYERINDEX, 0);
    }

    /**
     * After removal getLayerIndex returns 0, the same as a saved index of 0.
     */
    public void removeLayerIndex() {
        sp = context.getSharedPreferences(LAYERINDEX, Context.MODE_PRIVATE);
        sp.edit().remove(LAYERINDEX).apply();
    }

    private static String ISREMINDER = "reminder";

    public boolean getIsReminder() {
        sp = context.getSharedPreferences(ISREMINDER, Context.MODE_PRIVATE);
        // Returns false until setReminder has stored a value.
        return sp.getBoolean(ISREMINDER, false);
    }

    public void setReminder(boolean reminder) {
        sp = context.getSharedPreferences(ISREMINDER, Context.MODE_PRIVATE);
        sp.edit().putBoolean(ISREMINDER, reminder).apply();
    }

    private static String OLDDATE = "oldDate";

    public String getOldDate() {
        sp = context.getSharedPreferences(OLDDATE, Context.MODE_PRIVATE);
        return sp.getString(OLDDATE, "");
    }

    public void setOldDate(String oldDate) {
        sp = context.getSharedPreferences(OLDDATE, Context.MODE_PRIVATE);
        sp.edit().putString(OLDDATE, oldDate).apply();
    }

    private static String DOWNID = "downID";

    public long getDownId() {
        sp = context.getSharedPreferences(DOWNID, Context.MODE_PRIVATE);
        // Returns -1 when no id is stored, including after delDownId removes it.
        return sp.getLong(DOWNID, -1);
    }

    public void setDownId(long id) {
        sp = context.getSharedPreferences(DOWNID, Context.MODE_PRIVATE);
        sp.edit().putLong(DOWNID, id).apply();
    }

    public void  delDownId() {
        sp = context.getSharedPreferences(DOWNID, Context.MODE_PRIVATE);
        sp.edit().remove(DOWNID).apply();
    }

    /**
     * 导航设置情况
     */
    private static String CONGESTION = "congestion";

    /**
     * All four navigation flags below default to false when unset.
     */
    public boolean getCongestion() {
        sp = context.getSharedPreferences(CONGESTION, Context.MODE_PRIVATE);

        return sp.getBoolean(CONGESTION, false);
    }

    public void setCongestion(boolean congestion) {
        sp = context.getSharedPreferences(CONGESTION, Context.MODE_PRIVATE);

        sp.edit().putBoolean(CONGESTION, congestion).apply();
    }

    private static String AVOIDHIGHTSPEED = "avoidhightspeed";

    public boolean getAvoidhightspeed() {
        sp = context.getSharedPreferences(AVOIDHIGHTSPEED, Context.MODE_PRIVATE);
        return sp.getBoolean(AVOIDHIGHTSPEED, false);
    }

    public void setAvoidhightspeed(boolean avoidHighSpeed) {
        sp = context.getSharedPreferences(AVOIDHIGHTSPEED, Context.MODE_PRIVATE);

        sp.edit().putBoolean(AVOIDHIGHTSPEED, avoidHighSpeed).apply();
    }

    private static String COST = "cost";

    public boolean getCost() {
        sp = context.getSharedPreferences(COST, Context.MODE_PRIVATE);
        return sp.getBoolean(COST, false);
    }

    public void setCost(boolean cost) {
        sp = context.getSharedPreferences(COST, Context.MODE_PRIVATE);
        sp.edit().putBoolean(COST, cost).apply();
    }

    private static String HIGHTSPEED = "hightspeed";

    public boolean getHightspeed() {
        sp = context.getSharedPreferences(HIGHTSPEED, Context.MODE_PRIVATE);

        return sp.getBoolean(HIGHTSPEED, false);
    }

    public void setHightspeed(boolean highSpeed) {
        sp = context.getSharedPreferences(HIGHTSPEED, Context.MODE_PRIVATE);

        sp.edit().putBoolean(HIGHTSPEED, highSpeed).apply();
    }
}
