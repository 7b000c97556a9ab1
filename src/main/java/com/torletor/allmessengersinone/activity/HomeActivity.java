/*
 * Runs the main screen: a navigation drawer, a grid of stored apps filtered to installed ones, and
 * a second grid of the apps the user chose to show. On the first start the database is seeded from
 * the config.json asset, and a "firststart" flag in the "phone" preferences prevents it happening
 * again. Tapping an app counts the click in AppsDao, launches it through AppLauncher and prepares
 * a resume ad. The drawer opens ApplistActivity for request 11, and the list it returns replaces
 * the shown grid. A rating panel appears three seconds after start until a rating above 3 has been
 * given; ads are handled through Mob and a bottom banner.
 */
package com.torletor.allmessengersinone.activity;

import ad.Config;
import ad.Mob;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.torletor.allmessengersinone.R;
import com.torletor.allmessengersinone.adapter.HomeAppAdapter;
import com.torletor.allmessengersinone.adapter.ShownAppAdapter;
import com.torletor.allmessengersinone.db.AppsDao;
import com.torletor.allmessengersinone.model.AppInfo;
import com.torletor.allmessengersinone.util.AppJsonUtil;
import com.torletor.allmessengersinone.util.AppLauncher;
import com.torletor.allmessengersinone.util.NotificationHelper;

import java.util.ArrayList;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private GridView homeGrid;
    private GridView shownGrid;
    private FrameLayout adContainer;

    private LinearLayout gradeLayout;
    private TextView exitText;
    private Button playButton;
    private RatingBar ratingBar;

    private ArrayList<AppInfo> appItems;
    private ArrayList<AppInfo> homeItems;
    private ArrayList<AppInfo> shownItems;

    private AppsDao appStore;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private HomeAppAdapter homeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, since setupBannerAd reads its ad unit id from Config.
        Config.init(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Loads the interstitial that the settings menu item later shows through
        // Mob.showInterstitialAd.
        Mob.loadInterstitialAd(this);
        initViews();
        // Runs after initViews; the channel is created before showing because Android 8 and later
        // drop notifications that have no channel.
        refreshNotification();
    }

    private void refreshNotification() {
        NotificationHelper.createChannel(this);
        NotificationHelper.showNotification(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        // The settings item shows the interstitial rather than opening a settings screen.
        if (id == R.id.action_settings) {
            Mob.showInterstitialAd();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ic_home) {

        } else if (id == R.id.nav_notified) {
            // Switches on the static notificationShown flag; the new title names what the next tap
            // will do.
            if (NotificationHelper.notificationShown) {
                item.setTitle("Open-Notification");
                NotificationHelper.cancelNotification(this);
            } else {
                item.setTitle("Close-Notification");
                NotificationHelper.showNotification(this);
            }
        } else if (id == R.id.app_list) {
            openAppList();
        } else if (id == R.id.nav_manage) {

        } else if (id == R.id.nav_share) {
        } else if (id == R.id.nav_send) {

        } else if (id == R.id.rate_us) {
            // Reveals the same rating panel that showGradeHint shows on start.
            gradeLayout.setVisibility(View.VISIBLE);
        }

        // Runs for every item, including those whose branches are empty.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void openAppList() {
        // Request code 11 is the value onActivityResult matches.
        startActivityForResult(new Intent(this, ApplistActivity.class), 11);
    }

    public void initViews() {
        shownGrid = findViewById(R.id.gvHome);
        gradeLayout = findViewById(R.id.llGrade);
        exitText = findViewById(R.id.tvExit);
        playButton = findViewById(R.id.btToPlay);
        homeGrid = findViewById(R.id.lvHome);
        ratingBar = findViewById(R.id.rating_bar);


        appStore = new AppsDao();
        appStore.getDbHelper(this);
        // Holds the "firststart" and "first_grade" flags; both default to true when absent.
        prefs = getSharedPreferences("phone", Context.MODE_PRIVATE);

        if (prefs.getBoolean("firststart", true)) {
            // first start: fill the database from config.json
            ArrayList<AppInfo> apps = (ArrayList<AppInfo>) AppJsonUtil.parseAppsConfig(this, AppJsonUtil.readAssetFile(this, "config.json"));
            for (int i = 0; i < apps.size(); i++) {
                appStore.insert(apps.get(i));
            }
            // commit() writes synchronously, so the flag is saved before the grids load.
            editor = prefs.edit();
            editor.putBoolean("firststart", false);
            editor.commit();
        }

        // Runs after seeding, so on the first start the query already sees the rows from
        // config.json.
        loadHomeGrid();
        homeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                appStore.increaseClick(homeItems.get(position).getAppName());
                AppLauncher.launch(HomeActivity.this, homeItems.get(position).getToPath());
                // Paired with Mob.showResume in onResume, which runs when the user comes back from
                // the launched app.
                Mob.prepareResume(HomeActivity.this);
            }
        });

        exitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gradeLayout.setVisibility(View.GONE);
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rating = ratingBar.getRating();
                // Only ratings above 3 clear "first_grade" and open the store. A rating of 3
                // leaves the flag true, so showGradeHint shows the panel again on the next start;
                // the thanks toast and hiding follow either way.
                if (rating > 3) {
                    editor = prefs.edit();
                    editor.putBoolean("first_grade", false);
                    editor.commit();
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                    // Tries the market scheme first, then the web store page, and shows a toast if
                    // no activity resolves either one.
                    storeIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    if (storeIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(storeIntent);
                    } else {
                        storeIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));

                        if (storeIntent.resolveActivity(getPackageManager()) != null) {
                            startActivity(storeIntent);
                        } else {
                            Toast.makeText(HomeActivity.this, "No browser, no market", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                Toast.makeText(HomeActivity.this, R.string.thanks_rate, Toast.LENGTH_SHORT).show();
                gradeLayout.setVisibility(View.GONE);
            }
        });


        // When this returns null, the shown grid gets no adapter until a result comes back from
        // ApplistActivity.
        String appStr = appStore.queryShownApps();
        if (appStr != null) {
            shownItems = (ArrayList<AppInfo>) AppJsonUtil.parseApps(appStr);
            setupShownGrid(shownItems);
        }

        setupBannerAd();
        showGradeHint();
    }

    private void showGradeHint() {
        if (prefs.getBoolean("first_grade", true)) {
            // The Handler is created on the main thread, so the panel is made visible there after
            // 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    gradeLayout.setVisibility(View.VISIBLE);
                }
            }, 3000);
        }
    }

    private void loadHomeGrid() {
        String appStr = appStore.queryAllApps();
        appItems = (ArrayList<AppInfo>) AppJsonUtil.parseApps(appStr);
        // The home grid starts from only the stored apps that AppLauncher reports as installed.
        homeItems = AppLauncher.filterInstalled(this, appItems);

        // With no installed apps, the first getSavedShowCount entries are used; that count must not
        // exceed appItems.size().
        if (homeItems.size() == 0) {
            for (int i = 0; i < AppJsonUtil.getSavedShowCount(this); i++) {
                homeItems.add(appItems.get(i));
            }
        }

        homeAdapter = new HomeAppAdapter(this, homeItems);
        homeGrid.setAdapter(homeAdapter);
    }

    // Fills the grid of apps the user chose to show
    private void setupShownGrid(final ArrayList<AppInfo> appList) {
        ShownAppAdapter shownAdapter = new ShownAppAdapter(this, appList);
        shownGrid.setAdapter(shownAdapter);
        shownGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry whose toPath is the text "null" is not launched; tapping it opens the
                // app picker instead.
                if (!appList.get(position).getToPath().equals("null")) {
                    appStore.increaseClick(appList.get(position).getAppName());
                    AppLauncher.launch(HomeActivity.this, appList.get(position).getToPath());
                    Mob.prepareResume(HomeActivity.this);
                } else {
                    openAppList();
                }
            }
        });
    }

    // apps picked in ApplistActivity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is compared, and the returned list is used as given, without
        // querying the store again.
        if (11 == requestCode) {
            ArrayList<AppInfo> list = data.getParcelableArrayListExtra("show_list");
            setupShownGrid(list);
        }

    }


    private void setupBannerAd() {
        // Builds the banner in code: a smart-size AdView using the "admob"/"home_bottom" unit from
        // Config, added to the flHome container.
        adContainer = findViewById(R.id.flHome);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(Config.getPlatformAdInfo("admob", "home_bottom").platformAdId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from an app launched through the grids.
        Mob.showResume();
    }

    // handle back button event
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the exit ad is shown instead of the default
        // back handling; with the drawer open, onBackPressed closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && !((DrawerLayout) findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START)) {
            Mob.showExitAd(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
