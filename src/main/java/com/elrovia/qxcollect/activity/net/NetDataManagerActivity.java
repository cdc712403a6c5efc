package com.elrovia.qxcollect.activity.net;

import android.os.Bundle;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.fragment.ModelDataFragment;

/**
 * 数据管理(网络): the user's network templates; their data button leads to the network object list.
 */
public class NetDataManagerActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_manager);
        initToolBar("数据管理(网络)");
        // The fragment fills R.id.fl_content, so setContentView with a layout that holds it must
        // run first.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, ModelDataFragment.newInstance("我的模板", 0, 1))
                .commit();
    }
}
