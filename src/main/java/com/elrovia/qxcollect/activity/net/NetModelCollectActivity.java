/*
 * Shows the user's task list as TableModel rows in a RecyclerView inside a SmartRefreshLayout. The
 * rows are fetched page by page, 15 at a time, with dataType 1. Pull-to-refresh and onResume reset
 * to page 0, empty the list and reload it; load-more moves to the next page and appends. A
 * captured listVersion drops answers that arrive after the list was reset, and a failed page is
 * handed back so it is fetched again. The toolbar button opens NetQRCodeScanActivity.
 */
package com.elrovia.qxcollect.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.adapter.ModelAdapter;
import com.elrovia.qxcollect.data.ModelListResult;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetModelCollectActivity extends BaseTitleActivity implements OnLoadmoreListener, OnRefreshListener {
    private List<TableModel> dataList;
    private RecyclerView listview;
    private ModelAdapter adapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Zero-based page number sent as "page". onLoadmore raises it before sending, and a failure
     * lowers it again.
     */
    private int page = 0;
    // Raised each time the list is emptied; an answer to a request sent before that is dropped.
    private int listVersion = 0;
    private final int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_model_share);

        initToolBar("我的任务", "添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // When the user comes back from the scan screen, onResume reloads the list from
                // page 0.
                intent.setClass(mine, NetQRCodeScanActivity.class);
                startActivity(intent);
            }
        });

        initUI();
    }

    private void initUI() {
        dataList = new ArrayList<>();
        listview = findViewById(R.id.rlv_listview);
        adapter = new ModelAdapter(this, dataList);
        adapter.setWrokType(this,1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listview.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(layoutManager);
        listview.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CircleHeader(this));
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        // This activity handles both refresh and load-more itself.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
    }

    private void loadNetWorkData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userID", CacheHelper.userId);
        params.put("page", page);
        params.put("limit", pageSize);
        params.put("dataType", 1);
        // Captured per request. Example: a request leaves with version 3, then onResume raises
        // listVersion to 4; when the answer comes back, 3 != 4, so it is ignored rather than
        // appended to the emptied list.
        final int version = listVersion;
        RetrofitHelper.getInstance().getModelList(params, new MyBaseObserver<ModelListResult>() {
            @Override
            protected void onBaseNext(ModelListResult result) {
                if (version != listVersion) return;
                if (result.getCode() == 0) {
                    // Rows are appended, so each page extends the pages already shown.
                    dataList.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    // The empty view appears only when the list is still empty after appending, as
                    // when page 0 returns no rows.
                    if (dataList.size() == 0) {
                        findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.no_data_view).setVisibility(View.GONE);
                    }
                } else {
                    // On a non-zero code the indicators stop and a failed page is asked again by
                    // the next load-more.
                    ToastUtils.showToast(result.getMsg());
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    if (page > 0) page--;
                }
            }

            @Override
            protected void onFailed(String errorMsg) {
                if (version != listVersion) return;
                ToastUtils.showToast(errorMsg);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                // The guard keeps page at 0 or above. Example: page 2 fails, page goes back to 1,
                // and the next load-more asks for 2 again.
                if (page > 0) page--;
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Raised before sending, so the first load-more after a reset asks for page 1.
        page++;
        loadNetWorkData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        dataList.clear();
        // Starts again from the first page in an emptied list.
        page = 0;
        // Makes any request still in flight stale, so its answer is dropped.
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadNetWorkData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on the first show, so the first load happens here rather than in
        // onCreate.
        page = 0;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadNetWorkData();
    }

}
