/*
 * Declares the server calls as a Retrofit interface: each method's annotation fixes the HTTP verb
 * and a path taken from API, and its return type sets what the response is converted into. Most
 * methods are GETs whose map is appended as query parameters. Two POST their map as form fields,
 * one takes its whole address at call time, and two send multipart uploads. RetrofitHelper is the
 * only caller shown.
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

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RetrofitService {

    /**
     * The path already carries a query, so map entries follow it: a map holding k=v yields
     * WebServices.ashx?action=Login&k=v. Retrofit rejects a null map or a null value in it with an
     * IllegalArgumentException.
     */
    @GET(API.login)
    Observable<LoginResult> login(@QueryMap Map<String,Object> map);
    @GET(API.LoginThird)
    Observable<LoginResult> LoginThird(@QueryMap Map<String,Object> map);
    @GET(API.UserInfo)
    Observable<LoginResult> UserInfo(@QueryMap Map<String,Object> map);
    @GET(API.AddUser)
    Observable<BaseResult> AddUser(@QueryMap Map<String, Object> map);
    @GET(API.AddProposal)
    Observable<BaseResult> AddProposal(@QueryMap Map<String, Object> map);
    @GET(API.UpdatePwd)
    Observable<BaseResult> UpdatePwd(@QueryMap Map<String, Object> map);
    @GET(API.ModelList)
    Observable<ModelListResult> getModelList(@QueryMap Map<String, Object> map);
    @GET(API.ModelDelete)
    Observable<BaseResult> modelDelete(@QueryMap Map<String, Object> map);
    @GET(API.ModelCollect)
    Observable<BaseResult> ModelCollect(@QueryMap Map<String, Object> map);
    @FormUrlEncoded
    @POST(API.BuildShareModel)
    Observable<BuildModelResult> BuildShareModel (@FieldMap Map<String, Object> map);
    @GET(API.getModelDetail)
    Observable<ShareModelResult> getModelDetail (@QueryMap Map<String, Object> map);
    @GET(API.ObjectDataList)
    Observable<ObjectDataResult> getObjectDataList (@QueryMap Map<String, Object> map);
    @GET(API.getObjectDataDetail)
    Observable<ModelObjectDataResult> getObjectDataDetail (@QueryMap Map<String, Object> map);
    /**
     * Same form-encoded POST as BuildShareModel, but the action string in the URL is H5SaveFields.
     */
    @FormUrlEncoded
    @POST(API.SaveObjectFields)
    Observable<BaseResult> SaveObjectFields(@FieldMap Map<String, Object> map);
    @GET(API.ObjectDataDelete)
    Observable<BaseResult> objectDataDelete(@QueryMap Map<String, Object> map);
    @GET(API.ObjectDataExport)
    Observable<DataStringResult> objectDataExport(@QueryMap Map<String, Object> map);
    /**
     * No parameters, so the request is the bare path with its action query.
     */
    @GET(API.getUserPrice)
    Observable<UserPriceResult> getUserPrice();
    @GET(API.getBanners)
    Observable<BannerResult> getBanners();
    @GET(API.StateChangePay)
    Observable<LoginResult> StateChangePay(@QueryMap Map<String, Object> map);
    @GET(API.AddDonation)
    Observable<BaseResult> AddDonation(@QueryMap Map<String,Object> map);
    @GET(API.WeixinRepay)
    Observable<RePayReq> WeixinRepay(@QueryMap Map<String,Object> map);

    // Takes an absolute URL, since the version service is not under SERVER_ROOT
    @POST
    Observable<AppVersionResult> getAppVersion(@Url String url, @QueryMap Map<String,Object> map);
    @Multipart
    @POST(API.FileUpLoad)
    Observable<DataStringResult> uploadFile(
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part modelID,
            @Part MultipartBody.Part objectID);
    /**
     * Same as uploadFile, with two parts instead of three.
     */
    @Multipart
    @POST(API.FileUpLoad2)
    Observable<DataStringResult> uploadFile2(
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part fileName);


}
