/*
 * Robolectric test of the round trip between HomeActivity and the app picker. The home screen's
 * Add tile starts ApplistActivity for a result. Taps in the picker flip show flags, and the exit
 * button or back key returns the list. Home then shows that list and keeps it for its next start.
 */
package com.torletor.allmessengersinone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.GridView;

import com.torletor.allmessengersinone.R;
import com.torletor.allmessengersinone.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApplistActivityTest {

    private static ArrayList<String> names(GridView grid) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((AppInfo) grid.getAdapter().getItem(i)).getAppName());
        }
        return names;
    }

    /**
     * The grid starts unscrolled, so the child index equals the adapter position.
     */
    private static CheckBox box(GridView grid, int position) {
        return grid.getChildAt(position).findViewById(R.id.cbShow);
    }

    /**
     * performItemClick calls the grid's item click listener just as a real tap on that row would.
     */
    private static void tap(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void pickedAppsReturnToTheHomeScreenAndStay() {
        // Position 3 of the fresh home grid is the Add tile, whose To_path is "null"; tapping it
        // opens the picker.
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((GridView) home.findViewById(R.id.gvHome)).performItemClick(null, 3, 3);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();

        // Building the picker with the captured intent gives it the same extras home sent.
        ApplistActivity picker = Robolectric.buildActivity(ApplistActivity.class, request.intent).setup().get();
        GridView grid = picker.findViewById(R.id.gvApplist);
        assertTrue(box(grid, 0).isChecked());
        assertFalse(box(grid, 3).isChecked());
        // The box must take neither clicks nor focus, or it would consume the tap meant for the
        // grid item and the flag would never flip.
        assertFalse(box(grid, 0).isClickable() || box(grid, 0).isFocusable());
        tap(grid, 0);
        tap(grid, 3);
        assertFalse(box(grid, 0).isChecked());
        assertTrue(box(grid, 3).isChecked());
        picker.findViewById(R.id.ivExit).performClick();
        assertTrue(picker.isFinishing());

        Intent result = shadowOf(picker).getResultIntent();
        // The picker's result is replayed into home, just as the framework would deliver it.
        shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), result);
        GridView chosen = home.findViewById(R.id.gvHome);
        // One app was unchecked and one was checked, so there are still four names, with the Add
        // tile last.
        ArrayList<String> expected = new ArrayList<>(Arrays.asList("Messenger", "Telegram", "Viber", "Add"));
        assertEquals(expected, names(chosen));
        // A new HomeActivity shows the same list, so the choice was saved and not only passed
        // through the intent.
        assertEquals(expected, names((GridView) Robolectric.setupActivity(HomeActivity.class).findViewById(R.id.gvHome)));

        // The back key returns the selection too.
        ApplistActivity again = Robolectric.setupActivity(ApplistActivity.class);
        // Only ACTION_DOWN is sent, and that alone finishes the picker.
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(again.isFinishing());
        // The result extra is show_list and holds four entries, the same count as the saved
        // selection.
        assertEquals(4, shadowOf(again).getResultIntent().getParcelableArrayListExtra("show_list").size());
    }
}
