/*
 * Inflates the fragment_system layout and adds no behaviour of its own. The lifecycle overrides
 * only call through to super.
 */
package com.elrovia.qxcollect.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovia.qxcollect.R;

public class SystemFragment extends BaseFragment {

    public static SystemFragment newInstance() {
        return new SystemFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views in this layout get no listeners or data from this class.
        return inflater.inflate(R.layout.fragment_system, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
