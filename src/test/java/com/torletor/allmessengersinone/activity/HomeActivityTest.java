/*
 * Robolectric tests of HomeActivity, checked through its views, the appsData.db SQLite file, the
 * "phone" preferences, the notification manager and the shadow package manager. The helpers
 * install fake apps by registering activities with intent filters, so launch-intent lookup and
 * ACTION_VIEW resolution find them, and they read click counts straight from the appslocat table.
 * Each test sets up its own activities, and Robolectric gives every test a fresh application, so
 * the database and preferences start empty. State is shared only within one test, where later
 * activities see what earlier ones stored.
 */
package com.torletor.allmessengersinone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdView;
import com.torletor.allmessengersinone.R;
import com.torletor.allmessengersinone.model.AppInfo;
import com.torletor.allmessengersinone.view.MyScrollView;

import ad.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    // Installs an app whose one activity takes the filter's intents.
    private static void install(Context context, String packageName, IntentFilter filter) {
        // The activity class name is made up; only the package and the filter matter for
        // resolution.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    // Installs a messenger: the package manager then has a launch intent for it.
    private static void install(Context context, String packageName) {
        // MAIN with LAUNCHER is what getLaunchIntentForPackage looks for, so this makes
        // AppLauncher treat the package as installed.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        install(context, packageName, filter);
    }

    // Installs an app that views links of the scheme.
    private static void handle(Context context, String scheme) {
        // CATEGORY_DEFAULT is needed because startActivity adds it to implicit intents; without it
        // the viewer would not resolve.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The package is named after the scheme, for example https.viewer; any name would do.
        install(context, scheme + ".viewer", filter);
    }

    private static int clicks(Context context, String appName) {
        // Reads the activity's own database file directly, so the count comes from storage and not
        // from an adapter.
        SQLiteDatabase db = context.openOrCreateDatabase("appsData.db", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("select Click from appslocat where App_name=?", new String[]{appName});
        // There is no emptiness check: a name with no row makes getInt throw, so only existing
        // names may be passed.
        cursor.moveToFirst();
        int click = cursor.getInt(0);
        cursor.close();
        return click;
    }

    private static AppInfo item(HomeActivity activity, int grid, int position) {
        return (AppInfo) ((GridView) activity.findViewById(grid)).getAdapter().getItem(position);
    }

    private static void click(HomeActivity activity, int grid, int position) {
        GridView view = activity.findViewById(grid);
        // A null row view is passed, so this works only while HomeActivity's item handler uses the
        // position or id and not the view.
        view.performItemClick(null, position, position);
    }

    @Test
    public void startsOnFreshInstall() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);

        // Nothing is installed, so the home grid falls back to the first appsShow (6) entries.
        assertEquals(6, ((GridView) activity.findViewById(R.id.lvHome)).getAdapter().getCount());
        // gvHome holds the chosen apps: on a fresh install that is four entries, with the Add tile
        // at position 3 whose To_path is the literal string "null".
        GridView chosen = activity.findViewById(R.id.gvHome);
        assertEquals(4, chosen.getAdapter().getCount());
        assertEquals("null", item(activity, R.id.gvHome, 3).getToPath());
        // The banner is added as the first child of flHome during start.
        assertTrue(((ViewGroup) activity.findViewById(R.id.flHome)).getChildAt(0) instanceof AdView);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted at start with no user action.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // A second start does not seed again.
        Robolectric.setupActivity(HomeActivity.class);
        SQLiteDatabase db = activity.openOrCreateDatabase("appsData.db", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("select count(*) from appslocat", null);
        cursor.moveToFirst();
        // Seven rows, the same as after the first start; a second seeding would have doubled them.
        assertEquals(7, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void tapsCountClicksLaunchInstalledAppsAndOrderTheNextStart() {
        // Installed before the activity starts, since the home grid is filtered during setup.
        install(RuntimeEnvironment.getApplication(), "org.telegram.messenger");
        install(RuntimeEnvironment.getApplication(), "com.viber.voip");
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        // Only the installed apps are on the home grid.
        assertEquals(2, ((GridView) activity.findViewById(R.id.lvHome)).getAdapter().getCount());
        assertEquals("Viber", item(activity, R.id.lvHome, 1).getAppName());
        click(activity, R.id.lvHome, 1);
        assertEquals("com.viber.voip", shadow.getNextStartedActivity().getComponent().getPackageName());
        // The same tap both launched Viber and added one to its Click column.
        assertEquals(1, clicks(activity, "Viber"));

        // WhatsApp is chosen but not installed: the click counts, and a Toast says so.
        click(activity, R.id.gvHome, 0);
        // There is no launch intent, so nothing is started.
        assertNull(shadow.getNextStartedActivity());
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.gvHome, 0);
        // Two taps give two clicks, so the count goes up even when the app is missing.
        assertEquals(2, clicks(activity, "WhatsApp"));

        // The next start sorts by clicks, most first: Viber with 1 now leads lvHome and WhatsApp
        // with 2 leads gvHome.
        HomeActivity next = Robolectric.setupActivity(HomeActivity.class);
        assertEquals("Viber", item(next, R.id.lvHome, 0).getAppName());
        assertEquals("WhatsApp", item(next, R.id.gvHome, 0).getAppName());
    }

    @Test
    public void addTileOpensThePicker() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        click(activity, R.id.gvHome, 3);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ApplistActivity.class.getName(), started.intent.getComponent().getClassName());
        // Home expects the picker's result under request code 11.
        assertEquals(11, started.requestCode);
        // Opening the picker is not counted as a click on the Add tile.
        assertEquals(0, clicks(activity, "Add"));
    }

    @Test
    public void postsTheOngoingNotificationThatReopensHome() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Messenger Master", manager.getNotificationChannel("Messenger Master").getId());
        // The notification was posted with id 1.
        Notification notification = shadowOf(manager).getNotification(1);
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(activity.getString(R.string.notification_ticker), notification.tickerText.toString());
        assertEquals(activity.getString(R.string.notification_title), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(activity.getString(R.string.notification_content), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent unwraps the PendingIntent, which must reopen HomeActivity with
        // from=notification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification", open.getStringExtra("from"));
    }

    // Robolectric draws no frames, so the drawer's slide is stepped here as frames would.
    private static void settle(DrawerLayout drawer) {
        // Sixty 16 ms steps are about 960 ms of frames, long enough for the drawer's settle
        // animation to finish.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // computeScroll advances the drawer's slide one step; without it the drawer stays
            // where the animation began.
            drawer.computeScroll();
        }
    }

    @Test
    public void drawerItemsDoTheirWork() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button has no id here, so it is found as the ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        NavigationView nav = activity.findViewById(R.id.nav_view);
        MenuItem notified = nav.getMenu().findItem(R.id.nav_notified);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Close-Notification", notified.getTitle().toString());
        // The item toggles: the first selection cancels the ongoing notification and renames the
        // item, and the second posts it again.
        activity.onNavigationItemSelected(notified);
        assertEquals("Open-Notification", notified.getTitle().toString());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        activity.onNavigationItemSelected(notified);
        assertEquals("Close-Notification", notified.getTitle().toString());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());

        // The app_list item starts the same picker request as the Add tile.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.app_list));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ApplistActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(11, started.requestCode);

        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.rate_us));
        // Rate us shows the rating panel at once, without the 3 s delay.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llGrade).getVisibility());

        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // ic_home closes the drawer.
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.ic_home));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    private static void rate(HomeActivity activity, float stars) {
        ((RatingBar) activity.findViewById(R.id.rating_bar)).setRating(stars);
        activity.findViewById(R.id.btToPlay).performClick();
    }

    private static boolean firstGrade(Context context) {
        // A missing key reads as true, so the panel is still due until the flag is cleared.
        return context.getSharedPreferences("phone", Context.MODE_PRIVATE).getBoolean("first_grade", true);
    }

    @Test
    public void ratingPanelShowsAfterThreeSecondsAndOpensTheStoreForHighRatings() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        View panel = activity.findViewById(R.id.llGrade);
        // 2900 ms is just short of the 3 s delay, and the next 100 ms crosses it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // 3 stars or less: only thanks, and the panel returns on the next start.
        rate(activity, 3);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.thanks_rate), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, panel.getVisibility());
        // The flag stays set, so the panel comes back on the next start.
        assertTrue(firstGrade(activity));

        // No market and no browser.
        rate(activity, 4);
        // Neither a market app nor a browser resolves yet, so nothing starts, but the flag is
        // cleared anyway.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.showedToast("No browser, no market"));
        assertFalse(firstGrade(activity));

        // Both links end in this app's package name.
        String page = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // With only a browser installed, the Play web page opens.
        handle(activity, "https");
        rate(activity, 5);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());

        String market = "market://details?id=" + activity.getPackageName();
        // Once a market handler exists, the market link is tried before the web page.
        handle(activity, "market");
        rate(activity, 5);
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getDataString());

        // Cleared: no panel on the next start; tvExit hides it when opened from the drawer.
        HomeActivity next = Robolectric.setupActivity(HomeActivity.class);
        // 4 s passes the 3 s point, so a hidden panel shows that no showing was scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, next.findViewById(R.id.llGrade).getVisibility());
        // Forced visible here, as the rate us drawer item would make it.
        next.findViewById(R.id.llGrade).setVisibility(View.VISIBLE);
        next.findViewById(R.id.tvExit).performClick();
        assertEquals(View.GONE, next.findViewById(R.id.llGrade).getVisibility());
    }

    @Test
    public void settingsShowsTheInterstitialBackShowsTheExitAdAndTheBannerCarriesItsUnit() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        AdView banner = (AdView) ((ViewGroup) activity.findViewById(R.id.flHome)).getChildAt(0);
        // The stub Config builds ids as package/platform/position, so this checks that the banner
        // carries the admob home_bottom unit.
        assertEquals(Config.getPlatformAdInfo("admob", "home_bottom").platformAdId, banner.getAdUnitId());

        // clickMenuItem returns true when the item was handled, and settings must not close the
        // activity.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        assertFalse(activity.isFinishing());

        // With the drawer open, back closes it and the app stays.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        // With the drawer open, the back press goes to closing it rather than to the exit path.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer closed, one ACTION_DOWN reaches the exit path; the stub Mob.showExitAd
        // calls finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void innerScrollKeepsTheOuterFromInterceptingWhilePressed() {
        HomeActivity activity = Robolectric.setupActivity(HomeActivity.class);
        // A one-element array lets the anonymous subclass record a value the test can read.
        final boolean[] disallowed = new boolean[1];
        // Records what the inner view asks of its parents; the request passes up through content
        // to reach this view.
        ScrollView outer = new ScrollView(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        LinearLayout content = new LinearLayout(activity);
        // This is the two-argument constructor that layout inflation uses, with null attributes.
        MyScrollView inner = new MyScrollView(activity, null);
        content.addView(inner);
        outer.addView(content);

        // On ACTION_DOWN the inner view asks its parents not to intercept.
        inner.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(disallowed[0]);
        // ACTION_UP releases the request, so the outer view may scroll again.
        inner.onInterceptTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(disallowed[0]);
    }
}
