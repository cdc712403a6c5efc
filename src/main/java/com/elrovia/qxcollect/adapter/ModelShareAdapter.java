/*
 * Lists TableModel rows in list_item_model_share cards showing name, record count and creation
 * time. Share-button taps go to an ItemClickListener with the button's view id and the row's
 * model. Record counts are loaded from DaoTools the first time a row is bound and cached on the
 * model.
 */
package com.elrovia.qxcollect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.listener.ItemClickListener;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableModel;

import java.util.List;

public class ModelShareAdapter extends RecyclerView.Adapter<ModelShareAdapter.AdapterViewHolder>{
    private Context mContext;
    private List<TableModel> disData;

    public ModelShareAdapter(Context context, List<TableModel> data){
        this.mContext = context;
        this.disData = data;
    }
    /**
     * This may be null or set at any time. The click handler reads it when tapped, so taps made
     * while it is null are ignored.
     */
    private ItemClickListener itemListener;
    public void setListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    public ModelShareAdapter.AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.list_item_model_share, parent, false);
        return new ModelShareAdapter.AdapterViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        final TableModel obj = disData.get(position);
        holder.model_name.setText(obj.getName());
        // -1 marks a count not yet loaded. Example: a model with DataCnt -1 triggers one DaoTools
        // query; if that returns 5 it is stored, and later binds show "5条" without querying again.
        if(obj.getDataCnt()==-1)
            obj.setDataCnt(DaoTools.getObjectDataCount(obj.getUid()));
        holder.date_numbers.setText(obj.getDataCnt()+"条");
        holder.create_time.setText(obj.getCreatetime()==null?"":obj.getCreatetime());

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The view id lets the listener tell which button was pressed; only btn_share
                    // is wired to this listener.
                    itemListener.buttonClick(v.getId(),obj);
                }
            }
        };
        holder.btn_share.setOnClickListener(onClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return disData != null ? disData.size() : 0;
    }

    class AdapterViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        TextView model_name;
        TextView date_numbers;
        TextView create_time;
        View btn_share;
        public AdapterViewHolder(View itemView) {
            super(itemView);
            rootView=itemView;
            model_name=rootView.findViewById(R.id.model_name);
            date_numbers=rootView.findViewById(R.id.date_numbers);
            create_time=rootView.findViewById(R.id.create_time);
            btn_share=rootView.findViewById(R.id.btn_share);
        }
    }
}
