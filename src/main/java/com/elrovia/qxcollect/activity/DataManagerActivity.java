/*
 * Creates one MineDataFragment, adds it to fl_content and wires the title bar's 新增 button to that
 * fragment's rightClick. This is the same call MainActivity makes for its data tab.
 */
package com.elrovia.qxcollect.activity;

import android.os.Bundle;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.fragment.MineDataFragment;

/**
 * 数据管理(本地): hosts MineDataFragment; the right button adds an object through it.
 */
public class DataManagerActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_manager);
        // Final so the listener can capture it, which means the button and the transaction share
        // this one instance.
        final MineDataFragment fragment = MineDataFragment.newInstance();
        initToolBar("数据管理", "新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.rightClick();
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, fragment)
                .commit();
    }
}
