/*
 * Shows one row per data template with its name, record count and creation time, and lets the user
 * export that template's records from a button on the row. Before the export prompt, the button
 * checks the cached user's expiry date and role level against the template's photo, location and
 * feature flags, and shows a blocking notice when a check fails. Once the user confirms, the
 * export runs on the server through a Retrofit call when a network is available. Otherwise the
 * export runs locally through CacheHelper. The record count is computed lazily and stored back on
 * each TableModel.
 */
package com.elrovia.qxcollect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.net.ANetWorkConst;
import com.elrovia.qxcollect.data.DataStringResult;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.TimeUtil;
import com.elrovia.qxcollect.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RecyclerView adapter for the export list. Each bind builds a new click listener that holds the
 * TableModel of that row.
 */
public class DataExportAdapter extends RecyclerView.Adapter<DataExportAdapter.AdapterViewHolder> {

    /**
     * List supplied by the caller and held by reference. Bind writes computed record counts back
     * into these objects.
     */
    private List<TableModel> disData;
    private Context mContext;

    public DataExportAdapter(Context context, List<TableModel> disData){
        mContext = context;
        this.disData = disData;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_data_export,parent,false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        final TableModel obj = disData.get(position);
        holder.model_name.setText(obj.getName());
        // A count of -1 means not yet computed. Bind queries the database once, stores the result
        // on the model, and skips the query on later binds of the same object.
        if(obj.getDataCnt() == -1){
            obj.setDataCnt(DaoTools.getObjectDataCount(obj.getUid()));
        }
        // The count is followed by the unit 条, so a count of 12 shows "12条".
        holder.date_numbers.setText(obj.getDataCnt()+"条");
        // A missing creation time shows as an empty string, so text from a recycled row does not
        // remain.
        holder.create_time.setText(obj.getCreatetime()==null?"":obj.getCreatetime());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No-op handler shared by the three notice dialogs. They only inform the user, so
                // a button press needs no action.
                OnItemClickListener itemClickListener = new OnItemClickListener(){
                    @Override
                    public void onItemClick(Object o, int position) {
                        // 不需要判断取消
                    }
                };
                // 消失事件
                OnDismissListener onDismissListener = new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {

                    }
                };

                // The expiry check comes first. When dateDiff between now and the user's role date
                // returns -1, the user is asked to renew and no export is offered.
                if(TimeUtil.dateDiff(TimeUtil.getCurrentTime(), CacheHelper.user.getRoledate())== -1) {
                    new AlertView("提示", "请续费用户有效期！",
                            null
                            , new String[]{"确定"}, null, mContext, AlertView.Style.Alert, itemClickListener)
                            .setCancelable(false).setOnDismissListener(onDismissListener).show();
                    return;
                }
                // Templates flagged with the advanced feature need CacheHelper.Role of at least 2.
                // Lower roles get an upgrade notice and stop here.
                if(obj.getHasFeature()==1 && CacheHelper.Role <2){
                    new AlertView("提示", "该模板包含高级角色属性，请升级用户角色！",
                            "取消"
                            , new String[]{"确定"}, null, mContext, AlertView.Style.Alert, itemClickListener)
                            .setCancelable(false).setOnDismissListener(onDismissListener).show();
                    return;
                }
                // Templates with photos or locations need a role of at least 1. Because this runs
                // after the role-2 check, a feature template never reaches it with a role below 2.
                if((obj.getHasPhoto()==1 || obj.getHaslocation()==1) && CacheHelper.Role < 1){
                    new AlertView("提示", "该模板包含中级角色属性，请升级用户角色！",
                            "取消"
                            , new String[]{"确定"}, null, mContext, AlertView.Style.Alert, itemClickListener)
                            .setCancelable(false).setOnDismissListener(onDismissListener).show();
                    return;
                }
                // Confirmation dialog. Unlike the notices above it can be dismissed by tapping
                // outside, and only its own item handler does any work.
                new AlertView("提示", "是否导出数据?",
                        "取消"
                        , new String[]{"确定"}, null, mContext, AlertView.Style.Alert, new OnItemClickListener(){
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the only entry in the button array, "确定", so only that
                        // button starts the export.
                        if(position == 0){ //导出数据
                            // With a network, the server builds the export from the template uid
                            // and the cached user id.
                            if (ANetWorkConst.isNetWork(mContext) ) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("modelID", obj.getUid());
                                map.put("userID", CacheHelper.userId);
                                RetrofitHelper.getInstance().objectDataExport(map, new MyBaseObserver<DataStringResult>(){
                                    @Override
                                    protected void onBaseNext(DataStringResult result) {
                                        // Code 0 means success, and the returned data string is
                                        // handed to CacheHelper for sharing. Any other code shows
                                        // the server's message in a toast.
                                        if(result.getCode()==0) {
                                            CacheHelper.ShareModelDataUrl(mContext, obj, result.getData());
                                        } else
                                            ToastUtils.showToast(result.getMsg());
                                    }
                                    @Override
                                    protected  void onFailed(String message){
                                        ToastUtils.showToast(message);
                                    }
                                });
                            } else {
                                // Without a network, the export falls back to CacheHelper, using
                                // only the local copy of the template.
                                CacheHelper.ExportData(mContext, obj);
                            }
                        }
                    }
                }).setCancelable(true).setOnDismissListener(null).show();
            }
        };
        holder.btn_data.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
       // A null list is treated as empty rather than failing.
       return disData!=null? disData.size():0;
    }

    /**
     * Holds the row's three text views and the export button, which are looked up once when the
     * row is inflated.
     */
    class AdapterViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView model_name;
        TextView  date_numbers;
        TextView  create_time;
        View btn_data;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            model_name = rootView.findViewById(R.id.model_name);
            date_numbers = rootView.findViewById(R.id.date_numbers);
            create_time =rootView.findViewById(R.id.create_time);
            btn_data =rootView.findViewById(R.id.btn_data);
        }
    }
};
