/*
 * Feeds a list of MenuCls entries to a grid-style adapter view, one inflated item_grid cell per
 * entry showing an image and a label. The caller's list is held by reference, so counts and cells
 * follow whatever that list holds when the view asks. getView reuses recycled cells through a
 * ViewHolder kept in each cell's tag.
 */
package com.elrovia.qxcollect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.data.MenuCls;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    Context context;
    List<MenuCls> datalist;
    public MenuAdapter(Context context,List<MenuCls> datalist)
    {
        this.context=context;
        this.datalist=datalist;
    }
    @Override
    public int getCount() {
        // datalist must not be null here, since there is no guard before size().
        return datalist.size();
    }

    @Override
    public Object getItem(int position) {
        return datalist.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every position reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder hold=null;
        // A null view means there is nothing to recycle, so a cell is inflated and its looked-up
        // children are stored in the tag; later reuses then skip findViewById.
        if(view==null)
        {
            view=LayoutInflater.from(context).inflate(R.layout.item_grid,null);
            hold=new ViewHolder();
            hold.menu_image=view.findViewById(R.id.menu_image);
            hold.menu_text=view.findViewById(R.id.menu_text);
            view.setTag(hold);
        }
        else
        {
            hold=(ViewHolder)view.getTag();
        }
        MenuCls menuCls=datalist.get(position);
        // A resource id of 0 shows no image, also in a recycled cell.
        if(menuCls.getRid()!=0)
            hold.menu_image.setImageResource(menuCls.getRid());
        else
            hold.menu_image.setImageDrawable(null);
        hold.menu_text.setText(menuCls.getName());
        return view;
    }
    public class ViewHolder{
        public ImageView menu_image;
        public TextView menu_text;
    }
}
