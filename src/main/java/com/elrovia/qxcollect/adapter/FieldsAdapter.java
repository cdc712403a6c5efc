/*
 * Shows the fields of a template as a numbered list. Each row's buttons move the field up or down
 * or delete it. A tap on the row itself is passed to an optional ItemClickListener. The up, down
 * and delete buttons share one listener, which finds the row from the button's tag, changes the
 * caller's list in place, deletes removed fields through DaoTools, and then rebinds every row. The
 * row tap instead passes the TableFields object that was bound at bind time.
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
import com.elrovia.qxcollect.listener.ItemClickListener;
import com.elrovia.qxcollect.model.DaoTools;
import com.elrovia.qxcollect.model.TableFields;

import java.util.List;

public class FieldsAdapter extends RecyclerView.Adapter<FieldsAdapter.AdapterViewHolder>  {

    private List<TableFields> disData;
    private Context mContext;
    /**
     * Optional receiver of row taps. While it is unset, tapping a row does nothing.
     */
    private ItemClickListener itemListener;

    public FieldsAdapter(Context context, List<TableFields> disData){
        mContext = context;
        this.disData = disData;
    }

    /**
     * May be called at any time, since the row handler reads the field on each tap.
     */
    public void setListener(ItemClickListener l) {
        this.itemListener = l;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_field_select,parent,false);
        return new AdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        final TableFields obj = disData.get(position);
        // Row number is index + 1, so the third field shows "3、".
        holder.text_number.setText((position+1)+"、");
        holder.text_name.setText(obj.getName());

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the button tag that the latest bind set, so the swap acts
                // on the current position.
                int position = (int)v.getTag();
                TableFields obj = disData.get(position);
                if (v.getId() == R.id.btn_up) {
                    // A swap with the previous entry. At index 0 nothing changes.
                    if (position > 0) {
                        TableFields objTemp = disData.get(position-1);
                        disData.set(position, objTemp);
                        disData.set(position-1, obj);
                        notifyDataSetChanged();
                    }
                } else if (v.getId() == R.id.btn_down) {
                    // A swap with the next entry. At the last index nothing changes.
                    if (position < disData.size()-1) {
                        TableFields objTemp = disData.get(position+1);
                        disData.set(position, objTemp);
                        disData.set(position+1, obj);
                        // Rebinding all rows refreshes both the numbers and the tags after the two
                        // entries trade places.
                        notifyDataSetChanged();
                    }
                } else if (v.getId() == R.id.btn_delete) {
                    // The field is removed from the list by object and then deleted from the
                    // database.
                    disData.remove(obj);
                    DaoTools.deleteTableField(obj);
                    notifyDataSetChanged();
                }
            }
        };
        // All three buttons carry the row index so the shared listener can find the field.
        holder.btn_up.setTag(position);
        holder.btn_down.setTag(position);
        holder.btn_delete.setTag(position);
        holder.btn_up.setOnClickListener(listener);
        holder.btn_down.setOnClickListener(listener);
        holder.btn_delete.setOnClickListener(listener);
        // Unlike the buttons, this handler uses the object captured when the row was bound, not a
        // tag lookup.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemListener !=null) {
                  // The first argument is the id of the tapped row view, and the second is the
                  // bound field.
                  itemListener.buttonClick(v.getId(), obj);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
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
