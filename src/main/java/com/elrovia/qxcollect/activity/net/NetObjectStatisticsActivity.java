/*
 * Only sets the statistics layout as the screen's content; it loads no data and attaches no
 * listeners or state.
 */
package com.elrovia.qxcollect.activity.net;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.elrovia.qxcollect.R;

public class NetObjectStatisticsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_object_statistics);
    }
}
