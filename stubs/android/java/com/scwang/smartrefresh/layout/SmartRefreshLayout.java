// A small working replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh), written for this project.
// The pull-down is the support library's SwipeRefreshLayout; load-more fires when the child RecyclerView
// is scrolled down to its end or pulled up past it.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean loading;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) refreshListener.onRefresh(SmartRefreshLayout.this);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        if (dy > 0 && !rv.canScrollVertically(1)) loadmore();
                    }
                });
            }
        }
    }

    /** A drag that goes on past the end of the list. */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        if (dyUnconsumed > 0) loadmore();
    }

    private void loadmore() {
        if (!loading && loadmoreListener != null) {
            loading = true;
            loadmoreListener.onLoadmore(this);
        }
    }

    /**
     * The header is ignored in this stub, unlike SmartRefreshLayout, which shows the given header
     * view.
     */
    public void setRefreshHeader(CircleHeader header) {
    }

    /** Spinner background, then the spinner's colour. */
    public void setPrimaryColorsId(int... colorIds) {
        setProgressBackgroundColorSchemeResource(colorIds[0]);
        setColorSchemeResources(colorIds[1]);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    /**
     * This only lets the next load-more fire; the library also hides its footer.
     */
    public void finishLoadmore() {
        loading = false;
    }
}
