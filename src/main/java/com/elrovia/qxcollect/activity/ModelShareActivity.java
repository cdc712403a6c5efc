/*
 * Lists the current user's templates for sharing. They are loaded from the local database in pages
 * of 15 on a background thread, and each page is appended to the adapter's list on the UI thread.
 * onResume and pull-to-refresh both reset to page 0, empty the list and raise listVersion, so a
 * load still in flight from before is dropped. Loading more advances page and appends. Tapping an
 * item shares that template by its uid through CacheHelper.
 */
package com.elrovia.qxcollect.activity;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.adapter.ModelShareAdapter;
import com.elrovia.qxcollect.listener.ItemClickListener;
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
 * 模板分享界面
 */
public class ModelShareActivity extends BaseTitleActivity implements OnLoadmoreListener, OnRefreshListener{

    private List<TableModel>  dataList;
    private ModelShareAdapter adapter;
    private RecyclerView listview;
    SmartRefreshLayout refreshLayout;
    /**
     * Page index passed to the query; 0 is the first page, and onLoadmore moves it forward by one.
     */
    private int page=0;
    // Raised each time the list is emptied; a load begun before that is dropped.
    private int listVersion = 0;
    private final int pageSize = 15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_model_share);

        //工具栏
        initToolBar("模板分享(本地)");

        initUI();
    }

    private void initUI() {
        // Created once here. Later resets clear it rather than replace it, because the adapter
        // holds it.
        dataList = new ArrayList<>();

        listview = findViewById(R.id.rlv_listview);
        adapter  = new ModelShareAdapter(this,dataList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        listview.addItemDecoration(dividerItemDecoration);
        listview.setLayoutManager(layoutManager);
        //设置适配器
        listview.setAdapter(adapter);

        //下拉刷新
        refreshLayout= findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CircleHeader(this));
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        adapter.setListener(new ItemClickListener() {
            @Override
            public void buttonClick(int viewId, Object object) {
                if (object instanceof TableModel){
                    TableModel model = (TableModel) object;
                    // Only TableModel items are shared; any other object is ignored.
                    CacheHelper.ShareModel(mine,model.getUid());
                }
            }
        });
    }

    private void loadLocalData(){
        // Captured now so the UI-thread step can tell whether the list was reset in the meantime.
        final int version = listVersion;
        new Thread(new Runnable() {
            @Override
            public void run() {
               // The database is queried off the UI thread. The results are appended to dataList
               // on the UI thread, where the adapter is notified.
               final List<TableModel> dbDataList = DaoTools.getMineModelDatas(CacheHelper.userId,page,pageSize);
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       // For example, a load started at version 2 that finishes after onResume has
                       // raised the version to 3 is discarded, so its rows do not land after the
                       // fresh page 0.
                       if (version != listVersion) return;
                       dataList.addAll(dbDataList);
                       adapter.notifyDataSetChanged();
                       refreshLayout.finishRefresh();
                       refreshLayout.finishLoadmore();
                       //暂时无数据处理
                       if (dataList.size()==0){
                           findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
                       }else {
                           findViewById(R.id.no_data_view).setVisibility(View.GONE);
                       }
                   }
               });
            }
        }).start();
    }



    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        //加载更多
        page++;
        loadLocalData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        dataList.clear();
        // Pull-to-refresh starts again from the first page in the cleared list.
        page=0;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadLocalData();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to this screen rebuilds the list from page 0. onCreate does not load, so the
        // first load also starts here.
        page=0;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadLocalData();
    }
}
