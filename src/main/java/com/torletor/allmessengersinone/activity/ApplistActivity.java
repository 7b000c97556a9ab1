/*
 * Shows every stored app in a grid where each tap flips that app's show flag, both in the database
 * and in the in-memory list. The apps come from AppsDao as one string and are parsed by
 * AppJsonUtil into appList, which backs the adapter and the click handler alike. A scroll listener
 * keeps firstVisiblePosition current so a tapped position can be turned into an on-screen child
 * index. Leaving through the exit icon or the back key first hands the apps flagged 1 back to the
 * caller, then finishes.
 */
package com.torletor.allmessengersinone.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torletor.allmessengersinone.R;
import com.torletor.allmessengersinone.adapter.AppListAdapter;
import com.torletor.allmessengersinone.db.AppsDao;
import com.torletor.allmessengersinone.model.AppInfo;
import com.torletor.allmessengersinone.util.AppJsonUtil;

import java.util.ArrayList;

// Lets the user pick which apps are shown on the home screen
public class ApplistActivity extends AppCompatActivity {
    private GridView gridView;
    private ImageView exitButton;
    private ArrayList<AppInfo> appList;
    private AppsDao appStore;

    /**
     * Adapter position of the top visible cell; getChildAt only indexes on-screen children, so a
     * tap at position 14 with this at 12 reads child 2.
     */
    private int firstVisiblePosition = 0;

    /**
     * API 23 is needed because loadApps registers a View.OnScrollChangeListener, which that level
     * introduced.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applist);
        initViews();

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initViews() {
        exitButton = findViewById(R.id.ivExit);

        appStore = new AppsDao();
        appStore.getDbHelper(this);

        loadApps(appStore.queryAllApps());

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelectedApps();
                finish();
            }
        });
    }

    /**
     * Keeps only the entries whose show is 1 and sets them as the activity result under
     * "show_list" with result code 11.
     */
    private void returnSelectedApps() {
        ArrayList<AppInfo> selectedAppList = new ArrayList<AppInfo>();
        for (AppInfo appInfo : appList) {
            if (appInfo.getShow() == 1) {
                selectedAppList.add(appInfo);
            }
        }

        Intent result = new Intent();
        result.putParcelableArrayListExtra("show_list", selectedAppList);
        // Both callers run this before finish(), so the result is set before the activity closes.
        setResult(11, result);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void loadApps(String appStr) {
        gridView = findViewById(R.id.gvApplist);

        appList = (ArrayList<AppInfo>) AppJsonUtil.parseApps(appStr);
        final AppListAdapter appListAdapter = new AppListAdapter(this, appList);
        gridView.setAdapter(appListAdapter);


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the tapped cell's own view rather than the adapter, so the checkbox flips
                // immediately.
                LinearLayout itemLayout = (LinearLayout) gridView.getChildAt(position - firstVisiblePosition);
                // Depends on the item layout: its third child is a LinearLayout whose first child
                // is the CheckBox.
                LinearLayout topLayout = (LinearLayout) itemLayout.getChildAt(2);
                CheckBox checkBox = (CheckBox) topLayout.getChildAt(0);

                checkBox.setChecked(!(checkBox.isChecked()));

                // Checked maps to 1 and unchecked to 0, the same values returnSelectedApps filters
                // on.
                int show = checkBox.isChecked() ? 1 : 0;
                appStore.updateShow(appList.get(position).getAppName(), show);
                // Updating the list entry as well as the store lets returnSelectedApps work
                // without a new query.
                appList.get(position).setShow(show);
            }
        });


        // remember the first visible position so clicks map to the right child view
        gridView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (firstVisiblePosition != gridView.getFirstVisiblePosition()) {
                    firstVisiblePosition = gridView.getFirstVisiblePosition();
                }
            }
        });
    }


    // handle back button event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Matches the exit icon, so the back key also returns the selection; returning true stops
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnSelectedApps();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
