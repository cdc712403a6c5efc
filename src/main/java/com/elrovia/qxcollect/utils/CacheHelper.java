/*
 * Static helpers with four jobs. They store the user JSON and an auto-login flag in the default
 * SharedPreferences. They hold session state in static fields, which UpdateUserInfo refreshes
 * through RetrofitHelper. They build dial and SMS intents. They also share in three ways: a model
 * with its fields and keys written as a JSON .nc file sent through a chooser; WeChat webpage
 * messages for a model's H5 page or an exported zip; and ExportData, which writes a spreadsheet
 * and copies photos on a worker thread, zips the folder and shares the zip. UpdateUserInfo needs
 * the static user to be set first, and ShareModel reads the static userId.
 */
package com.elrovia.qxcollect.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.Toast;

import com.esri.core.geometry.Point;
import com.google.gson.Gson;
import com.elrovia.qxcollect.GTApplication;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.data.LoginResult;
import com.elrovia.qxcollect.data.ShareModelBean;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.model.TableFieldKey;
import com.elrovia.qxcollect.model.TableFields;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.model.TableUser;
import com.elrovia.qxcollect.model.TableValues;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.wxapi.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class CacheHelper {

    /**
     * Every preference here lives in this one default store, so the keys "User" and "AutoLogin"
     * sit side by side.
     */
    public static SharedPreferences getAppSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Saves the string as given. UpdateUserInfo passes Gson JSON of a TableUser. commit() writes
     * synchronously, so the calling thread waits for the disk write.
     */
    public static void putUser(Context context, String user) {
        SharedPreferences sharedPreferences = getAppSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("User", user);
        editor.commit();
    }

    /**
     * Returns an empty string when nothing has been stored, so callers should read "" as no saved
     * user.
     */
    public static String getUser(Context context) {
        SharedPreferences sharedPreferences = getAppSharedPreferences(context);
        return sharedPreferences.getString("User", "");
    }

    public static void putAuto(Context context,boolean autoLogin) {
        SharedPreferences sharedPreferences = getAppSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AutoLogin", autoLogin);
        editor.commit();
    }

    /**
     * Defaults to true, so auto login stays on until putAuto(context, false) is called.
     */
    public static boolean getAuto(Context context) {
        SharedPreferences sharedPreferences = getAppSharedPreferences(context);
        return sharedPreferences.getBoolean("AutoLogin", true);
    }

    /**
     * A null or empty number only shows a toast. Otherwise ACTION_CALL dials at once, which
     * Android allows only when the CALL_PHONE permission has been granted.
     */
    public static void CallPhone(Context context,String pno)
    {
        if(pno==null || pno.equals(""))
        {
            Toast.makeText(context,"找不到电话",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + pno));
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing, with no message, when isGlobalPhoneNumber rejects the number. Otherwise it
     * opens the SMS app with the number and body filled in, and the user still has to press send.
     */
    public static void SendSMSTo(String smsReportPhone,String smsContent)
    {
        boolean isMobileNO = PhoneNumberUtils.isGlobalPhoneNumber(smsReportPhone);
        if(isMobileNO){
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+smsReportPhone));
            sendIntent.putExtra("sms_body", smsContent);
            // Started from the application context, not an activity, so it needs a new task.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GTApplication.getContext().startActivity( sendIntent);
        }
    }

    /**
     * Session state shared across the app. UpdateUserInfo's default observer sets user, userId and
     * Role together from a successful reply. location is never written in this class.
     */
    public static int Role=0;
    public static String userId = null;
    public static TableUser user = null;
    public static Point location = null;
    /**
     * Returns without a request while user is null. With a null observer, a default one is used.
     * On code 0 it saves the returned TableUser as JSON and refreshes user, userId and Role, and
     * it ignores failures. A caller-supplied observer replaces it completely, so saving the result
     * is then the caller's job.
     */
    public static void UpdateUserInfo(final Context context, MyBaseObserver<LoginResult> observer) {
        if (user != null) {
            if(observer==null) observer = new  MyBaseObserver<LoginResult>() {
                @Override
                protected void onFailed( String errorMsg) {

                }

                @Override
                protected void onBaseNext(LoginResult data) {
                    // Any nonzero code leaves both the saved JSON and the static fields unchanged.
                    if (data.getCode() == 0) {
                        TableUser muser = data.getData();
                        String juser = new Gson().toJson(muser);
                        CacheHelper.putUser(context, juser);
                        CacheHelper.user = muser;
                        userId = CacheHelper.user.getUid();
                        Role = muser.getRole();
                    }
                }
            };

            // The request body has one entry, "userID", set to the uid of the currently cached
            // user.
            HashMap<String, Object> map = new HashMap<>();
            map.put("userID", user.getUid());
            RetrofitHelper.getInstance().UserInfo(map, observer);
        }
    }

    /**
     * Collects the model row, its fields, its field keys, the current userId and the date into a
     * ShareModelBean. It writes that as JSON to a .nc file in the cache directory and offers the
     * file through a share chooser. Any exception along the way is shown as a toast with its
     * message.
     */
    public static void ShareModel(final Context context,String modelID) {
        try{
            ShareModelBean shareModelBean = new ShareModelBean();
            TableModel table = DaoTools.getModelData(modelID);
            // Sets mtype to 1 on the loaded object before it is serialized. Nothing here writes
            // that change back through DaoTools.
            table.setMtype(1);
            List<TableFields> fields = DaoTools.getTableFields(modelID);
            List<TableFieldKey> fieldKeys = DaoTools.getTableFieldKeysByModelID(modelID);
            shareModelBean.setUserID(CacheHelper.userId);
            shareModelBean.setDateTime(TimeUtil.getDate());
            shareModelBean.setModel(table);
            shareModelBean.setFields(fields);
            shareModelBean.setFieldKeys(fieldKeys);

            // Fallback name: a UUID with its dashes removed (32 hex characters), then the
            // timestamp, then ".nc". It is used only when the model has no name.
            String sfilename = UUID.randomUUID().toString().replace("-", "") +
                    TimeUtil.getTimeStamp() + ".nc";
            if (!TextUtils.isEmpty(table.getName()))
                sfilename = table.getName() + ".nc";

            String cachePath = CacheUtil.getCachePath();
            File cacheDir = new File(cachePath);
            // mkdir creates only the last directory level, so the parent of the cache path must
            // already exist.
            if (!cacheDir.exists())
                cacheDir.mkdir();

            File modelFile = new File(cacheDir, sfilename);
            // A named model gives the same file name every time it is shared. The old file is
            // therefore deleted and created again before writing.
            if (modelFile.exists()) {
                modelFile.delete();
            }
            modelFile.createNewFile();

            String json = new Gson().toJson(shareModelBean);

           // If the write fails, a toast is shown and the method returns before any intent is
           // built.
           if( !CacheUtil.WriteFile(modelFile.getAbsolutePath(),json.getBytes()))
           {
               ToastUtils.showToast(context, "分享失败,文件错误");
               return;
           }

            Uri uri = Uri.fromFile(modelFile);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("application/x-netcdf");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Uri contentUri = FileProvider.getUriForFile(context,
                        "com.elrovia.qxcollect.fileProvider", modelFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            } else {
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.app_name)));
        }
        catch(Exception ex)
        {
            ToastUtils.showToast(context, ex.getMessage());
        }
    }

    /**
     * The page URL is the H5 base plus the modelID with dashes removed, so "ab-cd" becomes
     * ".../H5/abcd". A null activity returns at once. The thumbnail download happens on a new
     * thread because network access is not allowed on the main thread.
     */
    public static void ShareModelH5(final Activity activity,final String modelID) {
        if (activity == null) {
            return;
        }
        String baseUrl = "https://www.sharehost.example/holo//H5/";
        baseUrl += modelID.replace("-", "");
        final   String pageUrl = baseUrl;
        new Thread() {
            public void run() {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = pageUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = "全息采集";
                msg.description = "我制作好了模板，快来填写表格吧！么么哒";
                // The thumbnail is pageUrl plus "/index.jpg", scaled to 160×160. If downloading or
                // decoding fails, the error is printed and the message is still sent, just without
                // thumbData.
                try {
                    String img = pageUrl + "/index.jpg";
                    InputStream is = new URL(img).openStream();
                    Bitmap sbitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(sbitmap, 160, 160, true);
                    sbitmap.recycle();
                    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Tags the request as "webpage" followed by the current milliseconds.
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                // WXSceneSession sends the message to a chat, not to moments or favorites.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                // The request is built on the worker thread, but the API object is created and
                // sendReq is called back on the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
                        api.sendReq(req);
                    }
                });
            }
        }.start();
    }
    /**
     * Sends the same kind of WeChat webpage message, for the uploaded zip at the share host plus
     * zipFile. The title is the model name and the thumbnail is the launcher icon scaled to
     * 160×160. Everything runs on the calling thread, since no download is needed.
     */
    public static void ShareModelDataUrl(final Context context,final TableModel model,String zipFile) {
        String baseUrl = "https://www.sharehost.example/holo//"+zipFile;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = baseUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = model.getName();
        msg.description = "导出数据已经准备好，点击我下载吧！么么哒";
        Bitmap sbitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_launcher64);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(sbitmap, 160, 160, true);
        sbitmap.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene =  SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(context,"YOUR_WX_APP_ID");
        api.sendReq(req);
    }
    /**
     * Appends the current milliseconds to type, so "webpage" with 1234 ms gives "webpage1234". A
     * null type gives the digits alone. Two calls in the same millisecond return the same string.
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Builds a dated folder with data.xls and a photo folder, zips it, and shares the zip;
     * context must be an Activity because of the casts below.
     */
    public static void ExportData(final Context context,final TableModel model) {
         // An indeterminate dialog that the user can cancel. It is closed only from the UI-thread
         // callbacks after zipping.
         final ProgressDialog progressBar = ProgressDialog.show(
                context,"正在导出数据","请等待", true, true);
        progressBar.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The export folder is named by CacheUtil.getCurDateName inside the cache path.
                // The zip gets the same path with ".zip" added.
                String rootPath = CacheUtil.getCachePath()+"/"+CacheUtil.getCurDateName();
                File dir = new File(rootPath);
                // mkdir makes only one level, so the cache path itself must already exist for both
                // the folder and photo/ to be created.
                if (!dir.exists()) {
                    dir.mkdir();
                }
                String photoPath = rootPath + "/photo";
                File file = new File(photoPath);
                if (!file.exists()) {
                    file.mkdir();
                }
                String xlsFile = rootPath + "/data.xls";

                // Header order is the object field names, then 位置信息 if the model has a location,
                // then 图片1 to 图片8, then 地理要素1 to 地理要素8.
                List<String> headers = new ArrayList<String>();
                List<ObjectDataBean> objectfields = DaoTools.getObjectFields(model.getUid());
                for (int i = 0; i < objectfields.size(); i++) {
                    headers.add(objectfields.get(i).getName());
                }

                if (model.getHaslocation() == 1)
                    headers.add("位置信息");

                if (model.getHasPhoto() == 1) {
                    // Always exactly eight columns when enabled. For example, 3 fields plus
                    // location, photos and features give 3 + 1 + 8 + 8 = 20 headers. A ninth photo
                    // or feature would get a name with no matching header.
                    for (int i = 0; i < 8; i++) {
                        headers.add("图片" + (i + 1));
                    }
                }
                if (model.getHasFeature() == 1) {
                    for (int i = 0; i < 8; i++) {
                        headers.add("地理要素" + (i + 1));
                    }
                }
                List<ObjectDataBean> objectdatas = DaoTools.getObjectDatas(model.getUid(), "", 0, 9999);
                // Each object's datas list gets extra name/value entries for photos, features and
                // location. They are named like the headers so the spreadsheet row can carry them.
                for (ObjectDataBean obj : objectdatas) {
                    String oid = obj.getOid();
                    List<TableValues> lstPhotos = DaoTools.getObjectFieldPhoto(oid);
                    if (lstPhotos != null && lstPhotos.size() > 0) {
                        for (int i = 0; i < lstPhotos.size(); i++) {
                            // Each photo is copied into photo/ under a new 32-hex name plus
                            // ".jpg". The cell holds only that file name, so the sheet points at
                            // files inside the zip, not at the original paths.
                            String sphoto = UUID.randomUUID().toString().replace("-", "");
                            final String pathfile =sphoto + ".jpg";
                            TableValues photo = lstPhotos.get(i);
                            ObjectDataBean bean = new ObjectDataBean();
                            bean.setName("图片"+(i+1));
                            bean.setVvalue(pathfile);
                            obj.getDatas().add(bean);
                            CacheUtil.copyFile(photo.getVvalue(), photoPath+ "/" + pathfile);
                        }
                    }

                    // Feature cells hold the stored value itself, and no files are copied for
                    // them.
                    List<TableValues> lstFeature = DaoTools.getObjectFieldFeature(oid);
                    if (lstFeature != null && lstFeature.size() > 0) {
                        for (int i = 0; i < lstFeature.size(); i++) {
                            TableValues feature = lstFeature.get(i);
                            ObjectDataBean bean = new ObjectDataBean();
                            bean.setName("地理要素"+(i+1));
                            bean.setVvalue(feature.getVvalue());
                            obj.getDatas().add(bean);
                        }
                    }
                    TableValues tablelocation = DaoTools.getObjectFieldLocation(oid);
                    if (tablelocation != null) {
                        ObjectDataBean bean = new ObjectDataBean();
                        bean.setName("位置信息");
                        bean.setVvalue(tablelocation.getVvalue());
                        obj.getDatas().add(bean);
                    }
                }

                // Converts the header list into an array of the same size for ExcelUtil.
                String[] lstHeader = new String[headers.size()];
                lstHeader = headers.toArray(lstHeader);
                ExcelUtil.writeObjListToExcel(xlsFile,0,"数据集",lstHeader,objectdatas);

                // The zip sits next to the folder. Any zip left from an earlier export with the
                // same date name is deleted first.
                String zipFile = rootPath+".zip";
                File oldZip = new File(zipFile);
                if(oldZip.exists())
                    oldZip.delete();
                // Only the zipping step is inside this try. On success, the UI-thread callback
                // closes the dialog and shares the zip. The cast means context must be an
                // Activity.
                try {
                    ZIP.ZipFolder(rootPath,zipFile);

                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.dismiss();
                            File zip = new File(zipFile);
                            Uri uri = Uri.fromFile(zip);
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("application/x-zip-compressed");
                            // The same Uri choice as in ShareModel: a FileProvider content Uri
                            // from Lollipop on, a file Uri before.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Uri contentUri = FileProvider.getUriForFile(context, "com.elrovia.qxcollect.fileProvider", zip);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            } else {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            }
                            context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.app_name)));
                        }
                    });
                }
                catch (Exception ex)
                {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If zipping fails, the dialog is closed and a generic toast is shown.
                            // The exception itself is not reported.
                            progressBar.dismiss();
                            ToastUtils.showToast(context,"导出失败");
                        }
                    });
                }
            }
        }).start();
    }

}
