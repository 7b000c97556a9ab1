/*
 * Adds nothing to HomeAppAdapter; its constructor picks the item_app layout, so chosen apps look
 * exactly like home grid tiles.
 */
package com.torletor.allmessengersinone.adapter;

import android.content.Context;

import com.torletor.allmessengersinone.model.AppInfo;

import java.util.ArrayList;

/**
 * The grid of apps the user chose; its items look like the home grid's.
 */
public class ShownAppAdapter extends HomeAppAdapter {

    public ShownAppAdapter(Context context, ArrayList<AppInfo> apps) {
        super(context, apps);
    }
}
