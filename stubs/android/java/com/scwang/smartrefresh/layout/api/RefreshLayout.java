// A small working replacement for SmartRefreshLayout's RefreshLayout (com.scwang.smartrefresh), written for this project.
package com.scwang.smartrefresh.layout.api;

/** The refresh container handed to the listeners. */
public interface RefreshLayout {
}
