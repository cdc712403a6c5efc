/*
 * Fragment that only inflates the fragment_collect layout and adds no behavior beyond
 * BaseFragment.
 */
package com.elrovia.qxcollect.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovia.qxcollect.R;

public class CollectFragment extends BaseFragment {

    public static CollectFragment newInstance() {
        return new CollectFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_collect, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This super call is what fills rootView and mContext in BaseFragment.
        super.onViewCreated(view, savedInstanceState);
    }
}
