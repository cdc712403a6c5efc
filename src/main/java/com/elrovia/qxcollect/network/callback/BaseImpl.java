/*
 * Declares the two things a host gives to observers: its Context, and a place to register
 * Disposable subscriptions.
 */
package com.elrovia.qxcollect.network.callback;

import android.content.Context;

import io.reactivex.disposables.Disposable;

public interface BaseImpl {

    Context getContext();

    boolean addDisposable(Disposable disposable);



}
