package com.elrovia.viewbuilder;

import android.app.AlertDialog;
import android.widget.TextView;

import java.util.List;

/**
 * A tap on an entry of MXViewManager.showSelectDialog.
 */
public interface ObjectSelectItemOnClickListener {

    /**
     * position indexes datas; the dialog is passed along with the tapped view.
     */
    void onDataSelectItemClickListener(AlertDialog dialog, List<?> datas, int position, TextView view);
}
