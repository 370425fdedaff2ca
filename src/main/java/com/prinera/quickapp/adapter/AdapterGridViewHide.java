/*
 * Shows a list of ItemGridViewHideApp entries as grid cells, each with an icon, a name and a
 * selection mark that is visible only when the entry reports isChoose. getView reuses recycled
 * cells through a ViewHolder kept in the cell's tag, so child lookups run once per inflated cell.
 */
package com.prinera.quickapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinera.quickapp.R;
import com.prinera.quickapp.item.ItemGridViewHideApp;

import java.util.ArrayList;

public class AdapterGridViewHide extends ArrayAdapter<ItemGridViewHideApp> {
    private Context mContext;

    public AdapterGridViewHide(Context context, int resource, ArrayList<ItemGridViewHideApp> objects) {
        super(context, resource, objects);
        mContext = context;

    }

    /**
     * Holds a cell's child views so a recycled cell needs no findViewById calls.
     */
    class ViewHolder {

        ImageView imChoose;
        ImageView imIcon;
        TextView tvName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        ItemGridViewHideApp hideApp = getItem(position);
        // A null convertView means nothing can be recycled, so a new cell is inflated and its
        // holder is attached as the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_hide, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.imChoose = convertView.findViewById(R.id.im_choose);
            viewHolder.imIcon = convertView.findViewById(R.id.im_item_icon);
            viewHolder.tvName = convertView.findViewById(R.id.tv_item_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the visibility because a recycled cell still shows the state of the
        // entry it displayed before.
        if (hideApp.isChoose()) viewHolder.imChoose.setVisibility(View.VISIBLE);
        else viewHolder.imChoose.setVisibility(View.GONE);

        viewHolder.imIcon.setImageDrawable(hideApp.getIcon());
        viewHolder.tvName.setText(hideApp.getName());
        return convertView;
    }

}
