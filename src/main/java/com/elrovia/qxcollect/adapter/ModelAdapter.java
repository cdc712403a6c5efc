/*
 * Binds TableModel rows into list_item_model cards and turns five buttons per row into actions
 * whose target depends on a work type. Mode 0, the default, opens ObjectListActivity or
 * ModelDetailActivity and deletes or exports through DaoTools and CacheHelper. Mode 1 opens the
 * Net activities and sends delete and export requests through RetrofitHelper, changing the list
 * only when the reply code is 0. setWrokType must be called before binding for mode 1 to apply,
 * and before a mode 1 share, which needs the stored Activity. A delete removes the item from the
 * caller's list and redraws every row, so the 1-based numbers shift.
 */
package com.elrovia.qxcollect.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.bigkoo.alertview.OnItemClickListener;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.ModelDetailActivity;
import com.elrovia.qxcollect.activity.ObjectListActivity;
import com.elrovia.qxcollect.activity.net.NetModelDetailActivity;
import com.elrovia.qxcollect.activity.net.NetObjectDetailActivity;
import com.elrovia.qxcollect.activity.net.NetObjectListActivity;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.data.DataStringResult;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableModel;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ConstUtils;
import com.elrovia.qxcollect.utils.TimeUtil;
import com.elrovia.qxcollect.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.AdapterViewHolder>{
    private Context mContext;
    /**
     * Read only by the mode 1 share action, and null until setWrokType is called.
     */
    private Activity mAcitvity;
    private List<TableModel> disData;
    /**
     * Only 0 and 1 are checked below: 0 selects the DaoTools and plain-activity paths, 1 the
     * RetrofitHelper and Net-activity paths.
     */
    private int mWorkType=0;

    public ModelAdapter(Context context, List<TableModel> data){
        this.mContext = context;
        this.disData = data;
    }
    /**
     * Bind reads mWorkType for button visibility, but clicks read it when tapped, so a change
     * after binding needs notifyDataSetChanged before visibility matches.
     */
    public void setWrokType(Activity acitvity, int workType) {
        mAcitvity=acitvity;
        mWorkType = workType;
    }

    @Override
    public ModelAdapter.AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent only supplies
        // layout params.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.list_item_model, parent, false);
        return new ModelAdapter.AdapterViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ModelAdapter.AdapterViewHolder holder, int position) {
        // obj is final, so the listener built below captures the item of this bind, and a recycled
        // holder acts on its current item after its next bind.
        final TableModel obj = disData.get(position);
        holder.model_name.setText(obj.getName());
        // Mtype 0 shows the private label; any other value shows the public one.
        holder.model_type.setText(obj.getMtype()==0?"私有":"公开");
        holder.model_category.setText(obj.getMcategory());
        holder.create_time.setText(obj.getCreatetime()==null?"":obj.getCreatetime());
        // The role name comes from ConstUtils.RoleMap, and an id with no entry shows an empty
        // label instead of "null".
        int role=ConstUtils.getRoleID(obj);
        String roleName=ConstUtils.RoleMap.get(role);
        holder.user_level.setText(roleName==null?"":roleName);
        // One listener serves all five buttons and dispatches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_data:
                        Intent intent_data = new Intent();
                        // Mode 0 always opens the object list. Mode 1 opens the detail screen for
                        // a public (Mtype != 0) model and the list screen for a private one.
                        if(mWorkType==0){
                            intent_data.setClass(mContext, ObjectListActivity.class);

                        } else if(mWorkType==1){
                            if(obj.getMtype()!=0)
                                intent_data = new Intent(mContext, NetObjectDetailActivity.class);
                            else
                                intent_data.setClass(mContext, NetObjectListActivity.class);
                        }
                        // Whichever screen is chosen receives the model's uid under "DataID".
                        intent_data.putExtra("DataID", obj.getUid());
                        mContext.startActivity(intent_data);
                        break;
                    case R.id.btn_delete:
                        AlertView mDelView = new AlertView("提示", "是否删除模板(含数据)?",
                                "取消",
                                new String[]{"确定"},
                                null,
                                mContext, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // Position 0 is the dialog's single confirm button, so cancelling
                                // or dismissing deletes nothing.
                                if (position == 0) {
                                    if(mWorkType==0){
                                        // Mode 0 deletes the model with its data through DaoTools
                                        // and updates the list only when that call returns true;
                                        // on false nothing is shown.
                                        boolean isDel = DaoTools.deleteModelData(obj.getUid());
                                        if (isDel) {
                                            ToastUtils.showToast(mContext, "删除成功");
                                            disData.remove(obj);
                                            notifyDataSetChanged();
                                        }
                                    } else if(mWorkType==1){
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("modelID",obj.getUid());
                                        // userID is sent only for public (Mtype != 0) models, so a
                                        // private model is identified by modelID alone.
                                        if(obj.getMtype()!=0)
                                            map.put("userID",CacheHelper.userId);
                                        RetrofitHelper.getInstance().modelDelete(map, new MyBaseObserver<BaseResult>() {
                                            @Override
                                            protected void onBaseNext(BaseResult result) {
                                                // The row is dropped only on code 0. Any other code
                                                // shows the server message and keeps the row, and so
                                                // does a failed request.
                                                if (result.getCode() == 0) {
                                                    ToastUtils.showToast(mContext, "删除成功");
                                                    disData.remove(obj);
                                                    notifyDataSetChanged();
                                                } else {
                                                    ToastUtils.showToast(result.getMsg());
                                                }
                                            }
                                            @Override
                                            protected void onFailed(String errorMsg) {
                                                ToastUtils.showToast(errorMsg);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        // A cancelable dialog can be closed by tapping outside it, which deletes
                        // nothing.
                        mDelView.setCancelable(true).setOnDismissListener(null);
                        mDelView.show();
                        break;
                    case R.id.btn_detail:
                        Intent intent_detail = new Intent();
                        if(mWorkType==0){
                            intent_detail.setClass(mContext, ModelDetailActivity.class);
                        } else if(mWorkType==1){
                            intent_detail.setClass(mContext, NetModelDetailActivity.class);
                        }
                        intent_detail.putExtra("DataID", obj.getUid());
                        mContext.startActivity(intent_detail);
                        break;
                    case R.id.btn_share:
                        // Mode 0 shares by uid through CacheHelper.ShareModel with the context.
                        // Mode 1 uses the H5 variant, which takes the Activity stored by
                        // setWrokType.
                        if(mWorkType==0){
                            CacheHelper.ShareModel(mContext, obj.getUid());
                        } else if(mWorkType==1){
                            CacheHelper.ShareModelH5(mAcitvity, obj.getUid());
                        }
                        break;
                    case R.id.btn_export:
                        // These two listeners are shared by the three blocking dialogs below and
                        // do nothing when pressed, so those dialogs only inform the user.
                        OnItemClickListener onItemClickListener=new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {

                            }
                        };
                        OnDismissListener listDismissListener=new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {

                            }
                        };
                        // The export checks run in order and stop at the first that fails: expiry,
                        // then advanced features, then photo or location. A TimeUtil.dateDiff
                        // result of -1 between now and the user's role date is treated as expired.
                        long esp= TimeUtil.dateDiff(TimeUtil.getCurrentTime(),CacheHelper.user.getRoledate());
                        if(esp==-1)
                        {
                            AlertView mExpiredTip = new AlertView("提示", "请续费用户有效期！",
                                    null,
                                    new String[]{"确定"},
                                    null,
                                    mContext, AlertView.Style.Alert, onItemClickListener);
                            // Not cancelable, so only the button closes the tip. The return leaves
                            // onClick without showing the export prompt.
                            mExpiredTip.setCancelable(false).setOnDismissListener(listDismissListener);
                            mExpiredTip.show();
                            return;
                        }
                        // Example: at Role 1, a model whose HasFeature is 1 stops here, while Role
                        // 2 or higher passes this check.
                        if(obj.getHasFeature()==1&&CacheHelper.Role<2)//判断高级功能权限
                        {
                            AlertView mExpiredTip = new AlertView("提示", "该模板包含高级角色属性，请升级用户角色！",
                                    "取消",
                                    new String[]{"确定"},
                                    null,
                                    mContext, AlertView.Style.Alert, onItemClickListener);
                            mExpiredTip.setCancelable(false).setOnDismissListener(listDismissListener);
                            mExpiredTip.show();
                            return;
                        }
                        // Photo or location fields need Role 1 or more. At Role 0, a model with
                        // HasPhoto 1 stops here even when HasFeature is 0; at Role 1 the same
                        // model reaches the export prompt.
                        if((obj.getHasPhoto()==1||obj.getHaslocation()==1)&&CacheHelper.Role<1)//判断中级功能权限
                        {
                            AlertView mExpiredTip = new AlertView("提示", "该模板包含中级角色属性，请升级用户角色！",
                                    "取消",
                                    new String[]{"确定"},
                                    null,
                                    mContext, AlertView.Style.Alert, onItemClickListener);
                            mExpiredTip.setCancelable(false).setOnDismissListener(listDismissListener);
                            mExpiredTip.show();
                            return;
                        }

                        AlertView mDataExport = new AlertView("提示", "是否导出数据?",
                                "取消",
                                new String[]{"确定"},
                                null,
                                mContext, AlertView.Style.Alert, new OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                if (position == 0) {
                                    if(mWorkType==0){
                                        // Mode 0 hands the whole model to CacheHelper.ExportData.
                                        CacheHelper.ExportData(mContext, obj);
                                    } else if(mWorkType==1){
                                        // Mode 1 asks the server for an export, and on code 0
                                        // passes the returned string with the model to
                                        // ShareModelDataUrl.
                                        final Map<String, Object> map = new HashMap<>();
                                        map.put("modelID",obj.getUid());
                                        map.put("userID",CacheHelper.userId);
                                        RetrofitHelper.getInstance().objectDataExport(map, new MyBaseObserver<DataStringResult>() {
                                            @Override
                                            protected void onBaseNext(DataStringResult result) {
                                                if (result.getCode() == 0) {
                                                    CacheHelper.ShareModelDataUrl(mContext, obj, result.getData());
                                                } else {
                                                    ToastUtils.showToast(result.getMsg());
                                                }
                                            }
                                            @Override
                                            protected void onFailed(String errorMsg) {
                                                ToastUtils.showToast(errorMsg);
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        mDataExport.setCancelable(true).setOnDismissListener(null);
                        mDataExport.show();
                        break;
                }
            }
        };

        // Listeners are replaced on every bind, so a recycled holder never keeps an earlier row's
        // obj.
        holder.btn_data.setOnClickListener(onClickListener);
        holder.btn_detail.setOnClickListener(onClickListener);
        holder.btn_share.setOnClickListener(onClickListener);
        holder.btn_delete.setOnClickListener(onClickListener);
        holder.btn_export.setOnClickListener(onClickListener);

        // Row numbers are 1-based from the adapter position, so position 0 shows "1". Later rows
        // renumber after a delete because the whole list is redrawn.
        holder.item_no.setText((position+1)+"");
        // Public models in mode 1 hide detail and export. Both branches set visibility because a
        // recycled holder may carry the other state.
        if(mWorkType==1&&obj.getMtype()!=0){
            holder.btn_detail.setVisibility(View.GONE);
            holder.btn_export.setVisibility(View.GONE);
        } else {
            holder.btn_detail.setVisibility(View.VISIBLE);
            holder.btn_export.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return disData != null ? disData.size() : 0;
    }

    /**
     * Looks up the card's views once per holder, so each bind only sets text, visibility and
     * listeners.
     */
    class AdapterViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView item_no;
        TextView model_name;
        TextView model_type;
        TextView model_category;
        TextView user_level;
        TextView create_time;
        View btn_data;
        View btn_detail;
        View btn_share;
        View btn_delete;
        View btn_export;
        public AdapterViewHolder(View itemView) {
            super(itemView);
            rootView=itemView;
            item_no=rootView.findViewById(R.id.item_no);
            model_name=rootView.findViewById(R.id.model_name);
            model_type=rootView.findViewById(R.id.model_type);
            create_time=rootView.findViewById(R.id.create_time);
            model_category=rootView.findViewById(R.id.model_category);
            user_level=rootView.findViewById(R.id.user_level);
            btn_data=rootView.findViewById(R.id.btn_data);
            btn_delete=rootView.findViewById(R.id.btn_delete);
            btn_detail=rootView.findViewById(R.id.btn_detail);
            btn_share=rootView.findViewById(R.id.btn_share);
            btn_export=rootView.findViewById(R.id.btn_export);
        }
    }
}
