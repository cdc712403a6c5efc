/*
 * Gives callers one shared entry point for the server calls: each public method asks the inherited
 * retrofitService for an Observable and hands it, together with the caller's observer, to the
 * inherited toSubscribe. The caller builds the parameter map, and the response reaches it only
 * through the observer, so none of these methods return a value. Whether a map ends up in the
 * query string or the request body is set by the matching RetrofitService method, not here. The
 * two upload methods are the only ones that build request parts themselves.
 */
package com.elrovia.qxcollect.network;

import com.elrovia.qxcollect.data.AppVersionResult;
import com.elrovia.qxcollect.data.BannerResult;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.data.BuildModelResult;
import com.elrovia.qxcollect.data.DataStringResult;
import com.elrovia.qxcollect.data.LoginResult;
import com.elrovia.qxcollect.data.ModelListResult;
import com.elrovia.qxcollect.data.ModelObjectDataResult;
import com.elrovia.qxcollect.data.ObjectDataResult;
import com.elrovia.qxcollect.data.ShareModelResult;
import com.elrovia.qxcollect.data.UserPriceResult;
import com.elrovia.qxcollect.wxapi.RePayReq;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;

public class RetrofitHelper extends BaseNet {

    private RetrofitHelper() {
    }

    /**
     * Volatile, so under the double-checked locking in getInstance a thread that sees a non-null
     * reference also sees a fully constructed object.
     */
    private static volatile RetrofitHelper instance = null;

    /**
     * The first null check skips locking once the instance exists; the second, inside the lock,
     * stops two threads that both passed the first check from each creating an instance.
     */
    public static RetrofitHelper getInstance() {
        if (instance == null) {
            synchronized (RetrofitHelper.class) {
                if (instance == null) {
                    instance = new RetrofitHelper();
                }
            }
        }
        return instance;
    }

    public void login(@FieldMap Map<String, Object> map, Observer<LoginResult> subscriber) {
        Observable observable = retrofitService.login(map);
        toSubscribe(observable, subscriber);
    }

    public void LoginThird(@FieldMap Map<String, Object> map, Observer<LoginResult> subscriber) {
        Observable observable = retrofitService.LoginThird(map);
        toSubscribe(observable, subscriber);
    }

    public void UserInfo(@FieldMap Map<String, Object> map, Observer<LoginResult> subscriber) {
        Observable observable = retrofitService.UserInfo(map);
        toSubscribe(observable, subscriber);
    }

    public void AddUser(@FieldMap Map<String, Object> map, Observer<BaseResult> subscriber) {
        Observable observable = retrofitService.AddUser(map);
        toSubscribe(observable, subscriber);
    }
    public void AddProposal(@FieldMap Map<String, Object> map, Observer<BaseResult> subscriber) {
        Observable observable = retrofitService.AddProposal(map);
        toSubscribe(observable, subscriber);
    }
    public void UpdatePwd(@FieldMap Map<String, Object> map, Observer<BaseResult> subscriber) {
        Observable observable = retrofitService.UpdatePwd(map);
        toSubscribe(observable, subscriber);
    }

    public void getModelList(@FieldMap Map<String, Object> map, Observer<ModelListResult> subscriber) {
        Observable observable = retrofitService.getModelList(map);
        toSubscribe(observable, subscriber);
    }

    public void modelDelete(@FieldMap Map<String, Object> map, Observer<BaseResult> subscriber) {
        Observable observable = retrofitService.modelDelete(map);
        toSubscribe(observable, subscriber);
    }

    public void modelCollect(@FieldMap Map<String, Object> map, Observer<BaseResult> subscriber) {
        Observable observable = retrofitService.ModelCollect(map);
        toSubscribe(observable, subscriber);
    }

    /**
     * Unlike most calls here, the service posts this map form-encoded in the request body, with
     * only the action staying in the URL.
     */
    public void BuildShareModel(@FieldMap Map<String, Object> map, Observer<BuildModelResult> subscriber) {
        Observable observable = retrofitService.BuildShareModel(map);
        toSubscribe(observable, subscriber);
    }

    public void getModelDetail(@FieldMap Map<String, Object> map, Observer<ShareModelResult> subscriber) {
        Observable observable = retrofitService.getModelDetail(map);
        toSubscribe(observable, subscriber);
    }

    public void getObjectDataList(@FieldMap Map<String, Object> map, Observer<ObjectDataResult> subscriber) {
        Observable observable = retrofitService.getObjectDataList(map);
        toSubscribe(observable, subscriber);
    }

    public void getObjectDataDetail(@FieldMap Map<String, Object> map, Observer<ModelObjectDataResult> subscriber) {
        Observable observable = retrofitService.getObjectDataDetail(map);
        toSubscribe(observable, subscriber);
    }

    /**
     * Also posted as form fields in the body rather than in the query string.
     */
    public void SaveObjectFields(@FieldMap Map<String, Object> map, Observer<BaseResult> subscriber) {
        Observable observable = retrofitService.SaveObjectFields(map);
        toSubscribe(observable, subscriber);
    }

    public void objectDataDelete(@FieldMap Map<String, Object> map, Observer<BaseResult> subscriber) {
        Observable observable = retrofitService.objectDataDelete(map);
        toSubscribe(observable, subscriber);
    }

    public void objectDataExport(@FieldMap Map<String, Object> map, Observer<DataStringResult> subscriber) {
        Observable observable = retrofitService.objectDataExport(map);
        toSubscribe(observable, subscriber);
    }
    /**
     * Takes no map: the service method declares no parameters, so the request carries only the
     * action query.
     */
    public void getUserPrice(Observer<UserPriceResult> subscriber) {
        Observable observable = retrofitService.getUserPrice();
        toSubscribe(observable, subscriber);
    }

    public void getBanners(Observer<BannerResult> subscriber) {
        Observable observable = retrofitService.getBanners();
        toSubscribe(observable, subscriber);
    }
    public void StateChangePay(@FieldMap Map<String, Object> map, Observer<LoginResult> subscriber) {
        Observable observable = retrofitService.StateChangePay(map);
        toSubscribe(observable, subscriber);
    }

    public void AddDonation(@FieldMap Map<String,Object> map,Observer<BaseResult> observer){
        Observable observable = retrofitService.AddDonation(map);
        toSubscribe(observable, observer);
    }

    public void WeixinRepay(@FieldMap Map<String,Object> map,Observer<RePayReq> observer){
        Observable observable = retrofitService.WeixinRepay(map);
        toSubscribe(observable, observer);
    }

    /**
     * Passes the absolute version URL explicitly because the service method has no fixed path; the
     * map is still added as query parameters.
     */
    public void getAppVersion(@FieldMap Map<String,Object> map, Observer<AppVersionResult> observer){
        Observable observable = retrofitService.getAppVersion(API.getAppVersion,map);
        toSubscribe(observable, observer);
    }

    /**
     * Sends three multipart parts: the file under the form name "file" with its own file name,
     * then modelID and objectID as plain text parts. OkHttp reads the file's contents when the
     * request body is written, not when this method runs.
     */
    public void uploadFile(File file,String modelID,String objectID, Observer<DataStringResult> subscriber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        MultipartBody.Part mid = MultipartBody.Part.createFormData("modelID",modelID);
        MultipartBody.Part oid = MultipartBody.Part.createFormData("objectID",objectID);
        Observable observable = retrofitService.uploadFile(body,mid,oid);
        toSubscribe(observable, subscriber);
    }
    /**
     * Same file part as uploadFile, but with one text part named "fileName" instead of the model
     * and object IDs, and posted to the second upload path.
     */
    public void uploadFile2(File file,String fileName, Observer<DataStringResult> subscriber) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        MultipartBody.Part name = MultipartBody.Part.createFormData("fileName",fileName);
        Observable observable = retrofitService.uploadFile2(body,name);
        toSubscribe(observable, subscriber);
    }

}
