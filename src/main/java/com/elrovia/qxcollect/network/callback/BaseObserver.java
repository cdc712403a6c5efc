package com.elrovia.qxcollect.network.callback;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Passes a response to onBaseNext and an error to onBaseError; the subscription is handed to the
 * base, when there is one, so it can be disposed with it.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private BaseImpl mBase;

    public BaseObserver(BaseImpl base) {
        mBase = base;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Without a base, the subscription is not tracked and is not disposed with any screen.
        if (mBase != null) {
            mBase.addDisposable(d);
        }
    }

    @Override
    public void onNext(T t) {
        onBaseNext(t);
    }

    @Override
    public void onError(Throwable e) {
        onBaseError(e);
    }

    /**
     * A Retrofit call emits once and then completes, so there is nothing left to do here.
     */
    @Override
    public void onComplete() {
    }

    protected abstract void onBaseNext(T t);

    protected abstract void onBaseError(Throwable e);

    protected abstract void onFailed(String msg);
}
