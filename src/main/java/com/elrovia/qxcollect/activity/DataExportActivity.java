/*
 * Reads the user's templates through DaoTools on a background thread, one page at a time, and
 * applies them to the list on the UI thread. The page field is shared by all loads: refresh resets
 * it to 0, load more increments it, and loadData reads it both for the query and for deciding
 * whether to replace or append. After every load, the empty view and both refresh indicators are
 * updated.
 */
package com.elrovia.qxcollect.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.adapter.DataExportAdapter;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据导出(本地): the user's local templates, 15 a page; each row's button exports its data.
 */
public class DataExportActivity extends BaseTitleActivity implements OnLoadmoreListener, OnRefreshListener {

    private DataExportAdapter adapter;
    private List<TableModel> dataList;
    /**
     * Zero-based page number, passed to DaoTools together with pageSize.
     */
    private int page = 0;
    private final int pageSize = 15;

    SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_share);
        initToolBar("数据导出");
        initUI();
        loadData();
    }

    private void initUI() {
        dataList = new ArrayList<>();
        RecyclerView listview = findViewById(R.id.rlv_listview);
        // The adapter holds this same list, so changing dataList and calling notifyDataSetChanged
        // redraws the rows.
        adapter = new DataExportAdapter(mine, dataList);
        listview.addItemDecoration(new DividerItemDecoration(mine, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(new LinearLayoutManager(mine));
        listview.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CircleHeader(mine));
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
    }

    private void loadData() {
        // The database read runs off the main thread; only the list update goes back to the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // CacheHelper.userId is set at login, so only that user's templates are read.
                final List<TableModel> tempList = DaoTools.getMineModelDatas(CacheHelper.userId, page, pageSize);
                mine.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Page 0 (first load or refresh) replaces the rows; later pages append.
                        if (page == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                        // Both indicators are stopped whichever gesture started the load.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // The empty view shows only when no rows remain after the load.
                        findViewById(R.id.no_data_view).setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        page++;
        loadData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        page = 0;
        loadData();
    }
}
