/*
 * Turns a list of AppInfo into grid tiles. Each tile's icon is a drawable found by the name in
 * Photo_path, and its label is the app name. The list is held, not copied, so the grid shows the
 * owner's list as it is when a row is drawn. Subclasses pass their own layout through the
 * protected constructor, and every layout must contain ivIcon and tvName because getView looks
 * both up.
 */
package com.torletor.allmessengersinone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torletor.allmessengersinone.R;
import com.torletor.allmessengersinone.model.AppInfo;

import java.util.ArrayList;

/**
 * Shows each app as its icon (Photo_path names a drawable) above its name.
 */
public class HomeAppAdapter extends BaseAdapter {
    protected final Context context;
    /**
     * Shared with subclasses by reference; AppListAdapter reads show flags from it by position.
     */
    protected final ArrayList<AppInfo> apps;
    private final int layout;

    public HomeAppAdapter(Context context, ArrayList<AppInfo> apps) {
        this(context, apps, R.layout.item_app);
    }

    /**
     * The layout must hold views with ids ivIcon and tvName; AppListAdapter's layout must also
     * hold cbShow.
     */
    protected HomeAppAdapter(Context context, ArrayList<AppInfo> apps, int layout) {
        this.context = context;
        this.apps = apps;
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating against parent with attachToRoot false keeps the layout's own size parameters
        // without adding the row twice.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false);
        AppInfo app = apps.get(position);
        // getIdentifier returns 0 when no drawable has that name, so a wrong Photo_path gives no
        // icon rather than an exception here.
        int icon = context.getResources().getIdentifier(app.getPhotoPath(), "drawable", context.getPackageName());
        ((ImageView) view.findViewById(R.id.ivIcon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.tvName)).setText(app.getAppName());
        return view;
    }
}
