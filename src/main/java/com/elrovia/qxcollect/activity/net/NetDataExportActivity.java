/*
 * Loads the user's network templates page by page through RetrofitHelper.getModelList and appends
 * each page to one list that the adapter shows. onResume and onRefresh reset the page and the list
 * together and then ask for page 0; load more increments the page and appends. onCreate loads
 * nothing, because onResume always follows it. The list is cleared before the request, not when
 * the reply arrives.
 */
package com.elrovia.qxcollect.activity.net;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.adapter.DataExportAdapter;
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

/**
 * 数据导出(网络): pages through the user's network templates; the adapter's export goes to the
 * server, as this screen is in the network package.
 */
public class NetDataExportActivity extends BaseTitleActivity implements OnLoadmoreListener, OnRefreshListener {

    private RecyclerView listview;
    private List<TableModel> dataList;
    private DataExportAdapter adapter;
    SmartRefreshLayout refreshLayout;
    private int page = 0;
    /**
     * The same page size as the local export screen.
     */
    private final int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_share);
        initToolBar("数据导出(网络)");
        initUI();
    }

    private void initUI() {
        dataList = new ArrayList<>();
        listview = findViewById(R.id.rlv_listview);
        adapter = new DataExportAdapter(NetDataExportActivity.this, dataList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(NetDataExportActivity.this);
        listview.addItemDecoration(new DividerItemDecoration(NetDataExportActivity.this, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(layoutManager);
        listview.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CircleHeader(this));
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
    }

    private void loadNetWorkData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userID", CacheHelper.userId);
        // The current page number; onResume and onRefresh set it to 0 before the request.
        map.put("page", page);
        map.put("limit", pageSize);
        map.put("dataType", 0);
        RetrofitHelper.getInstance().getModelList(map, new MyBaseObserver<ModelListResult>() {
            @Override
            protected void onBaseNext(ModelListResult baseResult) {
                // Code 0 appends the page. Any other code shows the server's message and leaves
                // the list as it was.
                if (baseResult.getCode() == 0) {
                    // This always appends, so replacing the rows depends on the callers clearing
                    // dataList first.
                    dataList.addAll(baseResult.getData());
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    // The empty view shows only when the list is still empty after this page.
                    if (dataList.size() == 0) {
                        findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.no_data_view).setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(baseResult.getMsg());
                }
            }

            @Override
            protected void onFailed(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Incremented before the request, so the request asks for the next page.
        page = page + 1;
        loadNetWorkData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 0;
        // The rows disappear at once and stay empty until the reply for page 0 arrives.
        dataList.clear();
        loadNetWorkData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page; this is also the first load.
        page = 0;
        dataList.clear();
        loadNetWorkData();
    }
}
