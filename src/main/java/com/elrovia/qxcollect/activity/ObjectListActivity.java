/*
 * Lists the stored objects of one model in pages of 15, querying DaoTools on a worker thread and
 * appending each page to the shared list on the UI thread. Refresh and resume reset page to 0,
 * empty the list and raise listVersion, while load-more advances page and appends. A load that
 * finishes after a reset sees a stale version and is dropped, so old rows never mix into the new
 * list. The toolbar button opens ObjectDetailActivity for a new object of the same model.
 */
package com.elrovia.qxcollect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.adapter.ObjectDataAdapter;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ObjectListActivity extends BaseTitleActivity implements OnLoadmoreListener, OnRefreshListener {

    private ObjectDataAdapter adapter;
    private List<ObjectDataBean> dataList;
    private RecyclerView listview;
    /**
     * The page number is passed to DaoTools.getObjectDatas together with pageSize.
     */
    private int page = 0;
    // Raised each time the list is emptied; a load begun before that is dropped.
    private int listVersion = 0;
    private final int pageSize = 15;

    SmartRefreshLayout refreshLayout;

    String modelID = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_object_data_list);
        initToolBar("数据列表", "新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mine, ObjectDetailActivity.class);
                intent.putExtra("DataID", modelID);
                startActivity(intent);
            }
        });
        modelID = getIntent().getStringExtra("DataID");
        // Without a model id nothing can be queried, so the screen closes and initUI is skipped.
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
        adapter = new ObjectDataAdapter(mine, dataList);

        LinearLayoutManager manager = new LinearLayoutManager(mine);
        listview.addItemDecoration(new DividerItemDecoration(mine, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(manager);
        listview.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CircleHeader(mine));
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
    }

    private void loadLocalData() {
        // The version is captured before the thread starts, so the UI-thread check compares it
        // against any reset that happens meanwhile.
        final int version = listVersion;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Queries on a worker thread; the results are added to the shared list on the UI
                // thread, where the adapter is told.
                final List<ObjectDataBean> tempList = DaoTools.getObjectDatas(modelID, "", page, ObjectListActivity.this.pageSize);
                mine.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (version != listVersion) return;
                        dataList.addAll(tempList);
                        adapter.notifyDataSetChanged();
                        // Both finish calls are made because the same load serves pull-to-refresh
                        // and load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // The empty view follows the size of the whole list, so an empty later
                        // page leaves the earlier rows showing.
                        if (dataList.size() == 0) {
                            findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.no_data_view).setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // The page is advanced before loading. No end-of-data check is made here, so an empty page
        // simply adds nothing.
        page++;
        loadLocalData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        dataList.clear();
        // A pull-to-refresh starts again from the first page in the cleared list.
        page = 0;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadLocalData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate loads nothing itself, so this first-page reload covers the first display and
        // every return, such as after the detail screen saves.
        page = 0;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadLocalData();
    }
}
