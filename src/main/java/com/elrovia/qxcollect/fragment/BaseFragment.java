/*
 * Base fragment that records the created root view and the host activity as its context in
 * onViewCreated, for subclasses to use. Subclasses must call super.onViewCreated before touching
 * rootView or mContext, or both stay null. rightClick does nothing here and is meant to be
 * overridden.
 */
package com.elrovia.qxcollect.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {

    protected View rootView;//根视图
    protected Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set here rather than in onCreateView, so both are only available once the view exists.
        this.rootView = view;
        mContext = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void rightClick(){

    }

}
