/*
 * Backs a ListView of drawn map shapes, one named row per ShapeBean. Each row has a delete control
 * and a tappable area. Both find their shape from the row index stored in their tag and report it
 * to an optional ClickListener. Delete also removes the shape from the caller's list and refreshes
 * the view. Any other cleanup of the shape is left to the listener.
 */
package com.elrovia.qxcollect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.model.ShapeBean;

import java.util.List;

public class MapGraphicAdapter extends BaseAdapter {
    Context context;
    List<ShapeBean> datalist;
    /**
     * Optional. While it is null, taps still delete rows, but nothing is told about them.
     */
    ClickListener listener;
    public MapGraphicAdapter(Context context, List<ShapeBean> datalist) {
        this.context = context;
        this.datalist = datalist;
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_map_graphic, null);
            viewHolder = new ViewHolder();
            viewHolder.graphic_name = convertView.findViewById(R.id.graphic_name);
            viewHolder.image_delete = convertView.findViewById(R.id.image_delete);
            viewHolder.graphic_view = convertView.findViewById(R.id.graphic_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the name is bound. The shape data itself is passed on through the listener.
        ShapeBean obj = datalist.get(position);
        viewHolder.graphic_name.setText(obj.getName());
        // The tag records this row's index so that the shared handler style can find the shape
        // again after recycling.
        viewHolder.image_delete.setTag(position);
        viewHolder.image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                ShapeBean bean = datalist.get(position);
                // The listener is told before the entry leaves the list, so it can still look up
                // or clean up the shape.
                if(listener!=null){
                    listener.onItemRemove(bean);
                }
                // Removal by index. The refresh that follows rebinds every row, which resets the
                // tags to the shifted positions.
                datalist.remove(position);
                notifyDataSetChanged();
            }
        });
        // The tap target uses the same index tag as the delete control.
        viewHolder.graphic_view.setTag(position);
        viewHolder.graphic_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                ShapeBean bean = datalist.get(position);
                if(listener!=null){
                    listener.onItemClick(bean);
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        public TextView graphic_name;
        public View image_delete;
        public View graphic_view;
    }

    /**
     * Callback for row events. onItemRemove runs before the shape is taken out of the adapter's
     * list.
     */
    public interface ClickListener{
        void onItemClick(ShapeBean obj);
        void onItemRemove(ShapeBean obj);
    }
}
