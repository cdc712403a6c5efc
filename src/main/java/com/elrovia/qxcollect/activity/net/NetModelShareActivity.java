/*
 * Shows a paged list of shared templates from the server, fifteen per request, with
 * pull-to-refresh and load-more. onResume and onRefresh reset to page 0, empty the list and
 * request again, while onLoadmore moves to the next page and appends its answer. Each request
 * records the listVersion current when it was sent, so an answer that arrives after a reset is
 * dropped instead of being mixed into the new list. Tapping a row passes the template's uid to
 * CacheHelper.ShareModelH5.
 */
package com.elrovia.qxcollect.activity.net;

import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.adapter.ModelShareAdapter;
import com.elrovia.qxcollect.data.ModelListResult;
import com.elrovia.qxcollect.listener.ItemClickListener;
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

public class NetModelShareActivity extends BaseTitleActivity implements OnLoadmoreListener, OnRefreshListener {

    private RecyclerView listview;
    /**
     * Held by the adapter as well; it is only changed in place (cleared or appended to).
     */
    private List<TableModel> dataList;
    private ModelShareAdapter adapter;
    SmartRefreshLayout refreshLayout;
    /**
     * Index of the most recently requested page, starting at 0; it is sent as "page" together with
     * pageSize as "limit".
     */
    private int page = 0;
    // Raised each time the list is emptied; an answer to a request sent before that is dropped.
    private int listVersion = 0;
    private final int pageSize = 15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_model_share);
        initToolBar("模板分享(网络)");
        initUI();
    }

    /**
     * Sets up the empty list, adapter and refresh layout, with the activity as both refresh
     * listeners. No request is sent here; the first load comes from onResume, which follows
     * onCreate.
     */
    private void initUI() {
        dataList = new ArrayList<>();
        listview = findViewById(R.id.rlv_listview);
        adapter = new ModelShareAdapter(NetModelShareActivity.this, dataList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(NetModelShareActivity.this);
        listview.addItemDecoration(new DividerItemDecoration(NetModelShareActivity.this, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(layoutManager);
        listview.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CircleHeader(this));
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);//设置主题颜色
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);

        adapter.setListener(new ItemClickListener() {
            @Override
            public void buttonClick(int viewId, Object data) {
                // Only TableModel items react to a tap.
                if (data instanceof TableModel){
                    TableModel model = (TableModel) data;
                    CacheHelper.ShareModelH5(mine,model.getUid());
                }
            }
        });
    }

    private void  loadNetWorkData() {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userID", CacheHelper.userId);
        map.put("page", page);
        map.put("limit", pageSize);
        map.put("dataType", 0);
        // The version is captured now and compared when the answer arrives.
        final int version = listVersion;
        RetrofitHelper.getInstance().getModelList(map, new MyBaseObserver<ModelListResult>() {
            @Override
            protected void onBaseNext(ModelListResult baseResult) {
                if (version != listVersion) return;
                if (baseResult.getCode() == 0) {
                    // Answers are appended; a refresh depends on the list having been cleared
                    // before its request.
                    dataList.addAll(baseResult.getData());
                    adapter.notifyDataSetChanged();
                    // Both indicators are stopped because the same request serves refresh and
                    // load-more.
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    // The empty view shows only after a successful answer leaves the list empty,
                    // such as a first page with no items.
                    if (dataList.size() == 0) {
                        findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.no_data_view).setVisibility(View.GONE);
                    }
                }else {
                    // The indicators stop too, and a failed page is asked again by the next
                    // load-more.
                    ToastUtils.showToast(baseResult.getMsg());
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    // The rollback stops at 0, so a failed first page stays at page 0.
                    if (page > 0) page--;
                }
            }

            @Override
            protected void onFailed(String errorMsg) {
                if (version != listVersion) return;
                ToastUtils.showToast(errorMsg);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                if (page > 0) page--;
            }
        });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The page advances before the request and is rolled back if the request fails.
        page = page + 1;
        loadNetWorkData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Emptying the list, resetting page and raising listVersion ensures a load-more answer
        // still in flight is dropped rather than added to the new first page.
        dataList.clear();
        page = 0;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadNetWorkData();
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, including the first show, so the list is reloaded
        // from page 0 each time.
        super.onResume();
        page = 0;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadNetWorkData();
    }
}
