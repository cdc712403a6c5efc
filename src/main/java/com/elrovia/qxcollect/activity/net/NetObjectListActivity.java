/*
 * Shows the server's objects for one model as a paged list, with pull-to-refresh and load-more,
 * and opens the detail screen to add a new object. onCreate checks the model id and initUI wires
 * the adapter and refresh layout. Nothing is fetched until onResume, which, like onRefresh, resets
 * to page 1 and reloads, while onLoadmore asks for the next page. Every answer is appended to the
 * shared dataList; listVersion and the page rollback keep a reset list and a failed page
 * consistent.
 */
package com.elrovia.qxcollect.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.adapter.ObjectDataAdapter;
import com.elrovia.qxcollect.data.ObjectDataResult;
import com.elrovia.qxcollect.model.ObjectDataBean;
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
 * SmartRefreshLayout calls onRefresh for a pull-down and onLoadmore for a pull-up on this
 * activity.
 */
public class NetObjectListActivity extends BaseTitleActivity implements OnLoadmoreListener, OnRefreshListener {

    private ObjectDataAdapter adapter;
    private List<ObjectDataBean> dataList;
    private RecyclerView listview;
    /**
     * One-based page number, sent with pageSize as "page" and "limit".
     */
    private int page = 1;
    // Raised each time the list is emptied; an answer to a request sent before that is dropped.
    private int listVersion = 0;
    private final int pageSize = 15;
    SmartRefreshLayout refreshLayout;

    String modelID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_object_list);

        // Passes only the model id, so the detail screen's isNew default of true makes it create a
        // new object.
        initToolBar("数据列表(网络)", "新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mine, NetObjectDetailActivity.class);
                intent.putExtra("DataID", modelID);
                startActivity(intent);
            }
        });


        modelID = getIntent().getStringExtra("DataID");
        // A null or empty model id closes the screen before any view is set up.
        if (TextUtils.isEmpty(modelID)) {
            ToastUtils.showToast(mine, "数据异常");
            finish();
            return;
        }

        initUI();
    }

    private void initUI() {
        dataList = new ArrayList<>();

        listview = findViewById(R.id.rlv_listview);
        // The adapter holds dataList itself, so every change to the list is followed by
        // notifyDataSetChanged.
        adapter = new ObjectDataAdapter(mine, dataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mine);
        listview.addItemDecoration(new DividerItemDecoration(mine, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(layoutManager);
        listview.setAdapter(adapter);


        refreshLayout = findViewById(R.id.refreshLayout);
        //设置 Header 为 圆形 样式
        refreshLayout.setRefreshHeader(new CircleHeader(mine));
        //设置 主题颜色为 colorPrimary 白色
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
    }

    private void loadNetWorkData() {
        Map<String, Object> map = new HashMap<>();
        map.put("userID", CacheHelper.userId);
        map.put("page", page);
        map.put("limit", pageSize);
        map.put("dataID", modelID);
        // The version at send time is compared with the current one when the answer arrives.
        final int version = listVersion;
        RetrofitHelper.getInstance().getObjectDataList(map, new MyBaseObserver<ObjectDataResult>() {
            @Override
            protected void onBaseNext(ObjectDataResult result) {
                if (version != listVersion) return;
                if (result.getCode() == 0) {
                    // Pages are appended, so with 15 rows per page a second page fills rows 16 to
                    // 30.
                    dataList.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    // The no-data view shows only when nothing has loaded at all.
                    if (dataList.size() == 0)
                        findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
                    else
                        findViewById(R.id.no_data_view).setVisibility(View.GONE);
                } else {
                    // The indicators stop, and a failed page is asked again by the next load-more.
                    ToastUtils.showToast(result.getMsg());
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    // Page 1 is never decremented, so page stays at least 1.
                    if (page > 1) page--;
                }
            }

            @Override
            protected void onFailed(String msg) {
                if (version != listVersion) return;
                ToastUtils.showToast(msg);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                if (page > 1) page--;
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page is raised before the request, so a failed request has to step it back.
        page++;
        loadNetWorkData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        dataList.clear();
        // Pull-to-refresh starts again from the first page, 1.
        page = 1;
        // Bumping the version makes any answer still in flight for the old list be dropped.
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadNetWorkData();
    }

    @Override
    protected void onResume() {
        // The first load happens here, since onCreate fetches nothing; returning from the detail
        // screen also reloads, so a newly saved object appears.
        super.onResume();
        page = 1;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadNetWorkData();
    }
}
