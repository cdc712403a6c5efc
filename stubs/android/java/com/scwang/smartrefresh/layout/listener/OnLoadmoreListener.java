// A small working replacement for SmartRefreshLayout's OnLoadmoreListener (com.scwang.smartrefresh), written for this project.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the list is pulled up past its end. */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
