/*
 * Shows a paged list of object data records for the template the user picks, optionally filtered
 * by a search keyword, inside a pull-to-refresh layout. Picking a template, submitting a search or
 * pulling down to refresh all reset page to 0, raise listVersion, empty the shared list and start
 * a load. Pulling up to load more raises page and appends the next rows. Each load runs the
 * database query on a worker thread and posts the rows back to the UI thread. There a version
 * check drops results from loads begun before the latest reset. While no template is chosen the
 * list stays empty and the indicators are stopped at once. rightClick opens ObjectDetailActivity
 * for the chosen template, or shows a toast when none is chosen.
 */
package com.elrovia.qxcollect.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.ObjectDetailActivity;
import com.elrovia.qxcollect.adapter.ObjectDataAdapter;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.elrovia.viewbuilder.MXSelectCls;
import com.elrovia.viewbuilder.MXViewManager;
import com.elrovia.viewbuilder.ObjectSelectItemOnClickListener;
import com.scwang.smartrefresh.header.CircleHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MineDataFragment extends BaseFragment implements  OnLoadmoreListener, OnRefreshListener {

    private RecyclerView listview;
    private List<ObjectDataBean> dataList;
    private ObjectDataAdapter adapter;
    /**
     * Page index handed to DaoTools.getObjectDatas. It is set to 0 on every reset and raised by
     * one per load-more.
     */
    private int page = 0;
    // Raised each time the list is emptied; a load begun before that is dropped.
    private int listVersion = 0;
    // The keyword last searched; load-more and refresh keep to it.
    private String keyword = "";
    private final int pageSize=15;
    SmartRefreshLayout refreshLayout;
    TextView  tv_model_select;
    public MineDataFragment() {}

    public static MineDataFragment newInstance() {
        return new MineDataFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine_data, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    @Override
    public void rightClick() {
        // A null or empty modelID means no template has been picked yet, so there is nothing to
        // open.
        if (TextUtils.isEmpty(modelID)){
            ToastUtils.showToast(mContext,"请选择模板");
        }else{
            Intent intent=new Intent(mContext, ObjectDetailActivity.class);
            // The chosen template's uid travels under the "DataID" extra.
            intent.putExtra("DataID",modelID);
            startActivity(intent);
        }
    }

    private void initUI(){
        // The adapter is built on this same list object, so later clear and addAll calls followed
        // by notifyDataSetChanged update the view without a new adapter.
        dataList = new ArrayList<>();
        listview = rootView.findViewById(R.id.rlv_listview);
        adapter = new ObjectDataAdapter(mContext, dataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        listview.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        listview.setLayoutManager(linearLayoutManager);
        listview.setAdapter(adapter);
        refreshLayout=rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new CircleHeader(mContext));
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, R.color.white);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        tv_model_select=rootView.findViewById(R.id.tv_model_select);
        tv_model_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current user's templates through DaoTools. Each one is wrapped in an
                // MXSelectCls, whose name is the dialog label and whose object is the TableModel
                // itself.
                List<TableModel> datas= DaoTools.getMineModelDatas(CacheHelper.userId,0,9999);
                List<MXSelectCls> selectClses=new ArrayList<>();
                for (TableModel tm:datas){
                    MXSelectCls selectCls=new MXSelectCls();
                    selectCls.setName(tm.getName());
                    selectCls.setObject(tm);
                    selectClses.add(selectCls);
                }
                MXViewManager.showSelectDialog(getContext(), selectClses, null, new ObjectSelectItemOnClickListener() {
                    @Override
                    public void onDataSelectItemClickListener(AlertDialog dialog, List<?> datas, int position, TextView view) {
                        if (dialog!=null && dialog.isShowing()){
                            dialog.dismiss();
                        }
                        Object item = datas.get(position);
                        // This is an exact class comparison, so only items whose class is exactly
                        // MXSelectCls go on to change the selection.
                        if (item.getClass() == MXSelectCls.class) {
                            MXSelectCls cls = (MXSelectCls) item;
                            // An entry without an object clears modelID, so the reload below takes
                            // the empty-list path. An entry holding a TableModel stores its uid as
                            // the new modelID.
                            if (cls.getObject()==null){
                                tv_model_select.setText(cls.getName());
                                modelID=null;
                            }else if (cls.getObject()!=null && cls.getObject() instanceof TableModel){
                                TableModel model=(TableModel)cls.getObject();
                                tv_model_select.setText(cls.getName());
                                modelID=model.getUid();
                            }
                            // The reset must come before the load. Raising listVersion makes any
                            // query still running for the previous template discard its rows
                            // instead of mixing them in.
                            page = 0;
                            listVersion++;
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            loadLocalData();
                        }
                    }
                });
            }
        });
        final TextView tv_keyword=rootView.findViewById(R.id.tv_keyword);
       tv_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
           public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // Only the keyboard's search action triggers a new query. Other editor actions fall
               // through.
               if (actionId== EditorInfo.IME_ACTION_SEARCH){
                   page = 0;
                   listVersion++;
                   dataList.clear();
                   adapter.notifyDataSetChanged();
                   // The keyword is kept, so refresh and load-more query with it too.
                   keyword = tv_keyword.getText().toString();
                   loadLocalData(keyword);
               }
               // Returning false leaves the action unconsumed, so the default editor handling
               // still runs.
               return false;
           }
       });
    }
    /**
     * Uid of the chosen template, null until one is picked. It is read by both rightClick and the
     * worker-thread query.
     */
    String  modelID=null;
    /**
     * This variant reuses the stored keyword, which is why refresh and load-more stay filtered
     * after a search.
     */
    private void loadLocalData(){
        loadLocalData(keyword);
    }
    private void loadLocalData(final String keyVal) {
        // No query runs without a template. The list is reset here and both indicators are
        // stopped, otherwise a pull gesture would keep spinning. no_data_view is left as it was.
        if (TextUtils.isEmpty(modelID)){
            page = 0;
            listVersion++;
            dataList.clear();
            adapter.notifyDataSetChanged();
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadmore();
        }else{
            final int version = listVersion;
            // getActivity() is null once the fragment is detached, so the activity is taken
            // before the query starts.
            final Activity activity = getActivity();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // page and modelID are read when the thread runs, not when it was started.
                    // Example: after two load-mores page is 2, so this asks for page 2 with
                    // pageSize 15.
                    final List<ObjectDataBean> datas = DaoTools.getObjectDatas(modelID,keyVal,page, pageSize);
                    // dataList is filled on the UI thread, where the adapter is told.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (version != listVersion) return;
                            dataList.addAll(datas);
                            adapter.notifyDataSetChanged();
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                            // The empty view reflects the whole list after the append, not just
                            // this page. A load-more that returns nothing keeps the existing rows
                            // visible.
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
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Example: page 0 becomes 1, and the current keyword and template are queried for the next
        // 15 rows. page is not stepped back if that page comes back empty.
        page++;
        loadLocalData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Same reset as a template change, so a refresh always restarts from the first page with
        // the stored keyword.
        page = 0;
        listVersion++;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadLocalData();
    }

    /**
     * Resuming does not reload here, so the list keeps its rows. ModelDataFragment, by contrast,
     * reloads on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
