// A small working replacement for SmartRefreshLayout's OnRefreshListener (com.scwang.smartrefresh), written for this project.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the list is pulled down. */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
