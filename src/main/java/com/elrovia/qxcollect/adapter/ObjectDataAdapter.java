/*
 * Shows ObjectDataBean records in list_item_object_data cards, each previewing up to three of its
 * nested entries as name and value pairs. ANetWorkConst.isNetWork is checked on each click. When
 * it is false, a record is deleted through DaoTools and opened by passing it as JSON. When it is
 * true, deletion is a RetrofitHelper request and the detail screen receives ids instead. Each
 * holder finds its three name and value views by resource name through the adapter's
 * getIdentifier.
 */
package com.elrovia.qxcollect.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.Gson;
import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.ObjectDetailActivity;
import com.elrovia.qxcollect.activity.net.ANetWorkConst;
import com.elrovia.qxcollect.activity.net.NetObjectDetailActivity;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.ObjectDataBean;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectDataAdapter extends RecyclerView.Adapter<ObjectDataAdapter.AdapterViewHolder>{
    private Context mContext;
    /**
     * This is the caller's list held by reference, so deletes remove items from it directly.
     */
    private List<ObjectDataBean> disData;

    public ObjectDataAdapter(Context context, List<ObjectDataBean> data){
        this.mContext = context;
        this.disData = data;
    }

    @Override
    public ObjectDataAdapter.AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.list_item_object_data, parent, false);
        return new ObjectDataAdapter.AdapterViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        final ObjectDataBean obj = disData.get(position);
        // All three pairs and the time are cleared first, because a recycled holder may still show
        // an earlier record with more entries.
        holder.object_names[0].setVisibility(View.GONE);
        holder.object_values[0].setVisibility(View.GONE);
        holder.object_names[1].setVisibility(View.GONE);
        holder.object_values[1].setVisibility(View.GONE);
        holder.object_names[2].setVisibility(View.GONE);
        holder.object_values[2].setVisibility(View.GONE);
        holder.create_time.setText("");
        // Each further pair is shown only if the list is long enough. With two nested entries,
        // pairs 1 and 2 are filled and pair 3 stays hidden; entries beyond the third are never
        // shown.
        if(obj.getDatas()!=null&& obj.getDatas().size()>0){
            holder.object_names[0].setVisibility(View.VISIBLE);
            holder.object_values[0].setVisibility(View.VISIBLE);
            ObjectDataBean cls1=obj.getDatas().get(0);
            holder.object_names[0].setText(cls1.getName()+":");
            holder.object_values[0].setText(cls1.getVvalue());
            // The creation time is taken from the first nested entry; with no entries it stays
            // empty.
            holder.create_time.setText(cls1.getCreatetime()==null?"":cls1.getCreatetime());
            if(obj.getDatas().size()>1){
                holder.object_names[1].setVisibility(View.VISIBLE);
                holder.object_values[1].setVisibility(View.VISIBLE);
                ObjectDataBean cls2=obj.getDatas().get(1);
                holder.object_names[1].setText(cls2.getName()+":");
                holder.object_values[1].setText(cls2.getVvalue());
                if(obj.getDatas().size()>2){
                    holder.object_names[2].setVisibility(View.VISIBLE);
                    holder.object_values[2].setVisibility(View.VISIBLE);
                    ObjectDataBean cls3=obj.getDatas().get(2);
                    holder.object_names[2].setText(cls3.getName()+":");
                    holder.object_values[2].setText(cls3.getVvalue());
                }
            }
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The confirm dialog is built on each click. Position 0 is its single confirm button,
            // so cancelling leaves the record.
            new AlertView("提示", "是否删除数据?",
                    "取消",
                    new String[]{"确定"},
                    null,
                    mContext, AlertView.Style.Alert, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position == 0) {
                        // When isNetWork is false, the record is deleted by oid through DaoTools
                        // and removed from the list at once, with no server request.
                        if(!ANetWorkConst.isNetWork(mContext)){
                            DaoTools.deleteObjectData(obj.getOid());
                            ToastUtils.showToast(mContext, "删除成功");
                            disData.remove(obj);
                            notifyDataSetChanged();
                        } else {
                            // When isNetWork is true, the row is removed only after a code 0
                            // reply; other codes and failed requests show a message and keep the
                            // row.
                            Map<String, Object> map = new HashMap<>();
                            map.put("dataID",obj.getOid());
                            RetrofitHelper.getInstance().objectDataDelete(map, new MyBaseObserver<BaseResult>() {
                                @Override
                                protected void onBaseNext(BaseResult result) {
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
            }).setCancelable(true).setOnDismissListener(null).show();
            }
        };
        // The row number is 1-based from the adapter position. It shifts for later rows after a
        // delete because the whole list is redrawn.
        holder.item_no.setText((position+1)+"");
        holder.btn_delete.setOnClickListener(onClickListener);

        // Tapping anywhere on the card opens the detail screen; the delete button has its own
        // listener.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isNetWork is true, the record's mid and oid are passed under "DataID" and
                // "DataID2". Otherwise the whole bean is serialized with Gson under "ObjectData".
                if(ANetWorkConst.isNetWork(mContext)){
                    Intent intent = new Intent(mContext, NetObjectDetailActivity.class);
                    intent.putExtra("DataNew", false);
                    intent.putExtra("DataID", obj.getMid());
                    intent.putExtra("DataID2", obj.getOid());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, ObjectDetailActivity.class);
                    intent.putExtra("DataNew", false);
                    intent.putExtra("ObjectData", new Gson().toJson(obj));
                    mContext.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return disData != null ? disData.size() : 0;
    }

    /**
     * Turns an id name such as "object_name1" into its numeric id in this app's package.
     * Resources.getIdentifier returns 0 when no such name exists.
     */
    private int getIdentifier(String string) {
        //第一个参数是字符串名,第二个是类型,第三个是包名
        int identifier = mContext.getResources().getIdentifier(string, "id", mContext.getPackageName());
        //返回标识符
        return identifier;
    }

    class AdapterViewHolder extends RecyclerView.ViewHolder{
        /**
         * This is the number of name and value pairs per card. onBindViewHolder addresses indexes
         * 0 to 2 directly, so it relies on this being at least 3.
         */
        private final static int objectCount=3;
        View rootView;
        TextView item_no;
        Button btn_delete;
        TextView[] object_names;
        TextView[] object_values;
        TextView create_time;
        public AdapterViewHolder(View itemView) {
            super(itemView);
            rootView=itemView;
            item_no=rootView.findViewById(R.id.item_no);
            create_time=rootView.findViewById(R.id.create_time);
            btn_delete=rootView.findViewById(R.id.btn_delete);
            object_names=new TextView[objectCount];
            object_values=new TextView[objectCount];
            // Ids are found by name, so the layout must define object_name1 to object_name3 and
            // object_value1 to object_value3; i+1 maps index 0 to the names ending in 1. The
            // holder is an inner class, so it can call the adapter's getIdentifier.
            for (int i = 0; i < objectCount; i++) {
                TextView name=rootView.findViewById(getIdentifier("object_name"+(i+1)));
                TextView value=rootView.findViewById(getIdentifier("object_value"+(i+1)));
                object_names[i]=name;
                object_values[i]=value;
            }
        }
    }
}
