package com.elrovia.qxcollect.network;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service (once: RetrofitHelper is a single instance) and runs requests off
 * the main thread. The server is the "qxcollect.server" system property when set, else
 * API.SERVER_ROOT.
 */
public class BaseNet {

    protected RetrofitService retrofitService;

    protected BaseNet() {
        // Retrofit requires the base URL to end in "/", including one set through the system
        // property.
        retrofitService = new Retrofit.Builder()
                .baseUrl(System.getProperty("qxcollect.server", API.SERVER_ROOT))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    protected <T> void toSubscribe(Observable<T> observable, Observer<T> observer) {
        // Requests run on the IO pool and results arrive on the main thread, so observers may
        // touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
