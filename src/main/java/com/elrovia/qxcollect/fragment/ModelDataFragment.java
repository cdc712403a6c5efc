/*
 * Pages TableModel template records into a pull-to-refresh list. Rows come from the local database
 * when mWorkType is 0 and from the server through RetrofitHelper when it is 1. mModeType is passed
 * along as the category in both cases. Resume and refresh reset page to 0, raise listVersion,
 * empty the list and reload, while load-more raises page and appends. Both sources compare a
 * captured version with listVersion before touching the list, and a failed network load steps page
 * back so the same page is asked for again.
 */
package com.elrovia.qxcollect.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.ModelDetailActivity;
import com.elrovia.qxcollect.adapter.ModelAdapter;
import com.elrovia.qxcollect.data.ModelListResult;
import com.elrovia.qxcollect.model.DaoTools;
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

public class ModelDataFragment extends BaseChildFragment implements  OnLoadmoreListener,OnRefreshListener{

    private RecyclerView listview;
    private List<TableModel> dataList;
    private ModelAdapter adapter;
    private int page = 0;
    // Raised each time the list is emptied; a load begun before that is dropped.
    private int listVersion = 0;
    /**
     * 0 loads from the local database and 1 from the network. Any other value makes loadWorkData
     * do nothing.
     */
    private int mWorkType =0;
    /**
     * Category sent as the DAO's second argument locally, or as "dataType" in the network request.
     */
    private int mModeType =0;
    private final int pageSize=15;
    SmartRefreshLayout refreshLayout;
    public ModelDataFragment() {}

    public static ModelDataFragment newInstance(String title,int mModeType,int mWorkType) {
        ModelDataFragment fragment= new ModelDataFragment();
        fragment.setTitle(title);
        fragment.mModeType =mModeType;
        fragment.mWorkType =mWorkType;
        // Kept as arguments too, so a fragment that the system recreates gets them back.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("mModeType", mModeType);
        args.putInt("mWorkType", mWorkType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments override the fields set in newInstance with the same values. After the
        // system recreates the fragment, only these arguments carry them.
        if (getArguments() != null) {
            setTitle(getArguments().getString("title"));
            mModeType = getArguments().getInt("mModeType");
            mWorkType = getArguments().getInt("mWorkType");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_model_data, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    @Override
    public void rightClick() {
        // ModelDetailActivity is started without extras, unlike MineDataFragment's detail screen.
        Intent intent=new Intent(mContext, ModelDetailActivity.class);
        startActivity(intent);
    }

    private void initUI(){
        dataList = new ArrayList<>();
        listview = rootView.findViewById(R.id.rlv_listview);
        adapter = new ModelAdapter(mContext, dataList);
        // The adapter gets the hosting activity and the work type, so it can act differently for
        // local and network lists.
        adapter.setWrokType(getActivity(), mWorkType);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        listview.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(linearLayoutManager);
        listview.setAdapter(adapter);
        refreshLayout=rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CircleHeader(mContext));
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
    }

    private void loadWorkData(){
        // With an unknown work type nothing loads, and the refresh indicators are never finished.
        if (mWorkType==0){
            loadLocalWork();
        }else if (mWorkType==1){
            loadNetWork();
        }
    }

    private void loadNetWork(){
        // Request parameters: the cached user id, the page index, the page size and the category.
        Map<String,Object> map=new HashMap<>();
        map.put("userID",CacheHelper.userId);
        map.put("page",page);
        map.put("limit",pageSize);
        map.put("dataType", mModeType);
        // Captured before the request, so a reply that arrives after a reset or a resume is
        // ignored.
        final int version = listVersion;
        RetrofitHelper.getInstance().getModelList(map, new MyBaseObserver<ModelListResult>() {
            @Override
            protected void onBaseNext(ModelListResult result) {
                if (version != listVersion) return;
                // Only code 0 appends rows. Any other code shows the message, stops the
                // indicators and lets the next load-more ask for the failed page again.
                if (result.getCode()==0){
                    dataList.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    if (dataList.size()==0){
                        rootView.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
                    }else{
                        rootView.findViewById(R.id.no_data_view).setVisibility(View.GONE);
                    }
                }else{
                    ToastUtils.showToast(result.getMsg());
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadmore();
                    // Example: load-more moves page from 2 to 3 and the server returns a non-zero
                    // code, so page drops back to 2 and the next load-more requests page 3 again.
                    // The page > 0 guard keeps a failed first page at 0.
                    if (page > 0) page--;
                }
            }

            @Override
            protected void onFailed(String errorMsg) {
                // A stale failure is ignored completely, including the page rollback, because page
                // already belongs to a newer load.
                if (version != listVersion) return;
                ToastUtils.showToast(errorMsg);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                if (page > 0) page--;
            }
        });
    }

    /**
     * Runs the DB query on a worker thread and switches to the UI thread to add the rows and
     * refresh views. The activity is taken before the query, as getActivity() is null once the
     * fragment is detached.
     */
    private void loadLocalWork() {
        final int version = listVersion;
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // mModeType is read at run time, together with page, to pick the category and the
                // page of the user's templates.
                final List<TableModel> datas= DaoTools.getMineModelDatas(CacheHelper.userId, mModeType,page, pageSize);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (version != listVersion) return;
                        dataList.addAll(datas);
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        if (dataList.size()==0){
                            rootView.findViewById(R.id.no_data_view).setVisibility(View.VISIBLE);
                        }else{
                            rootView.findViewById(R.id.no_data_view).setVisibility(View.GONE);
                        }

                    }
                });
            }
        }).start();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // The network path steps page back on failure, while the local path has no such rollback.
        page++;
        loadWorkData();
    }
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        dataList.clear();
        // Refresh starts again from page 0.
        page=0;
        // Raising listVersion here makes loads already in flight drop their rows instead of
        // appending them to the fresh list.
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadWorkData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 0, so rows added or changed elsewhere show up when the
        // user returns. Loads started before the resume are discarded by the version bump.
        page = 0;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadWorkData();
    }
}
