/*
 * Lists the field keys of a template as a numbered list that the user can reorder and prune in
 * place. Each row's up, down and delete buttons share one listener. That listener reads the row
 * index from the button's tag, then swaps neighbouring entries or removes the entry, and refreshes
 * the whole list. The list belongs to the caller and is changed directly, while deletion is also
 * written through to the database via DaoTools.
 */
package com.elrovia.qxcollect.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableFieldKey;

import java.util.List;

public class FieldSelectAdapter extends RecyclerView.Adapter<FieldSelectAdapter.AdapterViewHolder> {

    /**
     * Caller's list, reordered and shrunk in place. The caller sees the new order without any
     * callback.
     */
    private List<TableFieldKey> disData;
    private Context mContext;

    public FieldSelectAdapter(Context context, List<TableFieldKey> disData){
        mContext = context;
        this.disData = disData;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_field_select,parent,false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        final TableFieldKey obj = disData.get(position);
        // Numbering is 1-based and follows the current list order, so a row at index 0 shows "1、".
        holder.text_number.setText((position+1)+"、");
        holder.text_name.setText(obj.getValueString());

        // One listener serves all three buttons of the row and tells them apart by view id.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index comes from the tag, which every bind rewrites, rather than from the
                // bind-time parameter.
                int position = (int) view.getTag();
                TableFieldKey obj = disData.get(position);
                if (view.getId() == R.id.btn_up) {
                    // The first row cannot move up. For example, pressing up on index 2 swaps
                    // entries 1 and 2.
                    if (position > 0) {
                        TableFieldKey objTemp = disData.get(position-1);
                        disData.set(position, objTemp);
                        disData.set(position-1, obj);
                        // A full refresh rebinds every row, which renumbers text_number and resets
                        // every button tag to the new positions.
                        notifyDataSetChanged();
                    }

                } else if (view.getId() == R.id.btn_down) {
                    // The last row cannot move down. For example, with 4 entries, index 3 is
                    // ignored.
                    if (position < disData.size()-1) {
                        TableFieldKey objTemp = disData.get(position+1);
                        disData.set(position, objTemp);
                        disData.set(position+1, obj);
                        notifyDataSetChanged();
                    }
                } else if (view.getId() == R.id.btn_delete) {
                    // Deletion removes the entry from the list by object, not by index, and then
                    // deletes the stored field key.
                    disData.remove(obj);
                    DaoTools.deleteTableFieldKey(obj);
                    notifyDataSetChanged();
                }

            }
        };
        // The tags give the shared listener this row's current index.
        holder.btn_up.setTag(position);
        holder.btn_down.setTag(position);
        holder.btn_delete.setTag(position);
        holder.btn_up.setOnClickListener(listener);
        holder.btn_down.setOnClickListener(listener);
        holder.btn_delete.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
       // A null list counts as zero rows.
       return disData!=null? disData.size():0;
    }

    class AdapterViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView text_number;
        TextView  text_name;
        Button btn_up;
        Button  btn_down;
        Button  btn_delete;

        public AdapterViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            text_number = rootView.findViewById(R.id.text_number);
            text_name = rootView.findViewById(R.id.text_name);
            btn_up =rootView.findViewById(R.id.btn_up);
            btn_down =rootView.findViewById(R.id.btn_down);
            btn_delete =rootView.findViewById(R.id.btn_delete);
        }
    }
};
