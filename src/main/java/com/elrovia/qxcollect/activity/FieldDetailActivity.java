package com.elrovia.qxcollect.activity;

import com.elrovia.qxcollect.activity.net.NetFieldDetailActivity;
import com.elrovia.qxcollect.model.DaoTools;

/**
 * The local field editor: NetFieldDetailActivity's screen, which also stores the field, as
 * ModelDetailActivity reloads its fields from the database on return.
 */
public class FieldDetailActivity extends NetFieldDetailActivity {

    @Override
    protected void saveBean() {
        super.saveBean();
        // The screen finishes only when the field passed its checks and was saved.
        if (isFinishing()) {
            DaoTools.saveField(dataObj);
        }
    }
}
