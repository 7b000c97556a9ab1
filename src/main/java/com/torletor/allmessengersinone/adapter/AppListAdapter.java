/*
 * Backs the app picker's grid. It reuses HomeAppAdapter's row building with the item_applist
 * layout and adds a check box. The box mirrors each app's show flag: 1 is checked, and any other
 * value is unchecked.
 */
package com.torletor.allmessengersinone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.torletor.allmessengersinone.R;
import com.torletor.allmessengersinone.model.AppInfo;

import java.util.ArrayList;

/**
 * The picker's items: icon, name and a box that is checked when the app is shown.
 */
public class AppListAdapter extends HomeAppAdapter {

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        super(context, apps, R.layout.item_applist);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class inflates item_applist or reuses convertView, then fills in the icon and
        // name. The box is set on every call because a recycled row still carries the previous
        // app's check state.
        View view = super.getView(position, convertView, parent);
        ((CheckBox) view.findViewById(R.id.cbShow)).setChecked(apps.get(position).getShow() == 1);
        return view;
    }
}
