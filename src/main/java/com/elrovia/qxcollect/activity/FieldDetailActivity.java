package com.elrovia.qxcollect.activity;

import android.os.Bundle;

import com.elrovia.qxcollect.activity.net.NetFieldDetailActivity;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableFields;
import com.google.gson.Gson;

/**
 * The local field editor: NetFieldDetailActivity's screen, which also stores the field, as
 * ModelDetailActivity reloads its fields from the database on return.
 */
public class FieldDetailActivity extends NetFieldDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A stored field comes without its options: they are read from the database.
        String tmp = getIntent().getStringExtra("ObjectData");
        if (tmp != null) {
            TableFields field = new Gson().fromJson(tmp, TableFields.class);
            field.setKeysList(DaoTools.getTableFieldlKeys(field.getUid()));
            getIntent().putExtra("ObjectData", new Gson().toJson(field));
        }
        // Runs after the extra is rewritten, so the parent reads the field with its options.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void saveBean() {
        super.saveBean();
        // The screen finishes only when the field passed its checks and was saved.
        if (isFinishing()) {
            // dataObj is the field as the parent screen built it.
            DaoTools.saveField(dataObj);
        }
    }
}
